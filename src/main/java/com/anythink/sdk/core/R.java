package com.anythink.sdk.core;

public final class R {

    private R() {}

    public static final class color {
        
        private color() {}

        public static int anythink_color_40000000 = 0x7f060028;
        public static int anythink_color_73000000 = 0x7f060029;
        public static int anythink_color_99000000 = 0x7f06002a;
        public static int anythink_color_999999 = 0x7f06002b;
        public static int anythink_color__confirm_dialog_continue = 0x7f06002c;
        public static int anythink_color_cccccc = 0x7f06002d;
        public static int anythink_color_confirm_dialog_line = 0x7f06002e;
        public static int anythink_color_cta_text = 0x7f06002f;
        public static int anythink_color_d9ffffff = 0x7f060030;
        public static int anythink_color_ff000000 = 0x7f060031;
        public static int anythink_color_red_packet_glod = 0x7f060032;
        public static int anythink_color_red_packet_glod2 = 0x7f060033;
        public static int anythink_color_reload_button = 0x7f060034;
        public static int anythink_color_spread = 0x7f060035;
        public static int anythink_dailog_background_color = 0x7f060036;
        public static int anythink_splash_background_color = 0x7f060037;
        public static int anythink_splash_cta_color_single = 0x7f060038;
    }

    public static final class dimen {
        
        private dimen() {}

        public static int anythink_myoffer_ad_choice_margin_bottom = 0x7f070055;
        public static int anythink_myoffer_ad_choice_margin_right = 0x7f070056;
        public static int anythink_myoffer_ad_choice_margin_right_media_view = 0x7f070057;
        public static int anythink_myoffer_banner_ad_logo_height = 0x7f070058;
        public static int anythink_myoffer_banner_ad_logo_height_l = 0x7f070059;
        public static int anythink_myoffer_banner_ad_logo_height_s = 0x7f07005a;
        public static int anythink_myoffer_banner_ad_logo_height_xs = 0x7f07005b;
        public static int anythink_myoffer_banner_ad_logo_width = 0x7f07005c;
        public static int anythink_myoffer_banner_ad_logo_width_l = 0x7f07005d;
        public static int anythink_myoffer_banner_ad_logo_width_s = 0x7f07005e;
        public static int anythink_myoffer_banner_ad_logo_width_xs = 0x7f07005f;
        public static int anythink_myoffer_half_screen_button_size = 0x7f070060;
        public static int anythink_myoffer_half_screen_desc_size_landscape = 0x7f070061;
        public static int anythink_myoffer_half_screen_desc_size_portrait = 0x7f070062;
        public static int anythink_myoffer_half_screen_feedback_button_padding_left_right = 0x7f070063;
        public static int anythink_myoffer_half_screen_feedback_button_padding_top_bottom = 0x7f070064;
        public static int anythink_myoffer_half_screen_icon_size = 0x7f070065;
        public static int anythink_myoffer_half_screen_title_size_landscape = 0x7f070066;
        public static int anythink_myoffer_half_screen_title_size_portrait = 0x7f070067;
        public static int anythink_myoffer_landscape_banner_cta_max_width = 0x7f070068;
        public static int anythink_myoffer_landscape_banner_cta_padding_horizontal = 0x7f070069;
        public static int anythink_myoffer_normal_ad_logo_height = 0x7f07006a;
        public static int anythink_myoffer_normal_ad_logo_width = 0x7f07006b;
        public static int anythink_myoffer_panel_text_size_large = 0x7f07006c;
        public static int anythink_myoffer_panel_text_size_middle = 0x7f07006d;
        public static int anythink_myoffer_panel_text_size_small = 0x7f07006e;
        public static int anythink_myoffer_splash_cta_height = 0x7f07006f;
        public static int anythink_myoffer_splash_cta_padding_horizontal = 0x7f070070;
        public static int anythink_myoffer_splash_cta_padding_horizontal_v2 = 0x7f070071;
        public static int anythink_myoffer_splash_cta_text_size = 0x7f070072;
        public static int anythink_myoffer_spread_max_distance_large = 0x7f070073;
        public static int anythink_myoffer_spread_max_distance_normal = 0x7f070074;
        public static int anythink_myoffer_template_margin_bottom = 0x7f070075;
        public static int anythink_myoffer_template_margin_white = 0x7f070076;
    }

    public static final class drawable {
        
        private drawable() {}

        public static int anythink_browser_close_icon = 0x7f0800ae;
        public static int anythink_core_blue_corner_button_bg = 0x7f0800af;
        public static int anythink_core_icon_close = 0x7f0800b0;
        public static int anythink_core_loading = 0x7f0800b1;
        public static int anythink_core_warn_icon = 0x7f0800b2;
        public static int anythink_interstitial_loading_default = 0x7f0800b3;
        public static int anythink_myoffer_ad_logo_default = 0x7f0800b4;
        public static int anythink_myoffer_arrow_down_v2 = 0x7f0800b5;
        public static int anythink_myoffer_base_close_icon = 0x7f0800b6;
        public static int anythink_myoffer_bg_banner = 0x7f0800b7;
        public static int anythink_myoffer_bg_banner_native = 0x7f0800b8;
        public static int anythink_myoffer_bg_btn_cta_banner_radius_24 = 0x7f0800b9;
        public static int anythink_myoffer_bg_circle_white = 0x7f0800ba;
        public static int anythink_myoffer_bg_feedback_button = 0x7f0800bb;
        public static int anythink_myoffer_bg_shake_thumb_hint = 0x7f0800bc;
        public static int anythink_myoffer_close_icon = 0x7f0800bd;
        public static int anythink_myoffer_feedback_icon = 0x7f0800be;
        public static int anythink_myoffer_finger_white_v1 = 0x7f0800bf;
        public static int anythink_myoffer_half_screen_bg_feedback_normal = 0x7f0800c0;
        public static int anythink_myoffer_half_screen_bg_feedback_pressed = 0x7f0800c1;
        public static int anythink_myoffer_invalid_button_shape = 0x7f0800c2;
        public static int anythink_myoffer_left_white_arrow = 0x7f0800c3;
        public static int anythink_myoffer_native_bg_desc = 0x7f0800c4;
        public static int anythink_myoffer_panel_textview_banner = 0x7f0800c5;
        public static int anythink_myoffer_shake_icon = 0x7f0800c6;
        public static int anythink_myoffer_splash_ad_label_bg = 0x7f0800c7;
        public static int anythink_myoffer_splash_bg_info = 0x7f0800c8;
        public static int anythink_myoffer_splash_bg_rectangle_btn_cta_asseblem = 0x7f0800c9;
        public static int anythink_myoffer_splash_bg_skip = 0x7f0800ca;
        public static int anythink_myoffer_video_mute_icon = 0x7f0800cb;
        public static int anythink_myoffer_video_mute_v2 = 0x7f0800cc;
        public static int anythink_myoffer_video_no_mute_v2 = 0x7f0800cd;
        public static int anythink_player_view_placeholder_icon = 0x7f0800ce;
    }

    public static final class id {
        private id() { }

        public static int anythink_base_media_ad_close = 0x7f0a0113;
        public static int anythink_base_media_view_content = 0x7f0a0114;
        public static int anythink_gdpr_btn_area = 0x7f0a0115;
        public static int anythink_interstitial_iv_loading = 0x7f0a0116;
        public static int anythink_interstitial_tv_loading = 0x7f0a0117;
        public static int anythink_ll_title_desc = 0x7f0a0118;
        public static int anythink_myoffer_ad_lable = 0x7f0a0119;
        public static int anythink_myoffer_ad_local_logo = 0x7f0a011a;
        public static int anythink_myoffer_ad_logo = 0x7f0a011b;
        public static int anythink_myoffer_ad_logo_container = 0x7f0a011c;
        public static int anythink_myoffer_banner_ad_desc = 0x7f0a011d;
        public static int anythink_myoffer_banner_ad_from = 0x7f0a011e;
        public static int anythink_myoffer_banner_ad_install_btn = 0x7f0a011f;
        public static int anythink_myoffer_banner_ad_logo_container = 0x7f0a0120;
        public static int anythink_myoffer_banner_ad_title = 0x7f0a0121;
        public static int anythink_myoffer_banner_center_line = 0x7f0a0122;
        public static int anythink_myoffer_banner_center_line2 = 0x7f0a0123;
        public static int anythink_myoffer_banner_close = 0x7f0a0124;
        public static int anythink_myoffer_banner_desc = 0x7f0a0125;
        public static int anythink_myoffer_banner_icon = 0x7f0a0126;
        public static int anythink_myoffer_banner_icon_container = 0x7f0a0127;
        public static int anythink_myoffer_banner_root = 0x7f0a0128;
        public static int anythink_myoffer_banner_self_ad_logo = 0x7f0a0129;
        public static int anythink_myoffer_banner_self_ad_logo_label = 0x7f0a012a;
        public static int anythink_myoffer_banner_template_view = 0x7f0a012b;
        public static int anythink_myoffer_banner_view_id = 0x7f0a012c;
        public static int anythink_myoffer_btn_close_id = 0x7f0a012d;
        public static int anythink_myoffer_btn_close_shade_id = 0x7f0a012e;
        public static int anythink_myoffer_btn_mute_id = 0x7f0a012f;
        public static int anythink_myoffer_button_group = 0x7f0a0130;
        public static int anythink_myoffer_center_line1 = 0x7f0a0131;
        public static int anythink_myoffer_center_line2 = 0x7f0a0132;
        public static int anythink_myoffer_count_down_view_id = 0x7f0a0133;
        public static int anythink_myoffer_feedback_ll_id = 0x7f0a0134;
        public static int anythink_myoffer_fl_invalid_btn = 0x7f0a0135;
        public static int anythink_myoffer_four_element_container = 0x7f0a0136;
        public static int anythink_myoffer_four_element_container_subinfo = 0x7f0a0137;
        public static int anythink_myoffer_function_manage = 0x7f0a0138;
        public static int anythink_myoffer_guide2click_container = 0x7f0a0139;
        public static int anythink_myoffer_guide2click_mask = 0x7f0a013a;
        public static int anythink_myoffer_guide_to_click_finger = 0x7f0a013b;
        public static int anythink_myoffer_include_4_element = 0x7f0a013c;
        public static int anythink_myoffer_invalid_btn = 0x7f0a013d;
        public static int anythink_myoffer_iv_banner_icon = 0x7f0a013e;
        public static int anythink_myoffer_ll_ad_mute = 0x7f0a013f;
        public static int anythink_myoffer_ll_title_desc_container = 0x7f0a0140;
        public static int anythink_myoffer_ll_top_content = 0x7f0a0141;
        public static int anythink_myoffer_main_resouce_container = 0x7f0a0142;
        public static int anythink_myoffer_media_ad_bg_blur = 0x7f0a0143;
        public static int anythink_myoffer_media_ad_container = 0x7f0a0144;
        public static int anythink_myoffer_media_ad_cta = 0x7f0a0145;
        public static int anythink_myoffer_media_ad_cta_container = 0x7f0a0146;
        public static int anythink_myoffer_media_ad_icon = 0x7f0a0147;
        public static int anythink_myoffer_media_ad_main_image = 0x7f0a0148;
        public static int anythink_myoffer_media_ad_main_image_container = 0x7f0a0149;
        public static int anythink_myoffer_panel_cta_layout = 0x7f0a014a;
        public static int anythink_myoffer_panel_view_blank = 0x7f0a014b;
        public static int anythink_myoffer_permission_manage = 0x7f0a014c;
        public static int anythink_myoffer_player_view_cover_icon_id = 0x7f0a014d;
        public static int anythink_myoffer_player_view_cover_img_id = 0x7f0a014e;
        public static int anythink_myoffer_player_view_id = 0x7f0a014f;
        public static int anythink_myoffer_player_view_progress_bar_id = 0x7f0a0150;
        public static int anythink_myoffer_privacy_agreement = 0x7f0a0151;
        public static int anythink_myoffer_publisher_name = 0x7f0a0152;
        public static int anythink_myoffer_rl = 0x7f0a0153;
        public static int anythink_myoffer_rl_root = 0x7f0a0154;
        public static int anythink_myoffer_rl_title = 0x7f0a0155;
        public static int anythink_myoffer_splash_ad_bottom_container = 0x7f0a0156;
        public static int anythink_myoffer_splash_ad_content_image_area = 0x7f0a0157;
        public static int anythink_myoffer_splash_ad_cta_layout = 0x7f0a0158;
        public static int anythink_myoffer_splash_ad_lable = 0x7f0a0159;
        public static int anythink_myoffer_splash_ad_lable_area = 0x7f0a015a;
        public static int anythink_myoffer_splash_ad_title = 0x7f0a015b;
        public static int anythink_myoffer_splash_bg = 0x7f0a015c;
        public static int anythink_myoffer_splash_desc = 0x7f0a015d;
        public static int anythink_myoffer_splash_icon = 0x7f0a015e;
        public static int anythink_myoffer_splash_skip = 0x7f0a015f;
        public static int anythink_myoffer_splash_skip_area = 0x7f0a0160;
        public static int anythink_myoffer_splash_skip_shade_area = 0x7f0a0161;
        public static int anythink_myoffer_template_bg_desc = 0x7f0a0162;
        public static int anythink_myoffer_title_desc = 0x7f0a0163;
        public static int anythink_myoffer_tv_banner_desc = 0x7f0a0164;
        public static int anythink_myoffer_tv_banner_title = 0x7f0a0165;
        public static int anythink_myoffer_tv_reward_tip = 0x7f0a0166;
        public static int anythink_myoffer_version_name = 0x7f0a0167;
        public static int anythink_myoffer_wave_anim_image = 0x7f0a0168;
        public static int anythink_myoffer_wave_anim_image2 = 0x7f0a0169;
        public static int anythink_policy_agree_view = 0x7f0a016a;
        public static int anythink_policy_content_view = 0x7f0a016b;
        public static int anythink_policy_loading_view = 0x7f0a016c;
        public static int anythink_policy_reject_view = 0x7f0a016d;
        public static int anythink_policy_webview_area = 0x7f0a016e;
        public static int anythink_tips = 0x7f0a016f;
        public static int anythink_tips_area = 0x7f0a0170;
        public static int anythink_web_load_fail_refresh = 0x7f0a0171;
    }

    public static final class layout {
        private layout() { }

        public static int anythink_base_myoffer_media_ad_view = 0x7f0d0047;
        public static int anythink_interstitial_loading_layout = 0x7f0d0048;
        public static int anythink_myoffer_banner_ad_layout_template = 0x7f0d0049;
        public static int anythink_myoffer_banner_native_ad_layout_300x250 = 0x7f0d004a;
        public static int anythink_myoffer_banner_native_ad_layout_320x50 = 0x7f0d004b;
        public static int anythink_myoffer_banner_native_ad_layout_320x90 = 0x7f0d004c;
        public static int anythink_myoffer_banner_native_ad_layout_728x90 = 0x7f0d004d;
        public static int anythink_myoffer_banner_native_ad_layout_no_main_res_320x90 = 0x7f0d004e;
        public static int anythink_myoffer_feedback_button = 0x7f0d004f;
        public static int anythink_myoffer_half_screen_empty_info = 0x7f0d0050;
        public static int anythink_myoffer_half_screen_horizontal = 0x7f0d0051;
        public static int anythink_myoffer_half_screen_vertical = 0x7f0d0052;
        public static int anythink_myoffer_include_4_element = 0x7f0d0053;
        public static int anythink_myoffer_include_4_element_banner = 0x7f0d0054;
        public static int anythink_myoffer_include_4_element_with_feedback = 0x7f0d0055;
        public static int anythink_myoffer_include_guide2click_container = 0x7f0d0056;
        public static int anythink_myoffer_include_guide2click_mask = 0x7f0d0057;
        public static int anythink_myoffer_include_invalid_button = 0x7f0d0058;
        public static int anythink_myoffer_include_splash_ad_layout_ad_label = 0x7f0d0059;
        public static int anythink_myoffer_include_splash_ad_layout_skip_area = 0x7f0d005a;
        public static int anythink_myoffer_media_ad_view = 0x7f0d005b;
        public static int anythink_myoffer_panel_view_bottom_banner = 0x7f0d005c;
        public static int anythink_myoffer_panel_view_bottom_banner_without_icon = 0x7f0d005d;
        public static int anythink_myoffer_panel_view_empty_info = 0x7f0d005e;
        public static int anythink_myoffer_panel_view_endcard_horizontal_portrait = 0x7f0d005f;
        public static int anythink_myoffer_panel_view_endcard_landscape = 0x7f0d0060;
        public static int anythink_myoffer_panel_view_endcard_landscape_without_icon = 0x7f0d0061;
        public static int anythink_myoffer_panel_view_endcard_portrait_without_icon = 0x7f0d0062;
        public static int anythink_myoffer_panel_view_endcard_vertical_portrait = 0x7f0d0063;
        public static int anythink_myoffer_panel_view_full_screen_empty_info = 0x7f0d0064;
        public static int anythink_myoffer_panel_view_horizontal = 0x7f0d0065;
        public static int anythink_myoffer_panel_view_horizontal_without_icon = 0x7f0d0066;
        public static int anythink_myoffer_panel_view_letter = 0x7f0d0067;
        public static int anythink_myoffer_panel_view_vertical = 0x7f0d0068;
        public static int anythink_myoffer_panel_view_vertical_without_icon = 0x7f0d0069;
        public static int anythink_myoffer_simple_guide_to_click_cta = 0x7f0d006a;
        public static int anythink_myoffer_splash_ad_layout_asseblem_vertical_land = 0x7f0d006b;
        public static int anythink_myoffer_splash_ad_layout_asseblem_vertical_port = 0x7f0d006c;
        public static int anythink_myoffer_template_left_image = 0x7f0d006d;
        public static int anythink_myoffer_template_left_text = 0x7f0d006e;
        public static int anythink_myoffer_template_text_float = 0x7f0d006f;
        public static int anythink_myoffer_template_top_image = 0x7f0d0070;
        public static int anythink_myoffer_template_top_text = 0x7f0d0071;
        public static int anythink_myoffer_thirdparty_full_screen = 0x7f0d0072;
        public static int anythink_privace_policy_layout = 0x7f0d0073;
        public static int anythink_web_load_fail_refresh = 0x7f0d0074;
    }

    public static final class string {
        private string() { }

        public static int anythink_adx_sdk_check_tips_confirm = 0x7f110049;
        public static int anythink_adx_sdk_check_tips_miss_adapter = 0x7f11004a;
        public static int anythink_adx_sdk_check_tips_miss_sdk = 0x7f11004b;
        public static int anythink_adx_sdk_check_tips_title = 0x7f11004c;
        public static int anythink_basead_ad_text = 0x7f11004d;
        public static int anythink_click_to_get_reward = 0x7f11004e;
        public static int anythink_interstitial_text_loading_default = 0x7f11004f;
        public static int anythink_interstitial_text_next_play = 0x7f110050;
        public static int anythink_location_allow = 0x7f110051;
        public static int anythink_location_ask_title = 0x7f110052;
        public static int anythink_location_deny = 0x7f110053;
        public static int anythink_myoffer_cta_install_now = 0x7f110054;
        public static int anythink_myoffer_cta_learn_more = 0x7f110055;
        public static int anythink_myoffer_panel_funtion = 0x7f110056;
        public static int anythink_myoffer_panel_permission = 0x7f110057;
        public static int anythink_myoffer_panel_privacy = 0x7f110058;
        public static int anythink_myoffer_panel_version = 0x7f110059;
        public static int anythink_myoffer_shake_full_title = 0x7f11005a;
        public static int anythink_myoffer_shake_full_title_download_type = 0x7f11005b;
        public static int anythink_myoffer_splash_skip_text = 0x7f11005c;
        public static int anythink_reward_in_close = 0x7f11005d;
        public static int anythink_reward_none_for_click = 0x7f11005e;
        public static int anythink_splash_ad_container_error = 0x7f11005f;
        public static int anythink_splash_mix_inter_will_close = 0x7f110060;
        public static int anythink_web_download_file_cancel = 0x7f110061;
        public static int anythink_web_download_file_confirm = 0x7f110062;
        public static int anythink_web_download_file_confirm_title = 0x7f110063;
        public static int anythink_web_land_page_dialog_stay = 0x7f110064;
        public static int anythink_web_land_page_dialog_title = 0x7f110065;
        public static int anythink_web_land_page_dialog_yes = 0x7f110066;
        public static int anythink_web_load_fail_hint = 0x7f110067;
        public static int anythink_web_load_fail_refresh = 0x7f110068;
    }

    public static final class style {
        private style() { }

        public static int anythink_myoffer_banner_privacy_text_style = 0x7f1201a2;
        public static int anythink_myoffer_half_screen = 0x7f1201a3;
        public static int anythink_myoffer_half_screen_fit_by_o = 0x7f1201a4;
        public static int anythink_myoffer_single_line = 0x7f1201a5;
        public static int anythink_myoffer_single_line_nofontpadding = 0x7f1201a6;
        public static int anythink_style_full_screen_translucent_dialog = 0x7f1201a7;
        public static int anythink_system_dialog = 0x7f1201a8;
    }

}
