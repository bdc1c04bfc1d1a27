/*
 * Shows a confirmation screen for a commodity. onCreate inflates the layout, then initData reads
 * the name, count, price, id, image URL and address from the launching Intent's extras, calls
 * initViews to look up and wire the views, and calls bindData to fill them. A scroll listener
 * fades in the title bar and its text as the content scrolls, using alphaToHexColor to build the
 * text color. The two buttons open either the mall home or the award list and then send an action
 * log through MATool.
 */
package com.jalrirex.store.ui.act;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.store.R;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.ActivityUtils;

/**
 * 兑换成功页面
 */
@Route(path = "/universal_store/NXDHCG")
public class NXDHCGActivity extends BaseActivity implements View.OnClickListener{

	private MyScrollView scrollView;
	private DetailBottomView bottomView;
	private View titleLayout;
	private View lineView;
	private TextView titleText;

	private TextView commodityNameView = null;
	private TextView commodityCountView = null;
	private TextView spentView = null;
	private TextView spendPointNoticeView;
	private Button myGiftButton = null;
	private Button goOnExchangeButton = null;
	
	/**
	 * These start empty, but initData overwrites each with getStringExtra, which returns null when
	 * the extra is missing; only the address null case is checked later, in bindData.
	 */
	private String commodityName = "";
	private String commodityNum = "";
	private String commodityPrice = "";
	private String commodityId = "";
	private String imageUrl = "";
	private String address = "";
	
	private TextView addressView = null;
	private LinearLayout addressLayout = null;

    //日志
    private OnClickInfo buttonClickInfo = new OnClickInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_dhcg_layout);
		initData();
	}
	private void initData(){
		commodityName = getIntent().getStringExtra("name");
		commodityNum = getIntent().getStringExtra("num");
		commodityPrice = getIntent().getStringExtra("price");
		commodityId = getIntent().getStringExtra("id");
		imageUrl = getIntent().getStringExtra("imageUrl");
		address = getIntent().getStringExtra("address");
		// context and pageName must be set before initViews runs, because initViews loads a
		// drawable through context and shows pageName as the title.
		context=NXDHCGActivity.this;
        pageName = getResources().getString(R.string.NXDHCGActivity);
		initViews();
		 bindData();
	}

	public void initViews() {
		
		Drawable spentImg = ContextCompat.getDrawable(context, R.drawable.share_bottom);
		spentImg.setBounds(0, 0, spentImg.getMinimumWidth(), spentImg.getMinimumHeight());

		commodityNameView = (TextView)findViewById(R.id.textview_commodity_name);
		commodityCountView = (TextView)findViewById(R.id.textview_commodity_count);
		spentView = (TextView)findViewById(R.id.textview_spent);
		spendPointNoticeView = (TextView)findViewById(R.id.store_spend_point_notice_tv);
		spendPointNoticeView.setText("花费"+ getString(R.string.app_config_point_name) +"数:");
		myGiftButton = (Button)findViewById(R.id.my_gift);
		goOnExchangeButton = (Button)findViewById(R.id.go_on_exchange);
		
		addressView = (TextView)findViewById(R.id.textview_address);
		addressLayout = (LinearLayout)findViewById(R.id.linearLayout_address);
		
		myGiftButton.setOnClickListener(this);
		goOnExchangeButton.setOnClickListener(this);
		
		//详情页面信息更改
		titleLayout = findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(pageName);
		lineView = findViewById(R.id.line_view);
		
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollListener(new MyScrollView.ScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// A height of 0 means the title bar has not been laid out yet; skipping that case
				// avoids dividing by zero in the alpha formula below.
				if(titleLayout != null && titleLayout.getHeight() > 0){
					int height = titleLayout.getHeight();
					int alpha = 255;
					// Alpha rises linearly with the scroll offset until it reaches the title bar's
					// height, then stays at 255. For example, height 100 and t 50 give
					// (50/100)*255 = 127.5, truncated to 127. A negative t gives a negative alpha,
					// which alphaToHexColor clamps to 0.
					if(t < height){
						alpha = (int) ((new Float(t)/new Float(height))*255);
					}
					// mutate() is called so the alpha change applies only to this view's drawable
					// and not to other users of the same drawable state.
					titleLayout.getBackground().mutate().setAlpha(alpha);
					lineView.getBackground().mutate().setAlpha(alpha);
					
					titleLayout.setVisibility(View.VISIBLE);
					// The title text fades from transparent black to opaque black at the same rate
					// as the background.
					titleText.setTextColor(Color.parseColor(alphaToHexColor(alpha)));
				}
			}

		});
		bottomView = (DetailBottomView) findViewById(R.id.bottom_view);
		// Comment, collect and share are turned off. Of the listener callbacks below, only
		// onBackClick acts, and it closes the page.
		bottomView.setCommentEnable(false);
		bottomView.setCollectEnable(false);
		bottomView.setShareEnable(false);
		bottomView.setClickListener(new  DetailBottomView.OnBottomClickListener() {
			@Override
			public void onShareClick() {
			}
			
			@Override
			public void onCommentClick() {
			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onCommentListClick() {
			}

			@Override
			public void onLikeClick(boolean isFavorite) {
			}

			@Override
			public void onCollectClick(boolean isFavorite) {
			}
		});
	}
	
	/**
	 * #00000000--#ff000000到黑色的渐变<br/>
	 */
	private String alphaToHexColor(int alpha) {
		String hexColor = "";
		alpha = alpha < 0 ? 0 : alpha;
		String alphaColor = Integer.toHexString(alpha);
		// toHexString returns a single digit for values below 16, so a leading zero is added to
		// keep the #AARRGGBB form. For example, 10 gives "a", which becomes "#0a000000", and 127
		// gives "7f", which becomes "#7f000000".
		if (alphaColor.length() < 2) {
			hexColor = "#0" + alphaColor + "000000";
		} else {
			hexColor = "#" + alphaColor + "000000";
		}
		return hexColor;
	}

	public void bindData(){
		commodityNameView.setText(commodityName);
		commodityCountView.setText(commodityNum);
		spentView.setText(commodityPrice);
		
		// The address is optional. When it is not a valid string, the whole address row is hidden
		// rather than shown empty.
		if(CheckUtil.isValidString(address)){
			addressView.setText(address);
		}else{
			addressLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.go_on_exchange) {//继续兑换
				//进入商城首页
                ActivityUtils.startActivity(context, OrangeMallActivity.class);

                //记录日志
                buttonClickInfo.setLabel("橙掌柜");
                // buttonClickInfo is shared by all buttons, so its label is set right before each log
                // call.
                MATool.getInstance().sendActionLog(context, pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));
		} else if (id == R.id.my_gift) {//进入我的礼品
				Bundle bundle = new Bundle();
				bundle.putInt("selectItem",0);//默认选中第一页
				//进入我的奖品
				ActivityUtils.startActivity(context, UserAwardActivity.class, bundle);

                //记录日志
                buttonClickInfo.setLabel("我的奖品");
                MATool.getInstance().sendActionLog(context, pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));
		} else if (id == R.id.headLeft) {
				// This branch closes the page through finishActivity and then logs the same label
				// used by the go_on_exchange branch.
				finishActivity();

                //记录日志
                buttonClickInfo.setLabel("橙掌柜");
                MATool.getInstance().sendActionLog(context, pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));
		} else if (id == R.id.headRight) {
		}
		
	}


	
}
