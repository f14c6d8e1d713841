// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The customer's side of "member": registration with a check code, personal and company
 * verification (table "renzheng", photos kept under /upload/), the financing application (table
 * "apply") and the status query that SpeedProgressActivity reads.
 *
 * No SMS can be sent: member/getCheckCode keeps the code in table "checkcode" (mobile, checkCode)
 * and prints it on the console. There is no reviewer either: a verification is approved on receipt
 * (tm_renzheng_status "4"), an application stays in review (tz_status "1").
 */
public final class CustomerApi implements Api {

    public static final String CODES = "checkcode";
    public static final String RENZHENG = "renzheng";
    public static final String APPLY = "apply";

    private int nextCode = 0;

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // RegisterActivity: mobile -> a six-digit code kept for registerUser
        b.route("member/getCheckCode", req -> {
            String mobile = req.param("mobile", "").trim();
            if (mobile.isEmpty()) {
                return fail("手机号不能为空");
            }
            if (customer(s, mobile) != null) {
                return fail("该手机号已注册");
            }
            String code = String.valueOf(100000 + (nextCode++ * 7919 + 2468) % 900000);
            s.table(CODES).removeAll(s.where(CODES, "mobile", mobile));
            s.insert(CODES, row("mobile", mobile, "checkCode", code));
            System.out.println("[backend] check code for " + mobile + ": " + code);
            return ok("验证码已发送", null);
        });

        // RegisterActivity: mobile, checkCode, password -> a new customer (unverified)
        b.route("member/registerUser", req -> {
            String mobile = req.param("mobile", "").trim();
            String password = req.param("password", "");
            if (mobile.isEmpty() || password.isEmpty()) {
                return fail("手机号和密码不能为空");
            }
            Map<String, Object> code = s.find(CODES, "mobile", mobile);
            if (code == null || !code.get("checkCode").equals(req.param("checkCode", "").trim())) {
                return fail("验证码错误");
            }
            if (customer(s, mobile) != null) {
                return fail("该手机号已注册");
            }
            s.table(CODES).remove(code);
            s.insert(MemberApi.TABLE, row("type", "customer", "mobile", mobile, "password", password,
                    "name", mobile, "tm_login_user", mobile, "tm_nickname", mobile,
                    "tz_id", "", "tz_status", "", "tm_renzheng_status", "0", "tm_renzheng_remark", ""));
            return ok("注册成功", null);
        });

        // PersonRZActivity: userId, realname, cardno, business, province, city, country, file0..
        b.route("member/authenticationPerson", req -> verify(s, req, "person", "realname", "cardno"));

        // CompanyRZActivity: userId, companyname, licenseno, business, province, city, country, file0..
        b.route("member/authenticationCompany", req -> verify(s, req, "company", "companyname", "licenseno"));

        // ApplyRZActivity: userId, tz_name, tz_phone, tz_need_money, tz_remark -> obj.tz_id, obj.tz_status
        b.route("member/applytzPerson", req -> {
            Map<String, Object> m = member(s, req);
            if (m == null) {
                return fail("用户不存在");
            }
            if (!"4".equals(m.get("tm_renzheng_status"))) {
                return fail("请先完成认证");
            }
            if (req.param("tz_name", "").trim().isEmpty() || req.param("tz_need_money", "").trim().isEmpty()) {
                return fail("申请信息不完整");
            }
            Map<String, Object> a = s.insert(APPLY, row("userId", m.get("id"),
                    "tz_name", req.param("tz_name"), "tz_phone", req.param("tz_phone", ""),
                    "tz_need_money", req.param("tz_need_money"), "tz_remark", req.param("tz_remark", ""),
                    "tz_status", "1", "tz_opinion_advice", "申请已提交，等待评审"));
            m.put("tz_id", String.valueOf(a.get("id")));
            m.put("tz_status", "1");
            return ok("申请已提交", row("tz_id", m.get("tz_id"), "tz_status", "1"));
        });

        // SpeedProgressActivity: userId -> the verification and application status with remarks
        b.route("member/getRenzheng", req -> {
            Map<String, Object> m = member(s, req);
            if (m == null) {
                return fail("用户不存在");
            }
            Map<String, Object> obj = row("tm_renzheng_status", m.get("tm_renzheng_status"),
                    "tm_renzheng_remark", m.get("tm_renzheng_remark"),
                    "tz_id", m.get("tz_id"), "tz_status", m.get("tz_status"), "tz_opinion_advice", "");
            Map<String, Object> a = s.byId(APPLY, m.get("tz_id"));
            if (a != null) {
                obj.put("tz_opinion_advice", a.get("tz_opinion_advice"));
            }
            List<Map<String, Object>> rz = s.where(RENZHENG, "userId", m.get("id"));
            obj.put("photos", rz.isEmpty() ? new ArrayList<String>() : rz.get(rz.size() - 1).get("photos"));
            return ok(obj);
        });
    }

    /** Stores the verification with its photos and marks the customer verified. */
    private static Object verify(Store s, Request req, String type, String nameField, String noField) {
        Map<String, Object> m = member(s, req);
        if (m == null) {
            return fail("用户不存在");
        }
        if (req.param(nameField, "").trim().isEmpty() || req.param(noField, "").trim().isEmpty()) {
            return fail("认证信息不完整");
        }
        List<String> photos = new ArrayList<>();
        for (List<String> paths : req.files.values()) {
            photos.addAll(paths);
        }
        if (photos.isEmpty()) {
            return fail("请上传认证照片");
        }
        s.insert(RENZHENG, row("userId", m.get("id"), "type", type,
                nameField, req.param(nameField), noField, req.param(noField),
                "business", req.param("business", ""), "province", req.param("province", ""),
                "city", req.param("city", ""), "country", req.param("country", ""), "photos", photos));
        m.put("tm_renzheng_status", "4");
        m.put("tm_renzheng_remark", "认证通过");
        return ok("认证提交成功", null);
    }

    private static Map<String, Object> member(Store s, Request req) {
        Map<String, Object> m = s.byId(MemberApi.TABLE, req.param("userId", "").trim());
        return m != null && "customer".equals(m.get("type")) ? m : null;
    }

    private static Map<String, Object> customer(Store s, String mobile) {
        for (Map<String, Object> r : s.where(MemberApi.TABLE, "mobile", mobile)) {
            if ("customer".equals(r.get("type"))) {
                return r;
            }
        }
        return null;
    }
}
