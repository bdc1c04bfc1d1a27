/*
 * Describes one reply floor shown under a comment: text, voice or video data in String fields,
 * plus a floor number and a numeric creation time. Most String getters pass their field through
 * MiscUtil.nullToEmpty, and getStatus returns status as stored. compareTo orders instances by
 * floorNum alone.
 */
package com.jalrirex.app.comment.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 视频评论
 */
public class VideoCommentStruct implements Serializable, Comparable{
    private String status;

    private String id;
    private String username;
    private String avatar;
    private String module;
    private String origin;
    private String type;
    private String attach;
    private String reply;
    private String content; //评论内容
    private String ip; //ip
    private String duration; //评论语音时长

    /**
     * Both the display label in createSubFloorView and the only key used by compareTo.
     */
    private int floorNum; //楼层
    /**
     * A long, which createSubFloorView multiplies by 1000 before formatting.
     */
    private long creat_at;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public long getCreat_at() {
        return creat_at;
    }

    public void setCreat_at(long creat_at) {
        this.creat_at = creat_at;
    }

    /**
     * Ascending by floor: floor 3 against floor 5 gives 3 - 5 = -2, so floor 3 sorts first.
     * another must be a VideoCommentStruct, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        VideoCommentStruct s = (VideoCommentStruct)another;
        return getFloorNum() - s.getFloorNum();

    }
}
