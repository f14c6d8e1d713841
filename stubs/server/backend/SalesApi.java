// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Sales orders, deposits and returns: one table "sales" told apart by ts_sales_type (1 sales order,
 * 2 return, 3 deposit), its goods lines ("sales_goods") and granted delays ("sales_delay"); the members'
 * tzSales/ rights are in GoodsApi's rights table. ts_status follows the labels of
 * SalesAdapter / DingJinAdapter / SalesReturnGoodsAdapter: 1 未付款, 2 未结清, 3 申请结清, 4 近期付款,
 * 5 已结清 (deposit 已完成, return 交易完成), 6 申请退货, 7 同意退货, 8 拒绝退货, 9 审核中, 10 审核拒绝.
 * Dates travel as epoch millis, amounts as plain decimal strings.
 */
public final class SalesApi implements Api {

    public static final String TABLE = "sales";
    public static final String GOODS = "sales_goods";
    public static final String DELAY = "sales_delay";

    /** The seeded manager's rights: the urls that the lists and adapters of the three list types check. */
    @Override
    public void seed(Store s) {
        GoodsApi.grant(s, 1L, "tzSales/add", "tzSales/del", "tzSales/repayment", "tzSales/applyDelay",
                "tzSales/useDingjin", "tzSales/okDelay", "tzSales/refuseDelay", "tzSales/okRepay", "tzSales/applySettle",
                "tzSales/okSettle", "tzSales/tongguo", "tzSales/butongguo",
                "tzSales/addReturn", "tzSales/okReturn", "tzSales/refuseReturn", "tzSales/okReturnGoods",
                "tzSales/addDingjin");
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();


        // ListSales (type 1), ListTuihuo (type 2), ListDingjin (type 3): paged, filtered by stationId, status, num
        b.route("station/listSalesOrder", req -> {
            String type = req.param("type", "1");
            String station = req.param("stationId", ""), status = req.param("status", ""), num = req.param("num", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : s.where(TABLE, "ts_sales_type", type)) {
                if (!atStation(s, station, o)) continue;
                if (!status.isEmpty() && !status.equals(str(o.get("ts_status")))) continue;
                if (!num.isEmpty() && !str(o.get("ts_order_number")).contains(num)) continue;
                rows.add(o);
            }
            Collections.reverse(rows);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : req.page(rows, 10)) {
                list.add(view(s, o));
            }
            return ok(row("list", list, "auth", GoodsApi.auth(s, req.param("memberId"), "tzSales/")));
        });

        // AddSalesActivity: file, orderType (1 sales order / 3 deposit), stationId, jsonStr; memberId in the query
        b.route("station/addsalesOrder", req -> {
            String type = req.param("orderType", "");
            if (!"1".equals(type) && !"3".equals(type)) return fail("订单类型错误");
            Map<String, Object> json = parse(req.param("jsonStr", "{}"));
            Map<String, Object> o = newOrder(s, req, json, type);
            if (o.get("error") != null) return fail(str(o.get("error")));
            if (req.file("file") == null) return fail("您还未上传销售单照");
            o.put("ts_sales_image", req.file("file"));
            o.put("ts_buyer_card", opt(json, "ts_buyer_card", ""));
            if ("1".equals(type)) {
                if (goods(json).isEmpty()) return fail("请选择商品");
                BigDecimal paid = num(opt(json, "ts_paid", ""));
                if (paid == null) return fail("实付金额不能为空");
                Long buy = date(opt(json, "ts_add_date", "")), repay = date(opt(json, "ts_repay_date", ""));
                if (buy == null) return fail("购买日期不能为空");
                if (repay == null) return fail("还款日期不能为空");
                o.put("ts_add_date", buy);
                o.put("ts_repay_date", repay);
                o.put("ts_paid", money(paid));
                o.put("ts_unpaid", money(amt(o.get("ts_total")).subtract(paid)));
                o.put("ts_status", "9");
            } else {
                // a deposit waits for its payment to be confirmed (确认收款 -> 已完成)
                o.put("ts_paid", "0");
                o.put("ts_unpaid", o.get("ts_total"));
                o.put("ts_near_paid", o.get("ts_total"));
                o.put("ts_near_date", System.currentTimeMillis());
                o.put("ts_used", "0");
                o.put("ts_status", "4");
            }
            insert(s, o, json);
            return ok("添加成功", null);
        });

        // AddTuiHuoActivity: stationId, factoryId, memberId, jsonStr -> a return order (type 2) in 申请退货
        b.route("station/addTuihuoOrder", req -> {
            Map<String, Object> json = parse(req.param("jsonStr", "{}"));
            Map<String, Object> o = newOrder(s, req, json, "2");
            if (o.get("error") != null) return fail(str(o.get("error")));
            if (req.param("factoryId", "").isEmpty()) return fail("请选择供货商");
            if (goods(json).isEmpty()) return fail("请选择商品");
            o.put("ts_factory", req.param("factoryId"));
            o.put("ts_status", "6");
            insert(s, o, json);
            return ok("添加成功", null);
        });

        // SalesDetailActivity, TuihuoDetailActivity: id -> the order with station, name, cname, detail, delay
        b.route("station/salesOrderDetail", req -> {
            Map<String, Object> o = s.byId(TABLE, req.param("id", ""));
            if (o == null) return fail("订单不存在");
            Map<String, Object> obj = view(s, o);
            for (String k : new String[] {"ts_sales_type", "ts_sales_number", "ts_buyer_card", "ts_remark", "ts_check_user",
                    "ts_rebate", "ts_checkout_date", "ts_sales_image"}) {
                obj.put(k, o.get(k));
            }
            Map<String, Object> station = s.byId(GoodsApi.BRANCH, o.get("ts_station"));
            obj.put("station", station == null ? "" : station.get("name"));
            Map<String, Object> checker = s.byId(MemberApi.TABLE, o.get("ts_check_user"));
            obj.put("cname", checker == null ? "" : checker.get("name"));
            List<Object> detail = new ArrayList<>();
            for (Map<String, Object> line : s.where(GOODS, "tso_sales", o.get("id"))) {
                Map<String, Object> d = pick(line, "tso_id", "tso_goods_num", "tso_goods_price", "tso_total");
                Map<String, Object> goods = s.byId(GoodsApi.GOODS, line.get("tso_goods"));
                Map<String, Object> factory = goods == null ? null : s.byId(GoodsApi.FACTORY, goods.get("tg_factory"));
                Map<String, Object> cata = goods == null ? null : s.byId(GoodsApi.CATA, goods.get("tg_goods_type"));
                d.put("tg_goods_name", goods == null ? "" : goods.get("tg_goods_name"));
                d.put("tg_goods_spec", goods == null ? "" : goods.get("tg_goods_spec"));
                d.put("factory", factory == null ? "" : factory.get("tf_name"));
                d.put("cata", cata == null ? "" : cata.get("name"));
                detail.add(d);
            }
            obj.put("detail", detail);
            List<Object> delay = new ArrayList<>();
            for (Map<String, Object> d : s.where(DELAY, "tdd_sales_id", o.get("id"))) {
                delay.add(pick(d, "tdd_id", "tdd_sales_id", "tdd_delay_date"));
            }
            obj.put("delay", delay);
            return ok(obj);
        });

        // SalesAdapter 删除: only a refused order with nothing paid
        b.route("station/delSales", req -> {
            Map<String, Object> o = order(s, req.param("id", ""), "1");
            if (o == null) return fail("订单不存在");
            if (amt(o.get("ts_paid")).signum() > 0 || !"10".equals(o.get("ts_status"))) return fail("该销售单不能删除");
            s.table(TABLE).remove(o);
            s.table(GOODS).removeAll(s.where(GOODS, "tso_sales", o.get("id")));
            return ok("删除成功", null);
        });

        // SalesAdapter 还款: amount, remark -> a payment waiting for 确定收款 (近期付款)
        b.route("station/pay", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "1", "2");
            if (o == null) return fail("当前状态不能还款");
            BigDecimal amount = num(req.param("amount", ""));
            if (amount == null || amount.signum() <= 0) return fail("请输入金额");
            o.put("ts_near_paid", money(amount));
            o.put("ts_near_date", System.currentTimeMillis());
            o.put("ts_pay_remark", req.param("remark", ""));
            o.put("ts_status", "4");
            return ok("还款已提交", null);
        });

        // SalesAdapter 确定收款: the recent payment joins the paid amount
        b.route("station/okRepay", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "4");
            if (o == null) return fail("当前状态不能收款");
            BigDecimal near = amt(o.get("ts_near_paid"));
            o.put("ts_paid", money(amt(o.get("ts_paid")).add(near)));
            o.put("ts_unpaid", money(amt(o.get("ts_unpaid")).subtract(near)));
            o.put("ts_status", "2");
            return ok("收款成功", null);
        });

        // DingJinAdapter 确认收款: the deposit is paid in full and can be used (已完成)
        b.route("station/okRepay2", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "3", "4");
            if (o == null) return fail("当前状态不能收款");
            o.put("ts_paid", o.get("ts_total"));
            o.put("ts_unpaid", "0");
            o.put("ts_status", "5");
            return ok("收款成功", null);
        });

        // SalesAdapter 申请延期: date (yyyy-MM-dd) -> ts_is_delay 1 until answered
        b.route("station/applyDate", req -> {
            Map<String, Object> o = order(s, req.param("id", ""), "1");
            if (o == null || "5".equals(o.get("ts_status"))) return fail("当前状态不能申请延期");
            Long date = date(req.param("date", ""));
            if (date == null) return fail("请选择延期日期");
            o.put("ts_is_delay", "1");
            o.put("ts_delay_date", date);
            return ok("申请成功", null);
        });

        // SalesAdapter 同意延期: the repay date moves and a delay record is kept
        b.route("station/okDelay", req -> {
            Map<String, Object> o = order(s, req.param("id", ""), "1");
            if (o == null || !"1".equals(o.get("ts_is_delay"))) return fail("没有待处理的延期申请");
            o.put("ts_repay_date", o.get("ts_delay_date"));
            o.put("ts_is_delay", "0");
            s.insert(DELAY, row("tdd_id", s.nextId(DELAY), "tdd_sales_id", o.get("id"), "tdd_delay_date", o.get("ts_delay_date")));
            return ok("已同意延期", null);
        });

        // SalesAdapter 拒绝延期
        b.route("station/refuseDelay", req -> {
            Map<String, Object> o = order(s, req.param("id", ""), "1");
            if (o == null || !"1".equals(o.get("ts_is_delay"))) return fail("没有待处理的延期申请");
            o.put("ts_is_delay", "2");
            return ok("已拒绝延期", null);
        });

        // SalesAdapter 申请结清 / 确认结清
        b.route("station/applyFinish", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "2");
            if (o == null) return fail("当前状态不能申请结清");
            o.put("ts_status", "3");
            return ok("申请成功", null);
        });
        b.route("station/okSettle", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "3");
            if (o == null) return fail("当前状态不能结清");
            o.put("ts_status", "5");
            o.put("ts_checkout_date", System.currentTimeMillis());
            return ok("结清成功", null);
        });

        // SalesAdapter 审核通过 / 审核拒绝 (remark): userId becomes the checker
        b.route("station/onPass", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "9");
            if (o == null) return fail("当前状态不能审核");
            o.put("ts_status", amt(o.get("ts_paid")).signum() > 0 ? "2" : "1");
            o.put("ts_check_user", req.param("userId", ""));
            return ok("审核通过", null);
        });
        b.route("station/notPass", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "1", "9");
            if (o == null) return fail("当前状态不能审核");
            if (req.param("remark", "").isEmpty()) return fail("请输入拒绝原因");
            o.put("ts_status", "10");
            o.put("ts_remark", req.param("remark"));
            o.put("ts_check_user", req.param("userId", ""));
            return ok("审核已拒绝", null);
        });

        // SalesAdapter 使用定金: stationId -> obj [{id, name}] of the station's confirmed deposits with a balance
        b.route("station/findDingjin", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : s.where(TABLE, "ts_sales_type", "3")) {
                if (!"5".equals(d.get("ts_status")) || !atStation(s, req.param("stationId", ""), d)) continue;
                BigDecimal left = balance(d);
                if (left.signum() > 0) {
                    list.add(row("id", str(d.get("id")), "name", d.get("ts_order_number") + " " + d.get("ts_buyer_name") + " 余额" + money(left)));
                }
            }
            return ok(list);
        });

        // SalesAdapter: salesId, dingjinId, pay_money -> paid from the deposit's balance
        b.route("station/saveDingjin", req -> {
            Map<String, Object> o = inStatus(s, req.param("salesId", ""), "1", "1", "2");
            Map<String, Object> d = inStatus(s, req.param("dingjinId", ""), "3", "5");
            if (o == null || d == null) return fail("订单不存在");
            BigDecimal m = num(req.param("pay_money", ""));
            if (m == null || m.signum() <= 0) return fail("请输入金额");
            if (m.compareTo(balance(d)) > 0) return fail("定金余额不足");
            d.put("ts_used", money(amt(d.get("ts_used")).add(m)));
            o.put("ts_paid", money(amt(o.get("ts_paid")).add(m)));
            o.put("ts_unpaid", money(amt(o.get("ts_unpaid")).subtract(m)));
            o.put("ts_status", "2");
            return ok("定金使用成功", null);
        });

        // SalesReturnGoodsAdapter 同意退货 (status 7) / 拒绝退货 (status 8) of a return in 申请退货
        b.route("station/checkSalesTuihuo", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "2", "6");
            String status = req.param("status", "");
            if (o == null) return fail("当前状态不能审核");
            if (!"7".equals(status) && !"8".equals(status)) return fail("状态错误");
            o.put("ts_status", status);
            return ok("操作成功", null);
        });

        // SalesReturnGoodsAdapter 确认完成收货: an agreed return is closed (交易完成)
        b.route("station/okReturnGoods", req -> {
            Map<String, Object> o = inStatus(s, req.param("id", ""), "2", "7");
            if (o == null) return fail("当前状态不能确认收货");
            o.put("ts_status", "5");
            return ok("操作成功", null);
        });
    }

    /** The common fields of a new order of the given type, or {error: msg}. */
    private static Map<String, Object> newOrder(Store s, Request req, Map<String, Object> json, String type) {
        String number = opt(json, "ts_order_number", "").trim();
        if (number.isEmpty()) return row("error", "订单编号不能为空");
        if (opt(json, "ts_buyer_name", "").trim().isEmpty()) return row("error", "客户姓名不能为空");
        if (s.byId(GoodsApi.BRANCH, req.param("stationId", "")) == null) return row("error", "请选择所属分站");
        BigDecimal total = num(opt(json, "ts_total", ""));
        if (total == null) return row("error", "总金额不能为空");
        for (Map<String, Object> o : s.where(TABLE, "ts_order_number", number)) {
            if (type.equals(o.get("ts_sales_type"))) return row("error", "订单编号已存在");
        }
        return row("ts_sales_type", type, "ts_order_number", number, "ts_buyer_name", opt(json, "ts_buyer_name", ""),
                "ts_buyer_phone", opt(json, "ts_buyer_phone", ""), "ts_buyer_job", opt(json, "ts_buyer_job", "1"),
                "ts_total", money(total), "ts_add_date", System.currentTimeMillis(), "ts_paid", "0", "ts_unpaid", money(total),
                "ts_repay_date", "", "ts_near_paid", "", "ts_near_date", "", "ts_is_delay", "0", "ts_delay_date", "",
                "ts_remark", opt(json, "ts_remark", ""), "ts_rebate", "0", "ts_station", req.param("stationId"),
                "ts_add_user", req.param("memberId", ""));
    }

    /** Stores the order (ts_id = id) and its goods lines. */
    private static void insert(Store s, Map<String, Object> o, Map<String, Object> json) {
        s.insert(TABLE, o);
        o.put("ts_id", o.get("id"));
        for (Map<String, Object> g : goods(json)) {
            s.insert(GOODS, row("tso_id", s.nextId(GOODS), "tso_sales", o.get("id"), "tso_goods", opt(g, "tso_goods", ""),
                    "tso_goods_num", opt(g, "tso_goods_num", ""), "tso_goods_price", opt(g, "tso_goods_price", ""),
                    "tso_total", opt(g, "tso_total", "")));
        }
    }

    /** A list row: the ts_* keys PARSESALESLIST reads, plus name (who registered it). */
    private static Map<String, Object> view(Store s, Map<String, Object> o) {
        Map<String, Object> v = pick(o, "ts_id", "ts_order_number", "ts_buyer_name", "ts_buyer_phone", "ts_buyer_job",
                "ts_total", "ts_add_date", "ts_paid", "ts_unpaid", "ts_repay_date", "ts_near_paid", "ts_near_date",
                "ts_status", "ts_is_delay", "ts_delay_date");
        Map<String, Object> member = s.byId(MemberApi.TABLE, o.get("ts_add_user"));
        v.put("name", member == null ? "" : member.get("name"));
        return v;
    }

    private static Map<String, Object> order(Store s, String id, String type) {
        Map<String, Object> o = s.byId(TABLE, id);
        return o != null && type.equals(o.get("ts_sales_type")) ? o : null;
    }

    /** The order of that type if its ts_status is one of the given ones, else null. */
    private static Map<String, Object> inStatus(Store s, String id, String type, String... statuses) {
        Map<String, Object> o = order(s, id, type);
        if (o != null) for (String st : statuses) if (st.equals(o.get("ts_status"))) return o;
        return null;
    }

    /**
     * Whether an order belongs to the requested station: that branch or a branch under it (table
     * GoodsApi.BRANCH, parentId); an empty or "0" station means all.
     */
    private static boolean atStation(Store s, String station, Map<String, Object> o) {
        if (station.isEmpty() || "0".equals(station) || station.equals(str(o.get("ts_station")))) return true;
        Map<String, Object> branch = s.byId(GoodsApi.BRANCH, o.get("ts_station"));
        return branch != null && station.equals(str(branch.get("parentId")));
    }

    private static BigDecimal balance(Map<String, Object> deposit) {
        return amt(deposit.get("ts_paid")).subtract(amt(deposit.get("ts_used")));
    }

    /** jsonStr of the add screens: string values and a goods array of string-valued objects */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String text) {
        Map<String, Object> m = new Gson().fromJson(text, Map.class);
        return m == null ? new java.util.HashMap<String, Object>() : m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goods(Map<String, Object> json) {
        Object g = json.get("goods");
        return g instanceof List ? (List<Map<String, Object>>) g : new ArrayList<Map<String, Object>>();
    }

    private static String opt(Map<String, Object> m, String key, String def) {
        Object v = m.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /** A stored amount as a decimal, "" -> 0. */
    private static BigDecimal amt(Object stored) {
        BigDecimal d = num(str(stored));
        return d == null ? BigDecimal.ZERO : d;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** A decimal from the typed text; "" or bad text -> null. */
    private static BigDecimal num(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal d) {
        return d == null ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static Long date(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
