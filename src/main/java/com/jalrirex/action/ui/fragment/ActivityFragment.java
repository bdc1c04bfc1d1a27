/*
 * Fragment for the route "/universal_action/Activity" that shows one list of activities.
 * onCreateView inflates the layout and binds mListview. It then reads "act_status" and "catid"
 * from the arguments and has the list load that column straight away. refreshList lets the host
 * ask the same list to reload later.
 */
package com.jalrirex.action.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.action.R;
import com.jalrirex.action.ui.view.XConPCLHNewListView;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.evnoto.util.CheckUtil;

@Route(path = "/universal_action/Activity")
public class ActivityFragment extends BaseFragment {
    @BindView(R.id.big_image_listview)
    XConPCLHNewListView mListview;//活动Listview


    private String catId;
    private String actStatus;

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        // Binding has to come after inflation and before loadList, because loadList calls a method
        // on mListview.
        ButterKnife.bind(this, rootView);
        // 页面初始化
        Bundle bundle = this.getArguments();
        // With no arguments, catId and actStatus stay null and are passed to loadColumn as null.
        if (CheckUtil.isNotNull(bundle)) {
            actStatus= bundle.getString("act_status");
            catId= bundle.getString("catid");
        }
        loadList();
        return rootView;
    }

    /**
     * 加载活动列表数据
     */
    private void loadList() {
        mListview.loadColumn(catId,actStatus,pageTag,"列表查看");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refreshList() {
        // The check covers calls that arrive before onCreateView has bound mListview.
        if (CheckUtil.isNotNull(mListview))
            mListview.refresh();
    }
}
