/*
 * Paged list of the user's reports built from three stacked children: a no-data view, a
 * TipsterListView, and a LoadingView drawn on top. loadInitial passes a key to setQueryKey, which
 * stores it as queryKey and posts autoRefresh on the list. The list's refresh listener resets
 * pageNo to 1 and requests with refreshCallback, and load-more requests the current pageNo with
 * loadMoreCallback. Both callbacks advance pageNo from the response's pagebar, so each request
 * depends on the previous response. Item clicks open the detail screen for the tapped report's id.
 */
package com.jalrirex.main.tipster.act.mytipster;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.model.tipster.model.TipsterListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.api.TipsterApi;
import com.jalrirex.main.tipster.view.TipsterListView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的爆料列表
 */
public class MyTipsterListView extends BaseFrameLayout {
    private Context context;

    private TipsterListView tipsterList;//列表控件

    private View noDataView;

    private LoadingView loadingView;

    //分页
    private int pageNo = 1;

    //查询参数
    private String queryKey = "";

    //数据
    private List<BaseBean> listData;

    //是否第一次加载
    private boolean firstLoad;

    public MyTipsterListView(Context context) {
        super(context);
        init(context);
    }

    public MyTipsterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTipsterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Reused as a buffer for each response's items, not as the full list shown on screen.
        listData = new ArrayList<BaseBean>();

        // Lets loadInitial run only once per view instance.
        firstLoad = true;

        setBackgroundColor(this.context.getResources().getColor(R.color.base_color_FFFFFF));

        noDataView = LayoutInflater.from(this.context).inflate(R.layout.common_layout_no_data_layout, null);
        noDataView.setVisibility(GONE);
        // Added first, so the list and the loading view are drawn over it.
        addView(noDataView);

        tipsterList = new TipsterListView(this.context, true);
        tipsterList.setAddButtonVisible(false);
        addView(tipsterList);

        loadingView = new LoadingView(this.context);
        loadingView.setOnClickReloadListener(new LoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload shows the loading state and only posts autoRefresh; it makes no request
                // itself.
                loadingView.showLoading();
                autoRefreshDelayed();
            }
        });
        loadingView.showLoading();
        // Added last, so it covers the list until a successful refresh calls hideLoading.
        addView(loadingView);

        tipsterList.setRefreshListener(new TipsterListView.RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // A pull-to-refresh always restarts at page 1 and hides any earlier no-data view.
                pageNo = 1;

                noDataView.setVisibility(GONE);

                requestData(refreshCallback);
            }
        });

        tipsterList.setLoadMoreListener(new TipsterListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the pageNo stored by the last successful response, for example 2 after page
                // 1 reported more pages.
                requestData(loadMoreCallback);
            }
        });

        tipsterList.setOnItemClickListener(new TipsterListView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes the list widget's own data, and each item there is cast to
                // TipsterDetail to read its id.
                bundle.putString("id",((TipsterDetail)tipsterList.getListData().get(position)).getId());
                ARouter.getInstance().build("/universal_main/TipsterDetail").with(bundle).navigation();
            }
        });
    }

    /**
     * 以QueryKey开始加载数据，如果未设置QueryKey则不会开始加载数据
     */
    public void loadInitial(String key){
        // Only the first call counts. firstLoad is cleared even when the key is invalid, so a
        // later call with a valid key does nothing.
        if(!firstLoad) return;

        firstLoad = false;

        if (CheckUtil.isValidString(key)) {
            setQueryKey(key);
        } else {
            return;
        }
    }

    /**
     * 设置查询参数并开始刷新加载数据
     * @param data 查询参数
     */
    private void setQueryKey(String data) {
        if (!CheckUtil.isValidString(data)) return;

        queryKey = data;

        // No request is made here directly; autoRefresh is posted on the list 200 ms later.
        autoRefreshDelayed();
    }

    JsonResultCallback<SingleResult<TipsterListData>> refreshCallback = new JsonResultCallback<SingleResult<TipsterListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            // The refresh indicator is stopped on both error and response, before the result is
            // examined.
            tipsterList.refreshComplete();
            loadingView.showError();
        }

        @Override
        public void onResponse(SingleResult<TipsterListData> rs) {
            tipsterList.refreshComplete();
            if(rs == null) {
                loadingView.showError();
                return;
            }

            // Only code 0 counts as success. Any other code shows the error state with its reload
            // button.
            if (rs.getCode() == 0) {
                loadingView.hideLoading();

                // The stored data is always replaced, and an empty page leaves listData empty.
                listData.clear();
                if (CheckUtil.isNotNull(rs.getData()) && CheckUtil.isValidList(rs.getData().getLists())) {
                    listData.addAll(rs.getData().getLists());
                }
                // replace is true, so the list shows only this first page.
                bindListData(listData, true);

                try {
                    // With nowpage 1 and pages 3, pageNo becomes 2 and more loading stays on; with
                    // nowpage 3 and pages 3, the footer ends the list. Missing data or pagebar
                    // throws here, is caught, and leaves pageNo unchanged.
                    if (rs.getData().getPagebar().getNowpage() >= rs.getData().getPagebar().getPages()) {
                        if(CheckUtil.isValidList(listData)){
                            tipsterList.setFooterState(false, "暂无更多数据");
                        }else{
                            tipsterList.setFooterState(false, "暂无数据");
                        }
                    } else {
                        pageNo = rs.getData().getPagebar().getNowpage() + 1;
                        tipsterList.setHasMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 是否显示无数据
                if (!CheckUtil.isValidList(listData)) {
                    // An empty result gets a blank footer, and the no-data view is shown behind
                    // the list.
                    tipsterList.setFooterState(false, "   ");
                    noDataView.setVisibility(VISIBLE);
                } else{
                    noDataView.setVisibility(GONE);
                }
            } else {
                loadingView.showError();
            }
        }
    };

    JsonResultCallback<SingleResult<TipsterListData>> loadMoreCallback = new JsonResultCallback<SingleResult<TipsterListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            tipsterList.setLoadMoreFail();
        }

        @Override
        public void onResponse(SingleResult<TipsterListData> rs) {
            // Loading more is re-enabled before the result is checked. A null result or a non-zero
            // code therefore leaves it on, and pageNo unchanged.
            tipsterList.setHasMore(true);
            if(rs == null) return;

            if (rs.getCode() == 0) {
                if (CheckUtil.isNotNull(rs.getData()) && CheckUtil.isValidList(rs.getData().getLists())) {

                    // The buffer holds only the new page, and replace is false, so only these
                    // items are appended. An empty page appends nothing.
                    listData.clear();
                    listData.addAll(rs.getData().getLists());

                    bindListData(listData, false);
                }

                try {
                    if (rs.getData().getPagebar().getNowpage() >= rs.getData().getPagebar().getPages()) {
                        tipsterList.setHasMore(false);
                    } else {
                        pageNo = rs.getData().getPagebar().getNowpage() + 1;
                        tipsterList.setHasMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * 请求列表数据
     * @param callback 回调
     */
    private void requestData(JsonResultCallback<SingleResult<TipsterListData>> callback) {
        // The page number is sent as a string, together with the stored queryKey.
        TipsterApi.getInstance().loadMyReports(queryKey, pageNo + "", callback);
    }

    private void bindListData(List<BaseBean> beanList, boolean replace) {
        for (BaseBean bean : beanList) {
            // Every bean gets the same fixed layout type before it is handed to the list.
            bean.setItemLayoutType(65283);
        }

        this.tipsterList.setListData(beanList, replace);
    }

    /**
     * 延时刷新列表
     */
    public void autoRefreshDelayed() {
        // Delays autoRefresh on the list by 200 ms. Both setQueryKey and the reload button start
        // loading through here.
        tipsterList.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsterList.autoRefresh();
            }
        }, 200);
    }
}
