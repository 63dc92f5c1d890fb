/*
 * Declares a final class with no members, so any instance carries no data.
 */
package com.oblebex.rider.entity.event;

public final class M5InitFinishEvent {
}
