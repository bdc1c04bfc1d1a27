/*
 * Sorted copy of a floor chain: the constructor copies the list and sorts it by
 * VideoCommentStruct's natural order, leaving the caller's list unchanged; get indexes from 0.
 */
package com.jalrirex.app.comment.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 盖楼评论：父评论按楼层排序
 */
public class SubComments {
    private List<VideoCommentStruct> comments;

    public SubComments(List<VideoCommentStruct> comments) {
        this.comments = new ArrayList<>(comments);
        Collections.sort(this.comments);
    }

    public int getFloorCount() {
        return comments.size();
    }

    public VideoCommentStruct get(int index) {
        return comments.get(index);
    }
}
