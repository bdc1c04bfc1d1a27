/*
 * Shows a pull-to-refresh list of shooting categories, fetched page by page from the article API
 * for one category id, and opens a content list screen for the tapped entry. The id comes from the
 * "id" intent extra, or from the jump model's first value when its switch type and value both pass
 * the check. The first onResume starts an automatic refresh, whose handler resets pageNo to 1 and
 * calls loadData, while load-more calls loadData with the current pageNo. Each response is written
 * into typeList, which the adapter shares; page 1 replaces its contents and later pages append.
 */
package com.jalrirex.shot.readilyshoot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.shot.R;
import com.jalrirex.shot.article.ArticleApi;
import com.jalrirex.shot.model.ReadilyShootTypeBean;
import com.jalrirex.shot.model.response.ArticleListData;
import com.jalrirex.shot.readilyshoot.adpter.CategoryAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_shot/ReadilyshootCategoryList")
public class ReadilyshootCategoryListAct extends BaseActivityReadilyshoot
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private CategoryAdapter adapter;
    private PtrClassicFrameLayout pullLayout;
    private LoadingView loadingView;
    private String categoryId;
    private HeaderView headerView;
    protected String defaultCategoryId = "-1";

    /**
     * Makes the automatic refresh happen only once per activity instance, so coming back from the
     * detail screen does not reload the list.
     */
    private boolean isFirstLoad = true;
    /**
     * Next page to request: set to 1 by pull-to-refresh and advanced only after a response whose
     * current page differs from the page count.
     */
    private int pageNo       = 1;
    /**
     * The same list instance is handed to CategoryAdapter, so it must be changed in place, never
     * reassigned, for notifyDataSetChanged to show new rows.
     */
    private List<ReadilyShootTypeBean> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssp_category_page);
        categoryId = getIntent().getStringExtra("id");
        // The jump model's first value overrides the intent extra when both switch fields pass
        // CheckUtil.isValidString.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type()) &&
                CheckUtil.isValidString(jumpModel.getSwitch_value())){
            categoryId = jumpModel.getFirstValue();
        }
        pageName = "拍拍活动";
        initViews();
    }

    public void initViews() {
        headerView = (HeaderView) findViewById(R.id.header_layout);
        headerView.setBackgroundColor(getResources().getColor(R.color.base_color_FFFFFF));
        headerView.setTitle("拍拍活动");
        headerView.setLeftVisibility(true);
        headerView.setLeftIcon(R.drawable.common_icon_bottom_back);
        headerView.setClickCallback(new HeaderView.ClickCallback() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        adapter = new CategoryAdapter(this,typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        pullLayout = (PtrClassicFrameLayout) findViewById(R.id.pullview);
        // Load-more stays off until the first refresh begins and turns it on, so no later page can
        // be requested before page 1.
        pullLayout.setLoadMoreEnable(false);
        pullLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新时重新开启加载更多
                if(!pullLayout.isLoadMoreEnable()){
                    pullLayout.setLoadMoreEnable(true);
                }
                // Jumps back to the top because page 1 is about to replace every row.
                listView.setSelection(0);
                pageNo = 1;
                loadData();
            }
        });
        pullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isFirstLoad){
            // autoRefresh reaches onRefreshBegin, which issues the page 1 request while the
            // loading view is up.
            loadingView.showLoading();
            pullLayout.autoRefresh();
            isFirstLoad = false;
        }

    }

    /**
     * 刷新文章数据
     */
    public void loadData() {
        ArticleApi.getInstance().fetchChannelArticleList(categoryId, pageNo, new JsonResultCallback<SingleResult<ArticleListData>>() {
            @Override
            public void onError(Call call, Exception e) {
                // pageNo is left as it was, so a retried load-more asks for the same page again.
                pullLayout.setLoadMoreFail();
                showToast("获取数据失败");
                if (adapter.getCount() > 0) {
                    loadingView.hideLoading();
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onResponse(SingleResult<ArticleListData> response) {
                pullLayout.refreshComplete();
                if (response == null) {
                    Logger.error("--------->response==null");
                    return;
                }
                if (response.getCode() == 0) {
                    if (response.getData() != null) {
                        // For example, a refresh with pageNo 1 clears old rows, while a load-more
                        // with pageNo 2 appends to them.
                        if (pageNo == 1) {
                            typeList.clear();
                        }
                        typeList.addAll(response.getData().getLists());
                        adapter.notifyDataSetChanged();
                    }
                    // The empty view appears only when no rows are loaded at all, so a short later
                    // page keeps the earlier rows visible.
                    if (adapter.getCount() > 0) {
                        loadingView.hideLoading();
                    } else {
                        loadingView.showEmpty();
                    }

                    // With nowpage 3 and pages 3, load-more is switched off; with nowpage 1 and
                    // pages 3, pageNo becomes 2 for the next load-more. If the data or its pagebar
                    // is null, the exception is caught and the load-more state is not updated.
                    try {
                        //检查是否还有数据
                        if (response.getData().getPagebar().getNowpage() == response.getData().getPagebar().getPages()) {
                            pullLayout.loadMoreComplete(false);
                        } else {
                            pageNo++;
                            pullLayout.loadMoreComplete(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (response.getResult() == 1005) {
                    showToast("您的账户在其他机子上登录了，请重新登录");
                    UserManager.clearUser();
                    finish();
                    ARouter.getInstance().build("/universal_user/Login").navigation();
                } else {
                    // Any other code shows the server's message and keeps whatever rows were
                    // already loaded.
                    String msg = response.getMessage();
                    showToast( msg);
                    if (adapter.getCount() > 0) {
                        loadingView.hideLoading();
                    } else {
                        loadingView.showEmpty();
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the refresh indicator again and also calls the base class hideLoading after
                // the response or error handling.
                pullLayout.refreshComplete();
                hideLoading();
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ReadilyShootTypeBean bean = adapter.getTypeAt(position);

        // The channel id is sent as "id" and the whole bean as "typeBean", so the next screen
        // receives both.
        Intent intent = new Intent(this, ReadilyshootConListAct.class);
        intent.putExtra("id", bean.getChannel_id());
        intent.putExtra("typeBean", bean);
        this.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
