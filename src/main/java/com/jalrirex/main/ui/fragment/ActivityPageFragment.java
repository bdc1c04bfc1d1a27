/*
 * Hosts two ActivityFragment pages, ongoing and ended, in a ViewPager under a MagicIndicator tab
 * strip. ButterKnife binds the indicator, pager and header in onCreateView. onActivityCreated
 * builds the pages, which also reads the menu from the arguments, and only then sets the title,
 * because the title depends on that menu. Both child fragments receive an act_status value and,
 * when the menu carries type data, the same catid. The tab strip is bound to the pager, so taps
 * and swipes stay in step.
 */
package com.jalrirex.main.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.action.ui.fragment.ActivityFragment;
import com.jalrirex.app.common.adapter.FragmentTabPagerAdapter;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class ActivityPageFragment extends BaseFragment {

    /**
     * Set in initPages from the "activity_page" argument. When it is absent, no catid is passed
     * and the default title is used.
     */
    private Block.MenusEntity menu;

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.header_view)
    HeaderView mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_page_fragment_layout, container, false);

        ButterKnife.bind(this, rootView);
        activity = getActivity();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPages();
        initTitle();
    }

    private void initTitle(){
        // Uses the menu name when it is present and valid, otherwise defaultTitle. This must run
        // after initPages, which loads menu.
        mHeaderView.setTitle(CheckUtil.isNotNull(menu) && CheckUtil.isValidString(menu.getName())? menu.getName():defaultTitle);
        mHeaderView.setBackground(R.color.base_color_FFFFFF);
    }

    /**
     * Tab labels. Their order must match the fragments list, since getTitleView uses the same
     * index for the label and for the page to switch to. The length also sets the tab count and
     * the number of divider gaps.
     */
    private String[] titles = new String[]{"进行中", "已结束"};

    /**
     * Handed to the pager adapter. initPages clears it before adding, so a repeated call does not
     * leave four pages.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private FragmentTabPagerAdapter pagerAdapter;

    /**
     * Field initialisers run at construction, so this value is ready before initTitle even though
     * it is declared after that method.
     */
    private String defaultTitle = "活动";

    private void initPages(){
        Bundle bundle = getArguments();
        if(CheckUtil.isNotNull(bundle)){
            menu = (Block.MenusEntity) bundle.getSerializable("activity_page");
        }

        ActivityFragment leftFragment = new ActivityFragment();
        Bundle argsLeft = new Bundle();
        ActivityFragment rightFragment = new ActivityFragment();
        Bundle argsRight = new Bundle();
        // The two pages differ only in their act_status argument; they share the same catid.
        argsLeft.putString("act_status", "underway");
        argsRight.putString("act_status", "end");

        // The category id is copied to both pages only when the menu has type data; otherwise
        // neither page gets a catid key.
        if(CheckUtil.isNotNull(menu) && CheckUtil.isNotNull(menu.getType_data())){
            String catid = menu.getType_data().getCatid();
            argsLeft.putString("catid", catid);
            argsRight.putString("catid", catid);
        }

        leftFragment.setArguments(argsLeft);
        rightFragment.setArguments(argsRight);

        // Clearing first keeps the list at exactly two entries if the view is recreated and
        // onActivityCreated runs again on the same instance.
        fragments.clear();
        fragments.add(leftFragment);
        fragments.add(rightFragment);

        // The child fragment manager ties the tab pages to this fragment's lifecycle rather than
        // to the activity's.
        pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // The indicator is built after the adapter is set, so ViewPagerHelper.bind at its end
        // links to a pager that already has its pages.
        initIndicator();

        pagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
    }

    private void initIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                // getResources needs the fragment attached to an activity. When it is not
                // attached, the title keeps the library's default colours and text size.
                if(isAdded()){
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
                }

                // Adds 24dp of horizontal padding on each side, converted to pixels for the
                // current screen density.
                simplePagerTitleView.setPadding(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24.0F), 0, com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 24.0F), 0);

                simplePagerTitleView.setText(titles[index]);
                //setOnClickListener
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);//点击tab标签切换页面
                    }
                });
                // The wrapper lets a badge be placed over the tab; no badge is set here.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView ;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 2.0F));
                indicator.setMode(0);
                if(isAdded())indicator.setColors(getResources().getColor(R.color.app_config_assist_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator, 需要先调用setNavigator，才能调用此方法
        // Middle dividers only appear between titles, so with two tabs exactly one divider is
        // drawn. Its width comes from getIntrinsicWidth below.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        ColorDrawable dividerDrawable = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Spreads the free width evenly over titles.length+1 gaps, with 13dp as the floor.
                // Example where 13dp is 39px: screen 1080px, indicator 600px and two titles give 3
                // gaps; 600+3*39=717 is below 1080, so the width is (1080-600)/3 = 160px. With a
                // 1000px indicator, 1000+117 exceeds 1080 and 39px is used.
                int screenW = DeviceUtil.getScreenWidth(activity);
                int w = measureWidth(magicIndicator);
                if(screenW < w+ (titles.length+1)*com.yixia.weibo.sdk.util.DensityUtils.dp2px(activity, 13.0F)){
                    return com.yixia.weibo.sdk.util.DensityUtils.dp2px(activity, 13.0F);
                }
                return (screenW-w)/(titles.length+1);
            }
        };
        titleContainer.setDividerDrawable(dividerDrawable);



        // Forwards pager scroll and selection to the indicator, so the underline and tab colours
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Measures with UNSPECIFIED specs in both directions, so the result is the width the view asks
     * for with no parent limit, not its laid-out width. The call also replaces the view's stored
     * measured size until the next layout pass.
     */
    public int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
    }
}
