/*
 * Maps each drawable name to a fixed int resource ID in the Android 0xPPTTEEEE layout, with
 * package byte 0x7f and type byte 0x08 on every value, so only the low 16 bits tell entries apart.
 * Callers read a field by name and pass the int on to a resource lookup; the class itself loads
 * nothing and runs no logic. The fields share no state with each other and need no order of calls.
 * They are reached only statically, because no instance can be made.
 */
package com.oblebex.rider;

/**
 * Because the class is final and its only constructor is private, the static fields are its whole
 * interface. The 709 fields are listed so that their IDs rise in the same order as their names
 * sort by character code. That order works character by character, not by any number inside a
 * name, as the examples below trace, and it shows where a new or renamed entry would fall.
 */
public final class R$drawable {
  /**
   * Every field here is static but not final, so none is a constant expression. A field cannot
   * serve as a switch case label, the compiler does not inline its value, and any code that
   * assigns one changes what every later reader sees. Worked value: 0x7f08007f is 0x7f080000 plus
   * 0x7f, that is 2131230720 + 127 = 2131230847. It is the smallest ID in the table, and it is
   * positive because the top byte 0x7f keeps the sign bit clear.
   */
  public static int app_circle = 0x7f08007f;

  /**
   * The values rise but are not contiguous. arrow_circle_left and arrow_circle_right take 0x80 and
   * 0x81, yet arrow_right_grey holds 0x83, and no field here holds 0x82. Code must therefore never
   * derive one drawable ID from another by adding an offset; each must be read by its own name.
   */
  public static int arrow_circle_left = 0x7f080080;

  public static int arrow_circle_right = 0x7f080081;

  public static int arrow_right_grey = 0x7f080083;

  /**
   * arrow_up at 0x84 directly follows arrow_right_grey at 0x83, because after the shared "arrow_"
   * the letter 'r' (0x72) sorts below 'u' (0x75).
   */
  public static int arrow_up = 0x7f080084;

  /**
   * bg_7a7c80 opens the bg_ run at 0x93, ahead of bg_bottom_radius_10_ffffff at 0x95. The digit
   * '7' (0x37) sorts below the letter 'b' (0x62), and every digit sorts below every lowercase
   * letter in this ordering.
   */
  public static int bg_7a7c80 = 0x7f080093;

  public static int bg_bottom_radius_10_ffffff = 0x7f080095;

  public static int bg_bottom_radius_12_7a7c80 = 0x7f080096;

  public static int bg_bottom_radius_6_f2db7b = 0x7f080097;

  /**
   * bg_bottom_radius_half_12_f4f4f4 at 0x9a sorts after bg_bottom_radius_6_f2db7b at 0x97, because
   * the letter 'h' outranks the digit '6'. Names compare character by character, not by reading
   * the numbers in them as sizes.
   */
  public static int bg_bottom_radius_half_12_f4f4f4 = 0x7f08009a;

  public static int bg_color_primary_top_r_12 = 0x7f08009c;

  public static int bg_connect_device = 0x7f08009d;

  public static int bg_connect_device_dialog = 0x7f08009e;

  public static int bg_connecting_device = 0x7f0800a1;

  public static int bg_crate_course_guide_tip = 0x7f0800a2;

  public static int bg_dash_979797 = 0x7f0800a4;

  public static int bg_dash_d7d7d7 = 0x7f0800a5;

  public static int bg_dash_e3e3e3 = 0x7f0800a6;

  public static int bg_device_version_info_card = 0x7f0800a9;

  public static int bg_ffffff = 0x7f0800aa;

  public static int bg_four_power_view = 0x7f0800ab;

  public static int bg_gradient_00d5b9_00ecdd = 0x7f0800ac;

  public static int bg_gradient_111314 = 0x7f0800ad;

  public static int bg_gradient_14181a = 0x7f0800ae;

  public static int bg_gradient_1ee9dd_33f692_r_8 = 0x7f0800af;

  public static int bg_gradient_49b6fe = 0x7f0800b0;

  public static int bg_gradient_black = 0x7f0800b1;

  public static int bg_gradient_ccfee8_ffffff = 0x7f0800b2;

  public static int bg_gradient_dbe3ee_ffffff_r_12 = 0x7f0800b3;

  public static int bg_horizontal_progress = 0x7f0800b5;

  public static int bg_invite_code_card = 0x7f0800b6;

  public static int bg_login_btn = 0x7f0800b8;

  public static int bg_mask = 0x7f0800b9;

  public static int bg_mileage_text = 0x7f0800ba;

  public static int bg_my_ftp = 0x7f0800bb;

  public static int bg_my_heart_rate = 0x7f0800bc;

  public static int bg_my_profile = 0x7f0800bd;

  public static int bg_page_config = 0x7f0800be;

  public static int bg_pass_stage_card = 0x7f0800bf;

  /**
   * Each of the seven bg_progress_bar_z names sits beside a _transparent form. They run from z1 at
   * 0xc5 and z1_transparent at 0xc6 through z7_transparent at 0xd2, fourteen consecutive values.
   * The plain name always comes first because it is a prefix of its longer twin, and a prefix
   * sorts before any extension of it.
   */
  public static int bg_progress_bar_z1 = 0x7f0800c5;

  public static int bg_progress_bar_z1_transparent = 0x7f0800c6;

  public static int bg_progress_bar_z2 = 0x7f0800c7;

  public static int bg_progress_bar_z2_transparent = 0x7f0800c8;

  public static int bg_progress_bar_z3 = 0x7f0800c9;

  public static int bg_progress_bar_z3_transparent = 0x7f0800ca;

  public static int bg_progress_bar_z4 = 0x7f0800cb;

  public static int bg_progress_bar_z4_transparent = 0x7f0800cc;

  public static int bg_progress_bar_z5 = 0x7f0800cd;

  public static int bg_progress_bar_z5_transparent = 0x7f0800ce;

  public static int bg_progress_bar_z6 = 0x7f0800cf;

  public static int bg_progress_bar_z6_transparent = 0x7f0800d0;

  public static int bg_progress_bar_z7 = 0x7f0800d1;

  public static int bg_progress_bar_z7_transparent = 0x7f0800d2;

  /**
   * bg_radius_100_primary (0xd3) sorts ahead of bg_radius_10_e8e5dc (0xd5). Both begin
   * "bg_radius_10", and the next characters are '0' (0x30) against '_' (0x5f), so the lower code
   * wins even though 100 is the larger number.
   */
  public static int bg_radius_100_primary = 0x7f0800d3;

  public static int bg_radius_100_text_h1 = 0x7f0800d4;

  public static int bg_radius_10_e8e5dc = 0x7f0800d5;

  public static int bg_radius_10_f5f2ed = 0x7f0800d6;

  public static int bg_radius_10_ffffff = 0x7f0800d7;

  /**
   * Decoding bg_radius_12 = 0x7f0800d8 gives top byte 0x7f, type byte 0x08 and entry 0x00d8 = 216,
   * which is 2131230720 + 216 = 2131230936 as a decimal int. Its suffixed forms,
   * bg_radius_12_14181a through bg_radius_12_white, follow at 0xd9 to 0xdd.
   */
  public static int bg_radius_12 = 0x7f0800d8;

  public static int bg_radius_12_14181a = 0x7f0800d9;

  public static int bg_radius_12_181c1f = 0x7f0800da;

  public static int bg_radius_12_7a7c80 = 0x7f0800db;

  public static int bg_radius_12_dbe3ee = 0x7f0800dc;

  public static int bg_radius_12_white = 0x7f0800dd;

  public static int bg_radius_13_3be4c9 = 0x7f0800de;

  public static int bg_radius_13_90c3a9 = 0x7f0800df;

  public static int bg_radius_13_dde3ec = 0x7f0800e0;

  public static int bg_radius_16_111314 = 0x7f0800e1;

  public static int bg_radius_16_14181a = 0x7f0800e2;

  public static int bg_radius_16_1c2124 = 0x7f0800e3;

  public static int bg_radius_16_white = 0x7f0800e4;

  public static int bg_radius_24_black = 0x7f0800e7;

  public static int bg_radius_32_232730 = 0x7f0800e8;

  public static int bg_radius_32_80232730 = 0x7f0800e9;

  public static int bg_radius_32_white = 0x7f0800ea;

  public static int bg_radius_4_f8f8f8 = 0x7f0800eb;

  public static int bg_radius_4_white = 0x7f0800ec;

  public static int bg_radius_5_212c32 = 0x7f0800ed;

  public static int bg_radius_5_80efefef = 0x7f0800ee;

  public static int bg_radius_5_e6e8eb = 0x7f0800ef;

  public static int bg_radius_5_efefef = 0x7f0800f0;

  public static int bg_radius_8_171e21 = 0x7f0800f1;

  /**
   * bg_radius_8_80000000 holds 0xf3, while bg_radius_8_171e21 just above it holds 0xf1. Value 0xf2
   * is skipped, so even inside one name family neighbouring fields can differ by more than one.
   */
  public static int bg_radius_8_80000000 = 0x7f0800f3;

  public static int bg_radius_8_b3171717 = 0x7f0800f4;

  public static int bg_radius_8_d1d2529 = 0x7f0800f5;

  public static int bg_radius_8_d9070808 = 0x7f0800f6;

  public static int bg_radius_8_d9efec = 0x7f0800f7;

  public static int bg_radius_top_8_1c3443 = 0x7f0800f9;

  public static int bg_radius_top_8_fffefa = 0x7f0800fa;

  public static int bg_radius_top_8_white = 0x7f0800fb;

  /**
   * bg_record is a prefix of all the bg_record_ names after it and takes 0xfc, the lowest value
   * among them. bg_record_detail_analysis then jumps to 0xff.
   */
  public static int bg_record = 0x7f0800fc;

  public static int bg_record_detail_analysis = 0x7f0800ff;

  public static int bg_record_detail_analysis_dark = 0x7f080100;

  public static int bg_record_duration = 0x7f080101;

  public static int bg_record_mileage = 0x7f080103;

  public static int bg_record_share = 0x7f080105;

  public static int bg_record_share_rect = 0x7f08010a;

  public static int bg_record_summary = 0x7f08010d;

  public static int bg_record_times = 0x7f08010e;

  /**
   * bg_rect at 0x110 sorts after every bg_record name: "bg_rec" is shared, and 't' (0x74) outranks
   * 'o' (0x6f). As a prefix, it still comes just before bg_rect_course at 0x111.
   */
  public static int bg_rect = 0x7f080110;

  public static int bg_rect_course = 0x7f080111;

  public static int bg_share_gradient = 0x7f080114;

  public static int bg_stage_score_divider = 0x7f08011a;

  public static int bg_stroke_button_232730 = 0x7f08011b;

  public static int bg_top_radius_10_ffffff = 0x7f08011c;

  public static int bg_top_radius_12_7a7c80 = 0x7f08011d;

  public static int bg_top_radius_12_white = 0x7f08011e;

  public static int bg_version_betaa = 0x7f080120;

  public static int bg_version_betab = 0x7f080121;

  public static int bg_white = 0x7f080122;

  public static int bg_white_bottom_r_12 = 0x7f080123;

  public static int bg_white_bottom_r_16 = 0x7f080124;

  public static int bg_white_r_8 = 0x7f080127;

  /**
   * blue_01 to blue_10 take ten consecutive values, 0x12b through 0x134. blue_10 lands last only
   * because its first digit '1' beats the '0' of blue_01 to blue_09. A name without the leading
   * zero, such as blue_2, would sort after blue_10, since '2' outranks '1'.
   */
  public static int blue_01 = 0x7f08012b;

  public static int blue_02 = 0x7f08012c;

  public static int blue_03 = 0x7f08012d;

  public static int blue_04 = 0x7f08012e;

  public static int blue_05 = 0x7f08012f;

  public static int blue_06 = 0x7f080130;

  public static int blue_07 = 0x7f080131;

  public static int blue_08 = 0x7f080132;

  public static int blue_09 = 0x7f080133;

  public static int blue_10 = 0x7f080134;

  public static int calendar_shared_logo_dark = 0x7f08013d;

  public static int common_loading_small = 0x7f080151;

  public static int common_location_icon = 0x7f080152;

  public static int common_next = 0x7f080153;

  public static int common_next_disable = 0x7f080154;

  public static int common_previous = 0x7f080155;

  public static int common_previous_disable = 0x7f080156;

  public static int common_resize = 0x7f080157;

  public static int common_resize_disable = 0x7f080158;

  public static int config_bottom = 0x7f080159;

  public static int course_heart_rate_off = 0x7f08015b;

  public static int course_heart_rate_on = 0x7f08015c;

  public static int course_ride_station_off = 0x7f08015d;

  public static int course_ride_station_on = 0x7f08015e;

  public static int crate_course_guide1 = 0x7f08015f;

  public static int crate_course_guide2 = 0x7f080160;

  public static int detail_pr = 0x7f080166;

  public static int detail_pr_enter = 0x7f080167;

  public static int divider = 0x7f080170;

  public static int download_icon = 0x7f080171;

  /**
   * grey_01 starts at 0x1c5, eighty-four values past download_icon at 0x171 (453 − 369). That is
   * the widest single step up to this point. grey_01 to grey_10 then fill 0x1c5 to 0x1ce without a
   * gap.
   */
  public static int grey_01 = 0x7f0801c5;

  public static int grey_02 = 0x7f0801c6;

  public static int grey_03 = 0x7f0801c7;

  public static int grey_04 = 0x7f0801c8;

  public static int grey_05 = 0x7f0801c9;

  public static int grey_06 = 0x7f0801ca;

  public static int grey_07 = 0x7f0801cb;

  public static int grey_08 = 0x7f0801cc;

  public static int grey_09 = 0x7f0801cd;

  public static int grey_10 = 0x7f0801ce;

  public static int home_logo = 0x7f0801cf;

  /**
   * ic_about_account (0x1d0) begins a run that sorts wholly before every icon_ name, because after
   * the shared "ic" the character '_' (0x5f) is lower than 'o' (0x6f). The ic_ run ends with
   * ic_time_noon at 0x23b, and the icon_ run begins at 0x23f.
   */
  public static int ic_about_account = 0x7f0801d0;

  public static int ic_about_log = 0x7f0801d1;

  /**
   * ic_add_device_add_20 (0x1d3) precedes ic_adddevice_bluetooth (0x1d4). After the shared
   * "ic_add" the next characters are '_' and 'd', and '_' (0x5f) is lower than 'd' (0x64).
   */
  public static int ic_add_device_add_20 = 0x7f0801d3;

  public static int ic_adddevice_bluetooth = 0x7f0801d4;

  public static int ic_bar_down = 0x7f0801d7;

  public static int ic_bar_green_done = 0x7f0801d8;

  public static int ic_betaa = 0x7f0801d9;

  public static int ic_betab = 0x7f0801da;

  public static int ic_btn_share_btn_16 = 0x7f0801dd;

  public static int ic_device_p6_time_16 = 0x7f0801e7;

  public static int ic_device_privacy = 0x7f0801e8;

  public static int ic_device_storage_16 = 0x7f0801ed;

  public static int ic_device_update = 0x7f0801ee;

  public static int ic_device_wifi_connect = 0x7f0801ef;

  public static int ic_device_wifi_disconnect = 0x7f0801f0;

  public static int ic_home_count = 0x7f0801f9;

  public static int ic_home_distance = 0x7f0801fa;

  public static int ic_home_start = 0x7f0801fb;

  public static int ic_home_time = 0x7f0801fc;

  public static int ic_input_deletetext = 0x7f0801fe;

  public static int ic_list_info = 0x7f080205;

  public static int ic_list_loading_20 = 0x7f080206;

  public static int ic_list_next = 0x7f080207;

  public static int ic_list_refresh_20 = 0x7f08020a;

  public static int ic_list_success = 0x7f08020b;

  public static int ic_list_time_16 = 0x7f08020d;

  public static int ic_logo_share = 0x7f08020f;

  public static int ic_m5_beta_vision_info = 0x7f080213;

  public static int ic_m5_beta_vision_permission = 0x7f080214;

  public static int ic_m5_btn_bluetooth = 0x7f080215;

  public static int ic_m5_btn_wifi = 0x7f080216;

  public static int ic_m5_listselected = 0x7f080217;

  public static int ic_m5page_add = 0x7f080218;

  public static int ic_m5page_change = 0x7f080219;

  public static int ic_m5page_delete = 0x7f08021a;

  public static int ic_m5page_sort = 0x7f08021b;

  /**
   * ic_nav_back and ic_nav_close hold 0x221 and 0x222. ic_m5page_sort just above holds 0x21b, so
   * the five values 0x21c to 0x220 belong to no field in this class.
   */
  public static int ic_nav_back = 0x7f080221;

  public static int ic_nav_close = 0x7f080222;

  public static int ic_page_edit = 0x7f080226;

  public static int ic_password_hide = 0x7f080227;

  public static int ic_password_show = 0x7f080228;

  public static int ic_sync_unified_info = 0x7f080234;

  public static int ic_sync_unified_info_failed = 0x7f080235;

  public static int ic_tag_m5_map = 0x7f080236;

  public static int ic_tag_new = 0x7f080237;

  public static int ic_time_evening = 0x7f080238;

  public static int ic_time_morn = 0x7f080239;

  public static int ic_time_night = 0x7f08023a;

  public static int ic_time_noon = 0x7f08023b;

  /**
   * icon__map_slop_range_point, with its two underscores, is the first icon_ field at 0x23f and
   * precedes icon_about_us at 0x241. The character after "icon_" is '_' (0x5f) for the first name
   * and 'a' (0x61) for the second.
   */
  public static int icon__map_slop_range_point = 0x7f08023f;

  public static int icon_about_us = 0x7f080241;

  public static int icon_add = 0x7f080242;

  public static int icon_add_device_line = 0x7f080244;

  public static int icon_add_disabled = 0x7f080245;

  public static int icon_add_img = 0x7f080246;

  public static int icon_add_more_device = 0x7f080247;

  /**
   * icon_analysis (0x248) comes just before the icon_ant_ group, because "ana" sorts below "ant"
   * ('a' 0x61 < 't' 0x74). In that group a _gray name follows right after its base, for example
   * icon_ant_cdc at 0x249 and icon_ant_cdc_gray at 0x24a.
   */
  public static int icon_analysis = 0x7f080248;

  public static int icon_ant_cdc = 0x7f080249;

  public static int icon_ant_cdc_gray = 0x7f08024a;

  public static int icon_ant_heart_rate = 0x7f08024b;

  public static int icon_ant_heart_rate_gray = 0x7f08024c;

  public static int icon_ant_light = 0x7f08024d;

  public static int icon_ant_power = 0x7f08024e;

  public static int icon_ant_power_gray = 0x7f08024f;

  public static int icon_ant_radar = 0x7f080250;

  public static int icon_ant_speed = 0x7f080251;

  public static int icon_ant_speed_cdc = 0x7f080252;

  public static int icon_ant_speed_cdc_gray = 0x7f080253;

  /**
   * icon_ant_speed_gray (0x254) does not sit next to icon_ant_speed (0x251). icon_ant_speed_cdc
   * and icon_ant_speed_cdc_gray come between them, because after "icon_ant_speed_" the letter 'c'
   * sorts below 'g'.
   */
  public static int icon_ant_speed_gray = 0x7f080254;

  public static int icon_arrow_down = 0x7f080259;

  public static int icon_arrow_left_disabled = 0x7f08025b;

  public static int icon_arrow_more = 0x7f08025c;

  public static int icon_arrow_right_normal = 0x7f08025e;

  public static int icon_arrow_right_small = 0x7f08025f;

  public static int icon_average = 0x7f080260;

  public static int icon_baterry_tip = 0x7f080262;

  public static int icon_bind_gray = 0x7f080264;

  public static int icon_bracket = 0x7f080265;

  public static int icon_cdc = 0x7f080266;

  public static int icon_chart_slop_range_point = 0x7f080267;

  public static int icon_circle_indicator = 0x7f08026a;

  public static int icon_circle_indicator_red = 0x7f08026b;

  public static int icon_clear_text = 0x7f08026c;

  public static int icon_clock_white = 0x7f08026d;

  public static int icon_close_edit_slop = 0x7f08026f;

  public static int icon_close_slop = 0x7f080270;

  public static int icon_copy = 0x7f080271;

  public static int icon_copy_disabled = 0x7f080272;

  public static int icon_course_progress = 0x7f080273;

  public static int icon_create = 0x7f080274;

  public static int icon_create_course = 0x7f080275;

  public static int icon_cyc_logo = 0x7f080276;

  public static int icon_delete = 0x7f080278;

  public static int icon_delete_course = 0x7f080279;

  public static int icon_delete_disabled = 0x7f08027a;

  public static int icon_detail_cdc = 0x7f08027b;

  public static int icon_detail_heart_rate = 0x7f08027c;

  public static int icon_detail_power = 0x7f08027d;

  public static int icon_detail_record_analysis = 0x7f08027e;

  public static int icon_detail_speed = 0x7f08027f;

  public static int icon_download = 0x7f080280;

  public static int icon_drag_sort = 0x7f080281;

  public static int icon_edit = 0x7f080282;

  public static int icon_edit_course = 0x7f080283;

  public static int icon_edit_slop = 0x7f080284;

  public static int icon_empty = 0x7f080285;

  public static int icon_empty_record = 0x7f080286;

  public static int icon_encourage = 0x7f080289;

  public static int icon_evenfall_record = 0x7f08028d;

  public static int icon_facebook = 0x7f08028e;

  public static int icon_feedback_success = 0x7f080290;

  public static int icon_firmware_update = 0x7f080291;

  public static int icon_fit_pending_sync_manual = 0x7f080292;

  public static int icon_fit_sync_fail = 0x7f080293;

  public static int icon_free_course = 0x7f080294;

  public static int icon_free_course_disabled = 0x7f080295;

  public static int icon_ftp_tip = 0x7f080296;

  public static int icon_green_triangle = 0x7f080297;

  public static int icon_hardware_update_gray = 0x7f080299;

  public static int icon_heart_rate_meter = 0x7f08029a;

  public static int icon_heart_rate_meter_connected = 0x7f08029b;

  public static int icon_heart_rate_meter_white = 0x7f08029c;

  public static int icon_instgram = 0x7f0802a0;

  /**
   * icon_interval_course_disabled (0x2a1) precedes icon_interval_couse (0x2a2). After the shared
   * "icon_interval_cou" the letters are 'r' (0x72) and 's' (0x73), and the shorter word only
   * matters once the characters run out.
   */
  public static int icon_interval_course_disabled = 0x7f0802a1;

  public static int icon_interval_couse = 0x7f0802a2;

  public static int icon_location_small = 0x7f0802a5;

  public static int icon_menu = 0x7f0802a6;

  public static int icon_middle_noon_record = 0x7f0802b2;

  public static int icon_more = 0x7f0802b3;

  public static int icon_morning_record = 0x7f0802b5;

  public static int icon_new_record_left = 0x7f0802b9;

  public static int icon_new_record_right = 0x7f0802ba;

  public static int icon_night_record = 0x7f0802bc;

  public static int icon_normal_course = 0x7f0802bd;

  public static int icon_normal_course_disabled = 0x7f0802be;

  public static int icon_normal_course_light = 0x7f0802bf;

  public static int icon_pending_upload = 0x7f0802c0;

  public static int icon_power_type_one = 0x7f0802c1;

  public static int icon_power_type_two = 0x7f0802c2;

  public static int icon_record_altitude = 0x7f0802c6;

  public static int icon_record_cdc = 0x7f0802c7;

  public static int icon_record_heart_rate = 0x7f0802c8;

  public static int icon_record_map_end = 0x7f0802c9;

  public static int icon_record_map_start = 0x7f0802ca;

  public static int icon_record_power = 0x7f0802cb;

  public static int icon_record_progress_thumb = 0x7f0802cc;

  public static int icon_record_speed = 0x7f0802cd;

  public static int icon_records_gray = 0x7f0802cf;

  public static int icon_red_triangle = 0x7f0802d0;

  public static int icon_refresh_circle = 0x7f0802d1;

  public static int icon_remove = 0x7f0802d3;

  public static int icon_remove_disabled = 0x7f0802d4;

  public static int icon_ride = 0x7f0802d5;

  public static int icon_ride_all_info = 0x7f0802d6;

  public static int icon_ride_ave_speed = 0x7f0802d7;

  public static int icon_ride_duration = 0x7f0802d8;

  public static int icon_ride_logo = 0x7f0802d9;

  public static int icon_ride_new = 0x7f0802da;

  public static int icon_ride_record = 0x7f0802db;

  public static int icon_ride_station = 0x7f0802dc;

  public static int icon_ride_station_connected = 0x7f0802dd;

  public static int icon_roadbook_redo = 0x7f0802de;

  public static int icon_roadbook_undo = 0x7f0802df;

  public static int icon_searching = 0x7f0802e0;

  public static int icon_share = 0x7f0802e3;

  public static int icon_share_facebook = 0x7f0802e5;

  public static int icon_share_new = 0x7f0802e7;

  public static int icon_share_record = 0x7f0802e8;

  public static int icon_slop_avg = 0x7f0802e9;

  public static int icon_slop_climb = 0x7f0802ea;

  public static int icon_slop_distance = 0x7f0802eb;

  public static int icon_slop_range_point = 0x7f0802ec;

  public static int icon_slop_recovery = 0x7f0802ed;

  public static int icon_slop_revoke = 0x7f0802ee;

  public static int icon_slop_revoke_disable = 0x7f0802ef;

  public static int icon_small_ftp = 0x7f0802f0;

  public static int icon_small_heart_rate = 0x7f0802f1;

  public static int icon_splash_ride = 0x7f0802f2;

  public static int icon_star_large = 0x7f0802f4;

  public static int icon_star_small = 0x7f0802f5;

  public static int icon_start_location = 0x7f0802f6;

  public static int icon_status_pause = 0x7f0802f7;

  public static int icon_status_stop = 0x7f0802f8;

  public static int icon_strava = 0x7f0802f9;

  public static int icon_thumb = 0x7f0802fb;

  public static int icon_tip = 0x7f0802fc;

  public static int icon_tip_error = 0x7f0802fd;

  public static int icon_tip_fit_fail = 0x7f0802fe;

  public static int icon_tip_red = 0x7f0802ff;

  public static int icon_to_stage_detail = 0x7f080300;

  public static int icon_triangle = 0x7f080304;

  public static int icon_triangle_down = 0x7f080305;

  public static int icon_upload = 0x7f08030b;

  public static int icon_wheel_round_path_gray = 0x7f08030e;

  /**
   * image_ant (0x30f) directly follows icon_wheel_round_path_gray (0x30e), because after "i" the
   * letter 'c' sorts below 'm'. The img_ names come later, since the 'a' in "ima" is below the 'g'
   * in "img".
   */
  public static int image_ant = 0x7f08030f;

  public static int image_empty_device = 0x7f080310;

  public static int image_ftp_grade = 0x7f080311;

  public static int image_hardware_update = 0x7f080312;

  public static int image_no_course = 0x7f080314;

  public static int image_privacy_policy = 0x7f080315;

  public static int image_ride = 0x7f080316;

  public static int img_add_device_banner = 0x7f080317;

  public static int img_bg_blur = 0x7f08031c;

  public static int img_circle = 0x7f08031d;

  public static int img_device_bg = 0x7f08031e;

  public static int img_device_m5_shadow = 0x7f08031f;

  public static int img_home_bg1 = 0x7f080328;

  public static int img_home_count_bg = 0x7f080329;

  public static int img_home_course = 0x7f08032a;

  public static int img_home_distance_bg = 0x7f08032b;

  public static int img_home_time_bg = 0x7f08032c;

  public static int img_info_48 = 0x7f08032d;

  public static int img_info_48_green = 0x7f08032e;

  public static int img_lap_cn = 0x7f08032f;

  public static int img_lap_en = 0x7f080330;

  /**
   * img_m50_page_edit_bg (0x331) precedes img_m5_bpm (0x332), because after the shared "img_m5"
   * the digit '0' (0x30) is below '_' (0x5f).
   */
  public static int img_m50_page_edit_bg = 0x7f080331;

  public static int img_m5_bpm = 0x7f080332;

  public static int img_m5_bpm_1_3 = 0x7f080333;

  public static int img_m5_bpm_1_5 = 0x7f080334;

  public static int img_m5_bpm_1_6 = 0x7f080335;

  /**
   * img_m5_bpm_circle_2_5 (0x336) follows img_m5_bpm_1_6 (0x335). After "img_m5_bpm_" the digit
   * '1' sorts below 'c', so every numbered bpm name comes before the circle names.
   */
  public static int img_m5_bpm_circle_2_5 = 0x7f080336;

  public static int img_m5_bpm_circle_3_5 = 0x7f080337;

  public static int img_m5_bpm_circle_3_6 = 0x7f080338;

  public static int img_m5_bpm_circle_4_5 = 0x7f080339;

  public static int img_m5_page_edit_bg = 0x7f08033a;

  public static int img_m5_page_status_bar = 0x7f08033b;

  public static int img_m5_power = 0x7f08033c;

  public static int img_m5_power_1_3 = 0x7f08033d;

  public static int img_m5_power_1_5 = 0x7f08033e;

  public static int img_m5_power_1_6 = 0x7f08033f;

  public static int img_m5_power_2_5 = 0x7f080340;

  public static int img_m5_power_3_5 = 0x7f080341;

  public static int img_m5_power_3_6 = 0x7f080342;

  public static int img_m5_power_4_5 = 0x7f080343;

  public static int img_m5_rpm = 0x7f080344;

  public static int img_m5_rpm_1_3 = 0x7f080345;

  public static int img_m5_rpm_1_5 = 0x7f080346;

  public static int img_m5_rpm_1_6 = 0x7f080347;

  public static int img_m5_shifter_cn = 0x7f080348;

  public static int img_m5_shifter_cn_1_3 = 0x7f080349;

  public static int img_m5_shifter_cn_1_5 = 0x7f08034a;

  public static int img_m5_shifter_cn_1_6 = 0x7f08034b;

  public static int img_m5_shifter_en = 0x7f08034c;

  public static int img_m5_shifter_en_1_3 = 0x7f08034d;

  public static int img_m5_shifter_en_1_5 = 0x7f08034e;

  public static int img_m5_shifter_en_1_6 = 0x7f08034f;

  public static int img_m5_speed = 0x7f080350;

  public static int img_m5_speed_1_3 = 0x7f080351;

  public static int img_m5_speed_1_5 = 0x7f080352;

  public static int img_m5_speed_1_6 = 0x7f080353;

  public static int img_m5_speed_circle_2_5 = 0x7f080354;

  public static int img_m5_speed_circle_3_5 = 0x7f080355;

  public static int img_m5_speed_circle_3_6 = 0x7f080356;

  public static int img_m5_speed_circle_4_5 = 0x7f080357;

  public static int img_m5_updatemap_info = 0x7f080358;

  public static int img_m5_uv_cn = 0x7f080359;

  public static int img_m5_uv_cn_1_3 = 0x7f08035a;

  public static int img_m5_uv_cn_1_5 = 0x7f08035b;

  public static int img_m5_uv_cn_1_6 = 0x7f08035c;

  public static int img_m5_uv_en = 0x7f08035d;

  public static int img_m5_uv_en_1_3 = 0x7f08035e;

  public static int img_m5_uv_en_1_5 = 0x7f08035f;

  public static int img_m5_uv_en_1_6 = 0x7f080360;

  /**
   * img_m5page_climb (0x361) follows the last img_m5_ name, img_m5_uv_en_1_6 (0x360), because
   * after "img_m5" the character '_' (0x5f) sorts below 'p' (0x70).
   */
  public static int img_m5page_climb = 0x7f080361;

  public static int img_m5page_course_cn = 0x7f080362;

  public static int img_m5page_course_en = 0x7f080363;

  public static int img_m5page_grade_cn = 0x7f080364;

  public static int img_m5page_grade_en = 0x7f080365;

  public static int img_m5page_lightmode_cn = 0x7f080366;

  public static int img_m5page_lightmode_cn_1_3 = 0x7f080367;

  public static int img_m5page_lightmode_cn_1_5 = 0x7f080368;

  public static int img_m5page_lightmode_cn_1_6 = 0x7f080369;

  public static int img_m5page_lightmode_en = 0x7f08036a;

  public static int img_m5page_lightmode_en_1_3 = 0x7f08036b;

  public static int img_m5page_lightmode_en_1_5 = 0x7f08036c;

  public static int img_m5page_lightmode_en_1_6 = 0x7f08036d;

  public static int img_m5page_map = 0x7f08036e;

  public static int img_m5page_power_cn = 0x7f08036f;

  public static int img_m5page_power_en = 0x7f080370;

  public static int img_m5page_stage = 0x7f080371;

  public static int img_m7_page_edit_bg = 0x7f080372;

  public static int img_me_bg = 0x7f080373;

  public static int img_no_result = 0x7f080375;

  public static int img_routes_bg = 0x7f080376;

  public static int img_stage_bg = 0x7f080377;

  public static int img_stage_title_bg = 0x7f080378;

  public static int img_stage_title_left = 0x7f080379;

  public static int img_stage_title_right = 0x7f08037a;

  public static int img_wifi = 0x7f08037c;

  public static int img_zone2_1 = 0x7f08037d;

  public static int img_zone2_2 = 0x7f08037e;

  public static int img_zone4_1 = 0x7f08037f;

  public static int img_zone4_2 = 0x7f080380;

  public static int input_search = 0x7f080382;

  public static int input_search_icon = 0x7f080383;

  public static int layer_list_progress_update = 0x7f080385;

  public static int layer_list_stage_score_item_selected = 0x7f080386;

  public static int list_next_2 = 0x7f080387;

  public static int loading_get_location = 0x7f080388;

  public static int loading_waypoint_get_location = 0x7f080389;

  public static int logo_oblebex_transparent = 0x7f08038c;

  public static int maintab_ic_device_climb = 0x7f080398;

  public static int maintab_ic_device_indoor = 0x7f08039a;

  public static int maintab_ic_device_outdoor = 0x7f08039c;

  public static int maintab_ic_device_stage = 0x7f08039f;

  public static int no_result = 0x7f0803d2;

  /**
   * num_04_50 takes the first num_ value, 0x3e0, because '0' is the lowest digit. The other num_
   * names also sort character by character, so num_390 (0x3e7) precedes num_54_8 (0x3e8) and
   * num_83 (0x3e9) even though 390 is the largest number.
   */
  public static int num_04_50 = 0x7f0803e0;

  public static int num_110 = 0x7f0803e1;

  public static int num_130 = 0x7f0803e2;

  public static int num_150 = 0x7f0803e3;

  public static int num_190 = 0x7f0803e4;

  public static int num_22_2 = 0x7f0803e5;

  public static int num_34_0 = 0x7f0803e6;

  public static int num_390 = 0x7f0803e7;

  public static int num_54_8 = 0x7f0803e8;

  public static int num_83 = 0x7f0803e9;

  /**
   * page1_en (0x3ea) sorts before every page_ name, because the '1' after "page" (0x31) is below
   * '_' (0x5f). The page3 and page4 names follow by the same rule, and page_10a_selected only
   * starts at 0x3f0.
   */
  public static int page1_en = 0x7f0803ea;

  public static int page1_zh = 0x7f0803eb;

  public static int page3_en = 0x7f0803ec;

  public static int page3_zh = 0x7f0803ed;

  public static int page4_en = 0x7f0803ee;

  public static int page4_zh = 0x7f0803ef;

  /**
   * page_10a_selected sits at 0x3f0, ahead of page_3a_selected at 0x3f6, because '1' beats '3' at
   * the first character that differs. Each _selected name precedes its _unselected partner by
   * exactly one, since 's' (0x73) is below 'u' (0x75).
   */
  public static int page_10a_selected = 0x7f0803f0;

  public static int page_10a_unselected = 0x7f0803f1;

  public static int page_11a_selected = 0x7f0803f2;

  public static int page_11a_unselected = 0x7f0803f3;

  public static int page_12a_selected = 0x7f0803f4;

  public static int page_12a_unselected = 0x7f0803f5;

  public static int page_3a_selected = 0x7f0803f6;

  public static int page_3a_unselected = 0x7f0803f7;

  public static int page_3b_selected = 0x7f0803f8;

  public static int page_3b_unselected = 0x7f0803f9;

  public static int page_5a_selected = 0x7f0803fa;

  public static int page_5a_unselected = 0x7f0803fb;

  public static int page_5b_selected = 0x7f0803fc;

  public static int page_5b_unselected = 0x7f0803fd;

  public static int page_5c_selected = 0x7f0803fe;

  public static int page_5c_unselected = 0x7f0803ff;

  public static int page_6a_selected = 0x7f080400;

  public static int page_6a_unselected = 0x7f080401;

  public static int page_6b_selected = 0x7f080402;

  public static int page_6b_unselected = 0x7f080403;

  public static int page_7a_selected = 0x7f080404;

  public static int page_7a_unselected = 0x7f080405;

  public static int page_7b_selected = 0x7f080406;

  public static int page_7b_unselected = 0x7f080407;

  public static int page_7c_selected = 0x7f080408;

  public static int page_7c_unselected = 0x7f080409;

  public static int page_8a_selected = 0x7f08040a;

  public static int page_8a_unselected = 0x7f08040b;

  public static int page_8b_selected = 0x7f08040c;

  public static int page_8b_unselected = 0x7f08040d;

  public static int page_9a_selected = 0x7f08040e;

  public static int page_9a_unselected = 0x7f08040f;

  public static int page_9b_selected = 0x7f080410;

  public static int page_9b_unselected = 0x7f080411;

  public static int page_edit = 0x7f080412;

  public static int page_lap_selected = 0x7f080413;

  public static int page_lap_unselected = 0x7f080414;

  public static int page_map_selected = 0x7f080415;

  public static int page_map_unselected = 0x7f080416;

  /**
   * page_type_12 at 0x417 is followed at once by page_type_12_en at 0x418, as its prefix. Each
   * plain page_type name sorts immediately before its _en form unless a longer digit string
   * intervenes.
   */
  public static int page_type_12 = 0x7f080417;

  public static int page_type_12_en = 0x7f080418;

  public static int page_type_13 = 0x7f080419;

  public static int page_type_13_en = 0x7f08041a;

  public static int page_type_25 = 0x7f08041b;

  public static int page_type_252 = 0x7f08041c;

  public static int page_type_252_en = 0x7f08041d;

  public static int page_type_253 = 0x7f08041e;

  public static int page_type_253_en = 0x7f08041f;

  public static int page_type_254 = 0x7f080420;

  public static int page_type_254_en = 0x7f080421;

  /**
   * page_type_25_en lands at 0x422, after page_type_252, _253 and _254 and their _en forms. After
   * "page_type_25" its '_' (0x5f) outranks the digits '2', '3' and '4', so it sits six values away
   * from page_type_25 at 0x41b.
   */
  public static int page_type_25_en = 0x7f080422;

  public static int page_type_3 = 0x7f080423;

  public static int page_type_3_en = 0x7f080424;

  public static int page_type_5 = 0x7f080425;

  public static int page_type_5_en = 0x7f080426;

  public static int page_type_6 = 0x7f080427;

  public static int page_type_6_en = 0x7f080428;

  public static int page_type_7 = 0x7f080429;

  public static int page_type_7_en = 0x7f08042a;

  public static int page_type_8 = 0x7f08042b;

  public static int page_type_8_en = 0x7f08042c;

  /**
   * radio_button_bg_left, _middle and _right take 0x432 to 0x434 in the letter order 'l' < 'm' <
   * 'r'. The step from page_type_8_en at 0x42c leaves the five values 0x42d to 0x431 to no field
   * here.
   */
  public static int radio_button_bg_left = 0x7f080432;

  public static int radio_button_bg_middle = 0x7f080433;

  public static int radio_button_bg_right = 0x7f080434;

  public static int record_indicator_point = 0x7f080435;

  public static int roadbook_altitude = 0x7f080437;

  public static int roadbook_back = 0x7f080438;

  public static int roadbook_bottom_bg = 0x7f080439;

  public static int roadbook_center = 0x7f08043a;

  public static int roadbook_close_menu = 0x7f08043b;

  public static int roadbook_currrent_position = 0x7f08043c;

  /**
   * roadbook_currrent_position2 (0x43d) follows roadbook_currrent_position (0x43c), because the
   * shorter name is a prefix of the longer one. Both must be referred to with the exact spelling
   * declared here.
   */
  public static int roadbook_currrent_position2 = 0x7f08043d;

  public static int roadbook_detail_arrow_down = 0x7f08043e;

  public static int roadbook_detail_arrow_up = 0x7f08043f;

  public static int roadbook_detail_end = 0x7f080440;

  public static int roadbook_detail_marker = 0x7f080441;

  public static int roadbook_detail_start = 0x7f080442;

  public static int roadbook_detail_waypoint = 0x7f080443;

  public static int roadbook_distance = 0x7f080444;

  public static int roadbook_edit_delete = 0x7f080445;

  public static int roadbook_edit_end = 0x7f080446;

  public static int roadbook_edit_move = 0x7f080447;

  public static int roadbook_edit_start = 0x7f080448;

  public static int roadbook_edit_waypoint = 0x7f080449;

  public static int roadbook_end = 0x7f08044a;

  public static int roadbook_end_gray = 0x7f08044b;

  public static int roadbook_end_icon = 0x7f08044c;

  public static int roadbook_favorite_normal = 0x7f08044d;

  public static int roadbook_favorite_seleceted = 0x7f08044e;

  /**
   * roadbook_menu_bg at 0x450 follows roadbook_favorite_seleceted at 0x44e, so value 0x44f is held
   * by no field in this class.
   */
  public static int roadbook_menu_bg = 0x7f080450;

  public static int roadbook_my = 0x7f080451;

  public static int roadbook_resize_bg = 0x7f080452;

  public static int roadbook_reverse = 0x7f080453;

  public static int roadbook_save_dialog_close = 0x7f080454;

  public static int roadbook_search = 0x7f080455;

  public static int roadbook_share = 0x7f080456;

  public static int roadbook_start = 0x7f080457;

  public static int roadbook_start_gray = 0x7f080458;

  public static int roadbook_start_icon = 0x7f080459;

  public static int roadbook_thumbnail_default = 0x7f08045a;

  public static int roadbook_waypoint = 0x7f08045b;

  public static int roadbook_waypoint_gray = 0x7f08045c;

  public static int roadbook_waypoint_icon = 0x7f08045d;

  public static int roadbook_waypoint_open = 0x7f08045e;

  public static int route_guide_add = 0x7f08045f;

  public static int route_stage_add = 0x7f080460;

  public static int save_confirm = 0x7f080461;

  public static int save_end = 0x7f080462;

  public static int save_start = 0x7f080463;

  public static int save_waypoint = 0x7f080464;

  public static int search_delete = 0x7f080465;

  public static int search_location_back = 0x7f080466;

  public static int selector_bottom_navigation_view_text = 0x7f080467;

  /**
   * Within the selector_click_bg_ names, bottom (0x46a) comes before button (0x46d), because after
   * "b" the letter 'o' sorts below 'u'. radius (0x46e) and top (0x470) follow, each with its own
   * gaps in between.
   */
  public static int selector_click_bg_bottom_12_white = 0x7f08046a;

  public static int selector_click_bg_button = 0x7f08046d;

  public static int selector_click_bg_radius_12_white = 0x7f08046e;

  public static int selector_click_bg_top_12_white = 0x7f080470;

  public static int selector_indicator_circle = 0x7f080473;

  public static int selector_indicator_text_color = 0x7f080474;

  public static int selector_main_menu_device = 0x7f080475;

  public static int selector_main_menu_home = 0x7f080476;

  public static int selector_main_menu_my = 0x7f080477;

  public static int selector_main_menu_record = 0x7f080478;

  public static int selector_main_menu_road_book = 0x7f080479;

  public static int selector_my_roadbook_tab_bg = 0x7f08047a;

  public static int selector_my_roadbook_tab_text = 0x7f08047b;

  public static int selector_progress_thumb = 0x7f08047d;

  public static int selector_progress_track = 0x7f08047e;

  public static int selector_roadbook_tab = 0x7f080480;

  public static int selector_route_tab_text_background = 0x7f080481;

  public static int selector_section_bg = 0x7f080482;

  public static int selector_section_txt = 0x7f080483;

  public static int selector_slop_revoke = 0x7f080484;

  public static int selector_stage_score_item = 0x7f080485;

  public static int selector_stage_score_item_bottom_radius_10 = 0x7f080486;

  public static int selector_stage_score_item_radius_10 = 0x7f080487;

  public static int selector_stage_score_item_top_radius_10 = 0x7f080488;

  public static int selector_stage_score_tab = 0x7f080489;

  public static int selector_tab_bg = 0x7f08048a;

  public static int selector_tab_layout = 0x7f08048b;

  public static int selector_tab_layout_r_4 = 0x7f08048c;

  public static int selector_tab_text_bg = 0x7f08048d;

  /**
   * shap_stage_score_tab_selected (0x48f) sorts before shape_circle_point (0x492). After the
   * shared "shap" the character '_' (0x5f) is below 'e' (0x65), so both shap_ names fall ahead of
   * the whole shape_ run.
   */
  public static int shap_stage_score_tab_selected = 0x7f08048f;

  public static int shap_stage_score_tab_unselected = 0x7f080490;

  public static int shape_circle_point = 0x7f080492;

  public static int shape_circle_point_h3_4 = 0x7f080493;

  public static int shape_course_connect_off = 0x7f080494;

  public static int shape_course_heart_rate_connect_on = 0x7f080495;

  public static int shape_course_ride_station_connect_on = 0x7f080496;

  public static int shape_device_detail_tip = 0x7f080497;

  public static int shape_dialog_bg_green = 0x7f080499;

  public static int shape_edit_text_cursor = 0x7f08049b;

  public static int shape_empty_roadbook_bg = 0x7f08049c;

  public static int shape_indicator_circle = 0x7f08049d;

  public static int shape_indicator_circle_selected = 0x7f08049e;

  public static int shape_my_roadbook_filter_bg = 0x7f08049f;

  public static int shape_my_roadbook_tab_bg = 0x7f0804a0;

  public static int shape_my_roadbook_tab_normal_bg = 0x7f0804a1;

  public static int shape_my_roadbook_tab_select_bg = 0x7f0804a2;

  public static int shape_progress_update = 0x7f0804a3;

  public static int shape_roadbook_bg = 0x7f0804a6;

  public static int shape_roadbook_bottom_bg = 0x7f0804a7;

  public static int shape_roadbook_bottom_edit_item = 0x7f0804a8;

  public static int shape_roadbook_detail_bg = 0x7f0804a9;

  public static int shape_roadbook_direction_close_bottom = 0x7f0804aa;

  public static int shape_roadbook_direction_close_top = 0x7f0804ab;

  public static int shape_roadbook_save_bottom = 0x7f0804ac;

  public static int shape_roadbook_save_button_bg = 0x7f0804ad;

  public static int shape_roadbook_search = 0x7f0804ae;

  public static int shape_roadbook_start_end = 0x7f0804af;

  public static int shape_roadbook_tab_selected = 0x7f0804b0;

  public static int shape_roadbook_tab_unselected = 0x7f0804b1;

  public static int shape_search_location = 0x7f0804b2;

  public static int shape_search_location_idle = 0x7f0804b3;

  public static int shape_search_position_bg = 0x7f0804b4;

  public static int shape_search_position_bg2 = 0x7f0804b5;

  public static int shape_section_bg_normal = 0x7f0804b6;

  public static int shape_section_bg_selected = 0x7f0804b7;

  public static int shape_stage_detail_score_bg = 0x7f0804b8;

  public static int shape_stage_intro_bg = 0x7f0804b9;

  public static int shape_stage_kom_bg = 0x7f0804ba;

  public static int shape_stage_pr_bg = 0x7f0804bb;

  public static int shape_tab_bg_selected = 0x7f0804bc;

  /**
   * shape_tab_select (0x4bd) precedes shape_tab_selected (0x4be) as its prefix. shape_tab_unselect
   * (0x4bf) likewise precedes shape_tab_unselected (0x4c0), and shape_tab_bg_selected at 0x4bc
   * leads the group because 'b' sorts below 's' and 'u'.
   */
  public static int shape_tab_select = 0x7f0804bd;

  public static int shape_tab_selected = 0x7f0804be;

  public static int shape_tab_unselect = 0x7f0804bf;

  public static int shape_tab_unselected = 0x7f0804c0;

  public static int shape_third_app_bg = 0x7f0804c1;

  public static int shape_vertical_divider = 0x7f0804c2;

  /**
   * signal0 to signal4 take five consecutive values, 0x4c9 to 0x4cd, starting at entry 1225. The
   * later wifi_signal0 to wifi_signal3 take four, 0x50d to 0x510. Here the trailing digit happens
   * to match the order of the values, but the gaps elsewhere in the table mean that cannot be
   * assumed in general.
   */
  public static int signal0 = 0x7f0804c9;

  public static int signal1 = 0x7f0804ca;

  public static int signal2 = 0x7f0804cb;

  public static int signal3 = 0x7f0804cc;

  public static int signal4 = 0x7f0804cd;

  public static int slop_index = 0x7f0804ce;

  public static int slop_more = 0x7f0804cf;

  public static int sport_record_loading = 0x7f0804d0;

  public static int stage_add = 0x7f0804d2;

  public static int stage_detail_end = 0x7f0804d3;

  public static int stage_end = 0x7f0804d4;

  public static int stage_end_gray = 0x7f0804d5;

  public static int stage_kom = 0x7f0804d6;

  public static int stage_pr = 0x7f0804d7;

  public static int strava = 0x7f0804d8;

  public static int strava_circle = 0x7f0804d9;

  public static int strava_small = 0x7f0804da;

  public static int strava_source = 0x7f0804db;

  public static int subtract = 0x7f0804dc;

  public static int tab_indicator = 0x7f0804dd;

  public static int tab_left = 0x7f0804de;

  public static int tab_middle = 0x7f0804df;

  public static int tab_right = 0x7f0804e0;

  public static int tag_avg = 0x7f0804e1;

  public static int thumb_3a = 0x7f0804e4;

  /**
   * update_notice_point at 0x502 is thirty values past thumb_3a at 0x4e4 (1282 − 1252). The
   * twenty-nine IDs between them belong to no field in this class.
   */
  public static int update_notice_point = 0x7f080502;

  public static int waypoint_add = 0x7f080503;

  public static int waypoint_add_bg = 0x7f080504;

  public static int waypoint_cancel = 0x7f080505;

  public static int waypoint_confirm = 0x7f080506;

  public static int waypoint_delete = 0x7f080507;

  public static int waypoint_edit = 0x7f080508;

  public static int waypoint_edit_bg = 0x7f080509;

  public static int waypoint_edit_menu = 0x7f08050a;

  public static int waypoint_get_location = 0x7f08050b;

  public static int waypoint_get_location_green = 0x7f08050c;

  public static int wifi_signal0 = 0x7f08050d;

  public static int wifi_signal1 = 0x7f08050e;

  public static int wifi_signal2 = 0x7f08050f;

  public static int wifi_signal3 = 0x7f080510;

  /**
   * xingzhe and its three extensions take the last four values, 0x511 to 0x514. The bare name
   * comes first because it is the prefix the other three share.
   */
  public static int xingzhe = 0x7f080511;

  public static int xingzhe_circle = 0x7f080512;

  public static int xingzhe_small = 0x7f080513;

  /**
   * xingzhe_source holds the highest ID, 0x7f080514: entry 0x514 = 1300, or 2131230720 + 1300 =
   * 2131232020 in decimal. From app_circle's entry 127 up to 1300 the range covers 1174 values,
   * while the class declares 709 fields, so 465 values in that range go to no field here.
   */
  public static int xingzhe_source = 0x7f080514;

  /**
   * The constructor is private and empty, and nothing in this class calls it. No code outside the
   * class can create an instance, so the fields are only ever read through the class name.
   */
  private R$drawable() {
  }
}
