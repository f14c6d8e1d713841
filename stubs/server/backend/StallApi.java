// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stall finance (档口): stall suppliers (table "stallStation", also the stations of the spinners),
 * their accounts ("stallAccount": credit limit, term, rates), stall investments ("stallInvest", each
 * one buys goods into a station's stock: "stallGoods"), outbound records ("stallRecord", goods out of
 * stock and the money paid back) and the investors' capital ("capital"). The tables are not named
 * wh* like the routes: "whInvest", "whGoods" and "whRecord" are the warehouse pledges' (WarehouseApi),
 * whose rows differ. Accounts, stock, risk and the
 * statistics are computed from these rows on every request:
 * invested = sum of wi_money (refused investments left out), paid = sum of wr_pay_money,
 * balance = invested - paid; at risk when balance >= 80% of the credit limit, bad when above it;
 * goods in = sum of wi_goods_num, out = sum of wr_goods_num, stock = in - out.
 */
public final class StallApi implements Api {

    public static final String STATION = "stallStation";
    public static final String ACCOUNT = "stallAccount";
    public static final String GOODS = "stallGoods";
    public static final String INVEST = "stallInvest";
    public static final String RECORD = "stallRecord";
    public static final String CAPITAL = "capital";


    @Override
    public void seed(Store s) {
        GoodsApi.grant(s, 1L, "whInvest/add", "whInvest/update", "whInvest/del", "whRecord/add", "whRecord/update", "whRecord/del");
        station(s, "一号档口", "张三", "13900000011", "建设路1号", "2", "20000");
        station(s, "二号档口", "李四", "13900000022", "人民路2号", "3", "10000");
        invest(s, 1L, "RK001", "大米", "100", "50", "5000", "5000", "粮油批发", "2");
        invest(s, 1L, "RK002", "面粉", "50", "40", "2000", "2000", "粮油批发", "2");
        invest(s, 2L, "RK003", "食用油", "80", "100", "8000", "8000", "油脂公司", "2");
        s.insert(RECORD, row("wr_station", 1L, "wr_card", "CK001", "wr_goods_id", 1L, "wr_goods_num", "10",
                "wr_goods_money", "600", "wr_pay_money", "600", "wr_add_date", "2026-01-05 10:00:00",
                "wr_add_user", 1L, "wr_image", "", "wr_status", "2"));
        s.insert(CAPITAL, row("tu_name", "王五", "tu_people_card", "110101199001011234", "tu_bank_name", "工商银行",
                "tu_card_name", "王五", "tu_card_number", "6222000000000001", "tu_address", "北京路3号",
                "tu_phone", "13900000033", "ti_money", "100000", "ti_old_money", "100000",
                "ti_start_date", "2026-01-01", "ti_end_date", "2026-12-31", "ti_close_date", "6",
                "ti_year_rate", "8", "ti_cycle", "3", "ti_status", "1"));
    }

    private static Map<String, Object> station(Store s, String name, String people, String phone, String address,
                                               String type, String edu) {
        Map<String, Object> st = s.insert(STATION, row("tz_name", name, "tz_people", people, "tz_phone", phone,
                "tz_address", address, "tz_status", "3", "tz_station_type", type, "tz_add_user", 1L,
                "tz_add_time", now()));
        st.put("tz_id", String.valueOf(st.get("id")));
        s.insert(ACCOUNT, row("wa_station", st.get("id"), "wa_zijinfang", "自有资金", "wa_bank_name", "农业银行",
                "wa_bank_card", "6228000000000" + st.get("id"), "wa_edu", edu, "wa_qixian", "12", "wa_feilv", "1.5",
                "wa_lilv", "6", "wa_bank_balance", "0", "wa_add_date", "2026-01-01", "wa_add_user", 1L,
                "wa_status", "1", "payLixi", "0", "payFuwu", "0"));
        return st;
    }

    private static Map<String, Object> invest(Store s, Object station, String card, String goods, String num,
                                              String price, String money, String pay, String seller, String status) {
        Map<String, Object> g = goods(s, station, goods, price);
        return s.insert(INVEST, row("wi_station", station, "wi_card", card, "wi_goods", goods, "wi_goods_id", g.get("id"),
                "wi_goods_num", num, "wi_goods_price", price, "wi_spec", "", "wi_money", money, "wi_pay_money", pay,
                "wi_sell_user", seller, "wi_bank_name", "", "wi_bank_card", "", "wi_add_date", now(),
                "wi_add_user", 1L, "wi_image", "", "wi_remarks", "", "wi_status", status));
    }

    /** The goods of a station by name, created on its first investment. */
    private static Map<String, Object> goods(Store s, Object station, String name, String price) {
        for (Map<String, Object> g : s.where(GOODS, "wg_station", station)) {
            if (name.equals(g.get("wg_name"))) {
                g.put("wg_price", price);
                return g;
            }
        }
        return s.insert(GOODS, row("wg_station", station, "wg_name", name, "wg_spec", "件", "wg_price", price,
                "wg_add_date", String.valueOf(System.currentTimeMillis()), "wg_add_user", 1L, "wg_status", "1"));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // ---- stations (spinners of AddChuKuActivity, SearchActivity, StatisticActivity, RukuInfoEditorActivity)
        Backend.Route stationList = req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> st : s.table(STATION)) list.add(row("id", st.get("id"), "name", st.get("tz_name")));
            return ok(row("list", list));
        };
        b.route("whInvest/listStation", stationList);
        b.route("whInvest/listStation2", stationList);

        // ---- stall suppliers (ListWhStationActivity, AddCustomerActivity, NewCustomerAdapter)
        b.route("whInvest/whStationlist", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> st : s.table(STATION)) {
                Map<String, Object> r = new LinkedHashMap<>(st);
                r.put("tzProName", "");
                r.put("tzCityName", "");
                r.put("tzCountyName", "");
                r.put("addUserName", userName(s, st.get("tz_add_user")));
                rows.add(r);
            }
            return ok(row("list", req.page(rows, 10), "auth", GoodsApi.auth(s, req.param("userId"), "whInvest/")));
        });
        b.route("whInvest/addWhStation", req -> {
            String name = req.param("tzName", "").trim();
            if (name.isEmpty()) return fail("档口名称不能为空");
            if (req.param("tzPhone", "").trim().isEmpty()) return fail("联系电话不能为空");
            Map<String, Object> same = s.find(STATION, "tz_name", name);
            if ("UPDATE".equals(req.param("action"))) {
                Map<String, Object> st = s.byId(STATION, req.param("tzId", ""));
                if (st == null) return fail("档口不存在");
                if (same != null && same != st) return fail("档口名称已存在");
                put(st, req);
                return ok("修改成功", null);
            }
            if (same != null) return fail("档口名称已存在");
            Map<String, Object> st = station(s, name, "", "", "", "2", "10000");
            put(st, req);
            st.put("tz_add_user", req.longParam("userId", 1L));
            return ok("添加成功", null);
        });
        b.route("whInvest/stationDelete", req -> {
            Map<String, Object> st = s.byId(STATION, req.param("stationId", ""));
            if (st == null) return fail("档口不存在");
            if (!s.where(INVEST, "wi_station", st.get("id")).isEmpty()
                    || !s.where(RECORD, "wr_station", st.get("id")).isEmpty()) {
                return fail("该档口已有投资或出库记录，不能删除");
            }
            s.table(STATION).remove(st);
            s.table(ACCOUNT).removeAll(s.where(ACCOUNT, "wa_station", st.get("id")));
            return ok("删除成功", null);
        });

        // ---- stall investments (ListWhInvestActivity, RukuInfoEditorActivity, NewStorageAdapter2)
        b.route("whInvest/whInvestList", req -> {
            List<Object> rows = new ArrayList<>();
            String station = req.param("stationId", "");
            for (Map<String, Object> i : Store.newestFirst(s.table(INVEST))) {
                if (!station.isEmpty() && !station.equals(String.valueOf(i.get("wi_station")))) continue;
                Map<String, Object> r = new LinkedHashMap<>(i);
                r.put("wi_id", String.valueOf(i.get("id")));
                r.put("stationName", stationName(s, i.get("wi_station")));
                r.put("userName", userName(s, i.get("wi_add_user")));
                rows.add(strings(r));
            }
            return ok(row("list", req.page(rows, 10), "auth", GoodsApi.auth(s, req.param("userId"), "whInvest/")));
        });
        b.route("whInvest/addWhInvest", req -> {
            Map<String, Object> st = s.byId(STATION, req.param("wiStation", ""));
            if (st == null) return fail("请选择客户");
            if (req.param("wiCard", "").trim().isEmpty()) return fail("请输入单号");
            String goodsName = req.param("wiGoods", "").trim();
            if (goodsName.isEmpty()) return fail("请输入商品名称");
            BigDecimal num = dec(req.param("wiGoodsNum")), price = dec(req.param("wiGoodsPrice")),
                    money = dec(req.param("wiMoney")), pay = dec(req.param("wiPayMoney"));
            if (num == null || num.signum() <= 0) return fail("商品数量有误");
            if (price == null || money == null || pay == null) return fail("金额有误");
            Map<String, Object> inv;
            boolean update = "UPDATE".equals(req.param("action"));
            if (update) {
                inv = s.byId(INVEST, req.param("wiId", ""));
                if (inv == null) return fail("投资不存在");
                if ("4".equals(inv.get("wi_status")) || "5".equals(inv.get("wi_status"))) return fail("该投资已支付，不能修改");
            } else {
                inv = row("wi_add_date", now(), "wi_add_user", req.longParam("memberId", 1L), "wi_image", "",
                        "wi_remarks", "", "wi_status", "1", "wi_spec", "");
            }
            Map<String, Object> g = goods(s, st.get("id"), goodsName, plain(price));
            inv.put("wi_station", st.get("id"));
            inv.put("wi_card", req.param("wiCard").trim());
            inv.put("wi_goods", goodsName);
            inv.put("wi_goods_id", g.get("id"));
            inv.put("wi_goods_num", plain(num));
            inv.put("wi_goods_price", plain(price));
            inv.put("wi_money", plain(money));
            inv.put("wi_pay_money", plain(pay));
            inv.put("wi_sell_user", req.param("wiSellUser", ""));
            inv.put("wi_bank_name", req.param("wiBankName", ""));
            inv.put("wi_bank_card", req.param("wiBankCard", ""));
            if (!update) s.insert(INVEST, inv);
            return ok(update ? "修改成功" : "添加成功", null);
        });
        b.route("whInvest/deleteInvest", req -> {
            Map<String, Object> inv = s.byId(INVEST, req.param("wiId", ""));
            if (inv == null) return fail("投资不存在");
            String status = String.valueOf(inv.get("wi_status"));
            if (!"1".equals(status) && !"3".equals(status)) return fail("该投资已审核通过，不能删除");
            Map<String, Object> g = s.byId(GOODS, inv.get("wi_goods_id"));
            if (g != null && stock(s, g).subtract(dec(String.valueOf(inv.get("wi_goods_num")))).signum() < 0) {
                return fail("该投资的货品已出库，不能删除");
            }
            s.table(INVEST).remove(inv);
            return ok("删除成功", null);
        });

        // ---- goods and stock (AddChuKuActivity's goods spinner, StockActivity)
        b.route("whInvest/listGoods", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : s.where(GOODS, "wg_station", req.param("stationId", ""))) list.add(goodsRow(s, g));
            return ok(row("list", list));
        });
        b.route("whInvest/listKunCun", req -> {
            List<Object> list = new ArrayList<>();
            String station = req.param("stationId", "");
            for (Map<String, Object> g : s.table(GOODS)) {
                if (station.isEmpty() || "0".equals(station) || station.equals(String.valueOf(g.get("wg_station")))) {
                    list.add(goodsRow(s, g));
                }
            }
            return ok(list);
        });

        // ---- outbound records (ShippingActivityNew, AddChuKuActivity, EditorActivity, ShippAdapter)
        // the key is also the warehouse pickups' (WarehouseApi, num = a pledge's wi_card): this one
        // answers ShippingActivityNew's paged requests
        b.route("whInvest/whRecordList", req -> req.param("pageNum") != null, req -> {
            String station = req.param("tzid", "");
            String orderNo = req.param("orderNo", "").trim();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> r : Store.newestFirst(s.table(RECORD))) {
                if (!station.isEmpty() && !station.equals(String.valueOf(r.get("wr_station")))) continue;
                if (!orderNo.isEmpty() && !String.valueOf(r.get("wr_card")).contains(orderNo)) continue;
                Map<String, Object> out = new LinkedHashMap<>(r);
                out.put("wr_id", String.valueOf(r.get("id")));
                out.put("stationName", stationName(s, r.get("wr_station")));
                Map<String, Object> g = s.byId(GOODS, r.get("wr_goods_id"));
                out.put("goodsName", g == null ? "" : g.get("wg_name"));
                out.put("specName", g == null ? "" : g.get("wg_spec"));
                out.put("userName", userName(s, r.get("wr_add_user")));
                rows.add(strings(out));
            }
            return ok(row("list", req.page(rows, 10), "auth", GoodsApi.auth(s, req.param("userId"), "whRecord/")));
        });
        b.route("whInvest/addWhRecord", req -> {
            BigDecimal num = dec(req.param("wrGoodsNum")), money = dec(req.param("wrGoodsMoney")),
                    pay = dec(req.param("wrPayMoney"));
            if (req.param("wrCard", "").trim().isEmpty()) return fail("请输入出单号");
            if (num == null || num.signum() <= 0) return fail("商品数量有误");
            if (money == null || pay == null) return fail("金额有误");
            if ("UPDATE".equals(req.param("action"))) {
                Map<String, Object> r = s.byId(RECORD, req.param("wrId", ""));
                if (r == null) return fail("出库记录不存在");
                if (!"1".equals(r.get("wr_status"))) return fail("该出库记录已通过，不能修改");
                Map<String, Object> g = s.byId(GOODS, r.get("wr_goods_id"));
                if (stock(s, g).add(dec(String.valueOf(r.get("wr_goods_num")))).compareTo(num) < 0) return fail("库存不足");
                r.put("wr_card", req.param("wrCard").trim());
                r.put("wr_goods_num", plain(num));
                r.put("wr_goods_money", plain(money));
                r.put("wr_pay_money", plain(pay));
                return ok("修改成功", null);
            }
            Map<String, Object> st = s.byId(STATION, req.param("wrStation", ""));
            if (st == null) return fail("请选择客户");
            Map<String, Object> g = s.byId(GOODS, req.param("wrGoodsId", ""));
            if (g == null || !String.valueOf(st.get("id")).equals(String.valueOf(g.get("wg_station")))) return fail("请选择商品名称");
            if (stock(s, g).compareTo(num) < 0) return fail("库存不足");
            String image = req.file("file");
            if (image == null) return fail("请添加图片");
            s.insert(RECORD, row("wr_station", st.get("id"), "wr_card", req.param("wrCard").trim(),
                    "wr_goods_id", g.get("id"), "wr_goods_num", plain(num), "wr_goods_money", plain(money),
                    "wr_pay_money", plain(pay), "wr_add_date", now(), "wr_add_user", req.longParam("memberId", 1L),
                    "wr_image", image, "wr_remarks", "", "wr_status", "1"));
            return ok("添加成功", null);
        });
        b.route("whInvest/deleteRecord", req -> {
            Map<String, Object> r = s.byId(RECORD, req.param("wrId", ""));
            if (r == null) return fail("出库记录不存在");
            if (!"1".equals(r.get("wr_status"))) return fail("该出库记录已通过，不能删除");
            s.table(RECORD).remove(r);
            return ok("删除成功", null);
        });

        // ---- accounts and risk (CapitalActivity's 客户资金, KucunMoneyMangerInfo, RiskActivity)
        b.route("whInvest/whAccountList", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : s.table(ACCOUNT)) list.add(account(s, a));
            return ok(row("list", list, "auth", new ArrayList<>()));
        });
        b.route("whInvest/fengxianlist", req -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : s.table(ACCOUNT)) {
                Map<String, Object> r = account(s, a);
                if (atRisk(r)) list.add(r);
            }
            return ok(row("list", list, "auth", new ArrayList<>()));
        });

        // ---- statistics (StatisticActivity): all stations without stationId (or with 0), else one
        b.route("whInvest/tongjiById", req -> {
            String station = req.param("stationId", "");
            int num = 0, hezuo = 0, jieqing = 0, yuqi = 0, buliang = 0;
            BigDecimal shouxin = BigDecimal.ZERO, total = BigDecimal.ZERO, fuwu = BigDecimal.ZERO, lixiPaid = BigDecimal.ZERO,
                    paid = BigDecimal.ZERO, balance = BigDecimal.ZERO, lixiUnpaid = BigDecimal.ZERO,
                    yuqiMoney = BigDecimal.ZERO, buliangMoney = BigDecimal.ZERO;
            for (Map<String, Object> a : s.table(ACCOUNT)) {
                if (!station.isEmpty() && !"0".equals(station) && !station.equals(String.valueOf(a.get("wa_station")))) continue;
                Map<String, Object> r = account(s, a);
                BigDecimal bal = dec((String) r.get("wa_balance")), money = dec((String) r.get("wa_money"));
                num++;
                if (bal.signum() > 0) hezuo++;
                else if (money.signum() > 0) jieqing++;
                shouxin = shouxin.add(dec((String) r.get("wa_edu")));
                total = total.add(money);
                fuwu = fuwu.add(dec((String) r.get("payFuwu"))).add(dec((String) r.get("unpayFuwu")));
                lixiPaid = lixiPaid.add(dec((String) r.get("payLixi")));
                paid = paid.add(money.subtract(bal));
                balance = balance.add(bal);
                lixiUnpaid = lixiUnpaid.add(dec((String) r.get("unpayLixi")));
                if (atRisk(r)) {
                    yuqi++;
                    yuqiMoney = yuqiMoney.add(bal);
                }
                if (bal.compareTo(dec((String) r.get("wa_edu"))) > 0) {
                    buliang++;
                    buliangMoney = buliangMoney.add(bal);
                }
            }
            return ok(row("stationNum", String.valueOf(num), "stationHezuo", String.valueOf(hezuo),
                    "stationJieqing", String.valueOf(jieqing), "shouxinTotal", plain(shouxin), "hezuoTotal", plain(total),
                    "fuwufeiTotal", plain(fuwu), "lixiYishou", plain(lixiPaid), "benjinYishou", plain(paid),
                    "benjingDaishou", plain(balance), "lixiDaishou", plain(lixiUnpaid),
                    "yuqiStation", String.valueOf(yuqi), "yuqiMoney", plain(yuqiMoney), "yuqiLv", rate(yuqiMoney, balance),
                    "buliangStationNum", String.valueOf(buliang), "buliangMoney", plain(buliangMoney),
                    "buliangLv", rate(buliangMoney, balance)));
        });
        // transport totals, from the deliveries area's "transport" rows (tt_*) where there are any
        b.route("transport/queryStatisticsById", req -> {
            String station = req.param("stationId", "");
            List<String> stations = new ArrayList<>();
            BigDecimal delivery = BigDecimal.ZERO, paid = BigDecimal.ZERO, unpaid = BigDecimal.ZERO;
            int undelivered = 0, taken = 0, mortgaged = 0;
            for (Map<String, Object> t : s.table("transport")) {
                String st = String.valueOf(t.get("tt_station"));
                if (!station.isEmpty() && !station.equals(st)) continue;
                if (!stations.contains(st)) stations.add(st);
                delivery = delivery.add(dec0(t.get("tt_delivery_money")));
                paid = paid.add(dec0(t.get("tt_take_pay_money")));
                unpaid = unpaid.add(dec0(t.get("tt_take_unpay_money")));
                if (empty(t.get("tt_delivery_date"))) undelivered++;
                if (!empty(t.get("tt_take_date"))) taken++;
                if ("1".equals(String.valueOf(t.get("tt_ismortgage")))) mortgaged++;
            }
            List<Object> list = new ArrayList<>();
            list.add(row("stationnum", String.valueOf(stations.size()), "deliverymoneysum", plain(delivery),
                    "takepaymoneysum", plain(paid), "takeunpaymoneysum", plain(unpaid),
                    "deliverynum", String.valueOf(undelivered), "takenum", String.valueOf(taken),
                    "ismortgagenum", String.valueOf(mortgaged)));
            return ok(row("list", list));
        });

        // ---- investors' capital (CapitalActivity's 投资记录, AddCapitalActivity)
        b.route("invest/list", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : Store.newestFirst(s.table(CAPITAL))) rows.add(strings(new LinkedHashMap<>(c)));
            return ok(row("list", req.page(rows, 10), "auth", new ArrayList<>()));
        });
        b.route("invest/add", req -> {
            String[] required = {"tu_name", "tu_people_card", "tu_bank_name", "tu_card_name", "tu_card_number", "tu_phone",
                    "tu_address", "ti_money", "ti_start_date", "ti_end_date", "ti_close_date", "ti_year_rate", "ti_cycle"};
            Map<String, Object> c = new LinkedHashMap<>();
            for (String k : required) {
                String v = req.param(k, "").trim();
                if (v.isEmpty()) return fail("请填写完整信息");
                c.put(k, v);
            }
            if (dec(req.param("ti_money")) == null) return fail("投资金额有误");
            c.put("ti_old_money", c.get("ti_money"));
            c.put("ti_status", "1");
            s.insert(CAPITAL, c);
            return ok("添加成功", null);
        });
    }

    // ---- computed rows ----

    private static BigDecimal stock(Store s, Map<String, Object> g) {
        return in(s, g).subtract(out(s, g));
    }

    private static BigDecimal in(Store s, Map<String, Object> g) {
        BigDecimal n = BigDecimal.ZERO;
        for (Map<String, Object> i : s.where(INVEST, "wi_goods_id", g.get("id"))) {
            if (!"3".equals(i.get("wi_status"))) n = n.add(dec0(i.get("wi_goods_num")));
        }
        return n;
    }

    private static BigDecimal out(Store s, Map<String, Object> g) {
        BigDecimal n = BigDecimal.ZERO;
        for (Map<String, Object> r : s.where(RECORD, "wr_goods_id", g.get("id"))) n = n.add(dec0(r.get("wr_goods_num")));
        return n;
    }

    /** A goods row in the keys of SpinnerModel2 / StockModel and of ParseJson.PARSEWARESTOCKLIST. */
    private static Map<String, Object> goodsRow(Store s, Map<String, Object> g) {
        BigDecimal in = in(s, g), out = out(s, g), stock = in.subtract(out);
        Map<String, Object> r = new LinkedHashMap<>(g);
        r.put("wg_id", String.valueOf(g.get("id")));
        r.put("wg_total_num", plain(in));
        r.put("wg_sell_num", plain(out));
        r.put("wg_stock_num", plain(stock));
        r.put("stationName", stationName(s, g.get("wg_station")));
        r.put("stockMoney", plain(stock.multiply(dec0(g.get("wg_price")))));
        r.put("station", r.get("stationName"));
        r.put("total", plain(in));
        r.put("sell", plain(out));
        r.put("stock", plain(stock));
        r.put("cata", "");
        r.put("user", userName(s, g.get("wg_add_user")));
        return strings(r);
    }

    /** An account in the keys of MoneyManageModel / RiskModel, its amounts from the station's rows. */
    private static Map<String, Object> account(Store s, Map<String, Object> a) {
        Object station = a.get("wa_station");
        BigDecimal invested = BigDecimal.ZERO, paid = BigDecimal.ZERO;
        for (Map<String, Object> i : s.where(INVEST, "wi_station", station)) {
            if (!"3".equals(i.get("wi_status"))) invested = invested.add(dec0(i.get("wi_money")));
        }
        for (Map<String, Object> r : s.where(RECORD, "wr_station", station)) paid = paid.add(dec0(r.get("wr_pay_money")));
        BigDecimal balance = invested.subtract(paid).max(BigDecimal.ZERO);
        BigDecimal fuwu = balance.multiply(dec0(a.get("wa_feilv"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        BigDecimal lixi = balance.multiply(dec0(a.get("wa_lilv"))).divide(new BigDecimal(1200), 2, RoundingMode.HALF_UP);
        Map<String, Object> r = new LinkedHashMap<>(a);
        Map<String, Object> st = s.byId(STATION, station);
        r.put("wa_id", String.valueOf(a.get("id")));
        r.put("wa_money", plain(invested));
        r.put("wa_balance", plain(balance));
        r.put("totalBalance", plain(balance));
        r.put("unpayFuwu", plain(fuwu));
        r.put("unpayLixi", plain(lixi));
        r.put("totalFeilv", plain(fuwu));
        r.put("benciLixi", plain(lixi));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        r.put("lixiDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        r.put("stationName", st == null ? "" : st.get("tz_name"));
        r.put("stationType", st == null ? "" : st.get("tz_station_type"));
        r.put("fuzeName", userName(s, a.get("wa_add_user")));
        return strings(r);
    }

    private static boolean atRisk(Map<String, Object> account) {
        BigDecimal edu = dec((String) account.get("wa_edu")), bal = dec((String) account.get("wa_balance"));
        return bal.signum() > 0 && bal.multiply(new BigDecimal(10)).compareTo(edu.multiply(new BigDecimal(8))) >= 0;
    }

    // ---- helpers ----

    private static void put(Map<String, Object> st, Request req) {
        st.put("tz_name", req.param("tzName", "").trim());
        st.put("tz_people", req.param("tzPeople", "").trim());
        st.put("tz_phone", req.param("tzPhone", "").trim());
        st.put("tz_address", req.param("tzAddress", "").trim());
        st.put("tz_update_time", now());
    }

    /** Every value as a string, as the app's models read them (ids included). */
    private static Map<String, Object> strings(Map<String, Object> r) {
        for (Map.Entry<String, Object> e : r.entrySet()) e.setValue(e.getValue() == null ? "" : String.valueOf(e.getValue()));
        return r;
    }

    private static String stationName(Store s, Object id) {
        Map<String, Object> st = s.byId(STATION, id);
        return st == null ? "" : String.valueOf(st.get("tz_name"));
    }

    private static String userName(Store s, Object id) {
        Map<String, Object> m = s.byId(MemberApi.TABLE, id);
        return m == null ? "" : String.valueOf(m.get("name"));
    }

    private static BigDecimal dec(String v) {
        try {
            return v == null ? null : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal dec0(Object v) {
        BigDecimal d = v == null ? null : dec(String.valueOf(v));
        return d == null ? BigDecimal.ZERO : d;
    }

    private static boolean empty(Object v) {
        return v == null || String.valueOf(v).trim().isEmpty();
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    private static String rate(BigDecimal part, BigDecimal whole) {
        if (whole.signum() == 0) return "0%";
        return part.multiply(new BigDecimal(100)).divide(whole, 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
