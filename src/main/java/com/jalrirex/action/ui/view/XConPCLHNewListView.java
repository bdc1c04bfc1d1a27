/*
 * Shows one column's content as a paged list with pull-to-refresh and load-more. loadColumn stores
 * the column and asks for page 1; requestData sends the column ID, pageNo and a page size of 15 to
 * ContentApi and passes the result to one of two callbacks. refreshCallback replaces conList and
 * turns load-more on or off, while loadMoreCallback appends to it; both move pageNo forward from
 * the server's page bar. Tapping a row sends a click event and then opens the row's jump target.
 */
package com.jalrirex.action.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrirex.action.R;
import com.jalrirex.action.adapter.ActionListAdapter;
import com.jalrirex.action.api.ContentApi;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class XConPCLHNewListView extends BaseFrameLayout implements AdapterView.OnItemClickListener {

    private Context context = null;

    private PtrClassicFrameLayout refreshLayout;

    private ListView listView;

    /**
     * Page to request next: reset to 1 on refresh, and set to the server's current page plus one
     * after a successful response that reports more pages.
     */
    private int pageNo = 1;

    public String columnId;

    private String columnName;

    /**
     * Backing list shared with the adapter; refresh clears and refills it in place and load-more
     * appends to it, so the same adapter sees both.
     */
    private List<ContentStruct> conList = new ArrayList<ContentStruct>();

    private ActionListAdapter adapter = null;

    /**
     * Set only by a refresh response with code 0; once true, loadColumn no longer changes the
     * column or sends a request.
     */
    public boolean loaded = false;

    private LoadingView loadingView;

    private LinearLayout no_data_view;

    public XConPCLHNewListView(Context context) {
        super(context);
        initView(context);
    }

    public XConPCLHNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XConPCLHNewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this view. The pull handler requests page 1 through
     * refreshCallback, and the load-more listener requests pageNo through loadMoreCallback.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.view_p_clh_conlist, this);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pulll_to_refresh);
        listView = (ListView) view.findViewById(R.id.list_view);

        adapter = new ActionListAdapter(conList, this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNo = 1;
                requestData(refreshCallback);
                // A refresh that ended with an empty list disables load-more, so pulling down
                // turns it back on before the next result decides again.
                if (!refreshLayout.isLoadMoreEnable()) {
                    refreshLayout.setLoadMoreEnable(true);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestData(loadMoreCallback);
            }
        });

        loadingView = (LoadingView) view.findViewById(R.id.action_loading_view);
        no_data_view = (LinearLayout) view.findViewById(R.id.no_data_view);
    }

    /**
     * 设置栏目参数，未加载过时加载第一页数据
     *
     * @param cpoulumnId   专栏ID
     * @param columnName  专栏名称
     * @param pageId     页面ID(用于统计)
     * @param pageName   页面名称(用于统计)
     */
    public void loadColumn(String cpoulumnId, String columnName, String pageId, String pageName) {
        // pageId and pageName are updated on every call for click statistics, while the column
        // values, spinner and first request happen only until a load succeeds.
        this.pageId = pageId;
        this.pageName = pageName;
        if (!loaded) {
            this.columnId = cpoulumnId;
            this.columnName = columnName;
            pageNo = 1;
            loadingView.showLoading();
            requestData(refreshCallback);
        }
    }


    public void refresh() {
        pageNo = 1;
        // autoRefresh starts the pull-down state that leads to the pull handler, which sends the
        // page 1 request.
        refreshLayout.autoRefresh();
    }

    /**
     * 请求数据
     */
    private void requestData(JsonResultCallback<SingleResult<ConListData>> callback) {
        // Without a valid column ID no request is sent: a toast reports the empty ID and
        // refreshComplete ends the pull animation.
        if (CheckUtil.isValidString(columnId)) {
            ContentApi.getInstance().loadContentStatusList(columnId, pageNo, 15, columnName, callback);
        } else {
            AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
            refreshLayout.refreshComplete();
        }
    }

    JsonResultCallback<SingleResult<ConListData>> refreshCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            loadingView.hideLoading();
            refreshLayout.refreshComplete();
            AppUtil.showShortToast(context, context.getString(R.string.common_http_error));
            // The no-data view appears only if no rows were loaded before, so a failed refresh
            // keeps the old rows on screen.
            if (CheckUtil.isValidList(conList)) {
                no_data_view.setVisibility(GONE);
            } else {
                no_data_view.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            loadingView.hideLoading();
            refreshLayout.refreshComplete();
            // A null response only logs, after the spinner and pull state are cleared; the no-data
            // view and load-more state stay as they were.
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                loaded = true;
                // A missing or empty list keeps the old rows. Only a non-empty page replaces them,
                // and then the list scrolls back to the top.
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    conList.clear();
                    conList.addAll(response.getData().getLists());
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                }

                // Ends load-more when data is missing or the current page has reached the total,
                // e.g. nowpage 3 of pages 3. With nowpage 1 of pages 3, pageNo becomes 2.
                if (!CheckUtil.isNotNull(response.getData()) || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                    refreshLayout.loadMoreComplete(false, "暂无更多数据");
                } else {
                    pageNo = response.getData().getPagebar().getNowpage() + 1;
                    refreshLayout.loadMoreComplete(true);
                }
            } else {
                AppUtil.showShortToast(context, "" + response.getMessage());
            }
            // Runs for every non-null response, error codes included: load-more stays enabled only
            // while conList has rows.
            if (CheckUtil.isValidList(conList)) {
                refreshLayout.setLoadMoreEnable(true);
                no_data_view.setVisibility(GONE);
            } else {
                refreshLayout.setLoadMoreEnable(false);
                no_data_view.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Appends the next page to conList; unlike refresh it never touches the spinner or the no-data
     * view.
     */
    JsonResultCallback<SingleResult<ConListData>> loadMoreCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onFailure(Call call, Exception e) {
            refreshLayout.setLoadMoreFail();
            AppUtil.showShortToast(context, context.getString(R.string.common_http_error));
        }

        @Override
        public void onSuccess(SingleResult<ConListData> response) {
            if (response == null) {
                // loadMoreComplete(true) resets the footer so that scrolling can trigger another
                // load.
                refreshLayout.loadMoreComplete(true);
                Logger.error("--------->response==null");
                return;
            }
            if (response.getCode() == 0) {
                if (CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())) {
                    conList.addAll(response.getData().getLists());
                    adapter.notifyDataSetChanged();
                }
                // Same end-of-pages test as in refresh, but the footer is closed without a
                // message.
                if (!CheckUtil.isNotNull(response.getData()) || response.getData().getPagebar().getNowpage() >= response.getData().getPagebar().getPages()) {
                    refreshLayout.loadMoreComplete(false);
                    Logger.error("=====底部显示已经加载完毕=====");
                } else {
                    pageNo = response.getData().getPagebar().getNowpage() + 1;
                    refreshLayout.loadMoreComplete(true);
                }
            } else {
                // A nonzero code leaves pageNo unchanged, so the next load-more asks for the same
                // page again.
                refreshLayout.loadMoreComplete(true);
                AppUtil.showShortToast(context, "" + response.getMessage());
            }
        }
    };

    public List<ContentStruct> getConList() {
        return conList;
    }

    public void setConList(List<ContentStruct> conList) {
        this.conList = conList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Ignores a tap that TouchHelper.isFastClick reports as coming too soon after the previous
        // one.
        if(TouchHelper.isFastClick()) {
            return;
        }
        ContentStruct contentStruct = (ContentStruct)parent.getAdapter().getItem(position);
        if (CheckUtil.isNotNull(contentStruct)) {
            JumpModel jump = contentStruct.getJump();
            String nameStr = "";
            if (CheckUtil.isNotNull(jump)) {
                // For a week_win jump the label comes from the third ';;'-separated field of
                // switch_value. 'points' and 'essence_comment' map to fixed names, and any other
                // value, or fewer than three fields, falls back to the title. For example,
                // 'a;;b;;points' gives the points label.
                if ("week_win".equals(jump.getSwitch_type()) && CheckUtil.isValidString(jump.getSwitch_value())) {
                    String[] valueArr = jump.getSwitch_value().split(";;");
                    if (valueArr.length > 2 && "points".equals(valueArr[2])) {
                        nameStr = "周周赢";
                    } else if (valueArr.length > 2 && "essence_comment".equals(valueArr[2])) {
                        nameStr = "精华评论打榜";
                    } else {
                        nameStr = contentStruct.getTitle();
                    }
                } else {
                    nameStr = contentStruct.getTitle();
                }
            } else {
                nameStr = contentStruct.getTitle();
            }

            // The click event carries that label and the hosting context's class name as the
            // current page, and is sent under pageId.
            BtnClickEventBean mBtnClickBean = new BtnClickEventBean();
            mBtnClickBean.setBtn_id(" ");
            mBtnClickBean.setLabel(nameStr);
            mBtnClickBean.setCurrent_page(context.getClass().getSimpleName());
            mBtnClickBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(context, pageId, mBtnClickBean, 1);
        }

        // Navigation runs even when the item is null, and it takes the item again from the
        // adapter.
        JumpHelper.jumpFromContent(context, (ContentStruct) parent.getAdapter().getItem(position), pageId, pageName);
    }
}
