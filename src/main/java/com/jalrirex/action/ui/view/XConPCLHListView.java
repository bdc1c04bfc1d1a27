/*
 * Content list control that wraps a ListView in a pull-to-refresh and load-more layout and fetches
 * pages for one column id. loadCategory stores catId and starts an auto refresh on the first call
 * only. Pulling down resets page to 1 and uses refreshCallback, which replaces conList. Load-more
 * uses loadMoreCallback, which appends to it. Both callbacks set page to the pagebar's nowpage
 * plus one, or turn load-more off on the last page. Tapping an item opens that content through
 * JumpHelper, using the pageName and pageId stored by loadCategory.
 */
package com.jalrirex.action.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrirex.action.R;
import com.jalrirex.action.adapter.ActionListAdapter;
import com.jalrirex.action.api.ContentApi;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * ===========================
 *  内容列表控件
 *  内部封装了相关网络请求接口，
 *  对于外部无需对各种回调进行处理，直接调用加载内容方法即可。
 * ===========================
 */
public class XConPCLHListView extends BaseFrameLayout implements AdapterView.OnItemClickListener {

	/** 上下文 **/
	private Context context = null;
	/** 请求页面号参数 **/
	private int page = 1;
	private PtrClassicFrameLayout ptrLayout;
	private ListView listView;
	private View loadingView;
	/** 列表中的内容 **/
	private List<ContentStruct> conList = new ArrayList<ContentStruct>();
	/** 列表Adapter **/
	private ActionListAdapter conAdapter = null;
	/** 栏目ID **/
	public String catId;
	/*** 数据是否已加载标记 */
	public boolean hasLoaded = false;
	
	public XConPCLHListView(Context context) {
        super(context);
        initView(context);
	}

	public XConPCLHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
	}

	public XConPCLHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_p_clh_conlist, this);

		ptrLayout =(PtrClassicFrameLayout)rootView.findViewById(R.id.pulll_to_refresh);
		listView = (ListView) rootView.findViewById(R.id.list_view);
        // The adapter wraps conList by reference. The callbacks change conList in place and then
        // notify the adapter.
        conAdapter = new ActionListAdapter(conList, this.context);
        listView.setAdapter(conAdapter);
        listView.setOnItemClickListener(this);
        // 下拉刷新/上划加载控件
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新
                page = 1;
                // requestPage reads the page field, so page must be reset before this call.
                requestPage(refreshCallback);
                // 下拉刷新时重新允许上划加载
                if (!ptrLayout.isLoadMoreEnable()) {
                    ptrLayout.setLoadMoreEnable(true);
                }
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestPage(loadMoreCallback);
            }
        });

        loadingView = rootView.findViewById(R.id.loading_view);
	}

	JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {

		@Override
		public void onError(Call call, Exception e) {
			// On error the refresh indicator and loading view are cleared, but the current list is
			// kept.
			hideLoadingView(loadingView);
            ptrLayout.refreshComplete();
			AppUtil.showShortToast(context, context.getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<ConListData> response) {
            hideLoadingView(loadingView);
            ptrLayout.refreshComplete();
			// A null response leaves the load-more state as it was.
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				// hasLoaded is set on any code 0, even with an empty page, so later loadCategory
				// calls do not fetch again.
				hasLoaded = true;
				// An empty page keeps the old rows rather than clearing them.
				if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
					conList.clear();
					conList.addAll(response.getData().getLists());
					conAdapter.notifyDataSetChanged();
					listView.setSelection(0);// 滑动至顶部
				}
				// Missing data or pagebar is treated as the last page. For example, nowpage
				// 2 of pages 5 sets page to 3.
				if (response.getData() == null || response.getData().getPagebar() == null || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {// 底部显示已经加载完毕
					ptrLayout.loadMoreComplete(false);
				} else {
                    page = (response.getData().getPagebar().getNowpage() + 1);
					ptrLayout.loadMoreComplete(true);
				}
			} else {
				// A non-zero code only shows the server message; list and paging stay unchanged.
				AppUtil.showShortToast(context,"" + response.getMessage());
			}
		}

	};
	
	JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {

		@Override
		public void onError(Call call, Exception e) {
            // A failed load-more keeps the list and page, so the next load-more asks for the same
            // page again.
            ptrLayout.setLoadMoreFail();
			AppUtil.showShortToast(context, context.getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<ConListData> response) {
			if (response == null) {
                // Leaving load-more enabled after a null response allows another attempt at the
                // same page.
                ptrLayout.loadMoreComplete(true);
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
					conList.addAll(response.getData().getLists());
					conAdapter.notifyDataSetChanged();
				}
                // The end test here is the same one refreshCallback uses. Without data or a
                // pagebar, paging stops.
                if (response.getData() == null || response.getData().getPagebar() == null || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {// 底部显示已经加载完毕
					ptrLayout.loadMoreComplete(false);
					Logger.error("=====底部显示已经加载完毕=====");
				} else {
                    page = (response.getData().getPagebar().getNowpage() + 1);
                    ptrLayout.loadMoreComplete(true);
				}
			} else {
                // A server error keeps load-more on and page unchanged, so the same page can be
                // requested again.
                ptrLayout.loadMoreComplete(true);
				AppUtil.showShortToast(context, "" + response.getMessage());
			}
		}

	};
	
	/***
	 *加载当前栏目的内容列表
	 * @param catId
     */
	public void loadCategory(String catId, String pageName, String pageLabel){
		// pageName and pageId are updated on every call, even when hasLoaded stops the reload.
		// They are used later when an item is clicked.
		this.pageName=pageName;
		this.pageId=pageLabel;

		// After the first successful load, a different catId passed in here is ignored.
		if (!hasLoaded) {// 数据未加载
			this.catId = catId;
			page=1 ;
			showLoadingView(loadingView);
            // autoRefresh triggers onRefreshBegin, which sends the actual request through
            // refreshCallback.
            ptrLayout.autoRefresh();
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		this.page=1 ;
        // Going through autoRefresh shows the refresh header and lets onRefreshBegin load page 1
        // and replace the list.
        ptrLayout.autoRefresh();
	}

	/**
	 * 请求某页列表数据
	 */
	private void requestPage(final JsonResultCallback<SingleResult<ConListData>> callback) {
		// With a null or empty catId no request is sent; a toast is shown and the indicators are reset.
		if (CheckUtil.isValidString(catId)) {
			// Each request asks for 15 items of the given page, using the first category code and
			// the listed field names.
			ContentApi.getInstance().loadContentList(callback, catId, 15, page, AppConstants.categoryCodes[0],
					"is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl");
		}else {
			AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
			// The callback is compared by identity to decide which indicator to reset: refresh
			// with its loading view, or load-more.
			if (callback == refreshCallback) {
				hideLoadingView(loadingView);
				ptrLayout.refreshComplete();
			} else {
				ptrLayout.loadMoreComplete(true);
			}
		}
	}

	/**
	 * This returns the live list; a caller that changes it must get the adapter notified for the
	 * change to show.
	 */
	public List<ContentStruct> getConList() {
		return conList;
	}

	/**
	 * conAdapter is rebuilt around the new list instance.
	 */
	public void setConList(List<ContentStruct> conList) {
		// After this, the callbacks change the caller's list, because conList now refers to it.
		this.conList = conList;
		conAdapter = new ActionListAdapter(this.conList, this.context);
		listView.setAdapter(conAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Taps that TouchHelper reports as too fast are dropped, so content does not open twice.
		if(TouchHelper.isFastClick())
			return;

		// The item is taken from the parent's adapter at the clicked position, which is
		// conAdapter's list.
		ContentStruct content =  (ContentStruct) parent.getAdapter().getItem(position);

		// 打开内容
		JumpHelper.jumpFromContent(context, content, pageName, pageId);
	}
}
