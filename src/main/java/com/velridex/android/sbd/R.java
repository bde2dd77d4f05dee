package com.velridex.android.sbd;

public final class R {
    public static final class anim {
        public static final int loadinganimfirst = 0x7f040000;
    }
    public static final class attr {
        public static final int civ_border = 0x7f010000;
        /**  border color */
        public static final int civ_border_color = 0x7f010001;
        /**  border width */
        public static final int civ_border_width = 0x7f010002;
        public static final int civ_selector = 0x7f010003;
        /**  selector color */
        public static final int civ_selector_color = 0x7f010004;
        /**  selector stroke color */
        public static final int civ_selector_stroke_color = 0x7f010005;
        /**  selector stroke width */
        public static final int civ_selector_stroke_width = 0x7f010006;
        /**  shadow */
        public static final int civ_shadow = 0x7f010007;
        /**  default bg */
        public static final int circleImageViewDefault = 0x7f010008;
        /**  Default style for the 'Crop' widget. */
        public static final int cropImageStyle = 0x7f010009;
        public static final int highlightColor = 0x7f01000a;
        public static final int showThirds = 0x7f01000b;
        public static final int showHandles = 0x7f01000c;
    }
    public static final class color {
        public static final int light_blue = 0x7f060000;
        public static final int dark_blue = 0x7f060001;
        public static final int deep_blue = 0x7f060002;
        public static final int white = 0x7f060003;
        public static final int black = 0x7f060004;
        public static final int dark_gray = 0x7f060005;
        public static final int light_orange = 0x7f060006;
        public static final int light_green = 0x7f060007;
        public static final int gray = 0x7f060008;
        public static final int light_gray = 0x7f060009;
        /**  The background of the done/cancel button bar. */
        public static final int crop__button_bar = 0x7f06000a;
        /**  The color of the done/cancel button text. */
        public static final int crop__button_text = 0x7f06000b;
        /**  The background of an image cell when the user is selecting. */
        public static final int crop__selector_pressed = 0x7f06000c;
        /**  The border around a focused image. */
        public static final int crop__selector_focused = 0x7f06000d;
        public static final int dialog_icon_bg = 0x7f06000e;
        public static final int dialog_bg = 0x7f06000f;
    }
    public static final class dimen {
        /**  The height of the done/cancel button bar at the bottom. */
        public static final int crop__bar_height = 0x7f070000;
    }
    public static final class drawable {
        public static final int account_radiogroup_bg = 0x7f020000;
        public static final int account_tab_bg = 0x7f020001;
        public static final int account_tab_child_info_rb = 0x7f020002;
        public static final int account_tab_message_setting_rb = 0x7f020003;
        public static final int account_tab_modify_password_rb = 0x7f020004;
        public static final int account_tab_text_color = 0x7f020005;
        public static final int bg_account_tabbar = 0x7f020006;
        public static final int bg_account_tabbar_item_normal = 0x7f020007;
        public static final int bg_account_tabbar_item_selected = 0x7f020008;
        public static final int bg_default = 0x7f020009;
        public static final int bg_get_on_info = 0x7f02000a;
        public static final int bg_home_bottom = 0x7f02000b;
        public static final int bg_home_top = 0x7f02000c;
        public static final int bg_home_top_front = 0x7f02000d;
        public static final int bg_input_login = 0x7f02000e;
        public static final int bg_input_search = 0x7f02000f;
        public static final int bg_map_marker = 0x7f020010;
        public static final int bg_video_tab_normal = 0x7f020011;
        public static final int bg_video_tab_selected = 0x7f020012;
        public static final int btn_back = 0x7f020013;
        public static final int btn_calendar = 0x7f020014;
        public static final int btn_more = 0x7f020015;
        public static final int btn_option = 0x7f020016;
        public static final int btn_refresh = 0x7f020017;
        public static final int btn_search = 0x7f020018;
        public static final int circle_iv_bg = 0x7f020019;
        public static final int colors = 0x7f02001a;
        public static final int crop__divider = 0x7f02001b;
        public static final int crop__ic_cancel = 0x7f02001c;
        public static final int crop__ic_done = 0x7f02001d;
        public static final int crop__selectable_background = 0x7f02001e;
        /**  Pressed/focused texture for an image. */
        public static final int crop__texture = 0x7f02001f;
        public static final int crop__tile = 0x7f020020;
        public static final int dialog_rec = 0x7f020021;
        public static final int dotted_line = 0x7f020022;
        public static final int drawable = 0x7f020023;
        public static final int drawable1 = 0x7f020024;
        public static final int gray_bg = 0x7f020025;
        public static final int gray_edt = 0x7f020026;
        public static final int home_bottom_bg = 0x7f020027;
        public static final int home_menu_icon = 0x7f020028;
        public static final int home_tabbar_capture_rb = 0x7f020029;
        public static final int home_tabbar_home_rb = 0x7f02002a;
        public static final int home_tabbar_location_rb = 0x7f02002b;
        public static final int home_tabbar_notification_rb = 0x7f02002c;
        public static final int home_tabbar_video_rb = 0x7f02002d;
        public static final int ic_launcher = 0x7f02002e;
        public static final int icon = 0x7f02002f;
        public static final int icon_account_child_normal = 0x7f020030;
        public static final int icon_account_child_selected = 0x7f020031;
        public static final int icon_account_notification_normal = 0x7f020032;
        public static final int icon_account_notification_selected = 0x7f020033;
        public static final int icon_account_parent_normal = 0x7f020034;
        public static final int icon_account_parent_selected = 0x7f020035;
        public static final int icon_account_password_normal = 0x7f020036;
        public static final int icon_account_password_selected = 0x7f020037;
        public static final int icon_avatar_album = 0x7f020038;
        public static final int icon_avatar_camera = 0x7f020039;
        public static final int icon_car = 0x7f02003a;
        public static final int icon_check = 0x7f02003b;
        public static final int icon_checkin = 0x7f02003c;
        public static final int icon_checkout = 0x7f02003d;
        public static final int icon_child_default = 0x7f02003e;
        public static final int icon_edit = 0x7f02003f;
        public static final int icon_home_account_setting = 0x7f020040;
        public static final int icon_home_capture = 0x7f020041;
        public static final int icon_home_child_info = 0x7f020042;
        public static final int icon_home_location = 0x7f020043;
        public static final int icon_home_notification = 0x7f020044;
        public static final int icon_home_video = 0x7f020045;
        public static final int icon_map_coords = 0x7f020046;
        public static final int icon_map_marker = 0x7f020047;
        public static final int icon_msg_read = 0x7f020048;
        public static final int icon_msg_unread = 0x7f020049;
        public static final int icon_name = 0x7f02004a;
        public static final int icon_pass = 0x7f02004b;
        public static final int icon_phone = 0x7f02004c;
        public static final int icon_remind = 0x7f02004d;
        public static final int icon_repass = 0x7f02004e;
        public static final int icon_tabbar_capture_normal = 0x7f02004f;
        public static final int icon_tabbar_capture_selected = 0x7f020050;
        public static final int icon_tabbar_home_normal = 0x7f020051;
        public static final int icon_tabbar_home_selected = 0x7f020052;
        public static final int icon_tabbar_location_normal = 0x7f020053;
        public static final int icon_tabbar_location_selected = 0x7f020054;
        public static final int icon_tabbar_notification_normal = 0x7f020055;
        public static final int icon_tabbar_notification_selected = 0x7f020056;
        public static final int icon_tabbar_video_normal = 0x7f020057;
        public static final int icon_tabbar_video_selected = 0x7f020058;
        public static final int icon_when = 0x7f020059;
        public static final int img_camera = 0x7f02005a;
        public static final int img_camera2 = 0x7f02005b;
        public static final int img_child = 0x7f02005c;
        public static final int img_input_login = 0x7f02005d;
        public static final int img_login = 0x7f02005e;
        public static final int img_switch_off = 0x7f02005f;
        public static final int img_switch_on = 0x7f020060;
        public static final int img_video = 0x7f020061;
        public static final int line = 0x7f020062;
        public static final int loading01 = 0x7f020063;
        public static final int loading02 = 0x7f020064;
        public static final int loading03 = 0x7f020065;
        public static final int loading04 = 0x7f020066;
        public static final int loading05 = 0x7f020067;
        public static final int loading06 = 0x7f020068;
        public static final int loading07 = 0x7f020069;
        public static final int loading08 = 0x7f02006a;
        public static final int loading09 = 0x7f02006b;
        public static final int loading10 = 0x7f02006c;
        public static final int loading11 = 0x7f02006d;
        public static final int loading12 = 0x7f02006e;
        public static final int loading_dialog_bg = 0x7f02006f;
        public static final int login_bg = 0x7f020070;
        public static final int login_top_bg = 0x7f020071;
        public static final int login_top_repeat = 0x7f020072;
        public static final int logo = 0x7f020073;
        public static final int message_setting_cb = 0x7f020074;
        public static final int notification_message_icon = 0x7f020075;
        public static final int video_tab_rb = 0x7f020076;
        public static final int white_edt = 0x7f020077;
    }
    public static final class id {
        public static final int never = 0x7f050002;
        public static final int always = 0x7f050001;
        public static final int changing = 0x7f050000;
        public static final int account_aty_tab_rg = 0x7f050003;
        public static final int account_aty_children_info_rb = 0x7f050004;
        public static final int account_aty_message_setting_rb = 0x7f050005;
        public static final int account_aty_modify_password_rb = 0x7f050006;
        public static final int account_aty_content_vp = 0x7f050007;
        public static final int bind_frg_ic_edt = 0x7f050008;
        public static final int bind_frg_verification_code_edt = 0x7f050009;
        public static final int bind_frg_verification_code_btn = 0x7f05000a;
        public static final int bind_frg_confirm_btn = 0x7f05000b;
        public static final int children_adp_avatar_iv = 0x7f05000c;
        public static final int children_adp_name_tv = 0x7f05000d;
        public static final int children_adp_id_tv = 0x7f05000e;
        public static final int children_adp_ic_tv = 0x7f05000f;
        public static final int children_adp_school_tv = 0x7f050010;
        public static final int children_adp_class_tv = 0x7f050011;
        public static final int children_adp_class_teacher_tv = 0x7f050012;
        public static final int children_adp_telphone_tv = 0x7f050013;
        public static final int children_adp_address_tv = 0x7f050014;
        public static final int child_info_aty_confirm_btn = 0x7f050015;
        public static final int forgot_password_aty_account_edt = 0x7f050016;
        public static final int forgot_password_aty_verification_code_edt = 0x7f050017;
        public static final int forgot_password_aty_get_verification_code_btn = 0x7f050018;
        public static final int forgot_password_aty_new_password_edt = 0x7f050019;
        public static final int forgot_password_aty_repeat_new_password_edt = 0x7f05001a;
        public static final int forgot_password_aty_modify_password_btn = 0x7f05001b;
        public static final int home_aty_tabbar_rg = 0x7f05001d;
        public static final int home_aty_home_rb = 0x7f05001e;
        public static final int home_aty_capture_rb = 0x7f05001f;
        public static final int home_aty_location_rb = 0x7f050020;
        public static final int home_aty_video_rb = 0x7f050021;
        public static final int home_aty_notification_rb = 0x7f050022;
        public static final int home_aty_content_vp = 0x7f05001c;
        public static final int login_aty_name_edt = 0x7f050023;
        public static final int login_aty_password_edt = 0x7f050024;
        public static final int login_aty_confirm_btn = 0x7f050025;
        public static final int login_aty_register_tv = 0x7f050026;
        public static final int login_aty_forgot_password_tv = 0x7f050027;
        public static final int message_aty_content_tv = 0x7f050028;
        public static final int modify_password_aty_password_edt = 0x7f050029;
        public static final int modify_password_aty_new_password_edt = 0x7f05002a;
        public static final int modify_password_aty_repeat_password_edt = 0x7f05002b;
        public static final int modify_password_aty_confirm_btn = 0x7f05002c;
        public static final int register_aty_mobile_number_edt = 0x7f05002d;
        public static final int register_aty_verification_code_edt = 0x7f05002e;
        public static final int register_aty_send_verification_code_btn = 0x7f05002f;
        public static final int register_aty_register_btn = 0x7f050030;
        public static final int register_aty_existe_tv = 0x7f050031;
        public static final int children_adp_avatar_rl = 0x7f050032;
        public static final int children_adp_edit_iv = 0x7f050033;
        public static final int home_menu_adp_icon_iv = 0x7f050034;
        public static final int home_menu_adp_name_tv = 0x7f050035;
        public static final int notification_adp_icon_iv = 0x7f050036;
        public static final int notification_adp_content_tv = 0x7f050037;
        public static final int top_title_back_iv = 0x7f050038;
        public static final int top_title_title_tv = 0x7f050039;
        public static final int top_title_calendar_iv = 0x7f05003a;
        public static final int top_title_account_iv = 0x7f05003b;
        public static final int done_cancel_bar = 0x7f05003c;
        public static final int crop_image = 0x7f05003d;
        public static final int btn_cancel = 0x7f05003e;
        public static final int btn_done = 0x7f05003f;
        public static final int account_setting_frg_receive_or_shield_cb = 0x7f050040;
        public static final int account_setting_frg_password_modify_tv = 0x7f050041;
        public static final int capture_frg_children_rg = 0x7f050042;
        public static final int capture_frg_bus_num_tv = 0x7f050043;
        public static final int capture_frg_time_tv = 0x7f050044;
        public static final int capture_frg_image_vp = 0x7f050045;
        public static final int children_info_frg_bind_btn = 0x7f050046;
        public static final int children_info_frg_child_lv = 0x7f050047;
        public static final int home_frg_real_time_information_tv = 0x7f050048;
        public static final int home_frg_logo_iv = 0x7f050049;
        public static final int home_frg_child_status_iv = 0x7f05004a;
        public static final int home_frg_menu_gv = 0x7f05004b;
        public static final int location_frg_map_mv = 0x7f05004c;
        public static final int location_frg_refresh_btn = 0x7f05004d;
        public static final int message_setting_frg_receive_or_shield_cb = 0x7f05004e;
        public static final int modify_password_frg_password_edt = 0x7f05004f;
        public static final int modify_password_frg_new_password_edt = 0x7f050050;
        public static final int modify_password_frg_repeat_password_edt = 0x7f050051;
        public static final int modify_password_frg_confirm_btn = 0x7f050052;
        public static final int modify_password_frg_cancel_btn = 0x7f050053;
        public static final int notification_frg_content_lv = 0x7f050054;
        public static final int video_frg_children_rg = 0x7f050055;
        public static final int video_frg_bus_num_tv = 0x7f050056;
        public static final int video_frg_video_sv = 0x7f050057;
        public static final int loadingImageView = 0x7f050058;
        public static final int dialog_camera_tv = 0x7f050059;
        public static final int dialog_album_tv = 0x7f05005a;
    }
    public static final class layout {
        public static final int activity_account = 0x7f030000;
        public static final int activity_bind = 0x7f030001;
        public static final int activity_child_info = 0x7f030002;
        public static final int activity_forgot_password = 0x7f030003;
        public static final int activity_home = 0x7f030004;
        public static final int activity_login = 0x7f030005;
        public static final int activity_message_detail = 0x7f030006;
        public static final int activity_modify_password = 0x7f030007;
        public static final int activity_register = 0x7f030008;
        public static final int adapter_children = 0x7f030009;
        public static final int adapter_home_menu = 0x7f03000a;
        public static final int adapter_notification_message = 0x7f03000b;
        public static final int common_top_title = 0x7f03000c;
        /**  Crop activity layout */
        public static final int crop__activity_crop = 0x7f03000d;
        public static final int crop__layout_done_cancel = 0x7f03000e;
        public static final int fragment_account_setting = 0x7f03000f;
        public static final int fragment_capture = 0x7f030010;
        public static final int fragment_children_info = 0x7f030011;
        public static final int fragment_home = 0x7f030012;
        public static final int fragment_location = 0x7f030013;
        public static final int fragment_message_setting = 0x7f030014;
        public static final int fragment_modify_password = 0x7f030015;
        public static final int fragment_notification = 0x7f030016;
        public static final int fragment_video = 0x7f030017;
        public static final int layout_loading_dialog = 0x7f030018;
        public static final int layout_setting_dialog = 0x7f030019;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080002;
        public static final int loading = 0x7f080001;
        public static final int confirm = 0x7f080003;
        public static final int register = 0x7f080004;
        public static final int remember_password = 0x7f080005;
        public static final int forgot_password = 0x7f080006;
        public static final int first_login = 0x7f080007;
        public static final int password = 0x7f080008;
        public static final int mobile_number = 0x7f080009;
        public static final int verification_code = 0x7f08000a;
        public static final int send_verification_code = 0x7f08000b;
        public static final int get_verification_code = 0x7f08000c;
        public static final int login = 0x7f08000d;
        public static final int phone_password_login = 0x7f08000e;
        public static final int child_information = 0x7f08000f;
        public static final int message_setting = 0x7f080010;
        public static final int modify_password = 0x7f080011;
        public static final int password_modify = 0x7f080012;
        public static final int receive_messages_tips = 0x7f080013;
        public static final int cancel = 0x7f080014;
        public static final int confirm_password = 0x7f080015;
        public static final int new_password = 0x7f080016;
        public static final int current_password = 0x7f080017;
        public static final int bind = 0x7f080018;
        public static final int student_ic_id = 0x7f080019;
        public static final int refresh = 0x7f08001a;
        public static final int account_settting = 0x7f08001b;
        public static final int copy_right = 0x7f08001c;
        public static final int existe_account = 0x7f08001d;
        public static final int crop__saving = 0x7f08001e;
        public static final int crop__wait = 0x7f08001f;
        public static final int crop__pick_error = 0x7f080020;
        public static final int crop__done = 0x7f080021;
        public static final int crop__cancel = 0x7f080022;
        public static final int end_page = 0x7f080023;
        public static final int data_loding = 0x7f080024;
    }
    public static final class style {
        /** Base application theme, dependent on API level. */
        public static final int AppBaseTheme = 0x7f090000;
        /** Application theme. */
        public static final int AppTheme = 0x7f090001;
        public static final int account_aty_tab_theme = 0x7f090002;
        public static final int children_adp_theme = 0x7f090003;
        public static final int children_adp_theme2 = 0x7f090004;
        public static final int myDialog = 0x7f090005;
        public static final int ThemeDialogFrameless = 0x7f090006;
        public static final int Crop = 0x7f090007;
        public static final int Crop_DoneCancelBar = 0x7f090008;
        public static final int Crop_ActionButton = 0x7f090009;
        public static final int Crop_ActionButtonText = 0x7f09000a;
        public static final int Crop_ActionButtonText_Done = 0x7f09000b;
        public static final int Crop_ActionButtonText_Cancel = 0x7f09000c;
    }
    public static final class styleable {
        public static final int[] CircleImageView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
        	0x7f010005, 0x7f010006, 0x7f010007 };
        public static final int CircleImageView_civ_border = 0;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_selector = 3;
        public static final int CircleImageView_civ_selector_color = 4;
        public static final int CircleImageView_civ_selector_stroke_color = 5;
        public static final int CircleImageView_civ_selector_stroke_width = 6;
        public static final int CircleImageView_civ_shadow = 7;
        public static final int[] CircleImageViewStyle = { 0x7f010008 };
        public static final int CircleImageViewStyle_circleImageViewDefault = 0;
    
        public static final int[] CropImageView = { 0x7f01000a, 0x7f01000b, 0x7f01000c };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showThirds = 1;
        public static final int CropImageView_showHandles = 2;
    }
}
