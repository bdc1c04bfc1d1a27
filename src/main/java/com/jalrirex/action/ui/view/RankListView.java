/*
 * Point ranking list: a FrameLayout holding a RecyclerView inside a load-more layout whose
 * pull-down refresh is turned off. refreshWithStatus or refresh resets page to 1, empties dataList
 * and calls loadData. loadData appends the returned PointRankBean rows and advances page from the
 * response's paging info. When the last page is reached, or on an error, load-more is turned off
 * with a message, and the no-data view is shown only if the list is empty.
 */
package com.jalrirex.action.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrirex.action.R;
import com.jalrirex.action.adapter.PointRankAdapter;
import com.jalrirex.action.api.RankApi;
import com.jalrirex.action.model.PointRankBean;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.PagingBean;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 积分排行视图
 */

public class RankListView extends FrameLayout {
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private AppBarLayout appBar;
  private LinearLayout noDataView;
  private String status="";
  private String rankType="";
  private int page=1;
  private PtrClassicFrameLayout ptrLayout;
  private RecyclerAdapterWithHF wrapperAdapter;
  private PointRankAdapter rankAdapter;
  private List<PointRankBean> dataList;
  private Context context;
  public RankListView(Context context) {
    super(context);
    this.context=context;
    initViews();
  }

  public RankListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    initViews();
  }

  public RankListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context=context;
    initViews();
  }

  private void initViews() {
    View view= LayoutInflater.from(context).inflate(R.layout.action_list,this);
    ptrLayout=(PtrClassicFrameLayout)findViewById(R.id.main_ptr_layout);
    ptrLayout.setPtrHandler(new PtrHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {

      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks the pull-down gesture, so only load-more and the refresh methods
        // fetch data.
        return false;
      }
    });

    ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        // Load-more requests whatever page the previous response set.
        loadData();
      }
    });

    recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (layoutManager.findFirstVisibleItemPosition() == 0) {//顶部
            CheckUtil.isNotNull(appBar);
          }

        }
      }

    });

    // initAdapter needs recyclerView to be assigned already, so it runs after that lookup.
    initAdapter();
    noDataView=(LinearLayout)view.findViewById(R.id.no_data_view);
  }



  /**
   * dataList is shared with the adapter by reference, so every later change to it is followed by
   * notifyDataSetChanged.
   */
  private void initAdapter() {
    dataList=new ArrayList<>();
    rankAdapter=new PointRankAdapter(context,dataList);
    wrapperAdapter=new RecyclerAdapterWithHF(rankAdapter);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(wrapperAdapter);
  }

  public void setAppBar(AppBarLayout appBar) {
    this.appBar = appBar;
  }

  public void refreshWithStatus(final String rankType, String status) {
    // 在加载数据时 设置相应的数据
    page=1;
    this.status=status;
    this.rankType=rankType;
    // Clearing first means the adapter shows an empty list while page 1 is being fetched.
    dataList.clear();
    rankAdapter.notifyDataSetChanged();
    // Load-more may have been switched off by an earlier last page or error, so it is re-enabled
    // before the new fetch.
    ptrLayout.setLoadMoreEnable(true);
    loadData();
  }

  private void loadData() {
    // rankType and page go into this request. Paging state for the response is read from
    // result.getPaging().
    RankApi.getInstance().loadPointRankList(rankType,page,new JsonResultCallback<ListResult<PointRankBean>>() {
      @Override
      public void onError(Call call, Exception e) {
        // The call with false that follows overrides this one. The net effect is that load-more
        // stops with a "no more data" or "no data" message.
        ptrLayout.loadMoreComplete(true);
        if (CheckUtil.isValidList(dataList)) {
          ptrLayout.loadMoreComplete(false,"暂无更多数据");
        } else {
          ptrLayout.loadMoreComplete(false,"暂无数据");
          noDataView.setVisibility(VISIBLE);
        }
      }

      @Override
      public void onResponse(ListResult<PointRankBean> result) {
        // An empty or null data list counts as failure here and goes to the else branch, which
        // ends paging.
        if (CheckUtil.isNotNull(result) && result.getCode() == 0  && CheckUtil.isValidList(result.getData()) ) {
          // Rows are appended, which is correct for later pages because page 1 starts from a list
          // the refresh methods emptied.
          dataList.addAll(result.getData());

          rankAdapter.notifyDataSetChanged();
          noDataView.setVisibility(GONE);
          try {

            // A null paging object makes the next line throw, and the catch ends paging as if this
            // were the last page.
            PagingBean pager = result.getPaging();
            // Example: nowpage 2 of pages 4 sets page to 3 and keeps load-more on. Nowpage 4 of
            // pages 4 stops it.
            if (pager.getNowpage() >= pager.getPages()) {

              if (CheckUtil.isValidList(dataList)) {
                ptrLayout.loadMoreComplete(false,"暂无更多数据");
              } else {
                ptrLayout.loadMoreComplete(false,"暂无数据");
                noDataView.setVisibility(VISIBLE);
              }


            } else {
              page = (pager.getNowpage() + 1);
              ptrLayout.loadMoreComplete(true);
            }
          } catch (Exception e) {
            e.printStackTrace();

            if (CheckUtil.isValidList(dataList)) {
              ptrLayout.loadMoreComplete(false,"暂无更多数据");
            } else {
              ptrLayout.loadMoreComplete(false,"暂无数据");
              noDataView.setVisibility(VISIBLE);
            }
          }
        } else {
          // Without earlier rows the no-data view is shown. With earlier rows only the end-of-list
          // message appears.
          if (CheckUtil.isValidList(dataList)) {
            ptrLayout.loadMoreComplete(false,"暂无更多数据");
          } else {
            ptrLayout.loadMoreComplete(false,"暂无数据");
            noDataView.setVisibility(VISIBLE);
          }
        }

      }
    });

  }
  /**
   * Keeps the current rankType and status and starts again from page 1.
   */
  public void refresh() {
    // 在加载数据时 设置相应的数据
    page=1;
    dataList.clear();
    rankAdapter.notifyDataSetChanged();
    // Re-enabling load-more lets the first response decide again whether more pages exist.
    ptrLayout.setLoadMoreEnable(true);
    loadData();
  }
  /**
   * 滚动至顶部
   */
  public void scrollToTop(){
    recyclerView.scrollToPosition(0);
  }
}
