// Replacement for qbw RecyclerView expandable adapter (com.qbw.recyclerview.expandable.ExpandableAdapter):
// a RecyclerView adapter over one flat list made of header items, then plain child items, then groups,
// each group item followed by its own children. Subclasses create and bind the holders.
package com.qbw.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_CHILD = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_GROUP_CHILD = 3;
    public static final int TYPE_HEADER = 5;

    private final List<T> headers = new ArrayList<>();
    private final List<T> children = new ArrayList<>();
    private final List<T> groups = new ArrayList<>();
    private final List<List<T>> groupChildren = new ArrayList<>();

    public void addHeader(T item) {
        addHeader(headers.size(), item);
    }

    /** Adds a header item at this index among the headers (clamped to their count). */
    public void addHeader(int index, T item) {
        index = Math.max(0, Math.min(index, headers.size()));
        headers.add(index, item);
        notifyItemInserted(index);
    }

    /** Appends plain (ungrouped) items after the headers. */
    public void addChild(List<T> items) {
        int start = headers.size() + children.size();
        children.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addGroup(T group) {
        groups.add(group);
        groupChildren.add(new ArrayList<T>());
        notifyItemInserted(getItemCount() - 1);
    }

    /** Appends items to the children of the group at groupIndex (0 for the first group). */
    public void addGroupChild(int groupIndex, List<T> items) {
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            throw new IndexOutOfBoundsException("group " + groupIndex + " of " + groups.size());
        }
        List<T> list = groupChildren.get(groupIndex);
        int start = groupStart(groupIndex) + 1 + list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        headers.clear();
        children.clear();
        groups.clear();
        groupChildren.clear();
        notifyDataSetChanged();
    }

    private int groupStart(int groupIndex) {
        int position = headers.size() + children.size();
        for (int g = 0; g < groupIndex; g++) {
            position += 1 + groupChildren.get(g).size();
        }
        return position;
    }

    @Override
    public int getItemCount() {
        int count = headers.size() + children.size();
        for (List<T> list : groupChildren) {
            count += 1 + list.size();
        }
        return count;
    }

    /** The item at an adapter position, or null outside the list. */
    public T getItem(int position) {
        if (position < 0) return null;
        if (position < headers.size()) return headers.get(position);
        position -= headers.size();
        if (position < children.size()) return children.get(position);
        position -= children.size();
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) return groups.get(g);
            position--;
            List<T> list = groupChildren.get(g);
            if (position < list.size()) return list.get(position);
            position -= list.size();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER;
        position -= headers.size();
        if (position < children.size()) return TYPE_CHILD;
        position -= children.size();
        for (int g = 0; g < groups.size(); g++) {
            if (position == 0) return TYPE_GROUP;
            position -= 1 + groupChildren.get(g).size();
            if (position < 0) return TYPE_GROUP_CHILD;
        }
        return TYPE_CHILD;
    }
}
