/*
 * Holds one ad's alt text, image URL and link URL; each getter passes its field through
 * MiscUtil.nullToEmpty, while toString prints the raw fields.
 */
package com.jalrirex.app.common.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

/**
 * 广告信息
 */
public class AdvertisingData implements Serializable {

    /**
     * All three fields start null and change only through their setters.
     */
    private String alt;
    private String imageurl;
    private String linkurl;

    public String getAlt() {
        return MiscUtil.nullToEmpty(alt);
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getImageurl() {
        return MiscUtil.nullToEmpty(imageurl);
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getLinkurl() {
        return MiscUtil.nullToEmpty(linkurl);
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    @Override
    public String toString() {
        return "AdvertisingData{" +
                "alt='" + alt + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", linkurl='" + linkurl + '\'' +
                '}';
    }
}
