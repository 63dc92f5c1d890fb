/*
 * Stand-in for the wheel picker library (com.contrarywind wheelview, not served): the listener a
 * wheel tells the row it came to rest on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
