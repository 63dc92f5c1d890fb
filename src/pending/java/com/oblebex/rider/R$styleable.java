package com.oblebex.rider;

/**
 * Pairs an int array with index constants. DeviceSettingItemView[DeviceSettingItemView_value] is
 * element 1, 2130969932, which equals R$attr.value, so reordering the array breaks both indexes.
 */
public final class R$styleable {
  public static int DeviceSettingItemView_title = 0;

  public static int DeviceSettingItemView_value = 1;

  public static int[] DeviceSettingItemView = new int[] { 2130969872, 2130969932 };

  private R$styleable() {}
}
