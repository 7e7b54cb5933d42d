package com.lt.zg.ai;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131099682;
        public static final int purple_200 = 2131100397;
        public static final int purple_500 = 2131100398;
        public static final int purple_700 = 2131100399;
        public static final int teal_200 = 2131100412;
        public static final int teal_700 = 2131100413;
        public static final int white = 2131100446;
        private color() {}
    }

    public static final class drawable {
        public static final int bg_splash = 2131230856;
        private drawable() {}
    }

    public static final class layout {
        public static final int activity_splash = 2131492893;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820573;
        private string() {}
    }

    public static final class style {
        public static final int Theme_AppCompat_Light_NoActionBar_Splash = 2131886621;
        public static final int Theme_ZGAI = 2131886703;
        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        private xml() {}
    }
}
