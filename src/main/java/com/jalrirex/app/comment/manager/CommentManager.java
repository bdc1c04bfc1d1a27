/*
 * Owns the comment list of one piece of content: init stores the content ids and attaches a
 * CommentAdapter that shares this object's comments list, refresh and loadMore request pages from
 * CommentApi, and showPage merges each answer into the list and reports through CommentCallback.
 * page, loading, hasMore and generation hold the shared paging state, and generation lets answers
 * to an older request be dropped. init must run before refresh, since load returns at once while
 * both catId and conId are invalid. The adapter's onDismiss callback also triggers a refresh.
 */
package com.jalrirex.app.comment.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.message.widget.CommentView;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 内容页下方的评论列表：按页加载某条内容的评论放进 ListView（CommentAdapter），
 * 报告评论总数，下拉刷新、加载更多，发表或回复评论后重新加载。
 */
public class CommentManager {

    /** 加载结果，交给页面的下拉刷新布局 */
    public interface CommentCallback {
        /** 第一页请求结束 */
        void onRefreshComplete();

        /** 一页加载完成，hasMore 表示还有下一页 */
        void onLoadMoreComplete(boolean hasMore);

        /** 加载失败（网络） */
        void onLoadMoreFail();

        /** 加载完成并在列表底部显示提示，例如没有评论 */
        void onLoadMoreHint(boolean hasMore, String hint);

        /** 服务器拒绝：提示信息与内容栏目 */
        void onLoadMoreError(boolean hasMore, String message, String catId);
    }

    public interface OnCommentCountListener {
        void onCommentCount(int count);
    }

    /** 列表被清空重新加载（第一页到达）时回调 */
    public interface OnCommentResetListener {
        void onReset();
    }

    private final Context context;
    private final ListView listView;
    /**
     * The adapter reads this same list object, so each change made here is followed by
     * notifyDataSetChanged.
     */
    private final List<VideoCommentListStruct.ListsEntity> comments = new ArrayList<>();
    private final CommentAdapter adapter;

    private String module;
    private String key;
    private String catId;
    private String conId;
    private String allowAudioComment;
    private CommentCallback callback;
    private OnCommentCountListener countListener;
    private OnCommentResetListener resetListener;

    /** 下一次要请求的页 */
    private int page = 1;
    /**
     * True from the moment a request goes out until its current-generation answer arrives;
     * loadMore does nothing in the meantime.
     */
    private boolean loading = false;
    /** 每次从第一页重新加载时递增，用于丢弃之前发出的请求结果 */
    private int generation = 0;
    /** 上一页之后是否还有下一页 */
    private boolean hasMore = false;

    public CommentManager(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        // The context must be an Activity; any other Context fails this cast.
        this.adapter = new CommentAdapter((Activity) context, comments, false);
        adapter.setCommentCallback(new CommentView.CommentCallback() {
            @Override
            public void onDismiss() {
                refresh();
            }
        });
    }

    /** 加在评论前面的内容头部；须在列表取得适配器之前加入 */
    public void addHeaderView(View header) {
        listView.addHeaderView(header);
    }

    /**
     * 设定评论所属内容并挂上列表。后五个标志（专题、图文、先审后发、CDTV、奖币）只影响内容页本身，
     * 评论列表的请求与显示与它们无关。
     */
    public void init(String module, String key, String catId, String conId, String allowAudioComment,
                     boolean isTopic, boolean isTxtImg, boolean isFirstCheck, boolean isCdtv5, boolean isAward,
                     CommentCallback callback) {
        this.module = module;
        this.key = key;
        this.catId = catId;
        this.conId = conId;
        this.allowAudioComment = allowAudioComment;
        this.callback = callback;
        adapter.setContent(module, key, catId, conId);
        // The adapter is attached only once, so calling init again for new content keeps the same
        // adapter and only updates its ids.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
    }

    public CommentAdapter getAdapter() {
        return adapter;
    }

    public String getAllowAudioComment() {
        return allowAudioComment;
    }

    public void setOnCommentCountListener(OnCommentCountListener listener) {
        this.countListener = listener;
    }

    public void setOnCommentResetListener(OnCommentResetListener listener) {
        this.resetListener = listener;
    }

    /** 从第一页重新加载（下拉刷新、发表评论后、登录后） */
    public void refresh() {
        // Bumping generation first makes any answer still in flight be ignored, e.g. a page-3
        // answer that arrives after this page-1 request.
        generation++;
        page = 1;
        load();
    }

    /** 加载下一页；已是最后一页时不再请求 */
    public void loadMore() {
        if (!loading && hasMore) {
            load();
        }
    }

    private void load() {
        // Without a valid catId or conId nothing is requested and no callback fires.
        if (!CheckUtil.isValidString(catId) && !CheckUtil.isValidString(conId)) {
            return;
        }
        loading = true;
        // The page and the generation are captured now, since both fields can change before the
        // answer comes back.
        final int requested = page;
        final int gen = generation;
        CommentApi.getInstance().getCommentList(module, key, requested, catId, conId,
                new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (callback != null) {
                            // A failed first page ends the pull-to-refresh before the failure is
                            // reported; page and hasMore stay as they were, so a later loadMore
                            // asks for the same page again.
                            if (requested == 1) {
                                callback.onRefreshComplete();
                            }
                            callback.onLoadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(SingleResult<VideoCommentListStruct> result) {
                        if (gen != generation) {
                            return;
                        }
                        loading = false;
                        if (requested == 1 && callback != null) {
                            callback.onRefreshComplete();
                        }
                        // A null result or a nonzero code reports the message with hasMore false,
                        // but leaves the list, page and the hasMore field unchanged.
                        if (result == null || result.getCode() != 0) {
                            if (callback != null) {
                                callback.onLoadMoreError(false, result == null ? "" : result.getMessage(), catId);
                            }
                            return;
                        }
                        showPage(requested, result.getData());
                    }
                });
    }

    private void showPage(int requested, VideoCommentListStruct data) {
        // Only a first-page answer clears the list and stops the rows' voice playback, so the old
        // comments disappear only once their replacements have arrived.
        if (requested == 1) {
            comments.clear();
            adapter.stopAudio();
            if (resetListener != null) {
                resetListener.onReset();
            }
        }
        // Defaults to no more pages when the data or its pagebar is missing, which stops loadMore.
        hasMore = false;
        if (data != null) {
            // 第一页先放精彩评论（标为精彩，列表标题据此显示"精彩评论"），再放最新评论
            if (requested == 1 && data.getEssence() != null && CheckUtil.isValidList(data.getEssence().getLists())) {
                for (VideoCommentListStruct.ListsEntity better : data.getEssence().getLists()) {
                    better.setCommentType(VideoCommentListStruct.ListsEntity.COMMENT_TYPE_ESSENCE);
                    better.setItemLayoutType(1);
                    comments.add(better);
                }
            }
            if (CheckUtil.isValidList(data.getLists())) {
                comments.addAll(data.getLists());
            }
            VideoCommentListStruct.PagebarEntity bar = data.getPagebar();
            if (bar != null) {
                // E.g. nowpage 2 of 3 pages gives true, and the next request is page 3; nowpage 3
                // of 3 gives false.
                hasMore = bar.getNowpage() < bar.getPages();
                if (countListener != null) {
                    countListener.onCommentCount(bar.getCount());
                }
            }
        }
        if (hasMore) {
            // page advances only when another page exists, so it always names the next page to
            // request.
            page = requested + 1;
        }
        adapter.notifyDataSetChanged();
        if (callback != null) {
            // Essence items count here too, so the empty hint shows only when both lists were
            // empty.
            if (comments.isEmpty()) {
                callback.onLoadMoreHint(false, "暂无评论，快来抢沙发吧");
            } else {
                callback.onLoadMoreComplete(hasMore);
            }
        }
    }
}
