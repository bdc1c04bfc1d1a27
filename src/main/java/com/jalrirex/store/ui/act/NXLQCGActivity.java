/*
 * Shows the result page after a prize exchange. It fills in the name, source and phone, plus an
 * address row when one was passed. Half a second after setup it opens a dialog offering to share
 * the item. initData reads the intent extras and sets context and pageName, then runs bindViews
 * before init because init writes to the views bound there. The bottom bar, the share popup and
 * the two buttons lead to sharing, leaving, the mall or the gift list, and a click log is sent
 * when leaving or continuing.
 */
package com.jalrirex.store.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.ui.popup.TwoButtonPopup;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.store.R;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.CheckUtil;

/**
 * Description : 兑换成功页面
 *
 */
@Route(path = "/universal_store/NXLQCG")
public class NXLQCGActivity extends BaseActivity{
    private HeaderView headerView;
    private DetailBottomView3 bottomView;
    private TextView nameText = null;
    private TextView sourceText = null;
    private TextView phoneText = null;
    private TextView addressText = null;
    private Button myGiftButton = null;
    private Button goOnExchangeButton = null;
    private LinearLayout addressLayout = null;
    private String commodityName = "";
    private String source = "";
    private String phoneNum = "";
    private String address = "";
    private String commodityId = "";
    private String imageUrl = "";
    private String description = "";
    /**
     * Reused for both click logs; only its label is set before it is serialized to JSON.
     */
    private OnClickInfo buttonClickInfo = new OnClickInfo();
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nx_lhcg_layout);

        // initData overwrites this with the string resource, so the share and log calls use the
        // resource value.
        pageName = "兑换成功";

        initData();
    }

    public void bindViews() {
        nameText = (TextView) findViewById(R.id.textview_commodity_name);
        sourceText = (TextView) findViewById(R.id.textview_commodity_sorce);
        phoneText = (TextView) findViewById(R.id.textview_phone_num);

        myGiftButton = (Button) findViewById(R.id.my_gift);
        goOnExchangeButton = (Button) findViewById(R.id.go_on_exchange);
        addressText = (TextView) findViewById(R.id.textview_address);
        addressLayout = (LinearLayout) findViewById(R.id.linearLayout_address);
        // Both buttons report to this activity's onClick.
        myGiftButton.setOnClickListener(this);
        goOnExchangeButton.setOnClickListener(this);
        headerView = (HeaderView)findViewById(R.id.header_view);
        bottomView = (DetailBottomView3)findViewById(R.id.footer_layout);
    }
    /**
     * 初始化
     */
    public void init() {
        headerView.setTitle("兑换成功");

        // Refresh is turned off on the bottom bar, and its refresh and more callbacks do nothing.
        bottomView.setRefreshEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                // Back finishes the page first, then logs the click under this page's name.
                finishActivity();
                buttonClickInfo.setLabel("橙掌柜");
                MATool.getInstance().sendActionLog(context, pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));
            }
            @Override
            public void onShareClick() {// 分享
                ShareHelper.showGoodsShare(context, commodityName, pageName, imageUrl, commodityId, description, null);
            }

            @Override
            public void onRefreshClick() {

            }
            @Override
            public void onMoreClick() {

            }
        });
        nameText.setText(commodityName);
        sourceText.setText(source);
        phoneText.setText(phoneNum);
        // The whole address row is hidden when no valid address was passed.
        if(CheckUtil.isValidString(address)){
            addressText.setText(address);
        }else{
            addressLayout.setVisibility(View.GONE);
        }

        // Showing a popup during onCreate can fail because the window has no token yet; posting it
        // 500 ms later shows it after the page is attached.
        handler.postDelayed(showShareDialogTask, 500);
    }
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Continue opens the mall and logs the click; my gift opens the gift list with no log.
        if (v.getId() == R.id.go_on_exchange)// 继续兑换
        {
            ActivityUtils.startActivity(context,OrangeMallActivity.class);
            buttonClickInfo.setLabel("橙掌柜");
            MATool.getInstance().sendActionLog(context,pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));
        }else if (v.getId() == R.id.my_gift)// 我的礼品
        {
            ActivityUtils.startActivity(context, UserAwardActivity.class);
        }
    }


    private void initData(){
        context = this;
        // Missing extras turn these fields into null instead of their empty defaults, and the text
        // views then receive null.
        commodityName = getIntent().getStringExtra("name");
        source = getIntent().getStringExtra("sorce");
        phoneNum = getIntent().getStringExtra("phoneNum");
        address = getIntent().getStringExtra("address");
        commodityId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("imageUrl");
        description = getIntent().getStringExtra("description");
        context = this;
        pageName = context.getResources().getString(R.string.NXLQCGActivity);
        bindViews();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Its onResult is empty; it is used here only to post showShareDialogTask.
     */
    private WeakHandler handler = new WeakHandler(this) {
        @Override
        protected void onResult(Message msg) {
        }
    };

    private Runnable showShareDialogTask = new Runnable() {

        @Override
        public void run() {
            showShareDialog();
        }
    };

    /**
     *
     * 显示分享对话框
     */
    protected void showShareDialog() {
        // The popup is centred on screen, with no offset, over the window of the scrollView1 view.
        new TwoButtonPopup((Activity) context,
                Html.fromHtml("分享"),
                Html.fromHtml("这么给力 赶紧告诉小伙伴们"), "立即分享",
                "取消", new ShareDialogListener()).showAtLocation(
                (View) findViewById(R.id.scrollView1), Gravity.CENTER, 0, 0);
    }

    class ShareDialogListener implements PopupCallback {

        @Override
        public void onConfirm(float x, float y, Object obj) {
            // Confirm opens the same goods share as the bottom bar's share button; cancel and
            // close do nothing.
            ShareHelper.showGoodsShare(context, commodityName, pageName, imageUrl, commodityId, description, null);
        }

        @Override
        public void onCancel(float x, float y) {
        }

        @Override
        public void onClose(float x, float y) {
        }

    }

}
