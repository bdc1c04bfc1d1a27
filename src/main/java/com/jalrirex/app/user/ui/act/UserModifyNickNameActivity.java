/*
 * Changes the username, pre-filled with the current user's username. Every edit checks the text
 * against the allowed pattern and colours flagTv. The header's right button runs checkAndConfirm,
 * which needs a name and a password and a valid name before showing the confirm dialog. Confirming
 * encrypts nickname and password and calls updateUsername with the auth token. On success the
 * stored user is cleared and a success dialog closes the screen; code 20004 shows the logout
 * dialog. The nickname and password fields carry the values from the check into the dialog and the
 * callbacks.
 */
package com.jalrirex.app.user.ui.act;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.SureSubmitDialog;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.regex.Pattern;

import okhttp3.Call;

//用户名修改
public class UserModifyNickNameActivity extends BaseActivity {
	private UserInfo userInfo;
	public HolderHeader header; // 头部
	protected SureSubmitDialog confirmDialog;
	private SureSubmitDialog successDialog;
	private EditText nicknameEt;
	private EditText pwdEt;
	private DetailBottomView3 bottomView;
	private TextView flagTv;
	
	private String nickname = "";
	private String password;
	
	private String nicknameRegex = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_modifynickname);
		init();
	}

	void init() {
		context = this;
		pageName = getResources().getString(R.string.UserModifyNickNameActivity);
		initHeader();
		initViews();
		setupHeader();
	}

	protected void initHeader() {
		header = new HolderHeader();
		header.headLeftTv = (TextView) findViewById(R.id.headLeft);
		header.headTitleTv = (TextView) findViewById(R.id.headTitle);
		header.headRightTv = (TextView) findViewById(R.id.headRight);
		header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
		header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
		if (header.hContainer != null) {
			// The guard skips layouts without headRl; when it exists, alpha 255 makes the header
			// background fully opaque.
			header.hContainer.getBackground().setAlpha(255);
		}
		header.headLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	public void initViews() {
		userInfo = UserManager.getCurrentUser();
		nicknameEt = (EditText)findViewById(R.id.nickname);
		pwdEt = (EditText)findViewById(R.id.pwd);	
		
		flagTv = (TextView)findViewById(R.id.tv_flag);
		bottomView = (DetailBottomView3)findViewById(R.id.bottom_view);
		bottomView.setShareEnable(false);
		bottomView.setRefreshEnable(false);
		// Of the bottom bar's actions, only back does anything.
		bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
			
			@Override
			public void onMoreClick() {
				
			}
			
			@Override
			public void onRefreshClick() {
				
			}
			
			@Override
			public void onShareClick() {
				
			}
			
			@Override
			public void onBackClick() {
				finishActivity();
			}
		});
		
		nicknameEt.setText(userInfo.getUsername());
		nicknameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A valid name shows flagTv in gray; an invalid one turns it red without changing
				// its visibility.
				nickname = nicknameEt.getText().toString();
				if(isValidNickname(nickname)){
					flagTv.setVisibility(View.VISIBLE);
					flagTv.setTextColor(ContextCompat.getColor(context, R.color.cwzx_gray));
				}else{
					flagTv.setTextColor(ContextCompat.getColor(context, R.color.cwzx_read));
				}
			}
		});
		
	}
	public void setupHeader() {
		header.headTitleTv.setText("修改用户名");
		header.headRightTv.setText("完成");
		header.headRightTv.setTextColor(ContextCompat.getColor(context, R.color.user_color_425CA9));
		header.headRightTv.setVisibility(View.VISIBLE);
		header.headRightTv.setOnClickListener(this);

		// The left header button is hidden, so back is handled by the bottom bar.
		header.headLeftTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.headRight) {
			checkAndConfirm();
		}
	}
	
	private void checkAndConfirm(){
		nickname = nicknameEt.getText().toString();
		// Checked in this order: a name is present, a password is present, then the name format.
		if(!CheckUtil.isValidString(nickname)){
			AppUtil.showShortToast(context, "请先输入用户名");
			return;
		}
		password = pwdEt.getText().toString();
		if(!CheckUtil.isValidString(password)){
			AppUtil.showShortToast(context, "请输入密码");
			return;
		}
		// For example "12345" passes the pattern but is rejected because it is digits only.
		if(isValidNickname(nickname)){
			showConfirmDialog();
			return;
		}
		AppUtil.showShortToast(context, "您的用户名包含特殊字符或为纯数字");
	}

	/**
	 * 确认修改用户名
	 */
	private void showConfirmDialog(){
		confirmDialog = new SureSubmitDialog(UserModifyNickNameActivity.this,
				R.style.MyDialog, confirmListener, "", nickname+"\n您确定使用这个用户名？\n用户名只能设置一次");
		confirmDialog.show();
	}


	SureSubmitDialog.Callback confirmListener = new SureSubmitDialog.Callback() {
		@Override
		public void onViewClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.button_ok) {
				// Encrypts the nickname and password that checkAndConfirm stored.
				String encryptedStr = CryptoUtil.encrypt(new String[] {nickname,password});
				showProgress2();
				UserApi.getInstance().updateUsername(UserManager.getAuthToken(), encryptedStr, modifyCallback);
				// The dialog closes right after the request is sent; the result arrives in
				// modifyCallback.
				confirmDialog.dismiss();
			} else if (viewId == R.id.button_cancle) {
				confirmDialog.dismiss();
			}
		}
	};

	
	/**
	 * 修改回调
	 */
	JsonResultCallback<SingleResult<String>> modifyCallback = new JsonResultCallback<SingleResult<String>>(){

		@Override
		public void onError(Call call, Exception e) {
			hideProgress2();
			AppUtil.showShortToast(context, getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<String> response) {
			hideProgress2();
			if(response == null){
				Logger.error("--------->response==null");
				return;
			}
			if(response.getCode() == 0){
				AppUtil.showShortToast(context, response.getMessage());
				// The stored user is cleared after a successful change.
				UserManager.clearUser();
				showSuccessDialog();
			}else if(response.getCode() == 20004) {
				// Code 20004 calls showLogoutDialog(null), inherited from BaseActivity.
				showLogoutDialog(null);
			} else{
				AppUtil.showShortToast(context, response.getMessage());
			}
		}

	};

	/**
	 * Both checks must hold: "abc" gives true, "123" gives false, and "" gives false because the
	 * pattern needs at least one character.
	 */
	public boolean isValidNickname(String username){
		boolean nicknameMatch = username.matches(nicknameRegex);
		return (nicknameMatch && !isDigitsOnly(username));

	}

	
	/**
	 * 预编译正则匹配规则
	 */
	private static Pattern digitsPattern = Pattern.compile("[0-9]*");
	/**
	 * The pattern is compiled once for the class. "[0-9]*" also matches "", so isDigitsOnly("")
	 * returns true.
	 */
	public boolean isDigitsOnly(String str) {
		return digitsPattern.matcher(str).matches();
	}
	
	/**
	 * 修改成功对话框
	 */
	private void showSuccessDialog(){
		successDialog = new SureSubmitDialog(UserModifyNickNameActivity.this,
				R.style.MyDialog, successListener, "", "用户名已修改为:"+nickname+"\n用户名是账号的唯一凭证，请牢记！",false);
		successDialog.show();
	}
	
	SureSubmitDialog.Callback successListener = new SureSubmitDialog.Callback() {
		@Override
		public void onViewClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.button_ok) {
				// OK closes the screen as well as the dialog; cancel only dismisses the dialog.
				finish();
				successDialog.dismiss();
			} else if (viewId == R.id.button_cancle) {
				successDialog.dismiss();
			}
		}
	};
}
