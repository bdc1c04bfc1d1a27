/*
 * Wraps a RecyclerView in a pull-to-refresh frame with load-more and a floating add button, and
 * passes their events on to listeners the owner sets. initView inflates the layout, wires the
 * views, installs a refresh handler chosen by refreshEnabled, and builds a TipsterAdapter over
 * listData inside a header/footer adapter. Owners push rows through setListData, which clears or
 * appends to listData and notifies the wrapper. They report paging results through
 * refreshComplete, setHasMore, setLoadMoreFail and setFooterState.
 */
package com.jalrirex.main.tipster.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.BaseBean;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.main.R;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 报料列表视图
 */
public class TipsterListView extends BaseFrameLayout {
    private Context context;
    private View rootView;

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private TipsterAdapter tipsterAdapter;
    /**
     * Wraps tipsterAdapter. It is the adapter set on the RecyclerView and the one notified after
     * data changes.
     */
    private RecyclerAdapterWithHF listAdapter;

    private ImageView addButton;

    /**
     * Read in initPtrHandler, so constructors must set it before calling initView. The
     * constructors without the flag keep true.
     */
    private Boolean refreshEnabled = true;

    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private ItemClickListener itemClickListener;
    private AddButtonListener addBtnListener;

    private String reportLabel = "报料";

    private String catId = "";
    /**
     * Created once in initAdapter and shared by reference with tipsterAdapter. It is only cleared
     * or appended to, never reassigned, so the adapter reads the current rows.
     */
    private List<BaseBean> listData;

    public TipsterListView(Context context) {
        super(context);
        initView(context);
    }

    public TipsterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipsterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * catId and refreshEnabled are stored before initView so that initAdapter and initPtrHandler
     * see them.
     */
    public TipsterListView(Context context,String catId,boolean refreshEnabled) {
        super(context);
        this.refreshEnabled = refreshEnabled;
        this.catId = catId;
        initView(context);
    }

    public TipsterListView(Context context, boolean refreshEnabled) {
        super(context);
        this.refreshEnabled = refreshEnabled;
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflated with this view as parent, so the layout's views become children of this frame.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.main_tipster_list_view, this);

        bindViews();
        initPtrHandler();
        initAdapter();

        // Load-more is switched on for every instance, whatever refreshEnabled is.
        if(!ptrLayout.isLoadMoreEnable()){
            ptrLayout.setLoadMoreEnable(true);
        }
    }

    private void bindViews(){
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.common_ptr_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.common_recycler_view);

        addButton = (ImageView) rootView.findViewById(R.id.report_tipster_btn_img);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckUtil.isNotNull(addBtnListener)){
                    addBtnListener.onAddButtonClick(v);
                }
            }
        });
    }

    private void initPtrHandler(){
        ptrLayout.disableWhenHorizontalMove(true);

        // With refresh disabled, checkCanDoRefresh returns false, so pulling never starts a
        // refresh.
        if(refreshEnabled){
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Load-more is turned back on at each refresh start, before the owner's
                    // listener runs.
                    if(!ptrLayout.isLoadMoreEnable()){
                        ptrLayout.setLoadMoreEnable(true);
                    }

                    if(CheckUtil.isNotNull(refreshListener)){
                        refreshListener.onRefresh(frame);
                    }
                }
            });
        }else {
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }
            });
        }

        // Load-more is wired regardless of refreshEnabled.
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(CheckUtil.isNotNull(loadMoreListener)){
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void initAdapter(){
        listData = new ArrayList<>();

        // catId here is whatever the constructor stored, which may be empty. setCatId updates the
        // adapter later.
        tipsterAdapter = new TipsterAdapter(context,listData,catId);

        // Taps are forwarded with the adapter's position; long clicks are ignored.
        tipsterAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(CheckUtil.isNotNull(itemClickListener)){
                    itemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        listAdapter = new RecyclerAdapterWithHF(tipsterAdapter);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
    }

    public void setAddButtonVisible(boolean isVisible){
        if(isVisible){
            addButton.setVisibility(VISIBLE);
        }else {
            addButton.setVisibility(GONE);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Appends to the shown items. A null or empty list adds nothing but still calls
     * listAdapter.notifyDataSetChanged().
     */
    public void setListData(List<BaseBean> list){
        if(!CheckUtil.isValidList(list)){
            listAdapter.notifyDataSetChanged();

            return;
        }

        listData.addAll(list);
        listAdapter.notifyDataSetChanged();
    }

    public void setCatId(String catId){
        this.catId = catId;

        tipsterAdapter.setCatId(this.catId);
    }

    /**
     * 设置列表数据
     * @param list 列表数据
     * @param isRefresh 是否刷新
     */
    public void setListData(List<BaseBean> list,boolean isRefresh){
        // Appending an empty list does nothing. A refresh with an empty list still clears the rows
        // and notifies.
        if(!CheckUtil.isValidList(list) && !isRefresh){
            return;
        }

        if(isRefresh){
            listData.clear();
        }

        setListData(list);
    }

    /**
     * Returns the live list, so callers see exactly the rows shown, and any change they make
     * affects the adapter.
     */
    public List<BaseBean> getListData() {
        return listData;
    }

    public void notifyDataChanged(){
        Logger.error("notify list data");
        // Used after a row's model changed in place, such as the classify counts.
        listAdapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int position){
        recyclerView.scrollToPosition(position);
    }

    public void autoRefresh(){
        ptrLayout.autoRefresh();
    }

    public void setLoadMoreFail(){
        ptrLayout.setLoadMoreFail();
    }

    public void refreshComplete(){
        ptrLayout.refreshComplete();
    }

    public void setHasMore(boolean hasMore){
        // Tells the ptr layout's load-more state whether another page exists.
        ptrLayout.loadMoreComplete(hasMore);
    }

    public void setFooterState(boolean isShow,String footerTip){
        // The content view passes false with a blank tip when a refresh found no rows.
        ptrLayout.loadMoreComplete(isShow,footerTip);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnAddBtnClickListener(AddButtonListener listener){
        this.addBtnListener = listener;
    }

    public interface RefreshListener {
        void onRefresh(PtrFrameLayout view);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface AddButtonListener {
        void onAddButtonClick(View view);
    }
}
