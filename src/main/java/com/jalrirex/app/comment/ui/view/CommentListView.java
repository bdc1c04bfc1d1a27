/*
 * A comment panel for one piece of content. It inflates its own layout and gives its ListView to a
 * CommentManager, which loads the comments. A pull-to-refresh frame is connected to that manager
 * in both directions. Gestures on the frame call the manager's refresh and loadMore, and the
 * manager's CommentCallback reports back so the frame can end its refresh or update its load-more
 * footer. The title's comment count also comes from the manager. Comments for a given piece of
 * content are loaded through setContent, which first initialises the manager and then refreshes.
 */
package com.jalrirex.app.comment.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;

/**
 * 一条内容的全部评论：标题栏（评论数、关闭）、可下拉刷新和加载更多的评论列表、底部"写评论"。
 */
public class CommentListView extends FrameLayout {

    public interface OnCloseListener {
        void onClose(View view);
    }

    public interface OnEditCommentListener {
        void onEditComment(View view);
    }

    private final PtrClassicFrameLayout ptrLayout;
    private final TextView countText;
    private final CommentManager commentManager;
    /**
     * The close and edit buttons forward taps to these listeners. Either may be null, and then
     * taps on that button are ignored.
     */
    private OnCloseListener closeListener;
    private OnEditCommentListener editListener;

    public CommentListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.comment_view_comment_list, this);
        countText = (TextView) findViewById(R.id.comment_count_txt);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ListView listView = (ListView) findViewById(R.id.comment_list_view);
        commentManager = new CommentManager(context, listView);
        commentManager.setOnCommentCountListener(new CommentManager.OnCommentCountListener() {
            @Override
            public void onCommentCount(int count) {
                // Each count the manager reports is inserted into the comment_count_title format
                // string.
                countText.setText(getResources().getString(R.string.comment_count_title, count));
            }
        });
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                commentManager.refresh();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                commentManager.loadMore();
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose(v);
                }
            }
        });
        findViewById(R.id.edit_comment_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onEditComment(v);
                }
            }
        });
    }

    /** 换成另一条内容的评论并从第一页加载 */
    public void setContent(String module, String key, String catId, String conId, String allowAudioComment) {
        // The false flags are passed to the manager as they stand. The callback turns each manager
        // event into a call on the PtrClassicFrameLayout.
        commentManager.init(module, key, catId, conId, allowAudioComment, false, false, false, false, false,
                new CommentManager.CommentCallback() {
                    @Override
                    public void onRefreshComplete() {
                        // Load-more is switched back on before the refresh ends, so paging works
                        // again after every refresh, whatever state the previous load-more left it
                        // in.
                        ptrLayout.setLoadMoreEnable(true);
                        ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onLoadMoreComplete(boolean hasMore) {
                        ptrLayout.loadMoreComplete(hasMore);
                    }

                    @Override
                    public void onLoadMoreFail() {
                        ptrLayout.setLoadMoreFail();
                    }

                    @Override
                    public void onLoadMoreHint(boolean hasMore, String hint) {
                        // Hint and error outcomes both end loading by passing their text to
                        // loadMoreComplete, together with hasMore as reported.
                        ptrLayout.loadMoreComplete(hasMore, hint);
                    }

                    @Override
                    public void onLoadMoreError(boolean hasMore, String message, String catId) {
                        ptrLayout.loadMoreComplete(hasMore, message);
                    }
                });
        // Refresh runs only after init, so the manager already has the module, key and ids when
        // loading begins.
        commentManager.refresh();
    }

    /**
     * Exposes the manager so callers can work with the comment list directly.
     */
    public CommentManager getCommentManager() {
        return commentManager;
    }

    public void setOnCloseBtnClickListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnEditCommentBtnClickListener(OnEditCommentListener listener) {
        this.editListener = listener;
    }
}
