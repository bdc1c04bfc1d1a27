/*
 * Pairs one page of MsgBean entries with the Pagebar describing paging; either may be null until
 * its setter has been called.
 */
package com.jalrirex.app.message.msgs.model.bean;

import com.jalrirex.app.common.model.Pagebar;

import java.io.Serializable;
import java.util.List;

/**
 * 一页消息及分页信息
 */
public class MsgListData implements Serializable {
    private List<MsgBean> data;
    private Pagebar pagebar;

    public List<MsgBean> getData() {
        return data;
    }

    public void setData(List<MsgBean> data) {
        this.data = data;
    }

    public Pagebar getPagebar() {
        return pagebar;
    }

    public void setPagebar(Pagebar pagebar) {
        this.pagebar = pagebar;
    }
}
