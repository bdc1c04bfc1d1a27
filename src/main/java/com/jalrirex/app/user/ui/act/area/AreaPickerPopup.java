/*
 * Shows a bottom popup with two linked wheels for choosing a first-level and a second-level area,
 * built from two asset JSON files. The constructor dims the host window and parses the assets into
 * name arrays and id-to-name maps. It then fills the province list and builds one adapter per
 * wheel. Turning the first wheel refills the shared cityList and gives the second wheel a fresh
 * adapter at position zero. Each wheel change updates selectedProvince or selectedCity and
 * enlarges the matching item's text. Confirming looks up both ids by name, passes names and ids to
 * the listener, then dismisses.
 */
package com.jalrirex.app.user.ui.act.area;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrirex.app.user.R;
import com.jalrirex.app.user.ui.view.wheelview.AbstractWheelAdapter;
import com.jalrirex.app.user.ui.view.wheelview.OnWheelChangedListener;
import com.jalrirex.app.user.ui.view.wheelview.OnWheelScrollListener;
import com.jalrirex.app.user.ui.view.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup is its own click listener, so a single onClick handles the confirm button, the cancel
 * button and the inner container.
 */
public class AreaPickerPopup extends PopupWindow implements View.OnClickListener{

    /*
     * 外部可以调用的接口
     */
    public static interface AreaSelectListener{

        /**
         * Called with the first-level name, the second-level name, then their ids; an id is an
         * empty string when no map entry carries that name.
         */
        public void onAreaSelected(String area,String city,String areaID,String cityID);
    }

    /*
     * 各种变量
     */
    private Context context;

    private WheelView provinceWheel;//省份选择
    private WheelView cityWheel;   //城市选择

    private View pickerContainer;
    private View innerContainer;

    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Maps each first-level name to its second-level names; the array for 成都市 also holds the names
     * from gov.json, appended after its own children.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    private Map<String, String[]> districtMap = new HashMap<String, String[]>();
    /**
     * Second-level id to name, filled only from areatemp.json, so names appended from gov.json
     * have no id here and confirm reports an empty cityID for them.
     */
    private Map<String, String> cityNames = new HashMap<String, String>();
    /**
     * First-level id to name, used for the reverse lookup in onClick and the forward lookup in
     * selectArea.
     */
    private Map<String, String> provinceNames = new HashMap<String, String>();

    /**
     * Replaced each time the first wheel changes, so the listeners read the field rather than a
     * captured adapter.
     */
    private WheelTextAdapter cityAdapter;

    private ArrayList<String> provinceList = new ArrayList<String>();

    /**
     * One list shared by every city adapter; fillCities clears and refills it in place, and the
     * adapter reads it by reference.
     */
    private ArrayList<String> cityList = new ArrayList<String>();
    private ArrayList<String> districtList = new ArrayList<String>();

    private AreaSelectListener listener;

    private String selectedProvince = "成都市";
    private String selectedCity = "锦江区";
    /**
     * Pixel sizes from dimension resources: the larger one marks the highlighted item and the
     * smaller one is used for all other items.
     */
    private int selectedTextSize;
    private int normalTextSize;

    /**
     * Set by parseAreaData; it stays null if no top-level entry matches or parsing fails, and
     * fillProvinces then throws when it reads the length.
     */
    private String provinces[];

    private JSONObject areaJson;

    private JSONArray govJson;

    private WheelTextAdapter provinceAdapter;

    /**
     * province and city are names, not ids; names missing from the lists are replaced by the
     * fallbacks in findProvinceIndex and findCityIndex.
     */
    public AreaPickerPopup(final Activity activity,String province,String city){

        super(activity);
        context = activity;
        selectedProvince = province;
        selectedCity = city;
        selectedTextSize = activity.getResources().getDimensionPixelOffset(R.dimen.dp17);
        normalTextSize = activity.getResources().getDimensionPixelOffset(R.dimen.dp14);

        View view = View.inflate(activity, R.layout.edit_changeaddress_pop_layout, null);
        provinceWheel = (WheelView) view.findViewById(R.id.wv_address_province);
        cityWheel = (WheelView) view.findViewById(R.id.wv_address_city);
        pickerContainer = view.findViewById(R.id.ly_myinfo_changeaddress);
        innerContainer = view.findViewById(R.id.ly_myinfo_changeaddress_child);
        confirmButton = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        cancelButton = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

        /*
         * 设置弹出窗口的背景backgroundDrawable变暗
         */
        final WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
        // Lowers the host window's alpha and adds the dim flag while the popup is shown; the
        // dismiss listener below sets alpha back to 1.0 and clears the flag.
        lp.alpha=0.6f;//0.6透明度
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);

        /*
         * 设置弹出窗口消失时的事件
         */
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
                lp.alpha= 1.0f;//1.0透明度
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        });

        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.common_style_anim_bottom);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older platform releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        // Taps on the inner panel reach onClick, which returns early for this view, so they do not
        // dismiss the popup.
        innerContainer.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Order matters: parsing reads the JSON fields that loadJsonData sets, and fillProvinces
        // reads the provinces array that parsing fills.
        loadJsonData();
        parseAreaData();
        fillProvinces();

        // findProvinceIndex may overwrite selectedProvince with a fallback. For an unknown name it
        // returns 18 and sets selectedProvince to provinceList entry 18, so the cities filled
        // below belong to that entry.
        provinceAdapter = new WheelTextAdapter(activity, provinceList,  findProvinceIndex(selectedProvince),selectedTextSize,normalTextSize);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(findProvinceIndex(selectedProvince));
        //城市
        fillCities(cityMap.get(selectedProvince));
        // Must run after fillCities so that findCityIndex searches the refilled cityList;
        // fillCities may already have reset selectedCity to that list's first entry.
        cityAdapter = new WheelTextAdapter(activity, cityList, findCityIndex(selectedCity),selectedTextSize,normalTextSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(findCityIndex(selectedCity));


        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String)provinceAdapter.getItemText(wheel.getCurrentItem());
                selectedProvince = currentText;
                highlightItem(currentText,provinceAdapter);

                // Skips rebuilding the city wheel when parsing produced no data.
                if(cityMap.size() > 0){

                    String[] citiesArray =  cityMap.get(currentText);
                    fillCities(citiesArray);
                    // A new adapter starting at index 0 is built because cityList now holds a
                    // different list; fillCities has already moved selectedCity to the first entry
                    // if the previous city is not in it.
                    cityAdapter = new WheelTextAdapter(activity, cityList, 0,selectedTextSize,normalTextSize);
                    cityWheel.setVisibleItems(5);
                    cityWheel.setViewAdapter(cityAdapter);
                    cityWheel.setCurrentItem(0);
                    highlightItem("0",cityAdapter);
                }
            }
        });

        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Once scrolling stops, the text sizes are applied again for the item at the
                // wheel's current position.
                String currentText = (String)provinceAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText,provinceAdapter);
            }
        });

        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // selectedCity follows the city wheel, so confirm always reports the item the
                // wheel is currently on.
                String currentText = (String)cityAdapter.getItemText(wheel.getCurrentItem());
                selectedCity = currentText;
                highlightItem(currentText,cityAdapter);
            }
        });

        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String)cityAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText,cityAdapter);
            }
        });

    }

    /*
     * 选中与未选中，字体大小不一样
     */
    public void highlightItem(String currentText,WheelTextAdapter wheelTextAdapter){

        // Matching is by text, not position: every cached item view whose text equals currentText
        // gets the larger size, so duplicate names are all enlarged and every other view is
        // shrunk.
        ArrayList<View> arrayList = wheelTextAdapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // The cast requires each item view returned by the adapter to be a TextView.
            TextView textView = (TextView) arrayList.get(i);
            String currentTextString = textView.getText().toString();
            if (currentText.equals(currentTextString)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);

            }else {

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    public void setAreaSelectListener(AreaSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if (v == confirmButton) {

            if(listener != null){

                String cityID = "";
                String areaID = "";
                // Linear reverse search of the id maps by name; if two ids share a name, the first
                // one met in HashMap iteration order wins, and that order is unspecified.
                Set keys = cityNames.keySet();
                for(Object key : keys){

                    if(selectedCity.equals(cityNames.get(key))){
                        cityID = (String)key;
                        break;
                    }
                }

                keys = provinceNames.keySet();
                for(Object key : keys){

                    if(selectedProvince.equals(provinceNames.get(key))){
                        areaID = (String)key;
                        break;
                    }
                }


                // Arguments go in the order: first-level name, second-level name, first-level id,
                // second-level id.
                listener.onAreaSelected(selectedProvince, selectedCity, areaID,cityID);
            }
        } else if (v == cancelButton){

        }else if(v == innerContainer) return;
        // Confirm and cancel both reach this line, as does any other view; only the inner
        // container returns before it.
        this.dismiss();
    }

    /**
     * 从assets读取地区的json数据
     */
    private void loadJsonData(){

        // Both assets are read fully into memory in 1 KB chunks; on an IOException or
        // JSONException the error is printed and any field not yet assigned stays null.
        try {

            ByteArrayOutputStream areaDataBuffer = new ByteArrayOutputStream();
            InputStream areaInputStream = context.getResources().getAssets().open("areatemp.json");
            InputStream provinceInputStream = context.getResources().getAssets().open("gov.json");

            byte[] buffs = new byte[1024];
            int len = 0;
            while (-1 != (len = areaInputStream.read(buffs))) {

                areaDataBuffer.write(buffs, 0, len);
            }
            areaInputStream.close();
            // Decoding happens only after all bytes are buffered, so a multi-byte UTF-8 character
            // split across two 1 KB reads is still decoded correctly.
            areaJson = new JSONObject(areaDataBuffer.toString("UTF-8"));


            ByteArrayOutputStream govDataBuffer = new ByteArrayOutputStream();
            buffs = new byte[1024];
            len = 0;
            while (-1 != (len = provinceInputStream.read(buffs))) {

                govDataBuffer.write(buffs, 0, len);
            }
            provinceInputStream.close();
            // gov.json must be a top-level JSON array; its entries' area_name values are appended
            // under 成都市 in parseAreaData.
            govJson = new JSONArray(govDataBuffer.toString("UTF-8"));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析地区数据
     */
    private void parseAreaData(){

        try {

            // Only the first entry of data whose id is the string "24" is used; its children
            // become the first level and their children the second level.
            JSONArray dataArray = areaJson.getJSONArray("data");
            for(int i = 0;i < dataArray.length();i++){

                JSONObject obj = dataArray.getJSONObject(i);
                if("24".equals(obj.getString("id"))){

                    JSONArray childArray = obj.getJSONArray("children");

                    provinces = new String[childArray.length()];
                    for(int j = 0;j < childArray.length();j++){

                        JSONObject object = childArray.getJSONObject(j);
                        String  provinceName = object.getString("area_name");
                        JSONArray cityArray = object.getJSONArray("children");
                        String[] cities;
                        provinces[j] = provinceName;
                        if("成都市".equals(provinceName)){
                            // Extra slots are reserved for the gov.json entries. With 20 children
                            // and 5 gov entries the array has 25 slots, and the gov names fill
                            // indexes 20 to 24.
                            cities = new String[cityArray.length() + govJson.length()];
                        }else {
                            cities = new String[cityArray.length()];
                        }


                        for(int k = 0;k < cityArray.length();k++){

                            JSONObject cityObject = cityArray.getJSONObject(k);
                            cities[k] = cityObject.getString("area_name");
                            // Keyed by id, so a repeated id keeps the name seen last.
                            cityNames.put(cityObject.getString("id"),cities[k]);

                        }

                        // The array is stored before the gov names are written; because the map
                        // holds this same array, the writes below still appear in cityMap.
                        cityMap.put(provinceName, cities);

                        provinceNames.put(object.getString("id"),provinceName);


                        //将国家政府机构归属成都市下
                        if("成都市".equals(provinceName)){
                            for(int l = 0;l < govJson.length();l++){
                                JSONObject jsonObject = govJson.getJSONObject(l);
                                cities[cityArray.length() + l] = jsonObject.getString("area_name");
                            }
                        }
                    }
                    break;
                }
            }


        } catch (JSONException e) {
            // A JSONException part way through leaves the maps and provinces filled only up to the
            // failing entry.
            e.printStackTrace();
        }
    }

    //省
    public void fillProvinces(){

        // Appends without clearing, so each call adds another full copy of the provinces.
        int length = provinces.length;
        for (int i = 0; i < length; i++) {
            provinceList.add(provinces[i]);
        }
    }

    //某个省下的城市列表
    public void fillCities(String[] citiesArray){

        if(citiesArray != null){

            cityList.clear();
            int length = citiesArray.length;
            for (int i = 0; i < length; i++) {
                cityList.add(citiesArray[i]);
            }
        }else {

            citiesArray = cityMap.get("成都市");

            cityList.clear();
            int length = citiesArray.length;
            for (int i = 0; i < length; i++) {
                cityList.add(citiesArray[i]);
            }

        }

        // A selectedCity that is in the new list is kept; otherwise it moves to the list's first
        // entry. For example, after switching to a province without the old city, selectedCity
        // becomes that province's first city.
        if(cityList != null && cityList.size() > 0){
            if(!cityList.contains(selectedCity)){
                selectedCity = cityList.get(0);
            }
        }
    }


    //初始化所在城市
    public void selectArea(String areaId,String cityId) {

        // Ids are mapped to names; an unknown id gives null, findProvinceIndex and findCityIndex
        // return 0 for it, and the lines below then take the name from the wheel's current item.
        selectedProvince = provinceNames.get(areaId);
        selectedCity = cityNames.get(cityId);

        provinceWheel.setCurrentItem(findProvinceIndex(provinceNames.get(areaId)));
        // The search uses cityList as it stands when this line runs, which may still hold the
        // previous province's cities.
        cityWheel.setCurrentItem(findCityIndex(cityNames.get(cityId)));
        if(selectedProvince == null) selectedProvince = provinceList.get(provinceWheel.getCurrentItem());
        if(selectedCity == null && !cityList.isEmpty()) selectedCity = cityList.get(cityWheel.getCurrentItem());
    }

    public void selectCity(String city) {

        // The province is always forced to 成都市, so city must be a name in that province's list or
        // the fallback in findCityIndex applies.
        selectedProvince = "成都市";
        selectedCity = city;
        provinceWheel.setCurrentItem(findProvinceIndex(selectedProvince));
        cityWheel.setCurrentItem(findCityIndex(selectedCity));
    }

    //查找省份所在位置，找不到时使用默认值
    public int findProvinceIndex(String province){

        int index = -1;
        // Returns 0 for a null or empty name without touching selectedProvince.
        if(TextUtils.isEmpty(province))return 0;
        int size = provinceList.size();
        for (int i = 0; i < size; i++) {

            if(province.equals(provinceList.get(i))){
                index = i;
                break;
            }
        }

        if(index < 0){
            // When the name is not found, the index is 18; selectedProvince becomes entry 18 if
            // the list is long enough, otherwise the literal 广东. The method still returns 18 even
            // when the list is shorter.
            index = 18;
            selectedProvince = index < provinceList.size() ? provinceList.get(index) : "广东";
        }

        return index;
    }


    //查找城市所在位置，找不到时使用默认值
    public int findCityIndex(String city){

        int index = -1;
        // Returns 0 for a null or empty name without touching selectedCity.
        if(TextUtils.isEmpty(city))return 0;
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            System.out.println(cityList.get(i));
            if(city.equals(cityList.get(i))){
                index = i;
                break;
            }
        }

        if(index < 0){
            // When the name is not found, the index is 2; selectedCity becomes entry 2 of
            // cityList, or the literal 深圳 when the list has fewer than three entries.
            index = 2;
            selectedCity = index < cityList.size() ? cityList.get(index) : "深圳";
        }

        return index;
    }



    /*
     * 滚轮内容适配器
     */
    private class WheelTextAdapter extends AbstractWheelAdapter {

        // Item names
        ArrayList<String> items;

        /**
         * Constructor
         * @param context the current context
         * @param items the item names
         */
        protected WheelTextAdapter(Context context,ArrayList<String> items,int currentItem,int selectedTextSize,int normalTextSize) {
            super(context,R.layout.item_birth_year,0,currentItem,selectedTextSize,normalTextSize);
            // The list is kept by reference, so changes to cityList are reflected in getItemsCount
            // and getItemText.
            this.items = items;
            // Item text is written into the view with id tempValue inside each inflated item
            // layout.
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {

            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The concatenation turns the item into a String, so a null entry shows as the text
            // null rather than throwing.
            return  items.get(index)+"";
        }
    }
}
