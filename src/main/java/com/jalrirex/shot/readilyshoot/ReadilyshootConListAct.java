/*
 * Shows a paged feed of posts for one content channel, with a banner and a channel header, and
 * lets the user share, comment or open the camera to post. onCreate picks the channel id, and
 * initViews wires a RecyclerView, a pull-to-refresh layout and a scroll listener that fades the
 * title bar in. The first onResume triggers autoRefresh, whose handler resets page to 1 and calls
 * loadArticles; load-more calls loadArticles with the page advanced by the previous response's
 * pagebar. A page-1 response clears the adapter, adds the "latest" group, requests the banner,
 * installs the channel as header 0 and sets activityEnded from its status. The camera button stays
 * disabled until the first response or failure, then either shows an ended dialog or opens
 * CameraActivity, checking the camera permission on API 23 and above.
 */
package com.jalrirex.shot.readilyshoot;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.ArticleConEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.GroupBean;
import com.jalrirex.shot.model.HeaderBean;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.readilyshoot.adpter.ReadilyExpandableAdapter;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 随手拍分类列表页
 */
@Route(path = "/universal_shot/ReadilyshootConListAct")
public class ReadilyshootConListAct extends BaseActivityReadilyshoot implements LoadingView.OnReloadListener, ArticleViewHolder.OnArticleActionListener {

    /**
     * setContentView must run before initViews, because initViews looks up every view by id; the
     * channel id and type bean come from the launching intent's "id" and "typeBean" extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssp_con_list);
        // Called before initViews so the content draws under the status bar, where the
        // status_bar_view placeholder sized in initStatusBarPadding sits.
        setStatusBarTransparent(this);
        pageName = "随手拍分类列表页";
        conId = getIntent().getStringExtra("id");
        typeBean = (ReadilyShootTypeBean) getIntent().getSerializableExtra("typeBean");
        Logger.error("typeBean==" + typeBean);
        // When the inherited jumpModel carries both a switch type and a switch value, its first
        // value replaces the "id" extra as the channel to load.
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            conId = jumpModel.getFirstValue();
        }
        initViews();
    }
    /**
     * On Lollipop and later the window draws its own system bar background and the status bar
     * colour is set to transparent; older versions fall back to the translucent-status flag.
     */
    private void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private View titleLayout;
    private View titleLine;
    private TextView titleTv2;
    private RecyclerView recyclerView;
    private TextView noDataTxt;
    private ReadilyExpandableAdapter adapter;

    /**
     * Wires the list, refresh layout, loading view, back and camera buttons, then sizes the status
     * bar placeholder and starts it white with light status bar icons.
     */
    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLine = findViewById(R.id.title_line);
        titleTv2 = (TextView) findViewById(R.id.title_tv);
        noDataTxt = (TextView) findViewById(R.id.no_data_txt);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        // Fades the title bar in as the list scrolls, and only while it is visible, which
        // loadArticles allows only when the channel has a name.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    if (titleLayout.getHeight() > 0) {// 高度没有获取到则不滚动
                        int th = titleLayout.getHeight();
                        int scrollHeight = getScrollDistance(recyclerView);
                        int titleAlpha = 0;
                        // Alpha grows linearly with the scroll and is capped at 255. Example:
                        // title height 200 and scroll 98 gives 98/200*255 = 124.95, truncated to
                        // 124; scroll 100 gives 127.
                        if (scrollHeight < th) {
                            titleAlpha = (int) (new Float(scrollHeight) / new Float(th) * 255);
                        } else {
                            titleAlpha = 255;
                        }
                        // Above half opacity the bar is mostly opaque white, so the dark back icon
                        // and dark status bar icons are used; at 125 or below the white icon stays
                        // readable over the content beneath.
                        if (titleAlpha > 125) {
                            topBackImg.setImageResource(R.drawable.shot_icon_top_back);
                            setStatusBarDark();
                        } else {
                            topBackImg.setImageResource(R.drawable.shot_icon_top_back_white);
                            setStatusBarLight();
                        }
                        // mutate() gives each view its own drawable state, so changing the alpha
                        // does not leak into other views that share the same background resource.
                        statusBarView.getBackground().mutate().setAlpha(titleAlpha);
                        titleLayout.getBackground().mutate().setAlpha(titleAlpha);
                        titleLine.getBackground().mutate().setAlpha(titleAlpha);
                        titleLayout.setVisibility(View.VISIBLE);
                        // Text is black with the same alpha as the bar, so title text and
                        // background fade together.
                        titleTv2.setTextColor(Color.parseColor(toAlphaColorString(titleAlpha)));
                    }
                }
            }
        });
        adapter = new ReadilyExpandableAdapter(this);
        adapter.setCallback(this);
        // The feed adapter is wrapped in the library's header/footer adapter, which the
        // pull-to-refresh layout's load-more footer works with.
        wrapperAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapperAdapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pullview);
        // A refresh always restarts from page 1 and re-enables load-more, which the last page of a
        // previous load may have switched off.
        refreshLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                refreshLayout.setLoadMoreEnable(true);
                loadArticles();
            }
        });

        // Load-more reuses the page field, which loadArticles' success handler has already moved
        // to the next page number.
        refreshLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadArticles();
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        topBackImg = (ImageView) findViewById(R.id.shot_top_back_img);
        topBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        takeShotImg = (ImageView) findViewById(R.id.shot_take_shot_img);
        takeShotImg.setOnClickListener(this);
        // Disabled until loadArticles answers, so the camera cannot open before typeBean and
        // activityEnded come from the channel data.
        takeShotImg.setEnabled(false);
        statusBarView = findViewById(R.id.status_bar_view);
        initStatusBarPadding();
        setStatusBarColor(getResources().getColor(R.color.base_color_FFFFFF));
        // 默认设置为白色
        setStatusBarLight();
    }
    /**
     * Gives the placeholder view the real status bar height so the title sits below the
     * transparent bar; the cast requires the placeholder's parent to be a RelativeLayout.
     */
    private void initStatusBarPadding(){
        //5.0及以上透明状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        statusBarView = (View)findViewById(R.id.status_bar_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(params);
    }
    /**
     * Both icon-style helpers cast the inherited hostContext to an Activity, so that context must
     * be this activity.
     */
    public void setStatusBarLight() {
        StatusBarUtils.setLightStatusBar((Activity) hostContext);
    }
    public void setStatusBarDark() {
        StatusBarUtils.setDarkStatusBar((Activity) hostContext);
    }
    private ImageView topBackImg;
    private View statusBarView;
    public void setStatusBarColor(int color) {
        statusBarView.setBackgroundColor(color);
    }
    // 加载轮播图
    private void loadBanner() {
        requestBanner();
    }
    /**
     * Requests page 1 of the banner category; only the first item becomes the banner, and a failed
     * request leaves the list without one.
     */
    private void requestBanner() {
        ContentApi.getInstance().getListPage(ReadilyShootState.BANNER_CATEGORY_ID,
                1, new JsonResultCallback<SingleResult<ConListData>>() {
                    @Override
                    public void onSuccess(SingleResult<ConListData> response) {
                        if (response == null) {
                            Logger.error("--------->response==null");
                            return;
                        }
                        if (response.getCode() == 0) {
                            if (!CheckUtil.isNotNull(response.getData())
                                    || !CheckUtil.isValidList(response.getData().getLists())) {
                                return;
                            }
                            List<ContentStruct> list = response.getData().getLists();
                            if (list != null && list.size() > 0) {
                                HeaderBean headerBean = new HeaderBean();
                                headerBean.setTypeList(null);
                                headerBean.bannerData = list.get(0);
                                // The banner goes into header slot 1; slot 0 holds the channel
                                // header that loadArticles adds on page 1.
                                adapter.addHeader(1, headerBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {

                    }
                });
    }


    String conId;
    private PtrClassicFrameLayout refreshLayout;
    private LoadingView loadingView;
    private RecyclerAdapterWithHF wrapperAdapter;

    ReadilyShootTypeBean typeBean;
    /**
     * Only the first resume starts a load and shows the loading view; later resumes just redraw
     * the list so items changed on other screens are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            refreshLayout.autoRefresh();
            firstLoad = false;
            loadingView.showLoading();
        }
        if (adapter != null) {// 返回刷新
            adapter.notifyDataSetChanged();
        }
    }

    protected String sortType = "-1";
    private boolean firstLoad = true;
    /**
     * Holds the next page to request: 1 after a refresh, then one past the server's current page
     * after each success.
     */
    private int page = 1;
    /**
     * Fetches one page of the channel's posts; the page-1 response rebuilds the whole list, and
     * later pages append to group 0.
     */
    public void loadArticles() {
        ArticleApi.getInstance().fetchChannelContents(conId,
                page, new JsonResultCallback<SingleResult<ArticleConEntity>>() {

                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {
                        // On failure the error page appears only when the list is empty; otherwise
                        // the loaded items stay and only the load-more footer reports the failure.
                        refreshLayout.refreshComplete();
                        refreshLayout.setLoadMoreFail();
                        takeShotImg.setEnabled(true);
                        showToast("获取数据失败");
                        if (adapter.getItemCount() > 0) {
                            loadingView.hideLoading();
                        } else {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onSuccess(SingleResult<ArticleConEntity> response) {
                        refreshLayout.refreshComplete();
                        loadingView.hideLoading();
                        takeShotImg.setEnabled(true);
                        if (response == null) {
                            Logger.error("--------->response==null");
                            return;
                        }
                        if (response.getCode() == 0) {
                            ArticleConEntity bean = response.getData();
                            if (!CheckUtil.isNotNull(bean))
                                return;
                            // Without a channel name the title bar is hidden, which also stops the
                            // scroll listener from fading it.
                            if (CheckUtil.isNotNull(bean.getChannel()) && CheckUtil.isValidString(bean.getChannel().getName())) {
                                titleLayout.setVisibility(View.VISIBLE);
                                titleTv2.setText(bean.getChannel().getName());
                            } else {
                                titleLayout.setVisibility(View.GONE);
                            }

                            // Page 1 rebuilds the list from scratch: clear, add the single
                            // "latest" group, then request the banner.
                            if (page == 1) {
                                adapter.clear();
                                GroupBean groupItem = new GroupBean();
                                groupItem.text = "最新发布";
                                groupItem.iconId = R.drawable.ssp_icon_zxfb_normal;
                                adapter.addGroup(groupItem);
                                loadBanner();// 加载轮播图数据
                                if (bean != null && CheckUtil.isNotNull(bean.getChannel())) {
                                    if (page == 1) {
                                        // The channel from the server replaces the intent's
                                        // typeBean, so the camera intent carries the server copy;
                                        // a status of "0" marks the activity as ended.
                                        ReadilyShootTypeBean typeBean = bean.getChannel();
                                        ReadilyshootConListAct.this.typeBean = typeBean;
                                        adapter.addHeader(0, typeBean);
                                        activityEnded = "0".equals(typeBean.getStatus());
                                    }
                                }
                            }

                            if (bean != null) {
                                List<AticleBean> list = bean.getList();
                                if (CheckUtil.isValidList(list)) {
                                    // 是否是从首页（非频道列表）进来的文稿数据
                                    for (AticleBean fba : list) {
                                        // Posts loaded here are marked as coming from a channel
                                        // list rather than the home screen.
                                        fba.setFromHomeAct(false);
                                    }
                                    // The posts are copied into a BaseEntity array and then a
                                    // list, to match the element type addGroupChild takes, and
                                    // appended to group 0.
                                    adapter.addGroupChild(0, (List) Arrays.asList(list.toArray(new BaseEntity[list.size()])));
                                }
                                // The no-data text appears only for an empty first page; an empty
                                // later page just hides it.
                                if (page == 1 && !CheckUtil.isValidList(list)) {
                                    noDataTxt.setVisibility(View.VISIBLE);
                                } else {
                                    noDataTxt.setVisibility(View.GONE);
                                }
                            }


                            // When the current page reaches the page count, load-more is turned
                            // off; otherwise the next page is stored. Example: nowpage 2 of 5 sets
                            // page to 3. A missing pagebar throws here, is only logged, and leaves
                            // page unchanged.
                            try {
                                if (bean.getPagebar().getNowpage() >= bean.getPagebar().getPages()) {
                                    refreshLayout.loadMoreComplete(false);
                                } else {
                                    page = bean.getPagebar().getNowpage() + 1;
                                    refreshLayout.loadMoreComplete(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (response.getResult() == 1005) {// 1005用户异地登录
                            showToast("您的账户在其他机子上登录了，请重新登录");
                            UserManager.clearUser();
                            finish();
                            ARouter.getInstance().build("/universal_user/Login").navigation();
                        } else {
                            // On other error codes the server's message is shown; on page 1 the
                            // loading view is removed, while on later pages the error view is
                            // shown.
                            String msg = response.getMessage();
                            showToast(msg);
                            if (page == 1) {
                                loadingView.setVisibility(View.GONE);
                            } else {
                                loadingView.showError();
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // refreshComplete and the inherited hideLoading are run once more here
                        // after the success or failure branch.
                        refreshLayout.refreshComplete();
                        hideLoading();
                    }
                });
    }

    private ImageView takeShotImg;
    private String videoPath = "";
    /**
     * Handles the footer refresh button and the camera button; the back button has its own
     * listener set in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.foot_refresh) {
            refreshLayout.autoRefresh(true);
        } else if (id == R.id.title_left_img) {

        } else if (id == R.id.shot_take_shot_img) {
            // An ended activity blocks posting with a dialog instead of opening the camera.
            if (activityEnded) {
                showEndedDialog();
            } else {
                if (needsRuntimePermission()) {
                    requestCameraAndOpen();
                } else {
                    // Below API 23 the camera permission is granted at install time, so the camera
                    // opens directly.
                    Intent intent = new Intent(ReadilyshootConListAct.this, CameraActivity.class);
                    intent.putExtra("typeBean", typeBean);
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * The dialog is built with create(false) and closes only through its confirm button.
     */
    private void showEndedDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
                hostContext);
        builder.setTitle(hostContext.getResources().getString(
                R.string.common_notice_title));
        builder.setMessage("该活动已结束,不能参加此活动");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create(false).show();
    }

    /**
     * API 23 is the first level that grants dangerous permissions such as the camera at runtime.
     */
    public boolean needsRuntimePermission(){
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Opens the camera at once if permission is already held; otherwise it asks with request code
     * 1, which onRequestPermissionsResult handles. When a rationale should be shown, a toast says
     * the camera is off before the same request is made.
     */
    public void requestCameraAndOpen() {
        //使用v4包下的checkselfpermission方法
        if (ContextCompat.checkSelfPermission(hostContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//已经有了所需的权限
            Logger.error("user has the permission already!");
            Intent intent = new Intent(ReadilyshootConListAct.this, CameraActivity.class);
            intent.putExtra("typeBean", typeBean);
            startActivity(intent);
        } else {
            Logger.error("user do not have this permission!");
            //使用v4中的shouldShowRequestPermissionRationale方法
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) hostContext,
                    Manifest.permission.CAMERA)) {
                Logger.error("we should explain why we need this permission!");
                AppUtil.showShortToast(hostContext.getApplicationContext(), "摄像头权限已关闭，相关功能不能使用");
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{Manifest
                        .permission.CAMERA}, 1);
            } else {
                //请求权限
                Logger.error("==request the permission==");
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{Manifest
                        .permission.CAMERA}, 1);
            }
        }
    }

    //参数分别对应请求授权代码（本地设置），权限信息（数组），用户授权结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                //grantResults对应着权限的参数
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Logger.error("user granted the permission!");
                    Intent intent = new Intent(ReadilyshootConListAct.this, CameraActivity.class);
                    intent.putExtra("typeBean", typeBean);
                    startActivity(intent);
                }else {
                    Logger.error("user denied the permission!");
                    AppUtil.showShortToast(hostContext.getApplicationContext(), "摄像头权限已关闭，相关功能不能使用");
                }
                break;
            default: break;
        }
    }



    /**
     * 透明度转成 颜色#string
     * @param alphapos  透明度 0-255
     */
    private String toAlphaColorString(int alphapos){
        if(alphapos < 0){
            alphapos = 0;
        }
        String sa = Integer.toHexString(alphapos);
        if(sa.length() < 2){
            sa = "0" + sa;
        }
        return "#" + sa + "000000";
    }
    /**
     * 获取滚动距离
     */
    public int getScrollDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return position * itemHeight - firstVisiableChildView.getTop();
    }
    private boolean activityEnded = false; // 活动是否结束

    @Override
    public void onReload() {
        loadingView.showLoading();
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void onShareClick(int position, AticleBean bean) {
        String imagePath = bean.getImgFileList() == null || bean.getImgFileList().isEmpty() ? "" : bean.getImgFileList().get(0).getImgurl();
        //分享接口
        ShareHelper.showWebShare(hostContext, bean.getRedirect(), imagePath, bean.getArticle_content(), "",
                hostContext.getPackageName(), "content_view_share", null);
    }

    @Override
    public void onCommentClick(int position, AticleBean bean) {
        selectedArticle = bean;
        showCommentDialog(bean);
    }
    // 选中的文稿
    private AticleBean selectedArticle;
    // 评论弹窗
    private CommentPopup commentDialog;

    // 显示评论弹窗
    private void showCommentDialog(final AticleBean articles) {
        if (!CheckUtil.isNotNull(commentDialog)
                && !CheckUtil.isNotNull(articles)) {
            return;
        }
        String channel_id = articles.getChannel_id();
        String article_id = articles.getArticle_id();
        // An empty audio or video setting counts as "1".
        String allowAudioComment = TextUtils.isEmpty(articles
                .getAllow_audio_comment()) ? "1" : articles
                .getAllow_audio_comment();
        String allowVideoComment = TextUtils.isEmpty(articles
                .getAllow_video_comment()) ? "1" : articles
                .getAllow_video_comment();
        if (!CheckUtil.isNotNull(commentDialog)) {
            CommentAdapter commentAdapter = new CommentAdapter((Activity) hostContext,
                    new ArrayList<>(), false);
            commentDialog = new CommentPopup((Activity) hostContext, channel_id,
                    article_id, "suishoupai", "", allowAudioComment, allowVideoComment, commentAdapter);
        }
        commentDialog.setCategory(channel_id, article_id);
        commentDialog.setAllowAudioComment(allowAudioComment);
        commentDialog.setAllowVideoComment(allowVideoComment);
        commentDialog.prepareShow(true);
        commentDialog.showAtLocation(((Activity) hostContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 评论发送成功
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                // 获取最新数据
                ArticleApi.getInstance().fetchArticleInfo(articles.getArticle_id(), new JsonResultCallback<SingleResult<String>>() {
                    @Override
                    public void onSuccess(SingleResult<String> response) {
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 32:
                if (CheckUtil.isValidString(videoPath)
                        && CheckUtil.isNotNull(commentDialog)) {
                    commentDialog.uploadImage(videoPath);
                }
                break;
            case 102://     拍摄控制回调
                videoPath = data
                        .getStringExtra("video_path");
                if (CheckUtil.isValidString(videoPath)
                        && CheckUtil.isNotNull(commentDialog)) {
                    commentDialog.uploadImage(videoPath);
                } else {
                    int commentType = data.getIntExtra("comment_type", 1);
                    if (CheckUtil.isNotNull(commentDialog)) {
                        showCommentDialog(selectedArticle);
                        commentDialog.clickTypeButton(commentType);
                    }
                }
                break;
        }
    }

    @Override
    public void initStatusBar() {
    }
}
