/*
 * Builds a scrollable topic page for one category. loadCategoryData or loadZhuanTiData stores the
 * category id, then requests ZhuanTiInfo through CategoryApi. zhuanTiInfoCallback hands the result
 * to renderZhuanTi, which fills a header (description and top image), a grid of child category
 * names, and, for each child that has items, a header row followed by a two-column grid or a list.
 * Pull-to-refresh and the loading view's reload both send the same request again, and a refresh
 * must follow a load, since categoryId starts empty and requests are refused with a toast until it
 * is set. When a menu id is given, a second request fills a row of menu entries, and those with
 * sub-entries open a popup.
 */
package com.jalrirex.category.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.base.ui.view.NoScrollListView;
import com.jalrirex.app.common.adapter.ContentListAdapter;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.MiscApi;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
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
import com.jalrirex.app.common.model.ZhuanTiInfo;
import com.jalrirex.app.common.ui.base.BaseFrameLayout;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.category.R;
import com.jalrirex.category.adapter.CategoryAdapter;
import com.jalrirex.category.adapter.MenuAdapter;
import com.jalrirex.category.adapter.VideoListAdapter;
import com.jalrirex.category.activity.ZhuanTiSmallActivity;
import com.jalrirex.category.api.CategoryApi;
import com.jalrirex.category.view.popup.CategoryMenuPopup;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;
import com.evnoto.util.ActivityUtils;
import com.evnoto.util.Logger;

import java.util.List;

import okhttp3.Call;

/**
 *专题
 *
 */
public class ZhuanTiView extends BaseFrameLayout implements
		View.OnClickListener, LoadingView.OnReloadListener {

	/**
	 * Pull-to-refresh host; both paths of zhuanTiInfoCallback call refreshComplete on it so the
	 * refresh header always closes.
	 */
	private PtrClassicFrameLayout ptrLayout = null;
	private LinearLayout listContainer;
	private ZhuanTiInfo zhuanTiInfo = null;
	/**
	 * Set true when a pull-to-refresh starts and again when a response arrives with code 0.
	 */
	boolean loaded = false;

	/**
	 * Starts empty, so requestZhuanTiInfo and requestChildrenMenu only show a toast until
	 * loadZhuanTiData sets a real id.
	 */
	private String categoryId = "";
	private String subtitle = "";
	public long timestamp = 0;

	private NoScrollGridView catNameGrid;// 第一层

	private ScrollView scrollView;

	private TextView descriptionView = null;
	private ImageView topImageView = null;
	private LinearLayout descriptionLayout = null;

	/**
	 * Used twice: sent as the string "4" in the ZhuanTiInfo request, and as the item count at
	 * which a section header gets a "更多" link (4 items show it, 3 do not).
	 */
	private int moreThreshold = 4;

	// 详情页样式
	private String categoryStyle = "cat_big";

	private TextView lineView;// 二级菜单显示与否线

	private NoScrollGridView childrenMenuGrid;// 第二层

	/**
	 * Replaced on each tap of a menu entry with sub-entries; the selection listener dismisses
	 * whichever popup is current.
	 */
	private CategoryMenuPopup menuPopup;
	private String categoryName;
	private String menuId;

	private LoadingView loadingView;
	/**
	 * Shown and hidden opposite to loadingView by showLoading and showContent.
	 */
	private View contentLayout;

	private boolean hideCategoryList;// 是否隐藏目录列表
	private boolean useDetailPage;// 列表点击后跳转是否使用栏目详情页
	private LoadOverListener loadOverListener;// 数据请求完成监听器

	public ZhuanTiView(Context context) {
		super(context);
		initViews(context);
	}

	public ZhuanTiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ZhuanTiView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Inflates the layout into this view, so every findViewById below resolves inside it; the
	 * refresh handler re-sends the request using the stored categoryId.
	 */
	private void initViews(Context context) {
		this.context = context;
		this.pageName = "专题";
		View view = LayoutInflater.from(context).inflate(
				R.layout.zhuanti_view, this);
		catNameGrid = (NoScrollGridView) view.findViewById(R.id.catName);
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.scroll_v);
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loaded = true;
				fetchZhuanTiInfo(zhuanTiInfoCallback);
				// Load-more is switched off on every refresh start; this view never turns it back
				// on.
				ptrLayout.setLoadMoreEnable(false);
			}
		});
		listContainer = (LinearLayout) view
				.findViewById(R.id.zhuanti_linearlayout);
		scrollView = (ScrollView) view.findViewById(R.id.zhuanti_scrollView);
		descriptionView = (TextView) view.findViewById(R.id.description);
		topImageView = (ImageView) view.findViewById(R.id.top_image);
		descriptionLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_description);
		childrenMenuGrid = (NoScrollGridView) view
				.findViewById(R.id.childrenMenu);
		lineView = (TextView) view.findViewById(R.id.line);
		contentLayout = view.findViewById(R.id.content_layout);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		// Tapping retry on the error state calls onReload.
		loadingView.setOnClickReloadListener(this);
	}

	/**
	 * 获取栏目数据并显示
	 * 
	 * @param categoryId
	 *            栏目ID
	 * @param categoryName
	 *            栏目名称
	 * @param pageName
	 *            页面名称
	 * @param hideCategoryList
	 *            是否隐藏目录列表
	 * @param useDetailPage
	 *            列表点击后跳转是否使用栏目详情页
	 * @param categoryStyle
	 *            详情页样式
	 */
	public void loadCategoryData(String categoryId, String menuId,
			String categoryName, String pageName, boolean hideCategoryList,
			boolean useDetailPage, String categoryStyle) {
		// Flags are stored before loading because the request reads categoryStyle at once and the
		// later render reads hideCategoryList and useDetailPage.
		this.menuId = menuId;
		this.hideCategoryList = hideCategoryList;
		this.useDetailPage = useDetailPage;
		this.categoryStyle = categoryStyle;
		// Must run before the menu request below: requestChildrenMenu checks categoryId, which
		// this call sets.
		loadZhuanTiData(categoryId, categoryName, pageName);
		// The menu row is only requested when a menu id was given; otherwise it stays in its
		// layout default.
		if (CheckUtil.isValidString(menuId))
			requestChildrenMenu(childrenMenuCallback);
	}

	/**
	 * 加载专题数据
	 * 
	 * @param categoryId
	 *            栏目ID
	 * @param categoryName
	 *            栏目名称
	 * @param pageName
	 *            页面名称
	 */
	public void loadZhuanTiData(String categoryId, String categoryName,
			String pageName) {
		// These three values are reused by onReload and by pull-to-refresh, so a refresh repeats
		// the last load.
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.pageName = pageName;
		showLoading();
		fetchZhuanTiInfo(zhuanTiInfoCallback);
	}

	/**
	 * 滚动到顶部并刷新
	 */
	public void scrollToTop() {
		// Does nothing if ptrLayout is null. Otherwise it scrolls up and calls ptrLayout.autoRefresh(true)
		// 100 ms later on the UI thread.
		if (null != ptrLayout) {
			scrollView.smoothScrollTo(0, 0);
			ptrLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					ptrLayout.autoRefresh(true);
				}
			}, 100);
		}
	}

	/**
	 * Proceeds only when categoryId is non-empty; the request itself carries menuId.
	 */
	private void requestChildrenMenu(
			JsonResultCallback<SingleResult<ChildrenMenuList>> callback) {
		if (CheckUtil.isValidString(categoryId)) {
			CategoryApi.getInstance().requestChildrenMenu(callback, menuId);
		} else {
			AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
		}
	}

	/**
	 * Failures are ignored, and a non-zero code or an empty child list leaves the menu row hidden.
	 */
	JsonResultCallback<SingleResult<ChildrenMenuList>> childrenMenuCallback = new JsonResultCallback<SingleResult<ChildrenMenuList>>() {

		@Override
		public void onFailure(Call call, Exception exception) {
		}

		@Override
		public void onResponse(final SingleResult<ChildrenMenuList> response) {
			if (response == null) {
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				if (CheckUtil.isNotNull(response.getData())
						&& CheckUtil.isValidList(response.getData()
								.getChildren())) {
					lineView.setVisibility(VISIBLE);
					childrenMenuGrid.setVisibility(VISIBLE);
					// One column per entry, so every menu entry sits in a single row.
					childrenMenuGrid.setNumColumns(response.getData()
							.getChildren().size());
					MenuAdapter adapter = new MenuAdapter(context, response
							.getData().getChildren());
					childrenMenuGrid.setAdapter(adapter);
					childrenMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							if (TouchHelper.isFastClick()) {
								return;
							}
							// An entry with its own children opens a popup of those children, and
							// an entry without them jumps straight to its target.
							if (CheckUtil.isValidList(response.getData()
									.getChildren().get(arg2).getChildren())) {
								menuPopup = new CategoryMenuPopup(
										(Activity) context, response.getData()
												.getChildren().get(arg2)
												.getChildren(),
										new CategoryMenuPopup.MenuSelectListener() {

											@Override
											public void onMenuSelected(
													Block.MenusEntity menu) {
												JumpHelper
														.jumpFromMenu(context,
																menu, pageName);
												menuPopup.dismiss();
											}
										});
								// n is the column offset of the first entry: (0 - size) / 2 uses
								// integer division, and 0.5 is added for even sizes. For 3 entries
								// n = -1, so taps on entries 0, 1, 2 give x = -360, 0, 360 on a
								// 1080px-wide screen. For 4 entries n = -1.5, and entry 0 gives
								// -1.5 × 1080 / 4 = -405.
								float n = (0 - (response.getData().getChildren()
										.size()) / 2);
								if (response.getData().getChildren().size() % 2 == 0) {
									n += 0.5f;
								}
								// Shown above the tapped entry with a vertical offset of dp48; the
								// horizontal offset is (n + index) column widths.
								menuPopup.showAtLocation(
										arg1,
										Gravity.BOTTOM,
										(int) ((n + arg2)
												* DeviceUtil
														.getScreenWidth(context) / response
												.getData().getChildren().size()),
										getResources().getDimensionPixelOffset(R.dimen.dp48));
							} else {
								JumpHelper.jumpFromMenu(context, response
										.getData().getChildren().get(arg2),
										pageName);
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Public entry used by pull-to-refresh; it only forwards to requestZhuanTiInfo.
	 */
	public void fetchZhuanTiInfo(
			JsonResultCallback<SingleResult<ZhuanTiInfo>> callback) {
		requestZhuanTiInfo(callback);
	}

	private void requestZhuanTiInfo(
			JsonResultCallback<SingleResult<ZhuanTiInfo>> callback) {
		// Without a category id nothing is sent, so neither callback runs and a pending refresh
		// header is not closed.
		if (CheckUtil.isValidString(categoryId)) {
			// The field lists are sent as literal comma-separated strings, and moreThreshold is
			// converted to text.
			CategoryApi
					.getInstance()
					.requestZhuanTiInfo(
							callback,
							categoryId,
							"live_status,catid,catname,child,description,image,itv_setting,itv_other,full_path",
							"live_status,catid,catname,child,description,image,itv_setting,itv_other,full_path",
							moreThreshold + "",
							"is_bigthumb,app_index_class,age,isTopic,id,catid,title,switch_type,keywords,switch_value_android,thumb,updatetime,description,seriestotal,contenttype,pictureurls,full_path,copyfrom,audiourl,videourl",
							categoryStyle);
		} else {
			AppUtil.showShortToast(context, "栏目ID为空，无法获取数据");
		}
	}

	/**
	 * Shared by the first load, pull-to-refresh and reload, so all three render the same way.
	 */
	JsonResultCallback<SingleResult<ZhuanTiInfo>> zhuanTiInfoCallback = new JsonResultCallback<SingleResult<ZhuanTiInfo>>() {

		@Override
		public void onFailure(Call call, Exception exception) {
			// A network failure shows the error state with retry and ends any running refresh.
			loadingView.showError();
			ptrLayout.refreshComplete();
		}

		@Override
		public void onResponse(SingleResult<ZhuanTiInfo> response) {
			// Refresh ends before any check, so a null or error response still closes the header.
			ptrLayout.refreshComplete();
			if (response == null) {
				loadingView.showError();
				Logger.error("--------->response==null");
				return;
			}
			if (response.getCode() == 0) {
				loaded = true;
				zhuanTiInfo = response.getData();
				// The listener gets the data before rendering, even when that data is null.
				if (null != loadOverListener) {
					loadOverListener.onLoadOver(zhuanTiInfo);
				}
				renderZhuanTi(zhuanTiInfo);
			} else {
				loadingView.showError();
			}
		}
	};

	// 遍历zhuantiinfo
	public void renderZhuanTi(ZhuanTiInfo zhuanTiInfo) {
		// Data with no children or no current category shows the content area unchanged; the old
		// sections stay, because clearing happens only after this check.
		if (!CheckUtil.isNotNull(zhuanTiInfo)
				|| !CheckUtil.isValidList(zhuanTiInfo.getChildren())
				|| !CheckUtil.isNotNull(zhuanTiInfo.getNowCat())) {
			showContent();
			return;
		}
		// Clears the sections from the previous render so a refresh does not stack duplicates.
		listContainer.removeAllViews();
		// 顶部类目
		if (CheckUtil.isNotNull(zhuanTiInfo.getNowCat())) {
			if (CheckUtil.isValidString(zhuanTiInfo.getNowCat()
					.getDescription())) {
				descriptionLayout.setVisibility(VISIBLE);
				descriptionView.setText(zhuanTiInfo.getNowCat()
						.getDescription());
			} else {
				descriptionLayout.setVisibility(GONE);
			}
			// 获取图片url走向
			String imageUrl = "";
			// The first itv_other entry of type det_img_new decides the image; the loop stops
			// there even when its icon is empty, and then the category image below is the
			// fallback.
			if (CheckUtil.isValidList(zhuanTiInfo.getNowCat().getItv_other())) {
				for (ItvOther other : zhuanTiInfo.getNowCat().getItv_other()) {
					if ("det_img_new".equals(other.getType())) {
						if (CheckUtil.isValidString(other.getIcon())) {
							imageUrl = other.getIcon();
						}
						break;
					}
				}
			}
			if (!CheckUtil.isValidString(imageUrl)
					&& CheckUtil
							.isValidString(zhuanTiInfo.getNowCat().getImage()))
				imageUrl = zhuanTiInfo.getNowCat().getImage();
			if (CheckUtil.isValidString(imageUrl)) {
				topImageView.setVisibility(VISIBLE);
				// Full screen width at a 750:200 ratio, so a 1080px screen gives a 1080 × 288
				// image.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ScreenUtils2.getScreenWidth(context),
						ScreenUtils2.getScreenWidth(context) * 200 / 750);
				topImageView.setLayoutParams(params);
				ImageLoader2.getInstance().loadCenterCropImage(context,
						topImageView, imageUrl,
						R.drawable.app_config_placeholder_img_1125x300);
			} else {
				topImageView.setVisibility(GONE);
			}
		}

		// 第一层(列表下一级目录)
		if (!hideCategoryList) {
			catNameGrid.setVisibility(VISIBLE);
			CategoryAdapter adapter = new CategoryAdapter(
					zhuanTiInfo.getChildren(), context);
			catNameGrid.setAdapter(adapter);
			// Final copy so the click listener can read the children of the data rendered now.
			final ZhuanTiInfo info = zhuanTiInfo;
			catNameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3) {
					if (TouchHelper.isFastClick()) {
						return;
					}
					arg1.setSelected(true);
					int height = 0;
					// Each rendered category adds two views to listContainer, a header row and
					// then its grid or list. Summing two children for each category with items
					// before the tapped one covers those sections, each with a dp10 gap; indices
					// past the child count are skipped.
					int sections = 0;
					for (int j = 0; j < arg2; j++) {
						if (CheckUtil.isNotNull(info.getChildren().get(j))
								&& CheckUtil.isValidList(info.getChildren().get(j)
										.getLists())) {
							sections++;
						}
					}
					for (int i = 0; i < sections * 2; i++) {
						if (i < listContainer.getChildCount()) {
							View child = listContainer.getChildAt(i);
							height += child.getHeight()
									+ getResources()
											.getDimensionPixelOffset(
													R.dimen.dp10);
						}
					}
					// The target is the summed section heights plus the description, top image,
					// category grid and one dp10 gap. For example, sections of 600px, description
					// 100, image 288, grid 200 and a 20px dp10 give 1208.
					int scrollHeight = 0 + height
							+ descriptionLayout.getHeight()
							+ topImageView.getHeight()
							+ catNameGrid.getHeight()
							+ getResources().getDimensionPixelOffset(
									R.dimen.dp10);
					
					scrollView.smoothScrollTo(0, scrollHeight);
				}
			});
		}

		// 第二层(列表)
		for (int i = 0; i < zhuanTiInfo.getChildren().size(); i++) {
			if (CheckUtil.isNotNull(zhuanTiInfo.getChildren().get(i))
					&& CheckUtil.isValidList(zhuanTiInfo.getChildren().get(i)
							.getLists())) {
				final List<ContentStruct> lists = zhuanTiInfo.getChildren()
						.get(i).getLists();
				final CategoryStruct category = zhuanTiInfo.getChildren().get(
						i);
				// Each section header row is screen-wide and dp25 tall; only the header of child
				// index 0 gets a dp10 bottom margin.
				RelativeLayout layout = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ScreenUtils2.getScreenWidth(context),
						(int) getResources().getDimensionPixelOffset(
								R.dimen.dp25));
				if (i == 0)
					params.setMargins(
							0,
							0,
							0,
							getResources().getDimensionPixelOffset(
									R.dimen.dp10));
				layout.setLayoutParams(params);
				layout.setBackgroundResource(R.color.cwzx_zhuanti);

				// Hairlines of dp0_5 are pinned to the top and bottom edges of the header row.
				View lineTopView = new View(context);
				lineTopView.setBackgroundColor(getResources().getColor(
						R.color.line_color));
				RelativeLayout.LayoutParams linetopParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
								.getDimension(R.dimen.dp0_5));
				linetopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				View linebottomView = new View(context);
				linebottomView.setBackgroundColor(getResources().getColor(
						R.color.line_color));
				RelativeLayout.LayoutParams linebottomParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
								.getDimension(R.dimen.dp0_5));
				linebottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				layout.addView(lineTopView, linetopParams);
				layout.addView(linebottomView, linebottomParams);

				TextView catNameView = new TextView(context);
				catNameView.setText(category.getCatname());
				catNameView
						.setTextSize(DeviceUtil.pxToDp(context,
										getResources()
												.getDimensionPixelOffset(
														R.dimen.dp12)));
				catNameView.setTextColor(Color.parseColor("#4C4C4C"));
				RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
				nameParams.setMargins((int) getResources()
						.getDimensionPixelOffset(R.dimen.dp10), 0, 0, 0);
				layout.addView(catNameView, nameParams);
				// With at least moreThreshold items, a right-aligned "更多" label appears and the
				// whole header row becomes clickable.
				if (CheckUtil.isValidList(category.getLists())
						&& category.getLists().size() >= moreThreshold) {
					TextView moreView = new TextView(context);
					moreView.setText("更多");
					moreView.setTextColor(Color.parseColor("#4C4C4C"));
					moreView.setTextSize(DeviceUtil.pxToDp(context,
							getResources().getDimensionPixelOffset(
									R.dimen.dp12)));
					RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
					moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					moreParams
							.setMargins(
									0,
									0,
									(int) getResources()
											.getDimensionPixelOffset(
													R.dimen.dp10), 0);
					layout.addView(moreView, moreParams);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("catId", category.getCatid());
							bundle.putString("title", category.getCatname());
							// The page name is chained with the child name, so "专题" and a child
							// "A" give "专题_A".
							bundle.putString("pageName", pageName + "_"
									+ category.getCatname());
							ActivityUtils.startActivity(context,
									ZhuanTiSmallActivity.class, bundle);
						}
					});
				}
				// The header is added first and its grid or list second, which gives the
				// two-views-per-section order the scroll math relies on.
				listContainer.addView(layout);

				if (CheckUtil.isNotNull(category)) {
					boolean isGridItem = false;
					// Any itv_other entry with type list_style and value "1" turns the section
					// into a grid; any other value, or none, gives a list.
					if (CheckUtil.isValidList(category.getItv_other())) {
						for (ItvOther other : category.getItv_other()) {
							if ("list_style".equals(other.getType())
									&& "1".equals(other.getValue())) {
								isGridItem = true;
								break;
							}
						}
					}
					if (isGridItem) {// 显示网格列表
						NoScrollGridView gridView = new NoScrollGridView(
								context);
						// Two columns of VideoListAdapter cells, with a transparent selector so
						// taps leave no highlight.
						gridView.setNumColumns(2);
						gridView.setBackgroundResource(R.color.white);
						gridView.setCacheColorHint(ContextCompat.getColor(context,
								R.color.transparent));
						gridView.setGravity(Gravity.CENTER);
						gridView.setSelector(R.color.transparent);
						VideoListAdapter adapter = new VideoListAdapter(
								context, lists);
						gridView.setAdapter(adapter);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int index, long id) {
								if (TouchHelper.isFastClick()) {
									return;
								}
								// The index comes from this section's adapter, so it points into
								// the lists captured for this section.
								ContentStruct content = lists.get(index);
								if (useDetailPage)
									JumpHelper.jumpFromContent(context,
											content, pageName, "列表");
								else
									JumpHelper.jumpFromContent(context,
											content, pageName, "列表");
							}

						});
						listContainer.addView(gridView);
					} else {// 显示列表
						NoScrollListView listView = new NoScrollListView(context);
						// Zero divider height; spacing is left to the ContentListAdapter rows.
						listView.setDividerHeight(0);
						ContentListAdapter adapter = new ContentListAdapter(
								lists, context);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int index, long id) {
								if (TouchHelper.isFastClick()) {
									return;
								}
								// Declared final because the submitListClick callback below
								// changes its hit count after the request returns.
								final ContentStruct content = lists.get(index);
								if (useDetailPage)
									JumpHelper.jumpFromContent(context,
											content, pageName, "列表");
								else
									JumpHelper.jumpFromContent(context,
											content, pageName, "列表");
								// For a known switch type the hit count is raised locally at once.
								// Otherwise it is raised only when submitListClick answers with
								// result 1 or 6, and never on failure or a null response.
								if (ContentTypeChecker
										.isKnownContentType(content
												.getSwitch_type())) {
									// The list is not refreshed here; the new count shows when the
									// adapter next binds this row.
									content.setHits(content.getHits() + 1);
								} else {
									MiscApi.getInstance()
											.submitListClick(
													new JsonResultCallback<SingleResult<String>>() {

														@Override
														public void onFailure(
																Call call, Exception exception) {
														}

														@Override
														public void onResponse(
																SingleResult<String> response) {
															if (response == null) {
																Logger.error("--------->response==null");
																return;
															}
															if (response
																	.getResult() == 1
																	|| response
																			.getResult() == 6) {
																content.setHits(content
																		.getHits() + 1);
															}
														}
													}, content.getCatid(),
															content.getId(),
															UserManager.getAuthToken());
								}
							}
						});
						// The list follows its header row, matching the grid branch.
						listContainer.addView(listView);
					}
				}
			}
		}
		// Runs after every section is built, so the loading view stays until rendering ends.
		showContent();
	}

	/**
	 * Hides the content and shows the spinner; zhuanTiInfoCallback replaces it with the error
	 * state on failure.
	 */
	public void showLoading() {
		loadingView.showLoading();
		contentLayout.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
	}
	
	/**
	 * Only switches visibility; the content must already be filled, or it shows whatever the last
	 * render left.
	 */
	public void showContent() {
		contentLayout.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Repeats the stored load and the menu request; loadZhuanTiData calls showLoading again, which
	 * has no further effect.
	 */
	@Override
	public void onReload() {
		showLoading();
		loadZhuanTiData(categoryId, categoryName, pageName);
		if (CheckUtil.isValidString(menuId))
			requestChildrenMenu(childrenMenuCallback);
	}

	/**
	 * 设置数据加载完成结果监听器
	 */
	public void setLoadOverListener(LoadOverListener loadOverListener) {
		// Only one listener is kept; a second call replaces the first, and null stops
		// notifications.
		this.loadOverListener = loadOverListener;
	}

	/**
	 * 数据加载结果监听器
	 */
	public interface LoadOverListener {
		/**
		 * Called on the main callback path before renderZhuanTi, with data that may be null.
		 */
		void onLoadOver(ZhuanTiInfo zhuanTiInfo);
	}
}
