/*
 * Binds a list of live-detail slides into a RecyclerView of fixed-size tiles, each showing a title
 * and a center-cropped image, and tracks one selected tile. Every bound item view stores its
 * adapter position as a tag and shares one click listener, which reads the tag back and forwards
 * the view and position to the registered OnItemClickListener. Calling setSelectedPosition stores
 * the index and rebinds all rows so that only the tile at that index is shown selected.
 */
package com.jalrirex.graphic.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.model.GraphicLiveDetailSlide;
import com.jalrirex.graphic.live.R;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class GraphicLiveSlideAdapter extends RecyclerView.Adapter<GraphicLiveSlideAdapter.SlideViewHolder>{

    private Context context;
    private List<GraphicLiveDetailSlide> slides;
    private int itemWidth;
    private int itemHeight;

    private OnItemClickListener listener;

    public GraphicLiveSlideAdapter(Context context, List<GraphicLiveDetailSlide> slides, int itemWidth, int itemHeight) {
        this.context = context;
        this.slides = slides;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root gets no layout params from the RecyclerView; the
        // tile size is instead applied to the inner container on each bind.
        View v = View.inflate(viewGroup.getContext(), R.layout.graphic_live_gridview_item, null);
        return new SlideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder holder, final int position) {

        final GraphicLiveDetailSlide slide = slides.get(position);

        // The tag is what clickListener reads to learn which position was tapped, so it must be
        // set again on every bind as views are recycled to new positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        // Both branches are needed because a recycled view may still carry the selected state it
        // had at another position.
        if(position==selectedPosition){
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setSelected(false);
        }
        holder.titleView.setText(slide.getTitle());
        // Sizes the inner container to the width and height given to the constructor, overriding
        // whatever the layout file set.
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        holder.container.setLayoutParams(lp);
        ImageLoader2.getInstance().loadCenterCropImage(context, holder.imageView, slide.getImg(), R.drawable.app_config_placeholder_img_1125x630);
    }

    @Override
    public int getItemCount() {
        // Reports zero items when CheckUtil.isValidList rejects the list, so the RecyclerView
        // never calls onBindViewHolder on it.
        return (CheckUtil.isValidList(slides) ? slides.size() : 0);
    }

    public GraphicLiveDetailSlide getSlide(int position){
        // Returns null when CheckUtil.isValidList rejects the list; otherwise a position outside
        // the list goes straight to List.get.
        return (CheckUtil.isValidList(slides)? slides.get(position): null);
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /** 选中条目的位置 */
    private int selectedPosition = 0;

    class SlideViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;
        RelativeLayout container;

        public SlideViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image_view);
            titleView = (TextView) v.findViewById(R.id.title);
            container = (RelativeLayout) v.findViewById(R.id.layout);
        }
    }

    /**
     * item click listener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the position boxed in onBindViewHolder; with no listener registered the
            // tap is ignored.
            int position = (int) view.getTag();
            if (listener != null) {
                listener.onItemClick(view, position);
            }
        }
    };

    /***
     * item click
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
