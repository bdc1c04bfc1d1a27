/*
 * Runs a compose screen where the user writes text, attaches images and at most one video, picks a
 * channel and an optional place, then publishes. Media paths arrive as intent extras at creation
 * or in onNewIntent, or as results from the picker, camera and recorder screens; loadImages turns
 * them into FileItem entries in the grid adapter, compressing large images in a background task
 * first. Publishing uploads attachments one by one through uploadFile (token request, then file
 * post), and when the chain reaches the end finishListener calls submit, which validates and calls
 * publishArticle. The static mediaPath and maxFileSize are shared by every instance, and mediaPath
 * is cleared on create and destroy.
 */
package com.jalrirex.shot.readilyshoot;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.search.core.PoiInfo;
import com.jalrirex.app.base.image.DataCache;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.MediaStorage;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.user.UserInfo;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.common.videorecode.model.UploadBackBean;
import com.jalrirex.app.common.videorecode.model.UploadTokenBean;
import com.jalrirex.app.common.videorecode.util.FileNameUtils;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.shot.R;
import com.jalrirex.shot.R2;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.CommonConfig;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.adpter.ItemImgSelectAdapter;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.jalrirex.shot.readilyshoot.listener.ImgSelectListener;
import com.jalrirex.shot.readilyshoot.listener.MediaTypes;
import com.jalrirex.shot.readilyshoot.vrecorder.MediaRecorderActivity;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoFolderSelectActivity;
import com.jalrirex.shot.view.popup.PicSelectPopup;
import com.jalrirex.shot.view.popup.TypeSelectPopup;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the async callbacks read and write directly, so the order in
 * which those callbacks land decides what gets published.
 */
public class EditAct extends BaseActivityReadilyshoot {


	private RelativeLayout topicLayout;
	private TextView topicText;
	private RelativeLayout addressLayout;
	private TextView addressText;
	private TypeSelectPopup typeDialog;
	private ItemImgSelectAdapter imgAdapter;

	private CommonConfig config;// 配置类
	/**
	 * Starts at 100 MiB and is replaced by the server config, which is given in KB: a config value
	 * of 51200 becomes 51200 * 1024 = 52,428,800 bytes.
	 */
	public static long maxFileSize = 100 * 1024 * 1024; // 100M
	/**
	 * Request codes used in onActivityResult: 81 for recording and 85 for the camera. Other codes
	 * used here are 80 (address), 82 (video folder), 83 (bind phone), 84, 90 (image selector), 100
	 * (login) and 1 (location permission).
	 */
	public static int takeVideoRequestCode = 81;
	public static int takePhotoRequestCode = 85;


	private Context context;
	/**
	 * Path of the single attached video; null or empty means no video. Because it is static it
	 * outlives the activity, which is why onCreate and onDestroy both reset it.
	 */
	public static String mediaPath;

	@BindView(R2.id.et_content)
	EditText etContent;
	@BindView(R2.id.et_title)
	EditText etTitle;
	@BindView(R2.id.noScrollgridview)
	RecyclerView noScrollgridview;
	@BindView(R2.id.layout_2)
	ScrollView layout_2;

	/**
	 * Local image paths; the same list object is handed to the adapter and the image selector, and
	 * CompressTask swaps entries in place.
	 */
	private ArrayList<String> imagePaths;
	private File cacheDir;

	ReadilyShootTypeBean selectedType;
	private String content;
	private PoiInfo poiInfo;
	private boolean submitting =false;
	private List<ReadilyShootTypeBean> typeList;
	private PicSelectPopup pickerPopup;
	private String videoOutputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_page1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ButterKnife.bind(this);
		context = this;
		// Clears a video path that a previous instance may have left in the static field.
		mediaPath = null;
		pageName="发随手拍";
		// A channel passed in by the caller preselects the topic; when absent the types are
		// fetched below.
		selectedType = (ReadilyShootTypeBean) getIntent().getSerializableExtra("typeBean");
		cacheDir  = MediaStorage.getThumbsDir();
		if(cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Extra "type" selects the source: 0 (also the default) reads an image path list from
		// "imgs", 1 reads one video path from "path".
		int type = getIntent().getIntExtra("type", 0);
		if(0 == type) {
			imagePaths = getIntent().getStringArrayListExtra("imgs");
		}else if(1==type){
			mediaPath = getIntent().getStringExtra("path");
		}

		etContent.clearFocus();
		etTitle.clearFocus();
		initViews();
		if(selectedType == null) {
			// The type list is fetched half a second after creation, and its popup opens as soon
			// as a successful response arrives.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadTypes();
				}
			},500);
		}else {
			topicText.setText(selectedType.getName()==null?"":selectedType.getName());
		}


		//加载配置
		loadConfig();


	}

	/**
	 * Fetches the shared config, caches it under "ssp_config" for onResume to read on later
	 * launches, and updates maxFileSize from it. A null response, a nonzero code or empty data
	 * leave the limit unchanged, and network errors are ignored.
	 */
	private void loadConfig() {

		ArticleApi.getInstance().fetchCommonConfig(new JsonResultCallback<SingleResult<CommonConfig>>() {
			@Override
			public void onResult(SingleResult<CommonConfig> response) {
				if (response == null) {
					Logger.error("--------->response==null");
					return;
				}
				int code = response.getCode();
				if (code == 0) {
					if(CheckUtil.isNotNull(response.getData())) {
						DataCache.getInstance(EditAct.this).put("ssp_config", response.getData());
						maxFileSize = response.getData().getArticle_video_filesize()*1024; //单位K,转化成B
					}
				}
			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
			}
		});
	}

	/**
	 * 提交文章
	 */
	private void submit() {
		content = etContent.getText().toString();
		if(!CheckUtil.isValidString(content)){
			showToast("请输入您的想法..");
			return;
		}

		if (selectedType == null){
			showToast("请选择类型");
			return;
		}

		// 发布栏目须绑定手机则校验
		if ("1".equals(selectedType.getNeed_mobile())) {
			UserInfo user = UserManager.getCurrentUser();
			if(user != null && !CheckUtil.isValidString(user.getMobile())){
				showBindMobileDialog();
				return;
			}

			publishArticle();
		}else{
			publishArticle();
		}
	}

	// 绑定手机弹窗
	private void showBindMobileDialog() {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.common_notice_title));
		builder.setMessage(getResources().getString(R.string.bind_mobile_ssp));
		builder.setPositiveButton("去绑定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation(EditAct.this, 83);
					}
				});

		builder.setNegativeButton("跳过",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						publishArticle();

					}
				});
		builder.create(false).show();
	}

	/**
	 * Builds the article from the typed content, the chosen channel and the adapter items, which
	 * by now carry the server paths set during upload.
	 */
	private void publishArticle() {
		AticleBean aticleBean = new AticleBean();
		aticleBean.setArticle_content(content);
		aticleBean.setChannel_id(selectedType.getChannel_id());
		aticleBean.setFiles(imgAdapter.getItems());
		Logger.error("files0==" + imgAdapter.getItems());

		// Position and coordinates are sent only when a place was returned from the address screen
		// (request code 80); a place without a location sends the name only.
		if(CheckUtil.isNotNull(poiInfo)) {
			aticleBean.setPosition(poiInfo.name);
			if(poiInfo.location != null) {
				aticleBean.setLatitude(poiInfo.location.latitude);
				aticleBean.setLongitude(poiInfo.location.longitude);
			}

		}

		ArticleApi.getInstance().submitArticle(aticleBean, new JsonResultCallback<SingleResult<String>>() {
			@Override
			public void onBefore(Request response) {
				super.onBefore(response);
				// submitting is raised when the request starts and lowered in both onError and
				// onResult.
				submitting = true;
				Logger.error("response==" + response.headers());
				showLoading("稿件提交中..");
			}

			@Override
			public void onAfter() {
				super.onAfter();
				Logger.error("after==");
			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
				Logger.error("response==" + call.request());
				hideLoading();
				submitting = false;
				showLongToast("稿件发布失败请重试");
			}

			@Override
			public void onResult(SingleResult<String> response) {
				hideLoading();
				submitting = false;
				// A null response closes the loader silently; a nonzero code shows the server
				// message and keeps the screen open so the user can retry.
				if (response == null || response.getCode() != 0) {
					if (CheckUtil.isNotNull(response)) {
						showToast(response.getMessage());
					}
					return;
				}

				// The screen closes before the message is shown. A message containing "#CREDIT#"
				// goes to the points tip with the marker removed, e.g. "ok#CREDIT#+5" becomes
				// "ok+5"; any other message is a plain toast.
				finish();
				if (CheckUtil.isValidString(response.getMessage()) && response.getMessage().contains("#CREDIT#")){
					PointsTips.showTip(context,response.getMessage().replace("#CREDIT#",""));
				}else {
					showToast(response.getMessage());
				}

			}

		});
	}


	@Override
	protected void onResume() {
		super.onResume();

		// 获取配置文件
		config = (CommonConfig) DataCache.getInstance(this).getObject("ssp_config");
		if (config != null) {
			maxFileSize = config.getArticle_video_filesize()*1024; //单位K,转化成B
		}
	}

	/**
	 * 初始化视图
	 */

	private void initViews() {
		bindViews();

		titleLeftImg.setText("取消");
		titleRight.setText("发表");
		titleRight.setOnClickListener(this);

		// Deleting a tile removes its path from imagePaths only when that list has entries; the
		// add tile opens the media picker.
		imgAdapter = new ItemImgSelectAdapter(this, new ImgSelectListener() {
			@Override
			public void onDeleteClick(String path) {

				if(CheckUtil.isValidList(imagePaths))
					imagePaths.remove(path);
			}
			@Override
			public void onAddClick() {
				showPicker();
			}
		}, imagePaths);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
		noScrollgridview.setLayoutManager(gridLayoutManager);
		noScrollgridview.setHasFixedSize(true);
		noScrollgridview.addItemDecoration(new GridSpaceDecoration(this));
		noScrollgridview.setAdapter(imgAdapter);

		loadImages();
		// End of the upload chain: closes the loader and moves on to validation and publishing.
		finishListener = new FinishListener() {
			@Override
			public void onFinish() {
				hideLoading();
				submit();
			}
		};

		topicLayout = (RelativeLayout) findViewById(R.id.shot_layout_topic);
		topicText = (TextView) findViewById(R.id.shot_topic_select_tv);

		addressLayout = (RelativeLayout) findViewById(R.id.shot_address_layout);
		addressText = (TextView) findViewById(R.id.shot_address_select_tv);
		topicLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

	}

	/**
	 * Opens the multi-image selector with request code 90, preselecting the current images. The
	 * limit leaves one of nine slots for an attached video: 9 with no video, 8 with one.
	 */
	private void pickPhotos(){
		me.nereo.multi_image_selector.MultiImageSelector selector =  me.nereo.multi_image_selector.MultiImageSelector.create();
		selector.showCamera(false);
		selector.count(9-(mediaPath!=null?1:0));

		selector.multi();
		selector.origin(imagePaths);
		selector.start(this,90);
	}

	/**
	 * With images present, CompressTask rebuilds the grid and also appends the video when it
	 * finishes; with only a video, the video tile is added directly. With neither, nothing
	 * changes.
	 */
	private void loadImages(){
		if(CheckUtil.isValidList(imagePaths)){
			new CompressTask(this).execute(new String[]{""});

		}else if(CheckUtil.isValidString(mediaPath)){
			imgAdapter.addItem(buildFileItem(mediaPath));
		}
	}

	/**
	 * Accepts the same extras as onCreate. Type 0 replaces the grid with the new image list or
	 * empties it; type 1 only updates the video path, which loadImages then adds.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int type = intent.getIntExtra("type", 0);
		if(0 == type) {
			imagePaths = intent.getStringArrayListExtra("imgs");
			imgAdapter.setImagePaths(imagePaths);
			if(CheckUtil.isValidList(imagePaths)){
				imgAdapter.clear();
				imgAdapter.setItems(buildFileItems(imagePaths));

			}else{
				imgAdapter.clear();
			}

		}else if(1==type){
			mediaPath = intent.getStringExtra("path");
		}

		loadImages();
	}

	/**
	 * Callback fired by uploadFile when the serial upload reaches the end of the list.
	 */
	public interface FinishListener {
		public void onFinish();

	}


	FinishListener finishListener;
	/**
	 * True from API 23, where location needs a runtime permission request.
	 */
	public boolean isMarshmallowOrAbove() {
		final int sdkInt = Build.VERSION.SDK_INT;

		if (sdkInt >= 23) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * With the permission already granted this opens the address screen (request code 80);
	 * otherwise it asks with request code 1 and onRequestPermissionsResult continues.
	 */
	public void requestLocationPermission() {
		if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Logger.error("user has the permission already!");
			Intent intent = new Intent(EditAct.this, MyAdressSelectAct.class);
			startActivityForResult(intent, 80);
		} else {
			Logger.error("user do not have this permission!");
			// When a rationale should be shown, a toast explains it and the permission is asked
			// for again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				Logger.error("we should explain why we need this permission!");
				AppUtil.showShortToast(context.getApplicationContext(), "定位权限已关闭，相关功能不能使用");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			} else {
				Logger.error("==request the permission==");
				String[] permissions = new String[1];
				permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
				ActivityCompat.requestPermissions(this, permissions, 1);// 1:request code
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { // 收到请求权限结果的回调

		switch (requestCode) {
			case 1: {
				// 如果请求被取消了，那么结果数组就是空的。
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Logger.error("user granted the permission!");

					Intent intent = new Intent(EditAct.this,
							MyAdressSelectAct.class);
					startActivityForResult(intent, 80);
				} else {
					Logger.error("user denied the permission!");
					AppUtil.showShortToast(context.getApplicationContext(),
							"定位权限已关闭，相关功能不能使用");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps within 500 ms of the last accepted tap are dropped.
		if (isRepeatedClick())
			return;
		int id = v.getId();
		if (id == R.id.shot_address_layout) {
			if (isMarshmallowOrAbove()) {
				requestLocationPermission();
			} else {
				Intent intent = new Intent(EditAct.this, MyAdressSelectAct.class);
				startActivityForResult(intent, 80);
			}

		} else if (id == R.id.shot_layout_topic) {
			if (CheckUtil.isValidList(typeList)) {
				showTypeDialog(typeList);
			} else {
				loadTypes();
			}

		} else if (id == R.id.tv_title_right) {
			if (UserManager.isLoggedIn()) {
				if(!CheckUtil.isValidString(etContent.getText().toString())){
					AppUtil.showShortToast(context,"文字内容不能为空");
					return;
				}
				if(!CheckUtil.isValidList(imgAdapter.getItems())){
					AppUtil.showShortToast(context,"至少上传一张图片或一个视频");
					return;
				}
				uploadFile(imgAdapter.getItems(), 0,0);
			} else {
				showToast("您需要先登录");
				ARouter.getInstance().build("/universal_user/Login").navigation(this, 100);
			}
		}
	}



	/**
	 * The popup is built once and reused; each button dismisses it before opening its screen.
	 */
	private void showPicker() {

		if (pickerPopup == null) {
			pickerPopup = new PicSelectPopup(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pickerPopup.dismiss();
					int id = view.getId();
					Intent photoIntent = null;
					if (id == R.id.btn_pick_photo){  // 选择图片
						pickPhotos();
					}else if (id == R.id.btn_take_photo) { //拍摄图片
						// The camera screen receives the current images and video path, and
						// returns the full image list under "imgs".
						photoIntent = new Intent(EditAct.this, CameraActivity.class);
						photoIntent.putStringArrayListExtra("imgs", imagePaths);
						if(CheckUtil.isValidString(mediaPath))
							photoIntent.putExtra("path", mediaPath);
						photoIntent.putExtra("from_edit", true);
						startActivityForResult(photoIntent, takePhotoRequestCode);
					} else if (id == R.id.btn_chose_video){ // 选择视频
						photoIntent = new Intent(EditAct.this, VideoFolderSelectActivity.class);
						startActivityForResult(photoIntent,82);
					} else if (id == R.id.btn_take_video){ // 拍摄视频
						// Counts current images plus the video against the limit of nine: 8 images
						// plus a video gives 9 and blocks recording.
						int total = 0;
						if(imagePaths!=null) {
							total+=imagePaths.size();
						}
						if(mediaPath!=null){
							total+=1;
						}
						if(total>=9){
							AppUtil.showLongToast(EditAct.this,"图片和视频一共最多9个");
							return;
						}
						photoIntent = new Intent(EditAct.this, MediaRecorderActivity.class);
						photoIntent.putExtra("output", videoOutputPath);
						// Recording length limit in milliseconds, i.e. 60 seconds.
						photoIntent.putExtra("limittime", 60000L); //拍摄最大时长60s
						photoIntent.putStringArrayListExtra("imgs", imagePaths);
						if(CheckUtil.isValidString(mediaPath))
							photoIntent.putExtra("path", mediaPath);
						photoIntent.putExtra("type", 1);
						photoIntent.putExtra("from_edit", true);
						startActivityForResult(photoIntent, takeVideoRequestCode);
					}
				}
			});
			pickerPopup.getTakePhotoButton().setText("拍摄图片");
			pickerPopup.getPickPhotoButton().setText("选择图片");
		}
		pickerPopup.showAtLocation((View) findViewById(R.id.layout),  Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);


	}


	/**
	 * Returns null for a null or empty list. An existing adapter item with the same path is
	 * reused, so its upload path and md5 survive a rebuild; new video items use a cached thumbnail
	 * named after the md5 of the path when that file exists.
	 */
	private ArrayList<FileItem> buildFileItems(ArrayList<String> paths){
		if(!CheckUtil.isValidList(paths)){
			return null;
		}

		ArrayList<FileItem> list = new ArrayList<>();
		for(int i=0;i<paths.size();i++){
			FileItem fileItem = imgAdapter.findItemByPath(paths.get(i));
			if(fileItem ==null) {
				fileItem = new FileItem();
				fileItem.setImagePath(paths.get(i));
				fileItem.setImgurl(paths.get(i));
				fileItem.setFileName(FileNameUtils.getFileName(paths.get(i)));
				fileItem.setFilesize(new File(paths.get(i)).length());
				if(MediaTypes.isVideoPath(paths.get(i))) {
					fileItem.setFiletype(FileItem.FILE_TYPE_VIDEO);
					String md5 = com.yixia.weibo.sdk.util.StringUtils.md5(paths.get(i));
					File imgFile = new File(cacheDir, md5+".jpg");
					if(com.yixia.weibo.sdk.util.FileUtils.checkFile(imgFile)){
						fileItem.setImgurl(imgFile.getPath());
					}
				}
			}

			list.add(fileItem);
		}
		return list;
	}

	/**
	 * Always builds a video item. Its thumbnail comes from the cache directory under the md5 of
	 * mediaPath plus ".jpg", and is extracted with FFmpeg when missing; when extraction fails or
	 * throws, the error is logged and the image url stays the video path.
	 */
	private FileItem buildFileItem(String path){
		if(!CheckUtil.isValidString(path)){
			return null;
		}

		FileItem fileItem = new FileItem();
		fileItem.setImagePath(path);
		fileItem.setImgurl(path);
		fileItem.setFileName(FileNameUtils.getFileName(path));
		fileItem.setFilesize(new File(path).length());

		fileItem.setFiletype(FileItem.FILE_TYPE_VIDEO);
		String md5 = com.yixia.weibo.sdk.util.StringUtils.md5(mediaPath);
		File imgFile = new File(cacheDir, md5+".jpg");
		if(com.yixia.weibo.sdk.util.FileUtils.checkFile(imgFile)){
			fileItem.setImgurl(imgFile.getPath());
		}else{
			try {
				if(com.yixia.weibo.sdk.FFmpegCommands.extractFrame(mediaPath,imgFile.getPath(),0)) {
					if(com.yixia.weibo.sdk.util.FileUtils.checkFile(imgFile))
						fileItem.setImgurl(imgFile.getPath());
				}

			}catch (Exception e){
				Logger.error(e.getMessage());
			}

		}

		return fileItem;
	}



	/**上传文件
	 * @param fileList
	 * @param index
	 * @param uploadType 0:串行上传
	 */
	private void uploadFile(final List<FileItem> fileList,final int index,final int uploadType) {

		showLoading("附件上传中..");

		// An index past the end means all items are done, which also covers an empty list.
		if(index>=fileList.size()){
			if(uploadType==0 )
				finishListener.onFinish();
			return;
		}

		final FileItem item = fileList.get(index);
		// 上传过的责跳过
		if(CheckUtil.isValidString(item.getFilepath())){
			int nextIndex = index +1;
			if(uploadType ==0 ) {
				if (nextIndex < fileList.size()) {
					uploadFile(fileList, nextIndex,0);
				}else if(nextIndex==fileList.size()){
					finishListener.onFinish();
				}
			}
			return;
		}


		final File file = new File(item.getImagePath());

		//计算md5,如果为空则重新计算
		if(!CheckUtil.isValidString(item.getMd5())){
			// The md5 is computed once and stored on the item, so retries reuse it.
			String md5 = FileNameUtils.getMd5(file);
			item.setMd5(md5);
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("auth", UserManager.getAuthToken());
			jsonObject.put("md5", item.getMd5());
			jsonObject.put("name", file.getName());
			jsonObject.put("networktype", NetworkUtil2.getNetworkType(EditAct.this));
			jsonObject.put("size", "" + file.length());

			// The signed object replaces the unsigned one; a JSON failure is only printed and the
			// request is still sent.
			jsonObject = ApiConstants.addSignature(jsonObject);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Logger.error("params==" + file.getName());
		com.zhy.http.okhttp.OkHttpUtils
				.postString()
				.headers(ApiConstants.jsonHeaders())//header
				.mediaType(ApiConstants.getJsonMediaType())
				.content(jsonObject.toString())
				.url(ReadilyShootState.getBaseUrl() + ReadilyShootState.tokenPath)
				.build()
				.execute(new JsonResultCallback<SingleResult<UploadTokenBean>>() {
					@Override
					public void onError(okhttp3.Call call, Exception e) {
						hideLoading();
						showToast("网络异常,请检查网络后重试");
					}

					@Override
					public void onResult(SingleResult<UploadTokenBean> response) {
						Logger.error("result=" + response);
						if(response == null || response.getCode()!=0){
							hideLoading();
							AppUtil.showLongToast(context, "附件上传失败");
							return;
						}
						// The upload URL carries the auth token and the one-time token from the
						// first response as query parameters.
						String url = ReadilyShootState.getBaseUrl() + ReadilyShootState.uploadPath + "?auth=" + UserManager.getAuthToken()
								+"&token="+response.getData().getToken();

						com.zhy.http.okhttp.OkHttpUtils
								.postFile()
								.url(url)
								.file(file)
								.build()
								.execute(new JsonResultCallback<SingleResult<UploadBackBean>>() {
									@Override
									public void onError(okhttp3.Call call, Exception e) {
										// Progress -1 marks a failed upload on the item.
										item.setProgress(-1);
										hideLoading();
										AppUtil.showLongToast(context, "上传失败,请检查网络");
									}

									@Override
									public void onResult(
											SingleResult<UploadBackBean> response) {
										Logger.error("response==" + response);
										if(response==null){
											hideLoading();
											AppUtil.showLongToast(context, "附件上传失败");
											return;
										}else{
											if(response.getCode()==0){
												Logger.error("files00==" +response.getData().getFilepath());
												//上传成功
												item.setFilepath(response.getData().getFilepath());
												int nextIndex = index +1;
												if(uploadType==0 ) {
													if (nextIndex < fileList.size()) {
														uploadFile(fileList, nextIndex,0);
													} else if(nextIndex==fileList.size()){
														hideLoading();
														finishListener.onFinish();
													}
												}

											}else{
												hideLoading();

												AppUtil.showLongToast(context, response.getMessage());
											}
										}

									}

									@Override
									public void onProgress(float progress) {
										// Library progress runs 0 to 1 and is stored as a
										// percentage, e.g. 0.42 becomes 42.
										item.setProgress((int) (progress * 100));
										if(uploadType==0 ) {
											if (imgAdapter != null) {
												imgAdapter.notifyDataSetChanged();
											}
										}
									}

								});


					}
				});
	}

	/**
	 * Compresses images off the main thread, then rebuilds the grid on the main thread. The single
	 * empty-string argument it is started with is not used.
	 */
	class CompressTask extends AsyncTask {

		Context context;
		public CompressTask(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("图片保存中..");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return compressImages((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onCompressFinished((String) o);
		}

		protected String compressImages(String... datas) {
			long t0 = System.currentTimeMillis();

			for(int i=0;i<imagePaths.size();i++){
				String oriImg = imagePaths.get(i);
				File oriFile = new File(oriImg);
				// Only files larger than 1 MiB (1,048,576 bytes) are compressed: a 2.5 MB photo
				// is, an 800 KB one is kept as is.
				boolean isNeedCompress = CheckUtil.isValidString(oriImg)&& oriFile.length()>1048576L;
				Logger.error("isNeedCompress"+isNeedCompress+",filesize0==" + oriFile.length()+",_1048576,"+ oriImg);
				if(isNeedCompress) {

					// 压缩过的图片
					String newImg = ImageCompressor.getInstance(context).compress(oriImg);
					File file = new File(newImg);
					if(CheckUtil.isNotNull(file)) {
						// The compressed path replaces the original at the same index, so tile
						// order is kept.
						imagePaths.remove(i);
						imagePaths.add(i,file.getAbsolutePath());
					}
					File f = new File(newImg);

					Logger.error("filesize1==" + f.length());
				}
			}
			Logger.error("time1==" + (System.currentTimeMillis() - t0));
			return "";
		}

		/**
		 * Sets the image items first and then appends the video tile, so the video always sits
		 * after the images.
		 */
		protected void onCompressFinished(String compressInfo) {
			hideLoading();
			if(CheckUtil.isNotNull(imgAdapter)){
				if(CheckUtil.isValidList(imagePaths))
					imgAdapter.setItems(buildFileItems(imagePaths));
				if(CheckUtil.isValidString(mediaPath)){
					imgAdapter.addItem(buildFileItem(mediaPath));
				}
				imgAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode ==RESULT_OK
				&&CheckUtil.isNotNull(data)) {
			if(requestCode ==90) {
				List<String> paths = null;
				if (resultCode == RESULT_OK) {
					paths = data.getStringArrayListExtra("select_result");
					// The selector's list replaces imagePaths outright, and the adapter is given
					// the new reference.
					imagePaths = (ArrayList<String>) paths;
					imgAdapter.setImagePaths(imagePaths);

					refreshImages();
				}

			}else if (requestCode == 80) {
				// -1 is the value of RESULT_OK.
				if (-1 == resultCode) {
					poiInfo = data.getParcelableExtra("poiinfo");
					if (poiInfo != null) {

						addressText.setText(poiInfo.name == null ? "" : poiInfo.name);
					}
				}
			}else if(requestCode==84) {
				mediaPath = data.getStringExtra("path");
				loadImages();

			}else if(requestCode==82) {//选择视频作为来源
				mediaPath = data.getStringExtra("data");

				loadImages();

			}else if(requestCode==takeVideoRequestCode) {
				Logger.error("take video");
				if (resultCode == RESULT_OK) {
					mediaPath = data.getStringExtra("path");
					loadImages();

				}
			}else if(requestCode==takePhotoRequestCode) {
				Logger.error("take photo");
				if (resultCode == RESULT_OK) {
					imagePaths = data.getStringArrayListExtra("imgs");
					imgAdapter.setImagePaths(imagePaths);
					refreshImages();

				}
			}



		}
		// Returning from login with success restarts the upload from the first item.
		if(resultCode==RESULT_OK
				&&requestCode==100){
			uploadFile(imgAdapter.getItems(),0,0);
		}


		super.onActivityResult(requestCode, resultCode, data);
	}


	public void refreshImages() {
		loadImages();

	}
	/**
	 * 获取栏目类别
	 */

	public void loadTypes() {

		ArticleApi.getInstance().fetchShootTypes("0","1",new JsonResultCallback<ListResult<ReadilyShootTypeBean>>() {
			@Override
			public void onAfter() {
				super.onAfter();
				hideLoading();
			}

			@Override
			public void onError(okhttp3.Call call, Exception e) {
				showToast("获取类型数据失败");
			}

			@Override
			public void onResult(ListResult<ReadilyShootTypeBean> response) {
				if (response == null) {
					Logger.error("--------->response==null");
					return;
				}
				int code = response.getCode();
				if (code == 0) {
					Logger.error(""+response.getData());
					typeList = response.getData();
					showTypeDialog(typeList);
				}else{
					showToast("获取类型数据失败");
				}
			}
		});
	}


	/**
	 * Builds a new popup on every call; choosing a non-null type sets selectedType and its label,
	 * and the popup is dismissed either way.
	 */
	private void showTypeDialog(List<ReadilyShootTypeBean> datas) {

		if(!CheckUtil.isValidList(datas)){
			showToast("暂无类型可选");
			return;
		}

		typeDialog = new TypeSelectPopup(this, datas, new TypeSelectPopup.TypeSelectListener() {
			@Override
			public void onTypeChosen(ReadilyShootTypeBean typeBean) {
				if(CheckUtil.isNotNull(typeBean)){
					selectedType = typeBean;
					topicText.setText(typeBean.getName()==null?"":typeBean.getName());
				}
				typeDialog.dismiss();
			}
		});
		typeDialog.showAtLocation((View) findViewById(R.id.layout),  Gravity.CENTER, 0, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPath = null;
	}

	/**
	 * Shared by every instance because it is static.
	 */
	private static long lastClickTime;
	/**
	 * Rejects a click 1 to 499 ms after the last accepted one, without moving the timestamp: last
	 * at 1000, a tap at 1300 is rejected, and a tap at 1600 (600 later) is accepted. A zero or
	 * negative gap is accepted.
	 */
	public static boolean isRepeatedClick() {
		long curClickTime = System.currentTimeMillis();
		long timeDiff = curClickTime - lastClickTime;
		if (0 < timeDiff && timeDiff < 500) {
			return true;
		}
		lastClickTime = curClickTime;
		return false;
	}
}
