/*
 * Answer to the comment count request: a code and a message like the other envelopes, with the
 * count itself as the int data field; it does not extend ObjResult.
 */
package com.jalrirex.app.comment.model;

import java.io.Serializable;

/**
 * 评论数量，data 为条数
 */
public class CommentCountBean implements Serializable {
    private int code;
    private String message;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
