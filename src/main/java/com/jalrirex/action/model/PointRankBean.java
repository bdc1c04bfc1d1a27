/*
 * Data holder for one ranking row, filled from the server's answer; the field names keep the
 * server's snake_case keys, and the getters and setters mirror them.
 */
package com.jalrirex.action.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.user.UserInfo;

/**
 * One row of this week's point ranking: the user's place, the week's total and its unit.
 */
public class PointRankBean extends BaseBean {
    /**
     * The user's place in this week's ranking; it stays 0 unless set.
     */
    private int week_rank;
    /**
     * Kept as text rather than as a number, with the unit stored apart from it.
     */
    private String week_total;
    private String unit;
    private UserInfo user;

    public int getWeek_rank() {
        return week_rank;
    }

    public String getWeek_total() {
        return week_total;
    }

    public String getUnit() {
        return unit;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setWeek_rank(int week_rank) {
        this.week_rank = week_rank;
    }

    public void setWeek_total(String week_total) {
        this.week_total = week_total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
