/*
 * Stand-in for CityPicker (com.zaaach.citypicker): a full-screen dialog fragment listing the
 * located city and the hot cities; a tap hands the city to the OnPickListener and closes it.
 */
package com.zaaach.citypicker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private static final String TAG = "CityPicker";
    private static CityPicker instance;

    private FragmentManager fragmentManager;
    private boolean animation;
    private int animationStyle;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        if (instance == null) instance = new CityPicker();
        return instance;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        animationStyle = style;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        hotCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener l) {
        listener = l;
        return this;
    }

    /**
     * Unlike the library's picker, which also lists every city under an alphabet index with a
     * search box, this stub shows only the located city and the hot cities.
     */
    public void show() {
        if (fragmentManager == null) return;
        PickerFragment f = new PickerFragment();
        f.cities = new ArrayList<>();
        if (locatedCity != null) f.cities.add(locatedCity);
        if (hotCities != null) f.cities.addAll(hotCities);
        f.located = locatedCity != null;
        f.listener = listener;
        f.anim = !animation ? 0 : animationStyle != 0 ? animationStyle : android.R.style.Animation_InputMethod;
        f.show(fragmentManager, TAG);
    }

    public static class PickerFragment extends DialogFragment {
        List<City> cities;
        boolean located;
        OnPickListener listener;
        int anim;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
            // recreated without its data: nothing to show
            if (cities == null) dismissAllowingStateLoss();
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog d = getDialog();
            Window w = d == null ? null : d.getWindow();
            if (w == null) return;
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (anim != 0) w.setWindowAnimations(anim);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(inflater.getContext());
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = text(bar, "选择城市", 18);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView cancel = text(bar, "取消", 16);
            cancel.setOnClickListener(v -> dismiss());
            bar.addView(cancel);
            root.addView(bar);
            ScrollView scroll = new ScrollView(inflater.getContext());
            LinearLayout list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            if (cities == null) return root;
            for (int i = 0; i < cities.size(); i++) {
                if (i == 0 && located) {
                    header(list, "当前定位");
                    LinearLayout row = new LinearLayout(inflater.getContext());
                    row.addView(cityRow(list, 0), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    TextView locate = text(row, "重新定位", 14);
                    locate.setTextColor(0xFF3F7FFF);
                    locate.setOnClickListener(v -> {
                        if (listener != null) listener.onLocate();
                    });
                    row.addView(locate);
                    list.addView(row);
                    continue;
                }
                if (i == (located ? 1 : 0)) header(list, "热门城市");
                list.addView(cityRow(list, i));
            }
            return root;
        }

        private TextView cityRow(ViewGroup parent, int position) {
            City city = cities.get(position);
            TextView tv = text(parent, city.getName(), 16);
            tv.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onPick(position, city);
            });
            return tv;
        }

        private void header(LinearLayout list, String s) {
            TextView tv = text(list, s, 13);
            tv.setTextColor(Color.GRAY);
            tv.setBackgroundColor(0xFFF2F2F2);
            list.addView(tv);
        }

        private static TextView text(ViewGroup parent, String s, int sp) {
            TextView tv = new TextView(parent.getContext());
            tv.setText(s);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            return tv;
        }
    }
}
