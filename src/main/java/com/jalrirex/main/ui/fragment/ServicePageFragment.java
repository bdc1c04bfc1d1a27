/*
 * Builds a service page inside a pull-to-refresh scroll view: a weather and traffic-restriction
 * header, a list of ServiceView blocks and an optional banner. initView finds the views, sets up
 * the title bar that fades in with scrolling, and installs the refresh handler, which
 * refreshDelayed starts 200 ms later. Each refresh clears shared state and fires two HomeService
 * requests. Their callbacks fill the header through bindWeatherData and the block list through
 * addServiceViews. The weatherLoaded and blocksLoaded flags and the two banner lists are shared by
 * those callbacks and showBanner, which only inserts a banner once both flags are set and banner
 * contents exist.
 */
package com.jalrirex.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.TempAndLimit;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.main.R;
import com.jalrirex.main.api.HomeService;
import com.jalrirex.main.util.GlideFitXyImageLoader;
import com.jalrirex.sys.ui.view.ServiceView;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 便民页面
 */

@SuppressLint("ValidFragment")
public class ServicePageFragment extends BaseFragment implements LoadingView.OnReloadListener {
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout contentLayout, headerLayout;
    private TextView tempText, weatherText, airQualityTitleText, airQualityText, pm25TitleText, pm25Text;
    private TextView trafficRestrictionTitleText, firstRestrictionNumberText, secondRestrictionNumberText;
    private TextView restrictionTimeTitleText, restrictionTimeText;
    private View statusBarView,headerStatusBarView;
    /**
     * 公用的标题栏
     */
    private View titleLayout;
    /**
     * 公用标题显示
     */
    private TextView titleText;
    /**
     * 公用标题下方的线条
     */
    private View headerLineView;
    /**
     * 是否不透明
     */
    private boolean titleOpaque=false;
    private MyScrollView scrollView;


    private LoadingView loadingView;
    private String defaultText = "";

    /**
     * Holds the last non-empty block list received. A successful load replaces it wholesale, and
     * addServiceViews reads it.
     */
    private List<com.jalrirex.app.common.model.Block> blocks = new ArrayList<>();

    private Block.MenusEntity menu;
    /**
     * Parallel lists: bannerImages feeds the Banner widget, and bannerContents gives the click
     * target at the same index. Both are cleared at the start of every refresh.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<ContentStruct> bannerContents = new ArrayList<>();

    /**
     * Both flags are reset on each refresh, and showBanner goes ahead only when both are true.
     */
    private boolean weatherLoaded=false;
    private boolean blocksLoaded=false;

    /**
     * Label passed to each ServiceView. initView replaces it with the menu name when one is
     * supplied.
     */
    private String serviceName="服务";


    /**
     * Hands the hosting activity to BaseFragment. The page uses that activity for inflating views,
     * loading images and jumps.
     */
    public ServicePageFragment(Activity activity) {
        super(activity);
    }

    public ServicePageFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.act_service_page, container, false);
        // Read before initView, because initView takes pageTag and serviceName from this menu.
        menu = (Block.MenusEntity) getArguments().getSerializable("service_page");
        initView();

        // Only logs whether location is enabled; the result is not used anywhere else.
        Logger.error("Location : "+isLocationEnabled());
        return rootView;
    }

    @Override
    protected void initView() {
        // pageTag must be set before titleText is filled below. It is also passed to JumpHelper
        // when a banner is clicked.
        if (CheckUtil.isNotNull(menu)&&CheckUtil.isValidString(menu.getName())){
            pageTag=menu.getName();
            serviceName=menu.getName();
        }else{
            pageTag="服务";
        }
        refreshLayout = (PtrClassicFrameLayout) findView(R.id.pull_to_refresh);
        scrollView = (MyScrollView) findView(R.id.scroll_view);
        contentLayout = (LinearLayout) findView(R.id.view);
        headerLayout = (LinearLayout) findView(R.id.service_header_layout);
        tempText = (TextView) findView(R.id.temp_txt);
        weatherText = (TextView) findView(R.id.weather_txt);
        airQualityTitleText = (TextView) findView(R.id.air_quality_title_txt);
        airQualityText = (TextView) findView(R.id.air_quality_txt);
        pm25TitleText = (TextView) findView(R.id.pm25_title_txt);
        pm25Text = (TextView) findView(R.id.pm25_txt);
        trafficRestrictionTitleText = (TextView) findView(R.id.traffic_restriction_title_txt);
        firstRestrictionNumberText = (TextView) findView(R.id.first_traffic_restriction_number_txt);
        secondRestrictionNumberText = (TextView) findView(R.id.second_traffic_restriction_number_txt);
        restrictionTimeTitleText = (TextView) findView(R.id.restriction_time_title_txt);
        restrictionTimeText = (TextView) findView(R.id.restriction_time_txt);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout
                .getLayoutParams();
        headerParams.width= ScreenUtils2.getScreenWidth(activity);
        // The header keeps a 375:140 ratio at full screen width. For example, width 1080 gives
        // height 1080*140/375 = 403 after integer division.
        headerParams.height=headerParams.width* 140/375;
        headerLayout.setLayoutParams(headerParams);

        // 初始化标题栏
        titleLayout=findView(R.id.title_layout);
        titleText= (TextView) findView(R.id.title_txt);
        headerLineView=findView(R.id.header_line_view);
        titleText.setText(pageTag);
        // Within the first title-bar height of scrolling, the bar background, divider line and
        // title text get an alpha proportional to scrollY. Past that point they are fully opaque.
        scrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int scrollY, int oldX, int oldY) {
                // The height is 0 until layout has measured the bar, and the alpha division needs
                // a real height, so the listener waits until then.
                if (null != titleLayout && titleLayout.getHeight() > 0) {
                    int alp = titleLayout.getHeight();
                    if (scrollY < alp) {
                        // Example: scrollY 50 with a 100 px bar gives 50/100*255 = 127.5, which
                        // truncates to 127.
                        int alpha = (int) (new Float(scrollY) / new Float(alp) * 255);
                        resetStatusBar();
                        // getResources needs the fragment to be attached, so the status bar colour
                        // only changes while isAdded is true.
                        if(isAdded()) {
                            setStatusBarColor(getResources().getColor(R.color.transparent));
                        }
                        titleOpaque=false;
                        // mutate gives this view its own drawable state, so the alpha change does
                        // not affect other views that share the same background drawable.
                        titleLayout.getBackground().mutate().setAlpha(alpha);
                        titleLayout.setVisibility(View.VISIBLE);
                        headerLineView.getBackground().mutate().setAlpha(alpha);
                        headerLineView.setVisibility(View.VISIBLE);
                        titleText.setTextColor(Color.parseColor(buildHeaderColor(alpha)));
                    } else {
                        // Past the bar height, the status bar spacer turns black and the opaque
                        // style is applied. titleOpaque records this state for isTitleOpaque.
                        if(isAdded()) {
                            setStatusBarColor(getResources().getColor(R.color.base_color_000000));
                        }
                        int alpha=255;
                        titleOpaque=true;
                        applyStatusBarStyle();
                        titleLayout.getBackground().mutate().setAlpha(alpha);
                        titleLayout.setVisibility(View.VISIBLE);
                        headerLineView.getBackground().mutate().setAlpha(alpha);
                        headerLineView.setVisibility(View.VISIBLE);
                        titleText.setTextColor(Color.parseColor(buildHeaderColor(alpha)));
                    }
                }
            }
        });

        loadingView = (LoadingView) findView(R.id.loading_view);


        // initRefresh runs last because it uses refreshLayout and loadingView, which are both
        // looked up above.
        initStatusBarViews();
        initRefresh();
    }

    /**
     * Below Lollipop both spacers keep their layout height and statusBarView stays null. Otherwise
     * both are set to the status bar height, one at page level and one inside the header.
     */
    private void initStatusBarViews(){
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        statusBarView=findView(R.id.status_bar_view);
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height=ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(params);

        headerStatusBarView=findView(R.id.status_bar_view_in_header);
        LinearLayout.LayoutParams headerParams=(LinearLayout.LayoutParams)headerStatusBarView.getLayoutParams();
        headerParams.height=ScreenUtils2.getStatusBarHeight();
        headerStatusBarView.setLayoutParams(headerParams);
    }

    /**
     * Does nothing below Lollipop. The scroll listener calls it on every event inside the fading
     * range.
     */
    public void resetStatusBar(){
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        StatusBarUtils.setTransparent(activity);
    }

    public void applyStatusBarStyle(){
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        StatusBarUtils.setOpaqueStyle(activity);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color){
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        // statusBarView is null when initStatusBarViews returned early, hence the check.
        // headerStatusBarView is never recoloured here.
        if(CheckUtil.isNotNull(statusBarView)){
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Reports whether the scroll listener last left the title bar in its fully opaque state.
     */
    public boolean isTitleOpaque(){
        return titleOpaque;
    }

    /**
     * Builds an #AARRGGBB string for Color.parseColor from the alpha and a fixed RGB part,
     * zero-padding single hex digits. Alpha 5 gives "#0520242A" and alpha 255 gives "#ff20242A";
     * negative values become 0.
     */
    private  String buildHeaderColor(int alpha){
        String result="";
        if (alpha<0){
            alpha=0;
        }
        String alphaStr=Integer.toHexString(alpha);
        if (alphaStr.length()<2){
             result="#0"+alphaStr+"20242A";
        }else{
             result="#"+alphaStr+"20242A";
        }
        return result;
    }

    /**
     * 下拉刷新控件初始化
     */
    public void initRefresh() {
        // Each refresh resets both load flags and banner lists, scrolls to the top, and fires the
        // block and weather requests together. Their callbacks may arrive in either order.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                weatherLoaded=false;
                blocksLoaded=false;
                bannerImages.clear();
                bannerContents.clear();
                scrollView.scrollTo(0,0);
                HomeService.getInstance().loadBlocks(blockCallback);
                HomeService.getInstance().loadTempAndLimit(weatherCallback);
            }
        });

        // Posting autoRefresh after 200 ms triggers onRefreshBegin above. The loading view stays
        // up until the block callback either hides it or shows an error.
        refreshDelayed();
        loadingView.showLoading();
        loadingView.setOnClickReloadListener(this);
    }

    public void refreshDelayed() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);
    }


    /**
     * Both outcomes end the pull indicator, so whichever request answers first stops it. Only code
     * 0 binds data, and the loading view is never changed here.
     */
    JsonResultCallback<SingleResult<TempAndLimit>> weatherCallback = new JsonResultCallback<SingleResult<TempAndLimit>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress();
            refreshLayout.refreshComplete();
        }

        @Override
        public void onSuccess(SingleResult<TempAndLimit> response) {
            hideProgress();
            refreshLayout.refreshComplete();
            if(response==null){
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode()==0){
                bindWeatherData(response.getData());
            }
        }
    };

    /**
     * 绑定天气和限行数据
     */
    private void bindWeatherData(TempAndLimit data) {
        // Nothing happens when data is null. The weather section and the restriction section are
        // handled independently, so either can be bound without the other.
        if (CheckUtil.isNotNull(data)){
            if (CheckUtil.isNotNull(data.getTianqi())){
                String glideUrl=data.getTianqi().getTq_bg_img();
                String weatherTxt="";
                glideUrl=data.getTianqi().getTq_bg_img();
                // Loads the header background from the URL when one is given. Otherwise it falls
                // back to the bundled drawable.
                if (CheckUtil.isValidString(glideUrl)){
                    ImageLoader2.getInstance().loadViewBackground(activity,headerLayout,glideUrl);
                }else{
                    headerLayout.setBackgroundResource(R.drawable.common_config_img_pic_service);
                }
                // The two values are joined with "-"; for example "3" and "12" give "3-12".
                tempText.setText(data.getTianqi().getTempn()+"-"+data.getTianqi().getTemp());

                // Pieces are joined with " | " only after text already exists. Weather 晴, level 良
                // and pm25 35 give "晴 | 空气: 良 | PM2.5: 35". If weather is missing, the level value
                // stands alone without its label.
                if(CheckUtil.isValidString(data.getTianqi().getWeather())) {
                    weatherTxt=data.getTianqi().getWeather();
                }
                if (CheckUtil.isValidString(data.getTianqi().getAqi_level())){
                    if (CheckUtil.isValidString(weatherTxt)){
                        weatherTxt=weatherTxt+" | 空气: "+data.getTianqi().getAqi_level();
                    }else{
                        weatherTxt=data.getTianqi().getAqi_level();
                    }
                }
                if (CheckUtil.isValidString(data.getTianqi().getAqi_pm25())){
                    if (CheckUtil.isValidString(weatherTxt)){
                        weatherTxt=weatherTxt+" | PM2.5: "+data.getTianqi().getAqi_pm25();
                    }else{
                        weatherTxt=data.getTianqi().getAqi_pm25();
                    }
                }
                weatherText.setText(weatherTxt);
            }

            if (CheckUtil.isNotNull(data.getXianhao())){
                // Numbers are shown only when both lists are non-empty; the second number is left
                // blank when num holds a single entry.
                if (CheckUtil.isValidList(data.getXianhao().getNum())&&CheckUtil.isValidList(data.getXianhao().getTime())){
                    trafficRestrictionTitleText.setText("限行尾号");
                    firstRestrictionNumberText.setVisibility(View.VISIBLE);
                    secondRestrictionNumberText.setVisibility(View.VISIBLE);
                    restrictionTimeTitleText.setVisibility(View.VISIBLE);
                    restrictionTimeText.setVisibility(View.VISIBLE);
                    firstRestrictionNumberText.setText(data.getXianhao().getNum().get(0));
                    secondRestrictionNumberText.setText(data.getXianhao().getNum().size()>1?data.getXianhao().getNum().get(1):"");
                    // Times are joined with "-"; for example ["07:00","20:00"] gives
                    // "07:00-20:00".
                    restrictionTimeText.setText(joinWithSeparator(data.getXianhao().getTime(),"-"));
                }else{
                    // If either list is missing or empty, the numbers and time are hidden with
                    // INVISIBLE, which keeps their space in the layout.
                    trafficRestrictionTitleText.setText("今日不限行");
                    firstRestrictionNumberText.setVisibility(View.INVISIBLE);
                    secondRestrictionNumberText.setVisibility(View.INVISIBLE);
                    restrictionTimeTitleText.setVisibility(View.INVISIBLE);
                    restrictionTimeText.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * The separator is added only once the buffer holds text, so leading empty entries produce no
     * separator. A null or empty list returns "".
     */
    private String joinWithSeparator(List<String> datas,String separator){
        String result="";
        if(CheckUtil.isValidList(datas)){
            StringBuffer buffer=new StringBuffer();
            for (String tmp:datas){
                if(CheckUtil.isValidString(buffer.toString())){
                    buffer.append(separator);
                }
                buffer.append(tmp);
            }
            result=buffer.toString();
        }
        return result;
    }

    /**
     * Only this callback drives the loading view: an error shows the error state and a success
     * hides the loading state. A non-zero code or an empty list keeps the existing blocks and
     * views.
     */
    JsonResultCallback<ListResult<Block>> blockCallback = new JsonResultCallback<ListResult<Block>>() {
        @Override
        public void onError(Call call, Exception e) {
            hideProgress();
            refreshLayout.refreshComplete();
            loadingView.showError();
        }

        @Override
        public void onSuccess(ListResult<Block> response) {
            loadingView.hideLoading();
            hideProgress();
            refreshLayout.refreshComplete();
            if(response==null){
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0){
                if (CheckUtil.isValidList(response.getData())) {
                    // The list is replaced rather than appended to, so a refresh does not
                    // duplicate blocks.
                    blocks.clear();
                    blocks.addAll(response.getData());
                    addServiceViews();
                }
            }
        }
    };

    private void addServiceViews(){
        // Old views are removed first. Blocks without menus get no ServiceView.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        for (Block block : blocks) {
            if (CheckUtil.isValidList(block.getMenus())){
                ServiceView tmpView=new ServiceView(activity);
                tmpView.setData(block,serviceName);
                contentLayout.addView(tmpView);

            }
        }
        // Marks the blocks as loaded and tries the banner. showBanner returns early unless
        // weatherLoaded is also true.
        blocksLoaded=true;
        showBanner();
    }

    private void showBanner(){
        if(blocksLoaded&&weatherLoaded) {
            // No banner is built when there are no banner contents.
            if (!CheckUtil.isValidList(bannerContents)){
                return;
            }
            View bannerView = LayoutInflater.from(activity).inflate(R.layout.view_gov_banner_view, null);
            final Banner banner = (Banner) bannerView.findViewById(R.id.banner);
            // The banner height is screen width*78/375; for example, 1080 gives 224.
            banner.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(activity), ScreenUtils2.getScreenWidth(activity)*78/375));
            // More than one item gets a circle indicator and autoplay every 6000 ms. A single item
            // has no indicator and autoplay turned off.
            if (bannerContents.size()>1){
                banner.setImages(bannerImages)
                        .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                        .setIndicatorGravity(BannerConfig.CENTER)
                        .setImageLoader(new GlideFitXyImageLoader())
                        .setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // The click position is shifted down by one before indexing
                                // bannerContents, so 1 maps to the first entry. Any position
                                // outside the list is ignored.
                                position=position-1;
                                if(position>=0&&position<bannerContents.size()){
                                    ContentStruct content=bannerContents.get(position);
                                    if(CheckUtil.isNotNull(content)){
                                        //跳转
                                        JumpHelper.jumpFromContent(activity,content,pageTag,"");
                                    }
                                }
                            }
                        })
                        .setDelayTime(6000)
                        .start();
            }else{
                banner.setImages(bannerImages)
                        .setBannerStyle(BannerConfig.NOT_INDICATOR)
                        .setIndicatorGravity(BannerConfig.CENTER)
                        .setImageLoader(new GlideFitXyImageLoader())
                        .setOnBannerClickListener(new OnBannerClickListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // Same one-down shift and bounds check as the multi-item banner.
                                position=position-1;
                                if(position>=0&&position<bannerContents.size()){
                                    ContentStruct content=bannerContents.get(position);
                                    if(CheckUtil.isNotNull(content)){
                                        //跳转
                                        JumpHelper.jumpFromContent(activity,content,pageTag,"");
                                    }
                                }
                            }
                        })
                        .isAutoPlay(false)

                        .start();
            }
            // The banner goes in as the second child, after the first ServiceView. It is skipped
            // when no service views were added.
            if (contentLayout.getChildCount() > 0) {
                contentLayout.addView(bannerView,1);
            }
        }
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        refreshDelayed();
    }

    /**
     * 判断定位是否开启
     * @return true 表示开启
     */
    public boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting is read; if it cannot be found, the mode stays
        // OFF and the method returns false. On older releases location counts as enabled when the
        // allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    

    @Override
    public void onClick(View view) {

    }
}
