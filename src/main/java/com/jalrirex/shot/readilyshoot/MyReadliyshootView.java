/*
 * Displays one paged article feed, inside a pull-to-refresh frame, for the category passed to
 * setCategory. setCategory leads to loadData, which stores catId and calls loadPage; loadPage
 * requests 15 articles for catId and pageNum through ArticleApi. The shared requestCallback
 * handles every response: it clears the list on page 1, appends items, advances pageNum, and
 * chooses between the list, the error view and a per-category empty view. Pull-to-refresh resets
 * pageNum to 1, while load-more and reload reuse the same path, so pageNum and catId are the state
 * these callbacks share.
 */
package com.jalrirex.shot.readilyshoot;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.prefs.SpStringUtil;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.videorecode.model.BaseEntity;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.AticleBean;
import com.jalrirex.shot.readilyshoot.adpter.ReadilyExpandableAdapter;
import com.jalrirex.shot.readilyshoot.adpter.feed.ArticleViewHolder;
import com.jalrirex.shot.readilyshoot.img.camera.CameraActivity;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 我的随手拍view
 *
 */
public class MyReadliyshootView extends BaseFrameLayout implements LoadingView.OnReloadListener {
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerView recyclerView;
	private LoadingView loadingView;
	private View contentLayout;
	private View emptyView;
	private View publishButton;
	private TextView noDataText;

	private CategoryStruct category;

	/**
	 * 1-based page to request next; requestCallback advances it only after a non-empty page with
	 * code 0.
	 */
	private int pageNum = 1;

	// 栏目请求参数
	private String catId = "";

	/** 栏目对应的缓存时间值 */
	private String cacheKey;

	/**
	 * Set in loadData from the cache key and the server time offset.
	 */
	public long lastLoadTime = 0L;

	/** 数据显示适配器 */
	private ReadilyExpandableAdapter listAdapter;
	/**
	 * Wraps listAdapter and is the adapter set on the RecyclerView.
	 */
	private RecyclerAdapterWithHF wrapperAdapter;

	private Context context;

	public MyReadliyshootView(Context context) {
		super(context);
		initView(context);
	}

	public MyReadliyshootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyReadliyshootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ssp_myreadilyshoot_view, this);
		this.context = context;
		contentLayout = view.findViewById(R.id.content_layout);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
		// The loading state shows until the first response hides it.
		loadingView.showLoading();

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.list_view_frame);
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 请求数据
				pageNum = 1;
				loadPage(requestCallback);
				// Load-more is turned off when a category has no items, so a refresh turns it back
				// on.
				if (!refreshLayout.isLoadMoreEnable()) {
					refreshLayout.setLoadMoreEnable(true);
				}

			}
		});
		//加载更多
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Requests the current pageNum, which the previous successful page already
				// advanced.
				loadPage(requestCallback);
			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.channel_lv);
		recyclerView.setFocusable(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new ReadilyExpandableAdapter(getContext());
		wrapperAdapter = new RecyclerAdapterWithHF(listAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(wrapperAdapter);

		emptyView = view.findViewById(R.id.layout_nodata_hint);
		emptyView.setVisibility(GONE);
		//发布按钮
		publishButton = view.findViewById(R.id.img_publish);
		publishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens CameraActivity from this view's context to publish a new post.
				ActivityUtils.startActivity(MyReadliyshootView.this.context, CameraActivity.class);
			}
		});
		noDataText = (TextView) view.findViewById(R.id.no_data_tv);
	}

	/**
	 * 设置栏目参数
	 */
	public void setCategory(CategoryStruct category) {
		this.category = category;
		// Overwritten by loadData with the "我的随手拍_" prefixed name; loading starts at once, so the
		// host needs no separate load call.
		this.pageName = this.category.getCatname();
		refreshLayout.setLoadMoreEnable(true);
		loadCategoryData();
	}

	/**
	 * 加载栏目数据
	 */
	private void loadCategoryData() {
		loadData(category.getCatid(), category.getCatname(), "我的随手拍_" + category.getCatname());
	}

	/**
	 * 加载栏目列表数据<br>
	 * catId: 栏目ID<br>
	 * catName: 栏目名称<br>
	 * pageName : 栏目应用统计名称
	 */
	public void loadData(String catId, String catName, String pageName) {
		Logger.error("+++++++++++++++loadData请求次数, catid: " + catId);
		this.catId = catId;
		this.pageName = pageName;
		// Uses the value SpStringUtil stores for catId, or the current server time as a string
		// when no valid value is stored.
		this.cacheKey = (CheckUtil.isValidString(SpStringUtil.getValue(catId)) ? SpStringUtil.getValue(catId) : ServerTimeUtil.currentServerTime() + "");
		// Device time plus the server offset (getTimeDiff scaled by 1000), minus the cache key
		// parsed as a long.
		this.lastLoadTime = System.currentTimeMillis() + ServerTimeUtil.getTimeDiff() * 1000L - MiscUtil.parseLongSafe(cacheKey);
		// 加载数据
		loadPage(requestCallback);
	}

	/**
	 * Shared by refresh, load-more and reload, so it reads pageNum to tell a first page from a
	 * later one.
	 */
	JsonResultCallback<ListResult<AticleBean>> requestCallback = new JsonResultCallback<ListResult<AticleBean>>() {
		// 请求失败时的回调函数
		@Override
		public void onError(okhttp3.Call call, Exception e) {
			// Ends both the refresh and load-more indicators before showing the error view.
			refreshLayout.refreshComplete();
			refreshLayout.setLoadMoreFail();
			showError();
		}

		// 请求成功后的回调函数
		@Override
		public void onSuccess(ListResult<AticleBean> list) {
			Logger.error("mScrollView==" + String.valueOf(refreshLayout));
			loadingView.hideLoading();
			refreshLayout.refreshComplete();
			// A null result ends the refresh but changes neither the list nor pageNum.
			if (list == null) {
				return;
			}
			// 下拉刷新新数据
			if (pageNum == 1) {
				// Clearing happens even if the code is non-zero, so a failed first page leaves the
				// list empty.
				listAdapter.clear();
			}

			// 数据请求成功
			if (list.getCode() == 0) {
				// 有数据
				if (CheckUtil.isValidList(list.getData())) {
					noDataText.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					appendItems(list.getData());
				}
			}
			try {
				// An empty page shows "暂无更多数据" when items are already listed, or "暂无数据" otherwise.
				// A non-empty page with code 0 advances pageNum for the next load.
				if (!CheckUtil.isValidList(list.getData())) {
					if (listAdapter.getItemCount() > 0) {
						refreshLayout.loadMoreComplete(false, "暂无更多数据");
					} else {
						refreshLayout.loadMoreComplete(false, "暂无数据");
					}
				} else {
					// Example: 15 items with code 0 move pageNum from 1 to 2; items with a
					// non-zero code are neither appended nor counted, yet load-more stays enabled.
					if (list.getCode() == 0) {
						pageNum++;
					}
					refreshLayout.loadMoreComplete(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 无数据时页面
			if (listAdapter.getItemCount() == 0) {
				showError();
				refreshLayout.setLoadMoreEnable(false);

				if ("0".equals(category.getCatid())){
					loadingView.setVisibility(GONE);
					emptyView.setVisibility(VISIBLE);
				} else if ("1".equals(category.getCatid())){
					noDataText.setVisibility(VISIBLE);
					loadingView.setVisibility(GONE);
				}
			} else {
				refreshLayout.setLoadMoreEnable(true);
				showContent();
			}
		}
	};

	/**
	 * 加载数据列表
	 */
	private void loadPage(JsonResultCallback<ListResult<AticleBean>> callback) {
		//加载随手拍信息流
		if (CheckUtil.isValidString(catId)){
			Logger.error("+++++++++++++++请求次数loadBtmConData");
			// Asks for 15 items of page pageNum for catId.
			ArticleApi.getInstance().fetchArticleListByType(catId, 15, pageNum, callback);
		} else {
			// Without a catId no request is sent, so requestCallback does not run.
			loadingView.showError();
			AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
		}
	}

	/**
	 * 添加适配器数据
	 */
	public void appendItems(List<AticleBean> list) {
		if (CheckUtil.isValidList(list)) {
			for (AticleBean entity : list) {
				// Each item is marked as not coming from the home activity before it is shown.
				entity.setFromHomeAct(false);
			}
			listAdapter.notifyDataSetChanged();
			// The articles are copied through a BaseEntity array so the list has the element type
			// addChild is given.
			listAdapter.addChild(Arrays.asList(list.toArray(new BaseEntity[list.size()])));
		}
		Logger.error("btmlist=" + list);
	}

	public void showLoading() {
		contentLayout.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		loadingView.showLoading();
	}

	public void showContent() {
		// Switches views only when the content is hidden, so repeated successes skip redundant
		// visibility changes.
		if (contentLayout.getVisibility() != VISIBLE) {
			contentLayout.setVisibility(VISIBLE);
			loadingView.setVisibility(GONE);
		}
	}

	public void showError() {
		loadingView.setVisibility(VISIBLE);
		loadingView.showError();
	}

	@Override
	public void onReload() {
		// Called from the loading view's reload action; it restarts at page 1 and repeats
		// loadData, which also recomputes cacheKey.
		showLoading();
		pageNum = 1;
		loadCategoryData();
	}

	public void autoRefresh() {
		// Runs the pull-to-refresh handler, which resets pageNum to 1 and reloads.
		refreshLayout.autoRefresh(true);
	}

	/**
	 * 设置按钮操作
	 */
	public void setOnButtonClickListener(ArticleViewHolder.OnArticleActionListener callback) {
		// The host's action listener reaches the list adapter; a null callback is ignored.
		if (CheckUtil.isNotNull(listAdapter) && CheckUtil.isNotNull(callback)) {
			listAdapter.setCallback(callback);
		}
	}

}
