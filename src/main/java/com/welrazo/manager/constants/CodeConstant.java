/*
 * Holds request and result codes for activity calls; each screen flow uses one number for both its
 * request and its result constant. The values run from 4 to 20, and no number is shared by two
 * flows, so a caller's onActivityResult can tell each flow apart by either code.
 */
package com.welrazo.manager.constants;

/**
 * activity回调代码
 */

public class CodeConstant {

    /**
     * 添加网点请求结果
     */
    public static final int REQUEST_ADDSTATION_CODE = 4;
    /**
     * Result codes of 4 and up stay clear of Activity.RESULT_OK (-1) and RESULT_CANCELED (0),
     * which setResult also uses.
     */
    public static final int RESULT_ADDSTATION_CODE = 4;

    /**
     * 添加网点查看或修改请求结果
     */
    public static final int REQUEST_UPDATESTATION_CODE = 5;
    public static final int RESULT_UPDATESTATION_CODE = 5;

    /**
     * 网点详情请求结果
     */
    public static final int REQUEST_STATION_DETAIL_CODE = 6;
    /**
     * Request codes must not be negative for startActivityForResult to return a result; all of
     * them here are positive.
     */
    public static final int RESULT_STATION_DETAIL_CODE = 6;

    /**
     * 工厂添加或修改请求请求结果
     */
    public static final int REQUEST_FACTORY_ADD_CODE = 7;
    public static final int RESULT_FACTORY_ADD_CODE = 7;

    /**
     * Factory update gets its own number, 8, so its return is not confused with factory add, 7.
     */
    public static final int REQUEST_FACTORY_UPDATE_CODE = 8;
    public static final int RESULT_FACTORY_UPDATE_CODE = 8;

    /**
     * 添加或修改货物请求结果
     */
    public static final int REQUEST_GOODS_ADD_CODE = 9;
    public static final int RESULT_GOODS_ADD_CODE = 9;
    /**
     * Goods add and goods update are likewise split into 9 and 10.
     */
    public static final int REQUEST_GOODS_UPDATE_CODE = 10;
    public static final int RESULT_GOODS_UPDATE_CODE = 10;

    /**
     * 添加采购
     */
    public static final int REQUEST_PURCHASE_ADD_CODE = 11;
    public static final int RESULT_PURCHASE_ADD_CODE = 11;

    /**
     * 采购详情返回
     */
    public static final int REQUEST_PURCHASE_DETAIL_CODE = 12;
    public static final int RESULT_PURCHASE_DETAIL_CODE = 12;

    /**
     * 从详情页选择货物
     */
    public static final int REQUEST_SELECT_GOODS_CODE = 13;
    /**
     * A new pair should take the next unused number, 21, so that every flow stays distinct.
     */
    public static final int RESULT_SELECT_GOODS_CODE = 13;

    /**
     * 添加销售
     */
    public static final int REQUEST_SALES_ADD_CODE = 14;
    public static final int RESULT_SALES_ADD_CODE = 14;

    /**
     * 销售退货
     */
    public static final int REQUEST_TUIHUO_ADD_CODE = 15;
    public static final int RESULT_TUIHUO_ADD_CODE = 15;

    /**
     * 资金结清或变更从详情返回刷新
     */
    public static final int REQUEST_CAPITAL_ADD_CODE = 16;
    public static final int RESULT_CAPITAL_ADD_CODE = 16;

    /**
     * 仓库资金结清或变更从详情返回刷新
     */
    public static final int REQUEST_WAREHOUSE_ADD_CODE = 17;
    public static final int RESULT_WAREHOUSE_ADD_CODE = 17;

    /**
     * 仓库投资详情返回刷新
     */
    public static final int REQUEST_WAREHOUSE_DETAIL_CODE = 18;
    public static final int RESULT_WAREHOUSE_DETAIL_CODE = 18;

    /**
     * 添加仓库物品
     */
    public static final int REQUEST_ADD_WAREHOUSE_GOODS_CODE = 19;
    public static final int RESULT_ADD_WAREHOUSE_GOODS_CODE = 19;

    /**
     * 修改仓库投资信息物品
     */
    public static final int REQUEST_UPDATE_WAREHOUSE_CODE = 20;
    public static final int RESULT_UPDATE_WAREHOUSE_CODE = 20;

}
