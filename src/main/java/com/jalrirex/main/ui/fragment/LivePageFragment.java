/*
 * Shows a live list page built entirely in onCreateView. It reads a menu entry from the arguments
 * under "live_list" and takes the entry's type data. It then places a single LiveListView, created
 * with that data's switch type and given the entry, into the main container. On API 21 and above,
 * the status bar spacer and the top layout are stretched to make room for the status bar.
 */
package com.jalrirex.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.TypeDataEntity;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.video.LiveListView;
import com.evnoto.util.CheckUtil;

/**
 * Desc：直播列表页
 */
@SuppressLint("ValidFragment")
public class LivePageFragment extends BaseFragment {

    private RelativeLayout topLayout;
    private LinearLayout container;
    private View statusBarView;

    private Block.MenusEntity liveMenu;
    private TypeDataEntity typeData;

    public LivePageFragment() {
    }

    public LivePageFragment(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_live_page,container,false);
        if(getArguments()!=null){
            // With no arguments or no entry, liveMenu and typeData stay null and the list is built
            // with a null switch type.
            liveMenu= (Block.MenusEntity) getArguments().getSerializable("live_list");
            if(CheckUtil.isNotNull(liveMenu)){
                typeData=liveMenu.getType_data();
            }
        }
        // Must run before populateList, because it assigns container.
        initView();
        populateList();
        return rootView;
    }

    /**
     * 调整状态栏和顶部布局的高度
     */
    private void adjustTopHeights() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        statusBarView = findView(R.id.status_bar_view);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        rp.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(rp);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // For example, a 60 px status bar and a dp40 dimension of 120 px give a top layout 180 px
        // tall.
        layoutParams.height = (int) (ScreenUtils2.getStatusBarHeight() + activity.getResources().getDimension(R.dimen.dp40));
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * 填充列表
     */
    private void populateList() {
        // Clears any earlier children, so the container only ever holds one list view.
        container.removeAllViews();
        //直播列表
        LiveListView view=new LiveListView(activity,typeData==null?null:typeData.getSwitch_type());
        view.handleMenu(liveMenu);
        container.addView(view);
    }

    @Override
    protected void initView() {
        container=(LinearLayout) findView(R.id.main_container);

        topLayout =(RelativeLayout) findView(R.id.main_top_layout);
        adjustTopHeights();
    }

    @Override
    public void onClick(View v) {

    }
}
