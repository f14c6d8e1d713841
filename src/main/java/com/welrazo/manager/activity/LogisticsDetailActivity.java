/*
 * Shows one logistics record and its waybills. initViews reads the record passed as the "bean"
 * extra, fills the header text views, keeps its id, and then attaches WayBillAdapter to billList.
 * The inherited detail request is built from detailUrl and addIdParam, and its obj is handed to
 * showDetail. showDetail refills billList in place and toggles the no-waybill message.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrazo.manager.R;
import com.welrazo.manager.adapter.WayBillAdapter;
import com.welrazo.manager.model.LogisticsManagerModel;
import com.welrazo.manager.model.WayBillModel;
import com.welrazo.manager.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 功能: 物流详情. One logistics record (extra "bean", LogisticsManagerModel's row) and its waybills
 * from delivery/logisticsdetail (WayBillAdapter: 查看详情 expands a waybill, 修改 opens
 * WayBillUpdateActivity, which answers on 1002 and the waybills reload).
 */
public class LogisticsDetailActivity extends TransitDetailActivity {
    private ListView listView;
    private TextView tv_nobill;
    private WayBillAdapter adapter;
    private List<WayBillModel> billList = new ArrayList<>();
    private String logId;

    @Override
    protected int layoutId() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected String title() {
        return "物流详情";
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        tv_nobill = (TextView) findViewById(R.id.tv_nobill);

        // initData runs before the adapter exists and sets logId, which addIdParam sends later.
        // Without the extra, logId stays null and the header keeps its layout text.
        initData((LogisticsManagerModel.ObjBean.ListBean) getIntent().getSerializableExtra("bean"));
        adapter = new WayBillAdapter(this, billList);
        listView.setAdapter(adapter);
    }

    private void initData(LogisticsManagerModel.ObjBean.ListBean bean) {
        if (bean == null) {
            return;
        }
        // String concatenation turns the id into its text form for the request body.
        logId = bean.getTl_log_id() + "";
        setText(R.id.tv_station, bean.getTz_name());
        setText(R.id.tv_logname, bean.getTl_log_name());
        setText(R.id.tv_orderno, bean.getTl_log_orderno());
        setText(R.id.tv_shipname, bean.getTl_log_shipname());
        setText(R.id.tv_shipstart, bean.getTl_log_shipstar());
        setText(R.id.tv_shipend, bean.getTl_log_shipend());
        setText(R.id.tv_consignee, bean.getTl_log_consignee());
        setText(R.id.tv_shipper, bean.getTl_log_shipper());
        setText(R.id.tv_total, bean.getTl_log_total());
    }

    //运单: delivery/logisticsdetail -> obj.list
    @Override
    protected String detailUrl() {
        return URLConstants.URL_LOGISTICSDETAIL;
    }

    @Override
    protected void addIdParam(RequestParams params) {
        params.addBodyParameter("logId", logId);
    }

    @Override
    protected void showDetail(JSONObject obj) throws JSONException {
        List<WayBillModel> bills = new Gson().fromJson(JSONUtils.findValueOfJSONArray(obj, "list").toString(),
                new TypeToken<List<WayBillModel>>() {}.getType());
        // billList is the adapter's own list, so it is cleared and refilled rather than replaced.
        billList.clear();
        billList.addAll(bills);
        adapter.notifyDataSetChanged();
        // The no-waybill label shows only when the parsed list is empty: 0 bills makes it VISIBLE,
        // 3 bills make it GONE.
        tv_nobill.setVisibility(billList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
