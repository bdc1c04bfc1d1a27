package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * One cell of the check-in calendar: the day of the month ("" or null for a blank cell) and its
 * type ("1" marks a checked-in day).
 */
public class MonthDayBean extends BaseBean {

    private String day;
    private String type;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
