/*
 * RecyclerView adapter for a grid of file tiles, one per FileItem in a caller-owned list. Each
 * tile is drawn by filetype: 1 is a picture, 2 is a video shown through a cover image, and any
 * other value gets the main_tipster_icon_choice_pic drawable with no delete badge. Tile taps go to
 * the inherited item listener, and the delete badge goes to a separate OnPictureClickListener set
 * through setListener; both report the bound position.
 */
package com.jalrirex.main.tipster.act.add;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.main.R;
import com.jalrirex.shot.readilyshoot.img.storage.UriHelper;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class PictureAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<FileItem> items;

    public PictureAdapter(Context context, List<FileItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_tipster_item_selected_picture, parent, false);

        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItem fileItem = items.get(position);
        PictureViewHolder pictureViewHolder = (PictureViewHolder)holder;
        pictureViewHolder.bindItem(fileItem);

        // Tile taps are wired only if the inherited listener exists at bind time, while the delete
        // badge always gets a handler that checks deleteClickListener on each click, so
        // setListener may be called after binding.
        if(CheckUtil.isNotNull(listener)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }

        pictureViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(deleteClickListener)){
                    deleteClickListener.onDeleteClick(v, position);
                }
            }
        });
    }

    /**
     * The view type mirrors each item's getItemLayoutType, and out-of-range positions fall back to
     * 0; onCreateViewHolder ignores the type and inflates one layout for every tile.
     */
    @Override
    public int getItemViewType(int position) {
        if(position >= 0 && position < items.size()){
            return items.get(position).getItemLayoutType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        private Context context;

        private RelativeLayout mainLayout;
        ImageView deleteImage;
        private ImageView picImage;
        private ImageView videoFlagImage;
        private TextView statusText;

        public PictureViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            mainLayout = (RelativeLayout)itemView.findViewById(R.id.main_layout);
            deleteImage =(ImageView)itemView.findViewById(R.id.item_delete_pic_img);
            picImage = (ImageView)itemView.findViewById(R.id.item_pic_img);
            videoFlagImage = (ImageView)itemView.findViewById(R.id.item_video_flag_img);
            statusText = (TextView)itemView.findViewById(R.id.update_status_tv);

            // Sizes each tile so three fit across the screen after subtracting the dp42 dimension,
            // with height a fixed fraction of width. On a 1080 px wide screen with dp42 at 126 px:
            // width (1080 - 126) / 3 = 318, height (int)(318 * 0.7582418) = 241.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
            layoutParams.width = (int)((ScreenUtils2.getScreenWidth(context)
                    - context.getResources().getDimension(R.dimen.dp42)) / 3);
            layoutParams.height = (int)(layoutParams.width * 0.7582418f);
            mainLayout.setLayoutParams(layoutParams);
        }

        /**
         * Every branch sets all three overlay views' visibility because holders are recycled: a
         * holder that last showed a video must hide its flag and label when reused for a picture.
         */
        public void bindItem(FileItem fileItem){
            if(fileItem.getFiletype() == 1){
                String imageUrl = fileItem.getImgurl();
                if(!imageUrl.startsWith("http")){
                    try{
                        ImageLoader2.getInstance().loadImage(context, picImage, "file://" + imageUrl, R.drawable.app_config_placeholder_img_273x207);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    try{
                        ImageLoader2.getInstance().loadImage(context, picImage, imageUrl, R.drawable.app_config_placeholder_img_273x207);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                deleteImage.setVisibility(View.VISIBLE);
                videoFlagImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }else if(fileItem.getFiletype() == 2){
                // Video tiles use getImagePath as the cover, converted through
                // UriHelper.toFileUrl, and fall back to the placeholder drawable when that path is
                // not valid.
                if(CheckUtil.isNotNull(fileItem) && CheckUtil.isValidString(fileItem.getImagePath())){
                    ImageLoader2.getInstance().loadImage(context, picImage, UriHelper.toFileUrl(fileItem.getImagePath()), R.drawable.app_config_placeholder_img_273x207);
                }else{
                    picImage.setImageResource(R.drawable.app_config_placeholder_img_273x207);
                }

                deleteImage.setVisibility(View.VISIBLE);
                videoFlagImage.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("视频");
            }else{
                deleteImage.setVisibility(View.GONE);
                videoFlagImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                picImage.setImageResource(R.drawable.main_tipster_icon_choice_pic);
            }
        }
    }

    /**
     * This overload stores only the delete-badge listener; the tile-tap listener is set through
     * the inherited setListener.
     */
    public void setListener(OnPictureClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    private OnPictureClickListener deleteClickListener;

    public interface OnPictureClickListener{
        public void onDeleteClick(View view, int position);
    }
}
