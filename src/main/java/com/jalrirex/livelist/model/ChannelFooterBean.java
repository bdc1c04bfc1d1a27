package com.jalrirex.livelist.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * Footer row of one live category: status 2 = collapsed (tap shows all), 1 = expanded (tap folds).
 */
public class ChannelFooterBean extends BaseBean {
    private String catId;
    private String catName;
    private int status;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
