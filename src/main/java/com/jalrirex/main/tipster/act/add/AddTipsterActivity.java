/*
 * Collects a report with a title, a type, a description, a place, two on/off flags and up to four
 * attachments (at most one video, plus images), then posts it. fileItems holds the video first
 * when videoPath is set, then the images, then a type -1 add placeholder while fewer than four
 * real items exist; updateFileList restores that shape after each change. The picker, video
 * chooser, location, login and phone-binding screens all report back through onActivityResult,
 * keyed by request code. submit checks the form and the user state, uploadItem sends the
 * attachments one by one, and uploadCallback then calls publish, which posts through TipsterApi
 * and resets the form on success.
 */
package com.jalrirex.main.tipster.act.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.util.MediaStorage;
import com.jalrirex.app.common.util.NetworkUtil2;
import com.jalrirex.app.common.util.PermissionUtil;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.tipster.model.TipsterListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.NoTitleDialog;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.videorecode.model.FileItem;
import com.jalrirex.app.common.videorecode.model.UploadBackBean;
import com.jalrirex.app.common.videorecode.model.UploadTokenBean;
import com.jalrirex.app.common.videorecode.util.FileNameUtils;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.main.R;
import com.jalrirex.main.tipster.act.mytipster.MyTipsterActivity;
import com.jalrirex.main.tipster.api.TipsterApi;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.GridSpaceDecoration;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.jalrirex.shot.readilyshoot.listener.MediaTypes;
import com.jalrirex.shot.readilyshoot.vrecorder.VideoFolderSelectActivity;
import com.jalrirex.shot.view.popup.TypeSelectPopup;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增报料
 */
@Route(path = "/universal_main/AddTipster")
public class AddTipsterActivity extends BaseActivity {

    /**文件列表*/
    private List<FileItem> fileItems = new ArrayList<>();

    /**视频地址*/
    public static String videoPath;

    private HeaderView headerView;
    private Button reportBtn;

    private EditText titleEt;
    private TextView titleNumTv;

    private LinearLayout typeLayout;
    private TextView typeTv;

    private LinearLayout contentTitleLayout;
    private EditText contentEt;
    private TextView contentNumTv;

    private LinearLayout locationLayout;
    private TextView locationTv;

    /**
     * The checked state of relationSwitch is sent by publish as publicTag (1 or 0);
     * returnVisitSwitch is sent as the reply tag.
     */
    private ToggleButton relationSwitch;
    private ToggleButton returnVisitSwitch;

    private TextView imgNoticeTv;

    //选择图片
    private RecyclerView selectPicRv;
    /**
     * Grid adapter over fileItems. It reads that same list object, so every change to fileItems
     * must be followed by notifyDataSetChanged, which updateFileList does.
     */
    private PictureAdapter picAdapter;
    /**
     * Cache folder for video first-frame thumbnails, each named after its video file plus .jpg;
     * onCreate creates it if missing.
     */
    private File tempDir;
    private PicturePopupWindow photoPopup;
    /**
     * Image paths last returned by the picker, in picker order, so entry i here matches fileItems
     * index i, or i+1 when a video sits at index 0. Stays null until the picker first returns a
     * result, and is handed back to the picker so earlier images start selected.
     */
    private ArrayList<String> selectedPaths;

    /**
     * Shown by resetForm after a successful publish; continueReportBtn hides it again, and
     * viewTipsterBtn leaves for the user's report list.
     */
    private LinearLayout addFinishLayout;
    private Button viewTipsterBtn;
    private Button continueReportBtn;

    private LoadingView loadingView;
    /**
     * Type label and id, falling back to defaults when the launching intent carries no
     * classify_name or classify_type extra. The id is stored as typeTv's tag and sent as the
     * report type.
     */
    private String classifyName = "";
    private String classifyType = "";
    /**
     * Types offered by the type picker; addDefaultType puts the single default entry here.
     */
    private List<ReadilyShootTypeBean> typeList = new ArrayList<>();
    /**
     * Created on first need and reused on later clicks.
     */
    private NoTitleDialog locationDialog;
    private TypeSelectPopup typePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_tipster_activity_add_tipster);

        String name = getIntent().getStringExtra("classify_name");
        String type = getIntent().getStringExtra("classify_type");

        this.classifyName = CheckUtil.isValidString(name) ? name : "新闻线索";//默认类型
        this.classifyType = CheckUtil.isValidString(type) ? type : "100";

        //改变状态栏颜色
        StatusBarUtils.setStatusBarColor(this, R.color.base_color_FFFFFF);
        // On Android 6.0 and newer, dark status bar icons are requested so that they stay visible
        // on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // videoPath is static, so it outlives this screen; clearing it here keeps a video from an
        // earlier instance out of this instance's attachment list and out of the picker limit.
        videoPath = "";

        tempDir = MediaStorage.getThumbsDir();
        if (tempDir != null && !tempDir.exists()) {
            tempDir.mkdirs();
        }

        // Order matters: initData hides loadingView, bound in initViews, and calls updateFileList,
        // which needs the adapter made in initRecycler, so initData runs last.
        initHeader();
        initViews();
        initRecycler();
        initData();
    }

    public void initViews() {

        reportBtn = (Button) findViewById(R.id.report_btn);

        titleEt = (EditText) findViewById(R.id.tipster_title_et);
        titleNumTv = (TextView) findViewById(R.id.tipster_title_num_tv);
        // Starts at the full allowance of 30; the title watcher lowers it as text is typed.
        titleNumTv.setText("30");

        typeLayout = (LinearLayout) findViewById(R.id.tipster_type_layout);
        typeTv = (TextView) findViewById(R.id.tipster_type_tv);

        contentTitleLayout = (LinearLayout) findViewById(R.id.tipster_content_title_layout);
        contentEt = (EditText) findViewById(R.id.tipster_content_et);
        contentNumTv = (TextView) findViewById(R.id.tipster_content_num_tv);

        locationLayout = (LinearLayout) findViewById(R.id.tipster_location_layout);
        locationTv = (TextView) findViewById(R.id.tipster_location_tv);

        relationSwitch = (ToggleButton) findViewById(R.id.can_ralation_switch);
        returnVisitSwitch = (ToggleButton) findViewById(R.id.can_return_visit_switch);

        imgNoticeTv = (TextView) findViewById(R.id.add_tipster_img_notice_tv);
        // The span below covers only the character just before the last one, which colors the
        // count in the notice.
        SpannableString spannableString = new SpannableString("提供照片和视频，有利于您问题更迅速解决，合计不超过4个");
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.app_config_theme_color));
        spannableString.setSpan(span, spannableString.length() - 2, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        imgNoticeTv.setText(spannableString);

        selectPicRv = (RecyclerView) findViewById(R.id.select_pic_rv);

        addFinishLayout = (LinearLayout) findViewById(R.id.add_finish_layout);
        viewTipsterBtn = (Button) findViewById(R.id.view_tipster_btn);
        continueReportBtn = (Button) findViewById(R.id.continue_report_btn);

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        //输入框处理
        //标题最多字数限制
        titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining allowance: 12 characters typed gives 18. The LengthFilter
                // above keeps the length from passing 30, so the check only guards the display.
                int length = s.length();
                if (length <= 30) {
                    titleNumTv.setText((30 - length) + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //内容最多字数限制
        contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counting as the title: 150 characters typed leaves 1850 of the 2000
                // allowed.
                int length = s.length();
                if (length <= 2000) {
                    contentNumTv.setText((2000 - length) + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clicks on these six views all reach onClick below, which dispatches by view id.
        contentTitleLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        viewTipsterBtn.setOnClickListener(this);
        continueReportBtn.setOnClickListener(this);

        // The tag carries the type id that submit and publish send; the text only shows the name.
        typeTv.setText(classifyName);
        typeTv.setTag(classifyType);
    }

    protected void initHeader(){
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setTitle("新增报料");
        headerView.setTitleColor(getResources().getColor(R.color.common_color_2B4566));
        headerView.setRightIcon(R.drawable.common_icon_bottom_close, (int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp14));
        headerView.setClickCallback(new HeaderView.ClickCallback() {
            @Override
            public void onRightClick(){
                AddTipsterActivity.this.finishActivity();
            }

            @Override
            public void onLeftClick(){}
        });
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus (e.g. nothing typed yet).
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 初始化选择图片Recycler
     */
    private void initRecycler(){

        picAdapter = new PictureAdapter(context, fileItems);
        picAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideKeyboard();

                FileItem selectedItem = fileItems.get(position);
                // Type -1 is the add placeholder, 1 an image and 2 the video.
                if(-1 == selectedItem.getFiletype()){
                    showPhotoPopup();
                }else if(1 == selectedItem.getFiletype()){
                    // Builds an image-only list for the viewer, leaving out the video and the
                    // placeholder.
                    List<String> urls = new ArrayList<>();
                    for (FileItem item : fileItems) {
                        if (1 == item.getFiletype()) {
                            urls.add(item.getImagePath());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageUrls", (Serializable) urls);
                    // When a video is present it sits at position 0, so the image index is one
                    // less: with video, image, image, clicking position 2 opens entry 1 of the
                    // list.
                    bundle.putInt("index", CheckUtil.isValidString(videoPath) ? position - 1 : position);
                    ARouter.getInstance().build("/universal_images/ShowPicActivity")
                            .with(bundle)
                            .navigation();
                }else if(2 == selectedItem.getFiletype()){
                    Bundle bundle = new Bundle();
                    bundle.putString("path",selectedItem.getImagePath());
                    ARouter.getInstance().build("/universal_video_player/VideoPlayer")
                            .with(bundle)
                            .navigation();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Second listener, for the delete icon on an attachment. selectedPaths is trimmed in step
        // so that the picker does not re-select a removed image.
        picAdapter.setListener(new PictureAdapter.OnPictureClickListener() {
            @Override
            public void onDeleteClick(View view, int index) {
                if (fileItems.get(index).getFiletype() == 2) {
                    videoPath = "";
                } else {
                    // Image positions are shifted by one when the video occupies index 0: with a
                    // video, deleting position 2 removes selectedPaths entry 1.
                    if (CheckUtil.isValidString(videoPath)) {
                        selectedPaths.remove(index - 1);
                    } else {
                        selectedPaths.remove(index);
                    }
                }

                //删除该位置的文件
                fileItems.remove(index);

                // Re-adds the placeholder if the count dropped below four, then refreshes the
                // grid.
                updateFileList();
            }
        });

        // Three columns; with four items at most, the grid spans two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        selectPicRv.setLayoutManager(layoutManager);
        selectPicRv.setHasFixedSize(true);
        selectPicRv.addItemDecoration(new GridSpaceDecoration(this));
        selectPicRv.setAdapter(picAdapter);
    }

    /**
     * 刷新选择文件列表
     */
    private void updateFileList() {
        // The placeholder is taken to be the last element. This holds because it is only ever
        // appended at the end.
        boolean contain = hasAddPlaceholder();
        // This happens when a video is inserted at index 0 ahead of three images and the
        // placeholder. That makes five items, so the trailing placeholder is dropped, leaving
        // four.
        if (contain && fileItems.size() > 4) {
            fileItems.remove(fileItems.size() - 1);
            contain = false;
        }
        //检查长度够不够，加入添加按钮
        if (fileItems.size() < 4 && !contain) {
            FileItem item = new FileItem();
            item.setFiletype(-1);
            // Both branches give the current size, so the placeholder always goes to the end.
            fileItems.add(fileItems.size() == 0 ? 0 : fileItems.size(), item);
        }

        //刷新界面
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan for a type -1 entry; returns false on an empty list.
     */
    private boolean hasAddPlaceholder() {
        boolean contain = false;
        for (FileItem item : fileItems) {
            if (item.getFiletype() == -1) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    public void initData(){
        addDefaultType();

        updateFileList();

        // Runs once uploadItem has stored a server filepath on the last attachment. The upload
        // progress is hidden before publish shows its own.
        uploadCallback = new UploadCallback() {
            @Override
            public void onAllUploaded() {
                hideProgress2();
                publish();
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping anywhere on the description header focuses the description box and opens the
        // keyboard for it.
        if(R.id.tipster_content_title_layout == id){
            contentEt.setFocusable(true);
            contentEt.setFocusableInTouchMode(true);
            contentEt.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(contentEt, 0);
            }

        }else if(R.id.tipster_type_layout ==id){
            hideKeyboard();
            showTypePicker(typeList);

        }else if(R.id.tipster_location_layout == id){
            hideKeyboard();

            // The location screen opens only with fine location permission; otherwise a dialog
            // points the user to app settings. Its result comes back under request 99.
            if(PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)){
                Intent intent = new Intent(context, TipsterLocationActivity.class);
                startActivityForResult(intent, 99);
            }else{
                showLocationPermissionDialog();
            }

        }else if(R.id.report_btn == id){

            hideKeyboard();
            submit();

        }else if(R.id.view_tipster_btn == id){
            // Opens the user's report list and closes this screen.
            startActivity(new Intent(context, MyTipsterActivity.class));
            finishActivity();
        }else if(R.id.continue_report_btn == id){
             // Keeps the cleared form ready for another report.
             addFinishLayout.setVisibility(View.GONE);
        }
    }

    /*定位权限弹窗*/
    public void showLocationPermissionDialog(){
        if(locationDialog == null){
            NoTitleDialog.NoTitleDialogBuilder builder = new NoTitleDialog.NoTitleDialogBuilder(context);
            builder.setMessage("定位权限未打开，请前往设置");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                }
            });

            builder.setNegativeButton("取消", getResources().getColorStateList(com.jalrirex.shot.R.color.dialog_cancel_color), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            locationDialog = builder.create(true);
            locationDialog.show();
        }else if(!locationDialog.isShowing()){
            locationDialog.show();
        }
    }


    private void showTypePicker(List<ReadilyShootTypeBean> typeList){
        // Nothing opens when there are no types to offer.
        if(!CheckUtil.isValidList(typeList)){
            return;
        }
        // A new popup is made on each call, so typePopup refers to the one currently shown, and
        // the listener dismisses that one.
        typePopup = new TypeSelectPopup(this, typeList, new TypeSelectPopup.TypeSelectListener() {
            @Override
            public void onTypeChosen(ReadilyShootTypeBean typeBean) {
                if(CheckUtil.isNotNull(typeBean)){
                    // The chosen type's name is shown, and its channel id becomes the tag sent as
                    // the report type.
                    typeTv.setText(typeBean.getName() == null ? "" : typeBean.getName());
                    typeTv.setTag(typeBean.getChannel_id());
                }

                typePopup.dismiss();
            }
        });

        typePopup.setTitle("请选择报料类型");
        typePopup.showAtLocation((View) findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
    }

    private void showPhotoPopup() {
        // The popup is built once. Its buttons lead to the video chooser (request 100) or the
        // image picker (request 101).
        if (photoPopup == null) {
            photoPopup = new PicturePopupWindow((Activity) context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPopup.dismiss();
                    int id = v.getId();
                    if (id == R.id.btn_chose_video) {
                        Intent intent = new Intent(context, VideoFolderSelectActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (id == R.id.btn_pick_photo) {
                        openImagePicker();
                    }
                }
            });
        }

        photoPopup.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**打开图片选择器*/
    private void openImagePicker() {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(false);
        // One slot is kept for the video when one is set: with a video the picker allows 3 images,
        // without one it allows 4.
        selector.count(4 - (CheckUtil.isValidString(videoPath) ? 1 : 0)); //最多选择个数
        selector.multi();
        // Passing the earlier selection makes those images start selected in the picker.
        selector.origin(selectedPaths);
        selector.start((Activity) context, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the earlier selection, so fileItems is rebuilt
                    // from scratch: the video first if one is set, then the images, then
                    // updateFileList adds the placeholder if room remains.
                    selectedPaths = data.getStringArrayListExtra("select_result");
                    ArrayList<FileItem> selectFileItems =  toFileItems(selectedPaths);
                    fileItems.clear();
                    if (CheckUtil.isValidString(videoPath)) {
                        FileItem item = createVideoItem(videoPath);
                        fileItems.add(item);
                    }

                    fileItems.addAll(selectFileItems);
                    updateFileList();
                }
                break;
            case 100:
                //选择视频
                if (resultCode == RESULT_OK) {

                    // An existing video is at index 0, so it is removed before the new one takes
                    // its place.
                    if (CheckUtil.isValidString(videoPath)) {
                        fileItems.remove(0);
                    }

                    videoPath = data.getStringExtra("data");

                    FileItem videoItem = createVideoItem(videoPath);
                    fileItems.add(0, videoItem);
                    updateFileList();
                }
                break;
            case 99:
                // Only a non-empty place name from the location screen replaces the shown
                // location.
                if (resultCode == RESULT_OK && CheckUtil.isNotNull(data) && CheckUtil.isValidString(data.getStringExtra("location"))) {
                    locationTv.setText(data.getStringExtra("location"));
                }
                break;

            case 102:
                // Return from login: a user without a checked phone is sent on to phone binding
                // (request 103); otherwise submission resumes.
                if (resultCode == RESULT_OK) {
                    if (!UserManager.getCurrentUser().isMobile_checked()) {
                        ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation(AddTipsterActivity.this, 103);
                    } else {
                        submit();
                    }
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // Phone binding has finished, so submission is run again from the start.
                    submit();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the video attachment and returns null for an empty path. Its image url starts as the
     * video path itself and is replaced by a cached or freshly extracted first frame when one can
     * be made.
     */
    private FileItem createVideoItem(String videoPath) {
        if (!CheckUtil.isValidString(videoPath)) {
            return null;
        }
        FileItem item = new FileItem();
        item.setImagePath(videoPath);
        item.setImgurl(videoPath);
        item.setFileName(FileNameUtils.getFileName(videoPath));
        item.setFilesize(new File(videoPath).length());
        item.setFiletype(2);

        //处理视频，获取首帧图
        String fileName = com.yixia.weibo.sdk.util.FileUtils.getFileName(AddTipsterActivity.videoPath);
        File fileImg = new File(tempDir, fileName + ".jpg");

        // A frame extracted earlier is reused instead of running the extraction again.
        if (com.yixia.weibo.sdk.util.FileUtils.checkFile(fileImg)) {
            item.setImgurl(fileImg.getPath());
        } else {
            try {
                // Extracts the frame at time 0 into the thumbs folder. On failure or an exception,
                // the item keeps the video path as its image url.
                boolean status = com.yixia.weibo.sdk.FFmpegCommands.extractFrame(AddTipsterActivity.videoPath, fileImg.getPath(), 0);
                if (status && com.yixia.weibo.sdk.util.FileUtils.checkFile(fileImg)) {
                    item.setImgurl(fileImg.getPath());
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return item;
    }

    /**
     * Turns picker paths into attachments in the same order, and returns null for a null or empty
     * list. Only entries recognised as video get type 2; the others keep FileItem's default type.
     */
    private ArrayList<FileItem> toFileItems(ArrayList<String> paths) {
        if (!CheckUtil.isValidList(paths)) {
            return null;
        }

        ArrayList<FileItem> items = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            FileItem item = new FileItem();
            item.setImagePath(paths.get(i));
            item.setImgurl(paths.get(i));
            item.setFileName(FileNameUtils.getFileName(paths.get(i)));
            item.setFilesize(new File(paths.get(i)).length());

            if (MediaTypes.isVideoPath(paths.get(i))) {
                item.setFiletype(2);

                //使用已生成的视频首帧图
                String fileName = com.yixia.weibo.sdk.util.FileUtils.getFileName(AddTipsterActivity.videoPath);
                File fileImg = new File(tempDir, fileName + ".jpg");
                if (com.yixia.weibo.sdk.util.FileUtils.checkFile(fileImg)) {
                    item.setImgurl(fileImg.getPath());
                }
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Uploads the files one at a time from index, recursing on success so that each upload starts
     * only after the previous one finishes. The placeholder is left out of the count, and an item
     * that already has a server filepath is skipped, so a retry after a failure resumes at the
     * first unsent file. Later steps and the final onAllUploaded run only when count is 0, which
     * is what submit passes.
     */
    private void uploadItem(final List<FileItem> files, final int index, final int count) {
        if (!CheckUtil.isValidList(files)) {
            return;
        }
        showProgressMessage("附件上传中..");
        int size = files.size();
        // The placeholder, when present, is the last entry, so the real files are indexes 0 to
        // size-1: video, image, placeholder gives size 2.
        if (hasAddPlaceholder()) {
            size -= 1;
        }

        // Past the last real file, so the whole batch is done.
        if (index >= size) {
            if (count == 0) {
                uploadCallback.onAllUploaded();
            }
            return;
        }

        FileItem fileItem = files.get(index);
        // A filepath means this item was uploaded on an earlier attempt, so the method moves to
        // the next item or finishes: index 1 of size 2 gives num 2, which equals size and ends the
        // batch.
        if (CheckUtil.isValidString(fileItem.getFilepath())) {
            //已经上传过文件
            int num = index + 1;
            if (count == 0) {
                if (num < size) {
                    uploadItem(files, num, count);
                } else if (num == size) {
                    uploadCallback.onAllUploaded();
                }
            }

            return;
        }

        final FileItem item = fileItem;
        final File file = new File(item.getImagePath());
        // The checksum is computed once and kept on the item, so retries reuse it.
        if (!CheckUtil.isValidString(fileItem.getMd5())) {
            item.setMd5(FileNameUtils.getMd5(file));
        }
        // The first request asks for an upload token and describes the file by checksum, name,
        // size and network type; addSignature signs the parameters before sending.
        JSONObject params = new JSONObject();
        try {
            params.put("auth", UserManager.getAuthToken());
            params.put("md5", item.getMd5());
            params.put("name", file.getName());
            params.put("networktype", NetworkUtil2.getNetworkType(context));
            params.put("size", file.length() + "");
            params = ApiConstants.addSignature(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.zhy.http.okhttp.OkHttpUtils.postString()
                .headers(ApiConstants.jsonHeaders())
                .mediaType(ApiConstants.getJsonMediaType())
                .content(params.toString())
                .url( ReadilyShootState.getBaseUrl() + ReadilyShootState.tokenPath)
                .build()
                .execute(new JsonResultCallback<SingleResult<UploadTokenBean>>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        hideProgress2();
                        AppUtil.showShortToast(context, "网络异常,请检查网络后重试");
                    }

                    @Override
                    public void onResponse(SingleResult<UploadTokenBean> result) {

                        Logger.error("result=" + result);

                        // A null result or a non-zero code stops the chain: progress is hidden,
                        // and the server message or a generic network notice is shown.
                        if (result == null || result.getCode() != 0) {
                            hideProgress2();
                            if(CheckUtil.isNotNull(result) && CheckUtil.isValidString(result.getMessage())){
                                AppUtil.showShortToast(context, result.getMessage());
                            }else{
                                AppUtil.showShortToast(context, "网络异常,请检查网络后重试");
                            }
                            return;
                        }

                        // The second request posts the file itself to the upload path, identified
                        // by the auth token and the token just received.
                        String uploadUrl = ReadilyShootState.getBaseUrl() + ReadilyShootState.uploadPath + "?auth=" + UserManager.getAuthToken() + "&token=" + result.getData().getToken();

                        com.zhy.http.okhttp.OkHttpUtils.postFile()
                                .url(uploadUrl)
                                .file(file)
                                .build()
                                .execute(new JsonResultCallback<SingleResult<UploadBackBean>>() {
                                    @Override
                                    public void onError(okhttp3.Call call, Exception e) {
                                        //标记上传失败
                                        item.setProgress(-1L);
                                        hideProgress2();
                                        AppUtil.showLongToast(context, "上传失败,请检查网络");
                                    }

                                    @Override
                                    public void onResponse(SingleResult<UploadBackBean> response) {
                                        Logger.error("response==" + response);

                                        if(response == null){
                                            hideProgress2();
                                            AppUtil.showLongToast(context, "附件上传失败");
                                            return;
                                        }

                                        // Code 0 means the file was stored. The server path kept
                                        // on the item is what publish later sends, and it lets a
                                        // retry skip this file.
                                        if (response.getCode() == 0) {
                                            Logger.error("files00==" + response.getData().getFilepath());
                                            //上传文件结果
                                            item.setFilepath(response.getData().getFilepath());

                                            int num = index + 1;
                                            if (count == 0) {
                                                // The bound is recomputed the same way as at the
                                                // top, leaving out the placeholder; reaching it
                                                // triggers publish through uploadCallback.
                                                if (num < (hasAddPlaceholder() ? files.size() - 1 : files.size())) {
                                                    uploadItem(files, num, count);
                                                } else if (num == (hasAddPlaceholder() ? files.size() - 1 : files.size())) {
                                                    hideProgress2();
                                                    uploadCallback.onAllUploaded();
                                                }
                                            }
                                            return;
                                        }
                                        hideProgress2();
                                        AppUtil.showLongToast(context, response.getMessage());

                                    }

                                    @Override
                                    public void onProgress(float progress) {
                                        // Progress arrives as a fraction from 0 to 1 and is stored
                                        // as a percentage: 0.42 becomes 42.
                                        item.setProgress((int) (progress * 100));
                                    }
                                });
                    }
                });
    }

    /**
     * Clears the form after a successful publish. The list goes back to holding only the
     * placeholder, and the static videoPath and the picker selection are emptied so the next
     * report starts fresh.
     */
    private void resetForm(){
        titleEt.setText("");
        typeTv.setText("");
        contentEt.setText("");
        locationTv.setText("");

        if(CheckUtil.isValidList(fileItems)){
            fileItems.clear();
        }
        updateFileList();

        if(CheckUtil.isValidList(selectedPaths)){
            selectedPaths.clear();
        }
        videoPath="";

        addFinishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 发表前，检测输入合法性
     */
    private void submit(){
        // Checks run in the order title, description, location, and stop at the first empty one
        // with a notice; the type and the switches are not checked here.
        String title = titleEt.getText().toString();
        String type = CheckUtil.isNotNull(typeTv.getTag()) ? typeTv.getTag().toString() : "";
        String content = contentEt.getText().toString();
        String location = locationTv.getText().toString();
        boolean canReturnVisit = returnVisitSwitch.isChecked();
        boolean canRelation = relationSwitch.isChecked();

        if(!CheckUtil.isValidString(title)){
            AppUtil.showLongToast(context, "标题不能为空");
            return;
        }

        if(!CheckUtil.isValidString(content)){
            AppUtil.showLongToast(context, "描述不能为空");
            return;
        }

        if(!CheckUtil.isValidString(location)){
            AppUtil.showLongToast(context, "请选择事件地点");
            return;
        }

        // A guest goes to login (request 102) and a user without a checked phone goes to binding
        // (request 103); both results call submit again from onActivityResult.
        if(UserManager.isLoggedIn()){
            if(!UserManager.getCurrentUser().isMobile_checked()){
                ARouter.getInstance().build("/universal_user/PlatformCheckBind").navigation(this, 103);
            }else{

                // A list holding only the placeholder means there are no attachments, so the
                // report is published at once without uploading.
                if(hasAddPlaceholder() && fileItems.size() == 1){
                    publish();
                }else{
                    uploadItem(fileItems, 0, 0);
                }

            }
        }else{
            ARouter.getInstance().build("/universal_user/Login").navigation(this, 102);
        }
    }

    /**
     * 最后发表
     */
    public void publish(){

        String title = titleEt.getText().toString();
        String type = CheckUtil.isNotNull(typeTv.getTag()) ? typeTv.getTag().toString() : "";
        String content = contentEt.getText().toString();
        String address = locationTv.getText().toString();
        // Each switch maps to 1 when on and 0 when off.
        int backVisitTag = returnVisitSwitch.isChecked() ? 1 : 0;
        int publicTag =  relationSwitch.isChecked() ? 1 : 0;

        showProgressMessage("发表中...");
        // fileItems is passed whole, placeholder included; each uploaded item carries its server
        // filepath.
        publishTipster(title, type, content, address, publicTag, backVisitTag, fileItems);
    }

    public void publishTipster(String title, String type, String content, String address, int publicTag, int replyTag, List<FileItem> files){
        TipsterApi.getInstance()
                .submitReport(title, type, content, address, publicTag, replyTag, files, new JsonResultCallback<SingleResult<TipsterListData>>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        hideProgress2();
                        AppUtil.showLongToast(context, "发表失败，稍后重试");
                        // The button label changes to retry after a failed send; a success sets it
                        // back.
                        reportBtn.setText("重试");
                    }

                    @Override
                    public void onResponse(SingleResult<TipsterListData> result) {
                        hideProgress2();

                        if(!CheckUtil.isNotNull(result)){
                            AppUtil.showLongToast(context, "发表失败，稍后重试");
                            reportBtn.setText("重试");
                        }else if(1 == result.getResult()){
                            reportBtn.setText("发表");

                            resetForm();

                            if(CheckUtil.isValidString(result.getMessage())){
                                // A message carrying the #CREDIT# marker is shown as a points tip
                                // with the marker removed; other messages go to a plain notice.
                                if(CheckUtil.isValidString(result.getMessage()) && result.getMessage().contains("#CREDIT#"))
                                    PointsTips.showTip(context, result.getMessage().replace("#CREDIT#", ""));
                                else
                                    AppUtil.showLongToast(context, result.getMessage());
                            }else{
                                AppUtil.showLongToast(context, "发表成功");
                            }
                        }else{
                            if(CheckUtil.isValidString(result.getMessage())){
                                AppUtil.showLongToast(context, result.getMessage());
                            }else{
                                AppUtil.showLongToast(context, "发表失败，稍后重试");
                                reportBtn.setText("重试");
                            }
                        }
                    }
                });
    }

    /**
     * Fills typeList with the single default type, matching onCreate's default, then hides the
     * loading view.
     */
    public void addDefaultType(){
        ReadilyShootTypeBean cityTypeBean = new ReadilyShootTypeBean();
        cityTypeBean.setName("新闻线索");
        cityTypeBean.setChannel_id("100");
        typeList.add(cityTypeBean);
        loadingView.hideLoading();
    }

    /**
     * Fired once the last attachment has been uploaded; the instance set in initData calls
     * publish.
     */
    public interface UploadCallback {
        void onAllUploaded();
    }

    UploadCallback uploadCallback;

}
