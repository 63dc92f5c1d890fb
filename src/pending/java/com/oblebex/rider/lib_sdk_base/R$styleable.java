/*
 * Holds integer tables for custom view attributes. Each int[] groups the entries for one view
 * type. Each int named after that array plus an attribute name is the zero-based position of that
 * attribute within the array. An index only has meaning against its own array, so an array and its
 * index constants must change together. Every array is in ascending numeric order, and a
 * constant's value follows that array order, not the order in which the constants are declared.
 */
package com.oblebex.rider.lib_sdk_base;

public final class R$styleable {
    public static int[] CircleImageView = {2130968701, 2130968707};
    public static int CircleImageView_border_color = 0;
    public static int CircleImageView_border_width = 1;
    /**
     * Index follows array position, not declaration order: android_inputType is declared before
     * android_maxLength but is 2, selecting the third entry 16843296, while android_maxLength is 1
     * and selects 16843104.
     */
    public static int[] CustomInputView = {16843088, 16843104, 16843296};
    public static int CustomInputView_android_hint = 0;
    public static int CustomInputView_android_inputType = 2;
    public static int CustomInputView_android_maxLength = 1;
    /**
     * Seven entries, indexed 0 to 6; CustomSeekBar_max is 3 and so selects 2130969408, the fourth
     * value.
     */
    public static int[] CustomSeekBar = {2130968660, 2130968976, 2130968977, 2130969408, 2130969425, 2130969538, 2130969916};
    public static int CustomSeekBar_background_color_seekbar = 0;
    public static int CustomSeekBar_divider_color_seekbar = 1;
    public static int CustomSeekBar_divider_count_seekbar = 2;
    public static int CustomSeekBar_max = 3;
    public static int CustomSeekBar_min = 4;
    public static int CustomSeekBar_progress = 5;
    public static int CustomSeekBar_track_color_seekbar = 6;
    /**
     * Starts with the same value as CustomInputView, and both hint indices are 0, so the two hint
     * constants pick out the same entry in their own arrays.
     */
    public static int[] CycEditText = {16843088, 2130969201};
    public static int CycEditText_android_hint = 0;
    public static int CycEditText_inputStyle = 1;
    /**
     * Its last entry, at CycListItemView_title = 3, is the same value found at Toolbar index 23,
     * Toolbar_title, so both tables refer to one shared entry for title.
     */
    public static int[] CycListItemView = {2130968963, 2130969173, 2130969178, 2130969872};
    public static int CycListItemView_desc = 0;
    public static int CycListItemView_iconEnd = 1;
    public static int CycListItemView_iconStart = 2;
    public static int CycListItemView_title = 3;
    /**
     * Single entry, so MaxHeightRecyclerView_maxHeight can only be 0.
     */
    public static int[] MaxHeightRecyclerView = {2130969413};
    public static int MaxHeightRecyclerView_maxHeight = 0;
    /**
     * Twenty-six entries, so valid RTextView_ indices run from 0 to 25; the constants below cover
     * each position exactly once.
     */
    public static int[] RTextView = {2130968661, 2130968662, 2130968663, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968708, 2130968709, 2130968710, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969838, 2130969839, 2130969840, 2130969841};
    public static int RTextView_background_normal = 0;
    public static int RTextView_background_pressed = 1;
    public static int RTextView_background_unable = 2;
    public static int RTextView_border_color_normal = 3;
    public static int RTextView_border_color_pressed = 4;
    public static int RTextView_border_color_unable = 5;
    public static int RTextView_border_dash_gap = 6;
    public static int RTextView_border_dash_width = 7;
    public static int RTextView_border_width_normal = 8;
    public static int RTextView_border_width_pressed = 9;
    public static int RTextView_border_width_unable = 10;
    public static int RTextView_corner_radius = 11;
    public static int RTextView_corner_radius_bottom_left = 12;
    public static int RTextView_corner_radius_bottom_right = 13;
    public static int RTextView_corner_radius_top_left = 14;
    public static int RTextView_corner_radius_top_right = 15;
    public static int RTextView_icon_direction = 16;
    public static int RTextView_icon_height = 17;
    public static int RTextView_icon_src_normal = 18;
    public static int RTextView_icon_src_pressed = 19;
    public static int RTextView_icon_src_unable = 20;
    public static int RTextView_icon_width = 21;
    public static int RTextView_text_color_normal = 22;
    public static int RTextView_text_color_pressed = 23;
    public static int RTextView_text_color_unable = 24;
    public static int RTextView_text_typeface = 25;
    /**
     * Two entries, so its clip-background index is 0 and its radius index is 1;
     * RoundRelativeLayout below has the same two-slot shape.
     */
    public static int[] RoundLinearLayout = {2130969575, 2130969576};
    public static int RoundLinearLayout_round_linear_clip_background = 0;
    public static int RoundLinearLayout_round_linear_radius = 1;
    public static int[] RoundRelativeLayout = {2130969571, 2130969572};
    public static int RoundRelativeLayout_rlClipBackground = 0;
    public static int RoundRelativeLayout_rlRadius = 1;
    /**
     * Fourteen entries, indexed 0 to 13; RulerView_android_orientation is 0 because it maps to the
     * array's smallest value, which comes first.
     */
    public static int[] RulerView = {16842948, 2130968699, 2130968758, 2130968759, 2130969342, 2130969417, 2130969418, 2130969430, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583};
    public static int RulerView_android_orientation = 0;
    public static int RulerView_bgGradualColor = 1;
    public static int RulerView_centerScaleColor = 2;
    public static int RulerView_centerScaleLength = 3;
    public static int RulerView_longScaleLength = 4;
    public static int RulerView_maxScaleCount = 5;
    public static int RulerView_maxValue = 6;
    public static int RulerView_minValue = 7;
    public static int RulerView_scaleColor = 8;
    public static int RulerView_scaleInterval = 9;
    public static int RulerView_scaleLength = 10;
    public static int RulerView_scaleOffset = 11;
    public static int RulerView_scaleRadius = 12;
    public static int RulerView_scaleWidth = 13;
    /**
     * Thirty-three entries, indexed 0 to 32. The first three positions belong to the android_
     * constants: gravity 0, background 1, minHeight 2. Toolbar_android_background is declared
     * before gravity yet still takes index 1.
     */
    public static int[] Toolbar = {16842927, 16842964, 16843072, 2130968648, 2130968737, 2130968813, 2130968814, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130969338, 2130969340, 2130969411, 2130969422, 2130969477, 2130969478, 2130969531, 2130969740, 2130969742, 2130969743, 2130969872, 2130969875, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969884, 2130969885};
    public static int Toolbar_android_background = 1;
    public static int Toolbar_android_gravity = 0;
    public static int Toolbar_android_minHeight = 2;
    public static int Toolbar_backIcon = 3;
    public static int Toolbar_buttonGravity = 4;
    public static int Toolbar_collapseContentDescription = 5;
    public static int Toolbar_collapseIcon = 6;
    public static int Toolbar_contentInsetEnd = 7;
    public static int Toolbar_contentInsetEndWithActions = 8;
    public static int Toolbar_contentInsetLeft = 9;
    public static int Toolbar_contentInsetRight = 10;
    public static int Toolbar_contentInsetStart = 11;
    public static int Toolbar_contentInsetStartWithNavigation = 12;
    public static int Toolbar_logo = 13;
    public static int Toolbar_logoDescription = 14;
    public static int Toolbar_maxButtonHeight = 15;
    public static int Toolbar_menu = 16;
    public static int Toolbar_navigationContentDescription = 17;
    public static int Toolbar_navigationIcon = 18;
    public static int Toolbar_popupTheme = 19;
    public static int Toolbar_subtitle = 20;
    public static int Toolbar_subtitleTextAppearance = 21;
    public static int Toolbar_subtitleTextColor = 22;
    public static int Toolbar_title = 23;
    public static int Toolbar_titleColor = 24;
    public static int Toolbar_titleMargin = 25;
    public static int Toolbar_titleMarginBottom = 26;
    public static int Toolbar_titleMarginEnd = 27;
    public static int Toolbar_titleMarginStart = 28;
    public static int Toolbar_titleMarginTop = 29;
    public static int Toolbar_titleMargins = 30;
    public static int Toolbar_titleTextAppearance = 31;
    public static int Toolbar_titleTextColor = 32;

    /**
     * Private so the class cannot be instantiated; its members are all static.
     */
    private R$styleable() {
    }
}
