/*
 * Lists permission strings, each written as a module prefix, a slash and an operation name.
 * Several modules reuse operation names such as add, update and del, so only the full string
 * identifies one permission.
 */
package com.welrazo.manager.constants;

/**
 * 权限常量
 */

public class PermsConstant {

    /**
     * 网点管理
     */
    public static final String ADD_STATION = "tzStation/add";
    public static final String UPDATE_STATION = "tzStation/update";
    public static final String DELETE_STATION = "tzStation/delete";
    public static final String CONFIRM_STATION = "tzStation/topass";
    public static final String REFUSE_STATION = "tzStation/torefuse";
    public static final String UPDATE_STATION_AMOUNT = "tzStation/quota";
    /**
     * This station entry uses the prefix "station/", not "tzStation/", so a match on "tzStation/"
     * alone misses it.
     */
    public static final String UPDATE_STATION_FENGKONG = "station/fengkong";

    /**
     * 工厂管理
     */
    public static final String UPDATE_FACTORY = "tzFactory/update";
    public static final String ADD_FACTORY = "tzFactory/add";

    /**
     * 货物管理
     */
    public static final String ADD_GOODS = "tzGoods/add";
    public static final String UPDATE_GOODS = "tzGoods/update";

    /**
     * 采购管理
     */
    public static final String ADD_PURCHASE = "tzPurchase/add";
    /**
     * The group's first entry, ADD_PURCHASE, shares its name with
     * ActionConstant.GoodsSelect.ADD_PURCHASE, whose value differs; the same holds for ADD_SALES
     * and ADD_TUIHUO below.
     */
    public static final String PASS_PURCHASE = "tzPurchase/pass";
    public static final String ADVICE_PURCHASE = "tzPurchase/advice";
    public static final String REFUSE_PURCHASE = "tzPurchase/refuse";
    /**
     * CONFIRM_PURCHASE and CONFIRM_PURCHASE_GOODS end in different operations, okpaid and receipt,
     * despite their similar constant names.
     */
    public static final String CONFIRM_PURCHASE = "tzPurchase/okpaid";
    public static final String CONFIRM_PURCHASE_GOODS = "tzPurchase/receipt";


    /**
     * 销售管理
     */
    public static final String ADD_SALES = "tzSales/add";
    /**
     * Every sales entry sits under "tzSales/" and differs only in the part after the slash, which
     * is mixed-case, so its exact case must be kept.
     */
    public static final String SALES_PASS = "tzSales/tongguo";
    public static final String SALES_UNPASS = "tzSales/butongguo";
    public static final String DEL_SALES = "tzSales/del";
    public static final String ADD_TUIHUO = "tzSales/addReturn";
    public static final String AGREE_TUIHUO = "tzSales/okReturn";
    public static final String REFUSE_TUIHUO = "tzSales/refuseReturn";
    public static final String CONFIRM_TUIHUO = "tzSales/okReturnGoods";
    public static final String DELAY_SALES = "tzSales/applyDelay";
    public static final String AGREE_DELAY_SALES = "tzSales/okDelay";
    public static final String REFUSE_DELAY_SALES = "tzSales/refuseDelay";
    public static final String REPAY_SALES = "tzSales/repayment";
    public static final String APPLY_JIEQING_SALES = "tzSales/applySettle";
    public static final String CONFIRM_JIEQING_SALES = "tzSales/okSettle";
    public static final String DINGJIN_SALES = "tzSales/useDingjin";
    public static final String CONFIRM_REPAY_SALES = "tzSales/okRepay";
    public static final String CONFIRM_DINGJIN = "tzSales/okRepay";
    public static final String ADD_DINGJIN = "tzSales/addDingJin";

    /**
     * 资金管理
     */
    public static final String CAPITAL_ADD = "tiInvestment/add";
    /**
     * Capital entries start with "tiInvestment/", whose prefix begins with "ti", not "tz".
     */
    public static final String CAPITAL_JIEQING = "tiInvestment/jieqing";
    public static final String CAPITAL_CHANGHUAN = "tiInvestment/benjin";

    /**
     * 数据统计
     */
    public static final String STATICTIS_ALL = "tzOverview/allcount";
    public static final String STATICTIS_STATION = "tzOverview/fenzhan";
    public static final String STATICTIS_SEARCH = "tzOverview/find";

    /**
     * 送货人管理
     */
    public static final String DELIVERY_ADD = "delivery/add";
    /**
     * From here on the prefixes drop "tz": "delivery/", "goods/", "take/" and "tool/".
     */
    public static final String DELIVERY_UPDATE = "delivery/update";
    public static final String DELIVERY_DEL = "delivery/del";

    /**
     * 商品对称管理
     */
    public static final String GOODS_ADD = "goods/add";
    public static final String GOODS_UPDATE = "goods/update";
    public static final String GOODS_DEL = "goods/del";

    /**
     * 商品营业员信息
     */
    public static final String TAKE_ADD = "take/add";
    public static final String TAKE_UPDATE = "take/update";
    public static final String TAKE_DEL = "take/del";

    /**
     * 商品工具
     */
    public static final String TOOL_ADD = "tool/add";
    public static final String TOOL_DEL = "tool/del";
    public static final String TOOL_UPDATE = "tool/update";

    /**
     * 仓库资金
     */
    public static final String WAREHOUSE_ADD = "whInvest/add";
    /**
     * Warehouse entries use "whInvest/", including the goods entry "whInvest/addGoods", which is
     * separate from both GOODS_ADD and ADD_GOODS.
     */
    public static final String WAREHOUSE_DELETE = "whInvest/del";
    public static final String WAREHOUSE_UPDATE = "whInvest/update";
    public static final String WAREHOUSE_TONGGUO = "whInvest/tongguo";
    public static final String WAREHOUSE_REFUSE = "whInvest/jujue";
    public static final String WAREHOUSE_ADD_GOODS = "whInvest/addGoods";
    public static final String WAREHOUSE_REPAY = "whInvest/okRepay";

}
