/*
 * Holds one button click as four independent strings with plain getters and setters. No field is
 * validated or defaulted, so any field left unset stays null.
 */
package com.jalrirex.protollib.model;

/**
 * 按钮点击事件，由 MATool 以 JSON 记录。
 */
public class BtnClickEventBean {

    private String btn_id;
    private String current_page;
    private String label;
    private String segmentation;

    public String getBtn_id() {
        return btn_id;
    }

    public void setBtn_id(String btn_id) {
        this.btn_id = btn_id;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSegmentation() {
        return segmentation;
    }

    public void setSegmentation(String segmentation) {
        this.segmentation = segmentation;
    }
}
