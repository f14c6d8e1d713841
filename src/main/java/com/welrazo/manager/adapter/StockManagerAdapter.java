/*
 * Shows a list of StockModel.ObjBean records, one row per bean, with customer, product,
 * quantities, unit price, unit and total stock value. Unlike the map-based adapters, it extends
 * BaseAdapter directly and implements count, item and id itself over the list it was given.
 * getView inflates item_stock once per new row, keeps the eight text views in a ViewHolder tag,
 * then copies each bean getter into its view.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.model.StockModel;

import java.util.List;

public class StockManagerAdapter extends BaseAdapter{

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it are
     * what getCount and getView read.
     */
    private List<StockModel.ObjBean> list;
    private Context context;

    public StockManagerAdapter(List<StockModel.ObjBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // list.size() is called directly, so the list passed to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stock, null);
            viewHolder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
            viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.import_goods_all_number = (TextView) convertView.findViewById(R.id.import_goods_all_number);
            viewHolder.goods_every_price = (TextView) convertView.findViewById(R.id.goods_every_price);
            viewHolder.stock_number = (TextView) convertView.findViewById(R.id.stock_number);
            viewHolder.export_number = (TextView) convertView.findViewById(R.id.export_number);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.stock_all_money = (TextView) convertView.findViewById(R.id.stock_all_money);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Every view is set from the current bean on each call, so the values of a recycled row
        // are overwritten with those of the new position.
        viewHolder.customer_name.setText(list.get(position).getStationName());
        viewHolder.goods_name.setText(list.get(position).getWg_name());
        viewHolder.import_goods_all_number.setText(list.get(position).getWg_total_num());
        viewHolder.goods_every_price.setText(list.get(position).getWg_price());
        viewHolder.stock_number.setText(list.get(position).getWg_stock_num());
        viewHolder.export_number.setText(list.get(position).getWg_sell_num());
        viewHolder.unit.setText(list.get(position).getWg_spec());
        viewHolder.stock_all_money.setText(list.get(position).getStockMoney());
        return convertView;
    }

    private class ViewHolder {
        TextView customer_name,goods_name,import_goods_all_number,goods_every_price,export_number,stock_number,unit,stock_all_money;
    }

}
