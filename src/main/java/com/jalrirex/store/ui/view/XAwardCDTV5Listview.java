/*
 * Shows a paged award list with pull-to-refresh and load-more. refreshData starts a refresh, which
 * resets pageNo to 1. Load-more increments pageNo, and both fetch through getDataFromnet.
 * dataCallback replaces the list on refresh or appends on load-more, and treats a page shorter
 * than 15 rows as the last one. onLoadError undoes the page step after a failed load-more. The
 * isRefresh flag, set before each request, tells both callbacks which case they are handling. A
 * row tap opens a claim screen chosen from the award's status fields, and markClaimed later
 * updates that row's visible labels.
 */
package com.jalrirex.store.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AwardApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Cdtv5AwardStruct;
import com.jalrirex.app.common.model.Cdtv5MyAwardStruct;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.store.R;
import com.jalrirex.store.adapter.Cdtv5AwardAdapter;
import com.jalrirex.store.callback.PositionListener;
import com.jalrirex.store.ui.act.Cdtv5GetAwardToLocaleActivity;
import com.jalrirex.store.ui.act.Cdtv5GetAwardToMailActivity;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 获奖列表
 */
public class XAwardCDTV5Listview extends FrameLayout
{

	protected PtrClassicFrameLayout refreshLayout;
	protected ListView listView;
	protected Cdtv5AwardAdapter adapter;
	/**
	 * Index of the last tapped row; markClaimed uses it to find the row to update.
	 */
	protected int selectedPos;
	private boolean isRefresh;
	private int pageNo;

	private PositionListener showDataOverListener;
	private Context context;
	//数据源
	private List<Cdtv5MyAwardStruct> dataList = new ArrayList<>();
	private boolean hasMore = true;

	public XAwardCDTV5Listview(Context context, AttributeSet attrs, int defStyleAttr)
	{
		// The shorter constructors chain here, so initView runs exactly once whatever the
		// inflation path.
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public XAwardCDTV5Listview(Context context)
	{
		this(context, null);
		this.context = context;
	}

	public XAwardCDTV5Listview(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
	}

	private void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_award_cdtv5, this);
		refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.pulltorefresh);
		listView = (ListView)findViewById(R.id.listview);

		adapter = new Cdtv5AwardAdapter(dataList);
		listView.setAdapter(adapter);

		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout){
				isRefresh = true;
				pageNo = 1;
				getDataFromnet();
				// Load-more is re-enabled on each refresh so paging can resume after an earlier
				// page was reported as the last.
				refreshLayout.setLoadMoreEnable(true);
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				isRefresh = false;
				pageNo ++;
				getDataFromnet();
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (TouchHelper.isFastClick()) {
					return;
				}
				selectedPos = position;
				Cdtv5MyAwardStruct cdtv5MyAwardStruct = dataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("record_id",cdtv5MyAwardStruct.getRecord_id());
				// Status "0" together with end_mark "1" goes to the on-site claim screen.
				// Otherwise way "3" selects the mail claim screen and every other value the
				// on-site one; each screen gets the record_id.
				if("0".equals(cdtv5MyAwardStruct.getStatus())&&"1".equals(cdtv5MyAwardStruct.getEnd_mark())){

					ActivityUtils.startActivity(context, Cdtv5GetAwardToLocaleActivity.class,bundle);

				}else {
					if("3".equals(cdtv5MyAwardStruct.getWay())){
						ActivityUtils.startActivity(context,Cdtv5GetAwardToMailActivity.class,bundle);
					}else{
						ActivityUtils.startActivity(context, Cdtv5GetAwardToLocaleActivity.class,bundle);
					}
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getDataFromnet() {
		AwardApi.getInstance().getAwardList("5",pageNo,dataCallback);
	}

	/**
	 * 列表数据回调方法
	 */
	JsonResultCallback<SingleResult<Cdtv5AwardStruct>> dataCallback = new JsonResultCallback<SingleResult<Cdtv5AwardStruct>>() {
		@Override
		public void onResult(SingleResult<Cdtv5AwardStruct> result) {
			if (result == null) {
				onLoadError();
				return;
			}
			if (result.getCode()==0&&result.getData()!=null) {
				List<Cdtv5MyAwardStruct> list = result.getData().getLists();
				// On refresh the old rows are dropped before the new page is appended, and the
				// listener gets 1. The listener is called without a null check, so
				// setOnShowDataOverListener must be set before data loads.
				if(isRefresh){
					hasMore = false;
					refreshLayout.refreshComplete();
					dataList.clear();
					showDataOverListener.onPosition(1);
				}
				dataList.addAll(list);
				adapter.notifyDataSetChanged();
				if(isRefresh){
					listView.setSelection(0);
				}
				// A page shorter than 15 rows ends paging. The footer says "no more data" when
				// rows exist and "no data" when the list is empty.
				if(list.size()<15){
					if(CheckUtil.isValidList(dataList)){
						refreshLayout.loadMoreComplete(false, "暂无更多数据");
					}else{
						refreshLayout.loadMoreComplete(false, "暂无数据");
					}
				}else{
					refreshLayout.loadMoreComplete(true);
				}
				
			}else{
				onLoadError();
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			onLoadError();
		}
	};

	private void onLoadError() {
		if(isRefresh){
			refreshLayout.refreshComplete();
			// The listener gets 0 for a failed refresh, against 1 for a successful one.
			showDataOverListener.onPosition(0);
		}else{
			// A failed load-more steps pageNo back, e.g. a failed page 3 returns it to 2, so the
			// next load-more asks for page 3 again.
			pageNo --;
			refreshLayout.setLoadMoreFail();
			return;
		}
		
		// After a failed refresh the footer text depends only on whether rows are already shown.
		if(CheckUtil.isValidList(dataList)){
			refreshLayout.loadMoreComplete(false, "暂无更多数据");
		}else{
			refreshLayout.loadMoreComplete(false, "暂无数据");
		}
	}

	/** Loads page 1 through the pull-to-refresh handler (the host calls it when the tab is shown). */
	public void refreshData(){
		refreshLayout.autoRefresh(true);
	}

	/**
	 * 显示完数据的回调
	 * @param listener
	 */
	public void setOnShowDataOverListener(PositionListener listener){

		showDataOverListener = listener;
	}



	/**
	 *标记当前选中位置为已领取
	 */
	public void markClaimed() {
		int startPos = listView.getFirstVisiblePosition();
		int endPos = listView.getLastVisiblePosition();
		// Only a visible row can be updated: the child view index is the list position minus the
		// first visible position. Only that row's views change, not dataList.
		if (selectedPos >= startPos && selectedPos <= endPos) {
			Cdtv5AwardAdapter.Cdtv5AwardHolder holder = (Cdtv5AwardAdapter.Cdtv5AwardHolder) listView.getChildAt(selectedPos - startPos).getTag();
			holder.typeLeftView.setText("已领取");
			holder.typeRightView.setVisibility(GONE);
		}
	}
}
