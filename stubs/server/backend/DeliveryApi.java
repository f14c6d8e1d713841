// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.row;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在途管理: transports (table "transport", tt_*) with their goods ("transport_goods", ttg_*) and tools
 * ("transport_tool", ttt_*), deliveries ("delivery", tz_deli_*), pickups ("delivery_take", tk_*),
 * logistics records ("logistics", tl_*) and their waybills ("waybill", tw_*), each by station
 * ("delivery_station": id, name). Every list carries the stations as obj.station [{id, name}],
 * which the screens hand to their add / edit forms. Dates come in as "yyyy-MM-dd" and are kept,
 * as the screens read them, as milliseconds in text. Transport statuses (tt_status) follow
 * DeliveryAdapter2's labels (1 交货申请 ... 9 提货未结清), a pickup's (tk_status) its 5..9, a
 * delivery's (tz_status) DeliveryUpdateActivity's (1 提交申请, 2 确认申请, 3 已支付, 4 申请拒绝).
 */
public final class DeliveryApi implements Api {

    public static final String STATION = "delivery_station";
    public static final String TRANSPORT = "transport";
    public static final String GOODS = "transport_goods";
    public static final String TOOL = "transport_tool";
    public static final String DELIVERY = "delivery";
    public static final String TAKE = "delivery_take";
    public static final String LOGISTICS = "logistics";
    public static final String WAYBILL = "waybill";

    @Override
    public void seed(Store s) {
        s.insert(STATION, row("id", 1L, "name", "一号分站"));
        s.insert(STATION, row("id", 2L, "name", "二号分站"));
        GoodsApi.grant(s, 1L, "delivery/update", "goods/update");

        Map<String, Object> t = s.insert(TRANSPORT, row("id", 1L, "tt_station", 1L, "userId", "1",
                "tt_delivery_card", "JH0001", "tt_delivery_money", "5000", "tt_delivery_date", millis("2026-12-01"),
                "tt_transport_card", "SL0001", "tt_delivery_addr", "南京港", "tt_delivery_destination", "上海港",
                "tt_delivery_bank", "", "tt_delivery_bankcard", "", "tt_delivery_remark", "",
                "tt_delivery_image", "", "tt_delivery_insurimage", "", "tt_transport_image", "",
                "tt_status", 1, "tt_ismortgage", 1, "tt_add_user", 1L, "tt_add_date", millis("2026-12-01")));
        t.put("tt_id", t.get("id"));
        s.insert(GOODS, row("id", 1L, "ttg_id", 1L, "ttg_station", 1L, "ttg_transport_id", 1L,
                "ttg_goods", "大米", "ttg_goods_quality", "一级", "ttg_goods_num", "100", "ttg_goods_spce", "50kg/袋"));
        s.insert(TOOL, row("id", 1L, "ttt_id", 1L, "ttt_station", 1L, "ttt_transport_id", 1L,
                "ttt_name", "货车", "ttt_card", "苏A12345", "ttt_brief_name", "车"));

        s.insert(DELIVERY, row("id", 1L, "tz_deli_id", 1L, "tz_station", 1L, "userId", 1L, "tz_deli_name", "大米",
                "tz_deli_quality", "一级", "tz_deli_num", "100", "tz_deli_time", millis("2026-12-02"),
                "tz_deli_addr", "南京港", "tz_deli_destination", "上海港", "tz_deli_commissioned", "委托运输",
                "tz_deli_insurance", "全险", "tz_deli_receiptname", "丙方", "tz_deli_banks", "工商银行",
                "tz_deli_banksno", "6222000000000001", "tz_deli_money", "3000", "tz_orderno", "DD0001",
                "tz_image", "", "tz_remarks", "", "tz_status", 1, "tz_creater", 1L, "tz_create_time", millis("2026-12-02")));

        s.insert(TAKE, row("id", 1L, "tk_deli_id", 1L, "tk_station", 1L, "userId", 1L, "tk_deli_name", "大米",
                "tk_deli_quality", "一级", "tk_deli_num", "50", "tk_deli_money", "1500", "tk_deli_time", millis("2026-12-03"),
                "tk_deliver", "张三", "tk_deliver_no", "TH0001", "tk_deliver_card", "320100199001010011",
                "tk_deli_receiptname", "甲方", "tk_deli_banks", "建设银行", "tk_deli_banksno", "6217000000000001",
                "tk_orderno", "DD0001", "tk_image", "", "tk_remarks", "", "tk_status", 5, "tk_creater", 1L));

        s.insert(LOGISTICS, row("id", 1L, "tl_log_id", 1L, "tl_station", 1L, "userId", 1L, "tl_log_name", "长江物流",
                "tl_log_time", millis("2026-12-04"), "tl_log_addr", "南京港", "tl_log_orderno", "WL0001",
                "tl_log_shipname", "长江一号", "tl_log_shipstar", "南京港", "tl_log_shipend", "上海港",
                "tl_log_consignee", "李四", "tl_log_consigneepho", "13900000001", "tl_log_shipper", "王五",
                "tl_log_shipperpho", "13900000002", "tl_log_total", "8000", "tl_remarks", "", "tl_status", 1, "tl_creater", 1L));
        s.insert(WAYBILL, row("id", 1L, "tw_bill_id", 1L, "tl_log_id", 1L, "tw_bill_no", "YD0001", "tw_bill_name", "大米",
                "tw_bill_num", "100", "tw_bill_package", "袋装", "tw_bill_money", "8000", "tw_bill_shipperweight", "5000",
                "tw_bill_shippervolume", "8", "tw_bill_billingweight", "5000", "tw_bill_billingvolume", "8",
                "tw_bill_billinlevel", "一级", "tw_bill_billinrate", "1.6", "tw_bill_billinmoney", "8000",
                "tw_remarks", "", "tw_status", "1"));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // ---- transports ----

        // DeliveryActivity2: userId, pageNum, pageSize -> obj {list: DeliveryModel2 rows, auth: [{url}], station}
        b.route("transport/list", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : req.page(Store.newestFirst(s.table(TRANSPORT)), 10)) {
                rows.add(withStation(s, t, "tt_station"));
            }
            return ok(row("list", rows, "auth", GoodsApi.auth(s, req.param("userId"), "delivery/", "goods/"), "station", stations(s)));
        });

        // AddDeliveryActivity2 (type ADD) / DeliveryUpdateActivity2 (type UPDATE, tt_id): tt_* fields,
        // photos file0.. (交货单), filex0.. (保险单), filey0.. (运输)
        b.route("transport/addorupdate", req -> {
            if (s.byId(STATION, req.param("tt_station", "")) == null) {
                return fail("请选择分站");
            }
            if (blank(req, "tt_delivery_card") || blank(req, "tt_delivery_date") || blank(req, "tt_delivery_money")
                    || blank(req, "tt_transport_card")) {
                return fail("参数不全");
            }
            Map<String, Object> t;
            boolean add = !"UPDATE".equals(req.param("type"));
            if (add) {
                if (files(req, "file").isEmpty() || files(req, "filex").isEmpty() || files(req, "filey").isEmpty()) {
                    return fail("图片参数不全");
                }
                t = s.insert(TRANSPORT, row("tt_status", 1, "tt_ismortgage", 1, "tt_add_user", req.longParam("userId", 0),
                        "tt_add_date", String.valueOf(System.currentTimeMillis()), "userId", req.param("userId", "")));
                t.put("tt_id", t.get("id"));
            } else {
                t = s.byId(TRANSPORT, req.param("tt_id", ""));
                if (t == null) {
                    return fail("运输记录不存在");
                }
            }
            t.put("tt_station", req.longParam("tt_station", 0));
            for (String k : new String[] {"tt_delivery_card", "tt_delivery_money", "tt_transport_card", "tt_delivery_addr",
                    "tt_delivery_destination", "tt_delivery_bankcard", "tt_delivery_bank", "tt_delivery_remark"}) {
                if (req.param(k) != null) t.put(k, req.param(k));
            }
            t.put("tt_delivery_date", millis(req.param("tt_delivery_date")));
            photos(t, "tt_delivery_image", files(req, "file"));
            photos(t, "tt_delivery_insurimage", files(req, "filex"));
            photos(t, "tt_transport_image", files(req, "filey"));
            return ok(add ? "添加成功" : "修改成功", null);
        });

        // DeliveryDetailActivity2: tt_id -> obj {goods: [GoodsListModel], tools: [ToolsListModel]}
        b.route("transport/detail1", req -> {
            Map<String, Object> t = s.byId(TRANSPORT, req.param("tt_id", ""));
            if (t == null) {
                return fail("运输记录不存在");
            }
            return ok(row("goods", s.where(GOODS, "ttg_transport_id", t.get("id")),
                    "tools", s.where(TOOL, "ttt_transport_id", t.get("id"))));
        });

        // DeliveryUpdateGoodsActivity: ttg_id, ttg_goods, ttg_goods_quality, ttg_goods_num, ttg_goods_spce
        b.route("transport/updateGoods", req -> {
            Map<String, Object> g = s.byId(GOODS, req.param("ttg_id", ""));
            if (g == null) {
                return fail("货物不存在");
            }
            if (blank(req, "ttg_goods") || blank(req, "ttg_goods_quality") || blank(req, "ttg_goods_num") || blank(req, "ttg_goods_spce")) {
                return fail("数据不能为空");
            }
            for (String k : new String[] {"ttg_goods", "ttg_goods_quality", "ttg_goods_num", "ttg_goods_spce"}) {
                g.put(k, req.param(k));
            }
            return ok("修改成功", null);
        });

        // DeliveryUpadteToolActivity: ttt_id, ttt_name, ttt_card
        b.route("transport/updateTool", req -> {
            Map<String, Object> tool = s.byId(TOOL, req.param("ttt_id", ""));
            if (tool == null) {
                return fail("运输工具不存在");
            }
            if (blank(req, "ttt_name") || blank(req, "ttt_card")) {
                return fail("数据不能为空");
            }
            tool.put("ttt_name", req.param("ttt_name"));
            tool.put("ttt_card", req.param("ttt_card"));
            return ok("修改成功", null);
        });

        // ---- deliveries ----

        // DeliveryListActivity: userId, pageNum, pageSize -> obj {list: DeliveryModel rows, station}
        b.route("delivery/list", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> d : req.page(Store.newestFirst(s.table(DELIVERY)), 10)) {
                rows.add(withStation(s, d, "tz_station"));
            }
            return ok(row("list", rows, "station", stations(s)));
        });

        // AddDeliveryActivity (type ADD, file0..) / DeliveryUpdateActivity (type UPDATE, deliId)
        b.route("delivery/add", req -> {
            if (s.byId(STATION, req.param("stationId", "")) == null) {
                return fail("请选择分站");
            }
            String[][] fields = {{"deliname", "tz_deli_name"}, {"deliquality", "tz_deli_quality"}, {"delinum", "tz_deli_num"},
                    {"deliaddr", "tz_deli_addr"}, {"delidestination", "tz_deli_destination"},
                    {"delicommissioned", "tz_deli_commissioned"}, {"deliinsurance", "tz_deli_insurance"},
                    {"delireceiptname", "tz_deli_receiptname"}, {"delibanks", "tz_deli_banks"},
                    {"delibanksno", "tz_deli_banksno"}, {"delimoney", "tz_deli_money"}, {"deliorderno", "tz_orderno"}};
            for (String[] f : fields) {
                if (blank(req, f[0])) return fail("参数不全");
            }
            Map<String, Object> d;
            boolean add = !"UPDATE".equals(req.param("type"));
            if (add) {
                if (files(req, "file").isEmpty()) {
                    return fail("请至少上传一张图片");
                }
                d = s.insert(DELIVERY, row("tz_status", 1, "tz_creater", req.longParam("userId", 0), "userId", req.longParam("userId", 0),
                        "tz_create_time", String.valueOf(System.currentTimeMillis()), "tz_remarks", req.param("deliremaks", "")));
                d.put("tz_deli_id", d.get("id"));
            } else {
                d = s.byId(DELIVERY, req.param("deliId", ""));
                if (d == null) {
                    return fail("送货记录不存在");
                }
                d.put("tz_modifer", req.longParam("userId", 0));
                d.put("tz_modify_time", String.valueOf(System.currentTimeMillis()));
            }
            d.put("tz_station", req.longParam("stationId", 0));
            for (String[] f : fields) d.put(f[1], req.param(f[0]));
            d.put("tz_deli_time", millis(req.param("delitime")));
            photos(d, "tz_image", files(req, "file"));
            return ok(add ? "添加成功" : "修改成功", null);
        });

        // ---- pickups ----

        // DeliveryTakeActivity: userId, pageNum, pageSize -> obj {list: DeliveryTakeModel rows, station}
        b.route("delivery/listtake", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : req.page(Store.newestFirst(s.table(TAKE)), 10)) {
                rows.add(withStation(s, t, "tk_station"));
            }
            return ok(row("list", rows, "station", stations(s)));
        });

        // DeliveryUpdateTakeActivity: type UPDATE, tk_deli_id, tk_station, tk_* fields
        b.route("delivery/addtake", req -> {
            Map<String, Object> t = s.byId(TAKE, req.param("tk_deli_id", ""));
            if (t == null) {
                return fail("提货记录不存在");
            }
            if (s.byId(STATION, req.param("tk_station", "")) == null) {
                return fail("请选择分站");
            }
            if (blank(req, "tk_deli_name") || blank(req, "tk_deli_num") || blank(req, "tk_deli_money")) {
                return fail("参数不全");
            }
            t.put("tk_station", req.longParam("tk_station", 0));
            for (String k : new String[] {"tk_deli_name", "tk_deli_quality", "tk_deli_num", "tk_deli_money", "tk_deliver",
                    "tk_deliver_no", "tk_deliver_card", "tk_deli_receiptname", "tk_deli_banks", "tk_deli_banksno",
                    "tk_orderno", "tk_remarks"}) {
                if (req.param(k) != null) t.put(k, req.param(k));
            }
            t.put("tk_deli_time", millis(req.param("tk_deli_time")));
            t.put("tk_modifer", req.param("userId", ""));
            t.put("tk_modify_time", String.valueOf(System.currentTimeMillis()));
            return ok("修改成功", null);
        });

        // ---- logistics and waybills ----

        // LogisticsManagerActivity: userId, pageNum, pageSize -> obj {list: LogisticsManagerModel rows, station}
        b.route("delivery/listlogistics", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : req.page(Store.newestFirst(s.table(LOGISTICS)), 10)) {
                rows.add(withStation(s, l, "tl_station"));
            }
            return ok(row("list", rows, "station", stations(s)));
        });

        // LogisticsUpdateActivity: type UPDATE, tl_log_id, tl_station, tl_* fields
        b.route("delivery/addlogistics", req -> {
            Map<String, Object> l = s.byId(LOGISTICS, req.param("tl_log_id", ""));
            if (l == null) {
                return fail("物流记录不存在");
            }
            if (s.byId(STATION, req.param("tl_station", "")) == null) {
                return fail("请选择分站");
            }
            if (blank(req, "tl_log_name") || blank(req, "tl_log_shipname") || blank(req, "tl_log_consignee")) {
                return fail("参数不全");
            }
            l.put("tl_station", req.longParam("tl_station", 0));
            for (String k : new String[] {"tl_log_name", "tl_log_orderno", "tl_log_addr", "tl_log_shipname", "tl_log_shipstar",
                    "tl_log_shipend", "tl_log_consignee", "tl_log_consigneepho", "tl_log_shipper", "tl_log_shipperpho",
                    "tl_log_total", "tl_remarks"}) {
                if (req.param(k) != null) l.put(k, req.param(k));
            }
            l.put("tl_log_time", millis(req.param("tl_log_time")));
            l.put("tl_modifer", req.param("userId", ""));
            l.put("tl_modify_time", String.valueOf(System.currentTimeMillis()));
            return ok("修改成功", null);
        });

        // LogisticsDetailActivity: logId -> obj {list: [WayBillModel]}
        b.route("delivery/logisticsdetail", req -> {
            if (s.byId(LOGISTICS, req.param("logId", "")) == null) {
                return fail("物流记录不存在");
            }
            return ok(row("list", s.where(WAYBILL, "tl_log_id", req.param("logId"))));
        });

        // WayBillUpdateActivity: type UPDATE, billId, logId, billname, billnum, billpackage and the
        // optional fields (a field left out keeps its value)
        b.route("delivery/addwaybill", req -> {
            Map<String, Object> w = s.byId(WAYBILL, req.param("billId", ""));
            if (w == null || !String.valueOf(w.get("tl_log_id")).equals(req.param("logId", ""))) {
                return fail("运单不存在");
            }
            if (blank(req, "billname") || blank(req, "billnum") || blank(req, "billpackage")) {
                return fail("参数不全");
            }
            String[][] fields = {{"billname", "tw_bill_name"}, {"billnum", "tw_bill_num"}, {"billpackage", "tw_bill_package"},
                    {"billno", "tw_bill_no"}, {"billmoney", "tw_bill_money"}, {"billshipperweighet", "tw_bill_shipperweight"},
                    {"billshippervolume", "tw_bill_shippervolume"}, {"billbillingweight", "tw_bill_billingweight"},
                    {"billbillingvolume", "tw_bill_billingvolume"}, {"billbillinlevel", "tw_bill_billinlevel"},
                    {"billbillinrate", "tw_bill_billinrate"}, {"billbillinmoney", "tw_bill_billinmoney"},
                    {"deliremaks", "tw_remarks"}};
            for (String[] f : fields) {
                if (req.param(f[0]) != null) w.put(f[1], req.param(f[0]));
            }
            w.put("tw_modifer", req.param("userId", ""));
            w.put("tw_modify_time", String.valueOf(System.currentTimeMillis()));
            return ok("修改成功", null);
        });
    }

    // ---- helpers ----

    private static boolean blank(Request req, String name) {
        return req.param(name, "").trim().isEmpty();
    }

    /** "yyyy-MM-dd" (or milliseconds already) -> milliseconds as text; "" when empty or unreadable. */
    static String millis(String date) {
        if (date == null || date.trim().isEmpty()) return "";
        if (date.trim().matches("\\d+")) return date.trim();
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /** The stored paths of the files sent as prefix0, prefix1, ... */
    private static List<String> files(Request req, String prefix) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : req.files.entrySet()) {
            if (e.getKey().matches(prefix + "\\d+")) out.addAll(e.getValue());
        }
        return out;
    }

    /** New photos replace a group's old ones; none sent keeps them. */
    private static void photos(Map<String, Object> row, String key, List<String> paths) {
        if (!paths.isEmpty()) row.put(key, String.join(",", paths));
        else if (!row.containsKey(key)) row.put(key, "");
    }

    /** A copy of the row with the station's tz_id and tz_name. */
    private static Map<String, Object> withStation(Store s, Map<String, Object> r, String stationKey) {
        Map<String, Object> out = new java.util.LinkedHashMap<>(r);
        out.remove("id");
        Map<String, Object> st = s.byId(STATION, r.get(stationKey));
        out.put("tz_id", r.get(stationKey));
        out.put("tz_name", st == null ? "" : st.get("name"));
        return out;
    }

    private static List<Object> stations(Store s) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> st : s.table(STATION)) out.add(row("id", st.get("id"), "name", st.get("name")));
        return out;
    }
}
