/* Stand-in for CityPicker's OnPickListener (com.zaaach.citypicker). */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** position: 0 for the located city, then the hot cities in their order. */
    void onPick(int position, City data);

    /** The user asked to locate again. */
    void onLocate();
}
