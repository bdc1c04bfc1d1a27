/*
 * Runs a grid of at most nine picked photos and videos, and adds one more "add" cell at the end
 * while there are fewer than nine. Rows come from an internal FileItem list that setItems, addItem
 * and clear change, and each of these refreshes the whole grid. bindImgItem shows a thumbnail, a
 * video badge and an upload-progress label for each row, and tapping the add cell, a thumbnail or
 * a delete icon reports to ImgSelectListener or opens a viewer activity. Deleting a video also
 * sets the shared static EditAct.mediaPath to null, and that value decides how row positions map
 * into imagePaths when a photo is opened.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.videoplayer.ui.act.VideoPlayerActivity;
import com.jalrirex.protollib.util.LogUtils;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.EditAct;
import com.jalrirex.shot.readilyshoot.img.ImageBrowseStrActivity;
import com.jalrirex.shot.readilyshoot.img.storage.UriHelper;
import com.jalrirex.shot.readilyshoot.listener.ImgSelectListener;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;

public class ItemImgSelectAdapter extends RecyclerView.Adapter{

    private ArrayList<FileItem> items = new ArrayList<>();
    private Activity activity;
    private ImgSelectListener listener;
    /**
     * Paths passed to the image browser; they are kept apart from items, and setImagePaths must
     * keep them in line with the grid.
     */
    private ArrayList<String> imagePaths;

    public ItemImgSelectAdapter(Activity activity, ImgSelectListener listener, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.listener = listener;
        this.imagePaths = imagePaths;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImgItem((ImgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImgViewHolder(parent,viewType);
    }

    public ImgViewHolder createImgViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the ImgViewHolder constructor sets the cell's
        // size in code.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addation_img,null);
        return new ImgViewHolder(view);
    }

    /**
     * Works with the slot count from getItemCount: a position equal to items.size() is the
     * trailing add cell and has no FileItem.
     */
    public void bindImgItem(ImgViewHolder holder, final int position) {
        LogUtils.e("pos=="+position+"/"+getItemCount());
        final FileItem item ;
        if(position == items.size()){
            item =null;
        }else{
            item =   items.get(position);
        }
        // All views are made visible again and the video badge is hidden first, because a recycled
        // holder may still show the state of another row.
        holder.imgDel.setVisibility(View.VISIBLE);
        holder.tvProgress.setVisibility(View.VISIBLE);
        holder.img.setVisibility(View.VISIBLE);
        holder.imgVideoFlag.setVisibility(View.GONE);
        if (item ==null) {
            holder.img.setImageResource(R.drawable.ssp_btn_tianjia_normal);
            holder.imgDel.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
        }
        // Only real items reach this branch; the add cell skips it, so item is non-null inside.
        if (position < items.size()) {
            String imgurl = item.getImgurl();
            if(item.getFiletype() == 1){
                if (!imgurl.startsWith("http")) {
                    try {

                        ImageLoader2.getInstance().loadImage(activity, holder.img,
                                "file://" + imgurl, R.drawable.app_config_placeholder_img_320x320);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ImageLoader2.getInstance().loadImage(activity, holder.img,
                                imgurl, R.drawable.app_config_placeholder_img_320x320);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if(item.getFiletype() == FileItem.FILE_TYPE_VIDEO){
                if(item != null && item.getImagePath() !=null){
                    Glide.with(activity).load(UriHelper.toFileUrl(item.getImagePath())).placeholder(R.drawable.app_config_placeholder_img_320x320)
                            .error(R.drawable.app_config_placeholder_img_320x320).into(holder.img);
                }else{
                    holder.img.setImageResource(R.drawable.app_config_placeholder_img_320x320);
                }
                // The badge is shown for every video row, even when no thumbnail path is present.
                holder.imgVideoFlag.setVisibility(View.VISIBLE);
            }
            final FileItem selected = item;
            holder.imgDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is called before the row is removed, so it gets the path of the
                    // deleted item; position is the position captured when the row was bound.
                    listener.onDeleteClick(selected.getImagePath());
                    //如果删除的是视频视频
                    if(selected.getFiletype() == FileItem.FILE_TYPE_VIDEO){
                        EditAct.mediaPath =null;
                    }
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Progress 0 is labelled "not uploaded", a positive value is shown as a percentage (45
            // gives "45%"), and a negative value is labelled "upload failed".
            if (item.getProgress() == 0) {
                holder.tvProgress.setText("未上传");
            } else if (item.getProgress() > 0) {
                holder.tvProgress.setText(item.getProgress() + "%");
            } else if (item.getProgress() < 0) {
                holder.tvProgress.setText("上传失败");
            }
        } else {
            // Reached for the add cell: it shows the add icon and hides the delete and progress
            // views.
            holder.img.setImageResource(R.drawable.ssp_btn_tianjia_normal);
            holder.imgDel.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked against the list size at click time to decide between
                // the add action and opening the item.
                if(position == items.size()){
                    listener.onAddClick();
                }else{
                    if (items.get(position).getFiletype() == 1){
                        Intent intent = new Intent(activity,ImageBrowseStrActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("data", imagePaths);
                        // The index is lowered by one while EditAct.mediaPath is non-null; for
                        // example, row 2 opens imagePaths index 1.
                        intent.putExtra("extra_index", position-(EditAct.mediaPath == null?0:1));
                        activity.startActivity(intent);
                    }else if(items.get(position).getFiletype() == FileItem.FILE_TYPE_VIDEO){
                        Intent intent = new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("path", items.get(position).getImagePath());
                        // The player's result comes back to the hosting activity's
                        // onActivityResult under request code 84.
                        activity.startActivityForResult(intent, 84);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int cout = items.size();
        // With fewer than nine items, one more slot is added for the add cell: 3 items give 4
        // rows, and 9 items give 9 rows with no add cell.
        if (items.size() < 9 && items.size() >= 0) {
            return cout + 1;
        }
        return cout;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches on getFilepath, not getImagePath, and returns the first match or null; filePath must
     * be non-null because equals is called on it.
     */
    public FileItem findItemByPath(String filePath){
        for (int i = 0; i < items.size(); i++) {
            if(filePath.equals(items.get(i).getFilepath())){
                return items.get(i);
            }
        }
        return null;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Returns the live internal list, so changes made to it by callers are not shown until the
     * adapter is notified.
     */
    public ArrayList<FileItem> getItems() {
        return items;
    }

    /**
     * Items are copied into the internal list; a list that CheckUtil.isValidList rejects empties
     * the grid rather than leaving it unchanged.
     */
    public void setItems(ArrayList<FileItem> items) {
        if (CheckUtil.isValidList(items)) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }else{
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * New items go to the front. When row 0 is a video, an item with a different image path
     * replaces it and one with the same path changes nothing. For example, [videoA, img1] plus
     * videoB gives [videoB, img1], and [img1] plus x gives [x, img1]. A null item changes nothing,
     * but the grid still refreshes.
     */
    public void addItem(FileItem item) {
        if(CheckUtil.isNotNull(item)){
            if(items.size()>0){
                if(items.get(0).getFiletype() == FileItem.FILE_TYPE_VIDEO){
                    if(!items.get(0).getImagePath().equals(item.getImagePath())){
                        items.remove(0);
                        items.add(0,item);
                    }
                }else{
                    items.add(0, item);
                }
            }else{
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }



    class ImgViewHolder extends  RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.img_del)
        ImageView imgDel;
        @BindView(R.id.img_video_flag)
        public View imgVideoFlag;
        @BindView(R.id.tv_progress)
        TextView tvProgress;

        ImgViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Each cell is a square one third of the screen width after the dp68 offset; for
            // example, a 1080 px screen with a 204 px offset gives w = 292.
            int w = (ScreenUtils2.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.dp68)) / 3;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
            layout.setLayoutParams(params);
        }
    }

}
