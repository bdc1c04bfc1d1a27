/*
 * Carries one service application entry: its id and display name, its icon, the owning account id,
 * type and status fields, an order value and a JumpModel that is opened when the entry is tapped.
 * The views in this package read getName, getIcon and getJump to build grid cells and header
 * items. Every value except jump is a String set through a plain setter, so flags such as
 * is_home_display and status hold whatever text the source supplied.
 */
package com.jalrirex.official.model;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.JumpModel;

public class OfficialServiceBean extends BaseBean {

    private String id;         //应用id
    private String name;       //应用名称
    private String official_account_id;  //政务账号id
    private String application_type_id; //应用类型id
    private String icon;               //应用图标
    private String is_home_display;     //首页显示
    private String status;              //状态
    /**
     * order is kept as a String like the other fields, so a string comparison puts "10" before
     * "2".
     */
    private String order;

    /**
     * Both list views pass this object straight to JumpHelper.jump when an item is tapped, so a
     * null here reaches that call as is.
     */
    private JumpModel jump;            //用于跳转

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficial_account_id() {
        return official_account_id;
    }

    public void setOfficial_account_id(String official_account_id) {
        this.official_account_id = official_account_id;
    }

    public String getApplication_type_id() {
        return application_type_id;
    }

    public void setApplication_type_id(String application_type_id) {
        this.application_type_id = application_type_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_home_display() {
        return is_home_display;
    }

    public void setIs_home_display(String is_home_display) {
        this.is_home_display = is_home_display;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public JumpModel getJump() {
        return jump;
    }

    public void setJump(JumpModel jump) {
        this.jump = jump;
    }

    @Override
    public String toString() {
        return "OfficialServiceBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", official_account_id='" + official_account_id + '\'' +
                ", application_type_id='" + application_type_id + '\'' +
                ", icon='" + icon + '\'' +
                ", status='" + status + '\'' +
                ", order='" + order + '\'' +
                ", jump=" + jump +
                '}';
    }
}
