/*
 * Doubles the touch slop of the RecyclerView inside a ViewPager2 by reading its private
 * mRecyclerView and mTouchSlop fields through reflection, so a longer drag is needed before paging
 * starts.
 */
package com.oblebex.rider.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;

public abstract class ViewPagerTouchSlopHelper {

    public static void increaseTouchSlop(ViewPager2 viewpager2) {
        try {
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerview = (RecyclerView)field.get(viewpager2);
            field = RecyclerView.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            int i = ((Integer)field.get(recyclerview)).intValue();
            // Each call doubles the current value again, e.g. 16 becomes 32 and then 64.
            field.set(recyclerview, Integer.valueOf(i * 2));
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
