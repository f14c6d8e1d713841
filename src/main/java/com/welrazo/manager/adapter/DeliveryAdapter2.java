/*
 * Binds delivery records to list rows and reuses row views through a holder kept in each row's
 * tag. Each row shows the station, card, money, date, mortgage label and status label. An update
 * button appears only when the permission URLs contain "delivery/update". Tapping it opens
 * DeliveryUpdateActivity2 with the record and with the name and id arrays read from the host
 * DeliveryActivity2, and that activity gets the result back. The constructor keeps the given lists
 * as they are, so the caller's lists and this adapter stay in step.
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
import com.welrazo.manager.activity.DeliveryActivity2;
import com.welrazo.manager.activity.DeliveryUpdateActivity2;
import com.welrazo.manager.model.DeliveryModel2;
import com.welrazo.manager.utils.SimpleDateUtil;

import java.util.List;

public class DeliveryAdapter2 extends BaseAdapter {

    /**
     * Rows in display order. getCount and getItem read this list directly, so it must be non-null
     * before the list view asks for rows.
     */
    private List<DeliveryModel2.ObjBean.ListBean> list;
    private DeliveryActivity2 context;
    /**
     * Permission entries whose URLs decide if the update button shows. They are joined again on
     * every row bind.
     */
    private List<DeliveryModel2.ObjBean.AuthBean> auth;

    public DeliveryAdapter2(List<DeliveryModel2.ObjBean.ListBean> list, DeliveryActivity2 context, List<DeliveryModel2.ObjBean.AuthBean> auth) {
        this.list = list;
        this.auth = auth;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeliveryModel2.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids follow order rather than identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, and the list view attaches the returned view
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_manager, null);
            viewHolder.stationName = convertView.findViewById(R.id.stationName);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_quality = convertView.findViewById(R.id.tv_quality);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
            viewHolder.button_update = convertView.findViewById(R.id.button_update);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            // Storing the holder on the row lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DeliveryModel2.ObjBean.ListBean bean = getItem(position);
        if (bean != null) {
            viewHolder.stationName.setText(bean.getTz_name() == null ? "" : bean.getTz_name());
            viewHolder.tv_name.setText(bean.getTt_delivery_card() == null ? "" : bean.getTt_delivery_card());
            // A missing money value shows as 0, while other missing text fields show blank.
            viewHolder.tv_quality.setText(bean.getTt_delivery_money() == null ? "0" : bean.getTt_delivery_money());
            String time = bean.getTt_delivery_date();
            // A non-empty time string is parsed as a long and formatted by SimpleDateUtil. Null or
            // empty clears the field so a recycled row shows no earlier date.
            if (!TextUtils.isEmpty(time))
                viewHolder.tv_time.setText(SimpleDateUtil.convert2String(Long.parseLong(time), null));
            else
                viewHolder.tv_time.setText("");
            // Mortgage flag 1 and flag 2 each set their own fixed label in tv_num. Any other value
            // sets nothing.
            Integer ismortgage = bean.getTt_ismortgage();
            if (ismortgage == 1) {
                viewHolder.tv_num.setText("正常");
            } else if (ismortgage == 2) {
                viewHolder.tv_num.setText("被抵押");
            }
            // Status codes 1 through 9 each pick one fixed label for tv_status.
            Integer status = bean.getTt_status();
            if (status == 1) {
                viewHolder.tv_status.setText("交货申请");
            } else if (status == 2) {
                viewHolder.tv_status.setText("交货确认");
            } else if (status == 3) {
                viewHolder.tv_status.setText("交货拒绝");
            } else if (status == 4) {
                viewHolder.tv_status.setText("交货已支付");
            } else if (status == 5) {
                viewHolder.tv_status.setText("提货申请");
            } else if (status == 6) {
                viewHolder.tv_status.setText("提货确认");
            } else if (status == 7) {
                viewHolder.tv_status.setText("提货拒绝");
            } else if (status == 8) {
                viewHolder.tv_status.setText("提货结清");
            } else if (status == 9) {
                viewHolder.tv_status.setText("提货未结清");
            }
            // All permission URLs are joined into one string and searched for the substring. For
            // example, "a/list" and "delivery/update" give "a/listdelivery/update", which matches,
            // so the button shows.
            String urls = "";
            for (int i = 0; i < auth.size(); i++) {
                urls += auth.get(i).getUrl();
            }
            if (urls.indexOf("delivery/update") >= 0) {
                viewHolder.button_update.setVisibility(View.VISIBLE);
            } else {
                viewHolder.button_update.setVisibility(View.GONE);
            }
            // A fresh listener is set on each bind, so a recycled button acts on the record now at
            // this position, captured in the final bean.
            viewHolder.button_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,DeliveryUpdateActivity2.class);
                    Bundle bundle = new Bundle();
                    // The record travels as a Serializable together with the host activity's name
                    // and id arrays.
                    bundle.putSerializable("bean",bean);
                    bundle.putStringArray("name",context.getName());
                    bundle.putStringArray("id",context.getId());
                    intent.putExtras(bundle);
                    // Starting from the host activity sends the result back to that activity under
                    // request code 1002.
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
        TextView tv_status;
    }
}
