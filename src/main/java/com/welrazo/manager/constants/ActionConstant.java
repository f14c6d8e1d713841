/*
 * Groups string constants naming actions and selection modes, plus int categories for image
 * uploads.
 */
package com.welrazo.manager.constants;

/**
 * 字符串常量
 */

public class ActionConstant {

    public static final String ACTION_DELETE = "DELETE";
    public static final String ACTION_UPDATE = "UPDATE";
    public static final String ACTION_ADD = "ADD";
    public static final String ACTION_CONFIRM = "CONFIRM";
    public static final String ACTION_SELECT = "SELECT";

    /**
     * The nested classes are not static, but their compile-time constants are still read as
     * ActionConstant.SalesSelect.X without an instance.
     */
    public class SalesSelect {
        public static final String TUIHUO_CATA = "TUIHUO_CATA";
        public static final String SALES_CATA = "SALES_CATA";
        public static final String DINGJIN_CATA = "DINGJIN_CATA";
    }

    public class GoodsSelect {
        /**
         * These share names with PermsConstant.ADD_PURCHASE and similar fields, but they hold
         * different strings.
         */
        public static final String ADD_PURCHASE = "ADD_PURCHASE";
        public static final String ADD_SALES = "ADD_SALES";
        public static final String ADD_TUIHUO = "ADD_TUIHUO";
        public static final String ORI_STATUS = "";
    }

    /**
     * 资金投入上传图片分类
     */
    public class MutiImageUpload {
        /**
         * The categories run from 1 to 7 with no gaps or repeats.
         */
        public static final int CATA_CARD = 1;
        public static final int CATA_ZHENGXIN = 2;
        public static final int CATA_FANGCHAN = 3;
        public static final int CATA_ZHUFANG = 4;
        public static final int CATA_JINGXIAO = 5;
        public static final int CATA_LIUSHUI = 6;
        public static final int CATA_OTHER_INFO = 7;
    }

}
