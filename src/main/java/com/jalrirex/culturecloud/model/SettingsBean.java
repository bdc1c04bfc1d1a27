/*
 * Holds settings data: three untyped values (rules, rulesMessage, controlDisplay) and a list of
 * OptionsBean entries. Getters return the stored references as they are, so callers must cast the
 * Object values and handle null themselves.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

import java.util.List;

public class SettingsBean extends BaseBean{

    /**
     * Typed Object, so the caller has to check the runtime type before use.
     */
    private Object rules;
    private Object rulesMessage;
    private Object controlDisplay;
    private List<OptionsBean> options;

    public Object getRules() {
        return rules;
    }

    public void setRules(Object rules) {
        this.rules = rules;
    }

    public Object getRulesMessage() {
        return rulesMessage;
    }

    public void setRulesMessage(Object rulesMessage) {
        this.rulesMessage = rulesMessage;
    }

    public Object getControlDisplay() {
        return controlDisplay;
    }

    public void setControlDisplay(Object controlDisplay) {
        this.controlDisplay = controlDisplay;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null if
     * never set.
     */
    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }


}
