/*
 * Renders a section heading from a GroupBean with a line on each side, and picks the line drawable
 * from the heading text.
 */
package com.jalrirex.shot.readilyshoot.adpter.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.app.common.adapter.holder.BaseViewHolder;
import com.jalrirex.shot.R;
import com.jalrirex.shot.model.GroupBean;

public class GroupViewHolder extends BaseViewHolder<GroupBean> {

    private TextView text;
    private View leftLine,rightLine;

    public GroupViewHolder(Context context, ViewGroup parent) {
        super(context, R.layout.holder_group, parent);
    }

    @Override
    public void initViews() {
        text=(TextView) itemView.findViewById(R.id.text);
        leftLine=itemView.findViewById(R.id.left_line_view);
        rightLine=itemView.findViewById(R.id.right_line_view);
    }

    @Override
    public void bindData(final int position, final GroupBean data) {
        text.setText(data.text);
        // Only the exact texts 最新发布 and 今日热门 choose a line drawable. Any other text leaves the
        // lines with whatever backgrounds they already had from the layout or an earlier bind.
        if("最新发布".equals(data.text)){
            leftLine.setBackgroundResource(R.drawable.common_shape_bg_comment_type_green);
            rightLine.setBackgroundResource(R.drawable.common_shape_bg_comment_type_green);
        }else if("今日热门".equals(data.text)){
            leftLine.setBackgroundResource(R.drawable.common_shape_bg_comment_type);
            rightLine.setBackgroundResource(R.drawable.common_shape_bg_comment_type);
        }
    }
}
