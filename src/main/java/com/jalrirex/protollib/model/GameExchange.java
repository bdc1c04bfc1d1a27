/*
 * Holds one points exchange as seven strings with plain accessors. Counts, ids and the outcome are
 * all text, and none is checked or defaulted.
 */
package com.jalrirex.protollib.model;

/**
 * 积分兑换行为，由 MATool 以 JSON 记录。
 */
public class GameExchange {

    private String changenum;
    /**
     * A string rather than a boolean; this class puts no format on it, so the writer and reader
     * must agree on its values.
     */
    private String isSuccess;
    private String itemid;
    private String message;
    private String mobile;
    private String userId;
    private String uoid;

    public String getChangenum() {
        return changenum;
    }

    public void setChangenum(String changenum) {
        this.changenum = changenum;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUoid() {
        return uoid;
    }

    public void setUoid(String uoid) {
        this.uoid = uoid;
    }
}
