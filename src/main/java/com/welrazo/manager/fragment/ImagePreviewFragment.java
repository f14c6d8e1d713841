/*
 * Displays one photo of a pager, taken either from the server or from local storage. newInstance
 * picks the path at position and stores it in the arguments together with the isNet flag.
 * onCreateView turns that pair into a loader URI and shows the image.
 */
package com.welrazo.manager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.URLConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the photo pager: the image at position of the list, a server path when isNet, else a
 * local file.
 */
public class ImagePreviewFragment extends Fragment {

    public static ImagePreviewFragment newInstance(int position, boolean isNet, String[] fileList) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        // position must lie inside fileList, otherwise ArrayIndexOutOfBoundsException is thrown;
        // only the chosen path is kept.
        args.putString("path", fileList[position]);
        args.putBoolean("isNet", isNet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_image_preview, container, false);
        String path = getArguments().getString("path");
        String uri = getArguments().getBoolean("isNet") ? URLConstants.getPicPath(path) : "file://" + path;
        image.setTag(uri);
        ImageLoader.getInstance().displayImage(uri, image);
        return image;
    }
}
