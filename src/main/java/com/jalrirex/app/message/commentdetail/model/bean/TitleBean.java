/*
 * Holds one group heading for a list, set and read through a single accessor pair.
 */
package com.jalrirex.app.message.commentdetail.model.bean;

import com.jalrirex.app.common.model.BaseBean;

/**
 * 列表中的分组标题
 */
public class TitleBean extends BaseBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
