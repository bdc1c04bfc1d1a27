/*
 * One filter choice that FilterAdapter renders as a tag. The text is shown on the tag, and the
 * selected flag, false until set, picks the highlighted look. The flag's accessors are
 * isIsSelected and setIsSelected.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;

/**
 * 筛选项：显示文字、提交值、是否选中
 */
public class OptionsBean extends BaseBean {

    private String text;
    private String value;
    private boolean isSelected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
