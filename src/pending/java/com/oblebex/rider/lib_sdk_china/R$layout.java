/*
 * Maps five layout resource names to their integer ids. Three of them are inflated by the binding
 * classes' inflate methods.
 */
package com.oblebex.rider.lib_sdk_china;

public final class R$layout {
  public static int activity_login = 2131558445;

  public static int cmcc_title_layout = 2131558479;

  public static int dialog_privacy_tip = 2131558530;

  public static int fragment_account_setting = 2131558561;

  public static int layout_phone_quick_login = 2131558680;

  private R$layout() {}
}
