/*
 * A filter panel: setData builds one FilterGroupView per filter bean and stacks them in a
 * container. The reset button calls resetSelection on each group, and the confirm button notifies
 * confirmListener. collectSelectedFilters returns one bean per group, in container order, each
 * group's selection as built by getSelectedItem.
 */
package com.jalrirex.culturecloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.model.OraganizationFilterBean;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends BaseFrameLayout implements View.OnClickListener{
    private Context context;
    private View rootView;
    private TextView resetText;
    private TextView confirmText;
    private LinearLayout filterContainer;

    private ConfirmListener confirmListener;

    /**
     * Copy of the beans from the last valid setData; rebuildFilterGroups creates one group view
     * from each.
     */
    private List<OraganizationFilterBean> filters = new ArrayList<>();

    public FilterView(Context context) {
        super(context);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_culture_filter,this);
        bindViews();
    }

    private void bindViews(){
        resetText = (TextView) rootView.findViewById(R.id.culture_filter_reset_txt);
        confirmText = (TextView) rootView.findViewById(R.id.culture_filter_confirm_txt);
        filterContainer = (LinearLayout) rootView.findViewById(R.id.culture_filter_layout);

        resetText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * A null or empty list is ignored, so the groups already shown stay.
     */
    public void setData(List<OraganizationFilterBean> filterBeans){
        if(CheckUtil.isValidList(filterBeans)){
            filters.clear();
            filters.addAll(filterBeans);
            rebuildFilterGroups();
        }
    }

    private void rebuildFilterGroups(){
        // Old groups are removed first so that repeated setData calls do not stack duplicates.
        filterContainer.removeAllViews();
        for (OraganizationFilterBean bean : filters){
            FilterGroupView groupView = new FilterGroupView(context);
            groupView.setData(bean);
            filterContainer.addView(groupView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.culture_filter_reset_txt:{
                resetAllGroups();
            }
            break;
            case R.id.culture_filter_confirm_txt:{
                if(CheckUtil.isNotNull(confirmListener)){
                    confirmListener.onConfirm();
                }
            }
            default:
                break;
        }
    }

    private void resetAllGroups(){
        int count = filterContainer.getChildCount();
        for(int i = 0 ; i < count ; i ++){
            // The instanceof check skips any child that is not a group view.
            if (filterContainer.getChildAt(i) instanceof FilterGroupView) {
                ((FilterGroupView) filterContainer.getChildAt(i)).resetSelection();
            }
        }
    }

    public List<OraganizationFilterBean> collectSelectedFilters(){
        int count = filterContainer.getChildCount();
        List<OraganizationFilterBean> filterBeans = new ArrayList<>();
        for(int i = 0 ; i < count ; i ++){
            if (filterContainer.getChildAt(i) instanceof FilterGroupView) {
                // A group with no restriction still contributes an empty bean, so the result holds
                // one entry per group.
                OraganizationFilterBean bean = ((FilterGroupView) filterContainer.getChildAt(i)).getSelectedItem();
                filterBeans.add(bean);
            }
        }
        return filterBeans;
    }

    public void setOnConfirmLisenter(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }


    public interface ConfirmListener{
        void onConfirm();
    }
}
