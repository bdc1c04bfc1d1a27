/*
 * Shows culture organizations on a Baidu map in one of two modes, chosen by zoom. At zoom 14 or
 * less, each district group gets one area marker with its organization count. Above 14, the
 * individual organizations go to a ClusterManager and are drawn as cluster markers or single
 * markers. The district request fills allOraganizations, the filter drawer narrows it into
 * filteredOraganizations, and that filtered list drives both the markers and the slide-in list.
 * Marker clicks, list picks and filter confirms end in camera moves, and the move-finish callback
 * redraws. A list pick sets pendingFocus so a later cluster update opens that organization's info
 * window.
 */
package com.jalrirex.culturecloud.ui.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jalrirex.app.base.model.template.ListResult;
import com.jalrirex.app.common.api.JsonResultCallback;
import com.jalrirex.app.common.cptr.PtrClassicFrameLayout;
import com.jalrirex.app.common.model.JumpModel;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.DetailBottomView3;
import com.jalrirex.app.common.ui.view.LoadingView;
import com.jalrirex.app.common.util.JumpHelper;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.ScreenUtils2;
import com.jalrirex.culturecloud.R;
import com.jalrirex.culturecloud.api.OrganizationApi;
import com.jalrirex.culturecloud.cluster.ClusterManager;
import com.jalrirex.culturecloud.model.OptionsBean;
import com.jalrirex.culturecloud.model.OraganizationBeanLight;
import com.jalrirex.culturecloud.model.OraganizationFilterBean;
import com.jalrirex.culturecloud.ui.view.CultureOraganizationListView;
import com.jalrirex.culturecloud.ui.view.FilterView;
import com.evnoto.util.AppUtil;
import com.evnoto.util.CheckUtil;
import com.evnoto.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * Activity that owns the map, the filter drawer and the organization list, and acts as the map's
 * load, status-change and marker-click listener and as the cluster manager's listener.
 */
@Route(path = "/universal_cluture_cloud/CultureMap")
public class CultureMapActivity extends BaseActivity
        implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener,
        ClusterManager.ClusterListener<CultureMapActivity.OraganizationClusterItem> {

    /**
     * Starts as a non-empty literal; initIntentData finishes the activity if it is ever empty.
     */
    private String columnId = "2268";
    /**
     * District whose groups and filter conditions are requested; initIntentData sets it to "0"
     * when extras exist but give no valid value.
     */
    private String districtId;
    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings uiSettings;
    private LoadingView loadingView;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private DetailBottomView3 bottomView;
    private LinearLayout controlLayout;
    private ImageView listButton;
    private ImageView searchButton;
    
    private DrawerLayout drawerLayout;
    private TextView filterTextView;
    private FilterView filterView;
    
    /**
     * Default camera centre, used on map load and by the bottom bar's refresh button unless the
     * "geo" extra or jump value replaces it.
     */
    private LatLng centerLatLng = new LatLng(30.6799428454,104.067923463);
    
    private InfoWindow infoWindow;
    private CultureOraganizationListView organizationListView;

    /**
     * Marker currently hidden under the open info window; it must be made visible again whenever
     * the window closes or another marker is picked.
     */
    private Marker selectedMarker;
    /**
     * Target of the last list pick, reused by focusSelected when it has to zoom in further.
     */
    private LatLng selectedLatLng;
    private OraganizationBeanLight selectedOraganization;
    private ClusterManager<OraganizationClusterItem> clusterManager;
    /**
     * Last cluster set reported by the cluster manager, kept so a pan at zoom above 14 can add
     * markers that have newly entered the view without reclustering.
     */
    private Set<? extends Cluster<OraganizationClusterItem>> clusters;
    /**
     * Groups currently shown after filtering, shared by the markers and the list view; it is
     * rebuilt from allOraganizations on every filter pass.
     */
    private List<OraganizationBeanLight> filteredOraganizations = new ArrayList<>();
    /**
     * Unfiltered groups from the last successful district response, the source that every filter
     * starts from.
     */
    private List<OraganizationBeanLight> allOraganizations = new ArrayList<>();
    /**
     * Single reused view for organization markers; each marker takes its icon as a bitmap from it,
     * so the text is reset before every use.
     */
    private View organizationMarkerView;
    /**
     * Single reused view for cluster markers, resized and relabelled for each cluster before its
     * bitmap is taken.
     */
    private View clusterMarkerView;
    private PtrClassicFrameLayout refreshLayout;
    
    private static String customMapConfigFile = "custom_map_config.json";
    private String catId;
    /**
     * Last zoom that markers were drawn for; 14 is the boundary, so values up to 14 draw area
     * markers and larger ones draw clusters.
     */
    private float currentZoom = 14;
    /**
     * Set by a list pick and cleared in showInfoWindow; while set, each cluster update calls
     * focusSelected.
     */
    private boolean pendingFocus = false;
    private boolean refreshing = false;
    /**
     * Camera target at the last pan-driven cluster update. The check in onMapStatusChangeFinish
     * compares object identity, not coordinates.
     */
    private LatLng lastCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the custom style path is already
        // registered when the layout creates the MapView.
        copyCustomMapStyle(this, customMapConfigFile);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_culture_map);
        initViews();
        initIntentData();
        // Turns on the custom style registered above; onDestroy turns it off again, because the
        // setting is static on MapView.
        MapView.setMapCustomEnable(true);
    }

    @Override
    protected void onPause() {
        // The MapView has to receive the activity's pause, resume and destroy calls; the null
        // check covers the case where the layout was never set up.
        if (null != mapView) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Switches the static custom-style flag off before the map view is torn down.
        MapView.setMapCustomEnable(false);
        if (null != mapView) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Binds views and wires listeners. initList and initMap must run before initIntentData, which
     * is called after this method in onCreate, and before any map callback, because their
     * listeners use organizationListView, mapView and baiduMap.
     */
    public void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Stays visible until onMapLoaded hides it.
        loadingView.showLoading();
        
        titleView = (TextView) findViewById(R.id.title);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        controlLayout = (LinearLayout) findViewById(R.id.controll_layout);

        listButton = (ImageView) findViewById(R.id.list_btn);
        // Closes any open info window and restores the marker hidden under it before showing the
        // list, so no marker stays invisible.
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
                if (CheckUtil.isNotNull(selectedMarker)) {
                    selectedMarker.setVisible(true);
                    selectedMarker = null;
                }
                showList();
            }
        });
        
        searchButton = (ImageView) findViewById(R.id.search_btn);
        // Only shows the list; unlike the list button it leaves an open info window and its hidden
        // marker as they are.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
        
        filterTextView = (TextView) findViewById(R.id.culture_filter_txt);
        // The activity's own onClick handles this view by id and opens the filter drawer.
        filterTextView.setOnClickListener(this);
        
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int i) {
                
            }

            @Override
            public void onDrawerSlide(View view, float v) {
                
            }

            // The district-level filter is chosen when districtId matches the id of the first
            // filtered group. For example, districtId "7" with a first group of id 7 runs
            // applyDistrictFilter; any other pair runs applyFilter.
            @Override
            public void onDrawerClosed(View view) {
                // 当前只显示一个区域时按街道筛选，否则按区域筛选
                if(CheckUtil.isValidString(districtId) && 
                        CheckUtil.isValidList(filteredOraganizations) && 
                        districtId.equals(""+filteredOraganizations.get(0).getId())) {
                    applyDistrictFilter();
                } else {
                    applyFilter();
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                
            }
        });
        filterView = (FilterView) findViewById(R.id.filter_layout);
        // Confirming only closes the drawer; the filter itself is applied by the drawer-closed
        // callback above.
        filterView.setOnConfirmLisenter(new FilterView.ConfirmListener() {
            @Override
            public void onConfirm() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        
        initList();
        initMap();

        bottomView = (DetailBottomView3) findViewById(R.id.foot_view);
        bottomView.setShareEnable(false);
        bottomView.setClickListener(new DetailBottomView3.OnBottomClickListener() {
            @Override
            public void onBackClick() {
                // 返回
                finishActivity();
            }

            @Override
            public void onShareClick() {

            }

            // Zoom 15 is above the area threshold, so when the move finishes the map redraws in
            // cluster mode around the default centre.
            @Override
            public void onRefreshClick() {
                // 回到初始中心点
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus((
                        new MapStatus.Builder()).target(centerLatLng).zoom(15).build());
                baiduMap.animateMapStatus(mapStatusUpdate);
            }

            @Override
            public void onMoreClick() {

            }
        });
    }

    /**
     * Wires the slide-in organization list. Picking an item starts the focus flow, and
     * pull-to-refresh reloads both the groups and the filter conditions.
     */
    private void initList() {
        organizationListView = (CultureOraganizationListView) findViewById(R.id.oraganization_list_view);
        organizationListView.setOnItemClickListener(new CultureOraganizationListView.ItemClickListener() {
            @Override
            public void onItemClick(OraganizationBeanLight oraganizationBeanLight) {
                // Hides the list and brings back the map controls before moving the camera.
                CultureMapActivity.this.organizationListView.setVisibility(View.GONE);
                CultureMapActivity.this.controlLayout.setVisibility(View.VISIBLE);
                
                selectedOraganization = oraganizationBeanLight;
                
                //event --> move to organization
                mapView.setFocusable(true);
                mapView.setFocusableInTouchMode(true);
                mapView.requestFocus();
                baiduMap.getFocusedBaseIndoorMapInfo();

                final LatLng latLng = new LatLng(oraganizationBeanLight.getLatitude(), oraganizationBeanLight.getLongitude());
                selectedLatLng = latLng;
                // Posting with no delay runs the camera move on a later turn of the main loop,
                // after the focus request above. The zoom is kept if it is already above 14 and
                // otherwise raised to 15, so cluster mode is used. For example, zoom 12 becomes
                // 15, while zoom 16.5 stays 16.5.
                mapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                                (new MapStatus.Builder()).target(latLng).zoom(baiduMap.getMapStatus().zoom > 14 ? baiduMap.getMapStatus().zoom : 15).build());
                        baiduMap.animateMapStatus(mapStatusUpdate);
                    }
                }, 0);
                // Progress stays up until focusSelected or a marker redraw hides it.
                showProgress2();
                
                // Set after the move is queued; the cluster update that follows the move sees it
                // and runs focusSelected.
                pendingFocus = true;
            }
        });

        organizationListView.setOnRefreshListener(new CultureOraganizationListView.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Keeps the list's pull-to-refresh layout so the load callbacks can end its
                // refreshing state.
                refreshLayout = (PtrClassicFrameLayout) view;
                refreshing = true;
                loadOraganizations();
                loadFilters();
            }
        });
        organizationListView.setOnOpenPopupWindowListener(new CultureOraganizationListView.OpenPopupWindowListener() {
        });
        // Closing the list brings back the map controls that showList hid.
        organizationListView.setOnDismissListener(new CultureOraganizationListView.DismissListener() {
            @Override
            public void onDismiss() {
                CultureMapActivity.this.controlLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gets the map, registers this activity as the cluster, marker, load and status listener, and
     * disables tilt and rotation, so only pan and zoom change the status.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        
        // Hides the map view's second child when it is an ImageView or ZoomControls; any other
        // child is left visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        
        baiduMap = mapView.getMap();
        
        clusterManager = new ClusterManager<>(this, baiduMap);
        clusterManager.setClusterListener(this);
        
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);

        uiSettings = baiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
    }
    
    // 将自定义地图样式从 assets 复制到应用目录并设置为地图样式
    private void copyCustomMapStyle(Context context, String configFileName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String resultFilePath = null;
        try {
            inputStream = context.getAssets().open("customConfigdir/" + configFileName);
            // Reads the asset into a buffer sized from available() in one read call, then writes
            // that buffer to the app's files directory.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            resultFilePath = context.getFilesDir().getAbsolutePath();
            File resultFile = new File(resultFilePath + "/" + configFileName); 
            if(resultFile.exists()) { 
                resultFile.delete();
            }
            resultFile.createNewFile();
            fileOutputStream = new FileOutputStream(resultFile);
            fileOutputStream.write(b);
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally {
            // Both streams are closed in finally, so they are released whether the copy succeeded
            // or threw.
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) { 
                e.printStackTrace(); 
            }
        }
        // Registers the copied file's path even when the copy threw; resultFilePath stays null if
        // the failure came before the files directory was read.
        MapView.setCustomMapStylePath(resultFilePath + "/" + configFileName);
    }
    
    /**
     * Reads the launch extras and ends by loading filter conditions; organizations are loaded
     * later, once the map is ready.
     */
    public void initIntentData() {
        if(CheckUtil.isNotNull(getIntent().getExtras())) {
            pageName = "文化地图";
            catId = getIntent().getExtras().getString("catId");
            districtId = getIntent().getExtras().getString("districtId");

            String geo = getIntent().getExtras().getString("geo");
            // A jump model with both a switch type and a switch value wins over the plain extras:
            // its first value becomes the district and its second the geo string.
            if (CheckUtil.isValidString(jumpModel.getSwitch_type()) && CheckUtil.isValidString(jumpModel.getSwitch_value())) {
                districtId = jumpModel.getFirstValue();
                geo = jumpModel.getSecondValue();
            }
            districtId = CheckUtil.isValidString(districtId) ? districtId : "0";
            // A valid "pageName" extra sets the title; otherwise the default page name is used.
            pageName = CheckUtil.isValidString(getIntent().getExtras().getString("pageName"))
                    ? getIntent().getExtras().getString("pageName") : "文化地图";

            titleView.setText(pageName);
            if(CheckUtil.isValidString(geo)) {
                // The geo string is "longitude,latitude". For example, "104.06,30.67" gives
                // LatLng(30.67, 104.06). Strings with fewer than two parts leave the default
                // centre.
                String[] sp = geo.split("\\,");
                if(sp != null && sp.length > 1) {
                    centerLatLng = new LatLng(Double.valueOf(sp[1]), Double.valueOf(sp[0])); 
                }
            }
        }
        if (!CheckUtil.isValidString(columnId)) {
            AppUtil.showLongToast(context, "栏目ID为空");
            finishActivity();
        }
        loadFilters();
    }

    /**
     * Redraws every marker for the given groups in the mode that matches currentZoom. An empty or
     * null list only hides the progress and leaves the existing markers on the map.
     */
    private void refreshMarkers(List<OraganizationBeanLight> beanList) {
        Logger.error("beanList==" + beanList);
        if (!CheckUtil.isValidList(beanList)) {
            hideProgress2();
            return;
        }
        // Clearing first removes area, organization and cluster markers alike, so switching modes
        // never leaves markers from the other mode.
        baiduMap.clear();
        if (currentZoom <= 14) {
            addAreaMarkers(beanList);
        } else {
            showClusters(beanList);
        }
        hideProgress2();
    }

    /**
     * With exactly one group, the camera jumps straight to it at zoom 14. That keeps area mode,
     * because 14 does not pass the threshold.
     */
    private void addAreaMarkers(List<OraganizationBeanLight> beanList) {
        for (OraganizationBeanLight bean : beanList) {
            addAreaMarker(bean);
        }
        if (CheckUtil.isValidList(beanList) && beanList.size() == 1) {
            LatLng latLng = new LatLng(beanList.get(0).getLatitude(), beanList.get(0).getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latLng).zoom(14).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }
    
    /**
     * Draws one area marker labelled with the group's name and organization count. Groups with a
     * count of zero or less, or with missing coordinates, get no marker.
     */
    private void addAreaMarker(OraganizationBeanLight bean) {
        if (!CheckUtil.isNotNull(bean)) {
            return;
        }
        
        if (bean.getOrganizationCount() <= 0) {
            return;
        }
        
        if (!(CheckUtil.isNotNull(bean.getLatitude()) && CheckUtil.isNotNull(bean.getLongitude()))) {
            return;
        }
        
        LatLng rightLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());
        // zIndex 5 keeps area markers below organization and cluster markers, which use 10.
        MarkerOptions markerOptions = new MarkerOptions().position(rightLatLng).zIndex(5);
        
        View markerView = View.inflate(context, R.layout.culture_area_marker_layout, null);
        TextView countTv = (TextView) markerView.findViewById(R.id.tv_count);
        countTv.setText("" + bean.getOrganizationCount());
        TextView nameTv = (TextView) markerView.findViewById(R.id.tv_name);
        nameTv.setText("" + bean.getName());
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
        
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        // onMarkerClick dispatches on "type", and the area handler reads the group back from
        // "data".
        Bundle data = new Bundle();
        data.putSerializable("data", bean);
        data.putString("type", "area");
        marker.setExtraInfo(data);
    }
    
    /**
     * Adds one organization marker only if its position is inside the current view and no marker
     * with the same organization id is already in view. This lets repeated cluster updates after
     * pans add markers without duplicating them.
     */
    private void addOraganizationMarker(OraganizationBeanLight bean) {
        if (!CheckUtil.isNotNull(bean)) {
            return;
        }
        
        if (!(CheckUtil.isNotNull(bean.getLatitude()) && CheckUtil.isNotNull(bean.getLongitude()))) {
            return;
        }
        
        LatLng leftLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());
        if (!isInBounds(leftLatLng)) {
            return;
        }
        boolean hasMarker = hasOraganizationMarker(bean);
        if (hasMarker) {
            return;
        }
        // The marker view is inflated once and then reused, with only its title changed for each
        // organization.
        if (!CheckUtil.isNotNull(organizationMarkerView)) {
            organizationMarkerView = LayoutInflater.from(context).inflate(R.layout.culture_oraganization_marker_layout, null);
        }
        TextView title = (TextView) organizationMarkerView.findViewById(R.id.title);
        title.setText(bean.getName());
        
        MarkerOptions markerOptions = new MarkerOptions().position(leftLatLng).zIndex(10);
        markerOptions.icon(BitmapDescriptorFactory.fromView(organizationMarkerView));
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        Bundle data = new Bundle();
        data.putSerializable("data", bean);
        data.putString("type", "oraganization");
        // The "oraganization" type sends clicks to showInfoWindow, and the stored bean lets
        // hasOraganizationMarker and focusSelected match by id.
        marker.setExtraInfo(data);
    }
    
    /**
     * Clusters with more than one item become a count marker, and single-item clusters become a
     * normal organization marker. After drawing, a pending list pick is followed up by
     * focusSelected.
     */
    private void updateClusters(Set<? extends Cluster<OraganizationClusterItem>> clusters) {
        for (Cluster<OraganizationClusterItem> item : clusters) {
            item.getItems();
            if (item.getSize() > 1) {
                addClusterMarker(item);
            } else {
                addClusterMembers(item);
            }
        }
        if (pendingFocus) {
            focusSelected();
        }
    }
    
    /**
     * Draws a count marker for a cluster in view, unless some marker already sits at exactly the
     * same position.
     */
    private void addClusterMarker(Cluster item) {
        if (!CheckUtil.isNotNull(item)) {
            return;
        }
        
        if (!CheckUtil.isNotNull(item.getPosition())) {
            return;
        }

        LatLng leftLatLng = item.getPosition();
        if (!isInBounds(leftLatLng)) {
            return;
        }
        boolean hasMarker = hasClusterMarker(item);
        if (hasMarker) {
            return;
        }
        if (!CheckUtil.isNotNull(clusterMarkerView)) {
            clusterMarkerView = LayoutInflater.from(context).inflate(R.layout.culture_cluster_marker_layout, null);
        }
        TextView title = (TextView) clusterMarkerView.findViewById(R.id.title);
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // A cluster of 2 gets a 16dp badge, and a cluster of 3 or more gets a 20dp badge.
        if (item.getSize() == 2) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp16);
            layoutParams.height = layoutParams.width;
        } else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp20);
            layoutParams.height = layoutParams.width;
        }
        title.setLayoutParams(layoutParams);
        title.setText("" + item.getSize());
        
        MarkerOptions markerOptions = new MarkerOptions().position(leftLatLng).zIndex(10);
        markerOptions.icon(BitmapDescriptorFactory.fromView(clusterMarkerView));
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        
        // Cluster markers store only a type and no "data", so the id checks in
        // hasOraganizationMarker and focusSelected skip them.
        Bundle data = new Bundle();
        data.putString("type", "cluster");
        marker.setExtraInfo(data);
    }
    
    /**
     * Adds an organization marker for each item of the cluster; each one is still bound by the
     * bounds and duplicate checks in addOraganizationMarker.
     */
    private void addClusterMembers(Cluster item) {
        if (!CheckUtil.isNotNull(item)) {
            return;
        }

        if (!CheckUtil.isNotNull(item.getPosition())) {
            return;
        }

        Collection<OraganizationClusterItem> items = item.getItems();
        for (OraganizationClusterItem clusterItem : items) {
            addOraganizationMarker(clusterItem.getOraganization());
        }
    }

    /**
     * Tests against the bounds of the current camera, so markers outside the screen are not drawn
     * until a pan brings them in.
     */
    public boolean isInBounds(LatLng latLng) {
        return baiduMap.getMapStatus().bound.contains(latLng);
    }
    
    /**
     * Scans only markers inside the current view and compares organization ids; markers without an
     * organization bean are ignored.
     */
    public boolean hasOraganizationMarker(OraganizationBeanLight oraganizationBeanLight) {
        LatLngBounds latLngBounds = baiduMap.getMapStatus().bound;
        List<Marker> markers = baiduMap.getMarkersInBounds(latLngBounds);
        int markersSize = CheckUtil.isValidList(markers) ? markers.size() : 0;
        for (int i = 0; i < markersSize; i++) {
            Serializable data = markers.get(i).getExtraInfo().getSerializable("data");
            if (data instanceof OraganizationBeanLight) {
                OraganizationBeanLight oraganization = (OraganizationBeanLight) data;
                if (oraganizationBeanLight.getId() == oraganization.getId()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Matches on exact equality of latitude and longitude with any marker in view, whatever its
     * type.
     */
    public boolean hasClusterMarker(Cluster cluster) {
        LatLngBounds latLngBounds = baiduMap.getMapStatus().bound;
        List<Marker> markers = baiduMap.getMarkersInBounds(latLngBounds);
        int markersSize = CheckUtil.isValidList(markers) ? markers.size() : 0;
        for (int i = 0; i < markersSize; i++) {
            Marker marker = markers.get(i);
            if (marker.getPosition().latitude == cluster.getPosition().latitude &&
                    marker.getPosition().longitude == cluster.getPosition().longitude) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The list and the control bar are never shown together; the list's dismiss and item callbacks
     * show the controls again.
     */
    private void showList() {
        organizationListView.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
    }
    
    /**
     * Looks for the marker of the selected organization among markers within the map's status
     * limit. If found, it opens its info window, which clears pendingFocus. If not, the camera
     * zooms one step into the selected position. For example, zoom 15 becomes 16, and the finished
     * move redraws and calls this method again while pendingFocus is still set.
     */
    public void focusSelected() {
        boolean focused = false;
        LatLngBounds latLngBounds = baiduMap.getMapStatusLimit();
        List<Marker> markers = baiduMap.getMarkersInBounds(latLngBounds);
        int markersSize = CheckUtil.isValidList(markers) ? markers.size() : 0;
        for (int i = 0; i < markersSize; i++) {
            Serializable data = markers.get(i).getExtraInfo().getSerializable("data");
            if (data instanceof OraganizationBeanLight) {
                OraganizationBeanLight oraganizationBeanLight = (OraganizationBeanLight) data;
                if (selectedOraganization.getId() == oraganizationBeanLight.getId()) {
                    focused = true;
                    showInfoWindow(markers.get(i));
                    break;
                }
            }
        }
        if (!focused) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus((
                    new MapStatus.Builder()).target(selectedLatLng).zoom(currentZoom + 1).build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
        hideProgress2();
    }
    
    public void showInfoWindow(final Marker marker) {
        // Clearing the flag first stops the focus retries as soon as any organization window
        // opens.
        pendingFocus = false;
        // The window is built only for markers that carry an organization bean; without one it
        // returns with nothing shown.
        final OraganizationBeanLight organization = (OraganizationBeanLight)marker.getExtraInfo().getSerializable("data");
        if (!CheckUtil.isNotNull(organization)) {
            return;
        }
        
        View popupView = LayoutInflater.from(context).inflate(R.layout.culture_info_windows, null);
        
        RelativeLayout mainLayout = (RelativeLayout) popupView.findViewById(R.id.culture_main_layout);
        ImageView infoClose = (ImageView) popupView.findViewById(R.id.culture_close);
        LinearLayout detailLayout = (LinearLayout) popupView.findViewById(R.id.culture_detail_layout);
        TextView stationTitle = (TextView) popupView.findViewById(R.id.culture_station_title);
        LinearLayout stationPhone = (LinearLayout) popupView.findViewById(R.id.culture_station_phone);
        TextView stationPhoneTxt = (TextView) popupView.findViewById(R.id.culture_station_phone_txt);
        LinearLayout stationLocation = (LinearLayout) popupView.findViewById(R.id.culture_station_location);
        TextView stationLocationTxt = (TextView) popupView.findViewById(R.id.culture_station_location_txt);
        LinearLayout stationNavigation = (LinearLayout) popupView.findViewById(R.id.culture_station_navigation);

        
        if (CheckUtil.isNotNull(organization)){
            stationTitle.setText("" + organization.getName());
            stationPhoneTxt.setText((CheckUtil.isValidString(organization.getTel())) ? organization.getTel():"暂无");
            stationLocationTxt.setText(organization.getAddress());
        }
        // Closing makes the marker visible again, because onMarkerClick hid it while the window
        // covers its spot.
        infoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
                marker.setVisible(true);
                selectedMarker = null;
            }
        });
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //jump activity
                JumpModel jm = new JumpModel();
                jm.setSwitch_type("culture_organization_detail");
                jm.setLogin(0);
                jm.setAuth(0);
                jm.setCheck(0);
                jm.setSwitch_value_android(organization.getId() + "");
                JumpHelper.jump(context, jm, false, pageName,  "文化地图_列表");
            }
        });
        stationPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stationLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stationNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LocationHelper writes locationText as "longitude:latitude". For example,
                // "104.0:30.5" gives a start point of LatLng(30.5, 104.0). Without a ':' nothing happens.
                if(CheckUtil.isValidString(LocationHelper.locationText) && LocationHelper.locationText.contains(":")){
                    String loc[] = LocationHelper.locationText.split(":");
                    openNavigation(Double.parseDouble(loc[1]),Double.parseDouble(loc[0]),organization.getLatitude(),organization.getLongitude());
                }
            }
        });
        
        // The window is three quarters of the screen width. For example, a 1080px screen gives
        // 810px.
        mainLayout.getLayoutParams().width=ScreenUtils2.getScreenWidth(context)*3/4;
        infoWindow = new InfoWindow(popupView, marker.getPosition(), 0);
        baiduMap.showInfoWindow(infoWindow);

        // Recentres instantly on the marker, so the window is in view, and records the marker for
        // later restoring.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(marker.getPosition());
        baiduMap.setMapStatus(mapStatusUpdate);
        selectedMarker = marker;
    }
    
    /**
     * x and y are the start latitude and longitude, and xTo and yTo the end latitude and
     * longitude, each pair turned into a LatLng in that order.
     */
    public void openNavigation(double x, double y, double xTo, double yTo){
        // 构建 导航参数
        LatLng sll = new LatLng(x, y);
        LatLng ell = new LatLng(xTo, yTo);
        NaviParaOption para = new NaviParaOption().startPoint(sll).endPoint(ell).startName("").endName("");
        
        // If the Baidu map app cannot run navigation, the exception is caught and a short toast is
        // shown instead of a crash.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            AppUtil.showShortToast(context.getApplicationContext(), "无法打开百度导航");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.culture_filter_txt) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Hides the clicked marker, because its info window takes its place, and makes the previous
     * selected marker visible again if it is a different one. Area, organization and cluster
     * markers each go to their own handler and return true. Any other type returns false and
     * leaves the click to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        baiduMap.hideInfoWindow();
        marker.setVisible(false);
        if(CheckUtil.isNotNull(selectedMarker) && selectedMarker != marker) {
            selectedMarker.setVisible(true);
        }
        marker.getExtraInfo().getSerializable("data");
        String type = marker.getExtraInfo().getString("type");
            switch (type) {
            case "area":
                onAreaMarkerClick(marker);
                break;
            case "oraganization":
                onOraganizationMarkerClick(marker);
                break;
            case "cluster":
                onClusterMarkerClick(marker);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Flies to the group at zoom 15, which crosses into cluster mode, and highlights the group in
     * the list. The progress shown here is hidden by the redraw that follows the move.
     */
    public void onAreaMarkerClick(Marker marker) {
        showProgress2();
        OraganizationBeanLight oraganizationBeanLight = (OraganizationBeanLight)marker.getExtraInfo().getSerializable("data");
        LatLng latLng = new LatLng(oraganizationBeanLight.getLatitude(), oraganizationBeanLight.getLongitude());

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(15).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
        organizationListView.setSelectionGroup(oraganizationBeanLight);
        return;
    }
    
    /**
     * Zooms one step into the cluster. For example, 15.0 becomes 16.0, and the zoom change then
     * redraws from the filtered list, so the cluster can split.
     */
    public void onClusterMarkerClick(Marker marker) {
        showProgress2();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(marker.getPosition()).zoom(currentZoom + 1).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
        return;
    }
    
    public void onOraganizationMarkerClick(Marker marker) {
        showInfoWindow(marker);
        return;
    }
    
    /**
     * Once the map is ready: sets the initial camera at zoom 14, swaps the full-screen loading
     * view for the progress indicator and requests the groups. lastCenter starts at the initial
     * centre.
     */
    @Override
    public void onMapLoaded() {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(centerLatLng).zoom(14).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        loadingView.hideLoading();
        showProgress2();
        loadOraganizations();
        lastCenter = centerLatLng;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * A zoom change redraws from the filtered list, or reloads when that list is empty. A change
     * of centre at zoom above 14 with the same zoom reuses the stored clusters to add markers that
     * have newly entered the view, without clearing the map. A pan at zoom 14 or lower does
     * nothing.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        Logger.error("onMapStatusChangeFinish==" + mapStatus);
        if (mapStatus.zoom != currentZoom) {
            currentZoom = mapStatus.zoom;
            if (!CheckUtil.isValidList(filteredOraganizations)) {
                loadOraganizations();
            } else {
                refreshMarkers(filteredOraganizations);
            }
        } else if (lastCenter != mapStatus.target && mapStatus.zoom > 14) {
            lastCenter = mapStatus.target;
            if (CheckUtil.isNotNull(clusters)) {
                updateClusters(clusters);
            }
        }
    }

    /**
     * Requests the groups of districtId. Both callbacks end any pull-to-refresh and hide progress.
     * Only a successful response with data replaces both lists, which also drops any filter in
     * effect. Any other response leaves the current lists and markers as they are.
     */
    public void loadOraganizations() {
        OrganizationApi.getInstance().loadDistricts(districtId, new JsonResultCallback<ListResult<OraganizationBeanLight>>(){
            
            @Override
            public void onError(Call call, Exception e) {
                if (CheckUtil.isNotNull(refreshLayout)) {
                    refreshLayout.refreshComplete();
                }
                hideProgress2();
            }
            
            @Override
            public void onResponse(ListResult<OraganizationBeanLight> res) {
                if (CheckUtil.isNotNull(refreshLayout)) {
                    refreshLayout.refreshComplete();
                }

                hideProgress2();
                if (CheckUtil.isNotNull(res) && res.getCode() == 0 
                        && CheckUtil.isValidList(res.getData())) {
                    filteredOraganizations.clear();
                    allOraganizations.clear();
                    filteredOraganizations.addAll(res.getData());
                    allOraganizations.addAll(res.getData());
                    
                    refreshMarkers(filteredOraganizations);
                    organizationListView.setOrganizations(filteredOraganizations);
                }
            }
        });
        return;
    }
    
    /**
     * Requests filter conditions for districtId. The drawer is unlocked and the filter entry shown
     * only when conditions arrive; on error or empty data the drawer stays locked closed.
     */
    private void loadFilters() {
        OrganizationApi.getInstance().loadSearchConditions(districtId, new JsonResultCallback<ListResult<OraganizationFilterBean>>() {

            @Override
            public void onError(Call call, Exception e) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onResponse(ListResult<OraganizationFilterBean> _result) {
                if(CheckUtil.isNotNull(_result) && _result.getCode() == 0 &&
                        CheckUtil.isValidList(_result.getData())) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    filterTextView.setVisibility(View.VISIBLE);
                    filterView.setData(_result.getData());
                } else {
                    drawerLayout.setEnabled(false);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });
    }
    
    /**
     * Rebuilds filteredOraganizations from allOraganizations using the drawer's selection. With no
     * selection the full list comes back. If several selected filters share a field name, the last
     * one wins, because each match replaces the earlier options.
     */
    private void applyFilter() {
        List<OraganizationFilterBean> selectedFilter = new ArrayList<>();
        selectedFilter = filterView.collectSelectedFilters();
        if(!CheckUtil.isValidList(selectedFilter)) {
            filteredOraganizations.clear();
            filteredOraganizations.addAll(allOraganizations);
            refreshMarkers(filteredOraganizations);
            organizationListView.setOrganizations(filteredOraganizations);
            return;
        }

        List<OptionsBean> districtIds = new ArrayList<>();
        List<OptionsBean> types = new ArrayList<>();
        for (OraganizationFilterBean oraganizationFilterBean : selectedFilter) {
            if (!CheckUtil.isNotNull(oraganizationFilterBean)
                    || !CheckUtil.isNotNull(oraganizationFilterBean.getSettings())
                    || !CheckUtil.isValidList(oraganizationFilterBean.getSettings().getOptions())) {
                continue;
            }
            String fieldName = oraganizationFilterBean.getFieldName();
            if ("districtIds[]".equals(fieldName)) {
                districtIds.clear();
                districtIds.addAll(oraganizationFilterBean.getSettings().getOptions());
            } else if ("organizationTypes[]".equals(fieldName)) {
                types.clear();
                types.addAll(oraganizationFilterBean.getSettings().getOptions());
            }
        }
        
        boolean canRefresh = false;
        
        filteredOraganizations.clear();
        // District options keep only groups whose id equals an option value, each copied with its
        // organizations narrowed by type. For example, districts ["3"] and types ["library"] leave
        // group 3 with just its library entries. Type options alone keep every group with
        // type-narrowed organizations. When neither kind has options, the full list is used.
        if (CheckUtil.isValidList(districtIds) || CheckUtil.isValidList(types)) {
            // With the outer check, this branch runs exactly when district options are present;
            // types may or may not be set as well.
            if (CheckUtil.isValidList(districtIds) || !CheckUtil.isValidList(types)) {
                canRefresh = true;
                for (OraganizationBeanLight group : allOraganizations) {
                    for (OptionsBean districtIdBean : districtIds) {
                        if (districtIdBean.getValue().equals("" + group.getId())) {
                            // A copy is built instead of changing the group, so allOraganizations
                            // keeps its full organization lists for the next filter pass. The
                            // count is set from the narrowed list.
                            OraganizationBeanLight filteredBean = new OraganizationBeanLight();
                            List<OraganizationBeanLight> filteredGroupOranizations = filterByType(group.getOrganizations(), types);
                            filteredBean.setAddress(group.getAddress());
                            filteredBean.setAreaCode(group.getAreaCode());
                            filteredBean.setCircle(group.getCircle());
                            filteredBean.setId(group.getId());
                            filteredBean.setTel(group.getTel());
                            filteredBean.setIsLastLevel(group.isIsLastLevel());
                            filteredBean.setLastLevel(group.isLastLevel());
                            filteredBean.setLatitude(group.getLatitude());
                            filteredBean.setLevel(group.getLevel());
                            filteredBean.setLongitude(group.getLongitude());
                            filteredBean.setName(group.getName());
                            filteredBean.setOrder(group.getOrder());
                            filteredBean.setType(group.getType());
                            filteredBean.setOrganizationCount(filteredGroupOranizations.size());
                            filteredBean.setOrganizations(filteredGroupOranizations);
                            filteredOraganizations.add(filteredBean);
                            break;
                        }
                    }
                }
            } else {
                for (OraganizationBeanLight group : allOraganizations) {
                    OraganizationBeanLight filteredBean = new OraganizationBeanLight();
                    List<OraganizationBeanLight> filteredGroupOranizations = filterByType(group.getOrganizations(), types);
                    filteredBean.setAddress(group.getAddress());
                    filteredBean.setAreaCode(group.getAreaCode());
                    filteredBean.setCircle(group.getCircle());
                    filteredBean.setId(group.getId());
                    filteredBean.setTel(group.getTel());
                    filteredBean.setIsLastLevel(group.isIsLastLevel());
                    filteredBean.setLastLevel(group.isLastLevel());
                    filteredBean.setLatitude(group.getLatitude());
                    filteredBean.setLevel(group.getLevel());
                    filteredBean.setLongitude(group.getLongitude());
                    filteredBean.setName(group.getName());
                    filteredBean.setOrder(group.getOrder());
                    filteredBean.setType(group.getType());
                    filteredBean.setOrganizationCount(filteredGroupOranizations.size());
                    filteredBean.setOrganizations(filteredGroupOranizations);
                    filteredOraganizations.add(filteredBean);
                }
            }
        } else {
            filteredOraganizations.addAll(allOraganizations);
            canRefresh = false;
        }
        
        // Only a district selection recentres the camera, on the first kept group and at the
        // current zoom, so the drawing mode does not change.
        if (canRefresh && filteredOraganizations.size() > 0 && CheckUtil.isNotNull(filteredOraganizations.get(0).getLatitude()) && CheckUtil.isNotNull(filteredOraganizations.get(0).getLongitude())) {
            LatLng latLng = new LatLng(filteredOraganizations.get(0).getLatitude(), filteredOraganizations.get(0).getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latLng).zoom(currentZoom).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        refreshMarkers(filteredOraganizations);
        organizationListView.setOrganizations(filteredOraganizations);
    }

    /**
     * Returns a new list of source entries whose type value matches any option, ignoring case; for
     * example, option "Library" matches type "library". With no types, or an empty source, it
     * returns a copy of source, or an empty list when source is null.
     */
    private List<OraganizationBeanLight> filterByType(List<OraganizationBeanLight> source, List<OptionsBean> types) {
        List<OraganizationBeanLight> filtered = new ArrayList<>();
        if (!(CheckUtil.isValidList(source) && CheckUtil.isValidList(types))) {
            if (source != null) {
                filtered.addAll(source);
            }
            return filtered;
        }
        for (OraganizationBeanLight organization : source) {
            for (OptionsBean type : types) {
                if (organization.getType().getValue().toLowerCase().equals(type.getValue().toLowerCase())) {
                    filtered.add(organization);
                    break;
                }
            }
        }
        return filtered;
    }
    
    /**
     * Matches level-3 entries by their own district id and level-4 entries by their parent id;
     * entries at any other level are dropped. For example, option "12" keeps a level-4 item whose
     * parent id is 12. With no districts it returns a full copy of source.
     */
    private List<OraganizationBeanLight> filterByDistrict(List<OraganizationBeanLight> source, List<OptionsBean> districts) {
        List<OraganizationBeanLight> filtered = new ArrayList<>();
        if (!(CheckUtil.isValidList(source) && CheckUtil.isValidList(districts))) {
            filtered.addAll(source);
            return filtered;
        }
        for (OraganizationBeanLight item : source) {
            for (OptionsBean district : districts) {
                if (item.getDistrict().getLevel() == 3) {
                    if (district.getValue().equals("" + item.getDistrict().getId())) {
                        filtered.add(item);
                        break;
                    }
                } else if (item.getDistrict().getLevel() == 4) {
                    if (district.getValue().equals("" + item.getDistrict().getParentId())) {
                        filtered.add(item);
                        break;
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Variant of applyFilter for when the view holds a single district group: district options
     * select organizations inside that group rather than choosing groups.
     */
    private void applyDistrictFilter() {
        List<OraganizationFilterBean> selectedFilter = new ArrayList<>();
        selectedFilter = filterView.collectSelectedFilters();
        if(!CheckUtil.isValidList(selectedFilter)) {
            filteredOraganizations.clear();
            filteredOraganizations.addAll(allOraganizations);
            refreshMarkers(filteredOraganizations);
            organizationListView.setOrganizations(filteredOraganizations);
            return;
        }

        List<OptionsBean> districts = new ArrayList<>();
        List<OptionsBean> types = new ArrayList<>();
        for (OraganizationFilterBean oraganizationFilterBean : selectedFilter) {
            if (!CheckUtil.isNotNull(oraganizationFilterBean)
                    || !CheckUtil.isNotNull(oraganizationFilterBean.getSettings())
                    || !CheckUtil.isValidList(oraganizationFilterBean.getSettings().getOptions())) {
                continue;
            }
            String fieldName = oraganizationFilterBean.getFieldName();
            if ("districtIds[]".equals(fieldName)) {
                districts.clear();
                districts.addAll(oraganizationFilterBean.getSettings().getOptions());
            } else if ("organizationTypes[]".equals(fieldName)) {
                types.clear();
                types.addAll(oraganizationFilterBean.getSettings().getOptions());
            }
        }
        
        boolean canRefresh = false;
        
        filteredOraganizations.clear();
        if (CheckUtil.isValidList(districts) || CheckUtil.isValidList(types)) {
            // Narrows only the first group's organizations, first by district and then by type,
            // and keeps that group's own district on the copy.
            if (CheckUtil.isValidList(districts) || !CheckUtil.isValidList(types)) {
                canRefresh = true;
                List<OraganizationBeanLight> filteredGroupOranizations = new ArrayList<>();
                OraganizationBeanLight group = allOraganizations.get(0);
                List<OraganizationBeanLight> filteredByDistrict = filterByDistrict(group.getOrganizations(), districts);
                List<OraganizationBeanLight> filteredByType = filterByType(filteredByDistrict, types);
                filteredGroupOranizations.addAll(filteredByType);
                OraganizationBeanLight filteredBean = new OraganizationBeanLight();
                filteredBean.setAddress(group.getAddress());
                filteredBean.setAreaCode(group.getAreaCode());
                filteredBean.setCircle(group.getCircle());
                filteredBean.setId(group.getId());
                filteredBean.setTel(group.getTel());
                filteredBean.setIsLastLevel(group.isIsLastLevel());
                filteredBean.setLastLevel(group.isLastLevel());
                filteredBean.setLatitude(group.getLatitude());
                filteredBean.setLevel(group.getLevel());
                filteredBean.setLongitude(group.getLongitude());
                filteredBean.setName(group.getName());
                filteredBean.setOrder(group.getOrder());
                filteredBean.setType(group.getType());
                filteredBean.setOrganizationCount(filteredGroupOranizations.size());
                filteredBean.setOrganizations(filteredGroupOranizations);
                filteredBean.setDistrict(group.getDistrict());
                filteredOraganizations.add(filteredBean);
            } else {
                // Type options alone narrow every group by type, as in applyFilter.
                for (OraganizationBeanLight group : allOraganizations) {
                    OraganizationBeanLight filteredBean = new OraganizationBeanLight();
                    List<OraganizationBeanLight> filteredGroupOranizations = filterByType(group.getOrganizations(), types);
                    filteredBean.setAddress(group.getAddress());
                    filteredBean.setAreaCode(group.getAreaCode());
                    filteredBean.setCircle(group.getCircle());
                    filteredBean.setId(group.getId());
                    filteredBean.setTel(group.getTel());
                    filteredBean.setIsLastLevel(group.isIsLastLevel());
                    filteredBean.setLastLevel(group.isLastLevel());
                    filteredBean.setLatitude(group.getLatitude());
                    filteredBean.setLevel(group.getLevel());
                    filteredBean.setLongitude(group.getLongitude());
                    filteredBean.setName(group.getName());
                    filteredBean.setOrder(group.getOrder());
                    filteredBean.setType(group.getType());
                    filteredBean.setOrganizationCount(filteredGroupOranizations.size());
                    filteredBean.setOrganizations(filteredGroupOranizations);
                    filteredOraganizations.add(filteredBean);
                }
            }
        } else {
            filteredOraganizations.addAll(allOraganizations);
            canRefresh = false;
        }
        
        if (canRefresh && filteredOraganizations.size() > 0 && CheckUtil.isNotNull(filteredOraganizations.get(0).getLatitude()) && CheckUtil.isNotNull(filteredOraganizations.get(0).getLongitude())) {
            LatLng latLng = new LatLng(filteredOraganizations.get(0).getLatitude(), filteredOraganizations.get(0).getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latLng).zoom(currentZoom).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        refreshMarkers(filteredOraganizations);
        organizationListView.setOrganizations(filteredOraganizations);
    }

    /**
     * Replaces the cluster manager's items with the organizations inside the given groups and asks
     * it to recluster; the result arrives through onClustersChanged.
     */
    private void showClusters(List<OraganizationBeanLight> organizations) {
        buildClusterItems(organizations);
        recluster();
    }
    
    /**
     * Flattens each group's organizations into cluster items at their own coordinates. Empty input
     * returns without touching the manager, so the previous items stay.
     */
    private void buildClusterItems(List<OraganizationBeanLight> organizations) {
        if (!CheckUtil.isValidList(organizations)) {
            return;
        }

        List<OraganizationClusterItem> items = new ArrayList<>();

        for (OraganizationBeanLight organization : organizations) {
            if (CheckUtil.isValidList(organization.getOrganizations())) {
                for (OraganizationBeanLight item : organization.getOrganizations()) {
                    LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
                    items.add(new OraganizationClusterItem(point, item, context));
                }
            }
        }
        // Clearing before adding makes the new items a full replacement, not an addition.
        clusterManager.clearItems();
        clusterManager.addItems(items);
    }
    
   
    private void recluster() {
        clusterManager.recluster();
    }

    /**
     * Cluster item that wraps one organization; its position is fixed at construction.
     */
    public class OraganizationClusterItem implements ClusterItem {

        private final LatLng position;
        private OraganizationBeanLight organization;
        private Context context;
        private View markerView;
        
        public OraganizationClusterItem(LatLng latLng, OraganizationBeanLight organization, Context context) {
            this.position = latLng;
            this.organization = organization;
            this.context = context;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        /**
         * Inflates a new view on every call, so different items do not share a label; it returns
         * null when no organization is set.
         */
        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            if (!CheckUtil.isNotNull(organization)) {
                return null;
            }
            markerView = LayoutInflater.from(context).inflate(R.layout.culture_oraganization_marker_layout, null);
            TextView title = (TextView) markerView.findViewById(R.id.title);
            title.setText(organization.getName());
            return BitmapDescriptorFactory.fromView(markerView);
        }

        public OraganizationBeanLight getOraganization() {
            return organization;
        }
        
    }

    /**
     * Stores the set for later pan redraws and draws it at once, which also runs any pending
     * list-pick focus.
     */
    @Override
    public void onClustersChanged(Set<? extends Cluster<OraganizationClusterItem>> clusters) {
        this.clusters = clusters;
        updateClusters(clusters);
    }
}
