package com.calmedex.imagebuttonadd;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int ic_empty=0x7f020032;
        public static final int ic_error=0x7f020033;
        public static final int ic_launcher=0x7f020034;
        public static final int ic_stub=0x7f020039;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0047;
        public static final int main_button=0x7f0b0031;
        public static final int text_title=0x7f0b0030;
    }
    public static final class layout {
        public static final int activity_main=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f0a0008;
    }
    public static final class string {
        public static final int action_settings=0x7f050027;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060006;
    }
}
