/*
 * Holds one check-in record as plain string fields with getters and setters, and prints all of
 * them in toString. MyPointActivity receives a list of these from the check-in calendar request.
 * It reads only the date, which it uses to mark days on the calendar; the other fields are carried
 * but not read there.
 */
package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

public class PointCheckInBean extends BaseBean{
    private String fqr_id;
    /** The users id */
    private String fu_uid;
    /** 签到日期 */
    private String fqr_date;
    /** 签到时间 */
    private String fqr_time;
    /** 连续签到天数 */
    private String fqr_lianxu;
    /** 是否连续签到 */
    private String fqr_iflianxu;
    /** 签到情况 */
    private String fqr_info;

    public String getFqr_id() {
        return fqr_id;
    }

    public void setFqr_id(String fqr_id) {
        this.fqr_id = fqr_id;
    }

    public String getFu_uid() {
        return fu_uid;
    }

    public void setFu_uid(String fu_uid) {
        this.fu_uid = fu_uid;
    }

    /**
     * MyPointActivity splits this value on '-' and uses the third part as the day of the month, so
     * the value must hold at least three dash-separated parts.
     */
    public String getFqr_date() {
        return fqr_date;
    }

    public void setFqr_date(String fqr_date) {
        this.fqr_date = fqr_date;
    }

    public String getFqr_time() {
        return fqr_time;
    }

    public void setFqr_time(String fqr_time) {
        this.fqr_time = fqr_time;
    }

    public String getFqr_lianxu() {
        return fqr_lianxu;
    }

    public void setFqr_lianxu(String fqr_lianxu) {
        this.fqr_lianxu = fqr_lianxu;
    }

    public String getFqr_iflianxu() {
        return fqr_iflianxu;
    }

    public void setFqr_iflianxu(String fqr_iflianxu) {
        this.fqr_iflianxu = fqr_iflianxu;
    }

    public String getFqr_info() {
        return fqr_info;
    }

    public void setFqr_info(String fqr_info) {
        this.fqr_info = fqr_info;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as the text null between
        // the quotes.
        final StringBuilder sb = new StringBuilder("PointCheckInBean{");
        sb.append("fqr_id='").append(fqr_id).append('\'');
        sb.append(", fu_uid='").append(fu_uid).append('\'');
        sb.append(", fqr_date='").append(fqr_date).append('\'');
        sb.append(", fqr_time='").append(fqr_time).append('\'');
        sb.append(", fqr_lianxu='").append(fqr_lianxu).append('\'');
        sb.append(", fqr_iflianxu='").append(fqr_iflianxu).append('\'');
        sb.append(", fqr_info='").append(fqr_info).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
