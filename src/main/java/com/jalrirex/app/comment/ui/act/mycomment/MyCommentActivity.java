/*
 * Lists the comments that CommentApi.getMyComments returns page by page in a pull-to-refresh
 * RecyclerView, and opens a comment's detail screen through ARouter when a row is tapped. onCreate
 * builds the views and installs the refresh and load-more handlers, then calls loadData, whose
 * autoRefresh fires onRefreshBegin and so sends the first request. Every request goes through
 * loadComments and shares the page counter with the handlers. A refresh resets page to 1 so the
 * success handler clears the list, and each successful non-empty page that reports more pages
 * advances it. The full-screen LoadingView covers the first load and any reload, and its reload
 * button restarts the same path.
 */
package com.jalrirex.app.comment.ui.act.mycomment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.MyCommentBean;
import com.jalrirex.app.comment.ui.act.mycomment.adapter.MyCommentAdapter;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.response.ListDataResult;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_comment/MyComment")
public class MyCommentActivity extends BaseActivity implements LoadingView.OnReloadListener{


    private TextView titleTv;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    private DetailBottomView3 bottomView;
    private LoadingView loadingView;

    private MyCommentAdapter adapter;

    private LinearLayoutManager layoutManager;
    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF ptrAdapter;

    /**
     * Backing list shared with the adapter; initRecycler replaces it and builds the adapter on the
     * new list, so later updates must clear or add to this same instance rather than reassign it.
     */
    private List<MyCommentBean> comments=new ArrayList<>();
    private LinearLayout noDataLayout;
    //是否第一次进来加载数据，如果第一次加载数据失败显示重新加载loading界面
    private boolean firstLoad=true;
    /**
     * Next page to request: 1 after a refresh, and raised in onSuccess only when a non-empty page
     * shows that more remain, so a failed or empty load leaves it unchanged.
     */
    private int page=1;

    //是否下拉刷新
    private boolean refreshing=false;

    /**
     * initPtr must run here before loadData, because autoRefresh reaches loadComments only through
     * the handler that initPtr installs.
     */
    public void initViews() {
        titleTv = (TextView) findViewById(R.id.header_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.my_comment_recycler_view);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        noDataLayout=(LinearLayout)findViewById(R.id.no_data_layout);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRefreshClick() {
                // Runs the same path as pulling down: onRefreshBegin resets the page and reloads.
                ptrLayout.autoRefresh();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {

            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        initRecycler();
        initPtr();
    }

    /**
     * The LoadingView is made visible before the refresh starts; loadComments later checks that
     * visibility to decide between a full-screen error and a load-more failure.
     */
    public void loadData() {
        loadingView.showLoading();
        ptrLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_comment);
        initViews();
        loadData();
    }

    @Override
    public void onClick(View v) {

    }
    private void initRecycler() {
        comments = new ArrayList<>();
        adapter = new MyCommentAdapter(comments, context);
        layoutManager = new LinearLayoutManager(context);
        ptrAdapter = new com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ptrAdapter);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                MyCommentBean comment=comments.get(position);
                //没有 id 的评论不可点击
                if(!CheckUtil.isValidString(comment.getId())){
                    return;
                }
                // Each level of content_info and jump is checked, so any missing level leaves type
                // empty instead of throwing.
                String type="";
                if(CheckUtil.isNotNull(comment.getContent_info())&&CheckUtil.isNotNull(comment.getContent_info().getJump())&&CheckUtil.isValidString(comment.getContent_info().getJump().getSwitch_type())){
                    type=comment.getContent_info().getJump().getSwitch_type();
                }
                // A switch_type containing "rmt_" selects ApiConstants.candoNoKey as app_key, and
                // any other or missing type selects candoSecret; e.g. "rmt_news" gives candoNoKey,
                // while an empty type gives candoSecret.
                boolean isRmt=CheckUtil.isValidString(type)&&type.contains("rmt_");
                bundle.putString("app_key",isRmt? ApiConstants.candoNoKey:ApiConstants.candoSecret);
                bundle.putString("comment_id",comment.getId());
                bundle.putInt("activity_type",2);
                ARouter.getInstance().build("/universal_message/CommentDetail").with(bundle).navigation();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    private void initPtr() {
        ptrLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always restarts from page 1, so onSuccess sees page == 1 and clears
                // the old list before adding the result.
                page = 1;
                refreshing = true;
                loadComments();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests the current page value, which the previous successful page
                // has already advanced.
                refreshing = false;
                loadComments();
            }
        });
    }

    @Override
    public void onReload() {
        loadData();
    }

    /**
     * 加载评论
     */
    private void loadComments(){
        // Refresh and load-more both come here and differ only in the page value and in whether
        // the refresh header is active.
        CommentApi.getInstance().getMyComments(page, new JsonResultCallback<SingleResult<ListDataResult<MyCommentBean>>>() {
            @Override
            public void onError(Call call, Exception e) {
                // If this was a pull-down, the refresh header is closed first. A visible
                // LoadingView then means the first load or a reload failed, so it shows the
                // full-screen error; otherwise only the footer is marked as failed.
                if(ptrLayout.isRefreshing()){
                    ptrLayout.refreshComplete();
                }
                if(loadingView.getVisibility()==View.VISIBLE){
                    loadingView.showError();
                }else {
                    ptrLayout.setLoadMoreFail();
                }
            }

            @Override
            public void onSuccess(final SingleResult<ListDataResult<MyCommentBean>> response) {
                if (ptrLayout.isRefreshing()) {
                    ptrLayout.refreshComplete();
                }
                // Only code 0 counts as success; a null response or any other code goes to the
                // failure branch at the end.
                if (CheckUtil.isNotNull(response) && response.getCode() == 0) {
                    firstLoad = false;
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hideLoading();
                    }
                    if (page == 1) {
                        comments.clear();
                    }
                    if (CheckUtil.isNotNull(response.getData())&&CheckUtil.isValidList(response.getData().getLists())) {
                        comments.addAll(response.getData().getLists());
                        // A non-empty page turns load-more back on in case it was switched off.
                        if(!ptrLayout.isLoadMoreEnable()){
                            ptrLayout.setLoadMoreEnable(true);
                        }
                        if(CheckUtil.isNotNull(response.getData().getPagebar())){
                            // More pages remain only when pages > nowpage: pages 3 with nowpage 1
                            // keeps load-more open and moves page to 2, while pages 3 with nowpage
                            // 3 closes it and leaves page unchanged.
                            if(response.getData().getPagebar().getPages()>response.getData().getPagebar().getNowpage()){
                                ptrLayout.loadMoreComplete(true);
                                page++;
                            }else {
                                ptrLayout.loadMoreComplete(false);
                            }
                        }else {
                            // Without a pagebar, a non-empty page is taken to mean more may
                            // follow.
                            ptrLayout.loadMoreComplete(true);
                            page++;
                        }
                    }else {
                        // An empty or missing list ends load-more and does not advance page.
                        ptrLayout.loadMoreComplete(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view depends on the whole accumulated list, so an empty later page
                    // still leaves earlier comments on screen.
                    if(CheckUtil.isValidList(comments)){
                        noDataLayout.setVisibility(View.GONE);
                    }else {
                        //没有评论数据
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    // firstLoad is cleared only by a successful reply. Until then, a failed reply
                    // shows the full-screen error; after that, it marks only the footer as failed.
                    if(firstLoad){
                        loadingView.showError();
                    }else {
                        ptrLayout.setLoadMoreFail();
                    }
                }
            }
        });
    }

}
