/*
 * Fetches one page of the user's comments and sets the view's state from the result: loading,
 * error, empty, content, list items and the load-more footer. When showLoading is true the call is
 * a full load, and a failure shows the error page. When it is false the call is a load-more, and a
 * failure only resets the footer.
 */
package com.jalrirex.app.comment.ui.act.mycomment.presenter;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.MyCommentBean;
import com.jalrirex.app.comment.ui.act.mycomment.MyCommentContract;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.model.response.ListDataResult;
import com.evnoto.util.CheckUtil;

import okhttp3.Call;

/**
 * 我的评论：按页请求并交给 View 显示
 */
public class MyCommentPresenter implements MyCommentContract.Presenter {

    private final MyCommentContract.View view;

    public MyCommentPresenter(MyCommentContract.View view) {
        this.view = view;
        // Registering here gives the view its presenter as soon as construction ends.
        view.setPresenter(this);
    }

    @Override
    public void loadComments(final boolean showLoading, final int page) {
        if (showLoading) {
            view.showLoading();
        }
        CommentApi.getInstance().getMyComments(page, new JsonResultCallback<SingleResult<ListDataResult<MyCommentBean>>>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // refreshComplete runs first in every outcome, so a pull-to-refresh indicator
                // always stops.
                view.refreshComplete();
                if (showLoading) {
                    view.showError();
                } else {
                    view.showLoadMoreResult(true, "");
                }
            }

            @Override
            public void onSuccess(SingleResult<ListDataResult<MyCommentBean>> result) {
                view.refreshComplete();
                // A null body or a non-zero code is handled exactly like a network failure.
                if (result == null || result.getCode() != 0) {
                    if (showLoading) {
                        view.showError();
                    } else {
                        view.showLoadMoreResult(true, "");
                    }
                    return;
                }
                view.showContent();
                ListDataResult<MyCommentBean> data = result.getData();
                // An empty page 1 means there are no comments at all; an empty later page means
                // the list has ended.
                if (data == null || !CheckUtil.isValidList(data.getLists())) {
                    if (page == 1) {
                        view.showEmpty();
                    } else {
                        view.showNoMoreData();
                    }
                    return;
                }
                view.showComments(data.getLists());
                Pagebar bar = data.getPagebar();
                // The footer reports no more data once the current page reaches the page count,
                // e.g. nowpage 3 of pages 3. A missing pagebar is treated as having more.
                if (bar != null && bar.getNowpage() >= bar.getPages()) {
                    view.showNoMoreData();
                } else {
                    view.showLoadMoreResult(true, "");
                }
            }
        });
    }
}
