/*
 * Runs a form for adding an outbound goods record. It loads the current user's stations into one
 * spinner, and each station selection fetches that station's goods into a second spinner. It also
 * lets the user pick a gallery image. The spinner callbacks keep the shared fields listStation,
 * stationPosition, listGoods and goodsPosition up to date. onActivityResult sets pathImage, and
 * onResume shows its preview. Submit checks the text fields, the image and the goods list, then
 * posts everything as one request with the image file. The screen closes only when the reply's msg
 * equals the exact success text.
 */
package com.welrazo.manager.activity;

import com.welrazo.manager.constants.URLConstants;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MySpinnerAdapter;
import com.welrazo.manager.adapter.MySpinnerAdapter2;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.SpinnerModel;
import com.welrazo.manager.model.SpinnerModel2;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity itself listens only to the station spinner. The goods spinner gets its own
 * anonymous listener for each goods reply.
 */
public class AddChuKuActivity extends Activity implements View.OnClickListener , AdapterView.OnItemSelectedListener {
    private Button text_submit;
    private EditText export_number,goods_number,goods_all_price,goods_pay_money;
    private ImageView image_view_add;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    private final int IMAGE_OPEN = 1;
    /**
     * Filesystem path of the chosen image. It is null until an image is picked, and submit
     * requires it and uploads that file.
     */
    private String  pathImage;
    private Activity context;
    private ImageView back;
    private Spinner customer_name,goods_Name;
    /**
     * Replaced by each getData reply. Its indexes match the station spinner's positions.
     */
    private List<SpinnerModel.ObjBean.ListBean> listStation;
    /**
     * Null before the first goods reply and after every station change. It is an empty list when
     * the station has no goods, and submit rejects both states.
     */
    private List<SpinnerModel2.ObjBean.ListBean> listGoods;
    private int stationPosition;
    private int goodsPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chukunew);
        context = this;
        // initView must run first, because initData registers listeners on the views it looks up.
        initView();
        initData();


    }

    private void initData() {
        // Asynchronous. The station spinner only gets its adapter when the reply arrives, and it
        // then reports its first selection, which loads that station's goods.
        getData();

        customer_name.setOnItemSelectedListener(this);

        image_view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AddChuKuActivity.this,"添加图片",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back to onActivityResult under IMAGE_OPEN.
                startActivityForResult(intent, IMAGE_OPEN);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored, and pathImage keeps its previous
        // value.
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = data.getData();
            // Only URIs with an authority are queried. Any other URI leaves pathImage unchanged.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cusor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cusor == null)
                {
                    // With no cursor the method returns, and no image path is stored.
                    return;
                }
                cusor.moveToFirst();

                //获取图片路径
                pathImage = cusor.getString(cusor.getColumnIndex(MediaStore.Images.Media.DATA));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // On return from the gallery, onResume runs after onActivityResult, so the preview appears
        // here. The file is decoded again on every resume while a path is set.
        if (!TextUtils.isEmpty(pathImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
            image_view_add.setImageBitmap(bitmap);
        }

    }
    private void initView() {
        export_number = (EditText) findViewById(R.id.export_number);
        customer_name = (Spinner)findViewById(R.id.customer_name);
        goods_Name = (Spinner)findViewById(R.id.goods_Name);
        goods_number = (EditText) findViewById(R.id.goods_number);
        goods_all_price = (EditText) findViewById(R.id.goods_all_price);
        goods_pay_money = (EditText) findViewById(R.id.goods_pay_money);
        image_view_add = (ImageView) findViewById(R.id.image_view_add);
        text_submit = (Button) findViewById(R.id.text_submit);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        text_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                context.onBackPressed();
                break;
            case R.id.text_submit:

                // Fields are checked in order, and only the first empty one is reported.
                if (export_number.getText().toString().equals("") || export_number.getText().toString().isEmpty()){
                    Toast.makeText(this,"请输入出单号",Toast.LENGTH_SHORT).show();
                }else if(goods_number.getText().toString().equals("") || goods_number.getText().toString().isEmpty()){
                    Toast.makeText(this,"请输入商品数量",Toast.LENGTH_SHORT).show();
                }else if(goods_all_price.getText().toString().equals("") || goods_all_price.getText().toString().isEmpty()){
                    Toast.makeText(this,"请输入商品总额",Toast.LENGTH_SHORT).show();
                }else if(goods_pay_money.getText().toString().equals("") || goods_pay_money.getText().toString().isEmpty()){
                    Toast.makeText(this,"请输入付款总额",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(pathImage)){
                    Toast.makeText(this,"请添加图片",Toast.LENGTH_SHORT).show();
                }else {
                    // Covers a goods reply that is still pending (null) and a station with no
                    // goods (empty list).
                    if (listGoods == null || listGoods.isEmpty()){
                        Toast.makeText(this,"请选择商品名称",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String wgId = listGoods.get(goodsPosition).getWg_id();
                    if (TextUtils.isEmpty(wgId)){
                        Toast.makeText(this,"请选择商品名称",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Sends action ADD. The station id and goods id are read at the positions the
                    // spinners last reported.
                    RequestParams params = new RequestParams(URLConstants.URL_OLD_EDITORCHUKU);
                    params.addBodyParameter("memberId",UserInfo.getInstance().getUserId()+"");
                    params.addBodyParameter("wrStation",listStation.get(stationPosition).getId()+"");
                    params.addBodyParameter("wrCard",export_number.getText().toString());
                    params.addBodyParameter("wrGoodsId",listGoods.get(goodsPosition).getWg_id());
                    params.addBodyParameter("wrGoodsNum",goods_number.getText().toString());
                    params.addBodyParameter("action","ADD");
                    params.addBodyParameter("wrGoodsMoney",goods_all_price.getText().toString());
                    params.addBodyParameter("wrPayMoney",goods_pay_money.getText().toString());
                    // Adding a File makes the request carry the image as an upload part.
                    params.addBodyParameter("file",new File(pathImage));
                    params.addBodyParameter("key", "YOUR_API_KEY");
                    params.addBodyParameter("code", "YOUR_API_CODE");


                    // This reply is not parsed with a code field. Success is judged only by the
                    // exact msg text.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // getString throws when msg is missing. The exception is caught
                                // and printed, and the screen stays open.
                                String msg = object.getString("msg");
                                Toast.makeText(AddChuKuActivity.this,msg,Toast.LENGTH_SHORT).show();
                                if (msg.equals("添加成功")){
                                    AddChuKuActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }


                break;

        }

    }

    public void  getData(){
        // Asks for the current user's station list by user id.
        RequestParams params = new RequestParams(URLConstants.URL_NEW_ORDERLIST2);
        params.addBodyParameter("key", "YOUR_API_KEY");
        params.addBodyParameter("code", "YOUR_API_CODE");
        params.addBodyParameter("userId",UserInfo.getInstance().getUserId()+"");


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson maps the whole reply. The list at obj.list becomes listStation and backs
                // the station spinner.
                SpinnerModel spinnerModel = gson.fromJson(result, SpinnerModel.class);
                listStation = spinnerModel.getObj().getList();
                MySpinnerAdapter adapter = new MySpinnerAdapter(listStation,AddChuKuActivity.this);
                customer_name.setAdapter(adapter);

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
             // Records the position, clears the goods, then requests the goods for the newly
             // selected station.
             stationPosition = i;
        // the previous station's goods don't belong to this one; its own come with the reply
        listGoods = null;
        goods_Name.setAdapter(null);

        RequestParams requestParams = new RequestParams(URLConstants.URL_OLD_ADDCHU);
        // For example, selecting position 2 sends the id of listStation's third entry as
        // stationId.
        requestParams.addBodyParameter("stationId",listStation.get(i).getId()+"");
        requestParams.addBodyParameter("key", "YOUR_API_KEY");
        requestParams.addBodyParameter("code", "YOUR_API_CODE");


        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    JSONArray jsonArray = obj.getJSONArray("list");
                    // The list is checked with org.json first, and only a non-empty list is mapped
                    // with Gson from the full reply.
                    if(jsonArray.length() != 0) {
                        Gson gson = new Gson();

                        SpinnerModel2 spinnerModel2 = gson.fromJson(result, SpinnerModel2.class);
                        listGoods = spinnerModel2.getObj().getList();
                        // A new adapter starts on its first item, so the position resets to 0 to
                        // match. For example, with three goods it stays 0 until the user picks,
                        // say, index 1.
                        goodsPosition = 0;

                        MySpinnerAdapter2 adapter2 = new MySpinnerAdapter2(listGoods, AddChuKuActivity.this);
                        goods_Name.setAdapter(adapter2);
                        // Registered again with each reply, and each registration replaces the
                        // previous listener.
                        goods_Name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                     goodsPosition = i;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } else {
                        // a station without goods leaves no goods to pick (not the previous station's)
                        listGoods = new ArrayList<>();
                        // Set to match the fresh empty adapter. The empty list still blocks
                        // submit.
                        goodsPosition = 0;
                        goods_Name.setAdapter(new MySpinnerAdapter2(listGoods, AddChuKuActivity.this));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On failure listGoods stays null, so submit keeps asking for a goods name.
                Toast.makeText(AddChuKuActivity.this,"未知错位",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
