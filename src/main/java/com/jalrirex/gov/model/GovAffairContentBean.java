/*
 * One content item in a government-affairs category: its own id, the category id, a title, a
 * thumbnail, a link and, for leader entries, a text describing their duties. All fields are
 * strings with no initial value, so divide_job stays null for any item whose response has no such
 * value.
 */
package com.jalrirex.gov.model;

/**
 * 政务内容（含领导：title 为姓名与职务，divide_job 为分工）
 */
public class GovAffairContentBean extends GovBaseBean {

    private String catid;
    /**
     * Held as text, like catid; the two ids are separate, one naming the item and one the category
     * it sits in.
     */
    private String id;
    private String title;
    private String thumb;
    private String url;
    private String divide_job;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDivide_job() {
        return divide_job;
    }

    public void setDivide_job(String divide_job) {
        this.divide_job = divide_job;
    }

}
