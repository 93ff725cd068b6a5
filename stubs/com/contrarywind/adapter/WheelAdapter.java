/* Stand-in for WheelView's WheelAdapter (com.contrarywind.adapter): the items of a wheel. */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
