package com.taobao.uikit.iconfont;

public final class R {
    private R() {
    }

    public static final class string {
        private string(){}
        
        public static final int uik_icon_1111 = 0x7f1006a4;

        public static final int uik_icon_1212 = 0x7f1006a5;

        public static final int uik_icon_38 = 0x7f1006a6;

        public static final int uik_icon_about = 0x7f1006a7;

        public static final int uik_icon_activity = 0x7f1006a8;

        public static final int uik_icon_activity_fill = 0x7f1006a9;

        public static final int uik_icon_add = 0x7f1006aa;

        public static final int uik_icon_add_light = 0x7f1006ab;

        public static final int uik_icon_address_book = 0x7f1006ac;

        public static final int uik_icon_album = 0x7f1006ad;

        public static final int uik_icon_all = 0x7f1006ae;

        public static final int uik_icon_appreciate = 0x7f1006af;

        public static final int uik_icon_appreciate_fill = 0x7f1006b0;

        public static final int uik_icon_appreciate_fill_light = 0x7f1006b1;

        public static final int uik_icon_appreciate_light = 0x7f1006b2;

        public static final int uik_icon_appreciated_fill = 0x7f1006b3;

        public static final int uik_icon_apps = 0x7f1006b4;

        public static final int uik_icon_arrow_left_fill = 0x7f1006b5;

        public static final int uik_icon_arrow_up_fill = 0x7f1006b6;

        public static final int uik_icon_ask = 0x7f1006b7;

        public static final int uik_icon_ask_fill = 0x7f1006b8;

        public static final int uik_icon_attention = 0x7f1006b9;

        public static final int uik_icon_attention_favor = 0x7f1006ba;

        public static final int uik_icon_attention_favor_fill = 0x7f1006bb;

        public static final int uik_icon_attention_fill = 0x7f1006bc;

        public static final int uik_icon_attention_forbid = 0x7f1006bd;

        public static final int uik_icon_attention_forbid_fill = 0x7f1006be;

        public static final int uik_icon_attention_light = 0x7f1006bf;

        public static final int uik_icon_auction = 0x7f1006c0;

        public static final int uik_icon_baby = 0x7f1006c1;

        public static final int uik_icon_baby_fill = 0x7f1006c2;

        public static final int uik_icon_back = 0x7f1006c3;

        public static final int uik_icon_back_android = 0x7f1006c4;

        public static final int uik_icon_back_android_light = 0x7f1006c5;

        public static final int uik_icon_back_delete = 0x7f1006c6;

        public static final int uik_icon_back_light = 0x7f1006c7;

        public static final int uik_icon_backward_fill = 0x7f1006c8;

        public static final int uik_icon_bad = 0x7f1006c9;

        public static final int uik_icon_bar_code = 0x7f1006ca;

        public static final int uik_icon_big = 0x7f1006cb;

        public static final int uik_icon_bomb = 0x7f1006cc;

        public static final int uik_icon_bomb_fill = 0x7f1006cd;

        public static final int uik_icon_brand = 0x7f1006ce;

        public static final int uik_icon_brand_fill = 0x7f1006cf;

        public static final int uik_icon_brand_sale = 0x7f1006d0;

        public static final int uik_icon_brand_sale_fill = 0x7f1006d1;

        public static final int uik_icon_broadcast_fill = 0x7f1006d2;

        public static final int uik_icon_calendar = 0x7f1006d3;

        public static final int uik_icon_camera = 0x7f1006d4;

        public static final int uik_icon_camera_add = 0x7f1006d5;

        public static final int uik_icon_camera_fill = 0x7f1006d6;

        public static final int uik_icon_camera_light = 0x7f1006d7;

        public static final int uik_icon_camera_rotate = 0x7f1006d8;

        public static final int uik_icon_cardboard = 0x7f1006d9;

        public static final int uik_icon_cardboard_fill = 0x7f1006da;

        public static final int uik_icon_cardboard_forbid = 0x7f1006db;

        public static final int uik_icon_cart = 0x7f1006dc;

        public static final int uik_icon_cart_checkbtn = 0x7f1006dd;

        public static final int uik_icon_cart_fill = 0x7f1006de;

        public static final int uik_icon_cart_fill_light = 0x7f1006df;

        public static final int uik_icon_cart_light = 0x7f1006e0;

        public static final int uik_icon_cascades = 0x7f1006e1;

        public static final int uik_icon_change_light = 0x7f1006e2;

        public static final int uik_icon_check = 0x7f1006e3;

        public static final int uik_icon_choiceness = 0x7f1006e4;

        public static final int uik_icon_choiceness_fill = 0x7f1006e5;

        public static final int uik_icon_circle = 0x7f1006e6;

        public static final int uik_icon_circle_fill = 0x7f1006e7;

        public static final int uik_icon_close = 0x7f1006e8;

        public static final int uik_icon_close_light = 0x7f1006e9;

        public static final int uik_icon_close_special = 0x7f1006ea;

        public static final int uik_icon_clothes = 0x7f1006eb;

        public static final int uik_icon_clothes_fill = 0x7f1006ec;

        public static final int uik_icon_coffee = 0x7f1006ed;

        public static final int uik_icon_coin = 0x7f1006ee;

        public static final int uik_icon_command = 0x7f1006ef;

        public static final int uik_icon_command_fill = 0x7f1006f0;

        public static final int uik_icon_comment = 0x7f1006f1;

        public static final int uik_icon_comment_fill = 0x7f1006f2;

        public static final int uik_icon_comment_fill_light = 0x7f1006f3;

        public static final int uik_icon_comment_light = 0x7f1006f4;

        public static final int uik_icon_community = 0x7f1006f5;

        public static final int uik_icon_community_fill = 0x7f1006f6;

        public static final int uik_icon_community_fill_light = 0x7f1006f7;

        public static final int uik_icon_community_light = 0x7f1006f8;

        public static final int uik_icon_copy = 0x7f1006f9;

        public static final int uik_icon_countdown = 0x7f1006fa;

        public static final int uik_icon_countdown_fill = 0x7f1006fb;

        public static final int uik_icon_crazy = 0x7f1006fc;

        public static final int uik_icon_crazy_fill = 0x7f1006fd;

        public static final int uik_icon_creative = 0x7f1006fe;

        public static final int uik_icon_creative_fill = 0x7f1006ff;

        public static final int uik_icon_crown = 0x7f100700;

        public static final int uik_icon_crown_fill = 0x7f100701;

        public static final int uik_icon_cut = 0x7f100702;

        public static final int uik_icon_delete = 0x7f100703;

        public static final int uik_icon_delete_fill = 0x7f100704;

        public static final int uik_icon_delete_light = 0x7f100705;

        public static final int uik_icon_deliver = 0x7f100706;

        public static final int uik_icon_deliver_fill = 0x7f100707;

        public static final int uik_icon_discover = 0x7f100708;

        public static final int uik_icon_discover_fill = 0x7f100709;

        public static final int uik_icon_down = 0x7f10070a;

        public static final int uik_icon_down_light = 0x7f10070b;

        public static final int uik_icon_dress = 0x7f10070c;

        public static final int uik_icon_edit = 0x7f10070d;

        public static final int uik_icon_edit_light = 0x7f10070e;

        public static final int uik_icon_emoji = 0x7f10070f;

        public static final int uik_icon_emoji_add = 0x7f100710;

        public static final int uik_icon_emoji_fill = 0x7f100711;

        public static final int uik_icon_emoji_flash_fill = 0x7f100712;

        public static final int uik_icon_emoji_light = 0x7f100713;

        public static final int uik_icon_erase = 0x7f100714;

        public static final int uik_icon_evaluate = 0x7f100715;

        public static final int uik_icon_evaluate_fill = 0x7f100716;

        public static final int uik_icon_exit = 0x7f100717;

        public static final int uik_icon_explore = 0x7f100718;

        public static final int uik_icon_explore_fill = 0x7f100719;

        public static final int uik_icon_expressman = 0x7f10071a;

        public static final int uik_icon_favor = 0x7f10071b;

        public static final int uik_icon_favor_fill = 0x7f10071c;

        public static final int uik_icon_favor_fill_light = 0x7f10071d;

        public static final int uik_icon_favor_light = 0x7f10071e;

        public static final int uik_icon_feedback = 0x7f10071f;

        public static final int uik_icon_female = 0x7f100720;

        public static final int uik_icon_file = 0x7f100721;

        public static final int uik_icon_filter = 0x7f100722;

        public static final int uik_icon_flash_light_close = 0x7f100723;

        public static final int uik_icon_flash_light_open = 0x7f100724;

        public static final int uik_icon_flashbuy = 0x7f100725;

        public static final int uik_icon_flashbuy_fill = 0x7f100726;

        public static final int uik_icon_focus = 0x7f100727;

        public static final int uik_icon_fold = 0x7f100728;

        public static final int uik_icon_footprint = 0x7f100729;

        public static final int uik_icon_form = 0x7f10072a;

        public static final int uik_icon_form_favor_light = 0x7f10072b;

        public static final int uik_icon_form_fill = 0x7f10072c;

        public static final int uik_icon_form_fill_light = 0x7f10072d;

        public static final int uik_icon_form_light = 0x7f10072e;

        public static final int uik_icon_forward = 0x7f10072f;

        public static final int uik_icon_forward_fill = 0x7f100730;

        public static final int uik_icon_friend = 0x7f100731;

        public static final int uik_icon_friend_add = 0x7f100732;

        public static final int uik_icon_friend_add_fill = 0x7f100733;

        public static final int uik_icon_friend_add_light = 0x7f100734;

        public static final int uik_icon_friend_famous = 0x7f100735;

        public static final int uik_icon_friend_favor = 0x7f100736;

        public static final int uik_icon_friend_fill = 0x7f100737;

        public static final int uik_icon_friend_light = 0x7f100738;

        public static final int uik_icon_friend_settings_light = 0x7f100739;

        public static final int uik_icon_full = 0x7f10073a;

        public static final int uik_icon_furniture = 0x7f10073b;

        public static final int uik_icon_game = 0x7f10073c;

        public static final int uik_icon_global = 0x7f10073d;

        public static final int uik_icon_global_light = 0x7f10073e;

        public static final int uik_icon_goods = 0x7f10073f;

        public static final int uik_icon_goods_favor = 0x7f100740;

        public static final int uik_icon_goods_favor_light = 0x7f100741;

        public static final int uik_icon_goods_fill = 0x7f100742;

        public static final int uik_icon_goods_hot_fill = 0x7f100743;

        public static final int uik_icon_goods_light = 0x7f100744;

        public static final int uik_icon_goods_new = 0x7f100745;

        public static final int uik_icon_goods_new_fill = 0x7f100746;

        public static final int uik_icon_goods_new_fill_light = 0x7f100747;

        public static final int uik_icon_goods_new_light = 0x7f100748;

        public static final int uik_icon_group = 0x7f100749;

        public static final int uik_icon_group_fill = 0x7f10074a;

        public static final int uik_icon_group_fill_light = 0x7f10074b;

        public static final int uik_icon_group_light = 0x7f10074c;

        public static final int uik_icon_haodian = 0x7f10074d;

        public static final int uik_icon_home = 0x7f10074e;

        public static final int uik_icon_home_fill = 0x7f10074f;

        public static final int uik_icon_home_fill_light = 0x7f100750;

        public static final int uik_icon_home_light = 0x7f100751;

        public static final int uik_icon_hot = 0x7f100752;

        public static final int uik_icon_hot_fill = 0x7f100753;

        public static final int uik_icon_hot_light = 0x7f100754;

        public static final int uik_icon_hua = 0x7f100755;

        public static final int uik_icon_info = 0x7f100756;

        public static final int uik_icon_info_fill = 0x7f100757;

        public static final int uik_icon_ju = 0x7f100758;

        public static final int uik_icon_juhuasuan = 0x7f100759;

        public static final int uik_icon_keyboard = 0x7f10075a;

        public static final int uik_icon_keyboard_light = 0x7f10075b;

        public static final int uik_icon_light = 0x7f10075c;

        public static final int uik_icon_light_auto = 0x7f10075d;

        public static final int uik_icon_light_fill = 0x7f10075e;

        public static final int uik_icon_light_forbid = 0x7f10075f;

        public static final int uik_icon_like = 0x7f100760;

        public static final int uik_icon_like_fill = 0x7f100761;

        public static final int uik_icon_link = 0x7f100762;

        public static final int uik_icon_list = 0x7f100763;

        public static final int uik_icon_living = 0x7f100764;

        public static final int uik_icon_loading = 0x7f100765;

        public static final int uik_icon_location = 0x7f100766;

        public static final int uik_icon_location_fill = 0x7f100767;

        public static final int uik_icon_location_light = 0x7f100768;

        public static final int uik_icon_lock = 0x7f100769;

        public static final int uik_icon_magic = 0x7f10076a;

        public static final int uik_icon_mail = 0x7f10076b;

        public static final int uik_icon_male = 0x7f10076c;

        public static final int uik_icon_mall_fill_light = 0x7f10076d;

        public static final int uik_icon_mall_light = 0x7f10076e;

        public static final int uik_icon_mao = 0x7f10076f;

        public static final int uik_icon_mark = 0x7f100770;

        public static final int uik_icon_mark_fill = 0x7f100771;

        public static final int uik_icon_mark_multiple = 0x7f100772;

        public static final int uik_icon_medal = 0x7f100773;

        public static final int uik_icon_medal_fill = 0x7f100774;

        public static final int uik_icon_medal_fill_light = 0x7f100775;

        public static final int uik_icon_medal_light = 0x7f100776;

        public static final int uik_icon_message = 0x7f100777;

        public static final int uik_icon_message_fill = 0x7f100778;

        public static final int uik_icon_message_fill_light = 0x7f100779;

        public static final int uik_icon_message_light = 0x7f10077a;

        public static final int uik_icon_mobile = 0x7f10077b;

        public static final int uik_icon_mobile_fill = 0x7f10077c;

        public static final int uik_icon_mobile_taobao = 0x7f10077d;

        public static final int uik_icon_money_bag = 0x7f10077e;

        public static final int uik_icon_money_bag_fill = 0x7f10077f;

        public static final int uik_icon_more = 0x7f100780;

        public static final int uik_icon_more_android_light = 0x7f100781;

        public static final int uik_icon_more_light = 0x7f100782;

        public static final int uik_icon_move = 0x7f100783;

        public static final int uik_icon_music_fill = 0x7f100784;

        public static final int uik_icon_music_forbid_fill = 0x7f100785;

        public static final int uik_icon_my = 0x7f100786;

        public static final int uik_icon_my_fill = 0x7f100787;

        public static final int uik_icon_my_fill_light = 0x7f100788;

        public static final int uik_icon_my_light = 0x7f100789;

        public static final int uik_icon_new = 0x7f10078a;

        public static final int uik_icon_new_fill = 0x7f10078b;

        public static final int uik_icon_news = 0x7f10078c;

        public static final int uik_icon_news_fill = 0x7f10078d;

        public static final int uik_icon_news_fill_light = 0x7f10078e;

        public static final int uik_icon_news_hot = 0x7f10078f;

        public static final int uik_icon_news_hot_fill = 0x7f100790;

        public static final int uik_icon_news_hot_fill_light = 0x7f100791;

        public static final int uik_icon_news_hot_light = 0x7f100792;

        public static final int uik_icon_news_light = 0x7f100793;

        public static final int uik_icon_notice = 0x7f100794;

        public static final int uik_icon_notice_fill = 0x7f100795;

        public static final int uik_icon_notice_forbid_fill = 0x7f100796;

        public static final int uik_icon_notification = 0x7f100797;

        public static final int uik_icon_notification_fill = 0x7f100798;

        public static final int uik_icon_notification_forbid_fill = 0x7f100799;

        public static final int uik_icon_oppose_fill_light = 0x7f10079a;

        public static final int uik_icon_oppose_light = 0x7f10079b;

        public static final int uik_icon_option_more = 0x7f10079c;

        public static final int uik_icon_order = 0x7f10079d;

        public static final int uik_icon_paint = 0x7f10079e;

        public static final int uik_icon_paint_fill = 0x7f10079f;

        public static final int uik_icon_pay = 0x7f1007a0;

        public static final int uik_icon_people = 0x7f1007a1;

        public static final int uik_icon_people_block = 0x7f1007a2;

        public static final int uik_icon_people_center = 0x7f1007a3;

        public static final int uik_icon_people_fill = 0x7f1007a4;

        public static final int uik_icon_people_list = 0x7f1007a5;

        public static final int uik_icon_people_list_light = 0x7f1007a6;

        public static final int uik_icon_people_private = 0x7f1007a7;

        public static final int uik_icon_phone = 0x7f1007a8;

        public static final int uik_icon_phone_fill = 0x7f1007a9;

        public static final int uik_icon_phone_light = 0x7f1007aa;

        public static final int uik_icon_pic = 0x7f1007ab;

        public static final int uik_icon_pic_fill = 0x7f1007ac;

        public static final int uik_icon_pic_light = 0x7f1007ad;

        public static final int uik_icon_pick = 0x7f1007ae;

        public static final int uik_icon_play_fill = 0x7f1007af;

        public static final int uik_icon_playloop = 0x7f1007b0;

        public static final int uik_icon_post = 0x7f1007b1;

        public static final int uik_icon_present = 0x7f1007b2;

        public static final int uik_icon_present_fill = 0x7f1007b3;

        public static final int uik_icon_profile = 0x7f1007b4;

        public static final int uik_icon_profile_fill = 0x7f1007b5;

        public static final int uik_icon_profile_light = 0x7f1007b6;

        public static final int uik_icon_pull_down = 0x7f1007b7;

        public static final int uik_icon_pull_left = 0x7f1007b8;

        public static final int uik_icon_pull_right = 0x7f1007b9;

        public static final int uik_icon_pull_up = 0x7f1007ba;

        public static final int uik_icon_punch = 0x7f1007bb;

        public static final int uik_icon_punch_light = 0x7f1007bc;

        public static final int uik_icon_qi = 0x7f1007bd;

        public static final int uik_icon_qiang = 0x7f1007be;

        public static final int uik_icon_qr_code = 0x7f1007bf;

        public static final int uik_icon_qr_code_light = 0x7f1007c0;

        public static final int uik_icon_question = 0x7f1007c1;

        public static final int uik_icon_question_fill = 0x7f1007c2;

        public static final int uik_icon_radio = 0x7f1007c3;

        public static final int uik_icon_radio_box_fill = 0x7f1007c4;

        public static final int uik_icon_rank = 0x7f1007c5;

        public static final int uik_icon_rank_fill = 0x7f1007c6;

        public static final int uik_icon_read = 0x7f1007c7;

        public static final int uik_icon_recharge = 0x7f1007c8;

        public static final int uik_icon_recharge_fill = 0x7f1007c9;

        public static final int uik_icon_record = 0x7f1007ca;

        public static final int uik_icon_record_fill = 0x7f1007cb;

        public static final int uik_icon_record_light = 0x7f1007cc;

        public static final int uik_icon_redpacket = 0x7f1007cd;

        public static final int uik_icon_redpacket_fill = 0x7f1007ce;

        public static final int uik_icon_refresh = 0x7f1007cf;

        public static final int uik_icon_refresh_light = 0x7f1007d0;

        public static final int uik_icon_refund = 0x7f1007d1;

        public static final int uik_icon_remind = 0x7f1007d2;

        public static final int uik_icon_repair = 0x7f1007d3;

        public static final int uik_icon_repair_fill = 0x7f1007d4;

        public static final int uik_icon_repeal = 0x7f1007d5;

        public static final int uik_icon_return = 0x7f1007d6;

        public static final int uik_icon_reward = 0x7f1007d7;

        public static final int uik_icon_reward_fill = 0x7f1007d8;

        public static final int uik_icon_right = 0x7f1007d9;

        public static final int uik_icon_rob = 0x7f1007da;

        public static final int uik_icon_rob_fill = 0x7f1007db;

        public static final int uik_icon_round = 0x7f1007dc;

        public static final int uik_icon_round_add = 0x7f1007dd;

        public static final int uik_icon_round_add_fill = 0x7f1007de;

        public static final int uik_icon_round_add_light = 0x7f1007df;

        public static final int uik_icon_round_check = 0x7f1007e0;

        public static final int uik_icon_round_check_fill = 0x7f1007e1;

        public static final int uik_icon_round_close = 0x7f1007e2;

        public static final int uik_icon_round_close_fill = 0x7f1007e3;

        public static final int uik_icon_round_close_fill_light = 0x7f1007e4;

        public static final int uik_icon_round_close_light = 0x7f1007e5;

        public static final int uik_icon_round_comment_light = 0x7f1007e6;

        public static final int uik_icon_round_crown_fill = 0x7f1007e7;

        public static final int uik_icon_round_down = 0x7f1007e8;

        public static final int uik_icon_round_down_light = 0x7f1007e9;

        public static final int uik_icon_round_favor_fill = 0x7f1007ea;

        public static final int uik_icon_round_friend_fill = 0x7f1007eb;

        public static final int uik_icon_round_left_fill = 0x7f1007ec;

        public static final int uik_icon_round_light_fill = 0x7f1007ed;

        public static final int uik_icon_round_like_fill = 0x7f1007ee;

        public static final int uik_icon_round_link_fill = 0x7f1007ef;

        public static final int uik_icon_round_list_light = 0x7f1007f0;

        public static final int uik_icon_round_location_fill = 0x7f1007f1;

        public static final int uik_icon_round_menu_fill = 0x7f1007f2;

        public static final int uik_icon_round_pay = 0x7f1007f3;

        public static final int uik_icon_round_pay_fill = 0x7f1007f4;

        public static final int uik_icon_round_people_fill = 0x7f1007f5;

        public static final int uik_icon_round_rank_fill = 0x7f1007f6;

        public static final int uik_icon_round_record_fill = 0x7f1007f7;

        public static final int uik_icon_round_redpacket = 0x7f1007f8;

        public static final int uik_icon_round_redpacket_fill = 0x7f1007f9;

        public static final int uik_icon_round_right = 0x7f1007fa;

        public static final int uik_icon_round_right_fill = 0x7f1007fb;

        public static final int uik_icon_round_shop_fill = 0x7f1007fc;

        public static final int uik_icon_round_skin_fill = 0x7f1007fd;

        public static final int uik_icon_round_text_fill = 0x7f1007fe;

        public static final int uik_icon_round_ticket = 0x7f1007ff;

        public static final int uik_icon_round_ticket_fill = 0x7f100800;

        public static final int uik_icon_round_transfer = 0x7f100801;

        public static final int uik_icon_round_transfer_fill = 0x7f100802;

        public static final int uik_icon_safe = 0x7f100803;

        public static final int uik_icon_same = 0x7f100804;

        public static final int uik_icon_same_fill = 0x7f100805;

        public static final int uik_icon_scan = 0x7f100806;

        public static final int uik_icon_scan_light = 0x7f100807;

        public static final int uik_icon_search = 0x7f100808;

        public static final int uik_icon_search_light = 0x7f100809;

        public static final int uik_icon_search_list = 0x7f10080a;

        public static final int uik_icon_search_list_light = 0x7f10080b;

        public static final int uik_icon_selection = 0x7f10080c;

        public static final int uik_icon_selection_fill = 0x7f10080d;

        public static final int uik_icon_send = 0x7f10080e;

        public static final int uik_icon_service = 0x7f10080f;

        public static final int uik_icon_service_fill = 0x7f100810;

        public static final int uik_icon_service_light = 0x7f100811;

        public static final int uik_icon_settings = 0x7f100812;

        public static final int uik_icon_settings_light = 0x7f100813;

        public static final int uik_icon_settlein = 0x7f100814;

        public static final int uik_icon_shake = 0x7f100815;

        public static final int uik_icon_share = 0x7f100816;

        public static final int uik_icon_share_light = 0x7f100817;

        public static final int uik_icon_shop = 0x7f100818;

        public static final int uik_icon_shop_fill = 0x7f100819;

        public static final int uik_icon_shop_light = 0x7f10081a;

        public static final int uik_icon_similar = 0x7f10081b;

        public static final int uik_icon_skin = 0x7f10081c;

        public static final int uik_icon_skin_fill = 0x7f10081d;

        public static final int uik_icon_skin_light = 0x7f10081e;

        public static final int uik_icon_sort = 0x7f10081f;

        public static final int uik_icon_sort_light = 0x7f100820;

        public static final int uik_icon_sound = 0x7f100821;

        public static final int uik_icon_sound_light = 0x7f100822;

        public static final int uik_icon_sponsor = 0x7f100823;

        public static final int uik_icon_sponsor_fill = 0x7f100824;

        public static final int uik_icon_sports = 0x7f100825;

        public static final int uik_icon_square = 0x7f100826;

        public static final int uik_icon_square_check = 0x7f100827;

        public static final int uik_icon_square_check_fill = 0x7f100828;

        public static final int uik_icon_stop = 0x7f100829;

        public static final int uik_icon_suan = 0x7f10082a;

        public static final int uik_icon_subscription = 0x7f10082b;

        public static final int uik_icon_subscription_light = 0x7f10082c;

        public static final int uik_icon_subtitle_block_light = 0x7f10082d;

        public static final int uik_icon_subtitle_unblock_light = 0x7f10082e;

        public static final int uik_icon_tag = 0x7f10082f;

        public static final int uik_icon_tag_fill = 0x7f100830;

        public static final int uik_icon_tao = 0x7f100831;

        public static final int uik_icon_taoqianggou = 0x7f100832;

        public static final int uik_icon_taoxiaopu = 0x7f100833;

        public static final int uik_icon_taxi = 0x7f100834;

        public static final int uik_icon_text = 0x7f100835;

        public static final int uik_icon_tian = 0x7f100836;

        public static final int uik_icon_tianmao = 0x7f100837;

        public static final int uik_icon_ticket = 0x7f100838;

        public static final int uik_icon_ticket_fill = 0x7f100839;

        public static final int uik_icon_ticket_money_fill = 0x7f10083a;

        public static final int uik_icon_time = 0x7f10083b;

        public static final int uik_icon_time_fill = 0x7f10083c;

        public static final int uik_icon_tmall = 0x7f10083d;

        public static final int uik_icon_top = 0x7f10083e;

        public static final int uik_icon_triangle_down_fill = 0x7f10083f;

        public static final int uik_icon_triangle_up_fill = 0x7f100840;

        public static final int uik_icon_unfold = 0x7f100841;

        public static final int uik_icon_unlike = 0x7f100842;

        public static final int uik_icon_unlock = 0x7f100843;

        public static final int uik_icon_up_block = 0x7f100844;

        public static final int uik_icon_upload = 0x7f100845;

        public static final int uik_icon_upstage = 0x7f100846;

        public static final int uik_icon_upstage_fill = 0x7f100847;

        public static final int uik_icon_usefull = 0x7f100848;

        public static final int uik_icon_usefull_fill = 0x7f100849;

        public static final int uik_icon_video = 0x7f10084a;

        public static final int uik_icon_video_fill = 0x7f10084b;

        public static final int uik_icon_video_fill_light = 0x7f10084c;

        public static final int uik_icon_video_light = 0x7f10084d;

        public static final int uik_icon_vip = 0x7f10084e;

        public static final int uik_icon_vip_card = 0x7f10084f;

        public static final int uik_icon_vip_code_light = 0x7f100850;

        public static final int uik_icon_voice = 0x7f100851;

        public static final int uik_icon_voice_fill = 0x7f100852;

        public static final int uik_icon_voice_light = 0x7f100853;

        public static final int uik_icon_wang = 0x7f100854;

        public static final int uik_icon_wang_fill = 0x7f100855;

        public static final int uik_icon_wang_light = 0x7f100856;

        public static final int uik_icon_warn = 0x7f100857;

        public static final int uik_icon_warn_fill = 0x7f100858;

        public static final int uik_icon_warn_light = 0x7f100859;

        public static final int uik_icon_we = 0x7f10085a;

        public static final int uik_icon_we_block = 0x7f10085b;

        public static final int uik_icon_we_fill = 0x7f10085c;

        public static final int uik_icon_we_fill_light = 0x7f10085d;

        public static final int uik_icon_we_light = 0x7f10085e;

        public static final int uik_icon_we_unblock = 0x7f10085f;

        public static final int uik_icon_weibo = 0x7f100860;

        public static final int uik_icon_wifi = 0x7f100861;

        public static final int uik_icon_write = 0x7f100862;

        public static final int uik_icon_write_fill = 0x7f100863;

        public static final int uik_icon_xiami = 0x7f100864;

        public static final int uik_icon_xiami_forbid = 0x7f100865;

        public static final int uik_icon_xiaoheiqun = 0x7f100866;

        public static final int uik_icon_ye = 0x7f100867;

        public static final int uik_icon_yiqiguang = 0x7f100868;

        public static final int uik_icon_yiqiguang_fill = 0x7f100869;

    }

}
