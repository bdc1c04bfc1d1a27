/*
 * Carries one news item as three strings, id, catid and title, each stored as given and read back
 * through MiscUtil.nullToEmpty.
 */
package com.jalrirex.app.common.model.response;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

public class TodayNews implements Serializable{
    /**
     * These fields are package-private, so code in this package can read them directly and bypass
     * the getters' nullToEmpty step.
     */
    String id;
    String catid;
    String title;

    public String getId() {
        return MiscUtil.nullToEmpty(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatid() {
        return MiscUtil.nullToEmpty(catid);
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return MiscUtil.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TodayNews{" +
                "id='" + id + '\'' +
                ", catid='" + catid + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
