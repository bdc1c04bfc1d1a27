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
import com.jalrirex.action.adapter.LastPointRankAdapter;
import com.jalrirex.action.api.RankApi;
import com.jalrirex.action.model.LastPointRankBean;
import com.jalrirex.action.model.LastRankPointListData;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Pagebar;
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

public class LastRankListView extends FrameLayout {
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private AppBarLayout appBar;
  private LinearLayout noDataView;
  private String status="";
  private String rankType="";
  private int page=1;
  private PtrClassicFrameLayout ptrLayout;
  private RecyclerAdapterWithHF wrapperAdapter;
  private LastPointRankAdapter rankAdapter;
  private List<LastPointRankBean> dataList;
  private Context context;
  public LastRankListView(Context context) {
    super(context);
    this.context=context;
    initViews();
  }

  public LastRankListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    initViews();
  }

  public LastRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context=context;
    initViews();
  }

  /**
   * Inflating with this as the root attaches action_list directly into this FrameLayout, so
   * findViewById on this view finds its children.
   */
  private void initViews() {
    View view= LayoutInflater.from(context).inflate(R.layout.action_list,this);
    ptrLayout=(PtrClassicFrameLayout)findViewById(R.id.main_ptr_layout);
    ptrLayout.setPtrHandler(new PtrHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {

      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull-down refresh never starts. New data only comes from
        // load-more and from the two refresh methods.
        return false;
      }
    });

    ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        // Load-more reuses loadData with the page number that the last successful response
        // advanced.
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

    // initAdapter must run after recyclerView is assigned, because it sets the layout manager and
    // adapter on it.
    initAdapter();
    noDataView=(LinearLayout)view.findViewById(R.id.no_data_view);
  }



  /**
   * The adapter holds dataList by reference. Each later clear or addAll changes what it shows, and
   * so each must be followed by notifyDataSetChanged.
   */
  private void initAdapter() {
    dataList=new ArrayList<>();
    rankAdapter=new LastPointRankAdapter(context,dataList);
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
    // The list is cleared and the adapter notified before the request, so old rows vanish at once
    // rather than when the response arrives.
    dataList.clear();
    rankAdapter.notifyDataSetChanged();
    // A previous last-page or error result turns load-more off with a message, so it has to be
    // switched back on for the new list.
    ptrLayout.setLoadMoreEnable(true);
    loadData();
  }

  private void loadData() {
    // Only rankType and page go into the request. Each successful page response advances page for
    // the next load-more.
    RankApi.getInstance().loadLastRankPoints(rankType,page,new JsonResultCallback<SingleResult<LastRankPointListData>>() {
      @Override
      public void onError(Call call, Exception e) {
        // The last loadMoreComplete call wins, so after an error load-more ends with a message.
        // The no-data view appears only if nothing has been loaded yet.
        ptrLayout.loadMoreComplete(true);
        if (CheckUtil.isValidList(dataList)) {
          ptrLayout.loadMoreComplete(false,"暂无更多数据");
        } else {
          ptrLayout.loadMoreComplete(false,"暂无数据");
          noDataView.setVisibility(VISIBLE);
        }
      }

      @Override
      public void onResponse(SingleResult<LastRankPointListData> result) {
        // A page counts as successful only with a non-null result, code 0 and non-null data.
        // Anything else falls to the final else branch.
        if (CheckUtil.isNotNull(result) && result.getCode() == 0  && CheckUtil.isNotNull(result.getData()) ) {

          if (CheckUtil.isValidList(result.getData().getLists())) {
            // Rows are appended: on page 1 the list was emptied by the refresh method, and later
            // pages extend it.
            dataList.addAll(result.getData().getLists());

            rankAdapter.notifyDataSetChanged();
            noDataView.setVisibility(GONE);
            try {

              // A null pagebar throws when it is used here. The catch then ends paging exactly as
              // a last page would.
              Pagebar pager = result.getData().getPagebar();
              // Example: nowpage 3 of pages 3 ends paging. Nowpage 1 of pages 3 sets page to 2 and
              // leaves load-more on.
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
            // An empty page also ends paging, with the no-data view shown only when nothing was
            // loaded before.
            if (CheckUtil.isValidList(dataList)) {
              ptrLayout.loadMoreComplete(false,"暂无更多数据");
            } else {
              ptrLayout.loadMoreComplete(false,"暂无数据");
              noDataView.setVisibility(VISIBLE);
            }
          }
        } else {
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
   * Same as refreshWithStatus, but keeps the current rankType and status.
   */
  public void refresh() {
    // 在加载数据时 设置相应的数据
    page=1;
    dataList.clear();
    rankAdapter.notifyDataSetChanged();
    // Switching load-more back on before loadData lets the first page decide whether more pages
    // follow.
    ptrLayout.setLoadMoreEnable(true);
    loadData();
  }
  /**
   * 滚动至顶部
   */
  public void scrollToTop(){
    // scrollToPosition jumps to the first row without animating.
    recyclerView.scrollToPosition(0);
  }
}
