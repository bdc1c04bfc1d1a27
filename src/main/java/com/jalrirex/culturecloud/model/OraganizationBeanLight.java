/*
 * One class serves both levels of the list from OrganizationApi.loadDistricts. A district entry
 * carries its organizations list and a count, and each organization entry carries its own contact
 * fields, type and district. OrganizationListAdapter reads name at both levels and organizations
 * for the children. Two separate boolean fields, isLastLevel and lastLevel, each have their own
 * accessor pair, and setting one leaves the other unchanged.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 文化地图上的区域或场馆（精简字段）。区域带下属场馆列表和场馆数，场馆带类型和所属行政区。
 */
public class OraganizationBeanLight extends BaseBean {

    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private String tel;
    private String address;
    private String areaCode;
    private String circle;
    private int level;
    private int order;
    private boolean isLastLevel;
    private boolean lastLevel;
    /**
     * Stored apart from organizations; nothing here keeps it equal to that list's size.
     */
    private int organizationCount;
    /**
     * Null for entries without nested organizations; the adapter then shows the group with no
     * children.
     */
    private List<OraganizationBeanLight> organizations;
    private TypeBean type;
    private DistrictBean district;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public String getTel() { return tel; }

    public void setTel(String tel) { this.tel = tel; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getAreaCode() { return areaCode; }

    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }

    public String getCircle() { return circle; }

    public void setCircle(String circle) { this.circle = circle; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public int getOrder() { return order; }

    public void setOrder(int order) { this.order = order; }

    /**
     * Reads the isLastLevel field.
     */
    public boolean isIsLastLevel() { return isLastLevel; }

    public void setIsLastLevel(boolean isLastLevel) { this.isLastLevel = isLastLevel; }

    /**
     * Despite its name this reads lastLevel, not isLastLevel; the two are set independently.
     */
    public boolean isLastLevel() { return lastLevel; }

    public void setLastLevel(boolean lastLevel) { this.lastLevel = lastLevel; }

    public int getOrganizationCount() { return organizationCount; }

    public void setOrganizationCount(int organizationCount) { this.organizationCount = organizationCount; }

    /**
     * Returns the held list itself, so changes by the caller show in this entry.
     */
    public List<OraganizationBeanLight> getOrganizations() { return organizations; }

    public void setOrganizations(List<OraganizationBeanLight> organizations) { this.organizations = organizations; }

    public TypeBean getType() { return type; }

    public void setType(TypeBean type) { this.type = type; }

    public DistrictBean getDistrict() { return district; }

    public void setDistrict(DistrictBean district) { this.district = district; }

    /** 场馆类型：提交值和说明 */
    public static class TypeBean implements Serializable {
        /**
         * Value and description are plain text; nothing here checks them against a known set.
         */
        private String value;
        private String description;

        public String getValue() { return value; }

        public void setValue(String value) { this.value = value; }

        public String getDescription() { return description; }

        public void setDescription(String description) { this.description = description; }
    }

    /** 行政区：级别 3 为区县，4 为街道（parentId 指向区县） */
    public static class DistrictBean implements Serializable {
        /**
         * For a level 4 street entry, parentId holds the id of its level 3 county; a level 3 entry
         * keeps the parent id it was given.
         */
        private int id;
        private int parentId;
        private int level;
        private String name;
        /**
         * Can hold the full parent district as an object alongside parentId; nothing here keeps
         * the two consistent, and either may be unset.
         */
        private DistrictBean parent;

        public int getId() { return id; }

        public void setId(int id) { this.id = id; }

        public int getParentId() { return parentId; }

        public void setParentId(int parentId) { this.parentId = parentId; }

        public int getLevel() { return level; }

        public void setLevel(int level) { this.level = level; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public DistrictBean getParent() { return parent; }

        public void setParent(DistrictBean parent) { this.parent = parent; }
    }
}
