/*
 * Names two third-party account providers, each storing an unbind key string equal to its own
 * constant name, and exposes both constants as a cached EnumEntries list.
 */
package com.oblebex.rider.ui.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ThirdAppType {
    WECHAT("WECHAT"),
    GOOGLE("GOOGLE");

    private static final EnumEntries<ThirdAppType>                    $ENTRIES       = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String                                              unbindKey;


    @NotNull
    public static EnumEntries<ThirdAppType> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getUnbindKey() {
        return unbindKey;
    }

    private ThirdAppType(String unbindKey) {
        this.unbindKey = unbindKey;
    }
}
