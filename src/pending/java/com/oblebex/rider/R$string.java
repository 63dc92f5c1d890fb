/*
 * Keeps named int values in static fields of a class that cannot be instantiated. The values are
 * not the text the names suggest. Four environment prefixes, dev, test, pre_release and release,
 * each have one url field and two client id fields.
 */
package com.oblebex.rider;

public final class R$string {
  public static int aliyun_one_key_login_auth_secret = 2131951688;

  public static int amap_api_key = 2131951694;

  public static int app_agent = 2131951705;

  public static int app_name = 2131951707;

  public static int app_source = 2131951708;

  public static int bind_app_scheme = 2131951747;

  public static int bugly_app_id = 2131951767;

  public static int dev_strava_client_id = 2131951964;

  /**
   * The url values climb in name order: dev 2131951965, pre_release 2131952562, release
   * 2131952641, test 2131952801. Their numbers follow the names, not any ranking of environments.
   */
  public static int dev_url = 2131951965;

  public static int dev_xingzhe_client_id = 2131951966;

  public static int pre_release_strava_client_id = 2131952561;

  public static int pre_release_url = 2131952562;

  public static int pre_release_xingzhe_client_id = 2131952563;

  public static int release_strava_client_id = 2131952640;

  public static int release_url = 2131952641;

  public static int release_xingzhe_client_id = 2131952642;

  public static int talkingdata_app_id = 2131952796;

  public static int test_strava_client_id = 2131952800;

  public static int test_url = 2131952801;

  public static int test_xingzhe_client_id = 2131952802;

  public static int wx_app_id = 2131952897;

  private R$string() {}
}
