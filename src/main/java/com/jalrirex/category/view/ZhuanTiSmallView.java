/*
 * Shows one category's content as a topic page: a header with image and description, a paged
 * content feed drawn as either a list or a grid, and an optional row of child menus. setParams
 * stores the ids and starts a refresh. Every list request, whether a refresh or a load-more,
 * reports back to the single contentCallback, and the shared isRefresh and page fields tell it
 * whether to replace or append. The first successful bindData picks list or grid style from the
 * category's settings, creates that adapter, and hides the other pull-to-refresh frame. The menu
 * request runs on its own and, when the response has children, fills the menu grid.
 */
package com.jalrirex.category.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.MiscApi;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.dialog.CustomDialog;
import com.jalrirex.app.common.util.ContentTypeChecker;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.ItvOther;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.category.R;
import com.jalrirex.category.adapter.MenuAdapter;
import com.jalrirex.category.adapter.VideoListAdapter;
import com.jalrirex.category.api.CategoryApi;
import com.jalrirex.category.view.popup.CategoryMenuPopup;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 专题小图页
 */
public class ZhuanTiSmallView extends BaseFrameLayout implements View.OnClickListener, LoadingView.OnReloadListener {

    /**
     * Used only when the category does not ask for grid style. Its adapter is created on the first
     * bind.
     */
    protected ListView listView;
    /**
     * 数据集合内容列表
     */
    protected ContentListAdapter listAdapter;

    /**
     * The grid counterpart of listView. Only one of the two is ever given an adapter.
     */
    protected GridViewWithHeaderAndFooter gridView;
    /**
     * 数据集合内容列表
     */
    protected VideoListAdapter gridAdapter;
    /**
     * Chosen in bindData from the category's list_style setting. The callbacks read it to decide
     * which refresh frame and adapter to update.
     */
    protected boolean gridStyle;

    /**
     * One header view, inflated once, and added to whichever of the list or grid is created on the
     * first bind.
     */
    protected View headerView;
    protected ImageView headerImage;

    protected TextView descriptionText;

    /**
     * Hidden while loadingView covers the page, and shown again by showContent.
     */
    private View contentLayout;
    private LoadingView loadingView;
    protected PtrClassicFrameLayout listRefresh;
    protected PtrClassicFrameLayout gridRefresh;
    /**
     * Stays as the layout left it until a menu response with children makes it visible.
     */
    private NoScrollGridView childrenMenuGrid;
    /**
     * Kept in a field so the popup's own selection listener can dismiss it after jumping.
     */
    private CategoryMenuPopup menuPopup;
    private String sourceName;
    private TextView dividerLine;

    private boolean openAsTopic;

    /**
     * Holds the payload of the most recent successful refresh. Load-more pages are not stored
     * here.
     */
    private ConListData conListData = null;
    /**
     * Tells the shared contentCallback whether the request in flight is a page-1 reload or an
     * appended page. Pull-to-refresh and onReload set it true, and load-more sets it false before
     * requesting.
     */
    private boolean isRefresh = false;
    /**
     * True until the first non-empty bind. That bind creates the adapter and hides the unused
     * frame, so the style is fixed from then on.
     */
    private boolean firstLoad = true;

    private String categoryId = "";
    private String menuId = "";
    /**
     * One-based page number sent with each list request. Load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Backing list shared by both adapters. bindData clears it on page 1, and the load-more branch
     * of the callback appends to it directly.
     */
    private LinkedList<ContentStruct> contentList = new LinkedList<ContentStruct>();
    /**
     * Default page type sent with list requests until setParams replaces it.
     */
    private String pageType = "cat_small";
    /**
     * Each constructor ends in initView, so the child views and refresh handlers exist whichever
     * constructor inflation uses.
     */
    public ZhuanTiSmallView(Context context) {
        super(context);
        initView(context);
    }

    public ZhuanTiSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZhuanTiSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Finds the child views, puts the page in its loading state, and wires the pull handlers. No
     * adapter is set yet, because list or grid style is only known once the first response is
     * bound.
     */
    private void initView(Context context) {
        this.context = context;
        this.pageName = getResources().getString(R.string.zhuan_ti_small);
        // Passing this as the root attaches the inflated layout directly to this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.zhuanti_small_view, this);
        contentLayout = view.findViewById(R.id.content_layout);
        childrenMenuGrid = view.findViewById(R.id.childrenMenu);
        dividerLine = view.findViewById(R.id.line);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.showLoading();
        loadingView.setOnClickReloadListener(this);

        // Inflated with no parent so it can later be added as a list or grid header.
        headerView = View.inflate(this.context, R.layout.zhuanti_small_lv_header, null);
        headerImage = (ImageView) headerView.findViewById(R.id.top_image);
        descriptionText = (TextView) headerView.findViewById(R.id.description);
        listRefresh = findViewById(R.id.pulltorefresh);
        listView = findViewById(R.id.listview);
        gridRefresh = findViewById(R.id.pulltorefresh_gv);
        gridView = findViewById(R.id.gridview);
        initGridRefresh();
        initListRefresh();
    }

    /**
     * Called once, from bindData, on the first bind in list style. The header is added before the
     * adapter is set, as ListView required on older platform versions.
     */
    private void initListView(){
        listView.addHeaderView(headerView);
        listAdapter = new ContentListAdapter(contentList, context);
        listView.setAdapter(listAdapter);
        initListItemClick();
    }
    /**
     * Called once, from bindData, on the first bind in grid style, mirroring initListView.
     */
    private void initGridView(){
        gridView.addHeaderView(headerView);
        gridAdapter = new VideoListAdapter(context, contentList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (TouchHelper.isFastClick()) {
                    return;
                }
                // The clicked position indexes contentList directly.
                ContentStruct contentStruct = contentList.get(arg2);
                if(openAsTopic){
                    JumpHelper.jumpFromContent(context, contentStruct, pageName, "列表");
                }else{
                    JumpHelper.jumpFromContent(context, contentStruct, pageName, "列表");
                }
            }
        });
    }

    /**
     * A pull resets to page 1 and sets isRefresh, so the callback replaces the feed. Load-more is
     * switched back on here because a short page earlier may have turned it off through
     * loadMoreComplete(false).
     */
    private void initListRefresh() {
        listRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                page = 1;
                // Passes false because the pull indicator already shows progress, so the
                // full-screen loading view is not needed.
                loadData(false, contentCallback);
                if (!listRefresh.isLoadMoreEnable()) {
                    listRefresh.setLoadMoreEnable(true);
                }
            }
        });

        listRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                isRefresh = false;
                // Advanced before the request is sent. contentCallback.onError undoes this step so
                // that a retry asks for the same page.
                page++;
                requestList(contentCallback);
            }
        });
    }
    /**
     * Same behaviour as initListRefresh, applied to the grid frame.
     */
    private void initGridRefresh() {
        gridRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                page = 1;
                loadData(false, contentCallback);
                if (!gridRefresh.isLoadMoreEnable()) {
                    gridRefresh.setLoadMoreEnable(true);
                }
            }
        });

        gridRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                isRefresh = false;
                page++;
                requestList(contentCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置栏目 ID、菜单 ID、来源、页面名称、是否按专题打开及页面类型
     */
    public void setParams(String categoryId, String menuId, String sourceName, String pageName,boolean openAsTopic,String pageType) {
        this.menuId = menuId;
        this.categoryId = categoryId;
        this.sourceName = sourceName;
        this.pageName = pageName;
        this.openAsTopic = openAsTopic;
        this.pageType = pageType;
        // Auto-refresh starts the frames' refresh handlers, which set isRefresh and page and issue
        // the list request with the ids stored just above.
        listRefresh.autoRefresh(true);
        gridRefresh.autoRefresh(true);
        page = 1;
        // The child-menu row is requested only when a menu id was given. Otherwise the grid stays
        // as the layout left it.
        if(CheckUtil.isValidString(menuId)){
            requestMenu(menuCallback);
        }

    }

    /**
     * 加载数据
     *
     * @param showDialog 是否显示加载界面
     */
    public void loadData(boolean showDialog, JsonResultCallback<SingleResult<ConListData>> contentCallback) {

        // With no network, no request is sent. Both dialog buttons leave the loading view in its
        // error state, from which onReload can retry. The positive button also opens the system
        // settings screen.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            // 设置网络
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
            builder.setTitle(getResources().getString(R.string.common_notice_title));
            builder.setMessage(getResources().getString(R.string.common_http_error_setting));
            builder.setPositiveButton(getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    context.startActivity(intent);
                    loadingView.showError();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.common_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadingView.showError();
                }
            });
            builder.create(false).show();
        } else {
            // Only onReload passes true. The pull handlers pass false.
            if (showDialog) {
                showLoading();
            }
            requestList(contentCallback);
        }
    }
    /**
     * Requests the page held in the page field for the current categoryId and delivers the result
     * to the given callback. With an empty categoryId it only shows a toast, so no callback runs.
     */
    private void requestList(JsonResultCallback<SingleResult<ConListData>> contentCallback){
        if (CheckUtil.isValidString(categoryId)) {
            // Asks for 15 items per page. The callback compares returned sizes against the same 15
            // to tell whether more pages exist.
            CategoryApi.getInstance().requestConList(contentCallback, categoryId, 15, page,
                    AppConstants.categoryCodes[0],
                    "is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl",
                    "live_status,catid,catname,child,description,image,itv_setting,itv_other,full_path",pageType);
            // 发送数据请求
        } else {
            AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
        }
    }
    /**
     * Sends the child-menu request for menuId, and its result goes to menuCallback.
     */
    private void requestMenu(JsonResultCallback<SingleResult<ChildrenMenuList>> menuCallback){
        if (CheckUtil.isValidString(menuId)) {
            CategoryApi.getInstance().requestChildrenMenu(menuCallback, menuId);
        } else {
            AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
        }
    }

    /**
     * Handles three cases. A non-empty list sets up the header, chooses the style, merges the
     * items and shows the content. Data that is non-null but has an empty list shows the empty
     * state. Null data shows the error state.
     */
    public void bindData(ConListData data) {
        if (CheckUtil.isNotNull(data) && CheckUtil.isValidList(data.getLists())) {
            if(CheckUtil.isNotNull(data.getNowcat())&& CheckUtil.isNotNull(data.getNowcat())){
                boolean showDescription = true;
                // Only the first LM_list_description entry counts, because of the break. A value
                // of "1" hides the description, and any other value keeps it.
                if(CheckUtil.isValidList(data.getNowcat().getItv_other())){
                    for(ItvOther itvOther : data.getNowcat().getItv_other()){
                        if("LM_list_description".equals(itvOther.getType())){
                            if("1".equals(itvOther.getValue())){
                                showDescription = false;
                            }
                            break;
                        }
                    }
                }
                String description = data.getNowcat().getDescription();
                if(showDescription && CheckUtil.isValidString(description)){
                    descriptionText.setText(data.getNowcat().getDescription());
                }else{
                    descriptionText.setVisibility(GONE);
                }
                // The header image comes from the icon of the first det_img_new entry and falls
                // back to the category image. With neither, the image view is hidden.
                String headerUrl = "";

                if(CheckUtil.isValidList(data.getNowcat().getItv_other())){
                    for(ItvOther itvOther : data.getNowcat().getItv_other()){
                        if("det_img_new".equals(itvOther.getType())){
                            if(CheckUtil.isValidString(itvOther.getIcon())){
                                headerUrl = itvOther.getIcon();
                            }else{
                                // The header is removed from the list view only when a det_img_new
                                // entry exists without an icon while the description is still
                                // shown.
                                if(showDescription){
                                    listView.removeHeaderView(headerView);
                                }
                            }
                            break;
                        }
                    }
                }
                if(!CheckUtil.isValidString(headerUrl) && CheckUtil.isValidString(data.getNowcat().getImage()) ){
                    headerUrl = data.getNowcat().getImage();
                }


                if(CheckUtil.isValidString(headerUrl)){
                    // Uses the full screen width and a 200:750 height ratio. For example, a width
                    // of 1080 px gives 1080 * 200 / 750 = 288 px high.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ScreenUtils2.getScreenWidth(context),
                            ScreenUtils2.getScreenWidth(context) * 200 / 750);
                    headerImage.setLayoutParams(params);
                    ImageLoader2.getInstance().loadCenterCropImage(context, headerImage, headerUrl, R.drawable.app_config_placeholder_img_1125x300);

                    headerImage.setVisibility(VISIBLE);
                }else{
                    headerImage.setVisibility(GONE);
                }
            }
            List<ContentStruct> dataList = data.getLists();
            CategoryStruct tempCategory = data.getNowcat();
            if (CheckUtil.isNotNull(tempCategory)) {
                CategoryStruct categoryModel = tempCategory;
                // Reset on every bind, then set true by the first list_style entry whose value is
                // "1".
                gridStyle = false;
                if (CheckUtil.isValidList(categoryModel.getItv_other())) {
                    for (ItvOther itvOther : categoryModel.getItv_other()) {
                        if ("list_style".equals(itvOther.getType()) && "1".equals(itvOther.getValue())) {// 小图列表样式
                            gridStyle = true;
                            break;
                        }
                    }
                }

                // A page-1 result replaces the feed. Later pages are appended.
                if(page == 1){
                    contentList.clear();
                }
                contentList.addAll(dataList);
                if(gridStyle){
                    // Only the first bind creates the adapter and hides the other frame. Later
                    // binds just notify the adapter that already exists.
                    if (firstLoad) {
                        initGridView();
                        listRefresh.setVisibility(View.GONE);
                        firstLoad = false;
                    }
                    gridAdapter.notifyDataSetChanged();
                }else{
                    if (firstLoad) {
                        initListView();
                        gridRefresh.setVisibility(View.GONE);
                        firstLoad = false;
                    }
                    listAdapter.notifyDataSetChanged();
                }

            }
            showContent();
        } else if (CheckUtil.isNotNull(data) && !CheckUtil.isValidList(data.getLists())) {
            // Data that is non-null but has no items counts as empty rather than as an error.
            loadingView.showEmpty("暂无数据");
        } else {
            loadingView.showError();
        }
    }

    /**
     * Shared by refreshes and load-more requests. The isRefresh value at response time decides
     * which branch runs.
     */
    JsonResultCallback<SingleResult<ConListData>> contentCallback = new JsonResultCallback<SingleResult<ConListData>>() {

        @Override
        public void onError(Call call, Exception e) {
            // A failed refresh stops both pull indicators and shows the error view. A failed
            // load-more rolls page back by one, so the next load-more asks for the same page
            // again.
            if (isRefresh) {
                listRefresh.refreshComplete();
                gridRefresh.refreshComplete();
                loadingView.showError();
            } else {
                page--;
            }
            // Marks load-more as failed on the frame in use, for refresh failures too.
            if(gridStyle){
                gridRefresh.setLoadMoreFail();
            }else{
                listRefresh.setLoadMoreFail();
            }
        }

        @Override
        public void onResponse(SingleResult<ConListData> response) {
            if (response == null) {
                loadingView.showError();
                return;
            }
            // Only code 0 is treated as success. Any other code is handled like a request error.
            if (response.getCode() == 0) {
                // The listener is notified before bindData runs. A page with fewer than 15 items
                // turns off further load-more on the active frame.
                if (isRefresh) {
                    listRefresh.refreshComplete();
                    gridRefresh.refreshComplete();
                    conListData = response.getData();
                    if (loadOverListener != null) {
                        loadOverListener.onLoadOver(conListData);
                    }
                    bindData(conListData);
                    if (CheckUtil.isNotNull(conListData) && CheckUtil.isNotNull(conListData.getLists()) && conListData.getLists().size() < 15){
                        if (gridStyle) {
                            gridRefresh.loadMoreComplete(false);
                        } else {
                            listRefresh.loadMoreComplete(false);
                        }
                    }

                } else {
                    // Appended pages skip bindData, so the header and style stay as the first bind
                    // left them. For example, 15 items leave load-more on, 9 items turn it off,
                    // and an empty or missing list also turns it off.
                    List<ContentStruct> dataList = CheckUtil.isNotNull(response.getData()) ? response.getData().getLists() : null;
                    if (CheckUtil.isValidList(dataList)) {
                        contentList.addAll(dataList);
                        if (dataList.size() < 15) {
                            if (gridStyle) {
                                gridRefresh.loadMoreComplete(false);
                                gridAdapter.notifyDataSetChanged();
                            } else {
                                listRefresh.loadMoreComplete(false);
                                listAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (gridStyle) {
                                gridRefresh.loadMoreComplete(true);
                                gridAdapter.notifyDataSetChanged();
                            } else {
                                listRefresh.loadMoreComplete(true);
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (gridStyle) {
                            gridRefresh.loadMoreComplete(false);
                            gridAdapter.notifyDataSetChanged();
                        } else {
                            listRefresh.loadMoreComplete(false);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                onError(null, null);
            }
        }
    };

    /**
     * Errors are ignored, so the menu row simply stays hidden.
     */
    JsonResultCallback<SingleResult<ChildrenMenuList>> menuCallback = new JsonResultCallback<SingleResult<ChildrenMenuList>>() {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(final SingleResult<ChildrenMenuList> response) {
            if (response == null) {
                Logger.error("--------->response==null");
                return;
            }

            if (response.getCode() == 0 && CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getChildren())) {
                dividerLine.setVisibility(VISIBLE);
                childrenMenuGrid.setVisibility(VISIBLE);
                // One column per child, so every child menu fits in a single row.
                childrenMenuGrid.setNumColumns(response.getData().getChildren().size());
                MenuAdapter menuAdapter = new MenuAdapter(context,response.getData().getChildren());
                childrenMenuGrid.setAdapter(menuAdapter);
                childrenMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (TouchHelper.isFastClick()) {
                            return;
                        }
                        // A child that has its own children opens a popup listing them. A child
                        // with none jumps straight to its target.
                        if(CheckUtil.isValidList(response.getData().getChildren().get(position).getChildren())){

                            menuPopup = new CategoryMenuPopup((Activity) context,response.getData().getChildren().get(position).getChildren(), new CategoryMenuPopup.MenuSelectListener() {
                                @Override
                                public void onMenuSelected(Block.MenusEntity menu) {
                                    JumpHelper.jumpFromMenu(context, menu, pageName);
                                    menuPopup.dismiss();
                                }
                            });
                            // 按点击项所在列计算弹窗的水平偏移
                            float x = -response.getData().getChildren().size() / 2;
                            if (response.getData().getChildren().size() % 2 == 0) {
                                x += 0.5;
                            }
                            // Moves the popup horizontally from the screen centre to the tapped
                            // column's centre. The x value uses integer division: with 3 columns,
                            // -3/2 is -1, so position 0 gives -W/3 and position 2 gives +W/3. With
                            // 4 columns, -2 + 0.5 = -1.5, so position 0 gives -1.5 * W/4 =
                            // -0.375W. The popup sits 48 dp above the bottom.
                            menuPopup.showAtLocation(view, Gravity.BOTTOM, (int) ((x + position) * DeviceUtil.getScreenWidth(context) / response.getData().getChildren().size()), getResources().getDimensionPixelOffset(R.dimen.dp48));
                        }else {
                            JumpHelper.jumpFromMenu(context, response.getData().getChildren().get(position), pageName);
                        }

                    }
                });
            }
        }

    };

    /**
     * Registered once, from initListView.
     */
    private void initListItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (TouchHelper.isFastClick()) {
                    return;
                }
                // When a header is present, the list's adapter is the wrapping adapter. The header
                // row therefore yields a null item here, and the null check below skips it.
                final ContentStruct contentStruct = (ContentStruct) arg0.getAdapter().getItem(arg2);
                if (!CheckUtil.isNotNull(contentStruct)) return;
                if(openAsTopic){
                    JumpHelper.jumpFromContent(context, contentStruct, pageName, "列表");
                }else{
                    JumpHelper.jumpFromContent(context, contentStruct, pageName, "列表");
                }
                // Known content types only bump the local hit count. For any other type the click
                // is reported to the server, and the count goes up only when the reply's result is
                // 1 or 6.
                if(ContentTypeChecker.isKnownContentType(contentStruct.getSwitch_type())){
                    contentStruct.setHits(contentStruct.getHits() + 1);
                }else{
                    MiscApi.getInstance().submitListClick(new JsonResultCallback<SingleResult<String>>() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(SingleResult<String> response) {
                            if (response == null) {
                                Logger.error("--------->response==null");
                                return;
                            }
                            if(response.getResult() == 1 || response.getResult() == 6){
                                contentStruct.setHits(contentStruct.getHits() + 1);
                            }

                        }

                    }, contentStruct.getCatid(), contentStruct.getId(), UserManager.getAuthToken());
                }

            }
        });
    }


    /**
     * 加载初始化界面
     */
    public void showLoading() {
        // Hides the content and shows the full-screen loading state. It is called only when
        // loadData receives true.
        contentLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.showLoading();
    }

    /**
     * 加载完成后
     */
    public void showContent() {
        contentLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Called from the loading view's retry action. It reloads page 1 in refresh mode, with the
     * full-screen loading state shown.
     */
    @Override
    public void onReload() {
        isRefresh = true;
        page = 1;
        loadData(true, contentCallback);
    }

    /**
     * Optional and null unless set. It receives each successful refresh's data just before it is
     * bound.
     */
    private LoadOverListener loadOverListener;

    public void setLoadOverListener(LoadOverListener loadOverListener) {
        this.loadOverListener = loadOverListener;
    }

    /**
     * Callback for hosts that need the refreshed category data, such as its nowcat.
     */
    public interface LoadOverListener {
        public void onLoadOver(ConListData data);
    }
}
