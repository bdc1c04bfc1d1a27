/*
 * Holds one page view as seven strings with plain accessors. Every field stays null until set, and
 * none is checked.
 */
package com.jalrirex.protollib.model;

/**
 * 页面浏览事件，由 MATool 以 JSON 记录。
 */
public class ViewEventBean {

    private String page_title;
    private String current_page;
    /**
     * Stored beside current_page; nothing here requires the two to differ.
     */
    private String referrer_page;
    private String is_push;
    /**
     * Text with no unit fixed here, so the writer and reader must agree on it.
     */
    private String duration;
    private String visit;
    private String segmentation;

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getReferrer_page() {
        return referrer_page;
    }

    public void setReferrer_page(String referrer_page) {
        this.referrer_page = referrer_page;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
