/*
 * Shows a content list with a banner on top, fed by ContentApi and by cache files named after the
 * banner ID and column ID. initColumn, called directly or through loadColumn, records the IDs.
 * When nothing has been refreshed yet or the cache key is older than 30 minutes, it paints the
 * cached banner and list and then asks the list to refresh itself. A refresh reloads the banner
 * and page 1 through refreshCallback, and load-more fetches pageNum through loadMoreCallback; both
 * set the next pageNum from the reply's page bar. Successful banner replies and page-1 replies are
 * written back to the cache files that the next initColumn reads.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.prefs.SpStringUtil;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

public class XHomeViewNew extends BaseFrameLayout {


    /**
     * Replaced as a whole, and only when a cache or reply holds a non-empty list.
     */
    private List<ContentStruct> bannerList = new ArrayList<ContentStruct>();// banner列表

    /**
     * Holds only the most recently received page, not the accumulated list.
     */
    private List<BaseBean> contentList = new ArrayList<BaseBean>();

    private boolean hasBanner = false;// 是否有banner
    /**
     * Stays false until a refresh reply with code 0 arrives, and while false every initColumn
     * repaints from the cache files.
     */
    public boolean cacheValid = false;

    /**
     * Numeric text that is parsed as a long to work out the cache age.
     */
    private String cacheKey;
    /**
     * Next page to request: reset to 1 on pull-down, then set to the reply's current page plus
     * one.
     */
    private int pageNum = 1;
    /**
     * When non-empty it takes priority over columnId in loadContent.
     */
    private String categoryId = "";
    private String columnId = "";
    private String bannerCacheJson = "";
    private String contentCacheJson = "";
    private boolean autoRefresh = false;
    private ContentListView listView;

    /**
     * Age value worked out in initColumn and compared against 30 minutes.
     */
    public long cacheTime = 0L;

    private String bannerId = "";//banner 的id

    public XHomeViewNew(Context context) {
        super(context);
        initView(context);
    }

    public XHomeViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XHomeViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The only constructor that sets hasBanner; the others leave it false.
     */
    public XHomeViewNew(Context context, boolean hasBanner) {
        super(context);
        this.hasBanner = hasBanner;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The list is built in code and added as a child, so no layout file is involved.
        listView = new ContentListView(this.context, true);
        listView.setBackgroundColor(this.context.getResources().getColor(R.color.base_color_FFFFFF));
        addView(listView);
        listView.setRefreshListener(new ContentListView.RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // The banner is requested first, and pageNum goes back to 1 before loadContent so
                // the list request is for the first page.
                loadBanner();
                pageNum = 1;
                loadContent(refreshCallback);
            }
        });

        listView.setLoadMoreListener(new ContentListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever pageNum the last reply left.
                loadContent(loadMoreCallback);
            }
        });
    }

    /**
     * 更新分类列表
     * @param columnId
     * @param bannerId
     * @param categoryId
     * @param channelName
     * @param sourceName
     */
    public void loadColumn(String columnId, String bannerId, String categoryId, String channelName, String sourceName,String cacheKey, boolean autoRefresh) {
        // A blank category leaves the earlier one in place, so loadColumn never clears a category
        // once set.
        if(CheckUtil.isValidString(categoryId)){
            this.categoryId = categoryId;
        }
        initColumn(columnId, bannerId, channelName, sourceName, cacheKey, autoRefresh);
    }

    /**
     * 设置分类列表
     * @param columnId
     * @param bannerId
     * @param channelName
     * @param sourceName
     */
    public void initColumn(String columnId, String bannerId, String channelName, String sourceName,String cacheKey, boolean autoRefresh) {
        this.columnId = columnId;
        this.bannerId = bannerId;
        this.pageId = channelName;
        this.pageName = sourceName;
        this.autoRefresh = autoRefresh;

        // With no value stored under the column ID, the key is the current server time, which
        // makes the age worked out below close to zero.
        if (!CheckUtil.isValidString(SpStringUtil.getValue(columnId))) {
            this.cacheKey = "" + ServerTimeUtil.currentServerTime();
        } else {
            this.cacheKey = SpStringUtil.getValue(columnId);
        }

        // Adjusted current time minus the key's number: with 5,000,000 on the left and a key of
        // 2,900,000, cacheTime is 2,100,000.
        cacheTime = System.currentTimeMillis() + ServerTimeUtil.getTimeDiff() * 1000L - MiscUtil.parseLongSafe(this.cacheKey);

        // 30 * 60 * 1000 is 1,800,000 ms; in the example above 2,100,000 exceeds it, so the cache
        // is repainted even when cacheValid is true.
        if (!cacheValid || cacheTime > 30 * 60 * 1000) {// 缓存的时间

            // Same path that bannerCallback writes after a successful banner reply.
            bannerCacheJson = FileUtil.readTextFile(AppConstants.listContentDir + bannerId);

            // The same string is parsed again for each check; an empty or unreadable cache leaves
            // the previous bannerList in place.
            if (CheckUtil.isNotNull(new GsonHelper<ConListData>().fromJson(bannerCacheJson, ConListData.class))) {
                if (CheckUtil.isValidList(new GsonHelper<ConListData>().fromJson(bannerCacheJson, ConListData.class).getLists())) {
                    this.bannerList.clear();
                    this.bannerList.addAll(new GsonHelper<ConListData>().fromJson(bannerCacheJson, ConListData.class).getLists());
                }
            }
            // Called even when the cache changed nothing, so the list gets the current banner
            // either way.
            showBanner(this.bannerList);

            // Same path that refreshCallback writes for page 1.
            contentCacheJson = FileUtil.readTextFile(AppConstants.listContentDir + columnId);

            if (CheckUtil.isNotNull(new GsonHelper<ConListData>().fromJson(contentCacheJson, ConListData.class))) {
                if (CheckUtil.isValidList(new GsonHelper<ConListData>().fromJson(contentCacheJson, ConListData.class).getLists())) {
                    this.contentList.clear();
                    this.contentList.addAll(new GsonHelper<ConListData>().fromJson(contentCacheJson, ConListData.class).getLists());
                }
            }

            // True marks this as first-page data, replacing what the list shows.
            showContent(this.contentList, true);

            // The refresh is asked for 200 ms later, after the cached rows have been handed to the
            // list.
            listView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.setAutoRefresh(true);
                }
            },200);

        }
    }
    /**
     * listview滚动到顶部并刷新
     */
    public void scrollToTopAndRefresh() {
        // Scrolls to the top first; the refresh request follows 200 ms later.
        listView.scrollToPosition(0);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setAutoRefresh(true);
            }
        },200); //重新刷新
    }

    /**
     * 获取banner数据
     */
    private void loadBanner() {
        // Without a banner ID no request is sent and the banner keeps its current items.
        if (CheckUtil.isValidString(bannerId)) {
            ContentApi.getInstance().getListPage(bannerId, 1, bannerCallback);
        }
    }

    /**
     * banner请求列表
     */
    JsonResultCallback<SingleResult<ConListData>> bannerCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        // Failures are ignored, so the banner keeps what it showed.
        @Override
        public void onFailure(okhttp3.Call call, Exception exception) {

        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                try {
                    // The whole reply data is cached even when its list is empty; a write error is
                    // only printed and does not stop the display below.
                    FileUtil.writeTextFile(AppConstants.listContentDir + bannerId, JSON.toJSONString(response.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list in the reply leaves the current banner unchanged.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    XHomeViewNew.this.bannerList.clear();
                    XHomeViewNew.this.bannerList.addAll(response.getData().getLists());
                    showBanner(XHomeViewNew.this.bannerList);
                }
            }
        }
    };

    /**
     * 显示banner
     *
     * @param list
     */
    private void showBanner(List<ContentStruct> list) {
        listView.setBannberData(list);
    }

    /**
     * 获取列表数据
     */
    private void loadContent(JsonResultCallback<SingleResult<ConListData>> loadCallback) {

        // A category uses the area list with 15 items per page; otherwise the column's list pages
        // are used.
        if (CheckUtil.isValidString(categoryId)) {
            ContentApi.getInstance().getAreaList(this.categoryId, 15, pageNum, loadCallback);
        } else if(CheckUtil.isValidString(columnId)){
            Logger.error("+++++++++++++++请求次数loadBtmConData+++"+ pageNum);
            ContentApi.getInstance().getListPage(columnId, pageNum, loadCallback);
        } else {
            // With neither ID the refresh is ended here, so the spinner stops, and a toast
            // explains why.
            listView.refreshComplete();
            AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
        }
    }

    /**
     * 下拉刷新
     */
    JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {

        @Override
        public void onFailure(okhttp3.Call call, Exception exception) {
            listView.refreshComplete();
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            // Ended before the null check so the spinner stops on every reply.
            listView.refreshComplete();
            if (response == null) {
                return;
            }

            if (response.getCode() == 0) {

                // Only page 1 is cached, the same data initColumn reads back as the first screen.
                if (pageNum == 1) {
                    try {
                        FileUtil.writeTextFile(AppConstants.listContentDir + columnId, JSON.toJSONString(response.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After this, initColumn skips the cache until the key is more than 30 minutes
                // old.
                XHomeViewNew.this.cacheValid = true;
                // An empty page keeps the rows already on screen.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    XHomeViewNew.this.contentList.clear();
                    XHomeViewNew.this.contentList.addAll(response.getData().getLists());
                    showContent(XHomeViewNew.this.contentList, true);
                }
                try {
                    // With nowpage 1 of 3 pages, pageNum becomes 2; with 3 of 3 refresh is
                    // switched off. Missing data or page bar throws here, is caught, and leaves
                    // pageNum as it was.
                    if(response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()){
                        listView.setRefreshEnabled(false);
                    } else {
                        pageNum = response.getData().getPagebar().getNowpage() + 1;
                        listView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 上拉加载
     */
    JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {

        @Override
        public void onFailure(okhttp3.Call call, Exception exception) {
            // Marks the load-more attempt failed; pageNum is unchanged, so the next attempt asks
            // for the same page.
            listView.setLoadMoreFail();
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            // Turned back on before the null check, so it happens for every reply, even an empty
            // one.
            listView.setRefreshEnabled(true); //加载更多后，重新激活刷新
            if (response == null) {
                return;
            }

            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    // Only this page's items are passed, and false tells the list this is not the
                    // first page.
                    XHomeViewNew.this.contentList.clear();
                    XHomeViewNew.this.contentList.addAll(response.getData().getLists());
                    showContent(XHomeViewNew.this.contentList, false);
                }
                try {
                    // Same page-bar handling as refreshCallback: with nowpage 2 of 5, pageNum
                    // becomes 3.
                    if(response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()){
                        listView.setRefreshEnabled(false);
                    } else {
                        pageNum = response.getData().getPagebar().getNowpage() + 1;
                        listView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 设置数据
     *
     * @param list
     */
    private void showContent(List<BaseBean> list, boolean isFirstPage) {
        listView.setListData(list, isFirstPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only logs the detach; callbacks still in flight keep their references to this view.
        Logger.error("XHomeViewNew onDetachedFromWindow");
        super.onDetachedFromWindow();

    }
}
