/*
 * Pages through content items for one category with pull-to-refresh and load-more, drawing them
 * with GovLeaderAdapter. pageNo is the page for the next getContentList request. A pull resets it
 * to 1 and clears items, and a load-more raises it before the request. The callback appends each
 * page, stops the indicators and reads the pagebar to say whether more pages remain, and a failed
 * later page steps pageNo back. Tapping an item opens its URL in the in-app web screen.
 */
package com.jalrirex.gov.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.gov.R;
import com.jalrirex.gov.adapter.GovLeaderAdapter;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.gov.model.GovAffairContentBean;
import com.jalrirex.gov.model.GovAffairContentListDataBean;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GovLeaderListView extends FrameLayout implements  AdapterView.OnItemClickListener, LoadingView.OnReloadListener{
    /**
     * 上下文
     */
    private Context context;

    /**
     * 页面标题
     */
    private String title = "";

    /**
     * 栏目id
     */
    private String catId = "";

    /**
     * 事项或文件栏目id
     */
    private String categoryId = "";

    /**
     * 分页参数
     */
    private int pageNo = 1;
    /**
     * 数据列表
     */
    private List<GovAffairContentBean> items;

    /**
     * 刷新控件
     */
    private PtrClassicFrameLayout refreshLayout;

    /**
     * 列表控件
     */
    private ListView listView;

    /**
     * 适配器
     */
    private GovLeaderAdapter adapter;

    /**
     * 加载控件
     */
    private LoadingView loadingView;

    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;

    /**
     * 数据返回回调
     */
    JsonResultCallback<SingleResult<GovAffairContentListDataBean>> callback = new JsonResultCallback<SingleResult<GovAffairContentListDataBean>>() {
        // Example: a load-more for page 2 fails, so pageNo returns to 1 and the next loadMore asks
        // for page 2 again. loadMoreComplete(true) keeps load-more available. A failure on page 1
        // shows the error view instead.
        @Override
        public void onError(Call call, Exception e) {
            // Stop the pull header on failure as well. A failed load-more steps pageNo back.
            refreshLayout.refreshComplete();
            if (pageNo > 1) {
                pageNo--;
                refreshLayout.loadMoreComplete(true);
            } else {
                loadingView.showError();
            }
        }
        @Override
        public void onSuccess(SingleResult<GovAffairContentListDataBean> response) {
            // A usable page is appended to items. The error view appears only when page 1 yields
            // nothing and the list is empty. A later page with no items keeps the current rows.
            refreshLayout.refreshComplete();
            loadingView.hideLoading();
            if(CheckUtil.isNotNull(response) && response.getCode() ==0 && CheckUtil.isNotNull(response.getData()) &&  CheckUtil.isValidList(response.getData().getLists())){
                Logger.error(response.getData().toString());
                items.addAll(response.getData().getLists());
                adapter.notifyDataSetChanged();
            }else if (pageNo == 1 && !CheckUtil.isValidList(items)) {
                loadingView.showError();
            }
            // The pagebar's hasNextPage is passed to loadMoreComplete to tell whether another page
            // exists. If data or pagebar is missing, loadMoreComplete is not called here.
            if(CheckUtil.isNotNull(response)&&CheckUtil.isNotNull(response.getData())&&CheckUtil.isNotNull(response.getData().getPagebar())){
                if(!response.getData().getPagebar().isHasNextPage()){
                    refreshLayout.loadMoreComplete(false);
                }else{
                    refreshLayout.loadMoreComplete(true);
                }
            }
        }
    };

    /**
     * Every constructor assigns context before initView, which uses it to inflate the layout.
     */
    public GovLeaderListView(Context context) {
        super(context);
        this.context =context;
        initView();
    }

    public GovLeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GovLeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_gov_affair_list_view, this);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_to_refresh);
        listView = (ListView) view.findViewById(R.id.affair_list_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        loadingView.setOnClickReloadListener(this);

        // Load-more is enabled because results arrive page by page.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts over at page 1 with an emptied list, and turns load-more back on if it
                // was switched off, so paging resumes after an earlier last page.
                items.clear();
                pageNo = 1;
                requestData();
                if (!refreshLayout.isLoadMoreEnable()) {
                    refreshLayout.setLoadMoreEnable(true);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Raising pageNo before requestData makes the request fetch the following page;
                // onError lowers it again if that request fails.
                pageNo++;
                requestData();
            }
        });

        initAdapter();
    }

    private void initAdapter(){
        items = new ArrayList<>();
        // items is kept as this one list from here on. It is cleared and appended to, and each
        // change is followed by notifyDataSetChanged.
        adapter = new GovLeaderAdapter(context,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 设置数据
     *
     * @param title  页面标题
     * @param catId    栏目id
     * @param categoryId 数据列表栏目id
     */
    public void setData(String categoryId, String title, String catId) {
        // Only stores the ids. categoryId must be set before loading, since requestData sends
        // nothing while it is empty.
        this.categoryId =categoryId;
        this.title = title;
        this.catId = catId;
    }

    /**
     * 加载数据
     */
    public void loadIfNeeded() {
        // The first call requests page 1 and later calls are ignored, even when that first call
        // sent nothing for lack of a categoryId.
        if (firstLoad) {
            loadingView.showLoading();
            requestData();
            firstLoad = false;
        }
    }



    /**
     * 滚动到顶部并延迟刷新
     */
    public void scrollToTopAndRefresh() {
        // Moves to the first row, then calls autoRefresh after 200 ms. That reaches
        // onRefreshBegin, which resets to page 1.
        listView.setSelection(0);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // pageNo is sent as its decimal string, so 3 becomes "3". With an invalid categoryId no
        // request goes out and no callback follows.
        if(CheckUtil.isValidString(categoryId)){
            GovAffairApi.getInstance().getContentList(categoryId, ""+pageNo, callback);
        }
    }

    /**
     * 重新加载事件
     */
    @Override
    public void onReload() {
        // Triggered by the error view's reload button, for example after page 1 failed.
        loadingView.showLoading();
        // Restarts at page 1 on an empty list.
        items.clear();
        pageNo = 1;
        requestData();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's catid, title and url are sent as catId, title and webUrl to the in-app web
        // activity route.
        GovAffairContentBean contentBean = (GovAffairContentBean) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("catId", contentBean.getCatid());
        bundle.putString("title", contentBean.getTitle());
        bundle.putString("webUrl", contentBean.getUrl());
        ARouter.getInstance().build("/universal_wap/WebInnerOpenActivity").with(bundle).navigation();
    }
}
