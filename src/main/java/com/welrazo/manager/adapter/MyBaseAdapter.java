/*
 * Base for list adapters backed by a list of string-keyed maps; subclasses inflate rows with the
 * shared inflater, read list, and may use the shared image options and the millisecond-to-date
 * helper.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.util.List;
import java.util.Map;

/**
 * 以List<Map<String, Object>>为数据的列表适配器基类，子类只需实现getView。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected List<Map<String, Object>> list;
	protected LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared display options for subclasses: images are cached on disk and their EXIF orientation
	 * is applied.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	public MyBaseAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 只替换数据，刷新由调用方notifyDataSetChanged
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows until a list is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 毫秒数文字转"yyyy-MM-dd"
	 */
	public String dateFormatNoTime(String mills) {
		// mills must be decimal text; anything else makes Long.valueOf throw
		// NumberFormatException.
		return SimpleDateUtil.convert2String(Long.valueOf(mills), null);
	}
}
