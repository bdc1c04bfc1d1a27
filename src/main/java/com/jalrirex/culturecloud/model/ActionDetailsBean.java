/*
 * Holds the detail of one cultural activity, as delivered in the SingleResult of
 * OrganizationApi.loadActionDetails. It has text fields for the title, body, organiser, address,
 * nature, time span, reporter and keywords, plus links to a survey and a video, a thumbnail and a
 * list of pictures. No field has an initial value, so anything the response lacks stays null.
 * Every accessor reads or writes its field directly, with no checks or conversion.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;
import java.util.List;

/**
 * 文化活动详情
 */
public class ActionDetailsBean extends BaseBean {

    private String title;
    private String content;
    private String hold_unit;
    private String address;
    private String nature;
    /**
     * Start and end times are kept as text; nothing here parses or validates them, so any
     * formatting is up to the screen that shows them.
     */
    private String act_begin_time;
    private String act_end_time;
    private String report_user;
    private String report_time;
    private String unit_sub;
    /**
     * Held as a String, so the value is kept exactly as received, leading zeros or non-digit
     * characters included.
     */
    private String number;
    private String keywords_str;
    /**
     * A link; null when the activity has none, so callers check before opening it.
     */
    private String survey_url;
    private String videourl;
    private String thumb;
    /**
     * Picture entries of the shared PicStruct type; null when absent, so check before iterating.
     */
    private List<com.jalrirex.app.common.model.PicStruct> pictureurls;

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

    public String getHold_unit() {
        return hold_unit;
    }

    public void setHold_unit(String hold_unit) {
        this.hold_unit = hold_unit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getAct_begin_time() {
        return act_begin_time;
    }

    public void setAct_begin_time(String act_begin_time) {
        this.act_begin_time = act_begin_time;
    }

    public String getAct_end_time() {
        return act_end_time;
    }

    public void setAct_end_time(String act_end_time) {
        this.act_end_time = act_end_time;
    }

    public String getReport_user() {
        return report_user;
    }

    public void setReport_user(String report_user) {
        this.report_user = report_user;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getUnit_sub() {
        return unit_sub;
    }

    public void setUnit_sub(String unit_sub) {
        this.unit_sub = unit_sub;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKeywords_str() {
        return keywords_str;
    }

    public void setKeywords_str(String keywords_str) {
        this.keywords_str = keywords_str;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    public void setSurvey_url(String survey_url) {
        this.survey_url = survey_url;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the held list itself rather than a copy, so changes by the caller alter this bean.
     */
    public List<com.jalrirex.app.common.model.PicStruct> getPictureurls() {
        return pictureurls;
    }

    public void setPictureurls(List<com.jalrirex.app.common.model.PicStruct> pictureurls) {
        this.pictureurls = pictureurls;
    }

}
