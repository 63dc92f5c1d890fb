/*
 * Maps three drawable resource names, used for the logo, the primary button shape and the wechat
 * sign-in icon, to their integer ids.
 */
package com.oblebex.rider.lib_sdk_china;

public final class R$drawable {
  public static int icon_cyc_logo = 2131231350;

  public static int shape_button_primary = 2131231889;

  public static int sso_wechat = 2131231953;

  private R$drawable() {}
}
