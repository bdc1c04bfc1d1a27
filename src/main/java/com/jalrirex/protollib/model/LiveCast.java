/*
 * Adds a channel id and a cast type to BaseCast's fields, so each instance carries nine strings.
 */
package com.jalrirex.protollib.model;

/**
 * 直播收看行为，由 MATool 以 JSON 记录。
 */
public class LiveCast extends BaseCast {

    private String cast_channel_id;
    private String cast_type;

    public String getCast_channel_id() {
        return cast_channel_id;
    }

    public void setCast_channel_id(String cast_channel_id) {
        this.cast_channel_id = cast_channel_id;
    }

    public String getCast_type() {
        return cast_type;
    }

    public void setCast_type(String cast_type) {
        this.cast_type = cast_type;
    }
}
