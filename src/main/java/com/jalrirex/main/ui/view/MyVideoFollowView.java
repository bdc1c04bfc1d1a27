/*
 * Shows the signed-in user's followed categories in a paged pull-to-refresh list and lets them
 * select and unfollow some of them in an edit mode. Pull-to-refresh resets the page to 1 and
 * clears the list, load-more advances the page, and both then call loadData, which appends the
 * results and sets the load-more footer. In edit mode a bottom bar holds a select-all box and a
 * delete button. The delete button's label and enabled state follow selectedCount. Deleting sends
 * the checked ids to the server, then reloads, leaves edit mode and records the unfollowed state
 * locally. After each successful load, an optional LoadOverListener learns whether any items are
 * loaded.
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
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.CategoryStruct;
import com.jalrirex.app.common.model.MyAttention;
import com.jalrirex.app.common.model.Pagebar;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.TouchHelper;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.app.common.prefs.FollowPrefs;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.CategoryAdapter;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>Title:视频模块的我的视频 </p>
 */
public class MyVideoFollowView extends FrameLayout implements View.OnClickListener,AdapterView.OnItemClickListener,LoadingView.OnReloadListener{

	private ListView listView;
	private LoadingView loadingView;
	private LinearLayout noDataView;

	private LinearLayout bottomLayout;
	private CheckBox selectAllBox;
	private RadioButton deleteButton;
	private PtrClassicFrameLayout ptrLayout;
	private CategoryAdapter adapter;
	private List<CategoryStruct> dataList;

	private Animation inAnimation;
	private Animation outAnimation;

	private Context context;
	/**
	 * One-based page number. Load-more raises it before the request and onError lowers it again,
	 * so a retry asks for the same page.
	 */
	private int page = 1;

	private boolean editMode = false;
	/**
	 * Kept in step with the adapter's checked map by item clicks and select-all, and reset to zero
	 * whenever edit mode changes.
	 */
	private int selectedCount = 0;
	/**
	 * Comma-separated ids taken from the adapter at the moment delete is pressed.
	 */
	private String selectedIds = "";

	private LoadOverListener loadOverListener;

	public MyVideoFollowView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MyVideoFollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MyVideoFollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The adapter is built here before any refresh can fire, because the refresh handler clears
	 * dataList and notifies the adapter.
	 */
	private void initView(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_my_follow, this);
		listView = (ListView) view.findViewById(R.id.con_listview);
		noDataView = (LinearLayout) view.findViewById(R.id.no_data_view);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout); 
		selectAllBox = (CheckBox) view.findViewById(R.id.left_check_box);
		deleteButton = (RadioButton) view.findViewById(R.id.right_radio_button);

		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (compoundButton.getId() == R.id.left_check_box) {
					setAllSelected(isChecked);
				}
			}
		});
		deleteButton.setOnClickListener(this);

		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.main_ptr_layout);
		ptrLayout.setPtrHandler(new PtrDefaultHandler(){
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resets the page and clears the list before the request, so a refresh replaces
				// the items instead of appending to them.
				page = 1;
				dataList.clear();
				adapter.notifyDataSetChanged();

				// Load-more is turned back on because reaching the last page turns it off through
				// loadMoreComplete(false, ...).
				if (!ptrLayout.isLoadMoreEnable()) {
					ptrLayout.setLoadMoreEnable(true);
				}

				loadData();
			}
		});

		ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
			@Override
			public void loadMore() {
				page ++;
				loadData();
			}
		});

		this.initAdapter();

		inAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

		loadingView = (LoadingView)view.findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
	}

	private void setAllSelected(boolean isSelectAll){
		if (isSelectAll) {
			selectAllBox.setText(getResources().getString(R.string.cancle_select_all));
			for(CategoryStruct struct : dataList){
				adapter.getCheckedMap().put(struct, true);
			}
			// Every item is now marked, so the count is simply the list size.
			selectedCount = dataList.size();
		} else {
			selectAllBox.setText(getResources().getString(R.string.select_all));
			// Only items that were checked lower the count, so with 3 of 5 checked the count goes
			// from 3 to 0.
			for(CategoryStruct struct : dataList){
				if (adapter.getCheckedMap().get(struct)) {
					adapter.getCheckedMap().put(struct, false);
					selectedCount -- ;
				}
			}
		}
		refreshButtons();
	}

	/**
	 * Redraws the rows and relabels the delete button. With a count of 2, delete_num is formatted
	 * with 2 and the button is enabled; with zero, the plain label is shown and the button is
	 * disabled.
	 */
	private void refreshButtons(){
		adapter.notifyDataSetChanged();
		if (selectedCount > 0) {
			deleteButton.setText(String.format(getResources().getString(R.string.delete_num), selectedCount));
			deleteButton.setChecked(true);
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setText(getResources().getString(R.string.delete));
			deleteButton.setChecked(false);
			deleteButton.setEnabled(false);
		}
	}

	private void initAdapter(){
		dataList = new ArrayList<CategoryStruct>();
		// The adapter is given the same dataList instance, so later appends and clears on dataList
		// are what it displays.
		adapter = new CategoryAdapter(dataList, context, editMode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void appendData(List<CategoryStruct> data){
		dataList.addAll(data);
		adapter.resetChecks();
	}

	private void loadData(){
		// Requests the current page, 15 items at a time, using the user's auth token.
		UserFollowApi.getInstance().getMyAttention(UserManager.getAuthToken(), page, 15, new JsonResultCallback<SingleResult<MyAttention>>() {

			@Override
			public void onError(Call call,
						  Exception exception) {
				// Ends both the refresh and load-more indicators. The page is lowered only above
				// 1, so it never drops below the first page.
				ptrLayout.loadMoreComplete(true);
				ptrLayout.refreshComplete();
				if (page > 1) {
					page --;
				}

				// If nothing is loaded, the no-data view and the error state are shown; otherwise
				// the items already loaded stay visible.
				if(!CheckUtil.isValidList(dataList)){
					noDataView.setVisibility(View.VISIBLE);
					loadingView.showError();
				}else{
					noDataView.setVisibility(View.GONE);
					loadingView.hideLoading();
				}

			}

			@Override
			public void onSuccess(
					SingleResult<MyAttention> result) {
				loadingView.hideLoading();
				ptrLayout.loadMoreComplete(true);
				ptrLayout.refreshComplete();
				// Only a code-0 result with a non-empty list is appended. Any other result leaves
				// the list unchanged but still updates the empty view and the listener below.
				if (CheckUtil.isNotNull(result) && result.getCode() == 0
						&& CheckUtil.isNotNull(result.getData())
						&& CheckUtil.isValidList(result.getData().getLists())) {


					appendData(result.getData().getLists());

					try{
						Pagebar pagebar = result.getData().getPagebar();
						// When the current page has reached the page count, for example page 3 of
						// 3, load-more is turned off with a message chosen by whether any items
						// are loaded. A missing pagebar throws inside the try, and the data
						// already appended is kept.
						if(pagebar.getNowpage() >= pagebar.getPages()){
							if(CheckUtil.isValidList(dataList)){
								ptrLayout.loadMoreComplete(false,"暂无更多数据");
							}else{
								ptrLayout.loadMoreComplete(false,"暂无数据");
							}
						}else{
							ptrLayout.loadMoreComplete(true);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}

				if(!CheckUtil.isValidList(dataList)){
					noDataView.setVisibility(View.VISIBLE);
				}else{
					noDataView.setVisibility(View.GONE);
				}

				// The listener is told whether the list is non-empty and whether edit mode is on.
				// It is not called when the request fails.
				if(CheckUtil.isValidList(dataList) && CheckUtil.isNotNull(loadOverListener)){
					loadOverListener.onLoadOver(true, editMode);
				}else if(!CheckUtil.isValidList(dataList) && CheckUtil.isNotNull(loadOverListener)){
					loadOverListener.onLoadOver(false, editMode);
				}
			}

		});

	}


	/**
	 * Switching either way clears the selection and relabels the delete button. The bottom bar
	 * slides in when entering edit mode and slides out when leaving it.
	 */
	public void setEditMode(boolean isEdit){
		editMode = isEdit;
		adapter.setShowCheckBox(isEdit);
		selectedIds = "";
		selectedCount = 0;
		refreshButtons();

		if(isEdit){
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(inAnimation);
		}else{
			bottomLayout.setVisibility(View.GONE);
			bottomLayout.startAnimation(outAnimation);
		}
	}

	public boolean getEditStatus(){
		return editMode;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_radio_button) {
			selectedIds = adapter.getCheckedIds();
			deleteFollows(selectedIds);
		}
	}


	private void deleteFollows(final String ids){
		UserFollowApi.getInstance().unfollowCategory(UserManager.getAuthToken(), ids, new JsonResultCallback<SingleResult<String>>() {

			@Override
			public void onError(Call call,
						  Exception exception) {
				AppUtil.showLongToast(context, getResources().getString(R.string.common_http_error));
			}

			@Override
			public void onSuccess(
					SingleResult<String> result) {
				// Success needs code 0 and a non-empty data string. The refresh then reloads from
				// page 1, edit mode ends, and each id is marked unfollowed; the server message is
				// shown as a toast in every case.
				if (CheckUtil.isNotNull(result) && result.getCode() == 0 && CheckUtil.isValidString(result.getData())) {
					ptrLayout.autoRefresh();
					editMode = false;
					selectedCount = 0;
					setEditMode(false);
					setFollowStatus(ids);
				}
				AppUtil.showShortToast(context, result.getMessage());
			}

		});
	}

	/**
	 * Splits a comma list, so "12,34" yields two ids, and saves each one as not followed for the
	 * current user. Empty input returns without saving anything.
	 */
	public void setFollowStatus(String ids){
		if(!CheckUtil.isValidString(ids))return; //空数据

		String[] catIds = ids.split(",");

		for(String catId:catIds){
			FollowPrefs.saveFollowStatus(UserManager.getCurrentUser().getUserid(),catId, false);
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Taps that come too quickly after the previous one are ignored.
		if (TouchHelper.isFastClick()) {
			return;
		}
		if(editMode){
			// In edit mode, a tap toggles the row's checkbox, stores the new state in the checked
			// map under that item, and moves the count up or down by one.
			CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder)view.getTag();
			holder.checkBox.toggle();
			adapter.getCheckedMap().put(dataList.get(position), holder.checkBox.isChecked());
			if(holder.checkBox.isChecked()){
				selectedCount ++;
			} else{
				selectedCount --;
			}
			refreshButtons();
		}else{
			// Outside edit mode, a tap opens the program home route with the category id, using
			// the category name as both the title and the page name.
			CategoryStruct category = (CategoryStruct) parent.getAdapter().getItem(position);

			Bundle bundle = new Bundle();
			bundle.putString("catId", category.getCatid());
			bundle.putString("title",category.getCatname());
			bundle.putString("pageName",category.getCatname());
			ARouter.getInstance().build("/universal_program_home/ProgramHome").with(bundle).navigation();

		}
	}

	public interface LoadOverListener{
		void onLoadOver(boolean hasData, boolean isEdit);
	}

	public void setLoadOverListener(LoadOverListener loadOverListener){
		this.loadOverListener = loadOverListener;
	}

	@Override
	public void onReload() {

	}
}
