/*
 * Holds int constants that name Android string resources, one per field, for code that passes them
 * to lookups such as Context.getString. Each field is a static final compile-time constant, so
 * javac copies its value into every class that reads it, and a changed value reaches already
 * compiled callers only after they are recompiled. Values rise in declaration order, in
 * consecutive runs separated by gaps.
 */
package com.telmeno;

/**
 * Declared abstract, so it cannot be instantiated directly, and its fields are read statically
 * without any instance.
 */
public abstract class R$string {

    /**
     * Has an empty body and runs only when a subclass is constructed, since the class itself is
     * abstract.
     */
    public R$string() {
    }

    /**
     * First run of consecutive values, 2131755080 through 2131755106, one step per field in
     * declaration order.
     */
    public static final int abc_action_bar_home_description = 2131755080;
    public static final int abc_action_bar_up_description = 2131755081;
    public static final int abc_action_menu_overflow_description = 2131755082;
    public static final int abc_action_mode_done = 2131755083;
    public static final int abc_activity_chooser_view_see_all = 2131755084;
    public static final int abc_activitychooserview_choose_application = 2131755085;
    public static final int abc_capital_off = 2131755086;
    public static final int abc_capital_on = 2131755087;
    public static final int abc_menu_alt_shortcut_label = 2131755088;
    public static final int abc_menu_ctrl_shortcut_label = 2131755089;
    public static final int abc_menu_delete_shortcut_label = 2131755090;
    public static final int abc_menu_enter_shortcut_label = 2131755091;
    public static final int abc_menu_function_shortcut_label = 2131755092;
    public static final int abc_menu_meta_shortcut_label = 2131755093;
    public static final int abc_menu_shift_shortcut_label = 2131755094;
    public static final int abc_menu_space_shortcut_label = 2131755095;
    public static final int abc_menu_sym_shortcut_label = 2131755096;
    public static final int abc_prepend_shortcut_label = 2131755097;
    public static final int abc_search_hint = 2131755098;
    public static final int abc_searchview_description_clear = 2131755099;
    public static final int abc_searchview_description_query = 2131755100;
    public static final int abc_searchview_description_search = 2131755101;
    public static final int abc_searchview_description_submit = 2131755102;
    public static final int abc_searchview_description_voice = 2131755103;
    public static final int abc_shareactionprovider_share_with = 2131755104;
    public static final int abc_shareactionprovider_share_with_application = 2131755105;
    public static final int abc_toolbar_collapse_description = 2131755106;
    /**
     * Jumps from 2131755106 to 2131755148, leaving 41 values between the two groups unassigned;
     * the run then continues one step at a time to 2131755165.
     */
    public static final int common_google_play_services_enable_button = 2131755148;
    public static final int common_google_play_services_enable_text = 2131755149;
    public static final int common_google_play_services_enable_title = 2131755150;
    public static final int common_google_play_services_install_button = 2131755151;
    public static final int common_google_play_services_install_text = 2131755152;
    public static final int common_google_play_services_install_title = 2131755153;
    public static final int common_google_play_services_notification_channel_name = 2131755154;
    public static final int common_google_play_services_notification_ticker = 2131755155;
    public static final int common_google_play_services_unknown_issue = 2131755156;
    public static final int common_google_play_services_unsupported_text = 2131755157;
    public static final int common_google_play_services_update_button = 2131755158;
    public static final int common_google_play_services_update_text = 2131755159;
    public static final int common_google_play_services_update_title = 2131755160;
    public static final int common_google_play_services_updating_text = 2131755161;
    public static final int common_google_play_services_wear_update_text = 2131755162;
    public static final int common_open_on_phone = 2131755163;
    public static final int common_signin_button_text = 2131755164;
    public static final int common_signin_button_text_long = 2131755165;
    // Telmeno
    public static final int nao_cloud_maps_update_failed = 2131755350;
    public static final int nao_cloud_maps_update_success = 2131755351;
    public static final int nao_cloud_pdb_update_failed = 2131755352;
    public static final int nao_cloud_pdb_update_success = 2131755353;
    public static final int nao_service_sync_device_not_online = 2131755354;
    public static final int nao_service_sync_generate_pdb_on_progress = 2131755355;
    public static final int nao_service_sync_login_on_progress = 2131755356;
    public static final int nao_service_sync_update_pdb_on_progress = 2131755357;
    public static final int nao_service_sync_upload_error = 2131755358;
    public static final int nao_service_sync_upload_on_progress = 2131755359;

    /**
     * Stands alone: 2131755372 follows neither the previous run, which ends at 2131755359, nor
     * leads directly into the next, which starts at 2131755374.
     */
    public static final int preference_file_key = 2131755372;
    // Telmeno
    public static final int pst_notification_channel_description = 2131755374;
    public static final int pst_notification_channel_id = 2131755375;
    public static final int pst_notification_channel_name = 2131755376;
    public static final int pst_notification_name = 2131755377;

    /**
     * A single value standing between runs, like preference_file_key.
     */
    public static final int search_menu_title = 2131755414;
    // Telmeno
    public static final int sensor_ble = 2131755416;
    public static final int sensor_mems = 2131755417;
    public static final int sensor_mems_compass = 2131755418;
    public static final int sensor_mems_gyroscope = 2131755419;
    public static final int sensor_os_location = 2131755420;
    public static final int sensor_wifi = 2131755421;
    public static final int sensor_wifi_cell_id = 2131755422;

    /**
     * The highest value declared here, 2131755425.
     */
    public static final int status_bar_notification_info_overflow = 2131755425;
}
