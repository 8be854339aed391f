package com.selvivex.black_holo_progressbar;

/**
 *  It contains our resource IDs.
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int progress_large_holo_inverse = 0x7f0802f6;
        public static final int progress_small_holo_inverse = 0x7f0802f7;
        public static final int spinner_16_inner_holo_inverse = 0x7f080332;
        public static final int spinner_16_outer_holo_inverse = 0x7f080333;
        public static final int spinner_76_inner_holo_inverse = 0x7f080334;
        public static final int spinner_76_outer_holo_inverse = 0x7f080335;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 0x7f100006;
        public static final int Widget_Holo_ProgressBar_Large_Inverse = 0x7f1001ec;
        public static final int Widget_Holo_ProgressBar_Small_Inverse = 0x7f1001ed;
    }
}
