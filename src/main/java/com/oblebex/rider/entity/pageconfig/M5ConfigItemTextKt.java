/*
 * Float height constants, with the remaining height split into equal fractions.
 */
package com.oblebex.rider.entity.pageconfig;

public final class M5ConfigItemTextKt {

    public static final float HEIGHT_CONTAINER = 267.0F;
    public static final float HEIGHT_STATUS_BAR = 28.0F;


    /**
     * Each fraction divides 267 minus the 28 status bar, giving 239, so 239 / 3 is about 79.67.
     */
    public static final float HEIGHT_1_3 = 79.67f;
    public static final float HEIGHT_1_4 = 59.75f;
    public static final float HEIGHT_1_5 = 47.8f;
}
