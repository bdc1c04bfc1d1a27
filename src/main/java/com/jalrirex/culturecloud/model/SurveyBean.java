/*
 * Holds survey data: an id, two counts, a url, an untyped qualified value and a reach flag. The
 * getters and setters are plain, and no rule ties the values to each other.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * 答卷
 */
public class SurveyBean extends BaseBean {

    private int id;
    private int quantity;
    private int samplingQuantity;
    private String url;
    /**
     * Typed Object, so callers must check its runtime type before use.
     */
    private Object qualified;
    /**
     * The accessors keep the Is prefix in their names: isIsReach and setIsReach.
     */
    private boolean isReach;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSamplingQuantity() {
        return samplingQuantity;
    }

    public void setSamplingQuantity(int samplingQuantity) {
        this.samplingQuantity = samplingQuantity;
    }

    /**
     * Returned as stored and may be null, since no empty-string default is applied here.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getQualified() {
        return qualified;
    }

    public void setQualified(Object qualified) {
        this.qualified = qualified;
    }

    public boolean isIsReach() {
        return isReach;
    }

    public void setIsReach(boolean isReach) {
        this.isReach = isReach;
    }
}
