/*
 * Shows a grid of menu entries handed in by the caller and routes a tapped entry to its screen by
 * matching the entry's display text. The grid's click handler reads the row's data map from the
 * view holder, and openChild maps that text to an activity class, passing on the entry's id and
 * text. Unknown names only show a toast. The top bar's back and right buttons have no action here.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.MenueListAdapter;
import com.welrazo.manager.trackshow.TrackManagerListActivity;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.MyList;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sub-menu of a tile: its title and its children (extras "title" and "myList") in the menu grid. A child
 * opens its screen with the extras "id" (the child's menu id) and "title".
 */
public class FunctionActivity extends Activity implements TopBarView.TopClickListner {

    private Activity context;
    private TopBarView topbar;
    private GridView gridView;
    /**
     * Starts as an empty list, so the grid still gets an adapter when no "myList" extra is passed.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_function);
        topbar = (TopBarView) findViewById(R.id.topbar);
        gridView = (GridView) findViewById(R.id.gridView);
        topbar.setOnBackClickListner(this);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            topbar.setMidlle_text(title);
        }
        // A missing MyList and a MyList with a null list both leave the empty default in place.
        MyList myList = (MyList) getIntent().getSerializableExtra("myList");
        if (myList != null && myList.getList() != null) {
            list = myList.getList();
        }
        gridView.setAdapter(new MenueListAdapter(context, list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's map comes from the holder that the adapter stored as the view's tag,
                // not from list.get(position). A view without a holder or data is ignored.
                MenueListAdapter.Holder holder = (MenueListAdapter.Holder) view.getTag();
                if (holder != null && holder.data != null) {
                    // String.valueOf turns a missing "text" into the string "null", which matches
                    // no name below and ends in the toast. A missing "id" is forwarded as "null".
                    openChild(String.valueOf(holder.data.get("text")), String.valueOf(holder.data.get("id")));
                }
            }
        });
    }

    private void openChild(String name, String id) {
        Class<?> target;
        // Routing relies on exact string equality with the display text, so a name that differs in
        // any character falls through to the toast.
        if (name.equals("供应商管理")) {
            target = ListFactoryActivity.class;
        } else if (name.equals("货品管理")) {
            target = ListGoodsActivity.class;
        } else if (name.equals("采购订单")) {
            target = ListPurchaseActivity.class;
        } else if (name.equals("销售订单")) {
            target = ListSalesActivity.class;
        } else if (name.equals("定金订单")) {
            target = ListDingjinActivity.class;
        } else if (name.equals("退货管理")) {
            target = ListTuihuoActivity.class;
        } else if (name.equals("仓单质押")) {
            target = ListWarehouseActivity.class;
        } else if (name.equals("档口供应商")) {
            target = ListWhStationActivity.class;
        } else if (name.equals("档口投资")) {
            target = ListWhInvestActivity.class;
        } else if (name.equals("出库管理")) {
            target = ShippingActivityNew.class;
        } else if (name.equals("库存管理")) {
            target = StockActivity.class;
        } else if (name.equals("运输管理")) {
            target = DeliveryActivity2.class;
        } else if (name.equals("送货管理")) {
            target = DeliveryListActivity.class;
        } else if (name.equals("提货管理")) {
            target = DeliveryTakeActivity.class;
        } else if (name.equals("物流管理")) {
            target = LogisticsManagerActivity.class;
        } else if (name.equals("鹰眼管理")) {
            target = TrackManagerListActivity.class;
        } else {
            ActivityUtils.showToast(context, "暂未开放");
            return;
        }
        // The started screen receives the entry's menu id as "id" and its text as "title".
        // ListPurchaseActivity, for one, reads both for its request and its top bar.
        Intent intent = new Intent(context, target);
        intent.putExtra("id", id);
        intent.putExtra("title", name);
        startActivity(intent);
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
    }
}
