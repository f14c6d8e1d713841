/*
 * Binds delivery pickup records to list rows and reuses row views through a holder kept in each
 * row's tag. Each row shows the station, name, quality, count and formatted time. Unlike the other
 * delivery lists, its update button gets no permission check, so its visibility comes from the
 * layout. Tapping the button opens DeliveryUpdateTakeActivity with the serialized record and the
 * host DeliveryTakeActivity's name and id arrays. The result goes back to that host.
 */
package com.welrazo.manager.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.DeliveryTakeActivity;
import com.welrazo.manager.activity.DeliveryUpdateTakeActivity;
import com.welrazo.manager.model.DeliveryTakeModel;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.util.List;

public class DeliveryTakeAdapter extends BaseAdapter {

    /**
     * Rows in display order, read directly by getCount and getItem, so it must be non-null.
     */
    private List<DeliveryTakeModel.ObjBean.ListBean> list;
    private DeliveryTakeActivity context;

    public DeliveryTakeAdapter(List<DeliveryTakeModel.ObjBean.ListBean> list, DeliveryTakeActivity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeliveryTakeModel.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, and the list view attaches the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_take_manager, null);
            viewHolder.stationName = convertView.findViewById(R.id.stationName);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_quality = convertView.findViewById(R.id.tv_quality);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.button_update = convertView.findViewById(R.id.button_update);
            // The holder stored in the tag lets recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DeliveryTakeModel.ObjBean.ListBean bean = getItem(position);
        if (bean != null) {
            viewHolder.stationName.setText(bean.getTz_name() == null ? "" : bean.getTz_name());
            viewHolder.tv_name.setText(bean.getTk_deli_name() == null ? "" : bean.getTk_deli_name());
            viewHolder.tv_quality.setText(bean.getTk_deli_quality() == null ? "" : bean.getTk_deli_quality());
            // A missing count shows as 0, while other missing fields show blank.
            viewHolder.tv_num.setText(bean.getTk_deli_num() == null ? "0" : bean.getTk_deli_num());
            // A non-empty time string is parsed as a long and formatted by SimpleDateUtil. Null or
            // empty clears the field.
            String time = bean.getTk_deli_time();
            if (!TextUtils.isEmpty(time))
                viewHolder.tv_time.setText(SimpleDateUtil.convert2String(Long.parseLong(time), null));
            else
                viewHolder.tv_time.setText("");
            // The listener is replaced on every bind, so a recycled row's button opens the record
            // now at this position.
            viewHolder.button_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,DeliveryUpdateTakeActivity.class);
                    Bundle bundle = new Bundle();
                    // The record goes as a Serializable together with the host activity's name and
                    // id arrays, which the update screen reads from the same bundle keys.
                    bundle.putSerializable("bean",bean);
                    bundle.putStringArray("name",context.getName());
                    bundle.putStringArray("id",context.getId());
                    intent.putExtras(bundle);
                    // Starting from the host activity sends the result back to
                    // DeliveryTakeActivity under request code 1002.
                    context.startActivityForResult(intent,1002);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's views. button_update is a TextView that acts as the button.
     */
    private class ViewHolder {
        TextView stationName;
        TextView tv_name;
        TextView tv_quality;
        TextView tv_num;
        TextView tv_time;
        TextView button_update;
    }
}
