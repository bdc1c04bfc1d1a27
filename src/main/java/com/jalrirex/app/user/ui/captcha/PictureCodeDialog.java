/*
 * Shows a captcha image in a dialog, collects the typed code in a GridPasswordView and checks it
 * with UserApi.verifyCaptcha, while a refresh button fetches a new image through loadCaptchaImage.
 * Both requests need the username given to the constructor or to setUsername, and send a sign
 * built by CryptoUtil.encrypt. inputCode is kept current by the password listener and read on
 * confirm. On a zero result code the confirm listener gets the typed code and the dialog closes;
 * otherwise a new image from the response is shown with the server message.
 */
package com.jalrirex.app.user.ui.captcha;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.crypto.CryptoUtil;
import com.jalrirex.app.user.R;
import com.jalrirex.app.user.account.UserApi;
import com.jalrirex.app.user.model.LoginBackInfo;
import com.jalrirex.protollib.util.LogUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.BitmapUtils;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.MiscUtil;

import okhttp3.Call;

/**
 * 图形验证码
 */
public class PictureCodeDialog extends Dialog {
	
	TextView confirmButton;
	ImageView refreshButton;
	GridPasswordView gridPasswordView;
	ImageView codeImageView;
	
	Bitmap codeBitmap;
	
	private OnCodeConfirmedListener confirmListener;
	private String inputCode;
	/**
	 * Created lazily by showProgress and then reused for every later request.
	 */
	public ProgressDialog progressDialog;
	Context context;
	private String username;
	/**
	 * @param usernameOfCallback 用来刷新验证码的用户名
	 */
	public PictureCodeDialog(Context context, Bitmap codeBitmap, String usernameOfCallback) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.codeBitmap = codeBitmap;
		this.username = usernameOfCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_code_dialog);
		
		confirmButton = (TextView) this.findViewById(R.id.txt_confirm);
		refreshButton = (ImageView) this.findViewById(R.id.iv_get_code);
		codeImageView = (ImageView) this.findViewById(R.id.iv_code);
		gridPasswordView = (GridPasswordView) this.findViewById(R.id.gpv_customUi);
		// The views exist only after onCreate has run on the first show or create, so
		// setCodeImage, setInputText and getInputView must not be called before that.
		codeImageView.setImageBitmap(codeBitmap);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fewer than four characters, for example 12, only shows a toast; 1234 goes on to
				// verifyCode.
				if(inputCode == null || inputCode.length() < 4) {
					AppUtil.showLongToast(context, "请输入验证码");
				} else {
					// Disabled to stop a second request while one is pending; every path through
					// verifyCode turns it back on.
					confirmButton.setClickable(false);
					verifyCode();
				}
				
			}
		});
		
		gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			//密码发生变化
			@Override
			public void onTextChanged(String psw) {
				inputCode = psw;
			}
			//密码确定
			@Override
			public void onInputFinish(String psw) {

			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the typed code even when refreshCode then stops because the username is
				// empty.
				gridPasswordView.clearPassword();
				refreshCode();
			}
		});
	}
	
	/**
	 * 显示验证码对话框.
	 */
	@Override
	public void show() {
		super.show();
		// Clears any code left from an earlier showing, after super.show has built the views.
		gridPasswordView.clearPassword();
	}
	
	 protected  void showProgress(String message ) {

		if ( progressDialog == null && context != null){
			progressDialog = new ProgressDialog( context);
		}
		progressDialog.setMessage(message);
		progressDialog .setCancelable( true);
		progressDialog .show();
	}

	public void dismissProgress() {
		
		if ( progressDialog != null && progressDialog.isShowing()){
			progressDialog .dismiss();
		}
	}
	
	public void setInputText(String inputText) {
		gridPasswordView.getmInputView().setText(inputText);
	}
	
	public EditText getInputView() {
		return gridPasswordView.getmInputView();
	}
	
	public void setCodeImage(Bitmap bitmap) {
		codeBitmap = bitmap;
		codeImageView.setImageBitmap(codeBitmap);
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	/**
	 * 刷新验证码
	 */
	protected void refreshCode() {
		if (CheckUtil.isValidString(username)) {
			showProgress("刷新验证码...");
			// The null second element stands where verifyCode puts the typed code.
			String sign = CryptoUtil.encrypt(new String[]{username, null});

			UserApi.getInstance().loadCaptchaImage(new JsonResultCallback<SingleResult<LoginBackInfo>>() {

				@Override
				public void onError(Call call, Exception e) {
					dismissProgress();
					AppUtil.showLongToast(context,"刷新验证码错误");
				}

				@Override
				public void onSuccess(SingleResult<LoginBackInfo> response) {
					dismissProgress();
					if (response == null) {
						LogUtils.e("--------->response==null");
						return;
					}
					// Only the image view changes here; codeBitmap keeps the image that was passed
					// in earlier.
					if (response.getCode() == 0) {
						codeImageView.setImageBitmap(BitmapUtils.toBitmap(MiscUtil
								.decodeBytes("" + response.getData().getImageCode())));
					} else {
						AppUtil.showLongToast(context, "" + response.getMessage());
					}
				}
			}, sign, username);
		} else {
			AppUtil.showShortToast(context, "用户名不能为空");
		}
	}
	
	
	
	/**
	 * 验证码的验证
	 */
	protected void verifyCode() {
		if (CheckUtil.isValidString(username) && CheckUtil.isValidString(inputCode)) {
			showProgress("验证中...");
			// verifyCaptcha receives only the sign, while loadCaptchaImage also receives the
			// username.
			String sign = CryptoUtil.encrypt(new String[]{username, inputCode});
			UserApi.getInstance().verifyCaptcha(new JsonResultCallback<SingleResult<LoginBackInfo>>() {

				@Override
				public void onError(Call call, Exception e) {
					confirmButton.setClickable(true);
					dismissProgress();
					AppUtil.showLongToast(context,"验证码验证错误");
				}

				@Override
				public void onSuccess(SingleResult<LoginBackInfo> response) {
					confirmButton.setClickable(true);
					dismissProgress();
					if (response == null) {
						LogUtils.e("--------->response==null");
						return;
					}
					if (response.getCode() == 0) {
						// The listener runs before the toast and the dismiss, and gets inputCode
						// as it is when the response arrives.
						if(confirmListener != null)
							confirmListener.onConfirmed(inputCode);
						AppUtil.showLongToast(context,"验证成功");
						PictureCodeDialog.this.dismiss();
					} else {
						// A failed check also swaps in a new image from the response, but the
						// typed code stays in the grid.
						codeImageView.setImageBitmap(BitmapUtils.toBitmap(MiscUtil
								.decodeBytes("" + response.getData().getImageCode())));
						AppUtil.showLongToast(context, "" + response.getMessage());
					}
				}
				
			}, sign);
		} else {
			confirmButton.setClickable(true);
			AppUtil.showShortToast(context, "用户名和验证码不能为空");
		}
	}

	/**
	 * Without a listener, a correct code still closes the dialog, but no caller receives it.
	 */
	public void setConfirmListener(OnCodeConfirmedListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public interface OnCodeConfirmedListener {
		void onConfirmed(String inputCode);
	}

}
