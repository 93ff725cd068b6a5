/*
 * Shows a full-screen popup with three linked wheels for picking a province, city and district,
 * filled from a city.json asset that the constructor parses once into name-keyed maps. Turning the
 * province wheel swaps in that province's cities and the first city's districts, and turning the
 * city wheel swaps in its districts. The wheel listeners, setAddress and the lookup helpers all
 * write the shared selection state: the names strProvince, strCity and strArea and the codes idP,
 * idC and idA. The confirm button hands the names and a dash-joined code path to an
 * OnAddressCListener, and other clicks dismiss the popup.
 */
package shop.gedian.www.mypopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shop.gedian.www.R;
import shop.gedian.www.data.AreaModel;
import shop.gedian.www.mypopupWindow.wheelview.OnWheelChangedListener;
import shop.gedian.www.mypopupWindow.wheelview.OnWheelScrollListener;
import shop.gedian.www.mypopupWindow.wheelview.WheelView;
import shop.gedian.www.mypopupWindow.wheelview.adapter.AbstractWheelTextAdapter1;

/**
 * 修改地址的PopWindow
 */

public class ChangeAddressPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The wheels form a cascade in which province drives city and city drives area; only wvArea
     * can be hidden, through setTwoSelectCity.
     */
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvArea;

    private TextView btnSure;

    private TextView btnCancel;

    // 自定义的地址适配器
    private AddressTextAdapter provinceAdapter;
    /**
     * When the list behind a wheel changes, its adapter is replaced rather than updated, so
     * listeners must read item text through the current field.
     */
    private AddressTextAdapter cityAdapter;
    private AddressTextAdapter areaAdapter;
    /**
     * Receives the confirm callback; while it is null the confirm button does nothing.
     */
    private OnAddressCListener onAddressCListener;

    private Context context;
    /**
     * Holds the parsed asset only between initJsonData and initData, which sets it back to null.
     */
    private JSONArray mJsonArray;
    private ArrayList<AreaModel> mProvinceDataList;
    /**
     * Cities are keyed by province name and districts by city name. A province or city whose JSON
     * entry has no "child" array gets no key, so get returns null for it. Because districts are
     * keyed by city name alone, two cities with the same name get the list of whichever was parsed
     * last.
     */
    private Map<String, ArrayList<AreaModel>> mCitiesDataMap = new HashMap<>();
    private Map<String, ArrayList<AreaModel>> mAreaDataMap = new HashMap<>();
    /**
     * These are the lists the wheels currently show; after initCity or initAreas they are the same
     * objects as the map values.
     */
    private ArrayList<AreaModel> arrCity = new ArrayList<>();
    private ArrayList<AreaModel> arrAreas = new ArrayList<>();

    /**
     * Names and codes of the current selection; onClick joins the codes with "-", which gives
     * "2-2-3" for these defaults.
     */
    private String strProvince = "北京市";// 默认省
    private String idP = "2";
    private String strCity = "北京市";// 默认市
    private String idC = "2";
    private String strArea = "东城区";// 默认区
    private String idA = "3";
    private LinearLayout lyChangeAddress;
    private LinearLayout lyChangeAddressChild;

    /**
     * Passed to every AddressTextAdapter; setTextViewSize uses the literal sizes 14 and 12, which
     * equal these values.
     */
    private int maxsize = 14;
    private int minSize = 12;
    /**
     * When true, the area wheel is hidden and the confirm code path stops at the city code.
     */
    public boolean isTwoSelectCity = false;

    public ChangeAddressPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.pop_edit_address_layout, null);
        wvProvince = (WheelView) view.findViewById(R.id.wv_address_province);
        wvCity = (WheelView) view.findViewById(R.id.wv_address_city);
        wvArea = (WheelView) view.findViewById(R.id.wv_address_area);
        lyChangeAddress = (LinearLayout) view.findViewById(R.id.ly_changeAddress);
        lyChangeAddressChild = (LinearLayout) view.findViewById(R.id.ly_changeAddress_child);
        btnSure = (TextView) view.findViewById(R.id.btn_address_sure);
        btnCancel = (TextView) view.findViewById(R.id.btn_address_cancel);
        lyChangeAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setAnimationUpOut();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(lyChangeAddress);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ButtonPopupAnimation);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The inner panel shares onClick, whose else branch dismisses for any view other than the
        // confirm button.
        lyChangeAddressChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // 地址数据
        this.initJsonData();
        this.initData();
        // The province is resolved first; if the default name is absent, getProvinceItem falls
        // back to row 0.
        provinceAdapter = new AddressTextAdapter(context, mProvinceDataList, getProvinceItem(strProvince), maxsize, minSize);
        wvProvince.setVisibleItems(5);
        wvProvince.setViewAdapter(provinceAdapter);
        wvProvince.setCurrentItem(getProvinceItem(strProvince));

        // initCity replaces strCity with this province's first city name, so the default "北京市"
        // survives only if it is listed first. A province missing from the map leaves arrCity as
        // its empty initial list.
        initCity(mCitiesDataMap.get(strProvince));
        cityAdapter = new AddressTextAdapter(context, arrCity, getCityItem(strCity), maxsize, minSize);
        wvCity.setVisibleItems(5);
        wvCity.setViewAdapter(cityAdapter);
        wvCity.setCurrentItem(getCityItem(strCity));

        // Districts are looked up by the first city's name; a city without districts gives null,
        // which initAreas turns into an empty list.
        initAreas(mAreaDataMap.get(strCity));
        areaAdapter = new AddressTextAdapter(context, arrAreas, getAreaItem(strArea), maxsize, minSize);
        wvArea.setVisibleItems(5);
        wvArea.setViewAdapter(areaAdapter);
        wvArea.setCurrentItem(getAreaItem(strArea));

        // 添加change事件
        wvProvince.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The name is read from the wheel's current item rather than newValue; idP is
                // updated in onScrollingFinished, not here.
                String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
                strProvince = currentText;
                setTextViewSize(currentText, provinceAdapter);
                // This is null when the province's JSON had no "child" array. The empty list
                // replaces it because initCity ignores null and would otherwise keep the previous
                // province's cities.
                ArrayList<AreaModel> s = mCitiesDataMap.get(currentText);
                if (s == null) {
                    s = new ArrayList<AreaModel>();
                }

                initCity(s);
                // The city wheel is reset to row 0, so its code becomes the first city's, or ""
                // when the province has no cities.
                idC = arrCity.isEmpty() ? "" : arrCity.get(0).getCode();
                cityAdapter = new AddressTextAdapter(context, arrCity, 0,
                        maxsize, minSize);
                wvCity.setVisibleItems(5);
                wvCity.setViewAdapter(cityAdapter);
                wvCity.setCurrentItem(0);
                // Passing "0" matches no row unless a name is literally "0", so every row view the
                // adapter reports gets the small size.
                setTextViewSize("0", cityAdapter);
                // s is empty only for a province without cities, and in that case the area wheel
                // is emptied as well.
                ArrayList<AreaModel> areaList = s.isEmpty() ? null : mAreaDataMap.get(s.get(0).getName());
                initAreas(areaList);
                // The area wheel is rebuilt even when the city's area list is empty.
                try {
                    areaAdapter = new AddressTextAdapter(context, arrAreas, 0,
                            maxsize, minSize);
                    wvArea.setVisibleItems(5);
                    wvArea.setViewAdapter(areaAdapter);
                    wvArea.setCurrentItem(0);
                    setTextViewSize("0", areaAdapter);
                    idA = arrAreas.isEmpty() ? "" : arrAreas.get(0).getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        wvProvince.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // mProvinceDataList is the province adapter's list, so the wheel index maps
                // directly to that province's code.
                idP = mProvinceDataList.get(wheel.getCurrentItem()).getCode();
                String currentText = (String) provinceAdapter
                        .getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, provinceAdapter);
            }
        });
        // 添加change事件
        wvCity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Picking a city also moves strArea and idA to the first district of that city.
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                strCity = currentText;
                setTextViewSize(currentText, cityAdapter);

                // This is null for a city whose JSON had no "child" array.
                ArrayList<AreaModel> areaList = mAreaDataMap.get(currentText);

                initAreas(areaList);
                try {
                    areaAdapter = new AddressTextAdapter(context, arrAreas, 0,
                            maxsize, minSize);
                    wvArea.setVisibleItems(5);
                    wvArea.setViewAdapter(areaAdapter);
                    wvArea.setCurrentItem(0);
                    setTextViewSize("0", areaAdapter);
                    idA = arrAreas.isEmpty() ? "" : arrAreas.get(0).getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wvCity.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With no cities, get would throw, so idC keeps the value the province listener
                // set.
                if (arrCity.isEmpty()) {
                    return;
                }
                idC = arrCity.get(wheel.getCurrentItem()).getCode();
                String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, cityAdapter);
            }
        });

        // 添加change事件
        wvArea.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the name changes here; idA follows when scrolling finishes.
                String currentText = (String) areaAdapter.getItemText(wheel
                        .getCurrentItem());
                strArea = currentText;
                setTextViewSize(currentText, areaAdapter);

            }
        });
        wvArea.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With no districts, get would throw, so idA keeps its earlier value.
                if (arrAreas.isEmpty()) {
                    return;
                }
                idA = arrAreas.get(wheel.getCurrentItem()).getCode();
                String currentText = (String) areaAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, areaAdapter);

            }
        });

    }

    /**
     * Despite its name it only calls dismiss; the exit animation comes from the style set in the
     * constructor.
     */
    public void setAnimationUpOut() {
        dismiss();
    }

    /**
     * This only toggles the flag and the visibility. The hidden area wheel still updates strArea
     * and idA, and onClick still passes strArea.
     */
    public void setTwoSelectCity(boolean isTwoSelect) {
        if (isTwoSelect) {
            isTwoSelectCity = true;
            wvArea.setVisibility(View.GONE);
        } else {
            isTwoSelectCity = false;
            wvArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the row whose text equals the given name to 14 and every other row view the adapter
     * reports to 12. Rows are matched by text, so two rows with the same name are both enlarged.
     */
    public void setTextViewSize(String curriteItemText, AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(14);
            } else {
                textvew.setTextSize(12);
            }
        }
    }

    public void setAddressChangeListener(OnAddressCListener onAddressCListener) {

        this.onAddressCListener = onAddressCListener;

    }


    /**
     * The confirm branch does not dismiss, which leaves that choice to the listener. Cancel, the
     * inner panel and any other view this is registered on do dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (this.onAddressCListener != null) {
                if (isTwoSelectCity) {
                    // For the default codes, two-level mode sends "2-2" and three-level mode sends
                    // "2-2-3"; strArea is passed in both modes.
                    onAddressCListener.onClick(strProvince, strCity, strArea, idP + "-" + idC);
                } else {
                    onAddressCListener.onClick(strProvince, strCity, strArea, idP + "-" + idC + "-" + idA);
                }

            }
        } else {
            setAnimationUpOut();
        }
    }

    /**
     * id is the dash-joined code path, not a single code.
     */
    public interface OnAddressCListener {
        public void onClick(String province, String city, String area, String id);
    }

    /**
     * Reads city.json through the class loader under "assets/" in 2048-byte chunks, decoding the
     * whole content as UTF-8. On an IOException or JSONException, mJsonArray stays null.
     */
    private void initJsonData() {//解析数据

        try {
            // The asset is read through the class loader from the "assets/" path rather than
            // through an AssetManager.
            InputStream is = context.getClass().getClassLoader().getResourceAsStream("assets/" + "city.json");
            int len = -1;
            byte[] buf = new byte[2048];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bytes are decoded only after the loop, so a multi-byte UTF-8 character split
            // across two 2048-byte chunks still decodes whole.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            mJsonArray = new JSONArray(bos.toString("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the province list and both maps from mJsonArray in one pass; each entry needs name,
     * code and firatchar strings. A JSONException stops the parse and keeps whatever was added
     * before it.
     */
    private void initData() {
        try {
            mProvinceDataList = new ArrayList<>();

            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject jsonP = mJsonArray.getJSONObject(i);// 每个省的json对象
                AreaModel province = new AreaModel();

                province.setName(jsonP.getString("name"));
                province.setCode(jsonP.getString("code"));
                province.setFiratchar(jsonP.getString("firatchar"));
                mProvinceDataList.add(province);


                JSONArray jsonCs = null;
                try {
                    /*
                     * Throws JSONException if the mapping doesn't exist or is
                     * not a JSONArray.
                     */
                    jsonCs = jsonP.getJSONArray("child");
                } catch (Exception e1) {
                    // A province without cities stays in the province list but gets no
                    // mCitiesDataMap key.
                    continue;
                }
                ArrayList<AreaModel> mCitiesDataList = new ArrayList<AreaModel>();
                for (int j = 0; j < jsonCs.length(); j++) {
                    JSONObject jsonCi = jsonCs.getJSONObject(j);// 每个市的json对象
                    AreaModel city = new AreaModel();
                    city.setName(jsonCi.getString("name"));
                    city.setCode(jsonCi.getString("code"));
                    city.setFiratchar(jsonCi.getString("firatchar"));
                    mCitiesDataList.add(city);

                    JSONArray jsonAreas = null;

                    try {
                        jsonAreas = jsonCi.getJSONArray("child");// 该市全部地区
                    } catch (Exception e) {
                        // This skips only this city's districts; the city stays in mCitiesDataList
                        // with no mAreaDataMap key.
                        continue;
                    }
                    ArrayList<AreaModel> mAreasDataList = new ArrayList<AreaModel>();
                    for (int k = 0; k < jsonAreas.length(); k++) {
                        JSONObject areaJson = jsonAreas.getJSONObject(k);
                        AreaModel areaModel = new AreaModel();
                        areaModel.setName(areaJson.getString("name"));
                        areaModel.setCode(areaJson.getString("code"));
                        areaModel.setFiratchar(areaJson.getString("firatchar"));
                        mAreasDataList.add(areaModel);
                    }
                    mAreaDataMap.put(city.getName(), mAreasDataList);
                }
                // The list is stored only after all its cities are read, so a JSONException inside
                // a province leaves that province listed but without a key.
                mCitiesDataMap.put(province.getName(), mCitiesDataList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops the raw JSON once it is copied into models, so a second initData call would need
        // initJsonData first.
        mJsonArray = null;
    }

    /**
     * Unlike initAreas, a null argument leaves arrCity unchanged, so callers pass an empty list to
     * clear it. An empty list also leaves strCity as it was.
     */
    public void initCity(ArrayList<AreaModel> currentData) {
        if (currentData != null) {
            arrCity = currentData;
        }
        if (arrCity != null && arrCity.size() > 0) {
            strCity = arrCity.get(0).getName();
        }
    }

    /**
     * A null list leaves arrAreas empty. A non-empty list also moves strArea to its first
     * entry.
     */
    public void initAreas(ArrayList<AreaModel> areas) {
        if (areas != null) {
            arrAreas = areas;
        } else {
            arrAreas = new ArrayList<AreaModel>();
        }
        if (arrAreas != null && arrAreas.size() > 0) {
            strArea = arrAreas.get(0).getName();
        }

    }

    /**
     * Wraps a list by reference, so its row count and text follow the list object it was given.
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter1 {
        ArrayList<AreaModel> list;

        protected AddressTextAdapter(Context context, ArrayList<AreaModel> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.pop_item_text, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns a null name into the string "null".
            return list.get(index).getName() + "";
        }
    }

    /**
     * Moves the wheels to the given names and takes their ids. Empty or null arguments leave the
     * current value.
     */
    public void setAddress(String address, String city, String area) {
        if (!TextUtils.isEmpty(address)) {
            strProvince = address;
        }
        if (!TextUtils.isEmpty(city)) {
            strCity = city;
        }
        if (!TextUtils.isEmpty(area)) {
            strArea = area;
        }
        // the province and city wheels' listeners reset strCity and strArea to the first entries
        String presetCity = strCity, presetArea = strArea;
        // The province wheel moves first so that its change listener loads that province's cities
        // into arrCity before getCityItem searches it; the city and area wheels follow the same
        // order.
        wvProvince.setCurrentItem(getProvinceItem(strProvince));
        // Each code is read from the lists at the wheel's position. If a city name is not found,
        // the wheel stays on row 0 and idC becomes the first city's code.
        idP = mProvinceDataList.get(wvProvince.getCurrentItem()).getCode();
        wvCity.setCurrentItem(getCityItem(presetCity));
        idC = arrCity.isEmpty() ? "" : arrCity.get(wvCity.getCurrentItem()).getCode();
        wvArea.setCurrentItem(getAreaItem(presetArea));
        idA = arrAreas.isEmpty() ? "" : arrAreas.get(wvArea.getCurrentItem()).getCode();
    }

    /**
     * A linear search by exact name; on a miss it returns row 0 and also sets strProvince back to
     * the default name.
     */
    public int getProvinceItem(String proviceName) {
        int provinceSize = mProvinceDataList.size();
        for (int i = 0; i < provinceSize; i++) {
            if (proviceName.equals(mProvinceDataList.get(i).getName())) {
                return i;
            }
        }
        // 未找到时回到默认省
        strProvince = "北京市";
        return 0;
    }

    /**
     * This searches only arrCity, so it must run after arrCity holds the chosen province's cities.
     * On a miss it returns 0 and sets strCity to the default name.
     */
    public int getCityItem(String cityName) {
        int currentSize = arrCity.size();
        for (int i = 0; i < currentSize; i++) {
            if (cityName.equals(arrCity.get(i).getName())) {
                return i;
            }
        }
        // 未找到时回到默认市
        strCity = "北京市";
        return 0;
    }

    /**
     * This searches only arrAreas, so it must run after the city's districts are loaded. On a miss
     * it returns 0 and sets strArea to the default name.
     */
    public int getAreaItem(String areaName) {
        int areaSize = arrAreas.size();
        for (int i = 0; i < areaSize; i++) {
            System.out.println(arrAreas.get(i));
            if (areaName.equals(arrAreas.get(i).getName())) {
                return i;
            }
        }
        // 未找到时回到默认区
        strArea = "东城区";
        return 0;
    }
}
