/*
 * Shows a vertically paging feed of shot articles, one snapped item per screen, loaded page by
 * page around starting page 0. Pull-to-refresh prepends earlier pages and load-more appends later
 * ones, from one of two endpoints chosen by fromHomeAct. The articles list backs
 * ShotDetailAdapter, and each change is pushed through wrapperAdapter, while headPage, prevPage
 * and nextPage say which page to request next. Item callbacks lead to likes, sharing, a comment
 * list dialog, a reused comment editor popup and a channel picker that reloads the feed. Scroll,
 * pause and destroy handling stop the videos of items out of view.
 */
package com.jalrirex.shot.readilyshoot.detail;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.api.CommentApi;
import com.jalrirex.app.comment.manager.CommentManager;
import com.jalrirex.app.comment.model.CommentCountBean;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.comment.ui.view.CommentListView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.config.ApiConstants;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.base.DialogPopup;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.points.tip.PointsTips;
import com.jalrirex.protollib.util.PhoneTool;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.ArticleConEntity;
import com.jalrirex.shot.model.ArticleEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.view.popup.TypeSelectPopup;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 随手拍详情页
 */
@Route(path = "/universal_shot/ShotDetail")
public class ShotDetailActivity extends BaseActivity implements LoadingView.OnReloadListener {


    private ImageView backImage;

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Kept so the scroll listener can read the first visible item position into currentPosition.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Backing list passed to ShotDetailAdapter; its indexes are used directly as RecyclerView
     * positions by the scroll listener, scrollToArticle and appendArticles.
     */
    private List<AticleBean> articles;
    private ShotDetailAdapter adapter;
    /**
     * This wrapper, not adapter, is the adapter set on the RecyclerView, so every data change is
     * notified through it.
     */
    private RecyclerAdapterWithHF wrapperAdapter;

    private LoadingView loadingView;

    /**
     * 当前滚动位置
     */
    private int currentPosition;

    /**
     * 栏目id
     */
    private String channelId = "";
    /**
     * 文章Id
     */
    private String articleId = "";
    /**
     * 初始页码
     */
    private int headPage = 0;
    /**
     * 上一页码
     */
    private int prevPage = 0;
    /**
     * 下一页码
     */
    private int nextPage = 0;

    /**
     * 标记是否从首页进入
     */
    private boolean fromHomeAct = true;

    /**
     * 是否已定位到目标文章
     */
    private boolean positioned = false;

    /**
     * 视频文件路径
     */
    private String videoPath = "";

    /**
     * Created on the first showCommentList call and reused afterwards; its listeners read
     * currentArticle, so they follow whichever article was opened last.
     */
    private CommentListView commentListView;
    /**
     * Comment editor popup, built once by initCommentPopup or showCommentPopup and then pointed at
     * each article by showCommentPopup.
     */
    private CommentPopup commentEditPopup;
    /**
     * Taken from commentListView, so it stays null until the comment list has been shown once; the
     * editor popup then gets its adapter, or null if it is still unset.
     */
    private CommentManager commentManager;

    /**
     * Rebuilt on each showTypePopup call; the chosen-type callback dismisses the picker through
     * this field.
     */
    private TypeSelectPopup typePopup;
    /**
     * Channel types cached after the first successful fetch, so later openings of the picker skip
     * the request.
     */
    private List<ReadilyShootTypeBean> shootTypes;

    /**
     * Dialog holding commentListView, built once at full screen width and three quarters of the
     * screen height.
     */
    private DialogPopup commentPopup;

    /**
     * Article whose comment list was opened last; the list's edit button and onActivityResult act
     * on it.
     */
    private AticleBean currentArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shot_activity_shot_detail);

        pageName = "随手拍详情";
        setStatusBarStyle(this);
        StatusBarUtils.setLightStatusBar(this);

        //启动方式
        if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
            // Both ids come from jumpModel only when its switch type and switch value are both
            // valid strings: the first value is the article id and the second is the channel id.
            articleId = jumpModel.getFirstValue();
            channelId = jumpModel.getSecondValue();
        } else {
            articleId = getIntent().getStringExtra("articleId");
            channelId = getIntent().getStringExtra("channelId");
        }
        // Read on every launch with a default of false, so it always replaces the field's initial
        // true; it decides which endpoint loadPage calls.
        fromHomeAct = getIntent().getBooleanExtra("fromHomeAct", false);

        // Order matters: initViews finds recyclerView, initRecyclerView then creates articles and
        // wrapperAdapter, and reloadData needs both.
        initViews();
        initRecyclerView();
        initRefreshLayout();

        reloadData();
    }

    /**
     * On API 21 and above the window draws its own system bar background behind a transparent
     * status bar, so content shows beneath it; older versions fall back to the translucent status
     * flag.
     */
    private void setStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Binds the views and routes the back image to onClick and the loading view's reload button to
     * onReload.
     */
    public void initViews() {
        backImage = findViewById(R.id.shot_detail_top_back_img);
        backImage.setOnClickListener(this);

        refreshLayout = findViewById(R.id.shot_ptr_layout);
        // Lets horizontal drags inside items pass without starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = findViewById(R.id.shot_detail_rv);

        loadingView = findViewById(R.id.shot_detail_loading_view);
        loadingView.setOnClickReloadListener(this);
    }

    /**
     * Builds the list chain: articles feeds ShotDetailAdapter, which RecyclerAdapterWithHF wraps
     * and a vertical LinearLayoutManager lays out. PagerSnapHelper makes each fling settle on a
     * single item, giving page-by-page browsing.
     */
    private void initRecyclerView() {
        articles = new ArrayList<>();

        adapter = new ShotDetailAdapter(context, articles);
        wrapperAdapter = new RecyclerAdapterWithHF(adapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);

        new PagerSnapHelper().attachToRecyclerView(recyclerView);


        // Item actions are handed to this activity; onCategoryChange ignores its article and only
        // opens the channel picker.
        adapter.setActionListener(new ShotDetailAdapter.ArticleActionListener() {
            @Override
            public void onTakeShot() {
                //立即拍摄
                ARouter.getInstance().build("/universal_shot/Camera").navigation();
            }

            @Override
            public void onCommentClick(AticleBean article) {
                //评论列表
                showCommentList(article);
            }

            @Override
            public void onShareClick(AticleBean article) {
                //分享
                shareArticle(article);
            }

            @Override
            public void onCategoryChange(AticleBean article) {
                //类型标签
                showTypeSelector();
            }

            @Override
            public void onLikeClick(RecyclerView.ViewHolder holder, AticleBean article) {
                //点赞
                showProgressMessage("点赞");
                // The progress shown just above is hidden by likeArticle on every path, including
                // the already-liked case, the error and the response.
                likeArticle(holder, article);
            }
        });
        adapter.setListener(new ShotDetailAdapter.ArticlePageListener() {
            @Override
            public void onPageSelected(int item) {
            }

            @Override
            public void onPageScrolled(int item, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int item) {
            }
        });

        adapter.setHandler(new ShotDetailAdapter.ShotDetailHandler() {
        });

        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step, so the idle handler, onPause and onDestroy know
                // which item is on screen.
                currentPosition = layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Logger.debug("recyclerView 滚动停止");

                        //加载当前条目的评论数，停止相邻条目的视频
                        AticleBean aticleBean = articles.get(currentPosition);
                        // Each time scrolling stops, the item at currentPosition is treated as an
                        // index into articles and gets a fresh comment count.
                        loadCommentCount(aticleBean);

                        // Only the direct neighbours are stopped. The bounds checks keep both
                        // positions inside the list, and findViewHolderForAdapterPosition gives
                        // null for items that are not laid out, which the null checks skip.
                        if (currentPosition - 1 >= 0) {
                            ShotDetailViewHolder holder = (ShotDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition - 1);
                            if (CheckUtil.isNotNull(holder)) holder.stopVideo();
                        }
                        if (currentPosition + 1 < articles.size()) {
                            ShotDetailViewHolder holder = (ShotDetailViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                            if (CheckUtil.isNotNull(holder)) holder.stopVideo();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Logger.debug("recyclerView 手指拖动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Logger.debug("recyclerView 惯性滚动");
                        break;
                }
            }
        });

        //itemView回收时释放video
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the video container when an item leaves the window removes whatever was
                // placed in it, so a recycled holder starts with an empty container.
                FrameLayout videoLayout = view.findViewById(R.id.shot_vp_video_layout);
                if (CheckUtil.isNotNull(videoLayout)) {
                    videoLayout.removeAllViews();
                }
            }
        });
    }

    /**
     * Pull-down requests prevPage with prepend true, and load-more requests nextPage with prepend
     * false. updatePaging moves both after each successful page, so each gesture asks for the page
     * beyond the last one loaded in that direction.
     */
    private void initRefreshLayout() {
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPage(prevPage, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadPage(nextPage, false);
            }
        });
    }


    /**
     * Starts the feed over. It clears the list and notifies before the request so stale items
     * vanish, resets all three page counters to 0, and loads headPage under the loading view.
     * Called from onCreate, from onReload and after a channel is chosen.
     */
    public void reloadData() {
        articles.clear();
        wrapperAdapter.notifyDataSetChanged();
        headPage = 0;
        prevPage = 0;
        nextPage = 0;

        loadingView.showLoading();
        loadPage(headPage, false);
    }

    /**
     * Only the back image is handled here; any other click routed to this method does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shot_detail_top_back_img) {
            finishActivity();
        }
    }

    /**
     * Requests one page and merges it into articles. With fromHomeAct the page is fetched by
     * article id; otherwise by article id, channel id and page. Both branches treat results alike:
     * failures show the error view only for headPage, a non-empty list is added at the front or
     * end, the first page scrolls to the target article once, and updatePaging moves the counters.
     */
    public void loadPage(final int page, final boolean prepend) {
        if (fromHomeAct) {
            ArticleApi.getInstance().fetchArticleById(page, articleId, new JsonResultCallback<SingleResult<ArticleEntity>>() {
                @Override
                public void onError(Call call, Exception e) {
                    // The refresh indicator is stopped on every outcome, so a failed prepend does
                    // not leave it spinning.
                    refreshLayout.refreshComplete();
                    if (page == headPage) {
                        loadingView.showError();
                    } else if (!prepend) {
                        // A failed load-more passes true, keeping load-more enabled; nextPage was
                        // not advanced, so the next attempt asks for the same page.
                        refreshLayout.loadMoreComplete(true);
                    }
                }

                @Override
                public void onResponse(SingleResult<ArticleEntity> ret) {
                    refreshLayout.refreshComplete();
                    // A null result or null data counts as a failure only for the first page; for
                    // later pages the list stays as it is.
                    if (!CheckUtil.isNotNull(ret) || !CheckUtil.isNotNull(ret.getData())) {
                        if (page == headPage) {
                            loadingView.showError();
                        }
                        return;
                    }
                    if (CheckUtil.isValidList(ret.getData().getList())) {
                        loadingView.hideLoading();
                        List<AticleBean> aticles = ret.getData().getList();
                        appendArticles(aticles, prepend);

                        // The jump to the requested article happens once, on the first page, after
                        // its items are in the list, so scrollToArticle can search them.
                        if (page == headPage && !positioned) {
                            scrollToArticle();
                        }
                        // With no pagebar, updatePaging still steps prevPage but leaves nextPage
                        // and the load-more state untouched.
                        Pagebar pagebar = CheckUtil.isNotNull(ret.getData().getPagebar()) ? ret.getData().getPagebar() : null;
                        updatePaging(page, pagebar, prepend);

                    } else {
                        // Only an empty first page gets a placeholder; an empty later page changes
                        // nothing in the list.
                        if (page == headPage) {
                            loadingView.hideLoading();
                            List<AticleBean> aticles = new ArrayList<>();
                            AticleBean aticleBean = new AticleBean();
                            aticles.add(aticleBean);
                            aticleBean.setUsername("赶紧去拍摄吧！");
                            aticleBean.setChannel_name("该分类暂无数据");
                            aticleBean.setAvatar("");
                            aticleBean.setHasData(false);
                            // The list is cleared so the placeholder, marked hasData false, is its
                            // only item; load-more is then switched off, since nothing follows an
                            // empty first page.
                            articles.clear();
                            appendArticles(aticles, prepend);
                            refreshLayout.loadMoreComplete(false);
                        }
                    }
                }
            });
        } else {
            // Same handling as the branch above, against the channel endpoint, except that the
            // loading view is hidden for any empty page, not only the first.
            ArticleApi.getInstance().fetchArticleContents(articleId, channelId, page, new JsonResultCallback<SingleResult<ArticleConEntity>>() {
                @Override
                public void onError(Call call, Exception e) {
                    refreshLayout.refreshComplete();
                    if (page == headPage) {
                        loadingView.showError();
                    } else if (!prepend) {
                        refreshLayout.loadMoreComplete(true);
                    }
                }

                @Override
                public void onResponse(SingleResult<ArticleConEntity> ret) {
                    refreshLayout.refreshComplete();
                    if (!CheckUtil.isNotNull(ret) || !CheckUtil.isNotNull(ret.getData())) {
                        if (page == headPage) {
                            loadingView.showError();
                        }
                        return;
                    }

                    if (CheckUtil.isValidList(ret.getData().getList())) {
                        loadingView.hideLoading();
                        List<AticleBean> aticles = ret.getData().getList();
                        appendArticles(aticles, prepend);

                        if (page == headPage && !positioned) {
                            scrollToArticle();
                        }
                        Pagebar pagebar = CheckUtil.isNotNull(ret.getData().getPagebar()) ? ret.getData().getPagebar() : null;
                        updatePaging(page, pagebar, prepend);

                    } else {
                        loadingView.hideLoading();
                        if (page == headPage) {
                            List<AticleBean> aticles = new ArrayList<>();
                            AticleBean aticleBean = new AticleBean();
                            aticles.add(aticleBean);
                            aticleBean.setUsername("赶紧去拍摄吧！");
                            aticleBean.setChannel_name("该分类暂无数据");
                            aticleBean.setAvatar("");
                            aticleBean.setHasData(false);
                            articles.clear();
                            appendArticles(aticles, prepend);
                            refreshLayout.loadMoreComplete(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * wrapperAdapter.notifyDataSetChanged() follows every change to articles, here and in reloadData and
     * loadCommentCount.
     */
    private void appendArticles(List<AticleBean> aticles, boolean prepend) {
        if (prepend) {
            articles.addAll(0, aticles);
        } else {
            articles.addAll(aticles);
        }
        wrapperAdapter.notifyDataSetChanged();

        // Here prevPage still holds the page just requested, because updatePaging runs afterwards.
        // Once the first page has loaded it differs from headPage, so the view jumps to the last
        // prepended item, the one just above the old first item. Example: prepending 10 items
        // scrolls to index 9.
        if (prepend && prevPage != headPage) {
            recyclerView.scrollToPosition(aticles.size() - 1);
        }
        // Example: 20 items plus 10 appended gives 30 - 10 = 20, the first newly appended
        // item.
        if (!prepend && nextPage != headPage) {
            // nextPage equals headPage only during the first load, so the initial page does not
            // scroll here and is left to scrollToArticle.
            recyclerView.scrollToPosition(articles.size() - aticles.size());
        }
    }

    /**
     * Moves the counters after a successful page. prevPage steps down after the first page and
     * after each prepend, and nextPage steps up only while the pagebar shows pages left. Example:
     * page 0 reporting nowpage 1 of 3 leaves prevPage at -1 and nextPage at 1. A later appended
     * page reporting nowpage 3 of 3 turns load-more off and leaves nextPage unchanged.
     */
    private void updatePaging(int page, Pagebar pagebar, boolean prepend) {
        if (prepend || page == headPage) {
            prevPage--;
        }
        // Without a pagebar the load-more state is left as it was.
        if (!CheckUtil.isNotNull(pagebar)) {
            return;
        }
        if (!prepend && CheckUtil.isNotNull(pagebar)) {
            if (pagebar.getNowpage() >= pagebar.getPages()) {
                refreshLayout.loadMoreComplete(false);
            } else {
                nextPage++;
                refreshLayout.loadMoreComplete(true);
            }
        }
    }

    /**
     * Scrolls to the first item whose article id equals articleId, falling back to position 0 when
     * none matches. It needs a non-empty list, which holds because it is only called after a
     * non-empty page was added. It then loads that item's comment count and marks positioning as
     * done.
     */
    private void scrollToArticle() {
        int position = 0;
        for (int i = 0, size = articles.size(); i < size; i++) {
            if (articleId.equals(articles.get(i).getArticle_id())) {
                position = i;
                break;
            }
        }
        recyclerView.scrollToPosition(position);

        AticleBean aticleBean = articles.get(position);
        loadCommentCount(aticleBean);

        positioned = true;
    }


    //点赞
    public void likeArticle(final RecyclerView.ViewHolder holder, final AticleBean article) {
        // An article is liked at most once from this screen: an already-liked one only gets a
        // toast, with no request. The device id and auth token are sent with the like.
        if (!CheckUtil.isNotNull(article))
            return;

        if (article.isLike()) {
            hideProgress2();
            AppUtil.showShortToast(context, getString(R.string.have_praise));

        } else {

            String deviceId = PhoneTool.getDeviceId(this);
            String token = UserManager.getAuthToken();

            ArticleApi.getInstance().likeArticle(article.getArticle_id(), token, deviceId, new JsonResultCallback<SingleResult<String>>() {
                @Override
                public void onError(Call call, Exception e) {
                    hideProgress2();
                }

                @Override
                public void onResponse(SingleResult<String> ret) {
                    hideProgress2();
                    if (ret == null) {
                        return;
                    }
                    if (ret.getCode() == 0) {
                        // On code 0 the count and the liked flag change locally, and the holder is
                        // refreshed if it is a ShotDetailViewHolder, so the item updates without
                        // reloading the page.
                        article.setZan_num(article.getZan_num() + 1);
                        article.setLike(true);
                        if (CheckUtil.isNotNull(holder) && holder instanceof ShotDetailViewHolder) {
                            ((ShotDetailViewHolder) holder).refreshLike(article);
                        }

                        // A message containing the #CREDIT# marker is shown as a points tip with
                        // the marker removed; other messages are not shown.
                        if (CheckUtil.isValidString(ret.getMessage()) && ret.getMessage().contains("#CREDIT#")) {
                            PointsTips.showTip(context, ret.getMessage().replace("#CREDIT#", ""));
                        }
                    }
                }

            });
        }
    }

    //分享
    private void shareArticle(AticleBean bean) {
        // Articles with a non-null statusNew cannot be shared and only get a toast. Otherwise the
        // share uses the redirect URL as the link, the article content as the text, and pageName
        // with the event key content_view_share.
        if (!CheckUtil.isNotNull(bean))
            return;
        if (CheckUtil.isNotNull(bean.getStatusNew())) {
            AppUtil.showLongToast(context, context.getString(R.string.not_share_str));
            return;
        }
        // With a missing or empty image list the share image URL is empty. Otherwise the first image is used.
        String picUrl = bean.getImgFileList() == null || bean.getImgFileList().isEmpty() ? "" : bean.getImgFileList().get(0).getImgurl();
        String shareUrl = bean.getRedirect();
        ShareHelper.showWebShare(context, shareUrl, picUrl, bean.getArticle_content(), "", pageName, "content_view_share", null);
    }

    //唤起评论列表
    private void showCommentList(AticleBean article) {
        // The list view and its dialog are built once and reused. Each call stores currentArticle,
        // points the list at this article's channel and id through setContent, and shows the
        // dialog at the bottom of the main layout. Example: on a screen 1920 px tall the dialog is
        // 1920 * 3 / 4 = 1440 px high.
        currentArticle = article;

        int screenWidth = DeviceUtil.getScreenWidth(context);
        int screenHeight = DeviceUtil.getScreenHeight(context);
        if (!CheckUtil.isNotNull(commentListView)) {
            commentListView = new CommentListView(context);

            commentListView.setOnCloseBtnClickListener(new CommentListView.OnCloseListener() {
                @Override
                public void onClose(View v) {
                    if (CheckUtil.isNotNull(commentPopup)) {
                        commentPopup.dismiss();
                    }
                }
            });

            commentListView.setOnEditCommentBtnClickListener(new CommentListView.OnEditCommentListener() {
                @Override
                public void onEditComment(View v) {
                    // Reads currentArticle rather than the article of the first call, because this
                    // listener is created only once and must follow later openings.
                    showCommentPopup(currentArticle);
                }
            });
            commentManager = commentListView.getCommentManager();
        }
        commentListView.setContent("suishoupai", ApiConstants.candoSecret, article.getChannel_id(), article.getArticle_id(), article.getAllow_audio_comment());

        if (!CheckUtil.isNotNull(commentPopup)) {
            commentPopup = new DialogPopup.Builder(this)
                    .setContentView(commentListView)
                    .setSize(screenWidth, screenHeight * 3 / 4)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .build();
        }
        commentPopup.showAtLocation((View) findViewById(R.id.shot_detail_main_layout), Gravity.BOTTOM, 0, 0);
    }

    //唤起分类切换
    private void showTypeSelector() {
        // Uses the cached channel types when present; otherwise it fetches them, and
        // loadShootTypes opens the picker itself on success.
        if (CheckUtil.isValidList(shootTypes)) {
            showTypePopup(shootTypes);
        } else {
            loadShootTypes();
        }
    }

    /**
     * A new picker is built on each call. Choosing a type switches to channel mode, clears
     * articleId and reloads from page 0; a null choice only closes the picker.
     */
    private void showTypePopup(List<ReadilyShootTypeBean> types) {
        if (!CheckUtil.isValidList(types)) {
            AppUtil.showLongToast(context, "暂无类型可选");
            return;
        }
        typePopup = new TypeSelectPopup(this, types, new TypeSelectPopup.TypeSelectListener() {
            @Override
            public void onTypeChosen(ReadilyShootTypeBean bean) {
                if (CheckUtil.isNotNull(bean)) {
                    // From here on, loadPage and onDestroy use the channel request and its tag.
                    fromHomeAct = false;
                    channelId = bean.getChannel_id();
                    articleId = "";
                    reloadData();
                }
                typePopup.dismiss();
            }
        });
        typePopup.setTitle("主题列表");
        typePopup.showAtLocation((View) findViewById(R.id.shot_detail_main_layout), Gravity.CENTER, 0, 0);
    }

    //获取类型数据
    public void loadShootTypes() {
        // A null result does nothing. On code 0 the types are cached and shown, and an empty list
        // ends in showTypePopup's toast. Errors and other codes show a failure toast, and onAfter
        // hides the progress indicator.
        ArticleApi.getInstance().fetchShootTypes("0", "1", new JsonResultCallback<ListResult<ReadilyShootTypeBean>>() {
            @Override
            public void onAfter() {
                super.onAfter();
                hideProgress2();
            }

            @Override
            public void onError(Call call, Exception exception) {
                AppUtil.showLongToast(context, "获取类型数据失败");
            }

            @Override
            public void onResponse(ListResult<ReadilyShootTypeBean> results) {
                if (results == null) {
                    return;
                }

                if (results.getCode() == 0) {
                    Logger.debug("" + results.getData());
                    shootTypes = results.getData();

                    showTypePopup(shootTypes);

                } else {
                    AppUtil.showLongToast(context, "获取类型数据失败");
                }
            }
        });
    }

    //加载评论数
    private void loadCommentCount(final AticleBean aticle) {
        // Stores the fetched count on the bean and notifies the whole wrapper adapter, so the item
        // redraws with it. Failures and non-zero codes are ignored and keep the old count.
        if (!CheckUtil.isNotNull(aticle))
            return;

        CommentApi.getInstance().getCommentCount(ApiConstants.candoSecret, "suishoupai", aticle.getChannel_id(), aticle.getArticle_id(), new JsonResultCallback<CommentCountBean>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(CommentCountBean ret) {
                if (CheckUtil.isNotNull(ret) && ret.getCode() == 0) {
                    int count = ret.getData();
                    aticle.setComment_count(count);

                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the editor popup for an article without showing it; onActivityResult uses it when a
     * media result arrives before any editor exists. An existing popup is left as it is, keeping
     * its earlier article.
     */
    private void initCommentPopup(AticleBean article) {
        if (!CheckUtil.isNotNull(article))
            return;

        if (commentEditPopup == null) {
            CommentAdapter adapter = commentManager != null ? commentManager.getAdapter() : null;
            commentEditPopup = new CommentPopup(this, article.getChannel_id(), article.getArticle_id(), "suishoupai",
                    ApiConstants.candoSecret, "", article.getAllow_audio_comment(), article.getAllow_video_comment(), adapter);
        }
    }

    /**
     * The popup is created once, then set to this article's channel, id and audio and video
     * permissions before each show, so one instance serves every article. The sent and dismiss
     * listeners are set again on each call.
     */
    private void showCommentPopup(AticleBean article) {
        if (!CheckUtil.isNotNull(article))
            return;

        if (commentEditPopup == null) {
            CommentAdapter adapter = commentManager != null ? commentManager.getAdapter() : null;
            commentEditPopup = new CommentPopup(this, article.getChannel_id(), article.getArticle_id(), "suishoupai",
                    ApiConstants.candoSecret, "", article.getAllow_audio_comment(), article.getAllow_video_comment(), adapter);
        }
        commentEditPopup.setCategory(article.getChannel_id(), article.getArticle_id());
        commentEditPopup.setAllowAudioComment(article.getAllow_audio_comment());
        commentEditPopup.setAllowVideoComment(article.getAllow_video_comment());
        commentEditPopup.prepareShow(true);
        commentEditPopup.showAtLocation((View) findViewById(R.id.shot_detail_main_layout), Gravity.BOTTOM, 0, 0);

        commentEditPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                // A sent comment reloads the list held by commentManager.
                commentManager.refresh();
            }
        });

        commentEditPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the window returns to full opacity without the dim-behind flag.
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    /**
     * Only RESULT_OK results are handled, and they are dispatched on the request code. 21
     * refreshes the comment list, 22 sends the comment of an editor that is showing, and 32
     * uploads the path kept from an earlier 102 result. 102 either uploads the returned video_path
     * or, when that is empty, reopens the editor and selects the returned comment type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 21:
                        if (commentManager != null) {
                            commentManager.refresh();
                        }
                        break;
                    case 22:
                        if (commentEditPopup != null && commentEditPopup.isShowing()) {
                            commentEditPopup.sendComment();
                        }
                        break;

                    case 32:
                        // Uses the videoPath field stored by an earlier 102 result; nothing
                        // happens if none was stored.
                        if (CheckUtil.isValidString(videoPath)) {
                            if (CheckUtil.isNotNull(commentEditPopup)) {
                                commentEditPopup.uploadImage(videoPath);

                            } else {
                                // If currentArticle is null, initCommentPopup builds nothing and
                                // the null check below skips the upload.
                                initCommentPopup(currentArticle);
                                if (CheckUtil.isNotNull(commentEditPopup)) {
                                    commentEditPopup.uploadImage(videoPath);
                                }
                            }
                        }
                        break;

                    case 102:
                        // Kept in the field so a later 32 result can upload the same path.
                        videoPath = data.getStringExtra("video_path");
                        if (CheckUtil.isValidString(videoPath)) {
                            if (CheckUtil.isNotNull(commentEditPopup)) {
                                commentEditPopup.uploadImage(videoPath);
                            } else {
                                initCommentPopup(currentArticle);
                                if (CheckUtil.isNotNull(commentEditPopup)) {
                                    commentEditPopup.uploadImage(videoPath);
                                }
                            }
                        } else {
                            // comment_type defaults to 1 when absent; the editor is reopened and
                            // switched to that type only if it already exists.
                            int comemntType = data.getIntExtra("comment_type", 1);
                            if (CheckUtil.isNotNull(commentEditPopup)) {
                                showCommentPopup(currentArticle);
                                commentEditPopup.clickTypeButton(comemntType);
                            }
                        }
                        break;
                }
        }
    }

    @Override
    public void onReload() {
        // Retry from the loading view restarts the whole feed.
        reloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by the tag of the current mode: articleId alone with
        // fromHomeAct, otherwise articleId, an underscore and channelId. Then it stops the video
        // of the item at currentPosition.
        if (fromHomeAct) {
            com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(articleId);
        } else {
            com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(articleId + "_" + channelId);
        }

        if (CheckUtil.isNotNull(recyclerView)) {
            if ((recyclerView.findViewHolderForAdapterPosition(currentPosition) instanceof ShotDetailViewHolder)) {
                ShotDetailViewHolder holder = (ShotDetailViewHolder) (recyclerView.findViewHolderForAdapterPosition(currentPosition));
                if (CheckUtil.isNotNull(holder)) {
                    holder.stopVideo();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (CheckUtil.isNotNull(recyclerView)) {
            // Stops the on-screen item's video when the activity pauses; the instanceof check
            // skips positions that have no ShotDetailViewHolder.
            if ((recyclerView.findViewHolderForAdapterPosition(currentPosition) instanceof ShotDetailViewHolder)) {
                ShotDetailViewHolder holder = (ShotDetailViewHolder) (recyclerView.findViewHolderForAdapterPosition(currentPosition));
                if (CheckUtil.isNotNull(holder)) {
                    holder.stopVideo();
                }
            }
        }
    }
}
