/*
 * Seven strings shared by LiveCast and ReliveCast, which add their own fields on top. All fields
 * use plain accessors and stay null until set.
 */
package com.jalrirex.protollib.model;

/**
 * 收看行为（直播、回放）的共同字段，由 MATool 以 JSON 记录。
 */
public class BaseCast {

    private String cast_channel;
    /**
     * Times and lengths are kept as text; nothing here checks that the end follows the start or
     * that the lengths agree with them.
     */
    private String start_time;
    private String end_time;
    private String video_length;
    private String loading_length;
    private String ppage;
    private String fromlocal;

    public String getCast_channel() {
        return cast_channel;
    }

    public void setCast_channel(String cast_channel) {
        this.cast_channel = cast_channel;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getLoading_length() {
        return loading_length;
    }

    public void setLoading_length(String loading_length) {
        this.loading_length = loading_length;
    }

    public String getPpage() {
        return ppage;
    }

    public void setPpage(String ppage) {
        this.ppage = ppage;
    }

    public String getFromlocal() {
        return fromlocal;
    }

    public void setFromlocal(String fromlocal) {
        this.fromlocal = fromlocal;
    }
}
