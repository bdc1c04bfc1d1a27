/*
 * Shows a pull-to-refresh list of content items from ContentApi and plays inline videos in it with
 * the Jzvd player. Loading starts once, from loadMenus or loadTypeData, which store the ids and
 * call startRefresh. The refresh listener resets paging and calls refreshData, which fetches a
 * header item by catId and then the positionId page; refreshCallback merges that page, and load
 * more goes through loadMoreCallback. Playback state lives in playingPosition, a wrapped-adapter
 * index shared by the play, stop and release methods. Scroll idle starts the first fully visible
 * video, an edge row less than half visible is stopped, and an auto completion scrolls to the next
 * row and plays it after a delay.
 */
package com.jalrirex.main.ui.view.video;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.prefs.AutoPlayPrefs;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.Nowcat;
import com.jalrirex.app.common.model.TypeDataEntity;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListAdapter;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.ui.view.contentlistview.ContentViewHolder;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.VisibilityUtil;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The position fields below are positions in the header/footer-wrapping RecyclerAdapterWithHF;
 * they go through getRealPosition before items are read from the inner ContentListAdapter.
 */
public class RecommendVideoListView extends BaseFrameLayout {

    private ContentListView contentListView;
    /**
     * Next page to request from ContentApi. It is reset to 1 on pull-to-refresh and set to nowpage
     * + 1 after a successful page, so nowpage 2 of 5 gives 3.
     */
    private int pageIndex = 1;
    /**
     * Id sent by requestList for the main list. It stays empty until loadTypeData gets a
     * TypeDataEntity with a non-empty position id.
     */
    private String positionId = "";
    /**
     * Used only by the header request in refreshData; it is taken from getChengshi_news_catid
     * without an emptiness check.
     */
    private String catId = "";
    /**
     * Working list handed to contentListView.setListData. A refresh rebuilds it as header plus
     * page items; load more replaces it with only the new page's items.
     */
    private List<BaseBean> listData = new ArrayList<>();
    /**
     * Holds at most one header item, built by refreshData. It is cleared on pull-to-refresh and
     * placed before the page items in refreshCallback.
     */
    private List<BaseBean> headerList = new ArrayList<>();
    /**
     * Lets loadTypeData take effect only once. loadTypeData clears this flag even when typeData
     * has no position id, so a later valid call is then ignored.
     */
    private boolean firstLoad = true;
    /**
     * -1 means no video is playing. Other values are positions in the wrapped adapter and are
     * passed through wrapAdapter.getAdapter() before getItem().
     */
    private int playingPosition = -1;
    /**
     * Cast from the ContentListView's layout manager in init; any other manager type would throw
     * ClassCastException there.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The visibility fields are recomputed in onScrolled and read by stopOutOfViewVideo and
     * playFirstVisibleVideo; they stay 0 until the first scroll event.
     */
    private int firstVisiblePosition;
    /*屏幕内最后一个可见的item */
    private int lastVisiblePosition;
    /*屏幕内看见的item个数 */
    private int visibleItemCount;
    /**
     * Inclusive bounds that playFirstVisibleVideo scans; LinearLayoutManager reports -1 when no
     * item is completely visible.
     */
    private int firstCompletelyVisiblePosition;
    private int lastCompletelyVisiblePosition;
    /*完全显示的item*/
    private int completelyVisibleCount;
    /**
     * No-data layout placed under the list in this FrameLayout; refreshCallback shows it only when
     * the list view ends up with no data.
     */
    private View emptyView;
    /**
     * Set in onAutoCompletion and cleared in onPrepared; while it is true, onCompletion writes no
     * playback record.
     */
    private boolean autoScrolling = false;
    /**
     * Holds the target from onAutoCompletion until the delayed play runs, then goes back to -1.
     */
    private int nextPlayPosition = -1;

    public RecommendVideoListView(Context context) {
        super(context);
        init(context);
    }

    public RecommendVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the child views and installs every list listener. Each constructor calls this, so the
     * listeners exist before any data is loaded.
     */
    private void init(Context context) {
        this.context = context;
        // Inflated with a null parent, so the layout root's params are not applied and addView
        // uses default params.
        emptyView = LayoutInflater.from(this.context).inflate(R.layout.common_layout_no_data_layout,null);
        emptyView.setVisibility(GONE);
        addView(emptyView);
        contentListView = new ContentListView(this.context,true);
        setBackgroundColor(this.context.getResources().getColor(R.color.base_color_FFFFFF));
        layoutManager = (LinearLayoutManager) contentListView.getLayoutManager();
        // Added after emptyView, so the list is drawn above it in the FrameLayout.
        addView(contentListView);

        //设置下拉刷新监听
        contentListView.setRefreshListener(new ContentListView.RefreshListener() {
            // The playing video is released before the list is replaced. Paging restarts at 1 and
            // the old header is dropped before refreshData fetches a new one.
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                releaseVideo();
                pageIndex = 1;
                headerList.clear();
                emptyView.setVisibility(GONE);
                refreshData();
            }
        });

        //加载更多监听
        contentListView.setLoadMoreListener(new ContentListView.LoadMoreListener() {
            // Requests pageIndex, which the last successful callback set to nowpage + 1.
            @Override
            public void onLoadMore() {
                requestList(loadMoreCallback);
            }
        });
        //item的点击事件
        contentListView.setOnItemClickListener(new ContentListView.ItemClickListener() {
            // Playback is released before jumping away. position indexes
            // contentListView.getListData() directly, and the item there is cast to ContentStruct.
            @Override
            public void onItemClick(View view, int position) {
                Jzvd.releaseAllVideos();
                releaseVideo();
                if(CheckUtil.isValidList(contentListView.getListData()) && CheckUtil.isNotNull(contentListView.getListData().get(position))){
                    ContentStruct currentContentStruct = (ContentStruct) contentListView.getListData().get(position);
                    JumpHelper.jump(RecommendVideoListView.this.context, currentContentStruct.getJump(), false, "", "");
                }
            }
        });

        contentListView.setOnListScrollerlistener(new ContentListView.ListScrollListener() {
            // Recomputes the visible ranges on every scroll step, then checks whether the playing
            // video should stop. The counts are differences, not sizes: with items 3 to 6 visible,
            // visibleItemCount is 3, which is the child index of the last visible view.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.error("recyclerView 滚动");
                if(CheckUtil.isNotNull(layoutManager)){
                    firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    completelyVisibleCount = lastCompletelyVisiblePosition - firstCompletelyVisiblePosition;
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = lastVisiblePosition - firstVisiblePosition;
                }
                stopOutOfViewVideo(recyclerView);

            }

            // Only the idle state can start playback, and only when auto-play is on and the
            // connection is Wi-Fi or Ethernet; dragging and settling only log.
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int state) {
                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Logger.error("recyclerView 滚动停止");
                        if (AutoPlayPrefs.isAutoPlay() && NetworkUtil2.isNetworkAvailable(RecommendVideoListView.this.context)
                                && (NetworkUtil2.isWifi(RecommendVideoListView.this.context) || NetworkUtil2.isEthernet(RecommendVideoListView.this.context))) {
                            playFirstVisibleVideo(recyclerView);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Logger.error("recyclerView 手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Logger.error("recyclerView 惯性滚动");
                        break;
                }
            }
        });


        contentListView.setOnChildAttachStateChangeListener(new ContentListView.ChildAttachStateListener() {
            @Override
            public void onChildViewAttached(View view)  {

            }

            // When a detached row's player holds the URL the media manager is playing, every video
            // is released unless the current player's currentScreen is 2. playingPosition is not
            // reset here.
            @Override
            public void onChildViewDetached(View view) {
                Jzvd jz = view.findViewById(R.id.common_jz_video_player);
                if(CheckUtil.isNotNull(jz) && CheckUtil.isNotNull(jz.jzDataSource) && jz.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())){
                    Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                    if(CheckUtil.isNotNull(currentJzvd) && currentJzvd.currentScreen != 2){
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });


        contentListView.setOnVideoStatusChangeListener(new ContentListView.VideoStatusListener() {
            @Override
            public void onAutoCompletion(RecyclerView.ViewHolder holder) {
                // Both flags are set before releaseVideo(): autoScrolling makes a following
                // onCompletion skip the history write, and getNextItenIndex() must run while
                // playingPosition still holds the finished item, because releaseVideo() resets it
                // to -1 once it finds the holder.
                autoScrolling = true;
                nextPlayPosition = getNextItenIndex();
                releaseVideo();
                ContentViewHolder videoHolder = (ContentViewHolder)holder;
                videoHolder.stopPlay();
                Jzvd.releaseAllVideos();
                // scrollToNextVideo returns at once when getNextItenIndex found no next row, for
                // example when the finished item was the last list entry.
                scrollToNextVideo();
            }

            // Unless an auto-scroll is under way, stores the media manager's current position for
            // this catID/conID pair: an existing row is updated, otherwise a row is inserted. Any
            // exception, such as a holder that is not a ContentViewHolder, is printed and ignored,
            // and stopPlaying runs in every case.
            @Override
            public void onCompletion(RecyclerView.ViewHolder holder) {
                if(!autoScrolling){
                    //保存历史 添加或更新到数据库
                    try {
                        ContentViewHolder videoHolder = (ContentViewHolder)holder;
                        String catID = videoHolder.getContentStruct().getCatid();
                        String conID =videoHolder.getContentStruct().getId();
                        long record = JZMediaManager.getCurrentPosition();
                        if (ChannelDbManager.getInstance(RecommendVideoListView.this.context).exists( "catID=? and conID=?", new String[]{catID, conID})) {
                            ContentValues values = new ContentValues();
                            values.put("record",record);
                            ChannelDbManager.getInstance(RecommendVideoListView.this.context).updateRecord(values, "catID=? and conID=?", new String[]{catID, conID});
                        } else {
                            ChannelDbManager.getInstance(RecommendVideoListView.this.context).insertRecord(catID, conID, record);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stopPlaying();
            }

            @Override
            public void onError(RecyclerView.ViewHolder holder, int progress, int duration) {

            }

            @Override
            public void onPrepared() {
                // Clears the flag set in onAutoCompletion once the next video starts.
                autoScrolling = false;
            }
        });


    }

    //获取下一个要播放的视频角标，无视频返回-1
    private int getNextItenIndex() {
        // Returns playingPosition + 1 while it stays below the list size; with 6 items, playing 4
        // gives 5 and playing 5 gives -1. It does not check that the next item is a video;
        // playVideoAt does that.
        Logger.error("mLastPlayPos" + playingPosition);
        if(playingPosition != -1){
            int nextIndex = playingPosition +1;
            if(nextIndex >= contentListView.getListData().size()){
                return -1;
            }
            Logger.error("nextIndex" + nextIndex);
            return nextIndex;
        }
        return -1;
    }

    /**
     * Scrolls the target row to the top with no offset, then waits 200 ms before playVideoAt looks
     * up its holder. nextPlayPosition is read inside the delayed task and reset to -1 after the
     * attempt.
     */
    private void scrollToNextVideo() {
        if(nextPlayPosition == -1){
            return;
        }
        layoutManager.scrollToPositionWithOffset(nextPlayPosition,0);
        contentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideoAt(nextPlayPosition);
                nextPlayPosition = -1;
            }
        }, 200);
    }

    /**
     * 播放对应位置的视频
     */
    private void playVideoAt(int position) {
        // Reads the item through the wrapper's real position and plays it only if it is a video
        // row whose ContentViewHolder is bound. The passed position is stored in playingPosition
        // so the stop and release methods can find the row again; in any other case the state is
        // left as it was.
        RecyclerAdapterWithHF wrapAdapter = (RecyclerAdapterWithHF)contentListView.getRecyclerView().getAdapter();
        ContentListAdapter adapter = (ContentListAdapter)wrapAdapter.getAdapter();
        int pos = wrapAdapter.getRealPosition(position);
        Logger.error("pos :" + pos);
        ContentStruct contentStruct = (ContentStruct) adapter.getItem(pos);
        if(isVideoItem(contentStruct)){
            RecyclerView.ViewHolder holder = contentListView.getRecyclerView().findViewHolderForAdapterPosition(pos);
            if(holder != null && holder instanceof ContentViewHolder){
                ContentViewHolder videoHolder = (ContentViewHolder)holder;
                playingPosition = position;
                videoHolder.startPlay();
                contentStruct.setPlayVideo(true);
                videoHolder.showPlayingState();
            }
        }
    }

    /**
     * Public entry to the same start logic used on scroll idle, under the same auto-play and
     * Wi-Fi/Ethernet checks.
     */
    public void autoPlay(){
        if (AutoPlayPrefs.isAutoPlay() && NetworkUtil2.isNetworkAvailable(context) && (NetworkUtil2.isWifi(context) || NetworkUtil2.isEthernet(context))) {
            playFirstVisibleVideo(contentListView.getRecyclerView());
        }
    }

    /**
     * 播放第一个能看到视频item视频
     */
    private void playFirstVisibleVideo(RecyclerView recyclerView) {
        // A new video starts only when JZMediaManager.instance().positionInList is -1 and playingPosition is -1. Until the first
        // onScrolled both range fields are 0, so only position 0 is checked.
        if(JZMediaManager.instance().positionInList == -1 && playingPosition == -1){
            RecyclerAdapterWithHF wrapAdapter = (RecyclerAdapterWithHF)recyclerView.getAdapter();
            ContentListAdapter adapter = (ContentListAdapter)wrapAdapter.getAdapter();
            // Picks the first fully visible video row that is not already flagged as playing and
            // has a bound ContentViewHolder. The flag is set before startPlay, and the wrapped
            // index i is stored as playingPosition.
            for (int i = firstCompletelyVisiblePosition; i <= lastCompletelyVisiblePosition ; i++) {
                Logger.error("i :" + i);
                int pos = wrapAdapter.getRealPosition(i);
                ContentStruct contentStruct = (ContentStruct) adapter.getItem(pos);
                if(isVideoItem(contentStruct) && !contentStruct.isPlayVideo()){
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if(holder != null && holder instanceof ContentViewHolder){
                        ContentViewHolder videoHolder = (ContentViewHolder)holder;
                        contentStruct.setPlayVideo(true);
                        videoHolder.startPlay();
                        playingPosition = i;
                        return;
                    }
                }
            }
        }
    }


    //处理视频滑出屏幕后开销--暂时括的简单
    private void stopOutOfViewVideo(RecyclerView recyclerView) {
        // Only the edge rows are measured. If the playing item is the first or last visible one
        // and less than half of its view shows, it is stopped, every video is released and
        // playingPosition is cleared. For example, with rows 3 to 6 visible and 6 playing, child
        // index 3 is measured.
        if(playingPosition == -1){
            return;
        }
        if(!CheckUtil.isNotNull(recyclerView)){
            return;
        }
        // The timing is only logged and does not change the outcome.
        Long forTime = System.currentTimeMillis();//开始时间
        RecyclerAdapterWithHF wrapAdapter = (RecyclerAdapterWithHF)recyclerView.getAdapter();
        ContentListAdapter adapter = (ContentListAdapter)wrapAdapter.getAdapter();
        int pos = wrapAdapter.getRealPosition(playingPosition);
        ContentStruct contentStruct = (ContentStruct) adapter.getItem(pos);
        if(isVideoItem(contentStruct)){
            if(playingPosition == firstVisiblePosition || playingPosition == lastVisiblePosition){
                View view = null;
                if(playingPosition == firstVisiblePosition){
                    view =  layoutManager.getChildAt(0);
                }else if(playingPosition == lastVisiblePosition){
                    view =  layoutManager.getChildAt(visibleItemCount);
                }
                if(CheckUtil.isNotNull(view) && VisibilityUtil.getVisiblePercent(view) < 50){
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingPosition);
                    if(holder != null && holder instanceof ContentViewHolder){
                        ContentViewHolder videoHolder = (ContentViewHolder)holder;
                        contentStruct.setPlayVideo(false);
                        videoHolder.stopPlay();
                        Jzvd.releaseAllVideos();
                        playingPosition = -1;
                    }
                }
            }
        }
        Long endTime = System.currentTimeMillis();
        Logger.error("停止时间： " + (endTime- forTime));
    }

    /**
     * Stops the playing row without releasing the shared player, unlike releaseVideo. The item's
     * play flag is cleared even when its holder is not bound, but playingPosition is reset only
     * when the holder is found.
     */
    public void stopPlaying() {
        if(playingPosition == -1){
            return;
        }
        RecyclerAdapterWithHF wrapAdapter = (RecyclerAdapterWithHF)contentListView.getRecyclerView().getAdapter();
        ContentListAdapter adapter = (ContentListAdapter)wrapAdapter.getAdapter();
        int pos = wrapAdapter.getRealPosition(playingPosition);
        ContentStruct contentStruct = (ContentStruct) adapter.getItem(pos);
        contentStruct.setPlayVideo(false);
        RecyclerView.ViewHolder holder = contentListView.getRecyclerView().findViewHolderForAdapterPosition(playingPosition);
        if(holder != null && holder instanceof ContentViewHolder){
            ContentViewHolder videoHolder = (ContentViewHolder)holder;
            contentStruct.setPlayVideo(false);
            videoHolder.stopPlay();
            playingPosition = -1;
        }
    }

    /**
     * Same lookup as stopPlaying, plus Jzvd.releaseAllVideos(). It runs on pull-to-refresh, on
     * item click, and in load more before the new items are set.
     */
    public void releaseVideo(){
        if(playingPosition == -1){
            return;
        }
        RecyclerAdapterWithHF wrapAdapter = (RecyclerAdapterWithHF)contentListView.getRecyclerView().getAdapter();
        ContentListAdapter adapter = (ContentListAdapter)wrapAdapter.getAdapter();
        int pos = wrapAdapter.getRealPosition(playingPosition);
        ContentStruct contentStruct = (ContentStruct) adapter.getItem(pos);
        contentStruct.setPlayVideo(false);
        RecyclerView.ViewHolder holder = contentListView.getRecyclerView().findViewHolderForAdapterPosition(playingPosition);
        if(holder != null && holder instanceof ContentViewHolder){
            ContentViewHolder videoHolder = (ContentViewHolder)holder;
            contentStruct.setPlayVideo(false);
            videoHolder.stopPlay();
            Jzvd.releaseAllVideos();
            playingPosition = -1;
        }
    }

    /**
     * A row counts as a video only if it has the layout type that setListData stamps on each item
     * and at least one of the four URL fields is non-empty; a null struct is never a video.
     */
    private boolean isVideoItem(ContentStruct contentStruct) {
        return CheckUtil.isNotNull(contentStruct) && 65284 == contentStruct.getItemLayoutType() && (CheckUtil.isValidString(contentStruct.getVideourl()) || CheckUtil.isValidString(contentStruct.getVideourl_low()) ||
                CheckUtil.isValidString(contentStruct.getVideourl_fhd()) || CheckUtil.isValidString(contentStruct.getVideourl_hd()));
    }

    /**
     * Forwards the menu's type data only before the first load. A null entity or null type data
     * leaves firstLoad true, so a later call can still load.
     */
    public void loadMenus(Block.MenusEntity menusEntity){
        if( !firstLoad ){
            return;
        }
        if(CheckUtil.isNotNull(menusEntity) && CheckUtil.isNotNull(menusEntity.getType_data())){
            loadTypeData(menusEntity.getType_data());
        }
    }

    /**
     * Stores both ids and schedules the first refresh. The position id must be non-empty; the cat
     * id is taken as it is.
     */
    public void loadTypeData( TypeDataEntity typeData) {

        if(!firstLoad){
            return;
        }
        firstLoad = false;
        if(CheckUtil.isNotNull(typeData) && CheckUtil.isValidString(typeData.getPosition_id())){
            positionId = typeData.getPosition_id();
            catId = typeData.getChengshi_news_catid();
            startRefresh();
        }
    }

    /**
     * 设置列表数据
     *
     */
    private void setListData(List<BaseBean> newsItems, boolean refresh) {
        // Each item gets the same layout type, which isVideoItem requires. refresh is true for a
        // first page and false for load more.
        for (BaseBean item : newsItems) {
            item.setItemLayoutType(65284);
        }
        contentListView.setListData(newsItems, refresh);
    }

    /**
     * Handles the positionId page on refresh. It ends the refresh indicator first, even for null
     * data or an error, then rebuilds listData as header plus page items.
     */
    JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onSuccess(SingleResult<ConListData> data) {
            contentListView.refreshComplete();
            if (data == null) {
                return;
            }
            if (data.getCode() == 0) {
                listData.clear();

                if(CheckUtil.isValidList(headerList)){
                    listData.addAll(headerList);
                }
                if(CheckUtil.isNotNull(data.getData()) && CheckUtil.isValidList(data.getData().getLists())){
                    listData.addAll(data.getData().getLists());
                }
                setListData(listData, true);
                //判断分页是否有下页 有则修改分页 没有则不在分页
                try {
                    // A missing data or pagebar throws here and is caught, leaving pageIndex and
                    // the refresh flag unchanged. For nowpage 1 of 3, pageIndex becomes 2; for
                    // nowpage 3 of 3, setRefreshEnabled(false) is called.
                    if (data.getData().getPagebar().getNowpage() >= data.getData().getPagebar().getPages()) {
                        contentListView.setRefreshEnabled(false);
                    } else {
                        pageIndex = data.getData().getPagebar().getNowpage() + 1;
                        contentListView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Emptiness is checked on the list view's own data after setListData, and the
                // empty layout is shown or hidden to match.
                if (!CheckUtil.isValidList(contentListView.getListData())) {
                    contentListView.showEmptyState(false, "  ");
                    emptyView.setVisibility(VISIBLE);
                }else{
                    emptyView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            contentListView.refreshComplete();
        }
    };

    /**
     * Handles a load-more page. Only the new page's items go to setListData with refresh false,
     * and releaseVideo runs before the list changes. An empty page leaves the list untouched but
     * still updates paging.
     */
    JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onSuccess(SingleResult<ConListData> data) {
            contentListView.setRefreshEnabled(true);
            if (data == null) {
                return;
            }
            if (data.getCode() == 0) {//加载更多
                if(CheckUtil.isNotNull(data.getData()) && CheckUtil.isValidList(data.getData().getLists())){
                    listData.clear();
                    listData.addAll(data.getData().getLists());
                    releaseVideo();
                    setListData(listData, false);
                }
                //判断分页是否有下页 有则修改分页 没有则不在分页
                try {
                    if (data.getData().getPagebar().getNowpage() >= data.getData().getPagebar().getPages()) {
                        contentListView.setRefreshEnabled(false);
                    } else {
                        pageIndex = data.getData().getPagebar().getNowpage() + 1;
                        contentListView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Call call, Exception e) {
            // Only this error path marks load more as failed; a null or non-zero-code response
            // does not.
            contentListView.setLoadMoreFail();
        }
    };

    /**
     * 请求内容list
     */
    private void requestList(JsonResultCallback<SingleResult<ConListData>> callback){
        // Refresh and load more both request with positionId and the current pageIndex; the
        // callback decides how the response is merged.
        ContentApi.getInstance().getListPage(positionId, pageIndex, callback);
    }


    /**
     * Defers contentListView.autoRefresh() by 200 ms with postDelayed; loadTypeData calls this
     * once the ids are set.
     */
    public void startRefresh() {
        contentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentListView.autoRefresh();
            }
        }, 200);
    }


    /**
     * Requests the catId list first and starts the positionId request from this callback's
     * onFinish, so the two requests run one after the other. refreshCallback prepends whatever
     * headerList holds when it runs.
     */
    public void refreshData() {
        ContentApi.getInstance().getListPage(catId, pageIndex, new JsonResultCallback<SingleResult<ConListData>>() {
            @Override
            public void onFinish() {
                requestList(refreshCallback);
            }

            @Override
            public void onSuccess(SingleResult<ConListData> data) {
                if(CheckUtil.isNotNull(data)
                        && data.getCode() == 0
                        && CheckUtil.isNotNull(data.getData())
                        && CheckUtil.isValidList(data.getData().getLists())
                        && CheckUtil.isNotNull(data.getData().getNowcat())){
                    // The first entry of the catId response becomes the header. It gets the video
                    // layout type and a new Nowcat that carries only the category name and image.
                    ContentStruct headerItem = data.getData().getLists().get(0);
                    headerItem.setItemLayoutType(65284);
                    Nowcat nowcat = new Nowcat();
                    nowcat.setCatname(data.getData().getNowcat().getCatname());
                    nowcat.setImage(data.getData().getNowcat().getImage());
                    headerItem.setNowcat(nowcat);
                    headerList.clear();
                    headerList.add(headerItem);
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

}
