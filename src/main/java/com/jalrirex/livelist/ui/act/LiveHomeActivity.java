/*
 * Shows the live-channel home screen. It sets up the title and bottom bar, then passes a channel
 * id, an extra value and a switch type to ChannelView. Those three values start from field
 * defaults and are replaced by what the jump model supplies. initViews must run before
 * initChannel, which calls methods on channelView.
 */
package com.jalrirex.livelist.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.livelist.R;
import com.jalrirex.livelist.ui.view.ChannelView;
import com.evnoto.util.CheckUtil;

/**
 * 直播首页
 */
@Route(path = "/universal_live_list/LiveHome")
public class LiveHomeActivity extends BaseActivity {
    private static String defaultId = "191";
    private ChannelView channelView;
    private TextView titleView;
    private DetailBottomView3 bottomView;
    private String switchType = "live_list";
    private String extraValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_home_new);
        initViews();
        initChannel();
    }

    public void initViews() {
        titleView = findViewById(R.id.live_list_title_tv);
        titleView.setText("直播");
        channelView = findViewById(R.id.channel_view);
        bottomView = findViewById(R.id.bottom_view);
        // Share is turned off. Back closes the screen and refresh scrolls the channel view back to
        // its top, while share and more do nothing.
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {
                channelView.resetToTop();
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    /**
     * 根据 jumpModel 的 values 设置默认频道 id 和附加参数
     */
    public void initChannel() {
        // Values are read only when a jump model exists and its switch value is non-empty;
        // otherwise all three defaults reach the channel view unchanged.
        if (CheckUtil.isNotNull(jumpModel)
                && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            switchType = jumpModel.getSwitch_type();
            String[] ids = jumpModel.getValues();
            // One value sets only the id. Two values set the id and the extra value, e.g. ["205",
            // "x"] gives id 205 and extra x. An empty first value keeps the default id, and any
            // other length leaves both untouched.
            if (ids.length == 1) {
                if (CheckUtil.isValidString(ids[0]))
                    defaultId = ids[0];
            } else if (ids.length == 2) {
                if (CheckUtil.isValidString(ids[0]))
                    defaultId = ids[0];
                extraValue = ids[1];
            }
        }

        pageName = "直播";
        channelView.setParams(defaultId, extraValue, switchType);
    }

    @Override
    public void onClick(View v) {
    }

}
