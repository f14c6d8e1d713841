/*
 * Builds and submits a sales record form in one of two modes chosen by the launching intent's
 * "action" extra: a goods order (orderType "1") with a goods list, dates and a paid amount, or a
 * deposit record (orderType "3") that takes a remark instead. On start it fetches the user's
 * station list, and the station field accepts taps only after that fetch succeeds. A station must
 * be chosen before goods can be picked from ListGoodsActivity. Picked goods, a photo from the
 * camera or gallery, and dates from a bottom wheel dialog collect in fields, while the total and
 * unpaid amount are recomputed as they change. The top bar's right action validates all of this
 * and, if it passes, posts a multipart request with the photo and the JSON built by resultJSON,
 * then finishes with a result code when the server reports success.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import com.welrazo.manager.views.RefreshView;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.widget.WheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Implements the click, top-bar and retry-view listener interfaces itself, so each view, the top
 * bar and netView report back to methods of this class.
 */
public class AddSalesActivity extends SwipeBackActivity implements View.OnClickListener, TopBarView.TopClickListner, RefreshView.BtnClickListner {
    /**
     * The same object as this, kept as an Activity for the utility and dialog calls that need one.
     */
    private Activity context;
    private ScrollView scrollView;
    private EditText et_order, et_name, et_phone, et_card, et_total, et_real_amount, et_remark;
    private TextView tv_buy_date, tv_return, tv_unpay, tv_station;
    private LinearLayout ll_remark, ll_container, loadView;
    private ImageView iv_add;
    private Button btn_select;
    private ListView listView;
    /**
     * Stays null until a camera or gallery result arrives; onRightClick refuses to submit while it
     * is null.
     */
    private File imageFile;
    /**
     * Starts at -1 and is set when a date field is tapped; the confirm button sends the picked
     * date to the buy date when it is 1 and to the return date for any other value.
     */
    private int dateType = -1;
    private SwipeBackLayout swipeBackLayout;
    private Dialog uploadDialog, dateDialog;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Set when the camera is launched and read again when its result arrives, so both steps point
     * at the same file.
     */
    private static String IMAGE_FILE_NAME = "";
    private ProgressDialog progressDialog;
    private String action = "";
    private TopBarView topbar;
    /**
     * "1" or "2", kept in step with the checked radio button and sent as ts_buyer_job.
     */
    private String buyerCata = "1";
    private RadioGroup rg_container;
    private RadioButton rb_jingxiao, rb_zhongzhi;
    private GoodsPurchaseAdapter adapter;
    /**
     * Stays "" when the action extra matches neither mode; submission then takes the non-"1" path
     * everywhere orderType is tested.
     */
    private String orderType = "";
    /**
     * Each entry is a map returned by the goods picker; the keys goodsCount, price and tg_id are
     * read back as strings.
     */
    private List<Map<String, Object>> listGoods = new ArrayList<>();
    /**
     * Holds whichever request was started last, station fetch or submission, so onDestroy can
     * cancel it.
     */
    private Callback.Cancelable cancelable;
    /**
     * stationId stays "" until a station is picked; buyDate and returnDate stay null until the
     * date dialog is confirmed.
     */
    private String stationId = "", buyDate, returnDate;
    /**
     * Replaced by the list parsed from the station response; an empty list makes the station
     * picker refuse to open.
     */
    private List<Map<String, Object>> listStation = new ArrayList<>();
    private RefreshView netView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = AddSalesActivity.this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_add_sales_order);
        // views() must run first, because every later step here and in init() uses the fields it
        // fills.
        views();
        swipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge closes the screen.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        // Created once here; submit shows it and the request callbacks dismiss it.
        progressDialog = DialogUtils.createLoadingDialog(context);
        // The retry view's buttons call onRefresh or onGiveUp.
        netView.setBtnClickListner(this);
        init();
    }

    private void views() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        et_order = (EditText) findViewById(R.id.et_order);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_card = (EditText) findViewById(R.id.et_card);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_total = (EditText) findViewById(R.id.et_total);
        tv_buy_date = (TextView) findViewById(R.id.tv_buy_date);
        et_total = (EditText) findViewById(R.id.et_total);
        et_real_amount = (EditText) findViewById(R.id.et_real_amount);
        // tv_unpay is bound to the view with id tv_pay; the amount watcher writes the unpaid
        // amount there.
        tv_unpay = (TextView) findViewById(R.id.tv_pay);
        tv_return = (TextView) findViewById(R.id.tv_return);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        btn_select = (Button) findViewById(R.id.btn_select);
        listView = (ListView) findViewById(R.id.listView);
        et_remark = (EditText) findViewById(R.id.et_remark);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_station = (TextView) findViewById(R.id.tv_station);
        rg_container = (RadioGroup) findViewById(R.id.rg_container);
        rb_jingxiao = (RadioButton) findViewById(R.id.rb_jingxiao);
        rb_zhongzhi = (RadioButton) findViewById(R.id.rb_zhongzhi);
        loadView = (LinearLayout) findViewById(R.id.loadView);
        netView = (RefreshView) findViewById(R.id.netView);
        topbar = (TopBarView) findViewById(R.id.topbar);
    }

    private void init() {
        // A missing extra gives null, which is turned into "" because a switch on a null String
        // throws a NullPointerException.
        action = getIntent().getStringExtra("action");
        if (StringUtils.isNull(action)) action = "";
        switch (action) {
            // Goods mode shows the picker button and goods list and hides the remark; the adapter
            // is only created here, so it stays null in deposit mode.
            case "SALES_CATA":
                btn_select.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                ll_remark.setVisibility(View.GONE);
                adapter = new GoodsPurchaseAdapter(context, listGoods);
                listView.setAdapter(adapter);
                btn_select.setOnClickListener(this);
                topbar.setMidlle_text("添加销售单");
                orderType = "1";
                break;
            // Deposit mode hides the goods controls and shows the remark field instead.
            case "DINGJIN_CATA":
                btn_select.setVisibility(View.GONE);
                ll_container.setVisibility(View.GONE);
                ll_remark.setVisibility(View.VISIBLE);
                topbar.setMidlle_text("添加销售定金");
                orderType = "3";
                break;
        }

        // One date dialog is built up front and reused for both the buy date and the return date.
        initDateDialog();
        uploadDialog = DialogUtils.showUploadImageDialog(context, new PhotoChooseCallback() {

            @Override
            public void callback(int type) {
                // The chooser reports 1 for the camera and 2 for the gallery; any other value does
                // nothing.
                switch (type) {
                    case 1: // 拍照
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new timestamp-based name is made on every capture, and
                        // onActivityResult rebuilds the same path from it.
                        IMAGE_FILE_NAME = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                        // An output file is named only when external storage is present; the
                        // camera result branch checks the same condition before reading the file.
                        if (ActivityUtils.hasSdcard()) {
                            // getUriForFile turns the file under the external storage root into a
                            // content URI, using the package name plus ".fileprovider" as the
                            // authority, and the camera writes its picture there.
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", new File(Environment
                                    .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                        }
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        break;
                    case 2: // 从相册选取
                        Intent intentFromGallery = new Intent();
                        // Asks any app that handles ACTION_GET_CONTENT for an image; the returned
                        // URI is resolved to a path in onActivityResult.
                        intentFromGallery.setType("image/*");
                        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Checked before the listener below is attached, so no callback fires here; buyerCata
        // already holds the matching "1".
        rb_jingxiao.setChecked(true);

        topbar.setOnBackClickListner(this);
        iv_add.setOnClickListener(this);
        tv_buy_date.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        // Each field gets its own watcher, and a change in either one recomputes the unpaid amount
        // from both.
        et_real_amount.addTextChangedListener(amountTextWatcher());
        et_total.addTextChangedListener(amountTextWatcher());
        rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_jingxiao) {
                    buyerCata = "1";
                } else if (checkedId == R.id.rb_zhongzhi) {
                    buyerCata = "2";
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.showConfirmDialog(context, "确定要移除该商品吗？", new ConfirmResultCallback() {

                    @Override
                    public void confirmCallback() {
                        // Removes by the position captured at long-press time, then pushes the
                        // shorter list to the adapter.
                        listGoods.remove(position);
                        adapter.setList(listGoods);
                        // Recomputing writes et_total, which fires its watcher and refreshes the
                        // unpaid amount too.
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

        // The station fetch runs last, after every view and listener is in place.
        initStation();
    }

    private void initStation() {
        // When offline, no request is made and the retry view is shown; onRefresh runs this method
        // again.
        if (!NetworkBroadcast.getNetState()) {
            NoNet();
        } else {
            // Shows the loading view and hides the retry view while the request is in flight.
            loading();
            RequestParams params = new RequestParams(URLConstants.URL_CATA_FACTORY);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId() + "");

            // The post runs asynchronously; the handle is kept so onDestroy can cancel it.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // The loading view is hidden for every success response, whatever its content.
                    loadView.setVisibility(View.GONE);
                    if (StringUtils.isNull(result)) {
                        ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            // Code 0 shows the server's message, 1 loads the stations, and any
                            // other code shows a generic error.
                            if (code == 0) {
                                ActivityUtils.showToast(context, msg);
                            } else if (code == 1) {
                                // The parser returns a map whose "station" entry holds the list,
                                // cast here without a check.
                                Map<String, Object> map = ParseJson.PARSECATAFACTORY(jsonObject.getJSONObject("obj"));
                                listStation = (List<Map<String, Object>>) map.get("station");
                                // The station field becomes clickable only here, so before a
                                // successful fetch tapping it does nothing.
                                tv_station.setOnClickListener(AddSalesActivity.this);
                            } else {
                                ActivityUtils.showToast(context, "未知错误！");
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, and listStation keeps its previous
                            // contents.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any transport error swaps the loading view for the retry view.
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

    /**
     * Returns a fresh watcher that keeps tv_unpay equal to total minus paid amount; for example,
     * total "100" and paid "30.5" show "69.5".
     */
    public TextWatcher amountTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields must hold text; if either is empty, the unpaid amount falls back to
                // "0.00".
                if (!TextUtils.isEmpty(et_total.getText().toString()) && !TextUtils.isEmpty(et_real_amount.getText().toString())) {
                    try {
                        Double total = Double.valueOf(et_total.getText().toString());
                        Double real = Double.valueOf(et_real_amount.getText().toString());
                        tv_unpay.setText((total - real) + "");
                    } catch (NumberFormatException e) {
                        // a lone decimal point is no amount yet
                        tv_unpay.setText("0.00");
                    }
                } else {
                    tv_unpay.setText("0.00");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_REQUEST_CODE: // 图库
                if (resultCode == RESULT_OK) {
                    // ImageUtil.getPath resolves the returned content URI to a file path, which is
                    // used both for the upload file and for the preview.
                    imageFile = new File(ImageUtil.getPath(context, data.getData()));
                    ImageLoader.getInstance().displayImage("file://" + ImageUtil.getPath(context, data.getData()), iv_add);
                }
                break;

            case CAMERA_REQUEST_CODE: // 相机
                if (resultCode == RESULT_OK) {
                    if (ActivityUtils.hasSdcard()) {
                        // Rebuilds the path from the name chosen when the camera was launched.
                        imageFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                        ImageLoader.getInstance().displayImage("file://" + Environment.getExternalStorageDirectory() + "/" +
                                IMAGE_FILE_NAME, iv_add);
                    } else {
                        ActivityUtils.showToast(context, "未找到存储卡，无法存储照片！");
                    }
                }
                break;
            case CodeConstant.REQUEST_SELECT_GOODS_CODE: // 选择货物
                // The goods picker answers with its own result code, not RESULT_OK, and returns
                // the picked item as a serializable MyMap.
                if (resultCode == CodeConstant.RESULT_SELECT_GOODS_CODE) {
                    MyMap myMap = (MyMap) data.getSerializableExtra("myMap");
                    // Each pick appends one entry, and the total is recomputed afterwards.
                    listGoods.add(myMap.getMap());
                    adapter.setList(listGoods);
                    adapter.notifyDataSetChanged();
                    countTotalAmount();
                }

                break;
        }
    }

    /**
     * Sums count times price over every picked item and writes the result to et_total; for
     * example, items 2 × 10.5 and 3 × 4 give 21 + 12, so "33.0" is shown.
     */
    public void countTotalAmount() {
        double total = 0;
        for (int i = 0; i < listGoods.size(); i++) {
            double goodsCount = 0, price = 0;
            // An empty count or price is treated as 0 instead of being parsed.
            if (!TextUtils.isEmpty(String.valueOf(listGoods.get(i).get("goodsCount")))) {
                goodsCount = Double.valueOf(String.valueOf(listGoods.get(i).get("goodsCount")));
            }
            if (!TextUtils.isEmpty(String.valueOf(listGoods.get(i).get("price")))) {
                price = Double.valueOf(String.valueOf(listGoods.get(i).get("price")));
            }
            double amount = goodsCount * price;
            total += amount;
        }
        // Writing the field fires its text watcher, so the unpaid amount follows the new total.
        et_total.setText(total + "");
    }

    private void initDateDialog() {
        dateDialog = new Dialog(context);
        final Window window = dateDialog.getWindow();
        // Inflated without a parent, because the dialog becomes its container through
        // setContentView.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_time, null);
        final LinearLayout timePicker = (LinearLayout) view.findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(view);
        // Replaces the dialog's default window background with an empty drawable.
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the dialog to the bottom centre of the screen.
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Width is 95% of the display; a 1080-pixel-wide display gives (int)(1080 × 0.95) = 1026.
        wlp.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(wlp);
        // The wheel picker is built inside the inflated timePicker container, and its getTime is
        // read when the confirm button is pressed.
        final WheelMain wheelMain = new WheelMain(context, timePicker);
        wheelMain.initDateTimePicker();
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
                // dateType is read only at confirm time, so onClick may set it after showing the
                // dialog.
                if (dateType == 1) {
                    tv_buy_date.setText(wheelMain.getTime());
                    buyDate = wheelMain.getTime();
                } else {
                    tv_return.setText(wheelMain.getTime());
                    returnDate = wheelMain.getTime();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever request is still pending, station fetch or submission.
        if (cancelable != null) {
            cancelable.cancel();
        }
        imageFile = null;
        if (listGoods != null) {
            listGoods.clear();
        }
        if (listStation != null) {
            listStation.clear();
        }
        // After teardown listGoods is null, which the submission check in onRightClick also allows
        // for.
        listGoods = null;
        listStation = null;
        ActivityUtils.recycleImageBitmap(iv_add);
        adapter = null;
        loadView.clearAnimation();
        loadView = null;
        // Swaps in an empty layout once the views and lists have been released.
        setContentView(R.layout.empty_view);

        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Opens the camera or gallery chooser built in init().
                uploadDialog.show();
                break;
            case R.id.tv_station:
                // The picker opens only once a station list has loaded; otherwise a toast asks for
                // a station to be bound.
                if (listStation != null && listStation.size() > 0) {
                    DialogUtils.selectCityDialog(context, new LocationAdapter(context, listStation), "请选择所属分站", new LocationCallback() {

                        @Override
                        public void onCallback(Map<String, Object> location) {
                            // The picked station's "id" becomes stationId, which submission and
                            // the goods picker require.
                            stationId = (String) location.get("id");
                            tv_station.setText((String) location.get("name"));
                        }
                    });
                } else {
                    ActivityUtils.showToast(context, "请先绑定分站");
                }
                break;
            case R.id.btn_select: // 选择货物
                // The goods picker is given the station id, so a station has to be chosen first.
                if (StringUtils.isNull(stationId)) {
                    ActivityUtils.showToast(context, "请选择所属分站");
                    return;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD_SALES");
                    bundle.putString("stationId", stationId);
                    // The request code matches the goods branch in onActivityResult.
                    ActivityUtils.gotoActivityForResult(context, ListGoodsActivity.class, bundle, CodeConstant.REQUEST_SELECT_GOODS_CODE, true);
                }
                break;
            case R.id.tv_buy_date: // 购买日期
                dateDialog.show();
                dateType = 1;
                break;
            case R.id.tv_return: // 还款日期
                dateDialog.show();
                dateType = 2;
                break;
        }
    }

    @Override
    public void onBackClick() {

    }

    /**
     * Checks run in order and the first failure shows a toast and stops, so only one problem is
     * reported per tap.
     */
    @Override
    public void onRightClick() {
        if (!NetworkBroadcast.getNetState()) {
            ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
        } else if (TextUtils.isEmpty(et_order.getText().toString())) {
            ActivityUtils.showToast(context, "订单编号不能为空");
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            ActivityUtils.showToast(context, "客户姓名不能为空");
        } else if (TextUtils.isEmpty(et_total.getText().toString()) || ".".equals(et_total.getText().toString())) {
            ActivityUtils.showToast(context, "总金额不能为空");
        } else if (StringUtils.isNull(stationId)) {
            ActivityUtils.showToast(context, "请选择所属分站");
        } else {
            // Goods mode also needs a buy date, a paid amount and a return date; deposit mode
            // skips these.
            if ("1".equals(orderType)) {
                if (TextUtils.isEmpty(buyDate)) {
                    ActivityUtils.showToast(context, "购买日期不能为空");
                    return;
                } else if (TextUtils.isEmpty(et_real_amount.getText().toString()) || ".".equals(et_real_amount.getText().toString())) {
                    ActivityUtils.showToast(context, "实付金额不能为空");
                    return;
                } else if (TextUtils.isEmpty(returnDate)) {
                    ActivityUtils.showToast(context, "还款日期不能为空");
                    return;
                }
            }
            // A photo is required in both modes, and a non-empty goods list only in goods mode.
            if (imageFile == null) {
                ActivityUtils.showToast(context, "您还未上传销售单照");
            } else if ("1".equals(orderType) && (listGoods == null || listGoods.size() <= 0)) {
                ActivityUtils.showToast(context, "请选择商品");
            } else {
                submit();
            }
        }
    }

    // 提交添加销售单
    private void submit() {
        // The loading dialog is dismissed again in onSuccess or onError.
        progressDialog.show();
        RequestParams params = new RequestParams(URLConstants.URL_ADD_SALES);
        // Multipart encoding lets the image file travel as a file part alongside the text fields.
        params.setMultipart(true);
        params.addBodyParameter("file", imageFile);
        params.addBodyParameter("orderType", orderType);
        params.addBodyParameter("stationId", stationId);
        // memberId goes in the query string, while every other field goes in the body.
        params.addQueryStringParameter("memberId", UserInfo.getInstance().getUserId() + "");
        try {
            // If building the JSON throws, jsonStr is left out and the request is still sent.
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
                        // The response is trimmed before parsing, so surrounding whitespace does
                        // not break the JSON parse.
                        JSONObject jsonObject = new JSONObject(result.trim());
                        int code = JSONUtils.findValueOfInt(jsonObject, "code");
                        // The server's message is shown whatever the code; only code 1 closes the
                        // screen.
                        ActivityUtils.showToast(context, JSONUtils.findValue(jsonObject, "msg"));
                        if (code == 1) {
                            // The result code tells the caller a record was added, and the screen
                            // closes with a fade and slide.
                            setResult(CodeConstant.RESULT_SALES_ADD_CODE);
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
                // Shows the exception's own message as the error text.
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
     * Builds the jsonStr field: in goods mode one entry per item plus dates and amounts, otherwise
     * the remark; the customer fields and the goods array are added in both modes.
     */
    public String resultJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        if ("1".equals(orderType)) {
            double total = 0;
            for (int i = 0; i < listGoods.size(); i++) {
                int count = 0;
                double price = 0;
                JSONObject jsonObject = new JSONObject();
                Map<String, Object> map = listGoods.get(i);
                jsonObject.put("tso_goods", String.valueOf(map.get("tg_id")));
                if (!TextUtils.isEmpty(String.valueOf(map.get("goodsCount")))) {
                    // The count is parsed as an integer here; the price is parsed as a double.
                    count = Integer.valueOf(String.valueOf(map.get("goodsCount")));
                }
                if (!TextUtils.isEmpty(String.valueOf(map.get("price")))) {
                    price = Double.valueOf(String.valueOf(map.get("price")));
                }
                jsonObject.put("tso_goods_num", count + "");
                jsonObject.put("tso_goods_price", price + "");
                // Each line total is price times count; count "2" and price "10.5" give
                // tso_goods_num "2", tso_goods_price "10.5" and tso_total "21.0".
                double amount = price * count;
                total += amount;
                jsonObject.put("tso_total", amount + "");
                array.put(jsonObject);
            }
            // onRightClick has already required both dates in this mode.
            json.put("ts_add_date", buyDate + "");
            json.put("ts_repay_date", returnDate + "");
            json.put("ts_paid", et_real_amount.getText().toString() + "");
            // The unpaid amount is recomputed from the two fields, not read from tv_unpay; total
            // "100" and paid "30.5" give "69.5".
            json.put("ts_unpaid", (Double.valueOf(et_total.getText().toString()) - Double.valueOf(et_real_amount.getText().toString())) + "");
        } else {
            // Outside goods mode only the remark is added, and the goods array stays empty.
            json.put("ts_remark", et_remark.getText().toString() + "");
        }

        json.put("ts_total", et_total.getText().toString() + "");
        json.put("ts_order_number", et_order.getText().toString() + "");
        json.put("ts_buyer_name", et_name.getText().toString() + "");
        json.put("ts_buyer_phone", et_phone.getText().toString() + "");
        json.put("ts_buyer_card", et_card.getText().toString() + "");
        json.put("ts_buyer_job", buyerCata + "");
        // The array holds the per-item entries in goods mode and is empty otherwise.
        json.put("goods", array);
        return json.toString();
    }

    @Override
    public void onRefresh() {
        // The retry button reruns the station fetch, which itself checks the network first.
        initStation();
    }

    /**
     * Shows the loading view and hides the retry view, so the two are never visible together.
     */
    private void loading() {
        loadView.setVisibility(View.VISIBLE);
        netView.setVisibility(View.GONE);
    }

    /**
     * Shows the retry view and hides the loading view.
     */
    private void NoNet() {
        loadView.setVisibility(View.GONE);
        netView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGiveUp() {
        // Closes the screen with the same exit animation as a successful submission.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
    }
}
