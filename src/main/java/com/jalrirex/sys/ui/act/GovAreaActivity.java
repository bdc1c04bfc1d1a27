/*
 * Shows a grid of child menus for one menu. The menu id comes from the intent extras or the jump
 * model; if there is none, the menus come from a Block passed in the intent. onCreate reads these
 * inputs, initViews sets up the headers, pull-to-refresh, header fading and the bottom bar, and
 * loadData either requests the children through BlockApi or shows the block's menus at once.
 * dataCallback fills the menus list that GovAreaAdapter reads. Tapping an item may close the page,
 * return a name and code to the caller, open the district route, or hand off to JumpHelper.
 */
package com.jalrirex.sys.ui.act;

import android.app.Activity;
import android.content.Intent;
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
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.sys.R;
import com.jalrirex.sys.adapter.GovAreaAdapter;
import com.jalrirex.sys.api.BlockApi;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Description: 行政区域选择页
 * @Value: show_style :  default  和  gov
 */
@Route(path = "/universal_sys/GovArea")
public class GovAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener,LoadingView.OnReloadListener {
    /**
     * 标题栏
     * 标题栏背景
     * 标题栏标题文字
     * 标题栏底线
     */
    private RelativeLayout headerLayout;
    private TextView headerTitle;
    private View headerLine;
    /**
     * 标题栏2
     * 标题栏背景2
     * 标题栏标题文字2
     */
    private RelativeLayout headerLayoutSecond;
    private TextView headerTitleSecond;
    /**
     * 内容列表（空布局，加载中，网络错误，无内容）
     */
    private LoadingView loadingView;
    /**
     * 底部栏
     */
    private DetailBottomView3 bottomView;
    /**
     * 下拉刷新的嵌套布局
     */
    private PtrClassicFrameLayout refreshLayout;
    private MyScrollView scrollView;
    /**
     * 根布局
     */
    private LinearLayout mainLayout;

    private RelativeLayout govTitleLayout;

    private ImageView govTitleImage;

    private NoScrollGridView gridView;
    
    private GovAreaAdapter areaAdapter;

    /**
     * 下级菜单的数据
     */
    private List<Block.MenusEntity> menus;

    /**
     * 栏目id，用于获取下级栏目
     */
    private String menuId="",lastMenuId="";

    private String showStyle="";

    private boolean forResult=false;

    /**
     * Fallback source for the menus and title, used only when there is no menu id.
     */
    private Block block;

    private boolean canRefresh=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_area);

        // The launching intent is expected to carry extras. The values for menuid, lastMenuId and
        // show_style are read first and may be replaced just below.
        menuId=getIntent().getExtras().getString("menuid");
        lastMenuId=getIntent().getExtras().getString("lastMenuId");
        showStyle=getIntent().getExtras().getString("show_style");

        // A jump model with both a switch type and a switch value takes priority: its first value
        // becomes the menu id and, when it has at least two values, its second becomes the show
        // style.
        if(CheckUtil.isValidString(jumpModel.getSwitch_type())&&CheckUtil.isValidString(jumpModel.getSwitch_value())){
            menuId=jumpModel.getFirstValue();
            if(jumpModel.getValues().length>=2)
                showStyle=jumpModel.getSecondValue();
        }
        if(CheckUtil.isNotNull(getIntent().getSerializableExtra("block")))
            block= (Block) getIntent().getSerializableExtra("block");

        // forResult makes a tap return the item's name and code instead of navigating; canRefresh,
        // true by default, turns on pull-to-refresh and the bottom bar's refresh button.
        forResult=getIntent().getBooleanExtra("forResult",false);
        canRefresh=getIntent().getBooleanExtra("canRefresh",true);

        initViews();
        loadData();
    }

    public void initViews()
    {

        headerLayout=(RelativeLayout) findViewById(R.id.header_layout);
        headerTitle=(TextView) findViewById(R.id.header_title_txt);
        headerLine=findViewById(R.id.line_view);

        headerLayoutSecond=(RelativeLayout) findViewById(R.id.header_layout_1);
        headerTitleSecond=(TextView) findViewById(R.id.header_title_txt_1);

        refreshLayout=(PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh);
        mainLayout=(LinearLayout) findViewById(R.id.main_layout);

        govTitleLayout=(RelativeLayout) findViewById(R.id.gov_area_title_layout);
        // Only "gov" shows the banner title layout; any other style, including an empty or null
        // one, shows the second header bar.
        if("gov".equals(showStyle)){
            govTitleLayout.setVisibility(View.VISIBLE);
            headerLayoutSecond.setVisibility(View.GONE);
        }else{
            govTitleLayout.setVisibility(View.GONE);
            headerLayoutSecond.setVisibility(View.VISIBLE);
        }

        govTitleImage=(ImageView) findViewById(R.id.gov_area_title_img);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) govTitleImage.getLayoutParams();
        layoutParams.width= DeviceUtil.getScreenWidth(context);
        // The banner keeps a 75:22 width-to-height ratio using integer division; for example, a
        // 1080 px screen gives 1080*22/75 = 316 px.
        layoutParams.height=layoutParams.width*22/75;

        govTitleImage.setLayoutParams(layoutParams);

        refreshLayout.setLoadMoreEnable(false);
        // When refresh is off, a handler whose checkCanDoRefresh returns false blocks the pull
        // gesture entirely.
        if(canRefresh) {
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    requestData();
                }
            });
        }else {
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }
            });
        }

        gridView=(NoScrollGridView)findViewById(R.id.gov_area_grid_view);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        scrollView=(MyScrollView) findViewById(R.id.main_scroll_view);


        // 默认样式的标题有文字和背景
        if(!"default".equals(showStyle)) {

            // The fade listener is attached for every style except "default", so both the gov
            // style and an empty style fade their header.
            scrollView.setScrollListener(new MyScrollView.ScrollListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    // 根据滑动距离判断透明度
                    if (headerLayout != null && headerLayout.getHeight() > 0) {
                        int wxL = headerLayout.getHeight();
                        int alpha;
                        // Alpha grows linearly over the header's own height. For example, with a
                        // 120 px header and a 30 px scroll, 30/120*255 = 63.75, truncated to 63;
                        // from the full height onward it stays at 255.
                        if (y < wxL)
                            alpha = (int) ((new Float(y) / new Float(wxL)) * 255);
                        else
                            alpha = 255;

                        // mutate() gives this view its own drawable state, so the alpha change
                        // does not reach other views that share the same background.
                        headerLayout.getBackground().mutate().setAlpha(alpha);
                        headerLine.getBackground().mutate().setAlpha(alpha);

                        headerLayout.setVisibility(View.VISIBLE);
                        headerTitle.setTextColor(Color.parseColor(hexColor(alpha)));
                    }

                }
            });
        }

        initAdapter();


        bottomView=(DetailBottomView3) findViewById(R.id.footer_view);
        bottomView.setShareEnable(false);
        // The refresh button follows canRefresh; its click calls scrollToTop, which then starts
        // the pull-to-refresh.
        if(!canRefresh)
            bottomView.setRefreshEnable(false);
        else
            bottomView.setRefreshEnable(true);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick()
            {
                finishActivity();
            }

            @Override
            public void onRefreshClick()
            {
                scrollToTop();
            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onMoreClick() {

            }

        });

    }

    /**
     * Builds an ARGB color string with the given alpha over a fixed grey. Negative alpha becomes 0
     * and a single hex digit is zero-padded; for example, 10 gives "#0a333333" and 255 gives
     * "#ff333333".
     */
    private String hexColor(int alpha){
        if(alpha<0)
            alpha=0;
        String alphas=Integer.toHexString(alpha);
        if(alphas.length()<2)
            return "#0"+alphas+"333333";
        else
            return "#"+alphas+"333333";
    }

    public void loadData()
    {

        loadingView.showLoading();
        // A menu id takes priority and loads from the server; otherwise a block that has menus is
        // shown at once. With neither, the loading view stays in its loading state.
        if(CheckUtil.isValidString(menuId)){
            requestData();
        }else if(CheckUtil.isNotNull(block)&&CheckUtil.isValidList(block.getMenus())){
            loadingView.hideLoading();
            headerTitle.setText(block.getName());
            headerTitleSecond.setText(block.getName());
            pageName=block.getName();
            showMenus(block.getMenus());
        }
    }

    /**
     * 请求数据
     */
    public void requestData()
    {
        // Does nothing without a menu id; the response arrives in dataCallback.
        if(CheckUtil.isValidString(menuId)){
            BlockApi.getInstance().loadChildrenMenus(menuId,dataCallback);
        }
    }

    /**
     * The adapter gets this exact list object, which showMenus clears and refills, so the field
     * must be changed in place and never reassigned.
     */
    private void initAdapter(){
        menus =new ArrayList<>();
        areaAdapter=new GovAreaAdapter(context,menus);
        gridView.setAdapter(areaAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 显示下级菜单
     * @param list
     */
    public void showMenus(List<Block.MenusEntity> list)
    {
        // Replaces the contents in place. When lastMenuId is set, the first entry whose menu id
        // equals it is highlighted; with no match, the adapter's earlier selection is left
        // unchanged.
        menus.clear();
        menus.addAll(list);
        if(CheckUtil.isValidString(lastMenuId)){
            for(int i=0;i<menus.size();i++){
                if(!lastMenuId.equals(menus.get(i).getMenu_id()))
                    continue;

                areaAdapter.setSelectedPosition(i);
                break;
            }
        }

        areaAdapter.notifyDataSetChanged();
    }

    /**
     * 请求数据的回调
     */
    JsonResultCallback<SingleResult<ChildrenMenuList>> dataCallback =new JsonResultCallback<SingleResult<ChildrenMenuList>>()
    {
        // On failure, shows the error view, whose reload button leads to onReload, and ends any
        // running refresh animation.
        @Override
        public void onError(Call call, Exception exception)
        {
            loadingView.showError();
            refreshLayout.refreshComplete();
        }

        @Override
        public void onSuccess(SingleResult<ChildrenMenuList> result)
        {
            loadingView.hideLoading();
            refreshLayout.refreshComplete();

            // Only a non-null result with code 0 and non-null data updates the page; any other
            // response just hides the loading view and keeps the current content.
            if(CheckUtil.isNotNull(result)&&result.getCode()==0&&CheckUtil.isNotNull(result.getData()))
            {
                // The current menu supplies both titles, the page name used in click tracking, and
                // the banner image; the banner is hidden when there is no background URL.
                if(CheckUtil.isNotNull(result.getData().getCurrent())){
                    headerTitle.setText(result.getData().getCurrent().getName());
                    headerTitleSecond.setText(result.getData().getCurrent().getName());
                    pageName=result.getData().getCurrent().getName();
                    if(CheckUtil.isValidString(result.getData().getCurrent().getBackground())){
                        ImageLoader2.getInstance().loadImage(context,govTitleImage,result.getData().getCurrent().getBackground(), R.drawable.app_config_placeholder_img_1125x330);
                        govTitleImage.setVisibility(View.VISIBLE);
                    }else{
                        govTitleImage.setVisibility(View.GONE);
                    }
                }
                // An empty or missing children list leaves the menus already shown unchanged.
                if(CheckUtil.isValidList(result.getData().getChildren()))
                    showMenus(result.getData().getChildren());
            }

        }

    };

    /**
     * 滚动列表到顶部
     */
    public void scrollToTop()
    {
        // After scrolling to the top, the refresh is posted with a 200 ms delay; autoRefresh then
        // runs the pull handler, which calls requestData when refresh is on.
        scrollView.fullScroll(View.FOCUS_UP);
        refreshLayout.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        },200);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReload() {
        loadingView.showLoading();
        // With refresh on, the reload goes through the pull-to-refresh animation; otherwise the
        // request is sent directly.
        if(canRefresh)
            scrollToTop();
        else
            requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Block.MenusEntity menusEntity = (Block.MenusEntity) parent.getItemAtPosition(position);


        // Tapping the entry matching lastMenuId records a click event labelled with the page and
        // item names, then closes the page without navigating further.
        if(CheckUtil.isValidString(lastMenuId)&&lastMenuId.equals(menusEntity.getMenu_id())){
            BtnClickEventBean btnClickEventBean = new BtnClickEventBean();
            btnClickEventBean.setBtn_id(" ");
            btnClickEventBean.setCurrent_page(context.getClass().getSimpleName());
            btnClickEventBean.setLabel(pageName+"_"+menusEntity.getName());
            btnClickEventBean.setSegmentation("");
            MATool.getInstance().sendBtnClick(context,pageName,btnClickEventBean,1);
            finish();
            return;
        }

        // The highlight is set before the branches below, so the tapped row shows as selected even
        // if the page then closes.
        areaAdapter.setSelectedPosition(position);
        areaAdapter.notifyDataSetChanged();

        // In result mode, the name and the type data's code are returned with RESULT_OK. An entry
        // without type data closes the page without setting a result.
        if(forResult){
            if(CheckUtil.isNotNull(menusEntity)&& CheckUtil.isNotNull(menusEntity.getType_data())){
                Intent intent=new Intent();
                intent.putExtra("name",menusEntity.getName());
                intent.putExtra("code",menusEntity.getType_data().getCode());
                setResult(Activity.RESULT_OK,intent);
            }
            finish();
            return;
        }

        // Entries whose parent id is "487" stay visible, but tapping them does nothing beyond the
        // highlight.
        if("487".equals(menusEntity.getPid()))
            return;

        // A gov_service_district jump opens the district selection route, passing the jump's
        // switch value as the menu id; any other entry is routed by JumpHelper with this page's
        // name.
        if(CheckUtil.isNotNull(menusEntity.getJump())
                && "gov_service_district".equals(menusEntity.getJump().getSwitch_type())){

            ARouter.getInstance().build("/universal_gov/GovAreaSelected")
                    .withCharSequence("menuid",menusEntity.getJump().getSwitch_value())
                    .withBoolean("isFromAreaList",true)
                    .navigation();
        }else{
            JumpHelper.jumpFromMenu(context,menusEntity,pageName);
        }

    }
}
