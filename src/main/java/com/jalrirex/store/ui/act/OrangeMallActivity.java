/*
 * Shows a two-tab store list, gold items and game items, below a recommendation gallery, with
 * pull-to-refresh and load-more paging. About 200 ms after setup an automatic refresh fetches the
 * gallery and the first page of the visible tab. Each tab keeps its own cached list and page
 * counter, and currentPage is copied from that counter before every list request. forTab wraps
 * each list callback so that replyLeftTab names the tab the reply belongs to, which lets
 * refreshCallback and loadMoreCallback file results into the right cache after a tab switch.
 * refreshAdapter deep-copies the visible tab's cache into shownCommodities, which backs the
 * adapter on screen.
 */
package com.jalrirex.store.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.DeepCopy;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.Commodity;
import com.jalrirex.app.common.model.HolderHeader;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.util.JSONHelper;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.store.R;
import com.jalrirex.store.adapter.CommodityAdapter;
import com.jalrirex.store.adapter.CommodityPriceAdapter;
import com.jalrirex.store.api.AwardApi;
import com.jalrirex.store.ui.view.AutoNoSwitchCenterDotGallery;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 橙商城
 */
@Route(path = "/universal_store/OrangeMall")
public class OrangeMallActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LoadingView.OnReloadListener{

    /**
     * Swaps visibility with refreshLayout through showLoading and showContent, so only one of the
     * two is on screen at a time.
     */
    private LoadingView loadingView;//加载提示
    public HolderHeader header;//标题头
    /**
     * Wraps listView; autoRefresh on it runs onRefreshBegin, the single entry point for first-page
     * loads after a pull or a button press.
     */
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    /**
     * Inflated in initViews and added as a list header, so the gallery and the tab RadioGroup
     * scroll together with the rows.
     */
    private View headerView;

    private RadioGroup radioGroup;
    private AutoNoSwitchCenterDotGallery recommendGallery;
    private List<CategoryStruct> categories = new ArrayList<CategoryStruct>();
    private DetailBottomView3 bottomView;
    /**
     * True for the gold tab and false for the game tab. loadCommodities reads it when a request
     * starts, so it must be set before. The callbacks store a reply by the request's tab
     * (replyLeftTab).
     */
    private boolean isLeftTab = true;//切换金币、游戏币
    /**
     * The tab a list request was made for, set just before its callback runs.
     */
    private boolean replyLeftTab = true;
    /**
     * Rebuilt by every refreshAdapter call for the gold tab and null until that tab is first
     * shown; loadMoreCallback checks for null before appending through it.
     */
    private CommodityAdapter leftAdapter = null;
    private CommodityPriceAdapter rightAdapter = null;//游戏
    /**
     * Per-tab caches filled only by the list callbacks; refreshCallback replaces them and
     * loadMoreCallback appends to them.
     */
    private List<Commodity> leftCommodities = new ArrayList<Commodity>();//金币
    private List<Commodity> rightCommodities = new ArrayList<Commodity>();//游戏
    /**
     * The list held by the adapter built last. It is a deep copy, so clearing it on a tab switch
     * leaves the caches intact.
     */
    private List<Commodity> shownCommodities = new ArrayList<Commodity>();
    /**
     * currentPage is sent with each request and drives the last-page test size < 15 * currentPage.
     * For example, a 25-row cache on page 2 gives 25 < 30, so load-more is turned off.
     */
    private int currentPage = 1, leftPage = 1, rightPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHeader and initViews must run before initListeners, which uses header, loadingView,
        // listView and headerView.
        setContentView(R.layout.act_orange_mall);
        initHeader();
        initViews();
        initListeners();
    }

    public void initViews(){
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh);
        listView = (ListView) findViewById(R.id.list_view);
        headerView = View.inflate(context, R.layout.act_orange_mall_listview_header_view, null);
        // The header is added before any adapter is set; refreshAdapter later swaps adapters under
        // it.
        listView.addHeaderView(headerView);
        recommendGallery = (AutoNoSwitchCenterDotGallery)headerView.findViewById(R.id.auto_switch_gallery);
        bottomView = (DetailBottomView3) findViewById(R.id.foot_layout);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onMoreClick() {

            }

            @Override
            public void onRefreshClick() {
                // Uses the same path as a manual pull, so the refresh handler also resets the
                // visible tab's page.
                refreshLayout.autoRefresh(true);
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onBackClick() {
                finishActivity();
            }
        });
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        // showLoading hides the list, and it stays hidden until a list reply reaches
        // refreshAdapter, which calls showContent.
        showLoading();
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
    }

    public void initListeners(){
        loadingView.setOnClickReloadListener(this);//重新加载事件
        header.headLeftTv.setVisibility(View.GONE);//隐藏标题头的返回按钮
        header.headTitleTv.setText("橙商城");
        // Used as the page label in the action log and in the gallery data.
        pageName = "橙商城";

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Through the header-wrapping adapter, a tap on the header row yields a null item,
                // which the check below skips.
                Commodity commodity = (Commodity) parent.getAdapter().getItem(position);
                if (commodity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("commodityId", commodity.fa_id);
                // The detail screen receives the item's fa_id under the key "commodityId".
                ActivityUtils.startActivity(OrangeMallActivity.this.context, NXLPXQActivity.class, bundle);
                //行为日志
                MATool.getInstance().sendActionLog(context, pageName, "goods_view",
                        JSONHelper.toJSON(commodity));
            }
        });

        // Horizontal drags, such as swipes on the gallery, do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh resets and reloads only the visible tab. The other tab keeps its
                // cached list and page and shows it when switched to.
                if(isLeftTab){
                    leftPage = 1;
                }else{
                    rightPage = 1;
                }
                currentPage = 1;
                // The gallery is reloaded on every refresh, whichever tab is shown.
                requestRecommend();
                // refreshCallback replaces the list of the tab the request was made for, so it
                // serves as the first-page handler for both tabs.
                loadCommodities(refreshCallback);
                // A previous last-page reply turns load-more off through loadMoreComplete(false,
                // ...), so a refresh must turn it back on.
                if(!refreshLayout.isLoadMoreEnable()){
                    //重置加载更多状态
                    refreshLayout.setLoadMoreEnable(true);
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, the gold tab on page 1 moves leftPage and currentPage to 2; if the
                // request fails, loadMoreCallback moves leftPage back to 1.
                if(isLeftTab){
                    leftPage ++;
                    currentPage = leftPage;
                }else{
                    rightPage ++;
                    currentPage = rightPage;
                }
                // loadMoreCallback appends to the tab's list instead of replacing it, which is what a
                // following page needs.
                loadCommodities(loadMoreCallback);
            }
        });

        radioGroup = (RadioGroup)headerView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);//选择栏目
        // First load. The loading view is shown and the refresh runs after 200 ms, the same delay
        // onReload uses.
        showLoading();
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);
    }


    /**
     *轮播图回调事件
     */
    JsonResultCallback<SingleResult<ConListData>> recommendCallback = new JsonResultCallback<SingleResult<ConListData>>() {

        @Override
        public void onError(Call call, Exception e) {

            // The gallery stays hidden until a later valid reply makes it visible again.
            recommendGallery.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(SingleResult<ConListData> response) {

            // Continues only for code 0 with data and a non-empty list; any other reply hides the
            // gallery.
            if(CheckUtil.isNotNull(response) && response.getCode() == 0 && CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
            }else{
                recommendGallery.setVisibility(View.GONE);
                return;
            }

            categories.clear();

            List contents = response.getData().getLists();
            // Caps the gallery at 5 entries: 8 items give 5, while 3 items give 3.
            int maxSize = contents.size() > 5 ? 5 : contents.size(); //轮播图最多只取5个数据

            List<Object> galleryDatas = new ArrayList<Object>();
            for(int i = 0; i < maxSize ; i++){
                galleryDatas.add(contents.get(i));
            }
            recommendGallery.setVisibility(View.VISIBLE);
            recommendGallery.setData((ArrayList)galleryDatas, pageName, "大图推荐");
        }
    };


    /**
     * 获取橙商城商品列表
     */
    private void loadCommodities(JsonResultCallback<ListResult<Commodity>> callback) {
        // The tab type and the page are read now, so isLeftTab and currentPage must be set before
        // this call.
        String type = "gold";
        if (!isLeftTab) {
            type = "game";
        }
        // forTab captures isLeftTab at request time, so a later tab switch does not change where
        // the reply is stored.
        AwardApi.getInstance().getCommodityList(forTab(isLeftTab, callback), UserManager.getAuthToken(), currentPage, "1", 0, type);
    }

    /**
     * Returns a wrapper that sets replyLeftTab to the captured tab and then calls the wrapped
     * callback. The next reply overwrites the value, so the delegates must read it during their
     * own call.
     */
    private JsonResultCallback<ListResult<Commodity>> forTab(final boolean left, final JsonResultCallback<ListResult<Commodity>> callback) {
        return new JsonResultCallback<ListResult<Commodity>>() {
            @Override
            public void onError(Call call, Exception e) {
                replyLeftTab = left;
                callback.onError(call, e);
            }

            @Override
            public void onResponse(ListResult<Commodity> response) {
                replyLeftTab = left;
                callback.onResponse(response);
            }
        };
    }

    /**
     * 获取轮播图数据
     */
    private void requestRecommend() {
        // Always requests page 1 of the listing with this id.
        ContentApi.getInstance().getListPage("742", 1, recommendCallback);
    }

    /**
     * First-page handler: it replaces the requested tab's cache with the reply's list and disables
     * load-more when the list is short. For example, on page 1 a 9-row reply gives 9 < 15, so the
     * "no more data" message is shown.
     */
    JsonResultCallback<ListResult<Commodity>> refreshCallback = new JsonResultCallback<ListResult<Commodity>>( ) {
        @Override
        public void onError(Call call, Exception e) {
            // On failure the caches and page counters stay as they were; only the refresh
            // animation, the progress and the error view change.
            refreshLayout.refreshComplete();
            loadingView.showError();
            hideProgress2();
            Logger.error("error==" + e.getMessage());
        }

        @Override
        public void onResponse(ListResult<Commodity> response) {
            refreshLayout.refreshComplete();
            hideProgress2();
            // A null reply ends here, without an adapter rebuild.
            if(response == null) {
                loadingView.showError();
                Logger.error("--------->response==null");
                return;
            }
            // A non-zero code shows the error view and leaves both caches untouched.
            if (response.getCode() == 0) {
                if (CheckUtil.isValidList(response.getData())) {
                    if (replyLeftTab) {
                        leftCommodities = response.getData();
                        // The reply list itself becomes the cache, not a copy; refreshAdapter
                        // copies it before display.
                        if (leftCommodities.size() < 15 * currentPage) {
                            //没有更多数据了
                            if (CheckUtil.isValidList(leftCommodities)) {
                                refreshLayout.loadMoreComplete(false, "暂无更多数据");
                            } else {
                                refreshLayout.loadMoreComplete(false, "暂无数据");
                            }
                        } else {
                            //还有更多页的数据，可继续加载
                            refreshLayout.setLoadMoreEnable(true);
                        }
                    } else {
                        rightCommodities = response.getData();
                        if (rightCommodities.size() < 15 * currentPage) {
                            //没有更多数据了
                            if (CheckUtil.isValidList(rightCommodities)) {
                                refreshLayout.loadMoreComplete(false, "暂无更多数据");
                            } else {
                                refreshLayout.loadMoreComplete(false, "暂无数据");
                            }
                        } else {
                            //还有更多页的数据，可继续加载
                            refreshLayout.setLoadMoreEnable(true);
                        }
                    }
                } else {
                    // An empty reply keeps the cached list. The message depends on whether the
                    // visible tab already holds rows.
                    if (isLeftTab) {
                        //当前为金币兑换
                        //没有数据了
                        if (CheckUtil.isValidList(leftCommodities)) {
                            refreshLayout.loadMoreComplete(false, "暂无更多数据");
                        } else {
                            refreshLayout.loadMoreComplete(false, "暂无数据");
                        }
                    } else {
                        //当前为游戏币兑换
                        //没有数据了
                        if (CheckUtil.isValidList(rightCommodities)) {
                            refreshLayout.loadMoreComplete(false, "暂无更多数据");
                        } else {
                            refreshLayout.loadMoreComplete(false, "暂无数据");
                        }
                    }
                }
                // Rebuilds the adapter for the visible tab and shows the content, even when the
                // reply was for the other tab.
                refreshAdapter();
            } else {
                loadingView.showError();
            }
        }
    };

    /**
     * Appends a following page to the requested tab's cache and disables load-more when the total
     * falls short of 15 per page.
     */
    JsonResultCallback<ListResult<Commodity>> loadMoreCallback = new JsonResultCallback<ListResult<Commodity>>( ) {
        @Override
        public void onError(Call call, Exception e) {
            // Rolls the tab's page back so the next load-more asks for the same page again.
            refreshLayout.setLoadMoreFail();
            if (replyLeftTab) {
                leftPage --;
            } else {
                rightPage --;
            }
            hideProgress2();
            AppUtil.showShortToast(context, "获取数据失败");
            Logger.error("error=="+e.getMessage());
        }

        @Override
        public void onResponse(ListResult<Commodity> response) {
            // Marks the load finished with more pages allowed; the checks below may turn load-more
            // off again.
            refreshLayout.loadMoreComplete(true);
            hideProgress2();
            if(response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isValidList(response.getData())) {
                    if (replyLeftTab) {//当前为金币列表
                        // For example, 15 cached rows plus a full page of 15 on page 2 give 30 <
                        // 30, which is false, so load-more stays on.
                        leftCommodities.addAll(response.getData());
                        if (leftCommodities.size() < 15 * currentPage) {
                            //没有更多数据了
                            refreshLayout.loadMoreComplete(false, "暂无更多数据");
                        } else {
                            //还有更多页的数据，可继续加载
                            refreshLayout.setLoadMoreEnable(true);
                        }
                    } else {
                        rightCommodities.addAll(response.getData());
                        if (rightCommodities.size() < 15 * currentPage) {
                            //没有更多数据了
                            refreshLayout.loadMoreComplete(false, "暂无更多数据");
                        } else {
                            //还有更多页的数据，可继续加载
                            refreshLayout.setLoadMoreEnable(true);
                        }
                    }
                    // The page is appended in place only when the reply's tab is the visible one
                    // and its adapter exists; otherwise the adapter is rebuilt from the cache.
                    BaseAdapter shownAdapter = isLeftTab ? leftAdapter : rightAdapter;
                    if (replyLeftTab == isLeftTab && shownAdapter != null) {
                        // The page is added to the shown rows, so the list stays where it was
                        // scrolled to instead of being rebuilt from the top.
                        shownCommodities.addAll(DeepCopy.deepCopy(response.getData()));
                        shownAdapter.notifyDataSetChanged();
                    } else {
                        refreshAdapter();
                    }
                }
            }
        }
    };

    /**
     * A new adapter is built on every call for the tab chosen by isLeftTab, which moves the list
     * back to its top; it serves the first page and tab switches, while a further page of the
     * shown tab is added to its adapter by loadMoreCallback. The content view is shown even when
     * the list is empty.
     */
    private void refreshAdapter() {
        if(isLeftTab){
            // The deep copy keeps later clear or addAll calls on shownCommodities from changing
            // the cache.
            shownCommodities = DeepCopy.deepCopy(leftCommodities);
            leftAdapter = new CommodityAdapter(shownCommodities, context);
            listView.setAdapter(leftAdapter);
        }else{
            shownCommodities = DeepCopy.deepCopy(rightCommodities);
            rightAdapter = new CommodityPriceAdapter(shownCommodities, context);
            listView.setAdapter(rightAdapter);
        }
        // This is the only place in this class that reveals the list after showLoading.
        showContent();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.radio_button_left) {
            //切换到金币兑换
            shownCommodities.clear();
            if (rightAdapter != null) {
                rightAdapter.notifyDataSetChanged();
            }
            isLeftTab = true;
            // A cached tab is shown at once without a request; an empty one is fetched with a
            // progress indicator.
            if(CheckUtil.isValidList(leftCommodities)) {
                refreshAdapter();
            }else{
                showProgress2();
                // Resumes from the page this tab last reached rather than from the other tab's
                // page.
                currentPage = leftPage;
                loadCommodities(refreshCallback);
            }
        } else if(checkId == R.id.radio_button_right) {
            //切换到游戏币兑换
            shownCommodities.clear();
            if (leftAdapter != null) {
                leftAdapter.notifyDataSetChanged();
            }
            isLeftTab = false;
            if(CheckUtil.isValidList(rightCommodities)) {
                refreshAdapter();
            }else{
                showProgress2();
                // The game tab also uses refreshCallback, which chooses the list by the request's tab.
                currentPage = rightPage;
                loadCommodities(refreshCallback);
            }
        }
    }

    /**
     * Binds the title bar views into a HolderHeader, makes the bar background opaque when its
     * container exists, and makes the left text view finish the activity; initListeners later
     * hides that view.
     */
    protected void initHeader() {
        header = new HolderHeader();
        header.headLeftTv = (TextView) findViewById(R.id.headLeft);
        header.headTitleTv = (TextView)findViewById(R.id.headTitle);
        header.headRightTv = (TextView) findViewById(R.id.headRight);
        header.headRightTv2 = (TextView) findViewById(R.id.headRight2);
        header.hContainer = (RelativeLayout) findViewById(R.id.headRl);
        if(header.hContainer != null){
            // An alpha of 255 makes the background fully opaque.
            header.hContainer.getBackground().setAlpha(255);
        }

        header.headLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * 显示加载提示
     */
    public void showLoading(){
        // Hides the list so that only the loading view shows until showContent runs.
        loadingView.showLoading();
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容
     */
    public void showContent(){
        refreshLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

}
