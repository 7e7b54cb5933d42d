package com.ai.zg.zgai;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_login = 2131492892;
        public static final int aty_chat = 2131492895;
        public static final int aty_feeed_back = 2131492896;
        public static final int aty_feeed_back_end = 2131492897;
        public static final int aty_grzx = 2131492898;
        public static final int aty_main = 2131492899;
        public static final int aty_one_login = 2131492900;
        public static final int aty_phone_login = 2131492901;
        public static final int aty_phone_login_code = 2131492902;
        public static final int aty_sp = 2131492903;
        public static final int aty_subscription = 2131492904;
        public static final int aty_version = 2131492905;
        public static final int dialog_buy_vip_end = 2131492931;
        public static final int dialog_close_vip = 2131492932;
        public static final int dialog_long_click = 2131492934;
        public static final int dialog_not_free_vip = 2131492935;
        public static final int dialog_open_vip = 2131492936;
        public static final int dialog_protocol = 2131492937;
        public static final int dialog_upadata_version = 2131492939;
        public static final int item_bottom_null = 2131492940;
        public static final int item_home_default_question = 2131492941;
        public static final int item_home_question = 2131492942;
        public static final int item_jin_list = 2131492943;
        public static final int item_sku = 2131492944;
        public static final int vh_home = 2131493023;
        public static final int vh_jin = 2131493024;
        public static final int vh_me = 2131493025;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int bg_one_key_login = 2131230855;
        public static final int bt_send_msg = 2131230857;
        public static final int cb_style = 2131230866;
        public static final int ic_logo_n = 2131230878;
        public static final int icon_one_key_close = 2131230887;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int bg_open_vip_dialog = 2131689472;
        public static final int checkbox_choose = 2131689473;
        public static final int checkbox_nochoose = 2131689474;
        public static final int ic_launcher = 2131689475;
        public static final int ic_launcher_round = 2131689476;
        public static final int ic_logo = 2131689477;
        public static final int ic_logo_f = 2131689478;
        public static final int ic_logo_n = 2131689479;
        public static final int ic_logo_name = 2131689480;
        public static final int icon_alipay = 2131689481;
        public static final int icon_close = 2131689484;
        public static final int icon_copy = 2131689485;
        public static final int icon_delete = 2131689486;
        public static final int icon_dialog_close = 2131689487;
        public static final int icon_dy = 2131689488;
        public static final int icon_gaojin = 2131689489;
        public static final int icon_jiantou = 2131689491;
        public static final int icon_jiantou_you = 2131689492;
        public static final int icon_long_click = 2131689493;
        public static final int icon_me_1 = 2131689494;
        public static final int icon_me_2 = 2131689495;
        public static final int icon_me_3 = 2131689496;
        public static final int icon_msg_loading = 2131689497;
        public static final int icon_multiple = 2131689498;
        public static final int icon_old_price = 2131689499;
        public static final int icon_sanjiao = 2131689500;
        public static final int icon_send_msg = 2131689501;
        public static final int icon_send_msg_ing = 2131689502;
        public static final int icon_user_avatar = 2131689503;
        public static final int icon_user_icon_1 = 2131689504;
        public static final int icon_vip = 2131689505;
        public static final int icon_vip_1 = 2131689506;
        public static final int icon_vip_2 = 2131689507;
        public static final int icon_vip_3 = 2131689508;
        public static final int icon_vip_4 = 2131689509;
        public static final int icon_vip_order_1 = 2131689510;
        public static final int icon_vip_order_2 = 2131689511;
        public static final int icon_vip_order_list_1 = 2131689512;
        public static final int icon_vip_order_list_2 = 2131689513;
        public static final int icon_vip_order_list_3 = 2131689514;
        public static final int icon_wx = 2131689515;
        public static final int main_icon_main_tab_home_00 = 2131689517;
        public static final int main_icon_main_tab_home_01 = 2131689518;
        public static final int main_icon_main_tab_jin_00 = 2131689519;
        public static final int main_icon_main_tab_jin_01 = 2131689520;
        public static final int main_icon_main_tab_me_00 = 2131689521;
        public static final int main_icon_main_tab_me_01 = 2131689522;

        private mipmap() {
        }
    }

    public static final class id {
        public static final int btn_home_buy = 2131296396;
        public static final int btn_buy_end_close = 2131296386;
        public static final int iv_icon = 2131296558;
        public static final int tab_group = 2131296797;
        public static final int ed_input_phone = 2131296486;
        public static final int btn_private_xieyi = 2131296401;
        public static final int cb_huiyuan = 2131296415;
        public static final int tv_huiyuanxieyi = 2131296858;
        public static final int tv_phone = 2131296861;
        public static final int btn_user_xieyi = 2131296407;
        public static final int et_input_code = 2131296496;
        public static final int tv_code_time = 2131296855;
        public static final int tv_code_msg = 2131296854;
        public static final int btn_dialog_close = 2131296394;
        public static final int iv_error = 2131296557;
        public static final int tv_result = 2131296867;
        public static final int btn_check_version = 2131296388;
        public static final int text_right = 2131296822;
        public static final int viewPager = 2131296891;
        public static final int ll_input_msg = 2131296575;
        public static final int btn_send_msg = 2131296402;
        public static final int ll_msg_multiple = 2131296577;
        public static final int view_context_left = 2131296893;
        public static final int tv_msg_context_left = 2131296859;
        public static final int et_input_msg = 2131296498;
        public static final int et_input_context = 2131296497;
        public static final int ll_msg_loading = 2131296576;
        public static final int view_context_right = 2131296894;
        public static final int root_View = 2131296708;
        public static final int btn_dialog_close_ = 2131296395;
        public static final int fl_header = 2131296513;
        public static final int btn_back = 2131296385;
        public static final int tv_title = 2131296869;
        public static final int btn_multiple = 2131296399;
        public static final int view_top = 2131296897;
        public static final int btn_yes = 2131296408;
        public static final int tv_version = 2131296875;
        public static final int btn_to_buy_vip_me_2 = 2131296405;
        public static final int ol_sku_root = 2131296667;
        public static final int btn_to_buy_vip_me_1 = 2131296404;
        public static final int tv_content = 2131296856;
        public static final int tv_buy = 2131296852;
        public static final int tv_pay_money = 2131296860;
        public static final int rv_home_list = 2131296713;
        public static final int tv_question = 2131296866;
        public static final int rv_chat_list = 2131296712;
        public static final int btn_msg_cancle = 2131296397;
        public static final int msg_check_box = 2131296623;
        public static final int btn_delete = 2131296392;
        public static final int view_bottom = 2131296892;
        public static final int version_text_tv = 2131296887;
        public static final int version_cancel_bt = 2131296886;
        public static final int version_update_bt = 2131296888;
        public static final int rv_jin_list = 2131296714;
        public static final int tv_price = 2131296863;
        public static final int tv_price_by_days = 2131296864;
        public static final int tv_time_down = 2131296868;
        public static final int tv_price_old = 2131296865;
        public static final int tv_buy_user_msg = 2131296853;
        public static final int ov_buy_user_msg = 2131296672;
        public static final int btn_msg_delete = 2131296398;
        public static final int tv_user_name = 2131296873;
        public static final int tv_user_id = 2131296872;
        public static final int tv_user_type = 2131296874;
        public static final int tv_vip_time = 2131296877;
        public static final int tv_vip_end_time = 2131296876;
        public static final int btn_copy = 2131296391;
        public static final int btn_no = 2131296400;
        public static final int btn_dialog_buy = 2131296393;
        public static final int tv_type = 2131296871;
        public static final int rv_vip_sku_list = 2131296715;
        public static final int btn_to_question = 2131296406;
        private id() {
        }
    }

    public static final class color {
        public static final int black = 2131099682;
        public static final int purple_200 = 2131100397;
        public static final int purple_500 = 2131100398;
        public static final int purple_700 = 2131100399;
        public static final int teal_200 = 2131100412;
        public static final int teal_700 = 2131100413;
        public static final int white = 2131100446;

        private color() {
        }
    }

    public static final class string {
        public static final int custom_slogan = 2131820593;
        public static final int custom_title = 2131820594;
        public static final int custom_toast = 2131820595;
        public static final int switch_msg = 2131820731;

        private string() {
        }
    }

    public static final class array {
        public static final int main_tab_home = 2130903040;
        public static final int main_tab_jin = 2130903041;
        public static final int main_tab_me = 2130903042;

        private array() {
        }
    }

    public static final class style {
        public static final int Theme_ZGAI = 2131886703;

        private style() {
        }
    }
}
