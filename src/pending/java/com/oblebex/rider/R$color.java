/*
 * Keeps a table of named int values, one public static field per name, read directly as
 * R$color.name because the private constructor stops any instance. The fields are not final, so
 * they are not compile-time constants: they cannot serve as switch case labels, and a reader gets
 * the current value at run time rather than a copy inlined by the compiler. Values rise in the
 * same order as the names and never repeat within the class. They skip integers, though, so no
 * value can be worked out from its neighbour.
 */
package com.oblebex.rider;

public final class R$color {
  /**
   * Healthy, low and warning take the consecutive values 2131099683 to 2131099685 in name order,
   * so their numbers do not follow any battery level.
   */
  public static int battery_color_healthy = 2131099683;

  public static int battery_color_low = 2131099684;

  public static int battery_color_warning = 2131099685;

  public static int bg_main = 2131099697;

  public static int bg_main_list = 2131099698;

  public static int bg_main_status = 2131099699;

  public static int black = 2131099706;

  public static int blank = 2131099708;

  public static int blank_deep = 2131099709;

  public static int blue = 2131099710;

  public static int blue_1c272d = 2131099711;

  public static int blue_2D444C = 2131099712;

  public static int blue_4C758F = 2131099713;

  public static int blue_5DA7CD = 2131099714;

  public static int blue_76EEFF = 2131099715;

  public static int blue_btn = 2131099716;

  public static int blue_cc = 2131099717;

  public static int bt_yellow_normal = 2131099728;

  public static int bt_yellow_press = 2131099729;

  public static int chart_line_color = 2131099742;

  public static int color_111314 = 2131099747;

  public static int color_171717 = 2131099748;

  public static int color_1D2529 = 2131099749;

  public static int color_331d2529 = 2131099750;

  public static int color_36E2CB = 2131099751;

  public static int color_66171717 = 2131099752;

  public static int color_661d2529 = 2131099753;

  public static int color_719484 = 2131099754;

  public static int color_801d2529 = 2131099755;

  public static int color_80c3d4dd = 2131099756;

  public static int color_8db9a4 = 2131099757;

  public static int color_95959e = 2131099758;

  public static int color_991D2529 = 2131099759;

  public static int color_CC1D2529 = 2131099760;

  public static int color_EDEEEE = 2131099761;

  public static int color_c8cdc1 = 2131099762;

  public static int color_d7d7d7 = 2131099763;

  /**
   * Each time-of-day entry has a _text partner exactly one higher, for example color_evenfall
   * 2131099764 and color_evenfall_text 2131099765. The middle_noon, morning and night pairs follow
   * the same pattern.
   */
  public static int color_evenfall = 2131099764;

  public static int color_evenfall_text = 2131099765;

  public static int color_f0ecdf = 2131099766;

  public static int color_f7f6f5 = 2131099767;

  public static int color_f8f8f8 = 2131099768;

  public static int color_fdfbf7 = 2131099769;

  public static int color_fffefc = 2131099770;

  public static int color_middle_noon = 2131099771;

  public static int color_middle_noon_text = 2131099772;

  public static int color_morning = 2131099773;

  public static int color_morning_text = 2131099774;

  public static int color_night = 2131099775;

  public static int color_night_text = 2131099776;

  public static int dashboard_bg_main = 2131099788;

  public static int dashboard_one = 2131099789;

  public static int dashboard_range = 2131099790;

  public static int dashboard_three = 2131099791;

  public static int dashboard_two = 2131099792;

  public static int fail = 2131099854;

  public static int filter_orange_selected = 2131099855;

  public static int filter_selected = 2131099856;

  public static int filter_unselected = 2131099857;

  public static int font_e0e1e2 = 2131099858;

  public static int font_gray = 2131099859;

  public static int font_white = 2131099860;

  public static int gray = 2131099863;

  public static int gray_59 = 2131099864;

  public static int gray_84 = 2131099865;

  public static int gray_842 = 2131099866;

  public static int gray_939393 = 2131099868;

  public static int gray_divider = 2131099869;

  public static int gray_loading = 2131099870;

  public static int gray_shadow = 2131099871;

  public static int gray_unable = 2131099872;

  public static int ic_launcher_background = 2131099877;

  public static int page_bg_EFEFEF = 2131100539;

  /**
   * The seven power_z text values are not consecutive: they start at 2131100560 and step by 3 up
   * to 2131100578. A zone number therefore cannot be turned into a value by adding it to
   * power_z1_text.
   */
  public static int power_z1_text = 2131100560;

  public static int power_z2_text = 2131100563;

  public static int power_z3_text = 2131100566;

  public static int power_z4_text = 2131100569;

  public static int power_z5_text = 2131100572;

  public static int power_z6_text = 2131100575;

  public static int power_z7_text = 2131100578;

  public static int red = 2131100590;

  public static int red_error = 2131100591;

  public static int red_notice = 2131100592;

  public static int selector_route_tab_text_color = 2131100602;

  public static int selector_slop_action_btn_text_color = 2131100603;

  public static int selector_tab_text_color = 2131100604;

  public static int selector_version_tab_text_color = 2131100606;

  /**
   * As with the time-of-day pairs, each slop_N entry has slop_N_text exactly one higher, from
   * slop_1 at 2131100644 to slop_6_text at 2131100655.
   */
  public static int slop_1 = 2131100644;

  public static int slop_1_text = 2131100645;

  public static int slop_2 = 2131100646;

  public static int slop_2_text = 2131100647;

  public static int slop_3 = 2131100648;

  public static int slop_3_text = 2131100649;

  public static int slop_4 = 2131100650;

  public static int slop_4_text = 2131100651;

  public static int slop_5 = 2131100652;

  public static int slop_5_text = 2131100653;

  public static int slop_6 = 2131100654;

  public static int slop_6_text = 2131100655;

  public static int succeed = 2131100660;

  /**
   * The temper entries are ordered by name, height before low before mid, on the values 2131100667
   * to 2131100669, so their numbers do not run from low to high.
   */
  public static int temper_height = 2131100667;

  public static int temper_low = 2131100668;

  public static int temper_mid = 2131100669;

  public static int unbind = 2131100695;

  public static int unit_normal = 2131100696;

  public static int update_fail = 2131100697;

  public static int white = 2131100698;

  public static int yellow = 2131100703;

  public static int yellow_66ECA966 = 2131100704;

  public static int yellow_ECA966 = 2131100705;

  /**
   * It is private and the only constructor, so the class serves only as a holder of its static
   * fields.
   */
  private R$color() {}
}
