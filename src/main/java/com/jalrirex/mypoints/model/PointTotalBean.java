/*
 * Carries point counters and ranking positions as ints, with a getter and setter for each and a
 * toString that prints them all. Every field starts at 0, so any value that is never set reads as
 * 0. In the shown screen only the total is read. MyPointActivity displays it in the header and
 * copies it onto the current user before saving that user.
 */
package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

public class PointTotalBean extends BaseBean{
    /**
     * A field that is never filled in stays 0, so a missing value cannot be told apart from a real
     * zero count.
     */
    private int total;
    private int today;
    private int yesterday;
    private int week;
    private int last_week;
    private int month;
    private int last_month;
    private int year;
    private int ranking;
    private int weekRanking;
    private int lastWeekRanking;
    private int monthRanking;
    private int lastMonthRanking;

    /**
     * This is the one value MyPointActivity reads: it becomes the header text and is passed to
     * UserInfo.setPoint.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getLast_week() {
        return last_week;
    }

    public void setLast_week(int last_week) {
        this.last_week = last_week;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getLast_month() {
        return last_month;
    }

    public void setLast_month(int last_month) {
        this.last_month = last_month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getWeekRanking() {
        return weekRanking;
    }

    public void setWeekRanking(int weekRanking) {
        this.weekRanking = weekRanking;
    }

    public int getLastWeekRanking() {
        return lastWeekRanking;
    }

    public void setLastWeekRanking(int lastWeekRanking) {
        this.lastWeekRanking = lastWeekRanking;
    }

    public int getMonthRanking() {
        return monthRanking;
    }

    public void setMonthRanking(int monthRanking) {
        this.monthRanking = monthRanking;
    }

    public int getLastMonthRanking() {
        return lastMonthRanking;
    }

    public void setLastMonthRanking(int lastMonthRanking) {
        this.lastMonthRanking = lastMonthRanking;
    }

    @Override
    public String toString() {
        // Numbers are appended without quotes, unlike the string fields of the check-in beans, and
        // the fields appear in declaration order.
        final StringBuilder sb = new StringBuilder("PointTotalBean{");
        sb.append("total=").append(total);
        sb.append(", today=").append(today);
        sb.append(", yesterday=").append(yesterday);
        sb.append(", week=").append(week);
        sb.append(", last_week=").append(last_week);
        sb.append(", month=").append(month);
        sb.append(", last_month=").append(last_month);
        sb.append(", year=").append(year);
        sb.append(", ranking=").append(ranking);
        sb.append(", weekRanking=").append(weekRanking);
        sb.append(", lastWeekRanking=").append(lastWeekRanking);
        sb.append(", monthRanking=").append(monthRanking);
        sb.append(", lastMonthRanking=").append(lastMonthRanking);
        sb.append('}');
        return sb.toString();
    }
}
