/*
 * Shows the same paged comment list as a MyCommentContract.View: MyCommentPresenter does the
 * fetching, and this class only applies the states it reports. onCreate builds the views and then
 * calls initPresenter, whose autoRefresh fires onRefreshBegin and so the first loadComments call,
 * with the loading view requested. Refresh and load-more share page and clearOnLoad. A refresh
 * sets page to 1 and clearOnLoad so that showComments replaces the list. Load-more asks for page +
 * 1, and showComments then appends the result and advances page. A tapped row's id is passed to
 * the comment detail route.
 */
package com.jalrirex.app.comment.ui.act.mycomment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.model.MyCommentBean;
import com.jalrirex.app.comment.ui.act.mycomment.adapter.MyCommentAdapter;
import com.jalrirex.app.comment.ui.act.mycomment.presenter.MyCommentPresenter;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsActivity extends BaseActivity implements MyCommentContract.View, LoadingView.OnReloadListener {

    private TextView titleTv;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    private DetailBottomView3 bottomView;
    private LoadingView loadingView;
    MyCommentContract.Presenter presenter;
    private LinearLayout noDataLayout;
    private MyCommentAdapter adapter;

    private LinearLayoutManager layoutManager;
    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF ptrAdapter;

    /**
     * initList replaces this list and builds the adapter on it, so showComments must change this
     * instance in place.
     */
    private List<MyCommentBean> comments=new ArrayList<>();

    /**
     * Last page whose comments are on screen: 1 after a refresh and raised by showComments for
     * each appended page, e.g. 3 after two load-more results.
     */
    private int page=1;

    /**
     * True only for the first automatic refresh, so that request alone asks for the full-screen
     * loading view; onRefreshBegin clears it after use.
     */
    private boolean pendingRefresh=false;

    /**
     * Tells showComments whether incoming comments replace the list (refresh) or are appended
     * (load-more); each handler sets it before calling the presenter.
     */
    private boolean clearOnLoad=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_comment);
        pageName=getResources().getString(R.string.my_comment);
        initViews();
        initPresenter();
    }

    public void initViews() {
        titleTv = (TextView) findViewById(R.id.header_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.my_comment_recycler_view);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        bottomView.setShareEnable(false);
        noDataLayout=(LinearLayout)findViewById(R.id.no_data_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        initPtr();
        initList();
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRefreshClick() {
                recyclerView.scrollToPosition(0);
                ptrLayout.autoRefresh();
            }

            @Override
            public void onShareClick() {
            }

            @Override
            public void onMoreClick() {
            }
        });
        setTitle();
    }

    public void initPresenter() {
        // The presenter is created before autoRefresh because onRefreshBegin calls
        // presenter.loadComments.
        presenter=new MyCommentPresenter(this);
        pendingRefresh=true;
        ptrLayout.autoRefresh();
    }

    @Override
    public void setPresenter(MyCommentContract.Presenter presenter) {
        this.presenter=presenter;
    }

    public void setTitle() {
        titleTv.setText(pageName);
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showContent() {
        loadingView.hideLoading();
    }

    @Override
    public void showError() {
        loadingView.showError();
    }

    @Override
    public void refreshComplete() {
        if(CheckUtil.isNotNull(ptrLayout)){
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void showLoadMoreResult(boolean more, String msg) {
        if(CheckUtil.isNotNull(ptrLayout)){
            ptrLayout.loadMoreComplete(more,msg);
        }
    }

    @Override
    public void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        // Load-more stays off while the list is empty, and onRefreshBegin turns it back on for the
        // next refresh.
        ptrLayout.setLoadMoreEnable(false);
    }

    @Override
    public void showComments(List<MyCommentBean> comments) {
        noDataLayout.setVisibility(View.GONE);
        ptrLayout.setVisibility(View.VISIBLE);

        // A refresh replaces the list and keeps page at 1. A load-more result is for page + 1, so
        // incrementing here keeps page equal to the last page shown.
        if(clearOnLoad){
            this.comments.clear();
        }else{
            page++;
        }
        this.comments.addAll(comments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMoreData() {
        String tip=getResources().getString(R.string.no_more_data);
        ptrLayout.loadMoreComplete(false,tip);
    }

    private void initList() {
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
                // Every row opens the detail screen with ApiConstants.candoSecret as app_key,
                // whatever its content type.
                bundle.putString("app_key", ApiConstants.candoSecret);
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
                page = 1;
                clearOnLoad=true;
                // Only the first refresh from initPresenter passes true, so later pull-downs show
                // just the header and not the full-screen loading view.
                presenter.loadComments(pendingRefresh,page);
                pendingRefresh=false;
                // Turns load-more back on in case showEmpty switched it off.
                if(!ptrLayout.isLoadMoreEnable()){
                    ptrLayout.setLoadMoreEnable(true);
                }
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced only when its comments arrive in showComments, so a failed
                // request asks for the same page again.
                clearOnLoad=false;
                presenter.loadComments(false,page+1);
            }
        });
    }

    @Override
    public void onReload() {
        showLoading();
        presenter.loadComments(true,1);
    }

    @Override
    public void onClick(View v) {

    }
}
