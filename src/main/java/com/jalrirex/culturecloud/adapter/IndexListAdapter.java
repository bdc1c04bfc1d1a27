/*
 * Feeds an expandable list with a two-level tree of indicator entries: each top-level entry is a
 * group header, and each child is either a sub-heading or a name/value row. Counts treat a null or
 * empty list as zero through CheckUtil.isValidList. The getters index the lists directly, so they
 * only work for positions the counts reported. getChildView picks the same branch as getChildType,
 * so a recycled view matches the kind needed; the instanceof checks still build a new view when it
 * does not.
 */
package com.jalrirex.culturecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.IndexValueBean;
import com.jalrirex.culturecloud.ui.view.OraganizationDetailInforView;
import com.jalrirex.culturecloud.ui.view.OraganizationDetailTypeView;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 场馆指标列表：指标组为组；子项中带下级的指标（item layout type 1）显示为小标题，其余显示名称和取值
 */
public class IndexListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept by reference as passed in; after the caller changes this list, notifyDataSetChanged
     * makes the list redraw from it.
     */
    private List<IndexValueBean> groups;

    public IndexListAdapter(Context context, List<IndexValueBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return CheckUtil.isValidList(groups) ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null reports zero children instead of failing.
        List<IndexValueBean> children = groups.get(groupPosition).getChildren();
        return CheckUtil.isValidList(children) ? children.size() : 0;
    }

    @Override
    public IndexValueBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public IndexValueBean getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        // Type 0 is a name/value row and type 1 a sub-heading; the list only recycles a view into
        // a row of the same type, and getChildType must stay below this count.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // For example, an item layout type of 1 maps to view type 1, and any other value, such as
        // 0 or 2, maps to type 0.
        return getChild(groupPosition, childPosition).getItemLayoutType() == 1 ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OraganizationDetailTypeView view = convertView instanceof OraganizationDetailTypeView
                ? (OraganizationDetailTypeView) convertView : new OraganizationDetailTypeView(context);
        view.setData(getGroup(groupPosition).getName(), R.drawable.info_ico);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        IndexValueBean child = getChild(groupPosition, childPosition);
        // This test must match getChildType; otherwise the recycled view would be the wrong kind,
        // and the fallback would build a new view every time.
        if (child.getItemLayoutType() == 1) {
            OraganizationDetailTypeView view = convertView instanceof OraganizationDetailTypeView
                    ? (OraganizationDetailTypeView) convertView : new OraganizationDetailTypeView(context);
            view.setData(child.getName(), R.drawable.info_ico);
            return view;
        }
        OraganizationDetailInforView view = convertView instanceof OraganizationDetailInforView
                ? (OraganizationDetailInforView) convertView : new OraganizationDetailInforView(context);
        view.setData(child.getName(), child.getValue());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
