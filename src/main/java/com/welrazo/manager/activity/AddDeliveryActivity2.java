/*
 * Runs the form that creates a delivery record: the user picks a station, picks a date and fills
 * text fields, then attaches photos in three separate groups, each shown in its own grid. Tapping
 * send validates the form, then a background thread compresses every selected photo and posts a
 * message to mHandler. The handler calls submit() on the main thread, which builds one multipart
 * POST holding the form fields and the compressed files. The three path lists are shared state:
 * the grid adapters, the picker results and the compression step all read or replace them. The
 * isFaSong flag allows only one submission in flight and is cleared again in the request's
 * onFinished callback.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * One onClick handles the back arrow, the station label, the send button and the date label; the
 * photo grids get their own listeners in InitPhoto.
 */
public class AddDeliveryActivity2 extends Activity implements View.OnClickListener{

    /**
     * Holds this activity so anonymous callbacks and inner adapters can show toasts and dialogs
     * and start activities without qualifying the outer this.
     */
    private Activity context;

    /**
     * Time in milliseconds of the last click that onClick accepted; it starts at 0, so the first
     * click always passes.
     */
    private long mLastTouchTime = 0;
    /**
     * Clicks less than this many milliseconds after the last accepted one are dropped. For
     * example, with an accepted click at t=5000, a click at t=5600 gives a gap of 600 and is
     * ignored, while one at t=6000 gives 1000 and is handled.
     */
    private static final int TOUCH_SCREEN_DELAY = 1000;


    private TextView button_fadan;

    /**
     * Each grid shows one photo group plus a trailing add cell; grids 1, 2 and 3 map to
     * mSelectPath, mSelectPath2 and mSelectPath3.
     */
    private GridView noScrollgridview;
    private GridView noScrollgridview2;
    private GridView noScrollgridview3;

    /**
     * Original file paths chosen for each group. onActivityResult replaces these lists wholesale,
     * and the matching adapter reads them directly on every redraw.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private ArrayList<String> mSelectPath2 = new ArrayList<>();
    private ArrayList<String> mSelectPath3 = new ArrayList<>();

    //裁剪后得图片地址
    private ArrayList<String> mSelectCropPath = new ArrayList<>();
    /**
     * Filled by getCropPath in the same order as the original lists, so index i here belongs to
     * index i of the original list; submit uploads these files, not the originals.
     */
    private ArrayList<String> mSelectCropPath2 = new ArrayList<>();
    private ArrayList<String> mSelectCropPath3 = new ArrayList<>();


    private GridAdapter adapter;
    private GridAdapter2 adapter2;
    private GridAdapter3 adapter3;

    /**
     * Request codes tell onActivityResult which group a returned selection belongs to. The image
     * picker and the photo viewer reuse the same code per group, so both results are handled in
     * the same way.
     */
    private final int REQUEST_IMAGE = 2;
    private final int REQUEST_IMAGE2 = 4;
    private final int REQUEST_IMAGE3 = 6;

    /**
     * True while no submission is running. onClick sets it false before starting compression, and
     * onFinished sets it true again after success, error or cancel.
     */
    private boolean isFaSong = true;

    private ImageView back;

    private TextView tv_station,tv_deliverydate;
    private EditText edit_deliverycard,edit_deliverymoney,edit_transportcard,edit_address,edit_address2,edit_receiptname,edit_banks,edit_remarks;

    private RadioGroup radioGroupWebsite;
    private RadioButton radioBtn1;

    private Dialog dateDialog;

    /**
     * Parallel arrays from the launching intent's "name" and "id" extras: the station dialog shows
     * names[i], and picking it stores ids[i] in tzId.
     */
    private  String[] names;
    private ProgressDialog progressDialog;

    private String[] ids;

    /**
     * Id of the selected station; it stays null until the user picks one. The send handler refuses
     * to proceed while it is empty, and submit sends it as tt_station.
     */
    private String tzId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deliverynew);
        context=this;
        // The launching intent must carry a bundle with "name" and "id" string arrays, because
        // showDialog indexes both arrays.
        Bundle bundle = getIntent().getExtras();//得到传过来的bundle
        names = bundle.getStringArray("name");//读出数据
        ids= bundle.getStringArray("id");//读出数据

        // Order matters: initView must run before InitPhoto, because InitPhoto attaches adapters
        // to the grid fields that initView looks up. initDateDialog writes into tv_deliverydate,
        // which is also bound in initView.
        initView();
        InitPhoto();
        initDateDialog();

    }

    /**
     * Binds every form view. The click listener is registered only on the four views routed
     * through onClick.
     */
    private void initView(){
        back=(ImageView) findViewById(R.id.back);

        tv_station=(TextView)findViewById(R.id.tv_station);
        tv_deliverydate=(TextView)findViewById(R.id.tv_deliverydate);
        button_fadan=(TextView)findViewById(R.id.button_fadan);

        edit_deliverycard=(EditText)findViewById(R.id.edit_deliverycard);
        edit_deliverymoney=(EditText)findViewById(R.id.edit_deliverymoney);
        edit_transportcard=(EditText)findViewById(R.id.edit_transportcard);

        edit_address=(EditText)findViewById(R.id.edit_address);
        edit_address2=(EditText)findViewById(R.id.edit_address2);
        edit_receiptname=(EditText)findViewById(R.id.edit_receiptname);
        edit_banks=(EditText)findViewById(R.id.edit_banks);

        edit_remarks=(EditText)findViewById(R.id.edit_remarks);

        radioGroupWebsite=(RadioGroup)findViewById(R.id.radioGroup1);

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview2 = (GridView) findViewById(R.id.noScrollgridview2);
        noScrollgridview3 = (GridView) findViewById(R.id.noScrollgridview3);

        back.setOnClickListener(this);
        tv_station.setOnClickListener(this);
        button_fadan.setOnClickListener(this);
        tv_deliverydate.setOnClickListener(this);

    }

    /**
     * Called only from mHandler after getCropPath has filled the crop lists. It reads the form
     * again from the views, so text edited during compression is what gets sent.
     */
    private void submit(){
        String time= tv_deliverydate.getText().toString();
        String deliverycard= edit_deliverycard.getText().toString();
        String deliverymoney= edit_deliverymoney.getText().toString();
        String transportcard= edit_transportcard.getText().toString();
        String address= edit_address.getText().toString();
        String address2= edit_address2.getText().toString();
        String receiptname=edit_receiptname.getText().toString();
        String banks=edit_banks.getText().toString();
        String remaks=edit_remarks.getText().toString();
        RequestParams requestParams  = new RequestParams(URLConstants.URL_TRANSPORTADDORUPDATE);
        // The numeric user id is turned into a string by concatenation, because body parameters
        // here are strings or files.
        requestParams.addBodyParameter("userId", UserInfo.getInstance().getUserId()+"");

        // The required fields are always sent. They are known to be non-empty because onClick
        // checked them before compression began.
        requestParams.addBodyParameter("tt_delivery_card", deliverycard);
        requestParams.addBodyParameter("tt_delivery_money", deliverymoney);
        requestParams.addBodyParameter("tt_transport_card", transportcard);
        requestParams.addBodyParameter("tt_delivery_date", time);

        // Optional fields are added only when non-empty, so the server sees the parameter missing
        // rather than an empty string.
        if (!TextUtils.isEmpty(address)){
            requestParams.addBodyParameter("tt_delivery_addr", address);
        }
        if (!TextUtils.isEmpty(address2)){
            requestParams.addBodyParameter("tt_delivery_destination", address2);
        }
        // Marks this request as a create; the same endpoint constant is named for add or update.
        requestParams.addBodyParameter("type", "ADD");
        if (!TextUtils.isEmpty(receiptname)){
            // The receipt-name field's text is sent under the tt_delivery_bankcard parameter.
            requestParams.addBodyParameter("tt_delivery_bankcard", receiptname);
        }
        if (!TextUtils.isEmpty(banks)){
            requestParams.addBodyParameter("tt_delivery_bank", banks);
        }

        requestParams.addBodyParameter("tt_station", tzId);

        if (!TextUtils.isEmpty(remaks)){
            requestParams.addBodyParameter("tt_delivery_remark", remaks);
        }

        // Files are named by group: file0, file1, … for group 1, filex0, … for group 2 and filey0,
        // … for group 3. A null entry is skipped but keeps its index, so a crop list of [a, null,
        // c] produces file0 and file2.
        for (int i=0;i<mSelectCropPath.size();i++){
            if (!StringUtils.isNull(mSelectCropPath.get(i))){
                File file = new File(mSelectCropPath.get(i));
                requestParams.addBodyParameter("file"+i,file);//这里的file,对应后台接收参数
            }
        }
        for (int i=0;i<mSelectCropPath2.size();i++){
            if (!StringUtils.isNull(mSelectCropPath2.get(i))){
                File file = new File(mSelectCropPath2.get(i));
                requestParams.addBodyParameter("filex"+i,file);//这里的file,对应后台接收参数
            }
        }
        for (int i=0;i<mSelectCropPath3.size();i++){
            if (!StringUtils.isNull(mSelectCropPath3.get(i))){
                File file = new File(mSelectCropPath3.get(i));
                requestParams.addBodyParameter("filey"+i,file);//这里的file,对应后台接收参数
            }
        }

        // Two fixed parameters, key and code, are appended to every request after the form and
        // file parameters.
        requestParams.addBodyParameter("key", "YOUR_API_KEY");
        requestParams.addBodyParameter("code", "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=");

        // Sends the multipart POST asynchronously through xUtils; the result arrives in the
        // callbacks below.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    // The response must be JSON with string fields msg and code. msg is always
                    // shown, and code "1" closes the screen. Any other code leaves the form open
                    // so the user can send again.
                    JSONObject object=new JSONObject(result);
                    String msg=object.getString("msg");
                    String code=object.getString("code");
                    ActivityUtils.showToast(context, msg);
                    if (code.equals("1")){
                        context.onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ActivityUtils.showToast(context, "未知错误～");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures only show a toast; onFinished still runs afterwards and
                // re-enables sending.
                ActivityUtils.showToast(context, "网络连接失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel. Resetting the flag and hiding
                // the loading dialog here covers every outcome with a single piece of code.
                isFaSong = true;
                dismissLoading();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Debounce: any click within TOUCH_SCREEN_DELAY of the previous accepted click returns
        // before the view id is examined.
        long now = System.currentTimeMillis();
        long count = now - mLastTouchTime;
        if (count < TOUCH_SCREEN_DELAY) {
            return;
        }
        mLastTouchTime = now;
        switch (v.getId()) {
            case R.id.back://返回
                context.onBackPressed();
                break;
            case R.id.tv_station://分站
                showDialog();
                break;

            case R.id.button_fadan://发送
                // Sending is refused with a toast when the connectivity helper reports no network,
                // before any validation runs.
                if (GCMPushBroadCast.getNetStatus(context) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
                   ActivityUtils.showToast(context,"请检查您的网络");
                } else {
                    String time= tv_deliverydate.getText().toString();
                    String deliverycard= edit_deliverycard.getText().toString();
                    String deliverymoney= edit_deliverymoney.getText().toString();
                    String transportcard= edit_transportcard.getText().toString();
                    String address= edit_address.getText().toString();
                    String address2= edit_address2.getText().toString();

                    // Checks run in a fixed order: station, date, delivery number, pickup address,
                    // destination, amount, then waterway waybill number. Only the first missing
                    // field is reported. Remarks, receipt name and bank are optional.
                    if (TextUtils.isEmpty(tzId)){
                        ActivityUtils.showToast(context, "请选择商品名称");
                    }else if (TextUtils.isEmpty(time)){
                        ActivityUtils.showToast(context, "请选择交货时间");
                    }else if (TextUtils.isEmpty(deliverycard)){
                        ActivityUtils.showToast(context, "请输入交货单号");
                    }else if (TextUtils.isEmpty(address)){
                        ActivityUtils.showToast(context, "请输入交货地点");
                    }else if (TextUtils.isEmpty(address2)){
                        ActivityUtils.showToast(context, "请输入目的地");
                    }else if (TextUtils.isEmpty(deliverymoney)){
                        ActivityUtils.showToast(context, "请输入交货金额");
                    }else if (TextUtils.isEmpty(transportcard)){
                        ActivityUtils.showToast(context, "请输入水路运单号");
                    }
                    else {
                        // While a previous submission is still running, isFaSong is false and the
                        // tap does nothing.
                        if (isFaSong==true){
                            // Each of the three groups needs at least one photo; otherwise nothing
                            // is sent.
                            if (mSelectPath==null || mSelectPath.size()<=0 ||mSelectPath2==null || mSelectPath2.size()<=0 ||mSelectPath3==null || mSelectPath3.size()<=0){
                                ActivityUtils.showToast(context, "图片参数不全");
                            }else {
                                // The loading dialog and the flag are set on the main thread
                                // before the worker starts. Bitmap decoding and compression then
                                // run off the main thread, and the result comes back through
                                // mHandler.
                                showLoading(null);
                                isFaSong=false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCropPath();
                                    }
                                }).start();
                            }
                        }
                    }
                }
                break;
            case R.id.tv_deliverydate://选择日期
                dateDialog.show();
                break;

        }
    }


    /**
     * Resets all six lists, optionally seeds the selections from the intent's "default_list"
     * extra, then wires each grid. In every grid, the cell at position == list size is the add
     * cell that opens the picker. Any other cell opens PhotoViewActivity with its position and the
     * group's full list.
     */
    public void InitPhoto(){
        mSelectPath = new ArrayList<>();
        mSelectCropPath = new ArrayList<>();
        mSelectPath2 = new ArrayList<>();
        mSelectCropPath2 = new ArrayList<>();
        mSelectPath3 = new ArrayList<>();
        mSelectCropPath3= new ArrayList<>();

        Intent intent = getIntent();
        Intent intent2 = getIntent();
        Intent intent3 = getIntent();

        // When the extra is present, all three groups start from the same "default_list" extra.
        if (intent.hasExtra("default_list")) {
            mSelectPath = intent.getStringArrayListExtra("default_list");
            mSelectPath2 = intent.getStringArrayListExtra("default_list");
            mSelectPath3 = intent.getStringArrayListExtra("default_list");
        }
        if (intent2.hasExtra("default_list")) {
            mSelectPath2 = intent.getStringArrayListExtra("default_list");
        }
        if (intent3.hasExtra("default_list")) {
            mSelectPath3 = intent.getStringArrayListExtra("default_list");
        }

        /*图片1*/
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter keeps no copy of the paths; it reads mSelectPath each time, so reassigning
        // the field plus notifyDataSetChanged is enough to refresh the grid.
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position equal to the list size is the trailing add cell. For example, with two
                // photos the cells at positions 0 and 1 are photos and position 2 opens the
                // picker.
                if (position == mSelectPath.size()) {
                    toShowCamera();
                } else {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imagelist",mSelectPath);
                    // The viewer's result comes back under REQUEST_IMAGE, so onActivityResult can
                    // replace group 1 with whatever list the viewer returns.
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });

        /*图片2*/
        noScrollgridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter2=new GridAdapter2(this);
        noScrollgridview2.setAdapter(adapter2);
        noScrollgridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == mSelectPath2.size()) {
                    toShowCamera2();
                } else {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imagelist",mSelectPath2);
                    startActivityForResult(intent, REQUEST_IMAGE2);
                }
            }
        });

        /*图片3*/
        noScrollgridview3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter3=new GridAdapter3(this);
        noScrollgridview3.setAdapter(adapter3);
        noScrollgridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == mSelectPath3.size()) {
                    toShowCamera3();
                } else {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imagelist",mSelectPath3);
                    startActivityForResult(intent, REQUEST_IMAGE3);
                }
            }
        });
    }

    /**
     * Opens the multi-image picker for group 1 with the camera option, a limit of
     * Constants.MAXPHOTO and select_count_mode 1. Passing the current selection as default_list
     * makes the picker start with those paths checked, and it returns the complete new selection.
     */
    private void toShowCamera()
    {
        boolean isShow = true;
        int selectedMode = 1;
        int maxNum = Constants.MAXPHOTO;
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", isShow);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0)
        {
            intent.putExtra("default_list", mSelectPath);
        }
        // The picker's answer is handled in onActivityResult under REQUEST_IMAGE, which replaces
        // mSelectPath.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Same as toShowCamera, but for group 2: it pre-checks mSelectPath2 and reports under
     * REQUEST_IMAGE2.
     */
    private void toShowCamera2()
    {
        boolean isShow = true;
        int selectedMode = 1;
        int maxNum = Constants.MAXPHOTO;
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", isShow);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath2 != null && mSelectPath2.size() > 0)
        {
            intent.putExtra("default_list", mSelectPath2);
        }
        startActivityForResult(intent, REQUEST_IMAGE2);
    }

    /**
     * Same as toShowCamera, but for group 3: it pre-checks mSelectPath3 and reports under
     * REQUEST_IMAGE3.
     */
    private void toShowCamera3()
    {
        boolean isShow = true;
        int selectedMode = 1;
        int maxNum = Constants.MAXPHOTO;
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", isShow);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath3 != null && mSelectPath3.size() > 0)
        {
            intent.putExtra("default_list", mSelectPath3);
        }
        startActivityForResult(intent, REQUEST_IMAGE3);
    }

    /**
     * Runs on the worker thread started by onClick. It rebuilds all three crop lists from the
     * current original lists, one output path per input, preserving order so that indexes line up.
     */
    private void getCropPath()
    {
        mSelectCropPath.clear();
        mSelectCropPath2.clear();
        mSelectCropPath3.clear();
        // The shared output folder is emptied before new compressed files are produced; onDestroy
        // empties it again.
        CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);

        for (int i = 0; i < mSelectPath.size(); i++)
        {
            // Each original is decoded with ImageUtil.getBitMapFromFileAndDegree, then passed to
            // ImageUtil.compressImage with 200, and the returned path is stored.
            Bitmap getbitm  = ImageUtil.getBitMapFromFileAndDegree(mSelectPath.get(i));
            String path = 	ImageUtil.compressImage(getbitm, 200);
            mSelectCropPath.add(path);
        }
        for (int i = 0; i < mSelectPath2.size(); i++)
        {
            Bitmap getbitm  = ImageUtil.getBitMapFromFileAndDegree(mSelectPath2.get(i));
            String path = 	ImageUtil.compressImage(getbitm, 200);
            mSelectCropPath2.add(path);
        }
        for (int i = 0; i < mSelectPath3.size(); i++)
        {
            Bitmap getbitm  = ImageUtil.getBitMapFromFileAndDegree(mSelectPath3.get(i));
            String path = 	ImageUtil.compressImage(getbitm, 200);
            mSelectCropPath3.add(path);
        }
        // After the loops, every original in group 1 has added one crop entry, so the sizes match
        // and the message is sent.
        if ((mSelectPath.size()) == mSelectCropPath.size()){
            Message message =new Message();
            // what = 1 is the only code mHandler acts on; it makes submit run on the main thread,
            // where the views can be read.
            message.what=1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so its
     * messages are handled there. Only what == 1 is acted on.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    submit();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Applies a returned selection only when data is present and the result is RESULT_OK. The
     * matching group's list is replaced by "select_result" and its grid is redrawn. A cancelled
     * picker or viewer leaves the group unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
            {
                mSelectPath = data.getStringArrayListExtra("select_result");
                adapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_IMAGE2 && resultCode == RESULT_OK)
            {
                mSelectPath2 = data.getStringArrayListExtra("select_result");
                adapter2.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_IMAGE3 && resultCode == RESULT_OK)
            {
                mSelectPath3 = data.getStringArrayListExtra("select_result");
                adapter3.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears every path list and the station id, empties the shared output folder, swaps in an
     * empty layout and asks the runtime to collect garbage.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSelectCropPath.clear();
        mSelectCropPath2.clear();
        mSelectCropPath3.clear();
        mSelectPath.clear();
        mSelectPath2.clear();
        mSelectPath3.clear();
        tzId = null;
        CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
        setContentView(R.layout.empty_view);
        System.gc();
    }

    /**
     * Grid adapter for group 1: it shows one cell per path in mSelectPath followed by an add cell,
     * and each photo cell has a delete button.
     */
    public class GridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;
        public GridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape()
        {
            return shape;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        @Override
        public int getCount()
        {
            // Shows one extra add cell until the limit is reached. For example, with 3 photos and
            // a larger limit the grid has 4 cells; with exactly Constants.MAXPHOTO photos it has
            // that many cells and no add cell.
            return mSelectPath.size() == Constants.MAXPHOTO ? Constants.MAXPHOTO : mSelectPath.size() + 1;
        }

        @Override
        public Object getItem(int i)
        {
            // Items are not looked up through the adapter; every listener works from the position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            // Recycles cell views: a new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder stored as the tag.
            if (view == null)
            {
                view = 	inflater.inflate(R.layout.item_expert_grida, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
                holder.item_btn_del = (Button)view.findViewById(R.id.item_btn_del);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            // The add cell hides the delete button and shows the add icon. Its image is hidden
            // when the position equals Constants.MAXPHOTO.
            if (position == mSelectPath.size())
            {
                holder.item_btn_del.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == Constants.MAXPHOTO)
                {
                    holder.image.setVisibility(View.GONE);
                }
                else
                {
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.item_btn_del.setVisibility(View.VISIBLE);
                try {
                    holder.image.setVisibility(View.VISIBLE);
                    // Photo cells display a bitmap from ImageUtil.revitionImageSize. On
                    // IOException the stack trace is printed and no new bitmap is set for that
                    // cell.
                    Bitmap bitmap = ImageUtil.revitionImageSize(mSelectPath.get(position));
                    holder.image.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Deletion asks for confirmation first. On confirm it removes the path at the
                // position captured when the cell was bound, then redraws so that the remaining
                // cells get fresh positions.
                holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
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

            // Tapping the cell itself follows the same rule as the grid's item click: the add cell
            // opens the picker, and a photo cell opens the viewer at its position.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (position == mSelectPath.size())
                    {
                        toShowCamera();
                    } else
                    {
                        Intent intent = new Intent(context, PhotoViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imagelist", mSelectPath);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }
            });
            return view;

        }
        /**
         * A message with what == 1 redraws the group 1 grid.
         */
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Caches the two child views so a recycled cell does not need findViewById again.
         */
        public  class  ViewHolder
        {
            public ImageView image;
            public Button    item_btn_del;
        }
    }


    /**
     * Same structure as GridAdapter, but bound to mSelectPath2, toShowCamera2 and REQUEST_IMAGE2.
     */
    public class GridAdapter2 extends BaseAdapter
    {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;
        public GridAdapter2(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape()
        {
            return shape;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        @Override
        public int getCount()
        {
            // Same cell count rule as group 1: size + 1, capped at Constants.MAXPHOTO.
            return mSelectPath2.size() == Constants.MAXPHOTO ? Constants.MAXPHOTO : mSelectPath2.size() + 1;
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (view == null)
            {
                view = 	inflater.inflate(R.layout.item_expert_grida, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
                holder.item_btn_del = (Button)view.findViewById(R.id.item_btn_del);

                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            // The add cell for group 2 sits at index mSelectPath2.size().
            if (position == mSelectPath2.size())
            {
                holder.item_btn_del.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == Constants.MAXPHOTO)
                {
                    holder.image.setVisibility(View.GONE);
                }
                else
                {
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.item_btn_del.setVisibility(View.VISIBLE);
                try {
                    holder.image.setVisibility(View.VISIBLE);
                    Bitmap bitmap = ImageUtil.revitionImageSize(mSelectPath2.get(position));
                    holder.image.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
                            @Override
                            public void confirmCallback() {
                                // Removes from group 2 only and redraws adapter2, leaving the
                                // other groups untouched.
                                mSelectPath2.remove(position);
                                adapter2.notifyDataSetChanged();
                            }

                            @Override
                            public void cancelCallback() {
                            }
                        });
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (position == mSelectPath2.size())
                    {
                        toShowCamera2();
                    } else
                    {
                        Intent intent = new Intent(context, PhotoViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imagelist", mSelectPath2);
                        startActivityForResult(intent, REQUEST_IMAGE2);
                    }
                }
            });
            return view;
        }
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        adapter2.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public  class  ViewHolder
        {
            public ImageView image;
            public Button item_btn_del;
        }
    }

    /**
     * Same structure as GridAdapter, but bound to mSelectPath3, toShowCamera3 and REQUEST_IMAGE3.
     */
    public class GridAdapter3 extends BaseAdapter
    {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;
        public GridAdapter3(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape()
        {
            return shape;
        }

        public void setShape(boolean shape)
        {
            this.shape = shape;
        }

        @Override
        public int getCount()
        {
            // Same cell count rule: size + 1 until mSelectPath3 reaches Constants.MAXPHOTO.
            return mSelectPath3.size() == Constants.MAXPHOTO ? Constants.MAXPHOTO : mSelectPath3.size() + 1;
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }

        public int getSelectedPosition()
        {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            if (view == null)
            {
                view = 	inflater.inflate(R.layout.item_expert_grida, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
                holder.item_btn_del = (Button)view.findViewById(R.id.item_btn_del);

                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            // The add cell for group 3 sits at index mSelectPath3.size().
            if (position == mSelectPath3.size())
            {
                holder.item_btn_del.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == Constants.MAXPHOTO)
                {
                    holder.image.setVisibility(View.GONE);
                }
                else
                {
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.item_btn_del.setVisibility(View.VISIBLE);
                try {
                    holder.image.setVisibility(View.VISIBLE);
                    Bitmap bitmap = ImageUtil.revitionImageSize(mSelectPath3.get(position));
                    holder.image.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showConfirmDialog(context, "确认删除此张图片?", new ConfirmResultCallback() {
                            @Override
                            public void confirmCallback() {
                                // Removes from group 3 only and redraws adapter3.
                                mSelectPath3.remove(position);
                                adapter3.notifyDataSetChanged();
                            }

                            @Override
                            public void cancelCallback() {
                            }
                        });
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (position == mSelectPath3.size())
                    {
                        toShowCamera3();
                    } else
                    {
                        Intent intent = new Intent(context, PhotoViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imagelist", mSelectPath3);
                        startActivityForResult(intent, REQUEST_IMAGE3);
                    }
                }
            });
            return view;
        }
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        adapter3.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public  class  ViewHolder
        {
            public ImageView image;
            public Button item_btn_del;
        }
    }



    //弹出分站选择框
    private void showDialog() {
        // Builds a fresh list dialog on each tap. Picking row i sets the label to names[i] and
        // tzId to ids[i], so ids must have an entry for every index of names.
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("选择分站");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_station.setText(names[i]);
                tzId = ids[i];
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }


    //选择日期
    private void initDateDialog(){
        // Builds the date dialog once during onCreate; every tap on the date label reopens the
        // same instance, so the wheel keeps its last position.
        dateDialog = new Dialog(context);
        final Window window = dateDialog.getWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time, null);
        final LinearLayout timePicker = (LinearLayout) view
                .findViewById(R.id.timePicker1);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        // The title feature must be requested before setContentView, otherwise the window feature
        // cannot be applied.
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.setContentView(view);
        // 设置window背景
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams wlp = window.getAttributes();

        // 设置底部居中
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕尺寸
        // The dialog is 95% of the screen width, truncated to an int. For example, a
        // 1080-pixel-wide display gives 1026 pixels.
        wlp.width = (int) (d.getWidth() * 0.95); // 设置宽度
        window.setAttributes(wlp);

        // The wheel picker is built inside the dialog's timePicker layout; its getTime string is
        // what gets shown and later sent as tt_delivery_date.
        final WheelMain wheelMain = new WheelMain(context, timePicker);
        wheelMain.initDateTimePicker();


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm copies the wheel's time into the date label; cancel only closes the
                // dialog, keeping any earlier date.
                dateDialog.dismiss();

                tv_deliverydate.setText(wheelMain.getTime());

            }
        });
    }

    /**
     * Creates a single ProgressDialog on first use with the given hint, or a default hint when
     * null. Later calls reuse that dialog, so a new hint is ignored. show is skipped while the
     * dialog is already visible, and exceptions are only printed.
     */
    public void showLoading(String strHint)
    {
        if (progressDialog == null)
        {
            progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
        }
        try
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if showLoading was never called. Errors from dismiss are caught and printed, so
     * onFinished always completes.
     */
    public void dismissLoading()
    {
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
