/*
 * Shows the pictures of one content item in a swipeable pager and lets the user like, favorite,
 * share, comment on, save or QR-scan them. onCreate reads the category and content IDs from the
 * intent or jumpModel, and loadContent fetches the item. contentCallback stores it in content,
 * then showContent fills picUrls and the pager and requestContentView fetches the like and
 * favorite state. Most handlers read content, so they only work once that first response has
 * arrived. Likes are counted locally by a touch handler, a repeating timer and two countdowns that
 * share counters under the activity's monitor, and finishClick sends each finished burst in one
 * request.
 */
package com.jalrirex.images.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.image.TimerScheduler;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.model.VideoCommentListStruct;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.InteractionApi;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.WeakHandler;
import com.jalrirex.app.common.util.CommentParser;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.ContentParser;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.AppRightResultStruct;
import com.jalrirex.app.common.model.CommentStruct;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.FavAddResult;
import com.jalrirex.app.common.model.PicStruct;
import com.jalrirex.app.common.model.ReviewDetails;
import com.jalrirex.app.common.model.ThumbsUp;
import com.jalrirex.app.common.model.ThumbsUpData;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.popup.ImageSavePopup;
import com.jalrirex.app.common.ui.popup.PopupCallback;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.likeview.BubbleView;
import com.jalrirex.app.comment.ui.popup.OneButtonPopup;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.images.R;
import com.jalrirex.images.gallery.PhotoPagerAdapter;
import com.jalrirex.images.view.AtlasContentView;
import com.jalrirex.images.view.LazyViewPager;
import com.jalrirex.protollib.model.MediaViewEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.qrcode.decode.QrCodeScanner;
import com.jalrirex.qrcode.ui.view.QrCodePopup;
import com.jalrirex.share.sdk.ShareHelper;
import com.evnoto.task.ImageItem;
import com.evnoto.task.Listener;
import com.evnoto.task.Task;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;
import com.evnoto.util.TaskFactory;
import com.evnoto.codec.CodecUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.Call;
import com.evnoto.util.FileUtil;

/**
 * Opened through ARouter at the path above. The activity is the click listener for the favorite,
 * comment, share and back views, the touch listener for the like area, and the reload listener of
 * the loading view.
 */
@Route(path = "/universal_images/PicsWatchGalleryActivity")
public class PicsWatchGalleryActivity extends BaseActivity implements View.OnTouchListener, LoadingView.OnReloadListener {

    private ImageView shareImageView;
    /*评论布局*/
    private View commentLayout;
    /**
     * Second comment entry. commentLayout opens the comment popup, while a tap here opens the full
     * comment page, or a settings prompt when offline.
     */
    private View flCommentLayout;
    /**
     * Shows the comment total formatted by ScreenUtils2.formatCount and is hidden when the total
     * is zero.
     */
    private TextView commentCountView;
    /**
     * Like total. Depending on the callback, a zero count hides it as GONE or INVISIBLE, and
     * setLikeCount writes the raw number without formatting.
     */
    private TextView zanCountView;
    /*点赞布局*/
    private View zanLayout;
    /*图片布局*/
    private LazyViewPager viewPager;
    /**
     * Holds the URL of the last item passed to the share sheet.
     */
    private String statusText;
    private ImageView favImageView;
    /**
     * Page counter written by showPage: the total number of pictures here and the 1-based current
     * page below.
     */
    private TextView allCountView;
    private TextView nowCountView;
    private LoadingView loadingView;
    private LinearLayout atlasContentLayout;
    private View headLayout;
    private View footerView;
    private ImageView backButton;
    private View contentLayout;
    /**
     * Long-press menu, built on first use by showMenu; the handlers in menuClickListener dismiss
     * it.
     */
    private ImageSavePopup menuDialog;
    private ImageView zanImageView;
    private ImageView userImageView;
    /**
     * Created only on the first showContent call, around picUrls.
     */
    private PhotoPagerAdapter atlasAdapter;
    /**
     * Set by contentCallback and null until the first successful load; most handlers read it
     * without a check.
     */
    private ContentStruct content;
    protected CommentPopup commentDialog;
    /**
     * 1-based index of the shown page, so the current URL is picUrls.get(currentIndex - 1); pager
     * position 0 gives 1.
     */
    private int currentIndex = 1;
    /**
     * Share body: starts as the default string and is replaced by the description or the first
     * picture caption in updateDescription.
     */
    private String shareText;
    /**
     * Category and content IDs come from the intent extras catID and conID, and initParams may
     * override them with jumpModel values.
     */
    private String catId;
    private String conId;
    /**
     * Picture URLs in pager order; showContent appends to this list.
     */
    private List<String> picUrls = new ArrayList<>();
    /**
     * ID sent when cancelling a favorite. It stays 0 until likeToggleCallback copies it from the
     * server.
     */
    private Integer favoriteId = 0;
    /**
     * Decides between add and cancel when the favorite icon is tapped.
     */
    private boolean favorited = false;
    /**
     * Type sent with comment requests and to the comment popup.
     */
    private String contentType = "content";
    /**
     * Last status value passed to sendLikes.
     */
    private int currentPage;
    private BubbleView bubbleView;
    /**
     * Likes in the current burst. The repeat task increments it, and finishClick sends it and
     * resets it. A touch-down more than 1000 ms after the last tap also resets it.
     */
    private int clickCount = 0;
    /**
     * Likes within the current 60-second likeCountdown window; the repeat task stops adding at 10.
     * likeCountdown's finish resets it to 0, and the repeat task reseeds it from clickCount when
     * it restarts a window.
     */
    private int pressCount = 0;
    /**
     * Displayed like total, seeded from the server and raised locally by each repeat tick.
     */
    private int likeCount;
    /**
     * True between touch-down and release on the like area.
     */
    private boolean touchDown = false;
    /**
     * True from the first touch-down of a burst until the burst is flushed, either by
     * clickCountdown finishing or by the release of a long hold.
     */
    private boolean tapPending = false;
    /**
     * Tracks whether likeCountdown is running, so it is started only once per window.
     */
    private boolean countdownRunning = false;
    /**
     * Set on release once pressCount is 10. While it is set, every touch-down only shows the stop
     * notice until likeCountdown finishes.
     */
    private boolean longPressed = false;
    /**
     * Release time of the last short tap, or 0 when a new burst has started.
     */
    private long lastTapTime = 0L;
    private long unusedTime = 0L;
    /**
     * Uptime stamps of the last touch-down and release; a gap of at most 200 ms marks a tap.
     */
    private long downTime = 0L;
    private long upTime = 0L;
    /**
     * Module key for comment requests, chosen from channelType in initParams.
     */
    private String commentModule;
    private String channelType = "images";//当前栏目类型
    /**
     * CMS name sent with favorite requests: official_account_cms for channel types containing
     * rmt_, otherwise cando_cms.
     */
    private String cmsType = "cando_cms";

    /*评论数*/
    JsonResultCallback<SingleResult<ReviewDetails>> reviewCountCallback = new JsonResultCallback<SingleResult<ReviewDetails>>(){
        @Override
        public void onSuccess(SingleResult<ReviewDetails> response) {
            if(response == null){
                Logger.error("--------->response==null");
                return ;
            }
            // Only a zero code updates the view. Any other code, or missing data or pagebar,
            // leaves the count as it is; a count of 0 hides the view.
            if(response.getCode() == 0){
                if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isNotNull(response.getData().getPagebar())){
                    int count = response.getData().getPagebar().getCount();
                    if(count > 0){
                        commentCountView.setText(ScreenUtils2.formatCount(count));
                        commentCountView.setVisibility(View.VISIBLE);
                    }else{
                        commentCountView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // A failure leaves the comment count unchanged.
        @Override
        public void onFailure(Call call, Exception e) {
        }
    };

    private String videoPath = "";
    private String currentPicUrl = "";
    private String qrCodeText = "";
    protected boolean cdtv5Flag;//是否为cdtv5
    protected boolean awardFlag;//是否是从打赏过来的
    protected boolean txtImgFlag;
    protected boolean firstCheckFlag;
    protected AppRightResultStruct rightResult;
    protected OneButtonPopup tipDialog;

    /**
     * 点赞状态
     */
    JsonResultCallback<SingleResult<ThumbsUp>> likeStateCallback = new JsonResultCallback<SingleResult<ThumbsUp>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            // The like icon is re-enabled on both failure and success.
            zanImageView.setEnabled(true);
        }

        @Override
        public void onSuccess(SingleResult<ThumbsUp> response) {
            zanImageView.setEnabled(true);
            if(response == null){
                Logger.error("--------->response==null");
                return ;
            }
            // Response to sendLikes. A positive server count replaces the shown total. A guest
            // then gets the action points notice, while a logged-in user sees a points tip only
            // when the message carries the #CREDIT# marker, which is stripped before display.
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    int likes=response.getData().getLike_count();
                    if (likes> 0) {
                        zanCountView.setText(ScreenUtils2.formatCount(likes));
                        zanCountView.setVisibility(View.VISIBLE);
                        if (!UserManager.isLoggedIn()) {
                            PointsTips.showNotice(context, "float_type_action");
                        }
                        //判断是否弹出积分信息
                        else if(CheckUtil.isValidString(response.getMessage())&&response.getMessage().contains("#CREDIT#")){
                            PointsTips.showTip(context, response.getMessage().replace("#CREDIT#", ""));
                        }
                    } else {
                        // A zero count removes the view entirely, whereas likeToggleCallback keeps
                        // its space.
                        zanCountView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Handles the three buttons of the long-press menu; other view IDs are ignored.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_save) {//保存图片
                menuDialog.dismiss();
                // The size check keeps currentIndex - 1 in range; for example, with 3 URLs and
                // currentIndex 3 it saves picUrls.get(2).
                if (picUrls.size() >= currentIndex) {
                    downloadImage(picUrls.get(currentIndex - 1));
                }
            }
            else if (viewId == R.id.btn_qr_code_read) {//解析二维码
                // With no decoded text, the menu stays open.
                if(!CheckUtil.isValidString(qrCodeText)){
                    return;
                }
                // Decoded text is tried in order: first as app content for an in-app jump, then as
                // a web URL, and otherwise it is shown as plain text in a popup.
                ContentStruct qrContent = ContentParser.parse(qrCodeText);
                if(CheckUtil.isNotNull(qrContent)){
                    Logger.error("jiexi erweima: "+qrContent);
                    JumpHelper.jumpFromContent(context,qrContent,getResources().getString(R.string.code_scanning),"");
                }else {
                    if(ScreenUtils2.isUrl(qrCodeText)){
                        JumpHelper.openWebPage(context, qrCodeText, "");
                    }else{
                        final QrCodePopup dialog = new QrCodePopup(context, qrCodeText);
                        dialog.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                menuDialog.dismiss();
            }
            else if (viewId == R.id.btn_cancel) {//取消
                menuDialog.dismiss();
            }
        }
    };

    /**
     * Handles getThumbsUpData from requestContentView. The response carries both like and favorite
     * state, so it sets likeCount, the like icon level (1 liked, 0 not), favoriteId, favorited and
     * the favorite icon together. A non-zero code only toasts the server message.
     */
    JsonResultCallback<SingleResult<ThumbsUpData>> likeToggleCallback = new JsonResultCallback<SingleResult<ThumbsUpData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            zanImageView.setEnabled(true);
            hideProgress2();
        }

        @Override
        public void onSuccess(SingleResult<ThumbsUpData> response) {
            hideProgress2();
            zanImageView.setEnabled(true);
            if(response == null){
                Logger.error("--------->response==null");
                return ;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData())) {
                    int likes = response.getData().getLike_count();
                    likeCount = likes;
                    if (response.getData().isLiked()) {
                        zanImageView.setImageLevel(1);
                    }else{
                        zanImageView.setImageLevel(0);
                    }
                    if(likes > 0){
                        zanCountView.setVisibility(View.VISIBLE);
                        zanCountView.setText(ScreenUtils2.formatCount(likes));
                    }else{
                        zanCountView.setVisibility(View.INVISIBLE);
                    }
                    favoriteId = response.getData().getFavoriteid();
                    favorited = response.getData().isIffavorite();
                    if (response.getData().isIffavorite()) {
                        favImageView.setImageResource(R.drawable.common_icon_bottom_favorite_selected);
                    }else{
                        favImageView.setImageResource(R.drawable.common_icon_bottom_favorite);
                    }
                }
                if(CheckUtil.isValidString(response.getMessage())&&response.getMessage().contains("#CREDIT#")){
                    PointsTips.showTip(context,response.getMessage().replace("#CREDIT#", ""));
                }
            }else{
                AppUtil.showShortToast(context, response.getMessage());
            }
        }
    };

    /**
     * 取消收藏
     */
    JsonResultCallback<SingleResult<String>> cancelFavCallback = new JsonResultCallback<SingleResult<String>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, "取消收藏失败");
        }

        @Override
        public void onSuccess(SingleResult<String> response) {
            hideProgress2();
            if(response == null){
                Logger.error("--------->response==null");
                return ;
            }
            // On success the local flag, the content's favorite field and the icon are all reset,
            // so the next tap adds again. The server message is toasted whatever the code.
            if (response.getCode() == 0) {
                favorited = false;
                content.setIfinfavorite(0l);
                favImageView.setImageResource(R.drawable.common_icon_bottom_favorite);
            }
            AppUtil.showShortToast(context, "" + response.getMessage());
        }
    };
    /**
     * Receives download results from the task listener: what 1 carries the saved file path in obj,
     * and what 2 marks a failure. Other codes are ignored.
     */
    private WeakHandler saveHandler = new WeakHandler(this) {
        @Override
        protected void onResult(Message msg) {
            switch (msg.what){
                case 1:
                    if(FileUtil.isSdCardMounted()) {
                        // With storage mounted, the file is scanned and new-picture broadcasts are
                        // sent so galleries pick it up. Otherwise the saved file is handed to the
                        // media scanner alone.
                        MediaScannerConnection.scanFile(
                                PicsWatchGalleryActivity.this,
                                new String[]{ (String) msg.obj },
                                new String[] { "image/*" },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
                                        sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
                                    }
                                });
                        ScreenUtils2.notifyMediaStore((String) msg.obj, PicsWatchGalleryActivity.this);
                    }
                    else {
                        MediaScannerConnection.scanFile(PicsWatchGalleryActivity.this,
                                new String[]{ (String) msg.obj }, null, null);
                    }
                    // The toast names AppConstants.imageDir, the directory downloadImage writes
                    // into.
                    AppUtil.showLongToast(context,"图片成功下载到"+AppConstants.imageDir);
                    break;

                case 2:
                    AppUtil.showLongToast(context,"下载失败");
                    break;
            }
        }
    };

    /**
     * 添加收藏
     */
    JsonResultCallback<SingleResult<FavAddResult>> addFavCallback = new JsonResultCallback<SingleResult<FavAddResult>>() {
        @Override
        public void onSuccess(SingleResult<FavAddResult> response) {
            hideProgress2();
            if(response == null){
                Logger.error("--------->response==null");
                return ;
            }
            // On success the icon and flag switch to favorited. The server's ifinfavorite string,
            // when present, is parsed with MiscUtil.parseLongSafe into content.
            if (response.getCode() == 0) {
                favorited = true;
                AppUtil.showShortToast(context, "收藏成功");
                favImageView.setImageResource(R.drawable.common_icon_bottom_favorite_selected);
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isNotNull(response.getData().getIfinfavorite())) {
                    content.setIfinfavorite(MiscUtil.parseLongSafe(response.getData().getIfinfavorite()));
                }
            } else {
                AppUtil.showShortToast(context, "" + response.getMessage());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            hideProgress2();
            AppUtil.showShortToast(context, "收藏失败");
        }
    };

    /*内容*/
    JsonResultCallback<SingleResult<ContentStruct>> contentCallback = new JsonResultCallback<SingleResult<ContentStruct>>() {
        @Override
        public void onSuccess(SingleResult<ContentStruct> response) {
            if(response == null){
                loadingView.hideLoading();
                Logger.error("--------->response==null");
                return ;
            }
            // Each failure path hides the loading view here; on success, hideLoading is reached
            // through showContent instead.
            if (response.getCode() == 0) {
                if(CheckUtil.isNotNull(response.getData())){
                    //格式化评论列表数据
                    if(CheckUtil.isValidList(response.getData().getComment_recent_lists())){
                        for(int i=0;i<response.getData().getComment_recent_lists().size();i++){
                            CommentStruct comment = response.getData().getComment_recent_lists().get(i);
                            comment = CommentParser.normalize(comment);
                            response.getData().getComment_recent_lists().set(i, comment);
                        }
                    }
                    // content must be set before showContent and requestContentView, because both
                    // read it.
                    content = response.getData();
                    showContent();
                    PointsTips.showNotice(context, "float_type_browse");
                    requestContentView();
                    // A media-view event for this content is then reported through MATool with
                    // fixed values for pictures: type pics, duration 0 and no segmentation.
                    MediaViewEventBean mediaViewEventBean = new MediaViewEventBean();
                    mediaViewEventBean.setCat_id(content.getCatid());
                    mediaViewEventBean.setContent_id(content.getId());
                    mediaViewEventBean.setTitle(content.getTitle());
                    mediaViewEventBean.setChannel(content.getCopyfrom());
                    mediaViewEventBean.setIs_push(pushFlag);
                    mediaViewEventBean.setType("pics");
                    //无时长
                    mediaViewEventBean.setDuration("0");
                    //无资源切换
                    mediaViewEventBean.setSegmentation("");
                    MATool.getInstance().sendMeidaView(context,pageName,mediaViewEventBean,1);
                }else{
                    loadingView.hideLoading();
                }
            } else {
                loadingView.hideLoading();
                AppUtil.showShortToast(context, "" + response.getMessage());
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            loadingView.hideLoading();
            AppUtil.showShortToast(context, getString(R.string.common_http_error));
        }
    };

    /**
     * Built on the main thread with the activity, so the timer thread can send what 1 here to show
     * the stop notice as a toast.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    showStopLikeNotice();
                    break;
            }
        }
    };
    /**
     * Task of the current repeatTimer, replaced on each touch-down.
     */
    private TimerTask repeatTask;
    private boolean likeLocked = false;
    private TimerScheduler repeatTimer;
    /**
     * 60-second window for the like cap. It starts on the first touch-down of a window. Its finish
     * clears pressCount under the same monitor as the repeat task, then clears the lock flags so
     * liking can resume.
     */
    private CountDownTimer likeCountdown = new CountDownTimer(60000, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            synchronized (PicsWatchGalleryActivity.this) {
                pressCount = 0;
            }
            countdownRunning = false;
            likeLocked = false;
            longPressed = false;
        }
    };
    /**
     * 1-second quiet period after a tap. A touch-down within 1000 ms of the last tap cancels it,
     * so the taps add up to one burst; its finish sends the burst.
     */
    private CountDownTimer clickCountdown = new CountDownTimer(1000, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            tapPending = false;
            finishClick();
        }
    };

    /**
     * Creates the comment popup on demand with the same arguments as showCommentDialog, without
     * showing it. content must be loaded, because its audio and video comment permissions are
     * read.
     */
    private void initCommentDialog() {
        if(commentDialog==null){
            CommentAdapter mAdapter = new CommentAdapter((Activity)context, new ArrayList<VideoCommentListStruct.ListsEntity>(),false);
            commentDialog = new CommentPopup(this, catId, conId, contentType,commentModule,"",
                    content.getAllow_audio_comment(), content.getAllow_video_comment(),mAdapter);
                   }
    }

    /**
     * The status bar is set to black before initData wires the views and starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pics_watch_gallery);
        StatusBarUtils.setStatusBarColor(PicsWatchGalleryActivity.this,R.color.base_color_000000);
        initData();
    }

    /**
     * initViews must run before initParams, which attaches listeners to those views and starts the
     * content request.
     */
    public void initData() {
        context = this;
        pageName="图集";
        initViews();
        initParams();
    }

    /**
     * Only looks up views by ID and sets up the bubble view; it starts no requests.
     */
    public void initViews() {
        //图片展示控件
        viewPager = (LazyViewPager) findViewById(R.id.viewPager);
        //收藏
        favImageView = (ImageView) findViewById(R.id.img_like);
        // 分享
        shareImageView = (ImageView) findViewById(R.id.img_share);
        // 布局总控件
        contentLayout = findViewById(R.id.content_layout);
        //加载进度条
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        //图集文字内容
        atlasContentLayout = (LinearLayout) findViewById(R.id.atlas_content_layout);
        //顶部布局
        headLayout = findViewById(R.id.head_layout);
        //底部布局
        footerView = findViewById(R.id.b1);
        //返回
        backButton = (ImageView) findViewById(R.id.back_btn);
        //当前页码
        nowCountView = (TextView) findViewById(R.id.now_count);
        //所有页码
        allCountView = (TextView) findViewById(R.id.all_count);
        //点赞
        zanLayout = findViewById(R.id.zan_layout);
        //点赞数
        zanCountView = (TextView) findViewById(R.id.zan_count);
        //点赞
        zanImageView = (ImageView) findViewById(R.id.zan_image_view);
        //用户头像
        userImageView = (ImageView) findViewById(R.id.user_image);
        //返回
        backButton = (ImageView) findViewById(R.id.back_btn);
        //评论布局
        commentLayout = findViewById(R.id.rl_comment);
        //评论布局
        flCommentLayout = findViewById(R.id.fl_comment);
        //评论数
        commentCountView = (TextView) findViewById(R.id.comment_count);
        //收藏
        favImageView = (ImageView) findViewById(R.id.img_like);
        //分享
        shareImageView = (ImageView) findViewById(R.id.img_share);
        //显示用户头像
        userImageView = (ImageView) findViewById(R.id.user_image);
        shareImageView.setVisibility(View.VISIBLE);
        //点赞
        bubbleView = (BubbleView) findViewById(R.id.bubble_view);
        bubbleView.setDirection(2);
    }

    /**
     * Resolves the IDs and channel, picks the comment module and CMS type, wires listeners and
     * starts loadContent. The bundle flags are read after the request is sent; only the comment
     * handlers and finish consult them.
     */
    public void initParams() {
        shareText = getResources().getString(R.string.default_share_content);
        catId = getIntent().getStringExtra("catID");
        conId = getIntent().getStringExtra("conID");
        // A jump model with both a switch type and a value overrides the extras: its first value
        // becomes catId, a second value (if present) becomes conId, and the switch type becomes
        // channelType.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            catId = jumpModel.getFirstValue();
            if (jumpModel.getValues().length >= 2) {
                conId = jumpModel.getSecondValue();
            }
            channelType = jumpModel.getSwitch_type();
        }
        // For example, channelType rmt_news selects ApiConstants.candoNoKey and
        // official_account_cms, while the default images selects candoSecret and cando_cms.
        if(CheckUtil.isValidString(channelType)&&channelType.contains("rmt_")){
            commentModule = ApiConstants.candoNoKey;
        }else {
            commentModule = ApiConstants.candoSecret;
        }
        if(CheckUtil.isValidString(channelType)&&channelType.contains("rmt_")){
            cmsType="official_account_cms";
        }else {
            cmsType="cando_cms";
        }
        favImageView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        flCommentLayout.setOnClickListener(this);
        // The like area gets a touch listener rather than a click listener, so press duration can
        // be measured in onTouch.
        zanLayout.setOnTouchListener(this);
        loadContent();
        Bundle paramsBundle  = getIntent().getExtras();
        if (CheckUtil.isNotNull(paramsBundle)) {
            cdtv5Flag = paramsBundle.getBoolean("isCdtv5", false);
            awardFlag = paramsBundle.getBoolean("isAward", false);
            txtImgFlag = paramsBundle.getBoolean("isTxtImg", false);
            firstCheckFlag = paramsBundle.getBoolean("isFirstCheck", false);
        }
    }

    /**
     * Runs on every return to the screen, so the avatar and comment count reflect a login or a
     * comment made on another page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.isLoggedIn()) {
            ImageLoader2.getInstance().loadRounded(context, userImageView, UserManager.currentUser.getAvatar(), R.drawable.app_config_placeholder_img_user_136x136);
        }else{
            //未登录显示默认头像
            userImageView.setImageResource(R.drawable.app_config_placeholder_img_user_136x136);
        }
        refreshCommentCount();
    }

    /**
     * Chooses the share text: a non-empty description wins, else the first picture's non-empty
     * alt, else the default from initParams stays. content must be non-null when this is called.
     */
    public void updateDescription(){
        if(content.getDescription() == null || content.getDescription().equals("")){
            if(CheckUtil.isNotNull(content) && CheckUtil.isValidList(content.getPictureurls()) && content.getPictureurls().size() > 0){
                String alt = content.getPictureurls().get(0).getAlt();
                if(alt != null && !alt.equals("")){
                    shareText = alt;
                }
            }
        }else{
            shareText = content.getDescription();
        }
    }

    /**
     * Reports count likes for the current content through likeStateCallback, which refreshes the
     * shown total.
     */
    private void sendLikes(int status, int count) {
        currentPage = status;
        // currentPage records the status argument. The status goes as a string, the count as an
        // int.
        InteractionApi.getInstance().submitThumbsUp(likeStateCallback, UserManager.getAuthToken(), catId, content.getId(), DeviceUtil.getDeviceId(context), status + "", count,channelType);
    }

    //UI控件的点击响应
    @Override
    public void onClick(View view) {
        // Dispatches on view ID. Share and the comment popup read content without a null check, so
        // they expect a loaded item.
        int viewId = view.getId();
        if (viewId == R.id.fl_comment) {//评论点击
            // When offline, a dialog offers to open the system settings instead of the comment
            // page.
            if(!DeviceUtil.isNetworkAvailable(context)){
                final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
                builder.setTitle(getResources().getString(R.string.common_notice_title));
                builder.setMessage(getResources().getString(R.string.common_http_error_setting));
                builder.setPositiveButton(getResources().getString(R.string.common_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent goToSetting = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(goToSetting);//进入手机设置界面
                                loadingView.hideLoading();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.common_no),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create(false).show();
            }else{
                if(CheckUtil.isNotNull(content)){
                    // Opens the comment page with request code 11, passing the flags from
                    // initParams and whether isTopic equals 1.
                    JumpHelper.openVideoComment(context, content.getCatid(), content.getId(),
                            commentModule, contentType,
                            content.getAllow_audio_comment(), content.getTitle(), "1".equals(content.getIsTopic()), txtImgFlag, firstCheckFlag, cdtv5Flag, awardFlag,11);
                } else {
                    AppUtil.showShortToast(context, "数据为空");
                }
            }
        }else if (viewId == R.id.back_btn) {//返回按钮
            finishActivity();
        } else if (viewId == R.id.rl_comment) {//评论
            showCommentDialog();
        } else if (viewId == R.id.img_share) {
            // The share image falls back to the first picture URL when the item has no thumb.
            String thumb = content.getThumb();
            if(!CheckUtil.isValidString(thumb)&&CheckUtil.isValidList(content.getPictureurls())){
                thumb = content.getPictureurls().get(0).url;
            }
            ShareHelper.showWebShare(context, content.getUrl(), thumb, content.getTitle(),shareText, pageName, "content_view_share", null);
            statusText = content.getUrl();
        } else if (viewId == R.id.img_like) {
            if(!CheckUtil.isNotNull(content)){
                return;
            }
            if (favorited) {
                cancelFavorite();
            } else {
                addFavorite();
            }
        }
    }

    /**
     * Creates the popup lazily, prepares and shows it at the bottom, and sets a fresh sent
     * listener on each call. After a comment is sent it refreshes the count and runs checkRight
     * only when txtImgFlag, firstCheckFlag, cdtv5Flag and awardFlag are all set.
     */
    private void showCommentDialog(){
        if(commentDialog==null){
            CommentAdapter mAdapter = new CommentAdapter((Activity)context, new ArrayList<VideoCommentListStruct.ListsEntity>(),false);
            commentDialog = new CommentPopup(this, catId, conId,
                    contentType,commentModule,"",
                    content.getAllow_audio_comment(), content.getAllow_video_comment(),mAdapter);
        }
        commentDialog.prepareShow(true);
        commentDialog.showAtLocation((View) findViewById(R.id.headVpRl), Gravity.BOTTOM, 0, 0);
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                refreshCommentCount();
                if (txtImgFlag && firstCheckFlag) {
                    if(cdtv5Flag&&awardFlag){
                        checkRight();
                    }
                }
            }
        });
    }

    /**
     * Requests page 1 of the comment list and uses its pagebar total as the comment count. An
     * empty catId shows a toast instead of sending a request.
     */
    private void refreshCommentCount() {
        if(CheckUtil.isValidString(catId)){
            CommentApi.getInstance().getCommentList(contentType,commentModule,1, catId,
                    conId,new JsonResultCallback<SingleResult<VideoCommentListStruct>>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                        }
                        @Override
                        public void onSuccess(SingleResult<VideoCommentListStruct> response) {
                            if(response == null){
                                Logger.error("--------->response==null");
                                return ;
                            }
                            if(response.getCode() == 0){
                                int count = response.getData().getPagebar().getCount();
                                if(count > 0){
                                    commentCountView.setVisibility(View.VISIBLE);
                                    commentCountView.setText(ScreenUtils2.formatCount(count));
                                }else{
                                    commentCountView.setVisibility(View.GONE);
                                }
                            }else{
                                AppUtil.showShortToast(context,response.getMessage());
                            }
                        }
                    });
        }else {
            AppUtil.showShortToast(context,"栏目ID为空，无法获取数据");

        }
    }

    /**
     * Runs only for logged-in users. The right key joins the IDs, so catId 12 and conId 345 give
     * content_12-345. A valid result is stored in rightResult and passed to showRightTip; failures
     * are ignored.
     */
    private void checkRight() {

        if (UserManager.isLoggedIn()) {
            AwardApi.getInstance().getAppRight("content_" + catId + "-" + conId, new JsonResultCallback<SingleResult<AppRightResultStruct>>() {
                @Override
                public void onSuccess(SingleResult<AppRightResultStruct> response) {
                    if (!CheckUtil.isNotNull(response)) {
                        return;
                    }
                    if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData())) {
                        rightResult = response.getData();
                        showRightTip();
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                }
            });
        }
    }

    private boolean showRightTip() {
        if (CheckUtil.isNotNull(rightResult)) {
            // Only an is_take of "1" shows the tip. It also clears firstCheckFlag, so later
            // comments skip the check and finish reports false.
            if ("1".equals(rightResult.getIs_take())) {
                showTip(rightResult.getMessage());
                firstCheckFlag = false;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Reuses tipDialog once it exists by updating its texts, so repeated tips share one popup; its
     * callbacks do nothing.
     */
    private void showTip(final String message) {
        String title = "温馨提示";
        if (!CheckUtil.isNotNull(tipDialog)) {
            tipDialog = new OneButtonPopup(this, title, message, "确认", new PopupCallback() {
                @Override
                public void onConfirm(float x, float y, Object extra) {
                }

                @Override
                public void onCancel(float x, float y) {
                }

                @Override
                public void onClose(float x, float y) {
                }
            });
        } else {
            tipDialog.updateTexts(title, message, "确认");
        }
        tipDialog.showAtLocation((View) findViewById(R.id.headVpRl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the save menu once and shows it at the bottom of headVpRl.
     */
    private void showMenu() {
        if(menuDialog==null){
            menuDialog = new ImageSavePopup(this,menuClickListener);
        }
        menuDialog.showAtLocation((View) findViewById(R.id.headVpRl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Called from the scanner callback. It does nothing if the menu was never built; otherwise it
     * shows the QR entry only while qrCodeText is non-empty.
     */
    private void updateMenuState() {
        if(!CheckUtil.isNotNull(menuDialog)){
            return;
        }
        if(CheckUtil.isValidString(qrCodeText)){
            menuDialog.setQrCodeVisible(true);
        }else {
            menuDialog.setQrCodeVisible(false);
        }
    }

    /**
     * 显示内容
     */
    void showContent() {
        //判断是否需要显示评论图标
        if(CheckUtil.isNotNull(content)&&content.getAllow_comment().equals("1")){
            commentLayout.setVisibility(View.VISIBLE);
            flCommentLayout.setVisibility(View.VISIBLE);
        }else{
            commentLayout.setVisibility(View.GONE);
            flCommentLayout.setVisibility(View.GONE);
        }
        //判断是否显示点赞
        if(content.getIslike() == 1){
            zanLayout.setVisibility(View.VISIBLE);
        }else{
            zanLayout.setVisibility(View.GONE);
        }
        //设置图片资源
        if (CheckUtil.isNotNull(content) && CheckUtil.isValidList(content.getPictureurls())) {
            // Pictures load only when the picture list is non-empty; otherwise the pager stays
            // empty, but the loading view is still hidden below.
            updateDescription();
            for (PicStruct item : content.getPictureurls()) {
                // URLs are appended in list order, so pager position, picUrls index and
                // getPictureurls index all refer to the same picture.
                picUrls.add(item.url);
            }
            if (atlasAdapter == null) {
                atlasAdapter = new PhotoPagerAdapter(context, picUrls);
            }
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(atlasAdapter);
            viewPager.setOnPageChangeListener(new LazyViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showPage(position);
                }
            });
            atlasAdapter.setListener(new PhotoPagerAdapter.PhotoEventListener() {
                @Override
                public void onPhotoClick(int position) {
                    // A tap on a photo toggles the caption, header and footer together, based on
                    // the caption's current visibility.
                    if (atlasContentLayout.getVisibility() == View.VISIBLE) {
                        //隐藏顶部底部内容
                        atlasContentLayout.setVisibility(View.INVISIBLE);
                        headLayout.setVisibility(View.INVISIBLE);
                        footerView.setVisibility(View.INVISIBLE);
                    } else {
                        atlasContentLayout.setVisibility(View.VISIBLE);
                        headLayout.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPhotoLongClick(int position, View view) {
                    // currentPicUrl is captured before the scan starts, so the scan works on the
                    // page shown at the long press.
                    if(picUrls.size()>=currentIndex){
                        currentPicUrl = picUrls.get(currentIndex - 1);
                    }
                    showMenu();

                    // The save dialog is shown first. The QR entry only appears once the scanner
                    // reports text through updateMenuState.
                    QrCodeScanner decoder = new QrCodeScanner();
                    decoder.setCallback(new QrCodeScanner.ScanCallback() {
                        @Override
                        public void onScanned(String text) {
                            qrCodeText = text;
                            updateMenuState();
                        }
                    });
                    decoder.start(context, currentPicUrl);
                }
            });
            // Fills the counter and caption for the first page.
            showPage(0);
        }
        // Reached on every path, including an item without pictures.
        hideLoading();
    }

    /**
     * Fetches like and favorite state into likeToggleCallback. It is called only after content has
     * loaded, because it sends content's ID.
     */
    public void requestContentView(){
        InteractionApi.getInstance().getThumbsUpData(likeToggleCallback, catId, content.getId(), UserManager.getAuthToken(), DeviceUtil.getDeviceId(context), channelType);
    }

    /**
     * 显示页面
     */
    void showPage(int page) {
        // Converts the 0-based pager position to the 1-based currentIndex; position 2 of 5
        // pictures shows 3 of 5 with the caption of picture index 2.
        currentIndex = page + 1;
        nowCountView.setText("" + currentIndex);
        allCountView.setText("" + content.getPictureurls().size());
        // The caption area holds one AtlasContentView at a time, rebuilt for each page.
        if (atlasContentLayout.getChildCount() > 0) {
            atlasContentLayout.removeAllViews();
        }
        AtlasContentView atlasContentView = new AtlasContentView(context, content.getTitle(), content.getPictureurls().get(page).alt);
        atlasContentLayout.addView(atlasContentView);
    }

    /**
     * 取消收藏
     */
    private void cancelFavorite() {
        // Sends favoriteId, taken from the like-state response, together with cmsType;
        // cancelFavCallback hides the progress and clears the favorite state.
        showProgress2();
        ContentApi.getInstance().getSourceKey(UserManager.getAuthToken(), favoriteId + "", cmsType, cancelFavCallback);
    }

    /**
     * The file name is the URL's digest plus its image suffix, so saving the same URL twice
     * targets the same path. Results reach saveHandler as what 1 with the path or what 2 on
     * failure. Nothing is sent if the factory returns no task.
     */
    private void downloadImage(final String url) {
        AppUtil.showLongToast(context,"开始下载");
        final String path = AppConstants.imageDir + "/" + CodecUtils.digest(url) + MiscUtil.getImageSuffix(url);
        Task task = TaskFactory.getInstance().createUrlTask(context, url,path);
        if (task != null) {
            task.addListener(new Listener<ImageItem>() {
                @Override
                public void onStart(ImageItem data, Object arg) {

                }

                @Override
                public void onEnd(ImageItem data, Object arg) {

                }

                @Override
                public void onFailure(ImageItem data, Object[] args) {
                    saveHandler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(ImageItem data, Object[] args) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = path;
                    saveHandler.sendMessage(message);
                }
            });
            // The task is posted to the application handler, and its listener reports back through
            // saveHandler.
            BaseApplication.getHandler().post(task);
        }
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        // Guests are sent to login with request code 18, and onActivityResult retries this method
        // when login returns RESULT_OK.
        if (UserManager.isLoggedIn()) {
            showProgress2();
            ContentApi.getInstance().addFavorite(content.getCatid(), content.getId(), UserManager.getAuthToken(), cmsType, addFavCallback);
        } else {
            ARouter.getInstance().build("/universal_user/Login").navigation(PicsWatchGalleryActivity.this, 18);
        }
    }

    /**
     * 加载内容界面
     */
    void loadContent() {
        // Also the reload target of the loading view; contentCallback hides the loading state on
        // every outcome.
        showLoading();
        ContentApi.getInstance().getContent(channelType, "", catId, conId, contentCallback);
    }

    //回调接口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; others are dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                    addFavorite();
                    break;
                // Code 32 uploads the videoPath kept from an earlier 102 result, creating the
                // comment popup if needed.
                case 32:
                    if(CheckUtil.isValidString(videoPath)) {
                        if(CheckUtil.isNotNull(commentDialog)){
                            commentDialog.uploadImage(videoPath);
                        }else{
                            initCommentDialog();
                            commentDialog.uploadImage(videoPath);
                        }
                    }
                    break;
                case 102:
                    // Code 102 either carries a video_path to upload or, without one, a
                    // comment_type (default 1) to preselect. The type is applied only when the
                    // popup already exists.
                    videoPath = data.getStringExtra("video_path");
                    if(CheckUtil.isValidString(videoPath)){
                        if(CheckUtil.isNotNull(commentDialog)){
                            commentDialog.uploadImage(videoPath);
                        }else{
                            initCommentDialog();
                            commentDialog.uploadImage(videoPath);
                        }
                    }else{
                        int commentType = data.getIntExtra("comment_type",1);
                        if(CheckUtil.isNotNull(commentDialog)){
                            showCommentDialog();
                            commentDialog.clickTypeButton(commentType);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Hides the content while the loading view shows; hideLoading reverses both.
     */
    public void showLoading() {
        loadingView.showLoading();
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReload() {
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("isFirstCheck",firstCheckFlag);
        setResult(25, dataIntent);
        super.finish();
    }

    /**
     * Turns presses on the like area into like bursts. Touch-down opens a window, cancels a
     * pending flush if it comes within 1000 ms of the last tap, and starts the repeat timer, whose
     * runs add likes. A release within 200 ms counts as a tap and arms the 1-second
     * clickCountdown; a longer hold flushes at once. Example: two quick taps 500 ms apart add one
     * like each, the second cancels the first countdown, and 1 s after the second release
     * sendLikes receives 2.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // After a capped window, every press only shows the stop notice, and the event is
                // consumed.
                if (longPressed) {
                    showStopLikeNotice();
                    return true;
                }
                // Only the first press of a burst marks it pending, and it starts the 60-second
                // window if none is running.
                if (!touchDown && !tapPending) {
                    touchDown = true;
                    tapPending = true;
                    if (ObjTool.isNotNull(likeCountdown) && !countdownRunning) {
                        likeCountdown.start();
                        countdownRunning = true;
                    }
                }

                downTime = SystemClock.uptimeMillis();
                // A gap over 1000 ms since the last tap starts a new burst from zero.
                if (downTime - lastTapTime < 1000) {//此处设置点赞速度控制
                    clickCountdown.cancel();
                } else {
                    synchronized (this) {
                        clickCount = 0;
                    }
                    lastTapTime = 0;
                }
                startRepeatTimer();
                // Returning true on down keeps the later up or cancel event coming to this
                // listener.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Once capped, releases are ignored, and the counters wait for likeCountdown.
                if (longPressed) {
                    return false;
                }

                touchDown = false;
                upTime = SystemClock.uptimeMillis();
                if (upTime - downTime <= 200  ) {
                    //小于200毫秒相当于点击事件
                    lastTapTime = upTime;
                    downTime = 0;
                    upTime = 0;
                    // The flush waits for clickCountdown, so further taps within 1 s join this
                    // burst.
                    clickCountdown.start();
                } else {
                    if (tapPending) {
                        tapPending = false;
                    }
                    // A longer hold sends its accumulated likes right away; a hold that got three
                    // runs sends 3.
                    finishClick();
                }
                if (ObjTool.isNotNull(repeatTimer)) {
                    repeatTimer.shutdown();
                }
                // pressCount is 10 here only when the timer hit the cap. That locks the like area
                // until likeCountdown finishes.
                if (10 == pressCount) {
                    longPressed = true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Writes the raw number, without the formatting used by the callbacks.
     */
    public void setLikeCount(int count) {
        likeCount = count;
        zanCountView.setText(String.valueOf(count));
    }

    public void showLiked(boolean liked) {
        if (liked) {
            zanImageView.setImageLevel(1);
        } else {
            zanImageView.setImageLevel(0);
        }
    }

    /**
     * Called from the timer thread. Posting to bubbleView runs the bubble, count and icon updates
     * on the UI thread; clickCount and likeCount are read when the post runs, not when it was
     * queued.
     */
    private void updateBubble() {
        if (ObjTool.isNotNull(bubbleView)) {
            bubbleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubbleView.addBubble(clickCount, bubbleView.getWidth(), bubbleView.getHeight());
                    setLikeCount(likeCount);
                    showLiked(true);
                }
            }, 0);
        }
    }

    /**
     * Stops any earlier timer first, so one repeat task runs at a time. Each run, under the
     * activity monitor: it restarts the window if none is running during an active press. It posts
     * the stop notice and stops once clickCount or pressCount is 10. Otherwise it adds one to
     * clickCount, pressCount and likeCount and shows a bubble. With pressCount 8 from earlier
     * bursts, a hold adds two likes and then stops.
     */
    private void startRepeatTimer() {
        if (repeatTimer != null) {
            repeatTimer.shutdown();
            repeatTimer = null;
        }
        repeatTimer = new TimerScheduler();
        repeatTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (PicsWatchGalleryActivity.this) {
                    // This restarts a window that finished mid-press, seeding pressCount from the
                    // current burst.
                    if (!countdownRunning && (tapPending || touchDown)) {
                        pressCount = clickCount;
                        likeCountdown.start();
                        countdownRunning = true;
                    }
                    if (clickCount == 10 || pressCount == 10) {
                        repeatTimer.shutdown();
                        Message message = new Message();
                        message.what = 1;
                        uiHandler.sendMessage(message);
                        return;
                    }
                    clickCount++;
                    pressCount++;
                    likeCount++;
                    updateBubble();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Scheduled with arguments 0 and 300 to repeat, so holding longer adds more likes until
        // the cap.
        repeatTimer.schedule(repeatTask, 0, 300);
    }
    /**
     * Uses the application context for the toast. It is called from the touch handler and from
     * uiHandler, both on the main thread.
     */
    private void showStopLikeNotice() {
        AppUtil.showShortToast(context.getApplicationContext(), getResources().getString(R.string.stop_like_notice));
    }
    /**
     * clickCount is sent as the second argument of sendLikes, which becomes the request's like
     * number. It is reset afterwards so the next burst starts from 0.
     */
    private void finishClick() {
        // Sending and resetting under one lock means a timer run cannot add a like between the two
        // steps and have it lost by the reset.
        synchronized (this) {
            sendLikes(1, clickCount);
            clickCount = 0;
        }
    }
}
