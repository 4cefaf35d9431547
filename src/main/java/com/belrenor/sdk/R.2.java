package com.belrenor.sdk;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int sdm_file_paths = 0x7f130014;
    }

    public static final class style {
        private style() {}

        public static final int sdm_myoffer_banner_close_view = 0x7f110321;

        public static final int sdm_myoffer_banner_privacy_text_style = 0x7f110322;

        public static final int sdm_myoffer_banner_versionname_text_style = 0x7f110323;

        public static final int sdm_myoffer_feedback_dialog = 0x7f110324;

        public static final int sdm_myoffer_feedback_textview_style = 0x7f110325;

        public static final int sdm_myoffer_feedback_textview_style_land = 0x7f110326;

        public static final int sdm_myoffer_feedback_title = 0x7f110327;

        public static final int sdm_myoffer_half_screen = 0x7f110328;

        public static final int sdm_myoffer_half_screen_fit_by_o = 0x7f110329;

        public static final int sdm_myoffer_single_line = 0x7f11032a;

        public static final int sdm_myoffer_single_line_nofontpadding = 0x7f11032b;

        public static final int sdm_style_full_screen_translucent_dialog = 0x7f11032c;

        public static final int sdm_system_dialog = 0x7f11032d;
    }


    public static final class string {
        private string() {}

        public static final int sdm_basead_ad_text = 0x7f10045e;

        public static final int sdm_basead_click_empty = 0x7f10045f;

        public static final int sdm_basead_click_fail = 0x7f100460;

        public static final int sdm_btn_cancel = 0x7f100461;

        public static final int sdm_btn_install = 0x7f100462;

        public static final int sdm_btn_install_tip = 0x7f100463;

        public static final int sdm_btn_open = 0x7f100464;

        public static final int sdm_btn_open_tip = 0x7f100465;

        public static final int sdm_confirm_dialog_application_desc = 0x7f100466;

        public static final int sdm_confirm_dialog_application_permission = 0x7f100467;

        public static final int sdm_confirm_dialog_download_now = 0x7f100468;

        public static final int sdm_confirm_dialog_give_up = 0x7f100469;

        public static final int sdm_confirm_dialog_install_give_up = 0x7f10046a;

        public static final int sdm_confirm_dialog_privacy_agreement = 0x7f10046b;

        public static final int sdm_confirm_dialog_publisher = 0x7f10046c;

        public static final int sdm_confirm_dialog_version = 0x7f10046d;

        public static final int sdm_cta_download_finished = 0x7f10046e;

        public static final int sdm_cta_download_installed = 0x7f10046f;

        public static final int sdm_cta_download_paused = 0x7f100470;

        public static final int sdm_cta_downloading = 0x7f100471;

        public static final int sdm_location_allow = 0x7f100472;

        public static final int sdm_location_ask_title = 0x7f100473;

        public static final int sdm_location_deny = 0x7f100474;

        public static final int sdm_myoffer_anim_reward_exit_confirm_continue = 0x7f100475;

        public static final int sdm_myoffer_anim_reward_exit_confirm_msg = 0x7f100476;

        public static final int sdm_myoffer_click_no_response = 0x7f100477;

        public static final int sdm_myoffer_confirm_msg = 0x7f100478;

        public static final int sdm_myoffer_continue = 0x7f100479;

        public static final int sdm_myoffer_count_down_finish_rewarded = 0x7f10047a;

        public static final int sdm_myoffer_count_down_to_rewarded = 0x7f10047b;

        public static final int sdm_myoffer_cta_install_now = 0x7f10047c;

        public static final int sdm_myoffer_cta_learn_more = 0x7f10047d;

        public static final int sdm_myoffer_feedback_abnormal = 0x7f10047e;

        public static final int sdm_myoffer_feedback_black_white_screen = 0x7f10047f;

        public static final int sdm_myoffer_feedback_can_not_close = 0x7f100480;

        public static final int sdm_myoffer_feedback_fraud_ads = 0x7f100481;

        public static final int sdm_myoffer_feedback_hint = 0x7f100482;

        public static final int sdm_myoffer_feedback_induce_click = 0x7f100483;

        public static final int sdm_myoffer_feedback_not_interesting = 0x7f100484;

        public static final int sdm_myoffer_feedback_plagiarism = 0x7f100485;

        public static final int sdm_myoffer_feedback_report = 0x7f100486;

        public static final int sdm_myoffer_feedback_submit = 0x7f100487;

        public static final int sdm_myoffer_feedback_suggestion = 0x7f100488;

        public static final int sdm_myoffer_feedback_text = 0x7f100489;

        public static final int sdm_myoffer_feedback_video_freeze = 0x7f10048a;

        public static final int sdm_myoffer_feedback_violation_of_laws = 0x7f10048b;

        public static final int sdm_myoffer_feedback_vulgar_porn = 0x7f10048c;

        public static final int sdm_myoffer_g2c_chop_once_subtitle = 0x7f10048d;

        public static final int sdm_myoffer_g2c_chop_once_title = 0x7f10048e;

        public static final int sdm_myoffer_g2c_fuu_ori_hint = 0x7f10048f;

        public static final int sdm_myoffer_g2c_fuu_ori_hint_small = 0x7f100490;

        public static final int sdm_myoffer_g2c_hint_text = 0x7f100491;

        public static final int sdm_myoffer_g2c_inner_ct_cta = 0x7f100492;

        public static final int sdm_myoffer_g2c_inner_ct_hint = 0x7f100493;

        public static final int sdm_myoffer_g2c_inner_ct_subtitle = 0x7f100494;

        public static final int sdm_myoffer_g2c_inner_ct_tile_end = 0x7f100495;

        public static final int sdm_myoffer_g2c_inner_ct_tile_start = 0x7f100496;

        public static final int sdm_myoffer_g2c_inner_ct_title = 0x7f100497;

        public static final int sdm_myoffer_g2c_jump_confirm_hint_text1 = 0x7f100498;

        public static final int sdm_myoffer_g2c_jump_confirm_hint_text2 = 0x7f100499;

        public static final int sdm_myoffer_g2c_jump_confirm_ignore = 0x7f10049a;

        public static final int sdm_myoffer_g2c_lucky_bag_subtitle = 0x7f10049b;

        public static final int sdm_myoffer_g2c_lucky_bag_title = 0x7f10049c;

        public static final int sdm_myoffer_g2c_puzzle_v2_hint = 0x7f10049d;

        public static final int sdm_myoffer_g2c_puzzle_v2_subtitle = 0x7f10049e;

        public static final int sdm_myoffer_g2c_puzzle_v2_title = 0x7f10049f;

        public static final int sdm_myoffer_g2c_question_dialog_default_answer = 0x7f1004a0;

        public static final int sdm_myoffer_g2c_question_dialog_hint = 0x7f1004a1;

        public static final int sdm_myoffer_g2c_question_dialog_title = 0x7f1004a2;

        public static final int sdm_myoffer_g2c_seek_to_click = 0x7f1004a3;

        public static final int sdm_myoffer_g2c_slide_to_click = 0x7f1004a4;

        public static final int sdm_myoffer_g2c_slide_to_click2 = 0x7f1004a5;

        public static final int sdm_myoffer_give_up = 0x7f1004a6;

        public static final int sdm_myoffer_inctask_cts_completed = 0x7f1004a7;

        public static final int sdm_myoffer_inctask_cts_completed_cta = 0x7f1004a8;

        public static final int sdm_myoffer_inctask_cts_cta_text = 0x7f1004a9;

        public static final int sdm_myoffer_inctask_cts_hint = 0x7f1004aa;

        public static final int sdm_myoffer_inctask_cts_hint2 = 0x7f1004ab;

        public static final int sdm_myoffer_inctask_cts_subtitle = 0x7f1004ac;

        public static final int sdm_myoffer_inctask_cts_time = 0x7f1004ad;

        public static final int sdm_myoffer_inctask_cts_title = 0x7f1004ae;

        public static final int sdm_myoffer_inctask_qa_default_wrong = 0x7f1004af;

        public static final int sdm_myoffer_inctask_qa_subtitle = 0x7f1004b0;

        public static final int sdm_myoffer_inctask_qa_title = 0x7f1004b1;

        public static final int sdm_myoffer_inctask_qa_toast_right = 0x7f1004b2;

        public static final int sdm_myoffer_inctask_qa_toast_wrong = 0x7f1004b3;

        public static final int sdm_myoffer_intercept_web_file_download = 0x7f1004b4;

        public static final int sdm_myoffer_minor_cta_text = 0x7f1004b5;

        public static final int sdm_myoffer_next_step = 0x7f1004b6;

        public static final int sdm_myoffer_panel_disclaimer = 0x7f1004b7;

        public static final int sdm_myoffer_panel_funtion = 0x7f1004b8;

        public static final int sdm_myoffer_panel_permission = 0x7f1004b9;

        public static final int sdm_myoffer_panel_privacy = 0x7f1004ba;

        public static final int sdm_myoffer_panel_version = 0x7f1004bb;

        public static final int sdm_myoffer_red_packet_bless_text = 0x7f1004bc;

        public static final int sdm_myoffer_red_packet_cta_text = 0x7f1004bd;

        public static final int sdm_myoffer_red_packet_currency = 0x7f1004be;

        public static final int sdm_myoffer_red_packet_hint_link4_text = 0x7f1004bf;

        public static final int sdm_myoffer_red_packet_hint_linkother_text = 0x7f1004c0;

        public static final int sdm_myoffer_red_packet_title_text = 0x7f1004c1;

        public static final int sdm_myoffer_reward_exit_confirm_continue = 0x7f1004c2;

        public static final int sdm_myoffer_reward_exit_confirm_give_up = 0x7f1004c3;

        public static final int sdm_myoffer_reward_exit_confirm_msg = 0x7f1004c4;

        public static final int sdm_myoffer_reward_exit_tips_msg = 0x7f1004c5;

        public static final int sdm_myoffer_reward_tips = 0x7f1004c6;

        public static final int sdm_myoffer_reward_tips_rewarded = 0x7f1004c7;

        public static final int sdm_myoffer_rp_second_endcard_title = 0x7f1004c8;

        public static final int sdm_myoffer_rp_second_hint_link4_text = 0x7f1004c9;

        public static final int sdm_myoffer_rp_second_hint_linkother_text = 0x7f1004ca;

        public static final int sdm_myoffer_second_endcard_title = 0x7f1004cb;

        public static final int sdm_myoffer_shake_desc = 0x7f1004cc;

        public static final int sdm_myoffer_shake_full_title = 0x7f1004cd;

        public static final int sdm_myoffer_shake_full_title_download_type = 0x7f1004ce;

        public static final int sdm_myoffer_shake_simple_title = 0x7f1004cf;

        public static final int sdm_myoffer_shake_simple_title2 = 0x7f1004d0;

        public static final int sdm_myoffer_shake_title = 0x7f1004d1;

        public static final int sdm_myoffer_slide_hint = 0x7f1004d2;

        public static final int sdm_myoffer_special_note_cancel = 0x7f1004d3;

        public static final int sdm_myoffer_special_note_delay_click = 0x7f1004d4;

        public static final int sdm_myoffer_special_note_delay_click_simple = 0x7f1004d5;

        public static final int sdm_myoffer_splash_asseblem_card_cta_text = 0x7f1004d6;

        public static final int sdm_myoffer_splash_asseblem_card_title = 0x7f1004d7;

        public static final int sdm_myoffer_splash_bottom_hint = 0x7f1004d8;

        public static final int sdm_myoffer_splash_bottom_hint2 = 0x7f1004d9;

        public static final int sdm_myoffer_splash_skip_text = 0x7f1004da;

        public static final int sdm_myoffer_sub_close_default_skip_text = 0x7f1004db;

        public static final int sdm_myoffer_sub_close_default_text = 0x7f1004dc;

        public static final int sdm_myoffer_sub_close_default_title = 0x7f1004dd;

        public static final int sdm_myoffer_tap_for_detail = 0x7f1004de;

        public static final int sdm_myoffer_tap_for_detail2 = 0x7f1004df;

        public static final int sdm_myoffer_video_paly_fail_tips = 0x7f1004e0;

        public static final int sdm_myoffer_webview_reload = 0x7f1004e1;

        public static final int sdm_notification_click_to_install = 0x7f1004e2;

        public static final int sdm_notification_click_to_open = 0x7f1004e3;

        public static final int sdm_notification_click_to_retry = 0x7f1004e4;

        public static final int sdm_notification_continue_to_download = 0x7f1004e5;

        public static final int sdm_notification_in_download = 0x7f1004e6;

        public static final int sdm_notification_in_download_or_pause = 0x7f1004e7;

        public static final int sdm_notification_waiting_for_download = 0x7f1004e8;

        public static final int sdm_notification_waiting_for_download_or_pause = 0x7f1004e9;

        public static final int sdm_sample_dialog_confirm = 0x7f1004ea;

        public static final int sdm_sample_dialog_download_app = 0x7f1004eb;

        public static final int sdm_sample_dialog_give_up = 0x7f1004ec;

        public static final int sdm_sample_dialog_install_app = 0x7f1004ed;

        public static final int sdm_web_download_file_cancel = 0x7f1004ee;

        public static final int sdm_web_download_file_confirm = 0x7f1004ef;

        public static final int sdm_web_download_file_confirm_title = 0x7f1004f0;

        public static final int sdm_web_land_page_dialog_stay = 0x7f1004f1;

        public static final int sdm_web_land_page_dialog_title = 0x7f1004f2;

        public static final int sdm_web_land_page_dialog_yes = 0x7f1004f3;

        public static final int sdm_web_load_fail_hint = 0x7f1004f4;

        public static final int sdm_web_load_fail_refresh = 0x7f1004f5;
    }


    public static final class layout {
        private layout() {}

        public static final int sdm_base_myoffer_media_ad_view = 0x7f0b0318;

        public static final int sdm_confirm = 0x7f0b0319;

        public static final int sdm_myoffer_banner_ad_layout_300x250 = 0x7f0b031a;

        public static final int sdm_myoffer_banner_ad_layout_320x50 = 0x7f0b031b;

        public static final int sdm_myoffer_banner_ad_layout_320x90 = 0x7f0b031c;

        public static final int sdm_myoffer_banner_ad_layout_728x90 = 0x7f0b031d;

        public static final int sdm_myoffer_banner_ad_layout_no_main_res_320x90 = 0x7f0b031e;

        public static final int sdm_myoffer_banner_ad_layout_pure_picture = 0x7f0b031f;

        public static final int sdm_myoffer_banner_ad_layout_template = 0x7f0b0320;

        public static final int sdm_myoffer_banner_native_ad_layout_300x250 = 0x7f0b0321;

        public static final int sdm_myoffer_banner_native_ad_layout_320x50 = 0x7f0b0322;

        public static final int sdm_myoffer_banner_native_ad_layout_320x90 = 0x7f0b0323;

        public static final int sdm_myoffer_banner_native_ad_layout_728x90 = 0x7f0b0324;

        public static final int sdm_myoffer_banner_native_ad_layout_no_main_res_320x90 = 0x7f0b0325;

        public static final int sdm_myoffer_close_cta_button_layout = 0x7f0b0326;

        public static final int sdm_myoffer_close_header_view = 0x7f0b0327;

        public static final int sdm_myoffer_confirm_dialog = 0x7f0b0328;

        public static final int sdm_myoffer_cta_button_layout = 0x7f0b0329;

        public static final int sdm_myoffer_endcard_improve_red_packet = 0x7f0b032a;

        public static final int sdm_myoffer_endcard_improve_rp_second_endcard = 0x7f0b032b;

        public static final int sdm_myoffer_endcard_improve_second_endcard = 0x7f0b032c;

        public static final int sdm_myoffer_feedback = 0x7f0b032d;

        public static final int sdm_myoffer_feedback_button = 0x7f0b032e;

        public static final int sdm_myoffer_feedback_land = 0x7f0b032f;

        public static final int sdm_myoffer_full_screen = 0x7f0b0330;

        public static final int sdm_myoffer_full_screen_top_panel = 0x7f0b0331;

        public static final int sdm_myoffer_g2c_inner_count_down_view = 0x7f0b0332;

        public static final int sdm_myoffer_g2c_v2_chop_once = 0x7f0b0333;

        public static final int sdm_myoffer_g2c_v2_finger_slide_up = 0x7f0b0334;

        public static final int sdm_myoffer_g2c_v2_finger_slide_up_s = 0x7f0b0335;

        public static final int sdm_myoffer_g2c_v2_full_orientation = 0x7f0b0336;

        public static final int sdm_myoffer_g2c_v2_gesture = 0x7f0b0337;

        public static final int sdm_myoffer_g2c_v2_gesture_v2 = 0x7f0b0338;

        public static final int sdm_myoffer_g2c_v2_hint_text = 0x7f0b0339;

        public static final int sdm_myoffer_g2c_v2_jump_confirm = 0x7f0b033a;

        public static final int sdm_myoffer_g2c_v2_lucky_bag = 0x7f0b033b;

        public static final int sdm_myoffer_g2c_v2_pic_vertify = 0x7f0b033c;

        public static final int sdm_myoffer_g2c_v2_puzzle_v2 = 0x7f0b033d;

        public static final int sdm_myoffer_g2c_v2_question_dialog = 0x7f0b033e;

        public static final int sdm_myoffer_guide_to_click = 0x7f0b033f;

        public static final int sdm_myoffer_guide_to_click_v2 = 0x7f0b0340;

        public static final int sdm_myoffer_h5_template_half_screen = 0x7f0b0341;

        public static final int sdm_myoffer_h5_template_splash = 0x7f0b0342;

        public static final int sdm_myoffer_half_screen_empty_info = 0x7f0b0343;

        public static final int sdm_myoffer_half_screen_horizontal = 0x7f0b0344;

        public static final int sdm_myoffer_half_screen_letter_vertical = 0x7f0b0345;

        public static final int sdm_myoffer_half_screen_vertical = 0x7f0b0346;

        public static final int sdm_myoffer_include_4_element = 0x7f0b0347;

        public static final int sdm_myoffer_include_4_element_banner = 0x7f0b0348;

        public static final int sdm_myoffer_include_4_element_with_disclaimer = 0x7f0b0349;

        public static final int sdm_myoffer_include_4_element_with_feedback = 0x7f0b034a;

        public static final int sdm_myoffer_include_4_element_withbg = 0x7f0b034b;

        public static final int sdm_myoffer_include_banner_video_play_fail = 0x7f0b034c;

        public static final int sdm_myoffer_include_guide2click_container = 0x7f0b034d;

        public static final int sdm_myoffer_include_guide2click_mask = 0x7f0b034e;

        public static final int sdm_myoffer_include_invalid_button = 0x7f0b034f;

        public static final int sdm_myoffer_include_splash_ad_layout_ad_label = 0x7f0b0350;

        public static final int sdm_myoffer_include_splash_ad_layout_skip_area = 0x7f0b0351;

        public static final int sdm_myoffer_include_video_play_fail = 0x7f0b0352;

        public static final int sdm_myoffer_inctask_count_down_skip = 0x7f0b0353;

        public static final int sdm_myoffer_inctask_qa = 0x7f0b0354;

        public static final int sdm_myoffer_large_cta_button_layout = 0x7f0b0355;

        public static final int sdm_myoffer_letter_full_screen = 0x7f0b0356;

        public static final int sdm_myoffer_letter_top_layout = 0x7f0b0357;

        public static final int sdm_myoffer_media_ad_view = 0x7f0b0358;

        public static final int sdm_myoffer_native_player_view = 0x7f0b0359;

        public static final int sdm_myoffer_panel_view_bottom_banner = 0x7f0b035a;

        public static final int sdm_myoffer_panel_view_bottom_banner_without_icon = 0x7f0b035b;

        public static final int sdm_myoffer_panel_view_empty_info = 0x7f0b035c;

        public static final int sdm_myoffer_panel_view_endcard_horizontal_portrait = 0x7f0b035d;

        public static final int sdm_myoffer_panel_view_endcard_landscape = 0x7f0b035e;

        public static final int sdm_myoffer_panel_view_endcard_landscape_without_icon = 0x7f0b035f;

        public static final int sdm_myoffer_panel_view_endcard_portrait_without_icon = 0x7f0b0360;

        public static final int sdm_myoffer_panel_view_endcard_vertical_portrait = 0x7f0b0361;

        public static final int sdm_myoffer_panel_view_full_screen_empty_info = 0x7f0b0362;

        public static final int sdm_myoffer_panel_view_horizontal = 0x7f0b0363;

        public static final int sdm_myoffer_panel_view_horizontal_without_icon = 0x7f0b0364;

        public static final int sdm_myoffer_panel_view_letter = 0x7f0b0365;

        public static final int sdm_myoffer_panel_view_vertical = 0x7f0b0366;

        public static final int sdm_myoffer_panel_view_vertical_without_icon = 0x7f0b0367;

        public static final int sdm_myoffer_scale_first = 0x7f0b0368;

        public static final int sdm_myoffer_scale_second = 0x7f0b0369;

        public static final int sdm_myoffer_scale_third = 0x7f0b036a;

        public static final int sdm_myoffer_shake_border_thumb = 0x7f0b036b;

        public static final int sdm_myoffer_shake_native_border_thumb = 0x7f0b036c;

        public static final int sdm_myoffer_shake_text_hint = 0x7f0b036d;

        public static final int sdm_myoffer_shake_text_hint_splash = 0x7f0b036e;

        public static final int sdm_myoffer_shake_text_hint_splash_bottom = 0x7f0b036f;

        public static final int sdm_myoffer_shake_text_hint_white = 0x7f0b0370;

        public static final int sdm_myoffer_simple_guide_to_click = 0x7f0b0371;

        public static final int sdm_myoffer_simple_guide_to_click_cta = 0x7f0b0372;

        public static final int sdm_myoffer_simple_guide_to_click_s = 0x7f0b0373;

        public static final int sdm_myoffer_simple_media_ad_view = 0x7f0b0374;

        public static final int sdm_myoffer_simple_player_banner_media_ad_view = 0x7f0b0375;

        public static final int sdm_myoffer_simple_player_media_ad_view = 0x7f0b0376;

        public static final int sdm_myoffer_simple_player_no_g2c_media_ad_view = 0x7f0b0377;

        public static final int sdm_myoffer_special_note = 0x7f0b0378;

        public static final int sdm_myoffer_special_note_simple = 0x7f0b0379;

        public static final int sdm_myoffer_splash_ad_layout_asseblem_card_horizontal = 0x7f0b037a;

        public static final int sdm_myoffer_splash_ad_layout_asseblem_card_vertical = 0x7f0b037b;

        public static final int sdm_myoffer_splash_ad_layout_asseblem_vertical_land = 0x7f0b037c;

        public static final int sdm_myoffer_splash_ad_layout_asseblem_vertical_port = 0x7f0b037d;

        public static final int sdm_myoffer_splash_ad_layout_single_bottom_slide = 0x7f0b037e;

        public static final int sdm_myoffer_splash_ad_layout_single_land = 0x7f0b037f;

        public static final int sdm_myoffer_splash_ad_layout_single_port = 0x7f0b0380;

        public static final int sdm_myoffer_splash_endcard = 0x7f0b0381;

        public static final int sdm_myoffer_splash_shake_button = 0x7f0b0382;

        public static final int sdm_myoffer_splash_shake_hint_text = 0x7f0b0383;

        public static final int sdm_myoffer_template_left_image = 0x7f0b0384;

        public static final int sdm_myoffer_template_left_text = 0x7f0b0385;

        public static final int sdm_myoffer_template_text_float = 0x7f0b0386;

        public static final int sdm_myoffer_template_top_image = 0x7f0b0387;

        public static final int sdm_myoffer_template_top_text = 0x7f0b0388;

        public static final int sdm_myoffer_thirdparty_full_screen = 0x7f0b0389;

        public static final int sdm_myoffer_web_banner_ad_layout = 0x7f0b038a;

        public static final int sdm_myoffer_web_splash_ad_layout = 0x7f0b038b;

        public static final int sdm_web_load_fail_refresh = 0x7f0b038c;
    }


    public static final class id {
        private id() {}

        public static final int sdm_base_media_ad_close = 0x7f080b91;

        public static final int sdm_base_media_view_content = 0x7f080b92;

        public static final int sdm_confirm_dialog_center_line = 0x7f080b93;

        public static final int sdm_confirm_dialog_center_line2 = 0x7f080b94;

        public static final int sdm_confirm_dialog_container = 0x7f080b95;

        public static final int sdm_confirm_dialog_desc = 0x7f080b96;

        public static final int sdm_confirm_dialog_download_now = 0x7f080b97;

        public static final int sdm_confirm_dialog_give_up = 0x7f080b98;

        public static final int sdm_confirm_dialog_icon = 0x7f080b99;

        public static final int sdm_confirm_dialog_permission_manage = 0x7f080b9a;

        public static final int sdm_confirm_dialog_privacy_agreement = 0x7f080b9b;

        public static final int sdm_confirm_dialog_publisher_name = 0x7f080b9c;

        public static final int sdm_confirm_dialog_title = 0x7f080b9d;

        public static final int sdm_confirm_dialog_version_name = 0x7f080b9e;

        public static final int sdm_iv_left = 0x7f080b9f;

        public static final int sdm_iv_left_01 = 0x7f080ba0;

        public static final int sdm_iv_left_02 = 0x7f080ba1;

        public static final int sdm_iv_left_03 = 0x7f080ba2;

        public static final int sdm_iv_left_04 = 0x7f080ba3;

        public static final int sdm_iv_left_bottom = 0x7f080ba4;

        public static final int sdm_iv_left_top = 0x7f080ba5;

        public static final int sdm_iv_right_01 = 0x7f080ba6;

        public static final int sdm_iv_right_02 = 0x7f080ba7;

        public static final int sdm_iv_right_03 = 0x7f080ba8;

        public static final int sdm_iv_right_bottom = 0x7f080ba9;

        public static final int sdm_iv_right_top = 0x7f080baa;

        public static final int sdm_ll_title_desc = 0x7f080bab;

        public static final int sdm_myoffer_ad_lable = 0x7f080bac;

        public static final int sdm_myoffer_ad_local_logo = 0x7f080bad;

        public static final int sdm_myoffer_ad_logo = 0x7f080bae;

        public static final int sdm_myoffer_ad_logo_container = 0x7f080baf;

        public static final int sdm_myoffer_banner_ad_desc = 0x7f080bb0;

        public static final int sdm_myoffer_banner_ad_from = 0x7f080bb1;

        public static final int sdm_myoffer_banner_ad_install_btn = 0x7f080bb2;

        public static final int sdm_myoffer_banner_ad_install_btn_container = 0x7f080bb3;

        public static final int sdm_myoffer_banner_ad_logo_container = 0x7f080bb4;

        public static final int sdm_myoffer_banner_ad_title = 0x7f080bb5;

        public static final int sdm_myoffer_banner_center_line = 0x7f080bb6;

        public static final int sdm_myoffer_banner_center_line2 = 0x7f080bb7;

        public static final int sdm_myoffer_banner_close = 0x7f080bb8;

        public static final int sdm_myoffer_banner_desc = 0x7f080bb9;

        public static final int sdm_myoffer_banner_icon = 0x7f080bba;

        public static final int sdm_myoffer_banner_icon_container = 0x7f080bbb;

        public static final int sdm_myoffer_banner_root = 0x7f080bbc;

        public static final int sdm_myoffer_banner_self_ad_logo = 0x7f080bbd;

        public static final int sdm_myoffer_banner_self_ad_logo_label = 0x7f080bbe;

        public static final int sdm_myoffer_banner_template_view = 0x7f080bbf;

        public static final int sdm_myoffer_banner_view_for_anim_player_id = 0x7f080bc0;

        public static final int sdm_myoffer_banner_view_id = 0x7f080bc1;

        public static final int sdm_myoffer_banner_web = 0x7f080bc2;

        public static final int sdm_myoffer_btn_close_ch_id = 0x7f080bc3;

        public static final int sdm_myoffer_btn_close_header_view_id = 0x7f080bc4;

        public static final int sdm_myoffer_btn_close_id = 0x7f080bc5;

        public static final int sdm_myoffer_btn_countdown_close_id = 0x7f080bc6;

        public static final int sdm_myoffer_btn_mute_id = 0x7f080bc7;

        public static final int sdm_myoffer_button_group = 0x7f080bc8;

        public static final int sdm_myoffer_center_line = 0x7f080bc9;

        public static final int sdm_myoffer_center_line1 = 0x7f080bca;

        public static final int sdm_myoffer_center_line2 = 0x7f080bcb;

        public static final int sdm_myoffer_center_line3 = 0x7f080bcc;

        public static final int sdm_myoffer_confirm_continue = 0x7f080bcd;

        public static final int sdm_myoffer_confirm_give_up = 0x7f080bce;

        public static final int sdm_myoffer_confirm_line_1 = 0x7f080bcf;

        public static final int sdm_myoffer_confirm_line_2 = 0x7f080bd0;

        public static final int sdm_myoffer_confirm_msg = 0x7f080bd1;

        public static final int sdm_myoffer_count_down_view_id = 0x7f080bd2;

        public static final int sdm_myoffer_cta_button_major = 0x7f080bd3;

        public static final int sdm_myoffer_cta_button_minor = 0x7f080bd4;

        public static final int sdm_myoffer_disclaimer = 0x7f080bd5;

        public static final int sdm_myoffer_end_card_id = 0x7f080bd6;

        public static final int sdm_myoffer_feedback_container = 0x7f080bd7;

        public static final int sdm_myoffer_feedback_et = 0x7f080bd8;

        public static final int sdm_myoffer_feedback_iv_close = 0x7f080bd9;

        public static final int sdm_myoffer_feedback_ll_abnormal = 0x7f080bda;

        public static final int sdm_myoffer_feedback_ll_id = 0x7f080bdb;

        public static final int sdm_myoffer_feedback_ll_nobg_id = 0x7f080bdc;

        public static final int sdm_myoffer_feedback_ll_report_ad_1 = 0x7f080bdd;

        public static final int sdm_myoffer_feedback_ll_report_ad_2 = 0x7f080bde;

        public static final int sdm_myoffer_feedback_privacy_web_container = 0x7f080bdf;

        public static final int sdm_myoffer_feedback_tv_1 = 0x7f080be0;

        public static final int sdm_myoffer_feedback_tv_2 = 0x7f080be1;

        public static final int sdm_myoffer_feedback_tv_3 = 0x7f080be2;

        public static final int sdm_myoffer_feedback_tv_4 = 0x7f080be3;

        public static final int sdm_myoffer_feedback_tv_5 = 0x7f080be4;

        public static final int sdm_myoffer_feedback_tv_6 = 0x7f080be5;

        public static final int sdm_myoffer_feedback_tv_7 = 0x7f080be6;

        public static final int sdm_myoffer_feedback_tv_8 = 0x7f080be7;

        public static final int sdm_myoffer_feedback_tv_9 = 0x7f080be8;

        public static final int sdm_myoffer_feedback_tv_abnormal = 0x7f080be9;

        public static final int sdm_myoffer_feedback_tv_commit = 0x7f080bea;

        public static final int sdm_myoffer_feedback_tv_other_suggestion = 0x7f080beb;

        public static final int sdm_myoffer_feedback_tv_report_ad = 0x7f080bec;

        public static final int sdm_myoffer_feedback_tv_title = 0x7f080bed;

        public static final int sdm_myoffer_fl_invalid_btn = 0x7f080bee;

        public static final int sdm_myoffer_four_element_container = 0x7f080bef;

        public static final int sdm_myoffer_four_element_container_bg = 0x7f080bf0;

        public static final int sdm_myoffer_four_element_container_subinfo = 0x7f080bf1;

        public static final int sdm_myoffer_full_screen_top_banner_cta = 0x7f080bf2;

        public static final int sdm_myoffer_full_screen_top_banner_desc = 0x7f080bf3;

        public static final int sdm_myoffer_full_screen_top_banner_icon = 0x7f080bf4;

        public static final int sdm_myoffer_full_screen_top_banner_title = 0x7f080bf5;

        public static final int sdm_myoffer_full_screen_view_id = 0x7f080bf6;

        public static final int sdm_myoffer_function_manage = 0x7f080bf7;

        public static final int sdm_myoffer_g2c_click_text = 0x7f080bf8;

        public static final int sdm_myoffer_g2c_ct_cta = 0x7f080bf9;

        public static final int sdm_myoffer_g2c_ct_min = 0x7f080bfa;

        public static final int sdm_myoffer_g2c_ct_sec = 0x7f080bfb;

        public static final int sdm_myoffer_g2c_fullori_bg = 0x7f080bfc;

        public static final int sdm_myoffer_g2c_fullori_container = 0x7f080bfd;

        public static final int sdm_myoffer_g2c_fullori_finger = 0x7f080bfe;

        public static final int sdm_myoffer_g2c_fullori_text = 0x7f080bff;

        public static final int sdm_myoffer_g2c_gift_chop = 0x7f080c00;

        public static final int sdm_myoffer_g2c_gift_group = 0x7f080c01;

        public static final int sdm_myoffer_g2c_hint_text = 0x7f080c02;

        public static final int sdm_myoffer_g2c_item_close_iv = 0x7f080c03;

        public static final int sdm_myoffer_g2c_item_container = 0x7f080c04;

        public static final int sdm_myoffer_g2c_item_finger = 0x7f080c05;

        public static final int sdm_myoffer_g2c_item_g2c_finger = 0x7f080c06;

        public static final int sdm_myoffer_g2c_item_g2c_fingerview = 0x7f080c07;

        public static final int sdm_myoffer_g2c_item_gift_icon = 0x7f080c08;

        public static final int sdm_myoffer_g2c_item_line = 0x7f080c09;

        public static final int sdm_myoffer_g2c_item_lucky_bag_icon = 0x7f080c0a;

        public static final int sdm_myoffer_g2c_item_lucky_bag_iv = 0x7f080c0b;

        public static final int sdm_myoffer_g2c_item_lucky_bag_mask_iv = 0x7f080c0c;

        public static final int sdm_myoffer_g2c_item_point = 0x7f080c0d;

        public static final int sdm_myoffer_g2c_item_ribbon = 0x7f080c0e;

        public static final int sdm_myoffer_g2c_jump_confirm_ignore = 0x7f080c0f;

        public static final int sdm_myoffer_g2c_picvertify = 0x7f080c10;

        public static final int sdm_myoffer_g2c_picvertify_seekbar = 0x7f080c11;

        public static final int sdm_myoffer_g2c_question_answer1 = 0x7f080c12;

        public static final int sdm_myoffer_g2c_question_answer2 = 0x7f080c13;

        public static final int sdm_myoffer_g2c_question_title = 0x7f080c14;

        public static final int sdm_myoffer_g2c_slide_finger = 0x7f080c15;

        public static final int sdm_myoffer_g2c_slide_hint = 0x7f080c16;

        public static final int sdm_myoffer_g2c_white_line = 0x7f080c17;

        public static final int sdm_myoffer_guide2click_container = 0x7f080c18;

        public static final int sdm_myoffer_guide2click_mask = 0x7f080c19;

        public static final int sdm_myoffer_guide_to_click_finger = 0x7f080c1a;

        public static final int sdm_myoffer_guide_to_click_hint = 0x7f080c1b;

        public static final int sdm_myoffer_half_screen_view_id = 0x7f080c1c;

        public static final int sdm_myoffer_header_panel_view_id = 0x7f080c1d;

        public static final int sdm_myoffer_img_red_packet_header = 0x7f080c1e;

        public static final int sdm_myoffer_include_4_element = 0x7f080c1f;

        public static final int sdm_myoffer_include_invalid_button_full_screen = 0x7f080c20;

        public static final int sdm_myoffer_inctask_answer_hint = 0x7f080c21;

        public static final int sdm_myoffer_inctask_answer_right = 0x7f080c22;

        public static final int sdm_myoffer_inctask_answer_wrong = 0x7f080c23;

        public static final int sdm_myoffer_inctask_close_view = 0x7f080c24;

        public static final int sdm_myoffer_inctask_container = 0x7f080c25;

        public static final int sdm_myoffer_inctask_cta = 0x7f080c26;

        public static final int sdm_myoffer_inctask_desc = 0x7f080c27;

        public static final int sdm_myoffer_inctask_icon = 0x7f080c28;

        public static final int sdm_myoffer_inctask_right_hint = 0x7f080c29;

        public static final int sdm_myoffer_inctask_subtitle = 0x7f080c2a;

        public static final int sdm_myoffer_inctask_title = 0x7f080c2b;

        public static final int sdm_myoffer_invalid_btn = 0x7f080c2c;

        public static final int sdm_myoffer_iv_banner_icon = 0x7f080c2d;

        public static final int sdm_myoffer_letter_icon = 0x7f080c2e;

        public static final int sdm_myoffer_letter_top = 0x7f080c2f;

        public static final int sdm_myoffer_ll_ad_mute = 0x7f080c30;

        public static final int sdm_myoffer_ll_jump_confirm_container = 0x7f080c31;

        public static final int sdm_myoffer_ll_red_packet_price = 0x7f080c32;

        public static final int sdm_myoffer_ll_title_desc_container = 0x7f080c33;

        public static final int sdm_myoffer_ll_top_content = 0x7f080c34;

        public static final int sdm_myoffer_loading_id = 0x7f080c35;

        public static final int sdm_myoffer_main_resouce_container = 0x7f080c36;

        public static final int sdm_myoffer_media_ad_bg_blur = 0x7f080c37;

        public static final int sdm_myoffer_media_ad_container = 0x7f080c38;

        public static final int sdm_myoffer_media_ad_cta = 0x7f080c39;

        public static final int sdm_myoffer_media_ad_cta_container = 0x7f080c3a;

        public static final int sdm_myoffer_media_ad_icon = 0x7f080c3b;

        public static final int sdm_myoffer_media_ad_main_image = 0x7f080c3c;

        public static final int sdm_myoffer_media_ad_main_image_container = 0x7f080c3d;

        public static final int sdm_myoffer_media_ad_simple_player_view_no_g2c = 0x7f080c3e;

        public static final int sdm_myoffer_media_ad_video_player = 0x7f080c3f;

        public static final int sdm_myoffer_panel_cta_layout = 0x7f080c40;

        public static final int sdm_myoffer_panel_view_blank = 0x7f080c41;

        public static final int sdm_myoffer_permission_manage = 0x7f080c42;

        public static final int sdm_myoffer_player_view_container_id = 0x7f080c43;

        public static final int sdm_myoffer_player_view_cover_icon_id = 0x7f080c44;

        public static final int sdm_myoffer_player_view_cover_img_id = 0x7f080c45;

        public static final int sdm_myoffer_player_view_fail_id = 0x7f080c46;

        public static final int sdm_myoffer_player_view_id = 0x7f080c47;

        public static final int sdm_myoffer_player_view_progress_bar_id = 0x7f080c48;

        public static final int sdm_myoffer_player_view_replay_img_id = 0x7f080c49;

        public static final int sdm_myoffer_player_view_resume_img_id = 0x7f080c4a;

        public static final int sdm_myoffer_privacy_agreement = 0x7f080c4b;

        public static final int sdm_myoffer_publisher_name = 0x7f080c4c;

        public static final int sdm_myoffer_red_packet_ad_bless = 0x7f080c4d;

        public static final int sdm_myoffer_red_packet_ad_bless_2 = 0x7f080c4e;

        public static final int sdm_myoffer_red_packet_ad_hint_link = 0x7f080c4f;

        public static final int sdm_myoffer_red_packet_ad_icon = 0x7f080c50;

        public static final int sdm_myoffer_red_packet_ad_icon_2 = 0x7f080c51;

        public static final int sdm_myoffer_red_packet_ad_title = 0x7f080c52;

        public static final int sdm_myoffer_red_packet_ad_title_2 = 0x7f080c53;

        public static final int sdm_myoffer_red_packet_anim_open_icon = 0x7f080c54;

        public static final int sdm_myoffer_red_packet_cover = 0x7f080c55;

        public static final int sdm_myoffer_red_packet_cta = 0x7f080c56;

        public static final int sdm_myoffer_red_packet_half_bottombg = 0x7f080c57;

        public static final int sdm_myoffer_red_packet_half_topbg = 0x7f080c58;

        public static final int sdm_myoffer_red_packet_open_icon = 0x7f080c59;

        public static final int sdm_myoffer_red_packet_receive_page = 0x7f080c5a;

        public static final int sdm_myoffer_rl = 0x7f080c5b;

        public static final int sdm_myoffer_rl_root = 0x7f080c5c;

        public static final int sdm_myoffer_rl_title = 0x7f080c5d;

        public static final int sdm_myoffer_second_ec_ad_desc = 0x7f080c5e;

        public static final int sdm_myoffer_second_ec_ad_icon = 0x7f080c5f;

        public static final int sdm_myoffer_second_ec_ad_poster = 0x7f080c60;

        public static final int sdm_myoffer_second_ec_ad_title = 0x7f080c61;

        public static final int sdm_myoffer_second_ec_container = 0x7f080c62;

        public static final int sdm_myoffer_second_ec_cta = 0x7f080c63;

        public static final int sdm_myoffer_shake_border_view = 0x7f080c64;

        public static final int sdm_myoffer_shake_hint_text = 0x7f080c65;

        public static final int sdm_myoffer_shake_text_hint_img = 0x7f080c66;

        public static final int sdm_myoffer_shake_text_hint_title = 0x7f080c67;

        public static final int sdm_myoffer_simple_background = 0x7f080c68;

        public static final int sdm_myoffer_simple_main_image = 0x7f080c69;

        public static final int sdm_myoffer_special_cancel_text = 0x7f080c6a;

        public static final int sdm_myoffer_special_countdown_text = 0x7f080c6b;

        public static final int sdm_myoffer_splash_ad_bottom_bg = 0x7f080c6c;

        public static final int sdm_myoffer_splash_ad_bottom_container = 0x7f080c6d;

        public static final int sdm_myoffer_splash_ad_bottom_slide_hint = 0x7f080c6e;

        public static final int sdm_myoffer_splash_ad_bottom_slide_icon = 0x7f080c6f;

        public static final int sdm_myoffer_splash_ad_bottom_slide_title = 0x7f080c70;

        public static final int sdm_myoffer_splash_ad_content_image_area = 0x7f080c71;

        public static final int sdm_myoffer_splash_ad_cta_layout = 0x7f080c72;

        public static final int sdm_myoffer_splash_ad_lable = 0x7f080c73;

        public static final int sdm_myoffer_splash_ad_lable_area = 0x7f080c74;

        public static final int sdm_myoffer_splash_ad_title = 0x7f080c75;

        public static final int sdm_myoffer_splash_ambience_bg = 0x7f080c76;

        public static final int sdm_myoffer_splash_bg = 0x7f080c77;

        public static final int sdm_myoffer_splash_cta_shake = 0x7f080c78;

        public static final int sdm_myoffer_splash_cta_text = 0x7f080c79;

        public static final int sdm_myoffer_splash_desc = 0x7f080c7a;

        public static final int sdm_myoffer_splash_endcard_count_down_text = 0x7f080c7b;

        public static final int sdm_myoffer_splash_endcard_cta = 0x7f080c7c;

        public static final int sdm_myoffer_splash_endcard_desc = 0x7f080c7d;

        public static final int sdm_myoffer_splash_endcard_header_container = 0x7f080c7e;

        public static final int sdm_myoffer_splash_endcard_icon = 0x7f080c7f;

        public static final int sdm_myoffer_splash_endcard_shake_hint_text = 0x7f080c80;

        public static final int sdm_myoffer_splash_endcard_title = 0x7f080c81;

        public static final int sdm_myoffer_splash_endcard_top_bg = 0x7f080c82;

        public static final int sdm_myoffer_splash_icon = 0x7f080c83;

        public static final int sdm_myoffer_splash_root = 0x7f080c84;

        public static final int sdm_myoffer_splash_shake_border_img = 0x7f080c85;

        public static final int sdm_myoffer_splash_shake_hint_text = 0x7f080c86;

        public static final int sdm_myoffer_splash_skip = 0x7f080c87;

        public static final int sdm_myoffer_splash_skip_area = 0x7f080c88;

        public static final int sdm_myoffer_splash_web = 0x7f080c89;

        public static final int sdm_myoffer_template_bg_desc = 0x7f080c8a;

        public static final int sdm_myoffer_title_desc = 0x7f080c8b;

        public static final int sdm_myoffer_tv_banner_desc = 0x7f080c8c;

        public static final int sdm_myoffer_tv_banner_title = 0x7f080c8d;

        public static final int sdm_myoffer_tv_countdown_text = 0x7f080c8e;

        public static final int sdm_myoffer_tv_red_packet_number = 0x7f080c8f;

        public static final int sdm_myoffer_tv_reward_tips_icon_id = 0x7f080c90;

        public static final int sdm_myoffer_tv_reward_tips_id = 0x7f080c91;

        public static final int sdm_myoffer_tv_reward_tips_ll_id = 0x7f080c92;

        public static final int sdm_myoffer_version_name = 0x7f080c93;

        public static final int sdm_myoffer_wave_anim_image = 0x7f080c94;

        public static final int sdm_myoffer_wave_anim_image2 = 0x7f080c95;

        public static final int sdm_tv_splash_shake_hint_icon = 0x7f080c96;

        public static final int sdm_tv_splash_shake_hint_text = 0x7f080c97;

        public static final int sdm_tv_splash_shake_view_hint_text = 0x7f080c98;

        public static final int sdm_tv_splash_shake_view_icon = 0x7f080c99;

        public static final int sdm_web_load_fail_refresh = 0x7f080c9a;

        public static final int view_main = 0x7f080ef7;
    }


    public static final class drawable {
        private drawable() {}

        public static final int sdm_browser_close_icon = 0x7f070579;

        public static final int sdm_browser_left_icon = 0x7f07057a;

        public static final int sdm_browser_refresh_icon = 0x7f07057b;

        public static final int sdm_browser_right_icon = 0x7f07057c;

        public static final int sdm_browser_unleft_icon = 0x7f07057d;

        public static final int sdm_browser_unright_icon = 0x7f07057e;

        public static final int sdm_confirm_dialog_btn_cta = 0x7f07057f;

        public static final int sdm_core_blue_corner_button_bg = 0x7f070580;

        public static final int sdm_core_icon_close = 0x7f070581;

        public static final int sdm_core_loading = 0x7f070582;

        public static final int sdm_core_warn_icon = 0x7f070583;

        public static final int sdm_myoffer_ad_logo = 0x7f070584;

        public static final int sdm_myoffer_ad_logo_default = 0x7f070585;

        public static final int sdm_myoffer_arrow_down_v2 = 0x7f070586;

        public static final int sdm_myoffer_arrow_up = 0x7f070587;

        public static final int sdm_myoffer_banner_close = 0x7f070588;

        public static final int sdm_myoffer_base_close_icon = 0x7f070589;

        public static final int sdm_myoffer_base_skip_icon = 0x7f07058a;

        public static final int sdm_myoffer_bg_ambience_border = 0x7f07058b;

        public static final int sdm_myoffer_bg_banner = 0x7f07058c;

        public static final int sdm_myoffer_bg_banner_ad_choice = 0x7f07058d;

        public static final int sdm_myoffer_bg_banner_native = 0x7f07058e;

        public static final int sdm_myoffer_bg_bottom_banner = 0x7f07058f;

        public static final int sdm_myoffer_bg_btn_cta_banner = 0x7f070590;

        public static final int sdm_myoffer_bg_btn_cta_banner_radius_24 = 0x7f070591;

        public static final int sdm_myoffer_bg_btn_player_action_36 = 0x7f070592;

        public static final int sdm_myoffer_bg_button_radius_12 = 0x7f070593;

        public static final int sdm_myoffer_bg_button_round_border_white = 0x7f070594;

        public static final int sdm_myoffer_bg_circle_white = 0x7f070595;

        public static final int sdm_myoffer_bg_feedback_button = 0x7f070596;

        public static final int sdm_myoffer_bg_feedback_dialog = 0x7f070597;

        public static final int sdm_myoffer_bg_feedback_submit = 0x7f070598;

        public static final int sdm_myoffer_bg_feedback_submit_normal = 0x7f070599;

        public static final int sdm_myoffer_bg_feedback_submit_pressed = 0x7f07059a;

        public static final int sdm_myoffer_bg_feedback_textview = 0x7f07059b;

        public static final int sdm_myoffer_bg_feedback_textview_color = 0x7f07059c;

        public static final int sdm_myoffer_bg_feedback_textview_cta_color = 0x7f07059d;

        public static final int sdm_myoffer_bg_feedback_textview_normal = 0x7f07059e;

        public static final int sdm_myoffer_bg_feedback_textview_pressed = 0x7f07059f;

        public static final int sdm_myoffer_bg_red_radius_4 = 0x7f0705a0;

        public static final int sdm_myoffer_bg_shake_border_thumb = 0x7f0705a1;

        public static final int sdm_myoffer_bg_shake_native_border_thumb = 0x7f0705a2;

        public static final int sdm_myoffer_bg_shake_thumb_hint = 0x7f0705a3;

        public static final int sdm_myoffer_bg_single_pic_splash_shake = 0x7f0705a4;

        public static final int sdm_myoffer_bg_splash_bottom = 0x7f0705a5;

        public static final int sdm_myoffer_bg_splash_card_bottom = 0x7f0705a6;

        public static final int sdm_myoffer_bg_splash_card_cta = 0x7f0705a7;

        public static final int sdm_myoffer_bg_splash_card_top = 0x7f0705a8;

        public static final int sdm_myoffer_bg_white_radius_14 = 0x7f0705a9;

        public static final int sdm_myoffer_close_icon = 0x7f0705aa;

        public static final int sdm_myoffer_dash_white_line = 0x7f0705ab;

        public static final int sdm_myoffer_feedback_dialog_close = 0x7f0705ac;

        public static final int sdm_myoffer_feedback_icon = 0x7f0705ad;

        public static final int sdm_myoffer_finger_white_v1 = 0x7f0705ae;

        public static final int sdm_myoffer_g2c_fullori_bg = 0x7f0705af;

        public static final int sdm_myoffer_g2c_fullori_corner_bg = 0x7f0705b0;

        public static final int sdm_myoffer_g2c_fullori_finger = 0x7f0705b1;

        public static final int sdm_myoffer_g2c_gesture_arrow = 0x7f0705b2;

        public static final int sdm_myoffer_g2c_gesture_bg = 0x7f0705b3;

        public static final int sdm_myoffer_g2c_gift_chop = 0x7f0705b4;

        public static final int sdm_myoffer_g2c_jump_confirm_bg = 0x7f0705b5;

        public static final int sdm_myoffer_g2c_jump_confirm_cta_bg = 0x7f0705b6;

        public static final int sdm_myoffer_g2c_lucky_bag_arrow = 0x7f0705b7;

        public static final int sdm_myoffer_g2c_lucky_bag_mask = 0x7f0705b8;

        public static final int sdm_myoffer_g2c_question_dialog_bg = 0x7f0705b9;

        public static final int sdm_myoffer_g2c_question_dialog_cta_bg = 0x7f0705ba;

        public static final int sdm_myoffer_g2c_seek_bar_bg = 0x7f0705bb;

        public static final int sdm_myoffer_g2c_slide_finger = 0x7f0705bc;

        public static final int sdm_myoffer_g2c_white_line = 0x7f0705bd;

        public static final int sdm_myoffer_g2c_white_line_2 = 0x7f0705be;

        public static final int sdm_myoffer_g2c_white_point = 0x7f0705bf;

        public static final int sdm_myoffer_half_screen_bg_feedback_normal = 0x7f0705c0;

        public static final int sdm_myoffer_half_screen_bg_feedback_pressed = 0x7f0705c1;

        public static final int sdm_myoffer_icon_close_with_border = 0x7f0705c2;

        public static final int sdm_myoffer_icon_red_packet = 0x7f0705c3;

        public static final int sdm_myoffer_invalid_button_shape = 0x7f0705c4;

        public static final int sdm_myoffer_invalid_button_shape_radius_24 = 0x7f0705c5;

        public static final int sdm_myoffer_left_white_arrow = 0x7f0705c6;

        public static final int sdm_myoffer_letter_bottom = 0x7f0705c7;

        public static final int sdm_myoffer_loading = 0x7f0705c8;

        public static final int sdm_myoffer_mask_half_shadow_bg = 0x7f0705c9;

        public static final int sdm_myoffer_native_bg_desc = 0x7f0705ca;

        public static final int sdm_myoffer_open_icon_gold = 0x7f0705cb;

        public static final int sdm_myoffer_panel_textview_2 = 0x7f0705cc;

        public static final int sdm_myoffer_panel_textview_banner = 0x7f0705cd;

        public static final int sdm_myoffer_player_fail = 0x7f0705ce;

        public static final int sdm_myoffer_player_replay = 0x7f0705cf;

        public static final int sdm_myoffer_player_resume = 0x7f0705d0;

        public static final int sdm_myoffer_red_packet_bottom_half = 0x7f0705d1;

        public static final int sdm_myoffer_red_packet_cta_button = 0x7f0705d2;

        public static final int sdm_myoffer_red_packet_ec_bottom = 0x7f0705d3;

        public static final int sdm_myoffer_red_packet_ec_icon = 0x7f0705d4;

        public static final int sdm_myoffer_red_packet_frame1 = 0x7f0705d5;

        public static final int sdm_myoffer_red_packet_frame2 = 0x7f0705d6;

        public static final int sdm_myoffer_red_packet_frame3 = 0x7f0705d7;

        public static final int sdm_myoffer_red_packet_frame4 = 0x7f0705d8;

        public static final int sdm_myoffer_red_packet_frame5 = 0x7f0705d9;

        public static final int sdm_myoffer_red_packet_frame6 = 0x7f0705da;

        public static final int sdm_myoffer_red_packet_receive_page_top = 0x7f0705db;

        public static final int sdm_myoffer_reward_icon = 0x7f0705dc;

        public static final int sdm_myoffer_right_arrow = 0x7f0705dd;

        public static final int sdm_myoffer_rp_second_endcard_bg = 0x7f0705de;

        public static final int sdm_myoffer_second_endcard_bg = 0x7f0705df;

        public static final int sdm_myoffer_seek_bar_icon = 0x7f0705e0;

        public static final int sdm_myoffer_shake_icon = 0x7f0705e1;

        public static final int sdm_myoffer_skip_icon = 0x7f0705e2;

        public static final int sdm_myoffer_slide_up_arrow_1 = 0x7f0705e3;

        public static final int sdm_myoffer_slide_up_arrow_2 = 0x7f0705e4;

        public static final int sdm_myoffer_slide_up_arrow_3 = 0x7f0705e5;

        public static final int sdm_myoffer_splash_ad_label_bg = 0x7f0705e6;

        public static final int sdm_myoffer_splash_bg_info = 0x7f0705e7;

        public static final int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem = 0x7f0705e8;

        public static final int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor = 0x7f0705e9;

        public static final int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor_white = 0x7f0705ea;

        public static final int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor = 0x7f0705eb;

        public static final int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor_active = 0x7f0705ec;

        public static final int sdm_myoffer_splash_bg_shake_hint_text = 0x7f0705ed;

        public static final int sdm_myoffer_splash_bg_skip = 0x7f0705ee;

        public static final int sdm_myoffer_splash_star = 0x7f0705ef;

        public static final int sdm_myoffer_splash_star_gray = 0x7f0705f0;

        public static final int sdm_myoffer_video_mute_icon = 0x7f0705f1;

        public static final int sdm_myoffer_video_mute_icon_s = 0x7f0705f2;

        public static final int sdm_myoffer_video_mute_v2 = 0x7f0705f3;

        public static final int sdm_myoffer_video_no_mute_v2 = 0x7f0705f4;

        public static final int sdm_myoffer_webview_bg_reload_button = 0x7f0705f5;

        public static final int sdm_myoffer_webview_reload_icon = 0x7f0705f6;

        public static final int sdm_player_view_placeholder_icon = 0x7f0705f7;

        public static final int sdm_reward_tips_icon = 0x7f0705f8;

        public static final int sdm_reward_tips_icon_check = 0x7f0705f9;
    }


    public static final class dimen {
        private dimen() {}

        public static final int sdm_confirm_dialog_btn_height = 0x7f0602fb;

        public static final int sdm_confirm_dialog_margin = 0x7f0602fc;

        public static final int sdm_confirm_dialog_text_size_large = 0x7f0602fd;

        public static final int sdm_confirm_dialog_text_size_normal = 0x7f0602fe;

        public static final int sdm_myoffer_ad_choice_margin_bottom = 0x7f0602ff;

        public static final int sdm_myoffer_ad_choice_margin_right = 0x7f060300;

        public static final int sdm_myoffer_ad_choice_margin_right_media_view = 0x7f060301;

        public static final int sdm_myoffer_banner_ad_logo_height = 0x7f060302;

        public static final int sdm_myoffer_banner_ad_logo_height_l = 0x7f060303;

        public static final int sdm_myoffer_banner_ad_logo_height_s = 0x7f060304;

        public static final int sdm_myoffer_banner_ad_logo_height_xs = 0x7f060305;

        public static final int sdm_myoffer_banner_ad_logo_width = 0x7f060306;

        public static final int sdm_myoffer_banner_ad_logo_width_l = 0x7f060307;

        public static final int sdm_myoffer_banner_ad_logo_width_s = 0x7f060308;

        public static final int sdm_myoffer_banner_ad_logo_width_xs = 0x7f060309;

        public static final int sdm_myoffer_half_screen_button_size = 0x7f06030a;

        public static final int sdm_myoffer_half_screen_desc_size_landscape = 0x7f06030b;

        public static final int sdm_myoffer_half_screen_desc_size_portrait = 0x7f06030c;

        public static final int sdm_myoffer_half_screen_feedback_button_padding_left_right = 0x7f06030d;

        public static final int sdm_myoffer_half_screen_feedback_button_padding_top_bottom = 0x7f06030e;

        public static final int sdm_myoffer_half_screen_icon_size = 0x7f06030f;

        public static final int sdm_myoffer_half_screen_title_size_landscape = 0x7f060310;

        public static final int sdm_myoffer_half_screen_title_size_portrait = 0x7f060311;

        public static final int sdm_myoffer_landscape_banner_cta_max_width = 0x7f060312;

        public static final int sdm_myoffer_landscape_banner_cta_padding_horizontal = 0x7f060313;

        public static final int sdm_myoffer_normal_ad_logo_height = 0x7f060314;

        public static final int sdm_myoffer_normal_ad_logo_width = 0x7f060315;

        public static final int sdm_myoffer_panel_text_size_large = 0x7f060316;

        public static final int sdm_myoffer_panel_text_size_middle = 0x7f060317;

        public static final int sdm_myoffer_panel_text_size_small = 0x7f060318;

        public static final int sdm_myoffer_splash_cta_height = 0x7f060319;

        public static final int sdm_myoffer_splash_cta_padding_horizontal = 0x7f06031a;

        public static final int sdm_myoffer_splash_cta_padding_horizontal_v2 = 0x7f06031b;

        public static final int sdm_myoffer_splash_cta_text_size = 0x7f06031c;

        public static final int sdm_myoffer_spread_max_distance_large = 0x7f06031d;

        public static final int sdm_myoffer_spread_max_distance_normal = 0x7f06031e;

        public static final int sdm_myoffer_template_margin_bottom = 0x7f06031f;

        public static final int sdm_myoffer_template_margin_white = 0x7f060320;
    }


    public static final class color {
        private color() {}

        public static final int sdm_color_40000000 = 0x7f05027e;

        public static final int sdm_color_73000000 = 0x7f05027f;

        public static final int sdm_color_99000000 = 0x7f050280;

        public static final int sdm_color_999999 = 0x7f050281;

        public static final int sdm_color_cccccc = 0x7f050282;

        public static final int sdm_color_confirm_dialog_continue = 0x7f050283;

        public static final int sdm_color_confirm_dialog_line = 0x7f050284;

        public static final int sdm_color_cta_text = 0x7f050285;

        public static final int sdm_color_d9ffffff = 0x7f050286;

        public static final int sdm_color_ff000000 = 0x7f050287;

        public static final int sdm_color_red_packet_glod = 0x7f050288;

        public static final int sdm_color_red_packet_glod2 = 0x7f050289;

        public static final int sdm_color_reload_button = 0x7f05028a;

        public static final int sdm_color_spread = 0x7f05028b;

        public static final int sdm_confirm_dialog_0244e5 = 0x7f05028c;

        public static final int sdm_confirm_dialog_cccccc = 0x7f05028d;

        public static final int sdm_confirm_dialog_d8d8d8 = 0x7f05028e;

        public static final int sdm_confirm_dialog_d9000000 = 0x7f05028f;

        public static final int sdm_dailog_background_color = 0x7f050290;

        public static final int sdm_splash_background_color = 0x7f050291;

        public static final int sdm_splash_cta_color_single = 0x7f050292;
    }
}
