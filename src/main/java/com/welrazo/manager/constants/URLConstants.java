/*
 * Central table of HTTP endpoint addresses for the management client. Nearly every value is a path
 * appended to PIC_ROOT, either directly or through URL_PREFIX, so setting the welrazo.server
 * system property before this class is first used redirects all of them at once. A few entries
 * point at outside services instead; they take their host from separate system properties or are
 * written out in full. getPicPath reuses the same root to turn a relative image path from the
 * server into a full address.
 */
package com.welrazo.manager.constants;

/**
 * All members are static, and callers read them as URLConstants.NAME. Every constant is fixed when
 * the class initializes, so its values cannot change while the process runs.
 */
public class URLConstants {

	/**
	 * Read once during class initialization: System.getProperty returns the welrazo.server
	 * property if it is set, otherwise the built-in default. Setting the property after this class
	 * has loaded has no effect, because every derived constant has already been concatenated from
	 * this value. It has no trailing slash, so anything appended directly must begin with one.
	 */
	public static final String PIC_ROOT = System.getProperty("welrazo.server", "http://192.168.1.67:8090");

	/**
	 * Fixed host that follows neither PIC_ROOT nor any system property, so overriding
	 * welrazo.server leaves it unchanged.
	 */
	public static final String IMAGE_URL = "http://203.0.113.10:8080";

	// 查询客户信息
	public static final String URL_CUSTOMER_SEARCH = PIC_ROOT+"/lianyingManagerApi/station/findPeopleMessage";

	// 验证人员关系状态
	public static final String URL_MEMBERSTATUS = PIC_ROOT+"/lianyingManagerApi/member/getRenzheng";

	// 退货审核处理
	public static final String URL_ACTION_TUIHUO = PIC_ROOT+"/lianyingManagerApi/station/checkSalesTuihuo";

	// 库存跟踪列表
	public static final String URL_LIST_WARESTOCK = PIC_ROOT+"/lianyingManagerApi/whInvest/listKunCun";
	
	/**
	 * Ends with a slash so the constants below can append paths without a leading one; for example
	 * "member/login" gives PIC_ROOT + "/lianyingManagerApi/member/login". It must stay declared
	 * above every constant that uses it, because a static initializer that reads a later field by
	 * simple name does not compile.
	 */
	public static final String URL_PREFIX = PIC_ROOT+"/lianyingManagerApi/";

	public static final String URL_REGISTER = URL_PREFIX + "member/registerUser";

	public static final String URL_LOGIN = URL_PREFIX + "member/login";

	public static final String URL_LOGIN2 = URL_PREFIX + "member/login2";

	public static final String URL_GETCODE = URL_PREFIX + "member/getCheckCode";

	public static final String URL_GETPASSWORD = URL_PREFIX + "member/getPassword";

	public static final String URL_AUTHENTICATIONPERSON = URL_PREFIX + "member/authenticationPerson";

	public static final String URL_AUTHENTICATIONCOMPANY = URL_PREFIX + "member/authenticationCompany";

	public static final String URL_APPLYTZPERSON = URL_PREFIX + "member/applytzPerson";

	public static final String URL_VERSION = URL_PREFIX + "member/versionUpdate";

	public static final String URL_INITMENUE = URL_PREFIX + "member/initMenue";

	public static final String URL_MUTI_UPLOAD = URL_PREFIX + "station/mutiUploadImage";

	public static final String URL_UPDATE_PASS = URL_PREFIX + "member/updatePass";

	// 报告
	public static final String URL_ADD_REPORT = URL_PREFIX + "station/addReport";

	// 放款报告上传
	public static final String FK_UPLOAD_REPORT = URL_PREFIX + "station/uploadFile";

	// 获取供应商列表
	public static final String URL_LIST_FACTORY = URL_PREFIX + "station/listFactory";

	// 添加供应商
	public static final String URL_ADD_FACTORY = URL_PREFIX + "station/addFactory";

	// 货品类目
	public static final String URL_CATA_FACTORY = URL_PREFIX + "station/cataFactory";

	// 货品列表
	public static final String URL_LIST_GOODS = URL_PREFIX + "station/listGoods";

	// 添加货品
	public static final String URL_ADD_GOODS = URL_PREFIX + "station/addGoods";

	// 采购申请列表
	public static final String URL_LIST_PURCHASE = URL_PREFIX + "station/payApplyList";

	// 采购申请详情
	public static final String URL_PURCHASE_DETAIL = URL_PREFIX + "station/payApplyDetail";

	public static final String URL_APPLY_DATE = URL_PREFIX + "station/applyDate";

	// 申请采购
	public static final String URL_ADD_PURCHASE = URL_PREFIX + "station/applyOrder";

	// 订货申请确认
	public static final String URL_CONFIRM_PURCHASE = URL_PREFIX + "station/checkApplyPay";

	// 确认采购
	public static final String URL_CONFIRM_PURCHASE_GOODS = URL_PREFIX + "station/confirmOrderDetail";

	// 申请结算
	public static final String URL_APPLY_FINISH = URL_PREFIX + "station/applyFinish";

	// 审核结算申请
	public static final String URL_CONFIRM_APPLY_FINISH = URL_PREFIX + "station/okSettle";

	public static final String URL_ADVICE_PURCHASE = URL_PREFIX + "station/fkApplyPayAdvice";

	// 确认付款
	public static final String URL_CONFIRM_PAY_PURCHAS = URL_PREFIX + "station/toPaid";

	// 获取资金列表
	public static final String URL_CAPITAL_LIST = URL_PREFIX + "invest/list";

	// 获取投资统计
	public static final String URL_CAPITAL_STATICTIS = URL_PREFIX + "invest/toCount";

	// 新增投资
	public static final String URL_CAPITAL_ADD = URL_PREFIX + "invest/add";

	// 获取投资详情
	public static final String URL_CAPITAL_DETAIL = URL_PREFIX + "invest/detail";

	// 投资回款
	public static final String URL_CAPITAL_DETAIL_PAY = URL_PREFIX + "invest/payMoney";

	// 编辑投资
	public static final String URL_CAPITAL_DETAIL_UPDATE = URL_PREFIX + "invest/updateMoney";

	// 偿还
	public static final String URL_CAPITAL_CHANGHUAN = URL_PREFIX + "invest/tocharge";

	// 债务结清
	public static final String URL_CAPITAL_JIEQING = URL_PREFIX + "invest/jieqing";

	// 获取投资统计
	public static final String URL_CAPITAL_TONGJI = URL_PREFIX + "invest/tongji";

	//收付款统计
	public static final String URL_OLD_TONGJI = URL_PREFIX + "whInvest/tongji";
	//根据id查询收付款统计
	public static final String URL_OLD_TONGJIBYID = URL_PREFIX + "whInvest/tongjiById";
	//档口账户明细
	public static final String URL_OLD_WHRECORDLIST = URL_PREFIX + "whInvest/whRecordList";
	//档口账户列表
	public static final String URL_OLD_CAPITAL = URL_PREFIX + "whInvest/whAccountList";
	//获取货品列表
	public static final String URL_OLD_ADDCHU = URL_PREFIX + "whInvest/listGoods";
	//编辑出库
	public static final String URL_OLD_EDITORCHUKU = URL_PREFIX + "whInvest/addWhRecord";
	//删除出入库
	public static final String URL_OLD_DELETESTORAGE = URL_PREFIX + "whInvest/deleteRecord";
	//风控管理
			public static final String URL_OLD_RISKMANAGER = URL_PREFIX + "whInvest/fengxianlist";
	/**
	 * Resolves to the same address as URL_LIST_WARESTOCK, since both append whInvest/listKunCun to
	 * the same root; one server handler answers both.
	 */
	public static final String URL_OLD_STOCKMANAGER = URL_PREFIX + "whInvest/listKunCun";

	// 拜访列表
	public static final String URL_LIST_STATION = URL_PREFIX + "station/list";

	// 新增拜访
	public static final String URL_ADD_STATION = URL_PREFIX + "station/add";

	// 删除拜访
	public static final String URL_DEL_STATION = URL_PREFIX + "station/delete";

	// 统计额度
	public static final String URL_STATION_QUOTA = URL_PREFIX + "station/quota";

	// 订单列表
	public static final String URL_LIST_SALES = URL_PREFIX + "station/listSalesOrder";

	// 新增订单
	public static final String URL_ADD_SALES = URL_PREFIX + "station/addsalesOrder";

	// 订单详情
	public static final String URL_SALES_DETAIL = URL_PREFIX + "station/salesOrderDetail";

	// 订单通过
	public static final String URL_SALES_PASS = URL_PREFIX + "station/onPass";

	// 订单驳回
	public static final String URL_SALES_UNPASS = URL_PREFIX + "station/notPass";

	// 客户详情
	public static final String URL_STATION_DETAIL = URL_PREFIX + "station/detail";

	// 应收账款统计
	public static final String URL_STATICTIS_ALL = URL_PREFIX + "station/statisticsAll";

	// 拜访统计
	public static final String URL_STATICTIS_STATION = URL_PREFIX + "station/stationStatics";

	// 信息认证
	public static final String URL_STATICTIS_AUTH = URL_PREFIX + "station/statictisAuth";

	// 收定金/收款
	public static final String URL_REPAY_SALES = URL_PREFIX + "station/pay";

	// 签收
	public static final String URL_PASS_STATION = URL_PREFIX + "station/actionStation";

	// 验证定金是否能使用
	public static final String URL_USE_DINGJIN = URL_PREFIX + "station/findDingjin";

	// 保存定金
	public static final String URL_SAVE_DINGJIN = URL_PREFIX + "station/saveDingjin";

	// 删除订单
	public static final String URL_DEL_SALES = URL_PREFIX + "station/delSales";

	// 档口列表
	public static final String URL_LIST_WAREHOUSE = URL_PREFIX + "whInvest/list";

	// 档口添加
	public static final String URL_ADD_WAREHOUSE = URL_PREFIX + "whInvest/add";

	// 档口更新
	public static final String URL_UPDATE_WAREHOUSE = URL_PREFIX + "whInvest/update";

	// 档口删除
	public static final String URL_DEL_WAREHOUSE = URL_PREFIX + "whInvest/delete";

	// 档口详情
	public static final String URL_DETAIL_WAREHOUSE = URL_PREFIX + "whInvest/detail";

	// 档口货品列表
	public static final String URL_LIST_WAREHOUSE_GOODS = URL_PREFIX + "whInvest/whGoodsList";

	// 档口记录列表
	public static final String URL_LIST_WAREHOUSE_RECORD = URL_PREFIX + "whInvest/whRecordList";

	// 档口确认回款
	public static final String URL_OKREPAY_WAREHOUSE = URL_PREFIX + "whInvest/okRepay";

	// 档口通过
	public static final String URL_PASS_WAREHOUSE = URL_PREFIX + "whInvest/tongguo";

	// 拒绝
	public static final String URL_REFUSE_WAREHOUSE = URL_PREFIX + "whInvest/jujue";

	// 新增档口采购
	public static final String URL_ADD_WAREHOUS_GOODS = URL_PREFIX + "whInvest/addGoods";

	// 提货
	public static final String URL_WAREHOUS_TIHUO = URL_PREFIX + "whInvest/recordGoods";

	// 确认收货
	public static final String CONFIRM_RETURN_GOODS = URL_PREFIX + "station/okReturnGoods";

	// 采购申请驳回
	public static final String URL_REFUSE_APPLY = URL_PREFIX + "station/refuseDelay";

	// 采购申请同意
	public static final String URL_AGREE_APPLY = URL_PREFIX + "station/okDelay";

	// 销售订单收款 定金
	public static final String URL_CONFIRM_REPAY_DINGJIN = URL_PREFIX + "station/okRepay2";

	// 销售订单收款 尾款
	public static final String URL_CONFIRM_REPAY_SALES = URL_PREFIX + "station/okRepay";

	// 订单退货列表
	public static final String URL_LIST_TUIHUO = URL_PREFIX + "station/listSalesOrder";

	// 新增订单退货
	public static final String ADD_TUIHUO_ORDER = URL_PREFIX + "station/addTuihuoOrder";

	/**
	 * The delivery constants all live under the delivery/ path of URL_PREFIX, so they move
	 * together with welrazo.server.
	 */
	public static final String URL_DELIVERYADD = URL_PREFIX + "delivery/add";

	public static final String URL_DELIVERYLIST = URL_PREFIX + "delivery/list";

	public static final String URL_DELIVERYADDTAKE = URL_PREFIX + "delivery/addtake";

	public static final String URL_DELIVERYLISTTAKE = URL_PREFIX + "delivery/listtake";

	public static final String URL_ADDLOGISTICS = URL_PREFIX + "delivery/addlogistics";

	public static final String URL_LISTLOGISTICSLIST = URL_PREFIX + "delivery/listlogistics";

	public static final String URL_LOGISTICSDETAIL = URL_PREFIX + "delivery/logisticsdetail";

	public static final String URL_WAYBILLADD = URL_PREFIX + "delivery/addwaybill";

	/**
	 * From here the trailing comments describe each entry; the whInvest/ paths share the same
	 * server prefix as the earlier warehouse constants.
	 */
	public static final String URL_NEW_CUSTOMER = URL_PREFIX + "whInvest/whStationlist";// 供应商列表

	public static final String URL_NEW_ORDERLIST = URL_PREFIX + "whInvest/listStation";// 新建供应商订单列表

	public static final String URL_NEW_WHINVESTList = URL_PREFIX + "whInvest/whInvestList";// 档口列表

	public static final String URL_NEW_ADDORUPDATESTATION = URL_PREFIX + "whInvest/addWhStation";// 添加修改供应商

	public static final String URL_NEW_ADDWHINVESTORUPDATE = URL_PREFIX + "whInvest/addWhInvest";

	
	public static final String URL_NEW_ORDERLIST2 = URL_PREFIX + "whInvest/listStation2";// 新建供应商订单列表

	public static final String URL_TRANSPORTADDORUPDATE = URL_PREFIX + "transport/addorupdate";// 新增或修改运输信息
	public static final String URL_TRANSPORTADDORUPDATE2 = URL_PREFIX + "transport/addorupdate2";// 新增或修改运输信息
	
	public static final String URL_NEW_DELETESTORAGE = URL_PREFIX + "whInvest/deleteInvest";// 删除档口

	public static final String URL_NEW_DELETE = URL_PREFIX + "whInvest/stationDelete";// 删除供应商

	/**
	 * Built from the welrazo.baidu property, with a public default, plus a fixed tracing path, and
	 * independent of PIC_ROOT. Like PIC_ROOT it is resolved once at class initialization, so a
	 * custom host must be set before first use.
	 */
	public final static String URL_BAIDU = System.getProperty("welrazo.baidu", "http://api.map.baidu.com") + "/trace/v2/entity/list";// 百度接口

	/**
	 * The UR_ constants share the transport/ path under URL_PREFIX with the transport add, update
	 * and statistics entries around them.
	 */
	public final static String UR_TRANSPORTLIST = URL_PREFIX + "transport/list";

	public final static String UR_TRANSPORTDETAIL = URL_PREFIX + "transport/detail1";

	public final static String UR_TRANSPORTADDTOOL = URL_PREFIX + "transport/addTool";// 新增车辆信息

	public final static String UR_TRANSPORTADDGOODS = URL_PREFIX + "transport/addGoods";// 新增货物信息

	public final static String UR_TRANSPORTUPDATETOOL = URL_PREFIX + "transport/updateTool";// 修改车辆信息

	public final static String UR_TRANSPORTUPDATEGOODS = URL_PREFIX + "transport/updateGoods";// 修改货物信息
	public final static String URL_TRANSPORTTONGJI = URL_PREFIX + "transport/queryStatistics";//收付款统计
	public final static String URL_TRANSPORTTONGJIBYID = URL_PREFIX + "transport/queryStatisticsById";//根据id查询收付款统计

	/**
	 * Token address of the camera cloud service. Its host comes from the welrazo.ys7 property,
	 * with a public default, and its path is fixed; PIC_ROOT does not affect it.
	 */
	public final static String URL_YINGSHI = System.getProperty("welrazo.ys7", "https://open.ys7.com") + "/api/lapp/token/get";// 萤石云

	/**
	 * These two go through URL_PREFIX to the application's own server rather than to the camera
	 * service host, so they follow welrazo.server.
	 */
	public final static String URL_YINGSHILIST = URL_PREFIX + "member/queryYingShiList";// 获取萤石云key

	public final static String URL_YINGSHILIST2 = URL_PREFIX + "member/queryYingShiList2";// 获取萤石云key

	/**
	 * Written out in full, so neither the welrazo.ys7 property nor PIC_ROOT affects it. Overriding
	 * the camera host for URL_YINGSHI does not redirect this address.
	 */
	public final static String URL_YINGSHILISTOTHER = "https://open.ys7.com/api/lapp/camera/list";// 获取萤石云设备

	/* 拼接图片完整地址 */
	public static String getPicPath(String imageSrc) {
		// Plain concatenation with no separator and no encoding, so imageSrc should begin with a
		// slash. For example, "/img/a.jpg" yields PIC_ROOT + "/img/a.jpg", while "img/a.jpg" would
		// be joined straight onto the root. A null argument appends the text null.
		return PIC_ROOT + imageSrc;
	}
}
