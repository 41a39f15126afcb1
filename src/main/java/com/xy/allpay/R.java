package com.xy.allpay;

public final class R {
    public static final class attr {
        public attr() {
        }
    }

    public static final class drawable {
        public static final int all_bg = 2130837504;
        public static final int all_cancel = 2130837505;
        public static final int all_confirm = 2130837506;
        public static final int all_loading = 2130837507;
        public static final int all_progress_1 = 2130837508;
        public static final int all_progress_2 = 2130837509;
        public static final int all_progress_3 = 2130837510;
        public static final int all_progress_4 = 2130837511;
        public static final int all_progress_5 = 2130837512;
        public static final int all_progress_6 = 2130837513;
        public static final int all_progress_7 = 2130837514;
        public static final int all_progress_8 = 2130837515;
        public static final int bc_large_bg = 2130837516;
        public static final int egame_logo = 2130837517;
        public static final int egame_sdk_btn_close_selector = 2130837518;
        public static final int egame_sdk_btn_green_selector = 2130837519;
        public static final int egame_sdk_btn_grey_selector = 2130837520;
        public static final int egame_sdk_egame_logo = 2130837521;
        public static final int egame_sdk_icon_arrow_right = 2130837522;
        public static final int egame_sdk_icon_pay_alipay = 2130837523;
        public static final int egame_sdk_icon_pay_more = 2130837524;
        public static final int egame_sdk_icon_pay_phone = 2130837525;
        public static final int egame_sdk_list_item_selector = 2130837526;
        public static final int egame_sdk_popup_btn_close_normal = 2130837527;
        public static final int egame_sdk_popup_btn_close_pressed = 2130837528;
        public static final int egame_sdk_popup_btn_green_normal = 2130837529;
        public static final int egame_sdk_popup_btn_green_pressed = 2130837530;
        public static final int egame_sdk_popup_btn_grey_normal = 2130837531;
        public static final int egame_sdk_popup_btn_grey_pressed = 2130837532;
        public static final int egame_sdk_popup_dotted_line = 2130837533;
        public static final int egame_sdk_popup_import_box = 2130837534;
        public static final int egame_sdk_popup_loading = 2130837535;
        public static final int egame_sdk_popup_orange_bg = 2130837536;
        public static final int egame_sdk_popup_parting = 2130837537;
        public static final int egame_sdk_popup_title = 2130837538;
        public static final int egame_sdk_popup_white_bg = 2130837539;
        public static final int egame_sdk_pressed = 2130837540;
        public static final int egame_sdk_progress_loading_style = 2130837541;
        public static final int ic_launcher = 2130837542;
        public static final int payeco_camera_clicked = 2130837543;
        public static final int payeco_camera_normal = 2130837544;
        public static final int payeco_plugin_checkbox_checked = 2130837545;
        public static final int payeco_plugin_checkbox_normal = 2130837546;
        public static final int payeco_plugin_radiobt_bg = 2130837547;
        public static final int payeco_plugin_radiobt_bg_checked = 2130837548;
        public static final int upay_amount = 2130837549;
        public static final int upay_backout = 2130837550;
        public static final int upay_backout_n = 2130837551;
        public static final int upay_backout_s = 2130837552;
        public static final int upay_bottom_bg_all = 2130837553;
        public static final int upay_commodity = 2130837554;
        public static final int upay_description = 2130837555;
        public static final int upay_dialog_icon = 2130837556;
        public static final int upay_download = 2130837557;
        public static final int upay_loading_circle = 2130837558;
        public static final int upay_loading_logo = 2130837559;
        public static final int upay_logo = 2130837560;
        public static final int upay_logo_bottom = 2130837561;
        public static final int upay_md_bg = 2130837562;
        public static final int upay_no_network = 2130837563;
        public static final int upay_pay_fail = 2130837564;
        public static final int upay_pay_ok = 2130837565;
        public static final int upay_pay_ok_n = 2130837566;
        public static final int upay_pay_ok_s = 2130837567;
        public static final int upay_pay_success = 2130837568;
        public static final int upay_secretary = 2130837569;
        public static final int upay_shape_bottom_corner_no_top_line = 2130837570;
        public static final int upay_shape_description = 2130837571;
        public static final int upay_shape_top_corner_no_bottom_line = 2130837572;
        public static final int upay_sure = 2130837573;
        public static final int upay_top_ = 2130837574;
        public static final int upay_top_bg_all = 2130837575;

        public drawable() {
        }
    }

    public static final class id {
        public static final int alipay = 2131099666;
        public static final int alipay_layout = 2131099686;
        public static final int btnExit = 2131099697;
        public static final int btnIsMusicEnable = 2131099699;
        public static final int btnIsShowAbout = 2131099700;
        public static final int btnIsShowMoreGame = 2131099701;
        public static final int btnMoreGame = 2131099698;
        public static final int btnPay = 2131099696;
        public static final int close = 2131099654;
        public static final int confirm = 2131099661;
        public static final int custom_service = 2131099695;
        public static final int fee_info_layout = 2131099655;
        public static final int fee_tip = 2131099660;
        public static final int fee_two_layout = 2131099668;
        public static final int game_name_text = 2131099656;
        public static final int icon_alipay = 2131099687;
        public static final int icon_more = 2131099691;
        public static final int icon_phone = 2131099683;
        public static final int imgCanel = 2131099650;
        public static final int imgConfirm = 2131099651;
        public static final int input = 2131099671;
        public static final int line = 2131099694;
        public static final int list_layout = 2131099681;
        public static final int logo = 2131099652;
        public static final int more_layout = 2131099690;
        public static final int morepay = 2131099667;
        public static final int number_cancel = 2131099674;
        public static final int number_layout = 2131099670;
        public static final int number_pay = 2131099673;
        public static final int number_tip = 2131099672;
        public static final int one_cancel = 2131099664;
        public static final int one_confirm = 2131099663;
        public static final int one_confirm_btn_layout = 2131099662;
        public static final int other_pay_layout = 2131099665;
        public static final int progress = 2131099676;
        public static final int progress_layout = 2131099675;
        public static final int progress_tip = 2131099677;
        public static final int result_tip = 2131099679;
        public static final int return_game = 2131099680;
        public static final int sms_layout = 2131099682;
        public static final int text1_alipay = 2131099689;
        public static final int text1_more = 2131099693;
        public static final int text1_phone = 2131099685;
        public static final int text_alipay = 2131099688;
        public static final int text_more = 2131099692;
        public static final int text_phone = 2131099684;
        public static final int tip_layout = 2131099678;
        public static final int title = 2131099653;
        public static final int tools_desc_text = 2131099659;
        public static final int tools_name_text = 2131099657;
        public static final int tools_price_text = 2131099658;
        public static final int tvPrice = 2131099648;
        public static final int tvProp = 2131099649;
        public static final int two_tip = 2131099669;
        public static final int umeng_example_analytics_game_bonus = 2131099709;
        public static final int umeng_example_analytics_game_buy = 2131099707;
        public static final int umeng_example_analytics_game_fail = 2131099703;
        public static final int umeng_example_analytics_game_finish = 2131099704;
        public static final int umeng_example_analytics_game_pay = 2131099705;
        public static final int umeng_example_analytics_game_paynbuy = 2131099706;
        public static final int umeng_example_analytics_game_start = 2131099702;
        public static final int umeng_example_analytics_game_use = 2131099708;

        public id() {
        }
    }

    public static final class layout {
        public static final int all_paydialog = 2130903040;
        public static final int egame_sdk_fee_layout = 2130903041;
        public static final int egame_start_home = 2130903042;
        public static final int main = 2130903043;
        public static final int umeng_example_game = 2130903044;

        public layout() {
        }
    }

    public static final class string {
        public static final int allpay_game_class_name = 2131034112;

        public string() {
        }
    }

    public static final class style {
        public static final int PayDialog = 2130968576;

        public style() {
        }
    }
}
