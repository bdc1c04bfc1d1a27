/*
 * Wraps a pull-to-refresh layout around a RecyclerView of BaseBean items and forwards its events
 * to optional listeners set by the caller. init inflates the layout, then initPtr wires refresh
 * and load-more, then initListeners builds the ContentListAdapter over the shared dataList. It
 * wraps that adapter in RecyclerAdapterWithHF so headers can be added at fixed indexes: banner 0,
 * recommended services 1, news flash 2, and caller headers from 3 on. Callers append or replace
 * items with setListData and end each round through refreshComplete, setRefreshEnabled or
 * showEmptyState, which forward to ptrLayout.
 */
package com.jalrirex.app.common.ui.view.contentlistview;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.jalrirex.app.common.R;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.NewsFlashView;
import com.jalrirex.app.common.ui.view.bannerview.BannerView;
import com.jalrirex.app.common.ui.view.likeview.BubbleView;
import com.jalrirex.app.common.ui.view.recommendserviceview.RecommendServiceView;
import com.jalrirex.app.common.util.JumpHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrHandler;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容列表控件
 */
public class ContentListView extends BaseFrameLayout {

    private Context context;

    private View rootView;

    //上拉加载更多控件
    private PtrClassicFrameLayout ptrLayout ;

    //内容显示列表
    private RecyclerView recyclerView ;
    private LinearLayoutManager layoutManager ;
    private RecyclerAdapterWithHF wrapperAdapter ;

    /**
     * This is the same list object the adapter was built on, so adding to it and notifying
     * wrapperAdapter is how new items appear.
     */
    private List<BaseBean> dataList ;
    private ContentListAdapter adapter ;

    //banner视图
    private BannerView bannerView ;
    //应用时讯视图
    private RecommendServiceView recommendServiceView ;
    //快讯视图
    private NewsFlashView newsFlashView ;

    //内容项监听器
    private RefreshListener onRefreshListener ;
    private LoadMoreListener onLoadMoreListener ;
    private ListScrollListener onListScrollerlistener ;
    private OnButtonClickListener onButtonClickListener ;
    private ItemClickListener onItemClickListener ;
    private ChildAttachStateListener onChildAttachStateChangeListener ;
    private FollowButtonClickListener followButtonClickListener ;
    private VideoStatusListener videoStatusListener ;

    //是否可以刷新，默认是可以刷新的
    private boolean refreshEnable = true ;
    //是否显示分割线，默认显示
    private boolean showSpLine = true ;
    //头部视图集合
    private List<View> headViews = new ArrayList<>();
    //推荐应用标题，默认是 首页
    private String servicFiTitle = "首页" ;

    public ContentListView(Context context) {
        super(context);
        init(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The flags are stored before init because initPtr reads refreshEnable and initListeners reads
     * showSpLine during construction.
     */
    public ContentListView(Context context, boolean enable) {
        super(context);
        this.refreshEnable = enable ;
        init(context);
    }

    /**
     * Passing false for showSp leaves out the ListDividerDecoration.
     */
    public ContentListView(Context context, boolean enable, boolean showSp) {
        super(context);
        this.refreshEnable = enable ;
        this.showSpLine = showSp ;
        init(context);
    }

    private void init(Context context){
        this.context = context ;

        // Inflated with this as root, so rootView is this view and findViews searches its
        // children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.common_view_content_list_view, this);

        // findViews must run first because initPtr and initListeners both use ptrLayout and
        // recyclerView.
        findViews();

        initPtr();

        initListeners();

        // Load-more starts enabled for every instance, including ones built with refresh disabled.
        if(!ptrLayout.isLoadMoreEnable()){
            ptrLayout.setLoadMoreEnable(true);
        }
    }

    private void findViews(){
        ptrLayout = (PtrClassicFrameLayout)rootView.findViewById(R.id.common_ptr_layout);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.common_recycler_view);
    }

    /**
     * 初始化刷新控件Ptr相关
     */
    private void initPtr(){
        // Asks the pull layout to ignore horizontal moves, leaving sideways drags to the list
        // content.
        ptrLayout.disableWhenHorizontalMove(true);

        if(refreshEnable){
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Each refresh turns load-more back on if an earlier round had switched it
                    // off, then notifies onRefreshListener.
                    if(!ptrLayout.isLoadMoreEnable()){
                        ptrLayout.setLoadMoreEnable(true);
                    }

                    if(CheckUtil.isNotNull(onRefreshListener)){
                        onRefreshListener.onRefresh(frame);
                    }
                }
            });
        }else{
            // 不可刷新时使用不触发刷新的处理器
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Returning false means a pull never starts, so onRefreshBegin stays empty.
                    return false;
                }
            });
        }

        // Load-more requests are forwarded only when a LoadMoreListener is set; otherwise they are
        // dropped.
        ptrLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(CheckUtil.isNotNull(onLoadMoreListener)){
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * @desc 初始化监听器
     */
    private void initListeners(){
        dataList = new ArrayList<>();
        // The adapter receives dataList itself, so items added later by setListData show up
        // without handing it a new list.
        adapter = new ContentListAdapter(context,dataList);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A caller's ItemClickListener replaces the default jump entirely.
                if(CheckUtil.isNotNull(onItemClickListener)){
                    onItemClickListener.onItemClick(view,position);
                }else{
                    //父类默认进行条目点击
                    ContentStruct c = (ContentStruct) dataList.get(position);
                    // The default path casts the item at position to ContentStruct, so another
                    // BaseBean type there throws ClassCastException; the title is passed for both
                    // title arguments of JumpHelper.jump.
                    JumpHelper.jump(context,c.getJump(),false,c.getTitle(),c.getTitle());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The RecyclerView is given the wrapper rather than adapter so headers can be added around
        // the content items; data-change notifications are sent to the wrapper.
        wrapperAdapter = new RecyclerAdapterWithHF(adapter);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);

        //是否显示分割线
        if(showSpLine){
            // The divider is added once at construction, so showSpLine only counts when given to
            // the constructor.
            recyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
        }

        // RecyclerView滑动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //监听RecyclerView的滑动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll state and offset callbacks are forwarded to onListScrollerlistener
                // unchanged.
                super.onScrollStateChanged(recyclerView, newState);
                if(CheckUtil.isNotNull(onListScrollerlistener)){
                    onListScrollerlistener.onScrollStateChanged(recyclerView,newState);
                }
            }

            //监听RecyclerView的滑动偏移量
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(CheckUtil.isNotNull(onListScrollerlistener)){
                    onListScrollerlistener.onScrolled(recyclerView,dx,dy);
                }
            }
        });

        // Attach and detach callbacks are passed on only when a ChildAttachStateListener is set.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if(CheckUtil.isNotNull(onChildAttachStateChangeListener)){
                    onChildAttachStateChangeListener.onChildViewAttached(view);
                }
            }

            //回收、重复利用的时候会被调用，比如滑出去的部分就是detached状态了，再度显示的时候就是attached状态
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if(CheckUtil.isNotNull(onChildAttachStateChangeListener)){
                    onChildAttachStateChangeListener.onChildViewDetached(view);
                }
            }
        });

        // All four content actions from the rows are routed to the one onButtonClickListener.
        adapter.setContentActionListener(new ContentListAdapter.ContentActionListener() {
            @Override
            public void onContentClick(ContentStruct contentStruct) {
                if(CheckUtil.isNotNull(onButtonClickListener)){
                    onButtonClickListener.onContentClick(contentStruct);
                }
            }

            @Override
            public void onContentLongClick(ContentStruct struct) {
                if(CheckUtil.isNotNull(onButtonClickListener)){
                    onButtonClickListener.onContentLongClick(struct);
                }
            }

            @Override
            public void onContentTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event, BubbleView bubbleView, ContentStruct contentStruct) {
                if(CheckUtil.isNotNull(onButtonClickListener)){
                    onButtonClickListener.onContentTouch(holder,v,event,bubbleView,contentStruct);
                }
            }

            @Override
            public void onContentAction(ContentStruct struct) {
                if(CheckUtil.isNotNull(onButtonClickListener)){
                    onButtonClickListener.onContentAction(struct);
                }
            }
        });

        // Follow taps from official-account rows reach followButtonClickListener together with the
        // row's ContentItemViewHolder.
        adapter.setOfficialItemListener(new ContentListAdapter.OfficialItemListener() {

            @Override
            public void onOfficialItemClick(ContentItemViewHolder holder, ContentStruct struct) {
                if(CheckUtil.isNotNull(followButtonClickListener)){
                    followButtonClickListener.onFollowClick(holder,struct);
                }
            }
        });


        // Video events from the rows map one to one onto VideoStatusListener; onHolderError's old
        // and new progress become its what and extra arguments.
        adapter.setHolderEventListener(new ContentListAdapter.HolderEventListener() {
            @Override
            public void onHolderPrepared() {
                if(CheckUtil.isNotNull(videoStatusListener)){
                    videoStatusListener.onPrepared();
                }
            }

            @Override
            public void onHolderAutoCompletion(RecyclerView.ViewHolder viewHolder) {
                if(CheckUtil.isNotNull(videoStatusListener)){
                    videoStatusListener.onAutoCompletion(viewHolder);
                }
            }

            @Override
            public void onHolderError(RecyclerView.ViewHolder viewHolder, int oldProgress, int newProgress) {
                if(CheckUtil.isNotNull(videoStatusListener)){
                    videoStatusListener.onError(viewHolder,oldProgress,newProgress);
                }
            }

            @Override
            public void onHolderCompletion(RecyclerView.ViewHolder viewHolder) {
                if(CheckUtil.isNotNull(videoStatusListener)){
                    videoStatusListener.onCompletion(viewHolder);
                }
            }
        });


    }

    /**
     * @desc 获取列表视图的layoutManager
     * @return
     */
    public RecyclerView.LayoutManager getLayoutManager(){
       // Returns the LinearLayoutManager set in initListeners, unless a caller has replaced it
       // through getRecyclerView.
       return recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * @desc 设置BannerView 拿到数据
     */
    public void setBannberData(List<ContentStruct> data){
        // A list passing isValidList puts the banner at header index 0, creating the BannerView
        // once and reusing it later; otherwise an existing banner is removed and kept for reuse.
        if(CheckUtil.isValidList(data)){
            if(!CheckUtil.isNotNull(bannerView)){
                bannerView = new BannerView(context);
            }
            bannerView.setFocusable(true);
            bannerView.setFocusableInTouchMode(true);
            // An empty page source and tag go to the banner, so its jumps and click reports carry
            // empty page values.
            bannerView.setData(data, "", "");
            wrapperAdapter.addHeader(bannerView,0);
        }else{
            if(CheckUtil.isNotNull(bannerView)){
                wrapperAdapter.removeHeader(bannerView);
            }
        }
    }


    /**
     * @desc 设置ReconmmendServiceData 拿到数据
     * @param data
     * @param title
     */
    public void setReconmmendServiceData(List<Block.MenusEntity> data, String title) {
        // An invalid title keeps the previous one, which starts as the home-page default.
        if(CheckUtil.isValidString(title)){
            servicFiTitle = title ;
        }

        if(CheckUtil.isValidList(data)){
            if(!CheckUtil.isNotNull(recommendServiceView)){
                recommendServiceView = new RecommendServiceView(context);
            }
            recommendServiceView.setData(data,servicFiTitle);
            // Recommended services take header index 1 and news flash index 2, after the banner.
            wrapperAdapter.addHeader(recommendServiceView,1);
        }else{
            if(CheckUtil.isNotNull(recommendServiceView)){
                wrapperAdapter.removeHeader(recommendServiceView);
            }
        }
    }

    /**
     * @desc 设置NewFlashData 拿到数据
     * @param data
     */
    public void setNewFlashData(List<ContentStruct> data) {
        if(CheckUtil.isValidList(data)){
            if(!CheckUtil.isNotNull(newsFlashView)){
                newsFlashView = new NewsFlashView(context);
            }

            newsFlashView.setData(data);
            wrapperAdapter.addHeader(newsFlashView,2);
        }else{
            if(CheckUtil.isNotNull(newsFlashView)){
                wrapperAdapter.removeHeader(newsFlashView);
            }
        }
    }

    /**
     * 添加Header视图
     * @param v         子视图
     */
    public void setHeader(View v){
        if(!headViews.contains(v)){
            headViews.add(v);
            // Caller headers go after the three fixed indexes: the first lands at 1 + 2 = 3 and
            // the second at 4; a view already added is ignored.
            wrapperAdapter.addHeader(v, headViews.size() + 2);
        }
    }

    /**
     * 设置列表数据
     */
    public void setListData(List<BaseBean> l) {
        // A null list is ignored; any other list is appended to the items already shown, and the
        // wrapper is told the whole data set changed.
        if(l == null) return ;
        dataList.addAll(l);
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 设置列表数据
     */
    public void setListData(List<BaseBean> l , boolean isReplace) {
        if(l == null) return ;
        // With isReplace the old items are cleared first, so the call replaces the list; an empty
        // l then leaves the list empty.
        if(isReplace){
            dataList.clear();
        }
        setListData(l);
    }

    //获取列表数据
    public List<BaseBean> getListData(){
        // Returns the live list shared with the adapter, not a copy; changes made through it need
        // a notification on the adapter before they show.
        return dataList;
    }

    /**
     * 滚动到指定位置
     * @param position  指定的位置
     */
    public void scrollToPosition(int position){
        // position is a RecyclerView adapter position, which refers to the wrapper.
        recyclerView.scrollToPosition(position);
    }

    /**
     * @desc 自动下拉刷新（显示头部并回调刷新监听）；callers use it to scroll up and refresh
     */
    public void autoRefresh() {
        ptrLayout.autoRefresh();
    }

    /**
     * @desc 自动下拉刷新
     * @param atOnce 是否立即刷新
     */
    public void setAutoRefresh(boolean atOnce){
        ptrLayout.autoRefresh(atOnce);
    }

    /**
     * @desc 显示加载失败的视图
     */
    public void setLoadMoreFail(){
        ptrLayout.setLoadMoreFail();
    }

    /**
     * @desc 下拉刷新完成，收起头部；callers call it when the refresh request ends
     */
    public void refreshComplete() {
        ptrLayout.refreshComplete();
    }

    /**
     * @desc 加载完成，设置是否还有更多（可上拉加载）
     * @param enable
     */
    public void setRefreshEnabled(boolean enable){
        // Forwards to loadMoreComplete, so it ends a load-more round rather than switching
        // pull-to-refresh, which is fixed by refreshEnable at construction.
        ptrLayout.loadMoreComplete(enable);
    }

    /**
     * @desc 设置缺省视图
     * @param show
     */
    public void showEmptyState(boolean show, String msg){
        // Also ends a load-more round, passing show and msg to ptrLayout's loadMoreComplete
        // overload.
        ptrLayout.loadMoreComplete(show,msg);
    }

    /**
     * Each listener field starts null and is read at event time with a null check, so any setter
     * can be called after construction and passing null turns that callback off; for the
     * item-click listener, null restores the default jump.
     */
    public void setRefreshListener(RefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnListScrollerlistener(ListScrollListener onListScrollerlistener) {
        this.onListScrollerlistener = onListScrollerlistener;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnChildAttachStateChangeListener(ChildAttachStateListener onChildAttachStateChangeListener) {
        this.onChildAttachStateChangeListener = onChildAttachStateChangeListener;
    }

    public void setOnFollowBtnClickListener(FollowButtonClickListener followButtonClickListener) {
        this.followButtonClickListener = followButtonClickListener;
    }

    public void setOnVideoStatusChangeListener(VideoStatusListener videoStatusListener) {
        this.videoStatusListener = videoStatusListener;
    }

    /**
     * @desc 刷新事件回调
     */
    public interface RefreshListener {
        /**
         * Called from onRefreshBegin with the pull layout's frame, and only when the view was
         * built with refresh enabled.
         */
        void onRefresh(PtrFrameLayout frame);
    }

    /**
     * @desc 上拉加载回调
     */
    public interface LoadMoreListener{
        /**
         * Called when ptrLayout asks for more items; setRefreshEnabled or setLoadMoreFail then
         * report how the round ended.
         */
        void onLoadMore();
    }

    /**
     * @desc  RecyclerView的滚动监听
     */
    public interface ListScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * @desc 内容顶部各个按钮所在视图的点击事件的回调监听
     */
    public interface OnButtonClickListener{
        //内容子项【更多】按钮的触摸事件回调
        void onContentTouch(RecyclerView.ViewHolder holder, View v, MotionEvent event, BubbleView bubbleView, ContentStruct contentStruct);
        //内容子项正文点击回调
        void onContentClick(ContentStruct contentStruct) ;
        //内容子项正文长按点击回调
        void onContentLongClick(ContentStruct contentStruct) ;
        //内容子项点赞，评论点击回调
        void onContentAction(ContentStruct contentStruct) ;
    }

    /**
     * @desc 内容条目点击事件
     */
    public interface ItemClickListener{
        /**
         * position comes from the inner ContentListAdapter's click callback.
         */
        void onItemClick(View view, int position);
    }


    /**
     * @desc 内容子项附着状态改变的回调监听
     */
    public interface ChildAttachStateListener{
        //内容子项子项附着状态改变的回调监听
        void onChildViewAttached(View view);
        //内容子项子项附着状态改变的回调监听
        void onChildViewDetached(View view) ;
    }

    /**
     * @desc 公众号关注按钮的点击事件的回调监听
     */
    public interface FollowButtonClickListener{
        //公众号系列关注按钮点击回调
        void onFollowClick(ContentItemViewHolder holder, ContentStruct contentStruct) ;
    }

    /**
     * @desc 视频条目状态改变的回调监听
     */
    public interface VideoStatusListener{
        //视频准备好了，开始播放
        void onPrepared();
        //视频播放到结尾
        void onAutoCompletion(RecyclerView.ViewHolder holder) ;
        //视频播放出错
        void onError(RecyclerView.ViewHolder holder, int what, int extra);
        //视频播放结束（释放）
        void onCompletion(RecyclerView.ViewHolder viewHolder);
    }

}
