/*
 * Hosts a pull-to-refresh tipster list with an add button, a loading/error overlay and an
 * empty-state view, and fills it from network calls chained in a fixed order. One of the init
 * methods runs once, stores the ids and triggers autoRefresh. The refresh listener then resets
 * paging and headers, optionally refreshes the classify counts, and loads banner content, then a
 * notice, then the first page of tipsters. refreshCallback assembles headers, the classify row and
 * the page into dataList and replaces the list, while loadMoreCallback appends later pages. The
 * ids, pageNo and headerList are the state these callbacks share.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.BannerBean;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.model.tipster.model.ClassifyBean;
import com.jalrirex.app.common.model.tipster.model.TipsterCount;
import com.jalrirex.app.common.model.tipster.model.TipsterDetail;
import com.jalrirex.app.common.model.tipster.model.TipsterListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.act.add.AddTipsterActivity;
import com.jalrirex.main.tipster.api.TipsterApi;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 报料部分内容视图
 */
public class TipsterContentListView extends BaseFrameLayout implements LoadingView.OnReloadListener {
    private Context context;

    private LoadingView loadingView;
    private TipsterListView listView;
    private View emptyView;

    /**
     * When set, this model is shown as a row after the headers on every refresh, and
     * getTipsterCount updates its counts.
     */
    private ClassifyBean classifyBean;

    /**
     * Next page to request. It is reset to 1 on refresh and advanced from the server's page bar.
     */
    private int pageNo = 1;

    private String tag = "";
    private String catId = "";
    private String classifyName = "";       //分类的名称

    /*
     用以获取banner的栏目id
     */
    private String bannerCatId = "";
    /**
     * Content id used both to fetch the notice header and as the jump target when a notice row is
     * clicked.
     */
    private String switchValue = "";

    /**
     * Scratch list rebuilt by each callback before it goes to listView. TipsterListView copies
     * rows out of it, so it is not the list the adapter shows.
     */
    private List<BaseBean> dataList = new ArrayList<>();
    /**
     * Banner and notice rows gathered during one refresh chain. It is cleared at the start of each
     * refresh so headers do not pile up across refreshes.
     */
    private List<BaseBean> headerList = new ArrayList<>();

    /**
     * Lets only the first call among initFromIds, initWithClassify and initWithCatId take effect.
     */
    private boolean firstLoad = true;

    public TipsterContentListView(Context context) {
        super(context);
        initView(context);
    }

    public TipsterContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipsterContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        setBackgroundResource(R.color.base_color_FFFFFF);

        init_empty_view();

        // init list view
        listView = new TipsterListView(this.context,catId, true);
        listView.setAddButtonVisible(true);
        addView(listView);

        //init loading view
        loadingView = new LoadingView(this.context);
        loadingView.setOnClickReloadListener(this);
        // Added after listView so the overlay is drawn above the list.
        addView(loadingView);

        // add listeners for listView
        listView.setRefreshListener(new TipsterListView.RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout mPtrFrameLayout) {
                // Restarts paging at page 1. The shown rows are replaced only when refreshCallback
                // runs at the end of the chain.
                pageNo = 1;
                emptyView.setVisibility(GONE);
                headerList.clear();
                if(CheckUtil.isNotNull(classifyBean)){
                    // Runs alongside the chain and only updates the classify row in place.
                    getTipsterCount();
                }
                // Starts the chain banner, then notice, then first page. Each step moves on after
                // both success and error, so every path ends in requestList(refreshCallback).
                loadBanner(bannerCatId);
            }
        });

        listView.setLoadMoreListener(new TipsterListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(loadMoreCallback);
            }
        });

        // 设置点击事件
        listView.setOnItemClickListener(new TipsterListView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseBean model = listView.getListData().get(position);

                // 公告项
                if(65285 == model.getItemLayoutType()){
                    JumpModel jumpModel = new JumpModel();
                    jumpModel.setSwitch_type("rmt_cat_small");
                    jumpModel.setSwitch_value(switchValue);
                    JumpHelper.jump(context, jumpModel,false,"","");
                // 报料详情项
                }else if(65281 == model.getItemLayoutType()){
                    Bundle bundle = new Bundle();
                    bundle.putString("id",((TipsterDetail)model).getId());
                    ARouter.getInstance().build("/universal_main/TipsterDetail").with(bundle).navigation();
                }
            }
        });

        // set click listener for add button
        listView.setOnAddBtnClickListener(new TipsterListView.AddButtonListener() {
            @Override
            public void onAddButtonClick(View view) {
                // classifyName is set only by initWithClassify, so the other init paths send an
                // empty name.
                Intent intent = new Intent(context, AddTipsterActivity.class);
                intent.putExtra("classify_name", classifyName);
                intent.putExtra("classify_type", catId);
                context.startActivity(intent);
            }
        });
    }

    private void init_empty_view(){
        // Starts hidden. refreshCallback shows it when a refresh ends with no rows, and onRefresh
        // hides it again.
        emptyView = LayoutInflater.from(context).inflate(R.layout.common_layout_no_data_layout, null);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public void setClassifyData(ClassifyBean bean){
        if(!CheckUtil.isNotNull(bean)){
            return;
        }

        classifyBean = bean;
        // Tags the bean so the adapter builds a ClassifyViewHolder for it.
        classifyBean.setItemLayoutType(65282);
    }

    public void initFromIds(String channelId,String switchValue,String bannerCatId){
        if(!firstLoad){
            return;
        }

        firstLoad = false;

        // The list's id is set even when nothing is loaded below.
        listView.setCatId(channelId);

        // With all three ids empty, nothing is requested and the loading overlay is never shown.
        if(!CheckUtil.isValidString(channelId) && !CheckUtil.isValidString(switchValue)
                && !CheckUtil.isValidString(bannerCatId)){
            return;
        }

        loadWithIds(channelId, switchValue, bannerCatId);
    }

    private void loadWithIds(String channelId,String switchValue,String bannerCatId){
        // Stores the ids that the refresh chain reads later, then shows the overlay and starts the
        // pull-to-refresh path.
        this.switchValue = switchValue;
        this.bannerCatId = bannerCatId;
        this.catId = channelId;

        loadingView.showLoading();

        autoRefresh();
    }

    public void initWithClassify(String classifyName,String classifyId){
        if(!firstLoad){
            return;
        }

        firstLoad = false;

        listView.setCatId(classifyId);
        this.classifyName = classifyName;
        this.catId = classifyId;

        // An empty classify id uses up firstLoad and leaves the view idle.
        if(CheckUtil.isValidString(classifyId)){
            loadByCatId(classifyId);
        }
    }

    public void initWithCatId(String channelId) {
        if (!firstLoad) {
            return;
        }

        firstLoad = false;

        listView.setCatId(channelId);

        if (CheckUtil.isValidString(channelId)) {
            loadByCatId(channelId);
        }
    }

    /**
     * Leaves the banner and notice ids untouched. A refresh started from here loads only the list,
     * plus the classify counts when classifyBean is set.
     */
    private void loadByCatId(String channelId){
        if(CheckUtil.isValidString(channelId)){
            this.catId = channelId;

            loadingView.showLoading();

            autoRefresh();
        }
    }

    @Override
    public void onReload() {
        // Retrying from the error overlay reruns the whole refresh chain.
        loadingView.showLoading();
        autoRefresh();
    }

    private void requestList(JsonResultCallback<SingleResult<TipsterListData>> callback){
        // pageNo is sent as a string. The callback passed in decides whether the result replaces
        // or appends rows.
        TipsterApi.getInstance().loadReportList(catId, pageNo+"", callback);
    }

    /**
     * Tags rows by model class so the adapter picks the right holder. Other beans, such as header
     * rows, keep the type they were given when created.
     */
    private void showList(List<BaseBean> list,boolean isRefresh){
        /**
         * 初始化状态等
         */
        for(BaseBean bean : list){
            if(bean instanceof TipsterDetail){
                bean.setItemLayoutType(65281);
            }

            if(bean instanceof ClassifyBean){
                bean.setItemLayoutType(65282);
            }
        }

        listView.setListData(list,isRefresh);
    }

    /**
     * Final step of the refresh chain. On success or failure it rebuilds dataList in the order
     * headers, classify row, page items, and replaces the shown list.
     */
    JsonResultCallback<SingleResult<TipsterListData>> refreshCallback = new JsonResultCallback<SingleResult<TipsterListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            listView.refreshComplete();

            dataList.clear();

            // Even when the request fails, headers and the classify row are shown. The error
            // overlay appears only when there is nothing at all to show.
            if(CheckUtil.isValidList(headerList)){
                dataList.addAll(headerList);
            }

            if(CheckUtil.isNotNull(classifyBean)){
                dataList.add(classifyBean);
            }

            if(CheckUtil.isValidList(dataList)){
                loadingView.hideLoading();
            }else {
                loadingView.showError();
            }

            showList(dataList,true);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onResponse(SingleResult<TipsterListData> dataSingleResult) {
            listView.refreshComplete();
            loadingView.hideLoading();
            // A null result leaves the rows and paging as they were, with the overlay already
            // hidden.
            if(dataSingleResult == null){return;}

            if(dataSingleResult.getCode() == 0){
                if(CheckUtil.isNotNull(dataSingleResult.getData())
                        && CheckUtil.isValidList(dataSingleResult.getData().getLists())){
                    /*---------- Prepare listview ----------*/
                    dataList.clear();

                    if(CheckUtil.isValidList(headerList)){
                        dataList.addAll(headerList);
                    }

                    if(CheckUtil.isNotNull(classifyBean)){
                        dataList.add(classifyBean);
                    }

                    dataList.addAll(dataSingleResult.getData().getLists());

                    showList(dataList,true);
                }else {
                    // An empty page still refreshes the list, down to just the headers and the
                    // classify row.
                    dataList.clear();

                    if(CheckUtil.isValidList(headerList)){
                        dataList.addAll(headerList);
                    }

                    if(CheckUtil.isNotNull(classifyBean)){
                        dataList.add(classifyBean);
                    }

                    showList(dataList,true);
                }

                // Example: nowpage 1 of pages 3 sets pageNo to 2 and keeps load-more on, while
                // nowpage 3 of 3 turns load-more off and leaves pageNo alone. Missing data or a
                // missing page bar throws, which is caught here, leaving both unchanged.
                try {
                    /*---------- 是否分页，是否需要标识 ----------*/
                    if(dataSingleResult.getData().getPagebar().getNowpage() >=
                            dataSingleResult.getData().getPagebar().getPages()){
                        listView.setHasMore(false);
                    }else {
                        pageNo = dataSingleResult.getData().getPagebar().getNowpage() + 1;
                        listView.setHasMore(true);
                    }
                } catch (Exception e) {e.printStackTrace();}

                // dataList is empty only when there were no headers, no classify row and no items.
                // In that case the footer is closed with a blank tip and the empty view is shown.
                if(!CheckUtil.isValidList(dataList)){
                    listView.setFooterState(false,"   ");
                    emptyView.setVisibility(VISIBLE);
                }else {
                    emptyView.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Appends the next page. dataList is reused as a temporary holder, so afterwards it holds only
     * that page until the next refresh rebuilds it.
     */
    JsonResultCallback<SingleResult<TipsterListData>> loadMoreCallback = new JsonResultCallback<SingleResult<TipsterListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            listView.setLoadMoreFail();
        }

        @Override
        public void onResponse(SingleResult<TipsterListData> dataSingleResult) {
            // Marks load-more as finished first, so the footer is released even when the result is
            // null or not code 0.
            listView.setHasMore(true);

            if(dataSingleResult == null){return;}

            if(dataSingleResult.getCode() == 0){
                if(CheckUtil.isNotNull(dataSingleResult.getData())
                        && CheckUtil.isValidList(dataSingleResult.getData().getLists())){
                    /*---------- Prepare listview ----------*/
                    dataList.clear();
                    dataList.addAll(dataSingleResult.getData().getLists());

                    // false appends these rows to the shown list instead of replacing it.
                    showList(dataList,false);
                }

                // Same page-bar rule as in refreshCallback.
                try {
                    /*---------- 是否分页，是否需要标识 ----------*/
                    if(dataSingleResult.getData().getPagebar().getNowpage() >=
                            dataSingleResult.getData().getPagebar().getPages()){
                        listView.setHasMore(false);
                    }else {
                        pageNo = dataSingleResult.getData().getPagebar().getNowpage() + 1;
                        listView.setHasMore(true);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        }
    };

    public void autoRefresh(){
        // Scrolls to the top, then starts the ptr refresh 200 ms later on the view's message
        // queue. That refresh calls the RefreshListener set in initView.
        listView.scrollToPosition(0);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        },200);
    }

    private void getTipsterCount(){
        TipsterApi.getInstance().loadReportCount(new JsonResultCallback<SingleResult<TipsterCount>>() {
            @Override
            public void onResponse(SingleResult<TipsterCount> countDataSingleResult) {
                // Only result 1 counts as success here, unlike the code 0 check of the list calls.
                // Failures are ignored and leave the old counts in place.
                if(CheckUtil.isNotNull(countDataSingleResult)
                        && 1 == countDataSingleResult.getResult()){
                    if(CheckUtil.isNotNull(countDataSingleResult.getData())){
                        if(CheckUtil.isNotNull(classifyBean)){
                            TipsterCount data = countDataSingleResult.getData();

                            classifyBean.setCount(data.getCount());
                            classifyBean.setToday(data.getToday());

                            // The counts change inside classifyBean, which the list already holds
                            // as a row, so a notify is enough and no rebuild is needed.
                            listView.notifyDataChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    private void loadHeader(String switchValue){
        if(CheckUtil.isValidString(switchValue)){
            // The notice is fetched with the same type string that the click handler later uses to
            // jump.
            loadNotice(switchValue, "rmt_cat_small");
        }else {
            requestList(refreshCallback);
        }
    }

    /**
     * 加载公告，取第一条内容作为列表头部
     */
    private void loadNotice(String switchValue,String switchType){
        // Requests page 1 with one item, and only the first entry becomes a header row.
        ContentApi.getInstance().getListPageWithAuth(
                switchValue, 1, 1, switchType, new JsonResultCallback<SingleResult<ConListData>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        requestList(refreshCallback);
                    }

                    @Override
                    public void onResponse(SingleResult<ConListData> executed) {
                        if(CheckUtil.isNotNull(executed)
                                && executed.getCode() == 0){
                            if(CheckUtil.isNotNull(executed.getData())
                                    && CheckUtil.isValidList(executed.getData().getLists())){

                                // The cast assumes the content list holds ContentStruct entries.
                                ContentStruct struct = (ContentStruct) executed.getData().getLists().get(0);
                                struct.setItemLayoutType(65285);
                                headerList.add(struct);
                            }
                        }

                        // Runs on every response, so the list loads whether or not a notice was
                        // found.
                        requestList(refreshCallback);
                    }
                }
        );
    }

    /**
     * The parameter is the banner category id and shadows the bannerCatId field. The notice step
     * below reads the switchValue field explicitly through TipsterContentListView.this.
     */
    private void loadBanner(String bannerCatId){
        // Without a banner id, the chain skips straight to the notice step.
        if(!CheckUtil.isValidString(bannerCatId)){
            loadHeader(this.switchValue);

            return;
        }

        // Called with page arguments 1 and 5. Whatever entries come back go into a single
        // BannerBean row.
        ContentApi.getInstance().getListPageWithAuth(
                bannerCatId, 1, 5, "rmt_cat_small", new JsonResultCallback<SingleResult<ConListData>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadHeader(TipsterContentListView.this.switchValue);
                    }

                    @Override
                    public void onResponse(SingleResult<ConListData> executed) {
                        if(CheckUtil.isNotNull(executed)
                                && executed.getCode() == 0){
                            if(CheckUtil.isNotNull(executed.getData())
                                    && CheckUtil.isValidList(executed.getData().getLists())){

                                BannerBean bean = new BannerBean();

                                bean.setmDataList(executed.getData().getLists());
                                bean.setItemLayoutType(65284);

                                // Added before the notice step runs, so the banner row comes
                                // before the notice row in headerList.
                                headerList.add(bean);
                            }
                        }

                        loadHeader(TipsterContentListView.this.switchValue);
                    }
                }
        );
    }
}
