package ru.brimetia.client;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int glass_minimal_field = 2131165216;
        public static int ic_checkout_brain = 2131165225;
        public static int ic_checkout_globe = 2131165226;
        public static int ic_checkout_shield = 2131165227;
        public static int ic_launcher_background = 2131165228;
        public static int ic_launcher_foreground = 2131165229;
        public static int ic_launcher_monochrome = 2131165230;
        public static int ic_server_ping = 2131165231;
        public static int ic_server_speed = 2131165232;
        public static int ic_stat_limon = 2131165233;
        public static int ic_tile_limon = 2131165234;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int locales_config = 2131755011;

        private xml() {
        }
    }

    public static final class style {
        public static int Theme_BrimeTia = 2131623945;

        private style() {
        }
    }

    public static final class plurals {
        public static int reminder_expires_days = 2131492865;
        public static int chip_days = 2131492864;
        public static int servers_count = 2131492866;

        private plurals() {
        }
    }

    public static final class string {
        public static int app_name = 2131558462;

        public static int tab_home = 2131558894;
        public static int tab_servers = 2131558895;
        public static int tab_account = 2131558893;
        public static int tab_settings = 2131558896;

        public static int action_refresh = 2131558453;
        public static int action_ping_all = 2131558452;
        public static int action_back = 2131558451;

        public static int btn_connect = 2131558473;
        public static int btn_disconnect = 2131558474;
        public static int btn_reconnect = 2131558478;
        public static int btn_pause = 2131558476;
        public static int btn_resume = 2131558480;

        public static int metric_traffic_session = 2131558714;
        public static int metric_traffic = 2131558713;
        public static int metric_speed = 2131558712;
        public static int metric_ping = 2131558711;

        public static int hint_paused_blocked = 2131558598;
        public static int hint_tap_to_resume = 2131558600;
        public static int hint_tap_to_connect = 2131558599;
        public static int hint_choose_server = 2131558597;

        public static int notification_paused_blocked_text = 2131558755;
        public static int notification_paused_text = 2131558756;

        public static int home_connect = 2131558602;
        public static int home_choose_server = 2131558601;
        public static int home_first_server = 2131558614;

        public static int home_connect_fastest = 2131558603;
        public static int home_fastest_title = 2131558612;
        public static int home_fastest_progress = 2131558608;
        public static int home_fastest_elapsed = 2131558605;
        public static int home_fastest_speed_message = 2131558611;
        public static int home_fastest_speed_failed = 2131558610;
        public static int home_fastest_latency_title = 2131558607;
        public static int home_fastest_latency_message = 2131558606;
        public static int home_fastest_choose_latency = 2131558604;
        public static int home_fastest_unreachable = 2131558613;
        public static int home_fastest_short = 2131558609;

        public static int servers_favorites = 2131558822;
        public static int servers_all = 2131558816;
        public static int servers_connection_mode = 2131558819;
        public static int servers_auto = 2131558817;
        public static int servers_sort = 2131558827;
        public static int servers_sort_default = 2131558828;
        public static int servers_sort_ping = 2131558829;
        public static int servers_sort_speed = 2131558830;
        public static int servers_selected = 2131558826;

        public static int ping_untested = 2131558794;
        public static int ping_timeout = 2131558793;
        public static int ping_ms = 2131558792;
        public static int servers_speed_pinging = 2131558833;
        public static int servers_speed_progress = 2131558834;

        public static int update_title = 2131558948;
        public static int update_downloading = 2131558936;
        public static int update_installing = 2131558942;
        public static int update_retry = 2131558947;
        public static int update_later = 2131558943;
        public static int update_now = 2131558944;
        public static int update_permission = 2131558945;
        public static int update_permission_button = 2131558946;
        public static int update_vpn_notice = 2131558949;

        public static int update_error_network = 2131558939;
        public static int update_error_not_newer = 2131558940;
        public static int update_error_corrupt = 2131558937;
        public static int update_error_signature = 2131558941;
        public static int update_error_install = 2131558938;

        public static int settings_updates = 2131558859;
        public static int settings_update_current = 2131558858;
        public static int settings_update_available = 2131558857;

        public static int notification_update_title = 2131558758;
        public static int notification_update_text = 2131558757;
        public static int notification_channel_name = 2131558750;
        public static int notification_channel_desc = 2131558749;
        public static int notification_channel_network_desc = 2131558752;
        public static int notification_channel_network = 2131558751;

        public static int status_disconnected = 2131558878;
        public static int status_connecting = 2131558877;
        public static int status_connected = 2131558876;
        public static int status_blocked = 2131558875;
        public static int status_paused = 2131558880;
        public static int status_error = 2131558879;
        public static int status_picking_server = 2131558881;

        public static int speed_b = 2131558863;
        public static int speed_kb = 2131558864;
        public static int speed_mb = 2131558865;
        public static int speed_mbit = 2131558866;

        public static int servers_group_title = 2131558824;

        public static int servers_speed_offer = 2131558831;
        public static int servers_speed_offer_action = 2131558832;
        public static int servers_empty_title = 2131558821;
        public static int servers_empty_desc = 2131558820;

        public static int servers_remove_favorite = 2131558825;
        public static int servers_add_favorite = 2131558815;
        public static int servers_favorites_empty = 2131558823;

        public static int servers_choose_connection = 2131558818;

        public static int size_mb = 2131558861;
        public static int size_gb = 2131558860;

        public static int label_app_version = 2131558637;
        public static int label_core_version = 2131558638;
        public static int label_selected_server = 2131558643;
        public static int label_no_server_selected = 2131558641;
        public static int label_account_status = 2131558636;
        public static int label_expires_on = 2131558639;
        public static int label_managed_subscription = 2131558640;
        public static int label_paid_until = 2131558642;

        public static int perm_title = 2131558791;
        public static int perm_granted = 2131558786;
        public static int perm_done = 2131558785;
        public static int perm_skip = 2131558789;

        public static int perm_background_title = 2131558784;
        public static int perm_background_desc = 2131558783;
        public static int perm_allow_background = 2131558781;

        public static int perm_notifications_title = 2131558788;
        public static int perm_notifications_desc = 2131558787;
        public static int perm_allow_notifications = 2131558782;

        public static int about_description = 2131558400;
        public static int settings_section_support = 2131558856;
        public static int support_report = 2131558889;
        public static int support_report_desc = 2131558890;
        public static int settings_section_routing = 2131558855;
        public static int routing_smart_title = 2131558813;
        public static int routing_smart_desc = 2131558812;
        public static int routing_all_title = 2131558811;
        public static int routing_all_desc = 2131558810;

        public static int setting_system_lockdown = 2131558850;
        public static int setting_system_lockdown_desc = 2131558851;

        public static int msg_scan_failed = 2131558727;
        public static int msg_subscription_expired = 2131558731;
        public static int setting_set_by_server = 2131558849;
        public static int setting_kill_switch = 2131558845;
        public static int setting_kill_switch_desc = 2131558846;
        public static int setting_kill_switch_lan = 2131558847;
        public static int setting_kill_switch_lan_desc = 2131558848;
        public static int setting_auto_switch_server = 2131558835;
        public static int setting_auto_switch_server_desc = 2131558836;
        public static int setting_block_ads = 2131558840;
        public static int setting_block_ads_desc = 2131558841;

        public static int setting_tls_fragment = 2131558853;
        public static int setting_tls_fragment_desc = 2131558854;
        public static int perm_subtitle = 2131558790;

        public static int setting_background = 2131558837;
        public static int setting_background_on = 2131558839;
        public static int setting_background_off = 2131558838;

        public static int pay_loading_tariffs = 2131558770;
        public static int pay_error_tariffs = 2131558769;
        public static int pay_method_label = 2131558771;
        public static int pay_polling_notice = 2131558773;

        public static int auto_select_title = 2131558467;
        public static int auto_select_desc = 2131558466;

        public static int downloads_android = 2131558567;
        public static int downloads_windows = 2131558578;
        public static int downloads_linux = 2131558571;
        public static int platform_android = 2131558795;
        public static int platform_linux = 2131558796;
        public static int platform_windows = 2131558797;

        public static int setting_excluded_apps = 2131558842;
        public static int setting_excluded_apps_desc = 2131558844;
        public static int setting_excluded_apps_count = 2131558843;

        public static int reminder_expired = 2131558801;
        public static int reminder_expires_tomorrow = 2131558802;

        public static int downloads_title = 2131558577;
        public static int title_about = 2131558931;

        public static int devices_title = 2131558550;
        public static int devices_desc = 2131558545;
        public static int devices_hint_multi = 2131558547;

        public static int welcome_email_button = 2131558950;
        public static int email_sign_in_desc = 2131558584;

        public static int direct_title = 2131558566;
        public static int direct_subtitle = 2131558565;

        public static int direct_cat_banks = 2131558555;
        public static int direct_cat_gov = 2131558558;
        public static int direct_cat_shopping = 2131558561;
        public static int direct_cat_media = 2131558559;
        public static int direct_cat_social = 2131558562;
        public static int direct_cat_travel = 2131558563;
        public static int direct_cat_food = 2131558557;
        public static int direct_cat_carriers = 2131558556;
        public static int direct_cat_other = 2131558560;

        public static int direct_add = 2131558554;
        public static int direct_later = 2131558564;

        public static int pay_title = 2131558780;
        public static int checkout_no_tariffs = 2131558496;
        public static int chip_forever = 2131558519;
        public static int chip_trial = 2131558521;
        public static int chip_active_plain = 2131558515;
        public static int chip_get = 2131558520;
        public static int chip_buy = 2131558516;
        public static int chip_days_left = 2131558517;

        public static int sub_state_active = 2131558882;
        public static int sub_state_expired = 2131558883;
        public static int sub_state_trial = 2131558885;
        public static int sub_state_trial_short = 2131558886;
        public static int sub_state_new = 2131558884;

        public static int appearance_system = 2131558463;
        public static int appearance_system_detail = 2131558464;

        public static int onboarding_title = 2131558760;

        public static int split_clear_all = 2131558868;
        public static int split_add_banks = 2131558867;
        public static int split_explanation = 2131558869;
        public static int split_search_hint = 2131558870;

        public static int title_payment = 2131558933;
        public static int title_notices = 2131558932;

        public static int account_add_device = 2131558401;
        public static int account_add_device_collapsed = 2131558402;
        public static int account_add_device_expanded = 2131558403;
        public static int account_add_device_summary = 2131558404;
        public static int account_add_step_install = 2131558405;
        public static int account_add_step_install_desc = 2131558406;
        public static int account_add_step_key = 2131558407;
        public static int account_add_step_key_desc = 2131558408;
        public static int account_add_where_download = 2131558409;
        public static int account_buy = 2131558410;
        public static int account_cabinet = 2131558411;
        public static int account_cabinet_desc = 2131558412;
        public static int account_device_never = 2131558413;
        public static int account_device_remove = 2131558414;
        public static int account_device_remove_desc = 2131558415;
        public static int account_device_remove_lost = 2131558416;
        public static int account_device_remove_title = 2131558417;
        public static int account_device_removed = 2131558418;
        public static int account_device_seen = 2131558419;
        public static int account_device_this = 2131558420;
        public static int account_devices_change_failed = 2131558421;
        public static int account_devices_count = 2131558422;
        public static int account_devices_full = 2131558423;
        public static int account_devices_heading = 2131558424;
        public static int account_devices_load_failed = 2131558425;
        public static int account_edit = 2131558426;
        public static int account_extend = 2131558427;
        public static int account_management_heading = 2131558428;
        public static int account_name_empty = 2131558429;
        public static int account_name_empty_desc = 2131558430;
        public static int account_offer = 2131558431;
        public static int account_offer_until = 2131558432;
        public static int account_paid_until = 2131558433;
        public static int account_password = 2131558434;
        public static int account_password_desc = 2131558435;
        public static int account_reissue = 2131558436;
        public static int account_reissue_confirm = 2131558437;
        public static int account_reissue_desc = 2131558438;
        public static int account_reissue_done = 2131558439;
        public static int account_reissue_title = 2131558440;
        public static int account_section_devices = 2131558441;
        public static int account_section_more = 2131558442;
        public static int account_section_subscription = 2131558443;
        public static int account_sign_in_email = 2131558444;
        public static int account_sign_in_email_desc = 2131558445;
        public static int account_subscription_heading = 2131558446;
        public static int account_traffic = 2131558447;
        public static int account_traffic_unlimited = 2131558448;
        public static int account_traffic_used = 2131558449;
        public static int account_traffic_value = 2131558450;

        public static int activate_failed = 2131558454;
        public static int activated_desc = 2131558455;
        public static int activated_title = 2131558456;
        public static int activating_title = 2131558457;

        public static int announcement_close = 2131558461;
        public static int auto_select_current = 2131558465;

        public static int banner_expired_desc = 2131558468;
        public static int banner_expired_title = 2131558469;
        public static int banner_limited_desc = 2131558470;
        public static int banner_limited_title = 2131558471;

        public static int btn_back = 2131558472;
        public static int btn_next = 2131558475;
        public static int btn_pay = 2131558477;
        public static int btn_renew = 2131558479;
        public static int btn_retry = 2131558481;
        public static int btn_skip = 2131558482;
        public static int btn_start = 2131558483;
        public static int btn_try_free = 2131558484;
        public static int btn_try_trial = 2131558485;

        public static int checkout_continue = 2131558493;
        public static int checkout_devices_add = 2131558494;
        public static int checkout_devices_remove = 2131558495;
        public static int checkout_order = 2131558497;
        public static int checkout_plan_ai = 2131558498;
        public static int checkout_plan_ai_desc = 2131558499;
        public static int checkout_plan_plus = 2131558500;
        public static int checkout_plan_plus_desc = 2131558501;
        public static int checkout_plan_simple = 2131558502;
        public static int checkout_plan_simple_desc = 2131558503;
        public static int checkout_select_payment = 2131558504;
        public static int checkout_select_period = 2131558505;
        public static int checkout_select_tariff = 2131558506;
        public static int checkout_select_tariff_desc = 2131558507;
        public static int checkout_step_devices = 2131558508;
        public static int checkout_step_payment = 2131558509;
        public static int checkout_step_period = 2131558510;
        public static int checkout_step_tariff = 2131558511;
        public static int checkout_title = 2131558512;
        public static int checkout_total = 2131558513;

        public static int chip_active = 2131558514;
        public static int chip_expired = 2131558518;

        public static int devices_few = 2131558546;
        public static int devices_many = 2131558548;
        public static int devices_one = 2131558549;

        public static int dialog_cancel = 2131558551;
        public static int dialog_done = 2131558552;
        public static int dialog_save = 2131558553;

        public static int downloads_copy_link = 2131558568;
        public static int downloads_desc = 2131558569;
        public static int downloads_link_copied = 2131558570;
        public static int downloads_no_browser = 2131558572;
        public static int downloads_open_site = 2131558573;
        public static int downloads_share = 2131558574;
        public static int downloads_share_text = 2131558575;
        public static int downloads_then_key = 2131558576;

        public static int email_field = 2131558580;
        public static int email_forgot = 2131558581;
        public static int email_no_account = 2131558582;
        public static int email_sign_in = 2131558583;

        public static int error_bad_config = 2131558585;
        public static int error_core_start = 2131558586;
        public static int expired_servers_hidden = 2131558587;

        public static int failover_back = 2131558588;
        public static int failover_notification_text = 2131558589;
        public static int failover_notification_title = 2131558590;
        public static int failover_switched = 2131558591;

        public static int force_update_desc = 2131558595;
        public static int force_update_title = 2131558596;

        public static int home_subscription = 2131558615;

        public static int key_copy = 2131558618;
        public static int key_have_key = 2131558619;
        public static int key_limit_desc = 2131558620;
        public static int key_limit_replace = 2131558621;
        public static int key_limit_title = 2131558622;
        public static int key_paste = 2131558623;
        public static int key_qr_desc = 2131558624;
        public static int key_qr_title = 2131558625;
        public static int key_replace_warning = 2131558626;
        public static int key_replace_warning_no_key = 2131558627;
        public static int key_scan = 2131558628;
        public static int key_share = 2131558629;
        public static int key_share_text = 2131558630;
        public static int key_show_qr = 2131558631;
        public static int key_sign_in = 2131558632;
        public static int key_sign_in_button = 2131558633;
        public static int key_sign_in_desc = 2131558634;
        public static int key_sign_in_replace = 2131558635;

        public static int label_version_short = 2131558644;

        public static int msg_email_invalid = 2131558715;
        public static int msg_invalid_credentials = 2131558716;
        public static int msg_key_copied = 2131558717;
        public static int msg_key_invalid = 2131558718;
        public static int msg_key_signed_in = 2131558719;
        public static int msg_network_error = 2131558720;
        public static int msg_no_connection = 2131558721;
        public static int msg_password_length = 2131558722;
        public static int msg_password_not_set = 2131558723;
        public static int msg_refresh_failed = 2131558724;
        public static int msg_restore_failed = 2131558725;
        public static int msg_restore_rate_limit = 2131558726;
        public static int msg_select_server_first = 2131558728;
        public static int msg_selected_server_unavailable = 2131558729;
        public static int msg_settings_applied = 2131558730;
        public static int msg_subscription_updated = 2131558732;
        public static int msg_switching_server = 2131558733;
        public static int msg_trial_activated = 2131558734;
        public static int msg_trial_conflict = 2131558735;
        public static int msg_trial_unavailable = 2131558736;
        public static int msg_update_check_failed = 2131558737;
        public static int msg_update_latest = 2131558738;
        public static int msg_vpn_permission_required = 2131558739;

        public static int name_desc = 2131558740;
        public static int name_field = 2131558741;
        public static int name_title = 2131558742;

        public static int notice_resolved = 2131558745;
        public static int notices_empty = 2131558746;

        public static int notification_channel_announcements = 2131558747;
        public static int notification_channel_announcements_desc = 2131558748;
        public static int notification_channel_subscription = 2131558753;
        public static int notification_channel_subscription_desc = 2131558754;

        public static int onboarding_desc = 2131558759;

        public static int password_field = 2131558761;
        public static int password_hide = 2131558762;
        public static int password_show = 2131558763;

        public static int pay_devices_label = 2131558764;
        public static int pay_devices_warning = 2131558765;
        public static int pay_error_gateway = 2131558766;
        public static int pay_error_method_unavailable = 2131558767;
        public static int pay_error_start = 2131558768;
        public static int pay_open_browser = 2131558772;
        public static int pay_status_canceled = 2131558774;
        public static int pay_status_confirmed = 2131558775;
        public static int pay_status_failed = 2131558776;
        public static int pay_status_pending = 2131558777;
        public static int pay_tariff_days = 2131558778;
        public static int pay_tariff_price = 2131558779;

        public static int profile_save_failed = 2131558798;
        public static int remote_disconnect_default = 2131558803;

        public static int report_dialog_desc = 2131558804;
        public static int report_dialog_hint = 2131558805;
        public static int report_failed = 2131558806;
        public static int report_send = 2131558807;
        public static int report_sent_desc = 2131558808;
        public static int report_sent_title = 2131558809;

        public static int setting_system_lockdown_on = 2131558852;

        public static int support_contact = 2131558887;
        public static int support_contact_desc = 2131558888;

        public static int telegram_field = 2131558897;
        public static int telegram_invalid = 2131558898;

        public static int test_action_check = 2131558900;
        public static int test_action_run = 2131558901;
        public static int test_country_unknown = 2131558902;
        public static int test_hint = 2131558903;
        public static int test_no_internet = 2131558904;
        public static int test_no_internet_direct = 2131558905;
        public static int test_no_internet_vpn = 2131558906;
        public static int test_not_measured = 2131558907;
        public static int test_route_direct = 2131558908;
        public static int test_route_leak = 2131558909;
        public static int test_route_vpn = 2131558910;
        public static int test_route_vpn_unknown = 2131558911;
        public static int test_ru_direct = 2131558912;
        public static int test_ru_unknown = 2131558913;
        public static int test_ru_via_vpn = 2131558914;
        public static int test_run = 2131558915;
        public static int test_running = 2131558916;
        public static int test_running_full = 2131558917;
        public static int test_session_traffic = 2131558918;
        public static int test_settling = 2131558919;
        public static int test_settling_balancer = 2131558920;
        public static int test_speed = 2131558921;
        public static int test_title = 2131558922;
        public static int test_tunnel_alive = 2131558923;

        public static int tile_add = 2131558924;
        public static int tile_add_desc = 2131558925;
        public static int tile_help_text = 2131558926;
        public static int tile_offer_add = 2131558927;
        public static int tile_offer_skip = 2131558928;
        public static int tile_offer_text = 2131558929;

        public static int time_just_now = 2131558930;

        public static int welcome_have_key = 2131558951;
        public static int welcome_register = 2131558952;
        public static int welcome_subtitle = 2131558953;
        public static int email_set_password = 2131558954;
        public static int key_placeholder = 2131558955;

        private string() {
        }
    }
}
