/*
 * Hosts a DianBoViewNew category screen above a bottom bar. onCreate inflates the layout, wires
 * the views and then starts loading; this order is needed because loadData uses the view found in
 * initViews. The back button closes the screen, refresh triggers the view's delayed
 * pull-to-refresh, and sharing is disabled.
 */
package com.jalrirex.main.demand;

import android.os.Bundle;
import android.view.View;

import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

public class DemandHomeActivity extends BaseActivity {
    protected DianBoViewNew dianBoView;

    private DetailBottomView3 footView;

    DetailBottomView3.OnBottomClickListener bottomListener =
            new DetailBottomView3.OnBottomClickListener() {

                @Override
                public void onBackClick() {
                    finishActivity();
                }

                @Override
                public void onShareClick() {
                }

                @Override
                public void onRefreshClick() {
                    dianBoView.autoRefresh();
                }

                @Override
                public void onMoreClick() {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_demand_home);
        initViews();
        loadData();
    }


    public void initViews() {
        dianBoView = (DianBoViewNew) findViewById(R.id.dianboview);
        dianBoView.setListenner(new DianBoViewNew.Listener() {

        });
        footView = (DetailBottomView3) findViewById(R.id.foot_view);
        footView.setShareEnable(false);
        footView.setClickListener(bottomListener);

    }

    public void loadData() {

        // The optional SELECT_CATID extra only chooses which section to scroll to. The category
        // tree loaded is always "15", whatever the extra holds, and a missing extra leaves the
        // preselection unset, so no scroll happens.
        String catid = "";
        Bundle b = getIntent().getExtras();
        if (CheckUtil.isNotNull(b)) {
            catid = b.getString("SELECT_CATID");
            dianBoView.setSelectCatId(catid);
        }
        dianBoView.loadCategory("15");
    }

    @Override
    public void onClick(View v) {
    }
}
