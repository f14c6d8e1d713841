/*
 * Adapts a station's goods beans from SpinnerModel2 to a spinner, showing each getWg_name in the
 * platform dropdown item layout; only getView is overridden, so BaseAdapter uses it for the open
 * list as well.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.model.SpinnerModel2;

import java.util.List;

/**
 * Spinner of a station's goods: shows each goods' name.
 */
public class MySpinnerAdapter2 extends BaseAdapter {

    private List<SpinnerModel2.ObjBean.ListBean> list;
    private Context context;

    public MySpinnerAdapter2(List<SpinnerModel2.ObjBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public SpinnerModel2.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform layout's root is itself a TextView, hence the direct cast; passing
            // parent with false keeps its layout params without attaching.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getWg_name());
        return convertView;
    }
}
