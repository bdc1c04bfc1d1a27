/*
 * Shows a single affair content list for one category. onCreate reads catId, title and isAffair
 * from the extras, and jumpModel's first value can replace catId. initViews gives the list view
 * its category and wires the footer. loadData then asks the list to load, which relies on setData
 * having already run.
 */
package com.jalrirex.gov.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.gov.R;
import com.jalrirex.gov.ui.view.GovAffairContentListView;
import com.evnoto.util.CheckUtil;

/**
 * 政务-事务内容列表
 */
@Route(path = "/universal_gov/AffairContent")
public class AffairContentActivity extends BaseActivity {
    private TextView headerTitle;
    private GovAffairContentListView contentListView;
    private LinearLayout container;
    private DetailBottomView3 footerView;

    private String title = "";
    private String catId = "";
    private boolean isAffair = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affair_content);
        // getExtras() is dereferenced directly, so the activity must be started with extras.
        catId = getIntent().getExtras().getString("catId");
        title = CheckUtil.isValidString(getIntent().getExtras().getString("title")) ? getIntent().getExtras().getString("title") : "事务列表";
        isAffair = getIntent().getExtras().getBoolean("isAffair");
        //处理特殊跳转情况
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
        }
        initViews();
        loadData();
    }

    public void initViews() {
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        headerTitle.setText(title);
        container = (LinearLayout) findViewById(R.id._layout);
        // A missing isAffair extra reads as false, which hides the container.
        if (isAffair) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        contentListView = (GovAffairContentListView) findViewById(R.id.affair_content_list_view);
        // The third argument is empty here, while the tabbed category screen passes each tab's
        // title.
        contentListView.setData(catId, title, "");

        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        footerView.setShareEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onRefreshClick() {
                // Refresh applies to the single list, with no page lookup needed.
                contentListView.scrollToTopAndRefresh();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    public void loadData() {
        // Must run after initViews, which assigns contentListView and calls setData.
        contentListView.loadIfNeeded();
    }

    @Override
    public void onClick(View v) {

    }
}
