/*
 * Data holder for a comment's detail view: the comment entry, the content it was left on, and its
 * likes, each with a getter and setter. The nested ContentBean and LikeBean, and LikeBean's
 * UsersBean, are static and implement Serializable, so they can be created without an outer
 * instance. Every field is stored as given; no setter copies or checks its argument, so any of
 * them may be null until set.
 */
package com.jalrirex.app.message.commentdetail.model.bean;

import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;

import java.io.Serializable;
import java.util.List;

/**
 * 评论详情：评论本身、所属内容与点赞用户
 */
public class MsgCommentDetailBean extends BaseBean {
    private VideoCommentListStruct.ListsEntity comment;
    private ContentBean content;
    private LikeBean like;

    public VideoCommentListStruct.ListsEntity getComment() {
        return comment;
    }

    public void setComment(VideoCommentListStruct.ListsEntity comment) {
        this.comment = comment;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public LikeBean getLike() {
        return like;
    }

    public void setLike(LikeBean like) {
        this.like = like;
    }

    /**
     * Describes the commented content: category id, content id, module, image URL, title, and a
     * JumpModel for navigating to it. The ids are kept as strings, not numbers.
     */
    public static class ContentBean implements Serializable {
        private String catid;
        private String contentid;
        private String module;
        private String img_url;
        private String title;
        private JumpModel jump;

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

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

    public static class LikeBean implements Serializable {
        /**
         * The like count arrives as a string, so callers must parse it before doing arithmetic.
         * Nothing here keeps it equal to the size of users.
         */
        private String count;
        private List<UsersBean> users;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        /**
         * Each liking user carries only a useravatar string.
         */
        public static class UsersBean implements Serializable {
            private String useravatar;

            public String getUseravatar() {
                return useravatar;
            }

            public void setUseravatar(String useravatar) {
                this.useravatar = useravatar;
            }
        }
    }
}
