/*
 * Shows a set of images as swipeable pages with a "current/total" label. The intent supplies a
 * comma-separated list of image addresses and a starting index. The list is split into an array,
 * and an ImagePagerAdapter builds one ImageFragment per entry. The selected page is saved across
 * recreation and restored over the intent's index. On destroy, the screen drops its view
 * references and commits fragment removals.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.fragment.ImageFragment;
import com.welrazo.manager.utils.ActivityUtils;

public class ImagePreviewActivity extends FragmentActivity{
    private Activity mActivity;
    private String[] thumbUrls;
    private int currentPosition;
    private String thumbImages;

    private ViewPager mPager;
    private TextView tv_position;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityUtils.setSystemBarStatusColor(mActivity);
        setContentView(R.layout.activity_all_image_preview);

        // This must run before initViews, because the adapter is built from thumbUrls.
        getIntentContent();

        // The adapter constructor in initViews needs this manager, so it is assigned first.
        fragmentManager = getSupportFragmentManager();

        initViews();
        initData();
        initEvents();
        // On recreation the saved page wins over the intent's position.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(currentPosition);
        // setCurrentItem on a fresh pager does not call onPageSelected, so the label is set here.
        tv_position.setText((mPager.getCurrentItem() + 1) + "/" + mAdapter.getCount());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private void initEvents() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This reads thumbUrls directly. It can only fire when the pager has pages, which
                // means the array is non-null.
                tv_position.setText((position + 1) + "/" + thumbUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
    }

    private void initViews() {
        mPager = (ViewPager) findViewById(R.id.vp);
        tv_position = (TextView) findViewById(R.id.tv_position);
        // With a null thumbUrls the adapter reports zero pages.
        mAdapter = new ImagePagerAdapter(fragmentManager, thumbUrls);
        mPager.setAdapter(mAdapter);
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * 返回按钮
     */
    public void back(View view) {
        finish();
    }

    public void getIntentContent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 获取传递的图片下标
            currentPosition = getIntent().getIntExtra("position", 0);
            // 获取传递的图片列表
            thumbImages = getIntent().getStringExtra("thumbImages");
            if (thumbImages != null) {
                // String.split drops trailing empty entries but keeps inner ones. So "a,,b" yields
                // three entries, the middle one empty.
                thumbUrls = thumbImages.split(",");
            }
        }
    }

    ImagePagerAdapter mAdapter;

    @Override
    protected void onDestroy() {
        mPager = null;
        tv_position = null;

        // Each index gets a fragment from getItem and its own removal transaction.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (mAdapter != null && fragmentManager != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ImageFragment fragment = (ImageFragment) mAdapter.getItem(i);
                if (fragment != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
        mAdapter = null;
        setContentView(R.layout.empty_view);
        System.gc();
        super.onDestroy();
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than throwing.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on each call, holding only the address at this index.
            return ImageFragment.newInstance(fileList[position]);

        }
    }
}
