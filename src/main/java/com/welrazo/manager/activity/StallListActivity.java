package com.welrazo.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.TopBarView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能: the stall-finance lists (档口供应商, 档口投资, 出库管理, 库存管理, 客户资金, 风险管理): the top bar and
 * the list of the screen's layout, the menu child's id (extra "id"), the request each list sends
 * (key, code, the first page of 100, menueId, userId), one request at a time cancelled with the
 * screen, and its reply: read as a Gson model (ModelReply) or as a JSON object (JsonReply), whose
 * code 1 fills the list, else its msg is shown. A subclass gives its layout, title, adapter, URL and
 * rows, and when it loads.
 */
public abstract class StallListActivity extends Activity implements TopBarView.TopClickListner {

    protected Activity context;
    protected TopBarView topbar;
    protected ListView listView;
    protected String menueId;
    private Callback.Cancelable cancelable;

    /** The screen's layout, with a topbar and a listView. */
    protected int layoutId() {
        return R.layout.activity_stall_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(layoutId());
        topbar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.listView);
        menueId = getIntent().getStringExtra("id");
        topbar.setOnBackClickListner(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    protected void cancelRequest() {
        if (cancelable != null) cancelable.cancel();
    }

    /** key and code, then pageNum 1 and pageSize 100 if paged, menueId if byMenu, and userId. */
    protected RequestParams listParams(String url, boolean paged, boolean byMenu) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        if (paged) {
            params.addBodyParameter("pageNum", "1");
            params.addBodyParameter("pageSize", "100");
        }
        if (byMenu) {
            params.addBodyParameter("menueId", menueId);
        }
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
        return params;
    }

    protected void post(RequestParams params, Callback.CommonCallback<String> reply) {
        cancelable = x.http().post(params, reply);
    }

    /** Empties target and adds the rows, if any. */
    protected static <E> void replace(List<E> target, List<? extends E> rows) {
        target.clear();
        if (rows != null) target.addAll(rows);
    }

    /** A list's reply: a failed request shows the connection toast. */
    protected abstract class Reply implements Callback.CommonCallback<String> {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /** A reply read by Gson as M; none shows the empty toast, else onReply gets it. */
    protected abstract class ModelReply<M> extends Reply {

        private final Class<M> type;

        protected ModelReply(Class<M> type) {
            this.type = type;
        }

        /** Fill the list if accepted(...) says so. */
        protected abstract void onReply(M bean);

        /** True for code 1 with an obj; else shows msg. */
        protected boolean accepted(int code, Object obj, String msg) {
            if (code == 1 && obj != null) {
                return true;
            }
            ActivityUtils.showToast(context, msg);
            return false;
        }

        @Override
        public void onSuccess(String result) {
            M bean = new Gson().fromJson(result, type);
            if (bean == null) {
                ActivityUtils.showToast(context, "网络数据返回为空～");
            } else {
                onReply(bean);
            }
        }
    }

    /** A reply read as a JSON object: code 1 goes to onList, else its msg is shown. */
    protected abstract class JsonReply extends Reply {

        private final boolean checkEmpty;

        /** An empty reply shows the empty toast. */
        protected JsonReply() {
            this(true);
        }

        /** checkEmpty false: an empty reply is only a JSONException. */
        protected JsonReply(boolean checkEmpty) {
            this.checkEmpty = checkEmpty;
        }

        protected abstract void onList(JSONObject jsonObject) throws JSONException;

        @Override
        public void onSuccess(String result) {
            if (checkEmpty && StringUtils.isNull(result)) {
                ActivityUtils.showToast(context, "网络数据返回为空～");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = JSONUtils.findValueOfInt(jsonObject, "code");
                if (code == 1) {
                    onList(jsonObject);
                } else {
                    ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
    }
}
