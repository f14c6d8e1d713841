// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Customers (table "station", tz_status 1 申请中 / 2 待评审 / 3 通过 / 4 拒绝, tz_station_type 2 管库客户 /
 * 3 在途客户): the tabbed list (station/list, read by ParseJson.PARSESTATIONLIST), add and update
 * (station/add), the detail with its advice records (station/detail, PARSESTATIONDETAIL) and the
 * document photos per category (station/mutiUploadImage). Rights: tzStation/ urls of GoodsApi's rights table.
 */
public final class StationApi implements Api {

    public static final String TABLE = "station";
    public static final String ADVICE = "station_advice";
    /** cata 1..7 -> the detail's photo key (comma-separated stored paths) */
    public static final String[] PHOTO_KEYS = {"tz_card_photo", "tz_zhengxin_photo", "tz_house_photo",
            "tz_zufang_photo", "tz_jingxiao_photo", "tz_liushui_photo", "tz_other_photo"};
    /** the form fields of AddStationActivity, stored as sent */
    private static final String[] FIELDS = {"tz_name", "tz_people", "tz_phone", "tz_people_card",
            "tz_business_license", "tz_pro", "tz_city", "tz_county", "pname", "cname", "oname", "tz_address",
            "tz_max_money", "tz_year_rate", "tz_income_cycle", "tz_balance_cycle", "tz_turnover",
            "tz_credit_amount", "tz_brand_supplier", "tz_need_money", "tz_remark", "tz_station_type"};
    private static final String[] STATUS_NUMS = {"applyNum", "checkNum", "agreeNum", "refuseNum"};

    @Override
    public void seed(Store s) {
        GoodsApi.grant(s, 1L, "tzStation/add", "tzStation/update");
        station(s, "华联超市", "张伟", "13700000001", "1", "2", "2026-12-01 09:00:00");
        station(s, "永辉商贸", "李娜", "13700000002", "2", "2", "2026-12-02 10:00:00");
        Map<String, Object> agreed = station(s, "万达物流", "王强", "13700000003", "3", "3", "2026-12-03 11:00:00");
        station(s, "新星百货", "赵敏", "13700000004", "4", "2", "2026-12-04 12:00:00");
        s.insert(ADVICE, row("stationId", agreed.get("id"), "is_opinion", "1", "remark", "资料齐全，同意",
                "name", "管理员", "user_id", 1L));
    }

    private static Map<String, Object> station(Store s, String name, String people, String phone, String status,
                                               String type, String time) {
        Map<String, Object> m = row("tz_name", name, "tz_people", people, "tz_phone", phone,
                "tz_people_card", "", "tz_business_license", "", "tz_pro", "320000", "tz_city", "320100",
                "tz_county", "320102", "pname", "江苏省", "cname", "南京市", "oname", "玄武区", "tz_address", "中山路1号",
                "tz_max_money", "100", "tz_year_rate", "8", "tz_income_cycle", "30", "tz_balance_cycle", "30",
                "tz_turnover", "500", "tz_credit_amount", "50", "tz_brand_supplier", "", "tz_need_money", "20",
                "tz_remark", "", "tz_status", status, "tz_station_type", type, "tz_add_time", time,
                "tz_update_time", time, "tz_opinion_path", "", "tz_opinion_advice", "", "userId", 1L);
        for (String k : PHOTO_KEYS) m.put(k, "");
        return s.insert(TABLE, m);
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // ListStationFragment: status, stationName, type, menueId, userId, pageNum, pageSize
        // -> obj {list:[rows + counts], auth:[{url}], isAdmin, applyNum, checkNum, agreeNum, refuseNum}
        b.route("station/list", req -> {
            String status = blank(req.param("status"));
            String name = blank(req.param("stationName"));
            String type = blank(req.param("type"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : s.table(TABLE)) {
                if ((type.isEmpty() || type.equals(m.get("tz_station_type")))
                        && (name.isEmpty() || String.valueOf(m.get("tz_name")).contains(name))) {
                    all.add(m);
                }
            }
            Map<String, Object> counts = row("isAdmin", isManager(s, req.param("userId")) ? "1" : "0");
            for (int i = 0; i < STATUS_NUMS.length; i++) {
                int n = 0;
                for (Map<String, Object> m : all) if (String.valueOf(i + 1).equals(m.get("tz_status"))) n++;
                counts.put(STATUS_NUMS[i], String.valueOf(n));
            }
            List<Map<String, Object>> matched = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) { // newest first
                if (status.isEmpty() || status.equals(all.get(i).get("tz_status"))) matched.add(all.get(i));
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : req.page(matched, 10)) {
                Map<String, Object> r = out(m);
                r.putAll(pick(counts, STATUS_NUMS));
                list.add(r);
            }
            Map<String, Object> obj = row("list", list, "auth", GoodsApi.auth(s, req.param("userId"), "tzStation/"));
            obj.putAll(counts);
            return ok(obj);
        });

        // AddStationActivity: the tz_* fields, userId; tz_id for an update (action UPDATE)
        b.route("station/add", req -> {
            if (blank(req.param("tz_name")).isEmpty()) {
                return fail("客户名称不能为空");
            }
            String id = blank(req.param("tz_id"));
            Map<String, Object> m;
            if (id.isEmpty()) {
                m = station(s, "", "", "", "1", "2", now());
                m.put("userId", req.longParam("userId", 0));
                for (String k : FIELDS) m.put(k, "");
            } else if ((m = s.byId(TABLE, id)) == null) {
                return fail("客户不存在");
            }
            for (String k : FIELDS) {
                if (req.param(k) != null) m.put(k, req.param(k).trim());
            }
            m.put("tz_update_time", now());
            return ok(id.isEmpty() ? "添加成功" : "修改成功", null);
        });

        // StationDetailActivity / MutiUploadImageActivity: id -> obj {fields, name, photos, advice, auth}
        b.route("station/detail", req -> {
            Map<String, Object> m = s.byId(TABLE, blank(req.param("id")));
            if (m == null) {
                return fail("客户不存在");
            }
            Map<String, Object> obj = out(m);
            for (String k : PHOTO_KEYS) obj.put(k, m.get(k));
            Map<String, Object> adder = s.byId(MemberApi.TABLE, m.get("userId"));
            obj.put("name", adder == null ? "" : adder.get("name"));
            List<Object> advice = new ArrayList<>();
            for (Map<String, Object> a : s.where(ADVICE, "stationId", m.get("id"))) {
                advice.add(pick(a, "is_opinion", "remark", "name", "user_id"));
            }
            obj.put("advice", advice);
            obj.put("auth", GoodsApi.auth(s, req.param("userId"), "tzStation/"));
            return ok(obj);
        });

        // MutiUploadImageActivity: id, cata (1..7), files -> the category's stored paths
        b.route("station/mutiUploadImage", req -> {
            Map<String, Object> m = s.byId(TABLE, blank(req.param("id")));
            int cata = (int) req.longParam("cata", 0);
            if (m == null) {
                return fail("客户不存在");
            }
            if (cata < 1 || cata > PHOTO_KEYS.length) {
                return fail("图片分类有误");
            }
            List<String> paths = new ArrayList<>();
            for (List<String> f : req.files.values()) paths.addAll(f);
            if (paths.isEmpty()) {
                return fail("请选择要上传的图片");
            }
            String key = PHOTO_KEYS[cata - 1];
            String old = String.valueOf(m.get(key));
            m.put(key, (old.isEmpty() ? "" : old + ",") + String.join(",", paths));
            return ok("上传成功", m.get(key));
        });
    }

    private static Map<String, Object> out(Map<String, Object> m) {
        Map<String, Object> r = pick(m, FIELDS);
        r.putAll(pick(m, "tz_status", "tz_add_time", "tz_update_time", "tz_opinion_path", "tz_opinion_advice"));
        r.put("tz_id", m.get("id"));
        return r;
    }

    private static boolean isManager(Store s, String userId) {
        Map<String, Object> m = s.byId(MemberApi.TABLE, blank(userId));
        return m != null && "manager".equals(m.get("type"));
    }

    /** null, "null" and blanks count as not given */
    private static String blank(String v) {
        return v == null || "null".equals(v.trim()) ? "" : v.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
