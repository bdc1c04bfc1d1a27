/*
 * Hosts the user's follow list in a MyOfficialFollowView and lets the user switch it between
 * browsing and edit mode. onCreate runs init, whose findViews configures the header and bottom bar
 * before setupViews creates, refreshes and attaches the list view. Both the header's right button
 * and the bottom bar's more button toggle edit mode and keep the header label in step with it. The
 * list view reports each load back through LoadOverListener, which decides whether the edit button
 * is visible, using loadSucceeded to remember that a load has ever returned content.
 */
package com.jalrirex.main.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.MyOfficialFollowView;
import com.evnoto.util.CheckUtil;

public class MyFollowActivity extends BaseActivity {
	private MyOfficialFollowView followView;
	private boolean pendingEdit = false;//等待加载成功后编辑
	/**
	 * Stays true once any load returns content, so a later empty load keeps the edit button
	 * visible.
	 */
	private boolean loadSucceeded = false;
	
	private DetailBottomView3 bottomView;
	private HeaderView header;
	private LinearLayout contentLayout;//内容布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_follow);
		init();
	}
	
	private void init()
	{
		context = this;
		pageName = getResources().getString(R.string.MyAttentionActivity);
		findViews();
		setupViews();
	}
	
		public void findViews() {
		header = (HeaderView) findViewById(R.id.header_view);
		bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		setupHeader();
		setupBottomBar();
	}
	
	private void setupHeader()
	{
		header.setBackground(R.color.base_color_FFFFFF);
		header.setTitle(getString(R.string.my_concern));
		header.setClickCallback(new HeaderView.ClickCallback() {
			@Override
			public void onRightClick() {
				// Reads the view's own edit state rather than a local flag, so header and
				// bottom-bar toggles stay consistent with each other.
				boolean editState = followView.getEditStatus();
				followView.setEditMode(!editState);
				setEditButtonLabel(!editState);
			}//编辑状态刷新
			@Override
			public void onLeftClick() {
			}
		});
		setEditButtonLabel(false);
	}
	
	private void setEditButtonLabel(boolean mode)
	{
		if(mode)//编辑状态
		{
			header.setRightName("取消");
		}else//浏览状态
		{
			header.setRightName("编辑");
		}
	}
	
	private void setupBottomBar()
	{
		bottomView.setShareEnable(false);
		bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
			@Override
			public void onShareClick() {
			}
			@Override
			public void onMoreClick() {//进入编辑状态
				boolean editState = followView.getEditStatus();
				followView.scrollToTop();
				followView.setEditMode(!editState);
				setEditButtonLabel(!editState);
			}
			@Override
			public void onBackClick() {
				 finishActivity();
			}
			@Override
			public void onRefreshClick() {
			}
		});
	}
	
		public void setupViews() {
		loadFollowView();
	}
	
	private void loadFollowView()
	{
		// The list view is created and given its listener only on the first call; later calls
		// reuse it and just refresh.
		if(!CheckUtil.isNotNull(followView))
		{
			followView = new MyOfficialFollowView(context);
			followView.setLoadOverListener(new MyOfficialFollowView.LoadOverListener() {
				@Override
				public void onLoadOver(boolean hasContent, boolean isEditState) {
					if(hasContent)//获取数据成功
					{
						loadSucceeded = true;
						header.setRightVisibility(true);
						setEditButtonLabel(isEditState);
					}else//没有数据
					{
						// An empty load always resets the label to the edit text, even if edit
						// mode was on.
						header.setRightName("编辑");
						//未获取数据成功,首次失败,隐藏编辑
						if(!pendingEdit && !loadSucceeded)//无数据隐藏编辑
						{
							header.setRightVisibility(false);
						}
					}
				}
			});
		}
		followView.refresh();
		// Removing all children first detaches followView if it was already added, since addView
		// throws when the child already has a parent.
		contentLayout.removeAllViews();
		contentLayout.addView(followView);
	}
	
	@Override
	public void onClick(View v) {
	}
}
