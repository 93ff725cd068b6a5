/*
 * Lets the user pick a place and returns it to the calling screen through setResult with
 * Constant.SELECT_CITY_RESULT. One ListView shows either AMap input tips or POI search results,
 * and the adapter it currently shows decides how a tapped row is read. Saved addresses from the
 * launching intent's JSON come before either list, because both adapters share addressList. Typing
 * sends tip requests, while startup, the search button, the keyboard search action, the re-locate
 * button and the city picker send POI searches; each callback swaps the list's adapter. A location
 * listener updates the city code used by later queries, and a press outside a focused EditText
 * hides the keyboard.
 */
package shop.gedian.www.selectCity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.BaseActivity;
import shop.gedian.www.R;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.modelBean.Address;
import shop.gedian.www.selectCity.adapter.SearchResultAdapter;
import shop.gedian.www.selectCity.adapter.SearchTipsAdapter;
import shop.gedian.www.utils.CommonUtils;
import shop.gedian.www.utils.LogUtils;
import shop.gedian.www.utils.MyGetCurrentLocationUtils;

/**
 * 地址选择
 */

public class SelectAreaActivity extends BaseActivity implements AMap.InfoWindowAdapter, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    private String TAG = "MapFragmentInfo";

    /**
     * Coordinates of the tapped row; the list click handler writes them just before putting them
     * into the result intent.
     */
    LatLng latLng;

    private TextView tvCityName;
    private FragmentManager fragmentManager;
    private InputMethodManager imm;
    private View infoContent;
    // 输入搜索
    private EditText inputSearch;
    private TextView delText;
    private TextView tvCurrentLoc;
    LinearLayout relLayMap;
    public String requestUrl, requestData;
    public TextView backView;

    //城市编码
    private String cityCode = Constant.DEFAULT_CITY_CODE;
    private TextView title, snippet;
    private List<HotCity> hotCities;

    // 定位
    private MyGetCurrentLocationUtils currentLocationUtils;
    /**
     * 列表是否显示POI搜索结果
     */
    private boolean isResult = false;

    /**
     * 纬度
     */
    private double mLat;
    /**
     * 经度
     */
    private double mLon;


    /**
     * 地图输入监听
     */
    private InputtipsQuery inputQuery;
    private Inputtips inputTips;

    /**
     * Text values returned to the caller. The list tap and the location listener both write them,
     * so the current-location button returns whatever was set last.
     */
    String cityPoi;
    String cityAddress;
    String provinceName;
    String cityName;
    String adName;

    /**
     * 搜索提示列表适配器
     */
    private SearchTipsAdapter searchTipsAdapter;
    /**
     * 搜索输入列表适配器
     */
    private SearchResultAdapter searchResultAdapter;

    /**
     * 搜索提示数据
     */
    private List<Tip> tipList;
    /**
     * 搜索输入数据
     */
    private List<PoiItem> resultList;
    /**
     * 高德地图
     */
    private PoiSearch poiSearch;
    /**
     * One list view serves both tips and POI results; which of the two it shows depends on the
     * adapter set last.
     */
    private ListView searchList;
    private PoiSearch.Query query;

    /**
     * Saved addresses parsed in init. Both adapters hold this same list, so row positions below
     * addressList.size() refer to it whichever adapter is attached.
     */
    private List<Address> addressList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.setContentView(R.layout.activity_select_area);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  // 状态栏颜色
        }
        fragmentManager = getSupportFragmentManager();
        // initView must run before init, because init writes to tvCurrentLoc and notifies
        // searchTipsAdapter, both of which are created in initView.
        initView();
        init();
    }


    private void initView() {
        tvCurrentLoc = findViewById(R.id.currentLocation_selectAreaAct);
        relLayMap = findViewById(R.id.relLay_mapAct);
        tvCityName = findViewById(R.id.cityName_selectAreaAct);
        // With SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN the content is drawn under the status bar, so a
        // top padding equal to the bar's height keeps the header below it.
        relLayMap.setPadding(0, CommonUtils.getStatusBarHeight(CommonUtils.getContext()), 0, 0);
        backView = findViewById(R.id.back_mapAct);
        inputSearch = findViewById(R.id.inputSearch_mapAct);
        searchList = findViewById(R.id.searchList_mapAct);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAreaActivity.this.finish();
                SelectAreaActivity.this.overridePendingTransition(R.anim.push_keepstate, R.anim.push_right_out);
            }
        });
        tipList = new ArrayList<>();
        resultList = new ArrayList<>();
        searchTipsAdapter = new SearchTipsAdapter(SelectAreaActivity.this, addressList, tipList);
        searchResultAdapter = new SearchResultAdapter(SelectAreaActivity.this, addressList, resultList);
        searchList.setAdapter(searchTipsAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter the list currently shows picks which list the position indexes
                // into: resultList or tipList.
                if (parent.getAdapter() == searchResultAdapter) {
                    // Positions map like this: below addressList.size() is a saved address,
                    // exactly addressList.size() is ignored, and anything above is a search row
                    // offset by addressList.size() + 1. With two saved addresses, position 3 reads
                    // resultList index 0, and position 2 returns without a result.
                    if (position > addressList.size() + resultList.size()) {
                        return;
                    }
                    if (position >= (addressList.size() + 1)) {
                        PoiItem poiItem = resultList.get(position - addressList.size() - 1);
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        // A POI without coordinates cannot be returned, so the tap is ignored and
                        // the screen stays open.
                        if (latLonPoint == null) return;
                        latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                        // City, district and snippet are joined with no separator: "A", "B" and
                        // "C" give "ABC".
                        cityPoi = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
                        cityAddress = poiItem.getTitle();
                        provinceName = poiItem.getProvinceName();
                        cityName = poiItem.getCityName();
                        adName = poiItem.getAdName();
                    } else {
                        if (position == addressList.size()) return;
                        Address address = addressList.get(position);
                        latLng = new LatLng(address.getLat(), address.getLng());
                        cityPoi = address.getAddressInfo();
                        cityAddress = address.getAddress();
                        provinceName = address.getP();
                        cityName = address.getQ();
                        adName = address.getR();
                    }

                } else {
                    // The same offset rule as in the POI branch, applied to tipList.
                    if (position > addressList.size() + tipList.size()) {
                        return;
                    } else {
                        if (position >= (addressList.size() + 1)) {
                            Tip tip = tipList.get(position - addressList.size() - 1);
                            LatLonPoint point = tip.getPoint();
                            if (point == null) return;
                            latLng = new LatLng(point.getLatitude(), point.getLongitude());
                            cityPoi = tip.getAddress();
                            cityAddress = tip.getName();
                        } else {
                            if (position == addressList.size()) return;
                            Address address = addressList.get(position);
                            latLng = new LatLng(address.getLat(), address.getLng());
                            cityPoi = address.getAddressInfo();
                            cityAddress = address.getAddress();
                            provinceName = address.getP();
                            cityName = address.getQ();
                            adName = address.getR();
                        }

                    }
                }
                // The launching intent itself is reused as the result, so any extras the caller
                // put in it, such as the address list JSON, travel back with the chosen place.
                Intent intent = getIntent();
                intent.putExtra("lat", latLng.latitude);
                intent.putExtra("lng", latLng.longitude);
                intent.putExtra("city", cityAddress);
                intent.putExtra("p", provinceName);
                intent.putExtra("q", cityName);
                intent.putExtra("r", adName);
                intent.putExtra("address", cityPoi);
                // Constant.SELECT_CITY_RESULT is passed as the result code, so the caller must
                // match on that value rather than on RESULT_OK.
                setResult(Constant.SELECT_CITY_RESULT, intent);
                finish();
            }
        });
        searchKeyword();
        delText = findViewById(R.id.delIcon_mapAct);
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSearch.setText("");
                tipList.clear();
                searchTipsAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.search_mapAct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "input:" + inputSearch.getText());
                // An empty box does nothing here. An empty keyword passed to pointSearch would
                // instead run the nearby search.
                if (TextUtils.isEmpty(inputSearch.getText().toString())) return;
                pointSearch(inputSearch.getText().toString(), cityCode);
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tvCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker shows Constant.DEFAULT_CITY with the current cityCode as the located
                // city, and lists the hot cities built in init.
                CityPicker.getInstance()
                        .setFragmentManager(fragmentManager)
                        .enableAnimation(true)
                        .setAnimationStyle(0)
                        .setLocatedCity(new LocatedCity(Constant.DEFAULT_CITY, Constant.PROVINCE, cityCode))
                        .setHotCities(hotCities)
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                if (data != null) {
                                    // This writes a static value, so the picked name outlives this
                                    // screen.
                                    Constant.DEFAULT_CITY = data.getName();
                                    tvCityName.setText(data.getName());
                                    // Later tip and POI queries are limited to this code.
                                    cityCode = data.getCode();
                                    // setText runs the text watcher first, which requests tips.
                                    // pointSearch must come after it so the POI results arrive
                                    // last and stay shown.
                                    inputSearch.setText(data.getName());
                                    pointSearch(data.getName(), cityCode);
                                }
                            }

                            @Override
                            public void onLocate() {
                            }
                        })
                        .show();
            }
        });
        findViewById(R.id.reLocation_selectAreaAct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocationUtils != null) currentLocationUtils.startLocation();
                // The nearby search uses the cityCode held at this moment and is centred on the
                // Constant default coordinates.
                pointSearch("", cityCode);
            }
        });
        tvCurrentLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the Constant default coordinates together with the text fields as the
                // location listener last set them; until it reports, those fields are still null.
                Intent intent = new Intent();
                intent.putExtra("lat", Constant.DEFAULT_LATITUDE);
                intent.putExtra("lng", Constant.DEFAULT_LONGITUDE);
                intent.putExtra("city", cityAddress);
                intent.putExtra("address", cityPoi);
                intent.putExtra("p", provinceName);
                intent.putExtra("q", cityName);
                intent.putExtra("r", adName);
                setResult(Constant.SELECT_CITY_RESULT, intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish plays the slide-out animation, including the back button and both result
        // paths.
        super.finish();
        overridePendingTransition(R.anim.push_keepstate, R.anim.push_right_out);
    }

    private void init() {
        hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
        tvCurrentLoc.setText(Constant.DEFAULT_AOI_NAME);

        if (currentLocationUtils == null)
            currentLocationUtils = MyGetCurrentLocationUtils.getInstance();
        // The location result updates the city label and cityCode, so searches issued afterwards
        // target the located city.
        currentLocationUtils.setListener(new MyGetCurrentLocationUtils.OnGetCurrentPositionListener() {
            @Override
            public void onSuccessGet(AMapLocation location) {
                tvCityName.setText(location.getCity());
                cityCode = location.getCityCode();
                tvCurrentLoc.setText(location.getPoiName());
                cityPoi = location.getAddress();
                cityAddress = location.getPoiName();
            }
        });
        currentLocationUtils.startLocation();
        // The expected JSON is an object whose "addressList" array holds objects with lat, lng,
        // address, addressInfo, p, q and r. A missing or mistyped key throws JSONException, which
        // stops the loop, but addresses parsed before it stay in the list.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Constant.addressList))) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra(Constant.addressList));
                JSONArray jsonArray = jsonObject.getJSONArray("addressList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    Address address = new Address();
                    address.setLat(jsonObject2.getDouble("lat"));
                    address.setLng(jsonObject2.getDouble("lng"));
                    address.setAddress(jsonObject2.getString("address"));
                    address.setAddressInfo(jsonObject2.getString("addressInfo"));
                    address.setP(jsonObject2.getString("p"));
                    address.setQ(jsonObject2.getString("q"));
                    address.setR(jsonObject2.getString("r"));
                    addressList.add(address);
                }
                // Only searchTipsAdapter is notified, since it is the adapter attached at this
                // point.
                searchTipsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The startup search has an empty keyword, so it lists nearby POIs for whichever cityCode
        // is current, which is the default unless the location listener has already replaced it.
        pointSearch("", cityCode);
    }

    /**
     * Each call builds a fresh query for page 0 with at most 20 items. A single PoiSearch is
     * reused; it is created on the first call with this activity as its listener, and results
     * arrive later in onPoiSearched.
     */
    public void pointSearch(String keyword, String city) {
        isResult = true;
        query = new PoiSearch.Query(keyword, "", city);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        query.setPageNum(0);
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
        } else {
            poiSearch.setQuery(query);
        }
        // An empty keyword becomes a nearby search in a 1000 m circle around the default
        // coordinates. A non-empty keyword clears any bound left by an earlier nearby search, so
        // it covers the whole city.
        if (TextUtils.isEmpty(keyword)) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Constant.DEFAULT_LATITUDE, Constant.DEFAULT_LONGITUDE), 1000));
        } else {
            poiSearch.setBound(null);
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 自定义弹出窗
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both InfoWindowAdapter methods leaves marker windows to the map's
        // default rendering.
        return null;
    }

    /**
     * 自定义弹出窗内容
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void searchKeyword() {
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isResult = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the delete icon and clears both tips and POI results. The
                // request in afterTextChanged still runs for the empty text.
                if (TextUtils.isEmpty(s.toString())) {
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
            public void afterTextChanged(Editable s) {
                // Every edit sends a tip request limited to the current cityCode, including
                // programmatic setText calls such as the one in the delete button and the city
                // picker. setCityLimit(true) keeps tips from other cities out, and one Inputtips
                // is reused so only its query changes between calls.
                inputQuery = new InputtipsQuery(s.toString(), cityCode);
                inputQuery.setCityLimit(true);
                if (inputTips == null) {
                    inputTips = new Inputtips(SelectAreaActivity.this, inputQuery);
                    inputTips.setInputtipsListener(SelectAreaActivity.this);
                } else {
                    inputTips.setQuery(inputQuery);
                }
                inputTips.requestInputtipsAsyn();
            }
        });
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false on empty text leaves the action to the default handling and
                    // keeps the keyboard up.
                    if (TextUtils.isEmpty(inputSearch.getText())) return false;
                    pointSearch(inputSearch.getText().toString(), cityCode);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // rCode is not checked, so a failed request with a null list simply empties the tips.
        tipList.clear();
        if (list != null) {
            for (Tip tip : list) {
                // Only tips with a non-empty adcode are kept.
                if (!TextUtils.isEmpty(tip.getAdcode())) {
                    tipList.add(tip);
                }
            }
        }
        // Swapping the adapter switches the list to tips.
        searchList.setAdapter(searchTipsAdapter);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A failed search or a result with no POIs keeps the previous results and adapter.
        if (result == null || result.getPois() == null) return;

        // One page of at most 20 POIs replaces the previous results wholesale; pages after page 0
        // are never requested.
        resultList.clear();
        resultList.addAll(result.getPois());
        searchList.setAdapter(searchResultAdapter);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        // Only logs the item; pointSearch calls searchPOIAsyn, whose results arrive through
        // onPoiSearched.
        LogUtils.i(TAG, "onPoiItemSearched:" + poiItem.toString());
    }

    /**
     * 返回Activity需要判断是否点击的是EditText,如果不是则需要隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each press, the keyboard hides when the focused view is an EditText and the press
        // lands outside it. The event is then dispatched normally, so the tap still reaches its
        // target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions follow the platform's default path: the window's views first, then this
        // activity's onTouchEvent.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // Bounds are taken in window coordinates, and the strict comparisons count a touch on
            // the edge as outside. With left 40 and width 600, right is 640, so x = 640 hides the
            // keyboard while x = 639 does not.
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
