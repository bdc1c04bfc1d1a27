/*
 * Turns a list of filter options into tag views for a flow layout. Each option becomes one freshly
 * inflated text label that shows its text. When the option is selected, the label is marked
 * selected and given the highlight color; otherwise it gets the regular text color. The selection
 * state is read from the option each time a view is built.
 */
package com.jalrirex.culturecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.common.ui.view.flowlayout.FlowLayout;
import com.jalrirex.app.common.ui.view.flowlayout.TagAdapter;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.OptionsBean;

import java.util.List;

/**
 * 筛选组的选项标签，选中的标签高亮
 */
public class FilterAdapter extends TagAdapter<OptionsBean> {
    private Context context;

    public FilterAdapter(List<OptionsBean> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, OptionsBean option) {
        // Inflated with attachToRoot false, so the label comes back detached and the flow layout
        // places it.
        TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_tag_item, parent, false);
        tag.setText(option.getText());
        tag.setSelected(option.isIsSelected());
        tag.setTextColor(context.getResources().getColor(
                option.isIsSelected() ? R.color.color_4FACFD : R.color.common_color_333333));
        return tag;
    }
}
