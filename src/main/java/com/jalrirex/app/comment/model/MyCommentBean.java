/*
 * One entry of the user's own comments: the comment's id, type, text and creation time, with a
 * ContentInfo holding the title of the content it belongs to and a JumpModel.
 */
package com.jalrirex.app.comment.model;

import com.jalrirex.app.common.model.JumpModel;

import java.io.Serializable;

/**
 * 我的评论
 */
public class MyCommentBean implements Serializable {
    /**
     * id and type are plain strings, and this class gives no meaning to the type values.
     */
    private String id;
    private String type;
    private String content;
    private long creat_at;
    private ContentInfo content_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreat_at() {
        return creat_at;
    }

    public void setCreat_at(long creat_at) {
        this.creat_at = creat_at;
    }

    public ContentInfo getContent_info() {
        return content_info;
    }

    public void setContent_info(ContentInfo content_info) {
        this.content_info = content_info;
    }

    /**
     * 评论所属内容
     */
    public static class ContentInfo implements Serializable {
        /**
         * Nested objects are serialized along with the outer bean, so serializing succeeds only if
         * JumpModel is serializable as well.
         */
        private String title;
        private JumpModel jump;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public JumpModel getJump() {
            return jump;
        }

        public void setJump(JumpModel jump) {
            this.jump = jump;
        }
    }
}
