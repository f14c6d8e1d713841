/*
 * Shows one network image as a page of an image preview pager. newInstance stores the address in
 * the fragment arguments. onCreateView inflates the layout and hands that address to the shared
 * ImageLoader, and onDestroyView drops the image view reference.
 */
package com.welrazo.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrazo.manager.R;

/**
 * 图片预览的一页：显示一张网络图片（ImagePreviewActivity的ViewPager）
 */
public class ImageFragment extends Fragment {

    private static final String KEY_URL = "url";

    private ImageView iv_image;

    /**
     * 只保存图片地址，图片在onCreateView中加载
     */
    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    private String getUrl() {
        // Returns null when no arguments were set, as happens when the fragment is built with the
        // no-argument constructor instead of newInstance.
        return getArguments() == null ? null : getArguments().getString(KEY_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(getUrl(), iv_image);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ImageView once the view hierarchy is gone, while the fragment instance
        // itself may live on.
        iv_image = null;
    }
}
