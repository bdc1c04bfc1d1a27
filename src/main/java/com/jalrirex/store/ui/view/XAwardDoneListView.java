/*
 * Shows a pull-to-refresh, paged list of award records loaded from AwardApi.getAwardRecords with
 * the user's auth token. A pull, or autoRefresh, resets page to 1 and loads through
 * refreshCallback, which replaces the contents of conList. Load-more raises page and loads through
 * loadMoreCallback, which appends to conList and lowers page again when the request fails. The
 * adapter is built on the same conList instance, so the callbacks change that list in place and
 * then call updateList to redraw and to report to the PositionListener. Tapping a row opens
 * NXLPXQActivity with the row's fa_id as commodityId.
 */
package com.jalrirex.store.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.AwardStruct;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.store.R;
import com.jalrirex.store.adapter.AwardDoneAdapter;
import com.jalrirex.store.api.AwardApi;
import com.jalrirex.store.callback.PositionListener;
import com.jalrirex.store.model.AwardList;
import com.jalrirex.store.ui.act.NXLPXQActivity;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *
 * 说明:  我的记录列表 -- 已领取 （通用的 ， 只显示已领取的）
 *
 */
public class XAwardDoneListView extends BaseFrameLayout {

	private Context context = null;

	private PtrClassicFrameLayout ptrLayout = null;

	protected ListView listView;

	/**
	 * Page to request next: set to 1 on refresh, raised before each load-more and lowered again
	 * when that load fails, so it tracks the last page that loaded.
	 */
	private int page = 1;

	private TextView infoText = null;

	/**
	 * The adapter is built with this list, so the callbacks clear and add to it in place.
	 * setConList replaces only this field; the adapter was built with the earlier list.
	 */
	private List<AwardStruct> conList = new ArrayList<AwardStruct>();

	private AwardDoneAdapter adapter = null;

	/**
	 * Stays true until a refresh returns code 0, so initData keeps starting a refresh until one
	 * has loaded.
	 */
	private boolean first = true;

	private PositionListener listener;

	public XAwardDoneListView(Context context) {
		super(context);
		this.initView(context);
	}

	public XAwardDoneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public XAwardDoneListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with this as the root attaches the layout to this view, so both view and this
		// can find its children.
		View view = LayoutInflater.from(this.context).inflate(R.layout.view_p_award_conlist, this);;
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pulltorefresh);

		listView = (ListView) this.findViewById(R.id.listview);
		adapter = new AwardDoneAdapter(conList,this.context);
		listView.setAdapter(adapter);

		infoText = (TextView) view.findViewById(R.id.info_tv);
		infoText.setText("\u8bf7\u5c3d\u5feb\u9886\u53d6\u5956\u54c1\uff0c\u8fc7\u671f\u5c06\u4e0d\u80fd\u9886\u53d6");

		//刷新数据
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				page = 1;
				loadData(refreshCallback);
				// A last-page response turns load-more off; a new refresh turns it back on so
				// paging can start again from page 1.
				if (!ptrLayout.isLoadMoreEnable()) {
					ptrLayout.setLoadMoreEnable(true);
				
				}
			}
		});
		//加载更多
		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Raised before the request so that loadData sends the next page number;
				// loadMoreCallback undoes this on failure.
				page += 1;
				loadData(loadMoreCallback);
			}
		});
		//选择监听
		listView.setOnItemClickListener(new ItemClickListener());
	}

	//初始化数据（第一次进入界面用）
	public void initData(){
		// Until a refresh has succeeded, entering the view starts one; after that it only redraws
		// the rows it already has.
		if(first){
			this.ptrLayout.autoRefresh(true);
		}else{
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	//初始化数据（最新）
	public void refreshData(){
		this.page = 1;
		this.ptrLayout.autoRefresh(true);
	}

	/**
	 * 获取奖品中心数据
	 */
	private void loadData(JsonResultCallback<SingleResult<AwardList>> jsonCallback) {
		// Reads page at call time, so callers set page before calling this.
		AwardApi.getInstance().getAwardRecords(jsonCallback, UserManager.getAuthToken(),page);
	}

	/**
	 * 更新加载数据
	 */
	public void updateList() {
		adapter.notifyDataSetChanged();
		if(listener != null){
			// Reports 1 after every redraw; the refresh callback reports 0 instead for a null or
			// non-zero-code response.
			listener.onPosition(1);
		}
	}

	//刷新列表
	JsonResultCallback<SingleResult<AwardList>> refreshCallback = new JsonResultCallback<SingleResult<AwardList>>() {
		@Override
		public void onError(Call call, Exception e) {
			ptrLayout.refreshComplete();
			AppUtil.showShortToast(context,getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<AwardList> response) {
			// Ends the refresh header first, so it stops whether or not the response is usable.
			ptrLayout.refreshComplete();
			if(response == null){
				//异常
				if(listener != null){
					listener.onPosition(0);
				}
				return;
			}

			// Code 0 is treated as success; any other code leaves the list as it was.
			if(response.getCode() == 0){
				first = false;
				conList.clear();
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists()))
					conList.addAll(response.getData().getLists());
				updateList();
				listView.setSelection(0);
				// Missing data, or nowpage at or past pages (e.g. nowpage 3 of pages 3), marks the
				// last page: load-more is closed, with a different message for a non-empty and an
				// empty list.
				if(!CheckUtil.isNotNull(response.getData()) || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages())
				{
					if(CheckUtil.isValidList(conList)){//滚动到底部，已没有更多数据
						ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u66f4\u591a\u6570\u636e");
					}else{//一条都没有
						ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u6570\u636e");
					}
				}else{//启用加载更多
					ptrLayout.loadMoreComplete(true);
				}
			}else {
				//异常
				if(listener != null){
					listener.onPosition(0);
				}
			}
		}
	};

	//加载更多列表
	JsonResultCallback<SingleResult<AwardList>> loadMoreCallback = new JsonResultCallback<SingleResult<AwardList>>() {
		@Override
		public void onError(Call call, Exception e) {
			// Undoes loadMore's increment, e.g. page 3 back to 2, so the next attempt asks for
			// page 3 again.
			page -= 1;
			ptrLayout.setLoadMoreFail();
			AppUtil.showShortToast(context,getResources().getString(R.string.common_http_error));
		}

		@Override
		public void onResponse(SingleResult<AwardList> response) {
			// Re-opens the footer first; the last-page check below may close it again.
			ptrLayout.loadMoreComplete(true);
			if(response == null){
				Logger.error("--------->response==null");
				page -= 1;
				return;
			}
			if(response.getCode() == 0){
				// Rows are added only when the page has data, so an empty page neither redraws nor
				// notifies the listener.
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
					conList.addAll(response.getData().getLists());
					updateList();
				}
				if(!CheckUtil.isNotNull(response.getData()) || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages())
				{//没有更多数据，禁用加载更多
					ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u6570\u636e");
				}else{//启用加载更多
					ptrLayout.setLoadMoreEnable(true);
				}


			}else {
				// A non-zero code also undoes the increment, just as a network error or a null
				// response does.
				page -= 1;
			}
		}
	};

	public List<AwardStruct> getConList() {
		return conList;
	}

	public void setConList(List<AwardStruct> conList) {
		this.conList = conList;
	}

	public void setOnShowDataOverListener(PositionListener listener){
		this.listener = listener;
	}

	/**
	 *  列表item点击监听
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			//防止多次点击
			if(TouchHelper.isFastClick()){
				return;
			}

			AwardStruct	 obj =  (AwardStruct) parent.getAdapter().getItem(position);
			// Only rows with a usable fa_id open the detail screen; other taps do nothing.
			if(CheckUtil.isNotNull(obj) && CheckUtil.isValidString(obj.getFa_id())){
				Bundle bundle = new Bundle();
				bundle.putString("commodityId",obj.getFa_id());
				ActivityUtils.startActivity(context, NXLPXQActivity.class, bundle);
			}
		}
	}

}
