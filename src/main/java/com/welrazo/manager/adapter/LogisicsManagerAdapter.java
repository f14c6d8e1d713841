/*
 * Lists logistics records and lets the user open an edit screen for one of them. The adapter is
 * tied to LogisticsManagerActivity rather than a plain Context because each row's update button
 * reads that activity's name and id arrays and starts LogisticsUpdateActivity for a result, so the
 * result returns to that activity. getView reuses recycled rows through a ViewHolder kept in the
 * view tag.
 */
package com.welrazo.manager.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.LogisticsManagerActivity;
import com.welrazo.manager.activity.LogisticsUpdateActivity;
import com.welrazo.manager.model.LogisticsManagerModel;

import java.util.List;

public class LogisicsManagerAdapter extends BaseAdapter {

    private List<LogisticsManagerModel.ObjBean.ListBean> list;
    /**
     * Serves as the inflation context, the source of getName and getId, and the launcher of the
     * update screen.
     */
    private LogisticsManagerActivity context;

    public LogisicsManagerAdapter(List<LogisticsManagerModel.ObjBean.ListBean> list, LogisticsManagerActivity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LogisticsManagerModel.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_logisics_manager, null);
            viewHolder.stationName = (TextView) view.findViewById(R.id.stationName);
            viewHolder.tv_consignee = (TextView) view.findViewById(R.id.tv_consignee);
            viewHolder.tv_shipend = (TextView) view.findViewById(R.id.tv_shipend);
            viewHolder.tv_shipstart = (TextView) view.findViewById(R.id.tv_shipstart);
            viewHolder.tv_shipname = (TextView) view.findViewById(R.id.tv_shipname);

            viewHolder.button_update = (TextView) view.findViewById(R.id.button_update);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null bean is skipped entirely; for a present bean, each null text field is shown as an
        // empty string.
        LogisticsManagerModel.ObjBean.ListBean bean = getItem(position);
        if (bean != null) {
            viewHolder.stationName.setText(bean.getTz_name() == null ? "" : bean.getTz_name());
            viewHolder.tv_shipname.setText(bean.getTl_log_shipname() == null ? "" : bean.getTl_log_shipname());
            viewHolder.tv_shipstart.setText(bean.getTl_log_shipstar() == null ? "" : bean.getTl_log_shipstar());
            viewHolder.tv_shipend.setText(bean.getTl_log_shipend() == null ? "" : bean.getTl_log_shipend());
            viewHolder.tv_consignee.setText(bean.getTl_log_consignee() == null ? "" : bean.getTl_log_consignee());
            // The listener is replaced on every bind and captures this row's bean, so a recycled
            // button acts on the item it currently shows.
            viewHolder.button_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LogisticsUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable requires ListBean to be Serializable; the update screen
                    // receives it together with the activity's name and id arrays under the keys
                    // "bean", "name" and "id".
                    bundle.putSerializable("bean", bean);
                    bundle.putStringArray("name", context.getName());
                    bundle.putStringArray("id", context.getId());
                    intent.putExtras(bundle);
                    // Request code 1002 marks this launch, so the result reaches the activity's
                    // onActivityResult with that code.
                    context.startActivityForResult(intent, 1002);
                }
            });
        }

        return view;
    }

    /**
     * button_update is held as a TextView and serves only as the row's clickable edit control.
     */
    private class ViewHolder {
        TextView stationName, tv_shipname, tv_shipstart, tv_shipend, tv_consignee;
        TextView button_update;
    }
}
