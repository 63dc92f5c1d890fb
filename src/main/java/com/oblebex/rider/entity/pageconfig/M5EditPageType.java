/*
 * Integer code constants in two separate ranges, 246 to 255 and 3 to 47, each fitting in one
 * unsigned byte. The private constructor leaves INSTANCE as the only object.
 */
package com.oblebex.rider.entity.pageconfig;

import org.jetbrains.annotations.NotNull;

public final class M5EditPageType {

    @NotNull
    public static final M5EditPageType INSTANCE = new M5EditPageType();


    /**
     * These nine codes fill 246 through 254 with no gaps or repeats.
     */
    public static final int CONT_CIRCLE = 247;
    public static final int CONT_CHART = 246;
    public static final int CONT_TRAINING = 252;
    public static final int CONT_CLIMB = 251;
    public static final int CONT_MAP = 248;
    public static final int CONT_STAGE = 250;
    public static final int CONT_HISTROY = 249;
    public static final int CONT_POWER = 254;
    public static final int CONT_SLOPE = 253;


    /**
     * Sits one above the highest code in the block above.
     */
    public static final int NULL_CONT_TYPE = 255;

    private M5EditPageType() {
    }

    /**
     * An A code equals its number, and B and C add 20 and 40, so 5 gives 5, 25 and 45.
     */
    public static final int CONT_3A = 3;
    public static final int CONT_4A = 4;
    public static final int CONT_5A = 5;
    public static final int CONT_5B = 25;
    public static final int CONT_5C = 45;

    public static final int CONT_6A = 6;
    public static final int CONT_6B = 26;

    public static final int CONT_7A = 7;
    public static final int CONT_7B = 27;
    public static final int CONT_7C = 47;
    public static final int CONT_8A = 8;
    public static final int CONT_8B = 28;
    public static final int CONT_9A = 9;
    public static final int CONT_9B = 29;
    public static final int CONT_3B = 23;
    public static final int CONT_10A = 10;
    public static final int CONT_11A = 11;
    public static final int CONT_12A = 12;
}
