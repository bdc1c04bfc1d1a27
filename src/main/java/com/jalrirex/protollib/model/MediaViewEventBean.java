/*
 * Holds one media view as eight strings with plain accessors. Unset fields stay null and no value
 * is checked.
 */
package com.jalrirex.protollib.model;

/**
 * 媒体浏览事件，由 MATool 以 JSON 记录。
 */
public class MediaViewEventBean {

    private String cat_id;
    private String content_id;
    private String title;
    private String channel;
    /**
     * A string, not a boolean, so any agreed text can be stored.
     */
    private String is_push;
    private String type;
    /**
     * Kept as text with no unit fixed here; the writer decides the unit.
     */
    private String duration;
    private String segmentation;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
