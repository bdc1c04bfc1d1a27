/*
 * Shows a paged list of content items for one category, optionally topped by a row of up to four
 * service shortcuts. setData resets paging, rebuilds that header row and calls loadData, which
 * requests one page from OfficialApi and appends the results. The load-more listener and the
 * loading view's reload button call loadData again. page, contents and requestGeneration are
 * shared between these calls and the asynchronous callbacks, and the generation counter lets a
 * callback see that setData has since started a newer load.
 */
package com.jalrirex.official.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.view.contentlistview.ListDividerDecoration;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.official.R;
import com.jalrirex.official.adapter.ContentListAdapter;
import com.jalrirex.official.api.OfficialApi;
import com.jalrirex.official.model.OfficialServiceBean;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功  能：目录列表页
 */

public class OfficialListView extends FrameLayout implements LoadingView.OnReloadListener {

    private Context context;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF wrapperAdapter;
    private LinearLayoutManager layoutManager;
    private ContentListAdapter contentAdapter;
    private LinearLayout serviceLayout;
    private LoadingView loadingView;

    private List<ContentStruct> contents;
    private String categoryId = "";
    /**
     * The next page to request; setData resets it to 1, and it only changes when a successful
     * reply's pagebar reports more pages.
     */
    private int page = 1 ;
    /**
     * Bumped on every setData; each request captures the value it started under, and its callbacks
     * return early if the counter has moved, so a late reply for an old category cannot touch the
     * new list.
     */
    private int requestGeneration = 0;
    private View headerView;
    private String title = "";
    private String contentBaseUrl = "";

    public OfficialListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OfficialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        init();
    }

    public OfficialListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_gov_service_list,this);

        refreshLayout = findViewById(R.id.main_ptr_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull gesture never starts a refresh, so new data only
                // comes from setData, load more or reload.
                return false;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        recyclerView =  view.findViewById(R.id.RecyclerView);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
        initList();
        initHeader();
    }

    private void initList(){
        contents = new ArrayList<>();
        contentAdapter = new ContentListAdapter(context,contents);
        contentAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContentStruct item = contents.get(position);
                JumpHelper.jump(context,item.getJump(),false,"","");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        wrapperAdapter = new RecyclerAdapterWithHF(contentAdapter);
        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(context,1));
    }

    private void initHeader(){
        headerView = LayoutInflater.from(context).inflate(R.layout.official_list_header,null);

        serviceLayout = headerView.findViewById(R.id.service_item_layout);

        wrapperAdapter.addHeader(headerView);
    }

    /**
     * Clearing contents and notifying empties the screen before the new first page arrives. The
     * header is rebuilt before loadData because loadData reads serviceLayout's child count to
     * place the loading view. For example, switching from category A to B moves requestGeneration
     * from 1 to 2, so A's reply, still carrying 1, is dropped.
     */
    public void setData(String title,String categoryId,String contentBaseUrl,List<OfficialServiceBean> headServices){
        this.title = title;
        this.page = 1;
        this.categoryId = categoryId;
        this.contentBaseUrl = contentBaseUrl;
        requestGeneration++;
        contents.clear();
        wrapperAdapter.notifyDataSetChanged();
        refreshLayout.setLoadMoreEnable(true);

        updateHeader(headServices);
        loadData();
    }

    private void updateHeader(List<OfficialServiceBean> headService){

        // A null or empty list hides the header, removes the existing service items and returns.
        if(!CheckUtil.isValidList(headService)){
            headerView.setVisibility(GONE);
            serviceLayout.removeAllViews();
            return;
        }
        headerView.setVisibility(VISIBLE);

        // At most four items are shown: a list of six yields a count of 4, and a list of three
        // yields 3.
        int count = headService.size() >= 4 ? 4 : headService.size();

        serviceLayout.removeAllViews();

        for(int i = 0 ; i < count ; i++ ){
             View itemView = LayoutInflater.from(context).inflate(R.layout.item_official_service,null,false);
             // Each item is a quarter of the screen width whatever the count, e.g. 270 px on a
             // 1080 px screen, so three items leave the last quarter empty.
             itemView.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(context) / 4, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView icon = itemView.findViewById(R.id.item_service_img);
            TextView name = itemView.findViewById(R.id.item_service_txt);
            ImageLoader2.getInstance().loadCenterCropImage(context,icon,headService.get(i).getIcon(), R.drawable.app_config_placeholder_img_320x320);
            if(CheckUtil.isValidString(headService.get(i).getName())){
                name.setText(headService.get(i).getName());
            }

            // The bean is stored as the tag so the shared click logic reads it back from the
            // clicked view instead of capturing the loop index.
            itemView.setTag(headService.get(i));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficialServiceBean bean = (OfficialServiceBean)v.getTag();
                    JumpHelper.jump(context,bean.getJump(),false,"","");
                }
            });

            serviceLayout.addView(itemView);
        }
        // Notifying the wrapper makes the list redraw the header row with its new items.
        wrapperAdapter.notifyDataSetChanged();
    }

    private void loadData(){
        // Only the first page shows the full loading view; later pages load without it.
        if(page == 1){
            //控制头部有内容时，Loadingview的顶部间距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)loadingView.getLayoutParams();
            if(serviceLayout.getChildCount() > 0){
                // With service items in the header, the loading or error view is pushed down by
                // the dp85 dimension so it sits below the header; the cast requires the loading
                // view's parent to be a RelativeLayout.
                layoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.dp85);
            }else{
                layoutParams.topMargin = 0;
            }
            loadingView.setLayoutParams(layoutParams);

            loadingView.showLoading();
        }

        // With no category id, no request is made: the error view appears, and its reload button
        // calls loadData again with the same id.
        if(!CheckUtil.isValidString(categoryId)){
            loadingView.showError();
            return;
        }

        final int requestGen = requestGeneration;
        OfficialApi.getInstance().getPositionContent(contentBaseUrl, categoryId, page + "", new JsonResultCallback<SingleResult<ConListData>>() {
            @Override
            public void onError(Call call, Exception e) {
                if(requestGen != requestGeneration){
                    return;
                }
                // A failed first page leaves nothing to show, so the error view with its reload
                // button appears. A failed later page keeps the listed items and only hides the
                // loading state, with page unchanged so the next load asks for it again.
                if(page == 1){
                    loadingView.showError();
                }else{
                    loadingView.hideLoading();
                }
                refreshLayout.loadMoreComplete(true);
                // The final loadMoreComplete(false, ...) carries the "no more data" text when
                // items are already listed and the "no data" text when the list is empty.
                if(CheckUtil.isValidList(contents)){
                    refreshLayout.loadMoreComplete(false,"暂无更多数据");
                }else{
                    refreshLayout.loadMoreComplete(false,"暂无数据");
                }
            }

            @Override
            public void onSuccess(SingleResult<ConListData> result) {
                if(requestGen != requestGeneration){
                    return;
                }
                refreshLayout.loadMoreComplete(true);
                loadingView.hideLoading();
                // A null result, a non-zero code, null data or an empty list each end paging here
                // with the same two messages.
                if (!CheckUtil.isNotNull(result) || result.getCode() != 0 || !CheckUtil.isNotNull(result.getData()) || !CheckUtil.isValidList(result.getData().getLists())) {

                    if(CheckUtil.isValidList(contents)){
                        refreshLayout.loadMoreComplete(false,"暂无更多数据");
                    }else{
                        refreshLayout.loadMoreComplete(false,"暂无数据");
                    }

                    return;
                }

                contents.addAll(result.getData().getLists());
                wrapperAdapter.notifyDataSetChanged();

                //判断是否可以继续加载下一页
                Pagebar pb = result.getData().getPagebar();

                try {
                    // For example, nowpage 2 of 5 sets page to 3 for the next load, while nowpage
                    // 5 of 5 ends paging.
                    if(pb.getNowpage() >= pb.getPages()){
                        if(CheckUtil.isValidList(contents)){
                            refreshLayout.loadMoreComplete(false,"暂无更多数据");
                        }else{
                            refreshLayout.loadMoreComplete(false,"暂无数据");
                        }
                    }else{
                        page = pb.getNowpage() + 1;
                        refreshLayout.loadMoreComplete(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReload() {
        loadData();
    }

    public void scrollToTop(){
        recyclerView.smoothScrollToPosition(0);
    }
}
