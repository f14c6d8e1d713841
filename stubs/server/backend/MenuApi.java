// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The manager's home: the menu tree (table "menu", parendId 0 = a tile), the version check and the
 * camera-cloud token (reached through the app's welrazo.ys7 setting).
 */
public final class MenuApi implements Api {

    public static final String TABLE = "menu";

    /** tile id, tile text, then child id / child text pairs */
    private static final Object[][] TREE = {
            {100L, "客户管理"},
            {110L, "采购管理", 301L, "供应商管理", 302L, "货品管理", 367L, "采购订单"},
            {120L, "销售管理", 405L, "销售订单", 349L, "定金订单", 402L, "退货管理"},
            {130L, "仓储管理", 311L, "仓单质押"},
            {140L, "档口管理", 321L, "档口供应商", 322L, "档口投资", 323L, "出库管理", 324L, "库存管理"},
            {150L, "在途管理", 331L, "运输管理", 332L, "送货管理", 333L, "提货管理", 334L, "物流管理"},
            {160L, "统计"},
            {170L, "风险管理"},
            {180L, "客户资金查询"},
            {190L, "视频列表"},
            {200L, "定位管理", 341L, "鹰眼管理"},
    };

    @Override
    public void seed(Store s) {
        for (Object[] tile : TREE) {
            s.insert(TABLE, row("id", tile[0], "parendId", 0L, "text", tile[1], "icon", "", "count", "0"));
            for (int i = 2; i < tile.length; i += 2) {
                s.insert(TABLE, row("id", tile[i], "parendId", tile[0], "text", tile[i + 1], "icon", "", "count", "0"));
            }
        }
        s.insert("version", row("versionCode", 13, "versionName", "V13.0", "url", "/upload/app.apk"));
        s.insert("ys7App", row("appKey", "YOUR_APP_KEY", "appSecret", "YOUR_APP_SECRET"));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // MainActivity: userId -> obj = tiles with attributes {url, icon, count} and children
        b.route("member/initMenue", req -> {
            Map<String, Object> member = s.byId(MemberApi.TABLE, req.param("userId", ""));
            if (member == null || !"manager".equals(member.get("type"))) {
                return fail("用户不存在");
            }
            List<Object> tiles = new ArrayList<>();
            for (Map<String, Object> tile : s.where(TABLE, "parendId", "0")) {
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> child : s.where(TABLE, "parendId", String.valueOf(tile.get("id")))) {
                    children.add(entry(child, null));
                }
                tiles.add(entry(tile, children));
            }
            return ok(tiles);
        });

        // UpdateManager: the newest version {versionCode, versionName, url}
        b.route("member/versionUpdate", req -> ok(s.table("version").get(0)));

        // camera-cloud token (MainActivity, MainActivity2, ListStationActivity)
        b.route("api/lapp/token/get", req -> {
            if (s.find("ys7App", "appKey", req.param("appKey", "")) == null) {
                return row("code", "10017", "msg", "appKey不存在");
            }
            Map<String, Object> token = s.insert("ys7Token", row("accessToken", "at." + Long.toHexString(System.nanoTime()),
                    "expireTime", System.currentTimeMillis() + 7 * 86400000L));
            return row("code", "200", "msg", "操作成功", "data", token);
        });
    }

    private static Map<String, Object> entry(Map<String, Object> m, List<Object> children) {
        Map<String, Object> e = row("id", m.get("id"), "parendId", m.get("parendId"), "text", m.get("text"), "state", "open",
                "attributes", row("url", "", "icon", m.get("icon"), "count", m.get("count")));
        if (children != null) {
            e.put("children", children);
        }
        return e;
    }
}
