// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Warehouse pledges (仓单质押, table "whPledge"), their goods ("whPledgeGoods") and pickups ("whPledgeRecord"):
 * ListWarehouseActivity, AddWareHouseActivity, WareHouseDetailActivity, PickingActivity's two
 * pages and AddWareGoodsActivity. The member's whInvest/ rights (GoodsApi's rights table) are checked
 * on add and sent back by the list and the detail as auth:[{url}]. Stations (GoodsApi.BRANCH: 总站 1 over 一分站 2 and
 * 二分站 3), suppliers and categories are GoodsApi's; a pledge belongs to a branch station.
 * Status: 1 申请中, 2 审核通过, 3 未通过, 4 已支付, 5 已结清; a new pledge is 1.
 */
public final class WarehouseApi implements Api {

    // not "whInvest"/"whGoods"/"whRecord": those are StallApi's tables (stall investments)
    public static final String TABLE = "whPledge";
    public static final String GOODS = "whPledgeGoods";
    public static final String RECORD = "whPledgeRecord";
    /** yearly rate and service fee rate of a new pledge */
    private static final BigDecimal RATE = new BigDecimal("0.12");
    private static final BigDecimal SERVICE = new BigDecimal("0.01");

    @Override
    public void seed(Store s) {
        GoodsApi.grant(s, 1L, "whInvest/add", "whInvest/update", "whInvest/addGoods");
        // six pledges of 一分站 (2) and one of 二分站 (3): the head station's list has two pages of five
        String[][] seed = {
                {"2", "1", "CD2026001", "100000", "2026-01-01", "2026-07-01", "4"},
                {"2", "2", "CD2026002", "50000", "2026-02-01", "2026-08-01", "1"},
                {"2", "1", "CD2026003", "80000", "2026-03-01", "2026-09-01", "2"},
                {"2", "2", "CD2026004", "20000", "2026-03-15", "2026-09-15", "3"},
                {"2", "1", "CD2026005", "60000", "2026-04-01", "2026-10-01", "5"},
                {"2", "2", "CD2026006", "30000", "2026-05-01", "2026-11-01", "1"},
                {"3", "1", "CD2026007", "40000", "2026-05-01", "2026-11-01", "4"},
        };
        for (String[] p : seed) {
            Map<String, Object> r = row("wi_station", Long.valueOf(p[0]), "wi_factory", Long.valueOf(p[1]), "wi_status", p[6],
                    "wi_add_user", 1L, "wi_add_date", day(p[4]));
            fill(r, p[2], new BigDecimal(p[3]), day(p[4]), day(p[5]));
            s.insert(TABLE, r);
            r.put("wi_id", r.get("id"));
        }
        Map<String, Object> g = s.insert(GOODS, row("wg_invest", 1L, "wg_name", "螺纹钢", "wg_cata", 1L, "wg_type", "HRB400",
                "wg_spec", "Φ20", "wg_price", new BigDecimal("4000"), "wg_total_num", 20L, "wg_stock_num", 20L, "wg_sell_num", 0L,
                "wg_add_date", day("2026-01-02"), "wg_add_user", 1L, "wg_status", "1"));
        g.put("wg_id", g.get("id"));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // ListWarehouseActivity: pageNum, pageSize, stationId (that station and the branches under it),
        // status, num (part of wi_card), userId
        b.route("whInvest/list", req -> {
            List<Object> rows = new ArrayList<>();
            String station = req.param("stationId", "").trim();
            String status = req.param("status", "").trim();
            String num = req.param("num", "").trim();
            List<Map<String, Object>> all = s.table(TABLE);
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> r = all.get(i);
                if ((station.isEmpty() || inStation(s, r.get("wi_station"), station))
                        && (status.isEmpty() || status.equals(r.get("wi_status")))
                        && String.valueOf(r.get("wi_card")).contains(num)) {
                    rows.add(reply(s, r));
                }
            }
            return ok(row("list", req.page(rows, 10), "auth", GoodsApi.auth(s, req.param("userId"), "whInvest/")));
        });

        // AddWareHouseActivity: action ADD / UPDATE (id), stationId, factoryId, num, apply, start, end (yyyy-MM-dd), userId
        b.route("whInvest/add", req -> {
            boolean update = "UPDATE".equals(req.param("action"));
            if (!GoodsApi.hasRight(s, req.param("userId"), update ? "whInvest/update" : "whInvest/add")) {
                return fail("您还没有操作的权限");
            }
            Map<String, Object> r = update ? s.byId(TABLE, req.param("id", "")) : row("wi_status", "1",
                    "wi_add_user", req.longParam("userId", 0), "wi_add_date", System.currentTimeMillis());
            if (r == null) {
                return fail("仓单不存在");
            }
            if (s.byId(GoodsApi.BRANCH, req.param("stationId", "")) == null) {
                return fail("请选择分站");
            }
            if (s.byId(GoodsApi.FACTORY, req.param("factoryId", "")) == null) {
                return fail("请选择厂家");
            }
            String num = req.param("num", "").trim();
            for (Map<String, Object> o : s.where(TABLE, "wi_card", num)) {
                if (o != r) {
                    return fail("批次编号已存在");
                }
            }
            BigDecimal apply;
            long start;
            long end;
            try {
                apply = new BigDecimal(req.param("apply", "").trim());
                start = millis(req.param("start", ""));
                end = millis(req.param("end", ""));
            } catch (NumberFormatException | ParseException e) {
                return fail("参数有误");
            }
            if (num.isEmpty() || apply.signum() <= 0) {
                return fail("参数有误");
            }
            if (end < start) {
                return fail("结束时间不能早于开始日期");
            }
            r.put("wi_station", Long.valueOf(req.param("stationId").trim()));
            r.put("wi_factory", Long.valueOf(req.param("factoryId").trim()));
            fill(r, num, apply, start, end);
            if (!update) {
                s.insert(TABLE, r);
                r.put("wi_id", r.get("id"));
            }
            return ok(update ? "修改成功" : "添加成功", null);
        });

        // WareHouseDetailActivity: id, userId, menueId
        b.route("whInvest/detail", req -> {
            Map<String, Object> r = s.byId(TABLE, req.param("id", ""));
            if (r == null) {
                return fail("仓单不存在");
            }
            Map<String, Object> obj = reply(s, r);
            obj.put("account", "仓单质押头寸");
            obj.put("auth", GoodsApi.auth(s, req.param("userId"), "whInvest/"));
            return ok(obj);
        });

        // ListPickingFragment: num (the pledge's wi_card) -> obj = [goods]
        b.route("whInvest/whGoodsList", req -> {
            Map<String, Object> p = s.find(TABLE, "wi_card", req.param("num", "").trim());
            List<Object> list = new ArrayList<>();
            if (p != null) {
                for (Map<String, Object> g : s.where(GOODS, "wg_invest", p.get("id"))) {
                    Map<String, Object> o = pick(g, "wg_id", "wg_name", "wg_type", "wg_spec", "wg_price", "wg_total_num",
                            "wg_stock_num", "wg_sell_num", "wg_add_date", "wg_add_user", "wg_status");
                    Map<String, Object> c = s.byId(GoodsApi.CATA, g.get("wg_cata"));
                    o.put("cata", c == null ? "" : c.get("name"));
                    o.put("user", name(s, g.get("wg_add_user")));
                    list.add(o);
                }
            }
            return ok(list);
        });

        // AddWareGoodsActivity: id (pledge), name, cata, type, spec, price, count, userId
        b.route("whInvest/addGoods", req -> {
            if (!GoodsApi.hasRight(s, req.param("userId"), "whInvest/addGoods")) {
                return fail("您还没有操作的权限");
            }
            Map<String, Object> p = s.byId(TABLE, req.param("id", ""));
            if (p == null) {
                return fail("仓单不存在");
            }
            if (!"4".equals(p.get("wi_status"))) {
                return fail("仓单未支付，不能添加商品");
            }
            if (req.param("name", "").trim().isEmpty() || s.byId(GoodsApi.CATA, req.param("cata", "")) == null) {
                return fail("参数有误");
            }
            BigDecimal price;
            long count;
            try {
                price = new BigDecimal(req.param("price", "").trim());
                count = Long.parseLong(req.param("count", "").trim());
            } catch (NumberFormatException e) {
                return fail("参数有误");
            }
            if (price.signum() < 0 || count <= 0) {
                return fail("参数有误");
            }
            Map<String, Object> g = s.insert(GOODS, row("wg_invest", p.get("id"), "wg_name", req.param("name").trim(),
                    "wg_cata", Long.valueOf(req.param("cata").trim()), "wg_type", req.param("type", ""), "wg_spec", req.param("spec", ""),
                    "wg_price", price, "wg_total_num", count, "wg_stock_num", count, "wg_sell_num", 0L,
                    "wg_add_date", System.currentTimeMillis(), "wg_add_user", req.longParam("userId", 0), "wg_status", "1"));
            g.put("wg_id", g.get("id"));
            return ok("添加成功", null);
        });

        // ListPickingFragment: goodsId, count, num, userId -> lowers the stock, adds a record
        b.route("whInvest/recordGoods", req -> {
            Map<String, Object> g = s.byId(GOODS, req.param("goodsId", ""));
            if (g == null) {
                return fail("商品不存在");
            }
            long count = req.longParam("count", 0);
            if (count <= 0) {
                return fail("提货数量有误");
            }
            long stock = ((Number) g.get("wg_stock_num")).longValue();
            if (count > stock) {
                return fail("库存不足");
            }
            g.put("wg_stock_num", stock - count);
            g.put("wg_sell_num", ((Number) g.get("wg_sell_num")).longValue() + count);
            Map<String, Object> p = s.byId(TABLE, g.get("wg_invest"));
            Map<String, Object> r = s.insert(RECORD, row("wr_card", p.get("wi_card"), "wr_goods_id", g.get("id"),
                    "wr_goods_num", count, "wr_goods_money", ((BigDecimal) g.get("wg_price")).multiply(BigDecimal.valueOf(count)),
                    "wr_name", name(s, req.param("userId")), "wr_add_date", System.currentTimeMillis(), "wr_status", "1"));
            r.put("wr_id", r.get("id"));
            return ok("提货成功", null);
        });

        // ListPickingRecordsFragment: num (the pledge's wi_card) -> obj = [records], newest first. The
        // same url is StallApi's outbound list (ShippingActivityNew: tzid, orderNo, no num), served by it.
        b.route("whInvest/whRecordList", req -> {
            List<Map<String, Object>> rows = s.where(RECORD, "wr_card", req.param("num", "").trim());
            List<Object> list = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, Object> o = pick(rows.get(i), "wr_id", "wr_card", "wr_goods_id", "wr_goods_num", "wr_goods_money",
                        "wr_name", "wr_add_date", "wr_status");
                Map<String, Object> g = s.byId(GOODS, rows.get(i).get("wr_goods_id"));
                o.put("goods", g == null ? "" : g.get("wg_name"));
                list.add(o);
            }
            return ok(list);
        });
    }

    /** Number, amount and dates, and what follows from them: fee, interest and the total. */
    private static void fill(Map<String, Object> r, String num, BigDecimal money, long start, long end) {
        BigDecimal days = BigDecimal.valueOf((end - start) / 86400000L);
        BigDecimal interest = money.multiply(RATE).multiply(days).divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
        r.put("wi_card", num);
        r.put("wi_money", money);
        r.put("wi_start_date", start);
        r.put("wi_end_date", end);
        r.put("wi_year_rate", RATE);
        r.put("wi_service_money", money.multiply(SERVICE).setScale(2, RoundingMode.HALF_UP));
        r.put("wi_pay_money", interest);
        r.put("wi_principal_interest", money.add(interest));
    }

    /** Whether a pledge's station is stationId or a branch under it. */
    private static boolean inStation(Store s, Object pledgeStation, String stationId) {
        if (stationId.equals(String.valueOf(pledgeStation))) {
            return true;
        }
        Map<String, Object> branch = s.byId(GoodsApi.BRANCH, pledgeStation);
        return branch != null && stationId.equals(String.valueOf(branch.get("parentId")));
    }

    private static Map<String, Object> reply(Store s, Map<String, Object> r) {
        Map<String, Object> o = pick(r, "wi_id", "wi_station", "wi_card", "wi_money", "wi_factory", "wi_service_money",
                "wi_start_date", "wi_end_date", "wi_year_rate", "wi_principal_interest", "wi_pay_money", "wi_add_date",
                "wi_add_user", "wi_status");
        Map<String, Object> st = s.byId(GoodsApi.BRANCH, r.get("wi_station"));
        Map<String, Object> f = s.byId(GoodsApi.FACTORY, r.get("wi_factory"));
        o.put("name", st == null ? "" : st.get("name"));
        o.put("factory", f == null ? "" : f.get("tf_name"));
        return o;
    }

    private static String name(Store s, Object userId) {
        Map<String, Object> m = s.byId(MemberApi.TABLE, userId);
        return m == null ? "" : String.valueOf(m.get("name"));
    }

    private static long millis(String day) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(day.trim()).getTime();
    }

    private static long day(String day) {
        try {
            return millis(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }
}
