/*
 * Answer to a like request, carrying only the like count.
 */
package com.jalrirex.app.comment.model;

import java.io.Serializable;

/**
 * 点赞结果
 */
public class ZanStruct implements Serializable {
    private int like_count;

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
