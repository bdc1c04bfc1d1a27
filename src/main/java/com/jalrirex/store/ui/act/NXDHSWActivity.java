/*
 * Runs a prize-claim screen. It reads an AwardStruct from the launching intent, shows its title,
 * source and end info, and then takes one of two paths based on the delivery way. For express
 * delivery it loads the user's saved addresses and picks one. Otherwise it shows a phone field
 * filled with the current user's mobile. Submit opens a confirmation dialog, and its OK button
 * sends the exchange request; on success the screen opens NXLQCGActivity and closes, while a new
 * intent carrying an "address" extra replaces the chosen address.
 */
package com.jalrirex.store.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.ui.dialog.SureSubmitDialog;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.store.R;
import com.jalrirex.store.api.AwardApi;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 领取收货页面
 *
 */
@Route(path= "/universal_store/NXDHSW")
public class NXDHSWActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleNameText;
	private TextView priceText;
	private TextView sourceText;
	private TextView dateText;
	private Button submitButton;

	/**
	 * Required input. initData finishes the activity when the extra is missing, so every later
	 * handler reads its fields without a null check.
	 */
	private AwardStruct awardStruct = null;
	private SureSubmitDialog confirmDialog = null;
	private LinearLayout realNameLayout;
	private LinearLayout phoneLayout;

	private TextView noAddressText;			//无收货地址
	private LinearLayout hasAddressLayout;			//有收货地址
	private TextView userNameText;
	private TextView userPhoneText;
	private TextView userAddressText;

	/**
	 * Replaced as a whole by the server list in loadAddresses; it is not appended to.
	 */
	private List<UserAddress> addressList = new ArrayList<>();
	/**
	 * Starts as an empty UserAddress rather than null, so the confirmation text and the OK handler
	 * can call its getters before any address loads; a null getId() is treated as no address
	 * chosen.
	 */
	private UserAddress selectedAddress = new UserAddress();

	private EditText phoneEdit;



	private View titleLayout;
	private TextView titleText;
	private View lineView;
	private DetailBottomView bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_dusw_layout);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		pageName = getResources().getString(R.string.NXDHSWActivity);
		// This check runs before initViews and bindListeners because bindListeners reads
		// awardStruct's fields straight away.
		awardStruct = (AwardStruct) getIntent().getSerializableExtra("awardStruct");
		if(null == awardStruct){
			finish();
			return;
		}
		context = this;
		pageName = getResources().getString(R.string.NXDHSWActivity);
		initViews();
		bindListeners();
	}
	
	/**
	 * 初始化组件
	 */
	public void initViews() {
		titleNameText = (TextView) findViewById(R.id.textView_title_name);
		priceText = (TextView) findViewById(R.id.textview_price);
		dateText = (TextView) findViewById(R.id.textView_date);
		sourceText = (TextView) findViewById(R.id.textview_sorce);
		submitButton = (Button) findViewById(R.id.submit);
		realNameLayout = (LinearLayout) findViewById(R.id.linearLayout_realname);
		phoneLayout = (LinearLayout) findViewById(R.id.linearLayout_phone);

		noAddressText = (TextView) findViewById(R.id.no_address);
		hasAddressLayout = (LinearLayout) findViewById(R.id.has_address);
		userNameText = (TextView) findViewById(R.id.user_name);
		userPhoneText = (TextView) findViewById(R.id.user_phone);
		userAddressText = (TextView) findViewById(R.id.user_address);

		phoneEdit = (EditText) findViewById(R.id.reg_phone);

		titleLayout = findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(pageName);


		lineView=findViewById(R.id.line_view);

		bottomView = (DetailBottomView) findViewById(R.id.bottom_view);
		//所有功能都不可用
		bottomView.setCommentEnable(false);
		bottomView.setCollectEnable(false);
		bottomView.setShareEnable(false);
		// Only back does anything; the other callbacks are empty because comment, collect and
		// share were disabled just above.
		bottomView.setClickListener(new DetailBottomView.OnBottomClickListener() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onCommentClick() {
				//点击了评论
			}

			@Override
			public void onCommentListClick() {
				//点击了收藏
			}

			@Override
			public void onShareClick() {
				//点击了分享
			}

			@Override
			public void onLikeClick(boolean checked) {
			}

			@Override
			public void onCollectClick(boolean checked) {
			}
		});
	}

	/**
	 * 绑定监听器
	 */
	public void bindListeners() {
		// The same onClick method handles the submit button and both address areas, switching on
		// the view id.
		hasAddressLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		noAddressText.setOnClickListener(this);
		titleNameText.setText(awardStruct.fa_title);
		priceText.setText("元");
		sourceText.setText(awardStruct.frig_way_info);
		dateText.setText(awardStruct.frig_end_info);

		//快递发货判断
		if("快递发货".equals(awardStruct.fa_way)){
			realNameLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);

			//加载用户地址
			loadAddresses();
		}else{
			realNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			phoneEdit.setText(UserManager.currentUser.getMobile());
		}
	}


	/**
	 * Reused for each successful exchange; only its label is set before it is sent as an analytics
	 * action.
	 */
	private OnClickInfo buttonClickInfo = new OnClickInfo();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.submit) {
			// The confirmation text mirrors what will be sent. Express delivery lists recipient,
			// phone and address from selectedAddress, and other ways list the typed phone.
			StringBuilder builder = new StringBuilder();
			if("快递发货".equals(awardStruct.fa_way)){
				builder.append( awardStruct.fa_title).append("\n")
						.append("奖品来源：").append( awardStruct.frig_way_info).append("\n")
						.append("收件人姓名：").append(selectedAddress.getName()).append("\n")
						.append("手机号：").append(selectedAddress.getMobile()).append("\n")
						.append("收货地址：").append(selectedAddress.getAddress());
			}else{
				builder.append( awardStruct.fa_title).append("\n")
						.append("奖品来源：").append( awardStruct.frig_way_info).append("\n")
						.append("手机号：").append(phoneEdit.getText() + "");
			}
			confirmDialog = new SureSubmitDialog(context, R.style.MyDialog, dialogListener, "确认订单", builder.toString(), Gravity.START);
			confirmDialog.show();
		} else if (id == R.id.has_address) {
			Bundle bundle = new Bundle();
			// The "formeActivity" extra tells the opened screen that this activity started it.
			bundle.putString("formeActivity", "NXDHSWActivity");
			ARouter.getInstance().build("/universal_user/AddressList").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).with(bundle).navigation();
		} else if (id == R.id.no_address) {
			Bundle bundle = new Bundle();
			bundle.putString("formeActivity", "NXDHSWActivity");
			ARouter.getInstance().build("/universal_user/AddAddress").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).with(bundle).navigation();
		}
	}

	SureSubmitDialog.Callback dialogListener = new SureSubmitDialog.Callback() {
		@Override
		public void onViewClick(View view) {
			int id = view.getId();
			if (id == R.id.button_ok) {

				showProgress2();
				// Non-express claims send address id "0" with the typed phone. The express branch
				// below overwrites both with the chosen address's id and mobile.
				String addressId = "0";
				String mobile = "" + phoneEdit.getText();
				if("快递发货".equals(awardStruct.fa_way)){
					//快递发货
					if (null == selectedAddress.getId()) {
						hideProgress2();
						confirmDialog.dismiss();
						AppUtil.showLongToast(context, "请选择收货地址");
						return;
					}
					addressId = selectedAddress.getId();
					mobile = selectedAddress.getMobile();
				}

				// The request is asynchronous. The dialog closes at once, while the progress
				// indicator stays until exchangeCallback hides it.
				AwardApi.getInstance().exchangeItem(exchangeCallback, UserManager.getAuthToken(), mobile, awardStruct.fa_id, awardStruct.frig_id, addressId);
				confirmDialog.dismiss();
			} else if (id == R.id.button_cancle) {
				confirmDialog.dismiss();
			}
		}
	};


	/**
	 * 提交兑奖响应接口
	 */
	JsonResultCallback<SingleResult<String>> exchangeCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(Call call, Exception e) {
			// Hides the progress started in the dialog's OK handler, so a network error leaves the
			// screen usable again.
			hideProgress2();
			AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			// Only a result of 1 counts as success; any other value shows the failure toast and
			// keeps the screen open.
			if (response.getResult()==1) {
				//埋点
				buttonClickInfo.setLabel("收取");
				MATool.getInstance().sendActionLog(context, pageName, "btn_click", JSONHelper.toJSON(buttonClickInfo));

				Bundle bundle = new Bundle();
				bundle.putString("name", awardStruct.fa_title);
				bundle.putString("sorce", awardStruct.frig_way_info);
				// Uses the same phone rule as the request: the address's mobile for express
				// delivery, else the typed number.
				bundle.putString("phoneNum","快递发货".equals(awardStruct.fa_way) ? selectedAddress.getMobile() : phoneEdit.getText() + "");
				bundle.putString("id",awardStruct.fa_id);
				bundle.putString("imageUrl",awardStruct.fa_pic_small);
				if("快递发货".equals(awardStruct.fa_way)){
					//快递发货
					bundle.putString("address",selectedAddress.getAddress());
				}
				ActivityUtils.startActivity(context, NXLQCGActivity.class, bundle);

				// Finishing after the start means back from the success screen does not return to
				// this claim form.
				finish();
			}else{
				AppUtil.showLongToast(context, "兑换失败");
			}

		}
	};

	/**
	 * Fetches the user's addresses for the express path only. A non-zero response code shows the
	 * server message and leaves the address views unchanged.
	 */
	private void loadAddresses() {
		UserFollowApi.getInstance().getUserAddresses("app", UserManager.getAuthToken(), new JsonResultCallback<ListResult<UserAddress>>() {
			@Override
			public void onFailure(Call call, Exception e) {
				hideProgress2();
				AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
			}

			@Override
			public void onSuccess(ListResult<UserAddress> response) {
				hideProgress2();
				if (response == null) {
					Logger.error("--------->response==null");
					return;
				}

				if (response.getCode() == 0) {
					addressList = response.getData();
					if (CheckUtil.isValidList(addressList)){
						noAddressText.setVisibility(View.GONE);
						hasAddressLayout.setVisibility(View.VISIBLE);
						// The first address flagged as default wins. If none is flagged,
						// the first address in the list is used.
						selectedAddress = addressList.get(0);
						for (UserAddress address : addressList) {
							if (address.isIs_default()){
								selectedAddress = address;
								break;
							}
						}
						showSelectedAddress();
					}else {
						noAddressText.setVisibility(View.VISIBLE);
						hasAddressLayout.setVisibility(View.GONE);
					}

				}else {
					AppUtil.showLongToast(context, response.getMessage());
				}

			}
		});

	}

	private void showSelectedAddress() {
		// The base part and the detailed address are joined with no separator.
		userAddressText.setText(selectedAddress.getAddress_base() + selectedAddress.getAddress());
		userPhoneText.setText(selectedAddress.getMobile());
		userNameText.setText(selectedAddress.getName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without the extra keeps the current address, so only a supplied address
		// replaces the selection and forces the address block visible.
		if (CheckUtil.isNotNull(intent.getSerializableExtra("address"))) {
			this.selectedAddress =  (UserAddress) intent.getSerializableExtra("address");
			noAddressText.setVisibility(View.GONE);
			hasAddressLayout.setVisibility(View.VISIBLE);
			showSelectedAddress();
		}
	}
}
