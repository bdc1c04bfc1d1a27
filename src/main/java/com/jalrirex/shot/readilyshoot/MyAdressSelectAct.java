/*
 * Lets the user pick a nearby place and returns it to the caller. Each new position from the
 * location client starts a nearby search for office buildings, and keys typed in the search box
 * start keyword searches around the same coordinates. Both searches report to one PoiSearch
 * listener, which replaces poiList with the results and posts a message so the handler gives them
 * to the adapter. Tapping an item sets RESULT_OK with the chosen PoiInfo under "poiinfo" and
 * finishes the page. The location listener is registered in onStart and removed in onStop.
 */
package com.jalrirex.shot.readilyshoot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.protollib.util.ObjTool;
import com.jalrirex.shot.R;
import com.jalrirex.shot.readilyshoot.adpter.PoiInfoAdapter;
import com.evnoto.util.Logger;

import java.util.ArrayList;

/**
 * @功能描述：搜索周边地址 将所选地址作为结果返回
 */
public class MyAdressSelectAct extends BaseActivityReadilyshoot {
    private PoiSearch poiSearch;
    /**
     * Every search replaces the list with its own results, so the adapter gets only the latest
     * results.
     */
    private ArrayList<PoiInfo> poiList;
    private EditText searchEditText;
    ListView listView;
    private PoiInfoAdapter poiAdapter;
    /**
     * The last position that started a search; an update with the same coordinates is skipped.
     */
    BDLocation currentLocation;
    /**
     * The centre of both searches. They stay 0.0 until the first location arrives, so a keyword
     * search typed before then is centred on 0,0.
     */
    double latitude, longitude;
    private LocationClient locationClient;
    private MyLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myadress_select);
        searchEditText = (EditText) findViewById(R.id.seach_edit_text);
        listView = (ListView) findViewById(R.id.listview);
        poiList = new ArrayList<>();
        poiAdapter = new PoiInfoAdapter(this);
        listView.setAdapter(poiAdapter);
        pageName="我在这里";

        locationListener = new MyLocationListener();
        initPoiSearch();
        bindViews();
        // The left title item becomes a plain grey "取消" text with no icon; tapping it still
        // finishes the page through the listener set in bindViews.
        titleLeftImg.setText("取消");
        titleLeftImg.setPadding((int) getResources().getDimension(R.dimen.dp16), 0, 0, 0);
        titleLeftImg.setTextColor(Color.parseColor("#808080"));
        titleLeftImg.setCompoundDrawables(null, null, null, null);
        titleTv.setText("我在这里");
        titleRight.setText("");
        // position indexes the adapter's current list, which holds the results of the latest
        // search.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PoiInfo poiInfo = poiAdapter.getPoi(position);
            Intent intent = new Intent();
            intent.putExtra("poiinfo", poiInfo);
            setResult(RESULT_OK, intent);
            finish();
        });
        // The listener runs for every key event, both press and release, and Enter also hides the
        // keyboard. For any key, a non-empty box starts a keyword search on a new thread.
        // Returning false lets the EditText still handle the key itself.
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)) // 隐藏键盘
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
            String s = searchEditText.getText().toString();
            if (ObjTool.isNotNull(s)) {
                new Thread(() -> searchPois(s)).start();
            }
            return false;
        });
    }

    @Override
    protected void onStop() {
        // Removes the listener added in onStart and stops the shared client, so each start is
        // matched by a stop.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is the shared one held by LocationHelper; this screen only adds its own
        // listener to it.
        locationClient = LocationHelper.locationClient;
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        // "from" is 0 when the extra is absent; for 0 and for 1 the client's current option is set
        // again before start.
        int from = getIntent().getIntExtra("from", 0);
        if (from == 0)
            locationClient.setLocOption(locationClient.getLocOption());
        else {
            if (from == 1)
                locationClient.setLocOption(locationClient.getLocOption());
        }
        locationClient.start();
    }


    //以经纬度搜索周围3km的写字楼
    private void searchNearby() {
        // The radius is in metres, so 3000 means 3 km, and at most 20 results come back, nearest
        // first. The results arrive in the listener from initPoiSearch, not here.
        PoiNearbySearchOption pnso = new PoiNearbySearchOption();
        pnso.keyword("写字楼");
        pnso.sortType(PoiSortType.distance_from_near_to_far);//按距离由近到远排序
        pnso.location(new LatLng(latitude, longitude));
        pnso.radius(3000);//以3km返回
        Logger.error("location==" + latitude + ",lon=" + longitude);
        pnso.pageCapacity(20);
        poiSearch.searchNearby(pnso);
    }

    //以关键字搜索周围3km
    private void searchPois(String keyword) {
        // The same query as searchNearby, except that the keyword comes from the search box.
        PoiNearbySearchOption pnso = new PoiNearbySearchOption();
        pnso.keyword(keyword);
        pnso.sortType(PoiSortType.distance_from_near_to_far);//按距离由近到远排序
        pnso.location(new LatLng(latitude, longitude));
        pnso.radius(3000);//以3km返回
        Logger.error("location==" + latitude + ",lon=" + longitude);
        pnso.pageCapacity(20);
        poiSearch.searchNearby(pnso);
    }

    private void initPoiSearch() {
        // The search instance is created once, in onCreate, before any location or key event can
        // start a search.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    Logger.error("poiResult.error==" + poiResult.error);
                    if (poiResult != null) {
                        Logger.error("poiResult==" + poiResult.getAllPoi());
                        // A null or empty result leaves poiList and the shown list unchanged.
                        // Otherwise the list is replaced with a copy, and the adapter is updated
                        // from the handler rather than in this callback.
                        if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                            poiList = new ArrayList<>(poiResult.getAllPoi());
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

                }
            });
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 1 is the only message code sent here; it pushes the latest poiList into the adapter.
            if (msg.what == 1) {
                poiAdapter.setPois(poiList);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // The first non-null fix closes any loading dialog opened through the base class.
            hideLoading();
            //坐标未变化时不重复搜索
            if (currentLocation != null) {
                // The doubles are compared exactly, so only an update with identical latitude and
                // longitude is skipped.
                if (currentLocation.getLatitude() == location.getLatitude() &&
                        currentLocation.getLongitude() == location.getLongitude())
                    return;
            }
            currentLocation = location;
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            Logger.error(latitude + "," + longitude);
            //以下为坐标系转换
            LatLng sourceLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            CoordinateConverter converter = new CoordinateConverter();
            converter.coord(sourceLatLng);
            converter.from(CoordinateConverter.CoordType.COMMON);
            // The search runs on a new thread; its results come back through the PoiSearch
            // listener and the handler.
            new Thread(() -> searchNearby()).start();
        }
    }
}
