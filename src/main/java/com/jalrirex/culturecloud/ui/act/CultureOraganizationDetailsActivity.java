/*
 * Loads one venue by id and shows its name, type, area and address in a list header. Its nested
 * index values are shown as an always-expanded list. Pull-to-refresh, the refresh button and the
 * loading view's reload all trigger ptrLayout.autoRefresh(). That runs the refresh handler, which
 * clears the groups and calls loadOrganization. On success the organization field is stored, and
 * the click handlers read it for the feedback link, the phone jump and Baidu Maps navigation.
 */
package com.jalrirex.culturecloud.ui.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jalrirex.app.base.model.template.SingleResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.adapter.IndexListAdapter;
import com.jalrirex.culturecloud.api.OrganizationApi;
import com.jalrirex.culturecloud.model.IndexValueBean;
import com.jalrirex.culturecloud.model.OraganizationBean;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path="/universal_cluture_cloud/CultureOraganizationDetails")
public class CultureOraganizationDetailsActivity extends BaseActivity implements DetailBottomView3.OnBottomClickListener, LoadingView.OnReloadListener{

    private String  organizationId = "";    //文化站id
    private TextView stationNameTxt;    //文化站名称
    private TextView stationTypeTxt;    //文化站类型
    private TextView stationAreaTxt;    //文化站所属地区
    private TextView stationAddressTxt; //文化站地址
    private TextView detailsTxt;        //详情
    private TextView feedbackTxt;       //反馈
    private LinearLayout siteLayout;    //站点数字
    private ImageView navigationImg;    //导航
    private ImageView phoneImg;         //文化站电话号码
    private ExpandableListView listView;
    private PtrClassicFrameLayout ptrLayout;
    private LoadingView loadingView;
    private IndexListAdapter adapter;
    private List<IndexValueBean> groups = new ArrayList<>(); //站点数字

    private OraganizationBean organization; //文化站详情

    private DetailBottomView3 bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalrirex.culturecloud.R.layout.activity_culture_oraganization_details);
        // The jump model's first value, when the jump model has both a type and a value, replaces
        // the extra id.
        organizationId = getIntent().getExtras().getString("oraganization_id");
        if( CheckUtil.isValidString(jumpModel.getSwitch_type())
                && CheckUtil.isValidString(jumpModel.getSwitch_value())){
            organizationId = jumpModel.getFirstValue();
        }
        pageName = "文化场馆详情";
        initViews();
        initListView();
        // The header must exist before the first load, because showOrganization writes into its
        // text views. initListView creates it before startRefresh runs.
        startRefresh();

    }

    //初始化界面
    public void initViews(){
        detailsTxt =  (TextView) findViewById(com.jalrirex.culturecloud.R.id.culture_oraganization_details_txt);
        feedbackTxt =  (TextView) findViewById(com.jalrirex.culturecloud.R.id.culture_oraganization_details_feedback_txt);
        feedbackTxt.setOnClickListener(this);

        bottomView = (DetailBottomView3)findViewById(com.jalrirex.culturecloud.R.id.bottom_view);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(this);

        listView = (ExpandableListView) findViewById(R.id.list_view);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the tap, so groups cannot be collapsed. After
                // showOrganization expands them they stay open.
                return true;
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        ptrLayout.setLoadMoreEnable(false);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The old groups are cleared and redrawn before the request, so an error leaves an
                // empty list rather than stale data.
                groups.clear();
                refreshList();
                loadOrganization();
            }
        });
        loadingView.setOnClickReloadListener(this);

        //文化站电话号码
        phoneImg = (ImageView) findViewById(com.jalrirex.culturecloud.R.id.culture_phone_img);
        phoneImg.setOnClickListener(this);
        //文化站导航
        navigationImg = (ImageView) findViewById(com.jalrirex.culturecloud.R.id.culture_navigation_img);
        navigationImg.setOnClickListener(this);

    }

    private void initHeaderView(){

        View view = LayoutInflater.from(context).inflate(R.layout.layout_culture_oraganization_details_header,null);

        stationNameTxt = (TextView) view.findViewById(R.id.station_name_txt);
        stationTypeTxt = (TextView) view.findViewById(R.id.station_type_txt);
        stationAreaTxt = (TextView) view.findViewById(R.id.station_area_txt);
        stationAddressTxt = (TextView) view.findViewById(R.id.station_address_txt);

        siteLayout = (LinearLayout) view.findViewById(R.id.culture_oraganization_details_site_layout);

        listView.addHeaderView(view);
    }

    private void showHeaderInfo(){
        stationNameTxt.setText(organization.getName());
        stationTypeTxt.setText(organization.getType().getDescription());
        // The area shown is the name of the district's parent.
        stationAreaTxt.setText(organization.getDistrict().getParent().getName());
        stationAddressTxt.setText(organization.getAddress());
    }

    private void initListView(){
        adapter = new IndexListAdapter(context,groups);
        listView.setAdapter(adapter);
        initHeaderView();
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
    }

    public void startRefresh(){
        // autoRefresh fires the handler set in initViews, and that handler performs the actual
        // load.
        loadingView.showLoading();
        ptrLayout.autoRefresh();
    }

    private void showOrganization(){
        // With no index values the site section is hidden, but the header info is still filled in
        // below.
        if(CheckUtil.isValidList(organization.getIndexValues())){
            siteLayout.setVisibility(View.VISIBLE);
            groups.clear();
            List<IndexValueBean> data = new ArrayList<>();
            data.addAll(organization.getIndexValues());
            // Each group's child list is flattened. A child that has its own children is marked
            // with layout type 1, and its children follow it in the same list. For example,
            // children [A(a1, a2), B] become [A, a1, a2, B]. Only the list is copied; the beans
            // are the organization's own.
            for (IndexValueBean bean : data){
                if(CheckUtil.isValidList(bean.getChildren())){
                    List<IndexValueBean> beans = new ArrayList<>();
                     for (IndexValueBean childBean : bean.getChildren() ){
                         List<IndexValueBean> tempBeans = new ArrayList<>();
                         if(CheckUtil.isValidList(childBean.getChildren())) {
                             childBean.setItemLayoutType(1);
                             tempBeans.add(childBean);
                             tempBeans.addAll(childBean.getChildren());
                         }else{
                             tempBeans.add(childBean);
                         }

                         beans.addAll(tempBeans);
                    }
                    bean.setChildren(beans);
                }
            }
            groups.addAll(data);
            refreshList();
            // Every group is expanded after the adapter is notified. Together with the consumed
            // group clicks, the whole tree always stays visible.
            for ( int i = 0; i < groups.size(); i++){
                listView.expandGroup(i);
            }

        }else{
            siteLayout.setVisibility(View.GONE);
        }
        showHeaderInfo();
    }

    @Override
    public void onClick(View v) {
        int id  = v.getId();
         if(id == R.id.culture_oraganization_details_feedback_txt){
            //反馈
            Bundle bundle = new Bundle();
            // The feedback text is made visible only when the survey and its URL are present, so
            // this tap has a survey to read.
            bundle.putString("webUrl", organization.getSurvey().getUrl());
            bundle.putBoolean("hide_share_btn", true);
            ARouter.getInstance().build("/universal_wap/WebInnerOpenActivity").with(bundle).navigation();

        }else if (id == R.id.culture_phone_img) {
            JumpModel jumpModel = new JumpModel();
            jumpModel.setSwitch_type("callphone");
            jumpModel.setAuth(0);
            jumpModel.setCheck(0);
            jumpModel.setLogin(0);
            jumpModel.setSwitch_value(organization.getTel());
            JumpHelper.jump(context,jumpModel,false,"","");

        }else if (id == R.id.culture_navigation_img){
            //导航
            if(CheckUtil.isValidString(LocationHelper.locationText) && LocationHelper.locationText.contains(":")){
                String[] parts = LocationHelper.locationText.split(":");
                openBaiduNavigation(Double.parseDouble(parts[1]),Double.parseDouble(parts[0]),organization.getLatitude(),organization.getLongitude()); // locationText is "longitude:latitude"
            }

        }

    }

    public void openBaiduNavigation(double lati1, double longi1, double lati2, double longi2) {
        // 构建坐标点(起点纬度,起点经度,终点纬度,终点经度)
        LatLng startPoint = new LatLng(lati1, longi1);
        LatLng endPoint = new LatLng(lati2, longi2);
        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint)
                .endPoint(endPoint)
                .startName("")
                .endName("");

        try {
            // 打开百度地图导航
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            // If the installed Baidu Maps cannot navigate, the exception becomes a short toast
            // instead of a crash.
            AppUtil.showShortToast(context.getApplicationContext(), "无法打开百度导航");
            e.printStackTrace();
        }
    }

    /**
     * 加载文化场馆详情
     */
    private void loadOrganization(){
        OrganizationApi.getInstance().loadInfrastructure(organizationId, new JsonResultCallback<SingleResult<OraganizationBean>>() {
            @Override
            public void onError(Call call, Exception exception) {
                // Both outcomes end the pull indicator. Only a response that is non-null, has code
                // 0 and carries data hides the loading view; any other response shows the error
                // state.
                ptrLayout.refreshComplete();
                loadingView.showError();
            }
            @Override
            public void onSuccess(SingleResult<OraganizationBean> response) {
                ptrLayout.refreshComplete();
                if(CheckUtil.isNotNull(response) && response.getCode() == 0 && CheckUtil.isNotNull(response.getData())){
                    loadingView.hideLoading();
                    organization = response.getData();
                    if(CheckUtil.isNotNull(organization.getSurvey())
                            && CheckUtil.isValidString(organization.getSurvey().getUrl())){
                        // The feedback view is only ever set to visible here, so it keeps its
                        // state across refreshes that return no survey.
                        feedbackTxt.setVisibility(View.VISIBLE);
                    }
                    showOrganization();

                }else{
                    loadingView.showError();
                }
            }
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onShareClick() {}

    @Override
    public void onRefreshClick() {
        // The list is moved back to the top before the same auto refresh the pull gesture uses.
        listView.scrollTo(0,0);
        ptrLayout.autoRefresh();
    }

    @Override
    public void onMoreClick() {}

    @Override
    public void onReload() {
        // The reload button reuses the pull refresh path, so it also clears the groups before
        // loading.
        ptrLayout.autoRefresh();

    }
}
