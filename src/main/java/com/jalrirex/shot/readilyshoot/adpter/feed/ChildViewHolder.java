/*
 * Binds a GroupBean as a child row by putting its text into the single label of holder_child, with
 * no click handling or visibility changes.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.GroupBean;

public class ChildViewHolder extends BaseViewHolder<GroupBean>{

    private TextView label;

    public ChildViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.holder_child, parent);
    }

    @Override
    public void initViews() {
        label=(TextView) itemView.findViewById(R.id.text);
    }

    @Override
    public void bindData(final int position, final GroupBean data) {
        // A null text shows an empty label.
        label.setText(data.text);
    }
}
