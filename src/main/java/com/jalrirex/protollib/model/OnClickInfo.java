package com.jalrirex.protollib.model;

/**
 * 点击kv事件，由 MATool 以 JSON 记录。
 */
public class OnClickInfo {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
