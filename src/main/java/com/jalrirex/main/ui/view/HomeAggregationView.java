/*
 * Builds a home feed from a pull-to-refresh list with a banner, a menu block, a news-flash strip
 * and paged content rows, and auto-plays at most one inline video at a time. setTypeData fixes the
 * category ids on its first call, shows any cached JSON straight away, then starts a refresh. Each
 * refresh or load-more sends requests whose callbacks update the list and rewrite the cache files.
 * Scroll, attach and video callbacks share lastPlayPosition and each row's played flag to decide
 * which row may start, when a row is stopped, and where play moves next.
 */
package com.jalrirex.main.ui.view;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.db.manager.ChannelDbManager;
import com.jalrirex.app.common.prefs.AutoPlayPrefs;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.prefs.SpStringUtil;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.VisibilityUtil;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.TypeDataEntity;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListAdapter;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.ui.view.contentlistview.SimpleVideoViewHolder;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The view is built in code: initView creates the ContentListView and wires every listener, and
 * all three constructors call it.
 */
public class HomeAggregationView extends BaseFrameLayout {

    /**
     * Receives every list, header and listener call; its RecyclerView is where the playback code
     * reads adapter positions.
     */
    private ContentListView listView;
    private LinearLayoutManager layoutManager;
    /**
     * Stay empty until the first setTypeData call sets them. requestBanner and requestNewsFlash
     * skip their request while their id is empty.
     */
    private String bannerCatId = "";
    private String catId = "";
    private String newsFlashCatId = "";
    /**
     * Next page for load-more. A refresh resets it to 1, and showListPage moves it to nowPage + 1
     * while more pages remain.
     */
    private int page = 1;
    private boolean firstLoad = true;
    /**
     * Set in onScrolled and read by autoPlayVideo and stopIfScrolledOff. Each is an adapter
     * position that counts header rows, and each span is a difference of two positions.
     */
    private int firstFullyVisiblePos, lastFullyVisiblePos, firstVisiblePos, lastVisiblePos, fullSpan, partialSpan;
    /**
     * Cache file name for the menu block, kept beside the per-category cache files under
     * AppConstants.listContentDir.
     */
    private String menuCacheKey = "home_gridview";
    private String bannerCache = "", catCache = "", menuCache = "", newsFlashCache = "";
    private long elapsedMillis = 0;
    private String timeKey;

    /**
     * Adapter position of the row this view started, or -1 when none. Each play and stop path
     * checks or resets it.
     */
    private int lastPlayPosition = -1;

    /**
     * Set by onAutoCompletion and cleared by onPrepared, so onCompletion saves a progress record
     * only when it was not reached through auto completion.
     */
    private boolean autoCompleted = false;

    public HomeAggregationView(Context context) {
        super(context);
        initView(context);
    }

    public HomeAggregationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeAggregationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        listView = new ContentListView(this.context, true);
        listView.setBackgroundColor(this.context.getResources().getColor(R.color.base_color_FFFFFF));
        addView(listView);
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        listView.setRefreshListener(new ContentListView.RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frm) {
                // Playing state is cleared before the list data is replaced, so no row keeps a
                // played flag or an old lastPlayPosition.
                releaseVideo();
                // Set before requestPage so both the request and refreshCallback's page-1 cache
                // check see the first page.
                page = 1;
                requestBanner();
                requestMenus();
                requestNewsFlash();
                requestPage(page, refreshCallback);
            }
        });

        listView.setLoadMoreListener(new ContentListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                Logger.error("load more stop video");

                // Sends the page showListPage chose last. After a first page of 1 of 3, this asks
                // for page 2.
                requestPage(page, loadMoreCallback);
            }
        });
        listView.setOnItemClickListener(new ContentListView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Players are released before the position check, so a click on an invalid
                // position still stops playback.
                Jzvd.releaseAllVideos();
                releaseVideo();

                // position indexes listView.getListData() directly, and the click stops here when
                // the list is empty or that entry is null.
                if (!CheckUtil.isValidList(listView.getListData()) || !CheckUtil.isNotNull(listView.getListData().get(position))) {
                    return;
                }

                ContentStruct item = (ContentStruct) listView.getListData().get(position);

                JumpHelper.jump(context, item.getJump(), false, "", "");

            }
        });

        listView.setOnListScrollerlistener(new ContentListView.ListScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The RecyclerView has stopped scrolling and is in its settled state.
                        Logger.error("recyclerView 滚动停止");
                        // Auto play on idle needs the auto-play preference and a network that is
                        // available and is Wi-Fi or mobile. tryAutoPlay uses the same test.
                        if (AutoPlayPrefs.isAutoPlay() && NetworkUtil2.isNetworkAvailable(context) && (NetworkUtil2.isWifi(context) || NetworkUtil2.isMobile(context)) ) {
                            autoPlayVideo(recyclerView);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The RecyclerView is currently being dragged by outside input such as user touch input.
                        Logger.error("recyclerView 手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // The RecyclerView is currently animating to a final position while not under outside control.
                        Logger.error("recyclerView 惯性滚动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.error("recyclerView 滚动");
                // These positions must be refreshed before stopIfScrolledOff runs, because it
                // compares lastPlayPosition against firstVisiblePos and lastVisiblePos.
                if (CheckUtil.isNotNull(layoutManager)) {
                    firstFullyVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastFullyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
                    fullSpan = lastFullyVisiblePos - firstFullyVisiblePos;
                    firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    // partialSpan is also the child index of the last visible row. With rows 4 to
                    // 7 visible it is 3, and getChildAt(3) is row 7.
                    partialSpan = lastVisiblePos - firstVisiblePos;
                }
                stopIfScrolledOff(recyclerView);
            }
        });

        listView.setOnChildAttachStateChangeListener(new ContentListView.ChildAttachStateListener() {
            @Override
            public void onChildViewAttached(View view) {

            }

            @Override
            public void onChildViewDetached(View view) {
                // A detached row releases all players only when its own player holds the URL now
                // playing. The player that JzvdMgr reports as current must also have a
                // currentScreen value other than 2.
                Jzvd jzvd = view.findViewById(R.id.common_jz_video_player);
                if (CheckUtil.isNotNull(jzvd) && CheckUtil.isNotNull(jzvd.jzDataSource) && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    Jzvd playingJz = JzvdMgr.getCurrentJzvd();
                    if (CheckUtil.isNotNull(playingJz) && playingJz.currentScreen != 2) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        listView.setOnVideoStatusChangeListener(new ContentListView.VideoStatusListener() {
            @Override
            public void onPrepared() {

                Logger.error("onPrepared");

                // A new prepare means the next completion is not treated as an auto completion, so
                // its progress can be saved again.
                autoCompleted = false;
            }

            @Override
            public void onError(RecyclerView.ViewHolder holder, int what, int extra) {

                Logger.error("onError");

            }

            @Override
            public void onCompletion(RecyclerView.ViewHolder holder) {

                Logger.error("onCompletion");

                // The holder casts and the database calls run inside the try block, so a holder of
                // another type only prints a stack trace and skips the save.
                if (!autoCompleted) {
                    try {

                        String categoryId = ((SimpleVideoViewHolder) holder).getContent().getCatid();
                        String contentId = ((SimpleVideoViewHolder) holder).getContent().getId();
                        // The position is read from JZMediaManager before pausePlayingItem runs
                        // below.
                        long progress = JZMediaManager.getCurrentPosition();

                        Logger.error("播放进度 ： " + progress);

                        // Upsert keyed on catID and conID: an existing record gets its record
                        // column updated, and otherwise a new row is inserted.
                        if (ChannelDbManager.getInstance(context).exists("catID=? and conID=?", new String[]{categoryId, contentId})) {
                            ContentValues values = new ContentValues();
                            values.put("record", progress);
                            ChannelDbManager.getInstance(context).updateRecord(values, "catID=? and conID=?", new String[]{categoryId, contentId});
                        } else {
                            ChannelDbManager.getInstance(context).insertRecord(categoryId, contentId, progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Resets the row's cover and clears lastPlayPosition without calling
                // Jzvd.releaseAllVideos, unlike releaseVideo.
                pausePlayingItem();
            }

            @Override
            public void onAutoCompletion(RecyclerView.ViewHolder view) {

                autoCompleted = true;

                // releaseVideo clears lastPlayPosition and the row's played flag while the holder
                // is bound. That lets the guard in autoPlayVideo pass when tryAutoPlay runs below.
                releaseVideo();

                SimpleVideoViewHolder videoHolder = (SimpleVideoViewHolder) view;

                videoHolder.showPlayer();

                // 清除当前播放器状态
                Jzvd.releaseAllVideos();

                // Keep the finished row marked as played so tryAutoPlay moves on to the next row.
                videoHolder.getContent().setPlayVideo(true);

                tryAutoPlay();

                Logger.error("onAutoCompletion");
            }
        });
    }

    /**
     * Scans fully visible rows from top to bottom and starts the first unplayed video row it
     * finds. That row is marked played and its position is stored, so later scans skip it.
     */
    private void autoPlayVideo(RecyclerView view) {

        Logger.error("autoPlay");

        Logger.error("positionInList :" + JZMediaManager.instance().positionInList);
        Logger.error("mLastPlayPos :" + lastPlayPosition);

        // Only one row plays at a time. Auto play is skipped while lastPlayPosition holds a row,
        // and also while JZMediaManager.instance().positionInList is not -1.
        if (JZMediaManager.instance().positionInList != -1 || lastPlayPosition != -1) {
            return;
        }


        // The RecyclerView adapter wraps ContentListAdapter with header and footer slots.
        // getRealPosition turns an adapter position into an index of the inner list.
        RecyclerAdapterWithHF contentAdapter = (RecyclerAdapterWithHF) view.getAdapter();
        ContentListAdapter adapter = (ContentListAdapter) contentAdapter.getAdapter();

        // When no row is fully visible, both positions are usually -1, so the loop runs once for
        // -1 and passes it to getRealPosition.
        for (int i = firstFullyVisiblePos; i <= lastFullyVisiblePos; i++) {

            Logger.error("i :" + i);

            ContentStruct item = (ContentStruct) adapter.getItem(contentAdapter.getRealPosition(i));

            // Rows that are not video rows, and rows already marked played, are skipped. After
            // each visible video has played once, scrolling alone starts nothing new.
            if (!isVideoItem(item) || item.isPlayVideo()) {
                continue;
            }

            RecyclerView.ViewHolder viewHolder = view.findViewHolderForAdapterPosition(i);
            // A row whose holder is not bound or is not a SimpleVideoViewHolder is left unmarked,
            // so a later scan can pick it again.
            if (viewHolder != null && viewHolder instanceof SimpleVideoViewHolder) {

                SimpleVideoViewHolder holder = (SimpleVideoViewHolder) viewHolder;
                item.setPlayVideo(true);
                lastPlayPosition = i;

                holder.playVideo();

                break;
            }

        }

    }

    /**
     * Public entry that uses the same preference and network test as the idle-scroll case and then
     * scans the current RecyclerView.
     */
    public void tryAutoPlay() {
        if(AutoPlayPrefs.isAutoPlay() && NetworkUtil2.isNetworkAvailable(context) && (NetworkUtil2.isWifi(context) || NetworkUtil2.isMobile(context)) ) {
            autoPlayVideo(listView.getRecyclerView());
        }
    }

    /**
     * Stops the playing row only when it sits at the top or bottom edge of the visible rows and is
     * less than half shown. Rows in between are never checked here.
     */
    private void stopIfScrolledOff(RecyclerView recyclerView) {
        if (lastPlayPosition == -1) {
            return;
        }

        if(!CheckUtil.isNotNull(recyclerView)){
            return;
        }

        RecyclerAdapterWithHF contentAdapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter adapter = (ContentListAdapter) contentAdapter.getAdapter();
        // The item is read through the wrapper's real position, while the holder lookup below uses
        // the raw adapter position. Both refer to the same row.
        ContentStruct item = (ContentStruct) adapter.getItem(contentAdapter.getRealPosition(lastPlayPosition));

        if (!isVideoItem(item)) {
            return;
        }

        if (lastPlayPosition != firstVisiblePos && lastPlayPosition != lastVisiblePos) {
            return;
        }

        View lastItemView = null;
        if (lastPlayPosition == firstVisiblePos) {
            // Child 0 is the first visible row. For the last visible row the child index is
            // partialSpan, as worked out in onScrolled.
            lastItemView = layoutManager.getChildAt(0);
        } else if (lastPlayPosition == lastVisiblePos) {
            lastItemView = layoutManager.getChildAt(partialSpan);
        }

        if (CheckUtil.isNotNull(lastItemView)) {

            int percent = VisibilityUtil.getVisiblePercent(lastItemView);
            // Example: a row whose visible percent is 49 is stopped, reset to its cover and
            // cleared from lastPlayPosition, while one at 50 keeps playing.
            if (percent < 50) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastPlayPosition);
                if (viewHolder != null && viewHolder instanceof SimpleVideoViewHolder) {
                    SimpleVideoViewHolder holder = (SimpleVideoViewHolder) viewHolder;

                    item.setPlayVideo(false);

                    holder.resetCover();
                    Jzvd.releaseAllVideos();

                    lastPlayPosition = -1;
                }
            }
        }
    }

    /**
     * Resets the playing row to its cover and clears its played flag and lastPlayPosition, but
     * leaves the players running. If the row has no bound holder, nothing changes and
     * lastPlayPosition keeps its value.
     */
    public void pausePlayingItem() {
        if (lastPlayPosition == -1) {
            return;
        }

        RecyclerView recyclerView = listView.getRecyclerView();
        RecyclerAdapterWithHF contentAdapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter adapter = (ContentListAdapter) contentAdapter.getAdapter();
        ContentStruct item = (ContentStruct) adapter.getItem(contentAdapter.getRealPosition(lastPlayPosition));

        if (!isVideoItem(item)) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastPlayPosition);
        if (viewHolder != null && viewHolder instanceof SimpleVideoViewHolder) {

            SimpleVideoViewHolder holder = (SimpleVideoViewHolder) viewHolder;

            item.setPlayVideo(false);

            holder.resetCover();

            lastPlayPosition = -1;

        }
    }

    /**
     * A video row is one given layout type 65282, which toBaseBeans sets when app_show_style
     * parses to 1. It also needs at least one of four video URL fields to be valid.
     */
    private boolean isVideoItem(ContentStruct item) {
        return  CheckUtil.isNotNull(item) && 65282 == item.getItemLayoutType()
                && (CheckUtil.isValidString(item.getVideourl()) || CheckUtil.isValidString(item.getVideourl_low())
                || CheckUtil.isValidString(item.getVideourl_fhd()) || CheckUtil.isValidString(item.getVideourl_hd()));
    }

    /**
     * Same reset as pausePlayingItem, plus Jzvd.releaseAllVideos. It returns early when no row is
     * playing or the stored row is not a video row.
     */
    public void releaseVideo() {

        if (lastPlayPosition == -1) {
            return;
        }

        RecyclerView recyclerView = listView.getRecyclerView();
        RecyclerAdapterWithHF contentAdapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
        ContentListAdapter adapter = (ContentListAdapter) contentAdapter.getAdapter();
        ContentStruct item = (ContentStruct) adapter.getItem(contentAdapter.getRealPosition(lastPlayPosition));

        if (!isVideoItem(item)) {
            return;
        }


        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastPlayPosition);
        if (viewHolder != null && viewHolder instanceof SimpleVideoViewHolder) {

            SimpleVideoViewHolder holder = (SimpleVideoViewHolder) viewHolder;

            item.setPlayVideo(false);

            holder.resetCover();
            Jzvd.releaseAllVideos();

            lastPlayPosition = -1;
        }
    }

    /**
     * The first call takes the three ids and shows any cached data. Every call, the first
     * included, checks whether more than 30 minutes have passed and, if so, schedules an extra
     * refresh.
     */
    public void setTypeData(TypeDataEntity data) {

        if (!CheckUtil.isNotNull(data)) return;

        if (firstLoad) {
            firstLoad = false;
            catId = data.getCatid();
            bannerCatId = data.getBanner_catid();
            newsFlashCatId = data.getNewsflash_catid();

            bannerCache = FileUtil.readTextFile(AppConstants.listContentDir + bannerCatId);
            // Banner and news-flash caches hold a serialized ConListData, the shape bannerCallback
            // and requestNewsFlash write. The menu cache holds the whole ListResult, the shape
            // menuCallback writes.
            ConListData bannerData = (ConListData) new GsonHelper().fromJson(bannerCache, ConListData.class);
            if (CheckUtil.isNotNull(bannerData) && CheckUtil.isValidList(bannerData.getLists())) {
                setBannerData(bannerData.getLists());
            }

            menuCache = FileUtil.readTextFile(AppConstants.listContentDir + menuCacheKey);
            ListResult<Block.MenusEntity> listResult = GsonHelper.parseListResult(menuCache, Block.MenusEntity.class);
            if (CheckUtil.isNotNull(listResult)) {
                setMenuData(listResult.getData());
            }

            newsFlashCache = FileUtil.readTextFile(AppConstants.listContentDir + newsFlashCatId);
            ConListData newsFlashData = (ConListData) new GsonHelper().fromJson(newsFlashCache, ConListData.class);
            if (CheckUtil.isNotNull(newsFlashData) && CheckUtil.isValidList(newsFlashData.getLists())) {
                setNewFlashData(newsFlashData.getLists());
            }

            catCache = FileUtil.readTextFile(AppConstants.listContentDir + catId);
            ConListData listData = (ConListData) new GsonHelper().fromJson(catCache, ConListData.class);
            if (CheckUtil.isNotNull(listData) && CheckUtil.isValidList(listData.getLists())) {
                // Cached rows are shown as page 1 of 2, so page becomes 2 and refresh stays
                // enabled until the real response gives the true page count.
                showListPage(true, listData.getLists(), 1, 2);
            }

            // Starts a pull refresh 800 ms after the cached rows are shown, and onRefresh replaces
            // them with fresh data.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setAutoRefresh(true);
                }
            }, 800);
        }

        // The stored value for catId is used when it is valid, and otherwise the current server
        // time. In the second case the elapsed time comes out near zero and no extra refresh is
        // scheduled.
        timeKey = CheckUtil.isValidString(SpStringUtil.getValue(catId)) ? SpStringUtil.getValue(catId) : ServerTimeUtil.currentServerTime() + "";
        // getTimeDiff is scaled by 1000 before it is added to the millisecond clock. If now plus
        // that offset is 1,860,000 more than timeKey, then elapsedMillis is 1,860,000 and exceeds
        // the 1,800,000 limit.
        elapsedMillis = System.currentTimeMillis() + ServerTimeUtil.getTimeDiff() * 1000L - MiscUtil.parseLongSafe(timeKey);
        if (elapsedMillis > 1000 * 60 * 30) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setAutoRefresh(true);
                }
            }, 200);
        }
    }

    /**
     * Jumps to the first row, then starts a pull refresh 200 ms later so it begins after the
     * scroll.
     */
    public void scrollToTopAndRefresh() {
        listView.scrollToPosition(0);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setAutoRefresh(true);
            }
        }, 200);
    }

    private void setBannerData(List<ContentStruct> list) {
        listView.setBannberData(list);
    }

    public void setNewFlashData(List<ContentStruct> list) {
        listView.setNewFlashData(list);
    }

    /**
     * Passed with the menu list to setReconmmendServiceData.
     */
    private String homeTitle = "首页";

    public void setMenuData(List<Block.MenusEntity> list) {
        listView.setReconmmendServiceData(list, homeTitle);
    }

    /**
     * Passes isRefresh through to setListData. When nowPage reaches pages, for example 3 of 3, it
     * calls setRefreshEnabled(false); otherwise page moves to nowPage + 1.
     */
    public void showListPage(boolean isRefresh, List<ContentStruct> list, int nowPage, int pages) {
        if (isRefresh == true) {
            listView.setListData(toBaseBeans(list), true);
        } else {
            listView.setListData(toBaseBeans(list), false);
        }
        if (nowPage >= pages) {
            listView.setRefreshEnabled(false);
        } else {
            page = nowPage + 1;
        }
    }

    /**
     * Returns a new list that holds the same ContentStruct objects, now tagged with a layout type.
     * A null or empty input gives an empty list, and null entries are dropped.
     */
    public List<BaseBean> toBaseBeans(List<ContentStruct> list) {
        List<BaseBean> baseBeans = new ArrayList<>();
        if (!CheckUtil.isValidList(list)) return baseBeans;
        for (ContentStruct struct : list) {
            if (!CheckUtil.isNotNull(struct)) continue;
            String temp = struct.getApp_show_style();
            // A missing style counts as "0". A parsed value other than 0 or 1 keeps the default
            // type 65281.
            if (!CheckUtil.isValidString(temp)) temp = "0";
            int itemType = 65281;
            switch (Integer.parseInt(temp)) {
                case 0:
                    itemType = 65281;
                    break;
                case 1:
                    itemType = 65282;
                    break;
            }
            struct.setItemLayoutType(itemType);
            // The raw style string and its display name are stored on the item, next to the layout
            // type.
            struct.setHomePageGatherAppIndexClass(temp);
            struct.setHomePageGatherTitle(struct.getApp_show_style_name());
            baseBeans.add(struct);
        }
        return baseBeans;
    }

    JsonResultCallback<SingleResult<ConListData>> bannerCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onSuccess(SingleResult<ConListData> response) {

            if (response == null) {
                return;
            }

            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())
                    && CheckUtil.isValidList(response.getData().getLists())) {

                try {
                    // A failed cache write is only printed, and the banner is still shown from the
                    // response.
                    FileUtil.writeTextFile(AppConstants.listContentDir + bannerCatId, JSON.toJSONString(response.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setBannerData(response.getData().getLists());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {

        }
    };

    JsonResultCallback<ListResult<Block.MenusEntity>> menuCallback = new JsonResultCallback<ListResult<Block.MenusEntity>>() {
        @Override
        public void onSuccess(ListResult<Block.MenusEntity> response) {

            if (response == null) {
                return;
            }

            // A valid response with an empty menu list leaves both the cache and the shown menus
            // unchanged.
            if (response.getCode() == 0 && CheckUtil.isValidList(response.getData())) {

                try {
                    FileUtil.writeTextFile(AppConstants.listContentDir + menuCacheKey, JSON.toJSONString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setMenuData(response.getData());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {

        }
    };

    JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            // refreshComplete runs on failure and first thing on success, so the pull indicator
            // stops even for a null or non-zero-code response.
            listView.refreshComplete();
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {

            listView.refreshComplete();

            if (response == null) {
                return;
            }

            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())
                    && CheckUtil.isValidList(response.getData().getLists())) {

                // Only a first-page result is written to the category cache that setTypeData reads
                // on the next first load.
                if (page == 1) {
                    try {
                        FileUtil.writeTextFile(AppConstants.listContentDir + catId, JSON.toJSONString(response.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                List<ContentStruct> list = response.getData().getLists();
                if (CheckUtil.isValidList(list)) {
                    // Always passes isRefresh true, so the list is set from this page and page
                    // moves on from the response's page bar.
                    showListPage(true, list, response.getData().getPagebar().getNowpage(), response.getData().getPagebar().getPages());
                }
            }
        }
    };

    JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            // A load-more failure leaves page unchanged, so the next load-more asks for the same
            // page again.
            listView.setLoadMoreFail();
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            // Re-enables refresh for any success, before the response is checked.
            listView.setRefreshEnabled(true);
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }

            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                List<ContentStruct> list = response.getData().getLists();
                if (CheckUtil.isValidList(list)) {
                    try {
                        // Any playing row is reset before rows are added, and the try block keeps
                        // an exception from releaseVideo or showListPage from leaving this
                        // callback.
                        releaseVideo();
                        showListPage(false, list, response.getData().getPagebar().getNowpage(), response.getData().getPagebar().getPages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void requestBanner() {

        if (CheckUtil.isValidString(bannerCatId)) {
            // Banners come from the same paged endpoint as the feed, always page 1 of bannerCatId.
            ContentApi.getInstance().getListPage(bannerCatId, 1, bannerCallback);
        }
    }

    private void requestMenus() {

        ContentApi.getInstance().getMenus(menuCallback);
    }

    /**
     * Skipped until setTypeData has set newsFlashCatId. A valid response is cached under that id
     * and shown through setNewFlashData.
     */
    private void requestNewsFlash() {
        if (CheckUtil.isValidString(newsFlashCatId)) {
            ContentApi.getInstance().getListPageSize(newsFlashCatId, 1, 1, new JsonResultCallback<SingleResult<ConListData>>() {
                @Override
                public void onSuccess(SingleResult<ConListData> response) {
                    if (!CheckUtil.isNotNull(response)) {
                        return;
                    }

                    if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())
                            && CheckUtil.isValidList(response.getData().getLists())) {

                        try {
                            FileUtil.writeTextFile(AppConstants.listContentDir + newsFlashCatId, JSON.toJSONString(response.getData()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setNewFlashData(response.getData().getLists());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * The parameter page shadows the field. catId is sent without a check, so a call made before
     * setTypeData sends an empty id.
     */
    private void requestPage(int page, JsonResultCallback callback) {
        ContentApi.getInstance().getListPage(catId, page, callback);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.error("HomeAggregationView onAttachedToWindow");

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only logs before passing on to the superclass; no player or list state is released when
        // the view leaves the window.
        Logger.error("HomeAggregationView onDetachedFromWindow");

        super.onDetachedFromWindow();
    }
}
