/*
 * Carries a single int, newnum, the result type of MsgsController's getnew count requests.
 */
package com.jalrirex.app.message.msgs.model.bean;

import com.jalrirex.app.common.model.BaseBean;

public class MsgCountBean extends BaseBean {

    private int newnum;

    public int getNewnum() {
        return newnum;
    }

    public void setNewnum(int newnum) {
        this.newnum = newnum;
    }
}
