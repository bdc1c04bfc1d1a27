/*
 * Shows one area's page: a header image, an area title and a grid of child menus, all fetched by
 * the menu id this activity was opened with. onCreate resolves that id from the extras or the jump
 * model. requestData sends it to GovAffairApi, and resultCallback fills the header, titles and
 * grid through updateMenus. Pull-to-refresh, the reload button and the footer refresh button all
 * end in requestData; the last two go through scrollToTop, autoRefresh and onRefreshBegin. A
 * scroll listener fades the header in, and grid taps either close the page, open the GovArea route
 * or go to JumpHelper.
 */
package com.jalrirex.gov.ui.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.image.ImageLoader2;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.base.ui.view.NoScrollGridView;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.ui.widget.MyScrollView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.gov.R;
import com.jalrirex.gov.api.GovAffairApi;
import com.jalrirex.sys.adapter.ServiceGridAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/universal_gov/GovAreaSelected")
public class GovAreaSelectedActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingView.OnReloadListener {

    private RelativeLayout headerLayout;
    private TextView headerTitle;
    private View lineView;
    private RelativeLayout headerLayout1;
    private TextView headerTitle1;
    private PtrClassicFrameLayout pullToRefresh;

    private LinearLayout mainLayout;
    private RelativeLayout govAreaTitleLayout;
    private ImageView govAreaTitleImg;
    private LinearLayout govAreaLayout;
    private TextView govAreaTxt;
    private NoScrollGridView govAreaGridView;

    private LoadingView loadingView;
    private MyScrollView mainScrollView;
    private DetailBottomView3 footerView;

    /**
     * Backing list handed to ServiceGridAdapter; updateMenus changes it in place so the adapter
     * keeps seeing the same list object.
     */
    private List<Block.MenusEntity> menus;

    private ServiceGridAdapter menuAdapter;

    /**
     * When this stays blank, requestData sends nothing, so no callback runs and the loading view
     * stays in its loading state.
     */
    private String menuId = "";

    /**
     * Read from the extras; it decides whether tapping a child-menu item closes this page or opens
     * a new area page.
     */
    private boolean fromAreaList;

    /**
     * One callback instance serves every request, whether it comes from the first load, a pull,
     * the reload button or the footer.
     */
    JsonResultCallback<SingleResult<ChildrenMenuList>> resultCallback = new JsonResultCallback<SingleResult<ChildrenMenuList>>() {
        @Override
        public void onError(Call call, Exception e) {
            loadingView.showError();
            // Completing the refresh on both paths releases the pull header even when the request
            // fails.
            pullToRefresh.refreshComplete();
        }

        @Override
        public void onSuccess(SingleResult<ChildrenMenuList> result) {
            // Loading is hidden before the result is checked, so a nonzero code leaves the current
            // content without an error view.
            loadingView.hideLoading();
            pullToRefresh.refreshComplete();
            if (CheckUtil.isNotNull(result) && result.getCode() == 0) {
                if (CheckUtil.isNotNull(result.getData())) {
                    if (CheckUtil.isNotNull(result.getData().getCurrent())) {

                        if (CheckUtil.isValidString(result.getData().getCurrent().getBackground())) {
                            ImageLoader2.getInstance().loadImage(context, govAreaTitleImg, result.getData().getCurrent().getBackground(), R.drawable.app_config_placeholder_img_1125x330);
                        }
                        String tittleStr = result.getData().getCurrent().getName();
                        // Replaces the default pageName set in onCreate; onItemClick later passes
                        // this name to JumpHelper.
                        pageName = result.getData().getCurrent().getName();
                        headerTitle.setText(result.getData().getCurrent().getName() + "政务");
                        // Picks the title suffix: a name already ending in the two characters "政务"
                        // gets "服务中心", any other name gets "政务服务中心".
                        if (tittleStr.lastIndexOf("政务") == tittleStr.length() - 2) {
                            govAreaTxt.setText(result.getData().getCurrent().getName() + "服务中心");
                        } else {
                            govAreaTxt.setText(result.getData().getCurrent().getName() + "政务服务中心");
                        }
                        // An empty or missing children list leaves the grid from the previous load
                        // untouched.
                        if (CheckUtil.isValidList(result.getData().getChildren())) {
                            updateMenus(result.getData().getChildren());
                        }
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_area);
        // The launching intent must carry extras; there is no fallback when it has none.
        menuId = getIntent().getExtras().getString("menuid");
        fromAreaList = getIntent().getExtras().getBoolean("isFromAreaList");
        // A jump model with both switch type and switch value set overrides the extra with its
        // first value.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())){
            menuId = jumpModel.getFirstValue();
        }
        // Default page name, used until a successful response replaces it with the area name.
        pageName = "政务区县列表-单个区县";
        initViews();
        loadData();
    }

    public void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerTitle = (TextView) findViewById(R.id.header_title_txt);
        lineView = findViewById(R.id.line_view);

        headerLayout1 = (RelativeLayout) findViewById(R.id.header_layout_1);
        headerTitle1 = (TextView) findViewById(R.id.header_title_txt_1);

        pullToRefresh = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh);

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        govAreaTitleLayout = (RelativeLayout) findViewById(R.id.gov_area_title_layout);
        govAreaTitleImg = (ImageView) findViewById(R.id.gov_area_title_img);
        RelativeLayout.LayoutParams govAreaTitleImgParams = (RelativeLayout.LayoutParams) govAreaTitleImg.getLayoutParams();
        govAreaTitleImgParams.width = DeviceUtil.getScreenWidth(context);
        // Keeps the banner at a 75:22 ratio of screen width: 1125 px gives 330 px, and 1080 px
        // gives 23760 / 75 = 316 after integer division.
        govAreaTitleImgParams.height = govAreaTitleImgParams.width * 22 / 75;
        govAreaTitleImg.setLayoutParams(govAreaTitleImgParams);
        govAreaTitleLayout.setVisibility(View.VISIBLE);

        headerLayout1.setVisibility(View.GONE);

        govAreaLayout = (LinearLayout) findViewById(R.id.gov_area_layout);
        govAreaLayout.setVisibility(View.VISIBLE);

        govAreaTxt = (TextView) findViewById(R.id.gov_area_txt);

        govAreaGridView = (NoScrollGridView) findViewById(R.id.gov_area_grid_view);

        // Only pull-down refresh is wanted here, so load-more is switched off.
        pullToRefresh.setLoadMoreEnable(false);
        pullToRefresh.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request's callback calls refreshComplete, which ends this refresh.
                requestData();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        mainScrollView = (MyScrollView) findViewById(R.id.main_scroll_view);
        mainScrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Before layout the header height is 0, so this guard also keeps the division
                // below from dividing by zero.
                if (headerLayout != null && headerLayout.getHeight() > 0) {
                    int headerHeight = headerLayout.getHeight();
                    int alpha = 255;
                    // Opacity grows with scroll: a 150 px header scrolled 75 px gives 75 / 150 *
                    // 255 = 127. From the header height on, it stays at 255.
                    if (y < headerHeight) {
                        alpha = (int) (new Float(y) / new Float(headerHeight) * 255);
                    }
                    // mutate() gives each view its own drawable state, so changing alpha here does
                    // not change other views that share the same background.
                    headerLayout.getBackground().mutate().setAlpha(alpha);
                    lineView.getBackground().mutate().setAlpha(alpha);
                    headerLayout.setVisibility(View.VISIBLE);
                    // The title text fades with the same alpha as the background.
                    headerTitle.setTextColor(Color.parseColor(colorFromAlpha(alpha)));
                }
            }
        });

        // Must run after the grid view has been found, since the adapter is set on it.
        initAdapter();

        footerView = (DetailBottomView3) findViewById(R.id.footer_view);
        footerView.setShareEnable(false);
        footerView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onRefreshClick() {
                scrollToTop();
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds an #AARRGGBB string over the fixed 333333 colour. Negative alpha becomes 0, and a
     * single hex digit is padded, so alpha 10 gives "#0a333333".
     */
    private String colorFromAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        }
        String hexStr = Integer.toHexString(alpha);
        if (hexStr.length() < 2) {
            hexStr = "0" + hexStr;
        }
        return "#" + hexStr + "333333";
    }

    public void loadData() {
        loadingView.showLoading();
        requestData();
    }

    private void initAdapter() {
        menus = new ArrayList<>();
        menuAdapter = new ServiceGridAdapter(context, menus);
        govAreaGridView.setAdapter(menuAdapter);
        govAreaGridView.setOnItemClickListener(this);
    }

    /**
     * Replaces the grid contents with the given list and redraws.
     */
    public void updateMenus(List<Block.MenusEntity> mMenus) {
        menus.clear();
        menus.addAll(mMenus);
        menuAdapter.notifyDataSetChanged();
    }

    public void requestData() {
        if(CheckUtil.isValidString(menuId)){
            GovAffairApi.getInstance().getChildrenMenus(menuId, resultCallback);
        }
    }


    /**
     * Jumps to the top first, then starts a refresh 200 ms later; autoRefresh fires
     * onRefreshBegin, which calls requestData.
     */
    public void scrollToTop() {
        mainScrollView.fullScroll(View.FOCUS_UP);
        pullToRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        // Goes through scrollToTop, so the reload request is sent by the pull handler.
        scrollToTop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items are MenusEntity objects taken from the menus list.
        Block.MenusEntity data = (Block.MenusEntity) parent.getItemAtPosition(position);
        // A child-menu item opened from the area list just closes this page and returns to that
        // list.
        if("sys_menu_children".equals(data.getType_data().getSwitch_type()) && fromAreaList){
            finish();
            return;
        }else if("sys_menu_children".equals(data.getType_data().getSwitch_type())){
            // The Android switch value holds fields split by ";;". "12;;2" sends menuid "12" and
            // show_style "2", and "12" alone sends only menuid.
            String[] switchValues = data.getJump().getSwitch_value_android().split(";;");
            Bundle bundle = new Bundle();
            if(CheckUtil.isValidArray(switchValues) && switchValues.length > 1){
                bundle.putString("menuid",switchValues[0]);
                bundle.putString("show_style",switchValues[1]);
            }else if(CheckUtil.isValidArray(switchValues) && switchValues.length > 0) {
                bundle.putString("menuid",switchValues[0]);
            }
            bundle.putString("pageName","政务区县列表");
            // The current menu id goes along as lastMenuId for the page being opened.
            bundle.putString("lastMenuId",menuId);
            ARouter.getInstance().build("/universal_sys/GovArea").with(bundle).navigation();
            return;
        }
        // Any other item type is handled by the shared menu jump logic.
        JumpHelper.jumpFromMenu(context, data, pageName);
    }
}
