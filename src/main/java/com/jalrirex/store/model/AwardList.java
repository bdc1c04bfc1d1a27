/*
 * Serializable holder for one page of prize records: the AwardStruct list plus its Pagebar paging
 * data, with plain getters and setters. AwardApi's record requests receive it as the data of a
 * SingleResult.
 */
package com.jalrirex.store.model;

import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.model.Pagebar;

import java.io.Serializable;
import java.util.List;

public class AwardList implements Serializable {

    private List<AwardStruct> lists;
    private Pagebar pagebar;


    public List<AwardStruct> getLists() {
        return lists;
    }

    public void setLists(List<AwardStruct> lists) {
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
        return "AwardList{" +
                "lists=" + lists +
                ", pagebar=" + pagebar +
                '}';
    }
}
