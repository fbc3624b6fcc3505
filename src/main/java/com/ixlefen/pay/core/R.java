package com.ixlefen.pay.core;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131886171;
        static {
            ywpay_pay_cancel = 2131886801;
            ywpay_pay_fail = 2131886809;
            ywpay_pay_success = 2131886814;
        }
        public static final int ywpay_app_name = 2131886785;
        public static final int ywpay_pay_cancel;
        public static final int ywpay_pay_exception = 2131886808;
        public static final int ywpay_pay_fail;
        public static final int ywpay_pay_success;
        public static final int ywpay_qq_not_installed_or_supported = 2131886816;
        public static final int ywpay_union_not_installed = 2131886820;
        public static final int ywpay_pay_order_success = 2131886810;
        public static final int ywpay_wx_not_installed = 2131886821;
        public static final int ywpay_wx_not_ver_supported = 2131886822;
    }
}
