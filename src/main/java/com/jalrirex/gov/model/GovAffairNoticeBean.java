/*
 * The notice text for one category: the id of the category it belongs to, a title and the body
 * content, each held as a string that stays null until set.
 */
package com.jalrirex.gov.model;

/**
 * 办件查询须知
 */
public class GovAffairNoticeBean extends GovBaseBean {

    private String catid;
    private String title;
    private String content;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
