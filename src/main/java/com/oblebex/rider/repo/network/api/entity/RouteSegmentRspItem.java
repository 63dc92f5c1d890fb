package com.oblebex.rider.repo.network.api.entity;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only view of one route segment entry; every String getter is declared non-null.
 */
public interface RouteSegmentRspItem {
    @NotNull
    public String getCrbVersion();

    public long getId();

    @NotNull
    public String getMergeUrl();

    @NotNull
    public String getName();

    @NotNull
    public String getSendName();

    public boolean isNameUpdate();

    public boolean isUpdate();
}
