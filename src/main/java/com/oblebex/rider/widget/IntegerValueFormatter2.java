/*
 * Chart value formatter that truncates values toward zero, so 3.9 shows as "3" and -2.7 as "-2".
 */
package com.oblebex.rider.widget;

import org.jetbrains.annotations.NotNull;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class IntegerValueFormatter2 extends ValueFormatter {

    public IntegerValueFormatter2() {}

    @Override
    @NotNull
    public String getFormattedValue(float f) {
        return String.valueOf((int) f);
    }
}
