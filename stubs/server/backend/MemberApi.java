// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Store.pick;
import static backend.Store.row;

import java.util.Map;

/**
 * Members (table "member"): station managers sign in with account + pass (member/login, read by
 * LoginActivity / LoginActivity2.loginManger), customers with mobile + password (member/login2).
 * The row's "id" is the app's userId, which UpdatePassActivity sends back as memberId.
 */
public final class MemberApi implements Api {

    public static final String TABLE = "member";

    @Override
    public void seed(Store s) {
        s.insert(TABLE, row("type", "manager", "account", "admin", "password", "123456",
                "name", "管理员", "mobile", "13900000000", "stationId", 1L, "groupId", 1L));
        s.insert(TABLE, row("type", "customer", "mobile", "13800000001", "password", "123456",
                "name", "测试客户", "tm_login_user", "13800000001", "tm_nickname", "测试客户",
                "tz_id", "", "tz_status", "", "tm_renzheng_status", "0", "tm_renzheng_remark", ""));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        // LoginActivity: account, pass -> obj.userId (long), obj.stationId, obj.groupId
        b.route("member/login", req -> {
            Map<String, Object> m = s.find(TABLE, "account", req.param("account", "").trim());
            if (m == null) {
                return fail("账号不存在");
            }
            if (!String.valueOf(m.get("password")).equals(req.param("pass", req.param("password")))) {
                return fail("密码错误");
            }
            Map<String, Object> obj = pick(m, "account", "name", "mobile", "stationId", "groupId");
            obj.put("userId", m.get("id"));
            return ok("登录成功", obj);
        });

        // LoginActivity2: mobile, password -> obj.userId, tm_login_user, tm_nickname, tz_id,
        // tz_status, tm_renzheng_remark, tm_renzheng_status
        b.route("member/login2", req -> {
            Map<String, Object> m = null;
            for (Map<String, Object> r : s.where(TABLE, "mobile", req.param("mobile", "").trim())) {
                if ("customer".equals(r.get("type"))) {
                    m = r;
                }
            }
            if (m == null) {
                return fail("账号不存在");
            }
            if (!String.valueOf(m.get("password")).equals(req.param("password", req.param("pass")))) {
                return fail("密码错误");
            }
            Map<String, Object> obj = pick(m, "mobile", "name", "tm_login_user", "tm_nickname", "tz_id",
                    "tz_status", "tm_renzheng_remark", "tm_renzheng_status");
            obj.put("userId", m.get("id"));
            return ok("登录成功", obj);
        });

        // UpdatePassActivity: memberId (= userId), pass (the new password; no old one is sent)
        b.route("member/updatePass", req -> {
            Map<String, Object> m = s.byId(TABLE, req.param("memberId", "").trim());
            if (m == null) {
                return fail("用户不存在");
            }
            String pass = req.param("pass", "");
            if (pass.isEmpty()) {
                return fail("新密码不能为空");
            }
            m.put("password", pass);
            return ok("修改成功", null);
        });
    }
}
