/*
 * Shows a pull-to-refresh, paged feed for one column, with an optional header row of child service
 * menus above it. A refresh first asks for the column's child menus. That answer fills the header
 * and supplies the type key or code that picks which content API feeds the list, and up to three
 * pinned items are then fetched and placed at the front. Later pages are appended on load-more
 * through two shared callbacks, which advance pageNum from the server's page bar and stop paging
 * on the last page. refresh and refreshCached reload only when forced, when nothing has loaded
 * yet, or when the data is more than thirty minutes old.
 */
package com.jalrirex.main.ui.view;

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
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.api.ContentApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.model.response.ConListData;
import com.jalrirex.app.common.ui.view.contentlistview.ListDividerDecoration;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.prefs.ServerTimeUtil;
import com.jalrirex.app.common.prefs.SpStringUtil;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.main.R;
import com.jalrirex.official.adapter.ContentListAdapter;
import com.jalrirex.official.api.OfficialApi;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.Logger;
import com.evnoto.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 政务公众号栏目信息流
 *
 */
public class PublicAccountListView extends FrameLayout {

    private Context context;

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Wraps listAdapter so the header view can be shown; list changes are announced through this
     * wrapper.
     */
    private RecyclerAdapterWithHF adapter;
    private ContentListAdapter listAdapter;

    /**
     * Backing list handed to listAdapter; every load appends to it or inserts into it and a
     * refresh clears it, so it must be changed in place and never reassigned.
     */
    private List<ContentStruct> items;
    private View headerView;
    private LinearLayout serviceLayout;

    private String listId = "";
    private String menuId = "";
    /**
     * Stored load timestamp for listId as a string, or the current server time when none is
     * stored; refresh parses it to compute lastLoadTime.
     */
    private String cacheKey;
    /**
     * Next page to request: reset to 1 on refresh, then set to nowpage + 1 from the server page
     * bar after each page.
     */
    private int pageNum = 1;

    private String sourceId = "";
    private String typeId = "";

    /**
     * Set only when the pinned-items request gets an answer, even an empty one; while it is false,
     * refreshCached always reloads.
     */
    public boolean loaded = false;
    /**
     * Milliseconds between the server-adjusted current time and the value parsed from cacheKey,
     * recomputed on each refresh call.
     */
    public long lastLoadTime = 0;

    /**
     * Search key taken from the current menu's type data; when set it wins over typeCode in
     * loadContent. Both keep their earlier values if a later child-menu answer carries no type
     * data.
     */
    private String typeKey = "";
    private String typeCode = "";

    /**
     * False once the child-menu lookup fails or returns no children; the list callbacks then take
     * the header out of the adapter.
     */
    private boolean hasChildren = true;

    public PublicAccountListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PublicAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PublicAccountListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_public_account_list, this);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.main_ptr_layout);
        // Stops horizontal swipes from starting a pull refresh.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both a manual pull and autoRefresh land here. Loading starts again from page 1
                // with an empty list, then chains child menus to content and pinned items.
                pageNum = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadChildrenMenus();
                // The callbacks close load-more after the last page, so it is turned back on here
                // to let the new list page again.
                if (!ptrLayout.isLoadMoreEnable()) {
                    ptrLayout.setLoadMoreEnable(true);
                }
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Fetches page pageNum using whichever of typeKey or typeCode the last child-menu
                // answer set.
                loadContent();
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.RecyclerView);
        initAdapter();
        initHeader();
    }

    private void initAdapter() {
        items = new ArrayList<>();
        listAdapter = new ContentListAdapter(context, items);
        listAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ContentStruct item = items.get(position);
                JumpHelper.jumpFromContent(context, item, "", "");
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });

        adapter = new RecyclerAdapterWithHF(listAdapter);

        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
    }

    private void initHeader() {
        // Inflated with no parent; it reaches the list only through adapter.addHeader in
        // showServiceMenus.
        headerView = LayoutInflater.from(context).inflate(R.layout.public_account_list_header, null);
        serviceLayout = (LinearLayout) headerView.findViewById(R.id.service_item_layout);
    }

    public void refresh(String sourceId,String listId, String menuId, boolean force) {
        this.sourceId = sourceId;
        pageNum = 1;
        this.listId = listId;
        this.menuId = menuId;

        // A value stored for listId becomes the reference time; without one, the current server
        // time is used.
        if (CheckUtil.isValidString(SpStringUtil.getValue(this.listId))) {
            cacheKey = SpStringUtil.getValue(this.listId);
        } else {
            cacheKey = "" + ServerTimeUtil.currentServerTime();
        }

        // The device clock is shifted by the server offset, multiplied by 1000 as seconds to reach
        // milliseconds. Example: an adjusted time of 2,900,000 and a stored 1,000,000 give
        // lastLoadTime 1,900,000. That is above the 1,800,000 ms (30 minute) limit, so the list
        // reloads.
        long currentTime = System.currentTimeMillis() + ServerTimeUtil.getTimeDiff() * 1000L;
        lastLoadTime = currentTime - MiscUtil.parseLongSafe(cacheKey);

        // Reloads when forced, when nothing has loaded yet, or when the data is older than 30
        // minutes; otherwise it only redraws the items it already has.
        if (force || !loaded || lastLoadTime > 30 * 60 * 1000) {
            items.clear();
            adapter.notifyDataSetChanged();
            // The list is cleared at once. autoRefresh runs 200 ms later and ends in
            // onRefreshBegin, which does the actual loading.
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 200);
        } else {
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as refresh with force false: the items on screen are kept unless nothing has loaded yet
     * or the data is older than 30 minutes.
     */
    public void refreshCached(String sourceId,String listId, String menuId) {
        this.sourceId = sourceId;
        pageNum = 1;
        this.listId = listId;
        this.menuId = menuId;

        if (CheckUtil.isValidString(SpStringUtil.getValue(this.listId))) {
            cacheKey = SpStringUtil.getValue(this.listId);
        } else {
            cacheKey = "" + ServerTimeUtil.currentServerTime();
        }

        long currentTime = System.currentTimeMillis() + ServerTimeUtil.getTimeDiff() * 1000L;
        lastLoadTime = currentTime - MiscUtil.parseLongSafe(cacheKey);

        if (!loaded || lastLoadTime > 30 * 60 * 1000) {
            items.clear();
            adapter.notifyDataSetChanged();
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 200);
        } else {
            if (listAdapter != null) listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the header row of child menus; a null or empty list hides the header and removes it
     * from the adapter instead.
     */
    private void showServiceMenus(List<Block.MenusEntity> menus) {
        if (!CheckUtil.isValidList(menus)) {
            headerView.setVisibility(GONE);
            adapter.removeHeader(headerView);
            return;
        }

        headerView.setVisibility(VISIBLE);
        adapter.addHeader(headerView);

        int count = menus.size();
        View view = null;
        // Drops the earlier menu views so repeated refreshes do not stack duplicates.
        serviceLayout.removeAllViews();
        for(int i = 0; i < count; i ++) {
            view = LayoutInflater.from(context).inflate(R.layout.item_official_service, null, false);
            // Each menu is a quarter of the screen width, so four fill one screen width.
            view.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(context)/4, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView img = (ImageView) view.findViewById(R.id.item_service_img);
            TextView txt = (TextView) view.findViewById(R.id.item_service_txt);
            ImageLoader2
                    .getInstance()
                    .loadCenterCropImage(context, img, menus.get(i).getIcon(), R.drawable.app_config_placeholder_img_320x320);
            if (CheckUtil.isValidString(menus.get(i).getName())) {
                txt.setText(menus.get(i).getName());
            }

            // The tag carries the menu entity, so the one click handler can read back which menu
            // was tapped.
            view.setTag(menus.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Block.MenusEntity item = (Block.MenusEntity) view.getTag();
                    JumpHelper.jumpFromMenu(context, item, "");
                }
            });
            serviceLayout.addView(view);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadTopLists() {
        // Asks for page 1 with 3 rows of pinned content for typeId and listId.
        OfficialApi.getInstance().getPositionContentPaged(typeId, listId, "1", "3", new JsonResultCallback<SingleResult<ConListData>>() {
            @Override
            public void onError(Call call, Exception e) {
                // Every path out of loadChildrenMenus requests these items, so their answer,
                // success or failure, ends the pull refresh.
                ptrLayout.refreshComplete();
                ptrLayout.loadMoreComplete(true);
                if (!hasChildren) {
                    adapter.removeHeader(headerView);
                }
            }

            @Override
            public void onResponse(SingleResult<ConListData> rs) {
                ptrLayout.refreshComplete();
                ptrLayout.loadMoreComplete(true);
                if (!hasChildren) {
                    adapter.removeHeader(headerView);
                }
                loaded = true;

                if (CheckUtil.isNotNull(rs) && 0 == rs.getCode()
                        && CheckUtil.isNotNull(rs.getData()) && CheckUtil.isValidList(rs.getData().getLists())) {
                    List<ContentStruct> tmps = rs.getData().getLists();
                    // Caps the count at three: a response of 5 items inserts 3.
                    int count = tmps.size() > 3 ? 3 : tmps.size();

                    for (int i = 0; i < count; i ++) {
                        // Inserting at index i puts the pinned items ahead of any content already
                        // appended, whichever request answered first.
                        items.add(i, tmps.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Looks up the child menus for menuId. A failure or invalid answer sets hasChildren false.
     * Content is loaded only from a valid answer, and every outcome then calls loadTopLists.
     */
    private void loadChildrenMenus() {
        GovAffairApi.getInstance()
                .getChildrenMenus(menuId, new JsonResultCallback<SingleResult<ChildrenMenuList>>() {
            @Override
            public void onError(Call call, Exception e) {
                hasChildren = false;
                headerView.setVisibility(GONE);
                loadTopLists();
            }

            @Override
            public void onResponse(SingleResult<ChildrenMenuList> rs) {
                if (CheckUtil.isNotNull(rs) && 0 == rs.getCode() && CheckUtil.isNotNull(rs.getData())) {
                    if (CheckUtil.isValidList(rs.getData().getChildren())) {
                        hasChildren = true;
                        headerView.setVisibility(VISIBLE);
                        List<Block.MenusEntity> childrenMenus = rs.getData().getChildren();
                        // Copies the children into a new list before they are handed to
                        // showServiceMenus.
                        List<Block.MenusEntity> cl = new ArrayList<>();
                        cl.addAll(childrenMenus);
                        showServiceMenus(cl);
                    } else {
                        hasChildren = false;
                        headerView.setVisibility(GONE);
                    }

                    if (CheckUtil.isNotNull(rs.getData().getCurrent()) && CheckUtil.isNotNull(rs.getData().getCurrent().getType_data())) {
                        typeKey = rs.getData().getCurrent().getType_data().getKey();
                        typeCode = rs.getData().getCurrent().getType_data().getCode();
                    }

                    loadContent();
                } else {
                    hasChildren = false;
                }

                loadTopLists();
            }
        });
    }

    /**
     * When neither typeKey nor typeCode is set, no content request is sent.
     */
    private void loadContent() {
        if (CheckUtil.isValidString(typeKey)) {
            requestContentList(contentCallback, typeKey);
        } else if (CheckUtil.isValidString(typeCode)) {
            requestConList(conListCallback, typeCode);
        }
    }

    private void requestContentList(JsonResultCallback<SingleResult<ContentListResult>> callback, String paramsKey) {
        if (CheckUtil.isValidString(paramsKey)) {
            // Requests 15 rows of page pageNum for the key, limited to the listed fields.
            ContentApi.getInstance().searchContent(
                    paramsKey, "id",
                    pageNum, 15, "is_bigthumb," +
                            "app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android," +
                            "thumb,updatetime,description," +
                            "seriestotal,contenttype,pictureurls,full_path," +
                            "copyfrom,audiourl,videourl", callback);
        } else {
            AppUtil.showShortToast(context, "关键字不能为空");
        }
    }

    private void requestConList(JsonResultCallback<SingleResult<ConListData>> callback, String code) {
        if (CheckUtil.isValidString(code)) {
            // Requests 15 rows of page pageNum for the area code.
            ContentApi.getInstance().getAreaList(code, 15, pageNum, callback);
        }
    }

    /**
     * Shared by every getAreaList page, first or later; it only appends, so a refresh must clear
     * items beforehand.
     */
    JsonResultCallback<SingleResult<ConListData>> conListCallback = new JsonResultCallback<SingleResult<ConListData>>() {
        @Override
        public void onError(Call call, Exception e) {
            ptrLayout.refreshComplete();
            // Completing with true first lets a later call with false, when there is one, set the
            // final footer state.
            ptrLayout.loadMoreComplete(true);
            if (!hasChildren) {
                adapter.removeHeader(headerView);
            }
            // An error ends paging: with items present the footer reads "no more data", with an
            // empty list "no data".
            if (CheckUtil.isValidList(items)) {
                ptrLayout.loadMoreComplete(false, "暂无更多数据");
            } else {
                ptrLayout.loadMoreComplete(false, "暂无数据");
            }
        }

        @Override
        public void onResponse(SingleResult<ConListData> rs) {
            ptrLayout.refreshComplete();
            ptrLayout.loadMoreComplete(true);
            if (!hasChildren) {
                adapter.removeHeader(headerView);
            }
            if (rs == null) {
                Logger.error("--------->response==null");
                return;
            }
            if (CheckUtil.isNotNull(rs) && 0 == rs.getCode() && CheckUtil.isNotNull(rs.getData())) {
                if (CheckUtil.isValidList(rs.getData().getLists())) {
                    items.addAll(rs.getData().getLists());
                    adapter.notifyDataSetChanged();
                }
                if (CheckUtil.isNotNull(rs.getData().getPagebar())) {
                    Pagebar pagebar = rs.getData().getPagebar();
                    try {
                        // Paging ends on the last page: nowpage 5 of 5 stops with a message, while
                        // nowpage 2 of 5 sets pageNum to 3.
                        if (pagebar.getNowpage() >= pagebar.getPages()) {
                            if (CheckUtil.isValidList(items)) {
                                ptrLayout.loadMoreComplete(false, "暂无更多数据");
                            } else {
                                ptrLayout.loadMoreComplete(false, "暂无数据");
                            }
                            return;
                        }
                        pageNum = pagebar.getNowpage() + 1;
                        ptrLayout.loadMoreComplete(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (CheckUtil.isValidList(items)) {
                    ptrLayout.loadMoreComplete(false, "暂无更多数据");
                } else {
                    ptrLayout.loadMoreComplete(false, "暂无数据");
                }
            }
        }
    };

    /**
     * Same flow as conListCallback for searchContent results, except that a null response also
     * marks the load-more attempt as failed.
     */
    JsonResultCallback<SingleResult<ContentListResult>> contentCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {
        @Override
        public void onError(Call call, Exception e) {
            ptrLayout.refreshComplete();
            ptrLayout.loadMoreComplete(true);
            if (!hasChildren) {
                adapter.removeHeader(headerView);
            }
            if (CheckUtil.isValidList(items)) {
                ptrLayout.loadMoreComplete(false, "暂无更多数据");
            } else {
                ptrLayout.loadMoreComplete(false, "暂无数据");
            }
        }

        @Override
        public void onResponse(SingleResult<ContentListResult> rs) {
            ptrLayout.refreshComplete();
            ptrLayout.loadMoreComplete(true);
            if (!hasChildren) {
                adapter.removeHeader(headerView);
            }
            if (rs == null) {
                ptrLayout.setLoadMoreFail();
                Logger.error("--------->response==null");
                return;
            }
            if (CheckUtil.isNotNull(rs) && 0 == rs.getCode() && CheckUtil.isNotNull(rs.getData())) {
                if (CheckUtil.isValidList(rs.getData().getLists())) {
                    items.addAll(rs.getData().getLists());
                    adapter.notifyDataSetChanged();
                }
                if (CheckUtil.isNotNull(rs.getData().getPagebar())) {
                    Pagebar pagebar = rs.getData().getPagebar();
                    try {
                        if (pagebar.getNowpage() >= pagebar.getPages()) {
                            if (CheckUtil.isValidList(items)) {
                                ptrLayout.loadMoreComplete(false, "暂无更多数据");
                            } else {
                                ptrLayout.loadMoreComplete(false, "暂无数据");
                            }
                            return;
                        }
                        pageNum = pagebar.getNowpage() + 1;
                        ptrLayout.loadMoreComplete(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (CheckUtil.isValidList(items)) {
                    ptrLayout.loadMoreComplete(false, "暂无更多数据");
                } else {
                    ptrLayout.loadMoreComplete(false, "暂无数据");
                }
            }
        }
    };

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Scrolls to the first row and reloads whatever the data's age, after the same 200 ms delay
     * that refresh uses.
     */
    public void reloadFromTop() {
        scrollToTop();
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 200);
    }
}
