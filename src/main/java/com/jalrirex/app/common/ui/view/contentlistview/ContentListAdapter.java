/*
 * Binds a list of content records into a RecyclerView, picking one of six layouts and holder
 * classes from each record's layout type and passing holder events out to listeners set on the
 * adapter. getItemViewType reads the layout type from the shared item list, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder and attaches callbacks.
 * Those callbacks forward to one of three adapter listeners or to the inherited item-click
 * listener. The item list is kept by reference as passed to the constructor, so the caller's later
 * edits to it must be followed by the usual adapter notifications.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.view.likeview.BubbleView;
import com.evnoto.util.CheckUtil;

import java.util.List;

public class ContentListAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Shared with the caller; every entry that reaches onBindViewHolder must be a ContentStruct
     * because it is cast there, while getItemViewType and getItem only rely on BaseBean.
     */
    private List<BaseBean> items;
    /**
     * Receives follow clicks from ContentItemViewHolder rows; while it is null those clicks are
     * dropped.
     */
    private OfficialItemListener officialItemListener;
    /**
     * Receives comment, share, like and like-touch actions from CustomVideoViewHolder rows; while
     * it is null they are dropped.
     */
    private ContentActionListener contentActionListener;
    /**
     * Receives playback events from the SimpleVideoViewHolder, ContentViewHolder and
     * CustomVideoViewHolder rows; while it is null they are dropped.
     */
    private HolderEventListener holderEventListener;

    public ContentListAdapter(Context context, List<BaseBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed here falls through to the news layout, including the 0 that
        // getItemViewType returns for an out-of-range position.
        switch (viewType){
            case 65284:
                View recommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_video_recommend, parent, false);
                return new ContentViewHolder(recommendView);
            case 65286:
                View liveListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_live_list, parent, false);
                return new ContentMiddleImageHolder(liveListView);
            case 65283:
                View officialView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_official, parent, false);
                return new ContentItemViewHolder(officialView);
            case 65282:
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_video, parent, false);
                return new SimpleVideoViewHolder(videoView);
            case 65285:
                View videoPlayView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_video_play, parent, false);
                return new CustomVideoViewHolder(videoPlayView);
            case 65281:
            default:
                View newsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item_content_news, parent, false);
                return new NewsViewHolder(newsView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast runs before the holder type is checked, so a non-ContentStruct entry throws
        // ClassCastException even for the news layout.
        ContentStruct contentStruct = (ContentStruct)items.get(position);
        // Holder types are tested in a fixed order; each holder class gets its own bind call and
        // listeners.
        if(viewHolder instanceof NewsViewHolder){
            NewsViewHolder newsViewHolder = (NewsViewHolder)viewHolder;
            newsViewHolder.bindContent(contentStruct);
        } else if(viewHolder instanceof SimpleVideoViewHolder){
            SimpleVideoViewHolder simpleVideoViewHolder = (SimpleVideoViewHolder)viewHolder;
            simpleVideoViewHolder.bind(contentStruct, position);
            // A fresh listener is attached on every bind, replacing the one left by the row's
            // previous item. It reads holderEventListener only when an event fires, so setting or
            // clearing that listener after binding still takes effect for rows already on screen.
            simpleVideoViewHolder.setListener(new SimpleVideoViewHolder.SimplePlayerEventListener(){
                @Override
                public void onVideoAutoCompletion(RecyclerView.ViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderAutoCompletion(holder);
                    }
                }

                @Override
                public void onVideoCompletion(RecyclerView.ViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderCompletion(holder);
                    }
                }

                @Override
                public void onVideoError(RecyclerView.ViewHolder holder, int time, int progress) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderError(holder, time, progress);
                    }
                }

                @Override
                public void onVideoPrepared() {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderPrepared();
                    }
                }
            });
        } else if(viewHolder instanceof ContentItemViewHolder){
            ContentItemViewHolder officialViewHolder = (ContentItemViewHolder)viewHolder;
            officialViewHolder.bind(contentStruct);
            // The follow click is forwarded with both the holder and the item, so the receiver can
            // update the row without looking it up again.
            officialViewHolder.setListener(new ContentItemViewHolder.OnFollowClickListener() {
                @Override
                public void onFollowClick(ContentItemViewHolder holder, ContentStruct item) {
                    if(CheckUtil.isNotNull(officialItemListener)){
                        officialItemListener.onOfficialItemClick(holder, item);
                    }
                }
            });
        } else if(viewHolder instanceof ContentViewHolder){
            ContentViewHolder videoRecommendHolder = (ContentViewHolder)viewHolder;
            videoRecommendHolder.bind(contentStruct, position);
            // Same forwarding as for SimpleVideoViewHolder: each holder event goes to the
            // adapter-level event of the same name.
            videoRecommendHolder.setListener(new ContentViewHolder.VideoRecommendHolderListener(){
                @Override
                public void onHolderAutoCompletion(RecyclerView.ViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderAutoCompletion(holder);
                    }
                }

                @Override
                public void onHolderCompletion(RecyclerView.ViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderCompletion(holder);
                    }
                }

                @Override
                public void onHolderError(RecyclerView.ViewHolder holder, int time, int progress) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderError(holder, time, progress);
                    }
                }

                @Override
                public void onHolderPrepared() {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderPrepared();
                    }
                }
            });
        } else if(viewHolder instanceof CustomVideoViewHolder){
            CustomVideoViewHolder customVideoViewHolder = (CustomVideoViewHolder)viewHolder;
            customVideoViewHolder.bind(contentStruct, position);
            // Comment, share and like clicks are forwarded to onContentClick, onContentAction and
            // onContentLongClick respectively. The like touch passes its holder, view, motion
            // event and bubble view straight through to onContentTouch.
            customVideoViewHolder.setActionListener(new CustomVideoViewHolder.LikeActionListener(){
                @Override
                public void onCommentClick(ContentStruct contentStruct) {
                    if(CheckUtil.isNotNull(contentActionListener)){
                        contentActionListener.onContentClick(contentStruct);
                    }
                }

                @Override
                public void onShareClick(ContentStruct contentStruct) {
                    if(CheckUtil.isNotNull(contentActionListener)){
                        contentActionListener.onContentAction(contentStruct);
                    }
                }

                @Override
                public void onLikeClick(ContentStruct contentStruct) {
                    if(CheckUtil.isNotNull(contentActionListener)){
                        contentActionListener.onContentLongClick(contentStruct);
                    }
                }

                @Override
                public void onLikeTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event, BubbleView bubbleView, ContentStruct contentStruct) {
                    if(CheckUtil.isNotNull(contentActionListener)){
                        contentActionListener.onContentTouch(holder, v, event, bubbleView, contentStruct);
                    }
                }
            });
            // Each player event is passed on as the holder event of the same name.
            customVideoViewHolder.setPlayerListener(new CustomVideoViewHolder.CustomPlayerEventListener(){
                @Override
                public void onVideoAutoCompletion(CustomVideoViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderAutoCompletion(holder);
                    }
                }

                @Override
                public void onVideoError(CustomVideoViewHolder holder, int progress, int time) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderError(holder, progress, time);
                    }
                }

                @Override
                public void onVideoPrepared() {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderPrepared();
                    }
                }

                @Override
                public void onVideoCompletion(CustomVideoViewHolder holder) {
                    if(CheckUtil.isNotNull(holderEventListener)){
                        holderEventListener.onHolderCompletion(holder);
                    }
                }
            });
            // A tap on the shadow view is reported as an item click at this row's position,
            // through the inherited listener.
            customVideoViewHolder.setShadowListener(new CustomVideoViewHolder.ShadowClickListener(){
                @Override
                public void onShadowClick(View v) {
                    // Unlike the row click below, this listener is checked when the tap happens
                    // rather than at bind time.
                    if(CheckUtil.isNotNull(listener)){
                        listener.onItemClick(v, position);
                    }
                }
            });
        } else if(viewHolder instanceof ContentMiddleImageHolder){
            // Live-list rows only get data; they have no listeners of their own.
            ContentMiddleImageHolder livePictureHolder = (ContentMiddleImageHolder)viewHolder;
            livePictureHolder.bind(contentStruct);
        }

        // Row clicks are wired only if the inherited listener already exists at bind time, so a
        // listener set later reaches only rows bound after it. The position reported is the one
        // captured when the row was bound.
        if(CheckUtil.isNotNull(listener)){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            // For the two video holder types, the block view also reports an item click at this
            // row's position when the holder has one.
            if(viewHolder instanceof SimpleVideoViewHolder){
                SimpleVideoViewHolder simpleVideoViewHolder = (SimpleVideoViewHolder)viewHolder;
                if(CheckUtil.isNotNull(simpleVideoViewHolder.getBlockView())){
                    simpleVideoViewHolder.getBlockView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(v, position);
                        }
                    });
                }
            }
            if(viewHolder instanceof ContentViewHolder){
                ContentViewHolder videoRecommendHolder = (ContentViewHolder)viewHolder;
                if(CheckUtil.isNotNull(videoRecommendHolder.getBlockView())){
                    videoRecommendHolder.getBlockView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(v, position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A negative position, or one at or past the list size, yields 0, which onCreateViewHolder
        // maps to the news layout.
        if(position >= 0 && position < items.size()){
            return items.get(position).getItemLayoutType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count always matches the shared list, so removing entries without notifying the
        // adapter leaves the RecyclerView out of step.
        return items.size();
    }

    /**
     * Returns the raw entry without a cast. It returns null for a negative or too-large position,
     * for example position 5 in a five-item list.
     */
    public Object getItem(int position) {
        if(position >= 0 && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    public void setContentActionListener(ContentActionListener contentActionListener) {
        this.contentActionListener = contentActionListener;
    }

    public void setOfficialItemListener(OfficialItemListener officialItemListener) {
        this.officialItemListener = officialItemListener;
    }

    /**
     * Like the other two setters, this only stores the reference; the callbacks read it when they
     * fire, so it can be replaced at any time.
     */
    public void setHolderEventListener(HolderEventListener holderEventListener) {
        this.holderEventListener = holderEventListener;
    }

    /**
     * Actions from CustomVideoViewHolder rows arrive here under the method names chosen in
     * onBindViewHolder, not under the holder's own names.
     */
    public interface ContentActionListener {
        void onContentClick(ContentStruct contentStruct);
        void onContentAction(ContentStruct contentStruct);
        void onContentLongClick(ContentStruct contentStruct);
        void onContentTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event, BubbleView bubbleView, ContentStruct contentStruct);
    }

    public interface OfficialItemListener {
        /**
         * Called with the ContentItemViewHolder that was clicked and the item it currently shows.
         */
        void onOfficialItemClick(ContentItemViewHolder holder, ContentStruct contentStruct);
    }

    /**
     * Common sink for playback events from all three video holder types. The holder argument tells
     * the receiver which row the event came from.
     */
    public interface HolderEventListener {
        void onHolderAutoCompletion(RecyclerView.ViewHolder holder);
        void onHolderCompletion(RecyclerView.ViewHolder holder);
        void onHolderError(RecyclerView.ViewHolder holder, int time, int progress);
        void onHolderPrepared();
    }
}
