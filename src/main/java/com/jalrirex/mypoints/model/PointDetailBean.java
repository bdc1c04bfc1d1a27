package com.jalrirex.mypoints.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * One row of the points history: what earned or spent the points, when (epoch seconds), how many
 * (signed text, e.g. "+5") and the row icon.
 */
public class PointDetailBean extends BaseBean {

    private String action_name;
    private long createdat;
    private String number;
    private String icon;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public long getCreatedat() {
        return createdat;
    }

    public void setCreatedat(long createdat) {
        this.createdat = createdat;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
