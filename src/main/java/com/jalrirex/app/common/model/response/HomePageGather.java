/*
 * Holds one home-page section: header strings (title, icon, more text, switch type and value, two
 * class strings) plus a list of ContentStruct entries. Every string getter passes its field
 * through MiscUtil.nullToEmpty, while getLists hands back the stored list reference as is, so
 * callers must check the list themselves.
 */
package com.jalrirex.app.common.model.response;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.ContentStruct;
import com.evnoto.util.MiscUtil;

import java.io.Serializable;
import java.util.List;

public class HomePageGather extends BaseBean implements Serializable{

    private String app_cdtv5_class;
    private String app_index_class;
    private String title;
    private String icon;
    private String more_text;
    private String switch_type;
    private String switch_value;
    private List<ContentStruct> lists;

    public String getApp_index_class() {
        return MiscUtil.nullToEmpty(app_index_class);
    }

    public String getApp_cdtv5_class() {
        return MiscUtil.nullToEmpty(app_cdtv5_class);
    }

    public void setApp_cdtv5_class(String app_cdtv5_class) {
        this.app_cdtv5_class = app_cdtv5_class;
    }

    public void setApp_index_class(String app_index_class) {
        this.app_index_class = app_index_class;
    }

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

    public String getMore_text() {
        return MiscUtil.nullToEmpty(more_text);
    }

    public void setMore_text(String more_text) {
        this.more_text = more_text;
    }

    public String getSwitch_type() {
        return MiscUtil.nullToEmpty(switch_type);
    }

    public void setSwitch_type(String switch_type) {
        this.switch_type = switch_type;
    }

    public String getSwitch_value() {
        return MiscUtil.nullToEmpty(switch_value);
    }

    public void setSwitch_value(String switch_value) {
        this.switch_value = switch_value;
    }

    /**
     * Unlike the string getters, there is no null conversion here: a section whose list was never
     * set yields null, and changes made to the returned list are seen by this object.
     */
    public List<ContentStruct> getLists() {
        return lists;
    }

    public void setLists(List<ContentStruct> lists) {
        this.lists = lists;
    }

    /**
     * Concatenates the raw fields rather than the getters, so a null field prints as the text null
     * instead of going through nullToEmpty.
     */
    @Override
    public String toString() {
        return "HomePageGather{" +
                "app_index_class='" + app_index_class + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", more_text='" + more_text + '\'' +
                ", switch_type='" + switch_type + '\'' +
                ", switch_value='" + switch_value + '\'' +
                ", lists=" + lists +
                '}';
    }
}
