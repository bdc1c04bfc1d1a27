/*
 * Carries the act, title and message strings of a bind error, and is Serializable so it can be put
 * into a Bundle or Intent extra as one object.
 */
package com.jalrirex.app.user.model;

import com.evnoto.util.MiscUtil;

import java.io.Serializable;

public class BindError implements Serializable{

    private String act;
    private String title;
    private String msg;

    public String getAct() {
        return MiscUtil.nullToEmpty(act);
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getMsg() {
        return MiscUtil.nullToEmpty(msg);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * toString reads the raw fields rather than the getters, so an unset field prints as null here
     * even though its getter goes through MiscUtil.nullToEmpty.
     */
    @Override
    public String toString() {
        return "BindError{" +
                "act='" + act + '\'' +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    public String getTitle() {
        return MiscUtil.nullToEmpty(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
