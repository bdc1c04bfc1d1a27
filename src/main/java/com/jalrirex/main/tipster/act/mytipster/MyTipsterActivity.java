/*
 * Screen listing the signed-in user's own reports. Before anything loads, the user must be logged
 * in (request 100) and have a checked mobile number (request 101), both reached through ARouter
 * screens. onCreate sets up the status bar, header and list view, then either starts this gate or
 * loads the list directly. onActivityResult continues the gate and finishes the screen when either
 * step does not return RESULT_OK.
 */
package com.jalrirex.main.tipster.act.mytipster;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.R;

/**
 * ARouter route under which other modules open this screen.
 */
@Route(path = "/universal_main/MyTipster")
public class MyTipsterActivity extends BaseActivity {
    //头部
    private HeaderView headerView;

    //爆料列表
    private MyTipsterListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_tipster_activity_my_tipster);

        StatusBarUtils.setStatusBarColor(this, R.color.base_color_FFFFFF);
        // From API 23, light status bar mode makes the status bar icons dark so they stay visible
        // on the white bar.
        if(android.os.Build.VERSION.SDK_INT >= 23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initHeader();

        initListView();

        // Loading starts only when both checks pass. Otherwise the first missing step is opened,
        // and its result arrives in onActivityResult.
        if (UserManager.isLoggedIn()){
            if(!UserManager.getCurrentUser().isMobile_checked()){
                ARouter.getInstance().build("/universal_user/PlatformCheckBind")
                        .navigation((Activity) context,101);
            }else{
                loadTipsterList();
            }
        }else{
            // Request code 100 marks the login result in onActivityResult.
            ARouter.getInstance().build("/universal_user/Login")
                    .navigation(this,100);
        }
    }

    public void initListView(){
        listView = (MyTipsterListView) findViewById(R.id.my_tipster_view);
    }

    @Override
    public void onClick(View view) {
    }

    protected void initHeader() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setTitle("我的报料");
        headerView.setTitleColor(getResources().getColor(R.color.common_color_2B4566));
        headerView.setLeftIcon(R.drawable.common_icon_back,(int) getResources().getDimension(R.dimen.dp20),(int) getResources().getDimension(R.dimen.dp20));
        headerView.setClickCallback(new HeaderView.ClickCallback() {
            @Override
            public void onLeftClick() {
                finishActivity();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    public void loadTipsterList() {
        // MyTipsterListView.loadInitial acts only on its first call, so repeated calls here, for
        // example after the gate, cannot reload the list.
        listView.loadInitial(UserManager.getUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the login result and 101 the mobile-binding result. Any other code is only passed
        // to super.
        switch (requestCode){
            case 100:
                // A successful login still needs the mobile check, so it may chain into request
                // 101 instead of loading.
                if (resultCode == RESULT_OK){
                    if(!UserManager.getCurrentUser().isMobile_checked()){
                        ARouter.getInstance().build("/universal_user/PlatformCheckBind")
                                .navigation((Activity) context,101);
                    }else{
                        loadTipsterList();
                    }
                }else{
                    finishActivity();
                }
                break;
            case 101:
                // Cancelling or failing the binding closes the screen, because the list is never
                // loaded without it.
                if(resultCode == RESULT_OK){
                    loadTipsterList();
                }else{
                    finishActivity();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
