/*
 * Shows the sales-order list by configuring SalesOrderListActivity with "1", the add path
 * "tzSales/add" and the sales category, and supplying SalesAdapter for the rows. rowData reaches a
 * row's record through the Holder stored as the view's tag.
 */
package com.welrazo.manager.activity;

import android.view.View;

import com.welrazo.manager.adapter.SalesAdapter;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.constants.ActionConstant;

import java.util.List;
import java.util.Map;

/**
 * 销售订单列表（SalesAdapter的宿主：行内操作成功后调用initNet刷新，删除后调用setListData）
 */
public class ListSalesActivity extends SalesOrderListActivity {
	public ListSalesActivity() {
		super("1", "tzSales/add", ActionConstant.SalesSelect.SALES_CATA);
	}

	@Override
	protected MyBaseAdapter createAdapter(List<Map<String, Object>> listData) {
		return new SalesAdapter(this, listData);
	}

	@Override
	protected Map<String, Object> rowData(View row) {
		// Works only for views built by SalesAdapter, because the tag must be its Holder; any
		// other tag makes the cast throw.
		return ((SalesAdapter.Holder) row.getTag()).data;
	}

	/**
	 * SalesAdapter removes a deleted row from its list and hands the list back here.
	 */
	public void setListData(List<Map<String, Object>> listData) {
		// Points the inherited field at the list the adapter now holds, so later reads of listData
		// see the deletion.
		this.listData = listData;
	}
}
