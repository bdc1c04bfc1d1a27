/*
 * Store screen for redeeming one commodity for points: it reads the Commodity from the launching
 * intent, shows its price and delivery way, and lets the user set a quantity and confirm an order.
 * For the express-delivery way it loads the user's saved addresses and shows one; the other ways
 * show a phone field prefilled with the current user's mobile. Submitting opens a confirmation
 * dialog, and its OK button sends the exchange request through AwardApi. On success it logs a
 * "game_exchange" action and opens NXDHCGActivity; on failure it shows the server message in a
 * dialog.
 */
package com.jalrirex.store.ui.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.Commodity;
import com.jalrirex.app.common.model.user.UserAddress;
import com.jalrirex.app.common.ui.dialog.SureSubmitDialog;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.model.GameExchange;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.store.R;
import com.jalrirex.store.api.AwardApi;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_store/NXDHLP")
public class NXDHLPActivity extends BaseActivity implements LoadingView.OnReloadListener {

	// 默认标题
	private View title_layout;
	private TextView title_text;
	private View lineView;
	private DetailBottomView bottomView;

	private TextView titleNameText = null;
	private TextView unitPriceText = null;

	private Button minusButton = null;
	private Button addButton = null;
	private EditText countEdit = null;
	private TextView totalPriceText = null;
	private TextView getWayText = null;
	private ImageView getWayImage;
	private TextView lastTimeText = null;
	private Button submitButton = null;
	/**
	 * Set once in init from the "commodity" intent extra; every later method reads fa_way,
	 * fa_gold, fa_title and fa_id from it without a null check, which holds because init finishes
	 * the activity when it is absent.
	 */
	private Commodity commodity = null;

	private SureSubmitDialog confirmDialog = null;
	private LinearLayout realNameLayout = null;
	private LinearLayout phoneLayout = null;

	private TextView noAddressView = null;
	private LinearLayout hasAddressLayout = null;
	private TextView userNameText = null;
	private TextView userPhoneText = null;
	private TextView userAddressText = null;
	/**
	 * Replaced wholesale by the server list in loadAddresses; only used there to choose
	 * selectedAddress.
	 */
	private List<UserAddress> addressList = new ArrayList<>();
	/**
	 * Starts as an empty UserAddress so showSelectedAddress and the submit path can read it before
	 * any address is loaded; replaced by loadAddresses or by an "address" extra in onNewIntent.
	 */
	private UserAddress selectedAddress = new UserAddress();
	private EditText regPhoneEdit = null;
	private LoadingView loadingView;
	/**
	 * Sent as the uoid of the logged GameExchange; empty until a successful express-delivery
	 * exchange sets it to the selected address id.
	 */
	private String orderId;
	/**
	 * Phone number put into the logged GameExchange; captured from regPhoneEdit at the end of
	 * initData and, for express delivery, overwritten with the displayed recipient phone after a
	 * successful exchange.
	 */
	private String mobile;
	private TextView getWayNoticeText;
	private TextView storeNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nx_dhlp_layout);
		init();
	}

	private void init() {
		pageName = getResources().getString(R.string.NXDHLPActivity);
		// The screen cannot work without a commodity, so a missing extra closes it before any view
		// or listener is set up.
		commodity = (Commodity) getIntent().getSerializableExtra("commodity");
		if (commodity == null) {
			finish();
			return;
		}
		this.context = this;
		this.pageName = getResources().getString(
				R.string.NXDHLPActivity);
		// Views must be bound first because initData writes into them and attaches listeners to
		// them.
		initViews();
		initData();
	}

	public void initViews() {
		titleNameText = (TextView) findViewById(R.id.textView_title_name);
		unitPriceText = (TextView) findViewById(R.id.textview_unit_price);

		minusButton = (Button) findViewById(R.id.button_minus);
		addButton = (Button) findViewById(R.id.button_add);
		countEdit = (EditText) findViewById(R.id.editor_count);
		totalPriceText = (TextView) findViewById(R.id.textView_total_price);
		getWayText = (TextView) findViewById(R.id.get_way);
		lastTimeText = (TextView) findViewById(R.id.last_time);
		submitButton = (Button) findViewById(R.id.submit);

		realNameLayout = (LinearLayout) findViewById(R.id.linearLayout_realname);
		phoneLayout = (LinearLayout) findViewById(R.id.linearLayout_phone);

		noAddressView = (TextView) findViewById(R.id.no_address);
		hasAddressLayout = (LinearLayout) findViewById(R.id.has_address);
		userNameText = (TextView) findViewById(R.id.user_name);
		userPhoneText = (TextView) findViewById(R.id.user_phone);
		userAddressText = (TextView) findViewById(R.id.user_address);
		regPhoneEdit = (EditText) findViewById(R.id.reg_phone);

		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
		getWayImage = (ImageView) findViewById(R.id.get_way_img);
		// 默认标题
		title_layout = findViewById(R.id.title_layout);
		title_text = (TextView) findViewById(R.id.title_txt);
		title_text.setText(pageName);

		lineView = findViewById(R.id.line_view);
		bottomView = (DetailBottomView) findViewById(R.id.bottom_view);
		bottomView.setCommentEnable(false);
		bottomView.setCollectEnable(false);
		bottomView.setShareEnable(false);
		// Only the back action does anything; comment, collect and share are disabled above, so
		// their callbacks stay empty.
		bottomView.setClickListener(new DetailBottomView.OnBottomClickListener() {
			@Override
			public void onShareClick() {
			}
			
			@Override
			public void onCommentListClick() {
			}
			
			@Override
			public void onLikeClick(boolean flag) {
			}
			
			@Override
			public void onCommentClick() {
			}
			
			@Override
			public void onCollectClick(boolean flag) {
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});

		getWayNoticeText = (TextView) findViewById(R.id.get_way_notice_txt);
		storeNameText = (TextView) findViewById(R.id.store_name_tv);
		
		storeNameText.setText(getString(R.string.app_config_point_name));
	}

	public void initData() {
		// Keeps the total in step with any edit to the quantity, typed or set by the plus/minus
		// buttons; e.g. fa_gold 50 and text "3" give 150.
		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				totalPriceText.setText(""
						+ (commodity.fa_gold.longValue() * MiscUtil
						.parseIntSafe("" + countEdit.getText())));
			}
		});
		submitButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);

		noAddressView.setOnClickListener(this);
		hasAddressLayout.setOnClickListener(this);

		getWayText.setText(commodity.fa_way);
		titleNameText.setText(commodity.fa_title);
		unitPriceText.setText(Html.fromHtml("<font color=\"#e74946\" >"
				+ commodity.fa_gold + "</font>个" + getString(R.string.app_config_point_name)));
		// The quantity field presumably starts at one unit, so the initial total equals the unit
		// price until the watcher fires.
		totalPriceText.setText("" + commodity.fa_gold);

		// The loading overlay stays up for express delivery until loadAddresses finishes; the
		// other three ways hide it right away because they need no network data.
		showLoading();

		// Each way (express delivery, automatic delivery, designated-point exchange, in-store
		// pickup) picks its own icon and notice text; only express delivery shows the recipient
		// block instead of the phone field.
		switch (commodity.fa_way) {
			case "快递发货":
				getWayImage.setImageResource(R.drawable.kuaidi);
				realNameLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				loadAddresses();
				getWayNoticeText.setText("奖品将会以快递的方式送至您的手中，请注意查收");
				break;
			case "自动发货":
				getWayImage.setImageResource(R.drawable.duihuan);
				realNameLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
				regPhoneEdit.setText(UserManager.currentUser.getMobile());
				hideLoading();
				getWayNoticeText.setText("奖品将自动为您发货");
				break;
			case "定点兑换":
				getWayImage.setImageResource(R.drawable.dingdian);
				realNameLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
				regPhoneEdit.setText(UserManager.currentUser.getMobile());
				hideLoading();
				getWayNoticeText.setText("请凭借手机、身份证到奖品指定兑换地点兑换");
				break;
			case "到店自提":
				getWayImage.setImageResource(R.drawable.tiqufangshi_2);
				realNameLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
				regPhoneEdit.setText(UserManager.currentUser.getMobile());
				hideLoading();
				getWayNoticeText.setText("兑换验证码将以短信的方式发送到您的手机上，请注意查收");
				break;
		}

		lastTimeText.setText("兑换有效期至： " + commodity.fa_end_time);
		// Snapshot of the phone number for the action log; for the non-express ways it is the
		// current user's mobile set just above.
		mobile = "" + regPhoneEdit.getText();
		orderId = "";
	}
	
	private void loadAddresses() {
		// Asynchronous; results arrive in the callback below, which fills the address block and
		// ends the loading state.
		UserFollowApi.getInstance().getUserAddresses("app", UserManager.getAuthToken(),
				new JsonResultCallback<ListResult<UserAddress>>() {


					@Override
					public void onError(Call call, Exception e) {
						hideProgress2();
						// An error view lets the user retry, which calls onReload and runs this
						// request again.
						loadingView.showError();
						AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
					}

					@Override
					public void onResponse(ListResult<UserAddress> response) {
						hideProgress2();
						if (response == null) {
							loadingView.showError();
							Logger.error("--------->response==null");
							return;
						}

						if (response.getCode() == 0) {
							if (CheckUtil.isValidList(response.getData())) {
								addressList = response.getData();
								noAddressView.setVisibility(View.GONE);
								hasAddressLayout.setVisibility(View.VISIBLE);
								// A single address is used even if it is not flagged as default.
								// With several addresses and no default, the first one is used.
								if (addressList.size() == 1) {
									selectedAddress = addressList.get(0);
								} else {
									// First address is the fallback; the loop then overrides it
									// with the first address flagged as default, e.g. three
									// addresses with only the second flagged selects the second.
									selectedAddress = addressList.get(0);
									for (UserAddress address : addressList) {
										if (address.isIs_default()) {
											selectedAddress = address;
											break;
										}
									}
								}
								showSelectedAddress();
							} else {
								// No saved address: the "no address" prompt is shown, and tapping
								// it opens the add-address screen.
								noAddressView.setVisibility(View.VISIBLE);
								hasAddressLayout.setVisibility(View.GONE);
								hideLoading();
							}
						} else {
							// A nonzero code is treated as a failed load: error view plus the
							// server message as a toast.
							loadingView.showError();
							AppUtil.showLongToast(context, response.getMessage());
						}
					}
				});
	}

	/**
	 * Fills the recipient block from selectedAddress and hides the loading overlay; called after a
	 * load or after a new address arrives.
	 */
	private void showSelectedAddress() {
		// The base part (when present) is prefixed directly to the detailed address with no
		// separator.
		if (CheckUtil.isValidString(selectedAddress.getAddress_base())) {
			userAddressText.setText(selectedAddress.getAddress_base()
					+ selectedAddress.getAddress());
		} else {
			userAddressText.setText(selectedAddress.getAddress());
		}
		userPhoneText.setText(selectedAddress.getMobile());
		userNameText.setText(selectedAddress.getName());
		hideLoading();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Another screen can bring this running activity back with an "address" extra; that
		// address then replaces the current selection and the recipient block is shown in place of
		// the no-address prompt.
		if (CheckUtil.isNotNull(intent.getSerializableExtra("address"))) {
			selectedAddress = (UserAddress) intent.getSerializableExtra("address");
			if (CheckUtil.isNotNull(selectedAddress)) {
				noAddressView.setVisibility(View.GONE);
				hasAddressLayout.setVisibility(View.VISIBLE);
				showSelectedAddress();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.submit) {
			// The confirmation text is built from what is on screen; for express delivery the
			// name, phone and address come from the recipient block, otherwise the phone comes
			// from the editable phone field.
			StringBuilder builder = new StringBuilder();
			if ("快递发货".equals(commodity.fa_way)) {
				builder.append(commodity.fa_title).append("\n");
				builder.append("单价：").append(commodity.fa_gold).append(getString(R.string.app_config_point_name)).append("\n");
				builder.append("数量：").append(countEdit.getText())
						.append("\n");
				// Same total as the watcher computes: unit price in fa_gold times the parsed
				// quantity.
				builder.append("总价：").append(commodity.fa_gold.longValue() * MiscUtil
						.parseIntSafe("" + countEdit.getText())).append(getString(R.string.app_config_point_name)).append("\n");
				builder.append("收件人姓名：").append(userNameText.getText())
						.append("\n");
				builder.append("手机号码：").append(userPhoneText.getText())
						.append("\n");
				builder.append("收货地址：").append(userAddressText.getText());
			} else {
				builder.append(commodity.fa_title).append("\n\n");
				builder.append("单价：").append(commodity.fa_gold).append(getString(R.string.app_config_point_name)).append("\n\n");
				builder.append("兑换数量：").append(countEdit.getText())
						.append("\n\n");
				builder.append("总价：").append(commodity.fa_gold.longValue() * MiscUtil
						.parseIntSafe("" + countEdit.getText())).append(getString(R.string.app_config_point_name)).append("\n\n");
				builder.append("手机号码：").append(regPhoneEdit.getText());
			}

			// The dialog gets the listener both in its constructor and through setCallback; its OK
			// and cancel buttons are handled in dialogClickListener.
			confirmDialog = new SureSubmitDialog(context,
					R.style.MyDialog, dialogClickListener, "订单确认",
					builder.toString(), Gravity.START);
			confirmDialog.setCallback(dialogClickListener);
			confirmDialog.show();

		} else if (id == R.id.button_add) {
			// Setting the text also triggers the TextWatcher, which recomputes the same total as
			// the line below.
			int value = MiscUtil.parseIntSafe("" + countEdit.getText()) + 1;
			countEdit.setText("" + value);
			totalPriceText.setText(""
					+ (commodity.fa_gold.longValue() * value));
		} else if (id == R.id.button_minus) {
			int value = MiscUtil.parseIntSafe("" + countEdit.getText());
			// The count is only decremented while positive, so the button never drives it below
			// zero.
			if (value > 0) {
				value -= 1;
				countEdit.setText("" + value);
				totalPriceText.setText(""
						+ (commodity.fa_gold.longValue() * value));
			}
		} else if (id == R.id.no_address) {
			Bundle bundle = new Bundle();
			// Both address routes pass the key "formeActivity" with this class name as its value.
			bundle.putString("formeActivity", "NXDHLPActivity");
			// Opens the add-address screen with CLEAR_TOP and SINGLE_TOP flags.
			ARouter.getInstance().build("/universal_user/AddAddress")
					.withFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.with(bundle).navigation();
		} else if (id == R.id.has_address) {
			Bundle bundle = new Bundle();
			bundle.putString("formeActivity", "NXDHLPActivity");
			ARouter.getInstance().build("/universal_user/AddressList")
					.withFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.with(bundle).navigation();
		}
	}

	/**
	 * Handles the buttons of the order confirmation dialog; only OK sends a request.
	 */
	SureSubmitDialog.Callback dialogClickListener = new SureSubmitDialog.Callback() {

		@Override
		public void onViewClick(View v) {
			// "0" is sent as the address id for every way except express delivery.
			String address = "0";
			int id = v.getId();
			if (id == R.id.button_ok) {
				showProgress2();
				// Local variable, separate from the mobile field used for logging.
				String mobile = regPhoneEdit.getText() + "";
				// Express delivery sends the selected address id and the recipient phone instead
				// of the phone field.
				if ("快递发货".equals(commodity.fa_way)) {
					address = selectedAddress.getId();
					mobile = userPhoneText.getText() + "";
				}

				// The request is asynchronous; its result comes to requestCallback, and the dialog
				// is dismissed right after sending while the progress indicator stays up.
				AwardApi.getInstance().changeAwardNumber(requestCallback,
						UserManager.getAuthToken(),
						mobile, commodity.fa_id,
						countEdit.getText() + "", address);
				confirmDialog.dismiss();
			} else if (id == R.id.button_cancle) {
				confirmDialog.dismiss();
			}
		}
	};

	/**
	 * Receives the result of the exchange request started from the confirmation dialog; every path
	 * first hides the progress indicator shown on OK.
	 */
	JsonResultCallback<SingleResult<String>> requestCallback = new JsonResultCallback<SingleResult<String>>() {

		@Override
		public void onError(Call call, Exception e) {

			Logger.error("-----onErroronError------>" + e.getMessage());

			hideProgress2();
			AppUtil.showLongToast(context, getResources()
					.getString(R.string.common_http_error));

		}

		@Override
		public void onResponse(SingleResult<String> response) {

			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}

			// Code 0 means success, 10000 only shows the server message, and any other code shows
			// the message and logs a failed exchange.
			if (response.getCode() == 0) {

				// For express delivery the logged order id becomes the selected address id and the
				// logged phone becomes the recipient phone.
				if ("快递发货".equals(commodity.fa_way)) {
					orderId = selectedAddress.getId();
					mobile = "" + userPhoneText.getText();
				}

				// Success record with isSuccess "1", sent as JSON to the action log under
				// "game_exchange".
				GameExchange ge = new GameExchange();
				ge.setChangenum(countEdit.getText() + "");
				ge.setIsSuccess("1");
				ge.setItemid(commodity.fa_id);
				ge.setMessage("兑换成功！");
				ge.setMobile(mobile);
				ge.setUserId(UserManager.getUserId());
				ge.setUoid(orderId);

				MATool.getInstance().sendActionLog(context, pageName,
						"game_exchange", JSONHelper
								.toJSON(ge));

				// Data passed to the success screen.
				Bundle bundle = new Bundle();
				bundle.putString("name", commodity.fa_title);
				bundle.putString("num", countEdit.getText() + "");
				bundle.putString("id", commodity.fa_id);
				// Uses the first picture when the commodity has any, otherwise an empty string.
				bundle.putString("imageUrl", commodity.getFapics() == null || commodity.getFapics().length == 0 ? "" : commodity.getFapics()[0]);
				// fa_gold is multiplied by the quantity before string concatenation, so fa_gold 20
				// and quantity "2" give "40" followed by the point name.
				bundle.putString("price", commodity.fa_gold *
						MiscUtil.parseIntSafe("" + countEdit.getText()) + getString(R.string.app_config_point_name));
				if ("快递发货".equals(commodity.fa_way)) {
					bundle.putString("address", selectedAddress.getAddress());
				}
				ActivityUtils.startActivity(context, NXDHCGActivity.class,
						bundle);
				// The exchange screen closes once the success screen is started.
				finish();
			} else if (response.getCode() == 10000) {
				showMessageDialog(response);
			} else {
				// Failure record with isSuccess "0" and the server message, logged after the
				// dialog is shown.
				GameExchange ge = new GameExchange();
				ge.setChangenum(countEdit.getText() + "");
				ge.setIsSuccess("0");
				ge.setItemid(commodity.fa_id);
				ge.setMessage(response.getMessage());
				ge.setMobile(mobile);
				ge.setUserId(UserManager.getUserId());
				ge.setUoid(orderId);

				showMessageDialog(response);

				MATool.getInstance().sendActionLog(context, pageName,
						"game_exchange", JSONHelper
								.toJSON(ge));
			}
		}
	};

	/**
	 * Non-cancelable dialog showing the response message; only its confirm button closes it.
	 */
	public void showMessageDialog(ObjResult response) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.info_ico).setTitle("温馨提示");
		builder.setMessage(response.getMessage());
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	public void showLoading() {
		loadingView.showLoading();
		// LoadingView's own loading state is set before the view is made visible.
		loadingView.setVisibility(View.VISIBLE);
	}
	/**
	 * Only hides the view; the error or loading state inside LoadingView is left as it was.
	 */
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}


	@Override
	public void onReload() {
		showLoading();
		if ("快递发货".equals(commodity.fa_way)) {
			realNameLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
			loadAddresses();
		} else {
			realNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			regPhoneEdit.setText(UserManager.currentUser.getMobile());
			hideLoading();
		}
	}
}
