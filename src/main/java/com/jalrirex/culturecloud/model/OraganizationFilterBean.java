/*
 * One filter group from OrganizationApi.loadSearchConditions. fieldName is the request field name
 * for the group, name is the text shown for it, and settings holds the rest as a SettingsBean. Any
 * of the three stays null when the response leaves it out.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * 文化场馆筛选条件：字段名（如 districtIds[]、organizationTypes[]）、名称和可选项
 */
public class OraganizationFilterBean extends BaseBean {

    private String fieldName;
    private String name;
    private SettingsBean settings;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

}
