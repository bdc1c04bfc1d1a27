package com.jalrirex.gov.model;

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
    private GovPagingBean pagebar;

    /**
     * lists holds the content of one page and pagebar its paging state. Either stays null when not
     * set.
     */
    public List<GovAffairContentBean> getLists() {
        return lists;
    }

    public void setLists(List<GovAffairContentBean> lists) {
        this.lists = lists;
    }

    public GovPagingBean getPagebar() {
        return pagebar;
    }

    public void setPagebar(GovPagingBean pagebar) {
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
