/*
 * Shows one comment with its replies. On create it reads either a message bean or an app key and
 * comment id from the intent, builds the views, then creates the presenter and starts a
 * pull-to-refresh. The refresh handler resets paging and asks the presenter for the comment, whose
 * callbacks call showContent and then showReplies. Load-more asks for the next page of 15 replies.
 * Both paths fill the one items list the adapter also holds, and the refreshing flag decides
 * whether incoming data replaces that list or is appended to it.
 */
package com.jalrirex.app.message.commentdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.message.R;
import com.jalrirex.app.message.commentdetail.model.bean.MsgCommentDetailBean;
import com.jalrirex.app.message.commentdetail.model.bean.TitleBean;
import com.jalrirex.app.message.commentdetail.presenter.CommentDetailPresenterImpl;
import com.jalrirex.app.message.msgs.model.bean.MsgBean;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter registers this screen under this path so it can be opened by path; callers pass extras
 * named msg_bean, app_key, comment_id and activity_type.
 */
@Route(path = "/universal_message/CommentDetail")
public class CommentDetailActivity extends BaseActivity implements CommentDetailContract.CommentDetailView,CommentDetailContract.LoadingListener{

    TextView titleView;
    TextView rightView;
    DetailBottomView3 bottomView;
    LoadingView loadingView;
    PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * When present, its app id and body uitype id select the comment, taking precedence over
     * appKey and commentId in both refresh and load-more.
     */
    private MsgBean msgBean;
    private CommentDetailContract.CommentDetailPresenter presenter;

    /**
     * The adapter holds this same list instance, so every change here must be followed by
     * notifyDataSetChanged on commentAdapter.
     */
    private List<BaseBean> items;
    private LinearLayoutManager layoutManager;
    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF wrapperAdapter;
    private CommentDetailAdapter commentAdapter;

    //列表数据页码
    private int page = 1;
    private boolean loadingMore = false;
    /**
     * Stays true from a pull refresh until the next load-more, so both the content response and
     * the first reply page clear the list before adding to it.
     */
    private boolean refreshing = false;
    private String appKey = "";
    private String commentId = "";
    private String activityType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_act_comment_details);
        msgBean = (MsgBean) getIntent().getSerializableExtra("msg_bean");
        appKey = getIntent().getStringExtra("app_key");
        commentId = getIntent().getStringExtra("comment_id");
        activityType = getIntent().getStringExtra("activity_type");
        // The title depends only on whether a message bean arrived in the intent, not on what
        // loads later.
        if(CheckUtil.isNotNull(msgBean)) {
            pageName = "互动消息";
        }else {
            pageName = "评论详情";
        }
        // Views, refresh listeners and the adapter must exist before initPresenter, because its
        // autoRefresh triggers onRefreshBegin, which uses the presenter and later fills items.
        initViews();
        initPresenter();
    }

    public void initViews(){
        titleView = (TextView) findViewById(R.id.headTitle);
        rightView = (TextView) findViewById(R.id.headRight);
        bottomView = (DetailBottomView3) findViewById(R.id.bottom_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) findViewById(R.id.msg_recycler_view);
        setTitleText();
        initRightView();
        initBottomView();
        initListeners();
        initAdapter();
    }

    public void initPresenter() {
        // The presenter is created before autoRefresh so that onRefreshBegin finds it set.
        presenter = new CommentDetailPresenterImpl(this, this);
        refreshLayout.autoRefresh();
    }

    public void setTitleText() {
        titleView.setText(pageName);
    }

    public void initRightView() {
        rightView.setText("");
        rightView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.hideLoading();
    }

    public void initBottomView() {
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onRefreshClick() {
                // scroll back to the top and reload
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onShareClick() {

            }
        });
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void showRefreshComplete(boolean reset, String desc) {
        refreshLayout.loadMoreComplete(reset, desc);
    }

    @Override
    public void showNoComment() {
        TitleBean title = new TitleBean();
        title.setTitle("回复我的");
        // The section title is added even with no replies, and the load-more footer then shows the
        // no-comment text.
        items.add(title);
        commentAdapter.notifyDataSetChanged();
        refreshLayout.loadMoreComplete(false, getResources().getString(R.string.message_no_comment_data));
    }

    @Override
    public void showNoMoreData() {
        refreshLayout.loadMoreComplete(false, getResources().getString(R.string.message_no_more_data));
    }

    @Override
    public void showReplies(List<VideoCommentListStruct.ListsEntity> lists) {
        refreshLayout.setVisibility(View.VISIBLE);
        // showContent has usually already put the comment in the list during this refresh, so the
        // list is cleared and rebuilt from commentBean to avoid a second header. Example: after
        // refresh the list is [comment]; page 1 with 3 replies gives [comment, title, r1, r2, r3];
        // a load-more then sets refreshing false and page 2 is appended.
        if (refreshing) {
            items.clear();
        }
        // the comment header and the section title only start a freshly loaded list
        if (refreshing && CheckUtil.isNotNull(commentBean)) {
            items.add(commentBean);
        }
        if(refreshing && CheckUtil.isValidList(lists)) {
            TitleBean title = new TitleBean();
            title.setTitle("回复我的");
            items.add(title);
        }
        items.addAll(lists);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Kept so showReplies can put the header back after clearing the list on refresh.
     */
    private MsgCommentDetailBean commentBean;
    @Override
    public void showContent(BaseBean bean) {
        if (refreshing) {
            items.clear();
        }
        // The cast relies on the presenter's content callback, which passes a
        // MsgCommentDetailBean.
        commentBean = (MsgCommentDetailBean) bean;
        items.add(bean);
        commentAdapter.notifyDataSetChanged();

    }

    private void initAdapter() {
        items = new ArrayList<>();
        // The adapter gets the same list and the intent's appKey, which it forwards to every
        // comment row.
        commentAdapter = new CommentDetailAdapter(items, context, appKey);
        layoutManager = new LinearLayoutManager(context);
        wrapperAdapter = new com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF(commentAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void initListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 matches the page the presenter requests right after the content loads, so
                // the first load-more asks for page 2.
                page = 1;
                refreshing = true;
                // With neither a message bean nor both an app key and a comment id, nothing is
                // requested.
                if(CheckUtil.isNotNull(msgBean)){
                    presenter.loadContent(msgBean.getAppid(), "", msgBean.getBody().getUitype_id());
                }else if(CheckUtil.isValidString(appKey)&&CheckUtil.isValidString(commentId)){
                    presenter.loadContent(appKey, "", commentId);
                }
                loadingMore = false;
                // Load-more is turned back on if it was off, so a new refresh always allows paging
                // again.
                if (!refreshLayout.isLoadMoreEnable()) {
                    refreshLayout.setLoadMoreEnable(true);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page += 1;
                // Clearing refreshing makes showReplies append this page instead of rebuilding the
                // list.
                refreshing = false;
                if(CheckUtil.isNotNull(msgBean)) {
                    presenter.loadReply(msgBean.getAppid(), "", msgBean.getBody().getUitype_id(), page, 15);
                }else {
                    presenter.loadReply(appKey, "", commentId, page, 15);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

}
