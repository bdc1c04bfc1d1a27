/*
 * Carries the essence comments as the same entity type as ordinary comments, so both kinds can
 * share one list and one adapter.
 */
package com.jalrirex.app.comment.model;

import java.io.Serializable;
import java.util.List;

/**
 * 精彩评论（点赞最多的几条），在第一页的最新评论之前显示
 */
public class CommentListStruct implements Serializable {
    private List<VideoCommentListStruct.ListsEntity> lists;

    public List<VideoCommentListStruct.ListsEntity> getLists() {
        return lists;
    }

    public void setLists(List<VideoCommentListStruct.ListsEntity> lists) {
        this.lists = lists;
    }
}
