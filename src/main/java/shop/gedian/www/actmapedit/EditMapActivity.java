/*
 * Lets the user pick a point on a map for an address and hands it back to the calling screen as
 * JSON. At startup an optional JSON "addressInfo" extra either places the camera on a stored
 * coordinate or, when it has none, leads to a one-shot location fix through the location client
 * this activity supplies as the map's LocationSource. Finished camera moves, except the first one
 * after loading a stored address, record the centre in mLat/mLon and reverse-geocode it to fill
 * the name and address fields. The search box feeds input tips as the user types, and a POI search
 * on submit, into one ListView that swaps adapters; tapping an entry drops a marker and moves the
 * camera there.
 */
package shop.gedian.www.actmapedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.R;
import shop.gedian.www.data.Constant;
import shop.gedian.www.utils.AndroidBug5497Workaround;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.ViewUtil;
import shop.gedian.www.zww.KtKt;

/**
 * @description 编辑地址的 地图。
 */

public class EditMapActivity extends AppCompatActivity implements LocationSource,
        AMap.OnMarkerClickListener, AMapLocationListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        Inputtips.InputtipsListener,
        PoiSearch.OnPoiSearchListener {

    private String TAG = "MapFragmentInfo";

    /**
     * Marker built by the last list tap; both this and latLng are replaced on every tap.
     */
    MarkerOptions markerOptions;
    LatLng latLng;
    /**
     * Info window view inflated once in getInfoWindow and then reused, together with its title and
     * snippet TextViews.
     */
    private View infoContent;
    CameraUpdate mCameraUpdate;
    private TextView title;
    private TextView snippet;

    public TextView backView; // 顶部栏 后退键
    private RelativeLayout baseLay; // 主布局

    public String requestData;
    public String requestUrl;

    private EditText inputSearch; // 输入框
    private ListView searchList; // 地址联想列表
    RelativeLayout relLayMap;
    private LinearLayout layResult_mapAct; //搜素结果展示隐藏布局
    private TextView address_mapAct;
    private EditText name_mapAct;
    private SearchResultAdapter searchResultAdapter;// poi 搜索响应数据列表
    private SearchTipsAdapter searchTipsAdapter;// tip 搜索响应数据列表

    private List<Tip> tipList;// tip 列表数据
    private List<PoiItem> resultList;// poi 列表数据
    private InputtipsQuery inputQuery;// 搜索条件 类
    private Inputtips inputTips;

    private PoiSearch poiSearch;// poi 搜索任务
    private PoiSearch.Query query; //搜索条件类
    private boolean isResult = false; //当前查询列表类型

    /**
     * Reverse-geocode objects created lazily in getAddressByLayLon and reused; a non-null
     * latLonPoint implies mRQuery was built with it.
     */
    private GeocodeSearch geoCoderSearch;
    private RegeocodeQuery mRQuery;
    private LatLonPoint latLonPoint;

    private InputMethodManager imm; // 输入法工具

    private String nameMap;
    private String addressMap;
    /**
     * Set when an address extra is parsed; the next onCameraChangeFinish consumes it and skips one
     * reverse geocode, so the stored name and address text survive the initial camera move.
     */
    private boolean isHasAddress = false;// 是否需要定位到选定位置

    private TextView delText;

    // 选中地址的 index
    private String sIndex;

    // 经纬度
    private double mLat;
    /**
     * mLat/mLon are what the submit button sends; init, the relocate button, onLocationChanged and
     * onCameraChangeFinish write them, and moveToCurrentLocation treats the default latitude or
     * zero as "no coordinate yet".
     */
    private double mLon;

    /**
     * 系统定位管理工具
     */
    public AMapLocationClient mLocationClient;
    /**
     * mLocationClient is created only in activate and set to null in deactivate, so it is null
     * until the map activates this location source.
     */
    public AMap aMap;
    public MapView mapView;
    public UiSettings mUiSettings;
    public LocationSource.OnLocationChangedListener mListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_map);

        //解决Activity 获取不到高度问题
        AndroidBug5497Workaround.assistActivity(this);

        baseLay = (RelativeLayout) findViewById(R.id.base_mapEditAct);
        // The comparison is case-sensitive, so only these two spellings skip recolouring; any
        // other value goes through parseColor.
        if(!Constant.topBarColor.equals("#FFFFFF") && !Constant.topBarColor.equals("#ffffff")){
            baseLay.setBackgroundColor(Color.parseColor(Constant.topBarColor)); //修改背景
        }

        // Top padding equal to the status bar height keeps the content below it.
        baseLay.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);


        // initView must run first because it finds mapView; mapView.onCreate must run before init
        // calls getMap on it.
        initView();

        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();

    }

    private void initView() {

        // Same view that baseLay already holds.
        relLayMap = (RelativeLayout) findViewById(R.id.base_mapEditAct);

        layResult_mapAct = findViewById(R.id.layResult_mapAct);

        name_mapAct = findViewById(R.id.searchText_mapAct);
        address_mapAct = findViewById(R.id.addressText_mapAct);

        mapView = (MapView) findViewById(R.id.map);
        backView = (TextView) findViewById(R.id.back_mapAct);

        inputSearch = (EditText) findViewById(R.id.inputSearch_mapAct);
        searchList = (ListView) findViewById(R.id.searchList_mapAct);

        backView.setOnClickListener(new View.OnClickListener() { // 后退
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_keepstate, R.anim.push_right_out);
            }
        });

        tipList = new ArrayList<>();
        resultList = new ArrayList<>();
        // Both adapters wrap the list objects held here, so changing tipList or resultList and
        // then notifying or re-setting the adapter shows the new rows.
        searchTipsAdapter = new SearchTipsAdapter(this, tipList);
        searchResultAdapter = new SearchResultAdapter(this, resultList);
        searchList.setAdapter(searchTipsAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Removes any earlier marker so only the tapped place is marked; an entry without
                // coordinates still leaves the map cleared.
                aMap.clear();// 清除marker

                // The adapter the list currently shows chooses which list the clicked position
                // indexes into: resultList or tipList.
                if (adapterView.getAdapter() == searchResultAdapter) {
                    // The position indexes resultList here and tipList below, matching whichever
                    // adapter onPoiSearched or onGetInputtips last set.
                    PoiItem item = resultList.get(position);
                    LatLonPoint point = item.getLatLonPoint();
                    if (point == null) {
                        return;
                    }
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(item.getTitle());
                    // City, area and snippet are joined with no separator.
                    markerOptions.snippet(item.getCityName() + item.getAdName() + item.getSnippet());
                } else {
                    Tip tip = tipList.get(position);
                    LatLonPoint point = tip.getPoint();
                    if (point == null) {
                        return;
                    }
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(tip.getName());
                    markerOptions.snippet(tip.getAddress());
                }

                // Zoom 16, tilt 30, bearing 0, the same framing moveToCurrentLocation uses for a
                // stored point.
                mCameraUpdate = CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(latLng, 16f, 30f, 0));

                aMap.moveCamera(mCameraUpdate);
                if (markerOptions != null) {
                    aMap.addMarker(markerOptions);
                }
                // Shows the name/address panel and hides the list once a place is chosen.
                layResult_mapAct.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
            }
        });

        searchKeyword();

        findViewById(R.id.location_map).setOnClickListener(new View.OnClickListener() { // 重定位
            @Override
            public void onClick(View view) {
                LogUtils.i(TAG, "location");
                // Does nothing until activate has created the client; resetting mLat to the
                // default forces moveToCurrentLocation into its fresh-fix branch.
                if (mLocationClient != null) {
                    mLat = Constant.DEFAULT_LATITUDE;
                    mLon = Constant.DEFAULT_LONGITUDE;
                    moveToCurrentLocation();
                }
            }
        });

        delText = (TextView) findViewById(R.id.delIcon_mapAct); //删除字符
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the TextWatcher, which clears resultList and hides
                // the delete icon.
                inputSearch.setText("");
                tipList.clear();
                searchTipsAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.search_mapAct).setOnClickListener(new View.OnClickListener() { // 输入框关键字搜索
            @Override
            public void onClick(View view) {
                LogUtils.i(TAG, "input:" + inputSearch.getText());
                // An empty box starts no search.
                if (TextUtils.isEmpty(inputSearch.getText().toString())) {
                    return;
                }
                // Searches only within Constant.DEFAULT_CITY_CODE.
                pointSearch(inputSearch.getText().toString(), Constant.DEFAULT_CITY_CODE);
            }
        });

        findViewById(R.id.submit_mapAct).setOnClickListener(new View.OnClickListener() { // 底部提交选定
            @Override
            public void onClick(View view) {

                JSONObject addressObject = new JSONObject();
                JSONObject allObject = new JSONObject();
                // JSONObject.put(double) throws for NaN or infinite values; the exception is only
                // printed and the partly filled object is still sent.
                try {
                    addressObject.put(                                            "lat",mLat);//纬度
                    addressObject.put(                                            "lng", mLon);//经度
                    addressObject.put(                                            "address", address_mapAct.getText());//详细位置,
                    addressObject.put(                                            "addressInfo",  name_mapAct.getText());//地址名称
                    addressObject.put("index", sIndex);

                    allObject.put(                                                "action", "editAddress"
                    );
                    allObject.put(                                                "data", addressObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The caller receives the address object under "data" plus a success flag and an
                // error field, keys spelled as they stand, e.g.
                // {"data":{"lat":…,"lng":…,"address":…,"addressInfo":…,"index":…},"success":true,
                // "errorMassage":""}.
                String param = "{\"data\":" + addressObject.toString() + ",\"success\":true, \"errorMassage\":\"\"}";

                LogUtils.i("AppCallJs: ", param.toString());
                //把返回数据存入Intent
                Intent intent = getIntent();
                intent.putExtra("AppCallJs", param.toString());
                setResult(Constant.requestAddressCode, intent);
                onBackPressed();
            }
        });

        // Used by the search action to hide the keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void init() {
        // Guard so map setup and the initial positioning run once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();

            mUiSettings.setRotateGesturesEnabled(true);// 支持旋转
            mUiSettings.setZoomPosition(1);// 设置缩放按钮位置
            mUiSettings.setMyLocationButtonEnabled(false);// 隐藏自带按钮
            // setCompassEnabled(true) is only reached when the compass is not yet enabled.
            if (!mUiSettings.isCompassEnabled()) {
                mUiSettings.setCompassEnabled(true);// 显示指南针
            }
            // moveToCurrentLocation below relies on mLocationClient, which only activate creates.
            setUpMap();

            try {

                // A missing or empty extra falls through to the default coordinates, which
                // moveToCurrentLocation answers with a location fix.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("addressInfo"))) {
                    LogUtils.i(TAG, getIntent().getStringExtra("addressInfo"));
                    JSONObject object = new JSONObject(getIntent().getStringExtra("addressInfo"));
                    // Set before any camera move so the first finished move does not overwrite the
                    // stored text.
                    isHasAddress = true;
                    // getString throws when a key is missing; the catch then leaves mLat/mLon at
                    // 0, which moveToCurrentLocation also treats as "locate me", and isHasAddress
                    // stays true.
                    sIndex = object.getString("index");

                    // An empty "lat" marks a new address: the index is kept but the coordinates
                    // fall back to the defaults.
                    if (!TextUtils.isEmpty(object.getString("lat"))) { // 当前是编辑地址
                        name_mapAct.setText(object.getString("addressInfo"));
                        address_mapAct.setText(object.getString("address"));
                        mLat = Double.parseDouble(object.getString("lat"));
                        mLon = Double.parseDouble(object.getString("lng"));
                    } else {
                        mLat = Constant.DEFAULT_LATITUDE;
                        mLon = Constant.DEFAULT_LONGITUDE;
                    }
                } else {
                    mLat = Constant.DEFAULT_LATITUDE;
                    mLon = Constant.DEFAULT_LONGITUDE;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            moveToCurrentLocation();
        }
    }

    @Override
    public void onBackPressed() {
        /**
         * 关闭 页面滑动效果
         */
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private void moveToCurrentLocation() {
        LogUtils.i(TAG, mLat + ",lon:" + mLon);
        // Default or zero latitude starts a single battery-saving fix delivered to
        // onLocationChanged; any other value, e.g. a stored 31.2, just frames that point.
        if (mLat == Constant.DEFAULT_LATITUDE || mLat == 0) {
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 单次定位
            mLocationOption.setOnceLocation(true);
            // Replaces the option set in activate, so this fix is one-shot in battery-saving mode.
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } else {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mLat, mLon), 16f, 30f, 0));

            aMap.moveCamera(cameraUpdate);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.showMyLocation(true);
            myLocationStyle.strokeColor(Color.parseColor("#4169E1"));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.nav_page));// 设置圆形的填充颜色
            myLocationStyle.strokeWidth(2.0f);// 设置圆形的边框粗细
            myLocationStyle.myLocationType(1);
            myLocationStyle.interval(480000);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);

            // Focuses the name field with the cursor at its end so the user can edit it.
            getFocusForAddress();
        }

        // The loading indicator is hidden in both branches, even while a fix is still pending.
        if (findViewById(R.id.locationLoading_mapAct).getVisibility() == View.VISIBLE) {
            findViewById(R.id.locationLoading_mapAct).setVisibility(View.GONE);
        }
    }

    private void getFocusForAddress() {
        name_mapAct.requestFocus();
        name_mapAct.setSelection(name_mapAct.getText().length());
    }

    /**
     * Runs a keyword POI search for the first page of 10 results; results arrive asynchronously in
     * onPoiSearched.
     */
    public void pointSearch(String keyword, String cityCode) {
        isResult = true;
        if (searchList.getVisibility() == View.GONE) {
            searchList.setVisibility(View.VISIBLE);
        }
        query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageSize(10);
        query.setPageNum(0);
        // One PoiSearch is created and then reused with each new query.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
        } else {
            poiSearch.setQuery(query);
        }
        poiSearch.searchPOIAsyn();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity makes the map call activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        // 设置是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    /**
     * 默认的定位参数
     */
    public AMapLocationClientOption getDefaultOption() {
        // Used by activate for a new client; moveToCurrentLocation overwrites it before starting a
        // fix. setLocationProtocol is static, so it applies to every client.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新。如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map's listener is kept so fixes can draw the location dot.
        mListener = listener;
        // A client is built only when none exists; deactivate nulls it, so the next activation
        // builds a fresh one.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(getDefaultOption());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate has cleared mListener are dropped.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                KtKt.log("ClientApplication: " + amapLocation.getLatitude());
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Zoom 15 here, against 16 for stored points and list taps.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 30f, 0)));
                nameMap = amapLocation.getPoiName();
                addressMap = amapLocation.getAddress();
                // The fix becomes the submitted coordinate.
                mLat = latLng.latitude;
                mLon = latLng.longitude;
                name_mapAct.setText(amapLocation.getPoiName());
                getFocusForAddress();
                // Street and street number are joined with no separator.
                address_mapAct.setText(amapLocation.getStreet() + amapLocation.getStreetNum());

            } else {
                // A failed fix is only logged; mLat/mLon and the fields keep their values.
                String errText = "定位失败," + amapLocation.getErrorCode()
                        + ": " + amapLocation.getErrorInfo();
                KtKt.log(errText);
            }
        }
    }

    @Override
    public void deactivate() {
        // Called by the map and from onPause; stops and destroys the client, then nulls it so the
        // relocate button is inert until the next activation.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {// 重写onResume()方法,在activity执行onResume时执行mapView.onResume(),得到对地图的控制权.
        // Adds bottom padding for a visible navigation bar while keeping the status-bar top
        // padding from onCreate; repeating it on every resume gives the same result.
        if (ViewUtil.isNavigationBarShow(this)) {
            baseLay.setPadding(0, baseLay.getPaddingTop(), 0, ViewUtil.getNavigationBarHeight(this));
        }

        super.onResume();
        mapView.onResume();
        // Analytics agent resume/pause calls are paired with the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {// 重写onPause()方法,在activity执行onPause时执行mapView.onPause(),将地图控制权置后
        super.onPause();
        mapView.onPause();
        // Location stops whenever the activity leaves the foreground.
        deactivate();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {// 重写onDestroy()方法,在activity执行onDestroy时执行mapView.onDestroy(),销毁地图.
        super.onDestroy();
        mapView.onDestroy();
        // Usually already null here, because onPause has run deactivate.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click; the info window opens only for markers that have a
        // title.
        if (marker.getTitle() != null) {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {// 自定义信息窗体的视图
        // Inflated once; the image view is hidden so the window shows only title and snippet.
        if (infoContent == null) {
            infoContent = getLayoutInflater().inflate(R.layout.view_map_infowindow, null);
            title = (TextView) infoContent.findViewById(R.id.gaodemap_title);
            snippet = (TextView) infoContent.findViewById(R.id.gaodemap_snippet);
            View view = infoContent.findViewById(R.id.gaodemap_img);
            view.setVisibility(View.GONE);
        }
        String infoTitle = marker.getTitle();
        // Titles longer than 10 characters are cut to their first 10 plus "...", so a 12-character
        // title shows as 13 characters.
        if (infoTitle.length() > 10) {
            infoTitle = infoTitle.substring(0, 10) + "...";
        }
        String infoSnipet = null;
        // A null snippet throws here, is caught, and leaves infoSnipet null, which setText shows
        // as empty.
        try {
            infoSnipet = marker.getSnippet();
            if (infoSnipet.length() > 10) {
                infoSnipet = infoSnipet.substring(0, 10) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        title.setText(infoTitle);

        snippet.setText(infoSnipet);
        // The filled infoContent view is what the map receives.
        return infoContent;
    }

    @Override
    public View getInfoContents(Marker marker) {// 自定义信息窗体的视图
        // Returning null lets getInfoWindow supply the whole window.
        return null;
    }

    public void onInfoWindowClick(Marker marker) { // 信息窗体的点击事件

    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Skips exactly one reverse geocode after a stored address is loaded.
        if (isHasAddress) {
            isHasAddress = false;
            return;
        }
        LogUtils.i(TAG, position.toString());
        // The centre becomes the submitted coordinate at once, before the geocode answer arrives.
        mLon = position.target.longitude;
        mLat = position.target.latitude;
        getAddressByLayLon(position);// 地图移动之后
    }

    public void getAddressByLayLon(CameraPosition position) {
        //响应逆地理编码
        if (geoCoderSearch == null) {// 绑定逆地理搜寻消息
            geoCoderSearch = new GeocodeSearch(this);
            geoCoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // A null result leaves the fields unchanged; rCode is not checked.
                    if (result == null || result.getRegeocodeAddress() == null) {
                        return;
                    }
                    if (layResult_mapAct.getVisibility() != View.VISIBLE) {
                        layResult_mapAct.setVisibility(View.VISIBLE);
                    }
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    // Address text precedence: first area-of-interest name, else building, else
                    // neighbourhood, else township.
                    if (regeocodeAddress.getAois().size() > 0) {
                        address_mapAct.setText(regeocodeAddress.getAois().get(0).getAoiName());
                    } else {
                        if (!TextUtils.isEmpty(regeocodeAddress.getBuilding())) {
                            address_mapAct.setText(regeocodeAddress.getBuilding());
                        } else if (!TextUtils.isEmpty(regeocodeAddress.getNeighborhood())) {
                            address_mapAct.setText(regeocodeAddress.getNeighborhood());
                        } else {
                            address_mapAct.setText(regeocodeAddress.getTownship());
                        }
                    }
                    LogUtils.i(TAG, "address: " + regeocodeAddress.getBuilding()
                            + " ne: " + regeocodeAddress.getNeighborhood());
                    // The name field gets street and number joined without a space, replacing
                    // whatever the user typed.
                    String addressString = regeocodeAddress.getStreetNumber().getStreet()
                            + regeocodeAddress.getStreetNumber().getNumber();

                    name_mapAct.setText(addressString);
                    LogUtils.i(TAG, "detail: " + addressString + " ; " + regeocodeAddress.getFormatAddress()
                            + "; " + regeocodeAddress.getTownship() + "; " + regeocodeAddress.getDistrict());
                    getFocusForAddress();
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {

                }
            });
        }
        // One point and query are reused, updated to each new centre; the query uses a 200 radius
        // and the SDK's own coordinate type.
        if (latLonPoint == null) {
            latLonPoint = new LatLonPoint(position.target.latitude, position.target.longitude);
            mRQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        } else {
            latLonPoint.setLatitude(position.target.latitude);
            latLonPoint.setLongitude(position.target.longitude);
            mRQuery.setPoint(latLonPoint);
        }
        // Asynchronous; every request that completes fires the callback, so fast camera moves can
        // write the fields more than once.
        geoCoderSearch.getFromLocationAsyn(mRQuery);
    }

    /**
     * Wires the search box: typing requests input tips, and the keyboard search action runs a POI
     * search.
     */
    private void searchKeyword() {
        inputSearch.addTextChangedListener(new TextWatcher() { //输入框文字改变监听
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit switches back to tip mode and shows the list.
                isResult = false;
                if (searchList.getVisibility() == View.GONE) {
                    searchList.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text hides the delete icon and empties both lists.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    delText.setVisibility(View.GONE);
                    tipList.clear();
                    resultList.clear();
                    searchResultAdapter.notifyDataSetChanged();
                    searchTipsAdapter.notifyDataSetChanged();
                } else {
                    delText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including an empty one, requests tips restricted to the default
                // city by setCityLimit(true); one Inputtips object is reused with each new query.
                inputQuery = new InputtipsQuery(editable.toString(), Constant.DEFAULT_CITY_CODE);
                inputQuery.setCityLimit(true);
                if (inputTips == null) {
                    inputTips = new Inputtips(EditMapActivity.this, inputQuery);
                    inputTips.setInputtipsListener(EditMapActivity.this);
                } else {
                    inputTips.setQuery(inputQuery);
                }

                inputTips.requestInputtipsAsyn();// 利用输入提示检索
            }
        });
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action with non-empty text is handled and consumed;
                // anything else returns false so default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(inputSearch.getText())) {
                    pointSearch(inputSearch.getText().toString(), Constant.DEFAULT_CITY_CODE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int i) {
        // The field list is refilled in place because the adapter wraps it; tips with an empty
        // adcode are left out.
        this.tipList.clear();
        if (tipList != null) {
            for (Tip tip : tipList) {
                if (!TextUtils.isEmpty(tip.getAdcode())) {
                    this.tipList.add(tip);
                }
            }
        }
        // Re-setting the adapter both refreshes the rows and switches the list back from POI
        // results.
        searchList.setAdapter(searchTipsAdapter);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A null result keeps the previous list; rCode is not checked.
        if (result == null || result.getPois() == null) {
            return;
        }
        resultList.clear();
        resultList.addAll(result.getPois());
        // Switches the list to POI results, which the item click then indexes into resultList.
        searchList.setAdapter(searchResultAdapter);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        LogUtils.i(TAG, "onPoiItemSearched:" + poiItem.toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 屏幕被触摸后。 隐藏键盘
         */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if ( imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Uses the field's on-screen bounds from getLocationInWindow; bounds are strict, so with left
     * 0 and width 300 a touch at x = 300 counts as outside and hides the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText leaves the keyboard alone.
        return false;
    }

}
