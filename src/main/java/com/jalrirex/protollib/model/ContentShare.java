/*
 * Two strings, from and info, with plain accessors; both stay null until set.
 */
package com.jalrirex.protollib.model;

/**
 * 内容分享记录（分享平台与标题）。
 */
public class ContentShare {

    private String from;
    private String info;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
