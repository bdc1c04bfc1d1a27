/*
 * Shows the comment list for one target by handing loading, paging and the adapter to a
 * CommentManager bound to the list view. The pull header and load-more footer forward their
 * gestures to the manager, and the manager's callbacks set the header and footer state in return.
 * bindComments must follow view creation: it stores the ids and extra data, initializes the
 * manager and starts loading. Two further response callbacks fill a local comments list, with
 * featured comments placed first, and pick the footer text from the page bar.
 */
package com.jalrirex.graphic.live.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.widget.ScrollListView;
import com.jalrirex.graphic.live.R;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 图文直播评论
 */
@SuppressLint("ValidFragment")
public class GraphicLiveRightCommentFragment extends BaseFragment {
    private ImageView noDataView;
    private ScrollListView listView;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Owns loading, paging and the adapter for listView; the fragment only forwards gestures to it
     * and reflects its callbacks on ptrFrame.
     */
    private CommentManager commentPresenter;

    protected CommentAdapter adapter;//适配器对象
    protected String title = "";//标题
    private int page = 1;
    /**
     * Filled by refreshCallback and loadMoreCallback and read by updateView.
     */
    private List<BaseBean> comments = new ArrayList<>();//列表数据
    /**
     * Source type string handed to the comment manager's init.
     */
    private String sourceType = "webapplive";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_graphic_live_comment, container, false);
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        noDataView = (ImageView) rootView.findViewById(R.id.no_data_bg);
        listView = (ScrollListView) rootView.findViewById(R.id.list_view);
        // Built against listView, so it must come after that lookup.
        commentPresenter = new CommentManager(activity, listView);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.list_view_frame);
        //下拉刷新处理
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                commentPresenter.refresh();
                // A refresh turns paging back on in case an earlier load reached the end.
                if (!ptrFrame.isLoadMoreEnable()) {
                    ptrFrame.setLoadMoreEnable(true);
                }
            }
        });
        // 加载更多
        ptrFrame.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentPresenter.loadMore();
            }
        });
    }

    private String targetId;
    public String catId;
    private String extra;
    public String key;
    // 绑定数据
    public void bindComments(String catId, String targetId, String key, String title, String extra) {
        this.catId = catId;
        this.targetId = targetId;
        this.key = key;
        this.title = title;
        this.extra = extra;
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(true);
            }
        }, 200L);
        loadComments();
    }

    /**
     * 滚到顶部
     */
    public void scrollToTop() {
        // Moves the list itself back to its origin before ptrFrame.autoRefresh(true).
        listView.scrollTo(0, 0);
        ptrFrame.autoRefresh(true);
    }

    /**
     * 刷新评论
     */
    public void reloadComments() {
        commentPresenter.refresh();
    }

    public CommentAdapter getCommentAdapter() {
        // Returns null until initView has created commentPresenter.
        if (CheckUtil.isNotNull(commentPresenter))
            return commentPresenter.getAdapter();
        return null;
    }

    /**
     * 更新列表
     */
    public void updateView() {
        // Hides the list when comments is empty, otherwise shows it and notifies adapter.
        if (CheckUtil.isValidList(comments)) {//处理数据
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化评论列表并加载
     */
    private void loadComments() {
        // The five false flags and ApiConstants.candoSecret are passed to the manager unchanged;
        // the callback maps its results onto ptrFrame's header and footer.
        commentPresenter.init(sourceType, ApiConstants.candoSecret, catId, targetId, extra, false, false, false, false, false, new CommentManager.CommentCallback() {
            @Override
            public void onRefreshComplete() {
                ptrFrame.setLoadMoreEnable(true);
                ptrFrame.refreshComplete();
            }

            @Override
            public void onLoadMoreComplete(boolean showLoadMore) {
                // Load-more is only switched on here, never off, while the footer is always
                // completed with the flag.
                if (showLoadMore)
                    ptrFrame.setLoadMoreEnable(showLoadMore);
                ptrFrame.loadMoreComplete(showLoadMore);
            }

            @Override
            public void onLoadMoreFail() {
                ptrFrame.setLoadMoreFail();
            }

            @Override
            public void onLoadMoreHint(boolean isloadmore, String tip) {
                if (ptrFrame != null) {
                    if (isloadmore)
                        ptrFrame.setLoadMoreEnable(isloadmore);
                    ptrFrame.loadMoreComplete(isloadmore, tip);
                }
            }

            @Override
            public void onLoadMoreError(boolean isloadmore, String tip, String pattern) {
                if (ptrFrame != null) {
                    if (isloadmore)
                        ptrFrame.setLoadMoreEnable(isloadmore);
                    ptrFrame.loadMoreComplete(isloadmore, tip, pattern);
                }
            }
        });
        commentPresenter.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
            @Override
            public void onCommentCount(int num) {

            }
        });
        commentPresenter.getAdapter().setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public boolean isVideoPlaying() {
                // Always reports true to the adapter.
                return true;
            }

            @Override
            public void onAudioStart() {

            }

            @Override
            public void onAudioStop() {

            }
        });
        commentPresenter.setOnCommentResetListener(new CommentManager.OnCommentResetListener() {
            @Override
            public void onReset() {

            }
        });
        // Init is followed directly by the first load.
        commentPresenter.refresh();
    }


    /**
     * Appends a page and ends paging when the current page equals the page count, for example
     * nowpage 3 of pages 3.
     */
    JsonResultCallback<SingleResult<VideoCommentListStruct>> loadMoreCallback = new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {
        @Override
        public void onSuccess(SingleResult<VideoCommentListStruct> response) {
            ptrFrame.setLoadMoreEnable(true);
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                comments.addAll(response.getData().getLists());
                updateView();
                if (response.getData().getPagebar().getNowpage() == response.getData().getPagebar().getPages()) {//最后一页
                    ptrFrame.loadMoreComplete(false);
                } else {
                    ptrFrame.loadMoreComplete(true);
                }
            } else {
                AppUtil.showShortToast(activity, response.getMessage());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            ptrFrame.setLoadMoreFail();
            AppUtil.showShortToast(activity, getString(R.string.common_http_error));
        }
    };

    /**
     * 下拉刷新返回数据处理
     */
    JsonResultCallback<SingleResult<VideoCommentListStruct>> refreshCallback = new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {
        @Override
        public void onSuccess(SingleResult<VideoCommentListStruct> response) {
            ptrFrame.refreshComplete();
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                // Rebuilds comments from scratch: featured (essence) comments first, then the
                // regular page.
                comments.clear();
                //添加精彩评论
                if (CheckUtil.isNotNull(response.getData().getEssence()) && CheckUtil.isValidList(response.getData().getEssence().getLists())) {
                    comments.addAll(response.getData().getEssence().getLists());
                }
                if (CheckUtil.isValidList(response.getData().getLists())) {
                    comments.addAll(response.getData().getLists());
                }
                updateView();
                VideoCommentListStruct.PagebarEntity pagebar = response.getData().getPagebar();
                //设置加载更多
                if (CheckUtil.isNotNull(pagebar) && pagebar.getNowpage() >= pagebar.getPages() && CheckUtil.isValidList(comments)) {
                    ptrFrame.loadMoreComplete(false, "暂无更多评论");
                } else if (CheckUtil.isNotNull(pagebar) && pagebar.getNowpage() >= pagebar.getPages() && !CheckUtil.isValidList(comments)) {
                    ptrFrame.loadMoreComplete(false, "暂无评论");
                }
            } else {
                // An error code or missing data also ends paging, choosing between the same two
                // texts by whether comments is non-empty.
                if (CheckUtil.isValidList(comments)) {
                    ptrFrame.loadMoreComplete(false, "暂无更多评论");
                } else {
                    ptrFrame.loadMoreComplete(false, "暂无评论");
                }
            }

            // Checked after the texts above so that, for an empty list with a positive shafa_time
            // and a show text, that text in #E64A46 replaces the footer.
            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData()) && !CheckUtil.isValidList(comments)) {
                if (CheckUtil.isNotNull(response.getData().getHasShaPinTime()) && response.getData().getHasShaPinTime().getShafa_time() > 0 && CheckUtil.isValidString(response.getData().getHasShaPinTime().getShow())) {
                    ptrFrame.loadMoreComplete(false, response.getData().getHasShaPinTime().getShow(), "#E64A46");
                }
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            // Stops the header only; comments keeps its earlier content.
            ptrFrame.refreshComplete();
            AppUtil.showShortToast(activity, getString(R.string.common_http_error));
        }
    };

    @Override
    public void onClick(View v) {

    }
}
