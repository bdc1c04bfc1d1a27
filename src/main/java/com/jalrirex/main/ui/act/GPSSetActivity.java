/*
 * Lets the user switch two GPS-based preferences: recommendations of the official account, and
 * showing district content. initData reads each flag from GpsPrefs into its toggle, and
 * onCheckedChanged writes a toggle's new state back to the matching GpsPrefs setter. The listeners
 * are attached in initViews before initData runs, so a toggle that initData changes also fires
 * onCheckedChanged and saves the value it just read.
 */
package com.jalrirex.main.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.main.R;
import com.jalrirex.main.util.prefs.GpsPrefs;

public class GPSSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private HeaderView headerView;
    private DetailBottomView3 footView;
    private ToggleButton publicAccountToggle;
    private TextView officialAccountNameText;
    private TextView areaInfoNameText;
    private ToggleButton areaInfoToggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_set);
        pageName = "GPS设置";
        initViews();
        // Must come after initViews, which looks up the toggles and header this method sets.
        initData();
    }

    public void initViews(){
        headerView = (HeaderView)findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);

        footView = (DetailBottomView3)findViewById(R.id.foot_view);
        footView.setShareEnable(false);
        footView.setRefreshEnable(false);
        footView.setClickListener(new DetailBottomView3.OnBottomClickListener(){
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {

            }

            @Override
            public void onMoreClick() {

            }
        });


        publicAccountToggle = (ToggleButton) findViewById(R.id.gps_set_public_account_toggle);
        areaInfoToggle = (ToggleButton) findViewById(R.id.gps_set_area_info_toggle);
        officialAccountNameText = (TextView) findViewById(R.id.gps_set_official_account_name_tv);
        officialAccountNameText.setText("允许基于GPS推荐"+getString(R.string.app_config_official_name));
        areaInfoNameText = (TextView) findViewById(R.id.gps_set_area_info_name_tv);
        areaInfoNameText.setText("允许基于GPS呈现区县内容");
        publicAccountToggle.setOnCheckedChangeListener(this);
        areaInfoToggle.setOnCheckedChangeListener(this);
    }

    public void initData(){
        headerView.setTitle(getResources().getString(R.string.gps_set));

        // Each toggle is set to match its saved flag, checked when the flag is true.
        if(GpsPrefs.isPublicAccount()){
            publicAccountToggle.setChecked(true);
        }else{
            publicAccountToggle.setChecked(false);
        }
        if(GpsPrefs.isAreaInfo()){
            areaInfoToggle.setChecked(true);
        }else{
            areaInfoToggle.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Chooses which preference to save by the toggle's id. The new checked state is saved as
        // it is, so each flag always matches its toggle.
        int id = compoundButton.getId();
        if (id == R.id.gps_set_public_account_toggle) {
                if (b) {
                    GpsPrefs.setPublicAccountFlag(true);
                } else {
                    GpsPrefs.setPublicAccountFlag(false);
                }
        } else if (id == R.id.gps_set_area_info_toggle) {
                if (b) {
                    GpsPrefs.setAreaInfoFlag(true);
                } else {
                    GpsPrefs.setAreaInfoFlag(false);
                }
        }
    }
}
