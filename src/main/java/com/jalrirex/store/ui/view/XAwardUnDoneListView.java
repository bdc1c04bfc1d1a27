/*
 * Shows a pull-to-refresh, paged list of award records loaded from AwardApi.getExchangeRecords
 * with the user's auth token. A pull, or autoRefresh, resets page to 1 and replaces conList
 * through refreshCallback. Load-more raises page and appends through loadMoreCallback, which
 * undoes the increment on a network error, a null response or a non-zero code. The adapter shares
 * the conList instance, so updateList only needs to redraw. The PositionListener hears 1 whenever
 * a refresh or load-more response arrives and 0 on a network error. Tapping a row opens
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
import com.jalrirex.store.adapter.AwardUndoneAdapter;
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
 * 说明: 我的记录列表 -- 未领取 （通用的 ， 只显示未领取的）
 *
 */
public class XAwardUnDoneListView extends BaseFrameLayout {

	private Context context = null;

	private PtrClassicFrameLayout ptrLayout = null;

	protected ListView listView;

	private TextView infoText = null;

	/**
	 * Page to request next: 1 after a refresh, raised before load-more and lowered when that load
	 * fails.
	 */
	private int page = 1;

	/**
	 * The adapter is built with this list and the callbacks change it in place. setConList
	 * replaces only this field.
	 */
	private List<AwardStruct> conList = new ArrayList<AwardStruct>();

	private AwardUndoneAdapter adapter = null;

	/**
	 * Set false by the first initData call itself, so every later call only redraws, whatever that
	 * first refresh returned.
	 */
	private boolean first = true;


	private PositionListener listener;

	public XAwardUnDoneListView(Context context) {
		super(context);
		this.initView(context);
	}

	public XAwardUnDoneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public XAwardUnDoneListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with this as the root attaches the layout here, so either view can find the
		// children.
		View view = LayoutInflater.from(this.context).inflate(R.layout.view_p_award_conlist, this);;
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pulltorefresh);

		listView = (ListView) this.findViewById(R.id.listview);
		adapter = new AwardUndoneAdapter(conList,this.context);
		listView.setAdapter(adapter);

		infoText = (TextView) view.findViewById(R.id.info_tv);
		infoText.setText("\u8bf7\u5c3d\u5feb\u6536\u53d6\u5956\u54c1\uff0c\u8fc7\u671f\u5c06\u4e0d\u80fd\u6536\u53d6");
		//选择监听
		listView.setOnItemClickListener(new ItemClickListener());

		//刷新数据
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				page = 1;
				loadData(refreshCallback);
				// Re-opens load-more that a last-page response turned off, since a refresh
				// restarts from page 1.
				if (!ptrLayout.isLoadMoreEnable()) {
					ptrLayout.setLoadMoreEnable(true);
				}
			}
		});
		//加载更多
		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// Raised before loadData reads it; loadMoreCallback lowers it again when the load
				// fails.
				page += 1;
				loadData(loadMoreCallback);
			}
		});
	}

	//初始化数据（第一次进入界面用）
	public void initData(){
		// On the first call it starts a refresh; each later call just redraws the current rows.
		if(first){
			this.ptrLayout.autoRefresh(true);
			first = false;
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
		// Sends the current value of page, so it must be set before this call.
		AwardApi.getInstance().getExchangeRecords(jsonCallback, UserManager.getAuthToken(),page);
	}

	/**
	 * 更新加载数据
	 */
	public void updateList() {
		// Redraws from the shared conList, which the callbacks have already updated.
		adapter.notifyDataSetChanged();
		if(CheckUtil.isValidList(conList)){
			infoText.setVisibility(View.VISIBLE);
		}else {
			infoText.setVisibility(View.VISIBLE);
		}
	}

	//刷新列表
	JsonResultCallback<SingleResult<AwardList>> refreshCallback = new JsonResultCallback<SingleResult<AwardList>>() {
		@Override
		public void onError(Call call, Exception e) {
			ptrLayout.refreshComplete();
			AppUtil.showShortToast(context,getResources().getString(R.string.common_http_error));

			if(CheckUtil.isNotNull(listener)){
				listener.onPosition(0);
			}
		}

		@Override
		public void onResponse(SingleResult<AwardList> response) {
			ptrLayout.refreshComplete();
			// Reported before the null check, so the listener hears 1 for any refresh response,
			// even a null or non-zero-code one.
			if(CheckUtil.isNotNull(listener)){
				listener.onPosition(1);
			}
			if(response == null){
				//异常
				Logger.error("--------->response==null");
				return;
			}
			if(response.getCode() == 0){
				// On code 0 the old rows are dropped before the new page 1 rows are added, so a
				// refresh never keeps stale entries.
				conList.clear();
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists()))
					conList.addAll(response.getData().getLists());
				updateList();
				listView.setSelection(0);
				// Missing data, or nowpage at or past pages (e.g. nowpage 2 of pages 2), closes
				// load-more, with a different message for a non-empty and an empty list; otherwise
				// the footer stays open.
				if(response.getData() == null || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages())
				{
					if(CheckUtil.isValidList(conList)){
						ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u66f4\u591a\u6570\u636e");
					}else {
						ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u6570\u636e");
					}
				}else{
					ptrLayout.loadMoreComplete(true);
				}
			}
		}
	};

	//加载更多列表
	JsonResultCallback<SingleResult<AwardList>> loadMoreCallback = new JsonResultCallback<SingleResult<AwardList>>() {
		@Override
		public void onError(Call call, Exception e) {
			ptrLayout.setLoadMoreFail();
			page -= 1;
			AppUtil.showShortToast(context,getResources().getString(R.string.common_http_error));
			if(CheckUtil.isNotNull(listener)){
				listener.onPosition(0);
			}
		}

		@Override
		public void onResponse(SingleResult<AwardList> response) {
			// Re-opens the footer first; the last-page check further down may close it again.
			ptrLayout.loadMoreComplete(true);

			// Undoes loadMore's increment, e.g. page 3 back to 2, so a retry asks for page 3
			// again.
			if(response == null || response.getCode() != 0) page -= 1;
			if(CheckUtil.isNotNull(listener)){
				listener.onPosition(1);
			}
			if(response == null){
				//异常
				Logger.error("--------->response==null");
				return;
			}
			if(response.getCode() == 0){
				// Rows are appended only when the page has data, so an empty page causes no
				// redraw.
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
					conList.addAll(response.getData().getLists());
					updateList();
				}
				// Same last-page rule as refresh: once nowpage reaches pages, load-more is closed
				// with a message.
				if(response.getData() == null || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages())
					ptrLayout.loadMoreComplete(false, "\u6682\u65e0\u6570\u636e");
				else{
					ptrLayout.loadMoreComplete(true);
				}
			}
		}
	};

	public List<AwardStruct> getConList() {
		return conList;
	}

	public void setConList(List<AwardStruct> conList) {
		this.conList = conList;
	}

	/**
	 * 返回加载完成监听
	 */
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

			// The row is read from the adapter that the list is bound to, not from conList
			// directly.
			AwardStruct	 obj =  (AwardStruct) parent.getAdapter().getItem(position);
			if(CheckUtil.isNotNull(obj) && CheckUtil.isValidString(obj.getFa_id())){
				Bundle bundle = new Bundle();
				bundle.putString("commodityId",obj.getFa_id());
				ActivityUtils.startActivity(context, NXLPXQActivity.class, bundle);
			}
		}
	}


}
