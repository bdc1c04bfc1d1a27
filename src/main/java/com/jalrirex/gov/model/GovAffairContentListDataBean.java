/*
 * Holds one page of affair content: the items in lists and the paging state in pagebar. It is the
 * data type that GovAffairApi.getContentList delivers inside a SingleResult, and it inherits from
 * GovBaseBean.
 */
package com.jalrirex.gov.model;

import com.jalrirex.app.base.model.template.PagingBean;

import java.util.List;

/**
 * 政务-办事列表Data
 */
public class GovAffairContentListDataBean extends GovBaseBean{
    /**
     * 内容列表
     */
    private List<GovAffairContentBean> lists;
    /**
     * 分页对象
     */
    private PagingBean pagebar;

    public List<GovAffairContentBean> getLists() {
        return lists;
    }

    public void setLists(List<GovAffairContentBean> lists) {
        this.lists = lists;
    }

    public PagingBean getPagebar() {
        return pagebar;
    }

    public void setPagebar(PagingBean pagebar) {
        this.pagebar = pagebar;
    }

    @Override
    public String toString() {
        return "GovAffairContentListDataBean{" +
                "lists=" + lists +
                ", pagebar=" + pagebar +
                '}';
    }
}
