/*
 * Holds the answer of CultureApi.getMonthlyCulture: a year, a month and the day numbers in that
 * month that have events. The fields are boxed Integers, so they stay null when unset instead of
 * defaulting to 0.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;
import java.util.List;

/**
 * 文化日历某月有活动的日期
 */
public class CandoCultureResponse extends BaseBean {

    private Integer year;
    private Integer month;
    private List<Integer> days;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

}
