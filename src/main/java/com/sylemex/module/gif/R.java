package com.sylemex.module.gif;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131231121;
        public static final int image00 = 2131231272;
        public static final int image01 = 2131231273;
        public static final int image02 = 2131231274;
        public static final int image03 = 2131231275;
        public static final int image04 = 2131231276;
        public static final int image05 = 2131231277;
        public static final int image06 = 2131231278;
        public static final int image07 = 2131231279;
        public static final int image08 = 2131231280;
        public static final int image09 = 2131231281;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492896;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131689511;
        public static final int app_name = 2131689517;
        public static final int hello_world = 2131689703;

        private string() {
        }
    }

    private R() {
    }
}
