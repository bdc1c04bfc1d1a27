/*
 * Paged list of the current user's followed official accounts, with pull-to-refresh, load-more and
 * an edit mode for batch unfollowing. Pull-to-refresh, load-more and refresh all go through
 * loadData, which requests the page held in page and appends results to items, the list shared
 * with OfficialFollowAdapter; paging info decides whether load-more stays open. In edit mode, row
 * taps and the select-all box toggle entries in the adapter's checked map and keep selectedCount
 * in step, which drives the delete button. Delete sends the checked ids to batchUnfollowOfficial
 * and, on success, leaves edit mode, refreshes and marks each id unfollowed in FollowPrefs.
 * Outside edit mode a tap opens the account page through ARouter.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.ObjResult;
import com.jalrirex.app.base.model.template.PagingBean;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.FollowPrefs;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.OfficialFollowAdapter;
import com.jalrirex.official.api.OfficialApi;
import com.jalrirex.official.model.OfficialDetailBean;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyOfficialFollowView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, LoadingView.OnReloadListener {
    private Context context;
    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout bottomLayout;
    private OfficialFollowAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;
    private LoadingView loadingView;
    /**
     * Page number for the next request, starting at 1; it is raised before load-more and rolled
     * back on failure.
     */
    private int page = 1;
    private boolean editMode = false;
    private List<OfficialDetailBean> items;
    private Animation inAnimation;
    private Animation outAnimation;
    private CheckBox selectAllBox;
    private RadioButton deleteButton;
    /**
     * Number of checked rows, changed alongside the adapter's checked map; it sets the delete
     * button's text and enabled state.
     */
    private int selectedCount = 0;
    /**
     * Ids last sent for deletion, as returned by adapter.getCheckedIds; setFollowStatus splits
     * them on commas.
     */
    private String followIds = "";
    private LoadOverListener loadOverListener;

    public MyOfficialFollowView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MyOfficialFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MyOfficialFollowView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_my_follow, this);
        listView = root.findViewById(R.id.con_listview);
        emptyView = root.findViewById(R.id.no_data_view);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        selectAllBox = root.findViewById(R.id.left_check_box);
        deleteButton = root.findViewById(R.id.right_radio_button);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.left_check_box) {
                    toggleSelectAll(isChecked);
                }
            }
        });
        deleteButton.setOnClickListener(this);

        ptrLayout = root.findViewById(R.id.main_ptr_layout);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh restarts at page 1 and empties the list first, so results
                // replace the old rows; load-more is re-enabled in case the last page had closed
                // it.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();

                if (!ptrLayout.isLoadMoreEnable()) ptrLayout.setLoadMoreEnable(true);
                loadData();
            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request, and loadData's failure path undoes it.
                page++;
                loadData();
            }
        });
        initAdapter();

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

        loadingView = root.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);
    }

    /**
     * Checking marks every item and sets the count to items.size(). Unchecking only unmarks
     * entries currently true and decrements once per entry, so with 3 of 5 checked the count falls
     * from 3 to 0.
     */
    private void toggleSelectAll(boolean isChecked) {
        if (isChecked) {
            selectAllBox.setText(getResources().getString(R.string.cancle_select_all));
            for (OfficialDetailBean bean : items) {
                adapter.getCheckedMap().put(bean, true);
            }
            selectedCount = items.size();

        } else {
            selectAllBox.setText(getResources().getString(R.string.select_all));
            for (OfficialDetailBean bean : items) {
                if (adapter.getCheckedMap().get(bean)) {
                    adapter.getCheckedMap().put(bean, false);
                    selectedCount--;
                }
            }
        }

        refreshDeleteButton();
    }

    /**
     * Notifies the adapter so checkbox states redraw; for example, a count of 3 is formatted into
     * delete_num and enables the button, while 0 shows the plain label and disables it.
     */
    private void refreshDeleteButton() {
        adapter.notifyDataSetChanged();
        if (selectedCount > 0) {
            deleteButton.setText(String.format(getResources().getString(R.string.delete_num),
                    selectedCount));
            deleteButton.setChecked(true);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText(getResources().getString(R.string.delete));
            deleteButton.setChecked(false);
            deleteButton.setEnabled(false);
        }
    }

    private void initAdapter() {
        items = new ArrayList<>();
        // The adapter holds the same items list, so changes to items appear after
        // notifyDataSetChanged.
        adapter = new OfficialFollowAdapter(items, context, editMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void appendItems(List<OfficialDetailBean> list) {
        items.addAll(list);
        adapter.resetChecks();
    }

    /**
     * Full reload from code: the same reset as pull-to-refresh, but with the loading view shown
     * instead of the pull header.
     */
    public void refresh() {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        ptrLayout.setLoadMoreEnable(true);
        loadingView.showLoading();
        loadData();
    }

    private void loadData() {
        OfficialApi.getInstance().getMyFollowList(page,
                new JsonResultCallback<ListResult<OfficialDetailBean>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed load-more steps page back so the next attempt requests the same
                        // page; page 1 stays as it is.
                        if (page > 1) page--;
                        ptrLayout.loadMoreComplete(true);
                        ptrLayout.refreshComplete();

                        // With no rows, the empty view and the error state (which offers reload)
                        // are shown; otherwise the existing rows stay and only the loading view is
                        // hidden.
                        if (!CheckUtil.isValidList(items)) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.showError();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(ListResult<OfficialDetailBean> response) {
                        loadingView.hideLoading();
                        ptrLayout.loadMoreComplete(true);
                        ptrLayout.refreshComplete();
                        // Only code 0 with a non-empty data list appends rows; any other response
                        // leaves load-more open, as loadMoreComplete(true) set it.
                        if (CheckUtil.isNotNull(response)
                                && response.getCode() == 0
                                && CheckUtil.isValidList(response.getData())) {
                            appendItems(response.getData());
                            try {
                                PagingBean paging = response.getPaging();
                                // Reaching the last page closes load-more with a message; for
                                // example, nowpage 3 of 3 closes it and 2 of 3 keeps it open. A
                                // missing paging object throws, is caught, and leaves load-more
                                // open.
                                if (paging.getNowpage() >= paging.getPages()) {
                                    if (CheckUtil.isValidList(items)) {
                                        ptrLayout.loadMoreComplete(false, "暂无更多数据");
                                    } else {
                                        ptrLayout.loadMoreComplete(false, "暂无数据");
                                    }
                                } else {
                                    ptrLayout.loadMoreComplete(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!CheckUtil.isValidList(items)) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        // The listener learns whether any rows exist, together with the current
                        // edit mode.
                        if (CheckUtil.isValidList(items) && CheckUtil.isNotNull(loadOverListener)) {
                            loadOverListener.onLoadOver(true, editMode);
                        } else if (!CheckUtil.isValidList(items) && CheckUtil.isNotNull(loadOverListener)) {
                            loadOverListener.onLoadOver(false, editMode);
                        }
                    }
                });
    }

    /**
     * Switching modes resets followIds and selectedCount, refreshes the delete button, and shows
     * or hides the bottom bar with the push-in or push-out animation.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setShowCheckBox(this.editMode);
        followIds = "";
        selectedCount = 0;
        refreshDeleteButton();
        if (editMode) {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayout.startAnimation(inAnimation);
        } else {
            bottomLayout.setVisibility(GONE);
            bottomLayout.startAnimation(outAnimation);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Scrolls up by the largest possible distance over 200 ms, reaching the top from any
        // offset, then starts an auto refresh after the same delay.
        listView.smoothScrollBy(-Integer.MAX_VALUE, 200);
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 200);
    }

    public boolean getEditStatus() {
        return editMode;
    }

    @Override
    public void onClick(View v) {
        // Only the delete button triggers this; it collects the checked ids from the adapter and
        // sends them.
        if (v.getId() == R.id.right_radio_button) {
            followIds = adapter.getCheckedIds();
            deleteFollows(followIds);
        }
    }

    private void deleteFollows(final String Ids) {
        OfficialApi.getInstance().batchUnfollowOfficial(Ids,
                new JsonResultCallback<ObjResult>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
                    }

                    @Override
                    public void onSuccess(ObjResult response) {
                        // On code 0, the list reloads through autoRefresh, edit mode is left, and
                        // each removed id is saved as unfollowed. The server message is toasted
                        // whenever a response exists, whether or not it succeeded.
                        if (CheckUtil.isNotNull(response)
                                && response.getCode() == 0) {
                            ptrLayout.autoRefresh();
                            editMode = false;
                            selectedCount = 0;
                            setEditMode(false);

                            setFollowStatus(Ids);
                        }

                        if (CheckUtil.isNotNull(response)) {
                            AppUtil.showShortToast(context, response.getMessage());
                        }
                    }
                });
    }

    public void setFollowStatus(String Ids) {
        // Ids are comma separated; for example, "a,b" gives two FollowPrefs writes, each keyed by
        // the current user's id.
        if (!CheckUtil.isValidString(Ids)) return;

        String[] idSet = Ids.split(",");
        for (String id : idSet) {
            FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(), id, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too fast after the previous one are dropped.
        if (TouchHelper.isFastClick()) return;
        if (editMode) {
            // In edit mode a tap toggles the row's checkbox through its view holder tag, writes
            // the new state into the adapter's map under that item, and moves selectedCount by
            // one.
            OfficialFollowAdapter.OfficialViewHolder viewHolder = (OfficialFollowAdapter.OfficialViewHolder) view.getTag();
            viewHolder.checkBox.toggle();
            adapter.getCheckedMap().put(items.get(position), viewHolder.checkBox.isChecked());

            if (viewHolder.checkBox.isChecked()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            refreshDeleteButton();
        } else {
            // Outside edit mode, the tapped item's official id is passed in a Bundle to the
            // official account route.
            OfficialDetailBean officialDetailBean = (OfficialDetailBean) parent.getAdapter().getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("Official_id", officialDetailBean.getOfficial_id());
            ARouter.getInstance().build("/universal_official_account/OfficialMain").with(bundle).navigation();
        }
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        refresh();
    }

    public interface LoadOverListener {
        public void onLoadOver(boolean dataExist, boolean editMode);
    }

    public void setLoadOverListener(LoadOverListener loadOverListener) {
        this.loadOverListener = loadOverListener;
    }
}
