/*
 * Shows the logged-in user's favorites as a paged list with pull-to-refresh, load-more and a
 * multi-select edit mode for removing items. On creation, initList posts an automatic refresh. The
 * pull-to-refresh handler resets to page 1 and requests with refreshCallback, while load-more
 * requests the next page with loadMoreCallback; both hand the data to showResult, which fills
 * contentList and sets the footer state. In edit mode, taps record checks in the adapter's checked
 * map and in selectedCount, which must stay in step. The delete button sends the checked ids to
 * cancelFollow, and deleteCallback removes the matching rows locally.
 */
package com.jalrirex.main.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.UserFollowApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.ContentListResult;
import com.jalrirex.app.common.model.ContentStruct;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.DeepCopy;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.app.common.util.UserManager;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.ContentSelectAdapter;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Besides handling the loading view's reload button, the activity is the click listener for the
 * delete button through onClick.
 */
public class UserFavActivity extends BaseActivity implements LoadingView.OnReloadListener{
	/**
	 * Handed to the adapter in initList and afterwards only cleared, appended to or trimmed in
	 * place, never reassigned, so notifyDataSetChanged shows every change.
	 */
	private List<ContentStruct> contentList = new ArrayList<ContentStruct>();
	private ContentSelectAdapter adapter;
	private View contentLayout;
	private LoadingView loadingView;
	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;

	private CheckBox selectAllCheckBox;
	private RadioButton deleteRadioButton;
	private LinearLayout bottomLayout;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private LinearLayout noDataLayout;  // 无收藏提示界面

	private HeaderView headerView;
	/**
	 * Ids sent with the last delete request, kept so deleteCallback can drop the same rows once
	 * the server answers with code 0.
	 */
	private String selectedIds = "";
	private DetailBottomView3 bottomView;
	
	private boolean editMode = false;
	/**
	 * Kept by hand next to the adapter's checked map: item taps add or subtract one, selectAll
	 * sets it to the list size, deselectAll subtracts one per cleared check and a successful
	 * delete resets it to 0. refreshDeleteButton reads it.
	 */
	private int selectedCount = 0;

	/**
	 * Next page to request. It is reset to 1 on refresh and reload, and it advances only after a
	 * response that carried items, so an empty page is asked for again on the next load-more.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the page bar in showResult; after a delete, true triggers a refresh to refill the
	 * gap.
	 */
	private boolean hasMore = false;//是否分页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_fav);
		initData();
	}

	private void initData() {
		// context must be set before initViews, which loads the slide animations with it.
		context = this;
		pageName = getResources().getString(R.string.UserFavActivity);
		initViews();
		initList();
	}


	public void  initViews(){
		listView = (ListView)  this.findViewById(R.id.con_listview);

		bottomLayout = (LinearLayout) findViewById(R.id.user_fav_bottom_layout);
		selectAllCheckBox = (CheckBox) findViewById(R.id.left_check_box);
		deleteRadioButton = (RadioButton) findViewById(R.id.right_radio_button);
		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

		noDataLayout = (LinearLayout) findViewById(R.id.no_data_view);

		selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		deleteRadioButton.setOnClickListener(this);

		contentLayout  = this.findViewById(R.id.content_layout);
		loadingView  = (LoadingView) this.findViewById(R.id.loading_view);
		loadingView.setOnClickReloadListener(this);
		refreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.pull_to_refresh);
		// A pull leaves edit mode, resets to page 1 and empties the list before requesting, and
		// re-enables load-more, which showResult turns off when the list was empty.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				editMode = false;
				setEditModeUi(false);
				if(adapter != null)
					adapter.setShowCheckBox(editMode);
				pageNo = 1;
				contentList.clear();
				if(adapter != null)
					adapter.notifyDataSetChanged();
				requestFavorites(refreshCallback);
				if(!refreshLayout.isLoadMoreEnable()){
					refreshLayout.setLoadMoreEnable(true);
				}
			}
		});

		// Leaves edit mode so checks don't carry over to appended rows; pageNo already points past
		// the last page that returned items.
		refreshLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				editMode = false;
				setEditModeUi(false);
				if(adapter != null)
					adapter.setShowCheckBox(editMode);
				requestFavorites(loadMoreCallback);
			}
		});

		headerView = (HeaderView) this.findViewById(R.id.header_view);
		bottomView = (DetailBottomView3) this.findViewById(R.id.foot_view);

		initHeader();
		initFooter();
	}

	private void initHeader() {
		headerView.setBackground(R.color.base_color_FFFFFF);
		headerView.setTitle(getString(R.string.my_favorite));
		headerView.setClickCallback(new HeaderView.ClickCallback() {
			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {
				// editMode is flipped first because setEditModeUi chooses the header label and the
				// bottom bar from it.
				editMode = !editMode;
				setEditModeUi(true);
				adapter.setShowCheckBox(editMode);
			}
		});

		// Sets only the starting label; later labels come from the string resources in
		// setEditModeUi.
		this.setEditButtonLabel(false);
	}

	private void setEditButtonLabel(boolean edit) {
		if (edit) {
			headerView.setRightName("取消");
		} else {
			headerView.setRightName("编辑");
		}
	}

	private void initFooter(){
		bottomView.setShareEnable(false);//禁用分享
		bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
			@Override
			public void onBackClick() {
				finishActivity();
			}
			@Override
			public void onShareClick() {

			}

			@Override
			public void onRefreshClick() {
				// Goes through autoRefresh so the same pull handler performs the reload.
				refreshLayout.autoRefresh(true);
			}

			@Override
			public void onMoreClick() {
			}
		});
	}

	public  void  initList() {
		// editMode is false here, so rows start without checkboxes.
		adapter = new ContentSelectAdapter(contentList, context, editMode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				// The row's checkbox is reached through the view holder stored as the view tag;
				// its new state is written to the checked map keyed by the item, and the count
				// moves by one.
				if(editMode){
					ContentSelectAdapter.ContentViewHolder holder = (ContentSelectAdapter.ContentViewHolder)view.getTag();
					holder.checkBox.toggle();
					adapter.getCheckedMap().put(contentList.get(i), holder.checkBox.isChecked());
					if(holder.checkBox.isChecked()){
						selectedCount ++;
					}else{
						selectedCount --;
					}
					refreshDeleteButton();
				}else{
					// A deep copy is changed so that the list item keeps its own id, which
					// deleteCallback compares against the deleted ids.
					ContentStruct contentItem = DeepCopy.deepCopy(contentList.get(i));
					contentItem.setId(contentItem.getContentid());
					JumpHelper.jumpFromContent(context, contentItem, UserFavActivity.this.getResources().getString(R.string.UserFavActivity),"");
				}
			}
		});

		//刷新我的收藏
		setEditModeUi(false);
		// When not logged in, checkLogin shows a toast and routes to the login screen, and no
		// request is made.
		if(checkLogin(this)){
			showLoading();
			// autoRefresh runs 200 ms later and starts onRefreshBegin, which issues the first
			// request.
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.autoRefresh(true);
				}
			}, 200);
		}
	}

	/**
	 * 检查登录状态
	 */
	public static boolean checkLogin(Context act){
		// Returns the login state; the toast and navigation happen only when logged out.
		boolean isLogin = UserManager.isLoggedIn();
		if(!isLogin){
			AppUtil.showShortToast(act,"请先登录");
			ARouter.getInstance().build("/universal_user/Login").navigation();
		}
		return isLogin;
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Also fires when setEditModeUi unchecks the box, so leaving edit mode clears checks
			// through deselectAll.
			if(buttonView.getId() == R.id.left_check_box){
				if(isChecked){
					selectAll();
				}else{
					deselectAll();
				}
			}

		}
	};

	/**
	 * Only checked entries are cleared and counted down, so the count stays equal to the number of
	 * checks; with 3 rows of which 2 are checked, selectedCount goes from 2 to 0.
	 */
	private void deselectAll() {
		selectAllCheckBox
				.setText(getResources().getString(R.string.select_all));
		for (ContentStruct content : contentList) {
			if (adapter.getCheckedMap().get(content)) {
				adapter.getCheckedMap().put(content, false);
				selectedCount--;
			}
		}
		refreshDeleteButton();
	}

	/**
	 * The count is set directly rather than incremented, so rows already checked are not counted
	 * twice; 15 rows give 15 in the delete_num label.
	 */
	private void selectAll() {
		selectAllCheckBox.setText(getResources().getString(
				R.string.cancle_select_all));
		for (ContentStruct content : contentList) {
			adapter.getCheckedMap().put(content, true);
		}
		selectedCount = contentList.size();
		refreshDeleteButton();
	}

    private void refreshDeleteButton() {
        // Redraws row checkboxes before updating the button.
        adapter.notifyDataSetChanged();
        if (selectedCount > 0) {
            // 启用取消收藏按钮
            deleteRadioButton.setText(String.format(getResources().getString(R.string.delete_num), selectedCount));
            deleteRadioButton.setChecked(true);
            deleteRadioButton.setEnabled(true);
        } else {
            // 禁用取消收藏按钮
            deleteRadioButton.setText(getResources().getString(R.string.delete));
            deleteRadioButton.setChecked(false);
            deleteRadioButton.setEnabled(false);
        }
    }

	/**
	 * animate only decides whether the slide plays; visibility always follows editMode.
	 */
	private void setEditModeUi(boolean animate) {
		if (editMode) {
			headerView.setRightName(getString(R.string.canale));
			bottomLayout.setVisibility(View.VISIBLE);
			if(animate)
				bottomLayout.startAnimation(slideInAnimation);
		} else {
			headerView.setRightName(getString(R.string.edit));
			bottomLayout.setVisibility(View.GONE);

			if(animate)
				bottomLayout.startAnimation(slideOutAnimation);
			selectAllCheckBox.setChecked(false);

			if (selectedCount > 0) {
				deselectAll();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.right_radio_button) {
			// The adapter builds the id string from the checked map; it is stored in selectedIds
			// for use after the server replies.
			selectedIds = adapter.getCheckedIds(1000);
			deleteFavorites(selectedIds);
		}

	}

	void requestFavorites( JsonResultCallback<SingleResult<ContentListResult>> callback){
		// Requests page pageNo with 15 items per page.
		UserFollowApi.getInstance().getContentList(UserManager.getAuthToken(), pageNo, 15, callback);
	}

	/**
	 * isRefresh replaces the list and scrolls to the top, otherwise items are appended; a null
	 * result or empty page leaves the list as it is. The no-data view appears whenever the list
	 * ends up empty, and the footer offers more only while nowpage < pages, so page 2 of 3 allows
	 * more and page 3 of 3 shows an end message, or disables load-more if nothing is listed.
	 */
	void showResult(boolean isRefresh, ContentListResult result) {
		if (CheckUtil.isNotNull(result)) {
			if (CheckUtil.isValidList(result.getLists())) {
				this.noDataLayout.setVisibility(View.GONE);
				headerView.setRightVisibility(true);
				if(isRefresh){
					contentList.clear();
				}
				contentList.addAll(result.getLists());
				adapter.resetChecks();
				if (isRefresh) {
					listView.setSelection(0);
				}
			}
			if (!CheckUtil.isValidList(contentList)) {
				headerView.setRightVisibility(false);
				this.noDataLayout.setVisibility(View.VISIBLE);
			}
			showContent();
			if (result.getPagebar().getNowpage() < result.getPagebar()
					.getPages()) {
				refreshLayout.loadMoreComplete(true);
				hasMore = true;
			} else {
				if (CheckUtil.isValidList(contentList)) {
					refreshLayout.setLoadMoreEnable(true);
					refreshLayout.loadMoreComplete(false, "暂无更多数据");

				} else {
					refreshLayout.setLoadMoreEnable(false);
					refreshLayout.loadMoreComplete(false, "暂无数据");
				}
				hasMore = false;
			}
		} else {
			if (!CheckUtil.isValidList(contentList)) {
				headerView.setRightVisibility(false);
				this.noDataLayout.setVisibility(View.VISIBLE);
			}
			showContent();
			hasMore = false;
			if (CheckUtil.isValidList(contentList)) {
				refreshLayout.setLoadMoreEnable(true);
				refreshLayout.loadMoreComplete(false, "暂无更多数据");

			} else {
				refreshLayout.setLoadMoreEnable(false);
				refreshLayout.loadMoreComplete(false, "暂无数据");
			}
		}
	}



	/**
	 * The refresh header is completed before the response is checked. On failure, the loading view
	 * shows an error whose reload leads to onReload. Code 0 without items calls showResult(true,
	 * null), which shows the no-data view because onRefreshBegin already emptied the list. Code
	 * 20004 opens the logout dialog, and any other code shows the server message.
	 */
	JsonResultCallback<SingleResult<ContentListResult>> refreshCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {

		@Override
		public void onFailure(Call call, Exception exception) {
			refreshLayout.refreshComplete();
			loadingView.showError();
			AppUtil.showLongToast(context,getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<ContentListResult> response) {
			refreshLayout.refreshComplete();
			if (response == null) {
				loadingView.showError();
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
					showResult(true,response.getData());
					pageNo++;
				}else{
					showResult(true,null);
				}
			} else if (response.getCode() == 20004) {
				showLogoutDialog(null);
			} else {
				AppUtil.showLongToast(context,response.getMessage());
			}

		}
	};


	JsonResultCallback<SingleResult<ContentListResult>> loadMoreCallback = new JsonResultCallback<SingleResult<ContentListResult>>() {

		@Override
		public void onFailure(Call call, Exception exception) {
			refreshLayout.setLoadMoreFail();
			AppUtil.showLongToast(context,getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<ContentListResult> response) {

			// The footer is first marked as having more, and showResult then sets its final state
			// when data arrives.
			refreshLayout.loadMoreComplete(true);

			hasMore = true;
			if (response == null) {
				loadingView.showError();
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				if(CheckUtil.isNotNull(response.getData()) && CheckUtil.isValidList(response.getData().getLists())){
					showResult(false,response.getData());
					pageNo++;
				}else{
					showResult(false,null);
				}
			} else if (response.getCode() == 20004) {
				showLogoutDialog(null);
			} else {
				AppUtil.showLongToast(context,response.getMessage());
			}

		}

	};

	JsonResultCallback<SingleResult<String>> deleteCallback = new JsonResultCallback<SingleResult<String>>() {
		@Override
		public void onFailure(Call call, Exception exception) {
			hideProgress2();
			AppUtil.showLongToast(context,getString(R.string.common_http_error));
		}

		@Override
		public void onSuccess(SingleResult<String> response) {
			hideProgress2();
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			// Success resets the count and button, then removes rows whose id, as a string, is
			// among the ids parsed from selectedIds.
			if (response.getCode() == 0) {
				selectedCount = 0;
				refreshDeleteButton();
				List<String> deleteIds = ScreenUtils2.stringToList(selectedIds);
				// Walking backwards means a removal does not shift rows that are yet to be
				// checked.
				for(int i = contentList.size() - 1; i > -1; i--){
					if(deleteIds.contains(""+ contentList.get(i).getId())){
						contentList.remove(i);
					}
				}
				// Leaves edit mode with the slide-out. When more pages exist, a refresh reloads
				// from page 1 to fill the space left by removed rows.
				editMode = !editMode;
				setEditModeUi(true);
				adapter.setShowCheckBox(editMode);
				if (hasMore) refreshLayout.autoRefresh();
				// An emptied list hides the edit button and bottom bar and shows the no-data view.
				if((contentList.size()) <= 0){
					editMode = !editMode;
					headerView.setRightVisibility(false);
					bottomLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
			}
			// The server message is shown for any non-null response, whatever its code.
			AppUtil.showShortToast(context,response.getMessage());
		}
	};

	private void deleteFavorites(String ids) {
		// The progress indicator stays until deleteCallback hides it on success or failure.
		showProgress2();
		UserFollowApi.getInstance().cancelFollow(UserManager.getAuthToken(), ids, deleteCallback);
	}



	/**
	 * showLoading and showContent switch between the loading view and the list layout.
	 */
	public void showLoading(){
		loadingView.showLoading();
		contentLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	public void showContent(){
		contentLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onReload() {
		showLoading();
		pageNo = 1;
		requestFavorites(refreshCallback);
	}
}
