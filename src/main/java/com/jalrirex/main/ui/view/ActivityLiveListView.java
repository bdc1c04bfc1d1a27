/*
 * Shows a paged content list for one category, with an optional banner row at the top, an
 * empty-data view and a loading/error overlay. loadMenu is called once with a menu's type data; it
 * stores the list and banner category ids and starts an automatic refresh. Each pull-to-refresh
 * first fetches page 1 of the banner category, if one is set, to build headerBanner, then requests
 * the list's first page through refreshCallback. Load-more requests go through loadMoreCallback.
 * Both callbacks share pageNo and the listData buffer, and each moves pageNo to the page after the
 * server's current page.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.BannerBean;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.TypeDataEntity;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.contentlistview.ContentListView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityLiveListView extends BaseFrameLayout implements LoadingView.OnReloadListener {
    private ContentListView listView;
    private LoadingView loadingView;
    private View noDataView;

    /**
     * Next page number to request; both callbacks set it to the server's current page plus one,
     * and each pull-to-refresh resets it to 1.
     */
    private int pageNo = 1;
    private String catId = "";
    private String bannerCatId = "";
    private BannerBean headerBanner;
    /**
     * One buffer reused by both callbacks; each success clears it before refilling, so it never
     * holds more than one response's items plus the banner.
     */
    private List<BaseBean> listData = new ArrayList<>();
    /**
     * Lets loadMenu act only on its first call.
     */
    private boolean firstLoad = true;
    // 是否有分类加载
    private boolean hasCategory = false;
    // -1:请求失败,1:请求成功
    private int loadState = 0;

    // 刷新数据的操作
    JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(okhttp3.Call call, Exception e) {
            // The error state of the loading view offers a reload, which comes back through
            // onReload.
            loadingView.showError();
            // The pull state is ended before the null check, so the spinner stops even when the
            // result is null.
            listView.refreshComplete();
            loadState = -1;
        }

        @Override
        public void onSuccess(SingleResult<ConListData> baseResult) {
            loadingView.hideLoading();
            listView.refreshComplete();
            if (baseResult == null) return;
            // A non-zero code leaves the current list and page number unchanged.
            if (baseResult.getCode() == 0) {
                loadState = 1;
                listData.clear();
                if (CheckUtil.isNotNull(headerBanner)){
                    // The banner from the last successful banner fetch goes at index 0, ahead of
                    // the page items.
                    listData.add(0, headerBanner);
                }
                if (CheckUtil.isNotNull(baseResult.getData()) && CheckUtil.isValidList(baseResult.getData().getLists())) {
                    listData.addAll(baseResult.getData().getLists());
                }
                showList(listData, true);
                try {
                    // Reaching the last page disables the control; otherwise the next page is
                    // recorded, e.g. nowpage 1 of 3 gives pageNo 2. A missing data or pagebar
                    // object throws here and is caught, leaving pageNo as it was.
                    if (baseResult.getData().getPagebar().getNowpage() >= baseResult.getData().getPagebar().getPages()) {
                        listView.setRefreshEnabled(false);
                    } else {
                        pageNo = baseResult.getData().getPagebar().getNowpage() + 1;
                        listView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (CheckUtil.isValidList(listData)){
                    noDataView.setVisibility(GONE);
                }else {
                    noDataView.setVisibility(VISIBLE);
                    // An empty list shows both the no-data view and the list's own empty state
                    // with blank text.
                    listView.showEmptyState(false, "  ");
                }
            }
        }
    };

    JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(okhttp3.Call call, Exception e) {
            listView.setLoadMoreFail();
        }

        @Override
        public void onSuccess(SingleResult<ConListData> baseResult) {
            // Re-enabled first; the pagebar check below may disable it again when the last page
            // was loaded.
            listView.setRefreshEnabled(true);
            if (null == baseResult) return;
            if (baseResult.getCode() == 0) {
                if (CheckUtil.isNotNull(baseResult.getData()) && CheckUtil.isValidList(baseResult.getData().getLists())) {
                    // Only a non-empty page replaces the buffer, which is then passed with
                    // refreshFlag false instead of true.
                    listData.clear();
                    listData.addAll(baseResult.getData().getLists());
                    showList(listData, false);
                }
                try {
                    if (baseResult.getData().getPagebar().getNowpage() >= baseResult.getData().getPagebar().getPages()) {
                        listView.setRefreshEnabled(false);
                    } else {
                        pageNo = baseResult.getData().getPagebar().getNowpage() + 1;
                        listView.setRefreshEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public ActivityLiveListView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityLiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityLiveListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The context field is inherited; it is kept here because the item click handler uses it.
        this.context = context;
        setBackgroundColor(context.getResources().getColor(R.color.base_color_FFFFFF));

        // Children are added in this order, so the list draws above the no-data view and the
        // loading overlay above both.
        noDataView = LayoutInflater.from(context).inflate(R.layout.common_layout_no_data_layout, null);
        noDataView.setVisibility(GONE);
        this.addView(noDataView);
        // 初始化数据展示的ListView
        listView = new ContentListView(context, true,false);
        this.addView(listView);
        // 初始化加载数据的控件
        loadingView = new LoadingView(context);
        loadingView.setOnClickReloadListener(this);
        this.addView(loadingView);
        listView.setRefreshListener(new ContentListView.RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frameLayout) {
                // The first page is requested again, so the page counter starts over before the
                // banner and list are reloaded.
                pageNo = 1;
                noDataView.setVisibility(GONE);//开始刷新时，隐藏列表为空的提示
                loadFirstPage(bannerCatId);
            }
        });
        listView.setLoadMoreListener(new ContentListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever pageNo the last successful callback left.
                requestPage(loadMoreCallback);
            }
        });
        // 设置item点击事件
        listView.setOnItemClickListener(new ContentListView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Ignores clicks when the adapter data is empty or the item at that position is
                // null.
                if (!CheckUtil.isValidList(listView.getListData()) || !CheckUtil.isNotNull(listView.getListData().get(i)))
                    return;
                    ContentStruct contentStruct = (ContentStruct) listView.getListData().get(i);
                    JumpHelper.jump(ActivityLiveListView.this.context, contentStruct.getJump(), false, "", "");
            }
        });
    }

    public void loadMenu(Block.MenusEntity menu) {
        // Later calls are ignored, even with a different menu.
        if (!firstLoad) return;
        firstLoad = false;
        if (CheckUtil.isNotNull(menu) && CheckUtil.isNotNull(menu.getType_data())) {
            applyTypeData(menu.getType_data());
        }
    }

    private void applyTypeData(TypeDataEntity typeData) {
        // Nothing is loaded unless the menu carries a non-empty list category id; the banner id
        // may be empty, which skips the banner fetch.
        if (CheckUtil.isNotNull(typeData) && CheckUtil.isValidString(typeData.getCatid())) {
            catId = typeData.getCatid();
            bannerCatId = typeData.getBanner_catid();
            hasCategory = true;
            // 本地展示加载遮罩
            loadingView.showLoading();
            // 获取首页的内容
            scrollToTopAndRefresh();
        }
    }

    /**
     * 设置参数展示数据列表
     *
     * @param patternStructs 数据列表
     * @param refreshFlag    刷新还是加载
     */
    private void showList(List<BaseBean> patternStructs, boolean refreshFlag) {
        // 65280 为横幅条目的布局类型，保持不变；其余条目统一设为 65286
        for (BaseBean bean : patternStructs) {
            // Changes the beans in place, so items in listData keep the new type.
            if (bean.getItemLayoutType() != 65280) {
                bean.setItemLayoutType(65286);
            }
        }
        listView.setListData(patternStructs, refreshFlag);
    }


    /**
     * The parameter is the banner category id, not the list's catId field.
     */
    private void loadFirstPage(String catId) {
        if (!CheckUtil.isValidString(catId)) {
            requestPage(refreshCallback);
        } else {
            // Banner content is always page 1 of its own category.
            ContentApi.getInstance().getListPage(catId, 1, new JsonResultCallback<SingleResult<ConListData>>() {
                @Override
                public void onFailure(okhttp3.Call call, Exception e) {
                    requestPage(refreshCallback);
                }

                @Override
                public void onSuccess(SingleResult<ConListData> baseResult) {
                    // The list is requested whether the banner call succeeds or fails, so a banner
                    // error never blocks the list.
                    requestPage(refreshCallback);
                    if (baseResult == null) return;
                    if (baseResult.getCode() == 0) {
                        if (CheckUtil.isNotNull(baseResult.getData()) && CheckUtil.isValidList(baseResult.getData().getLists())) {
                            setBanner(baseResult.getData().getLists());
                        }
                    }
                }
            });
        }
    }

    private void setBanner(List<ContentStruct> DataList) {
        // An empty banner result keeps the previous headerBanner.
        if (CheckUtil.isValidList(DataList)) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setmDataList(DataList);
            bannerBean.setItemLayoutType(65280);
            headerBanner = bannerBean;
        }
    }

    public void scrollToTopAndRefresh() {
        listView.scrollToPosition(0);
        // The refresh is delayed 200 ms so that it starts after the scroll to the top.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        }, 200);
    }

    public void requestPage(JsonResultCallback jsonResultCallback) {
        // Uses the stored category and current pageNo; the callback passed in decides whether the
        // result replaces the list or is handled as a further page.
        ContentApi.getInstance().getListPage(catId, pageNo, jsonResultCallback);
    }

    @Override
    public void onReload() {
        // Called after the error view's reload is clicked; it shows the loading overlay and
        // refreshes from the top again.
        loadingView.showLoading();
        scrollToTopAndRefresh();
    }
}
