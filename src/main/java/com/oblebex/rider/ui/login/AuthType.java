/*
 * Enumerates five authentication flows and exposes all five constants through a Kotlin EnumEntries
 * list built once from values() when the class initializes.
 */
package com.oblebex.rider.ui.login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AuthType {
    LOGIN,
    RESET_PASSWORD,
    FORGET_PASSWORD,
    RESET_PHONE_NUMBER,
    BIND_PHONE_NUMBER;

    private static final EnumEntries<AuthType>     $ENTRIES       = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AuthType> getEntries() {
        return $ENTRIES;
    }
}
