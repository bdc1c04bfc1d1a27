/*
 * Shows the detail page for one physical prize and drives the whole page from one detail request.
 * The prize id comes from the intent or from the jump model. requestDetail asks AwardApi for the
 * detail, and detailCallback stores the first returned Commodity in the shared commodity field.
 * refreshUi then fills the views, sets the button through updateButtonState and starts the timer
 * through updateCountdown. A tap on the exchange area at status 3 fetches the detail again and
 * sets exchangeRequested, so the callback re-checks the fresh status before calling exchange. When
 * the countdown ends, status 2 moves to 3 locally; any other status fetches the detail again.
 */
package com.jalrirex.store.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.ui.popup.TwoButtonPopup;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.Commodity;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.store.R;
import com.jalrirex.store.api.AwardApi;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * Description  : 实物详情
 *
 */
@Route(path = "/universal_store/NXLPXQ")
public class NXLPXQActivity extends BaseActivity implements LoadingView.OnReloadListener{

    private LoadingView loadingView;
    private ImageView titleImage = null;
    private TextView costText = null;
    private TextView exchangeButton = null;
    private TextView nameText = null;
    private TextView detailText = null;
    private TextView exchangeNumText = null;
    private TextView collectDetailsText = null;
    private TextView lastTimeText = null;
    private TextView exchangeDescriptionText = null;
    private TextView businessInfoText = null;
    private LinearLayout awardWayLayout;
    private LinearLayout exchangeDescriptionLayout;
    private LinearLayout businessInfoLayout;
    private View lineView;

    private MyScrollView scrollView ;
    private ImageView backImage;
    private ImageView shareImage;
    private RelativeLayout detailImageLayout;
    private String commodityId = null;         // 实物id
    /**
     * Replaced by each successful detail response and read by every UI method; the share handler
     * returns and the countdown handler does nothing while it is null.
     */
    private Commodity commodity = null;        // 商品详情

    private RelativeLayout orangeLayout = null;// 橙子背景layout
    private LinearLayout offShelfLayout = null;
    private LinearLayout mapLayout = null;     // 地图

    private TextView orangeNumText ;
    private TextView countDownNoticeText ;
    private TextView needPointText;
    private TextView titleText;
    private CountdownView countdownView;
    private LinearLayout countDownLayout;

    private boolean firstLoad = true;
    /**
     * True while a detail request caused by an exchange tap is pending; it makes updateButtonState
     * toast the reason a prize can't be exchanged and makes detailCallback continue into exchange.
     * Every outcome of that request clears it.
     */
    private boolean exchangeRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nx_lpxq_layout);
        initData();
    }
    /**
     * 初始化
     */
    private void initData(){
        // The intent extra is read first and replaced by the jump model's first value when both
        // its switch type and switch value are valid strings; with no id at all the activity
        // closes before any view is bound.
        commodityId = getIntent().getStringExtra("commodityId");
        if(CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())){
            commodityId = jumpModel.getFirstValue();
        }
        if(null==commodityId){
            finish();
            return;
        }
        // context must be set before bindViews, which uses it for the screen width and for
        // sharing.
        context = this;
        pageName = getResources().getString(R.string.NXLPXQActivity);
        bindViews();
        init();
    }

    public void bindViews() {
        titleImage = (ImageView) findViewById(R.id.title_image);
        costText = (TextView) findViewById(R.id.cost);
        exchangeButton = (TextView) findViewById(R.id.now_exchange);
        nameText = (TextView) findViewById(R.id.commodity_name);
        orangeLayout = (RelativeLayout) findViewById(R.id.relat_orange);
        offShelfLayout = (LinearLayout) findViewById(R.id.xiajia);
        detailText = (TextView) findViewById(R.id.commodity_detail);
        exchangeNumText = (TextView) findViewById(R.id.exchange_num);
        collectDetailsText = (TextView) findViewById(R.id.collect_details);
		
		exchangeDescriptionText=(TextView) findViewById(R.id.exchange_description);
		businessInfoText=(TextView) findViewById(R.id.business_info);

        lastTimeText = (TextView) findViewById(R.id.last_time);
        mapLayout = (LinearLayout) findViewById(R.id.linearLayout_map);
        // The map row, the orange bar and the exchange text all report to this activity's onClick,
        // which acts only on the latter two.
        mapLayout.setOnClickListener(this);
        orangeLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        awardWayLayout =(LinearLayout) findViewById(R.id.get_award_way_layout);
		exchangeDescriptionLayout=(LinearLayout) findViewById(R.id.exchange_description_layout);
		businessInfoLayout=(LinearLayout) findViewById(R.id.business_info_layout);
        lineView = findViewById(R.id.line_view);

        scrollView = (MyScrollView)findViewById(R.id.scrollView);
        backImage = (ImageView) findViewById(R.id.top_back_img);
        shareImage = (ImageView) findViewById(R.id.top_share_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commodity == null){
                    return;
                }
                // Shares the first picture, or null when the picture array is missing or empty.
                String image = commodity.getFapics() == null || commodity.getFapics().length == 0 ? null : commodity.getFapics()[0];
                ShareHelper.showGoodsShare(context, commodity.fa_title, "橙掌柜", image, commodity.fa_id, commodity.getFa_info(), null);
            }
        });
        detailImageLayout = (RelativeLayout) findViewById(R.id.store_detail_img_layout);
        //动态设置宽高
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)detailImageLayout.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth(context);
        layoutParams.height = layoutParams.width;
        detailImageLayout.setLayoutParams(layoutParams);

        countDownLayout = (LinearLayout) findViewById(R.id.count_down_layout);
        countDownNoticeText = (TextView) findViewById(R.id.count_down_notice_tv);
        countdownView = (CountdownView) findViewById(R.id.start_time_countdownview);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                // An upcoming prize (status 2) is switched to 3 and redrawn without a network
                // call; any other status is fetched again from the server.
                if(CheckUtil.isNotNull(commodity)){
                    if(2==commodity.getFa_exchange_status()){
                        commodity.setFa_exchange_status(3);
                        refreshUi();
                    }else{
                        requestDetail();
                    }
                }
            }
        });

        orangeNumText = (TextView) findViewById(R.id.store_orange_num);
        needPointText = (TextView) findViewById(R.id.store_need_point_tv);
        needPointText.setText( " "+getString(R.string.app_config_point_name)  );
        // titleText
        titleText = (TextView) findViewById(R.id.store_title_tv);
        titleText.setText( getString(R.string.app_config_point_name)  );
    }
    /**
     * 初始化
     */
    public void init() {
        // The loading view stays until refreshUi hides it after a successful response, or until
        // detailCallback switches it to the error state.
        showLoading();
        requestDetail();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only status 3 starts an exchange, and it doesn't proceed at once. The detail is fetched
        // again under a progress message, and the flag makes detailCallback re-check the fresh
        // status before calling exchange. Taps at any other status are ignored.
        if (id == R.id.relat_orange || id == R.id.now_exchange) {  // 立即兑换
                if(CheckUtil.isNotNull(commodity) ){
                    if( 3 == commodity.getFa_exchange_status()){
                        showProgressMessage("检测库存中...");
                        requestDetail();
                        exchangeRequested = true;
                    }
                }
        }
    }

    /**
     * Checks run in this order: not logged in goes to login; a third-party account goes to the
     * bind check and stops; a verified mobile opens the redemption screen with the commodity as a
     * serializable extra; otherwise a popup asks for phone authentication.
     */
    private void exchange(){
        if (UserManager.isLoggedIn()) {
            if (UserManager.getCurrentUser().is_thirdpart()) {
                ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation();
                return;
            }
            if (UserManager.getCurrentUser().isMobile_checked()) { // 已经认证过
                if (CheckUtil.isNotNull(commodity)) {
                    Bundle data = new Bundle();
                    data.putSerializable("commodity", commodity);
                    ActivityUtils.startActivity(context, NXDHLPActivity.class, data);
                }
            } else {
                new TwoButtonPopup((Activity) context,
                        Html.fromHtml("友情提示”"),
                        Html.fromHtml("亲,需要认证才能兑换奖品"), "去认证", "取消",new AuthPhoneListener())
                        .showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } else {
            ARouter.getInstance().build("/universal_user/Login").navigation();
        }
    }

    /**
     * 跳转到验证手机号的页面
     *
     */
    class AuthPhoneListener implements PopupCallback {

        /**
         * Only confirm navigates; cancel and close do nothing here.
         */
        @Override
        public void onConfirm(float x, float y, Object obj) {
            ARouter.getInstance().build("/universal_user/AuthenticationPhone").navigation();
        }

        @Override
        public void onCancel(float x, float y) {
        }

        @Override
        public void onClose(float x, float y) {
        }

    };

    /**
     * 查询实物详情
     */
    private void requestDetail() {
        // Every detail load goes through this one call and comes back in detailCallback: first
        // open, reload, the exchange check and the countdown end.
        AwardApi.getInstance().getCommodityDetail(detailCallback,UserManager.getAuthToken(),commodityId,"1");
    }
    /**
     * Sets the button label and bar background for a status. Status 3 is the only one with the
     * active drawable; the others grey the bar. Statuses 1, 2, 4 and 5 also toast the reason when
     * the refresh came from an exchange tap, because the flag is still set while refreshUi runs.
     * Unknown values leave the button unchanged.
     */
    private void updateButtonState(int fa_exchange_status) {
        switch (fa_exchange_status){
            case 5: // 已结束
                exchangeButton.setText("已结束");
                orangeLayout.setBackgroundColor(getResources().getColor(R.color.store_color_D2D2D2));
                if(exchangeRequested){
                    AppUtil.showShortToast(context, "很抱歉，该奖品已经兑换结束啦！");
                }
                break;
            case 1:// 下架
                exchangeButton.setText("已下架");
                orangeLayout.setBackgroundColor(getResources().getColor(R.color.store_color_D2D2D2));
                if(exchangeRequested){
                    AppUtil.showShortToast(context, "很抱歉，该奖品已经下架啦！");
                }
                break;
            case 3:// 兑换中
                exchangeButton.setText("立即兑换");
                orangeLayout.setBackgroundResource(R.drawable.store_bg_bottom_btn);
                break;
            case 4:// 抢光了
                exchangeButton.setText("抢光了");
                orangeLayout.setBackgroundColor(getResources().getColor(R.color.store_color_D2D2D2));
                if(exchangeRequested){
                    AppUtil.showShortToast(context, "很抱歉，该奖品已经被抢光啦！");
                }
                break;
            case 2:// 即将开始
                // Status 2 shows the countdown row and puts the start time on the button.
                // Calendar.MONTH counts from 0, so a value of 2 is shown as month 3. Only minutes
                // are zero-padded: minute 7 becomes "07" while hour 9 stays "9".
                countDownLayout.setVisibility(View.VISIBLE);
                String startStr = commodity.getFa_start_time();
                try {
                    Calendar startTime = parseCalendar(startStr);
                    int year = startTime.get(Calendar.YEAR);//年
                    int month = startTime.get(Calendar.MONTH)+1;//月
                    int day = startTime.get(Calendar.DATE);//日
                    int hour = startTime.get(Calendar.HOUR_OF_DAY);//时
                    int minute = startTime.get(Calendar.MINUTE); // 分
                    String minuteStr = minute < 10 ? "0" + minute : "" +minute;
                    exchangeButton.setText(month+"月"+day+"日 "+hour+":"+minuteStr+"开抢");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A start time that fails to parse gets a plain not-started label; the grey
                    // background and toast below still apply.
                    exchangeButton.setText("未开始");
                }
                orangeLayout.setBackgroundColor(getResources().getColor(R.color.store_color_D2D2D2));
                if(exchangeRequested){
                    AppUtil.showShortToast(context, "很抱歉，该奖品还没开始兑换哦！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新页面
     */
    private void refreshUi() {
        // A null commodity shows a toast and closes the page instead of drawing it.
        if(CheckUtil.isNotNull(commodity) ){
            if(commodity.getFapics()!=null&&commodity.getFapics().length>0){
                ImageLoader2.getInstance().loadCenterCropImage(context, titleImage, commodity.getFapics()[0], R.drawable.app_config_placeholder_img_320x320);
            }

            orangeNumText.setText(commodity.getFa_gold()+"");
            updateButtonState( commodity.getFa_exchange_status() );

            updateCountdown();

            // The map row and its divider are hidden when lbs is not a valid string, and nothing
            // in this class shows them again.
            if (!CheckUtil.isValidString(commodity.lbs)) {
                mapLayout.setVisibility(View.GONE);
                findViewById(R.id.map_line).setVisibility(View.GONE);
            }
            costText.setText(commodity.fa_gold + "");
            detailText.setText(commodity.fa_gold + "");
            // The exchanged count is total minus remaining stock, e.g. fa_number 100 and fa_store
            // 30 show 70, with 30 going to lastTimeText.
            exchangeNumText.setText(commodity.fa_number-commodity.fa_store + "");
            lastTimeText.setText(commodity.fa_store + "");
            nameText.setText(commodity.fa_title);
            detailText.setText(commodity.fa_info);
            // Each of the three optional text sections is shown only when its text is a valid
            // string; otherwise its whole layout is hidden.
            if (CheckUtil.isValidString(commodity.fa_way_text)) {
                awardWayLayout.setVisibility(View.VISIBLE);
                collectDetailsText.setText(commodity.fa_way_text);
            } else {
                awardWayLayout.setVisibility(View.GONE);
            }
            if (CheckUtil.isValidString(commodity.fa_exchange_text)) {
                exchangeDescriptionLayout.setVisibility(View.VISIBLE);
                exchangeDescriptionText.setText(commodity.fa_exchange_text);
            } else {
                exchangeDescriptionLayout.setVisibility(View.GONE);
            }
            if (CheckUtil.isValidString(commodity.fa_store_text)) {
                businessInfoLayout.setVisibility(View.VISIBLE);
                businessInfoText.setText(commodity.fa_store_text);
            } else {
                businessInfoLayout.setVisibility(View.GONE);
            }
            hideLoading();
        }else{
            AppUtil.showLongToast(context, "没有该商品相关数据");
            finish();
        }
    }

    /**
     * Starts the countdown with the milliseconds left, measured against server time. Statuses 1
     * and 5 start it at zero, 2 counts down to the start time, and 3 and 4 count down to the end
     * time with the end notice. One second is taken off, e.g. an end 60,000 ms after the server's
     * now starts the view at 59,000. A parse failure leaves the view as it was.
     */
    private void updateCountdown() {
        switch (commodity.getFa_exchange_status()){
            case 1: //下架
            case 5: //已结束
                countDownNoticeText.setText("距离结束仅剩");
                countdownView.start(0L);
                break;
            case 2: //即将开始
                try {
                    long startTime = parseTimeMillis(commodity.getFa_start_time());
                    long finishTime = startTime - ServerTimeUtil.currentServerTime();
                    countdownView.start(finishTime - 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:  // 兑换中
            case 4:  //抢光了
                try {
                    long end =parseTimeMillis(commodity.getFa_end_time());
                    long finishTime = end - ServerTimeUtil.currentServerTime();
                    countDownNoticeText.setText("距离结束仅剩");
                    countdownView.start(finishTime - 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        loadingView.showLoading();
    }

    /**
     * 隐藏正在加载
     */
    public void hideLoading() {
        loadingView.hideLoading();
    }

    /**
     * Handles every detail response. A network error, a null response, or a result other than 1 or
     * an empty list clears exchangeRequested and shows the error state, from which onReload can
     * retry. Success takes the first item and redraws the page. If the tap flag was set, it clears
     * the flag and calls exchange only when the fresh status is still 3. hideProgress2 runs first
     * on both paths, matching the progress message shown when a tap starts the check.
     */
    JsonResultCallback<ListResult<Commodity>> detailCallback = new JsonResultCallback<ListResult<Commodity>>() {
        @Override
        public void onError(Call call, Exception e) {
            exchangeRequested = false;
            loadingView.showError();
            hideProgress2();
            AppUtil.showShortToast(context, "获取数据失败");
        }

        @Override
        public void onResponse(ListResult<Commodity> response) {
            hideProgress2();
            if(response == null){
                exchangeRequested = false;
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }
            if(response.getResult() == 1 && CheckUtil.isValidList(response.getData())){
                commodity = response.getData().get(0);

                refreshUi();
                if(exchangeRequested){  //如果此时请求是因为兑换 触发的，则重新检查商品状态
                    exchangeRequested = false;
                    if(CheckUtil.isNotNull(commodity) ){
                        if(3==commodity.getFa_exchange_status()){ // 检查无误
                            exchange();
                            return;
                        }
                    }
                }
            }else{
                exchangeRequested = false;
                loadingView.showError();
            }
        }
    };

    @Override
    public void onReload() {
        // Repeats the startup sequence after the error state: show loading, then request.
        showLoading();
        requestDetail();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 计算时间并返回对应calendar
     * @param timeStr
     * @return
     * @throws ParseException
     */
    public static Calendar parseCalendar(String timeStr) throws ParseException {

        // Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone, with a new formatter on
        // each call so that no SimpleDateFormat instance is shared. Text that does not match
        // throws ParseException, which the callers catch.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(timeStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static long parseTimeMillis(String timeStr) throws ParseException {

        // Uses the same pattern and time zone as parseCalendar but returns epoch milliseconds for
        // the countdown arithmetic.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(timeStr).getTime();
    }

}
