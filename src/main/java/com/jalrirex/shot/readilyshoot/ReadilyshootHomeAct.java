/*
 * Shows the pull-to-refresh, paged article feed of the quick-shot section, with share, comment and
 * camera actions on top. A refresh resets paging to page 1 and asks for a banner list; every
 * outcome of that request then calls loadArticles, so the first page is always laid out after the
 * banner decision. Page 1 rebuilds the adapter's groups and later pages append to the
 * newest-articles group. After each page, fetchArticleStats merges like, reply, view and zan
 * counts into the items already shown. The comment popup is created once and reused, and
 * onActivityResult passes a recorded video back into it.
 */
package com.jalrirex.shot.readilyshoot;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.ArticleEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.CommonConfig;
import com.jalrirex.shot.model.GroupBean;
import com.jalrirex.shot.model.HeaderBean;
import com.jalrirex.shot.model.LogoBean;
import com.jalrirex.shot.readilyshoot.adpter.ReadilyExpandableAdapter;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 随手拍首页
 */
@Route(path = "/universal_shot/ReadilyshootHomeAct")
public class ReadilyshootHomeAct extends BaseActivityReadilyshoot implements LoadingView.OnReloadListener, ArticleViewHolder.OnArticleActionListener {
    protected String channelId = "-1";
    private ReadilyExpandableAdapter adapter;
    private ImageView takeShotImg;
    /**
     * True only until the first onResume, which shows the loading view and starts the first
     * refresh; returning to this screen later does not reload the feed.
     */
    private boolean needRefresh = true;
    private PtrClassicFrameLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * Next page to request. A value of 1 means a full rebuild in loadArticles; any other value
     * means an append. It is advanced from the server's nowpage after each successful page.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private View titleLayout;
    private TextView titleText;
    private View titleLine;
    private ImageView backImg;
    /**
     * Carries only the banner item here. A non-null bannerData adds a banner group at index 1 and
     * moves the newest-articles group from index 1 to index 2. It is cleared whenever a refresh
     * begins.
     */
    private HeaderBean headerBean = new HeaderBean();
    /**
     * Receives the banner from the common config request.
     */
    private LogoBean logoBean = new LogoBean();
    /**
     * Rebuilt for every page, so the counts request covers only the articles of the page just
     * loaded.
     */
    private List<String> articleIds = new ArrayList<>();
    /**
     * Header/footer wrapper that the RecyclerView actually displays; it is the adapter notified
     * after counts are merged.
     */
    private RecyclerAdapterWithHF wrapperAdapter;
    /**
     * Created lazily on the first comment click and reused for later articles.
     */
    private CommentPopup commentDialog;
    /**
     * Kept so the comment popup can be reopened for the same article after a video recording
     * returns.
     */
    private AticleBean selectedArticle;
    /**
     * Set from the 102 result and reused by the 32 result.
     */
    private String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssp_home_page);
        pageName = "随手拍";
        // Both the cancel view and the top back image close the screen.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after setContentView, because it looks up every view by id.
        initViews();
    }

    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLine = findViewById(R.id.title_line);
        titleText = findViewById(R.id.title_tv);


        backImg = findViewById(R.id.shot_top_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        takeShotImg = findViewById(R.id.shot_take_shot_img);
        takeShotImg.setOnClickListener(this);

        // This bean stands in for the banner group only; channel types go into a separate
        // HeaderBean built in loadArticles.
        headerBean.setTypeList(null);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pullview);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1 and forgets the old banner, so the layout
                // is decided again from the new banner response.
                page = 1;
                headerBean.bannerData = null;
                // Load-more may have been switched off on an earlier refresh, so it is enabled
                // again before loading.
                if (!refreshLayout.isLoadMoreEnable()) {
                    refreshLayout.setLoadMoreEnable(true);
                }
                // Runs alongside the banner request and does not hold up article loading; a
                // failure is ignored.
                ArticleApi.getInstance().fetchCommonConfig(new JsonResultCallback<SingleResult<CommonConfig>>() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(SingleResult<CommonConfig> response) {
                        if (response == null) {
                            Logger.error("--------->response==null");
                            return;
                        }
                        if (response.getCode() == 0) {
                            if (CheckUtil.isNotNull(response.getData())) {
                                if (CheckUtil.isNotNull(response.getData().getBanner())) {
                                    ReadilyshootHomeAct.this.logoBean.setBanner(response.getData().getBanner());
                                }
                            }
                        }
                    }
                });
                // Every path of this callback (failure, null response, any code) calls
                // loadArticles exactly once, so page 1 is requested only after bannerData is
                // settled.
                ContentApi.getInstance().getListPage(ReadilyShootState.BANNER_CATEGORY_ID, 1, new JsonResultCallback<SingleResult<ConListData>>() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {
                        loadArticles();
                    }

                    @Override
                    public void onSuccess(SingleResult<ConListData> response) {

                        if (response == null) {
                            loadArticles();
                            Logger.error("--------->response==null");
                            return;
                        }
                        if (response.getCode() == 0) {
                            if (CheckUtil.isNotNull(response.getData())) {
                                if (CheckUtil.isValidList(response.getData().getLists())) {
                                    List<ContentStruct> list = response.getData().getLists();
                                    if (list != null && list.size() > 0) {
                                        // bannerData is cleared when a refresh begins, so a refresh
                                        // without a banner lays out the groups without it.
                                        ReadilyshootHomeAct.this.headerBean.setTypeList(null);
                                        ReadilyshootHomeAct.this.headerBean.bannerData = (list.get(0));
                                    }
                                }
                            }
                        }
                        loadArticles();
                    }

                });
            }
        });
        // Loads whatever page the last successful response advanced to.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadArticles();
            }
        });
        recyclerView = findViewById(R.id.recycleview_ssp);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new ReadilyExpandableAdapter(this);

        // The expandable adapter is wrapped so the refresh library can add its header and footer.
        wrapperAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(wrapperAdapter);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        // Share and comment clicks from article rows come back to onShareClick and onCommentClick
        // here.
        adapter.setCallback(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // autoRefresh drives the same onRefreshBegin path as a manual pull.
        if (needRefresh) {
            loadingView.showLoading();
            refreshLayout.autoRefresh();
            needRefresh = false;
        }
        // Redraws item state on every resume, not only the first one.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Requests the page held in page. Page 1 clears and rebuilds all groups; later pages only
     * append newest articles. The group indices used on appends depend on bannerData staying the
     * same since the last refresh.
     */
    public void loadArticles() {

        ArticleApi.getInstance().fetchArticles(page, new JsonResultCallback<SingleResult<ArticleEntity>>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                showToast("获取数据失败");
                // On page 1, a failure switches to the error view, whose reload goes through
                // onReload. On later pages, load-more is marked failed and the rows already shown
                // remain.
                if (page == 1) {
                    refreshLayout.refreshComplete();
                    loadingView.showError();
                } else {
                    refreshLayout.setLoadMoreFail();
                    loadingView.hideLoading();
                }

            }

            @Override
            public void onSuccess(SingleResult<ArticleEntity> response) {

                // The matching indicator is stopped before the response is checked, so a null
                // response still ends the spinner.
                if (page == 1) {
                    refreshLayout.refreshComplete();
                } else {
                    refreshLayout.loadMoreComplete(true);
                }

                if (response == null) {
                    Logger.error("--------->response==null");
                    return;
                }
                if (response.getCode() == 0) {
                    if (page == 1) {
                        adapter.clear();
                    }
                    ArticleEntity data = response.getData();
                    if (data != null) {//返回数据正常
                        if (page == 1) {
                            // The channel header is added only when there are at least two
                            // channels; with a single channel there is no header.
                            if (CheckUtil.isValidList(data.getChannels()) && data.getChannels().size() > 1) {
                                HeaderBean bean = new HeaderBean();
                                bean.setTypeList(response.getData().getChannels());
                                adapter.addHeader(bean);
                            }
                            // The hot group is added first and is filled with index 0. The next
                            // group is index 1 and the one after is index 2.
                            GroupBean bean = new GroupBean();
                            bean.text = "今日热门";
                            bean.iconId = R.drawable.ssp_icon_jrrm_normal;
                            adapter.addGroup(bean);
                            List<AticleBean> listJrrm = response.getData().getList();
                            markFromHomeAct(listJrrm);
                            if (CheckUtil.isValidList(listJrrm)) {
                                // The adapter takes BaseEntity children, so the article list is
                                // copied into a correctly sized BaseEntity array and wrapped as a
                                // list.
                                adapter.addGroupChild(0, Arrays.asList(listJrrm.toArray(new BaseEntity[listJrrm.size()])));
                            }

                            // With a banner, the groups are hot (0), banner with no children (1)
                            // and newest (2). Without a banner, the groups are hot (0) and newest
                            // (1).
                            if (CheckUtil.isNotNull(headerBean.bannerData)) {
                                adapter.addGroup(headerBean);
                                adapter.addGroupChild(1, new ArrayList());
                                GroupBean groupBean = new GroupBean();
                                groupBean.text = "最新发布";
                                groupBean.iconId = R.drawable.ssp_icon_zxfb_normal;
                                adapter.addGroup(groupBean);
                                List<AticleBean> listZxfb = response.getData().getNewArticles();
                                markFromHomeAct(listZxfb);
                                if (CheckUtil.isValidList(listZxfb)) {
                                    adapter.addGroupChild(2, Arrays.asList(listZxfb.toArray(new BaseEntity[listZxfb.size()])));
                                }
                            } else {
                                GroupBean groupBean = new GroupBean();
                                groupBean.text = "最新发布";
                                groupBean.iconId = R.drawable.ssp_icon_zxfb_normal;
                                adapter.addGroup(groupBean);
                                List<AticleBean> listZxfb = response.getData().getNewArticles();
                                markFromHomeAct(listZxfb);
                                if (CheckUtil.isValidList(listZxfb)) {
                                    adapter.addGroupChild(1, Arrays.asList(listZxfb.toArray(new BaseEntity[listZxfb.size()])));
                                }
                            }
                        } else {
                            // Later pages always go into the newest group, at the same index it
                            // received on page 1.
                            if (CheckUtil.isNotNull(headerBean.bannerData)) {//顶部有banner
                                List<AticleBean> listNewArticle = response.getData().getNewArticles();
                                markFromHomeAct(listNewArticle);
                                if (CheckUtil.isValidList(listNewArticle)) {
                                    adapter.addGroupChild(2, Arrays.asList(listNewArticle.toArray(new BaseEntity[listNewArticle.size()])));
                                }
                            } else {//顶部无banner
                                List<AticleBean> listNewArticle = response.getData().getNewArticles();
                                markFromHomeAct(listNewArticle);
                                if (CheckUtil.isValidList(listNewArticle)) {
                                    adapter.addGroupChild(1, Arrays.asList(listNewArticle.toArray(new BaseEntity[listNewArticle.size()])));
                                }
                            }

                        }

                        // The end is reached when page is at least the total number of pages. For
                        // example, with pages=3 and nowpage=1, page becomes 2 and load-more stays
                        // on; once page 3 is loaded, 3 >= 3 ends load-more.
                        if (page >= data.getPagebar().getPages()) {
                            refreshLayout.loadMoreComplete(false);
                        } else {
                            page = data.getPagebar().getNowpage() + 1;
                            refreshLayout.loadMoreComplete(true);
                        }
                        // Counts are requested only after a page with data has been added.
                        fetchArticleStats(data);
                    }
                } else if (response.getResult() == 1005) {
                    showToast("您的账户在其他机子上登录了，请重新登录");
                    UserManager.clearUser();
                    finish();
                    ARouter.getInstance().build("/universal_user/Login").navigation();
                } else {
                    String msg = response.getMessage();
                    showToast(msg);
                    // Any other code shows the server message and hides the loading view.
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh indicator and both loading displays whatever the outcome.
                refreshLayout.refreshComplete();
                hideLoading();
                loadingView.hideLoading();

            }
        });
    }

    /**
     * Flags each article as coming from this screen. A null or empty list is skipped.
     */
    private void markFromHomeAct(List<AticleBean> list) {
        if (!CheckUtil.isValidList(list)) {
            return;
        }
        for (AticleBean a : list) {
            a.setFromHomeAct(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The footer refresh view triggers a forced full refresh. The take-shot image opens the
        // camera, and on API 23 and later it first goes through the runtime permission check.
        if (id == R.id.foot_refresh) {
            refreshLayout.autoRefresh(true);
        } else if (id != R.id.title_left_img && id == R.id.shot_take_shot_img) {
            if (isMarshmallowOrLater()) {
                requestCameraPermission();
            } else {
                ActivityUtils.startActivity(ReadilyshootHomeAct.this, CameraActivity.class);
            }
        }
    }

    /**
     * 判断SDK版本是不是6.0以上
     */
    public boolean isMarshmallowOrLater() {
        // VERSION_CODES.M is API level 23, the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 申请摄像头权限
     */
    public void requestCameraPermission() {
        //1、检查权限
        int cameraPermission = ContextCompat.checkSelfPermission(hostContext, Manifest.permission.CAMERA);
        //2、已经授予该权限
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            Logger.error("user has the permission already!");
            // Once the permission is granted, the camera opens straight away with no request.
            ActivityUtils.startActivity(ReadilyshootHomeAct.this, CameraActivity.class);
        } else {
            //3、没有授予该权限
            Logger.error("user do not have this permission!");
            //解释为什么需要这个权限
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) hostContext, Manifest.permission.CAMERA)) {
                Logger.error("we should explain why we need this permission!");
                AppUtil.showShortToast(hostContext.getApplicationContext(),
                        "摄像头权限已关闭，相关功能不能使用");
                // Both branches use request code 1, which onRequestPermissionsResult matches to
                // start the camera.
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                //4、申请权限
                Logger.error("==request the permission==");
                ActivityCompat.requestPermissions((Activity) hostContext, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is cancelled, falls into the denied
        // branch.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.error("user granted the permission!");
                    ActivityUtils.startActivity(ReadilyshootHomeAct.this, CameraActivity.class);
                } else {
                    Logger.error("user denied the permission!");
                    AppUtil.showShortToast(hostContext.getApplicationContext(),
                            "摄像头权限已关闭，相关功能不能使用");
                }
                break;
        }
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        // Shows the loading view and forces a refresh, so the feed restarts from page 1.
        refreshLayout.autoRefresh(true);
    }


    /**
     * Collects the ids of the hot and newest lists of this page into articleIds and requests their
     * counts. It then walks every adapter item, so rows from earlier pages are matched too. Items
     * whose id is not in the returned map keep their old values. A failure is ignored.
     */
    public void fetchArticleStats(ArticleEntity data) {
        articleIds.clear();
        if (!CheckUtil.isNotNull(data)) {
            return;
        }
        if (CheckUtil.isValidList(data.getList())) {
            for (int i = 0; i < data.getList().size(); i++) {
                articleIds.add(data.getList().get(i).getArticle_id());
            }
        }
        if (CheckUtil.isValidList(data.getNewArticles())) {
            for (int i = 0; i < data.getNewArticles().size(); i++) {
                articleIds.add(data.getNewArticles().get(i).getArticle_id());
            }
        }
        ArticleApi.getInstance().fetchArticleCounts(articleIds, new JsonResultCallback<SingleResult<HashMap<String, AticleBean>>>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onSuccess(SingleResult<HashMap<String, AticleBean>> response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        HashMap<String, AticleBean> data = response.getData();
                        // Matching uses article_id as the map key. Like, reply, view and zan
                        // counts are copied onto the displayed bean itself.
                        int count = adapter.getItemCount();
                        for (int i = 0; i < count; i++) {
                            if (adapter.getItem(i) instanceof AticleBean) {
                                AticleBean articleBean = (AticleBean) adapter.getItem(i);
                                AticleBean aticleBean = data.get(articleBean.getArticle_id());
                                if (CheckUtil.isNotNull(aticleBean)) {
                                    articleBean.setLike(aticleBean.isLike());
                                    articleBean.setReply_num(aticleBean.getReply_num());
                                    articleBean.setView_num(aticleBean.getView_num());
                                    articleBean.setZan_num(aticleBean.getZan_num());
                                }
                            }

                        }
                        // The wrapper is notified, since it is the adapter attached to the
                        // RecyclerView.
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void onShareClick(int position, AticleBean article) {
        // Uses the first image's URL, or an empty string when the article has no images.
        String imgurl = article.getImgFileList() == null || article.getImgFileList().isEmpty() ? "" : article.getImgFileList().get(0).getImgurl();
        // Shares the article's redirect link with that image and the article text as its content.
        ShareHelper.showWebShare(hostContext, article.getRedirect(), imgurl, article.getArticle_content(), "", hostContext.getPackageName(), "content_view_share", null);
    }

    @Override
    public void onCommentClick(int position, AticleBean article) {
        // Stored before showing, so onActivityResult can reopen the popup for this article.
        selectedArticle = article;
        showCommentDialog(article);
    }

    /**
     * 弹出评论框
     */
    private void showCommentDialog(AticleBean article) {
        if (!CheckUtil.isNotNull(commentDialog) && !CheckUtil.isNotNull(article)) {
            return;
        }
        String category_id = article.getChannel_id();
        String content_id = article.getArticle_id();

        // An empty audio or video flag on the article defaults to "1".
        String allow_audio_comment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
        String allow_video_comment = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();


        // The popup is built once with the first article's ids. Each later show retargets it
        // through the setters below.
        if (!CheckUtil.isNotNull(commentDialog)) {
            CommentAdapter commentAdapter = new CommentAdapter((Activity) hostContext, new ArrayList(), false);
            commentDialog = new CommentPopup((Activity) hostContext,
                    category_id, content_id, "suishoupai",
                    "",
                    allow_audio_comment,
                    allow_video_comment,
                    commentAdapter);
        }
        commentDialog.setCategory(category_id, content_id);
        commentDialog.setAllowAudioComment(allow_audio_comment);
        commentDialog.setAllowVideoComment(allow_video_comment);

        commentDialog.prepareShow(true);
        // Anchored to the bottom centre of the window's decor view.
        commentDialog.showAtLocation(((Activity) hostContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is replaced on every show, so it always refers to the article just opened.
        // After a comment is sent, it requests that article's info again.
        commentDialog.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                ArticleApi.getInstance().fetchArticleInfo(article.getArticle_id(), new JsonResultCallback<SingleResult<String>>() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(SingleResult<String> response) {
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32:
                    // Uploads the path stored by an earlier 102 result, if there is one and the
                    // popup exists.
                    if (CheckUtil.isValidString(videoPath) && CheckUtil.isNotNull(commentDialog)) {
                        commentDialog.uploadImage(videoPath);
                    }
                    break;
                case 102://视频录制结果
                    // If the recording returns a path and the popup exists, it is uploaded.
                    // Otherwise the popup is reopened for selectedArticle and switched to the
                    // comment_type extra, which defaults to 1.
                    videoPath = data.getStringExtra("video_path");
                    if (CheckUtil.isValidString(videoPath) && CheckUtil.isNotNull(commentDialog)) {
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
    }
}
