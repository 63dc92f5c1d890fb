/*
 * Declares a final class with no fields or methods, so it holds no state.
 */
package com.oblebex.rider.entity.detail_info;

public final class DetailInfoLapTitle {

}
