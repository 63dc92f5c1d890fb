package com.oblebex.rider.ui.device.setting;

import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;

public final class DatePickListener implements OnItemSelectedListener {

    public DatePickListener(DatePickSettingDialog datepickersettingdialog, List list, int i, int j, int k) {
        dialog = datepickersettingdialog;
        items = list;
        minValue = i;
        maxValue = j;
        currentValue = k;
    }

    /**
     * Passes the picked value, together with the list and the three ints captured at construction,
     * on to DatePickSettingDialog.onWheelPicked.
     */
    @Override
    public final void onItemSelected(int i) {
        DatePickSettingDialog.onWheelPicked(dialog, items, minValue, maxValue, currentValue, i);
    }

    public final DatePickSettingDialog dialog;
    public final List items;
    public final int minValue;
    public final int maxValue;
    public final int currentValue;
}
