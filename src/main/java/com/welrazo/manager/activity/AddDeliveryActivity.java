/*
 * Collects a delivery order form, checks it, and posts it with its photos to the server as a
 * multipart request. The user picks a station from the parallel name and id arrays passed in the
 * launching intent, a delivery time from a wheel dialog at the bottom of the screen, and photos
 * through an image selector that a grid displays. The send button checks every required field,
 * shows a loading dialog, and compresses the photos on a worker thread, which then posts to
 * mHandler so that submit runs on the main thread. mSelectPath is shared state: the grid renders
 * it, selector and viewer results replace it, and compression reads it to fill mSelectCropPath.
 * isFaSong blocks another send until the request's onFinished sets it back.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.CommonUtil;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.utils.ImageUtil;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.ProgressDialog;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;
import com.welrazo.manager.views.widget.WheelMain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles clicks for back, station, time and send itself, so onClick must switch on the view id.
 */
public class AddDeliveryActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private TextView tv_station, tv_time;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private TextView button_fadan;
    private Activity context;
    /**
     * Original paths of the chosen photos; the adapter's count and positions are derived from it,
     * so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Paths of the compressed copies, rebuilt by getCropPath for each send and read by submit to
     * attach the files.
     */
    private ArrayList<String> mSelectCropPath;
    /**
     * Minimum gap in milliseconds between two accepted clicks, compared in onClick against
     * mLastTouchTime.
     */
    private static final int TOUCH_SCREEN_DELAY = 1000;
    private long mLastTouchTime = 0;
    /**
     * Parallel arrays from the launching intent; index i of names is shown to the user and index i
     * of ids is what gets sent.
     */
    private String[] names, ids;
    private Dialog dateDialog;

    private EditText edit_deliname, edit_deliquality,
            edittext_delinum,
            edit_address, edit_address2,
            edit_comm,
            edit_insura,
            edit_receiptname, edit_banks, edit_banksno,
            edit_money, edit_order, edit_remarks;
    /**
     * Station id chosen in showDialog; it stays null until a choice is made, and onClick refuses
     * to send while it is empty.
     */
    private String tzId;

    /**
     * One request code shared by the image selector and the photo viewer, so onActivityResult
     * handles results from both the same way.
     */
    private final int REQUEST_IMAGE = 2;

    private ProgressDialog progressDialog;
    /**
     * True when a new send may start; set to false when compression begins and back to true only
     * in the request's onFinished.
     */
    private boolean isFaSong = true;

    // 子线程压缩得到压缩图片的地址后提交
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 is posted only by getCropPath once every compressed path is ready.
            switch (msg.what) {
                case 1:
                    submit();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery);
        context = this;
        // The extras must carry the "name" and "id" string arrays, because showDialog indexes them
        // without checks.
        Bundle b = getIntent().getExtras();
        names = b.getStringArray("name");
        ids = b.getStringArray("id");
        // initView must run first, because InitPhoto and the click handlers use the views it looks
        // up.
        initView();
        InitPhoto();
        initDateDialog();

    }

    /**
     * 控件初始化
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        tv_station = (TextView) findViewById(R.id.tv_station);
        tv_time = (TextView) findViewById(R.id.tv_time);

        button_fadan = (TextView) findViewById(R.id.button_fadan);
        edit_deliname = (EditText) findViewById(R.id.edit_deliname);
        edit_deliquality = (EditText) findViewById(R.id.edit_deliquality);
        edittext_delinum = (EditText) findViewById(R.id.edittext_delinum);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_address2 = (EditText) findViewById(R.id.edit_address2);
        edit_comm = (EditText) findViewById(R.id.edit_comm);
        edit_insura = (EditText) findViewById(R.id.edit_insura);
        edit_receiptname = (EditText) findViewById(R.id.edit_receiptname);
        edit_banks = (EditText) findViewById(R.id.edit_banks);
        edit_banksno = (EditText) findViewById(R.id.edit_banksno);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_order = (EditText) findViewById(R.id.edit_order);
        edit_remarks = (EditText) findViewById(R.id.edit_remarks);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        back.setOnClickListener(this);
        tv_station.setOnClickListener(this);
        button_fadan.setOnClickListener(this);
        tv_time.setOnClickListener(this);

    }

    /**
     * Runs on the main thread after compression. It reads the fields again and trusts that onClick
     * already checked them.
     */
    private void submit() {
        String time = tv_time.getText().toString();
        String deliname = edit_deliname.getText().toString();
        String deliquality = edit_deliquality.getText().toString();
        String delinum = edittext_delinum.getText().toString();
        String address = edit_address.getText().toString();
        String address2 = edit_address2.getText().toString();
        String comm = edit_comm.getText().toString();
        String insura = edit_insura.getText().toString();
        String receiptname = edit_receiptname.getText().toString();
        String banks = edit_banks.getText().toString();
        String banksno = edit_banksno.getText().toString();
        String money = edit_money.getText().toString();
        String order = edit_order.getText().toString();
        String remaks = edit_remarks.getText().toString();

        RequestParams requestParams = new RequestParams(
                URLConstants.URL_DELIVERYADD);
        // Concatenating with an empty string turns the user id into the text that the body
        // parameter needs.
        requestParams.addBodyParameter("userId", "" + UserInfo.getInstance()
                .getUserId());
        requestParams.addBodyParameter("deliname", deliname);
        requestParams.addBodyParameter("deliquality", deliquality);
        requestParams.addBodyParameter("delinum", delinum);
        requestParams.addBodyParameter("delitime", time);
        requestParams.addBodyParameter("deliaddr", address);
        requestParams.addBodyParameter("delidestination", address2);
        requestParams.addBodyParameter("type", "ADD");
        requestParams.addBodyParameter("delicommissioned", comm);
        requestParams.addBodyParameter("deliinsurance", insura);
        requestParams.addBodyParameter("delireceiptname", receiptname);
        requestParams.addBodyParameter("delibanks", banks);
        requestParams.addBodyParameter("delibanksno", banksno);
        requestParams.addBodyParameter("delimoney", money);
        requestParams.addBodyParameter("deliorderno", order);
        // tzId holds the value taken from the ids array in showDialog.
        requestParams.addBodyParameter("stationId", tzId);
        // 备注可能不传
        if (!TextUtils.isEmpty(remaks)) {
            requestParams.addBodyParameter("deliremaks", remaks);
        }
        // 上传图片
        for (int i = 0; i < mSelectCropPath.size(); i++) {
            if (!StringUtils.isNull(mSelectCropPath.get(i))) {
                File file = new File(mSelectCropPath.get(i));
                requestParams.addBodyParameter("file" + i, file);
            }
        }
        requestParams.addBodyParameter("key", "YOUR_API_KEY");
        requestParams.addBodyParameter("code",
                "YOUR_API_CODE");
        // The post is asynchronous; the result is handled in the callbacks below.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The reply must be JSON with string fields msg and code; the msg text is
                    // shown whatever the code is.
                    String msg = object.getString("msg");
                    String code = object.getString("code");
                    ActivityUtils.showToast(context, msg);
                    // Only code "1" counts as success and closes the screen; any other code leaves
                    // the form filled in so the user can retry.
                    if (code.equals("1")) {
                        AddDeliveryActivity.this.context.onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ActivityUtils.showToast(context, "未知错误～");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                isFaSong = true;
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Debounces every click on the screen. For example, a click at 5000 ms is accepted, one at
        // 5600 ms is dropped, and one at 6100 ms is accepted, because only accepted clicks move
        // mLastTouchTime.
        long now = System.currentTimeMillis();
        if (now - mLastTouchTime < TOUCH_SCREEN_DELAY) {
            return;
        }
        mLastTouchTime = now;
        switch (view.getId()) {
            case R.id.back:
                this.context.onBackPressed();
                break;
            case R.id.tv_station:
                showDialog();
                break;
            case R.id.tv_time:
                // 弹出时间的dialog
                dateDialog.show();
                break;
            // 发单
            case R.id.button_fadan:
                // No network stops the send before any field checks or compression.
                if (GCMPushBroadCast.getNetStatus(this.context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
                    ActivityUtils.showToast(this.context, "请检查您的网络");
                    return;
                }
                String time = tv_time.getText().toString();
                String deliname = edit_deliname.getText().toString();
                String deliquality = edit_deliquality.getText().toString();
                String delinum = edittext_delinum.getText().toString();
                String address = edit_address.getText().toString();
                String address2 = edit_address2.getText().toString();
                String comm = edit_comm.getText().toString();
                String insura = edit_insura.getText().toString();
                String receiptname = edit_receiptname.getText().toString();
                String banks = edit_banks.getText().toString();
                String banksno = edit_banksno.getText().toString();
                String money = edit_money.getText().toString();
                String order = edit_order.getText().toString();

                // Checks run in order and stop at the first empty value, so the user sees one
                // toast at a time. The station comes first, and remarks are never required.
                if (TextUtils.isEmpty(tzId)) {
                    ActivityUtils.showToast(this.context, "请选择商品名称");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    ActivityUtils.showToast(this.context, "请选择交货时间");
                    return;
                }
                if (TextUtils.isEmpty(deliname)) {
                    ActivityUtils.showToast(this.context, "请输入交货品名");
                    return;
                }
                if (TextUtils.isEmpty(deliquality)) {
                    ActivityUtils.showToast(this.context, "请输入交货品质");
                    return;
                }
                if (TextUtils.isEmpty(delinum)) {
                    ActivityUtils.showToast(this.context, "请输入交货数量");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ActivityUtils.showToast(this.context, "请输入交货地点");
                    return;
                }
                if (TextUtils.isEmpty(address2)) {
                    ActivityUtils.showToast(this.context, "请输入目的地");
                    return;
                }
                if (TextUtils.isEmpty(comm)) {
                    ActivityUtils.showToast(this.context, "请输入委托货运约定");
                    return;
                }
                if (TextUtils.isEmpty(insura)) {
                    ActivityUtils.showToast(this.context, "请输入保险约定");
                    return;
                }
                if (TextUtils.isEmpty(receiptname)) {
                    ActivityUtils.showToast(this.context, "请输入丙方收款账户");
                    return;
                }
                if (TextUtils.isEmpty(banks)) {
                    ActivityUtils.showToast(this.context, "请输入丙方开户行");
                    return;
                }
                if (TextUtils.isEmpty(banksno)) {
                    ActivityUtils.showToast(this.context, "请输入丙方开户行帐号");
                    return;
                }
                if (TextUtils.isEmpty(money)) {
                    ActivityUtils.showToast(this.context, "请输入丙方申请付款金额");
                    return;
                }
                if (TextUtils.isEmpty(order)) {
                    ActivityUtils.showToast(this.context, "请输入订单号");
                    return;
                }
                // While a send is in progress, another tap on send does nothing.
                if (isFaSong) {
                    // The photo check uses the original paths, because the compressed ones do not
                    // exist until getCropPath runs.
                    if (mSelectPath == null || mSelectPath.size() <= 0) {
                        ActivityUtils.showToast(this.context, "请至少上传一张图片");
                    } else {
                        showLoading(null);
                        isFaSong = false;
                        // Compression decodes and re-encodes each bitmap, so it runs off the main
                        // thread and returns through mHandler.
                        new Thread(new Runnable() {
                            public void run() {
                                getCropPath();
                            }
                        }).start();
                    }
                }

                break;
        }
    }

    /**
     * 初始化图片的gridvies
     */
    public void InitPhoto() {
        // Both lists start empty, so the adapter can count them even when the intent brings no
        // default photos.
        mSelectPath = new ArrayList<>();
        mSelectCropPath = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("default_list")) {
            // Photos passed in "default_list" become the starting selection and are shown in the
            // grid at once.
            mSelectPath = intent.getStringArrayListExtra("default_list");
        }
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        // Positions below the list size are photos, and the position equal to the size is the
        // trailing add tile that getCount appends.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == mSelectPath.size()) {// 如果点击的是添加图片按钮
                    toShowCamera();
                }
                else {
                    // 点击图片查看大图
                    Intent intent = new Intent(context,
                            PhotoViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imagelist", mSelectPath);
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
    }

    /**
     * 打开图片选择器
     */
    private void toShowCamera() {
        // These values are passed to the selector as extras; the maximum count is the same
        // Constants.MAXPHOTO limit the grid uses.
        int selectedMode = 1;
        boolean showCamera = true;
        int maxNum = Constants.MAXPHOTO;
        Intent intent = new Intent(this.context,
                MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera",
                showCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置选择模式
        intent.putExtra("select_count_mode",
                selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list",
                    mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Adapter over mSelectPath in the outer activity; it keeps no copy of the list, so it always
     * reflects the current list after notifyDataSetChanged.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 用来控制显示加号的个数
            return (mSelectPath.size() == Constants.MAXPHOTO) ? Constants.MAXPHOTO
                    : mSelectPath.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        private int selectedPosition = -1;// 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses recycled cells through a ViewHolder stored as the view's tag, so each cell is
         * inflated and searched once.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_expert_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.item_btn_del = (Button) convertView
                        .findViewById(R.id.item_btn_del);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just after the last photo is the add tile: no delete button, and the add
            // icon is decoded from resources.
            if (position == mSelectPath.size()) {
                holder.item_btn_del.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == Constants.MAXPHOTO) {
                    holder.image.setVisibility(View.GONE);
                }
                else {
                    holder.image.setVisibility(View.VISIBLE);
                }

            }
            else {

                holder.item_btn_del.setVisibility(View.VISIBLE);
                // A scaled bitmap is loaded from the path; if that fails the error is only logged.
                try {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageBitmap(ImageUtil
                            .revitionImageSize(mSelectPath.get(position)));

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                // The listener captures this cell's position. On confirm, that entry is removed
                // and the grid is redrawn, which brings back the add tile when the list drops
                // below the limit.
                holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(context, "确认删除此张图片?",
                                new ConfirmResultCallback() {

                                    @Override
                                    public void confirmCallback() {
                                        mSelectPath.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void cancelCallback() {

                                    }
                                });
                    }
                });
            }
            // Each cell gets its own click handler that repeats the grid's rule: the add tile
            // opens the selector, and a photo opens the viewer at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelectPath.size()) {// 如果点击的是添加图片按钮
                        toShowCamera();
                    }
                    else {

                        // 点击图片查看大图
                        Intent intent = new Intent(context,
                                PhotoViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imagelist", mSelectPath);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button item_btn_del;
        }

        /**
         * Message 1 redraws the grid through the activity's adapter field.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 获取压缩图片的地址
     */
    private void getCropPath() {
        // Runs on the worker thread; the list is cleared first so that each send produces exactly
        // one compressed path per photo.
        mSelectCropPath.clear();
        // 先删除保存压缩图片的文件夹
        CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
        for (int i = 0; i < mSelectPath.size(); i++) {
            // Each photo is read with its rotation applied, then compressed to a file whose path
            // is stored in the same order as mSelectPath.
            String path = ImageUtil.compressImage(ImageUtil
                    .getBitMapFromFileAndDegree(mSelectPath.get(i)), 200);
            mSelectCropPath.add(path);
        }
        // submit is triggered only when the two lists line up one to one.
        if (mSelectPath.size() == mSelectCropPath.size()) {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 在activity中获得返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both the selector and the photo viewer arrive here, and in both cases the
        // "select_result" list replaces the current selection.
        if (data != null && requestCode == REQUEST_IMAGE
                && resultCode == Activity.RESULT_OK) {
            mSelectPath = data
                    .getStringArrayListExtra("select_result");
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 销毁方法 ，释放图片的缓存
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists and the station choice are dropped, and the compressed files are deleted so
        // they do not remain on disk after the screen closes.
        mSelectCropPath.clear();
        mSelectPath.clear();
        tzId = null;
        // 删除保存压缩图片的文件夹
        CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
        // Swapping in an empty layout detaches the form and image views before the collection
        // request.
        setContentView(R.layout.empty_view);
        System.gc();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("选择分站");
        // Choosing row i shows names[i] and stores ids[i], so the two arrays must have the same
        // length and order.
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_station.setText(names[i]);
                tzId = ids[i];
            }
        });
        builder.create().show();
    }

    /**
     * Built once in onCreate and reused by every tap on the time field, so the wheel keeps its
     * last position between openings.
     */
    private void initDateDialog() {
        dateDialog = new Dialog(this.context);
        Window window = dateDialog.getWindow();
        LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = lay.inflate(R.layout.dialog_time, null);
        LinearLayout timePicker = (LinearLayout) v
                .findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
        // Android requires the window feature to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(v);
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = this.context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        // The dialog is 95 percent of the screen width; on a 1080-pixel-wide display that is 1026
        // pixels, and the bottom gravity above anchors it to the lower edge.
        wlp.width = (int)(d.getWidth() * 0.95); // 设置宽度
        window.setAttributes(wlp);
        final WheelMain wheelMain = new WheelMain(this.context, timePicker);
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
                // The chosen time becomes the delivery time field, which onClick requires and
                // submit sends as delitime.
                tv_time.setText(wheelMain.getTime());
            }
        });
    }

    /**
     * The dialog is created on the first call and reused, so a hint passed on a later call is
     * ignored; a null hint gets the default text.
     */
    public void showLoading(String strHint) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createLoadingDialog(this,
                    strHint == null ? "请稍后..." : strHint);
        }
        // Exceptions from showing the dialog are only logged, so a failure to show it never
        // interrupts the send.
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call before any dialog exists; onFinished calls it after every request.
     */
    public void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
