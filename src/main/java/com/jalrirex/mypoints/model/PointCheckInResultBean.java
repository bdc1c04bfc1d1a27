package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * A check-in answer row: the check-in date and the streak it makes.
 */
public class PointCheckInResultBean extends BaseBean {

    private String fqr_date;
    private String fqr_lianxu;

    public String getFqr_date() {
        return fqr_date;
    }

    public void setFqr_date(String fqr_date) {
        this.fqr_date = fqr_date;
    }

    public String getFqr_lianxu() {
        return fqr_lianxu;
    }

    public void setFqr_lianxu(String fqr_lianxu) {
        this.fqr_lianxu = fqr_lianxu;
    }
}
