/*
 * Plugs the deposit-order adapter into the shared sales order list, configured through the three
 * constructor values as they stand. Each tapped row's data is read from DingJinAdapter's holder.
 */
package com.welrazo.manager.activity;

import android.view.View;

import com.welrazo.manager.adapter.DingJinAdapter;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.constants.ActionConstant;

import java.util.List;
import java.util.Map;

/**
 * 定金订单列表（DingJinAdapter的宿主：确认收款成功后调用initNet刷新）
 */
public class ListDingjinActivity extends SalesOrderListActivity {
	public ListDingjinActivity() {
		super("3", "tzSales/addDingjin", ActionConstant.SalesSelect.DINGJIN_CATA);
	}

	@Override
	protected MyBaseAdapter createAdapter(List<Map<String, Object>> listData) {
		return new DingJinAdapter(this, listData);
	}

	@Override
	protected Map<String, Object> rowData(View row) {
		return ((DingJinAdapter.Holder) row.getTag()).data;
	}
}
