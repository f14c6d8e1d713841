/*
 * Shows images full screen from a single comma-separated "photoUrl" intent extra. Each piece
 * becomes one ViewPager page built by ImagePreviewFragment, and tv_indicate shows "current/total".
 * When the extra is missing or empty, the pager gets no adapter and one fixed drawable is shown in
 * the ImageView instead. The back icon leaves through onBackPressed.
 */
package com.welrazo.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.fragment.ImagePreviewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ManagePhoneActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView image;
    private ImageView back;
    private String photoUrl;
    private ViewPager viewpager;
    FragmentManager fragmentManager;
    private AppCompatTextView tv_indicate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_phone);
        fragmentManager=getSupportFragmentManager();
        photoUrl=getIntent().getStringExtra("photoUrl");
        image=(ImageView) findViewById(R.id.image);
        back=(ImageView) findViewById(R.id.back);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
        tv_indicate=(AppCompatTextView) findViewById(R.id.tv_indicate);
        views();
    }

    private void views() {
        back.setOnClickListener(this);
        if(!TextUtils.isEmpty(photoUrl)){
            image.setVisibility(View.GONE);
            // String.split drops trailing empty pieces, so "a.jpg,b.jpg," gives two pages and the
            // indicator starts at "1/2".
            String[] fileList = photoUrl.split(",");
            viewpager.setAdapter(new ImagePagerAdapter(fragmentManager,true,fileList));
            // Set by hand because onPageSelected is not called for the page shown first.
            tv_indicate.setText("1/"+fileList.length);
            viewpager.setOnPageChangeListener(new MypagerChangerListner(tv_indicate,fileList));
        }else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2130903095", image);
        }
    }

    /**
     * 页面切换时更新页码指示
     */
    public class MypagerChangerListner implements ViewPager.OnPageChangeListener {
        /**
         * Holds the same array the adapter pages through, so the total always matches the page
         * count.
         */
        private String[] fileList;
        private TextView textView;
        /**
         * 传入显示页码的控件和图片列表
         */
        public MypagerChangerListner(TextView textView,String[] fileList) {
            this.fileList=fileList;
            this.textView=textView;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions start at 0, so the third of five pages shows "3/5".
            textView.setText((position+1)+"/"+fileList.length);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; other views registered here would fall through to
        // default.
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * FragmentStatePagerAdapter frees off-screen fragments and keeps their saved state, and it
     * calls getItem again when a page is needed.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] fileList;
        public boolean isNet;

        public ImagePagerAdapter(FragmentManager fm, boolean isNet,String[] fileList) {
            super(fm);
            this.fileList = fileList;
            this.isNet=isNet;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of an exception.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the whole list plus its position; isNet is always true from
            // views().
            return ImagePreviewFragment.newInstance(position,isNet,fileList);
        }
    }
}
