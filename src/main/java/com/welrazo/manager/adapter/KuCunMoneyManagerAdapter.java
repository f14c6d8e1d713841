/*
 * Shows one stock-finance record per row from a list of MoneyManageModel.ObjBean.ListBean beans.
 * getCount, getItem and getItemId all index the same list, and getView reuses recycled views
 * through a ViewHolder kept in the view tag. Amount fields are converted to Double and re-rendered
 * with locale-dependent digit grouping. The other fields are copied as text, and a station type
 * code is mapped to a fixed label.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.model.MoneyManageModel;

import java.text.DecimalFormat;
import java.util.List;

public class KuCunMoneyManagerAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference and indexed directly by position in every override.
     */
    private List<MoneyManageModel.ObjBean.ListBean> list;
    private Context context;

    public KuCunMoneyManagerAdapter(List<MoneyManageModel.ObjBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MoneyManageModel.ObjBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.stock_money_mangernew,null);
            viewHolder.stationName = (TextView) view.findViewById(R.id.stationName);
            viewHolder.stationType = (TextView) view.findViewById(R.id.stationType);
            viewHolder.wa_edu = (TextView) view.findViewById(R.id.wa_edu);
            viewHolder.wa_money = (TextView) view.findViewById(R.id.wa_money);
            viewHolder.totalBalance = (TextView) view.findViewById(R.id.totalBalance);
            viewHolder.wa_qixian = (TextView) view.findViewById(R.id.wa_qixian);
            viewHolder.fuzeName = (TextView) view.findViewById(R.id.fuzeName);
            viewHolder.payFuwu = (TextView) view.findViewById(R.id.payFuwu);
            viewHolder.unpayFuwu = (TextView) view.findViewById(R.id.unpayFuwu);
            viewHolder.unpayLixi = (TextView) view.findViewById(R.id.unpayLixi);
            viewHolder.payLixi = (TextView) view.findViewById(R.id.payLixi);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A new formatter is built for the default locale on every bind. Grouping size 3 puts a
        // separator after every three integer digits; with an English-style locale and the default
        // maximum of three fraction digits, 1234567.891 becomes "1,234,567.891".
        DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
        decimalFormat.setGroupingSize(3);
        Double wa_bank_balance_ = Double.valueOf(list.get(position).getWa_bank_balance());
        Double wa_edu_ = Double.valueOf(list.get(position).getWa_edu());
        Double wa_money_ = Double.valueOf(list.get(position).getWa_money());
        Double wa_balance_ = Double.valueOf(list.get(position).getWa_balance());
        String newwa_bank_balance = decimalFormat.format(wa_bank_balance_);
        String newwa_edu = decimalFormat.format(wa_edu_);
        String newwa_money = decimalFormat.format(wa_money_);
        String newwa_balance = decimalFormat.format(wa_balance_);
        viewHolder.stationName.setText(list.get(position).getStationName());
        viewHolder.fuzeName.setText(list.get(position).getFuzeName());
        viewHolder.wa_edu.setText(newwa_edu);
        viewHolder.wa_money.setText(newwa_money);
        // The totalBalance view shows wa_balance, not a field named totalBalance.
        viewHolder.totalBalance.setText(newwa_balance);
        // The term is shown with the "月" unit appended, so a wa_qixian of 6 reads "6月".
        viewHolder.wa_qixian.setText(list.get(position).getWa_qixian()+"月");
        // These four fee and interest values are set exactly as the bean returns them, with no
        // number formatting.
        viewHolder.payFuwu.setText(list.get(position).getPayFuwu());
        viewHolder.unpayFuwu.setText(list.get(position).getUnpayFuwu());
        viewHolder.unpayLixi.setText(list.get(position).getUnpayLixi());
        viewHolder.payLixi.setText(list.get(position).getPayLixi());

        // Station type "2" maps to 管库客户 and "3" to 在途客户. Any other non-empty code shows 暂无,
        // an empty one nothing.
        String type = list.get(position).getStationType();
        if (!TextUtils.isEmpty(type)){
            if (type.equals("2")){
                viewHolder.stationType.setText("管库客户");
            }else if (type.equals("3")){
                viewHolder.stationType.setText("在途客户");
            }else {
                viewHolder.stationType.setText("暂无");
            }

        }else {
            viewHolder.stationType.setText("");
        }

        return view;
    }
    /**
     * Cache of the eleven TextViews, looked up once per inflated view and restored from the tag on
     * reuse.
     */
    private  class ViewHolder{
        TextView stationName,stationType,wa_edu, wa_money, totalBalance,wa_qixian,fuzeName,payFuwu,unpayFuwu,unpayLixi,payLixi;
    }
}
