/*
 * Four strings with plain accessors and no checks; unset fields stay null.
 */
package com.jalrirex.protollib.model;

/**
 * 错误日志，由 MATool 以 JSON 记录。
 */
public class ErrorLogInfo {

    private String info;
    private String userId;
    /**
     * Kept as text, so leading zeros and a plus sign are preserved.
     */
    private String phoneNum;
    private String userName;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
