package com.valrorio.meridian;

/**
 * Holds only static int constants naming drawable resources, so the class is abstract and never
 * instantiated. The numbers must equal the IDs in the resource table built with this class. Change
 * the resources and rebuild both together rather than editing a value by hand, or a lookup will
 * load the wrong image or fail.
 */
public abstract class R$drawable {
   /**
    * Each field is a compile-time constant, so javac copies its value into every class that reads
    * it. A caller compiled against an earlier copy keeps its old number even after this file
    * changes. Rebuild callers alongside this class whenever an ID moves.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230738;
   public static final int abc_action_bar_item_background_material = 2131230739;
   public static final int abc_btn_borderless_material = 2131230740;
   public static final int abc_btn_check_material = 2131230741;
   public static final int abc_btn_check_material_anim = 2131230742;
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230743;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230744;
   public static final int abc_btn_colored_material = 2131230745;
   public static final int abc_btn_default_mtrl_shape = 2131230746;
   public static final int abc_btn_radio_material = 2131230747;
   public static final int abc_btn_radio_material_anim = 2131230748;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230749;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230750;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230751;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230752;
   public static final int abc_cab_background_internal_bg = 2131230753;
   public static final int abc_cab_background_top_material = 2131230754;
   public static final int abc_cab_background_top_mtrl_alpha = 2131230755;
   public static final int abc_control_background_material = 2131230756;
   public static final int abc_dialog_material_background = 2131230757;
   public static final int abc_edit_text_material = 2131230758;
   public static final int abc_ic_ab_back_material = 2131230759;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131230760;
   public static final int abc_ic_clear_material = 2131230761;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230762;
   public static final int abc_ic_go_search_api_material = 2131230763;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230764;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131230765;
   public static final int abc_ic_menu_overflow_material = 2131230766;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230767;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230768;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131230769;
   public static final int abc_ic_search_api_material = 2131230770;
   public static final int abc_ic_voice_search_api_material = 2131230771;
   public static final int abc_item_background_holo_dark = 2131230772;
   public static final int abc_item_background_holo_light = 2131230773;
   public static final int abc_list_divider_material = 2131230774;
   public static final int abc_list_divider_mtrl_alpha = 2131230775;
   public static final int abc_list_focused_holo = 2131230776;
   public static final int abc_list_longpressed_holo = 2131230777;
   public static final int abc_list_pressed_holo_dark = 2131230778;
   public static final int abc_list_pressed_holo_light = 2131230779;
   public static final int abc_list_selector_background_transition_holo_dark = 2131230780;
   public static final int abc_list_selector_background_transition_holo_light = 2131230781;
   public static final int abc_list_selector_disabled_holo_dark = 2131230782;
   public static final int abc_list_selector_disabled_holo_light = 2131230783;
   public static final int abc_list_selector_holo_dark = 2131230784;
   public static final int abc_list_selector_holo_light = 2131230785;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230786;
   public static final int abc_popup_background_mtrl_mult = 2131230787;
   public static final int abc_ratingbar_indicator_material = 2131230788;
   public static final int abc_ratingbar_material = 2131230789;
   public static final int abc_ratingbar_small_material = 2131230790;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131230791;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131230794;
   public static final int abc_scrubber_track_mtrl_alpha = 2131230795;
   public static final int abc_seekbar_thumb_material = 2131230796;
   public static final int abc_seekbar_tick_mark_material = 2131230797;
   public static final int abc_seekbar_track_material = 2131230798;
   public static final int abc_spinner_mtrl_am_alpha = 2131230799;
   public static final int abc_spinner_textfield_background_material = 2131230800;
   public static final int abc_star_black_48dp = 2131230801;
   public static final int abc_star_half_black_48dp = 2131230802;
   public static final int abc_switch_thumb_material = 2131230803;
   public static final int abc_switch_track_mtrl_alpha = 2131230804;
   public static final int abc_tab_indicator_material = 2131230805;
   public static final int abc_tab_indicator_mtrl_alpha = 2131230806;
   public static final int abc_text_cursor_material = 2131230807;
   public static final int abc_text_select_handle_left_mtrl = 2131230808;
   public static final int abc_text_select_handle_middle_mtrl = 2131230809;
   public static final int abc_text_select_handle_right_mtrl = 2131230810;
   public static final int abc_textfield_activated_mtrl_alpha = 2131230811;
   public static final int abc_textfield_default_mtrl_alpha = 2131230812;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131230813;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131230814;
   public static final int abc_textfield_search_material = 2131230815;
   public static final int abc_vector_test = 2131230816;
   /**
    * The values jump here from 2131230816 to 2131230830. IDs in this class rise with the names but
    * are not contiguous. Never derive one drawable's ID by adding an offset to another's, and
    * never treat the range as a dense array index.
    */
   public static final int btn_checkbox_checked_mtrl = 2131230830;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230831;
   public static final int btn_checkbox_unchecked_mtrl = 2131230832;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230833;
   public static final int btn_radio_off_mtrl = 2131230834;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131230835;
   public static final int btn_radio_on_mtrl = 2131230836;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131230837;
   public static final int common_full_open_on_phone = 2131230842;
   public static final int common_google_signin_btn_icon_dark = 2131230843;
   public static final int common_google_signin_btn_icon_dark_focused = 2131230844;
   public static final int common_google_signin_btn_icon_dark_normal = 2131230845;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131230846;
   public static final int common_google_signin_btn_icon_disabled = 2131230847;
   public static final int common_google_signin_btn_icon_light = 2131230848;
   public static final int common_google_signin_btn_icon_light_focused = 2131230849;
   public static final int common_google_signin_btn_icon_light_normal = 2131230850;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131230851;
   public static final int common_google_signin_btn_text_dark = 2131230852;
   public static final int common_google_signin_btn_text_dark_focused = 2131230853;
   public static final int common_google_signin_btn_text_dark_normal = 2131230854;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131230855;
   public static final int common_google_signin_btn_text_disabled = 2131230856;
   public static final int common_google_signin_btn_text_light = 2131230857;
   public static final int common_google_signin_btn_text_light_focused = 2131230858;
   public static final int common_google_signin_btn_text_light_normal = 2131230859;
   public static final int common_google_signin_btn_text_light_normal_background = 2131230860;
   public static final int googleg_disabled_color_18 = 2131230869;
   public static final int googleg_standard_color_18 = 2131230870;
   /**
    * From here on the names carry the mr_ prefix. Ordering by name with rising values still holds,
    * but that order is a property of this generated file only. Look drawables up by field name,
    * never by position or by comparing IDs.
    */
   public static final int mr_button_background = 2131230909;
   public static final int mr_callout_shadow = 2131230910;
   public static final int mr_directions_button_background = 2131230911;
   public static final int mr_directions_control_divider = 2131230912;
   public static final int mr_ic_action_accessible = 2131230913;
   public static final int mr_ic_action_arrow_left = 2131230914;
   public static final int mr_ic_action_arrow_right = 2131230915;
   public static final int mr_ic_action_close = 2131230916;
   public static final int mr_ic_action_compass = 2131230917;
   public static final int mr_ic_action_directions = 2131230918;
   public static final int mr_ic_action_levels = 2131230919;
   public static final int mr_ic_action_overflow = 2131230920;
   public static final int mr_ic_action_overview = 2131230921;
   public static final int mr_ic_directions_arrived = 2131230922;
   public static final int mr_ic_directions_arrow = 2131230923;
   public static final int mr_ic_directions_elevator = 2131230924;
   public static final int mr_ic_directions_escalator = 2131230925;
   public static final int mr_ic_directions_left = 2131230926;
   public static final int mr_ic_directions_left_hard = 2131230927;
   public static final int mr_ic_directions_left_soft = 2131230928;
   public static final int mr_ic_directions_right = 2131230929;
   public static final int mr_ic_directions_right_hard = 2131230930;
   public static final int mr_ic_directions_right_soft = 2131230931;
   public static final int mr_ic_directions_stairs = 2131230932;
   public static final int mr_ic_directions_straight = 2131230933;
   public static final int mr_ic_loader = 2131230934;
   public static final int mr_ic_map_bug = 2131230935;
   public static final int mr_ic_search = 2131230936;
   public static final int mr_ic_selected_floor = 2131230937;
   public static final int mr_ic_tag = 2131230938;
   public static final int mr_icon_mylocation = 2131230939;
   public static final int mr_iconbacking = 2131230940;
   public static final int mr_level_picker_back_arrow = 2131230941;
   public static final int mr_loading_spinner = 2131230942;
   public static final int mr_loading_spinner_bg = 2131230943;
   public static final int mr_loading_spinner_inverse = 2131230944;
   public static final int mr_loading_spinner_inverse_bg = 2131230945;
   public static final int mr_location_arrow = 2131230946;
   public static final int mr_map_controls_bg = 2131230947;
   public static final int mr_map_controls_bg_debug = 2131230948;
   public static final int mr_map_controls_bg_highlighted = 2131230949;
   public static final int mr_map_controls_bg_white = 2131230950;
   public static final int mr_map_controls_bg_white_square = 2131230951;
   public static final int mr_marker_backing = 2131230952;
   public static final int mr_pin_marker_backing = 2131230953;
   public static final int notification_action_background = 2131230965;
   public static final int notification_bg = 2131230966;
   public static final int notification_bg_low = 2131230967;
   public static final int notification_bg_low_normal = 2131230968;
   public static final int notification_bg_low_pressed = 2131230969;
   public static final int notification_bg_normal = 2131230970;
   public static final int notification_bg_normal_pressed = 2131230971;
   public static final int notification_icon_background = 2131230972;
   public static final int notification_template_icon_bg = 2131230973;
   public static final int notification_template_icon_low_bg = 2131230974;
   public static final int notification_tile_bg = 2131230975;
   public static final int notify_panel_notification_icon_bg = 2131230976;
   public static final int test_level_drawable = 2131230984;
   public static final int tooltip_frame_dark = 2131230986;
   public static final int tooltip_frame_light = 2131230987;
}
