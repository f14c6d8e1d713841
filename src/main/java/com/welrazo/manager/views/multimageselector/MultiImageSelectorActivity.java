/*
 * Image picker screen. It reads its options from the launching Intent, asks for
 * READ_EXTERNAL_STORAGE on API 23+ if needed, and then fills the grid from MediaStore. When
 * showCamera is true, grid position 0 is a camera cell and image positions are shifted by one, so
 * the click handler and the adapter both subtract that offset. Selections are kept in resultList;
 * single mode returns on the first tap, multi mode toggles paths up to maxCount and returns on
 * "done". A camera photo is compressed to a file and returned at once.
 */
package com.welrazo.manager.views.multimageselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 多图选择：列出本机图片（MediaStore），可选拍照，点选后"完成"返回所选路径。
 * 传入：show_camera(boolean)、max_select_count(int)、select_count_mode(int，0单选 1多选)、
 * default_list(ArrayList<String>，已选)；返回：select_result(ArrayList<String>)。
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 101;

    private Activity activity;
    private GridView grid;
    private Button commit;
    private TextView tv_empty;
    private ImageAdapter adapter;

    private boolean showCamera;
    private int maxCount;
    private int mode;
    /**
     * Paths of all images found on the device, newest first; this is what the adapter shows.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Selected paths, in the order they were picked; this exact list is returned as EXTRA_RESULT.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        // Defaults when the extras are absent: camera cell shown, up to 9 images, multi-select
        // mode.
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        if (intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            // The caller's list replaces the empty one, so earlier picks show as checked and count
            // toward maxCount.
            resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }
        grid = (GridView) findViewById(R.id.grid);
        commit = (Button) findViewById(R.id.commit);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is never returned from the done button; the user is asked to
                // pick something instead.
                if (resultList.size() > 0) {
                    returnResult();
                } else {
                    ActivityUtils.showToast(activity, "请选择图片");
                }
            }
        });
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    // The camera cell shifts positions by one: with the camera shown, grid
                    // position 3 maps to images index 2.
                    selectImage(images.get(position - (showCamera ? 1 : 0)));
                }
            }
        });
        // The button label needs setting before any tap so a preset default_list shows its count,
        // such as "完成(2/9)".
        updateCommit();
        // From API 23 on, read access is a runtime permission; images load here only if it is
        // already granted, otherwise onRequestPermissionsResult loads them.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // grantResults can be empty when the request is interrupted, so that case is treated
            // as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                ActivityUtils.showToast(activity, "没有读取图片的权限");
            }
        }
    }

    /**
     * 本机图片，最新的在前；文件已不存在的跳过
     */
    private void loadImages() {
        images.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // MediaStore can still list files that have been deleted, so each path is
                    // checked on disk before it is shown.
                    if (path != null && new File(path).exists()) {
                        images.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The empty-state text is shown when nothing was found, including after a query failure.
        tv_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void selectImage(String path) {
        // Single mode does not toggle: the tapped path becomes the only selection and the screen
        // closes at once.
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            returnResult();
            return;
        }
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            ActivityUtils.showToast(activity, "最多只能选择" + maxCount + "张图片");
            return;
        } else {
            resultList.add(path);
        }
        // Both the count on the button and the grid checkmarks are refreshed after a change.
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles image capture, and starting the intent then
        // would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            ActivityUtils.showToast(activity, "没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // 相机返回的照片存成文件，作为所选图片
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            String path = ImageUtil.compressImage(photo, 200);
            // compressImage returns "" when the file cannot be written; the photo is then dropped
            // and the picker stays open.
            if (path.length() > 0) {
                // A full list is cleared so the photo still fits: with maxCount 9 and 9 picked,
                // the result becomes just the new photo.
                if (mode == MODE_SINGLE || resultList.size() >= maxCount) {
                    resultList.clear();
                }
                resultList.add(path);
                // A camera photo always finishes the picker straight away, in multi mode as well.
                returnResult();
            }
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown, so the count is images.size() + 1.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_multi_image, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            TextView checkmark = (TextView) convertView.findViewById(R.id.checkmark);
            TextView tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
            if (showCamera && position == 0) {
                // A recycled image cell can become the camera cell, so its old image and checkmark
                // are cleared.
                image.setImageBitmap(null);
                checkmark.setVisibility(View.GONE);
                tv_camera.setVisibility(View.VISIBLE);
                return convertView;
            }
            tv_camera.setVisibility(View.GONE);
            String path = images.get(position - (showCamera ? 1 : 0));
            try {
                // A thumbnail no larger than 400px on its longest side is decoded from disk every
                // time a cell is bound; if the file cannot be opened the cell is left blank.
                image.setImageBitmap(ImageUtil.revitionImageSize(path));
            } catch (IOException e) {
                image.setImageBitmap(null);
            }
            // The checkmark appears only in multi mode, since single mode returns on the first
            // tap.
            checkmark.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            checkmark.setSelected(resultList.contains(path));
            // The selected state and the "✓" text are both set from resultList, so recycled cells
            // never keep an earlier cell's check.
            checkmark.setText(resultList.contains(path) ? "✓" : "");
            return convertView;
        }
    }
}
