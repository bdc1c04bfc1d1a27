/*
 * Holds one share as five strings with plain getters and setters. Nothing is checked, and an unset
 * field stays null.
 */
package com.jalrirex.protollib.model;

/**
 * 分享事件，由 MATool 以 JSON 记录。
 */
public class ShareEventBean {

    private String share_id;
    private String title;
    private String content;
    private String platform;
    private String segmentation;

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
