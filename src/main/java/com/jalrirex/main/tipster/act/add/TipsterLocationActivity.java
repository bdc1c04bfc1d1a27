/*
 * Place picker that lists nearby points of interest around the last known position, or keyword
 * suggestions as the user types, and returns the tapped name to the caller as the "location" extra
 * with RESULT_OK. Both searches are asynchronous; each result callback clears the shared locations
 * list, refills it and notifies the adapter, so whichever result arrives last decides what is
 * shown. The city of the first nearby result scopes later suggestions and stays empty until a
 * nearby search succeeds.
 */
package com.jalrirex.main.tipster.act.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalrirex.app.common.adapter.BaseRecyclerAdapter;
import com.jalrirex.app.common.ui.base.BaseActivity;
import com.jalrirex.app.common.ui.view.HeaderView;
import com.jalrirex.app.common.util.LocationHelper;
import com.jalrirex.app.common.util.StatusBarUtils;
import com.jalrirex.main.R;
import com.evnoto.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class TipsterLocationActivity extends BaseActivity
        implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private HeaderView headerView;
    private EditText searchEdit;
    private TextView  cancelView;
    private RecyclerView locationList;

    private LocationAdapter adapter;
    private List<String>  locations = new ArrayList<>();
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tipster_activity_tipster_location);

        StatusBarUtils.setStatusBarColor(this, R.color.app_config_theme_color);

        // The search clients and their listeners must exist before loadNearby at the end of
        // onCreate and before any text change, since both paths call into them.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(TipsterLocationActivity.this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(TipsterLocationActivity.this);


        initHeader();
        initViews();
        initList();
        loadNearby();
    }

    @Override
    protected void onStop() {
       super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Releases the two search clients created in onCreate before the base class tears the
        // activity down.
        poiSearch.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    public void initViews(){
        searchEdit = (EditText)findViewById(R.id.location_seach_et);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change, including clearing the box, sends a suggestion request scoped
                // to the current city.
                requestSuggestion(s.toString(), city);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelView = (TextView)findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);
        locationList = (RecyclerView)findViewById(R.id.location_rv);
    }

    protected void initHeader(){
        headerView = (HeaderView)findViewById(R.id.header_view);
        headerView.setBackground(R.color.app_config_theme_color);
        headerView.setTitle("事件地点");
        headerView.setTitleColor(getResources().getColor(R.color.base_color_FFFFFF));
        headerView.setRightIcon(R.drawable.main_tipster_icon_top_close,
                (int)getResources().getDimension(R.dimen.dp14),
                (int)getResources().getDimension(R.dimen.dp14));
        headerView.setClickCallback(new HeaderView.ClickCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                finishActivity();
            }
        });
    }

    /**
     * The adapter shares the locations list, so the result callbacks only change that list and
     * call refreshList. A tap hides the keyboard before returning the tapped name.
     */
    private void initList(){
        adapter = new LocationAdapter(context, locations);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("location", locations.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        locationList.setLayoutManager(manager);
        locationList.setHasFixedSize(true);
        locationList.setAdapter(adapter);
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
    }

    public void loadNearby(){
        searchNearby();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel returns to the nearby list: it hides the keyboard and starts a nearby search, and
        // clearing the box then fires onTextChanged, which also sends a suggestion request for the
        // empty text.
        if (R.id.cancel_tv == id) {
            hideKeyboard();
            searchNearby();
            searchEdit.setText("");
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token closes the keyboard whichever view holds focus.
        inputMgr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void requestSuggestion(String info, String city) {
        SuggestionSearchOption suggestionOption = new SuggestionSearchOption().keyword(info).city(city);
        suggestionSearch.requestSuggestion(suggestionOption);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A missing result or missing suggestion list leaves the current rows untouched; otherwise
        // the rows become the suggestion keys, skipping null ones, so three suggestions with one
        // null key give two rows.
        if(res == null || res.getAllSuggestions() == null){
            return;
        }

        locations.clear();
        for(SuggestionResult.SuggestionInfo info : res.getAllSuggestions()){
            if(info.key != null){
                locations.add(info.key);
            }
        }
        refreshList();
    }

    private void searchNearby() {
        // Without a usable position the search is skipped and the list keeps its contents. The
        // query uses a fixed keyword, sorts nearest first, uses radius 3000 and asks for 20
        // results per page.
        if(CheckUtil.isNotNull(getCurrentLatLng())){
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.keyword("写字楼");
            option.sortType(PoiSortType.distance_from_near_to_far);
            option.location(getCurrentLatLng());
            option.radius(3000);
            option.pageCapacity(20);
            poiSearch.searchNearby(option);
        }
    }

    /**
     * LocationHelper.locationText is split on ":" and built into LatLng(second part, first part),
     * so "120.15:30.28" yields LatLng(30.28, 120.15). Text failing CheckUtil.isValidString, equal
     * to "0.0", containing 4.9E-324 (the string form of Double.MIN_VALUE) or with fewer than two
     * parts gives null; a non-numeric part makes Double.parseDouble throw NumberFormatException,
     * which is not caught here.
     */
    private LatLng getCurrentLatLng(){
        if(!CheckUtil.isValidString(LocationHelper.locationText)
                || "0.0".equals(LocationHelper.locationText)
                || LocationHelper.locationText.contains("4.9E-324")){
            return null;
        }

        String[] datas = LocationHelper.locationText.split(":");
        if(datas.length >= 2){
            String lng = datas[0];
            String lat = datas[1];

            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        }else {
            return null;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A result without points leaves the list as is; otherwise the rows become the point names
        // in returned order, and city is taken from the first point for later suggestion requests.
        if(CheckUtil.isNotNull(poiResult) && CheckUtil.isValidList(poiResult.getAllPoi())){
            List<PoiInfo> pois = poiResult.getAllPoi();

            locations.clear();
            city = pois.get(0).city;
            for(PoiInfo info : pois){
                locations.add(info.name);
            }
            refreshList();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
