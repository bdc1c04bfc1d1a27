/*
 * Detail record for one organization, as returned by OrganizationApi.loadInfrastructure. It reuses
 * the type and district nested classes of the lighter list record and adds an indicator tree and a
 * survey entry. The primitive fields default to 0 when unset, so an id, latitude or longitude of 0
 * looks the same as a missing value.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

import java.util.List;

/**
 * 文化场馆详情
 */
public class OraganizationBean extends BaseBean {

    private int id;
    private String name;
    private String tel;
    private String address;
    /**
     * Plain doubles; both read 0 when the response leaves them out.
     */
    private double latitude;
    private double longitude;
    private OraganizationBeanLight.TypeBean type;
    private OraganizationBeanLight.DistrictBean district;
    /**
     * Same tree shape IndexListAdapter takes: top-level entries whose children hold the rows; null
     * when absent.
     */
    private List<IndexValueBean> indexValues;
    private SurveyBean survey;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getTel() { return tel; }

    public void setTel(String tel) { this.tel = tel; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public OraganizationBeanLight.TypeBean getType() { return type; }

    public void setType(OraganizationBeanLight.TypeBean type) { this.type = type; }

    public OraganizationBeanLight.DistrictBean getDistrict() { return district; }

    public void setDistrict(OraganizationBeanLight.DistrictBean district) { this.district = district; }

    public List<IndexValueBean> getIndexValues() { return indexValues; }

    public void setIndexValues(List<IndexValueBean> indexValues) { this.indexValues = indexValues; }

    public SurveyBean getSurvey() { return survey; }

    public void setSurvey(SurveyBean survey) { this.survey = survey; }
}
