/*
 * Full-screen popup that shows the user's ordered channels in a draggable grid above one grid per
 * other channel group, and moves channels between them with a flying snapshot animation. The
 * constructor wires the views and then calls loadChannels, which reads the selected list and the
 * groups from ChannelRepository, first seeding both from the cached sys config when the selected
 * list is missing or empty. Tapping a group item adds it to the user grid; tapping a user item in
 * edit mode sends it back to its group, and otherwise reports it and closes. Both moves share the
 * animating flag and categoryIndex, which works because group views sit in otherChannelLayout in
 * the same order as categories. On dismiss, edits are written back through saveChannels and
 * reported to the listener.
 */
package com.jalrirex.main.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.app.common.model.RssInfo.RssChannelEntity;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.app.common.ui.BaseApplication;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.DragChannelAdapter;
import com.jalrirex.main.adapter.SortedChannelAdapter;
import com.jalrirex.main.ui.fragment.HomePageFragment;
import com.jalrirex.main.ui.view.ChannelOtherViewNew;
import com.jalrirex.main.ui.view.DragGridNew;
import com.jalrirex.main.util.ChannelRepository;
import com.jalrirex.main.util.prefs.AreaChannelPrefs;
import com.jalrirex.main.util.prefs.GpsPrefs;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：可临时排序的首页频道
 *
 */
public class ChannelPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 频道列表更改回调
	 */
	private ChannelChangeListener listener;

	/**
	 * 频道列表更改回调
	 */
	public interface ChannelChangeListener {
		/**
		 * 选择回调
		 * @param selected 选择的频道
		 */
		public void onChannelSelected(ChannelEntity selected);
		
		/**
		 * 确认回调
		 */
		public void onChangeConfirmed(boolean changed);
	}

	// 是否被改变过
	private boolean changed = false;
	/**
	 * Adapter of the user grid, created in loadChannels, which the constructor calls, so it is set
	 * once construction ends; its data-changed flag and changed together decide whether anything
	 * is saved.
	 */
	private DragChannelAdapter adapter;

	// 固定频道个数
	public static int fixedCount = 0;
	// 其它频道
	private List<RssChannelEntity> categories = new ArrayList<RssChannelEntity>();
	private Context context;
	/**
	 * Selected group; onItemClick reads the tapped channel from its list by grid position, and
	 * saveChannels replaces its list with the adapter's current order.
	 */
	private RssChannelEntity myCategory = null;
	private LayoutInflater inflater;
	private View contentView;
	private View closeLayout;
	private DragGridNew userGrid;
	private TextView doneText;
	private TextView myCategoryText;
	private TextView myCategoryTip;
	/**
	 * True while a snapshot is flying; clicks are ignored until onAnimationEnd, or the early
	 * return in removeChannel, sets it back to false.
	 */
	private boolean animating = false;
	private LinearLayout otherChannelLayout = null;
	/**
	 * Index of the group that a moving channel belongs to, matched by cate_id; it indexes both
	 * categories and the children of otherChannelLayout.
	 */
	private int categoryIndex = 0;

	public ChannelPopup(Context context) {
		super(context);
		this.context = context;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_windows_channelnew, null);

		// 我的频道
		userGrid = (DragGridNew) contentView.findViewById(R.id.userGridView);
		// 其他频道
		otherChannelLayout = (LinearLayout) contentView
				.findViewById(R.id.otherChannel);
		// The popup itself handles user grid taps; onItemClick checks the parent id because the
		// group grids get their own listeners.
		userGrid.setOnItemClickListener(this);
		// 编辑变化回调
		userGrid.setOnEditListener(new DragGridNew.OnEditListener() {

			@Override
			public void onDragStarted() {
				// doneText is only found further down, which works because this callback fires on
				// a drag that comes after construction.
				doneText.setVisibility(View.VISIBLE);
				myCategoryText
						.setText(context
								.getResources()
								.getString(
										R.string.subscribe_my_category_info_2_new));
				myCategoryTip.setText("");
			}
		});
		
		doneText = (TextView) contentView.findViewById(R.id.done_tv);
		doneText.setOnClickListener(this);
		closeLayout = contentView.findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(this);
		myCategoryText = (TextView) contentView
				.findViewById(R.id.my_category_text);
		myCategoryTip = (TextView) contentView
				.findViewById(R.id.my_category_tip_text);

		this.setContentView(contentView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.CulturePopupWindowAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Leaves edit mode, saves if either flag shows an edit, reports the same
				// condition, then clears both flags so the next showing starts unchanged.
				resetEditState();
				if (changed || adapter.isDataChanged()) {
					saveChannels();
				}
				if (listener != null) {
					listener.onChangeConfirmed((changed || adapter.isDataChanged()));
				}
				changed = false;
				adapter.setDataChanged(false);
			}
		});
		
		// Must come after the views are found, since loadChannels fills userGrid and
		// otherChannelLayout.
		loadChannels();
	}

	/**
	 * 加载频道数据
	 */
	@SuppressWarnings("unused")
	private void loadChannels()
	{
		// 我定制的
		myCategory = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
				.getSelectedChannel();
		// 全部频道数据
		if (!CheckUtil.isNotNull(myCategory) || !CheckUtil.isValidList(myCategory.getLists()))// 空数据情况
		{
			// 配置文件
			String string = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
			// 判断配置中是否包含rss数据
			if (CheckUtil.isValidString(string)) {
				// Seeding path: the cached config is parsed and split into a new selected group
				// and the remaining groups.
				SystemInfo sysInfo = new GsonHelper<SystemInfo>().fromJson(string,
						SystemInfo.class);
				if (CheckUtil.isNotNull(sysInfo) && CheckUtil.isNotNull(sysInfo.getRss())
						&& CheckUtil.isValidList(sysInfo.getRss().getLists())) {
					// 将默认频道放入我的频道中
					RssChannelEntity rssInfo = new RssChannelEntity();
					// The built selected group gets cate_id "0" and is saved with the second
					// argument 1, the groups with 0.
					rssInfo.setCate_id("0");
					rssInfo.setName("已订阅");
					for (RssChannelEntity other : sysInfo.getRss().getLists()) {
						for (int i = 0; i < other.getLists().size(); i++) {
							// Every item marked fixed or isdefault "1" moves out of its group into
							// the selected group; i-- after the remove makes the loop recheck slot
							// i, which now holds the next item. Example: [A fixed, B fixed, C]
							// moves A, leaves [B, C], rechecks index 0 and moves B, leaving [C].
							if ("1".equals(other.getLists().get(i).getFixed())
									|| "1".equals(other.getLists().get(i).getIsdefault())) {
								rssInfo.getLists().add(other.getLists().get(i));
								other.getLists().remove(i);
								i--;
							}
						}
					}
					// 清除所有频道
					ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).clearChannels();
					// 添加我的频道
					ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).saveChannelOrder(rssInfo,
							1);
					// 添加所有频道
					for (RssChannelEntity other : sysInfo.getRss().getLists()) {
						// Each remaining group is stored with 0 after the selected group, matching
						// the layout that saveChannels writes later.
						ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).saveChannelOrder(other,
								0);
					}
				}
			}
			
			// Both values are read back from the repository so they come from the same source
			// whether or not the seed above ran.
			myCategory = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
					.getSelectedChannel();
			categories = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
					.loadChannelGroups();
		} else {
			categories = ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper())
					.loadChannelGroups();
		}
		// 统计固定频道的个数
		fixedCount = 0;
		// fixedCount is reset to 0 above and counts selected channels whose fixed is "1"; it is
		// static, so it is visible outside this popup.
		for (ChannelEntity id : myCategory.getLists()) {
			if ("1".equals(id.getFixed())) {
				fixedCount++;
			}
		}
		// 处理本地定位频道
		final String areaChannelName = AreaChannelPrefs.getAreaChannel();
		// A local channel is added only when area info is on and a non-empty area name is stored.
		if (GpsPrefs.isAreaInfo() && CheckUtil.isValidString(areaChannelName)) {
			final ChannelEntity area = new ChannelEntity();
			area.setFixed("1");
			area.setName(areaChannelName);
			area.setAuto(true);
			
			// 将定位栏目插入到固定栏目后，非固定栏目前
			for (int i = 0; i < myCategory.getLists().size(); i++) {
				// The local channel goes before the first non-fixed item. Example: [F1, F2, N1]
				// becomes [F1, F2, Area, N1]; if every item is fixed, no slot is found and nothing
				// is added.
				if (!"1".equals(myCategory.getLists().get(i).getFixed())) {
					myCategory.getLists().add(i, area);
					break;
				}
			}
			// The stored area name is cleared whether or not the channel was inserted, so the
			// insertion happens at most once per stored name.
			AreaChannelPrefs.clearAreaChannel();
		}
		
		// The adapter is built on the selected list after the local channel is inserted, so the
		// grid shows it.
		adapter = new DragChannelAdapter(context, myCategory.getLists());

		userGrid.setAdapter(adapter);
		
		// 得到其他频道数据
		String string = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
		List<RssChannelEntity> newChannels = null;
		if (CheckUtil.isValidString(string)) {
			SystemInfo sysInfo = new GsonHelper<SystemInfo>().fromJson(string,
					SystemInfo.class);
			if (CheckUtil.isNotNull(sysInfo) && CheckUtil.isNotNull(sysInfo.getRss())
					&& CheckUtil.isValidList(sysInfo.getRss().getLists())) {
				newChannels = new ArrayList<RssChannelEntity>();
				for (RssChannelEntity other : sysInfo.getRss().getLists()) {
					// Set to true when a config group's cate_id already exists among the stored
					// groups.
					boolean exit = false;
					for (RssChannelEntity origin : categories) {
						if (other.getCate_id().equals(origin.getCate_id())) {
							exit = true;
							break;
						}
					}

					if (!exit) {
						// A group new to the config is added as a shell with only id and name, so
						// its grid starts empty.
						RssChannelEntity channel = new RssChannelEntity();
						channel.setCate_id(other.getCate_id());
						channel.setName(other.getName());
						newChannels.add(channel);
					}
				}
			}
		}
		
		if (CheckUtil.isValidList(newChannels)) {
			categories.addAll(newChannels);
			// Groups are resorted by RssChannelEntity's own ordering only when new groups were
			// appended.
			Collections.sort(categories);
		}
		
		// One view per group, added in categories order; removeChannel and onAnimationEnd rely on
		// this to find a group's view by index.
		for (RssChannelEntity channel : categories) {
			final ChannelOtherViewNew otherView = new ChannelOtherViewNew(context);
			Logger.debug("频道: " + channel.getName());
			otherView.setChannels(channel.getLists(), channel.getName());
			otherView.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							changed = true;
							final ImageView moveImageView = createSnapshot(view);
							// A tap during another move only marks the popup as changed and saves;
							// no channel moves.
							if (moveImageView != null && !animating) {
								animating = true;
								
								TextView newTextView = (TextView) view
										.findViewById(R.id.text_item);
								final int[] startLocation = new int[2];
								newTextView.getLocationOnScreen(startLocation);
								final ChannelEntity channel = ((SortedChannelAdapter) parent
										.getAdapter()).getChannel(position);
								// The add button stays hidden while the channel flies and is shown
								// again in onAnimationEnd.
								adapter.setAllowAddButton(false);
								// The channel joins the user grid at once so that its cell is laid
								// out before the delayed runnable measures it.
								adapter.addChannel(channel);
								// The 50 ms delay gives the grid time to lay out the new cell
								// before its screen position is read.
								new Handler().postDelayed(
										new Runnable() {
											@Override
											public void run() {
												try {
													int[] endLocation = new int[2];
													// 获取移动到的最后位置
													userGrid.getChildAt(
																	userGrid.getLastVisiblePosition() - userGrid.getFirstVisiblePosition())
															.getLocationOnScreen(endLocation);
													animateChannelMove(
															moveImageView,
															startLocation,
															endLocation,
															channel,
															otherView.gridView);
													// Marks the source item; the group adapter drops it
													// through removePending when the animation ends.
													otherView.adapter.setPendingRemovePosition(position);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}, 50L);
							}
							// The selected list is written to the repository on each such tap, not
							// only on dismiss.
							if (changed || adapter.isDataChanged()) {
								saveChannels();
							}
							changed = true;
						}
					});
			otherChannelLayout.addView(otherView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Ignores taps while a channel is flying so that two moves don't overlap.
		if (animating) {
			return;
		}

		if (parent.getId() == R.id.userGridView) {
			changed = true;
			if (adapter == null) {
				return;
			}

			// In edit mode a tap sends the channel back to its group; otherwise the channel is
			// reported and dismiss runs the save logic in the dismiss listener.
			if (adapter.isEditing()) {
				removeChannel(position);
			} else {
				if (listener != null) {
					listener.onChannelSelected(this.myCategory.getLists().get(position));
				}

				dismiss();
			}
		}
	}

	/**
	 * 删除频道
	 */
	private void removeChannel(final int position) {
		// Guards against a stale position beyond the adapter's items.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}

		// 判断是否为固定栏目
		if (this.myCategory.getLists().get(position).getFixed().equals("1")) {
			return;
		}

		changed = true;
		animating = true;
		// Adapter position minus the first visible position gives the child index among visible
		// cells.
		final View moveView = userGrid.getChildAt(position - userGrid.getFirstVisiblePosition());
		final ImageView moveImageView = createSnapshot(moveView);
		if (moveImageView != null) {
			TextView newTextView = (TextView) moveView
					.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationOnScreen(startLocation);
			final ChannelEntity channel = adapter.getChannel(position);
			
			// 插入到新位置
			for (int i = 0; i < this.categories.size(); i++) {
				if (this.categories.get(i).getCate_id()
						.equals(channel.getCate_id())) {
					// Stored in the field so the runnable and onAnimationEnd use the same group.
					categoryIndex = i;
					final ChannelOtherViewNew otherView = (ChannelOtherViewNew) otherChannelLayout
							.getChildAt(categoryIndex);
					// The group's highlight stays off until the move ends, when it is turned back
					// on.
					otherView.adapter.setHighlightEnabled(false);
					// The channel is inserted into its group in sorted order right away, and
					// insertSorted's result is the cell to fly to.
					final int insertPos = otherView.adapter
							.insertSorted(channel);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								GridView targetGrid = ((ChannelOtherViewNew) otherChannelLayout
										.getChildAt(categoryIndex)).gridView;
								// Null when the inserted cell is not among the group grid's
								// visible children.
								View target = targetGrid.getChildAt(insertPos - targetGrid.getFirstVisiblePosition());
								if (target == null) {
									// The inserted item has no view to fly to, so the move ends at once
									// as the animation's end callback would end it.
									adapter.setSelectedPosition(position);
									otherView.adapter.setHighlightEnabled(true);
									otherView.adapter.notifyDataSetChanged();
									adapter.removeSelected();
									animating = false;
									return;
								}
								// 获取移动到的最后位置
								target.getLocationOnScreen(endLocation);
								animateChannelMove(moveImageView,
										startLocation, endLocation, channel,
										userGrid);
								// Tells the user adapter which item removeSelected drops when the
								// animation ends.
								adapter.setSelectedPosition(position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 50L);
					break;
				}
			}
		}
	}

	/**
	 * 创建移动视图
	 */
	private ImageView createSnapshot(View itemImageView) {
		// The old cache is destroyed first so that the snapshot shows the cell as it looks now;
		// the cache is then copied into a new bitmap before caching is turned off.
		itemImageView.destroyDrawingCache();
		itemImageView.setDrawingCacheEnabled(true);
		Bitmap originBitmap = Bitmap.createBitmap(itemImageView
				.getDrawingCache());
		itemImageView.setDrawingCacheEnabled(false);
		ImageView mView = new ImageView(context);

		mView.setImageBitmap(originBitmap);
		return mView;
	}

	/**
	 * 更换频道动画
	 * @param view
	 * @param startLocation
	 * @param endLocation
	 */
	private void animateChannelMove(final View view, int[] startLocation,
			int[] endLocation, final ChannelEntity channel,
			GridView gridView) {
		// Raises the static flag on HomePageFragment on every move.
		HomePageFragment.channelsChanged = true;
		int[] locations = new int[2];

		// The snapshot's own window position becomes its margins in the overlay.
		view.getLocationInWindow(locations);
		int left = locations[0];
		int top = locations[1];
		ViewGroup mRootView = addOverlayLayer();
		View moveView = attachToOverlay(mRootView, view, new int[] { left, top });

		// Both ends are screen coordinates read with getLocationOnScreen. Example: start (100,
		// 400) and end (300, 150) slide the snapshot from offset (100, 400) to (300, 150) over 300
		// ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0],
				endLocation[0], startLocation[1], endLocation[1]);
		translateAnimation.setDuration(300L);
		AnimationSet animSet = new AnimationSet(true);
		// The snapshot does not stay at the end point; it is removed from the overlay in
		// onAnimationEnd anyway.
		animSet.setFillAfter(false);
		animSet.addAnimation(translateAnimation);
		moveView.startAnimation(animSet);

		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Takes the snapshot out of the overlay, then the overlay out of the decor view
				// that addOverlayLayer attached it to.
				mRootView.removeView(moveView);
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
				for (int i = 0; i < categories.size(); i++) {
					if (categories.get(i).getCate_id()
							.equals(channel.getCate_id())) {
						categoryIndex = i;
						break;
					}
				}

				// The grid passed in gives the direction: removeChannel passes the user grid, a
				// DragGridNew, while a group tap passes that group's plain GridView.
				if (gridView instanceof DragGridNew) {
					ChannelOtherViewNew otherView = ((ChannelOtherViewNew) otherChannelLayout
							.getChildAt(categoryIndex));
					otherView.adapter.setHighlightEnabled(true);
					otherView.adapter.notifyDataSetChanged();
					adapter.removeSelected();
				} else {
					// Add path: the add button comes back and the group drops the item marked by
					// setPendingRemovePosition.
					adapter.setAllowAddButton(true);
					adapter.notifyDataSetChanged();
					((ChannelOtherViewNew) otherChannelLayout
							.getChildAt(categoryIndex)).adapter.removePending();
				}
				animating = false;
			}
		});
	}

	/**
	 * 创建移动动画层
	 */
	private ViewGroup addOverlayLayer() {
		// The cast requires that the popup was built with an Activity context.
		ViewGroup mRootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout mOverlayLayout = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mOverlayLayout.setLayoutParams(params);

		// A full-size layer on the activity's decor view; onAnimationEnd removes it again.
		mRootView.addView(mOverlayLayout);
		return mOverlayLayout;
	}

	/**
	 * 得到移动视图
	 */
	private View attachToOverlay(ViewGroup overlayLayout, View view,
			int[] location) {
		int left = location[0];
		int top = location[1];
		overlayLayout.addView(view);

		// The margins place the snapshot within the layer.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * 存储频道
	 */
	private void saveChannels() {
		// Clears the stored channels and rewrites them: first the selected group in the adapter's
		// current order with 1, then each group with 0.
		ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).clearChannels();

		this.myCategory.setLists(this.adapter.getChannels());
		ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).saveChannelOrder(this.myCategory, 1);

		for (RssChannelEntity cat : categories)
			ChannelRepository.getInstance(BaseApplication.getInstance().getSqlHelper()).saveChannelOrder(cat, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_layout) {
			// Closing runs the dismiss listener, which saves any edits; the done button only
			// leaves edit mode.
			dismiss();
		} else if (id == R.id.done_tv) {
			resetEditState();
		}
	}	

	/**
	 * 重置编辑状态
	 */
	private void resetEditState() {
		// Undoes what onDragStarted set: hides the done button and restores the header texts.
		doneText.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.setEditing(false);
		}

		myCategoryText.setText(context.getResources().getString(
				R.string.subscribe_my_categorynew));
		myCategoryTip.setText(context.getResources().getString(
				R.string.subscribe_manager_category_info_new));	
	}

	/**
	 * Optional; every call on listener checks it for null first.
	 */
	public void setChannelListener(ChannelChangeListener listener) {
		this.listener = listener;
	}
}
