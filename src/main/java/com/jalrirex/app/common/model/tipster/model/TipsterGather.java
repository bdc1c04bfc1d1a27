/*
 * Describes one section of tipster entries: header text and icon, a switch type with a general
 * value and separate iPhone and Android values, a class string, a JumpModel, and the list of
 * TipsterDetail items. Every accessor stores or returns the field as is, with no null conversion,
 * so unset strings and the list come back null.
 */
package com.jalrirex.app.common.model.tipster.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;

import java.io.Serializable;
import java.util.List;

public class TipsterGather extends BaseBean implements Serializable{

    private String title;
    private String icon;
    private String more_text;
    private String switch_type;
    private String switch_value;
    /**
     * Kept alongside switch_value; nothing in this class chooses among the three, so the caller
     * decides which one applies.
     */
    private String switch_value_iphone;
    private String switch_value_android;
    /**
     * Each TipsterDetail builds its fileList only when setFile_path or setFileList is called on
     * it, not when it is placed in this list.
     */
    private List<TipsterDetail> lists;
    private String app_index_class;
    /**
     * Held as given; this class neither builds it nor checks it against the switch fields.
     */
    private JumpModel jump;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMore_text() {
        return more_text;
    }

    public void setMore_text(String more_text) {
        this.more_text = more_text;
    }

    public String getSwitch_type() {
        return switch_type;
    }

    public void setSwitch_type(String switch_type) {
        this.switch_type = switch_type;
    }

    public String getSwitch_value() {
        return switch_value;
    }

    public void setSwitch_value(String switch_value) {
        this.switch_value = switch_value;
    }

    public String getSwitch_value_iphone() {
        return switch_value_iphone;
    }

    public void setSwitch_value_iphone(String switch_value_iphone) {
        this.switch_value_iphone = switch_value_iphone;
    }

    public String getSwitch_value_android() {
        return switch_value_android;
    }

    public void setSwitch_value_android(String switch_value_android) {
        this.switch_value_android = switch_value_android;
    }

    public List<TipsterDetail> getLists() {
        return lists;
    }

    public void setLists(List<TipsterDetail> lists) {
        this.lists = lists;
    }

    public String getApp_index_class() {
        return app_index_class;
    }

    public void setApp_index_class(String app_index_class) {
        this.app_index_class = app_index_class;
    }

    public JumpModel getJump() {
        return jump;
    }

    public void setJump(JumpModel jump) {
        this.jump = jump;
    }

    /**
     * Prints raw field values, so null fields appear as null; lists and jump are rendered by their
     * own toString methods.
     */
    @Override
    public String toString() {
        return "TipsterGather{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", more_text='" + more_text + '\'' +
                ", switch_type='" + switch_type + '\'' +
                ", switch_value='" + switch_value + '\'' +
                ", switch_value_iphone='" + switch_value_iphone + '\'' +
                ", switch_value_android='" + switch_value_android + '\'' +
                ", lists=" + lists +
                ", app_index_class='" + app_index_class + '\'' +
                ", jump=" + jump +
                '}';
    }

}
