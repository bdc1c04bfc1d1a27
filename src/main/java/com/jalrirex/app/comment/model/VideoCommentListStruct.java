/*
 * Holds one page of a video's comment feed: paging counters, the list of top-level entries, a
 * separate essence collection and a ShaPinTime record, each reached through a plain getter and
 * setter pair. Each ListsEntity can carry a parent list of VideoCommentStruct objects, the type
 * that CommentViewFactory.createSubFloorView turns into views. The outer class and its nested
 * types share no state and need no call order. An unset field simply stays null or 0.
 */
package com.jalrirex.app.comment.model;

import com.jalrirex.app.common.model.BaseBean;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 视频评论列表
 */
public class VideoCommentListStruct implements Serializable {
    private PagebarEntity pagebar;
    /**
     * Top-level entries for this page; getLists returns this same list object, so changes made
     * through it change this struct.
     */
    private List<ListsEntity> lists;
    /**
     * Kept apart from lists and typed as CommentListStruct, so essence entries are not mixed into
     * the page's ordinary entries here.
     */
    private CommentListStruct essence;
    private ShaPinTime hasShaPinTime; //是否已经刷屏， 刷屏信息

    public PagebarEntity getPagebar() {
        return pagebar;
    }

    public void setPagebar(PagebarEntity pagebar) {
        this.pagebar = pagebar;
    }

    public List<ListsEntity> getLists() {
        return lists;
    }

    public void setLists(List<ListsEntity> lists) {
        this.lists = lists;
    }

    public ShaPinTime getHasShaPinTime() {
        return hasShaPinTime;
    }

    public void setHasShaPinTime(ShaPinTime hasShaPinTime) {
        this.hasShaPinTime = hasShaPinTime;
    }

    public CommentListStruct getEssence() {
        return essence;
    }

    public void setEssence(CommentListStruct essence) {
        this.essence = essence;
    }

    @Override
    public String toString() {
        // pagebar and hasShaPinTime print in Object's default class@hash form, because their
        // nested classes define no toString.
        return "VideoCommentListStruct{" +
                "pagebar=" + pagebar +
                ", lists=" + lists +
                ", essence=" + essence +
                ", hasShaPinTime=" + hasShaPinTime +
                '}';
    }

    /**
     * Static nested, so it can be built without an outer instance; both values are stored and
     * returned as given, with no null handling on show.
     */
    public static class ShaPinTime {
        private int shafa_time;
        private String show;

        public int getShafa_time() {
            return shafa_time;
        }

        public void setShafa_time(int shafa_time) {
            this.shafa_time = shafa_time;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }
    }

    /**
     * Four paging ints, all 0 until set; nothing here derives pages from count and pagesize or
     * checks that they agree.
     */
    public static class PagebarEntity {
        private int nowpage;
        private int count;
        private int pagesize;
        private int pages;

        public int getNowpage() {
            return nowpage;
        }

        public void setNowpage(int nowpage) {
            this.nowpage = nowpage;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }
    }

    /**
     * One top-level comment. Most String getters pass the field through MiscUtil.nullToEmpty,
     * while status and allow_audio_comment are returned exactly as stored.
     */
    public static class ListsEntity extends BaseBean {
        public static final int COMMENT_TYPE_NORMAL = 1;
        public static final int COMMENT_TYPE_ESSENCE = 2;

        /**
         * Starts as COMMENT_TYPE_NORMAL (1), so an entry only counts as COMMENT_TYPE_ESSENCE (2)
         * after an explicit setCommentType call.
         */
        private int commentType = COMMENT_TYPE_NORMAL;

        private String status;
        // 是否允许语音评论
        private String allow_audio_comment;
        private int like_count; //点赞数
        private String like_status; //是否点赞

        private String id;
        private String username;
        private String avatar;
        private String module;
        private String origin;
        private String type;
        private String attach;
        /**
         * Nested replies attached to this entry; unlike the String fields, the getter returns it
         * raw, so it may be null.
         */
        private List<VideoCommentStruct> parent;

        private String reply;
        private String content; //评论内容
        private String ip; //ip
        private String duration; //评论语音时长
        /**
         * Held as a String here, while VideoCommentStruct keeps its creat_at as a long that
         * CommentViewFactory scales for display.
         */
        private String creat_at; //评论时间

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAllow_audio_comment() {
            return allow_audio_comment;
        }

        public void setAllow_audio_comment(String allow_audio_comment) {
            this.allow_audio_comment = allow_audio_comment;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        /**
         * Goes through MiscUtil.nullToEmpty, unlike getStatus and getAllow_audio_comment.
         */
        public String getLike_status() {
            return MiscUtil.nullToEmpty(like_status);
        }

        public void setLike_status(String like_status) {
            this.like_status = like_status;
        }

        public String getId() {
            return MiscUtil.nullToEmpty(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return MiscUtil.nullToEmpty(username);
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return MiscUtil.nullToEmpty(avatar);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getModule() {
            return MiscUtil.nullToEmpty(module);
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getOrigin() {
            return MiscUtil.nullToEmpty(origin);
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getType() {
            return MiscUtil.nullToEmpty(type);
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAttach() {
            return MiscUtil.nullToEmpty(attach);
        }

        public void setAttach(String attach) {
            this.attach = attach;
        }

        public String getReply() {
            return MiscUtil.nullToEmpty(reply);
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getContent() {
            return MiscUtil.nullToEmpty(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIp() {
            return MiscUtil.nullToEmpty(ip);
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getDuration() {
            return MiscUtil.nullToEmpty(duration);
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCreat_at() {
            return MiscUtil.nullToEmpty(creat_at);
        }

        public void setCreat_at(String creat_at) {
            this.creat_at = creat_at;
        }

        public List<VideoCommentStruct> getParent() {
            return parent;
        }

        public void setParent(List<VideoCommentStruct> parent) {
            this.parent = parent;
        }

        public int getCommentType() {
            return commentType;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }
    }
}
