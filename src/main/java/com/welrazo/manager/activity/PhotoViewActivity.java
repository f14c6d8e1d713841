/*
 * Pages through a list of local image files full screen, lets the user drop the current one, and
 * returns what is left. onCreate copies the imagelist extra into imageList, which PhotoAdapter
 * reads for every page, and opens at the given position. The back arrow, the system back key and
 * deleting the last image all go through onBackPressed. onBackPressed answers RESULT_OK with the
 * remaining list under select_result, so the caller sees deletions even when the user only goes
 * back.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 所选图片大图浏览：传入 position(int)、imagelist(ArrayList<String>)，可删除当前一张；
 * 返回时 RESULT_OK 带 select_result(ArrayList<String>) 为剩下的图片。
 */
public class PhotoViewActivity extends Activity {

    private Activity activity;
    private ViewPager viewpager;
    private TextView tv_title;
    private ArrayList<String> imageList = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_photo_view);
        Intent intent = getIntent();
        if (intent.hasExtra("imagelist")) {
            // Copying means deletions change only this list, not the caller's extra. Without the
            // extra the list stays empty and the title reads 1/0.
            imageList = new ArrayList<>(intent.getStringArrayListExtra("imagelist"));
        }
        int position = intent.getIntExtra("position", 0);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the page being shown and then rebuilds the pages and the title from the
                // shorter list.
                if (imageList.size() > 0) {
                    imageList.remove(viewpager.getCurrentItem());
                }
                // With nothing left, the screen closes and returns an empty list instead of
                // showing an empty pager.
                if (imageList.size() == 0) {
                    onBackPressed();
                } else {
                    adapter.notifyDataSetChanged();
                    showTitle();
                }
            }
        });
        adapter = new PhotoAdapter();
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // An out-of-range position is ignored, so the first image shows.
        if (position >= 0 && position < imageList.size()) {
            viewpager.setCurrentItem(position);
        }
        showTitle();
    }

    private void showTitle() {
        // Pages count from 1 in the title; for example, item index 0 of 4 images reads 1/4.
        tv_title.setText((viewpager.getCurrentItem() + 1) + "/" + imageList.size());
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The whole current list is returned, so a list equal to the one passed in means nothing
        // was deleted.
        data.putStringArrayListExtra("select_result", imageList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Pages are built on demand, and each one decodes its image file again whenever it is
            // instantiated.
            image.setImageBitmap(ImageUtil.getBitMapFromFileAndDegree(imageList.get(position)));
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop a page that scrolls away or that a deletion
            // forces it to rebuild.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后重新生成各页
            return POSITION_NONE;
        }
    }
}
