/*
 * Shows a list of selectable types, each row being a single name label. Types come from addTypes,
 * which appends, or setTypes, which replaces, and both copy into the internal list and refresh it.
 * getView reuses rows through a ButterKnife-bound holder kept in the view tag.
 */
package com.jalrirex.shot.readilyshoot.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.ReadilyShootTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ReadliyTypeSelctAdapter extends BaseAdapter {

    private List<ReadilyShootTypeBean> items = new ArrayList<ReadilyShootTypeBean>();
    private LayoutInflater inflater;

    public ReadliyTypeSelctAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTypeAt(position);
    }

    /**
     * Typed form of getItem; an out-of-range position throws from List.get.
     */
    public ReadilyShootTypeBean getTypeAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are made only when nothing is recycled; otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ssp_type_select_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        bindType(getTypeAt(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void bindType(ReadilyShootTypeBean type, ViewHolder holder) {
        // A null name is shown as an empty string, so text from a recycled row does not remain.
        holder.tvName.setText(type.getName() == null ? "" : type.getName());
    }

    public void addTypes(List<ReadilyShootTypeBean> items) {
        // Lists that ObjTool.isNotNull rejects are ignored, and the current rows stay as they are.
        if (ObjTool.isNotNull(items)) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces the contents by copying, so later changes to the caller's list do not affect this
     * adapter; a rejected list leaves the current rows in place.
     */
    public void setTypes(List<ReadilyShootTypeBean> items) {
        if (ObjTool.isNotNull(items)) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
