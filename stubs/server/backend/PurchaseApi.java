// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purchases (tables "purchase" and its goods "purchase_goods"; stations, suppliers and categories are
 * GoodsApi's "branch", "factory" and "cata"): ListPurchaseActivity
 * (station/payApplyList), AddPurchaseActivity (GoodsApi's station/cataFactory, station/applyOrder),
 * PurchaseDetailActivity (station/payApplyDetail) and PurchaseDetailAdapter's 确认收货
 * (station/confirmOrderDetail). Order status tp_status: 1待审核 2审核通过 3风控提交 4待收货 5审核拒绝
 * 6已收货; goods status tpo_status: 1未收货 2已收货.
 */
public final class PurchaseApi implements Api {

    public static final String TABLE = "purchase";
    public static final String GOODS = "purchase_goods";

    @Override
    public void seed(Store s) {
        GoodsApi.grant(s, 1L, "tzPurchase/add", "tzPurchase/receipt");
    }
    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // AddPurchaseActivity: multipart file, cata, stationId, jsonStr {tp_factory_id, tp_total,
        // tp_purchase_card, goods:[{tpo_goods_name, tpo_goods_type, tpo_goods_spec, tpo_goods_num,
        // tpo_purchase_price, tpo_total}]}, memberId in the query
        b.route("station/applyOrder", req -> {
            if (s.byId(MemberApi.TABLE, req.param("memberId", "")) == null) {
                return fail("用户不存在");
            }
            if (req.file("file") == null) {
                return fail("请上传付款单照");
            }
            String cata = req.param("cata", "");
            if (!"1".equals(cata) && !"2".equals(cata)) {
                return fail("进货类别不能为空");
            }
            if (s.byId(GoodsApi.BRANCH, req.param("stationId", "")) == null) {
                return fail("请选择所属分站");
            }
            JsonObject json = new Gson().fromJson(req.param("jsonStr", "{}"), JsonObject.class);
            if (s.byId(GoodsApi.FACTORY, text(json, "tp_factory_id")) == null) {
                return fail("请选择生产厂家");
            }
            JsonArray goods = json.has("goods") ? json.getAsJsonArray("goods") : new JsonArray();
            if ("1".equals(cata) && goods.size() == 0) {
                return fail("实物进货单下必须填写商品，一旦创建不可以修改");
            }
            Map<String, Object> order = s.insert(TABLE, row("tp_factory_id", text(json, "tp_factory_id"),
                    "tp_station_id", req.param("stationId"), "tp_member_id", req.param("memberId"),
                    "tp_total", text(json, "tp_total"), "tp_purchase_card", text(json, "tp_purchase_card"),
                    "tp_type", cata, "tp_status", "1", "tp_return", "0", "tp_advice", "",
                    "tp_add_date", String.valueOf(System.currentTimeMillis()), "tp_payment_image", req.file("file")));
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                s.insert(GOODS, row("tpo_tp_id", order.get("id"), "tpo_goods_name", text(g, "tpo_goods_name"),
                        "tpo_goods_type", text(g, "tpo_goods_type"), "tpo_goods_spec", text(g, "tpo_goods_spec"),
                        "tpo_goods_num", text(g, "tpo_goods_num"), "tpo_purchase_price", text(g, "tpo_purchase_price"),
                        "tpo_goods_price", text(g, "tpo_purchase_price"), "tpo_total", text(g, "tpo_total"),
                        "tpo_status", "1", "tpo_getgoods", "0", "tpo_ungetgoods", text(g, "tpo_goods_num")));
            }
            return ok("提交成功", null);
        });

        // ListPurchaseActivity: menueId, userId (pageNum/pageSize optional) -> obj {list, auth}, newest first
        b.route("station/payApplyList", req -> {
            List<Map<String, Object>> all = Store.newestFirst(s.table(TABLE));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : req.page(all, all.size())) list.add(summary(s, o));
            return ok(row("list", list, "auth", GoodsApi.auth(s, req.param("userId"), "tzPurchase/")));
        });

        // PurchaseDetailActivity: id, menueId, userId -> the order with detail:[goods] and auth
        b.route("station/payApplyDetail", req -> {
            Map<String, Object> order = s.byId(TABLE, req.param("id", ""));
            if (order == null) {
                return fail("采购订单不存在");
            }
            Map<String, Object> obj = summary(s, order);
            obj.put("tp_factory_id", order.get("tp_factory_id"));
            obj.put("tp_payment_image", order.get("tp_payment_image"));
            List<Object> detail = new ArrayList<>();
            for (Map<String, Object> g : s.where(GOODS, "tpo_tp_id", order.get("id"))) {
                Map<String, Object> d = pick(g, "tpo_goods_name", "tpo_goods_spec", "tpo_goods_num", "tpo_goods_price",
                        "tpo_purchase_price", "tpo_total", "tpo_status", "tpo_ungetgoods", "tpo_getgoods");
                d.put("tpo_id", g.get("id"));
                d.put("station", obj.get("station"));
                String cata = nameOf(s, GoodsApi.CATA, g.get("tpo_goods_type"));
                d.put("cata", cata.isEmpty() ? g.get("tpo_goods_type") : cata);
                detail.add(d);
            }
            obj.put("detail", detail);
            obj.put("auth", GoodsApi.auth(s, req.param("userId"), "tzPurchase/"));
            return ok(obj);
        });

        // PurchaseDetailAdapter 确认收货: id (tpo_id), userId -> the row's new state and the order's tp_status
        b.route("station/confirmOrderDetail", req -> {
            Map<String, Object> g = s.byId(GOODS, req.param("id", ""));
            if (g == null) {
                return fail("商品不存在");
            }
            if ("2".equals(g.get("tpo_status"))) {
                return fail("该商品已收货");
            }
            g.put("tpo_status", "2");
            g.put("tpo_getgoods", g.get("tpo_goods_num"));
            g.put("tpo_ungetgoods", "0");
            Map<String, Object> order = s.byId(TABLE, g.get("tpo_tp_id"));
            boolean all = true;
            for (Map<String, Object> o : s.where(GOODS, "tpo_tp_id", order.get("id"))) all &= "2".equals(o.get("tpo_status"));
            order.put("tp_status", all ? "6" : "4");
            return ok("收货成功", row("tpo_status", g.get("tpo_status"), "tpo_getgoods", g.get("tpo_getgoods"),
                    "tpo_ungetgoods", g.get("tpo_ungetgoods"), "tp_status", order.get("tp_status")));
        });
    }

    /** The list row of an order (PARSEPURCHASELIST's keys). */
    private static Map<String, Object> summary(Store s, Map<String, Object> order) {
        Map<String, Object> m = pick(order, "tp_total", "tp_add_date", "tp_status", "tp_type", "tp_return", "tp_advice");
        m.put("tp_id", order.get("id"));
        m.put("station", nameOf(s, GoodsApi.BRANCH, order.get("tp_station_id")));
        m.put("factory", nameOf(s, GoodsApi.FACTORY, order.get("tp_factory_id")));
        m.put("name", nameOf(s, MemberApi.TABLE, order.get("tp_member_id")));
        return m;
    }

    /** The display name of a row (name, tf_name or ts_name), or "" when there is none. */
    private static String nameOf(Store s, String table, Object id) {
        Map<String, Object> r = id == null ? null : s.byId(table, id);
        if (r == null) return "";
        for (String k : new String[] {"name", "tf_name", "ts_name"}) if (r.get(k) != null) return String.valueOf(r.get(k));
        return "";
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
