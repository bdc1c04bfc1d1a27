package com.jalrirex.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalrirex.app.base.image.CircleCropTransformation;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.SystemInfoManager;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.message.msgs.model.async.MsgsController;
import com.jalrirex.app.message.msgs.model.bean.MsgCountBean;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.act.AboutActivity;
import com.jalrirex.main.ui.act.ActionActivity;
import com.jalrirex.main.ui.act.MyFollowActivity;
import com.jalrirex.main.ui.act.SettingActivity;
import com.jalrirex.main.ui.act.UserFavActivity;
import com.jalrirex.main.ui.view.RiseNumberTextView;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import okhttp3.Call;

/**
 * Lint flags fragments with a non-default constructor, and this class also has one that takes an
 * Activity.
 */
@SuppressLint("ValidFragment")
public class MinePageFragment extends BaseFragment {
    private long points = 0;
    private UserInfo userInfo;
    private View statusBarView, statusBarInHeaderView;
    private ImageView avatarView;
    private TextView userNameText, mobileText, orgReceiveView, orgErrorView, orgValidateView, messageCountText;
    private LinearLayout orgLayout, floatLayout;
    private RiseNumberTextView pointsText;
    private MyScrollView scrollView;
    private View loggedInLayout, unloginLayout;
    private View mallView, prizeView, takePictureView, favoriteView, concernView, myTakePictureView, aboutView, settingView, messageView, feedbackView, commentView;
    private ImageView settingIcon;
    private View msgIconView;
    /**
     * Becomes true once the scroll offset reaches the title bar height, and false again below it.
     * Read through isScrolledPastTitle().
     */
    private boolean scrolledPastTitle = false;
    private View titleLayout;
    private TextView titleText;
    private View headerLineView;
    private TextView pointNoticeText, myPointBtnTitleText, shotBtnNoticeText, pointText, aboutNameText;
    protected RelativeLayout orgContainer;
    protected String cityId;
    protected String areaId;
    protected String address = "";
    protected String cityName = "";
    private MessageCountListener messageCountListener;
    /**
     * Used as the prefix of every click-tracking label, e.g. "我的_设置". Replaced by the menu name
     * when one is passed in.
     */
    private String titleLabel = "我的";
    private OnClickInfo clickInfo = new OnClickInfo();

    /**
     * The framework recreates fragments through the public no-argument constructor, so it has to
     * stay.
     */
    public MinePageFragment() {
        super();
    }

    /**
     * Hands the host activity to BaseFragment, which holds it as the activity used throughout this
     * class.
     */
    public MinePageFragment(Activity activity) {
        super(activity);
    }
    private Block.MenusEntity menuEntity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before initView(), because initView derives pageTag and the
        // title text from menuEntity.
        rootView = inflater.inflate(R.layout.act_mine_page, container, false);
        if (getArguments() != null) {
            // The menu is looked up under the key "mine_page". If it is absent or has no valid
            // name, the defaults "我的" stay.
            menuEntity=(Block.MenusEntity)getArguments().getSerializable("mine_page");
            if(CheckUtil.isNotNull(menuEntity)&&CheckUtil.isValidString(menuEntity.getName())){
                titleLabel = menuEntity.getName();
            }
        }
        initView();
        return rootView;
    }

    @Override
    protected void initView() {
        if(CheckUtil.isNotNull(menuEntity)&&CheckUtil.isValidString(menuEntity.getName())){
            pageTag = menuEntity.getName();
        }else {
            pageTag = "我的";
        }
        // 个人信息
        userNameText = (TextView) findView(R.id.userName);
        mobileText = (TextView) findView(R.id.mobile);
        pointsText = (RiseNumberTextView) findView(R.id.bounds);
        avatarView = (ImageView) findView(R.id.user_image);
        loggedInLayout = findView(R.id.logined_layout);
        unloginLayout = findView(R.id.unlogin_layout);
        floatLayout = (LinearLayout) findView(R.id.ll_float);

        settingIcon = (ImageView) findView(R.id.user_center_setting);
        msgIconView = findView(R.id.user_center_msg);
        mallView = findView(R.id.mall);
        prizeView = findView(R.id.prize);
        takePictureView = findView(R.id.take_picture);
        favoriteView = findView(R.id.my_favorite);
        concernView = findView(R.id.my_concern);
        myTakePictureView = findView(R.id.my_take_picture);
        aboutView = findView(R.id.about_cando);
        settingView = findView(R.id.setting);
        messageView = findView(R.id.my_message);
        feedbackView = findView(R.id.feedback);
        orgContainer = (RelativeLayout) findView(R.id.ll_orglayout);
        orgLayout = (LinearLayout) findView(R.id.my_org);
        orgReceiveView = (TextView) findView(R.id.org_receive);
        orgReceiveView.setText("签到领"+getString(R.string.app_config_point_name));
        orgErrorView = (TextView) findView(R.id.org_error);
        orgValidateView = (TextView) findView(R.id.org_validate);
        orgValidateView.setText("认证手机号\n领取"+getString(R.string.app_config_point_name));
        commentView = findView(R.id.my_comment);
        orgContainer.setOnClickListener(this);
        orgLayout.setOnClickListener(this);
        scrollView = (MyScrollView) findView(R.id.main_scroll_view);
        titleLayout = findView(R.id.title_layout);
        titleText = (TextView) findView(R.id.title_txt);
        headerLineView = findView(R.id.header_line_view);
        titleText.setText(pageTag);
        // Fades the title bar in over the first title-height pixels of scroll and switches the
        // status bar style at that threshold.
        scrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // Before layout the height is 0. The guard skips those calls and avoids dividing
                // by zero.
                if (null != titleLayout && titleLayout.getHeight() > 0) {
                    int th = titleLayout.getHeight();
                    int al = 0;
                    if (t < th) {
                        // Alpha grows linearly with the offset. For example th=100 and t=50 gives
                        // 0.5*255 = 127.
                        al = (int) ((new Float(t) / new Float(th)) * 255);
                        restoreStatusBarStyle();
                        // getResources() throws on a fragment that is not attached, so the colour
                        // is only set while added.
                        if(isAdded())setStatusBarColor(getResources().getColor(R.color.transparent));
                        scrolledPastTitle = false;
                    } else {
                        al = 255;
                        applyTransparentStatusBar();
                        if(isAdded())setStatusBarColor(getResources().getColor(R.color.base_color_000000));
                        scrolledPastTitle = true;
                    }
                    // mutate() gives this view its own drawable state. Without it the alpha change
                    // could leak to other views that share the same background.
                    titleLayout.getBackground().mutate().setAlpha(al);
                    titleLayout.setVisibility(View.VISIBLE);
                    // Uses the same alpha as the background, so the title text fades in together
                    // with the bar.
                    titleText.setTextColor(Color.parseColor(getTitleTextColor(al)));
                    headerLineView.getBackground().mutate().setAlpha(al);
                    headerLineView.setVisibility(View.VISIBLE);
                }
            }
        });
        messageCountText = (TextView) findView(R.id.message_count);
        pointNoticeText = (TextView) findView(R.id.main_point_notice_tv);
        pointNoticeText.setText("我的"+getString(R.string.app_config_point_name)+"  ");
        myPointBtnTitleText = (TextView) findView(R.id.main_my_point_btn_title_tv);
        myPointBtnTitleText.setText("我的"+getString(R.string.app_config_point_name));
        shotBtnNoticeText = (TextView) findView(R.id.main_shot_btn_notice_tv);
        shotBtnNoticeText.setText("上传作品得"+getString(R.string.app_config_point_name));
        pointText = (TextView) findView(R.id.main_point_tv);
        pointText.setText("赢"+getString(R.string.app_config_point_name)+"，抢大奖");
        // These views are always hidden here. Nothing else in this class makes them visible again.
        orgContainer.setVisibility(View.GONE);
        myPointBtnTitleText.setVisibility(View.GONE);
        shotBtnNoticeText.setVisibility(View.GONE);
        pointText.setVisibility(View.GONE);
        aboutNameText = (TextView) findView(R.id.about_name_tv);
        aboutNameText.setText("关于");
        // Must come after the views are found. It is a no-op below API 21.
        initStatusBar();
        bindClickListeners();
    }

    // 标题文字颜色，透明度随滚动变化
    private String getTitleTextColor(int alpha) {
        // Builds an #AARRGGBB string with a fixed 20242A colour. Negative alpha becomes 0, and a
        // single hex digit is zero-padded. For example 10 gives "#0a20242A" and 255 gives
        // "#ff20242A".
        String s = Integer.toHexString(alpha < 0 ? 0 : alpha);
        return s.length() < 2 ? "#0" + s + "20242A" : "#" + s + "20242A";
    }

    private void initStatusBar(){
        // Below API 21 the placeholder views keep their layout height.
        if (Build.VERSION.SDK_INT < 21) return;
        // 设置状态栏占位高度
        statusBarView = findView(R.id.status_bar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        // Both placeholders are sized to the system status bar height so the content below starts
        // under it.
        layoutParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
        statusBarInHeaderView = findView(R.id.status_bar_view_in_header);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) statusBarInHeaderView.getLayoutParams();
        headerLayoutParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarInHeaderView.setLayoutParams(headerLayoutParams);
    }
    public void restoreStatusBarStyle() {
        if (Build.VERSION.SDK_INT < 21) return;
        // Called while the scroll is still within the title bar.
        StatusBarUtils.setLightStatusBar(activity);
    }

    public void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < 21) return;
        // Called once the scroll has passed the title bar.
        StatusBarUtils.setDarkStatusBar(activity);
    }
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < 21) return;
        // statusBarView is only looked up on API 21+, so it can still be null here.
        if (CheckUtil.isNotNull(statusBarView)) statusBarView.setBackgroundColor(color);
    }

    public boolean isScrolledPastTitle() {
        return scrolledPastTitle;
    }
    /**
     * Besides wiring clicks, this fills the header from the cached user. A full refresh happens
     * later in loadUserInfo().
     */
    public void bindClickListeners() {
        loggedInLayout.setOnClickListener(this);
        unloginLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        msgIconView.setOnClickListener(this);
        mallView.setOnClickListener(this);
        prizeView.setOnClickListener(this);
        takePictureView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        concernView.setOnClickListener(this);
        myTakePictureView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        orgReceiveView.setOnClickListener(this);
        orgErrorView.setOnClickListener(this);
        orgValidateView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        if (UserManager.isLoggedIn()) {
            userInfo = UserManager.getCurrentUser();
            userNameText.setText(userInfo.getUsername());
            Glide.with(activity).load(userInfo.getAvatar()).centerCrop().placeholder(R.drawable.app_config_placeholder_img_user_136x136)
                    .error(R.drawable.app_config_placeholder_img_user_136x136).crossFade()
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(activity)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
            loggedInLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);
        } else {
            loggedInLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
            // When logged out, the points block and the message badge are hidden along with the
            // user header.
            orgContainer.setVisibility(View.GONE);
            messageCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the error view retries the user info and message count requests.
        if (id == R.id.org_error) {
            loadUserInfo();
        } else if (id == R.id.org_validate) {
            // Third-party accounts go to binding. Other accounts go to phone authentication only
            // when isMobile_checked() is false; otherwise the tap does nothing.
            if (UserManager.getCurrentUser().is_thirdpart()) {
                ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation();
            } else if (!UserManager.getCurrentUser().isMobile_checked()) {
                ARouter.getInstance().build("/universal_user/AuthenticationPhone").navigation();
            }
        } else if (id == R.id.ll_orglayout || id == R.id.org_receive || id == R.id.my_org) {
            // 进入我的积分
            ARouter.getInstance().build("/universal_my_points/MyPoint").navigation();
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_我的"+getString(R.string.app_config_point_name));
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.feedback) {
            Bundle bundle = new Bundle();
            // Category id and title for the feedback page, passed through the router bundle.
            bundle.putString("catID", "20808");
            bundle.putString("title", "用户反馈");
            bundle.putString("pageName", pageTag);
            ARouter.getInstance().build("/universal_news/TxtImgNewActivity").with(bundle).navigation();
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_用户反馈");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.about_cando) {
            ActivityUtils.startActivity(activity, AboutActivity.class);
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_关于" + getString(R.string.app_config_name));
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.prize) {
            // The tracking event is sent only after the login check passes. When it fails,
            // checkLogin() has already opened the login page.
            if (checkLogin()) {
                ARouter.getInstance().build("/universal_store/UserAward").navigation();
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的奖品");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        } else if (id == R.id.my_take_picture) {
            if (checkLogin()) {
                ARouter.getInstance().build("/universal_shot/MyReadliyshootAct").withInt("type", 1).navigation();
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的随手拍");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        } else if (id == R.id.my_concern) {
            if (checkLogin()) {
                ActivityUtils.startActivity(activity, MyFollowActivity.class);
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的关注");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        } else if (id == R.id.my_favorite) {
            if (checkLogin()) {
                ActivityUtils.startActivity(activity, UserFavActivity.class);
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的收藏");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        } else if (id == R.id.mall) {
            // 活动栏目：配置中活动标签（activity_live_list）的栏目
            Bundle actionArgs = new Bundle();
            for (Block block : SystemInfoManager.readSystemInfo().getBlocks()) {
                for (Block.MenusEntity menu : CheckUtil.isValidList(block.getMenus()) ? block.getMenus() : new java.util.ArrayList<Block.MenusEntity>()) {
                    if (CheckUtil.isNotNull(menu.getJump()) && "activity_live_list".equals(menu.getJump().getSwitch_type())) {
                        actionArgs.putString("catid", menu.getType_data().getCatid());
                    }
                }
            }
            ActivityUtils.startActivity(activity, ActionActivity.class, actionArgs);
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_活动");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.take_picture) {
            if (checkLogin()) {
                // Goes to the same route and uses the same tracking label as my_take_picture.
                ARouter.getInstance().build("/universal_shot/MyReadliyshootAct").withInt("type", 1).navigation();
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的随手拍");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        } else if (id == R.id.my_message || id == R.id.user_center_msg) {
            ARouter.getInstance().build("/universal_message/Msgs").navigation();
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_我的消息");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.setting || id == R.id.user_center_setting) {
            ActivityUtils.startActivity(activity, SettingActivity.class);
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_设置");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.logined_layout) {
            ARouter.getInstance().build("/universal_user/UserInfo").navigation();
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_详细资料");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.unlogin_layout) {
            ARouter.getInstance().build("/universal_user/Login").navigation();
            BtnClickEventBean eventBean = new BtnClickEventBean();
            eventBean.setBtn_id(" ");
            eventBean.setLabel(titleLabel + "_登录");
            eventBean.setCurrent_page(activity.getClass().getSimpleName());
            eventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
        } else if (id == R.id.my_comment) {
            if (checkLogin()) {
                ARouter.getInstance().build("/universal_comment/MyComment").navigation();
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setLabel(titleLabel + "_我的评论");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, pageTag, eventBean, 1);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns false when logged out, after showing a toast and opening the login page. Callers
     * must not continue in that case.
     */
    private boolean checkLogin() {
        boolean res = true;
        if (!UserManager.isLoggedIn()) {
            res = false;
            AppUtil.showShortToast(activity, getResources().getString(R.string.please_login));
            ARouter.getInstance().build("/universal_user/Login").navigation();
        }
        return res;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the page becomes visible, so a login or logout elsewhere shows up
        // here. Before its view exists (the tab opened first), initView shows the state.
        if (isVisibleToUser && loggedInLayout != null) {
            if (UserManager.isLoggedIn()) {
                loggedInLayout.setVisibility(View.VISIBLE);
                unloginLayout.setVisibility(View.GONE);
                loadUserInfo();
            } else {
                loggedInLayout.setVisibility(View.GONE);
                unloginLayout.setVisibility(View.VISIBLE);
                orgContainer.setVisibility(View.GONE);
                messageCountText.setVisibility(View.GONE);
                // Reports a zero count to the listener so any badge outside this page is cleared
                // after logout.
                if (CheckUtil.isNotNull(messageCountListener)) messageCountListener.onMessageCountChanged(0);
            }
        }
    }

    /**
     * Starts two independent requests. Their callbacks can arrive in either order.
     */
    private void loadUserInfo() {
        UserApi.getInstance().getUserInfo("app", UserManager.getAuthToken(), DeviceUtil.getDeviceId(activity), userInfoCallback);
        loadMsgCount();
    }


    JsonResultCallback<SingleResult<UserInfo>> userInfoCallback = new JsonResultCallback<SingleResult<UserInfo>>() {
        @Override
        public void onError(Call call, Exception exception) {
            // The progress indicator is hidden on both the error and the response path.
            hideProgress();
            AppUtil.showLongToast(activity, "网络连接异常");
        }

        @Override
        public void onResponse(SingleResult<UserInfo> result) {
            hideProgress();
            // Skips view updates when the fragment is detached or the host activity is finishing.
            if (!CheckUtil.isNotNull(getContext())) return;
            if (CheckUtil.isNotNull(getContext()) && ((Activity) getContext()).isFinishing()) return;
            if (result == null) {
                return;
            }
            // A code of 0 is treated as success. Any other code shows the server message instead.
            if (result.getCode() == 0) {
                UserInfo newUser = result.getData();
                // The stored auth token and the cached password are copied onto the new user
                // before it replaces the cached one in saveUser().
                newUser.setAuth(UserManager.getAuthToken());
                UserInfo oldUser = UserManager.getCurrentUser();
                if (oldUser != null) {
                    newUser.setPwd(oldUser.getPwd());// 保存密码
                }
                UserManager.saveUser(newUser);
                // Location fields are only replaced when the response has a non-empty address.
                // Otherwise the previous values stay.
                if (newUser.getArea() != null && !TextUtils.isEmpty(newUser.getArea().getAddress())) {
                    address = newUser.getArea().getAddress();
                    cityId = newUser.getArea().getCity_id();
                    areaId = newUser.getArea().getArea_id();
                    cityName = newUser.getArea().getCity_name();
                }
                points = result.getData().getPoint();//修改剩余积分
                // The point total is narrowed to int for the animated counter, then start() runs
                // the animation.
                pointsText.setNumber((int) points);
                pointsText.start();
                userNameText.setText(newUser.getUsername());
                String mobile = newUser.getMobile();
                if (CheckUtil.isValidString(mobile)) {
                    // Keeps the first three characters and everything from index 7, putting four
                    // asterisks in place of indices 3–6. For example "13800001111" becomes
                    // "138****1111".
                    String maskMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                    mobileText.setText(maskMobile);
                } else {
                    mobileText.setText("点击绑定手机号");
                }
                // Runs inside a try so a failure in the image request does not abort the rest of
                // the response handling.
                try {
                    Glide.with(activity).load(newUser.getAvatar()).centerCrop().placeholder(R.drawable.app_config_placeholder_img_user_136x136)
                            .error(R.drawable.app_config_placeholder_img_user_136x136).crossFade()
                            .transform(new BitmapTransformation[]{new CircleCropTransformation(activity)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtil.showLongToast(activity, result.getMessage());
            }
        }
    };

    /**
     * desc:加载消息数量
     *
     * @return void
     **/
    public void loadMsgCount() {
        MsgsController.getInstance().loadMsgCount(new JsonResultCallback<SingleResult<MsgCountBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                // On error the badge is hidden, and the listener is not notified.
                exception.printStackTrace();
                if (CheckUtil.isNotNull(getContext()) && ((Activity) getContext()).isFinishing()) return;
                messageCountText.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(SingleResult<MsgCountBean> result) {
                if (CheckUtil.isNotNull(getContext()) && ((Activity) getContext()).isFinishing()) return;
                if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())){
                    int newnum = result.getData().getNewnum();
                    // Zero or negative counts hide the badge. Counts above 99 show as "99+", for
                    // example 150 becomes "99+".
                    if (newnum <= 0){
                        messageCountText.setVisibility(View.GONE);
                        messageCountText.setText("0");
                    }else if (newnum > 99) {
                        messageCountText.setVisibility(View.VISIBLE);
                        messageCountText.setText("99+");
                    } else {
                        messageCountText.setVisibility(View.VISIBLE);
                        messageCountText.setText("" + result.getData().getNewnum());
                    }
                    // The listener receives the raw count (150, not "99+"), and only on a
                    // successful response.
                    if (CheckUtil.isNotNull(messageCountListener)) messageCountListener.onMessageCountChanged(newnum);
                }
            }
        });
    }
    public void setMessageCountListener(MessageCountListener messageCountListener) {
        this.messageCountListener = messageCountListener;
    }

    public interface MessageCountListener{
        void onMessageCountChanged(int num);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
