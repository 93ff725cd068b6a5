/*
 * Shows stores on an AMap map inside a fragment, in one of two modes picked by the "IsAll"
 * argument: one store whose details come in the arguments, or every store the server returns for
 * the visible map area. getIntentData copies the arguments into fields, then initMap sets this
 * fragment as the map's location source and its marker, info window and camera listener. Each
 * location fix either centres the map on the single store or, in all-stores mode, sends the
 * visible bounds with requestData to requestUrl. Each returned store becomes a marker keyed by
 * position in makerMap, which the info window and click handlers read back. The host activity must
 * implement OnFragmentPageMapListener, which gets the back-button press.
 */
package shop.gedian.www.actmap;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.gedian.www.R;
import shop.gedian.www.api.XzRetrofitClient;
import shop.gedian.www.data.Constant;
import shop.gedian.www.data.XzAccessToken;
import shop.gedian.www.data.XzConfig;
import shop.gedian.www.data.modelBean.StoreModelBean;
import shop.gedian.www.utils.SharedPreferencesUtil;
import shop.gedian.www.zww.KtKt;

public class XzMapFragment extends Fragment implements MapContract.View, LocationSource,
        AMap.OnMarkerClickListener, AMapLocationListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {

    /**
     * The fragment's lifecycle callbacks below pass their calls on to this view (create, resume,
     * pause, save and destroy).
     */
    public MapView mapView;
    public AMap aMap;
    public AMapLocationClient mLocationClient;
    private OnFragmentPageMapListener onMapListener;
    /**
     * Keyed by the marker's position, so two stores at identical coordinates share one entry and
     * the one added later wins.
     */
    public HashMap<LatLng, StoreModelBean.DataBeanX.DataBean> makerMap = new HashMap<>();

    /**
     * Static, set to the host activity in onCreate; the location client and the shared-preference
     * reads use it.
     */
    public static Context context;
    /**
     * Handed over by the map in activate and cleared in deactivate and onDetach; onLocationChanged
     * drops fixes while it is null.
     */
    public LocationSource.OnLocationChangedListener mListener;
    private MapContract.Presenter mapPresenter;
    private MarkerOptions markerOption;
    private Marker marker;
    public UiSettings mUiSettings;

    public boolean isAll = true;
    public StoreModelBean.DataBeanX.DataBean mStoreModel;
    /**
     * requestData is JSON text whose appoint, appointId, map and url fields are copied into every
     * store query.
     */
    public String requestUrl;
    public String requestData;


    public XzMapFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host lacks the listener, so the back button always has a
        // receiver after a successful attach.
        if (context instanceof OnFragmentPageMapListener) {
            onMapListener = (OnFragmentPageMapListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes a fix that arrives after detach a no-op in
        // onLocationChanged.
        mListener = null;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = rootView.findViewById(R.id.map);
        rootView.findViewById(R.id.back_mapFrag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonPressedFinish();
            }
        });
        // The map view gets onCreate with the saved state before initMap asks it for its map.
        mapView.onCreate(savedInstanceState);

        // Arguments are read before the map is set up, so isAll and mStoreModel are ready when
        // onViewCreated runs.
        getIntentData();
        initMap();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Single-store mode draws its marker at once without waiting for a fix; the camera goes to
        // zoom 15 and tilt 30 with bearing 0.
        if (!isAll) {
            LatLng latLng = new LatLng(mStoreModel.getLat(), mStoreModel.getLng());
            addMarkersToMap(mStoreModel);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 30, 0)));
        }
    }

    public void getIntentData() {
        // Needs arguments set; a missing "IsAll" reads as false through the Bundle default, which
        // selects single-store mode, and missing lat or lng read as 0.0.
        isAll = getArguments().getBoolean("IsAll");
        if (!isAll) {
            mStoreModel = new StoreModelBean.DataBeanX.DataBean();
            mStoreModel.setName(getArguments().getString("name"));
            mStoreModel.setAddress(getArguments().getString("address"));
            mStoreModel.setLng(getArguments().getDouble("lng"));
            mStoreModel.setLat(getArguments().getDouble("lat"));
            mStoreModel.setPicture(getArguments().getString("picture"));
        }
        requestUrl = getArguments().getString("requestUrl");
        requestData = getArguments().getString("requestData");
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The listener and UI setup runs once per map: a view created again (back from the back
        // stack) brings a new map, which is set up and used from then on.
        if (aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
            aMap.setInfoWindowAdapter(this);
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
            mUiSettings.setZoomPosition(1);
            mUiSettings.setRotateGesturesEnabled(false);// 禁止地图旋转
        }
    }

    /**
     * Builds a single high-accuracy fix request with address lookup, Wi-Fi scanning and cached
     * fixes allowed.
     */
    public AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新。如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the protocol applies to every location client, not just this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is built and started only when none exists; a repeated activate just swaps in
        // the new listener.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationClient.setLocationOption(getDefaultOption());
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only fixes with error code 0 reach the map's listener, which draws the user's position.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                KtKt.log("ClientApplication: " + amapLocation.getLatitude());
                mListener.onLocationChanged(amapLocation);
                if (isAll) {
                    toGeoLocation(amapLocation);
                } else {
                    // Single-store mode adds the store marker again and recentres on the store,
                    // not on the user; the makerMap entry for that position is replaced.
                    LatLng latLng = new LatLng(mStoreModel.getLat(), mStoreModel.getLng());
                    addMarkersToMap(mStoreModel);
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 30, 0)));
                }
            } else {
                // A failed fix is only logged, and the map is left unchanged.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                KtKt.log(errText);
            }
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and nulled, so the next activate starts a fresh one.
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop while the fragment is paused.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        makerMap.clear();
        mapView.onDestroy();
        // After onPause's deactivate the client is usually null already, hence the check.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Each fix schedules its own Timer, and the run reads the fix captured here.
     */
    private void toGeoLocation(final AMapLocation amapLocation) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                KtKt.log(amapLocation.getLatitude() + "---" + amapLocation.getLongitude());
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        getVisibleRegion(amapLocation.getLatitude(), amapLocation.getLongitude());
                    }
                });
            }
        };
        Timer timer = new Timer();
        // The visible region is read 500 ms after the fix, not at once. The Timer waits on its own
        // background thread, then hands the read to the UI thread through the map view.
        timer.schedule(timerTask, 500);
    }

    /**
     * Builds the store query from the fields in requestData, the visible bounds and a centre
     * point, then adds a marker for each store returned.
     */
    public void getVisibleRegion(double lat, double lng) {
        VisibleRegion mVisibleRegion = aMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = mVisibleRegion.latLngBounds;
        KtKt.log(latLngBounds.northeast.latitude + "-----" + latLngBounds.southwest.longitude);
        KtKt.log(latLngBounds.southwest.latitude + "-----" + latLngBounds.northeast.longitude);
        Map<String, String> params = new HashMap<>();
        // If requestData is not valid JSON or lacks one of the four keys, the exception is logged
        // and only the keys read before it are sent.
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            params.put("appoint", jsonObject.getString("appoint"));
            params.put("appointId", jsonObject.getString("appointId"));
            params.put("map", jsonObject.getString("map"));
            params.put("url", jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: a view whose northeast corner is (31.25, 121.50) and southwest corner is
        // (31.20, 121.45) gives latitudeMax 31.25, latitudeMin 31.20, longitudeMax 121.50 and
        // longitudeMin 121.45.
        params.put("latitudeMax", String.valueOf(latLngBounds.northeast.latitude));  //北纬
        params.put("latitudeMin", String.valueOf(latLngBounds.southwest.latitude));  //南纬
        params.put("longitudeMax", String.valueOf(latLngBounds.northeast.longitude)); //东经
        params.put("longitudeMin", String.valueOf(latLngBounds.southwest.longitude)); //西经
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        // The whole parameter map travels as one JSON string in the "data" field.
        String paramsStr = new Gson().toJson(params);
        Map<String, String> mParams = new HashMap<>();
        mParams.put("data", paramsStr);
        // Both user id fields carry the value stored under LOGIN_WEBSITE_UID, and a value that is
        // not stored is sent as an empty string.
        mParams.put("login_website_uid", SharedPreferencesUtil.getString(context, Constant.LOGIN_WEBSITE_UID, ""));
        mParams.put("loginUid", SharedPreferencesUtil.getString(context, Constant.LOGIN_WEBSITE_UID, ""));
        mParams.put("clientKey", SharedPreferencesUtil.getString(context, Constant.CLIENT_KEY, ""));
        KtKt.log(" urlstr: " + requestUrl);
        // only the request data is logged, the client key stays out of the log
        KtKt.log(" mParams: " + mParams.get("data"));
        Map<String, String> map = new HashMap<>();
        // Headers carry the current access token and the device type.
        map.put("AUTHORIZATION", XzAccessToken.getInstance().zsReturnAccessToken());
        map.put("from", Constant.deviceType);

        Call<StoreModelBean> call = XzRetrofitClient.zsGetRequestClient().getStoreModelBeanData(requestUrl, map, mParams);
        // The request runs asynchronously; Retrofit on Android delivers the callback on the main
        // thread, where the markers are added.
        call.enqueue(new Callback<StoreModelBean>() {
            @Override
            public void onResponse(Call<StoreModelBean> call, Response<StoreModelBean> response) {
                StoreModelBean resultUserLbs = response.body();
                // An empty body, such as one from an error status, or a body without data adds
                // nothing.
                if (resultUserLbs == null || resultUserLbs.getData() == null) {
                    return;
                }
                int count = resultUserLbs.getData().getCount();
                // The loop stops at the count reported by the server or at the end of the list
                // returned, whichever comes first (a paged answer may count more stores than it
                // lists). Markers are only ever added here, never removed, so every refresh draws on
                // top of the earlier ones.
                for (int i = 0; i < count && i < resultUserLbs.getData().getData().size(); i++) {
                    StoreModelBean.DataBeanX.DataBean dataBean = resultUserLbs.getData().getData().get(i);
                    addMarkersToMap(dataBean);
                }
            }

            @Override
            public void onFailure(Call<StoreModelBean> call, Throwable t) {
                KtKt.log("Exception: " + t.getMessage());
            }
        });
    }

    private void addMarkersToMap(StoreModelBean.DataBeanX.DataBean childBean) {
        // Markers use a fixed icon and the store name as title; the title is what lets
        // onMarkerClick open the info window.
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_marker120))
                .position(new LatLng(childBean.getLat(), childBean.getLng()))
                .title(childBean.getName()).draggable(true);
        // The marker field holds only the most recently added marker.
        marker = aMap.addMarker(markerOption);
        makerMap.put(marker.getPosition(), childBean);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Finds the store by the clicked marker's position, and only a store with a detail URL is
        // passed on to gotoDetailFragment.
        StoreModelBean.DataBeanX.DataBean dataBean = makerMap.get(marker.getPosition());
        if (dataBean.getDetailUrl() != null) {
            gotoDetailFragment(marker);
        }
    }

    public void gotoDetailFragment(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker without a title gets no info window; returning true marks the click as handled
        // so the map skips its default reaction.
        if (marker.getTitle() != null)
            marker.showInfoWindow();
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Builds the whole info window from makerMap's store for this position, so the marker must
        // have been added through addMarkersToMap.
        StoreModelBean.DataBeanX.DataBean dataBean = makerMap.get(marker.getPosition());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.view_map_infowindow, null);
        TextView title = view.findViewById(R.id.gaodemap_title);
        TextView snippet = view.findViewById(R.id.gaodemap_snippet);
        ImageView image = view.findViewById(R.id.gaodemap_img);
        String titleStr = dataBean.getName();
        // Example: a 14-character name keeps its first 10 characters plus "...", 13 characters in
        // total.
        if (titleStr.length() > 10) {
            titleStr = titleStr.substring(0, 10) + "...";
        }
        String snippetStr = null;
        // A null address throws inside the try, and the snippet then stays null and shows no text.
        try {
            snippetStr = dataBean.getAddress();
            if (snippetStr.length() > 10) {
                snippetStr = snippetStr.substring(0, 10) + "...";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        title.setText(titleStr);
        snippet.setText(snippetStr);
        // The picture path is appended to the XzConfig.xzQiNiuUrl prefix and loaded into the image
        // view asynchronously.
        Glide.with(getActivity()).asBitmap().load(XzConfig.xzQiNiuUrl + dataBean.getPicture()).into(image);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so only that method supplies the window.
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // In all-stores mode every finished pan or zoom queries the stores for the new view.
        if (isAll) {
            // the target coordinates are read from the "(lat,lng)" part of the position's text form
            String region = cameraPosition.toString();
            String mapstr = region.substring(region.indexOf("(") + 1, region.indexOf(")"));
            String[] ps = mapstr.split(",");
            // Example: text holding "(31.2,121.4)" gives the string "31.2,121.4", split into 31.2
            // and 121.4.
            getVisibleRegion(Double.valueOf(ps[0]), Double.valueOf(ps[1]));
        }
    }

    @Override
    public void setPresenter(MapContract.Presenter presenter) {
        // Keeps the presenter that the contract hands in.
        mapPresenter = presenter;
    }

    public void onButtonPressedFinish() {
        // Sends the back-button press to the host activity, which decides how the map page closes.
        if (onMapListener != null) {
            onMapListener.onFragmentPageMapFinish();
        }
    }

    /**
     * The host activity must implement this interface, as onAttach checks.
     */
    public interface OnFragmentPageMapListener {
        void onFragmentPageMapFinish();
    }
}
