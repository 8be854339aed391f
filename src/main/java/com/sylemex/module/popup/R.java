package com.sylemex.module.popup;

public final class R {
    public static final class anim {
        public static final int popup_slide_in_from_left = 0x7f01001b;
        public static final int popup_slide_out_to_right = 0x7f01001c;
        public static final int popup_zoom_in = 0x7f01001d;
        public static final int popup_zoom_out = 0x7f01001e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004b;
        public static final int activity_vertical_margin = 0x7f07004c;
    }
    public static final class drawable {
        public static final int button_default = 0x7f0800d5;
        public static final int button_popup_checkbox = 0x7f0800db;
        public static final int ic_launcher = 0x7f080191;
        public static final int popup_checked = 0x7f0802e3;
        public static final int popup_close_btn = 0x7f0802e4;
        public static final int popup_close_region = 0x7f0802e5;
        public static final int popup_rouding_slim = 0x7f0802eb;
        public static final int popup_unchecked = 0x7f0802ef;
    }
    public static final class id {
        public static final int action_settings = 0x7f090039;
        public static final int cbNoMoreShowToday = 0x7f0900b2;
        public static final int lPopupAsm = 0x7f090390;
        public static final int lPopupCancel = 0x7f090391;
        public static final int lPopupClose = 0x7f090392;
        public static final int layoutMainPopup = 0x7f0903b2;
        public static final int layoutPopupControlTab = 0x7f0903b4;
        public static final int pbarWebLoading = 0x7f090428;
        public static final int wvPopupContents = 0x7f09059d;
    }
    public static final class layout {
        public static final int default_popup = 0x7f0c0033;
        public static final int exit_popup = 0x7f0c004a;
    }
    public static final class menu {
        public static final int main = 0x7f0d0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f0f0027;
        public static final int cypopup_backkey_toast = 0x7f0f008a;
        public static final int cypopup_javascript_noclipboard = 0x7f0f008b;
        public static final int cypopup_javascript_nocopy = 0x7f0f008c;
        public static final int cypopup_javascript_nokakao = 0x7f0f008d;
        public static final int cypopup_progress_msg = 0x7f0f008e;
        public static final int hello_world = 0x7f0f00e7;
        public static final int layout_default_close = 0x7f0f0122;
        public static final int layout_default_today = 0x7f0f0123;
        public static final int layout_exit_accessment = 0x7f0f0124;
        public static final int layout_exit_cancel = 0x7f0f0125;
        public static final int layout_exit_exit = 0x7f0f0126;
        public static final int lib_app_name = 0x7f0f0127;
        public static final int toast_exit_nogoogle = 0x7f0f0283;
        public static final int toast_exit_nonaver = 0x7f0f0284;
        public static final int toast_exit_noolleh = 0x7f0f0285;
        public static final int toast_exit_notstore = 0x7f0f0286;
        public static final int toast_exit_nouplus = 0x7f0f0287;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f100006;
        public static final int AppTheme = 0x7f100007;
        public static final int ButtonText = 0x7f1000c4;
        public static final int PopupDialog = 0x7f1000eb;
        public static final int PopupDialogAnimation = 0x7f1000ec;
    }
}
