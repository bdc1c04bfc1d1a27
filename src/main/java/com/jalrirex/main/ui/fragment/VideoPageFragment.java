/*
 * Shows a video section as tabs over a pager. Its menus come from the "video_top" block of a
 * system-info JSON file read from disk. onCreateView reads an optional "video_page" menu to name
 * the section, then initView creates the pager, adapter and navigator, and loadSystemInfo fills
 * menus and builds one page per supported menu. buildPageViews refreshes page 0 itself, and
 * refreshPage loads any page again when it is selected. Selecting a page also pauses or resumes
 * the recommended-video list and sends a view event and a button-click event through MATool.
 */
package com.jalrirex.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.indicator.ImagePagerIndicator;
import com.jalrirex.app.common.ui.indicator.ScaleTransitionPagerTitleView;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.main.R;
import com.jalrirex.main.demand.DianBoViewNew;
import com.jalrirex.main.ui.view.video.LiveListView;
import com.jalrirex.main.ui.view.video.RecommendVideoListView;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.ViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

@SuppressLint("ValidFragment")
public class VideoPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private BannerPagerAdapter pageAdapter;
    /**
     * setupPages replaces this list and hands the new one to pageAdapter; buildPageViews then
     * appends to that same object.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * A non-empty name from the "video_page" menu replaces this default; it prefixes the labels
     * sent with analytics events.
     */
    private String title = "视听"; // 默认标题
    /**
     * After buildPageViews, entry i is the menu behind tab i and page i.
     */
    private List<Block.MenusEntity> menus = new ArrayList<>();
    private View statusBarView;
    private Block.MenusEntity videoMenu;

    /**
     * The no-argument constructor is the one the framework uses when it recreates the fragment;
     * the other one passes an activity to BaseFragment.
     */
    public VideoPageFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public VideoPageFragment(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.act_video_page,container,false);

        // The arguments are optional, and the menu's name replaces the title only when CheckUtil
        // accepts it as a valid string.
        if(getArguments() != null){
            videoMenu = (Block.MenusEntity) getArguments().getSerializable("video_page");
            if(CheckUtil.isNotNull(videoMenu) && CheckUtil.isValidString(videoMenu.getName())){
                title = videoMenu.getName();
            }
        }

        // initView must run before loadSystemInfo, because loading notifies navigatorAdapter and
        // pageAdapter, which initView creates.
        initView();
        loadSystemInfo();
        return rootView;
    }

    @Override
    protected void initView() {
        // The pager is found first because setupPages gives it an adapter and setupNavigator binds
        // the indicator to it.
        viewPager = (ViewPager) findView(R.id.view_pager);
        adjustStatusBarHeight();
        setupPages();
        findIndicator();
        setupNavigator();
    }

    /**根据系统版本调整顶部状态栏占位高度*/
    private void adjustStatusBarHeight(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        statusBarView = findView(R.id.status_bar_view);
        // The cast requires the spacer's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
    }

    /**设置顶部状态栏为透明*/
    public void initStatusBar() {
        if(Build.VERSION.SDK_INT < 21){
            return;
        }

        StatusBarUtils.setTransparent(activity);
    }

    /**修改顶部状态栏颜色*/
    public void setStatusBarColor(int color){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        // On API 21 and 22 an attached fragment always paints the spacer black, whatever color is
        // passed; otherwise the given color is used.
        if(Build.VERSION.SDK_INT < 23 && CheckUtil.isNotNull(statusBarView) && isAdded()){
            statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.base_color_000000));
            return;
        }
        if(CheckUtil.isNotNull(statusBarView)){
            statusBarView.setBackgroundColor(color);
        }
    }

    private void findIndicator(){
        magicIndicator = (MagicIndicator) findView(R.id.menu_tabs_indicator);
    }
    /**
     * The tab count follows menus.size(), so notifying the adapter after menus changes rebuilds
     * the tabs.
     */
    private void setupNavigator(){
        CommonNavigator indicatorNavigator = new CommonNavigator(activity);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return menus.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                if(isAdded()){
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.app_config_disable_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_config_assist_color));
                    simplePagerTitleView.setPadding((int)getResources().getDimension(R.dimen.dp16), 0, (int)getResources().getDimension(R.dimen.dp16), 0);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_17));
                }
                simplePagerTitleView.setText(menus.get(index).getName());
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
                ImagePagerIndicator linePagerIndicator = new ImagePagerIndicator(context);
                try{
                    Bitmap bmp;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inScaled off, the decoded bitmap keeps the resource's pixel size
                    // instead of being scaled to the screen density.
                    options.inScaled = false;
                    bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.common_config_img_icon_indicator, options);
                    linePagerIndicator.setLineHeight(com.yixia.weibo.sdk.util.DensityUtils.dp2px(context, 3.0F));
                    linePagerIndicator.setMode(1);
                    linePagerIndicator.setBitmap(bmp);
                }catch(Exception e){
                    e.printStackTrace();
                }

                return linePagerIndicator;
            }
        };
        indicatorNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(indicatorNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Makes the fragment the pager's page-change listener, so onPageSelected drives page loading
     * and analytics.
     */
    private void setupPages(){
        pageViews = new ArrayList<>();
        pageAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
    }



    /**
     * Appends to pageViews without clearing it, so this relies on running once per view. A menu
     * with no jump or an unlisted switch type gets no page and is dropped from menus, so positions
     * match menus.
     */
    private void buildPageViews(){
        if(!CheckUtil.isValidList(menus)){
            return ;
        }
        // Collects only the menus that produced a page; for example, menus [video_recommend_list,
        // article, rmt_live_list] give pages [RecommendVideoListView, LiveListView], and menus
        // shrinks to those two entries.
        List<Block.MenusEntity> pagedMenus = new ArrayList<>();
        for(Block.MenusEntity menusEntity : menus){

            if(CheckUtil.isNotNull(menusEntity) && CheckUtil.isNotNull(menusEntity.getJump())
                    && menusEntity.getJump().getSwitch_type() != null){
                JumpModel jumpModel = menusEntity.getJump();
                // The size is taken before the switch so that growth afterwards shows this menu
                // added a page.
                int pageCount = pageViews.size();
                // The switch type is non-null here.
                switch (jumpModel.getSwitch_type()) {
                    case "video_recommend_list":
                        RecommendVideoListView recommendVideoListView = new RecommendVideoListView(activity);
                        pageViews.add(recommendVideoListView);
                        break;
                    case "live_list":
                    case "rmt_live_list":
                        // LiveListView receives the raw switch type, which is how it tells
                        // "live_list" from "rmt_live_list".
                        LiveListView liveListView = new LiveListView(activity, jumpModel.getSwitch_type());
                        pageViews.add(liveListView);
                        break;
                    case "video_channel":
                        DianBoViewNew dianBoView = new DianBoViewNew(activity);
                        pageViews.add(dianBoView);
                        break;
                }
                if(pageViews.size() > pageCount){
                    pagedMenus.add(menusEntity);
                }
            }
        }
        menus.clear();
        menus.addAll(pagedMenus);
        // Both adapters are notified after menus is trimmed, and page 0 is then loaded directly.
        navigatorAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
        refreshPage(0);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A missing or empty file, or one with no matching block, leaves menus unchanged; when several
     * "video_top" blocks carry menus, each clears the list, so the last one wins.
     */
    public void loadSystemInfo(){
        pageTag = "视频";
        String jsonStr = FileUtil.readTextFile(AppConstants.mainColumnDir+"sys");
        SystemInfo systemInfo = null;
        if(CheckUtil.isValidString(jsonStr)){
            systemInfo = new GsonHelper<SystemInfo>().fromJson(jsonStr,SystemInfo.class);
        }

        if(CheckUtil.isNotNull(systemInfo) && CheckUtil.isValidList(systemInfo.getBlocks())){
            for(Block block : systemInfo.getBlocks()){
                if("video_top".equals(block.getType()) && CheckUtil.isValidList(block.getMenus())){
                    menus.clear();
                    menus.addAll(block.getMenus());
                }
            }
        }

        // This notification runs before buildPageViews trims menus; buildPageViews notifies again
        // afterwards.
        navigatorAdapter.notifyDataSetChanged();
        buildPageViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reloads the selected page on every selection, including revisits, before the playback
        // and analytics steps.
        refreshPage(position);
        //当翻页到不是RecommendVideoListView的其他页时，暂停当前视频播放
        if(!(pageViews.get(position) instanceof RecommendVideoListView)){
            pauseRecommendList();
        }
        //当翻页到RecommendVideoListView时，恢复暂停的录播视频播放
        if(pageViews.get(position) instanceof RecommendVideoListView){
            resumeRecommendList();
        }
        // Analytics run inside a try block so a failure while sending events cannot interrupt
        // paging; both events carry the label "<title>_<menu name>".
        try {
            ViewEventBean viewEventBean = new ViewEventBean();
            viewEventBean.setPage_title(title + "_" + menus.get(position).getName());
            viewEventBean.setIs_push("0");
            viewEventBean.setCurrent_page(pageViews.get(position).getClass().getSimpleName());
            viewEventBean.setReferrer_page("");
            viewEventBean.setDuration("0");
            viewEventBean.setVisit("1");
            viewEventBean.setSegmentation("");
            MATool.getInstance().sendView(viewEventBean, 1);

            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
            String sId = " ";
            btnClickEventBean.setBtn_id(sId);
            btnClickEventBean.setLabel(title + "_" + menus.get(position).getName());
            btnClickEventBean.setCurrent_page(activity.getClass().getSimpleName());
            btnClickEventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, btnClickEventBean, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stops only the first RecommendVideoListView found, and is public so other code can pause
     * playback.
     */
    public void pauseRecommendList() {
        int count = pageViews.size();
        for (int i = 0; i < count; i++) {
            if (pageViews.get(i) instanceof RecommendVideoListView) {
                RecommendVideoListView recommendVideoListView = (RecommendVideoListView) pageViews.get(i);
                recommendVideoListView.stopPlaying();
                break;
            }
        }
    }

    /**
     * Resumes only the first RecommendVideoListView found.
     */
    public void resumeRecommendList() {
        int count = pageViews.size();
        for (int i = 0; i < count; i++) {
            if (pageViews.get(i) instanceof RecommendVideoListView) {
                RecommendVideoListView recommendVideoListView = (RecommendVideoListView) pageViews.get(i);
                recommendVideoListView.autoPlay();
                break;
            }
        }
    }

    /**
     * Dispatches by page type: a recommend list gets the menu's type data, while live and channel
     * pages get the whole menu entry; page must be a valid index in both menus and the adapter.
     */
    private void refreshPage(int page){
        if(pageAdapter.getViewAt(page) instanceof RecommendVideoListView){
            ((RecommendVideoListView)pageAdapter.getViewAt(page)).loadTypeData(menus.get(page).getType_data());
        }else if(pageAdapter.getViewAt(page) instanceof LiveListView){
            ((LiveListView)pageAdapter.getViewAt(page)).handleMenu(menus.get(page));
        }else if(pageAdapter.getViewAt(page) instanceof DianBoViewNew){
            DianBoViewNew dianBoView = (DianBoViewNew) pageAdapter.getViewAt(page);
            dianBoView.applyMenu(menus.get(page));
        }
    }
}
