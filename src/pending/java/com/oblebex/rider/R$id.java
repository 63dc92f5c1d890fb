/*
 * Supplies a flat table of named int ids for the com.oblebex.rider package. Each public static
 * field pairs one name with one number, and callers read a field and pass that number on, for
 * example to an Android view lookup such as findViewById. Nothing is computed: the class holds no
 * instance state, so the static fields are the whole of what it shares. Every value has the same
 * upper half, 0x7f0a. The low half rises from 0x0007 at the top to 0x0716 at the bottom, in step
 * with the names sorted by character code. The numbers skip in many places, so fields that sit
 * next to each other are not always one apart.
 */
package com.oblebex.rider;

/**
 * Final, and never instantiated because of the private constructor at the end, so every use goes
 * through the class name, as in R$id.tvTitle. The fields are static but not final, so in Java they
 * are not compile-time constants. A switch statement therefore cannot use them as case labels, and
 * code that checks a view's id against several of them has to use if/else with ==. Because they
 * are not final, an assignment to one from anywhere in the program would change what every later
 * reader of that field sees.
 */
public final class R$id {
  /**
   * Lowest value in the table, 0x7f0a0007, which is 2131361799 in decimal, the form in which a
   * logged view id usually appears. 0x7f0a0000 is 127 × 16777216 + 10 × 65536 = 2131361792, and
   * adding 7 gives that figure. This field heads the list because uppercase letters sort before
   * lowercase ones by character code, so K comes ahead of every name that starts with a lowercase
   * letter. The top byte 0x7f leaves the sign bit clear, so this and every later value is a
   * positive int and never equals -1, the value Android's View.NO_ID uses.
   */
  public static int KOMDivider = 0x7f0a0007;
  
  /**
   * The low half jumps from 0x0007 to 0x0041 here, the first of many skips. The action_ group is
   * not contiguous either: action_device is 0x0041, action_guideline 0x0043, action_home 0x0044,
   * then action_my_profile 0x004b, action_record 0x004c and action_route 0x004d. Code that holds
   * these six ids and must tell which one it received has to compare against each field by name.
   * Testing a numeric range would also take in whatever other ids happen to fall between them.
   */
  public static int action_device = 0x7f0a0041;
  
  public static int action_guideline = 0x7f0a0043;
  
  public static int action_home = 0x7f0a0044;
  
  public static int action_my_profile = 0x7f0a004b;
  
  public static int action_record = 0x7f0a004c;
  
  public static int action_route = 0x7f0a004d;
  
  public static int all_slop_btn = 0x7f0a0057;
  
  public static int altitudeChart = 0x7f0a0058;
  
  public static int altitude_label = 0x7f0a0059;
  
  public static int animation_view = 0x7f0a005d;
  
  public static int arrowSettings = 0x7f0a005f;
  
  public static int auto_shutdown_item = 0x7f0a0078;
  
  public static int barrier = 0x7f0a007a;
  
  public static int barrierBottom = 0x7f0a007b;
  
  public static int base_setting = 0x7f0a007c;
  
  public static int battery_view = 0x7f0a007e;
  
  public static int beta_invite_code_card = 0x7f0a0081;
  
  public static int beta_version_container = 0x7f0a0082;
  
  /**
   * bgView (0x7f0a0083) and bg_view (0x7f0a008d, further down) are separate ids ten apart, not two
   * spellings of one id. A lookup with either one matches only a view that carries that exact
   * number. Swapping the camelCase form for the underscore form when editing a lookup therefore
   * finds no view, or a different one. bg_parent, bg_bottom and bg_default are further distinct
   * values in the same stretch.
   */
  public static int bgView = 0x7f0a0083;
  
  public static int bg_bottom = 0x7f0a0084;
  
  public static int bg_default = 0x7f0a0085;
  
  public static int bg_default_ftp = 0x7f0a0086;
  
  public static int bg_default_mhr = 0x7f0a0087;
  
  public static int bg_device_info = 0x7f0a0088;
  
  public static int bg_parent = 0x7f0a008a;
  
  public static int bg_shadow_holder = 0x7f0a008b;
  
  public static int bg_train_summary_view = 0x7f0a008c;
  
  public static int bg_view = 0x7f0a008d;
  
  public static int birthday_item = 0x7f0a008e;
  
  public static int ble_disconnected_view = 0x7f0a008f;
  
  public static int bottomDivider = 0x7f0a0092;
  
  public static int bottomDivider2 = 0x7f0a0093;
  
  public static int bottomLine = 0x7f0a0094;
  
  public static int bottomMenu = 0x7f0a0095;
  
  public static int bottom_action_bar = 0x7f0a0096;
  
  public static int bottom_barrier = 0x7f0a0097;
  
  public static int bottom_container = 0x7f0a0098;
  
  public static int bottom_navigation = 0x7f0a0099;
  
  /**
   * Three look-alike names carry three different numbers: btnConfirm is 0x7f0a009c, btn_confirm is
   * 0x7f0a00a1 and confirm_btn is 0x7f0a00c8. tvConfirm, tv_confirm and ivConfirm elsewhere each
   * have numbers of their own. They sort apart because the comparison is by character: btnC lands
   * before btn_ because 'C' is 67 and '_' is 95, and confirm_btn sorts under c. Renaming or
   * merging any of these means updating each caller that reads that specific field.
   */
  public static int btnConfirm = 0x7f0a009c;
  
  public static int btnSave = 0x7f0a009d;
  
  public static int btn_bottom = 0x7f0a00a0;
  
  public static int btn_confirm = 0x7f0a00a1;
  
  public static int btn_container = 0x7f0a00a2;
  
  public static int button = 0x7f0a00a3;
  
  public static int calendar_view = 0x7f0a00a6;
  
  public static int carrotDivider = 0x7f0a00a9;
  
  public static int cbTitle = 0x7f0a00aa;
  
  public static int cdc_chart = 0x7f0a00ab;
  
  public static int cdc_label = 0x7f0a00ac;
  
  /**
   * chartView (0x7f0a00b4) and chart_view (0x7f0a00b5) are one apart only because 'V' (86) sorts
   * before '_' (95). They remain two ids, and being adjacent does not make them interchangeable.
   * line_chart, power_chart, speed_chart, slop_chart and the other _chart fields further down are
   * each their own number as well.
   */
  public static int chartView = 0x7f0a00b4;
  
  public static int chart_view = 0x7f0a00b5;
  
  public static int clContentMonth = 0x7f0a00ba;
  
  public static int cl_content = 0x7f0a00bb;
  
  public static int cl_device_type = 0x7f0a00bc;
  
  public static int cl_search = 0x7f0a00bd;
  
  public static int cl_top = 0x7f0a00be;
  
  public static int closeGuide1 = 0x7f0a00c4;
  
  public static int closeWayPointCountView = 0x7f0a00c5;
  
  public static int confirm_btn = 0x7f0a00c8;
  
  public static int constraintLayout = 0x7f0a00ca;
  
  public static int container = 0x7f0a00cb;
  
  public static int content = 0x7f0a00cc;
  
  public static int content_container = 0x7f0a00ce;
  
  public static int content_edit_view = 0x7f0a00cf;
  
  public static int content_tip_view = 0x7f0a00d0;
  
  public static int convertRoadBookDivider = 0x7f0a00d2;
  
  public static int courseRecyclerView = 0x7f0a00d6;
  
  public static int course_content_display = 0x7f0a00d7;
  
  public static int course_detail_view = 0x7f0a00d8;
  
  public static int course_summary = 0x7f0a00d9;
  
  public static int course_train_view = 0x7f0a00da;
  
  public static int cur_slop_btn = 0x7f0a00dc;
  
  public static int cyc_logo = 0x7f0a00e0;
  
  public static int cyc_logo_month = 0x7f0a00e1;
  
  public static int dashboardView = 0x7f0a00e3;
  
  public static int dashboardView_parent = 0x7f0a00e4;
  
  public static int data_container = 0x7f0a00e5;
  
  public static int default_ftp_container = 0x7f0a00ec;
  
  public static int default_mhr_group = 0x7f0a00ed;
  
  public static int default_value_container = 0x7f0a00ee;
  
  public static int delete_btn = 0x7f0a00ef;
  
  public static int detailInfoRecyclerView = 0x7f0a00f7;
  
  public static int disconnectDivider = 0x7f0a00fe;
  
  /**
   * divider (0x7f0a0100), divider0 (0x0101) and divider1 (0x0102) run consecutively. A name that
   * is a prefix of a longer one sorts first, and '0' comes before '1'. dividerAltitude through
   * dividerView follow at 0x0103 to 0x0108, ahead of divider_all_Info at 0x0109, because uppercase
   * letters sort before '_'.
   */
  public static int divider = 0x7f0a0100;
  
  public static int divider0 = 0x7f0a0101;
  
  public static int divider1 = 0x7f0a0102;
  
  public static int dividerAltitude = 0x7f0a0103;
  
  public static int dividerConfig = 0x7f0a0104;
  
  public static int dividerHeartRate = 0x7f0a0105;
  
  public static int dividerPower = 0x7f0a0106;
  
  public static int dividerSpeed = 0x7f0a0107;
  
  public static int dividerView = 0x7f0a0108;
  
  public static int divider_all_Info = 0x7f0a0109;
  
  public static int divider_height = 0x7f0a010a;
  
  public static int divider_user_info = 0x7f0a010b;
  
  public static int divider_weight = 0x7f0a010c;
  
  public static int editBg = 0x7f0a0118;
  
  public static int editDivider = 0x7f0a0119;
  
  public static int editMenuBg = 0x7f0a011a;
  
  public static int editMenuGroup = 0x7f0a011b;
  
  public static int editNameDivider = 0x7f0a011c;
  
  public static int editView = 0x7f0a011d;
  
  public static int edtMailBox = 0x7f0a0123;
  
  public static int edtMsg = 0x7f0a0124;
  
  public static int edt_name = 0x7f0a0125;
  
  public static int edt_value = 0x7f0a0126;
  
  public static int edt_value_one = 0x7f0a0127;
  
  public static int edt_value_two = 0x7f0a0128;
  
  /**
   * emptyView (0x7f0a012b) and empty_view (0x7f0a012f) differ by four, with empty_device,
   * empty_layout and empty_stub between them at 0x012c, 0x012d and 0x012e. All five are separate
   * ids. The same kind of split appears again as ivEmpty, img_empty, tvEmpty, tv_empty and
   * ll_empty, so a lookup needs the exact field the view was tagged with.
   */
  public static int emptyView = 0x7f0a012b;
  
  public static int empty_device = 0x7f0a012c;
  
  public static int empty_layout = 0x7f0a012d;
  
  public static int empty_stub = 0x7f0a012e;
  
  public static int empty_view = 0x7f0a012f;
  
  /**
   * end is 0x7f0a0130 and start is 0x7f0a0463. They are far apart because the values follow the
   * sorted names, not any pairing of meanings. Nothing ties the two numbers together, so code that
   * needs both reads both fields.
   */
  public static int end = 0x7f0a0130;
  
  public static int ephemerics = 0x7f0a0135;
  
  public static int etInput = 0x7f0a0137;
  
  public static int etName = 0x7f0a0138;
  
  public static int et_content = 0x7f0a0139;
  
  public static int et_subTitle = 0x7f0a013a;
  
  public static int et_title = 0x7f0a013b;
  
  public static int et_value = 0x7f0a013c;
  
  public static int extra_divider = 0x7f0a0171;
  
  public static int extra_setting = 0x7f0a0172;
  
  public static int filterGroup = 0x7f0a0178;
  
  public static int firmwareUpdate = 0x7f0a0179;
  
  public static int flAltitude = 0x7f0a0183;
  
  public static int flCdc = 0x7f0a0184;
  
  public static int flCourseDisplayView = 0x7f0a0185;
  
  public static int flHeartRate = 0x7f0a0186;
  
  public static int flImgStatus = 0x7f0a0187;
  
  public static int flPower = 0x7f0a0188;
  
  public static int flSpeed = 0x7f0a0189;
  
  public static int flSummaryChart = 0x7f0a018a;
  
  public static int fl_content = 0x7f0a018b;
  
  public static int fl_map = 0x7f0a018c;
  
  public static int fl_new_record = 0x7f0a018d;
  
  public static int fl_progress = 0x7f0a018e;
  
  public static int fl_root = 0x7f0a018f;
  
  public static int fl_unit = 0x7f0a0190;
  
  public static int flowCenter = 0x7f0a0193;
  
  public static int four_power_view = 0x7f0a0195;
  
  public static int fragment_container = 0x7f0a0196;
  
  public static int ftp_item = 0x7f0a0198;
  
  public static int ftp_line = 0x7f0a0199;
  
  public static int ftp_notice = 0x7f0a019a;
  
  public static int gender_item = 0x7f0a019c;
  
  public static int gridMileage = 0x7f0a01a3;
  
  /**
   * group2, group3 and group4 hold 0x7f0a01a4 to 0x7f0a01a6 in a row, followed by groupBottom and
   * groupCenter. This class declares no group1 field, so a caller cannot take a zero-based index
   * from the digit in these names.
   */
  public static int group2 = 0x7f0a01a4;
  
  public static int group3 = 0x7f0a01a5;
  
  public static int group4 = 0x7f0a01a6;
  
  public static int groupBottom = 0x7f0a01a7;
  
  public static int groupCenter = 0x7f0a01a8;
  
  public static int groupElevation = 0x7f0a01a9;
  
  public static int groupImg = 0x7f0a01aa;
  
  public static int groupTip = 0x7f0a01ab;
  
  /**
   * guideline through guideline8 form an unbroken run from 0x7f0a01af to 0x7f0a01b7: nine values
   * for nine fields. The run holds for these particular values only. Reading each field by name
   * works the same whether or not its neighbours are consecutive.
   */
  public static int guideline = 0x7f0a01af;
  
  public static int guideline1 = 0x7f0a01b0;
  
  public static int guideline2 = 0x7f0a01b1;
  
  public static int guideline3 = 0x7f0a01b2;
  
  public static int guideline4 = 0x7f0a01b3;
  
  public static int guideline5 = 0x7f0a01b4;
  
  public static int guideline6 = 0x7f0a01b5;
  
  public static int guideline7 = 0x7f0a01b6;
  
  public static int guideline8 = 0x7f0a01b7;
  
  public static int heart_rate_chart = 0x7f0a01ba;
  
  public static int heart_rate_label = 0x7f0a01bb;
  
  public static int height_item = 0x7f0a01bc;
  
  public static int hr_item = 0x7f0a01c3;
  
  public static int ibAddRoadBook = 0x7f0a01c4;
  
  public static int ibStageAdd = 0x7f0a01c6;
  
  public static int icon = 0x7f0a01ca;
  
  public static int icon_lottie = 0x7f0a01cd;
  
  public static int image_view = 0x7f0a01d5;
  
  public static int img = 0x7f0a01d6;
  
  public static int imgBindAnt = 0x7f0a01d7;
  
  /**
   * Four different ids carry a close-like name: imgClose 0x01d8, img_close 0x01fa, ivClose 0x0243
   * and iv_close 0x0290. Two more, closeGuide1 and ivCloseMenu, are separate again. A view tagged
   * with any one of them is found only through that one field.
   */
  public static int imgClose = 0x7f0a01d8;
  
  public static int imgEditMileage = 0x7f0a01d9;
  
  public static int imgFirmwareUpdate = 0x7f0a01da;
  
  public static int imgFitRecords = 0x7f0a01db;
  
  public static int imgSettings = 0x7f0a01dc;
  
  public static int imgSuccess = 0x7f0a01dd;
  
  public static int imgWheelTip = 0x7f0a01de;
  
  /**
   * The weekday image ids are split by the case of their names. img_Friday 0x01df, img_Saturday
   * 0x01e0, img_Thursday 0x01e1, img_Tuesday 0x01e2 and img_Wednesday 0x01e3 sort among the
   * uppercase names. img_monday is 0x0212 and img_sunday is 0x0221. The numbers follow neither
   * calendar order nor one block, so code that walks the week, for example with an array ordered
   * Monday to Sunday, has to list the seven fields in the order it wants.
   */
  public static int img_Friday = 0x7f0a01df;
  
  public static int img_Saturday = 0x7f0a01e0;
  
  public static int img_Thursday = 0x7f0a01e1;
  
  public static int img_Tuesday = 0x7f0a01e2;
  
  public static int img_Wednesday = 0x7f0a01e3;
  
  public static int img_add = 0x7f0a01e4;
  
  public static int img_add_device = 0x7f0a01e5;
  
  public static int img_add_slice = 0x7f0a01e6;
  
  public static int img_analysis = 0x7f0a01e7;
  
  public static int img_arrow = 0x7f0a01e8;
  
  public static int img_arrow_left = 0x7f0a01e9;
  
  public static int img_arrow_left_month = 0x7f0a01ea;
  
  public static int img_arrow_right = 0x7f0a01eb;
  
  public static int img_arrow_right_month = 0x7f0a01ec;
  
  public static int img_avatar = 0x7f0a01ed;
  
  public static int img_back = 0x7f0a01ee;
  
  public static int img_battery = 0x7f0a01ef;
  
  public static int img_bg = 0x7f0a01f0;
  
  public static int img_bg_header = 0x7f0a01f1;
  
  public static int img_bg_header_month = 0x7f0a01f2;
  
  public static int img_bg_status = 0x7f0a01f3;
  
  public static int img_bracket_left = 0x7f0a01f4;
  
  public static int img_bracket_right = 0x7f0a01f5;
  
  public static int img_check = 0x7f0a01f7;
  
  public static int img_circle_bg = 0x7f0a01f8;
  
  public static int img_clear_text = 0x7f0a01f9;
  
  public static int img_close = 0x7f0a01fa;
  
  public static int img_connect_success = 0x7f0a01fb;
  
  public static int img_connecting = 0x7f0a01fc;
  
  public static int img_copy_course = 0x7f0a01fd;
  
  public static int img_course = 0x7f0a01fe;
  
  public static int img_custom_course = 0x7f0a01ff;
  
  public static int img_data_indicator = 0x7f0a0200;
  
  public static int img_date_arrow = 0x7f0a0201;
  
  public static int img_delete_slice = 0x7f0a0202;
  
  public static int img_deleted = 0x7f0a0203;
  
  public static int img_desc = 0x7f0a0204;
  
  public static int img_device = 0x7f0a0205;
  
  public static int img_device_bg = 0x7f0a0206;
  
  public static int img_dismiss = 0x7f0a0207;
  
  public static int img_empty = 0x7f0a0208;
  
  public static int img_ftp = 0x7f0a0209;
  
  public static int img_ftp_gradle = 0x7f0a020a;
  
  public static int img_guide = 0x7f0a020b;
  
  public static int img_header = 0x7f0a020c;
  
  public static int img_internal_test = 0x7f0a020d;
  
  public static int img_interval_course = 0x7f0a020e;
  
  public static int img_loading = 0x7f0a020f;
  
  public static int img_menu = 0x7f0a0211;
  
  public static int img_monday = 0x7f0a0212;
  
  public static int img_more = 0x7f0a0213;
  
  public static int img_normal_course = 0x7f0a0214;
  
  public static int img_pending_upload = 0x7f0a0215;
  
  public static int img_place_holder = 0x7f0a0216;
  
  public static int img_position_sync = 0x7f0a0217;
  
  public static int img_privacy = 0x7f0a0218;
  
  public static int img_refresh = 0x7f0a0219;
  
  public static int img_remove_course = 0x7f0a021a;
  
  public static int img_search_animation = 0x7f0a021b;
  
  public static int img_shadow = 0x7f0a021c;
  
  public static int img_share = 0x7f0a021d;
  
  public static int img_signal = 0x7f0a021e;
  
  public static int img_status = 0x7f0a021f;
  
  public static int img_summary = 0x7f0a0220;
  
  public static int img_sunday = 0x7f0a0221;
  
  public static int img_time = 0x7f0a0222;
  
  public static int img_tip = 0x7f0a0223;
  
  public static int img_view = 0x7f0a0225;
  
  public static int indicator = 0x7f0a0227;
  
  public static int inputGroup = 0x7f0a022c;
  
  public static int item_container = 0x7f0a0233;
  
  public static int ivAdd = 0x7f0a0235;
  
  public static int ivApp = 0x7f0a0236;
  
  public static int ivArrow = 0x7f0a0237;
  
  public static int ivAvatar = 0x7f0a0238;
  
  public static int ivAvgTag = 0x7f0a0239;
  
  public static int ivBack = 0x7f0a023a;
  
  public static int ivBanner = 0x7f0a023b;
  
  public static int ivBg = 0x7f0a023c;
  
  public static int ivBottomBg = 0x7f0a023d;
  
  public static int ivBottomEnd = 0x7f0a023e;
  
  public static int ivButton = 0x7f0a023f;
  
  public static int ivButtonBg = 0x7f0a0240;
  
  public static int ivCancel = 0x7f0a0241;
  
  public static int ivCenterLottie = 0x7f0a0242;
  
  public static int ivClose = 0x7f0a0243;
  
  public static int ivCloseBg = 0x7f0a0244;
  
  public static int ivCloseBottomBg = 0x7f0a0245;
  
  public static int ivCloseDivider1 = 0x7f0a0246;
  
  public static int ivCloseEnd = 0x7f0a0247;
  
  public static int ivCloseMenu = 0x7f0a0248;
  
  public static int ivCloseReverse = 0x7f0a0249;
  
  public static int ivCloseTopBg = 0x7f0a024a;
  
  public static int ivCloseWayPointAddBg = 0x7f0a024b;
  
  public static int ivCloseWayPointDivider = 0x7f0a024c;
  
  public static int ivConfirm = 0x7f0a024d;
  
  public static int ivContentBg = 0x7f0a024e;
  
  public static int ivCount = 0x7f0a024f;
  
  public static int ivCountBg = 0x7f0a0250;
  
  public static int ivCourse = 0x7f0a0251;
  
  public static int ivDelete = 0x7f0a0252;
  
  public static int ivDesc1 = 0x7f0a0253;
  
  public static int ivDesc2 = 0x7f0a0254;
  
  public static int ivDescBg = 0x7f0a0255;
  
  public static int ivDeviceBg = 0x7f0a0256;
  
  public static int ivDistance = 0x7f0a0257;
  
  public static int ivDistanceBg = 0x7f0a0258;
  
  public static int ivDivider = 0x7f0a0259;
  
  public static int ivEdit = 0x7f0a025a;
  
  /**
   * ivEdit13, ivEdit23, ivEdit33 and ivEdit43 run from 0x7f0a025b to 0x7f0a025e, right after
   * ivEdit at 0x025a, because ivEdit is a prefix of each. The digits are part of the names as
   * written and are compared as characters, so ivEdit13 comes first only because '1' is the
   * smallest leading digit.
   */
  public static int ivEdit13 = 0x7f0a025b;
  
  public static int ivEdit23 = 0x7f0a025c;
  
  public static int ivEdit33 = 0x7f0a025d;
  
  public static int ivEdit43 = 0x7f0a025e;
  
  public static int ivEmpty = 0x7f0a025f;
  
  public static int ivEphemeris = 0x7f0a0260;
  
  public static int ivIcon = 0x7f0a0261;
  
  public static int ivImg = 0x7f0a0262;
  
  public static int ivLayout = 0x7f0a0263;
  
  public static int ivLoading = 0x7f0a0264;
  
  public static int ivLocation = 0x7f0a0265;
  
  public static int ivMap = 0x7f0a0266;
  
  public static int ivMarker = 0x7f0a0267;
  
  public static int ivMenu = 0x7f0a0268;
  
  public static int ivMenuBg = 0x7f0a0269;
  
  public static int ivNext = 0x7f0a026a;
  
  /**
   * ivNum14, ivNum24, ivNum34 and ivNum44 take 0x7f0a026b through 0x7f0a026e in a row, between
   * ivNext at 0x026a and ivOpenBg at 0x026f. As with the ivEdit group, the order comes from the
   * characters of the names.
   */
  public static int ivNum14 = 0x7f0a026b;
  
  public static int ivNum24 = 0x7f0a026c;
  
  public static int ivNum34 = 0x7f0a026d;
  
  public static int ivNum44 = 0x7f0a026e;
  
  public static int ivOpenBg = 0x7f0a026f;
  
  public static int ivOpenEnd = 0x7f0a0270;
  
  public static int ivOpenMenu = 0x7f0a0271;
  
  public static int ivOpenWayPointAddBg = 0x7f0a0272;
  
  public static int ivPageBg = 0x7f0a0273;
  
  public static int ivPrevious = 0x7f0a0274;
  
  public static int ivReSizeBg = 0x7f0a0275;
  
  public static int ivRecordLoading = 0x7f0a0276;
  
  public static int ivResize = 0x7f0a0277;
  
  public static int ivSearch = 0x7f0a0278;
  
  public static int ivSelected = 0x7f0a0279;
  
  public static int ivSendIcon = 0x7f0a027a;
  
  public static int ivShadow = 0x7f0a027b;
  
  public static int ivSignal = 0x7f0a027c;
  
  public static int ivThumbnail = 0x7f0a027d;
  
  public static int ivTime = 0x7f0a027e;
  
  public static int ivTimeBg = 0x7f0a027f;
  
  public static int ivTip = 0x7f0a0280;
  
  public static int ivUpdateFail = 0x7f0a0281;
  
  public static int ivUpdateProgress = 0x7f0a0282;
  
  public static int ivUpdateSucceed = 0x7f0a0283;
  
  public static int ivVisible = 0x7f0a0284;
  
  public static int ivWayPointEditBg = 0x7f0a0285;
  
  public static int ivWifi = 0x7f0a0286;
  
  public static int ivWifiArrow = 0x7f0a0287;
  
  public static int iv_2_detail = 0x7f0a0288;
  
  public static int iv_action = 0x7f0a0289;
  
  public static int iv_avg_slop = 0x7f0a028a;
  
  public static int iv_boy = 0x7f0a028c;
  
  public static int iv_btn_loading = 0x7f0a028e;
  
  public static int iv_climb = 0x7f0a028f;
  
  public static int iv_close = 0x7f0a0290;
  
  public static int iv_distance = 0x7f0a0292;
  
  public static int iv_edit = 0x7f0a0293;
  
  public static int iv_girl = 0x7f0a0295;
  
  public static int iv_icon = 0x7f0a0296;
  
  public static int iv_loading = 0x7f0a0297;
  
  /**
   * iv_new1 to iv_new4 hold 0x7f0a0298 to 0x7f0a029b, four consecutive values in the order of
   * their trailing digit, so iv_new3 is iv_new1 plus 2.
   */
  public static int iv_new1 = 0x7f0a0298;
  
  public static int iv_new2 = 0x7f0a0299;
  
  public static int iv_new3 = 0x7f0a029a;
  
  public static int iv_new4 = 0x7f0a029b;
  
  public static int iv_rp = 0x7f0a029c;
  
  public static int iv_sync = 0x7f0a029d;
  
  /**
   * labelOne (0x02a1) and labelTwo (0x02a2) are adjacent here. tv_label_one (0x060e) and
   * tv_label_two (0x060f) are a different pair with their own values, and neither pair can stand
   * in for the other.
   */
  public static int labelOne = 0x7f0a02a1;
  
  public static int labelTwo = 0x7f0a02a2;
  
  public static int label_distance = 0x7f0a02a3;
  
  public static int label_ftp = 0x7f0a02a4;
  
  public static int label_if = 0x7f0a02a5;
  
  public static int label_period = 0x7f0a02a6;
  
  public static int label_time = 0x7f0a02a7;
  
  public static int label_tss = 0x7f0a02a8;
  
  public static int leftRightDivider = 0x7f0a02ac;
  
  public static int line_chart = 0x7f0a02b2;
  
  public static int llAutoSync = 0x7f0a02b6;
  
  public static int llBottomClose = 0x7f0a02b7;
  
  public static int llBottomEdit = 0x7f0a02b8;
  
  public static int llBottomEnd = 0x7f0a02b9;
  
  public static int llBottomOpen = 0x7f0a02ba;
  
  public static int llBottomStart = 0x7f0a02bb;
  
  public static int llInit = 0x7f0a02bc;
  
  public static int llLabelChart = 0x7f0a02bd;
  
  public static int llMenu = 0x7f0a02be;
  
  public static int llMenu2 = 0x7f0a02bf;
  
  public static int llPedalingSmoothness = 0x7f0a02c0;
  
  public static int llPositionSync = 0x7f0a02c1;
  
  public static int llRecordContent = 0x7f0a02c2;
  
  public static int llRecordContentMonth = 0x7f0a02c3;
  
  public static int llScore = 0x7f0a02c4;
  
  public static int llSmooth = 0x7f0a02c5;
  
  public static int llWifi = 0x7f0a02c6;
  
  /**
   * The ll_ weekday ids repeat the split seen for img_. ll_Friday 0x02c7, ll_Saturday 0x02c8,
   * ll_Thursday 0x02c9, ll_Tuesday 0x02ca and ll_Wednesday 0x02cb sit together, while ll_monday is
   * 0x02ef and ll_sunday is 0x0303. Sorted by value, the week reads Friday, Saturday, Thursday,
   * Tuesday, Wednesday, Monday, Sunday. A loop from the lowest of these values to the highest
   * would pass many unrelated ids and would not meet the days in calendar order.
   */
  public static int ll_Friday = 0x7f0a02c7;
  
  public static int ll_Saturday = 0x7f0a02c8;
  
  public static int ll_Thursday = 0x7f0a02c9;
  
  public static int ll_Tuesday = 0x7f0a02ca;
  
  public static int ll_Wednesday = 0x7f0a02cb;
  
  public static int ll_account_settings = 0x7f0a02cc;
  
  public static int ll_action = 0x7f0a02cd;
  
  public static int ll_analysis_info = 0x7f0a02ce;
  
  public static int ll_analysis_info_month = 0x7f0a02cf;
  
  public static int ll_ant_device_bind = 0x7f0a02d0;
  
  public static int ll_avatar = 0x7f0a02d1;
  
  public static int ll_balance = 0x7f0a02d2;
  
  public static int ll_birthday = 0x7f0a02d3;
  
  public static int ll_cdc = 0x7f0a02d4;
  
  public static int ll_center = 0x7f0a02d5;
  
  public static int ll_center_bottom = 0x7f0a02d6;
  
  public static int ll_center_top = 0x7f0a02d7;
  
  public static int ll_chart = 0x7f0a02d8;
  
  public static int ll_chart_detail = 0x7f0a02d9;
  
  public static int ll_config = 0x7f0a02da;
  
  public static int ll_container = 0x7f0a02db;
  
  public static int ll_content_Month = 0x7f0a02dc;
  
  public static int ll_content_week = 0x7f0a02dd;
  
  public static int ll_cyc_label = 0x7f0a02de;
  
  public static int ll_cyc_label_month = 0x7f0a02df;
  
  public static int ll_empty = 0x7f0a02e0;
  
  /**
   * The ll_ fields spelled as number words sort as text: ll_five 0x02e1, ll_four 0x02e2, ll_one
   * 0x02f4, ll_seven 0x02fe, ll_six 0x0300, ll_three 0x0307 and ll_two 0x030b. ll_one is greater
   * than ll_five, and ll_two is the largest of the seven. The values carry no relation to the
   * number in each name.
   */
  public static int ll_five = 0x7f0a02e1;
  
  public static int ll_four = 0x7f0a02e2;
  
  public static int ll_ftp = 0x7f0a02e3;
  
  public static int ll_gender = 0x7f0a02e4;
  
  public static int ll_hardware_software = 0x7f0a02e5;
  
  public static int ll_heart_rate = 0x7f0a02e6;
  
  public static int ll_height = 0x7f0a02e7;
  
  public static int ll_if = 0x7f0a02e8;
  
  public static int ll_indicator = 0x7f0a02e9;
  
  public static int ll_info = 0x7f0a02ea;
  
  public static int ll_left_right_balance = 0x7f0a02eb;
  
  public static int ll_log = 0x7f0a02ec;
  
  public static int ll_max_heart_rate = 0x7f0a02ed;
  
  public static int ll_mileage = 0x7f0a02ee;
  
  public static int ll_monday = 0x7f0a02ef;
  
  public static int ll_name = 0x7f0a02f0;
  
  public static int ll_new_feature = 0x7f0a02f1;
  
  public static int ll_new_record = 0x7f0a02f2;
  
  public static int ll_np = 0x7f0a02f3;
  
  public static int ll_one = 0x7f0a02f4;
  
  public static int ll_overall_info = 0x7f0a02f5;
  
  public static int ll_power = 0x7f0a02f6;
  
  public static int ll_power_type = 0x7f0a02f7;
  
  public static int ll_power_type_one = 0x7f0a02f8;
  
  public static int ll_power_type_two = 0x7f0a02f9;
  
  public static int ll_privacy_policy = 0x7f0a02fa;
  
  public static int ll_record = 0x7f0a02fb;
  
  public static int ll_root = 0x7f0a02fc;
  
  public static int ll_settings = 0x7f0a02fd;
  
  public static int ll_seven = 0x7f0a02fe;
  
  public static int ll_share = 0x7f0a02ff;
  
  public static int ll_six = 0x7f0a0300;
  
  public static int ll_speed_unit = 0x7f0a0301;
  
  public static int ll_status = 0x7f0a0302;
  
  public static int ll_sunday = 0x7f0a0303;
  
  public static int ll_switch_power_category = 0x7f0a0304;
  
  public static int ll_switch_time_category = 0x7f0a0305;
  
  public static int ll_temperature_unit = 0x7f0a0306;
  
  public static int ll_three = 0x7f0a0307;
  
  public static int ll_time_zone = 0x7f0a0308;
  
  public static int ll_train_info = 0x7f0a0309;
  
  public static int ll_tss = 0x7f0a030a;
  
  public static int ll_two = 0x7f0a030b;
  
  public static int ll_version = 0x7f0a030c;
  
  public static int ll_week = 0x7f0a030d;
  
  public static int ll_week_month = 0x7f0a030e;
  
  public static int ll_weight = 0x7f0a030f;
  
  public static int ll_wheel_round_length = 0x7f0a0310;
  
  public static int loading = 0x7f0a0311;
  
  public static int loadingView = 0x7f0a0312;
  
  public static int loading_lottie = 0x7f0a0313;
  
  public static int locationView = 0x7f0a0314;
  
  public static int logout = 0x7f0a0315;
  
  public static int lottie_action = 0x7f0a0316;
  
  public static int lottie_progress = 0x7f0a0318;
  
  public static int mapContainer = 0x7f0a031b;
  
  public static int mapViewContainer = 0x7f0a031c;
  
  public static int maxHeightContainer = 0x7f0a0335;
  
  public static int menu1RecyclerView = 0x7f0a0338;
  
  public static int menu2RecyclerView = 0x7f0a0339;
  
  public static int menu_divider = 0x7f0a033a;
  
  public static int method_group = 0x7f0a033d;
  
  public static int method_radio_group = 0x7f0a033e;
  
  public static int mhr_notice = 0x7f0a033f;
  
  /**
   * The seven mileageWeek fields are consecutive, 0x7f0a0341 to 0x7f0a0347, but in alphabetical
   * order of the number words: Five 0x0341, Four 0x0342, One 0x0343, Seven 0x0344, Six 0x0345,
   * Three 0x0346, Two 0x0347. A caller that needs them in numeric order must map each position to
   * its field by name. Adding one to mileageWeekOne gives mileageWeekSeven, not mileageWeekTwo.
   */
  public static int mileageWeekFive = 0x7f0a0341;
  
  public static int mileageWeekFour = 0x7f0a0342;
  
  public static int mileageWeekOne = 0x7f0a0343;
  
  public static int mileageWeekSeven = 0x7f0a0344;
  
  public static int mileageWeekSix = 0x7f0a0345;
  
  public static int mileageWeekThree = 0x7f0a0346;
  
  public static int mileageWeekTwo = 0x7f0a0347;
  
  public static int mileage_progress = 0x7f0a0348;
  
  public static int negativeBtn = 0x7f0a0373;
  
  public static int new_record_container = 0x7f0a0376;
  
  public static int new_version_notice = 0x7f0a0377;
  
  public static int noteSend = 0x7f0a037b;
  
  public static int openWayPointLocationView = 0x7f0a0383;
  
  public static int over_time_indicator = 0x7f0a0399;
  
  public static int pass_stage_card = 0x7f0a03a0;
  
  public static int peek_power_container = 0x7f0a03a7;
  
  public static int peek_power_divider = 0x7f0a03a8;
  
  public static int personInfo = 0x7f0a03ad;
  
  public static int positiveBtn = 0x7f0a03b6;
  
  public static int power_chart = 0x7f0a03b9;
  
  public static int power_container = 0x7f0a03ba;
  
  public static int power_graph = 0x7f0a03bb;
  
  public static int power_label = 0x7f0a03bc;
  
  /**
   * power_progressBar_z1 to power_progressBar_z7 are seven consecutive values, 0x7f0a03bd to
   * 0x7f0a03c3, in the order of their digit, so here z1 plus 6 equals z7. progressBar_z1 to
   * progressBar_z7 further down form a separate run, 0x7f0a03c9 to 0x7f0a03cf. The two sets share
   * no number, so a view tagged with one set is not found through the other.
   */
  public static int power_progressBar_z1 = 0x7f0a03bd;
  
  public static int power_progressBar_z2 = 0x7f0a03be;
  
  public static int power_progressBar_z3 = 0x7f0a03bf;
  
  public static int power_progressBar_z4 = 0x7f0a03c0;
  
  public static int power_progressBar_z5 = 0x7f0a03c1;
  
  public static int power_progressBar_z6 = 0x7f0a03c2;
  
  public static int power_progressBar_z7 = 0x7f0a03c3;
  
  public static int privacy = 0x7f0a03c5;
  
  public static int progressBar = 0x7f0a03c7;
  
  public static int progressBar1 = 0x7f0a03c8;
  
  public static int progressBar_z1 = 0x7f0a03c9;
  
  public static int progressBar_z2 = 0x7f0a03ca;
  
  public static int progressBar_z3 = 0x7f0a03cb;
  
  public static int progressBar_z4 = 0x7f0a03cc;
  
  public static int progressBar_z5 = 0x7f0a03cd;
  
  public static int progressBar_z6 = 0x7f0a03ce;
  
  public static int progressBar_z7 = 0x7f0a03cf;
  
  /**
   * progressView is 0x7f0a03d0 and progress_view is 0x7f0a03d5. progressBar (0x03c7) and
   * progressBar1 (0x03c8) are two more ids, so each of the four has to be looked up under its own
   * field.
   */
  public static int progressView = 0x7f0a03d0;
  
  public static int progress_view = 0x7f0a03d5;
  
  /**
   * radioButton1 (0x03d7) and radioButton2 (0x03d8) are one apart. radioGroup sits at 0x03d9, and
   * radio_button, a separate id at 0x03dc, comes after radio_btn_dst and radio_btn_time because
   * 'b' sorts before 'u'.
   */
  public static int radioButton1 = 0x7f0a03d7;
  
  public static int radioButton2 = 0x7f0a03d8;
  
  public static int radioGroup = 0x7f0a03d9;
  
  public static int radio_btn_dst = 0x7f0a03da;
  
  public static int radio_btn_time = 0x7f0a03db;
  
  public static int radio_button = 0x7f0a03dc;
  
  public static int rbRoadBook = 0x7f0a03de;
  
  public static int rbStage = 0x7f0a03df;
  
  public static int real_time_info_parent = 0x7f0a03e0;
  
  public static int record_container = 0x7f0a03e1;
  
  public static int record_detail_summary_view = 0x7f0a03e2;
  
  public static int recovery = 0x7f0a03e3;
  
  /**
   * recyclerView (0x7f0a03e5) and recycler_view (0x7f0a03e6) are adjacent but different numbers.
   * smartRefreshLayout and smart_refresh_layout, tabLayout and tab_layout, and viewPager and
   * view_pager further on are split the same way. Replacing one spelling with the other in a
   * lookup changes which id is searched for.
   */
  public static int recyclerView = 0x7f0a03e5;
  
  public static int recycler_view = 0x7f0a03e6;
  
  public static int refreshLayout = 0x7f0a03e7;
  
  public static int remove_account = 0x7f0a03e8;
  
  public static int rgBgView = 0x7f0a03ef;
  
  public static int rlAltitude = 0x7f0a03f5;
  
  public static int rlStatus = 0x7f0a03f6;
  
  public static int rl_app = 0x7f0a03f7;
  
  public static int rl_cdc = 0x7f0a03f8;
  
  public static int rl_course = 0x7f0a03f9;
  
  public static int rl_feedback = 0x7f0a03fa;
  
  public static int rl_heart_rate = 0x7f0a03fb;
  
  public static int rl_power = 0x7f0a03fc;
  
  public static int rl_record = 0x7f0a03fd;
  
  public static int rl_record_one = 0x7f0a03fe;
  
  public static int rl_record_two = 0x7f0a03ff;
  
  /**
   * rl_root (0x7f0a0400) is one of several root-named ids, alongside fl_root (0x018f), ll_root
   * (0x02fc), rootRecord (0x0405) and rootView (0x0406). Each has its own value, so none of them
   * stands in for another.
   */
  public static int rl_root = 0x7f0a0400;
  
  public static int rl_speed = 0x7f0a0401;
  
  public static int rl_strava = 0x7f0a0402;
  
  public static int rl_unit = 0x7f0a0403;
  
  public static int rl_user_info = 0x7f0a0404;
  
  public static int rootRecord = 0x7f0a0405;
  
  public static int rootView = 0x7f0a0406;
  
  public static int ruler_view = 0x7f0a0409;
  
  public static int rvImages = 0x7f0a040a;
  
  public static int rvIndicator = 0x7f0a040b;
  
  public static int rvRecords = 0x7f0a040c;
  
  public static int rv_bounded_device = 0x7f0a040d;
  
  public static int rv_course = 0x7f0a040e;
  
  public static int rv_day = 0x7f0a040f;
  
  public static int rv_day_month = 0x7f0a0410;
  
  public static int rv_device_type = 0x7f0a0411;
  
  public static int rv_devices = 0x7f0a0412;
  
  public static int rv_fit_record = 0x7f0a0413;
  
  public static int rv_list = 0x7f0a0414;
  
  public static int rv_log = 0x7f0a0415;
  
  public static int rv_records = 0x7f0a0416;
  
  public static int rv_unbound_device = 0x7f0a0418;
  
  public static int score_chart = 0x7f0a041d;
  
  public static int scrollContent = 0x7f0a0420;
  
  public static int scrollMonthContainer = 0x7f0a0423;
  
  public static int scrollView = 0x7f0a0424;
  
  public static int scrollWeekContainer = 0x7f0a0425;
  
  public static int scroll_content = 0x7f0a0426;
  
  /**
   * seekBar_minute (0x0433) and seekBar_second (0x0434) are adjacent, and seekbar_ftp (0x0435)
   * follows because the lowercase 'b' of seekbar sorts after the uppercase 'B'. The two spellings
   * of seekbar are separate families of ids.
   */
  public static int seekBar_minute = 0x7f0a0433;
  
  public static int seekBar_second = 0x7f0a0434;
  
  public static int seekbar_ftp = 0x7f0a0435;
  
  public static int seekbar_ftp_placeholder = 0x7f0a0436;
  
  public static int segmentation_circle_item = 0x7f0a0437;
  
  public static int selector = 0x7f0a043b;
  
  public static int send_btn = 0x7f0a043c;
  
  public static int slopRecyclerView = 0x7f0a0444;
  
  public static int slop_chart = 0x7f0a0445;
  
  public static int slop_info_container = 0x7f0a0446;
  
  /**
   * smartRefreshLayout 0x7f0a0447 and smart_refresh_layout 0x7f0a0448 join refreshLayout at 0x03e7
   * as three separate ids. A view tagged with any one of them is not matched by a lookup with the
   * other two.
   */
  public static int smartRefreshLayout = 0x7f0a0447;
  
  public static int smart_refresh_layout = 0x7f0a0448;
  
  public static int smoothDivider = 0x7f0a0449;
  
  public static int speed_chart = 0x7f0a0451;
  
  public static int speed_label = 0x7f0a0452;
  
  public static int speed_parent = 0x7f0a0453;
  
  public static int speed_tab_layout = 0x7f0a0454;
  
  public static int srl_classics_title = 0x7f0a0460;
  
  public static int start = 0x7f0a0463;
  
  public static int start_stop_item = 0x7f0a0467;
  
  public static int statistic_view = 0x7f0a046a;
  
  public static int strava_divider = 0x7f0a046d;
  
  public static int subTitle = 0x7f0a046f;
  
  public static int success = 0x7f0a0472;
  
  public static int summary_view = 0x7f0a0473;
  
  public static int suspend_view = 0x7f0a0475;
  
  public static int switch_btn = 0x7f0a0476;
  
  public static int switch_data_sync = 0x7f0a0477;
  
  public static int switch_divider = 0x7f0a0478;
  
  public static int switch_time_zone = 0x7f0a0479;
  
  public static int sync_container = 0x7f0a047a;
  
  /**
   * tabLayout 0x7f0a047b and tab_layout 0x7f0a047d are two separate ids, and the low half skips
   * 0x047c between them. speed_tab_layout 0x0454 and temperature_tab_layout 0x048d are two more.
   */
  public static int tabLayout = 0x7f0a047b;
  
  public static int tab_layout = 0x7f0a047d;
  
  public static int tab_param_category = 0x7f0a047e;
  
  public static int temperature_parent = 0x7f0a048c;
  
  public static int temperature_tab_layout = 0x7f0a048d;
  
  public static int text_view = 0x7f0a0498;
  
  public static int timeDivider = 0x7f0a04a1;
  
  public static int time_interval = 0x7f0a04a2;
  
  public static int title = 0x7f0a04a4;
  
  public static int toNormal = 0x7f0a04a7;
  
  /**
   * toast_error, toast_loading, toast_success and toast_warning take 0x7f0a04a8 to 0x7f0a04ab in a
   * row. Their order is alphabetical, and the values carry no ranking of the four.
   */
  public static int toast_error = 0x7f0a04a8;
  
  public static int toast_loading = 0x7f0a04a9;
  
  public static int toast_success = 0x7f0a04aa;
  
  public static int toast_warning = 0x7f0a04ab;
  
  public static int toolbar = 0x7f0a04ad;
  
  public static int toolbar_title = 0x7f0a04ae;
  
  /**
   * topBar 0x7f0a04b0 and top_bar 0x7f0a04b3 are separate ids. topDivider sits between them at
   * 0x04b1, and toolbar comes just before at 0x04ad.
   */
  public static int topBar = 0x7f0a04b0;
  
  public static int topDivider = 0x7f0a04b1;
  
  public static int top_bar = 0x7f0a04b3;
  
  public static int train_progress_view = 0x7f0a04b5;
  
  public static int train_summary_view = 0x7f0a04b6;
  
  /**
   * Holds 0x7f0a04c2, which is 2131363010 in decimal (2131361792 plus 0x04c2, or 1218). It sorts
   * ahead of tvActivityId at 0x04c3 because a name that is a prefix of a longer one comes first.
   */
  public static int tv = 0x7f0a04c2;
  
  public static int tvActivityId = 0x7f0a04c3;
  
  public static int tvAddDevice = 0x7f0a04c4;
  
  public static int tvAddWayPointTip = 0x7f0a04c5;
  
  public static int tvAll = 0x7f0a04c6;
  
  public static int tvAltitude = 0x7f0a04c7;
  
  public static int tvAppSync = 0x7f0a04c8;
  
  public static int tvAvg = 0x7f0a04c9;
  
  public static int tvAvgAltitude = 0x7f0a04ca;
  
  public static int tvAvgAltitudeTitle = 0x7f0a04cb;
  
  public static int tvAvgCdc = 0x7f0a04cc;
  
  public static int tvAvgCdcTitle = 0x7f0a04cd;
  
  public static int tvAvgHeartRate = 0x7f0a04ce;
  
  public static int tvAvgHeartRateTitle = 0x7f0a04cf;
  
  public static int tvAvgPower = 0x7f0a04d0;
  
  public static int tvAvgPowerTitle = 0x7f0a04d1;
  
  public static int tvAvgSlop = 0x7f0a04d2;
  
  public static int tvAvgSlopTitle = 0x7f0a04d3;
  
  public static int tvAvgSpeed = 0x7f0a04d4;
  
  public static int tvAvgSpeedTitle = 0x7f0a04d5;
  
  public static int tvBetaInvitation = 0x7f0a04d6;
  
  public static int tvBind = 0x7f0a04d7;
  
  public static int tvBle = 0x7f0a04d8;
  
  public static int tvBleBg = 0x7f0a04d9;
  
  public static int tvCP = 0x7f0a04da;
  
  public static int tvCPLabel = 0x7f0a04db;
  
  public static int tvCPRatio = 0x7f0a04dc;
  
  public static int tvCPUnit = 0x7f0a04dd;
  
  public static int tvCadence = 0x7f0a04de;
  
  public static int tvCancel = 0x7f0a04df;
  
  public static int tvCancelBg = 0x7f0a04e0;
  
  public static int tvCarrotScore = 0x7f0a04e1;
  
  public static int tvCarrotTitle = 0x7f0a04e2;
  
  public static int tvCenterText = 0x7f0a04e3;
  
  public static int tvClear = 0x7f0a04e4;
  
  public static int tvClimb = 0x7f0a04e5;
  
  public static int tvCloseEndLocation = 0x7f0a04e6;
  
  public static int tvCloseStartLocation = 0x7f0a04e7;
  
  public static int tvCloseWayPointCount = 0x7f0a04e8;
  
  public static int tvCloseWayPointLocation = 0x7f0a04e9;
  
  public static int tvCollect = 0x7f0a04ea;
  
  public static int tvComplete = 0x7f0a04eb;
  
  public static int tvConfirm = 0x7f0a04ec;
  
  public static int tvConfirmBg = 0x7f0a04ed;
  
  public static int tvConfirmSingle = 0x7f0a04ee;
  
  public static int tvContent = 0x7f0a04ef;
  
  public static int tvConvertRoadBook = 0x7f0a04f0;
  
  public static int tvCount = 0x7f0a04f1;
  
  public static int tvCountLabel = 0x7f0a04f2;
  
  public static int tvCourseName = 0x7f0a04f3;
  
  public static int tvCourseSubTitle = 0x7f0a04f4;
  
  public static int tvCourseTitle = 0x7f0a04f5;
  
  public static int tvCreate = 0x7f0a04f6;
  
  public static int tvCreateBy = 0x7f0a04f7;
  
  public static int tvCreated = 0x7f0a04f8;
  
  public static int tvCurrentAltitude = 0x7f0a04f9;
  
  public static int tvCurrentCdc = 0x7f0a04fa;
  
  public static int tvCurrentHeartRate = 0x7f0a04fb;
  
  public static int tvCurrentPower = 0x7f0a04fc;
  
  public static int tvCurrentSpeed = 0x7f0a04fd;
  
  public static int tvDate = 0x7f0a04fe;
  
  public static int tvDelete = 0x7f0a04ff;
  
  public static int tvDesc = 0x7f0a0500;
  
  public static int tvDesc1 = 0x7f0a0501;
  
  public static int tvDesc2 = 0x7f0a0502;
  
  public static int tvDisconnect = 0x7f0a0503;
  
  public static int tvDistance = 0x7f0a0504;
  
  public static int tvDistanceTitle = 0x7f0a0505;
  
  public static int tvDownload = 0x7f0a0506;
  
  public static int tvDuration = 0x7f0a0507;
  
  public static int tvEdit = 0x7f0a0508;
  
  public static int tvEditName = 0x7f0a0509;
  
  public static int tvEmpty = 0x7f0a050a;
  
  public static int tvEndLocation = 0x7f0a050b;
  
  public static int tvError = 0x7f0a050c;
  
  public static int tvFavorite = 0x7f0a050d;
  
  public static int tvFilter = 0x7f0a050e;
  
  public static int tvFirmwareVersion = 0x7f0a050f;
  
  public static int tvGetLocation = 0x7f0a0510;
  
  public static int tvHeartRate = 0x7f0a0511;
  
  public static int tvHello = 0x7f0a0512;
  
  public static int tvIcon = 0x7f0a0513;
  
  public static int tvImgCount = 0x7f0a0514;
  
  public static int tvImgNum = 0x7f0a0515;
  
  public static int tvImportGPX = 0x7f0a0516;
  
  public static int tvIndicator = 0x7f0a0517;
  
  public static int tvInstagram = 0x7f0a0518;
  
  public static int tvKOM = 0x7f0a0519;
  
  public static int tvKOMScore = 0x7f0a051a;
  
  public static int tvKOMTitle = 0x7f0a051b;
  
  public static int tvLoading = 0x7f0a051c;
  
  public static int tvLocation = 0x7f0a051d;
  
  public static int tvLocationDesc = 0x7f0a051e;
  
  public static int tvMax = 0x7f0a051f;
  
  public static int tvMaxAltitude = 0x7f0a0520;
  
  public static int tvMaxAltitudeTitle = 0x7f0a0521;
  
  public static int tvMaxCdc = 0x7f0a0522;
  
  public static int tvMaxCdcTitle = 0x7f0a0523;
  
  public static int tvMaxHeartRate = 0x7f0a0524;
  
  public static int tvMaxHeartRateTitle = 0x7f0a0525;
  
  public static int tvMaxPower = 0x7f0a0526;
  
  public static int tvMaxPowerTitle = 0x7f0a0527;
  
  public static int tvMaxSpeed = 0x7f0a0528;
  
  public static int tvMaxSpeedTitle = 0x7f0a0529;
  
  public static int tvMenuOfflineMap = 0x7f0a052a;
  
  public static int tvMenuOtherSetting = 0x7f0a052b;
  
  public static int tvMenuPageConfig = 0x7f0a052c;
  
  public static int tvMenuTrainCourse = 0x7f0a052d;
  
  public static int tvMileage = 0x7f0a052e;
  
  public static int tvMileagePoint = 0x7f0a052f;
  
  public static int tvMsgCount = 0x7f0a0530;
  
  public static int tvName = 0x7f0a0531;
  
  public static int tvName1 = 0x7f0a0532;
  
  public static int tvName2 = 0x7f0a0533;
  
  public static int tvNameUnit = 0x7f0a0534;
  
  public static int tvNew = 0x7f0a0536;
  
  public static int tvNewLocation = 0x7f0a0537;
  
  public static int tvNickName = 0x7f0a0538;
  
  public static int tvOpenWayPointLocation = 0x7f0a0539;
  
  public static int tvPR = 0x7f0a053a;
  
  public static int tvPRScore = 0x7f0a053b;
  
  public static int tvPRTitle = 0x7f0a053c;
  
  public static int tvPageAdd = 0x7f0a053d;
  
  public static int tvPageChange = 0x7f0a053e;
  
  public static int tvPageDelete = 0x7f0a053f;
  
  public static int tvPageSort = 0x7f0a0540;
  
  public static int tvPedalingSmoothness = 0x7f0a0541;
  
  public static int tvPoint = 0x7f0a0542;
  
  public static int tvPosition = 0x7f0a0543;
  
  public static int tvPositionSync = 0x7f0a0544;
  
  /**
   * tvPower 0x7f0a0546, tvPower1 0x0547, tvPowerOne 0x0548 and tvPowerTwo 0x0549 are four distinct
   * ids. tv_power, tv_power1 to tv_power4, tv_power_one and tv_power_two further down are more.
   * The camelCase and underscore families never share a value, so a lookup must use the spelling
   * the view was tagged with.
   */
  public static int tvPower = 0x7f0a0546;
  
  public static int tvPower1 = 0x7f0a0547;
  
  public static int tvPowerOne = 0x7f0a0548;
  
  public static int tvPowerTwo = 0x7f0a0549;
  
  public static int tvProgress = 0x7f0a054a;
  
  public static int tvRecord = 0x7f0a054b;
  
  public static int tvRideStartTime = 0x7f0a054c;
  
  public static int tvRideStation = 0x7f0a054d;
  
  public static int tvRoadBook = 0x7f0a054e;
  
  public static int tvRoadBookName = 0x7f0a054f;
  
  public static int tvSave = 0x7f0a0550;
  
  public static int tvSearch = 0x7f0a0551;
  
  public static int tvSend = 0x7f0a0552;
  
  public static int tvSetEnd = 0x7f0a0553;
  
  public static int tvSetStart = 0x7f0a0554;
  
  /**
   * tvSetting (0x0555) and tvSettings (0x0556) differ by a single trailing letter and by one in
   * value, yet they are two ids. imgSettings, ll_settings and arrowSettings are others again.
   */
  public static int tvSetting = 0x7f0a0555;
  
  public static int tvSettings = 0x7f0a0556;
  
  public static int tvShare = 0x7f0a0557;
  
  public static int tvShareLog = 0x7f0a0558;
  
  public static int tvSlop = 0x7f0a0559;
  
  public static int tvSmooth = 0x7f0a055a;
  
  public static int tvSmoothTitle = 0x7f0a055b;
  
  public static int tvSourceFrom = 0x7f0a055c;
  
  public static int tvSourceFromTitle = 0x7f0a055d;
  
  public static int tvSpeed = 0x7f0a055e;
  
  public static int tvSpeedTitle = 0x7f0a055f;
  
  public static int tvStage = 0x7f0a0560;
  
  public static int tvStartCourse = 0x7f0a0561;
  
  public static int tvStartLocation = 0x7f0a0562;
  
  public static int tvStatus = 0x7f0a0563;
  
  public static int tvStorage = 0x7f0a0564;
  
  public static int tvSubmit = 0x7f0a0565;
  
  public static int tvSuperPowerLabel = 0x7f0a0566;
  
  public static int tvSync = 0x7f0a0567;
  
  /**
   * tvTab0 to tvTab3 run from 0x7f0a0568 to 0x7f0a056b without a gap, so in this listing the tab
   * digit and the offset from tvTab0 agree: tvTab2 is tvTab0 plus 2.
   */
  public static int tvTab0 = 0x7f0a0568;
  
  public static int tvTab1 = 0x7f0a0569;
  
  public static int tvTab2 = 0x7f0a056a;
  
  public static int tvTab3 = 0x7f0a056b;
  
  public static int tvThirdApp = 0x7f0a056c;
  
  public static int tvTime = 0x7f0a056d;
  
  public static int tvTimeTitle = 0x7f0a056e;
  
  public static int tvTip = 0x7f0a056f;
  
  public static int tvTitle = 0x7f0a0570;
  
  /**
   * The tvTitle fields sort character by character, which puts tvTitle1 (0x0571), tvTitle11
   * (0x0572) and tvTitle12 (0x0573) ahead of tvTitle2 (0x0574). Comparing tvTitle11 with tvTitle2,
   * the first differing character is '1' against '2'. The run continues with tvTitle21, tvTitle22,
   * tvTitle31, tvTitle32, tvTitle41 and tvTitle42 up to 0x057a. This class declares no tvTitle3 or
   * tvTitle4 field.
   */
  public static int tvTitle1 = 0x7f0a0571;
  
  public static int tvTitle11 = 0x7f0a0572;
  
  public static int tvTitle12 = 0x7f0a0573;
  
  public static int tvTitle2 = 0x7f0a0574;
  
  public static int tvTitle21 = 0x7f0a0575;
  
  public static int tvTitle22 = 0x7f0a0576;
  
  public static int tvTitle31 = 0x7f0a0577;
  
  public static int tvTitle32 = 0x7f0a0578;
  
  public static int tvTitle41 = 0x7f0a0579;
  
  public static int tvTitle42 = 0x7f0a057a;
  
  public static int tvTotal = 0x7f0a057b;
  
  public static int tvTotalClimb = 0x7f0a057c;
  
  public static int tvTotalClimbTitle = 0x7f0a057d;
  
  public static int tvTotalDistance = 0x7f0a057e;
  
  public static int tvTotalDistanceTitle = 0x7f0a057f;
  
  public static int tvUTC = 0x7f0a0580;
  
  public static int tvUnit = 0x7f0a0581;
  
  public static int tvUpdateDateLast = 0x7f0a0582;
  
  public static int tvUpdateDesc = 0x7f0a0583;
  
  public static int tvUpdateFail = 0x7f0a0584;
  
  public static int tvUpdateTime = 0x7f0a0585;
  
  public static int tvUpdateTitle = 0x7f0a0586;
  
  public static int tvValue = 0x7f0a0588;
  
  public static int tvValueUnit = 0x7f0a0589;
  
  public static int tvWeChat = 0x7f0a058a;
  
  public static int tvWeChatBBS = 0x7f0a058b;
  
  public static int tvWeekDuration = 0x7f0a058c;
  
  /**
   * tvWeekFive 0x058d, tvWeekFour 0x058e, tvWeekOne 0x0591, tvWeekSeven 0x0593, tvWeekSix 0x0594,
   * tvWeekThree 0x0595 and tvWeekTwo 0x0597 are not a block. tvWeekMileage, tvWeekMileageUnit,
   * tvWeekRide and tvWeekTitle sort in between. Neither the numbers nor the gaps follow the number
   * words, so each of the seven has to be read by name.
   */
  public static int tvWeekFive = 0x7f0a058d;
  
  public static int tvWeekFour = 0x7f0a058e;
  
  public static int tvWeekMileage = 0x7f0a058f;
  
  public static int tvWeekMileageUnit = 0x7f0a0590;
  
  public static int tvWeekOne = 0x7f0a0591;
  
  public static int tvWeekRide = 0x7f0a0592;
  
  public static int tvWeekSeven = 0x7f0a0593;
  
  public static int tvWeekSix = 0x7f0a0594;
  
  public static int tvWeekThree = 0x7f0a0595;
  
  public static int tvWeekTitle = 0x7f0a0596;
  
  public static int tvWeekTwo = 0x7f0a0597;
  
  public static int tvWifi = 0x7f0a0598;
  
  public static int tvWifiBg = 0x7f0a0599;
  
  public static int tvWifiName = 0x7f0a059a;
  
  /**
   * tv_Friday to tv_Wednesday take 0x7f0a059b to 0x7f0a059f. tv_monday is 0x0625 and tv_sunday is
   * 0x0685, much higher. The case of the first letter alone decides which block a day lands in.
   */
  public static int tv_Friday = 0x7f0a059b;
  
  public static int tv_Saturday = 0x7f0a059c;
  
  public static int tv_Thursday = 0x7f0a059d;
  
  public static int tv_Tuesday = 0x7f0a059e;
  
  public static int tv_Wednesday = 0x7f0a059f;
  
  public static int tv_age = 0x7f0a05a0;
  
  public static int tv_album = 0x7f0a05a1;
  
  public static int tv_average_cdc = 0x7f0a05a2;
  
  public static int tv_average_heart_rate = 0x7f0a05a3;
  
  public static int tv_average_power = 0x7f0a05a4;
  
  public static int tv_avg_slop = 0x7f0a05a5;
  
  public static int tv_avg_speed = 0x7f0a05a6;
  
  public static int tv_battery = 0x7f0a05a7;
  
  public static int tv_beta = 0x7f0a05a8;
  
  public static int tv_bg_color_bottom = 0x7f0a05a9;
  
  public static int tv_bg_color_top = 0x7f0a05aa;
  
  public static int tv_bind_ant = 0x7f0a05ab;
  
  public static int tv_birthday = 0x7f0a05ac;
  
  public static int tv_boy = 0x7f0a05ad;
  
  public static int tv_cancel = 0x7f0a05ae;
  
  public static int tv_category_count = 0x7f0a05af;
  
  public static int tv_category_mileage = 0x7f0a05b0;
  
  public static int tv_category_time = 0x7f0a05b1;
  
  public static int tv_category_uphill = 0x7f0a05b2;
  
  public static int tv_cdc = 0x7f0a05b3;
  
  public static int tv_cdc_label = 0x7f0a05b4;
  
  public static int tv_cdc_target = 0x7f0a05b5;
  
  public static int tv_center_power = 0x7f0a05b6;
  
  public static int tv_climb = 0x7f0a05b8;
  
  public static int tv_color_bottom = 0x7f0a05b9;
  
  public static int tv_color_top = 0x7f0a05ba;
  
  public static int tv_complete = 0x7f0a05bb;
  
  public static int tv_config_label = 0x7f0a05bc;
  
  public static int tv_confirm = 0x7f0a05bd;
  
  public static int tv_content = 0x7f0a05be;
  
  public static int tv_content_desc = 0x7f0a05bf;
  
  public static int tv_count = 0x7f0a05c0;
  
  public static int tv_count_label = 0x7f0a05c1;
  
  public static int tv_course_name = 0x7f0a05c2;
  
  public static int tv_create_course = 0x7f0a05c3;
  
  public static int tv_current_power = 0x7f0a05c4;
  
  public static int tv_current_version = 0x7f0a05c5;
  
  public static int tv_data = 0x7f0a05c6;
  
  public static int tv_data_time_category = 0x7f0a05c7;
  
  public static int tv_date = 0x7f0a05c8;
  
  public static int tv_day = 0x7f0a05c9;
  
  public static int tv_default = 0x7f0a05ca;
  
  public static int tv_default_ftp = 0x7f0a05cb;
  
  public static int tv_default_mhr = 0x7f0a05cc;
  
  public static int tv_delete = 0x7f0a05cd;
  
  public static int tv_delete_record = 0x7f0a05ce;
  
  public static int tv_detail_altitude_label = 0x7f0a05d0;
  
  public static int tv_detail_cdc_label = 0x7f0a05d1;
  
  public static int tv_detail_heart_rate_label = 0x7f0a05d2;
  
  public static int tv_detail_power_label = 0x7f0a05d3;
  
  public static int tv_detail_ride_mileage = 0x7f0a05d4;
  
  public static int tv_detail_ride_mileage_unit = 0x7f0a05d5;
  
  public static int tv_detail_speed_label = 0x7f0a05d6;
  
  public static int tv_device_id = 0x7f0a05d7;
  
  public static int tv_device_name = 0x7f0a05d8;
  
  public static int tv_device_status = 0x7f0a05d9;
  
  public static int tv_device_type = 0x7f0a05da;
  
  public static int tv_disconnect = 0x7f0a05db;
  
  public static int tv_distance = 0x7f0a05dc;
  
  public static int tv_download = 0x7f0a05dd;
  
  public static int tv_duration = 0x7f0a05de;
  
  public static int tv_duration_hour = 0x7f0a05df;
  
  public static int tv_duration_hour_month = 0x7f0a05e0;
  
  public static int tv_duration_hour_unit = 0x7f0a05e1;
  
  public static int tv_duration_hour_unit_month = 0x7f0a05e2;
  
  public static int tv_duration_label = 0x7f0a05e3;
  
  public static int tv_duration_label_month = 0x7f0a05e4;
  
  public static int tv_duration_min = 0x7f0a05e5;
  
  public static int tv_duration_min_month = 0x7f0a05e6;
  
  public static int tv_duration_one = 0x7f0a05e7;
  
  public static int tv_duration_two = 0x7f0a05e8;
  
  public static int tv_edit = 0x7f0a05e9;
  
  public static int tv_edit_name = 0x7f0a05ea;
  
  public static int tv_edit_tips = 0x7f0a05eb;
  
  public static int tv_empty = 0x7f0a05ec;
  
  public static int tv_error = 0x7f0a05ed;
  
  public static int tv_error_tip = 0x7f0a05ee;
  
  public static int tv_error_tip_one = 0x7f0a05ef;
  
  public static int tv_error_tip_two = 0x7f0a05f0;
  
  public static int tv_error_tips = 0x7f0a05f1;
  
  public static int tv_export_fit = 0x7f0a05f2;
  
  public static int tv_extra = 0x7f0a05f3;
  
  public static int tv_fail = 0x7f0a05f4;
  
  public static int tv_fit_record = 0x7f0a05f5;
  
  public static int tv_fit_record_size = 0x7f0a05f6;
  
  public static int tv_ftp = 0x7f0a05f7;
  
  public static int tv_ftp_content = 0x7f0a05f8;
  
  public static int tv_ftp_content_two = 0x7f0a05f9;
  
  public static int tv_ftp_explain = 0x7f0a05fa;
  
  public static int tv_ftp_gradle = 0x7f0a05fb;
  
  public static int tv_ftp_gradle_intro = 0x7f0a05fc;
  
  public static int tv_ftp_title = 0x7f0a05fd;
  
  public static int tv_girl = 0x7f0a05fe;
  
  public static int tv_guide_tip = 0x7f0a05ff;
  
  public static int tv_heart_rate = 0x7f0a0600;
  
  public static int tv_height = 0x7f0a0601;
  
  public static int tv_if = 0x7f0a0602;
  
  public static int tv_inter = 0x7f0a0603;
  
  public static int tv_inter1 = 0x7f0a0604;
  
  public static int tv_inter2 = 0x7f0a0605;
  
  public static int tv_inter3 = 0x7f0a0606;
  
  public static int tv_inter4 = 0x7f0a0607;
  
  public static int tv_internal_test_firmware = 0x7f0a0608;
  
  public static int tv_internal_test_firmware_version = 0x7f0a0609;
  
  public static int tv_interval_count = 0x7f0a060a;
  
  public static int tv_interval_count_label = 0x7f0a060b;
  
  public static int tv_invite_title = 0x7f0a060c;
  
  public static int tv_label = 0x7f0a060d;
  
  public static int tv_label_one = 0x7f0a060e;
  
  public static int tv_label_two = 0x7f0a060f;
  
  public static int tv_left_power = 0x7f0a0610;
  
  public static int tv_left_right_balance = 0x7f0a0611;
  
  public static int tv_left_right_balance_label = 0x7f0a0612;
  
  public static int tv_left_right_balance_unit = 0x7f0a0613;
  
  public static int tv_log = 0x7f0a0614;
  
  public static int tv_method = 0x7f0a0616;
  
  public static int tv_mileage = 0x7f0a0617;
  
  /**
   * tv_mileage_five 0x0618 and tv_mileage_four 0x0619 are separated from tv_mileage_one 0x061d by
   * tv_mileage_label, tv_mileage_label_month and tv_mileage_month. tv_mileage_seven, six, three
   * and two follow at 0x061e to 0x0621. The same word-order pattern holds for tv_text_ and
   * tv_unit_ further on.
   */
  public static int tv_mileage_five = 0x7f0a0618;
  
  public static int tv_mileage_four = 0x7f0a0619;
  
  public static int tv_mileage_label = 0x7f0a061a;
  
  public static int tv_mileage_label_month = 0x7f0a061b;
  
  public static int tv_mileage_month = 0x7f0a061c;
  
  public static int tv_mileage_one = 0x7f0a061d;
  
  public static int tv_mileage_seven = 0x7f0a061e;
  
  public static int tv_mileage_six = 0x7f0a061f;
  
  public static int tv_mileage_three = 0x7f0a0620;
  
  public static int tv_mileage_two = 0x7f0a0621;
  
  public static int tv_mileage_unit = 0x7f0a0622;
  
  public static int tv_mileage_unit_month = 0x7f0a0623;
  
  public static int tv_minute = 0x7f0a0624;
  
  public static int tv_monday = 0x7f0a0625;
  
  public static int tv_month = 0x7f0a0626;
  
  public static int tv_month_text_month = 0x7f0a0627;
  
  public static int tv_multi_choice = 0x7f0a0628;
  
  public static int tv_my_ftp = 0x7f0a0629;
  
  public static int tv_my_heart_rate = 0x7f0a062a;
  
  public static int tv_my_mileage = 0x7f0a062b;
  
  public static int tv_name = 0x7f0a062c;
  
  public static int tv_name_label = 0x7f0a062d;
  
  public static int tv_new_version = 0x7f0a062e;
  
  public static int tv_not_ready_tips = 0x7f0a0630;
  
  public static int tv_np = 0x7f0a0631;
  
  public static int tv_number = 0x7f0a0632;
  
  public static int tv_ok = 0x7f0a0633;
  
  public static int tv_one = 0x7f0a0634;
  
  public static int tv_optional = 0x7f0a0635;
  
  public static int tv_pass_stage = 0x7f0a0636;
  
  public static int tv_pass_stage_time = 0x7f0a0637;
  
  public static int tv_pass_stage_title = 0x7f0a0638;
  
  public static int tv_period = 0x7f0a0639;
  
  public static int tv_power = 0x7f0a063b;
  
  public static int tv_power1 = 0x7f0a063c;
  
  public static int tv_power2 = 0x7f0a063d;
  
  public static int tv_power3 = 0x7f0a063e;
  
  public static int tv_power4 = 0x7f0a063f;
  
  public static int tv_power_add = 0x7f0a0640;
  
  public static int tv_power_one = 0x7f0a0641;
  
  public static int tv_power_range = 0x7f0a0642;
  
  public static int tv_power_target = 0x7f0a0643;
  
  public static int tv_power_target_unit = 0x7f0a0644;
  
  public static int tv_power_two = 0x7f0a0645;
  
  public static int tv_power_type_one = 0x7f0a0646;
  
  public static int tv_power_type_two = 0x7f0a0647;
  
  /**
   * Zones 1 to 7 under tv_power_z each have four fields: the bare name, then _label, _percent and
   * _range. The bare ids therefore step by four, from tv_power_z1 at 0x0648 and z2 at 0x064c up to
   * z7 at 0x0660, which is 0x0648 plus 6 × 4. Within a zone the suffixed fields follow in that
   * order, so tv_power_z3_percent is tv_power_z3 plus 2, giving 0x0652.
   */
  public static int tv_power_z1 = 0x7f0a0648;
  
  public static int tv_power_z1_label = 0x7f0a0649;
  
  public static int tv_power_z1_percent = 0x7f0a064a;
  
  public static int tv_power_z1_range = 0x7f0a064b;
  
  public static int tv_power_z2 = 0x7f0a064c;
  
  public static int tv_power_z2_label = 0x7f0a064d;
  
  public static int tv_power_z2_percent = 0x7f0a064e;
  
  public static int tv_power_z2_range = 0x7f0a064f;
  
  public static int tv_power_z3 = 0x7f0a0650;
  
  public static int tv_power_z3_label = 0x7f0a0651;
  
  public static int tv_power_z3_percent = 0x7f0a0652;
  
  public static int tv_power_z3_range = 0x7f0a0653;
  
  public static int tv_power_z4 = 0x7f0a0654;
  
  public static int tv_power_z4_label = 0x7f0a0655;
  
  public static int tv_power_z4_percent = 0x7f0a0656;
  
  public static int tv_power_z4_range = 0x7f0a0657;
  
  public static int tv_power_z5 = 0x7f0a0658;
  
  public static int tv_power_z5_label = 0x7f0a0659;
  
  public static int tv_power_z5_percent = 0x7f0a065a;
  
  public static int tv_power_z5_range = 0x7f0a065b;
  
  public static int tv_power_z6 = 0x7f0a065c;
  
  public static int tv_power_z6_label = 0x7f0a065d;
  
  public static int tv_power_z6_percent = 0x7f0a065e;
  
  public static int tv_power_z6_range = 0x7f0a065f;
  
  public static int tv_power_z7 = 0x7f0a0660;
  
  public static int tv_power_z7_label = 0x7f0a0661;
  
  public static int tv_power_z7_percent = 0x7f0a0662;
  
  public static int tv_power_z7_range = 0x7f0a0663;
  
  public static int tv_privacy_content = 0x7f0a0664;
  
  public static int tv_privacy_title = 0x7f0a0666;
  
  public static int tv_progress = 0x7f0a0667;
  
  public static int tv_progress_month = 0x7f0a0668;
  
  public static int tv_ratio = 0x7f0a0669;
  
  public static int tv_reconnect = 0x7f0a066a;
  
  public static int tv_record_id = 0x7f0a066b;
  
  public static int tv_records = 0x7f0a066c;
  
  public static int tv_recovery = 0x7f0a066d;
  
  public static int tv_remain_time = 0x7f0a066e;
  
  public static int tv_repeat = 0x7f0a066f;
  
  public static int tv_revoke = 0x7f0a0671;
  
  public static int tv_ride_mileage = 0x7f0a0672;
  
  public static int tv_ride_mileage_unit = 0x7f0a0673;
  
  public static int tv_ride_type = 0x7f0a0674;
  
  public static int tv_right_power = 0x7f0a0675;
  
  public static int tv_save = 0x7f0a0676;
  
  public static int tv_second = 0x7f0a0677;
  
  public static int tv_select_all = 0x7f0a0678;
  
  public static int tv_send = 0x7f0a0679;
  
  public static int tv_share_log = 0x7f0a067a;
  
  public static int tv_signal = 0x7f0a067b;
  
  public static int tv_slop = 0x7f0a067c;
  
  public static int tv_slop_desc = 0x7f0a067d;
  
  public static int tv_speed = 0x7f0a067e;
  
  public static int tv_speed_title = 0x7f0a067f;
  
  public static int tv_start = 0x7f0a0680;
  
  public static int tv_status = 0x7f0a0681;
  
  public static int tv_success = 0x7f0a0683;
  
  public static int tv_summary = 0x7f0a0684;
  
  public static int tv_sunday = 0x7f0a0685;
  
  public static int tv_switch_title = 0x7f0a0686;
  
  public static int tv_take_picture = 0x7f0a0687;
  
  public static int tv_temperature = 0x7f0a0688;
  
  /**
   * tv_text_five to tv_text_two hold 0x7f0a0689 to 0x7f0a068f in the alphabetical order five,
   * four, one, seven, six, three, two. tv_text_one is 0x068b, and tv_text_two is the last of them
   * at 0x068f.
   */
  public static int tv_text_five = 0x7f0a0689;
  
  public static int tv_text_four = 0x7f0a068a;
  
  public static int tv_text_one = 0x7f0a068b;
  
  public static int tv_text_seven = 0x7f0a068c;
  
  public static int tv_text_six = 0x7f0a068d;
  
  public static int tv_text_three = 0x7f0a068e;
  
  public static int tv_text_two = 0x7f0a068f;
  
  public static int tv_time = 0x7f0a0690;
  
  public static int tv_time_bottom = 0x7f0a0691;
  
  public static int tv_time_content = 0x7f0a0692;
  
  public static int tv_time_content_two = 0x7f0a0693;
  
  public static int tv_time_label = 0x7f0a0694;
  
  public static int tv_time_month = 0x7f0a0695;
  
  public static int tv_time_top = 0x7f0a0696;
  
  public static int tv_time_zone = 0x7f0a0697;
  
  public static int tv_time_zone_label = 0x7f0a0698;
  
  public static int tv_times = 0x7f0a0699;
  
  public static int tv_times_label = 0x7f0a069a;
  
  public static int tv_times_label_month = 0x7f0a069b;
  
  public static int tv_times_month = 0x7f0a069c;
  
  public static int tv_times_unit = 0x7f0a069d;
  
  public static int tv_times_unit_month = 0x7f0a069e;
  
  public static int tv_tip = 0x7f0a069f;
  
  public static int tv_tips = 0x7f0a06a0;
  
  public static int tv_title = 0x7f0a06a1;
  
  public static int tv_title_one = 0x7f0a06a2;
  
  public static int tv_title_two = 0x7f0a06a3;
  
  public static int tv_total_time = 0x7f0a06a5;
  
  public static int tv_train_duration = 0x7f0a06a6;
  
  public static int tv_train_start_time = 0x7f0a06a7;
  
  public static int tv_tss = 0x7f0a06a8;
  
  public static int tv_unit = 0x7f0a06a9;
  
  public static int tv_unit_bottom = 0x7f0a06aa;
  
  /**
   * tv_unit_five to tv_unit_two repeat that word order at 0x7f0a06ab to 0x7f0a06b1. tv_unit
   * (0x06a9) and tv_unit_bottom (0x06aa) sit just before them and are separate ids.
   */
  public static int tv_unit_five = 0x7f0a06ab;
  
  public static int tv_unit_four = 0x7f0a06ac;
  
  public static int tv_unit_one = 0x7f0a06ad;
  
  public static int tv_unit_seven = 0x7f0a06ae;
  
  public static int tv_unit_six = 0x7f0a06af;
  
  public static int tv_unit_three = 0x7f0a06b0;
  
  public static int tv_unit_two = 0x7f0a06b1;
  
  public static int tv_update_desc = 0x7f0a06b2;
  
  public static int tv_update_firmware = 0x7f0a06b3;
  
  public static int tv_update_hint_tip = 0x7f0a06b4;
  
  public static int tv_uphill = 0x7f0a06b5;
  
  public static int tv_uphill_label = 0x7f0a06b6;
  
  public static int tv_upload_to_strava = 0x7f0a06b7;
  
  public static int tv_user_name = 0x7f0a06b8;
  
  public static int tv_value = 0x7f0a06b9;
  
  public static int tv_value_bottom = 0x7f0a06ba;
  
  public static int tv_value_title = 0x7f0a06bb;
  
  public static int tv_value_top = 0x7f0a06bc;
  
  public static int tv_value_unit = 0x7f0a06bd;
  
  public static int tv_version = 0x7f0a06bf;
  
  public static int tv_version_info = 0x7f0a06c0;
  
  public static int tv_watt = 0x7f0a06c1;
  
  public static int tv_week = 0x7f0a06c2;
  
  public static int tv_weight = 0x7f0a06c3;
  
  public static int tv_wheel = 0x7f0a06c4;
  
  public static int tv_wheel_round_length = 0x7f0a06c5;
  
  /**
   * tv_z1 to tv_z5 each have four fields (bare, _label, _percent and _range), so tv_z1 0x06c6,
   * tv_z2 0x06ca, tv_z3 0x06ce, tv_z4 0x06d2 and tv_z5 0x06d6 step by four. The step does not
   * carry on. tv_z6 and tv_z7 have only a bare and a _percent field, so tv_z6 is 0x06da but tv_z7
   * is 0x06dc, just two higher. This class declares no tv_z6_label, tv_z6_range, tv_z7_label or
   * tv_z7_range.
   */
  public static int tv_z1 = 0x7f0a06c6;
  
  public static int tv_z1_label = 0x7f0a06c7;
  
  public static int tv_z1_percent = 0x7f0a06c8;
  
  public static int tv_z1_range = 0x7f0a06c9;
  
  public static int tv_z2 = 0x7f0a06ca;
  
  public static int tv_z2_label = 0x7f0a06cb;
  
  public static int tv_z2_percent = 0x7f0a06cc;
  
  public static int tv_z2_range = 0x7f0a06cd;
  
  public static int tv_z3 = 0x7f0a06ce;
  
  public static int tv_z3_label = 0x7f0a06cf;
  
  public static int tv_z3_percent = 0x7f0a06d0;
  
  public static int tv_z3_range = 0x7f0a06d1;
  
  public static int tv_z4 = 0x7f0a06d2;
  
  public static int tv_z4_label = 0x7f0a06d3;
  
  public static int tv_z4_percent = 0x7f0a06d4;
  
  public static int tv_z4_range = 0x7f0a06d5;
  
  public static int tv_z5 = 0x7f0a06d6;
  
  public static int tv_z5_label = 0x7f0a06d7;
  
  public static int tv_z5_percent = 0x7f0a06d8;
  
  public static int tv_z5_range = 0x7f0a06d9;
  
  public static int tv_z6 = 0x7f0a06da;
  
  public static int tv_z6_percent = 0x7f0a06db;
  
  public static int tv_z7 = 0x7f0a06dc;
  
  public static int tv_z7_percent = 0x7f0a06dd;
  
  /**
   * tvz1 to tvz7, without the underscore, are a separate run from 0x7f0a06de to 0x7f0a06e4, one
   * apart. They sort after every tv_ name because 'z' (122) comes after '_' (95), and they share
   * no value with tv_z1 to tv_z7.
   */
  public static int tvz1 = 0x7f0a06de;
  
  public static int tvz2 = 0x7f0a06df;
  
  public static int tvz3 = 0x7f0a06e0;
  
  public static int tvz4 = 0x7f0a06e1;
  
  public static int tvz5 = 0x7f0a06e2;
  
  public static int tvz6 = 0x7f0a06e3;
  
  public static int tvz7 = 0x7f0a06e4;
  
  public static int unit_item = 0x7f0a06e7;
  
  public static int updateBg = 0x7f0a06ea;
  
  public static int upgrading = 0x7f0a06eb;
  
  public static int uploadingView = 0x7f0a06ec;
  
  public static int userInfoGroup = 0x7f0a06ee;
  
  public static int value_barrier = 0x7f0a06ef;
  
  public static int value_divider = 0x7f0a06f0;
  
  public static int value_group = 0x7f0a06f1;
  
  public static int verify_code_view = 0x7f0a06f3;
  
  /**
   * viewPager 0x7f0a06f6, view_pager 0x06f9 and vp_fragment 0x0704 are three distinct ids, with
   * view_constraintLayout between the first two. A lookup must use the exact field the view was
   * tagged with.
   */
  public static int viewPager = 0x7f0a06f6;
  
  public static int view_constraintLayout = 0x7f0a06f7;
  
  public static int view_pager = 0x7f0a06f9;
  
  public static int view_total_length = 0x7f0a06fa;
  
  public static int view_update_notice = 0x7f0a06ff;
  
  public static int vp_course = 0x7f0a0702;
  
  public static int vp_day = 0x7f0a0703;
  
  public static int vp_fragment = 0x7f0a0704;
  
  public static int vp_month = 0x7f0a0705;
  
  public static int vp_week = 0x7f0a0706;
  
  public static int wayPointLocationView = 0x7f0a0707;
  
  public static int webView = 0x7f0a0708;
  
  public static int weekSummary = 0x7f0a070a;
  
  public static int weight_item = 0x7f0a070b;
  
  public static int weight_notice = 0x7f0a070c;
  
  /**
   * wheel is 0x7f0a070d, and the wheel_ fields follow in alphabetical order: day 0x070e, hour
   * 0x070f, min 0x0710, month 0x0711, one 0x0712, point 0x0713, sec 0x0714, two 0x0715. The values
   * do not follow the size of any time unit, so wheel_month is neither next to wheel_year nor
   * grouped with wheel_day.
   */
  public static int wheel = 0x7f0a070d;
  
  public static int wheel_day = 0x7f0a070e;
  
  public static int wheel_hour = 0x7f0a070f;
  
  public static int wheel_min = 0x7f0a0710;
  
  public static int wheel_month = 0x7f0a0711;
  
  public static int wheel_one = 0x7f0a0712;
  
  public static int wheel_point = 0x7f0a0713;
  
  public static int wheel_sec = 0x7f0a0714;
  
  public static int wheel_two = 0x7f0a0715;
  
  /**
   * Highest value in the table, 0x7f0a0716, which is 2131363606 in decimal (2131361792 plus 1814).
   * The low halves here stay within 0x0007 to 0x0716, well under the 0xffff that 16 bits can hold.
   */
  public static int wheel_year = 0x7f0a0716;
  
  /**
   * Private and empty, so no code outside this class can create an instance. With the class final,
   * the static fields are the only members in use, always reached through R$id.
   */
  private R$id() {}
}
