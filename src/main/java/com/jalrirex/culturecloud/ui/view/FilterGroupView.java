/*
 * One filter category: its name plus its options shown as tags in a flow layout, with a generated
 * "all" tag at index 0 whose value is SELECT_ALL_FILTER. setData copies the source options into
 * options, which the FilterAdapter reads; past eight, only the first eight show until the show-all
 * row is tapped. Tapping a tag flips it, and "all" and the specific options clear each other.
 * getSelectedItem turns the current flags into a bean that FilterView gathers, and resetSelection
 * returns the group to "all".
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.flowlayout.FlowLayout;
import com.jalrirex.app.common.ui.view.flowlayout.TagFlowLayout;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.adapter.FilterAdapter;
import com.jalrirex.culturecloud.model.OptionsBean;
import com.jalrirex.culturecloud.model.OraganizationFilterBean;
import com.jalrirex.culturecloud.model.SettingsBean;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupView extends BaseFrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private View rootView;
    private TextView groupNameText;
    private LinearLayout showAllLayout;
    private ImageView showAllImage;
    private TagFlowLayout tagLayout;

    private OraganizationFilterBean filterBean;

    private FilterAdapter optionsAdapter;
    /**
     * List given to the adapter; after bindData index 0 is the "all" tag and the rest are the same
     * objects as the source options, so their selection flags live in those source beans.
     */
    private List<OptionsBean> options = new ArrayList<>();
    private List<OptionsBean> allOptions = new ArrayList<>();
    /**
     * True when every source option is shown; it drives the show-all icon and which list
     * refreshOptions builds.
     */
    private boolean expanded = false;

    public FilterGroupView(Context context) {
        super(context);
        initView(context);
    }

    public FilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_culture_filter_group, this);
        bindViews();
        setupAdapter();
    }

    private void bindViews() {
        groupNameText = (TextView) rootView.findViewById(R.id.filter_group_name_txt);
        showAllLayout = (LinearLayout) rootView.findViewById(R.id.filter_show_all_layout);
        showAllImage = (ImageView) rootView.findViewById(R.id.filter_show_all_img);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.filter_group_gv) ;

        showAllLayout.setOnClickListener(this);
    }

    private void setupAdapter() {
        optionsAdapter = new FilterAdapter(options,context);
        //flowlayout适配器
        tagLayout.setAdapter(optionsAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped tag is flipped first. Tapping "all" then clears every other tag and
                // the flags of hidden source options; tapping a specific tag clears "all". Tapping
                // a selected "all" leaves no tag selected.
                options.get(position).setIsSelected(!options.get(position).isIsSelected());
//            为true代表全选
                if ("SELECT_ALL_FILTER".equals(options.get(position).getValue())) {
                    for (int i = 1; i < options.size(); i++)
                        options.get(i).setIsSelected(false);
                    clearSourceSelection();
                } else {
                    options.get(0).setIsSelected(false);
                }
                refreshAdapter();
                return true;
            }
        });
    }

    private void refreshAdapter() {
        if (CheckUtil.isNotNull(optionsAdapter))
            optionsAdapter.notifyDataChanged();
    }

    public void setData(OraganizationFilterBean bean) {
        if (CheckUtil.isNotNull(bean)) {
            filterBean = bean;
            bindData();
        }
    }

    public OraganizationFilterBean getSelectedItem() {
        // The returned bean has no field name or settings when there is no restriction; that is
        // the case with no options or with "all" selected.
        OraganizationFilterBean filterBean = new OraganizationFilterBean();
//        为true代表全选
        List<OptionsBean> selectOptions = new ArrayList<>();
        // No options, or "all" is selected, so no restriction.
        if (options.isEmpty() || options.get(0).isIsSelected())
            return filterBean;

        for (OptionsBean optionsBean : options) {
            if (optionsBean.isIsSelected()) {
                selectOptions.add(optionsBean);
            }
        }
//        排除第一个全选
        if (selectOptions.size() == options.size() - 1)
            return filterBean;

        // Otherwise the selected options go out under this group's field name; with nothing
        // selected the option list is empty.
        SettingsBean settingsBean = new SettingsBean();
        settingsBean.setOptions(selectOptions);
        filterBean.setFieldName(this.filterBean.getFieldName());
        filterBean.setSettings(settingsBean);
        return filterBean;
    }

    public void resetSelection() {
        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                options.get(i).setIsSelected(true);
            } else {
                options.get(i).setIsSelected(false);
            }
        }
        clearSourceSelection();
        refreshAdapter();
    }

    /**
     * Clears flags on the full source list, including options beyond the eighth that are not in
     * options at that moment.
     */
    private void clearSourceSelection() {
        if (CheckUtil.isNotNull(filterBean) && CheckUtil.isNotNull(filterBean.getSettings())
                && CheckUtil.isValidList(filterBean.getSettings().getOptions())) {
            for (OptionsBean bean : filterBean.getSettings().getOptions())
                bean.setIsSelected(false);
        }
    }

    private void bindData() {
        // The title is always set, but options is rebuilt only when the bean has settings with a
        // non-empty option list; otherwise the previous tags stay.
        groupNameText.setText(filterBean.getName());
        //放一个全部
        OptionsBean optionsBean = new OptionsBean();
        optionsBean.setIsSelected(true);
        optionsBean.setText(getResources().getString(R.string.filter_all));
        optionsBean.setValue("SELECT_ALL_FILTER");
        if (CheckUtil.isNotNull(filterBean.getSettings()) && CheckUtil.isValidList(filterBean.getSettings().getOptions())) {
            List<OptionsBean> dataList = filterBean.getSettings().getOptions();
            options.clear();
            options.add(optionsBean);
            // For example, 12 source options give "all" plus the first 8 and show the toggle row;
            // 5 give "all" plus all 5, with the row hidden.
            if (filterBean.getSettings().getOptions().size() > 8) {
                //有大于8个元素的 只显示8个 并给出展开按钮
                for (int i = 0; i < 8; i++) {
                    options.add(dataList.get(i));
                }
                showAllLayout.setVisibility(VISIBLE);
                expanded = false;
            } else {
                options.addAll(dataList);
                showAllLayout.setVisibility(GONE);
                expanded = true;
            }
            refreshAdapter();
        }
    }

    private void refreshOptions(boolean expend) {
        // The "all" tag is recreated with its current flag; the other options are re-added as the
        // same objects, so their selection carries over.
        boolean isAllSelected = options.get(0).isIsSelected();
        options.clear();
        OptionsBean optionsBean = new OptionsBean();
        optionsBean.setIsSelected(isAllSelected);
        optionsBean.setText(getResources().getString(R.string.filter_all));
        optionsBean.setValue("SELECT_ALL_FILTER");
        options.add(optionsBean);
        List<OptionsBean> dataList = filterBean.getSettings().getOptions();
        if (expend) {
            //全部展开
            options.addAll(dataList);
        } else {
            //显示8个
            for (int i = 0; i < 8; i++) {
                options.add(dataList.get(i));
            }
        }
        refreshAdapter();
    }

    private void updateExpandIcon(boolean expend) {
        if (expend) {
            showAllImage.setImageResource(R.drawable.icon_filter_collapsing_up);
        } else {
            showAllImage.setImageResource(R.drawable.icon_filter_collapsing_down);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_show_all_layout:
                // Toggles between showing eight options and all of them, updating the icon and the
                // tag list together.
                expanded = !expanded;
                updateExpandIcon(expanded);
                refreshOptions(expanded);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same toggle rule as the tag click handler, except that choosing "all" does not clear
        // the flags of hidden source options.
        options.get(position).setIsSelected(!options.get(position).isIsSelected());
//            为true代表全选
        if ("SELECT_ALL_FILTER".equals(options.get(position).getValue())) {
            for (int i = 1; i < options.size(); i++)
                options.get(i).setIsSelected(false);
        } else {
            options.get(0).setIsSelected(false);
        }

        refreshAdapter();
    }
}
