/*
 * Response bean for the home page gather list, extending BaseBean with three independently
 * settable parts: a page of HomePageGather items, one Newsflash block and a Pagebar. Getters
 * return the fields unchanged, so any part never set comes back null and callers must check before
 * use.
 */
package com.jalrirex.main.model.response;

import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.model.response.HomePageGather;
import com.jalrirex.main.model.Newsflash;

import java.util.List;

/**
 * 首页聚合列表响应
 */
public class HomePageGatherResponse extends BaseBean {
    private List<HomePageGather> lists;
    private Newsflash newsflash;
    private Pagebar pagebar;

    public Newsflash getNewsflash() {
        return newsflash;
    }

    public void setNewsflash(Newsflash newsflash) {
        this.newsflash = newsflash;
    }

    public List<HomePageGather> getLists() {
        return lists;
    }

    public void setLists(List<HomePageGather> lists) {
        this.lists = lists;
    }

    public Pagebar getPagebar() {
        return pagebar;
    }

    public void setPagebar(Pagebar pagebar) {
        this.pagebar = pagebar;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, so the Newsflash field dump appears nested
        // inside this one.
        return "HomePageGatherResponse{" +
                "lists=" + lists +
                ", Newsflash=" + newsflash +
                ", pagebar=" + pagebar +
                '}';
    }
}
