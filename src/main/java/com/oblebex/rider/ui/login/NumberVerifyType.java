/*
 * Lists four number-verification modes, each carrying a fixed integer code from 0 to 3 that
 * getType() returns for VerifyType, plus a cached EnumEntries list.
 */
package com.oblebex.rider.ui.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NumberVerifyType
        implements VerifyType {
    LOGIN(0),
    BIND_NUMBER(1),
    FORGET_PASSWORD(2),
    VERIFY_NUMBER(3);

    private static final EnumEntries<NumberVerifyType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NumberVerifyType> getEntries() {
        return $ENTRIES;
    }

    @Override
    public int getType() {
        return type;
    }

    private NumberVerifyType(int i) {
        type = i;
    }

    private final int type;
}
