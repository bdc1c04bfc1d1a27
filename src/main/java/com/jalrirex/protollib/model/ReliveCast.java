/*
 * Adds a cast date-time and a title to BaseCast's fields, so each instance carries nine strings.
 */
package com.jalrirex.protollib.model;

/**
 * 回放收看行为，由 MATool 以 JSON 记录。
 */
public class ReliveCast extends BaseCast {

    private String cast_datetime;
    private String cast_title;

    public String getCast_datetime() {
        return cast_datetime;
    }

    public void setCast_datetime(String cast_datetime) {
        this.cast_datetime = cast_datetime;
    }

    public String getCast_title() {
        return cast_title;
    }

    public void setCast_title(String cast_title) {
        this.cast_title = cast_title;
    }
}
