/*
 * Builds the screen for a new stock-in purchase request: it loads the user's suppliers and
 * sub-stations from the server, lets the user pick a category, supplier and station, collect goods
 * from a goods-list screen, attach a payment photo, and submit everything as one multipart
 * request. The chosen ids (factory, cata, station), the goods list and the photo file are shared
 * fields that pickers and activity results fill and that onRightClick and save read. The top bar's
 * callbacks, including the submit button, are registered only after the initial load succeeds.
 * Changing the supplier empties the goods list, and goods can only be picked once a station and a
 * supplier are set.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.GoodsPurchaseAdapter;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.callback.PhotoChooseCallback;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.parsejson.ParseJson;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.ImageUtil;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.MyScrollView;
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
 * 新增入库申请
 */
public class AddPurchaseActivity extends SwipeBackActivity implements RefreshView.BtnClickListner, View.OnClickListener, TopBarView.TopClickListner {
    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_REQUEST_CODE = 1;
    /* 用来标识请求gallery的activity */
    private static final int IMAGE_REQUEST_CODE = 0;

    /**
     * Same object as this, kept so anonymous callbacks and utility calls can pass the activity
     * without qualifying this.
     */
    private Activity context;
    private TopBarView topbar;
    private RefreshView netView;
    private TextView tv_factory, tv_cata;
    private EditText et_total, et_num;
    private ListView listView;
    private LinearLayout loadView;
    private MyScrollView myScrollView;
    private ProgressDialog progressDialog;
    private Button btn_select;
    private ImageView iv_add;
    private GoodsPurchaseAdapter adapter;
    private TextView tv_station;

    private SwipeBackLayout swipeBackLayout;

    private Dialog uploadDialog; //选择照片对话框
    /**
     * Set when the camera is launched and read again in onActivityResult to rebuild the same path
     * under external storage; because it is static, all instances of this screen share it.
     */
    private static String IMAGE_FILE_NAME = "";//拍照图片名
    /**
     * Payment photo to upload; it stays null until a camera or gallery result arrives, and
     * onRightClick refuses to submit while it is null.
     */
    private File imageFile; //付款图片

    /**
     * Filled locally in init with two fixed entries rather than from the server.
     */
    private List<Map<String, Object>> listCata = new ArrayList<Map<String, Object>>(); //进货类别
    /**
     * Replaced with the server's lists after a successful load; until then both stay empty, so
     * their pickers show a toast instead of a dialog.
     */
    private List<Map<String, Object>> listFactory = new ArrayList<Map<String, Object>>(); //供货商
    private List<Map<String, Object>> listStation = new ArrayList<Map<String, Object>>(); //所属分站

    /**
     * One map per chosen goods item, read by the keys goodsCount, price and tg_goods_*; the
     * adapter is given this same list after each change.
     */
    private List<Map<String, Object>> listGoods = new ArrayList<Map<String, Object>>(); //供货商品

    /**
     * Holds the most recent request, either the initial load or the submission, so onDestroy can
     * cancel it.
     */
    private Callback.Cancelable cancelable; //网络连接


    /**
     * An empty string means nothing has been chosen yet; btn_select and onRightClick both test for
     * it.
     */
    private String factory = ""; //工厂id
    private String cata = ""; //进货类别
    private String station = ""; //站点id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_purchase);
        views();
        // Swipe-to-close is enabled only from the left edge.
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        progressDialog = DialogUtils.createLoadingDialog(context);
        OverScrollDecoratorHelper.setUpOverScroll(myScrollView);
        // init attaches listeners to the views found in views() and can start a request that uses
        // progressDialog and loadView, so it has to run last.
        init();
    }

    private void views() {
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        tv_factory = (TextView) findViewById(R.id.tv_factory);
        tv_cata = (TextView) findViewById(R.id.tv_cata);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        listView = (ListView) findViewById(R.id.listView);
        btn_select = (Button) findViewById(R.id.btn_select);
        et_total = (EditText) findViewById(R.id.et_total);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_station = (TextView) findViewById(R.id.tv_station);
    }

    /**
     * 初始化
     */
    private void init() {
        netView.setBtnClickListner(this);
        btn_select.setOnClickListener(this);

        tv_cata.setOnClickListener(this);
        tv_factory.setOnClickListener(this);
        tv_station.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        // The adapter works on listGoods; every change below calls setList and
        // notifyDataSetChanged so the list view shows it.
        adapter = new GoodsPurchaseAdapter(context, listGoods);
        listView.setAdapter(adapter);
        /**
         * 长按移除指定商品
         */
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.showConfirmDialog(context, "确定要移除该商品吗？", new ConfirmResultCallback() {
                    @Override
                    public void confirmCallback() {
                        // The position comes from the original long press; after removal the total
                        // is recomputed so the total field matches the remaining goods.
                        listGoods.remove(position);
                        adapter.setList(listGoods);
                        countTotalAmount();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void cancelCallback() {

                    }
                });
                return true;
            }
        });

        // Id "1" is the category for which onRightClick requires at least one goods item; id "2"
        // has no such requirement.
        listCata.add(getNewMap("1", "实物进货单"));
        listCata.add(getNewMap("2", "定金进货单"));

        /* 选择照片的对话框*/
        uploadDialog = DialogUtils.showUploadImageDialog(context, new PhotoChooseCallback() {
            @Override
            public void callback(int type) {
                switch (type) {
                    //区别选择图片来源是相机还是相册
                    case 1: {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The file name is the current time to the second plus ".jpg", stored so
                        // the camera result can find the same file.
                        IMAGE_FILE_NAME = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                        // 判断存储卡是否可以用，可用进行存储
                        if (ActivityUtils.hasSdcard()) {
                            intentFromCapture.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", new File(Environment
                                            .getExternalStorageDirectory(),
                                            IMAGE_FILE_NAME)));
                        }
                        // The photo is picked up in onActivityResult under CAMERA_REQUEST_CODE.
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        break;
                    }
                    //启动相册
                    case 2: {
                        Intent intentFromGallery = new Intent();
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        initNet();
    }

    /**
     * 加载数据
     */
    private void initNet() {
        // When offline, only a toast is shown; neither the loading view nor the retry view
        // changes.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else {
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");
            // The handle is kept so onDestroy can cancel the request if the screen closes first.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // The loading view is hidden whatever the reply contains.
                    loadView.setVisibility(View.GONE);
                    try {
                        if (StringUtils.isNull(result)) {
                            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                        } else {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's message, 1 means success, and any other
                            // code shows a generic error.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The "obj" object is parsed into a map whose "factory" and
                                // "station" entries replace the empty lists the pickers read.
                                Map<String, Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
                                listFactory = (List<Map<String, Object>>) map.get("factory"); //可供商家
                                listStation = (List<Map<String, Object>>) map.get("station"); //所属分站

                                // The top bar's callbacks, including onRightClick, which submits,
                                // are registered only here, after a successful load.
                                topbar.setOnBackClickListner(AddPurchaseActivity.this);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable reply shows the retry view, as a failed request does.
                        NoNet();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request shows the retry view, whose button calls onRefresh.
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending load or save keeps its success handler from running against this
        // closed screen.
        if (cancelable != null) {
            cancelable.cancel();
        }

        if (listCata != null) {
            listCata.clear();
        }
        if (listFactory != null) {
            listFactory.clear();
        }
        if (listGoods != null) {
            listGoods.clear();
        }
        if (listStation != null) {
            listStation.clear();
        }
        // The lists are cleared and then dropped, so nothing else on this screen can use them
        // after this point.
        listCata = null;
        listFactory = null;
        listGoods = null;
        listStation = null;
        loadView = null;
        ActivityUtils.recycleImageBitmap(iv_add);
        adapter = null;
        // Swapping to an empty layout detaches this screen's views before the collection request
        // below.
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onRefresh() {
        // The retry button on the network view runs the same load as the first start.
        initNet();
    }

    /**
     * 加载中
     */
    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /**
     * 无网时
     */
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiveUp() {
        // Closes the screen with the same fade and slide-out animation used after a successful
        // submit.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }

    /**
     * 生成对象
     *
     * @param key
     * @param value
     */
    public Map<String, Object> getNewMap(String key, String value) {
        // Builds the id/name map shape that LocationAdapter shows and that the picker callbacks
        // read back.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", key);
        map.put("name", value);
        return map;
    }

    @Override
    public void onClick(View v) {
        // Each tappable view is handled by its id; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.iv_add: {
                uploadDialog.show();
                break;
            }
            //选择所属站点
            case R.id.tv_station: {
                // Sub-stations come only from the server reply; with none, a toast asks the user
                // to bind one instead of opening the picker.
                if (listStation != null && listStation.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "请选择所属分站", new LocationCallback() {
                        @Override
                        public void onCallback(Map<String, Object> map) {
                            // The picker returns the chosen map; its id is kept for the request
                            // and its name is shown in the field.
                            station = (String) map.get("id");
                            tv_station.setText((String) map.get("name"));
                        }
                    });
                } else {
                    ActivityUtils.showToast(context, "请先绑定分站");
                }
                break;
            }
            //选择进货类别
            case R.id.tv_cata: {
                // The category picker needs no check because listCata is filled locally in init.
                DialogUtils.selectCityDialog(context, new LocationAdapter(context, listCata), "请选择进货类别", new LocationCallback() {
                    @Override
                    public void onCallback(Map<String, Object> map) {
                        cata = (String) map.get("id");
                        tv_cata.setText((String) map.get("name"));
                    }
                });
                break;
            }
            //选择供货商
            case R.id.tv_factory: {
                // Suppliers come only from the server reply; an empty list shows a toast instead
                // of the picker.
                if (listFactory != null && !listFactory.isEmpty()) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listFactory), "请选择供货商", new LocationCallback() {
                        @Override
                        public void onCallback(Map<String, Object> map) {
                            // Goods are picked per supplier, since btn_select passes the supplier
                            // id, so choosing a supplier empties the goods list and resets the
                            // total field to 0.
                            factory = (String) map.get("id");
                            tv_factory.setText((String) map.get("name"));
                            //清空数据
                            listGoods.clear();
                            adapter.setList(listGoods);
                            adapter.notifyDataSetChanged();
                            et_total.setText("0");
                        }
                    });
                } else {
                    ActivityUtils.showToast(context, "请先添加供货商");
                }
                break;
            }
            case R.id.btn_select: {
                // The goods picker needs both a station and a supplier; they are passed with the
                // action "ADD_PURCHASE", and the chosen item comes back under
                // REQUEST_SELECT_GOODS_CODE.
                if (StringUtils.isNull(station)) {
                    ActivityUtils.showToast(context, "请选择所在分站");
                } else if (StringUtils.isNull(factory)) {
                    ActivityUtils.showToast(context, "请先选择厂家");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD_PURCHASE");
                    bundle.putString("factory", factory);
                    bundle.putString("stationId", station);
                    ActivityUtils.gotoActivityForResult(context, ListGoodsActivity.class, bundle, CodeConstant.REQUEST_SELECT_GOODS_CODE, true);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    imageFile = new File(ImageUtil.getPath(context, data.getData()));
                    ImageLoader.getInstance().displayImage("file://" + ImageUtil.getPath(context, data.getData()), iv_add);
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The file is rebuilt from the external storage directory and IMAGE_FILE_NAME,
                    // the same path that was handed to the camera.
                    if (ActivityUtils.hasSdcard()) {
                        imageFile = new File(Environment
                                .getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                        ImageLoader.getInstance().displayImage("file://" + Environment
                                .getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME, iv_add);
                    } else {
                        ActivityUtils.showToast(context, "未找到存储卡，无法存储照片！");
                    }
                }
                break;
            case CodeConstant.REQUEST_SELECT_GOODS_CODE:
                // Success is checked against RESULT_SELECT_GOODS_CODE, not RESULT_OK; the chosen
                // goods map arrives wrapped in a serializable MyMap under "myMap".
                if (resultCode == CodeConstant.RESULT_SELECT_GOODS_CODE) {
                    MyMap myMap = (MyMap) data.getSerializableExtra("myMap");
                    listGoods.add(myMap.getMap());
                    adapter.setList(listGoods);
                    adapter.notifyDataSetChanged();
                    //计算总价格
                    countTotalAmount();
                }
            default:
                break;
        }

    }

    /**
     * 计算总金额
     */
    public void countTotalAmount() {
        // Adds up count times price for every goods item. An empty count or price counts as 0. The
        // count is parsed as an integer and the price as a double. For example, items with count
        // "3" at price "2.5" and count "2" at price "4" give 7.5 + 8 = 15.5.
        double total = 0;
        for (int i = 0; i < listGoods.size(); i++) {
            double total_count = 0;
            double total_price = 0;
            if (!TextUtils.isEmpty(String.valueOf(listGoods.get(i).get("goodsCount")))) {
                total_count = Integer.valueOf(String.valueOf(listGoods.get(i).get("goodsCount")));
            }
            if (!TextUtils.isEmpty(String.valueOf(listGoods.get(i).get("price")))) {
                total_price = Double.valueOf(String.valueOf(listGoods.get(i).get("price")));
            }
            double amount = total_count * total_price;
            total = total + amount;
        }
        // The total is written as a double, so an empty list shows "0.0" and the example above
        // shows "15.5".
        et_total.setText(total + "");
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRightClick() {
        // The checks run in order and only the first failure is shown; the form is submitted only
        // when all of them pass.
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else if (TextUtils.isEmpty(factory)) {
            ActivityUtils.showToast(context, "请选择生产厂家");
        } else if (TextUtils.isEmpty(et_num.getText().toString())) {
            ActivityUtils.showToast(context, "进货单号不能为空");
        } else if (TextUtils.isEmpty(cata)) {
            ActivityUtils.showToast(context, "进货类别不能为空");
        } else if (TextUtils.isEmpty(et_total.getText().toString())) {
            ActivityUtils.showToast(context, "总金额不能为空");
        } else if (TextUtils.isEmpty(station)) {
            ActivityUtils.showToast(context, "请选择所属分站");
        } else if (imageFile == null) {
            ActivityUtils.showToast(context, "请上传付款单照");
        } else if ("1".equals(cata) && (listGoods == null || listGoods.size() <= 0)) {
            ActivityUtils.showToast(context, "实物进货单下必须填写商品，一旦创建不可以修改");
        } else {
            save();
        }
    }

    /**
     * 提交进货
     */
    private void save() {
        // The progress dialog stays up until onSuccess or onError dismisses it.
        progressDialog.show();
        // key要和服务端接收文件域的name一致
        RequestParams params = new RequestParams(URLConstants.URL_ADD_PURCHASE);
        // Multipart is needed to send the photo file together with the text fields; memberId goes
        // in the query string while the other values go in the body.
        params.setMultipart(true);
        params.addBodyParameter("file", imageFile);
        params.addBodyParameter("cata", cata);
        params.addBodyParameter("stationId", station);
        params.addQueryStringParameter("memberId", UserInfo.getInstance().getUserId() + "");
        try {
            // The supplier id, the goods and the totals travel as one JSON string built by
            // resultJSON.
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
                try {
                    if (TextUtils.isEmpty(result)) {
                        ActivityUtils.showToast(context, "数据返回为空");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        String msg = JSONUtils.findValue(jsonObject, "msg");
                        if (code == 0) {
                            ActivityUtils.showToast(context, msg);
                        } else if (code == 1) {
                            // The result code lets the calling screen know a purchase was added;
                            // the screen then closes with the same animation as onGiveUp.
                            setResult(CodeConstant.RESULT_PURCHASE_ADD_CODE); //提交成功，返回结果码11
                            AddPurchaseActivity.this.context.finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                        } else {
                            ActivityUtils.showToast(context, "未知错误！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                // Shows the exception's own message as the toast text.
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

    /**
     * 提交数据转JSON
     *
     * @return
     * @throws JSONException
     */
    public String resultJSON() throws JSONException {
        // Builds the submission JSON: the supplier id, a "goods" array with one object per item,
        // the total, and the purchase order number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tp_factory_id", String.valueOf(factory)); //厂家id
        //商品
        JSONArray jsonArray = new JSONArray();
        double allCount = 0;
        for (int i = 0; i < listGoods.size(); i++) {
            JSONObject goodsJson = new JSONObject();
            Map<String, Object> goods = listGoods.get(i);
            // Each item's tg_* fields are sent under tpo_* names, and every value is turned into a
            // string.
            goodsJson.put("tpo_goods_name", String.valueOf(goods.get("tg_goods_name")));
            goodsJson.put("tpo_goods_type", String.valueOf(goods.get("tg_goods_type")));
            goodsJson.put("tpo_goods_spec", String.valueOf(goods.get("tg_goods_spec")));
            goodsJson.put("tpo_goods_num", String.valueOf(goods.get("goodsCount"))); //数量
            goodsJson.put("tpo_purchase_price", String.valueOf(goods.get("price"))); //单价
            double price = 0;
            double count = 0;
            if (!TextUtils.isEmpty(String.valueOf(goods.get("price")))) {
                price = Double.valueOf(String.valueOf(goods.get("price")));
            }
            if (!TextUtils.isEmpty(String.valueOf(goods.get("goodsCount")))) {
                count = Integer.valueOf(String.valueOf(goods.get("goodsCount")));
            }
            // Uses the same product as countTotalAmount; for example, price "2.5" and count "3"
            // give tpo_total "7.5".
            double total = price * count;
            allCount = allCount + total;
            goodsJson.put("tpo_total", total + ""); //总价
            jsonArray.put(goodsJson);
        }
        // tp_total is read from the total field text, not from the sums computed in this loop.
        jsonObject.put("tp_total", et_total.getText().toString() + ""); //总金额
        // The purchase order number is the text of et_num, which onRightClick has already checked
        // is not empty.
        jsonObject.put("tp_purchase_card", et_num.getText().toString() + ""); //进货单号
        jsonObject.put("goods", jsonArray);
        return jsonObject.toString();
    }
}
