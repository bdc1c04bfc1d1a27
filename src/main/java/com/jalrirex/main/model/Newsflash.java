/*
 * Serializable data holder for a newsflash block: a title, an icon value and a list of
 * ContentStruct entries, all filled through setters. The title and icon getters pass their fields
 * through MiscUtil.nullToEmpty, while getLists returns the stored list as is, which may be null.
 */
package com.jalrirex.main.model;

import com.jalrirex.app.common.model.ContentStruct;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 快讯
 */
public class Newsflash implements Serializable {
    private String title;
    private String icon;
    private List<ContentStruct> lists;

    public String getTitle() {
        return MiscUtil.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return MiscUtil.nullToEmpty(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ContentStruct> getLists() {
        return lists;
    }

    public void setLists(List<ContentStruct> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters.
        return "Newsflash{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", lists=" + lists +
                '}';
    }
}
