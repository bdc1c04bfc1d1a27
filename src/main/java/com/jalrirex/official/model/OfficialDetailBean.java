/*
 * Holds an official account's details as plain fields with getters and setters and no checks. The
 * scalar fields are strings, including follows, so any count arrives as text. The services list
 * and the nested type are kept as given and stay null until set.
 */
package com.jalrirex.official.model;

import com.jalrirex.app.common.model.BaseBean;
import java.util.List;

/**
 * 政务号（公众号）详情：名称、图标、封面、简介、内容栏目、服务和类型
 */
public class OfficialDetailBean extends BaseBean {

    private String official_id;
    private String name;
    private String url;
    private String logo;
    private String cover;
    private String description;
    private String note;
    private String position_id;
    /**
     * Stored as a raw string; nothing here checks or joins it.
     */
    private String content_api_base_url;
    private String follows;
    /**
     * Held by reference, not copied; null when never set, so callers must check before iterating.
     */
    private List<OfficialServiceBean> applications;
    /**
     * Null when never set, so reading getType().getId() needs a null check first.
     */
    private OfficialType type;

    public String getOfficial_id() {
        return official_id;
    }

    public void setOfficial_id(String official_id) {
        this.official_id = official_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public String getContent_api_base_url() {
        return content_api_base_url;
    }

    public void setContent_api_base_url(String content_api_base_url) {
        this.content_api_base_url = content_api_base_url;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public List<OfficialServiceBean> getApplications() {
        return applications;
    }

    public void setApplications(List<OfficialServiceBean> applications) {
        this.applications = applications;
    }

    public OfficialType getType() {
        return type;
    }

    public void setType(OfficialType type) {
        this.type = type;
    }

    /** 政务号类型，id 为 "1" 时用另一种头部 */
    public static class OfficialType implements java.io.Serializable {
        /**
         * Compared as a string, so "1" and 1 are not the same.
         */
        private String id;
        private String name;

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
    }
}
