/*
 * Maps view resource names to integer ids. The binding classes pass these ids to their lookups and
 * report them back by name when a view is missing. The fields are public and not final, so any
 * code can change them at run time.
 */
package com.oblebex.rider.lib_sdk_china;

public final class R$id {
  public static int content_container = 2131361998;

  public static int guideline2 = 2131362225;

  /**
   * ibWechat and ic_wechat are separate ids. The quick-login binding looks up ibWechat, while the
   * login screen binding looks up ic_wechat.
   */
  public static int ibWechat = 2131362248;

  public static int ic_wechat = 2131362249;

  public static int img_cancel = 2131362294;

  public static int img_check = 2131362295;

  public static int img_logo = 2131362320;

  public static int number_item = 2131362687;

  public static int password_item = 2131362722;

  public static int privacy_container = 2131362758;

  public static int returnId = 2131362796;

  public static int tvUserAgreement = 2131363207;

  public static int tv_ok = 2131363379;

  public static int tv_phone_login = 2131363386;

  public static int tv_privacy_policy = 2131363429;

  /**
   * videoView is shared by both the login and quick-login bindings, because each layout declares a
   * player view with this same id.
   */
  public static int videoView = 2131363572;

  public static int wechat_item = 2131363593;

  private R$id() {}
}
