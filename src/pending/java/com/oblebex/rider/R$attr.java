/*
 * Holds the two int values that R$styleable.DeviceSettingItemView lists, with title first and
 * value second.
 */
package com.oblebex.rider;

public final class R$attr {
  public static int title = 2130969872;

  public static int value = 2130969932;

  private R$attr() {}
}
