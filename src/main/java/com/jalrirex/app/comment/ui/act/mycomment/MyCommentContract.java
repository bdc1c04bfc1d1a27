/*
 * Declares the contract for the paged comment list, which MyCommentsActivity implements as View.
 * The presenter's loadComments takes whether to show the full-screen loading view and which page
 * to fetch. The View methods are the list and loading states it can be told to display.
 */
package com.jalrirex.app.comment.ui.act.mycomment;

import com.jalrirex.app.comment.model.MyCommentBean;

import java.util.List;

/**
 * 我的评论的 View 与 Presenter 接口
 */
public class MyCommentContract {

    public interface View {

        void setPresenter(Presenter presenter);

        void showLoading();

        void showContent();

        void showError();

        /**
         * 刷新结束
          */
        void refreshComplete();
        /**
         * 加载数据结束. true表示还有数据，false表示没有
         */
        void showLoadMoreResult(boolean loadMore, String noMoreMsg);

        /**
         * 空数据。不管是下拉刷新还是加载更多
         */
        void showEmpty();

        /**
         * 显示评论
         * @param comments
         */
        void showComments(List<MyCommentBean> comments);

        /**
         * 没有更多了
         */
        void showNoMoreData();
    }

    public interface Presenter {
        /**
         * page is 1 for a refresh or reload.
         */
        void loadComments(boolean showLoading,int page);
    }
}
