// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout): a tap on another tab, or on the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
