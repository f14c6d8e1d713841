package com.welrazo.manager.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.welrazo.manager.adapter.DingJinAdapter;
import com.welrazo.manager.adapter.MyBaseAdapter;
import com.welrazo.manager.constants.ActionConstant;

import java.util.List;
import java.util.Map;

/**
 * 定金订单列表（DingJinAdapter的宿主：确认收款成功后调用initNet刷新）
 */
public class ListDingjinActivity extends SalesOrderListActivity {
	private LinearLayout ll_add;
	private List<Map<String, Object>> listAuth;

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

	@Override
	protected LinearLayout getAddView() {
		return ll_add;
	}

	@Override
	protected void setAddView(LinearLayout ll_add) {
		this.ll_add = ll_add;
	}

	@Override
	protected List<Map<String, Object>> getListAuth() {
		return listAuth;
	}

	@Override
	protected void setListAuth(List<Map<String, Object>> listAuth) {
		this.listAuth = listAuth;
	}
}
