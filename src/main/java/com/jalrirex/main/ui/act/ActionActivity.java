/*
 * Shows a welfare-activities screen with two ActivityFragment tabs, ongoing and ended, in a
 * ViewPager with a MagicIndicator tab strip under a header that goes behind a transparent status
 * bar. The category id comes from the intent extra "catid", or from the inherited switchInfo's
 * first value when both its switch type and value pass the check. Both fragments get that id.
 * onCreate must run initViews, initStatusBar and initPager in that order: the pager and indicator
 * need the views looked up first, and initPager builds the indicator only after the adapter is
 * set. The footer's refresh calls refreshList on the fragment at the pager's current position.
 */
package com.jalrirex.main.ui.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.action.ui.fragment.ActivityFragment;
import com.jalrirex.app.common.adapter.FragmentTabPagerAdapter;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.ui.base.BaseFragmentActivity;
import com.jalrirex.app.common.ui.indicator.ImagePagerIndicator;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.yixia.weibo.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

@Route(path= "/universal_main/Action")
public class ActionActivity extends BaseFragmentActivity{
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private HeaderView headerView;
    private DetailBottomView3 footView;
    private LoadingView loadingView;
    private String catId = "";
    /**
     * The length of this array sets the tab count and the divider math. Its order must match the
     * order of the fragments list.
     */
    private String[] tabTitles = new String[]{"进行中","已结束"};
    private FragmentTabPagerAdapter pagerAdapter;
    private View statusBarView;
    private String title = "福利活动";
    private LinearLayout topLayout;
    /**
     * A fragment's index in this list equals its pager position, which the refresh handler uses to
     * find the visible fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_action_activity);
        // Makes the status bar transparent with light-theme icons. The header then fills that
        // space through initStatusBar.
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar((Activity) context);
        catId = getIntent().getStringExtra("catid");

        // The switch value wins over the intent extra only when both switch fields pass the check.
        // Otherwise catId keeps the extra, which may be null.
        if(CheckUtil.isValidString(switchInfo.getSwitch_type())
                && CheckUtil.isValidString(switchInfo.getSwitch_value())){
            catId = switchInfo.getFirstValue();
        }

        pageName = title;
        initViews();
        initStatusBar();
        initPager();
    }

    public void initViews(){
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        headerView = (HeaderView) findViewById(R.id.header_view);
        footView = (DetailBottomView3) findViewById(R.id.footer_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);


        headerView.setTitle(title);
        headerView.setLeftVisibility(false);
        headerView.setTitleColor(getResources().getColor(R.color.app_config_text_title_color));
        headerView.setBackgroundColor(getResources().getColor(R.color.base_color_FFFFFF));

        headerView.setLeftVisibility(true);

        footView.setShareEnable(false);
        // Refresh is on and share is off, unlike the about screen footer.
        footView.setRefreshEnable(true);
        footView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {
                // Casts the fragment at the current position. Any failure, such as a wrong type or
                // a bad index, is printed and the refresh is dropped.
                try {
                    int currentItem = viewPager.getCurrentItem();
                    ActivityFragment activityFragment = (ActivityFragment) fragments.get(currentItem);
                    activityFragment.refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    /**
     * Below API 21 the top layout is only the 44dp header and the method returns. From API 21 the
     * status bar spacer is sized to the status bar height, and the top layout is that height plus
     * 44dp. For example, a 72px status bar and a 44dp of 132px give a 204px top layout.
     */
    private void initStatusBar() {
        statusBarView = (View)findViewById(R.id.status_bar_view);
        topLayout = (LinearLayout)findViewById(R.id.top_layout);
        //不支持状态栏
        if (Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams statusBarViewlp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            statusBarViewlp.height = (int)(context.getResources().getDimension(R.dimen.dp44));
            topLayout.setLayoutParams(statusBarViewlp);
            return;
        }else {
            LinearLayout.LayoutParams statusBarViewlp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            statusBarViewlp.height = ScreenUtils2.getStatusBarHeight();
            statusBarView.setLayoutParams(statusBarViewlp);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        lp.height = (int)(ScreenUtils2.getStatusBarHeight() + context.getResources().getDimension(R.dimen.dp44));
        topLayout.setLayoutParams(lp);
    }

    /**
     * The first tab gets act_status "0,1" and the second gets "2". Both get the same catId, and
     * the titles "进行中" and "已结束" are shown in that order.
     */
    public void initPager(){
        Bundle dataBundle = new Bundle();
        dataBundle.putString("act_status", "0,1");
        dataBundle.putString("catid", catId);

        Bundle dataBundle2 = new Bundle();
        dataBundle2.putString("act_status", "2");
        dataBundle2.putString("catid", catId);

        ActivityFragment activityFragment = new ActivityFragment();
        activityFragment.setArguments(dataBundle);

        ActivityFragment activityFragment2 = new ActivityFragment();
        activityFragment2.setArguments(dataBundle2);


        fragments.add(activityFragment);
        fragments.add(activityFragment2);

        pagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(),fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Runs after setAdapter so that ViewPagerHelper.bind inside it links the tab strip to a
        // pager that already has pages.
        initIndicator();

        pagerAdapter.notifyDataSetChanged();

        // Always opens on the first tab.
        viewPager.setCurrentItem(0);
    }

    private void initIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_text_assist_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                simplePagerTitleView.setPadding(DensityUtils.dp2px(context,24.0F),0,DensityUtils.dp2px(context,24.0F),0);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                ImagePagerIndicator indicator = new ImagePagerIndicator(context);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false decodes the indicator image at its pixel size, with no
                    // density scaling. If decoding throws, the indicator is still returned, but
                    // without its bitmap.
                    options.inScaled = false;
                    Bitmap mBitmap = BitmapFactory.decodeResource(ActionActivity.this.context.getResources(), R.drawable.common_config_img_icon_indicator,options);
                    indicator.setLineHeight(DensityUtils.dp2px(context,3.0F));
                    indicator.setMode(1);
                    indicator.setBitmap(mBitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleLinearLayout = commonNavigator.getTitleContainer();
        titleLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Middle dividers split the leftover screen width evenly into tabTitles.length+1 gaps. If
        // that would make a gap smaller than DensityUtils.dp2px(context,13.0F), that value is used instead. For
        // example, a 1080px screen with tabs measuring 400px and 2 tabs gives (1080-400)/3 = 226px
        // per gap.
        titleLinearLayout.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                // This is worked out again each time the layout asks for the divider width. It
                // measures magicIndicator unconstrained to get the width the tabs need.
                int screenWidth = DeviceUtil.getScreenWidth(context);
                int totalWidth = measureWidth(magicIndicator);
                if (screenWidth<(tabTitles.length+1)*DensityUtils.dp2px(context,13.0F)+totalWidth){
                    return DensityUtils.dp2px(context,13.0F);
                }
                return (screenWidth-totalWidth)/(tabTitles.length+1);
            }
        });
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }

    /**
     * All three callbacks are empty. Tab and pager sync comes from ViewPagerHelper.bind, not from
     * this listener.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {}
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * Measuring with two UNSPECIFIED specs gives the view's natural width with no parent limit.
     * Calling view.measure replaces the view's last measured size.
     */
    public int measureWidth(View view){//calculate origin view's width and height
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }
}
