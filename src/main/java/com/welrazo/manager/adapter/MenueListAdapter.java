/*
 * Fills a grid cell per menu map: a label from "text", an icon loaded through Universal Image
 * Loader from the path URLConstants.getPicPath builds, or a placeholder drawable when no icon is
 * given, and a count badge that hides when there is nothing to show. Each bind resets all three
 * views, because cells are recycled.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Grid cell of a menu entry: its text, its icon and its count badge. The cell's tag is the Holder,
 * whose data is the entry's map.
 */
public class MenueListAdapter extends MyBaseAdapter {

    public MenueListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.menue_grid_item, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.data = list.get(position);
        holder.tv_text.setText(String.valueOf(holder.data.get("text")));
        String icon = String.valueOf(holder.data.get("icon"));
        // An entry with no icon gets the local shape drawable; setting it explicitly also replaces
        // any image a recycled cell still shows.
        if (StringUtils.isNull(icon)) {
            holder.iv_icon.setImageResource(R.drawable.menue_icon_shape);
        } else {
            ImageLoader.getInstance().displayImage(URLConstants.getPicPath(icon), holder.iv_icon);
        }
        String count = String.valueOf(holder.data.get("count"));
        // The badge hides for a null-like count and for exactly "0"; for example "0" hides it and
        // "12" shows 12. A value such as "00" still shows, because only the literal "0" is
        // compared.
        if (StringUtils.isNull(count) || "0".equals(count)) {
            holder.tv_count.setVisibility(View.GONE);
        } else {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(count);
        }
        return convertView;
    }

    public static class Holder {
        public Map<String, Object> data;
        TextView tv_text;
        ImageView iv_icon;
        TextView tv_count;
    }
}
