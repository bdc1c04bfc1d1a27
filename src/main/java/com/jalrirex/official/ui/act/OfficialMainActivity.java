/*
 * Shows the detail page of one official account, whose id comes from the "Official_id" extra or,
 * when its switch type and value are both valid, from the inherited jumpModel. Loading runs in a
 * chain: loadOfficialDetail fills one of two headers and sets displayMode, its response handler
 * calls loadServices, and that calls updateTabs to rebuild the pager pages and the tab indicator.
 * Follow counts and the follow button are loaded separately by loadFollowStatus on each resume, on
 * pull-to-refresh and on reload. initPager must run before any tab building, because it creates
 * the pageViews list that the adapter wraps. tabNames and pageViews are filled side by side, so
 * index i of each names and holds the same page.
 */
package com.jalrirex.official.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BannerPagerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.prefs.FollowPrefs;
import com.jalrirex.app.common.util.BlurUtil;
import com.jalrirex.app.common.util.MediaDownloader;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.indicator.ImagePagerIndicator;
import com.jalrirex.app.common.ui.indicator.ScaleTransitionPagerTitleView;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.official.R;
import com.jalrirex.official.api.OfficialApi;
import com.jalrirex.official.model.OfficialDetailBean;
import com.jalrirex.official.model.OfficialServiceBean;
import com.jalrirex.official.model.OfficialStatusBean;
import com.jalrirex.official.ui.view.OfficialDescView;
import com.jalrirex.official.ui.view.OfficialListView;
import com.jalrirex.official.ui.view.OfficialServiceView;
import com.jalrirex.protollib.model.ViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.yixia.weibo.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;

/**
 * 政务号详情
 */
@Route(path = "/universal_official_account/OfficialMain")
public class OfficialMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoadingView.OnReloadListener {
    /**  显示模式："1" 或 "2"，默认 "2" */
    private String displayMode = "2";
    private LoadingView loadingView;
    private DetailBottomView3 bottomController;  //底部返回，分享
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private View lineView;
    private PtrClassicFrameLayout ptrLayout;   //下拉刷新view
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout descLayout;  //介绍头部view
    private RelativeLayout descContentLayout;
    private ImageView backgroundImage;
    private ImageView thumbImage;
    private TextView officialTitle;
    private ImageView followButton;
    private TextView followNumText;
    private TextView browseNumText;
    private TextView noteText;
    private LinearLayout otherDescLayout;  //介绍头部view-other
    private RelativeLayout otherTitleLayout;
    private ImageView otherBackgroundImage;
    private ImageView otherThumbImage;
    private TextView otherTitleText;
    private ImageView otherFollowButton;
    private TextView otherFollowNumText;
    private TextView otherBrowseNumText;
    private TextView otherNoteText;

    /**
     * Set only by updateFollowButton. onClick reads it to choose between unfollow and follow.
     */
    private boolean following = false;   //是否已关注
    /**
     * The order here is the tab order in mode "2". buildMainTabs drops "服务" when services is
     * empty, and also when services has four or fewer entries.
     */
    private String[] tabTitles = {"主页", "服务", "简介"};
    private MagicIndicator menuTabsIndicator;
    private ViewPager viewPager;
    /**
     * Lets a rebuild reset the selection to the first tab when the tab count changes, so
     * currentPage never points past the new list.
     */
    private int lastTabCount = 0; //上次的tabs数量
    /**
     * Parallel to pageViews: onPageSelected and the indicator adapter read both lists at the same
     * index.
     */
    private List<String> tabNames = new ArrayList<>();
    /**
     * Null until initPager runs. The adapter holds this same list instance, so clearing and
     * refilling it and then calling notifyDataSetChanged replaces the pages.
     */
    private List<View> pageViews = null;
    private BannerPagerAdapter pageAdapter = null;
    private String officialId = "";
    private OfficialDetailBean detailBean;
    /**
     * Null until loadServices gets a response. An error sets it to an empty list. A success with
     * data replaces it. Any other response keeps the previous value, which is still null on the
     * first load.
     */
    private List<OfficialServiceBean> services;
    private OfficialListView listView;
    private OfficialDescView descView;
    private OfficialServiceView serviceView;
    private String description = "";
    /**
     * Taken from the detail and passed to the home list view in the same argument slot that mode
     * "1" fills with a category's switch value.
     */
    private String positionId = "";
    private List<OfficialServiceBean> applications;
    /**
     * Kept up to date by onPageSelected, so a tab rebuild can return to the same page when the tab
     * count is unchanged.
     */
    private int currentPage = 0;
    private boolean pendingFlag = false;
    private String pendingText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_official_main);

        // If the extra is missing this stays null, and loadOfficialDetail then shows the error
        // view instead of making a request.
        officialId = getIntent().getStringExtra("Official_id");

        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            officialId = jumpModel.getFirstValue();
        }

        // This label is replaced by initData, and again by the account's name once the detail
        // loads.
        this.pageName = "频道号";
        initViews();
        // initViews must come first, because initData uses loadingView and viewPager, which
        // initViews looks up.
        initData();
    }

    public void  initViews(){
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.main_ptr_layout);
        // Horizontal drags, such as paging between tabs, are not treated as pull gestures.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnable(false);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Waits one second and then reloads both the detail and the follow status. The
                // refresh indicator is stopped only by refreshComplete inside buildMainTabs or
                // buildCatTabs, which this request chain reaches through loadServices.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadOfficialDetail(officialId);
                        loadFollowStatus(officialId);
                    }
                }, 1000L);
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        //bind & init desc views
        bindDescViews();

        //bind & init other views
        bindOtherViews();


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.title_txt);
        lineView = findViewById(R.id.line_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        menuTabsIndicator = (MagicIndicator) findViewById(R.id.menu_tabs_indicator);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //头部未完全展开时禁用下拉刷新
                if (verticalOffset != 0){

                    ptrLayout.setEnabled(false);
                }else{

                    ptrLayout.setEnabled(true);
                }

                if (null != toolbar) {
                    int mShowTitlePoint = (int) getResources().getDimension(R.dimen.dp44);
                    // Alpha grows linearly with the scroll distance up to the dp44 threshold and
                    // then stays at 255. For example, if dp44 resolves to 132 px, an offset of -66
                    // gives 66/132*255 = 127.
                    int alpha = Math.abs(verticalOffset) < mShowTitlePoint ? (int) (new Float(Math.abs(verticalOffset)) / new Float(mShowTitlePoint) * 255) : 255;
                    // mutate() gives this view its own drawable state, so changing the alpha does
                    // not also fade other views that share the same background drawable.
                    toolbar.getBackground().mutate().setAlpha(alpha);
                    toolbar.setVisibility(View.VISIBLE);
                    lineView.getBackground().mutate().setAlpha(alpha);
                    // toHexColor turns the same alpha into a black ARGB string, so the title fades
                    // in together with the toolbar.
                    toolbarTitle.setTextColor(Color.parseColor(toHexColor(alpha)));
                }
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        bottomController = (DetailBottomView3) findViewById(R.id.footer_layout);
        // Sharing is switched off at start. onShareClick still checks that detailBean has loaded
        // before it builds the share.
        bottomController.setShareEnable(false);
        bottomController.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {
                if(CheckUtil.isNotNull(detailBean)){
                    ShareHelper.showWebShare(
                            context,
                            detailBean.getUrl(),
                            detailBean.getLogo(),
                            detailBean.getName(),
                            detailBean.getDescription(),
                            pageName,
                            "content_view_share", null);
                }
            }

            @Override
            public void onRefreshClick() {
                // Scrolls whichever page type is showing back to its top and expands the header,
                // then starts a refresh.
                final View page = pageAdapter.getViewAt(viewPager.getCurrentItem());
                if(!CheckUtil.isNotNull(page)){
                    return;
                }
                if(page instanceof OfficialListView){
                    ((OfficialListView)page).scrollToTop();
                }else if(page instanceof OfficialDescView){
                    ((OfficialDescView)page).scrollToTop();
                }else if(page instanceof OfficialServiceView){
                    ((OfficialServiceView)page).scrollToTop();
                }
                appBarLayout.setExpanded(true, true);
                ptrLayout.setFocusable(true);
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Enabling is forced here because the offset listener disables
                        // pull-to-refresh while the header is collapsed. The 200 ms delay gives
                        // the expand call time to take effect before autoRefresh runs.
                        ptrLayout.setEnabled(true);
                        ptrLayout.autoRefresh();
                    }
                }, 200);
            }

            @Override
            public void onMoreClick() {
                //do nothing
            }
        });
    }

    /** 头部内容容器view */
    private void bindDescViews() {
        descLayout = (RelativeLayout) findViewById(R.id.desc_layout);
        descContentLayout = (RelativeLayout) findViewById(R.id.desc_content_layout);
        backgroundImage = (ImageView) findViewById(R.id.background_image_bg_img);
        thumbImage = (ImageView) findViewById(R.id.official_thumb_img);
        officialTitle = (TextView) findViewById(R.id.official_title_txt);
        followButton = (ImageView) findViewById(R.id.follow_btn_txt);
        followNumText = (TextView) findViewById(R.id.follow_num_txt);
        browseNumText = (TextView) findViewById(R.id.browse_num_txt);
        noteText = (TextView) findViewById(R.id.official_note_txt);
        // Both follow buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        followButton.setOnClickListener(this);
    }


    /** 头部内容容器view-other */
    private void bindOtherViews() {
        otherDescLayout = (LinearLayout) findViewById(R.id.desc_layout_other);
        otherTitleLayout = (RelativeLayout) findViewById(R.id.title_layout_other);
        otherBackgroundImage = (ImageView) findViewById(R.id.background_image_bg_img_other);
        otherThumbImage = (ImageView) findViewById(R.id.official_thumb_img_other);
        otherTitleText = (TextView) findViewById(R.id.official_title_txt_other);
        otherFollowButton = (ImageView) findViewById(R.id.follow_btn_txt_other);
        otherFollowNumText = (TextView) findViewById(R.id.follow_num_txt_other);
        otherBrowseNumText = (TextView) findViewById(R.id.browse_num_txt_other);
        otherNoteText = (TextView) findViewById(R.id.official_note_txt_other);
        // Wired to the same onClick as the main header's follow button.
        otherFollowButton.setOnClickListener(this);
    }

    /** 配置头部视图 */
    private void fillDetail(OfficialDetailBean data) {
        // Null data returns at once and leaves the previous header and detailBean in place.
        if(!CheckUtil.isNotNull(data)) {
            return;
        }
        // detailBean is shared state: share, tab building and the name-based labels all read it.
        detailBean = data;
        pageName = detailBean.getName();

        // Exactly one of the two header layouts is visible. fillOtherDetail does the reverse.
        descLayout.setVisibility(View.VISIBLE);
        otherDescLayout.setVisibility(View.GONE);

        //logo
        ImageLoader2.getInstance().loadRounded(context,
                thumbImage,
                detailBean.getLogo(),
                R.drawable.app_config_placeholder_img_circle_270x270);

        officialTitle.setText(detailBean.getName());
        noteText.setText(detailBean.getNote());

        toolbarTitle.setText(detailBean.getName());
        // These values are cached here for buildMainTabs, which runs later after the services
        // arrive.
        description = detailBean.getDescription();
        positionId = detailBean.getPosition_id();
        applications = detailBean.getApplications();

        // Background choice: a cover URL is loaded as is. Failing that, the logo is blurred into
        // the background. With neither, only the sizes are adjusted and no background image is
        // loaded.
        if(CheckUtil.isValidString(detailBean.getCover())){
            adjustDescLayout();
            ImageLoader2.getInstance().loadImage(context, backgroundImage, detailBean.getCover(), R.drawable.blur_bg);
        }else if(CheckUtil.isValidString(detailBean.getLogo())){
            adjustDescLayoutWithImage(detailBean.getLogo());
        }else{
            adjustDescLayout();
        }
    }

    /** 配置头部视图-other */
    private void fillOtherDetail(OfficialDetailBean data) {
        if(!CheckUtil.isNotNull(data)) {
            return;
        }
        detailBean = data;
        pageName = detailBean.getName();

        otherDescLayout.setVisibility(View.VISIBLE);
        descLayout.setVisibility(View.GONE);


        // Fixes the header to the screen width at a 375:204 ratio. For example, a width of 1080
        // gives 1080*204/375 = 587 px after integer division.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otherTitleLayout.getLayoutParams();
        layoutParams.width = ScreenUtils2.getScreenWidth(context);
        layoutParams.height = layoutParams.width * 204 / 375;
        otherTitleLayout.setLayoutParams(layoutParams);

        //logo
        ImageLoader2.getInstance().loadWithTransforms(
                context,
                otherThumbImage,
                detailBean.getLogo(),
                R.color.common_color_00000000,
                new CenterCrop(context),
                new RoundedCornersTransformation(context, 60, 0, RoundedCornersTransformation.CornerType.ALL));

        // The logo itself serves as the background and is drawn at alpha 128, about half opacity.
        ImageLoader2.getInstance().loadIntoTarget(context, new GlideDrawableImageViewTarget(otherBackgroundImage) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                otherBackgroundImage.setImageDrawable(resource);
                otherBackgroundImage.getDrawable().setAlpha(128);
            }
        }, detailBean.getLogo(), R.drawable.blur_bg);

        otherTitleText.setText(pageName);
        toolbarTitle.setText(pageName);

        // The description line is hidden rather than left blank when there is no valid text.
        if(CheckUtil.isValidString(detailBean.getDescription())) {
            otherNoteText.setVisibility(View.VISIBLE);
            otherNoteText.setText(detailBean.getDescription());
        }else{
            otherNoteText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "#AA000000" (black with the given alpha). For example, alpha 200 gives "c8" and
     * "#c8000000", and alpha 5 gives "5", padded to "#05000000". Negative input is clamped to 0.
     * The offset listener only passes values from 0 to 255.
     */
    private String toHexColor(int alpha) {
        String color = Integer.toHexString(alpha < 0 ? 0 : alpha);
        return (color.length() < 2) ?
                "#0" + color + "000000" : "#" + color + "000000";
    }

    public void initData() {
        this.pageName = "政务号";
        // The loading view stays up until loadServices hides it, or until an error shows the error
        // view.
        loadingView.showLoading();
        // Must run before loadOfficialDetail, because its response chain ends in tab building,
        // which fills pageViews.
        initPager();
        loadOfficialDetail(officialId);
        // The visit is reported once per creation. onReload and pull-to-refresh do not report it
        // again.
        reportVisit(officialId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Follow status loads on every resume, including the first one and the return from the
        // login screen, so onCreate does not request it.
        loadFollowStatus(officialId);
    }

    private void initPager() {
        pageViews = new ArrayList<>();
        // The adapter and this activity share the same list; see the pageViews field.
        pageAdapter = new BannerPagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void updateTabs(){
        // displayMode is set by loadOfficialDetail to "1" or "2". No other value builds tabs.
        switch (displayMode) {
            case "1":
                //cats
                buildCatTabs();
                break;
            case "2":
                buildMainTabs();
                break;
        }
    }

    private void buildMainTabs() {
        // Returns before refreshComplete, so without a loaded detail a running pull-to-refresh
        // indicator is not stopped here.
        if (!CheckUtil.isNotNull(detailBean)) return;
        ptrLayout.refreshComplete();
        pageViews.clear();
        tabNames.clear();
        // Worked cases: with 0 services "服务" is skipped by the first check. With 3 services it
        // passes that check but fails size() > 4 and matches no other branch. Both cases give tabs
        // 主页 and 简介. With 5 or more services the tabs are 主页, 服务 and 简介.
        for (int i = 0; i < tabTitles.length; i++) {
            if (!CheckUtil.isValidList(services) && "服务".equals(tabTitles[i])){
                continue;
            }
            if("简介".equals(tabTitles[i])){
                // The page views are created once and reused across rebuilds, so each refresh only
                // updates their content.
                if (!CheckUtil.isNotNull(descView)) {
                    descView = new OfficialDescView(context);
                }
                descView.setContent(description);
                pageViews.add(descView);
                tabNames.add(tabTitles[i]);
            } else if("服务".equals(tabTitles[i]) && services.size() > 4){
                if (!CheckUtil.isNotNull(serviceView)) {
                    serviceView = new OfficialServiceView(context);
                }
                serviceView.setServices(detailBean.getName(), services);
                pageViews.add(serviceView);
                tabNames.add(tabTitles[i]);
            } else if("主页".equals(tabTitles[i])){
                if (!CheckUtil.isNotNull(listView)) {
                    listView = new OfficialListView(context);
                }
                // The home list receives only applications marked for home display; see
                // filterHomeServices.
                listView.setData(detailBean.getName(), positionId, detailBean.getContent_api_base_url(), filterHomeServices(applications));
                pageViews.add(listView);
                tabNames.add(tabTitles[i]);
            }
        }
        // The indicator is rebuilt each time, because the number and names of the tabs may have
        // changed.
        initIndicator();
        pageAdapter.notifyDataSetChanged();
        // For example, if page 2 of 3 was selected and a refresh yields 2 tabs, the count differs,
        // so selection falls back to 0 instead of pointing past the end.
        if(tabNames.size() != lastTabCount){
            lastTabCount = tabNames.size();
            currentPage = 0;
        }
        // The indicator is set directly as well as the pager, so the highlighted title is right
        // even when the pager's item does not change and no page-selected callback fires.
        menuTabsIndicator.onPageSelected(currentPage);
        viewPager.setCurrentItem(currentPage);
    }

    private void buildCatTabs() {
        if (!CheckUtil.isNotNull(detailBean)) return;
        ptrLayout.refreshComplete();
        // With no services, the refresh is ended but the previous pages and tabs stay as they
        // were.
        if (!CheckUtil.isValidList(services)) return;
        pageViews.clear();
        tabNames.clear();
        // Each service whose jump switch type equals "cat_small" once "official_account_" and
        // "rmt_" are removed gets its own list tab. For example, "official_account_cat_small"
        // qualifies. replace removes those substrings wherever they appear, not only at the start.
        for (int i = 0; i < services.size(); i++ ){
            OfficialServiceBean so = services.get(i);
            //分类
            if(CheckUtil.isNotNull(so.getJump()) && CheckUtil.isValidString(so.getJump().getSwitch_type())) {
                if("cat_small".equals(so.getJump().getSwitch_type().replace("official_account_","").replace("rmt_",""))) {
                    // Unlike mode "2", a new list view is created on each rebuild, and the
                    // home-services argument is null.
                    OfficialListView onv = new OfficialListView(context);
                    onv.setData(detailBean.getName(), so.getJump().getSwitch_value(), detailBean.getContent_api_base_url(), null);
                    pageViews.add(onv);
                    tabNames.add(so.getName());
                }
            }
        }
        initIndicator();
        pageAdapter.notifyDataSetChanged();
        if(tabNames.size() != lastTabCount){
            lastTabCount = tabNames.size();
            currentPage = 0;
        }
        menuTabsIndicator.onPageSelected(currentPage);
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns a new list holding only entries
     * whose is_home_display is "1", which may be empty.
     */
    private List<OfficialServiceBean> filterHomeServices(List<OfficialServiceBean> services){
        if(!CheckUtil.isValidList(services)) {
            return null;
        }
        List<OfficialServiceBean> ll = new ArrayList<>();
        for(OfficialServiceBean bn : services){
            if("1".equals(bn.getIs_home_display())){
                ll.add(bn);
            }
        }
        return ll;
    }


    private void loadOfficialDetail(String id) {
        //加载详情
        if (!CheckUtil.isValidString(id)) {
            AppUtil.showLongToast(context,"id 为空");
            loadingView.showError();
            return;
        }
        OfficialApi.getInstance().getOfficialDetail(id, new JsonResultCallback<SingleResult<OfficialDetailBean>>() {
            @Override
            public void onError(Call call, Exception exp) {
                loadingView.showError();
            }

            @Override
            public void onResponse(SingleResult<OfficialDetailBean> result) {
                // A null result, a non-zero code or missing data all lead to the error view.
                if (!CheckUtil.isNotNull(result)
                        || result.getCode() != 0
                        || !CheckUtil.isNotNull(result.getData())) {
                    loadingView.showError();
                } else {
                    OfficialDetailBean _data = result.getData();
                    //显示模式
                    if(CheckUtil.isNotNull(_data.getType()) && "1".equals(_data.getType().getId())) {
                        displayMode = "1";
                        fillOtherDetail(_data);
                    }else{
                        displayMode = "2";
                        fillDetail(_data);
                    }
                }
                // Runs after every response, including error responses, but not from onError. Tabs
                // are therefore rebuilt only when the detail request got a response.
                loadServices(officialId);
            }
        });
    }

    /** 调整头部容器及背景图的大小 */
    private void adjustDescLayout() {
        // Posting delays the work until after layout, so getHeight returns the measured content
        // height rather than 0.
        descContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = descContentLayout.getWidth();
                int height = descContentLayout.getHeight();

                // The header and background are made dp12 taller than the measured content.
                int heightForLayout = (int) (height + getResources().getDimension(R.dimen.dp12));

                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) descLayout.getLayoutParams();
                param.height = heightForLayout;
                descLayout.setLayoutParams(param);

                RelativeLayout.LayoutParams bgImageParam = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                bgImageParam.width = DeviceUtil.getScreenWidth(context);
                bgImageParam.height = heightForLayout;
                backgroundImage.setLayoutParams(bgImageParam);
            }
        });
    }

    /** 调整头部容器及背景图的大小，并加载模糊背景 */
    private void adjustDescLayoutWithImage(final String bgImgUrl) {
        // Same sizing as adjustDescLayout. The blur starts only after the sizes are set, because
        // blurInto reads the image view's position.
        descContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = descContentLayout.getWidth();
                int height = descContentLayout.getHeight();

                int heightForLayout = (int) (height + getResources().getDimension(R.dimen.dp12));

                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) descLayout.getLayoutParams();
                param.height = heightForLayout;
                descLayout.setLayoutParams(param);

                RelativeLayout.LayoutParams bgImageParam = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                bgImageParam.width = DeviceUtil.getScreenWidth(context);
                bgImageParam.height = heightForLayout;
                backgroundImage.setLayoutParams(bgImageParam);

                loadBlurBackground(bgImgUrl);

            }
        });
    }

    /** 在后台线程加载图片，模糊后设为背景 */
    private void loadBlurBackground( final String bgImgUrl) {
        // The bitmap download runs on the background task thread. If it fails, the placeholder background
        // stays.
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // blurInto posts its result to the UI thread, so the image view is touched only
                // there.
                Bitmap bgBmp = MediaDownloader.loadBitmap(context, bgImgUrl);
                if (CheckUtil.isNotNull(bgBmp)) {
                    blurInto(bgBmp, backgroundImage);
                }
            }
        });
    }

    /** 模糊处理 */
    private void blurInto(final Bitmap bmpOriginal, final ImageView imgDesc) {
        // Works at half resolution. For example, a 1000x600 bitmap becomes a 500x300 copy before
        // blurring, which reduces the blur cost.
        float fSc = 1.0f / 2.0f;
        int cpW = (int) (bmpOriginal.getWidth() / 1.0f * fSc);
        int cpH = (int) (bmpOriginal.getHeight() / 1.0f * fSc);
        final Bitmap bmpGrayscale = Bitmap.createBitmap(cpW, cpH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);

        float cpX = imgDesc.getLeft();
        float cpY = imgDesc.getTop();
        // Shifts the drawing by the view's left and top, scaled by the same half factor, so the
        // copy lines up with where the image view sits. A view at 0,0 gives no shift.
        c.translate(-cpX * fSc, -cpY * fSc);
        c.scale(fSc, fSc);
        Paint paint = new Paint();

        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        int fScOr = 25;
        final Bitmap blurred = BlurUtil.blur(bmpGrayscale, fScOr, true);

        // Writes to backgroundImage directly, ignoring imgDesc. The only caller passes that same
        // view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), blurred));
                backgroundImage.getDrawable().setAlpha(127);
            }
        });
    }


    private void loadServices(String id) {
        OfficialApi.getInstance().getOfficialServices(id, new JsonResultCallback<ListResult<OfficialServiceBean>>() {
            @Override
            public void onError(Call call, Exception exp) {
                // On failure the services become an empty list, so mode "2" drops the "服务" tab and
                // mode "1" builds no tabs.
                loadingView.hideLoading();
                services = new ArrayList<OfficialServiceBean>();
                updateTabs();
            }

            @Override
            public void onResponse(ListResult<OfficialServiceBean> result) {
                loadingView.hideLoading();
                // Only a successful, non-empty response replaces services. Otherwise the previous
                // list is used for the rebuild.
                if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isValidList(result.getData())) {
                    services = result.getData();
                }
                updateTabs();
            }
        });
    }

    private void loadFollowStatus(final String id) {
        OfficialApi.getInstance().getOfficialStatus(id, new JsonResultCallback<SingleResult<OfficialStatusBean>>() {

            @Override
            public void onError(Call call, Exception exp) {
                // The progress indicator is hidden on both paths, because follow and unfollow show
                // it and then trigger this request.
                hideProgress2();
            }

            @Override
            public void onResponse(SingleResult<OfficialStatusBean> result) {
                hideProgress2();
                if (CheckUtil.isNotNull(result) && (result.getCode() == 0) && CheckUtil.isNotNull(result.getData())) {
                    // Counts are written to both headers, since either one may be the visible one.
                    followNumText.setText(result.getData().getFollows() + "");
                    browseNumText.setText(result.getData().getViews() + "");

                    otherFollowNumText.setText(result.getData().getFollows() + "");
                    otherBrowseNumText.setText(result.getData().getViews() + "");
                    // The button and the stored follow flag change only for a logged-in user. When
                    // logged out, both stay as they were.
                    if (result.getData().isFollow() && UserManager.isLoggedIn()) {
                        updateFollowButton(1);
                        if (CheckUtil.isNotNull(UserManager.getCurrentUser())) {
                            // The flag is stored per user id and account id.
                            FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), id, true);
                        }
                    } else if (!result.getData().isFollow() && UserManager.isLoggedIn()) {
                        updateFollowButton(-1);
                        if (CheckUtil.isNotNull(UserManager.getCurrentUser())) {
                            FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), id, false);
                        }
                    }
                }
            }
        });
    }

    /** 上报访问统计量 */
    private void reportVisit(String id) {
        if(!CheckUtil.isValidString(id)){
            return;
        }
        OfficialApi.getInstance().getOfficialStatistics(id, new JsonResultCallback<ObjResult>() {
            @Override
            public void onResponse(ObjResult result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    /**
     * -1 means not following and 1 means following. Any other value changes nothing. Each case
     * updates both headers' buttons and stores the drawable id as the view tag.
     */
    private void updateFollowButton(int state) {
        switch (state) {
            case -1://未关注
                following = false;
                followButton.setImageResource(R.drawable.common_config_img_icon_follow_no);
                followButton.setTag(R.drawable.common_config_img_icon_follow_no);
                followButton.setEnabled(true);
                otherFollowButton.setImageResource(R.drawable.common_config_img_icon_follow_no);
                otherFollowButton.setTag(R.drawable.common_config_img_icon_follow_no);
                otherFollowButton.setEnabled(true);
                break;
            case 1://已关注
                following = true;
                followButton.setImageResource(R.drawable.common_config_img_icon_follow_yes);
                followButton.setTag(R.drawable.common_config_img_icon_follow_yes);
                followButton.setEnabled(true);
                otherFollowButton.setImageResource(R.drawable.common_config_img_icon_follow_yes);
                otherFollowButton.setTag(R.drawable.common_config_img_icon_follow_yes);
                otherFollowButton.setEnabled(true);
                break;
        }
    }


    private void follow(final String id) {
        showProgress2();
        OfficialApi.getInstance().followOfficial(id, new JsonResultCallback<ObjResult>() {
            @Override
            public void onError(Call call, Exception exp) {
                hideProgress2();
                followButton.setEnabled(true);
                AppUtil.showShortToast(context, "关注失败，请稍后重试");
            }

            @Override
            public void onResponse(ObjResult result) {
                hideProgress2();
                // Requested on every response, whatever the outcome, so counts and button state
                // are re-synced from the server.
                loadFollowStatus(id);
                if (CheckUtil.isNotNull(result) && result.getCode() == 0) {
                    updateFollowButton(1);
                    // A message containing "#CREDIT#" is shown as a points tip with the marker
                    // removed. For example, "+5 #CREDIT#" becomes "+5 ". Other messages appear as
                    // a plain toast.
                    if(CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#")){
                        PointsTips.showTip(context, result.getMessage().replace("#CREDIT#", ""));
                    }else{
                        AppUtil.showShortToast(context, result.getMessage());
                    }
                    FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), id, true);
                } else if (CheckUtil.isNotNull(result) && CheckUtil.isValidString(result.getMessage())) {
                    AppUtil.showShortToast(context, result.getMessage());
                } else {
                    // Reached only when the result is null, or has a non-zero code and no message.
                    // The four listed codes get no toast. Anything else gets the generic failure
                    // text.
                    if(CheckUtil.isNotNull(result) && (result.getCode() == 20004
                            || result.getCode() == 10003
                            || result.getCode() == 20003
                            || result.getCode() == 10007)){
                        //do nothing.
                    }else {
                        AppUtil.showShortToast(context, "关注失败");
                    }
                }
            }
        });
    }

    private void unfollow(final String id) {
        showProgress2();
        OfficialApi.getInstance().unfollowOfficial(id, new JsonResultCallback<ObjResult>() {
            @Override
            public void onError(Call call, Exception exp) {
                hideProgress2();
                followButton.setEnabled(true);
                AppUtil.showShortToast(context, "取消关注失败，请稍后重试");
            }

            @Override
            public void onResponse(ObjResult result) {
                hideProgress2();
                // As in follow, the server status is re-read on every response.
                loadFollowStatus(id);
                if (CheckUtil.isNotNull(result) && result.getCode() == 0) {
                    updateFollowButton(-1);
                    FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), id, false);
                    AppUtil.showShortToast(context, result.getMessage());
                } else if (CheckUtil.isNotNull(result) && CheckUtil.isValidString(result.getMessage())) {
                    AppUtil.showShortToast(context, result.getMessage());
                } else {
                    // Same silent codes as follow. The generic failure toast appears only for
                    // other cases with no message.
                    if(CheckUtil.isNotNull(result) && (result.getCode() == 20004
                            || result.getCode() == 10003
                            || result.getCode() == 20003
                            || result.getCode() == 10007)){
                        //do nothing.
                    }else {
                        AppUtil.showShortToast(context, "取消关注失败");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.follow_btn_txt || id == R.id.follow_btn_txt_other) {
            // A logged-out user is sent to login with request code 990. onActivityResult then
            // performs the follow when login succeeds.
            if (!UserManager.isLoggedIn()) {
                ARouter.getInstance()
                        .build("/universal_user/Login")
                        .navigation((Activity)context, 990);
            } else {
                if (following) {
                    unfollow(officialId);
                } else {
                    follow(officialId);
                }
            }
        }
    }

    /** 初始化导航栏 */
    private void initIndicator() {
        // A new navigator replaces the old one on each call. Each title click selects its page
        // index.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.common_color_909BA8));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.common_color_FF5B00));
                simplePagerTitleView.setPadding(DensityUtils.dp2px(context, 24.0F), 0, DensityUtils.dp2px(context, 24.0F), 0);
                simplePagerTitleView.setText(tabNames.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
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
                ImagePagerIndicator imagePagerIndicator = new ImagePagerIndicator(context);
                Bitmap bmp;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = false;
                    // inScaled=false keeps the indicator bitmap at its pixel size without density
                    // scaling. If decoding throws, the indicator is returned without a bitmap.
                    bmp = BitmapFactory.decodeResource(OfficialMainActivity.this.context.getResources(), R.drawable.common_config_img_icon_indicator, opts);
                    imagePagerIndicator.setLineHeight(DensityUtils.dp2px(context, 3.0F));
                    imagePagerIndicator.setMode(ImagePagerIndicator.MODE_WRAP_CONTENT);
                    imagePagerIndicator.setBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imagePagerIndicator;
            }
        });
        menuTabsIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Divider width: if the tabs plus (count+1) gaps of 13dp do not fit the screen, 13dp is
        // used. Otherwise the spare width is split into (count+1) parts. For example, a 1080 px
        // screen, 600 px of tabs and 3 tabs with 13dp = 39 px gives 600+39*4 = 756 < 1080, so each
        // divider is (1080-600)/4 = 120 px.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                int screenW = DeviceUtil.getScreenWidth(context);
                int tab_w = measureWidth(menuTabsIndicator);
                if (screenW < tab_w + DensityUtils.dp2px(context, 13.0F) * (tabNames.size() + 1)) {
                    return DensityUtils.dp2px(context, 13.0F);
                } else {
                    return (screenW - tab_w) / (tabNames.size() + 1);
                }
            }
        });
        // Links pager scrolls and selections to the indicator, so both stay in step.
        ViewPagerHelper.bind(menuTabsIndicator, viewPager);
    }

    public int measureWidth(View view) {
        // An UNSPECIFIED spec measures the view at its natural width, with no limit from its
        // parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing the position lets buildMainTabs and buildCatTabs restore the page after a
        // rebuild.
        currentPage = position;
        //view埋点
        ViewEventBean event = new ViewEventBean();
        // Relies on tabNames and pageViews being parallel. The current page is reported by its
        // view's class name, such as "OfficialListView".
        event.setPage_title(tabNames.get(position));
        event.setIs_push("0");
        event.setCurrent_page(pageViews.get(position).getClass().getSimpleName());
        event.setReferrer_page("");
        event.setDuration("0");
        event.setVisit("1");
        event.setSegmentation("");
        MATool.getInstance().sendView(event, 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onReload() {
        //refresh
        loadingView.showLoading();
        loadOfficialDetail(officialId);
        loadFollowStatus(officialId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录返回
        if(requestCode == 990 && Activity.RESULT_OK == resultCode) {
            follow(officialId);
        }
    }
}
