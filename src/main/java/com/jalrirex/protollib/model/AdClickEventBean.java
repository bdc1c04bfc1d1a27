/*
 * Holds one ad click as four independent strings with plain getters and setters. Nothing is
 * validated or defaulted, so any field never set stays null.
 */
package com.jalrirex.protollib.model;

/**
 * 广告点击事件，由 MATool 以 JSON 记录。
 */
public class AdClickEventBean {

    private String ad_id;
    private String current_page;
    private String label;
    private String segmentation;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
