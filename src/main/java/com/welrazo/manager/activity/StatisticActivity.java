/*
 * Shows loan and transport statistics for all stations or for one selected station. onCreate binds
 * the views, then getData() fetches the station list, prepends a "全部" entry with id 0 and installs
 * it in the spinner. Each spinner selection fires two independent POSTs: initData() fills the loan
 * figures and initNet() fills the transport counts, both keyed by the id taken from the shared
 * list field. With no id or id "0" every row is shown; for a single station the rows for station
 * counts, overdue and bad-debt figures are hidden. Network errors leave the screen unchanged.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MySpinnerAdapter;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.SpinnerModel;
import com.welrazo.manager.model.TransportModel;
import com.welrazo.manager.model.TransportTongJiReslutModel;
import com.welrazo.manager.utils.ActivityUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 站点统计
 */

public class StatisticActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Held so the anonymous callbacks can reach the activity for toasts, the spinner adapter and
     * back navigation.
     */
    private Activity context;
    private ImageView back;//返回
    private Spinner customer_name;

    private TextView stationNum_text;//站点数量
    private TextView stationHezuo_text;//出借借款人合作中
    private TextView stationJieqing_text;//出借借款人已结清
    private TextView shouxinTotal_text;//授信总额
    private TextView hezuoTotal_text;//合作总额
    private TextView fuwufeiTotal_text;//服务费总额
    private TextView lixiYishou_text;//已收利息
    private TextView benjinYishou_text;//已收本金
    private TextView benjingDaishou_text;//待收本金
    private TextView lixiDaishou_text;//待收利息
    private TextView yuqiStation_text;//逾期借款人数量
    private TextView yuqiMoney_text;//逾期待还款金额
    private TextView yuqiLv_text;//逾期率
    private TextView buliangStationNum_text;//不良借款人数量
    private TextView buliangMoney_text;//不良待还款金额
    private TextView buliangLv_text;//不良率

    /**
     * Companion views to the value fields above, looked up by ids with a tv_ prefix; each is shown
     * or hidden together with its value view but is never given text here.
     */
    private TextView tv_stationNum_text;
    private TextView tv_stationHezuo_text;
    private TextView tv_stationJieqing_text;
    private TextView tv_shouxinTotal_text;
    private TextView tv_hezuoTotal_text;
    private TextView tv_fuwufeiTotal_text;
    private TextView tv_lixiYishou_text;
    private TextView tv_benjinYishou_text;
    private TextView tv_benjingDaishou_text;
    private TextView tv_lixiDaishou_text;
    private TextView tv_yuqiStation_text;
    private TextView tv_yuqiMoney_text;
    private TextView tv_yuqiLv_text;
    private TextView tv_buliangStationNum_text;
    private TextView tv_buliangMoney_text;
    private TextView tv_buliangLv_text;


    /**
     * Transport figures filled by initNet(); stationnum and tv_stationnum are the only pair among
     * these whose visibility changes.
     */
    private TextView stationnum,tv_stationnum,deliverymoneysum,takepaymoneysum,takeunpaymoneysum;
    private TextView deliverynum,takenum,ismortgagenum;//未发货总数；已领货总数；已抵押总数

    /**
     * Spinner data: once loaded, index 0 is the all-stations entry added by getData(), followed by
     * the server list, so spinner positions index straight into it.
     */
    private List<SpinnerModel.ObjBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statictis);
        context = this;
        initView();
        // getData() only starts an asynchronous request; xUtils delivers the response on the UI
        // thread after onCreate returns, so the reset of selectedBefore below happens before the
        // spinner can report a selection.
        getData();
        selectedBefore=false;
    }

    /**
     * Fetches loan statistics for stationId, where null means all stations, writes them into the
     * sixteen value views and decides which rows are visible for that scope.
     */
    private void initData(final String stationId){
        // stationId is added whenever it is non-empty, so choosing the all-stations entry after
        // the first load sends "0" to this endpoint.
        RequestParams params = new RequestParams(URLConstants.URL_OLD_TONGJIBYID);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
        if (!TextUtils.isEmpty(stationId)){
            params.addBodyParameter("stationId", stationId);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing key makes getString throw JSONException, which skips the rest of
                    // this block, so no view is touched and the previous figures stay on screen.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    String stationNum = obj.getString("stationNum");
                    String stationHezuo = obj.getString("stationHezuo");
                    String stationJieqing = obj.getString("stationJieqing");
                    String shouxinTotal = obj.getString("shouxinTotal");
                    // Parsing as BigDecimal and printing with toPlainString keeps large amounts
                    // out of exponent notation, e.g. "1E+5" is shown as "100000"; the field must
                    // be a numeric string.
                    BigDecimal shouxinTotalDecimal = new BigDecimal(shouxinTotal);
                    String hezuoTotal = obj.getString("hezuoTotal");
                    BigDecimal hezuoTotalDecimal = new BigDecimal(hezuoTotal);
                    String fuwufeiTotal = obj.getString("fuwufeiTotal");
                    String lixiYishou = obj.getString("lixiYishou");
                    String benjinYishou = obj.getString("benjinYishou");
                    BigDecimal benjinYishouDecimal = new BigDecimal(benjinYishou);
                    String benjingDaishou = obj.getString("benjingDaishou");
                    String lixiDaishou = obj.getString("lixiDaishou");
                    // Only the pending interest is rounded to two places, e.g. "5" becomes "5.00";
                    // the other amounts are not rounded.
                    DecimalFormat df=new DecimalFormat("0.00");
                    BigDecimal lixiDaishouDecimal = new BigDecimal(lixiDaishou);
                    lixiDaishou = df.format(lixiDaishouDecimal);//保留2位小数
                    String yuqiStation = obj.getString("yuqiStation");
                    String yuqiMoney = obj.getString("yuqiMoney");
                    String yuqiLv = obj.getString("yuqiLv");
                    String buliangStationNum = obj.getString("buliangStationNum");
                    String buliangMoney = obj.getString("buliangMoney");
                    String buliangLv = obj.getString("buliangLv");

                    // Null or "0" means the all-stations view: every row is made visible, which
                    // also restores rows hidden by an earlier single-station selection.
                    if (TextUtils.isEmpty(stationId) || stationId.equals("0")){
                        stationNum_text.setVisibility(View.VISIBLE);
                        stationHezuo_text.setVisibility(View.VISIBLE);
                        stationJieqing_text.setVisibility(View.VISIBLE);
                        shouxinTotal_text.setVisibility(View.VISIBLE);
                        hezuoTotal_text.setVisibility(View.VISIBLE);
                        fuwufeiTotal_text.setVisibility(View.VISIBLE);
                        lixiYishou_text.setVisibility(View.VISIBLE);
                        benjinYishou_text.setVisibility(View.VISIBLE);
                        benjingDaishou_text.setVisibility(View.VISIBLE);
                        lixiDaishou_text.setVisibility(View.VISIBLE);
                        yuqiStation_text.setVisibility(View.VISIBLE);
                        yuqiMoney_text.setVisibility(View.VISIBLE);
                        yuqiLv_text.setVisibility(View.VISIBLE);
                        buliangStationNum_text.setVisibility(View.VISIBLE);
                        buliangMoney_text.setVisibility(View.VISIBLE);
                        buliangLv_text.setVisibility(View.VISIBLE);

                        tv_stationNum_text.setVisibility(View.VISIBLE);
                        tv_stationHezuo_text.setVisibility(View.VISIBLE);
                        tv_stationJieqing_text.setVisibility(View.VISIBLE);
                        tv_shouxinTotal_text.setVisibility(View.VISIBLE);
                        tv_hezuoTotal_text .setVisibility(View.VISIBLE);
                        tv_fuwufeiTotal_text.setVisibility(View.VISIBLE);
                        tv_lixiYishou_text.setVisibility(View.VISIBLE);
                        tv_benjinYishou_text.setVisibility(View.VISIBLE);
                        tv_benjingDaishou_text.setVisibility(View.VISIBLE);
                        tv_lixiDaishou_text.setVisibility(View.VISIBLE);
                        tv_yuqiStation_text.setVisibility(View.VISIBLE);
                        tv_yuqiMoney_text.setVisibility(View.VISIBLE);
                        tv_yuqiLv_text.setVisibility(View.VISIBLE);
                        tv_buliangStationNum_text.setVisibility(View.VISIBLE);
                        tv_buliangMoney_text.setVisibility(View.VISIBLE);
                        tv_buliangLv_text.setVisibility(View.VISIBLE);
                    }else{
                        stationNum_text.setVisibility(View.GONE);
                        stationHezuo_text.setVisibility(View.GONE);
                        stationJieqing_text.setVisibility(View.GONE);
                        yuqiStation_text.setVisibility(View.GONE);
                        yuqiMoney_text.setVisibility(View.GONE);
                        yuqiLv_text.setVisibility(View.GONE);
                        buliangStationNum_text.setVisibility(View.GONE);
                        buliangMoney_text.setVisibility(View.GONE);
                        buliangLv_text.setVisibility(View.GONE);

                        tv_stationNum_text.setVisibility(View.GONE);
                        tv_stationHezuo_text.setVisibility(View.GONE);
                        tv_stationJieqing_text.setVisibility(View.GONE);
                        tv_yuqiStation_text.setVisibility(View.GONE);
                        tv_yuqiMoney_text.setVisibility(View.GONE);
                        tv_yuqiLv_text.setVisibility(View.GONE);
                        tv_buliangStationNum_text.setVisibility(View.GONE);
                        tv_buliangMoney_text.setVisibility(View.GONE);
                        tv_buliangLv_text.setVisibility(View.GONE);
                    }
                    // Hidden views are written too; they become visible again only through the
                    // all-stations branch, which refills them in the same pass.
                    stationNum_text.setText(stationNum==null ? "" : stationNum);
                    shouxinTotal_text.setText(shouxinTotalDecimal.toPlainString() == null ? "" : shouxinTotalDecimal.toPlainString());
                    stationHezuo_text.setText(stationHezuo==null ? "" : stationHezuo);
                    stationJieqing_text.setText(stationJieqing==null ? "" : stationJieqing);
                    hezuoTotal_text.setText(hezuoTotalDecimal.toPlainString() == null ? "" : hezuoTotalDecimal.toPlainString());
                    fuwufeiTotal_text.setText(fuwufeiTotal==null ? "" : fuwufeiTotal);
                    lixiYishou_text.setText(lixiYishou==null ? "" : lixiYishou);
                    benjinYishou_text.setText(benjinYishouDecimal.toPlainString() == null ? "" : benjinYishouDecimal.toPlainString());
                    benjingDaishou_text.setText(benjingDaishou==null ? "" : benjingDaishou);
                    lixiDaishou_text.setText(lixiDaishou==null ? "" : lixiDaishou);
                    yuqiStation_text.setText(yuqiStation==null ? "" : yuqiStation);
                    yuqiMoney_text.setText(yuqiMoney==null ? "" : yuqiMoney);
                    yuqiLv_text.setText(yuqiLv==null ? "" : yuqiLv);
                    buliangStationNum_text.setText(buliangStationNum==null ? "" : buliangStationNum);
                    buliangMoney_text.setText(buliangMoney==null ? "" : buliangMoney);
                    buliangLv_text.setText(buliangLv==null ? "" : buliangLv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors, cancellation and completion are ignored, so a failed request leaves the
            // previous statistics on screen.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Looks up every view once; the listeners are attached last, after all fields the callbacks
     * use have been assigned.
     */
    private void initView(){
        back = findViewById(R.id.back);
        customer_name = findViewById(R.id.customer_name);

        stationNum_text = findViewById(R.id.stationNum);
        stationHezuo_text = findViewById(R.id.stationHezuo);
        stationJieqing_text = findViewById(R.id.stationJieqing);
        shouxinTotal_text = findViewById(R.id.shouxinTotal);
        hezuoTotal_text = findViewById(R.id.hezuoTotal);
        fuwufeiTotal_text = findViewById(R.id.fuwufeiTotal);
        lixiYishou_text = findViewById(R.id.lixiYishou);
        benjinYishou_text = findViewById(R.id.benjinYishou);
        benjingDaishou_text = findViewById(R.id.benjingDaishou);
        lixiDaishou_text = findViewById(R.id.lixiDaishou);
        yuqiStation_text = findViewById(R.id.yuqiStation);
        yuqiMoney_text = findViewById(R.id.yuqiMoney);
        yuqiLv_text = findViewById(R.id.yuqiLv);
        buliangStationNum_text = findViewById(R.id.buliangStationNum);
        buliangMoney_text = findViewById(R.id.buliangMoney);
        buliangLv_text = findViewById(R.id.buliangLv);

        tv_stationNum_text = findViewById(R.id.tv_stationNum);
        tv_stationHezuo_text = findViewById(R.id.tv_stationHezuo);
        tv_stationJieqing_text = findViewById(R.id.tv_stationJieqing);
        tv_shouxinTotal_text = findViewById(R.id.tv_shouxinTotal);
        tv_hezuoTotal_text = findViewById(R.id.tv_hezuoTotal);
        tv_fuwufeiTotal_text = findViewById(R.id.tv_fuwufeiTotal);
        tv_lixiYishou_text = findViewById(R.id.tv_lixiYishou);
        tv_benjinYishou_text = findViewById(R.id.tv_benjinYishou);
        tv_benjingDaishou_text = findViewById(R.id.tv_benjingDaishou);
        tv_lixiDaishou_text = findViewById(R.id.tv_lixiDaishou);
        tv_yuqiStation_text = findViewById(R.id.tv_yuqiStation);
        tv_yuqiMoney_text = findViewById(R.id.tv_yuqiMoney);
        tv_yuqiLv_text = findViewById(R.id.tv_yuqiLv);
        tv_buliangStationNum_text = findViewById(R.id.tv_buliangStationNum);
        tv_buliangMoney_text = findViewById(R.id.tv_buliangMoney);
        tv_buliangLv_text = findViewById(R.id.tv_buliangLv);

        stationnum = findViewById(R.id.stationnum);
        tv_stationnum = findViewById(R.id.tv_stationnum);
        deliverymoneysum = findViewById(R.id.deliverymoneysum);
        takepaymoneysum = findViewById(R.id.takepaymoneysum);
        takeunpaymoneysum = findViewById(R.id.takeunpaymoneysum);
        deliverynum = findViewById(R.id.deliverynum);
        takenum = findViewById(R.id.takenum);
        ismortgagenum = findViewById(R.id.ismortgagenum);

        back.setOnClickListener(this);
        // Installing the adapter later makes the spinner report its initial selection, so this
        // listener must be in place for that first callback to load data.
        customer_name.setOnItemSelectedListener(this);

    }


    @Override
    public void onClick(View view) {
        // Only the back image has this listener, so every click acts as the back key.
        this.context.onBackPressed();
    }

    // the first selection loads the overall statistics
    boolean selectedBefore;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Ids are stringified from the list, so the all-stations entry yields "0".
        String tzId = String.valueOf(list.get(position).getId());
        if (!TextUtils.isEmpty(tzId)) {
            // Later selections use the chosen id, e.g. picking the entry at index 0 sends "0",
            // which both requests also treat as all stations.
            if (selectedBefore) {
                initData(tzId);
                initNet(tzId);
            } else {
                initData(null);
                initNet(null);
            }
        }
        // Set after the dispatch so that only the very first callback takes the null branch.
        selectedBefore = true;
    }

    /**
     * Fetches the station list that feeds the spinner; onCreate calls it once.
     */
    public void getData() {
        // Uses the same key and code body parameters as the statistics requests, without a station
        // filter.
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ORDERLIST);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SpinnerModel bean = gson.fromJson(result, SpinnerModel.class);
                List<SpinnerModel.ObjBean.ListBean> reslut = bean.getObj().getList();
                // Clearing before rebuilding keeps the list from accumulating duplicates if the
                // request is repeated.
                list.clear();
                // The synthetic entry sits at index 0 with id 0, the value both statistics
                // requests treat as all stations.
                SpinnerModel.ObjBean.ListBean allBean = new SpinnerModel.ObjBean.ListBean();
                allBean.setId(0);
                allBean.setName("全部");
                list.add(allBean);
                list.addAll(reslut);
                // The adapter is built over the same list object that onItemSelected indexes, so
                // spinner positions match list positions.
                MySpinnerAdapter adapter = new MySpinnerAdapter(list, context);
                customer_name.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fetches the transport counts for stationId and fills the transport views from the first
     * returned record.
     */
    public void initNet(String stationId) {
        RequestParams params = new RequestParams(URLConstants.URL_TRANSPORTTONGJIBYID);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId()+"");
        // Unlike initData(), this request adds userId from the UserInfo singleton and omits
        // stationId for "0" as well as for null or empty.
        if (!TextUtils.isEmpty(stationId) && !stationId.equals("0")){
            params.addBodyParameter("stationId", stationId);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                TransportTongJiReslutModel bean = gson.fromJson(result, TransportTongJiReslutModel.class);
                // Code 0 is handled as a server-side failure whose message is toasted, code 1
                // carries data, and any other code is ignored.
                int code = bean.getCode();
                String msg = bean.getMsg();
                if (code == 0) {
                    ActivityUtils.showToast(context, msg);
                } else if (code == 1) {
                    TransportTongJiReslutModel.Obj obj = bean.getObj();
                    // This local list shadows the spinner list field; only the first element is
                    // read, and an empty or null list leaves the views as they were.
                    List<TransportModel> list = obj.getList();
                    if (list!=null&&list.size()>0){
                        TransportModel tran = list.get(0);

                        // Only the in-transit count pair depends on the selection; the other
                        // transport views are never hidden here.
                        if (TextUtils.isEmpty(stationId) || stationId.equals("0")){
                            stationnum.setVisibility(View.VISIBLE);
                            tv_stationnum.setVisibility(View.VISIBLE);
                        }else{
                            stationnum.setVisibility(View.GONE);
                            tv_stationnum.setVisibility(View.GONE);
                        }

                        // Null fields show as "0" rather than blank, unlike the loan figures in
                        // initData().
                        stationnum.setText(tran.getStationnum()==null?"0":tran.getStationnum());//已发货在途数量
                        deliverymoneysum.setText(tran.getDeliverymoneysum()==null?"0":tran.getDeliverymoneysum());
                        takepaymoneysum.setText(tran.getTakepaymoneysum()==null?"0":tran.getTakepaymoneysum());
                        takeunpaymoneysum.setText(tran.getTakeunpaymoneysum()==null?"0":tran.getTakeunpaymoneysum());
                        deliverynum.setText(tran.getDeliverynum()==null?"0":tran.getDeliverynum());//未发货总数
                        takenum.setText(tran.getTakenum()==null?"0":tran.getTakenum());//已领货总数
                        ismortgagenum.setText(tran.getIsmortgagenum()==null?"0":tran.getIsmortgagenum());//已抵押总数
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the transport views keep their previous values.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
