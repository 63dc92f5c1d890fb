package com.oblebex.rider.widget;

import org.jetbrains.annotations.NotNull;

import v0.e_2;

public final class IntegerValueFormatter2 extends e_2 {

    public IntegerValueFormatter2() {}

    @Override
    @NotNull
    public String getFormattedValue(float f) {
        // The cast truncates toward zero, so 2.9 shows "2" and -2.9 shows "-2".
        return String.valueOf((int) f);
    }
}
