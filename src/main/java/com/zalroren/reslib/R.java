package com.zalroren.reslib;

public final class R {
    private R() {}

    public static final class color {
        public static final int background = 2131099677;
        public static final int black = 2131099682;
        public static final int btn_color_main = 2131099693;
        public static final int colorAccent = 2131099700;
        public static final int colorPrimary = 2131099701;
        public static final int colorPrimaryDark = 2131099702;
        public static final int global = 2131099749;
        public static final int global1 = 2131099750;
        public static final int global2 = 2131099751;
        public static final int global3 = 2131099752;
        public static final int global4 = 2131099753;
        public static final int global5 = 2131099754;
        public static final int global6 = 2131099755;
        public static final int global7 = 2131099756;
        public static final int global8 = 2131099757;
        public static final int gray2 = 2131099758;
        public static final int gray3 = 2131099759;
        public static final int text_black = 2131100414;
        public static final int text_black_2 = 2131100415;
        public static final int text_color_main = 2131100416;
        public static final int text_gray = 2131100417;
        public static final int transparent = 2131100420;
        public static final int white = 2131100446;
        private color() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689475;
        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131820573;
        public static final int app_name_vip = 2131820574;
        public static final int main_click_next_exit = 2131820624;
        public static final int ontract_privacy_protocol = 2131820709;
        public static final int open_vip_dialog_text_1 = 2131820710;
        public static final int open_vip_dialog_text_2 = 2131820711;
        public static final int open_vip_dialog_text_3 = 2131820712;
        public static final int service_contract_privacy_protocol = 2131820727;
        public static final int user_xieyi = 2131820740;
        public static final int welcome_to_zhuge_ai = 2131820742;
        public static final int yins_xieyi = 2131820743;
        private string() {}
    }
}
