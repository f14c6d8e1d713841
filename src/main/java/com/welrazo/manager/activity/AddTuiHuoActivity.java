/*
 * Builds a return order from four parts: a branch station and a supplier picked from lists fetched
 * at start, a buyer category from a radio group, and goods rows returned one at a time by
 * ListGoodsActivity. initCataFactory() loads both lists and only then makes the station and
 * supplier labels tappable. loading() and NoNet() switch between a loading view and a retry view,
 * whose buttons call onRefresh() or onGiveUp(). Adding or long-click removing a goods row
 * recomputes the total shown in tv_total. The top bar's right button validates the form, and
 * submit() posts the header and goods as one JSON string from resultJSON(), finishing with a
 * result code on code 1.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.GoodsPurchaseAdapter;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.constants.ActionConstant;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加退货单：所属分站、供货商、客户，以及通过ListGoodsActivity(ADD_TUIHUO)选择的退货商品
 */
public class AddTuiHuoActivity extends SwipeBackActivity implements View.OnClickListener, TopBarView.TopClickListner, RefreshView.BtnClickListner {
    private Activity context;
    private ScrollView scrollView;
    private EditText et_order, et_name, et_phone, et_remark;
    private TextView tv_station, tv_factory, tv_total;
    private LinearLayout loadView;
    private Button btn_select;
    private ListView listView;
    private RadioGroup rg_container;
    private RefreshView netView;
    private TopBarView topbar;
    private SwipeBackLayout swipeBackLayout;
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;
    private GoodsPurchaseAdapter adapter;
    /**
     * The ids stay empty until picked, which blocks both goods selection and submission. buyerCata
     * starts at "1" and becomes "2" only while rb_zhongzhi is checked.
     */
    private String stationId = "", factoryId = "", buyerCata = "1";
    /**
     * Goods rows, each read for tg_id, goodsCount and price. The adapter is given this same list
     * after every change.
     */
    private List<Map<String, Object>> listGoods = new ArrayList<>();
    /**
     * Replaced by the parsed lists once a load succeeds.
     */
    private List<Map<String, Object>> listStation = new ArrayList<>(), listFactory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AddTuiHuoActivity.this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_tuihuo_order);
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Adds over-scroll bounce to the form's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        progressDialog = DialogUtils.createLoadingDialog(context);
        netView.setBtnClickListner(this);
        init();
    }

    private void views() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        et_order = (EditText) findViewById(R.id.et_order);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_factory = (TextView) findViewById(R.id.tv_factory);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_select = (Button) findViewById(R.id.btn_select);
        listView = (ListView) findViewById(R.id.listView);
        rg_container = (RadioGroup) findViewById(R.id.rg_container);
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
    }

    private void init() {
        topbar.setOnBackClickListner(this);
        adapter = new GoodsPurchaseAdapter(context, listGoods);
        listView.setAdapter(adapter);
        btn_select.setOnClickListener(this);
        rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than rb_zhongzhi maps to "1".
                buyerCata = checkedId == R.id.rb_zhongzhi ? "2" : "1";
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is captured when the long click fires, and the row is removed only
                // after the user confirms.
                DialogUtils.showConfirmDialog(context, "确定要移除该商品吗？", new ConfirmResultCallback() {

                    @Override
                    public void confirmCallback() {
                        listGoods.remove(position);
                        adapter.setList(listGoods);
                        // The total is recomputed from the shortened list before the list view
                        // redraws.
                        countTotalAmount();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void cancelCallback() {

                    }
                });
                // Returning true consumes the long click, so no normal item click follows.
                return true;
            }
        });
        initCataFactory();
    }

    /**
     * 请求分站和供货商列表
     */
    private void initCataFactory() {
        // With no connection the retry view shows at once and no request is made.
        if (!NetworkBroadcast.getNetState()) {
            NoNet();
        } else {
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");

            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // Only the loading view is hidden here; the retry view stays hidden even when
                    // the reply reports an error.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The obj payload is parsed into a map holding the station and
                                // factory lists.
                                Map<String, Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
                                listStation = (List<Map<String, Object>>) map.get("station");
                                listFactory = (List<Map<String, Object>>) map.get("factory");
                                // The listeners are attached only here, so until a load succeeds,
                                // tapping the station or supplier label does nothing.
                                tv_station.setOnClickListener(AddTuiHuoActivity.this);
                                tv_factory.setOnClickListener(AddTuiHuoActivity.this);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any request error shows the retry view; its refresh button reloads through
                    // onRefresh().
                    NoNet();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13: ListGoodsActivity returns one goods row with goodsCount and price
        if (requestCode == CodeConstant.REQUEST_SELECT_GOODS_CODE && resultCode == CodeConstant.RESULT_SELECT_GOODS_CODE) {
            // data is read without a null check, so this path expects the goods reply to carry the
            // myMap extra.
            MyMap myMap = (MyMap) data.getSerializableExtra("myMap");
            // Each returned row is appended, so picking the same goods twice gives two rows.
            listGoods.add(myMap.getMap());
            adapter.setList(listGoods);
            adapter.notifyDataSetChanged();
            countTotalAmount();
        }
    }

    /**
     * Empty text counts as 0; any other value is parsed with Double.valueOf, e.g. "3" gives 3.0.
     */
    private double number(Object value) {
        return TextUtils.isEmpty(String.valueOf(value)) ? 0 : Double.valueOf(String.valueOf(value));
    }

    public void countTotalAmount() {
        double total = 0;
        for (Map<String, Object> goods : listGoods) {
            // Sums count times price over all rows; rows (3, 2.5) and (2, 4) give 7.5 + 8.0 =
            // 15.5.
            total += number(goods.get("goodsCount")) * number(goods.get("price"));
        }
        // Shown as the double's text, e.g. "15.5". resultJSON() later sends this same text as
        // ts_total.
        tv_total.setText(total + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_station:
                // The picker opens only when the loaded list has rows; otherwise the user is asked
                // to bind a station first.
                if (listStation != null && listStation.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "请选择所属分站", new LocationCallback() {

                        @Override
                        public void onCallback(Map<String, Object> location) {
                            stationId = (String) location.get("id");
                            tv_station.setText((String) location.get("name"));
                        }
                    });
                } else {
                    ActivityUtils.showToast(context, "请先绑定分站");
                }
                break;
            case R.id.tv_factory:
                if (listFactory != null && listFactory.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listFactory), "请选择供货商", new LocationCallback() {

                        @Override
                        public void onCallback(Map<String, Object> location) {
                            factoryId = (String) location.get("id");
                            tv_factory.setText((String) location.get("name"));
                        }
                    });
                } else {
                    ActivityUtils.showToast(context, "请先添加供货商");
                }
                break;
            case R.id.btn_select: // 选择退货商品
                // Station and supplier must be chosen before goods, because both ids are passed on
                // to ListGoodsActivity.
                if (StringUtils.isNull(stationId)) {
                    ActivityUtils.showToast(context, "请选择所属分站");
                } else if (StringUtils.isNull(factoryId)) {
                    ActivityUtils.showToast(context, "请选择供货商");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", ActionConstant.GoodsSelect.ADD_TUIHUO);
                    bundle.putString("factory", factoryId);
                    bundle.putString("stationId", stationId);
                    ActivityUtils.gotoActivityForResult(context, ListGoodsActivity.class, bundle, CodeConstant.REQUEST_SELECT_GOODS_CODE, true);
                }
                break;
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRightClick() {
        // Checks run in order: network, order number, buyer name, station, supplier, then at least
        // one goods row. Phone and remark may be empty.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else if (TextUtils.isEmpty(et_order.getText().toString())) {
            ActivityUtils.showToast(context, "订单编号不能为空");
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "客户姓名不能为空");
        } else if (StringUtils.isNull(stationId)) {
            ActivityUtils.showToast(context, "请选择所属分站");
        } else if (StringUtils.isNull(factoryId)) {
            ActivityUtils.showToast(context, "请选择供货商");
        } else if (listGoods.size() <= 0) {
            ActivityUtils.showToast(context, "请选择商品");
        } else {
            submit();
        }
    }

    // 提交退货单
    private void submit() {
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.ADD_TUIHUO_ORDER);
        params.addBodyParameter("stationId", stationId);
        params.addBodyParameter("factoryId", factoryId);
        params.addBodyParameter("memberId", UserInfo.getInstance().getUserId() + "");
        // If the goods JSON cannot be built, the error is logged and the request is sent without
        // jsonStr.
        try {
            params.addBodyParameter("jsonStr", resultJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");

        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                if (TextUtils.isEmpty(result)) {
                    ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                } else {
                    try {
                        // The body is trimmed before parsing, so surrounding whitespace does not
                        // break the JSON.
                        JSONObject jsonObject = new JSONObject(result.trim());
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                        // Only code 1 sets the result and closes; any other code just shows the
                        // server msg.
                        if (code == 1) {
                            setResult(CodeConstant.RESULT_TUIHUO_ADD_CODE);
                            context.finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                // Request errors show the exception's own message after the dialog is closed.
                ActivityUtils.showToast(context, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public String resultJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : listGoods) {
            // The count is truncated to an int, so "2" gives 2. The line total is that count times
            // the price, e.g. 2 × 4.5 is sent as "9.0".
            int count = (int) number(map.get("goodsCount"));
            double price = number(map.get("price"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tso_goods", String.valueOf(map.get("tg_id")));
            jsonObject.put("tso_goods_num", count + "");
            jsonObject.put("tso_goods_price", price + "");
            jsonObject.put("tso_total", (count * price) + "");
            array.put(jsonObject);
        }
        // The header total is the text in tv_total, not recomputed here.
        json.put("ts_total", tv_total.getText().toString());
        json.put("ts_order_number", et_order.getText().toString());
        json.put("ts_buyer_name", et_name.getText().toString());
        json.put("ts_buyer_phone", et_phone.getText().toString());
        json.put("ts_buyer_job", buyerCata);
        json.put("ts_remark", et_remark.getText().toString());
        json.put("goods", array);
        return json.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Clears the goods, station and factory lists and drops the adapter before the content is
        // swapped out.
        listGoods.clear();
        listStation.clear();
        listFactory.clear();
        adapter = null;
        // Stops any animation on the loading view before the layout is replaced.
        loadView.clearAnimation();
        setContentView(R.layout.empty_view);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // The retry button repeats the station and supplier load.
        initCataFactory();
    }

    private void loading() {
        // Shows the loading view and hides the retry view; NoNet() below does the reverse.
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiveUp() {
        // Leaving from the retry view uses the same fade and slide transition as a successful
        // save.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }
}
