/*
 * Carries the answer to the check-in status request: a message, a streak count as text and a
 * checked-in flag. MyPointActivity reads the flag and, only when it is true, shows the count on
 * the check-in button.
 */
package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

public class PointCheckInStatusBean extends BaseBean {
    public String message;
    /** 连续签到天数 */
    public String lianxu;
    /** 是否已签到 */
    public boolean is_qiandao;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLianxu() {
        return lianxu;
    }

    public void setLianxu(String lianxu) {
        this.lianxu = lianxu;
    }

    /**
     * This getter is named after the field, with no get or is prefix, and it is the method
     * MyPointActivity calls to choose the button state.
     */
    public boolean is_qiandao() {
        return is_qiandao;
    }

    public void setIs_qiandao(boolean is_qiandao) {
        this.is_qiandao = is_qiandao;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PointCheckInStatusBean{");
        sb.append("message='").append(message).append('\'');
        sb.append(", lianxu='").append(lianxu).append('\'');
        sb.append(", is_qiandao=").append(is_qiandao);
        sb.append('}');
        return sb.toString();
    }
}
