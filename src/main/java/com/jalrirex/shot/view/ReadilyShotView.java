/*
 * Shows a pull-to-refresh list of articles grouped under headings, with a camera shortcut, a
 * loading/error placeholder and a comment popup. Each refresh resets pageNum to 1 and clears the
 * banner, fetches one banner item, then calls getData whatever that fetch returns. Page 1 rebuilds
 * the groups: an optional channel header, a hot group, an optional banner group, and a latest
 * group. Later pages append only to the latest group. Its index is 2 with a banner and 1 without.
 * After each page, a second request copies like, reply, view and zan counts onto the listed
 * articles. pageNum and headerBean.bannerData are the state shared by the refresh handler, getData
 * and the load-more listener.
 */
package com.jalrirex.shot.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.comment.adapter.CommentAdapter;
import com.jalrirex.app.comment.ui.popup.CommentPopup;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.share.sdk.ShareHelper;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.ArticleEntity;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.model.GroupBean;
import com.jalrirex.shot.model.HeaderBean;
import com.jalrirex.shot.readilyshoot.ReadilyShootState;
import com.jalrirex.shot.readilyshoot.adpter.ReadilyExpandableAdapter;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 随手拍列表视图
 */
public class ReadilyShotView extends BaseFrameLayout implements LoadingView.OnReloadListener,ArticleViewHolder.OnArticleActionListener {

    //声明相关变量
    private View rootView;
    /**
     * Must be an Activity when a comment popup is opened, because showCommentPopup casts it.
     */
    private Context mContext;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView takeShotImage;


    //适配器
    private ReadilyExpandableAdapter articleAdapter;
    private RecyclerAdapterWithHF wrapperAdapter;
    private LoadingView loadingView;
    /**
     * Holds the banner item between the banner request and getData, and decides whether the latest
     * articles live in group 2 (banner) or group 1 (none).
     */
    private HeaderBean headerBean = new HeaderBean();
    /**
     * Next page to request; reset to 1 on refresh and advanced only by a successful getData, so a
     * failed load-more retries the same page.
     */
    private int pageNum = 1;

    private AticleBean currentArticle;
    private CommentPopup commentPopup;
    /**
     * Stored and handed to the adapter as its keyword; getData does not send it with the request.
     */
    private String channelId = "";
    /**
     * Set only when the delayed refresh in autoRefresh runs, so setChannelId auto-refreshes until
     * then.
     */
    private boolean hasAutoRefreshed = false;
    /**
     * Reused buffer of article ids for the count request; cleared at the start of every
     * loadArticleStates call.
     */
    private List<String> articleIds = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context
     */
    public ReadilyShotView(Context context) {
        super(context);
        // Every constructor goes through initView, so the views and listeners exist whichever one
        // the layout inflater picks.
        initView(context);
    }

    public ReadilyShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadilyShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout to this view, so rootView is this frame
        // and the lookups below search its children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.shot_readily_shot_view_layout, this);
        this.bindViews();
        this.initPlaceholder();
    }

    private void bindViews(){
        refreshLayout = rootView.findViewById(R.id.pullview);
        recyclerView = rootView.findViewById(R.id.recycleview_ssp);
        takeShotImage = rootView.findViewById(R.id.shot_take_shot_img);
        takeShotImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(mContext, CameraActivity.class);
            }
        });
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        // The placeholder stays until the first successful getData hides it, or an error on page 1
        // replaces it.
        loadingView.showLoading();
        // Listeners are set before the adapter exists; neither starts a request until a refresh is
        // triggered.
        initListeners();
        initAdapter();
    }

    private void initAdapter() {
        articleAdapter = new ReadilyExpandableAdapter(mContext);
        // The RecyclerView holds the header/footer wrapper, so change notifications go to
        // wrapperAdapter, not articleAdapter.
        wrapperAdapter = new RecyclerAdapterWithHF(articleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(wrapperAdapter);
        articleAdapter.setCallback(this);
    }

    private void initListeners() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always starts again from page 1 with no banner; if the banner request
                // fails, the list is rebuilt without a banner group.
                pageNum = 1;
                headerBean.bannerData = null;
                if (!refreshLayout.isLoadingMore()) {
                    // Re-enables load-more, which getData turns off when the last page is reached.
                    refreshLayout.setLoadMoreEnable(true);
                }
                ContentApi.getInstance().getListPageDefault(ReadilyShootState.BANNER_CATEGORY_ID, 1,
                        new JsonResultCallback<SingleResult<ConListData>>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                //顶部内容加载异常则获取首页信息
                                getData();
                            }

                            @Override
                            public void onSuccess(SingleResult<ConListData> singleResult) {
                                if (singleResult == null) {
                                    //顶部内容加载异常则获取首页信息
                                    getData();
                                    return;
                                }
                                if (singleResult.getCode() == 0) {
                                    if (CheckUtil.isNotNull(singleResult.getData()) && CheckUtil.isValidList(singleResult.getData().getLists())) {
                                        List<ContentStruct> mList = singleResult.getData().getLists();
                                        if (mList != null && mList.size() > 0) {
                                            // Only the first item of the returned list is kept as
                                            // the banner; the channel list on this holder is
                                            // cleared so it carries the banner only.
                                            headerBean.setTypeList(null);
                                            headerBean.bannerData = mList.get(0);
                                        }
                                    }
                                }
                                // Reached for any non-null result, including a non-zero code, so
                                // getData runs once per refresh on every path.
                                getData();
                            }
                        });

            }

        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the current pageNum, which the previous successful page already advanced.
                getData();
            }
        });
    }

    /**
     * 设置频道ID 以刷新数据
     *
     * @param channelId
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        if(CheckUtil.isNotNull(articleAdapter)) {
            // The adapter may not exist if this is called before initView finishes, hence the null
            // check.
            articleAdapter.setKeyword(this.channelId);
        }
        if(!hasAutoRefreshed){
            autoRefresh();
        }
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Scrolls to the top, then 200 ms later starts the pull-to-refresh, which runs the handler
        // set in initListeners.
        recyclerView.scrollToPosition(0);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hasAutoRefreshed = true;
                refreshLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * Loads page pageNum. Page 1 clears and rebuilds every group, and any other page appends to
     * the latest group; then the next page number is set and the counts request starts.
     */
    public void getData() {
        ArticleApi.getInstance().fetchArticles(pageNum, new JsonResultCallback<SingleResult<ArticleEntity>>() {

            @Override
            public void onError(Call call, Exception e) {
                showToast("获取数据失败");
                // Page 1 came from a refresh, so the error view and the end of the refresh apply;
                // otherwise only the load-more footer is marked failed.
                if(pageNum == 1){
                    loadingView.showError();
                    refreshLayout.refreshComplete();
                }else{
                    refreshLayout.setLoadMoreFail();
                }
            }

            @Override
            public void onSuccess(SingleResult<ArticleEntity> data) {
                // Refresh or load-more is ended before the result is checked, so a null or error
                // result does not leave the spinner running.
                loadingView.hideLoading();
                if (pageNum == 1) {
                    refreshLayout.refreshComplete();//停止刷新
                } else {
                    refreshLayout.loadMoreComplete(true);
                }
                if (data == null) {
                    return;
                }
                if (data.getCode() == 0) {
                    if (pageNum == 1) {
                        //刷新数据
                        articleAdapter.clear();
                    }
                    ArticleEntity articleEntity = data.getData();
                    if (articleEntity != null) {
                        if (pageNum == 1) {
                            //顶部频道陈列
                            if (CheckUtil.isValidList(articleEntity.getChannels()) && articleEntity.getChannels().size() > 1) {
                                HeaderBean headerBean = new HeaderBean();
                                headerBean.setTypeList(data.getData().getChannels());
                                articleAdapter.addHeader(headerBean);
                            }

                            //今日热门
                            GroupBean hotArtliclesHeaderBean = new GroupBean();
                            hotArtliclesHeaderBean.text = "今日热门";
                            hotArtliclesHeaderBean.iconId = R.drawable.ssp_icon_jrrm_normal;
                            articleAdapter.addGroup(hotArtliclesHeaderBean);
                            //刷新热门文章
                            List list = data.getData().getList();
                            setfromHome(list);
                            // A null hot list becomes an empty list so group 0 always has
                            // children; otherwise the items are wrapped as a fixed-size list of
                            // BaseEntity.
                            articleAdapter.addGroupChild(0, list == null ? new ArrayList() : (List) Arrays.asList(list.toArray(new BaseEntity[list.size()])));

                            //最新发布
                            if (CheckUtil.isNotNull(headerBean.bannerData)) {
                                //有banner处理
                                articleAdapter.addGroup(headerBean);
                                // The banner group gets an empty child list, so the latest group
                                // lands at index 2.
                                articleAdapter.addGroupChild(1, new ArrayList());
                                GroupBean newArticlesHeaderBean = new GroupBean();
                                newArticlesHeaderBean.text = "最新发布";
                                newArticlesHeaderBean.iconId = R.drawable.ssp_icon_zxfb_normal;
                                articleAdapter.addGroup(newArticlesHeaderBean);
                                //刷新最新文章
                                List newlist = data.getData().getNewArticles();
                                setfromHome(newlist);
                                if (CheckUtil.isValidList(newlist)) {
                                    articleAdapter.addGroupChild(2, (List) Arrays.asList(newlist.toArray(new BaseEntity[newlist.size()])));
                                }
                                //加入到第3个组（当前的分组）
                            } else {
                                //无banner处理
                                //最新发布
                                GroupBean newArticlesHeaderBean = new GroupBean();
                                newArticlesHeaderBean.text = "最新发布";
                                newArticlesHeaderBean.iconId = R.drawable.ssp_icon_zxfb_normal;
                                articleAdapter.addGroup(newArticlesHeaderBean);
                                //刷新最新文章
                                List newlist = data.getData().getNewArticles();
                                setfromHome(newlist);
                                if (CheckUtil.isValidList(newlist)) {
                                    articleAdapter.addGroupChild(1, (List) Arrays.asList(newlist.toArray(new BaseEntity[newlist.size()])));

                                }
                                //加入到第2个组（当前的分组）
                            }
                        } else {
                            //翻页数据
                            if (CheckUtil.isNotNull(headerBean.bannerData)) {
                                //有banner则数据加入到第3分组
                                List newlist = data.getData().getNewArticles();
                                setfromHome(newlist);
                                if (CheckUtil.isValidList(newlist)) {
                                    articleAdapter.addGroupChild(2, (List) Arrays.asList(newlist.toArray(new BaseEntity[newlist.size()])));
                                }
                            } else {
                                //无banner则加入到第2分组
                                List newlist = data.getData().getNewArticles();
                                setfromHome(newlist);
                                if (CheckUtil.isValidList(newlist)) {
                                    articleAdapter.addGroupChild(1, (List) Arrays.asList(newlist.toArray(new BaseEntity[newlist.size()])));
                                }
                            }
                        }
                        //如果当前页>等于总页数，则完成加载更多事件
                        if (pageNum >= articleEntity.getPagebar().getPages()) {
                            refreshLayout.loadMoreComplete(false);
                        } else {//当前页加1
                            // The next page comes from the server's nowpage, not from pageNum + 1.
                            pageNum = articleEntity.getPagebar().getNowpage() + 1;
                            refreshLayout.loadMoreComplete(true);
                        }
                        //load articles state
                        loadArticleStates(articleEntity);
                    }

                } else {
                    //账户在其他设备登录
                    if (data.getResult() == 1005) {
                        showToast("您的账户在其他机子上登录了，请重新登录");
                        UserManager.clearUser();
                        //重新登录
                        ARouter.getInstance().build("/universal_user/Login").navigation();
                    } else {
                        String errMsg = data.getMessage();
                        showToast(errMsg);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the refresh indicator once more after either outcome.
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Marks each item as coming from the home list; null or empty lists are skipped.
     */
    private void setfromHome(List<AticleBean> list){
        if (CheckUtil.isValidList(list)) {
            for (AticleBean a : list) {
                a.setFromHomeAct(true);
            }
        }
    }


    /**
     * Collects the ids of the hot and latest lists, fetches their counts, then walks every adapter
     * item. Each AticleBean whose id is in the returned map gets its like flag and its reply, view
     * and zan counts replaced. Items without an entry keep their values, and errors change
     * nothing.
     */
    public void loadArticleStates(ArticleEntity articleEntity) {
        articleIds.clear();
        if(!CheckUtil.isNotNull(articleEntity)){
            return;
        }
        if(CheckUtil.isValidList(articleEntity.getList())){
            for(int i=0;i<articleEntity.getList().size();i++){
                articleIds.add(articleEntity.getList().get(i).getArticle_id());
            }
        }
        if(CheckUtil.isValidList(articleEntity.getNewArticles())){
            for(int i=0;i<articleEntity.getNewArticles().size();i++){
                articleIds.add(articleEntity.getNewArticles().get(i).getArticle_id());
            }
        }
        ArticleApi.getInstance().fetchArticleCounts(articleIds, new JsonResultCallback<SingleResult<HashMap<String,AticleBean>>>() {
            @Override
            public void onError(Call call, Exception e) {
                //do nothing
            }

            @Override
            public void onSuccess(SingleResult<HashMap<String,AticleBean>> result) {
                if(result!= null && result.getCode() == 0){
                    HashMap<String,AticleBean> aticleBeanHashMap = result.getData();
                    int count = articleAdapter.getItemCount();
                    for(int i=0; i<count; i++){
                        if(articleAdapter.getItem(i) instanceof AticleBean){
                            AticleBean article = (AticleBean)articleAdapter.getItem(i);
                            AticleBean aticleBean = aticleBeanHashMap.get(article.getArticle_id());
                            if(CheckUtil.isNotNull(aticleBean)){
                                //属性复制
                                article.setLike(aticleBean.isLike());
                                article.setReply_num(aticleBean.getReply_num());
                                article.setView_num(aticleBean.getView_num());
                                article.setZan_num(aticleBean.getZan_num());
                            }
                        }
                    }
                    // The wrapper is notified because it is the adapter the RecyclerView draws
                    // from.
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //分享
    @Override
    public void onShareClick(int pos, AticleBean aticleBean) {
        // Uses the first image URL as the share image, or an empty string when there are no
        // images.
        String img = aticleBean.getImgFileList() == null || aticleBean.getImgFileList().isEmpty() ? "" : aticleBean.getImgFileList().get(0).getImgurl();
        ShareHelper.showWebShare(mContext, aticleBean.getRedirect(), img, aticleBean.getArticle_content(), "", mContext.getPackageName(), "content_view_share", null);
    }

    //评论
    @Override
    public void onCommentClick(int pos, AticleBean aticleBean) {
        this.currentArticle = aticleBean;
        showCommentPopup(aticleBean);
    }

    private void showCommentPopup(final AticleBean article) {
        if (!CheckUtil.isNotNull(commentPopup) && !CheckUtil.isNotNull(article)) {
            return;
        }
        String channel_id = article.getChannel_id();
        String article_id = article.getArticle_id();
        String allow_audio_comment;
        String allow_video_comment;
        // An empty or null permission counts as "1".
        allow_audio_comment = TextUtils.isEmpty(article.getAllow_audio_comment()) ? "1" : article.getAllow_audio_comment();
        allow_video_comment = TextUtils.isEmpty(article.getAllow_video_comment()) ? "1" : article.getAllow_video_comment();
        // The popup is built once on the first comment and reused; later calls only switch its
        // article and permission flags before showing it.
        if (!CheckUtil.isNotNull(commentPopup)) {
            CommentAdapter commentAdapter = new CommentAdapter((Activity) mContext, new ArrayList<>(), false);
            commentPopup = new CommentPopup((Activity) mContext, channel_id, article_id, "suishoupai", "", allow_audio_comment, allow_video_comment, commentAdapter);
        }
        commentPopup.setCategory(channel_id, article_id);
        commentPopup.setAllowAudioComment(allow_audio_comment);
        commentPopup.setAllowVideoComment(allow_video_comment);
        commentPopup.prepareShow(true);
        // Shown at the bottom centre of the activity's decor view.
        commentPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is replaced on every show, so it always refers to the article last opened;
        // after a comment is sent, the article info is requested and the result ignored.
        commentPopup.setCommentSentListener(new CommentPopup.CommentSentListener() {
            @Override
            public void onCommentSent() {
                 ArticleApi.getInstance().fetchArticleInfo(article.getArticle_id(), new JsonResultCallback<SingleResult<String>>() {
                                 @Override
                                 public void onError(Call call, Exception e) {
                                     //do nothing
                                 }

                                 @Override
                                 public void onSuccess(SingleResult<String> result) {
                                     //do nothing
                                 }
                             });
             }
        });
    }

    private void initPlaceholder() {
    }

    public void showToast(String msg) {
       // Short toast on the view's context.
       AppUtil.showShortToast(mContext, msg);
    }

    @Override
    public void onReload() {
        // The reload button shows the placeholder again and repeats the delayed refresh, which
        // reloads from page 1.
        loadingView.showLoading();
        autoRefresh();
    }
}
