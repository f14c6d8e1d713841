/*
 * Lists tracked entities, one row per EntitiesModel, showing its entity name and last modify time.
 * getView reuses rows through a ViewHolder tag, while getCount and getItem treat a null list as
 * empty.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.EntitiesModel;

import java.util.List;

public class TrackManagerListAdapter extends BaseAdapter {


    private Context context;
    private List<EntitiesModel> list;
    public TrackManagerListAdapter(Context context, List<EntitiesModel> list) {
        this.context=context;
        this.list = list;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_track, null);
            viewHolder.entityName = (TextView) convertView.findViewById(R.id.entityName);
            viewHolder.last_time = (TextView) convertView.findViewById(R.id.last_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EntitiesModel bean = list.get(position);
        if (bean != null) {
            // A null entity name is shown as empty text; the modify time is passed to setText
            // without such a check.
            viewHolder.entityName.setText(bean.getEntity_name() == null ? "" : bean.getEntity_name());
            viewHolder.last_time.setText(bean.getModify_time());

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view requests no views until a list is
        // supplied.
        return list!=null?list.size():0;
    }

    @Override
    public EntitiesModel getItem(int position) {
        // Returns null for a null or empty list; for a non-empty list the position must still be
        // in range, since list.get throws otherwise.
        return list!=null && list.size()>0 ? list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView entityName, last_time;
    }



}
