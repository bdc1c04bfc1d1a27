/*
 * Shows content for one county-level area: a header titled with the current area name, a list of
 * that area's content and a grid of areas to choose from. On start it reads a menu argument and
 * sets the title. It then looks up the id of the area menu in a cached system file and fetches the
 * child area menus. Once those arrive it picks an area either from the device location or at
 * random, and loadAreaInfo fetches that area and refreshes the list. The header's right button
 * opens an area picker for result; a grid tap and the picker's answer also go through
 * loadAreaInfo.
 */
package com.jalrirex.main.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.AppInfoApi;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.api.OfficialAccountApi;
import com.jalrirex.app.common.config.AppConstants;
import com.jalrirex.app.common.model.Block;
import com.jalrirex.app.common.model.ChildrenMenuList;
import com.jalrirex.app.common.model.GovAreaBean;
import com.jalrirex.app.common.model.SystemInfo;
import com.jalrirex.official.model.AreaInfoBean;
import com.jalrirex.app.common.ui.base.BaseFragment;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.GsonHelper;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.main.R;
import com.jalrirex.main.ui.view.GovAreaGridView;
import com.jalrirex.main.ui.view.PublicAccountListView;
import com.jalrirex.main.util.prefs.GpsPrefs;
import com.jalrirex.protollib.model.BtnClickEventBean;
import com.jalrirex.protollib.util.MATool;
import com.jalrirex.sys.api.BlockApi;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.FileUtil;
import com.evnoto.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * @description 区县页面
 */

public class CountyPageFragment extends BaseFragment implements LoadingView.OnReloadListener {
    private HeaderView headerView;

    private PublicAccountListView countyListView;

    private GovAreaGridView gridView;

    private View statusBarView;

    /**
     * Code and name of the area last requested. loadAreaInfo sets currentCode when a request
     * starts, and the grid click compares against it to avoid reloading the same area.
     */
    private String currentCode = "";
    private String currentName = "";

    private String title = "区县";

    /**
     * From the "cms_county_page" argument. It supplies the title and the first part of the
     * analytics label, with title as the fallback.
     */
    private Block.MenusEntity countyMenu;

    private LoadingView loadingView;

    /**
     * Filled by loadSystemMenus. The picker button and pickRandomMenu act only when
     * CheckUtil.isValidList accepts it.
     */
    private List<Block.MenusEntity> menus = new ArrayList<>();

    /**
     * Static, so these values are shared by every instance and outlive fragment recreation for the
     * life of the process. Nothing in this class sets outChengdu back to false.
     */
    private static boolean firstLoad = true;
    private static boolean outChengdu = false;

    /**
     * Replaced by the code the geo lookup returns, just before that code is loaded.
     */
    private String defaultCode = "510102";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_county_page_layout, container, false);

        activity = getActivity();
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadArguments();
        initTitle();
        loadData();
    }

    @Override
    protected void initView() {

        headerView = (HeaderView) rootView.findViewById(R.id.header_view);
        headerView.setBackground(R.color.base_color_FFFFFF);
        headerView.setRightVisibility(true);
        headerView.setRightName("切换区县");
        // Shrinks the right icon to a dp12 square with a dp2 right margin. The cast needs the
        // icon's parent to be a LinearLayout.
        if(isAdded()){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.rightIconView.getLayoutParams();
            params.width = (int) activity.getResources().getDimension(R.dimen.dp12);
            params.height = params.width;
            params.rightMargin = (int) activity.getResources().getDimension(R.dimen.dp2);
            headerView.rightIconView.setLayoutParams(params);
        }
        headerView.setRightIcon(R.drawable.main_icon_location);
        if(isAdded()){
            headerView.rightTextView.setTextColor(activity.getResources().getColor(R.color.common_color_909BA8));
            headerView.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_size_15));
        }

        headerView.setClickCallback(new HeaderView.ClickCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Before the child menus load there is nothing to pick from, so the tap is
                // ignored.
                if(!CheckUtil.isValidList(menus))return;
                Block block = new Block();
                block.setName("区县");
                block.setMenus(menus);

                Bundle bundle = new Bundle();
                bundle.putSerializable("block", block);
                bundle.putSerializable("menuid", "");
                bundle.putBoolean("forResult", true);
                bundle.putBoolean("canRefresh", false);
                // The route is resolved to its activity class by hand so that a plain Intent can
                // be started from this fragment with startActivityForResult. The reply then
                // arrives in onActivityResult with request code 100.
                Postcard rawResult = ARouter.getInstance().build("/universal_sys/GovArea");
                LogisticsCenter.completion(rawResult);
                Class<?> destination = rawResult.getDestination();
                Intent intent = new Intent(activity, destination);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });

        countyListView = (PublicAccountListView) rootView.findViewById(R.id.county_list_view);

        gridView = (GovAreaGridView) rootView.findViewById(R.id.area_grid_view);
        gridView.setOnGridViewItemClickListener(new GovAreaGridView.OnGridViewItemClickListener() {
            @Override
            public void onMenuItemClick(AdapterView<?> arg0, View arg1, int position, long arg3, Block.MenusEntity item) {
                // Only an item with a code changes the view. Tapping the area already shown just
                // restores its name; any other area is loaded. Either way the grid is hidden and
                // the list is shown.
                if (CheckUtil.isNotNull(item) && CheckUtil.isNotNull(item.getType_data()) && CheckUtil.isValidString(item.getType_data().getCode())) {
                    if(CheckUtil.isValidString(currentCode) && currentCode.equals(item.getType_data().getCode())){
                        headerView.setTitle(currentName);
                    }else {
                        currentName = item.getName();
                        headerView.setTitle(currentName);
                        loadAreaInfo(item.getType_data().getCode());
                    }
                    gridView.setVisibility(View.GONE);
                    countyListView.setVisibility(View.VISIBLE);
                    headerView.setRightVisibility(true);
                }
                // The click event is sent even for items without a code. Its label joins the menu
                // name and currentName, e.g. menu name M and current name A give "M_A".
                String menuName = CheckUtil.isNotNull(countyMenu) ? countyMenu.getName() : title;
                BtnClickEventBean eventBean = new BtnClickEventBean();
                eventBean.setBtn_id(" ");
                eventBean.setCurrent_page(activity.getClass().getSimpleName());
                eventBean.setLabel(menuName+"_"+currentName);
                eventBean.setSegmentation("");
                MATool.getInstance().sendBtnClick(activity, menuName, eventBean, 1);

            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnClickReloadListener(this);

        initStatusBar();
    }

    /**
     * From API 21 up, sizes the status bar spacer to the system status bar height; below that the
     * spacer keeps its layout height.
     */
    private void initStatusBar(){
        if(Build.VERSION.SDK_INT < 21){
            return;
        }
        statusBarView = findView(R.id.status_bar_view);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        statusBarParams.height = ScreenUtils2.getStatusBarHeight();
        statusBarView.setLayoutParams(statusBarParams);
    }

    /**
     * Runs after loadArguments, which fills countyMenu. loadAreaInfo may later replace this title
     * with the area name.
     */
    private void initTitle(){
        if(CheckUtil.isNotNull(countyMenu) && CheckUtil.isValidString(countyMenu.getName())){
            headerView.setTitle(countyMenu.getName());
            title = countyMenu.getName();
        }else {
            headerView.setTitle(title);
        }
    }

    private void loadArguments(){
        Bundle bundle = getArguments();
        if(CheckUtil.isNotNull(bundle)){
            countyMenu = (Block.MenusEntity) bundle.getSerializable("cms_county_page");
        }
    }

    private void loadData() {
        loadSystemMenus();
        loadingView.showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * LocationHelper.locationText is read as "x:y"; e.g. "12.5:34.5" gives x="12.5" and y="34.5".
     * With fewer than two parts the request still goes out with empty x and y. Empty text, or
     * either of the two placeholder values checked here, skips the lookup and falls back to a
     * random area.
     */
    public void loadAreaByLocation() {
        String x = "";
        String y = "";
        if (CheckUtil.isValidString(LocationHelper.locationText) && !"0.0".equals(LocationHelper.locationText) && !"4.9E-324:4.9E-324".equals(LocationHelper.locationText)) {
            String[] s = LocationHelper.locationText.split(":");
            if (s.length >= 2) {
                x = s[0];
                y = s[1];
            }
            AppInfoApi.getInstance().getGeoArea(x, y, new JsonResultCallback<SingleResult<GovAreaBean>>() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingView.showError();
                }

                @Override
                public void onResponse(SingleResult<GovAreaBean> data) {
                    // A usable answer has code 0 and an area code other than "0". Anything else
                    // shows the error view rather than falling back to a random area.
                    if(CheckUtil.isNotNull(data) && data.getCode() == 0 && CheckUtil.isNotNull(data.getData()) && CheckUtil.isValidString(data.getData().getCode()) && !"0".equals(data.getData().getCode())){
                        defaultCode = data.getData().getCode();
                        if (data.getData().getOut_chengdu() == 1) {
                            outChengdu = true;
                        }
                        loadAreaInfo(defaultCode);
                    }else {
                        loadingView.showError();
                    }

                }
            });
            // Returning here keeps the random fallback from also running while the geo request is
            // outstanding.
            return;
        }
        pickRandomMenu();
    }

    /**
     * Picks a uniformly random entry and starts loading its code. When menus is rejected by
     * isValidList, it returns null and loads nothing.
     */
    public Block.MenusEntity pickRandomMenu() {
        Block.MenusEntity menu = null;
        if (CheckUtil.isValidList(menus)) {
            menu = menus.get(randomIndex(menus.size()));
            loadAreaInfo(menu.getType_data().getCode());
            return menu;
        }
        return menu;
    }

    /**
     * An invalid code shows the error view and leaves currentCode as it was. Only the first
     * element of the response is used: its name becomes the title and currentName, and its
     * position id and menu id drive the list refresh.
     */
    public void loadAreaInfo(String code) {
        if (!CheckUtil.isValidString(code)) {
            loadingView.showError();
            return;
        }
        currentCode = code;
        OfficialAccountApi.getInstance().getAreaInfo(code, 0, 0, new JsonResultCallback<ListResult<AreaInfoBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                loadingView.showError();
            }

            @Override
            public void onResponse(ListResult<AreaInfoBean> data) {
                if(CheckUtil.isNotNull(data) && data.getCode() == 0 && CheckUtil.isValidList(data.getData())){
                    loadingView.hideLoading();
                    headerView.setTitle(data.getData().get(0).getName());
                    currentName = data.getData().get(0).getName();
                    countyListView.refresh(pageTag, data.getData().get(0).getType_data().getPosition_id(), data.getData().get(0).getMenu_id(), true);
                }else {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * Falls back to menu id "15" unless the cached system info has a block with id "1" containing
     * a menu whose switch_type is cms_county. The break leaves only the inner loop, so within one
     * block the first match wins, while a later block also with id "1" can still override it.
     */
    public void loadSystemMenus() {
        String menuid = "15";

        // A missing or empty cache leaves sysInfo null, and the fallback id is kept.
        String content = FileUtil.readTextFile(AppConstants.mainColumnDir + "sys");
        Logger.error("取本地数据+++++++++++++sys" + AppConstants.mainColumnDir + "sys:::" + content);

        SystemInfo sysInfo = null;
        if (CheckUtil.isValidString(content)) {
            sysInfo = new GsonHelper<SystemInfo>().fromJson(content, SystemInfo.class);
        }

        if (CheckUtil.isNotNull(sysInfo) && CheckUtil.isValidList(sysInfo.getBlocks())) {
            for (Block block : sysInfo.getBlocks()) {
                if ("1".equals(block.getBlock_id())) {
                    if (CheckUtil.isValidList(block.getMenus())) {
                        List<Block.MenusEntity> menus = block.getMenus();
                        if (CheckUtil.isValidList(menus)) {
                            for (Block.MenusEntity menu : menus) {
                                if (CheckUtil.isNotNull(menu) && CheckUtil.isNotNull(menu.getType_data()) && CheckUtil.isValidString(menu.getType_data().getSwitch_type())) {
                                    if ("cms_county".equals(menu.getType_data().getSwitch_type())) {
                                        menuid = menu.getType_data().getMenuid();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        BlockApi.getInstance().loadChildrenMenus(menuid, new JsonResultCallback<SingleResult<ChildrenMenuList>>() {
            @Override
            public void onError(Call call, Exception e) {
                loadingView.showError();
            }

            @Override
            public void onResponse(SingleResult<ChildrenMenuList> data) {
                if (CheckUtil.isNotNull(data) && data.getCode() == 0 && CheckUtil.isNotNull(data.getData()) && CheckUtil.isValidList(data.getData().getChildren())) {
                    loadingView.hideLoading();
                    // The old list is replaced, not appended, so a reload does not duplicate
                    // areas.
                    menus.clear();
                    menus.addAll(data.getData().getChildren());

                    // GpsPrefs.isAreaInfo decides whether the area comes from the device location
                    // or is picked at random.
                    if((!GpsPrefs.isAreaInfo())){
                        pickRandomMenu();
                    }else {
                        loadAreaByLocation();
                    }
                } else {
                    loadingView.showError();
                }
            }
        });
    }

    /**
     * nextInt returns a value from 0 to size-1 and throws for a size of 0 or less. The only caller
     * checks menus with isValidList first.
     */
    private int randomIndex(int size) {
        Random r = new Random();
        return r.nextInt(size);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored. For request 100 only the code extra is used, and
        // an invalid code leaves the current area in place.
        if(!CheckUtil.isNotNull(data))return;
        if(requestCode == 100){
            data.getStringExtra("name");
            String code = data.getStringExtra("code");
            if(CheckUtil.isValidString(code)){
                loadAreaInfo(code);
            }
        }
    }

    /**
     * Restarts the whole chain from the cached menu lookup, not just the last area request.
     */
    @Override
    public void onReload() {
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onClick(View view) {
    }
}
