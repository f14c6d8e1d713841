/*
 * Lets a user fill in a personal verification form and upload it. The user types a real name and
 * an ID card number, picks business types in DialogActivity, picks province, city and county from
 * a three-wheel dialog fed by LocationDao, and picks photos through MultiImageSelectorActivity,
 * which are shown in a grid. Tapping submit copies the photo list and compresses each photo on a
 * background thread into mSelectCropPath. mHandler then runs submit on the main thread, which
 * checks the fields and posts a multipart request through xUtils. mSelectPath is shared by the
 * grid adapter, the click handlers and onActivityResult, while isFaSong blocks a second submit
 * until compression has finished.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.WheelLocationAdapter;
import com.welrazo.manager.bean.AppEventModel;
import com.welrazo.manager.bean.CommonModel;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.WheelFirstCallback;
import com.welrazo.manager.callback.WheelLocationCallback;
import com.welrazo.manager.callback.WheelSecondCallback;
import com.welrazo.manager.callback.WheelThirdCallback;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.db.LocationDao;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.CommonUtil;
import com.welrazo.manager.utils.DialogUtils;
import com.welrazo.manager.utils.FusionMessageType.NetworkMessageType;
import com.welrazo.manager.utils.GCMPushBroadCast;
import com.welrazo.manager.utils.ImageUtil;
import com.welrazo.manager.utils.JSONUtils;
import com.welrazo.manager.utils.StringUtils;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;
import com.welrazo.manager.views.widget.WheelView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity passes itself to DialogUtils.showLocationDialog as the first, second and third
 * wheel callbacks, so scrolling a wheel calls updateSecond or updateThird here.
 */
public class PersonRZActivity extends SwipeBackActivity implements View.OnClickListener, WheelFirstCallback, WheelSecondCallback, WheelThirdCallback, View.OnTouchListener {


    /**
     * The submit button; a tap starts photo compression, and the upload follows once compression
     * is done.
     */
    private TextView button_fadan;

    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * Both the image selector and PhotoViewActivity are started with this code, so their results
     * land in the same branch of onActivityResult, which replaces mSelectPath.
     */
    private final int REQUEST_IMAGE = 2;
    /**
     * Request code for the business-type picker, DialogActivity, whose result fills tv_business.
     */
    private final int INTENTCODE = 1101;
    private Activity activity;

    private ImageView back;
    private EditText edit_cardno, edit_name;
    private TextView tv_business, tv_local;

    //弹出框
    private String typeStr, locationStrs = "";
    /**
     * Built once in onCreate and shown again on each tap of tv_local, so the wheels keep their
     * last positions.
     */
    private Dialog locationDialog;
    private LocationDao dao;
    /**
     * These stay empty until the location dialog's confirm callback sets them; submit refuses to
     * send while proId, cityId or countryId is empty.
     */
    private String proId = "", cityId = "", countryId = "", stationId = "";
    /**
     * cityList and couList are replaced whenever a wheel scrolls, and the confirm callback indexes
     * into them, so they must match what the second and third wheels display.
     */
    private List<Map<String, Object>> proList = new ArrayList<Map<String, Object>>(),
            cityList = new ArrayList<Map<String, Object>>(),
            couList = new ArrayList<Map<String, Object>>();

    private ProgressDialog progressDialog;

    /**
     * Minimum gap in milliseconds between two accepted clicks in onClick.
     */
    private static final int TOUCH_SCREEN_DELAY = 1000;
    private long mLastTouchTime = 0L;

    /**
     * Paths of the original photos the user chose; the grid shows these and the selector
     * pre-selects them.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Paths of the compressed copies built by getCropPath; these, not the originals, are the files
     * that get uploaded.
     */
    private ArrayList<String> mSelectCropPath;

    /**
     * True while a new submit may start; it is cleared before compression begins and set again at
     * the start of submit.
     */
    private boolean isFaSong = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_rz_personal);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        button_fadan = (TextView) findViewById(R.id.button_fadan);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_local = (TextView) findViewById(R.id.tv_local);
        edit_cardno = (EditText) findViewById(R.id.edit_cardno);
        edit_name = (EditText) findViewById(R.id.edit_name);
        back = (ImageView) findViewById(R.id.back);
        button_fadan.setOnClickListener(this);
        tv_business.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        back.setOnClickListener(this);
        // The loading dialog and the DAO must exist before initLocationDialog, which reads the
        // province list from dao.
        progressDialog = DialogUtils.createLoadingDialog(activity);
        dao = new LocationDao(activity);
        initLocationDialog();
        InitPhoto();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Loads the cities of the chosen province by its id and centres the second wheel on the middle
     * entry. For example, 7 cities give index 7 / 2 = 3. It then cascades to updateThird so the
     * county wheel matches the new city wheel.
     */
    @Override
    public void updateSecond(WheelView wheelFirst, WheelView wheelSecond, WheelView wheelThird) {
        int pCurrent = wheelFirst.getCurrentItem();
        cityList = dao.getCityList((int) proList.get(pCurrent).get("id"));
        if (cityList == null)
            cityList = new ArrayList<Map<String, Object>>();
        wheelSecond.setViewAdapter(new WheelLocationAdapter(activity, cityList));
        wheelSecond.setCurrentItem(cityList.size() / 2);

        updateThird(wheelSecond, wheelThird);
    }

    /**
     * Same scheme one level down: it loads the counties of the selected city and centres the third
     * wheel, so 4 counties give index 2.
     */
    @Override
    public void updateThird(WheelView wheelSecond, WheelView wheelThird) {
        int pCurrent = wheelSecond.getCurrentItem();
        couList = dao.getCountryList((int) cityList.get(pCurrent).get("id"));
        if (couList == null)
            couList = new ArrayList<Map<String, Object>>();
        wheelThird.setViewAdapter(new WheelLocationAdapter(activity, couList));
        wheelThird.setCurrentItem(couList.size() / 2);
    }

    @Override
    public void chooseThird(WheelView wheelPro) {
    }

    /**
     * Opens the multi-image selector with the camera shown and a cap of Constants.MAXPHOTO. The
     * current selection goes along as default_list so it appears pre-selected.
     */
    private void toShowCamera() {
        boolean showCamera = true;
        int maxNum = Constants.MAXPHOTO;
        int selectedMode = MultiImageSelectorActivity.MODE_MULTI;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);

        // 是否显示调用相机拍照
        intent.putExtra("show_camera", showCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    //初始化多图控件数量，之后点击添加更新
    public void InitPhoto() {
        mSelectPath = new ArrayList<>();
        mSelectCropPath = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra("default_list")) {
            mSelectPath = intent.getStringArrayListExtra("default_list");
        }
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(PersonRZActivity.this);
        noScrollgridview.setAdapter(adapter);

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == mSelectPath.size()) {
                    toShowCamera();
                } else {
                    Intent intent = new Intent(activity, PhotoViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imagelist",
                            mSelectPath);
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        //防止频繁点击
        long currentTime = System.currentTimeMillis();
        // Debounce: with clicks at 0, 600 and 1200 ms, the one at 600 is ignored because only 600
        // ms have passed; the one at 1200 is accepted and becomes the new reference time.
        if (currentTime - mLastTouchTime >= TOUCH_SCREEN_DELAY) {
            mLastTouchTime = currentTime;
            switch (v.getId()) {
                case R.id.back:
                    activity.onBackPressed();
                    break;
                case R.id.button_fadan:
                    // A missing network is reported before isFaSong is touched, so the user can
                    // retry once connected.
                    if (GCMPushBroadCast.getNetStatus(activity) == NetworkMessageType.NET_STATUS_TYPE_DISCONNECTED) {
                        ActivityUtils.showToast(activity, "请检查您的网络");
                        return;
                    }
                    if (isFaSong) {
                        if (mSelectPath != null && mSelectPath.size() > 0) {
                            isFaSong = false;
                            // the photos as they are now: the grid may change while they compress
                            final List<String> paths = new ArrayList<>(mSelectPath);
                            // Decoding and compressing bitmaps is slow, so it runs off the main
                            // thread; the result comes back to the main thread through mHandler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getCropPath(paths);
                                }
                            }).start();
                        } else {
                            ActivityUtils.showToast(activity, "请添加要上传的图片");
                        }
                    }
                    break;
                case R.id.tv_local:
                    locationDialog.show();
                    break;
                case R.id.tv_business:
                    Intent intent = new Intent(activity, DialogActivity.class);
                    startActivityForResult(intent, INTENTCODE);
                    break;
            }
        }
    }

    /**
     * Clears the previous compressed list and empties Constants.PATHFOLDER first, so no files from
     * an earlier attempt get uploaded. Each photo is then decoded with its rotation applied and
     * compressed with ImageUtil.compressImage, using the argument 200, and the output path is
     * recorded in order. When the counts match, message 1 goes to mHandler, which calls submit on
     * the main thread.
     */
    private void getCropPath(List<String> paths) {
        mSelectCropPath.clear();
        CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
        for (int i = 0; i < paths.size(); i++) {
            Bitmap photo = ImageUtil.getBitMapFromFileAndDegree(paths.get(i));
            String path = ImageUtil.compressImage(photo, 200);
            mSelectCropPath.add(path);
        }
        if (paths.size() == mSelectCropPath.size()) {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * A null data intent, which is what a cancelled picker returns here, leaves everything
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
                // The selector and the photo viewer both return the full resulting list under
                // select_result, so it replaces mSelectPath rather than being merged into it.
                mSelectPath = data.getStringArrayListExtra("select_result");
                adapter.notifyDataSetChanged();
            }
            if (requestCode == INTENTCODE) {
                // The chosen business types are joined with commas, with no comma after the last
                // one; names A, B and C give "A,B,C" in the set's iteration order. If the set is
                // null or empty, typeStr keeps its previous value, which is null before any
                // selection, and that value is written back to tv_business.
                HashSet<CommonModel> result = (HashSet<CommonModel>) data.getSerializableExtra("result");
                if (result != null && result.size() > 0) {
                    typeStr = "";
                    Iterator<CommonModel> it = result.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        CommonModel bean = it.next();
                        i++;
                        if (i < result.size()) {
                            typeStr += bean.getName() + ",";
                        } else {
                            typeStr += bean.getName();
                        }
                    }
                }
                tv_business.setText(typeStr);
            }
        }
    }

    /**
     * Created as a field during construction, so it runs on the main thread; submit, which touches
     * views and dialogs, is reached from the compression thread only through this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submit();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The checks run in order, and the first empty value shows its own toast without sending
     * anything. The user id is turned into a string by appending it to an empty string.
     */
    private void submit() {
        // 图片压缩已完成，允许再次提交
        isFaSong = true;
        String realname = edit_name.getText().toString().trim();
        String cardno = edit_cardno.getText().toString().trim();
        String business = tv_business.getText().toString().trim();
        String userId = UserInfo.getInstance().getUserId() + "";
        if (TextUtils.isEmpty(realname)) {
            ActivityUtils.showToast(activity, "请输入真实姓名");
        } else if (TextUtils.isEmpty(cardno)) {
            ActivityUtils.showToast(activity, "请输入身份证号码");
        } else if (TextUtils.isEmpty(business)) {
            ActivityUtils.showToast(activity, "请选择一项您经营的主要业务");
        } else if (TextUtils.isEmpty(userId)) {
            ActivityUtils.showToast(activity, "参数有误,请重新登录");
        } else if (TextUtils.isEmpty(proId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(countryId)) {
            ActivityUtils.showToast(activity, "请选择您所在的地区");
        } else {
            progressDialog.show();
            // Multipart body holding the form fields, the location ids and one file part per
            // compressed photo.
            RequestParams params = new RequestParams(URLConstants.URL_AUTHENTICATIONPERSON);
            params.addBodyParameter("key", "YOUR_API_KEY");
            params.addBodyParameter("code", "YOUR_API_CODE");
            params.setMultipart(true);
            params.addBodyParameter("realname", realname);
            params.addBodyParameter("cardno", cardno);
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("business", business);
            params.addBodyParameter("province", proId);
            params.addBodyParameter("city", cityId);
            params.addBodyParameter("country", countryId);
            // Parts are named file0, file1 and so on by list index; a null entry is skipped
            // without renumbering, so a null at index 1 leaves file0 and file2.
            for (int i = 0; i < mSelectCropPath.size(); i++) {
                if (!StringUtils.isNull(mSelectCropPath.get(i))) {
                    File file = new File(mSelectCropPath.get(i));
                    params.addBodyParameter("file" + i, file);
                }
            }


            // The server's JSON code field decides the outcome: 0 shows the server's msg, 1 means
            // accepted, and any other value shows a generic error. A reply that is not JSON is
            // caught and reported as an upload failure.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        if (StringUtils.isNull(s)) {
                            ActivityUtils.showToast(activity, "服务器没有数据返回");
                        } else {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtils.findValueOfInt(jsonObject, "code");
                            String msg = JSONUtils.findValue(jsonObject, "msg");
                            if (code == 0) {
                                ActivityUtils.showToast(activity, msg);
                            } else if (code == 1) {//1是提交成功
                                // After an accepted upload, the compressed copies on disk and
                                // their path list are no longer needed.
                                CommonUtil.deleteFolderFile(Constants.PATHFOLDER, true);
                                if (mSelectCropPath != null && mSelectCropPath.size() > 0)
                                    mSelectCropPath.clear();
                                if (mSelectCropPath != null && mSelectCropPath.size() > 0)
                                    mSelectCropPath.clear();
                                ActivityUtils.showToast(activity, "认证提交");
                                // Marks the local user as having a pending verification and posts
                                // an AppEventModel of EVENTTYPE on EventBus so subscribers can
                                // react before this screen closes.
                                UserInfo.getInstance().setTm_renzheng_status("1");
                                AppEventModel data = new AppEventModel();
                                data.setType(AppEventModel.EVENTTYPE);
                                EventBus.getDefault().post(data);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.abc_slide_out_top);
                            } else {
                                ActivityUtils.showToast(activity, "未知错误！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ActivityUtils.showToast(activity, "文件上传失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished dismisses the loading dialog once the request ends, whether it
                    // succeeded or failed.
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Grid adapter that reads mSelectPath directly: one cell per chosen photo, plus a trailing add
     * cell while there is room.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private boolean shape;
        /**
         * Refreshes the grid whenever it receives a message whose what is 1.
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
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getCount() {
            // For example, 3 photos with a higher limit give 4 cells, the last being the add cell;
            // once mSelectPath.size() reaches MAXPHOTO, the count stays at MAXPHOTO and there is
            // no add cell.
            return (mSelectPath.size() == Constants.MAXPHOTO ? Constants.MAXPHOTO : mSelectPath.size() + 1);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Recycled cells keep their views in a ViewHolder stored as the tag. Every branch sets the
         * delete button's and the image's visibility again, because a recycled cell may come from
         * the other kind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_expert_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.item_btn_del = (Button) convertView.findViewById(R.id.item_btn_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add cell shows a placeholder icon and no delete button; its image is hidden when
            // its index equals MAXPHOTO.
            if (position == mSelectPath.size()) {
                holder.item_btn_del.setVisibility(View.GONE);
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_addpic_unfocused));
                if (position == Constants.MAXPHOTO) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                }
            } else {
                holder.item_btn_del.setVisibility(View.VISIBLE);
                try {
                    holder.image.setVisibility(View.VISIBLE);
                    // The photo is decoded through ImageUtil.revitionImageSize instead of being
                    // loaded at full size.
                    holder.image.setImageBitmap(ImageUtil.revitionImageSize(mSelectPath.get(position)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.item_btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(activity,
                                "确认删除此张图片?", new ConfirmResultCallback() {

                                    @Override
                                    public void confirmCallback() {
                                        // Removes the photo at this cell's index after the user
                                        // confirms, then redraws. If the grid was full, the add
                                        // cell comes back.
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
            // Tapping a cell routes the same way as the grid's item listener: the add cell opens
            // the selector, and a photo opens PhotoViewActivity at its index with the whole list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelectPath.size()) {
                        toShowCamera();
                    } else {
                        Intent intent = new Intent(activity, PhotoViewActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("imagelist",
                                mSelectPath);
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
    }

    /**
     * Loads the provinces once and builds the wheel dialog with this activity as the cascade
     * callbacks.
     */
    private void initLocationDialog() {
        proList = dao.getProvinceList();
        locationDialog = DialogUtils.showLocationDialog(activity, proList, this, this, this, new WheelLocationCallback() {
            @Override
            public void callback(int proPosition, int cityPostion, int couPosition) {
                locationStrs = proList.get(proPosition).get("name") + "";
                locationStrs += cityList.get(cityPostion).get("name");
                locationStrs += couList.get(couPosition).get("name");
                proId = proList.get(proPosition).get("id") + "";
                cityId = cityList.get(cityPostion).get("id") + "";
                countryId = couList.get(couPosition).get("id") + "";
                tv_local.setText(locationStrs);
            }
        });
    }

    /**
     * Clears and drops the location lists and the DAO, swaps in an empty layout to release the
     * form's views, and asks the VM for a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dao = null;
        if (proList != null) {
            proList.clear();
        }
        if (cityList != null) {
            cityList.clear();
        }
        if (couList != null) {
            couList.clear();
        }
        proList = null;
        cityList = null;
        couList = null;
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
