/*
 * Shows selected images in a three-column grid of square cells. The constructor computes one cell
 * width from the display width, and getView applies it to each newly inflated image view. It then
 * loads either the row's "path" or a fixed drawable through the imageLoader and options inherited
 * from MyBaseAdapter.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MutiUploadSelectAdapter extends MyBaseAdapter {

	public MutiUploadSelectAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
	    // The screen width minus 30 passed through ActivityUtils.dip2px, split three ways; if that
	    // call yields 90 on a 1080-pixel-wide screen, each cell is 330 pixels square.
	    width =  (wm.getDefaultDisplay().getWidth()-ActivityUtils.dip2px(context, 30))/3;
	}
	
	private int width;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.grid_muti_image_item, null);
			holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
			// The cast requires the image's parent in grid_muti_image_item to be a LinearLayout;
			// size is set only on inflation because width never changes after construction.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_photo.getLayoutParams();
			lp.width = width;
			lp.height = width;
			holder.iv_photo.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.data = list.get(position);
		
		// When StringUtils.isNull rejects the string form of "path", a fixed drawable URI is
		// displayed instead.
		if(StringUtils.isNull(String.valueOf(holder.data.get("path")))){
			imageLoader.displayImage("drawable://2130903099", holder.iv_photo, options);
		}else{
			imageLoader.displayImage(String.valueOf(holder.data.get("path")), holder.iv_photo, options);
		}
		
		return convertView;
	}
	
	public class Holder {
		public Map<String, Object> data;
		public ImageView iv_photo;
	}

}
