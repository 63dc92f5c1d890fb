/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served): what a wheel
 * shows, an item per row.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
