/*
 * One node of a recursive indicator tree: a name, a value and child nodes of the same type. The
 * same class therefore serves as a group header and as a row. A null children list marks a leaf,
 * which IndexListAdapter counts as zero children.
 */
package com.jalrirex.culturecloud.model;

import com.jalrirex.app.common.model.BaseBean;
import java.util.List;

/**
 * 场馆指标：名称、取值、下级指标
 */
public class IndexValueBean extends BaseBean {

    private String name;
    private String value;
    private List<IndexValueBean> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<IndexValueBean> getChildren() {
        return children;
    }

    public void setChildren(List<IndexValueBean> children) {
        this.children = children;
    }

}
