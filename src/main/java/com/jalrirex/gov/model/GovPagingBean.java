package com.jalrirex.gov.model;

/**
 * 政务列表分页
 */
public class GovPagingBean extends GovBaseBean {

    private int nowpage;
    private int pages;
    private boolean hasNextPage;

    public int getNowpage() {
        return nowpage;
    }

    public void setNowpage(int nowpage) {
        this.nowpage = nowpage;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

}
