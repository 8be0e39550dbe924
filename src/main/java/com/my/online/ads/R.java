package com.my.online.ads;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f020031;
        public static final int ic_launcher=0x7f020034;
    }
    public static final class id {
        public static final int menu_close=0x7f0b0046;
        public static final int menu_open=0x7f0b0045;
        public static final int menu_welcome=0x7f0b0044;
        public static final int online_add_close=0x7f0b0041;
        public static final int online_add_disable=0x7f0b0040;
        public static final int online_add_no=0x7f0b003e;
        public static final int online_add_title=0x7f0b003c;
        public static final int online_add_webview=0x7f0b003f;
        public static final int online_add_yes=0x7f0b003d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030005;
        public static final int online_add_dialog_close=0x7f030009;
        public static final int online_add_dialog_generic=0x7f03000a;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
