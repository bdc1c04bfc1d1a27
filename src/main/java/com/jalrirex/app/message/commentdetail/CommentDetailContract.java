/*
 * Declares the three roles the comment detail screen is split into: the view that receives the
 * comment and reply pages, a loading-indicator listener, and the presenter the view calls for
 * content and reply pages.
 */
package com.jalrirex.app.message.commentdetail;

import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.model.BaseBean;

import java.util.List;

public class CommentDetailContract {

    public interface CommentDetailView {

        void showContent(BaseBean bean);
        void showReplies(List<VideoCommentListStruct.ListsEntity> lists);
        void showRefreshComplete(boolean reset,String desc);
        void refreshComplete();
        void showNoComment();
        void showNoMoreData();

    }

    public interface LoadingListener{
        void showLoading();
        void hideLoading();
    }

    public interface CommentDetailPresenter {

        /**
         * Page is 1-based in every shown caller, and each caller passes a pageSize of 15.
         */
        void loadReply(String appKey, String subKey,String commentId, int page, int pageSize);

        void loadContent(String appKey, String subKey, String commentId);

    }

}
