/*
 * Test screen that hosts an XHomeViewNew column between a header and a bottom bar. onCreate
 * inflates the layout, then setup fills the inherited context and pageName before initViews binds
 * the views and loadData shows the title and starts the column. pageName must be set before
 * loadData runs, since the header title is read from it.
 */
package com.jalrirex.main.test;

import android.os.Bundle;
import android.view.View;

import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.XHomeViewNew;

public class TestActivity extends BaseActivity {
    private HeaderView headerView;
    private DetailBottomView3 bottomView;
    private XHomeViewNew homeView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);

        setup();
    }
    private void setup() {
        context=this;
        pageName="测试";
        initViews();
        loadData();
    }

    public void initViews(){
        headerView= (HeaderView) findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);

        homeView= (XHomeViewNew) findViewById(R.id.homeViewNew);

        bottomView= (DetailBottomView3) findViewById(R.id.bottom_view);
        // With share switched off, only back and refresh act: back closes the screen, and refresh
        // asks the home view to scroll to its top and reload.
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMoreClick() {

            }

            @Override
            public void onRefreshClick() {
                homeView.scrollToTopAndRefresh();
            }

            @Override
            public void onShareClick() {

            }
        });

    }
    public void loadData(){
        headerView.setTitle(pageName);

        // Passes the same pageName shown in the header; the other arguments are fixed values
        // handed straight to initColumn.
        homeView.initColumn("1063", "", "测试", pageName, "", false);
    }

    @Override
    public void onClick(View v) {

    }
}
