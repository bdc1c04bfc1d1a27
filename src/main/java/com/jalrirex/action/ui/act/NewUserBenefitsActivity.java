/*
 * Shows the new-user benefits page: it loads a content item for the page's category and article
 * ids, displays its thumbnail, title and HTML rules, and offers a button to claim welfare points.
 * Content comes from ContentApi through fetchContent, which runs on first load, pull-to-refresh,
 * footer refresh and error reload. The claim button's state comes from RankApi.loadWelfareStatus
 * on every resume, and claiming goes through receivePoint; both write the outcome into StatusPrefs
 * for the current user. Tapping claim while logged out opens login, and a successful login claims
 * right away.
 */
package com.jalrirex.action.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.action.R;
import com.jalrirex.action.api.RankApi;
import com.jalrirex.action.prefs.StatusPrefs;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import okhttp3.Call;

/**
 * 新手福利页面
 */
@Route(path = "/universal_action/NewUserBenefits")
public class NewUserBenefitsActivity extends BaseActivity implements LoadingView.OnReloadListener {

    private PtrClassicFrameLayout ptrLayout;
    private MyScrollView scrollView;
    private ImageView bgImage;
    private TextView titleText;
    private TextView ruleText;//规则
    private TextView getPointBtnText;//领取积分按钮
    private WebView ruleWebView;
    private LoadingView loadingView;
    private CustomDialog rewardDialog;
    private View titleLayout;
    private View lineView;

    private DetailBottomView3 footerView;

    private ContentStruct content; //存储内容详情数据
    private String catId = "";//分类id
    private String conId = "";//文章id
    /**
     * This holds the content title once content binds and is replaced by the server's message
     * after a successful claim; showRewardDialog reads it.
     */
    private String rewardMessage = "";//领取奖励提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_benefits);

        catId = getIntent().getStringExtra("catId");
        conId = getIntent().getStringExtra("conId");

        // The jump model overrides both intent extras, but only when its switch type and value are
        // both valid; its two values then replace catId and conId together.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
            conId = jumpModel.getSecondValue();
        }

        // initViews must run first, because initData uses loadingView and the fetch callbacks use
        // ptrLayout.
        initViews();
        initFooter();
        initData();
    }

    public void initViews() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        bgImage = (ImageView)findViewById(R.id.active_bg_img);
        ruleText = (TextView)findViewById(R.id.active_rule_txt);
        getPointBtnText = (TextView)findViewById(R.id.get_point_btn_txt);
        ruleWebView = (WebView)findViewById(R.id.active_rule_web_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        LinearLayout.LayoutParams wp = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
        wp.width = DeviceUtil.getScreenWidth(context);
        // Keeps the banner at a 375:182 width-to-height ratio using integer math; on a screen 1080
        // pixels wide the height is 1080 * 182 / 375 = 524.
        wp.height = (wp.width * 182 / 375);
        bgImage.setLayoutParams(wp);

        getPointBtnText.setOnClickListener(this);

        ptrLayout.setPtrHandler(new PtrDefaultHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads only the content; the claim button state is refreshed in
                // onResume instead.
                fetchContent();
            }
        });

        titleLayout = (View) findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title_txt);
        lineView = (View) findViewById(R.id.line_view);

        scrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int ox, int oy, int dx, int dy) {
                // The title bar fades in with scrolling: alpha grows linearly until the scroll
                // offset reaches the title bar's height, then stays at 255. With a height of 200
                // and oy of 100, alpha is 0.5 * 255 = 127 after truncation. The height check skips
                // scroll events that arrive before layout has measured the bar.
                if(titleLayout != null && titleLayout.getHeight() > 0){
                    int height = titleLayout.getHeight();
                    int alpha = 255;
                    if (oy < height) {
                        alpha = (int) (new Float(oy) / new Float(height) * 255);
                    }
                    // mutate gives these views their own drawable state, so changing alpha here
                    // does not alter other users of the same background drawable.
                    titleLayout.getBackground().mutate().setAlpha(alpha);
                    lineView.getBackground().mutate().setAlpha(alpha);
                    titleLayout.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.parseColor(alphaToColor(alpha)));
                }
            }
        });
    }

    /**
     * Builds an #AARRGGBB string for black with the given alpha, padding a one-digit hex value
     * with a zero: alpha 10 gives #0a000000, 255 gives #ff000000, and a negative alpha becomes
     * #00000000.
     */
    private String alphaToColor(int alpha){
        String alp = Integer.toHexString(alpha < 0 ? 0 : alpha);
        alp = alp.length() < 2 ? "#0" + alp + "000000" : "#" + alp + "000000";
        return alp;
    }

    /**
     * 初始化返回、分享、刷新等bottom操作区域
     */
    private void initFooter() {
        footerView = (DetailBottomView3) findViewById(R.id.footer_layout);
        // Share does nothing until content has loaded. Refresh scrolls to the top before calling
        // autoRefresh, which triggers the same onRefreshBegin handler and therefore fetchContent.
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {

            @Override
            public void onBackClick() {
                NewUserBenefitsActivity.this.finishActivity();
            }

            @Override
            public void onShareClick() {
                if (CheckUtil.isNotNull(content)) {
                    ShareHelper.showWebShare(context, content.getUrl(), content.getThumb(), content.getTitle(),
                            content.getDescription(), pageName, "content_view_share", null);
                }
            }

            @Override
            public void onRefreshClick(){
                scrollView.scrollTo(0,0);
                ptrLayout.autoRefresh();
            }

            @Override
            public void onMoreClick(){

            }
        });
    }

    public void initData() {
        // pageName is set here and is later passed to the share sheet as the page name.
        pageName = "新手福利";
        loadingView.showLoading();
        fetchContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each resume, including the return from login, so the button reflects the
        // server state after every visit.
        refreshButtonState();
    }

    private void bindContent(ContentStruct content) {
        if (!CheckUtil.isNotNull(content)) return;
        titleText.setText(content.getKeywords_str());
        ruleText.setText(content.getContent());
        // The same content string feeds both the plain TextView and the WebView, which renders it
        // as HTML.
        loadRuleHtml(content.getContent());
        ImageLoader2.getInstance().loadImage(context, bgImage, content.getThumb(), R.drawable.app_config_placeholder_img_1125x546);

        rewardMessage = content.getTitle();
    }

    private void loadRuleHtml(String html) {
        // This fragment begins by finishing the img rule that newHtml opens with
        // img{width:100%;height:auto;, and it closes the style block itself, so the two strings
        // must be edited together. The body font size is the dp15 dimension converted from pixels
        // to dp and written with a px unit.
        String css = "px; " + "  display: block;" + "\tmargin:0 auto;}"
                + "  body {background-color: #FFFFFF; font-size: " + DeviceUtil.pxToDp(this.context, getResources().getDimension(R.dimen.dp15))
                + "px; color:#999999; "
                + "  line-height:150%; letter-spacing:1px}"
                + "</style>";
        String newHtml = "<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style> img{width:100%;height:auto;" + css + "</head><body>"+html+"</body></HTML>";
        ruleWebView.loadDataWithBaseURL(null, newHtml, "text/html", "utf-8", null);
        ruleWebView.requestFocus();
    }

    private void fetchContent() {
        ContentApi.getInstance().getContentPage("", catId, conId,
                new JsonResultCallback<SingleResult<ContentStruct>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // refreshComplete is called on both paths, so the pull-to-refresh header
                        // never stays open after a request ends.
                        ptrLayout.refreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onResponse(SingleResult<ContentStruct> result) {
                        ptrLayout.refreshComplete();
                        // Content is accepted only when the result is non-null, its code is 0 and
                        // it carries data; anything else shows the error view, from which onReload
                        // retries.
                        if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())) {
                            loadingView.hideLoading();
                            content = result.getData();
                            bindContent(result.getData());
                        } else {
                            loadingView.showError();
                        }
                    }
                });
    }

    public void receivePoint() {
        // The progress indicator is hidden in every callback branch, including the error path.
        showProgress2();
        RankApi.getInstance().requestWelfare(new JsonResultCallback<SingleResult<String>>() {
            @Override
            public void onError(Call call, Exception e) {
                NewUserBenefitsActivity.this.hideProgress2();
                AppUtil.showShortToast(context.getApplicationContext(), "领取失败，请稍后重试");
            }

            @Override
            public void onResponse(SingleResult<String> result) {
                NewUserBenefitsActivity.this.hideProgress2();
                if(CheckUtil.isNotNull(result)) {
                    if (result.getCode() == 0) {
                        // The server message is stored before showRewardDialog is called, so a
                        // dialog built for the first time shows it.
                        rewardMessage = result.getMessage();
                        showRewardDialog();
                        getPointBtnText.setText("已领取");
                        getPointBtnText.setTextColor(Color.parseColor("#E64A46"));
                        getPointBtnText.setEnabled(false);

                        // The claimed flag is saved per user id: true on success, false when the
                        // server rejects the claim, and nothing when the result is null.
                        StatusPrefs.saveStatus(UserManager.getUserId(), true);
                    } else {
                        StatusPrefs.saveStatus(UserManager.getUserId(), false);
                        AppUtil.showShortToast(context.getApplicationContext(), result.getMessage());
                    }
                } else {
                    AppUtil.showShortToast(context.getApplicationContext(), "领取失败，请稍后重试！");
                }
            }
        });
    }

    public void refreshButtonState() {
        showProgress2();
        RankApi.getInstance().loadWelfareStatus(new JsonResultCallback<ListResult<String>>() {
            @Override
            public void onError(Call call, Exception e) {
                NewUserBenefitsActivity.this.hideProgress2();
            }

            @Override
            public void onResponse(ListResult<String> result) {
                NewUserBenefitsActivity.this.hideProgress2();
                if(CheckUtil.isNotNull(result)) {
                    if (result.getCode() == 0) {
                        // With code 0 the button is enabled only when isState is true; when it is
                        // false, nothing on the button changes.
                        if (result.isState()) {
                            getPointBtnText.setText("立即领取");
                            getPointBtnText.setEnabled(true);
                            getPointBtnText.setTextColor(Color.parseColor("#333333"));
                            StatusPrefs.saveStatus(UserManager.getUserId(), false);
                        }
                    } else if(21608 == result.getCode()) {
                        getPointBtnText.setText("非新用户，无法领取");
                        getPointBtnText.setTextColor(Color.parseColor("#E64A46"));
                        getPointBtnText.setEnabled(false);
                    } else if(21609 == result.getCode()) {
                        getPointBtnText.setText("已领取");
                        getPointBtnText.setTextColor(Color.parseColor("#E64A46"));
                        getPointBtnText.setEnabled(false);

                        StatusPrefs.saveStatus(UserManager.getUserId(), true);
                    }
                }
            }
        });
    }

    public void showRewardDialog() {
        // The dialog is built once and then reused, so its message is whatever rewardMessage held
        // at the first build; later calls only show it again if it is hidden.
        if (rewardDialog == null) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle("恭喜你！");
            builder.setMessage(rewardMessage);
            builder.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Confirming dismisses the dialog and routes to the my-points page.
                    ARouter.getInstance().build("/universal_my_points/MyPoint")
                            .navigation();
                }
            });
            rewardDialog = builder.create(true);
            rewardDialog.show();
        } else {
            if (!rewardDialog.isShowing()) {
                rewardDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_point_btn_txt) {
            // The login check happens on tap, so a logged-out user never reaches receivePoint
            // directly; after login succeeds, the claim runs from onActivityResult and onResume
            // also refreshes the button.
            if (!UserManager.isLoggedIn()) {
                // 登录请求码与onActivityResult中的处理一致
                ARouter.getInstance().build("/universal_user/Login").navigation((Activity) context, 2);
            } else {
                receivePoint();
            }
        }
    }

    @Override
    public void onReload() {
        // Called from the loading view's reload action after an error; it shows the spinner again
        // and repeats the content fetch.
        loadingView.showLoading();
        fetchContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 2 with RESULT_OK triggers a claim; a cancelled login or any other
            // request code does nothing here.
            case 2:
                if (RESULT_OK == resultCode) {
                    //用户登录成功处理
                    receivePoint();
                }
                break;
            default:
                break;
        }
    }

}
