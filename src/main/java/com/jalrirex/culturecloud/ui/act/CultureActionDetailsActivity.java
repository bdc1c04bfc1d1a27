/*
 * Shows the details of one culture activity, looked up by catId and connId: text fields, the first
 * picture, an optional video and an optional questionnaire link. onCreate reads the ids from the
 * intent extras, lets jumpModel values replace them, and builds the views. Then loadData starts
 * the pull-to-refresh layout, whose handler calls fetchDetails; a successful response stores
 * details, and bindData fills the views. Which report fields are shown depends on whether the
 * begin time has passed. Rotating to landscape makes the video fill the screen and hides
 * everything else; rotating back restores the layout and the scroll position recorded in portrait.
 */
package com.jalrirex.culturecloud.ui.act;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.PicStruct;
import com.jalrirex.app.common.model.VideoInforBean;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.ImmersiveHelper;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.app.common.util.DateUtil;
import com.jalrirex.app.videoplayer.ui.view.CustomVideoView;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.api.OrganizationApi;
import com.jalrirex.culturecloud.model.ActionDetailsBean;
import com.jalrirex.share.sdk.ShareHelper;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import io.vov.vitamio.MediaPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文化活动详情
 */
@Route(path = "/universal_cluture_cloud/CultureActionDetails")
public class CultureActionDetailsActivity extends BaseActivity
        implements DetailBottomView3.OnBottomClickListener, LoadingView.OnReloadListener {
    /**
     * The request keys for loadActionDetails, assigned in onCreate.
     */
    private String catId = "";
    private String connId = "";
    private TextView titleText;
    private TextView questionnaireText;
    private CustomVideoView videoView;
    private RelativeLayout headerLayout;
    private LinearLayout beforeVideoLayout;
    private LinearLayout afterVideoLayout;
    private LinearLayout reportingLayout;
    private TextView reportingText;
    private LinearLayout holdUnitLayout;
    private TextView holdUnitText;
    private LinearLayout keywordsLayout;
    private TextView keywordsText;
    private LinearLayout reportTimeLayout;
    private TextView reportTimeText;
    private LinearLayout reportUnitLayout;
    private TextView reportUnitText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout numberLayout;
    private TextView numberText;
    private LinearLayout specLayout;
    private TextView specText;
    private LinearLayout labelLayout;
    private TextView labelText;
    private LinearLayout beginTimeLayout;
    private TextView beginTimeText;
    private LinearLayout endTimeLayout;
    private TextView endTimeText;
    private TextView contentText;
    private RelativeLayout pictureLayout;
    private ImageView pictureImage;
    private LoadingView loadingView;
    private ImmersiveHelper immersiveHelper;
    /**
     * Null until the first successful fetch. bindData and onClick read it, so they depend on a
     * fetch having succeeded.
     */
    private ActionDetailsBean details;
    private DetailBottomView3 bottomView;
    /**
     * True when the begin time is empty or not yet reached; bindData uses it to hide the report
     * fields.
     */
    private boolean notStarted = false;
    /**
     * portraitParams is the same object that initVideoView sets on videoView, reused when
     * returning to portrait. fullscreenParams fills the parent.
     */
    private LinearLayout.LayoutParams portraitParams, fullscreenParams;
    private MyScrollView scrollView;
    private PtrClassicFrameLayout ptrLayout;

    /**
     * Copied into VideoInforBean by playVideo; nothing in this activity changes them.
     */
    private int videoType = 1;
    private int definitionType = 1; // 视频清晰度
    /**
     * The last scroll offset seen in portrait, restored after rotating back from landscape.
     */
    private int scrollY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_action_details);
        catId = getIntent().getExtras().getString("cat_id");
        connId = getIntent().getExtras().getString("conn_id");
        // When jumpModel carries both a switch type and a switch value, its first and second
        // values replace the ids from the extras.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
            connId = jumpModel.getSecondValue();
        }
        immersiveHelper = new ImmersiveHelper(this);
        pageName = "文化活动详情";
        // initViews must come first, because loadData uses loadingView and ptrLayout.
        initViews();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the video once the activity is no longer in front.
        if (CheckUtil.isNotNull(videoView)) {
            videoView.stopPlayback();
        }
    }

    @SuppressLint("WrongViewCast")
    public void initViews() {
        headerLayout = findViewById(R.id.header_layout);
        titleText = findViewById(R.id.action_details_title_txt);
        questionnaireText = findViewById(R.id.action_details_questionnaire_txt);
        // The activity is the click listener for several views; onClick tells them apart by id.
        questionnaireText.setOnClickListener(this);
        bottomView = findViewById(R.id.bottom_view);
        // Sharing is turned off, which matches the empty onShareClick.
        bottomView.setShareEnable(false);
        bottomView.setClickListener(this);

        ptrLayout = findViewById(R.id.ptr_layout);
        ptrLayout.setLoadMoreEnable(false);
        // Every refresh goes through this handler, including the first one from loadData and those
        // from onMoreClick and onRefreshClick. videoView is already assigned by initVideoView at
        // the end of initViews.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchDetails();
                videoView.stopPlayback();
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Only portrait offsets are stored, so scrolling in the fullscreen landscape
                // layout cannot overwrite the position to restore.
                if (Configuration.ORIENTATION_PORTRAIT == getOrientation()) {
                    scrollY = y;
                }
                Logger.error("scroll Y : " + scrollY);
            }
        });

        beforeVideoLayout = findViewById(R.id.before_video_layout);
        afterVideoLayout = findViewById(R.id.after_video_layout);
        reportingLayout = findViewById(R.id.action_reporting_layout);
        reportingText = findViewById(R.id.action_reporting_txt);
        holdUnitLayout = findViewById(R.id.action_hold_unit_layout);
        holdUnitText = findViewById(R.id.action_hold_unit_txt);
        keywordsLayout = findViewById(R.id.action_keywords_layout);
        keywordsText = findViewById(R.id.action_keywords_txt);
        reportTimeLayout = findViewById(R.id.action_report_time_layout);
        reportTimeText = findViewById(R.id.action_report_time_txt);
        reportUnitLayout = findViewById(R.id.action_report_unit_layout);
        reportUnitText = findViewById(R.id.action_report_unit_txt);
        addressLayout = findViewById(R.id.action_address_layout);
        addressText = findViewById(R.id.action_address_txt);
        numberLayout = findViewById(R.id.action_number_layout);
        numberText = findViewById(R.id.action_number_txt);
        specLayout = findViewById(R.id.action_spec_layout);
        specText = findViewById(R.id.action_spec_txt);
        labelLayout = findViewById(R.id.action_label_layout);
        labelText = findViewById(R.id.action_label_txt);
        beginTimeLayout = findViewById(R.id.action_begin_time_layout);
        beginTimeText = findViewById(R.id.action_begin_time_txt);
        endTimeLayout = findViewById(R.id.action_end_time_layout);
        endTimeText = findViewById(R.id.action_end_time_txt);
        contentText = (TextView) findViewById(R.id.action_context_txt);

        pictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
        pictureImage = (ImageView) findViewById(R.id.pictures_img);
        pictureImage.setOnClickListener(this);
        int screenWidth = (int) (DeviceUtil.getScreenWidth(context)
                - getResources().getDimension(R.dimen.dp40));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pictureLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = params.width * 3 / 4;
        pictureLayout.setLayoutParams(params);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        initVideoView();

    }

    private void initVideoView(){
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        int  screenWidth = (int) (DeviceUtil.getScreenWidth(context)
                - getResources().getDimension(R.dimen.dp40));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.width = screenWidth;
        params.height = params.width * 3 / 4;
        videoView.setLayoutParams(params);

        // Keeps a reference to the params just applied, so onConfigurationChanged can put the
        // portrait size back.
        portraitParams = params;
        fullscreenParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void loadData() {
        // autoRefresh fires onRefreshBegin, which calls fetchDetails; the loading view stays until
        // a response arrives.
        loadingView.showLoading();
        ptrLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.action_details_questionnaire_txt) {
            Bundle bundle = new Bundle();
            // Opens the survey url in the in-app web activity with its share button hidden.
            bundle.putString("webUrl", details.getSurvey_url());
            bundle.putBoolean("hide_share_btn", true);
            ARouter.getInstance().build("/universal_wap/WebInnerOpenActivity")
                    .with(bundle)
                    .navigation();
        } else if (viewId == R.id.pictures_img) {
            List<String> imageUrls = new ArrayList<>();
            int size = details.getPictureurls().size();
            // Collects every picture url in order; the viewer opens at index 0, which is the same
            // picture shown in pictureImage.
            for (PicStruct picStruct : details.getPictureurls()) {
                imageUrls.add(picStruct.getUrl());
            }

            Bundle bd = new Bundle();
            bd.putSerializable("imageUrls", (Serializable) imageUrls);
            bd.putInt("index", 0);
            ARouter.getInstance().build("/universal_images/ShowPicActivity")
                    .with(bd)
                    .navigation();
        }
    }

    public void bindData() {
        // The begin time is in seconds, and appending "000" makes milliseconds: "1500000000"
        // becomes 1500000000000. If the time is empty or still in the future, notStarted is true.
        if (CheckUtil.isValidString(details.getAct_begin_time())
                && System.currentTimeMillis() > Long.parseLong(details.getAct_begin_time()+"000")
        ) {
            notStarted = false;
        }else {
            notStarted = true;
        }
        holdUnitText.setText(details.getHold_unit());
        keywordsText.setText(details.getTitle());
        addressText.setText(details.getAddress());
        specText.setText(details.getNature());
        // Only values of at least 10 characters are formatted; anything shorter clears the field.
        if (CheckUtil.isValidString(details.getAct_begin_time()) && details.getAct_begin_time().length() >= 10) {
            beginTimeText.setText(DateUtil.formatWithPattern(Long.parseLong(details.getAct_begin_time()+"000"),"yyyy-MM-dd HH:mm:ss"));
        }else{
            beginTimeText.setText("");
        }
        // htmlEncode escapes the markup, and fromHtml then turns the entities back into
        // characters, so tags in the content appear as literal text instead of being rendered.
        String encodedContent = TextUtils.htmlEncode(details.getContent());
        contentText.setText(Html.fromHtml(encodedContent));
        // Report fields are shown only once the activity has begun; before that, their layouts are
        // gone.
        if (!notStarted) {
            reportingLayout.setVisibility(View.VISIBLE);
            reportingText.setText(details.getReport_user());
            reportTimeLayout.setVisibility(View.VISIBLE);
            if (CheckUtil.isValidString(details.getReport_time()) && details.getReport_time().length() >= 10) {
                reportTimeText.setText(DateUtil.formatWithPattern(Long.parseLong(details.getReport_time()+"000"),"yyyy-MM-dd HH:mm:ss"));
            }else{
                reportTimeText.setText("");
            }
            reportUnitLayout.setVisibility(View.VISIBLE);
            reportUnitText.setText(details.getUnit_sub());
            numberLayout.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes a String, so setText takes the number as
            // text.
            numberText.setText(details.getNumber() + "");
            labelLayout.setVisibility(View.VISIBLE);
            labelText.setText(details.getKeywords_str());
            endTimeLayout.setVisibility(View.VISIBLE);
            if (CheckUtil.isValidString(details.getAct_end_time()) && details.getAct_end_time().length() >= 10) {
                endTimeText.setText(DateUtil.formatWithPattern(Long.parseLong(details.getAct_end_time()+"000"),"yyyy-MM-dd HH:mm:ss"));
            }else{
                endTimeText.setText("");
            }
        } else {
            reportingLayout.setVisibility(View.GONE);
            reportTimeLayout.setVisibility(View.GONE);
            reportUnitLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }

        // Only the first picture is displayed; tapping it opens all of them.
        if (CheckUtil.isValidList(details.getPictureurls())) {
            pictureLayout.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().loadImage(context, pictureImage, details.getPictureurls().get(0).getUrl(),
                    R.drawable.app_config_placeholder_img_960x720);
        } else {
            pictureLayout.setVisibility(View.GONE);
        }

        // The video view appears only when a video url is present, and playVideo then loads it
        // without starting playback.
        if (CheckUtil.isValidString(details.getVideourl())){
            videoView.setVisibility(View.VISIBLE);
            playVideo();
        }else {
            videoView.setVisibility(View.GONE);
        }
    }

    private void playVideo() {
        VideoInforBean videoInfor = new VideoInforBean();
        videoInfor.setTitle("");
        // The title is left empty, and the cover image comes from details.getThumb.
        videoInfor.setThumbUrl(details.getThumb()); //封面
        videoInfor.setDefinitionType(definitionType);
        videoInfor.setVideoType(videoType);

        videoInfor.setStartTime(0); // 标清起始时间
        videoInfor.setEndTime(0);
        videoInfor.setCurrentPostion(0);

        // 默认播放标清
        videoInfor.setUdUrl("");
        videoInfor.setHdUrl("");
        // Only the standard-definition slot gets a url; the other definitions are left empty, so
        // standard is the one played.
        videoInfor.setSdUrl(details.getVideourl());
        videoInfor.setLdUrl("");
        // The user has to start playback.
        videoView.setAutoPlay(false); // 设置是否自动播放
        videoView.setOrientationLockEnabled(true); // 设置开启横竖屏锁定
        // immersiveHelper receives orientation changes, so the status bar can be hidden when the
        // player turns to landscape.
        videoView.setOrientationListener(immersiveHelper); // 设置竖屏切横屏时隐藏状态栏
        videoView.setVideoInfo(videoInfor);

        videoView.setStatusListener(new CustomVideoView.OnPlaybackStatusListener() {
            @Override
            public void notifyPrepared(MediaPlayer mp) {
                // Immersive mode is enabled once the media is prepared and disabled again on
                // completion.
                immersiveHelper.enable();
            }

            @Override
            public void notifyCompletion(MediaPlayer mp) {
                videoView.showEndedView();
                immersiveHelper.disable();
            }

            @Override
            public boolean notifyInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean notifyError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    private void fetchDetails() {
        OrganizationApi.getInstance().loadActionDetails(catId, connId,
                new JsonResultCallback<SingleResult<ActionDetailsBean>>() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Both outcomes end the refresh animation first, before anything else.
                        ptrLayout.refreshComplete();
                        loadingView.showError();
                    }

                    @Override
                    public void onSuccess(SingleResult<ActionDetailsBean> obj) {
                        ptrLayout.refreshComplete();
                        // A response counts as a success only when it is non-null, its code is 0
                        // and its data is non-null; every other case falls through to showError.
                        if (CheckUtil.isNotNull(obj) && obj.getCode() == 0) {
                            if (CheckUtil.isNotNull(obj.getData())) {
                                loadingView.hideLoading();
                                details = obj.getData();
                                // The questionnaire link is only made visible here; nothing in
                                // this activity hides it again.
                                if (CheckUtil.isValidString(details.getSurvey_url())) {
                                    questionnaireText.setVisibility(View.VISIBLE);
                                }
                                bindData();
                                return;
                            }
                        }
                        loadingView.showError();
                    }
                });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onMoreClick() {
        // Scrolls back to the top before refreshing, so the pull-to-refresh header can show.
        scrollView.scrollTo(0, 0);
        ptrLayout.autoRefresh();
    }

    @Override
    public void onRefreshClick() {
        ptrLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves immersive mode when the activity is destroyed.
        immersiveHelper.disable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setLayoutParams(fullscreenParams);
            headerLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            beforeVideoLayout.setVisibility(View.GONE);
            afterVideoLayout.setVisibility(View.GONE);
            // Pull-to-refresh is turned off in fullscreen, so vertical drags over the video cannot
            // trigger a reload.
            ptrLayout.setEnabled(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoView.setLayoutParams(portraitParams);
            headerLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            beforeVideoLayout.setVisibility(View.VISIBLE);
            afterVideoLayout.setVisibility(View.VISIBLE);
            ptrLayout.setEnabled(true);
            // The scroll restore is delayed 200 ms so that the views just made visible are laid
            // out before the position is applied.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            }, 200);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Closes any open share panel when the orientation changes.
        ShareHelper.dismissShare();
    }

    /**
     * The scroll listener uses this to decide whether to record the offset.
     */
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onReload() {

    }

}
