/*
 * Binds goods entries of a delivery to list rows and reuses row views through a holder kept in
 * each row's tag. Each row shows the goods name, quality, number and spec, with blanks for null
 * values. An update button appears only when the permission list is non-empty and its joined URLs
 * contain "goods/update". Tapping the button opens DeliveryUpdateGoodsActivity with the entry's id
 * and fields as separate extras. The result goes back to the host DeliveryDetailActivity2.
 */
package com.welrazo.manager.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.activity.DeliveryDetailActivity2;
import com.welrazo.manager.activity.DeliveryUpdateGoodsActivity;
import com.welrazo.manager.model.DeliveryModel2;
import com.welrazo.manager.model.GoodsListModel;

import java.util.ArrayList;
import java.util.List;

public class DeliveryGoodsAdapter extends BaseAdapter {

    private List<GoodsListModel> list;
    private DeliveryDetailActivity2 context;
    /**
     * Permission entries. Null or empty hides the update button on every row.
     */
    private ArrayList<DeliveryModel2.ObjBean.AuthBean> authList;

    public DeliveryGoodsAdapter(List<GoodsListModel> list, DeliveryDetailActivity2 context, ArrayList<DeliveryModel2.ObjBean.AuthBean> authList) {
        this.list = list;
        this.authList = authList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsListModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, and the list view attaches the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            viewHolder.tv_goods = convertView.findViewById(R.id.tv_goods);
            viewHolder.tv_goods_quality = convertView.findViewById(R.id.tv_goods_quality);
            viewHolder.tv_goods_num = convertView.findViewById(R.id.tv_goods_num);
            viewHolder.tv_goods_spce = convertView.findViewById(R.id.tv_goods_spce);
            viewHolder.button_update = convertView.findViewById(R.id.button_update);
            // The holder stored in the tag lets recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GoodsListModel bean = getItem(position);
        if (bean != null) {
            // Each null text field shows as empty, so a recycled row never keeps an earlier
            // entry's text.
            viewHolder.tv_goods.setText(bean.getTtg_goods() == null ? "" : bean.getTtg_goods());
            viewHolder.tv_goods_quality.setText(bean.getTtg_goods_quality() == null ? "" : bean.getTtg_goods_quality());
            viewHolder.tv_goods_num.setText(bean.getTtg_goods_num() == null ? "" : bean.getTtg_goods_num());
            viewHolder.tv_goods_spce.setText(bean.getTtg_goods_spce() == null ? "" : bean.getTtg_goods_spce());
            // This check comes first, so a null or empty list hides the button without being
            // iterated.
            if (authList == null || authList.size() <= 0) {
                viewHolder.button_update.setVisibility(View.GONE);
            } else {
                // URLs are joined into one string before the search. For example, "goods/list" and
                // "goods/update" join to "goods/listgoods/update", which contains "goods/update",
                // so the button shows.
                String urls = "";
                for (int i = 0; i < authList.size(); i++) {
                    urls += authList.get(i).getUrl();
                }
                if (urls.indexOf("goods/update") >= 0) {
                    viewHolder.button_update.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.button_update.setVisibility(View.GONE);
                }
            }
            // The listener is replaced on every bind, so a recycled button edits the entry now at
            // this position.
            viewHolder.button_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DeliveryUpdateGoodsActivity.class);
                    // The entry is sent as plain string and id extras rather than as one
                    // serialized object. The editor reads them back by these keys.
                    intent.putExtra("ttgId", bean.getTtg_id());
                    intent.putExtra("goods", bean.getTtg_goods());
                    intent.putExtra("goodsquality", bean.getTtg_goods_quality());
                    intent.putExtra("goodsnum", bean.getTtg_goods_num());
                    intent.putExtra("goodsspce", bean.getTtg_goods_spce());
                    // Starting from the host activity sends the result back to
                    // DeliveryDetailActivity2 under request code 1002.
                    context.startActivityForResult(intent, 1002);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_goods;
        TextView tv_goods_quality;
        TextView tv_goods_num;
        TextView tv_goods_spce;
        TextView button_update;
    }
}
