/*
 * RecyclerView adapter over a list of local image paths, each shown as a center-cropped,
 * round-cornered thumbnail with a delete button. Tapping a thumbnail opens ImageBrowseStrActivity
 * with the whole list and the tapped index. Deleting, replacing or adding paths changes the list,
 * refreshes all rows and then calls changeListener. The list passed to the constructor is kept by
 * reference, so the caller's list and getUrls see every change made here.
 */
package com.jalrirex.shot.readilyshoot.img.camera;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.img.ImageBrowseStrActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 上传图片列表
 */
public class SelectImgAdapter extends RecyclerView.Adapter{

    ArrayList<String> imageUrls = new ArrayList<String>();

    Context context;
    DataChangeListener changeListener;

    public SelectImgAdapter(Context mContext, ArrayList<String> infolist, DataChangeListener changeListener) {
    	this.changeListener = changeListener;
        this.context = mContext;
        // A null list leaves the empty list created at the field; every mutating method calls
        // changeListener without a check, so it must be non-null.
        if(infolist!=null)
        this.imageUrls = infolist;
    }

    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.squarecamera_selectimg_item, parent, false));
    }

    public void bindItem(ImageHolder viewHolder, final int pos) {
    	ImageLoader2.getInstance().loadWithTransforms(context,viewHolder.image,"file://"+imageUrls.get(pos), R.drawable.ssp_btn_zhaopian_normal
        		, new com.bumptech.glide.load.resource.bitmap.CenterCrop(context)
        		,new RoundedCornersTransformation(context,12,0,RoundedCornersTransformation.CornerType.ALL));
    	viewHolder.deleteButton.setVisibility(View.VISIBLE);
    	
    	viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			 imageUrls.remove(pos);
    			 // notifyDataSetChanged rebinds every row, so the positions captured in the click
    			 // listeners are renewed after the removal.
    			 notifyDataSetChanged();
    			 changeListener.onDataChanged();
    		}
    		
    	});
    	viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the launch if the list has shrunk below this position since the row was
				// bound.
				if(pos < imageUrls.size()){
					Intent intent = new Intent(context, ImageBrowseStrActivity.class);
		            intent.putExtra("extra_index", pos);
		            intent.putExtra("type", 1);
		            intent.putExtra("data", imageUrls);
		            intent.putExtra("extra_index", pos);
		            context.startActivity(intent);
				}
			}
		});
    	
    }


    class ImageHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView image;
        private final View deleteButton;
        public ImageHolder(View view) {
            super(view);
            layout = (View) view.findViewById(R.id.layout);
            image = (ImageView) view.findViewById(R.id.img);
            deleteButton = view.findViewById(R.id.img_del);
        }
    }

    @Override
    public int getItemCount() {
    	Log.e("addData", " size=="+imageUrls.size());
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindItem((ImageHolder) viewHolder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    /**
     * 获取所有图片
     * @return
     */
    public ArrayList<String> getUrls(){
    	return imageUrls;
    }
    
    /**
     * 设置所有图片
     * @param infolist
     */
    public void replaceUrls(List<String> infolist){
    	// The list is cleared first, so a null or empty infolist leaves the adapter empty but
    	// still triggers both notifications.
    	imageUrls.clear();
    	LogUtils.e("urls=="+infolist);
      if(ObjTool.isNotNull(infolist))
      {
		  imageUrls.addAll(infolist);
	  }
      notifyDataSetChanged();
      changeListener.onDataChanged();
    }
    
    /**
     * 添加图片
     * @param url
     */
    public void addUrl(String url)
    {
        imageUrls.add(url);
        Log.e("addData", " size1=="+imageUrls.size());
        notifyDataSetChanged();
        changeListener.onDataChanged();
    }
}
