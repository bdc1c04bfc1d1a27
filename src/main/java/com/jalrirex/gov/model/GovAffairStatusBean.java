/*
 * Carries the result of an affair status lookup, which GovAffairApi.queryAffairStatus delivers
 * inside a SingleResult. It holds the order code, the item name, the applicant's name, the status
 * text, the appraisal result and two times. Each is a plain field with a getter and setter and no
 * checks. The two times are kept as raw longs, and this class fixes no unit or time zone for them.
 * toString prints every field, including the applicant's name.
 */
package com.jalrirex.gov.model;

/**
 * 政务-办件状态
 */
public class GovAffairStatusBean extends GovBaseBean {
    /**
     * 受理号
     */
    private String orderCode;
    /**
     * 事项名称
     */
    private String proceedingName;
    /**
     * 申请人姓名
     */
    private String trueName;
    /**
     * 办件状态
     */
    private String statusName;
    /**
     * 评价结果
     */
    private String appraiseResult;
    /**
     * 申报时间
     */
    private long requestTime;
    /**
     * 办结时间
     */
    private long actualFSinishTime;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getProceedingName() {
        return proceedingName;
    }

    public void setProceedingName(String proceedingName) {
        this.proceedingName = proceedingName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAppraiseResult() {
        return appraiseResult;
    }

    public void setAppraiseResult(String appraiseResult) {
        this.appraiseResult = appraiseResult;
    }

    /**
     * Returns the raw long as stored; the class does no formatting or conversion.
     */
    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * The accessor names repeat the field spelling actualFSinishTime exactly, so rename the field
     * and both accessors together.
     */
    public long getActualFSinishTime() {
        return actualFSinishTime;
    }

    public void setActualFSinishTime(long actualFSinishTime) {
        this.actualFSinishTime = actualFSinishTime;
    }

    @Override
    public String toString() {
        return "GovAffairStatusBean{" +
                "orderCode='" + orderCode + '\'' +
                ", proceedingName='" + proceedingName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", statusName='" + statusName + '\'' +
                ", appraiseResult='" + appraiseResult + '\'' +
                ", requestTime=" + requestTime +
                ", actualFSinishTime=" + actualFSinishTime +
                '}';
    }
}
