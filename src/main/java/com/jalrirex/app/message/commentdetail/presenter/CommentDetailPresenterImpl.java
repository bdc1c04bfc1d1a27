/*
 * Loads a comment and then its replies through CommentDetailController, and reports the results to
 * the view and the loading listener. loadContent stores the keys. A successful content response
 * shows the comment and immediately requests reply page 1, page size 15, using those stored keys.
 * loadReply records the requested page so the reply callback can tell an empty first page (no
 * comments) from an empty later page (end of list).
 */
package com.jalrirex.app.message.commentdetail.presenter;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.message.commentdetail.CommentDetailContract;
import com.jalrirex.app.message.commentdetail.model.async.CommentDetailController;
import com.jalrirex.app.message.commentdetail.model.bean.CommentReplyListData;
import com.jalrirex.app.message.commentdetail.model.bean.MsgCommentDetailBean;
import com.evnoto.util.CheckUtil;

import okhttp3.Call;

public class CommentDetailPresenterImpl implements CommentDetailContract.CommentDetailPresenter {

    private CommentDetailContract.CommentDetailView view;
    private CommentDetailContract.LoadingListener loadingView;
    /**
     * Set only by loadContent and reused for the automatic first reply request; explicit loadReply
     * calls pass their own keys.
     */
    private String appKey;
    private String subKey;
    private String commentId;
    /**
     * Page of the most recent reply request, read by replyCallback when a page comes back empty.
     */
    private int page;

    public CommentDetailPresenterImpl(CommentDetailContract.CommentDetailView view, CommentDetailContract.LoadingListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    private JsonResultCallback<SingleResult<MsgCommentDetailBean>> contentCallback = new JsonResultCallback<SingleResult<MsgCommentDetailBean>>() {
        @Override
        public void onError(Call call, Exception e) {
            // On failure the refresh spinner stops and the footer is reset, with nothing added to
            // the list.
            view.refreshComplete();
            view.showRefreshComplete(true,"");
            loadingView.hideLoading();
        }

        @Override
        public void onResponse(SingleResult<MsgCommentDetailBean> result) {
            view.refreshComplete();
            view.showRefreshComplete(true,"");
            // Success needs a non-null result, code 0 and non-null data; anything else only hides
            // the loading view.
            if(CheckUtil.isNotNull(result)&&result.getCode()==0 && CheckUtil.isNotNull(result.getData())) {
                // Loading stays visible until replyCallback hides it once the reply request
                // finishes.
                loadingView.showLoading();
                view.showContent(result.getData());
                // once the comment is shown, load the first page of its replies
                loadReply(appKey,subKey,commentId,1,15);
            }else {
                loadingView.hideLoading();
            }
        }
    };

    private JsonResultCallback<SingleResult<CommentReplyListData>> replyCallback = new JsonResultCallback<SingleResult<CommentReplyListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            view.refreshComplete();
            view.showRefreshComplete(true,"");
            loadingView.hideLoading();
        }

        @Override
        public void onResponse(SingleResult<CommentReplyListData> result) {
            // The loading view is hidden first, before any branch, so neither outcome leaves it
            // showing.
            loadingView.hideLoading();
            if (CheckUtil.isNotNull(result) && result.getCode()==0
                    && CheckUtil.isNotNull(result.getData()) && CheckUtil.isValidList(result.getData().getLists())) {
                view.showReplies(result.getData().getLists());
                Pagebar bar  = result.getData().getPagebar();
                try {
                    // Example: nowpage 2 of 2 pages shows the no-more-data footer, while nowpage 1
                    // of 3 resets the footer so load-more can continue.
                    if (bar.getNowpage() >= bar.getPages()) {
                        view.showNoMoreData();
                    }else{
                        view.showRefreshComplete(true,"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // An empty or failed first page means the comment has no replies; on a later page
                // it only means the end was reached.
                if(page==1){
                    view.showNoComment();
                }else {
                    view.showNoMoreData();
                }
            }
        }
    };


    @Override
    public void loadContent(String appKey, String subKey, final String commentId) {
        this.appKey = appKey;
        this.subKey = subKey;
        this.commentId = commentId;
        // Results arrive in contentCallback, which goes on to request the replies.
        CommentDetailController.getInstance().loadCommentContent(appKey,subKey,commentId,contentCallback);
    }

    @Override
    public void loadReply(String appKey, String subKey, String commentId, int page, int pageSize) {
        this.page = page;
        CommentDetailController.getInstance().loadCommentReply(appKey,subKey,commentId,page,pageSize,replyCallback);
    }

}
