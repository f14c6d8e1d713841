// Part of the backend stand-in: replaces the trace web service and the camera cloud for runs and tests.
package backend;

import static backend.Store.row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The trace service's entities (table "traceEntity", registered when a trace starts: entity/add,
 * listed ten to a page: entity/list) and the camera cloud's devices (table "camera", seeded),
 * reached with a token that api/lapp/token/get issued (table "ys7Token").
 */
public final class TrackApi implements Api {

    @Override
    public void seed(Store s) {
        s.insert("camera", row("deviceSerial", "C10001", "deviceName", "一号仓库", "status", 1, "picUrl", "", "cameraNo", 1));
        s.insert("camera", row("deviceSerial", "C10002", "deviceName", "二号仓库", "status", 2, "picUrl", "", "cameraNo", 1));
    }

    @Override
    public void install(Backend b) {
        final Store s = b.store();

        b.route("trace/v2/entity/add", req -> {
            String name = req.param("entity_name", "");
            if (name.isEmpty()) {
                return row("status", 2, "message", "entity_name不能为空");
            }
            Map<String, Object> entity = s.find("traceEntity", "entity_name", name);
            if (entity == null) {
                entity = s.insert("traceEntity", row("entity_name", name));
            }
            entity.put("modify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return row("status", 0, "message", "成功");
        });

        // TrackManagerListActivity: page_index from 1, page_size
        b.route("trace/v2/entity/list", req -> {
            List<Map<String, Object>> all = s.table("traceEntity");
            int size = (int) req.longParam("page_size", 10);
            int from = Math.min(all.size(), ((int) req.longParam("page_index", 1) - 1) * size);
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> e : all.subList(from, Math.min(all.size(), from + size))) {
                page.add(Store.pick(e, "entity_name", "modify_time"));
            }
            return row("status", 0, "message", "成功", "total", all.size(), "size", page.size(), "entities", page);
        });

        b.route("api/lapp/device/list", req -> {
            if (s.find("ys7Token", "accessToken", req.param("accessToken", "")) == null) {
                return row("code", "10002", "msg", "accessToken过期或异常");
            }
            List<Object> devices = new ArrayList<>();
            for (Map<String, Object> c : s.table("camera")) {
                Map<String, Object> d = Store.pick(c, "deviceSerial", "deviceName", "status", "picUrl");
                d.put("cameras", java.util.Collections.singletonList(row("cameraNo", c.get("cameraNo"), "isShared", 0)));
                devices.add(d);
            }
            return row("code", "200", "msg", "操作成功", "data", devices);
        });

        b.route("api/lapp/device/delete", req -> {
            Map<String, Object> c = s.find("camera", "deviceSerial", req.param("deviceSerial", ""));
            if (s.find("ys7Token", "accessToken", req.param("accessToken", "")) == null || c == null) {
                return row("code", "20002", "msg", "设备不存在");
            }
            s.table("camera").remove(c);
            return row("code", "200", "msg", "操作成功");
        });

        b.route("api/lapp/device/capture", req -> {
            Map<String, Object> c = s.find("camera", "deviceSerial", req.param("deviceSerial", ""));
            if (c == null || !"1".equals(String.valueOf(c.get("status")))) {
                return row("code", "20007", "msg", "设备不在线");
            }
            return row("code", "200", "msg", "操作成功", "data", row("picUrl", b.url() + "/upload/capture_" + c.get("deviceSerial") + ".jpg"));
        });
    }
}
