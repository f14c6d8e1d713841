// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Suppliers and goods: branch stations (table "branch", parentId 0 = the head station), goods
 * categories ("cata"), suppliers ("factory", rows keyed tf_*), goods ("goods", rows keyed tg_*)
 * and the members' rights ("auth": memberId + url such as "tzGoods/add"; a list screen gets the
 * urls of its own prefix; every area keeps its rights there and reads them with auth/hasRight).
 * station/cataFactory is also read by purchases, sales and warehouse.
 */
public final class GoodsApi implements Api {

    public static final String BRANCH = "branch";
    public static final String CATA = "cata";
    public static final String FACTORY = "factory";
    public static final String GOODS = "goods";
    public static final String AUTH = "auth";

    private static final String[] FACTORY_FIELDS = {"tf_name", "tf_phone", "tf_address", "tf_bank", "tf_bank_name",
            "tf_bank_card", "tf_remark"};

    @Override
    public void seed(Store s) {
        s.insert(BRANCH, row("id", 1L, "name", "总站", "parentId", 0L));
        s.insert(BRANCH, row("id", 2L, "name", "一分站", "parentId", 1L));
        s.insert(BRANCH, row("id", 3L, "name", "二分站", "parentId", 1L));
        s.insert(CATA, row("name", "水果"));
        s.insert(CATA, row("name", "蔬菜"));
        s.insert(CATA, row("name", "粮油"));
        s.insert(FACTORY, factory("鲜果供应公司", "13900000011", "果园路1号", "33", "3301", "330106", "浙江省", "杭州市", "西湖区"));
        s.insert(FACTORY, factory("粮油批发商行", "13900000012", "粮仓路8号", "", "", "", "", "", ""));
        s.insert(GOODS, goods(2L, 1L, 1L, "苹果", "10斤/箱", "100"));
        s.insert(GOODS, goods(3L, 2L, 3L, "大米", "25kg/袋", "50"));
        grant(s, 1L, "tzFactory/add", "tzFactory/update", "tzGoods/add", "tzGoods/update");
    }

    private static Map<String, Object> factory(String name, String phone, String address, String pro, String city,
                                               String county, String pname, String cname, String oname) {
        return row("tf_name", name, "tf_phone", phone, "tf_address", address, "tf_pro", pro, "tf_city", city,
                "tf_county", county, "pname", pname, "cname", cname, "oname", oname, "tf_bank", "", "tf_bank_name", "",
                "tf_bank_card", "", "tf_remark", "", "tf_add_date", String.valueOf(System.currentTimeMillis()));
    }

    /** A goods row; the stored "id" is sent as tg_id. */
    public static Map<String, Object> goods(Object station, Object factory, Object cata, String name, String spec, String num) {
        return row("tg_station", String.valueOf(station), "tg_factory", String.valueOf(factory), "tg_goods_type",
                String.valueOf(cata), "tg_goods_name", name, "tg_goods_spec", spec, "tg_goods_num", num,
                "tg_goods_price", "", "tg_purchase_price", "", "tg_sold_num", "0", "tg_add_type", "2", "tg_status", "1");
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // ListGoodsActivity, AddGoodsActivity, AddPurchase/AddSales/AddWareHouse...: userId ->
        // obj {cata:[{id,name}], factory:[{tf_id,tf_name}], station:[{id,name}]}; the stations are the
        // branches under the user's station (or that station alone), none for a user without one
        b.route("station/cataFactory", req -> {
            Map<String, Object> member = s.byId(MemberApi.TABLE, req.param("userId", ""));
            if (member == null) {
                return fail("用户不存在");
            }
            List<Object> cata = new ArrayList<>();
            for (Map<String, Object> c : s.table(CATA)) {
                cata.add(row("id", c.get("id"), "name", c.get("name")));
            }
            List<Object> factory = new ArrayList<>();
            for (Map<String, Object> f : s.table(FACTORY)) {
                factory.add(row("tf_id", f.get("id"), "tf_name", f.get("tf_name")));
            }
            List<Object> station = new ArrayList<>();
            Object own = member.get("stationId");
            Map<String, Object> ownBranch = own == null ? null : s.byId(BRANCH, own);
            if (ownBranch != null) {
                for (Map<String, Object> st : s.where(BRANCH, "parentId", own)) {
                    station.add(row("id", st.get("id"), "name", st.get("name")));
                }
                if (station.isEmpty()) {
                    station.add(row("id", ownBranch.get("id"), "name", ownBranch.get("name")));
                }
            }
            return ok(row("cata", cata, "factory", factory, "station", station));
        });

        // ListFactoryActivity: name (part of tf_name), userId -> obj {list:[tf_* + pname/cname/oname], auth:[{url}]}
        b.route("station/listFactory", req -> {
            String name = req.param("name", "").trim();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : Store.newestFirst(s.table(FACTORY))) {
                if (name.isEmpty() || String.valueOf(f.get("tf_name")).contains(name)) {
                    Map<String, Object> r = row("tf_id", f.get("id"));
                    r.putAll(f);
                    r.remove("id");
                    list.add(r);
                }
            }
            return ok(row("list", list, "auth", auth(s, req.param("userId"), "tzFactory/")));
        });

        // AddFactoryActivity: action ADD|UPDATE, userId, tf_id (UPDATE), tf_name, tf_phone, tf_address,
        // tf_bank, tf_bank_name, tf_bank_card, tf_remark
        b.route("station/addFactory", req -> {
            String action = req.param("action", "");
            if (!hasRight(s, req.param("userId"), "ADD".equals(action) ? "tzFactory/add" : "tzFactory/update")) {
                return fail("您还没有操作的权限");
            }
            if (req.param("tf_name", "").trim().isEmpty()) {
                return fail("供货商名称不能为空");
            }
            Map<String, Object> f;
            if ("ADD".equals(action)) {
                f = s.insert(FACTORY, factory("", "", "", "", "", "", "", "", ""));
            } else if ("UPDATE".equals(action)) {
                f = s.byId(FACTORY, req.param("tf_id", "").trim());
                if (f == null) {
                    return fail("供货商不存在");
                }
            } else {
                return fail("未知操作");
            }
            for (String k : FACTORY_FIELDS) {
                if (req.param(k) != null) {
                    f.put(k, req.param(k).trim());
                }
            }
            return ok("ADD".equals(action) ? "添加成功" : "修改成功", null);
        });

        // ListGoodsActivity: pageNum, pageSize, stationId (that branch and the branches under it),
        // factoryId, memberId -> obj {list:[tg_* + station, factory, cata names], auth:[{url}]}
        b.route("station/listGoods", req -> {
            String stationId = req.param("stationId", "").trim();
            String factoryId = req.param("factoryId", "").trim();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> g : Store.newestFirst(s.table(GOODS))) {
                if (!factoryId.isEmpty() && !factoryId.equals(String.valueOf(g.get("tg_factory")))) {
                    continue;
                }
                Map<String, Object> branch = s.byId(BRANCH, g.get("tg_station"));
                if (!stationId.isEmpty() && !stationId.equals(String.valueOf(g.get("tg_station")))
                        && (branch == null || !stationId.equals(String.valueOf(branch.get("parentId"))))) {
                    continue;
                }
                Map<String, Object> r = row("tg_id", g.get("id"));
                r.putAll(g);
                r.remove("id");
                r.put("station", branch == null ? "" : branch.get("name"));
                Map<String, Object> f = s.byId(FACTORY, g.get("tg_factory"));
                r.put("factory", f == null ? "" : f.get("tf_name"));
                Map<String, Object> c = s.byId(CATA, g.get("tg_goods_type"));
                r.put("cata", c == null ? "" : c.get("name"));
                all.add(r);
            }
            return ok(row("list", req.page(all, 10),
                    "auth", auth(s, req.param("memberId"), "tzGoods/")));
        });

        // AddGoodsActivity: action ADD|UPDATE, memberId, id (UPDATE), name, cata, spec, count,
        // factoryId, stationId, type
        b.route("station/addGoods", req -> {
            String action = req.param("action", "");
            if (!hasRight(s, req.param("memberId"), "ADD".equals(action) ? "tzGoods/add" : "tzGoods/update")) {
                return fail("您还没有操作的权限");
            }
            String name = req.param("name", "").trim();
            if (name.isEmpty()) {
                return fail("商品名称不能为空");
            }
            if (s.byId(FACTORY, req.param("factoryId", "").trim()) == null) {
                return fail("请选择供货商");
            }
            if (s.byId(CATA, req.param("cata", "").trim()) == null) {
                return fail("商品分类不能为空");
            }
            if (s.byId(BRANCH, req.param("stationId", "").trim()) == null) {
                return fail("所属分站不能为空");
            }
            Map<String, Object> g;
            if ("ADD".equals(action)) {
                g = s.insert(GOODS, goods("", "", "", "", "", ""));
                g.put("tg_add_type", req.param("type", "2"));
            } else if ("UPDATE".equals(action)) {
                g = s.byId(GOODS, req.param("id", "").trim());
                if (g == null) {
                    return fail("商品不存在");
                }
            } else {
                return fail("未知操作");
            }
            g.put("tg_goods_name", name);
            g.put("tg_goods_type", req.param("cata").trim());
            g.put("tg_goods_spec", req.param("spec", "").trim());
            g.put("tg_goods_num", req.param("count", "").trim());
            g.put("tg_factory", req.param("factoryId").trim());
            g.put("tg_station", req.param("stationId").trim());
            return ok("ADD".equals(action) ? "添加成功" : "修改成功", null);
        });
    }

    /** Gives the member these rights, each once. */
    static void grant(Store s, long memberId, String... urls) {
        for (String url : urls) {
            if (!hasRight(s, String.valueOf(memberId), url)) {
                s.insert(AUTH, row("memberId", memberId, "url", url));
            }
        }
    }

    /** The member's rights under any of the prefixes, as [{url}]. */
    static List<Object> auth(Store s, String memberId, String... prefixes) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : s.where(AUTH, "memberId", memberId == null ? "" : memberId.trim())) {
            for (String prefix : prefixes) {
                if (String.valueOf(a.get("url")).startsWith(prefix)) {
                    out.add(row("url", a.get("url")));
                    break;
                }
            }
        }
        return out;
    }

    static boolean hasRight(Store s, String memberId, String url) {
        for (Object a : auth(s, memberId, url)) {
            if (url.equals(((Map<?, ?>) a).get("url"))) {
                return true;
            }
        }
        return false;
    }
}
