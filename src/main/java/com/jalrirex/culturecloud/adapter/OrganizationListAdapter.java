/*
 * Feeds an expandable list in which each group holds a nested list of organizations. Both levels
 * are drawn as a single text label, from the group layout and the item layout. Ids are plain
 * positions and are declared unstable, so the list refreshes by position. Children are selectable,
 * so a child-click listener on the list gets those clicks and can look up the entry with
 * getChildItem.
 */
package com.jalrirex.culturecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.OraganizationBeanLight;
import com.evnoto.util.CheckUtil;

import java.util.List;

/**
 * 场馆搜索列表：区域为组，区域下的场馆为子项
 */
public class OrganizationListAdapter extends BaseExpandableListAdapter {
    private List<OraganizationBeanLight> groups;
    private Context context;

    public OrganizationListAdapter(List<OraganizationBeanLight> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return CheckUtil.isValidList(groups) ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<OraganizationBeanLight> children = groups.get(groupPosition).getOrganizations();
        // A null or empty organizations list counts as zero children, so such a group still shows
        // as a header with nothing under it.
        return CheckUtil.isValidList(children) ? children.size() : 0;
    }

    @Override
    public OraganizationBeanLight getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    /**
     * Typed accessor shared by getGroup and getGroupView; being public, it also lets click
     * handlers map a group position to its entry.
     */
    public OraganizationBeanLight getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public OraganizationBeanLight getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public OraganizationBeanLight getChildItem(int groupPosition, int childPosition) {
        // Indexes both lists directly; only positions the counts reported are valid, and a group
        // whose organizations list is null throws here.
        return groups.get(groupPosition).getOrganizations().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; both layouts must contain a TextView with id
        // txt.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt)).setText(getGroupItem(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt)).setText(getChildItem(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows raise child-click events.
        return true;
    }
}
