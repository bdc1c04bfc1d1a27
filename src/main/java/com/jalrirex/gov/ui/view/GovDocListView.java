/*
 * Shows one level of a document category tree in a pull-to-refresh ListView, with a LoadingView
 * covering the loading and error states. A caller sets the category id with setData and then
 * triggers a fetch with loadIfNeeded, scrollToTopAndRefresh or onReload. Each of these calls
 * requestData, and the shared callback appends the returned categories to the list the
 * GovDocAdapter draws from. Tapping a row opens either the content screen or a deeper
 * document-category screen.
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
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.gov.R;
import com.jalrirex.gov.adapter.GovDocAdapter;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.gov.model.GovAffairCategoryBean;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GovDocListView extends FrameLayout implements  AdapterView.OnItemClickListener, LoadingView.OnReloadListener{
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
     * 数据列表
     */
    private List<GovAffairCategoryBean> categories;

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
    private GovDocAdapter adapter;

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
    JsonResultCallback<ListResult<GovAffairCategoryBean>> callback = new JsonResultCallback<ListResult<GovAffairCategoryBean>>() {
        // Ends the pull-refresh animation and shows the error state. From there the reload button
        // calls onReload.
        @Override
        public void onError(Call call, Exception e) {
            refreshLayout.refreshComplete();
            loadingView.showError();
        }
        @Override
        public void onSuccess(ListResult<GovAffairCategoryBean> response) {
            // A successful response is appended, so the refresh paths clear categories beforehand.
            // A response that is null, has a nonzero code or has an empty list just hides the
            // loading view, with no error shown.
            refreshLayout.refreshComplete();
            loadingView.hideLoading();
            if(CheckUtil.isNotNull(response) && response.getCode() ==0 && CheckUtil.isValidList(response.getData())){
                Logger.error(response.getData().toString());
                categories.addAll(response.getData());
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * context is stored before initView because initView inflates the layout with it.
     */
    public GovDocListView(Context context) {
        super(context);
        this.context =context;
        initView();
    }

    public GovDocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GovDocListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // The layout is inflated into this view, and its pull-to-refresh, list and loading
        // children are looked up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_gov_affair_list_view, this);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pull_to_refresh);
        listView = (ListView) view.findViewById(R.id.affair_list_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        loadingView.setOnClickReloadListener(this);

        // Load-more is disabled since the categories request carries no page number.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old rows are cleared first, since onSuccess appends rather than replaces.
                categories.clear();
                requestData();
            }
        });

        // categories is first created here; the refresh handler that uses it only runs on a later
        // pull.
        initAdapter();
    }

    private void initAdapter(){
        categories = new ArrayList<>();
        // The list is never reassigned afterwards. All updates clear or append to it, then notify
        // the adapter.
        adapter = new GovDocAdapter(context,categories);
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
        // Only stores the values. Without a valid categoryId, requestData sends nothing, so this
        // call must come before any load.
        this.categoryId =categoryId;
        this.title = title;
        this.catId = catId;
    }

    /**
     * 加载数据
     */
    public void loadIfNeeded() {
        // Fetches only on the first call. firstLoad turns false even when requestData skips the
        // request for lack of a categoryId.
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
        // After jumping to the first row, autoRefresh is posted with a 200 ms delay. It runs
        // onRefreshBegin, which clears the list and fetches again.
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
        // When categoryId is not a valid string, no request is sent and no callback runs, so the
        // loading view or refresh header stays as it was.
        if(CheckUtil.isValidString(categoryId)){
            GovAffairApi.getInstance().getAffairCategories(categoryId, callback);
        }
    }

    /**
     * 重新加载事件
     */
    @Override
    public void onReload() {
        // Reached from the reload button. It shows loading, empties the list and fetches the level
        // again.
        loadingView.showLoading();
        categories.clear();
        requestData();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's catid and catname are passed as catId and title. A last-level row goes to
        // AffairContent without an isAffair flag; any other row opens GovDocCategory for the child
        // category.
        GovAffairCategoryBean affairBean = (GovAffairCategoryBean) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("catId", affairBean.getCatid());
        bundle.putString("title", affairBean.getCatname());
        if(affairBean.is_last_level()){
            ARouter.getInstance().build("/universal_gov/AffairContent").with(bundle).navigation();
        }else{
            ARouter.getInstance().build("/universal_gov/GovDocCategory").with(bundle).navigation();
        }
    }
}
