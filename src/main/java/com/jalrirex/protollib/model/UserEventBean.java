/*
 * Holds one user event as five strings with plain accessors. No field is validated, and any field
 * left unset stays null.
 */
package com.jalrirex.protollib.model;

/**
 * 用户事件，由 MATool 以 JSON 记录。
 */
public class UserEventBean {

    private String userid;
    private String username;
    private String nickname;
    private String mobile;
    private String segmentation;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
