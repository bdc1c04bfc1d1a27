/*
 * Shows a bottom popup for writing a comment on the item given by catId, conId and module, or a
 * reply when replay is set. Text is posted through CommentApi by sendComment. The audio button
 * switches to a two-page ViewPager: a VoiceView records, then passes the seconds to a
 * PlayRecordViewNew page. The video button opens VideoCommentRecorderActivity for a result, and
 * uploadImage later chains an upload token request, the file upload and the comment post, with a
 * retry dialog on failure. Text left in the box on dismiss is saved in CommentPrefs under replay
 * and restored for the same replay. prepareShow dims the activity and reattaches the keyboard
 * listener before each show; onDismiss undoes both.
 */
package com.jalrirex.app.comment.ui.popup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.R;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.adapter.CommentPagerAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.ui.act.VideoCommentRecorderActivity;
import com.jalrirex.app.comment.ui.view.PlayRecordViewNew;
import com.jalrirex.app.comment.ui.view.VoiceView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.prefs.CommentPrefs;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.common.videorecode.model.UploadBackBean;
import com.jalrirex.app.common.videorecode.model.UploadTokenBean;
import com.jalrirex.app.common.videorecode.util.FileNameUtils;
import com.jalrirex.app.common.videorecode.util.PathUtils;
import com.jalrirex.app.points.tip.PointsTips;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 发评论
 * @ClassName: CommentPopup
 */
public class CommentPopup extends PopupWindow {

	private View popupView;

	private CommentAdapter commentAdapter;

	protected InputMethodManager inputMethodManager;

	private TextView cancelButton;

	private TextView sendButton;

	private ImageView textButton;

	private ImageView audioButton;

	private ImageView videoButton;

	private EditText editText;
	
	private Activity activity;
	
	/**
	 * Set and cleared by the decor-view layout listener, so the audio area is resized once each
	 * time the keyboard appears, not on every layout pass.
	 */
	private boolean keyboardShown = false;
	
	/**
	 * Keyboard height in pixels from the last hidden-to-shown change, copied into audioLayout's
	 * height.
	 */
	private int keyboardHeight = 0;

	/**
	 * Kept in a field so that prepareShow and onDismiss remove the same listener instance they
	 * added to the activity decor view.
	 */
	private View.OnLayoutChangeListener layoutChangeListener;
	
	protected ViewPager viewPager;
	
	protected View textLayout;
	
	protected View audioLayout;
	
	protected VoiceView voiceView;
	
	protected PlayRecordViewNew recordView;
	
	/**
	 * Holds the pager pages and is filled once in initPages; the order of the pages is their index
	 * in the ViewPager.
	 */
	private List<View> views = new ArrayList<View>();
	
	private CommentSentListener commentSentListener;
	
	private String catId;
	
	private String conId;
	
	private String module;
	
	/**
	 * Non-empty for a reply. It is also the key for the saved draft in CommentPrefs and picks
	 * login request code 21 instead of 22.
	 */
	private String replay;
	
	/**
	 * Only the exact string "1" shows the audio button in initLayout; null, empty or any other
	 * value hides it.
	 */
	private String allowAudioComment;
	
	private String allowVideoComment;
	
	private RelativeLayout typeLayout;

	/**
	 * Created on the first showProgress call and reused for later text posts and uploads.
	 */
	ProgressDialog progressDialog;

	private static Map<String,String> requestParams = new HashMap<>();

	/**
	 * Key sent with every CommentApi request made here; the constructors always set it to a valid
	 * value.
	 */
	private String source = "";

	/**
	 * Uses ApiConstants.candoSecret as the source. Fields are set before initLayout because it reads
	 * replay and the allow flags. initLayout must run before initPages, which needs viewPager.
	 */
	public CommentPopup(Activity activity, String catID, String conID, String module, String replay,
			String allowAudioComment, String allowVideoComment, CommentAdapter commentAdapter) {
		super(activity);
		this.activity = activity;
		this.catId = catID;
		this.conId = conID;
		this.module = module;
		this.replay = replay;
		this.allowAudioComment = allowAudioComment;
		this.allowVideoComment = allowVideoComment;
		this.commentAdapter = commentAdapter;
		source = ApiConstants.candoSecret;
		initLayout(activity);
		initPages();
	}

	/**
	 * Same as the other constructor, except an invalid source falls back to
	 * ApiConstants.candoSecret.
	 */
	public CommentPopup(Activity activity, String catID, String conID, String module,String source, String replay,
			String allowAudioComment, String allowVideoComment, CommentAdapter commentAdapter) {
		super(activity);
		this.activity = activity;
		this.catId = catID;
		this.conId = conID;
		this.module = module;
		if(CheckUtil.isValidString(source)){
			this.source = source;
		}else {
			this.source = ApiConstants.candoSecret;
		}
		this.replay = replay;
		this.allowAudioComment = allowAudioComment;
		this.allowVideoComment = allowVideoComment;
		this.commentAdapter = commentAdapter;
		initLayout(activity);
		initPages();
	}

	/**
	 * Later posts use the new ids. recordView gets them together with the current replay and
	 * module.
	 */
	public void setCategory(String catID, String conID) {
		this.catId = catID;
		this.conId = conID;
		if (CheckUtil.isNotNull(recordView)) {
			recordView.setCatId(catId, conId, replay, module);
		}
	}
	
	/**
	 * Only stores the flag. Button and type-bar visibility were set once in initLayout and do not
	 * change here.
	 */
	public void setAllowAudioComment(String allowAudioComment) {
		this.allowAudioComment = allowAudioComment;
	}

	/**
	 * Only stores the flag; the video button keeps the visibility that initLayout set.
	 */
	public void setAllowVideoComment(String allowVideoComment) {
		this.allowVideoComment = allowVideoComment;
	}
	
	/**
	 * Wires the two pages together. A finished voice recording moves the pager to page 1 with its
	 * length in seconds, back returns to page 0, and close reports a sent comment and dismisses
	 * the popup.
	 */
	private void initPages() {
		voiceView = new VoiceView(activity, commentAdapter);
		recordView = new PlayRecordViewNew(activity, commentAdapter);
		recordView.setCatId(this.catId, this.conId, this.replay, this.module);
		// Page order matters: index 0 is the voice page and index 1 the record page, as
		// setCurrentItem here and in prepareShow assume.
		views.add(voiceView);
		views.add(recordView);
		CommentPagerAdapter adapter = new CommentPagerAdapter(views);
		viewPager.setAdapter(adapter);
		voiceView.setOnRecordFinishListener(new VoiceView.OnRecordFinishListener() {

			@Override
			public void onRecordFinish(int sec) {
				try {
					// Any exception here is only printed, so a failed switch leaves the voice page
					// on screen without the seconds.
					viewPager.setCurrentItem(1);
					recordView.setSec(sec);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		recordView.setOnCancelListener(new PlayRecordViewNew.OnCancelListener() {

			@Override
			public void onBack() {
				viewPager.setCurrentItem(0);

			}

			@Override
			public void onClose() {
				// Closing the record page counts as a sent comment for the listener, with no check
				// of any result.
				if (commentSentListener != null) {
					commentSentListener.onCommentSent();
				}
				dismiss();
			}
		});
		
	}
	
	/**
	 * Builds the view tree, restores or clears the draft, selects the text type, sets the popup
	 * window's behaviour, and registers the dismiss cleanup and the keyboard listener. It reads
	 * replay and the allow flags, so the constructor sets them first.
	 */
	private void initLayout(final Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.comment_popup_send_comment, null);
		editText = (EditText) popupView.findViewById(R.id.v_b_edittext);
		// The draft comes back only when replay matches the saved replay and the saved text is
		// non-empty. For example, text saved for replay "A" appears when the popup is built for
		// "A". Built for "B", the prefs and the box are cleared. With an empty replay neither
		// branch runs and the prefs are left as they are.
		if(CheckUtil.isValidString(replay) && replay.equals(CommentPrefs.getReplay(CommentPrefs.commentSpName))
				&& CheckUtil.isValidString(CommentPrefs.getContent(CommentPrefs.commentSpName))){
			editText.setText(CommentPrefs.getContent(CommentPrefs.commentSpName));
		}else if(CheckUtil.isValidString(replay)) {
			if(!replay.equals(CommentPrefs.getReplay(CommentPrefs.commentSpName))){
				CommentPrefs.clearComments(CommentPrefs.commentSpName);
				editText.setText("");
			}
		}
		cancelButton = (TextView) popupView.findViewById(R.id.cancel);
		sendButton = (TextView) popupView.findViewById(R.id.send);
		textButton = (ImageView) popupView.findViewById(R.id.text_comment_btn_img);
		audioButton = (ImageView) popupView.findViewById(R.id.audio_comment_btn_img);
		videoButton = (ImageView) popupView.findViewById(R.id.video_comment_btn_img);
		textButton.setOnClickListener(buttonListener);
		audioButton.setOnClickListener(buttonListener);
		videoButton.setOnClickListener(buttonListener);
		// Image level 1 marks the selected type. Text starts selected and disabled, so clicking it
		// again does nothing.
		textButton.setImageLevel(1);
		audioButton.setImageLevel(0);
		videoButton.setImageLevel(0);
		textButton.setEnabled(false);
		textButton.setBackgroundResource(R.drawable.comment_layer_list_bg_comment_type_btn);
		textLayout = (View) popupView.findViewById(R.id.text_comment_layout);
		audioLayout = (View) popupView.findViewById(R.id.audio_comment_layout);
		viewPager = (ViewPager) popupView.findViewById(R.id.viewpager);
		

		typeLayout = (RelativeLayout) popupView.findViewById(R.id.comment_type_layout);
		
		if(!TextUtils.isEmpty(allowAudioComment) && "1".equals(allowAudioComment)){
			audioButton.setVisibility(View.VISIBLE);
		}else{
			audioButton.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(allowVideoComment) && "1".equals(allowVideoComment)){
			videoButton.setVisibility(View.VISIBLE);
		}else{
			videoButton.setVisibility(View.GONE);
		}
		
		// The type bar shows when audio or video is allowed; with text alone there is nothing to
		// switch to.
		if((!TextUtils.isEmpty(allowAudioComment) && "1".equals(allowAudioComment))
				|| (!TextUtils.isEmpty(allowVideoComment) && "1".equals(allowVideoComment))){
			typeLayout.setVisibility(View.VISIBLE);
		}else{
			typeLayout.setVisibility(View.GONE);
		}
		
		sendButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);
		setContentView(popupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.common_style_anim_bottom);
		// On older Android versions, PopupWindow reacts to outside touches and the back key only
		// when a background drawable is set.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes what prepareShow did to the activity window by restoring full alpha and
				// clearing the dim flag.
				WindowManager.LayoutParams param = activity.getWindow().getAttributes();
				param.alpha = 1f;
				activity.getWindow().setAttributes(param);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				activity.getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
				// Saves the draft only if text remains, this is a reply, and no text post has
				// succeeded (commentSent is set in sendCallback).
				if(CheckUtil.isValidString(editText.getText().toString()) && CheckUtil.isValidString(replay) && !commentSent){
					CommentPrefs.saveDefaultComments(replay,editText.getText().toString());
				}
			}
		});
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// A touch outside the popup closes it and is consumed. Every other event returns
				// false and reaches the popup's views.
				if (motionevent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		// 根据可见区域判断软键盘是否弹出，并让语音区域与键盘同高
		activity.getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener = new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				
				// When the keyboard is up, the visible frame's bottom moves up, so bottom -
				// r.bottom is the height covered at the bottom of the window.
				Rect r = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				
				// A gap no larger than the navigation bar counts as keyboard hidden. For example,
				// with bottom 1920 and a 120-pixel bar, r.bottom 1800 gives 120 <= 120 (hidden),
				// while r.bottom 1100 gives 820 (shown). If bottom or oldBottom is 0, the else
				// branch runs instead.
				if(bottom != 0 && oldBottom != 0 && bottom - r.bottom <= getNavigationBarHeight(activity)){
					if(keyboardShown){
						
						keyboardShown = false;
					}
				}else if(!keyboardShown){
					
					// Measured only on the change from hidden to shown. Giving audioLayout this
					// height, 820 in the example above, keeps the popup the same height when the
					// audio panel replaces the keyboard.
					keyboardHeight = bottom - r.bottom;
					Logger.error("KEYBOARD HEIGHT : " + keyboardHeight);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioLayout.getLayoutParams();
					params.height = keyboardHeight;
					audioLayout.setLayoutParams(params);
					keyboardShown = true;
				}
				
			}
		});

	}
	
	/**
	 * Call before each show. It fades the activity window to alpha 0.6, adds a 0.6 dim behind when
	 * isDim is true, toggles the keyboard, and resets the pager to the voice page.
	 */
	public void prepareShow(boolean isDim) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
		params.alpha = 0.6f;  
		if(isDim){
			params.dimAmount = 0.6f;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(params);   
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Removing before adding keeps the listener from being registered twice when the popup is
		// shown again before a dismiss.
		activity.getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
		activity.getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
		// Each call replaces the previous mode, so ADJUST_RESIZE is the mode in effect after this
		// method.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Type 1 selects text and type 2 selects audio by simulating a click, so buttonListener's code
	 * runs. Any other value does nothing.
	 */
	public void clickTypeButton(int type) {
		switch (type) {
		case 1:
			textButton.performClick();
			break;
		case 2:
			audioButton.performClick();
			break;
		}
	}

	/**
	 * Asks for information on camera 0. Any exception counts as unsupported and shows a long
	 * toast; otherwise the result is true.
	 */
	private boolean isCameraSupported() {
		boolean cameraSupported = true;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);

		} catch (Exception e) {
			e.printStackTrace();
			cameraSupported = false;
			Toast.makeText(activity.getApplicationContext(), "此设备不支持拍摄功能", Toast.LENGTH_LONG).show();
		}
		return cameraSupported;
	}

	/**
	 * Handles all five buttons, told apart by view id. As a field initializer it already exists
	 * when the constructor body calls initLayout, which attaches it.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.send) {
				sendComment();
			} else if (id == R.id.cancel) {
				dismiss();
			} else if (id == R.id.text_comment_btn_img) {
				// The chosen type gets image level 1, is disabled and gets the highlighted
				// background; the other two are reset. The text branch also toggles the keyboard
				// and shows the text layout instead of the audio one.
				textButton.setImageLevel(1);
				audioButton.setImageLevel(0);
				videoButton.setImageLevel(0);
				textButton.setEnabled(false);
				audioButton.setEnabled(true);
				videoButton.setEnabled(true);
				textButton.setBackgroundResource(R.drawable.comment_layer_list_bg_comment_type_btn);
				audioButton.setBackgroundResource(R.color.base_color_FFFFFF);
				videoButton.setBackgroundResource(R.color.base_color_FFFFFF);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				textLayout.setVisibility(View.VISIBLE);
				audioLayout.setVisibility(View.GONE);
			} else if (id == R.id.audio_comment_btn_img) {
				textButton.setImageLevel(0);
				audioButton.setImageLevel(1);
				videoButton.setImageLevel(0);
				textButton.setEnabled(true);
				audioButton.setEnabled(false);
				videoButton.setEnabled(true);
				textButton.setBackgroundResource(R.color.base_color_FFFFFF);
				audioButton.setBackgroundResource(R.drawable.comment_layer_list_bg_comment_type_btn);
				videoButton.setBackgroundResource(R.color.base_color_FFFFFF);
				audioLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				// Re-sends the ids and hides the keyboard before recording. reset and then
				// startRecording run off the UI thread through BaseApplication.getHandler(), in that order.
				recordView.setCatId(catId, conId, replay, module);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				BaseApplication.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						voiceView.reset();
						voiceView.startRecording();
					}
				});
			} else if (id == R.id.video_comment_btn_img) {
				// With no camera the popup stays open and only the toast from isCameraSupported
				// appears.
				if(!isCameraSupported()){
					return ;
				}
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// start record
				if(CheckUtil.isNotNull(commentAdapter)){
					// Stops comment audio playback before the recorder activity starts.
					commentAdapter.stopAudio();
				}
				Intent intent = new Intent(activity, VideoCommentRecorderActivity.class);
				intent.putExtra("catID", catId);
				intent.putExtra("conID", conId);
				intent.putExtra("module", module);
				intent.putExtra("replay", replay);
				intent.putExtra("allowAudioComment", allowAudioComment);
				// Request code 102 identifies this launch in the activity's onActivityResult. The
				// popup closes right after the launch.
				activity.startActivityForResult(intent, 102);
				dismiss();
			}
		}
	};
	/** 评论是否已经发送 */
	private boolean commentSent = false;

	/**
	 * A logged-out user is sent to the login route with request code 22 for a top-level comment or
	 * 21 for a reply, and nothing is posted.
	 */
	public void sendComment() {
		if(!UserManager.isLoggedIn()){
			if(TextUtils.isEmpty(replay)){
				ARouter.getInstance().build("/universal_user/Login").navigation(activity, 22);
			}else {
				ARouter.getInstance().build("/universal_user/Login").navigation(activity, 21);
			}
			return;
		}
		
		String content = editText.getText().toString();
		// Content must pass isValidString to be posted; otherwise only a short toast appears.
		if (CheckUtil.isValidString(content)) {
			// Disabled before posting, and sendCallback.onAfter enables it again. Type "1" carries
			// no picture path.
			sendButton.setEnabled(false);
			showProgress(activity);
			CommentApi.getInstance().postCommentWithKey(this.catId, this.conId, this.module, replay, content,
					null, "", "1", this.source, sendCallback);
		} else {
			AppUtil.showShortToast(this.activity, "评论内容不能为空");
		}
	}

	public void setCommentSentListener(CommentSentListener commentSentListener) {
		this.commentSentListener = commentSentListener;
	}

	/**
	 * The callback which will be invoked when the user successfully sent a
	 * comment.
	 */
	public interface CommentSentListener {
		
		/**
		 * User successfully sent a comment.
		 */
		void onCommentSent();
	}

	/**
	 * Reuses one dialog. It can be cancelled, and cancelling only hides the dialog; the request
	 * keeps running.
	 */
	protected void showProgress(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Handles the text post. onAfter hides the progress dialog and re-enables the send button that
	 * sendComment disabled.
	 */
	JsonResultCallback<SingleResult<Integer>> sendCallback = new JsonResultCallback<SingleResult<Integer>>() {

		@Override
		public void onAfter() {
			super.onAfter();
			hideProgress();
			sendButton.setEnabled(true);
		}

		@Override
		public void onFailure(Call call, Exception e) {
			String message = activity.getResources().getString(R.string.common_http_error);
			AppUtil.showShortToast(activity, message);
		}

		@Override
		public void onSuccess(SingleResult<Integer> result) {
			// A null result, or one with an empty message, is ignored completely, even when its
			// code is 0.
			if (result != null && !TextUtils.isEmpty(result.getMessage()))  {
				// Code 0 means success: the keyboard is toggled, the popup dismissed, the listener
				// told, the message shown, and the box and prefs cleared.
				if(result.getCode() == 0){
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					dismiss();
					if (commentSentListener != null) {
						commentSentListener.onCommentSent();
					}
					// A message that contains the #CREDIT# marker is shown as a points tip with
					// the marker removed; any other message becomes a long toast.
					if(CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#")) {
						PointsTips.showTip(activity,result.getMessage().replace("#CREDIT#",""));
					}else {
						AppUtil.showLongToast(activity.getApplicationContext(), result.getMessage());
					}
					// These run after dismiss, whose listener has already run while the text was
					// still in the box and commentSent was still false.
					editText.setText("");
					commentSent = true;
					CommentPrefs.clearComments(CommentPrefs.commentSpName);
				}else{
					if(CheckUtil.isValidString(result.getMessage())){
						AppUtil.showLongToast(activity.getApplicationContext(), result.getMessage());
					}
				}
			}

		}
	};

	/**
	 * From API 17 on, a bar is assumed when the real display height differs from the usable
	 * height, for example 1920 real against 1794 usable. Before API 17, a permanent menu key or a
	 * hardware back key means no bar.
	 */
	public boolean hasNavigationBar() {
		if (Build.VERSION.SDK_INT >= 17) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			return realSize.y != size.y;
		} else {
			boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
			boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (menu || back) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Reads the platform dimen navigation_bar_height only when hasNavigationBar is true. It
	 * returns 0 when no bar is detected or the resource id is not found.
	 */
	public int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (hasNavigationBar()) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }
        return navigationBarHeight;
    }


	/** 发布失败后重试 */
	private NoTitleDialog retryDialog;
	/** 发布失败后重试 */
	private String retryText = "";

	/**
	 * 构建发布文件
	 * @param filePath
	 * @return FileItem
	 */
	private FileItem buildFileItem(String filePath){
		// Creates the cache directory if needed, because the thumbnail is written there. An
		// invalid filePath returns null after this step.
		File path = PathUtils.getCacheDir();
		if (path != null && !path.exists()) {
			path.mkdirs();
		}

		if(!CheckUtil.isValidString(filePath)){
			return null;
		}

		FileItem fi = new FileItem();
		fi.setImagePath(filePath);
		fi.setImgurl(filePath);
		fi.setFileName(FileNameUtils.getFileName(filePath));
		// Sets file type 2 and the size in bytes. imgurl starts as the file path and is replaced
		// by a thumbnail path when one exists.
		fi.setFilesize(new File(filePath).length());
		fi.setFiletype(2);
		// The thumbnail is named by the md5 of the path, so the same file reuses a frame already
		// in the cache instead of extracting a new one.
		String fileName = com.yixia.weibo.sdk.util.StringUtils.md5(filePath);

		final File thumb = new File(path, fileName + ".jpg");
		if (com.yixia.weibo.sdk.util.FileUtils.checkFile(thumb)) {
			fi.setImgurl(thumb.getPath());
		} else {
			try {
				// Extracts a frame at position 0 into the thumbnail file. Exceptions are logged,
				// and then imgurl stays as the original path.
				boolean done = com.yixia.weibo.sdk.FFmpegCommands.extractFrame(
						filePath,
						thumb.getPath(), 0
				);
				if (done && com.yixia.weibo.sdk.util.FileUtils.checkFile(thumb)) {
					fi.setImgurl(thumb.getPath());
				}
			} catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
		}
		return fi;
	}

    /**
     * 1，请求图片/视频token
     * 2，上传图片
     * 3，提交评论(type:3图片/3视频)
     */
    public void uploadImage(String filePath) {
		// Saved first, even before the login check, so that the retry dialog uploads the same path
		// again.
		retryText = filePath;

		if(!UserManager.isLoggedIn()){
			if(TextUtils.isEmpty(replay)){
				ARouter.getInstance().build("/universal_user/Login").navigation(activity, 22);
			}else {
				ARouter.getInstance().build("/universal_user/Login").navigation(activity, 21);
			}

			return;
		}

        if(!CheckUtil.isValidString(filePath)){
			AppUtil.showShortToast(activity.getApplicationContext(),"视频地址为空！");
			return;
		}
		showProgress(activity);
		// Three calls run in a chain: an upload token, the file upload with that token, then a
		// type "3" comment whose picture field is the returned filepath and whose text is empty. A
		// failure or a non-zero code at any step goes to onUploadFailed.
		final FileItem fileItem = buildFileItem(filePath);
       CommentApi.getInstance().requestUploadToken(activity, fileItem, this.source, new JsonResultCallback<SingleResult<UploadTokenBean>>(){

			@Override
			public void onFailure(Call call, Exception e) {
				onUploadFailed();
			}

			@Override
			public void onSuccess(SingleResult<UploadTokenBean> result) {
				if(CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isNotNull(result.getData())){
					//上传图片
					CommentApi.getInstance().uploadFile(fileItem.getImagePath(),result.getData().getToken(), CommentPopup.this.source, new JsonResultCallback<SingleResult<UploadBackBean>>(){

						@Override
						public void onFailure(Call call, Exception e) {
							onUploadFailed();

						}

						@Override
						public void onSuccess(SingleResult<UploadBackBean> upload) {
							if(CheckUtil.isNotNull(upload) && upload.getCode() == 0 && CheckUtil.isNotNull(upload.getData())){
								//提交评论
								String opic = upload.getData().getFilepath();
								CommentApi.getInstance().postCommentWithKey(catId, conId, module, replay, "", null, opic,
										"3", CommentPopup.this.source, new JsonResultCallback<SingleResult<Integer>>(){

											@Override
											public void onFailure(Call call, Exception e) {
												onUploadFailed();
											}

											@Override
											public void onSuccess(SingleResult<Integer> result2) {
												// Unlike the text post, success here also needs
												// non-null data. A null message goes straight to
												// showShortToast.
												if(CheckUtil.isNotNull(result2) && result2.getCode() == 0 && CheckUtil.isNotNull(result2.getData())){
													onUploadSucceeded();
													if (commentSentListener != null) {
														commentSentListener.onCommentSent();
													}
													if(CheckUtil.isValidString(result2.getMessage()) && result2.getMessage().contains("#CREDIT#")) {
														PointsTips.showTip(activity,result2.getMessage().replace("#CREDIT#",""));
													}else {
														AppUtil.showShortToast(activity, result2.getMessage());
													}
													
												}else{
													onUploadFailed();
												}
											}

								});
							}else{
								onUploadFailed();
							}
						
						}
						
       			});
				}else{
					onUploadFailed();
				}
			}

        });
    }
    
    /**
     * Each failure hides the progress dialog and offers a retry of the whole upload chain.
     */
    private void onUploadFailed() {
    	hideProgress();
    	showRetryDialog();
    }
    
    private void onUploadSucceeded() {
    	hideProgress();
    }

	/**
	 * The dialog is built once and then reused, and shown only if it is not already showing. The
	 * positive button calls uploadImage again with retryText, which can come back here on another
	 * failure.
	 */
	public void showRetryDialog() {
		if (retryDialog == null) {
			NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(activity);
			builder.setMessage("视频评论上传失败，是否重新上传");
			builder.setPositiveButton("重新上传",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadImage(retryText);
						}
					});
			builder.setNegativeButton("取消",activity.getResources().getColorStateList(R.color.app_config_disable_color),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
			retryDialog = builder.create(true);
			retryDialog.show();
		} else {
			if(!retryDialog.isShowing()){
				retryDialog.show();
			}
		}
	}
}
