/*
 * Exercises the in-transit management screens under Robolectric against the test backend: the
 * four-entry menu, then for transports, deliveries, pickups and logistics the list, add and edit
 * forms, the nested goods, tool and waybill editors, and the photo grids. A test opens a list with
 * openList, which waits until real rows have loaded, drives forms through tap, pickStation,
 * pickDate and choosePhoto, then hands a result back to the list by hand and waits for the
 * refreshed row. Routes can be overridden to fail; sendAfterFailures checks a form stays sendable
 * after each kind of failure, and backend.reset restores normal replies.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.AddDeliveryActivity;
import com.welrazo.manager.activity.AddDeliveryActivity2;
import com.welrazo.manager.activity.DeliveryActivity2;
import com.welrazo.manager.activity.DeliveryDetailActivity2;
import com.welrazo.manager.activity.DeliveryListActivity;
import com.welrazo.manager.activity.DeliveryTakeActivity;
import com.welrazo.manager.activity.DeliveryUpadteToolActivity;
import com.welrazo.manager.activity.DeliveryUpdateActivity;
import com.welrazo.manager.activity.DeliveryUpdateActivity2;
import com.welrazo.manager.activity.DeliveryUpdateGoodsActivity;
import com.welrazo.manager.activity.DeliveryUpdateTakeActivity;
import com.welrazo.manager.activity.LogisticsDetailActivity;
import com.welrazo.manager.activity.LogisticsManagerActivity;
import com.welrazo.manager.activity.LogisticsUpdateActivity;
import com.welrazo.manager.activity.OnTheWayActivity;
import com.welrazo.manager.activity.PhotoViewActivity;
import com.welrazo.manager.activity.WayBillUpdateActivity;
import com.welrazo.manager.utils.MyList;
import com.welrazo.manager.views.TopBarView;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;

import backend.Backend;
import backend.DeliveryApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 在途管理: transports with their goods and tools, deliveries, pickups, logistics and waybills. */
public class DeliveryTest extends AppTestBase {

    @Test
    public void onTheWayOpensTheFourLists() {
        // Each pair is a menu id and title; screens lists the expected target in the same order,
        // so entry i must open screens[i] with children[i]'s id as the id extra.
        String[][] children = {{"331", "运输管理"}, {"332", "送货管理"}, {"333", "提货管理"}, {"334", "物流管理"}};
        Class<?>[] screens = {DeliveryActivity2.class, DeliveryListActivity.class, DeliveryTakeActivity.class, LogisticsManagerActivity.class};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] c : children) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", c[0]);
            m.put("text", c[1]);
            m.put("icon", "");
            m.put("count", "0");
            list.add(m);
        }
        // The entries reach the menu wrapped in a MyList passed as the myList extra.
        MyList myList = new MyList();
        myList.setList(list);
        OnTheWayActivity menu = Robolectric.buildActivity(OnTheWayActivity.class,
                new Intent(app(), OnTheWayActivity.class).putExtra("myList", myList)).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        for (int i = 0; i < children.length; i++) {
            // The row view is built from the adapter and passed to the click as a real tap would;
            // getNextStartedActivity consumes each started intent, so every turn of the loop
            // checks its own.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(children[i][0], next.getStringExtra("id"));
        }
    }

    @Test
    public void transportIsAddedWithItsPhotos() throws Exception {
        signInManager();
        DeliveryActivity2 list = openList(DeliveryActivity2.class, "331", "运输管理");
        // The seeded transport JH0001 is the first row.
        assertEquals("JH0001", rowText(list, 0, R.id.tv_name));
        assertEquals("交货申请", rowText(list, 0, R.id.tv_status));
        ((TopBarView) list.findViewById(R.id.topbar)).getRightView().performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        // The list passes its stations to the form as the name extra in the order the station
        // dialog shows them, so index 1 below picks the second station.
        assertEquals(Arrays.asList("一号分站", "二号分站"), Arrays.asList(add.getStringArrayExtra("name")));

        AddDeliveryActivity2 form = Robolectric.buildActivity(AddDeliveryActivity2.class, add).setup().get();
        // An empty form is refused on its first check before anything is sent.
        tap(form, R.id.button_fadan);
        assertEquals("请选择商品名称", ShadowToast.getTextOfLatestToast());
        // Index 1 is the second station, which the backend stores as id 2 and the list later shows
        // by name.
        pickStation(form, R.id.tv_station, 1);
        pickDate(form, R.id.tv_deliverydate);
        type(form, R.id.edit_deliverycard, "JH0002");
        type(form, R.id.edit_deliverymoney, "6000");
        type(form, R.id.edit_transportcard, "SL0002");
        type(form, R.id.edit_address, "武汉港");
        type(form, R.id.edit_address2, "南京港");
        tap(form, R.id.button_fadan);
        // Text complete but no photos: the form refuses before uploading.
        assertEquals("图片参数不全", ShadowToast.getTextOfLatestToast());
        // Each grid has its own request code, 2, 4 and 6, which routes the selector's answer back
        // to the right grid.
        choosePhoto(form, R.id.noScrollgridview, 2);
        choosePhoto(form, R.id.noScrollgridview2, 4);
        choosePhoto(form, R.id.noScrollgridview3, 6);
        tap(form, R.id.button_fadan);
        // The success toast comes after the upload and save, so it is awaited.
        assertEquals("添加成功", waitForToast());
        assertTrue(form.isFinishing());

        // Each grid's photo is stored as an /upload/ path in its own column.
        Map<String, Object> stored = backend.store().find(DeliveryApi.TRANSPORT, "tt_delivery_card", "JH0002");
        assertEquals(2L, stored.get("tt_station"));
        assertTrue(String.valueOf(stored.get("tt_delivery_image")).startsWith("/upload/"));
        assertTrue(String.valueOf(stored.get("tt_delivery_insurimage")).startsWith("/upload/"));
        assertTrue(String.valueOf(stored.get("tt_transport_image")).startsWith("/upload/"));
        // Even a cancelled result makes the list reload, and the new transport shows as the first
        // row.
        shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitFor(() -> "JH0002".equals(rowText(list, 0, R.id.tv_name)));
        assertEquals("二号分站", rowText(list, 0, R.id.stationName));
    }

    @Test
    public void secondGridsViewerResultStaysInItsGrid() throws Exception {
        signInManager();
        // Built directly with one station, since only the photo grids matter here.
        Intent add = new Intent(app(), AddDeliveryActivity2.class).putExtra("name", new String[] {"一号分站"}).putExtra("id", new String[] {"1"});
        AddDeliveryActivity2 form = Robolectric.buildActivity(AddDeliveryActivity2.class, add).setup().get();
        choosePhoto(form, R.id.noScrollgridview, 2);
        choosePhoto(form, R.id.noScrollgridview2, 4);
        GridView grid2 = form.findViewById(R.id.noScrollgridview2);
        // Grid 2's first cell now holds a photo, so clicking it opens the viewer rather than the
        // selector, with grid 2's request code 4.
        grid2.getAdapter().getView(0, null, grid2).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(4, viewer.requestCode);
        // the viewer comes back with the photo deleted: grid 2 shows its add cell, grid 1 keeps its photo
        shadowOf(form).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        // The empty result clears grid 2, whose first cell becomes the add cell with its delete
        // badge gone, while grid 1's badge stays visible.
        assertEquals(View.GONE, cell(form, R.id.noScrollgridview2).findViewById(R.id.item_btn_del).getVisibility());
        assertEquals(View.VISIBLE, cell(form, R.id.noScrollgridview).findViewById(R.id.item_btn_del).getVisibility());
    }

    @Test
    public void transportIsOpenedAndEditedWithItsGoodsAndTool() throws Exception {
        signInManager();
        DeliveryActivity2 list = openList(DeliveryActivity2.class, "331", "运输管理");
        ListView listView = list.findViewById(R.id.listView);
        // The row click starts the detail screen for a result.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryDetailActivity2 detail = Robolectric.buildActivity(DeliveryDetailActivity2.class, open).setup().get();
        assertEquals("JH0001", ((TextView) detail.findViewById(R.id.tv_deliverycard)).getText().toString());
        // Goods load after the screen opens, so the count is polled rather than read once.
        waitFor(() -> ((ListView) detail.findViewById(R.id.goodsListView)).getAdapter().getCount() == 1);
        ListView goods = detail.findViewById(R.id.goodsListView);
        View goodsRow = goods.getAdapter().getView(0, null, goods);
        assertEquals("大米", ((TextView) goodsRow.findViewById(R.id.tv_goods)).getText().toString());
        assertEquals(View.VISIBLE, goodsRow.findViewById(R.id.button_update).getVisibility());

        // a goods row
        goodsRow.findViewById(R.id.button_update).performClick();
        Intent goodsEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
        DeliveryUpdateGoodsActivity goodsForm = Robolectric.buildActivity(DeliveryUpdateGoodsActivity.class, goodsEdit).setup().get();
        // The goods form arrives filled from the row, spec included.
        assertEquals("50kg/袋", ((TextView) goodsForm.findViewById(R.id.edit_goods_spce)).getText().toString());
        // Clearing the quantity makes the form refuse with its empty-data toast.
        type(goodsForm, R.id.edit_goods_num, "");
        tap(goodsForm, R.id.button_updategoods);
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        type(goodsForm, R.id.edit_goods_num, "80");
        tap(goodsForm, R.id.button_updategoods);
        assertEquals("修改成功", waitForToast());
        assertTrue(goodsForm.isFinishing());
        // Goods row 1 in the backend now holds the quantity as the text "80".
        assertEquals("80", backend.store().byId(DeliveryApi.GOODS, 1).get("ttg_goods_num"));

        // a tool
        shadowOf(detail).receiveResult(goodsEdit, Activity.RESULT_CANCELED, null);
        waitFor(() -> "80".equals(((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_goods_num)).getText().toString()));
        // Tools are added as child views of ll_tools rather than list rows; the first is the
        // seeded plate.
        View toolRow = ((android.view.ViewGroup) detail.findViewById(R.id.ll_tools)).getChildAt(0);
        assertEquals("苏A12345", ((TextView) toolRow.findViewById(R.id.tv_tool_card)).getText().toString());
        toolRow.findViewById(R.id.button_update).performClick();
        Intent toolEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
        DeliveryUpadteToolActivity toolForm = Robolectric.buildActivity(DeliveryUpadteToolActivity.class, toolEdit).setup().get();
        type(toolForm, R.id.edit_tool_card, "");
        tap(toolForm, R.id.button_updatetools);
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        type(toolForm, R.id.edit_tool_card, "苏A54321");
        tap(toolForm, R.id.button_updatetools);
        assertEquals("修改成功", waitForToast());
        shadowOf(detail).receiveResult(toolEdit, Activity.RESULT_CANCELED, null);
        waitFor(() -> "苏A54321".equals(((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.ll_tools)).getChildAt(0)
                .findViewById(R.id.tv_tool_card)).getText().toString()));

        // the transport itself (DeliveryUpdateActivity2 from the row's 修改, shown for delivery/update)
        assertEquals(View.VISIBLE, rowButton(list, 0).getVisibility());
        // The list row's edit button starts DeliveryUpdateActivity2 for a result.
        rowButton(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryUpdateActivity2 form = Robolectric.buildActivity(DeliveryUpdateActivity2.class, edit).setup().get();
        // The edit form arrives filled from the seeded transport, date and status included.
        assertEquals("2026-12-01", ((TextView) form.findViewById(R.id.tv_deliverydate)).getText().toString());
        assertEquals("交货申请", ((TextView) form.findViewById(R.id.tv_status)).getText().toString());
        // Clearing the delivery number makes the form refuse with its number prompt.
        type(form, R.id.edit_deliverycard, "");
        tap(form, R.id.button_fadan);
        assertEquals("请输入交货单号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_deliverycard, "JH0001-改");
        choosePhoto(form, R.id.noScrollgridview, 2);
        choosePhoto(form, R.id.noScrollgridview2, 4);
        choosePhoto(form, R.id.noScrollgridview3, 6);
        tap(form, R.id.button_fadan);
        assertEquals("修改成功", waitForToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        waitFor(() -> "JH0001-改".equals(rowText(list, 0, R.id.tv_name)));
        // The edit changed the transport in place: the table still has one row.
        assertEquals(1, backend.store().table(DeliveryApi.TRANSPORT).size());
    }

    @Test
    public void deliveryIsAddedAndEdited() throws Exception {
        signInManager();
        DeliveryListActivity list = openList(DeliveryListActivity.class, "332", "送货管理");
        // The seeded delivery shows its submitted status.
        assertEquals("提交申请", rowText(list, 0, R.id.tv_status));
        ((TopBarView) list.findViewById(R.id.topbar)).getRightView().performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddDeliveryActivity.class.getName(), add.getComponent().getClassName());
        AddDeliveryActivity form = Robolectric.buildActivity(AddDeliveryActivity.class, add).setup().get();
        tap(form, R.id.button_fadan);
        assertEquals("请选择商品名称", ShadowToast.getTextOfLatestToast());
        pickStation(form, R.id.tv_station, 0);
        pickDate(form, R.id.tv_time);
        // The twelve fields and twelve values are matched by index.
        int[] ids = {R.id.edit_deliname, R.id.edit_deliquality, R.id.edittext_delinum, R.id.edit_address, R.id.edit_address2,
                R.id.edit_comm, R.id.edit_insura, R.id.edit_receiptname, R.id.edit_banks, R.id.edit_banksno, R.id.edit_money, R.id.edit_order};
        String[] values = {"小麦", "二级", "200", "合肥", "南京", "委托", "全险", "丙方", "农业银行", "6228000000000001", "4000", "DD0002"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        tap(form, R.id.button_fadan);
        // Text complete, no photo yet: refused with the at-least-one-photo toast.
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
        choosePhoto(form, R.id.noScrollgridview, 2);
        tap(form, R.id.button_fadan);
        assertEquals("添加成功", waitForToast());
        // The new delivery is found by name; its photo column holds an /upload/ path.
        Map<String, Object> stored = backend.store().find(DeliveryApi.DELIVERY, "tz_deli_name", "小麦");
        assertTrue(String.valueOf(stored.get("tz_image")).startsWith("/upload/"));
        shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitFor(() -> "小麦".equals(rowText(list, 0, R.id.tv_name)));

        rowButton(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryUpdateActivity editForm = Robolectric.buildActivity(DeliveryUpdateActivity.class, edit).setup().get();
        assertEquals("小麦", ((TextView) editForm.findViewById(R.id.tv_name)).getText().toString());
        // In the edit form the name field is tv_name; clearing it triggers the name check.
        type(editForm, R.id.tv_name, "");
        tap(editForm, R.id.button_fadan);
        assertEquals("请输入交货品名", ShadowToast.getTextOfLatestToast());
        type(editForm, R.id.tv_name, "优质小麦");
        tap(editForm, R.id.button_fadan);
        assertEquals("修改成功", waitForToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        waitFor(() -> "优质小麦".equals(rowText(list, 0, R.id.tv_name)));
        // Two deliveries: the seeded one and the added one, which the edit changed in place.
        assertEquals(2, backend.store().table(DeliveryApi.DELIVERY).size());
    }

    @Test
    public void pickupIsEdited() throws Exception {
        signInManager();
        DeliveryTakeActivity list = openList(DeliveryTakeActivity.class, "333", "提货管理");
        assertEquals("大米", rowText(list, 0, R.id.tv_name));
        rowButton(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryUpdateTakeActivity form = Robolectric.buildActivity(DeliveryUpdateTakeActivity.class, edit).setup().get();
        assertEquals("提货申请", ((TextView) form.findViewById(R.id.tv_status)).getText().toString());
        type(form, R.id.edit_deliname, "");
        tap(form, R.id.button_fadan);
        assertEquals("请输入提货品名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_deliname, "糯米");
        // On this form the station picker sits on stationName; index 1 moves the pickup to the
        // second station, which the list then shows.
        pickStation(form, R.id.stationName, 1);
        tap(form, R.id.button_fadan);
        assertEquals("修改成功", waitForToast());
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        waitFor(() -> "糯米".equals(rowText(list, 0, R.id.tv_name)));
        assertEquals("二号分站", rowText(list, 0, R.id.stationName));
    }

    @Test
    public void logisticsRecordIsEdited() throws Exception {
        signInManager();
        LogisticsManagerActivity list = openList(LogisticsManagerActivity.class, "334", "物流管理");
        // The seeded logistics record is the first row, shown by its ship name.
        assertEquals("长江一号", rowText(list, 0, R.id.tv_shipname));
        rowButton(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        LogisticsUpdateActivity form = Robolectric.buildActivity(LogisticsUpdateActivity.class, edit).setup().get();
        // Clearing the ship name makes the form refuse with its ship-name prompt.
        type(form, R.id.edit_shipname, "");
        tap(form, R.id.button_fadan);
        assertEquals("请输入船名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_shipname, "长江二号");
        tap(form, R.id.button_fadan);
        assertEquals("修改成功", waitForToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // The list reloads after the handed-back result and shows the new ship name.
        waitFor(() -> "长江二号".equals(rowText(list, 0, R.id.tv_shipname)));
    }

    @Test
    public void waybillIsExpandedAndEdited() throws Exception {
        signInManager();
        LogisticsManagerActivity list = openList(LogisticsManagerActivity.class, "334", "物流管理");
        ListView listView = list.findViewById(R.id.listView);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        LogisticsDetailActivity detail = Robolectric.buildActivity(LogisticsDetailActivity.class, open).setup().get();
        ListView bills = detail.findViewById(R.id.listView);
        // Waybills load after the detail opens, so the count is polled.
        waitFor(() -> bills.getAdapter().getCount() == 1);
        View row = bills.getAdapter().getView(0, null, bills);
        // Each waybill row starts with its detail part hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_show).getVisibility());
        row.findViewById(R.id.show_detail).performClick();
        // The row is bound again with the old view as convertView, so the new state shows: detail
        // visible and the toggle now reading as collapse.
        row = bills.getAdapter().getView(0, row, bills);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_show).getVisibility());
        assertEquals("收起", ((TextView) row.findViewById(R.id.show_detail)).getText().toString());

        // The row's own edit button starts WayBillUpdateActivity for a result on the detail
        // screen.
        row.findViewById(R.id.button_update).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(WayBillUpdateActivity.class.getName(), edit.getComponent().getClassName());
        WayBillUpdateActivity form = Robolectric.buildActivity(WayBillUpdateActivity.class, edit).setup().get();
        type(form, R.id.edit_billname, "");
        tap(form, R.id.button_fadan);
        assertEquals("请输入发货名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_billname, "粳米");
        type(form, R.id.edit_billmoney, "9000");
        tap(form, R.id.button_fadan);
        assertEquals("修改成功", waitForToast());
        // Waybill 1 now holds the amount as the text "9000".
        assertEquals("9000", backend.store().byId(DeliveryApi.WAYBILL, 1).get("tw_bill_money"));
        shadowOf(detail).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // Handing the result back makes the detail reload, and the first bill shows its new name.
        waitFor(() -> "粳米".equals(((TextView) bills.getAdapter().getView(0, null, bills).findViewById(R.id.tv_billname)).getText().toString()));
    }

    @Test
    public void viewerResultsOfTheOtherGridsStayInTheirGrids() throws Exception {
        signInManager();
        Intent add = new Intent(app(), AddDeliveryActivity2.class).putExtra("name", new String[] {"一号分站"}).putExtra("id", new String[] {"1"});
        // Grid 3 of the add form, then grids 2 and 3 of the edit form; the edit intent copies the
        // add intent's extras and only swaps the class. Each call builds a fresh form, so photos
        // from one check do not carry into the next.
        viewerResultStaysInItsGrid(Robolectric.buildActivity(AddDeliveryActivity2.class, add).setup().get(), R.id.noScrollgridview3, 6);
        Intent edit = new Intent(add).setClass(app(), DeliveryUpdateActivity2.class);
        viewerResultStaysInItsGrid(Robolectric.buildActivity(DeliveryUpdateActivity2.class, edit).setup().get(), R.id.noScrollgridview2, 4);
        viewerResultStaysInItsGrid(Robolectric.buildActivity(DeliveryUpdateActivity2.class, edit).setup().get(), R.id.noScrollgridview3, 6);
    }

    @Test
    public void deliveryFormsCanBeSentAgainAfterAFailure() throws Exception {
        signInManager();
        DeliveryListActivity list = openList(DeliveryListActivity.class, "332", "送货管理");
        ((TopBarView) list.findViewById(R.id.topbar)).getRightView().performClick();
        AddDeliveryActivity form = Robolectric.buildActivity(AddDeliveryActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        pickStation(form, R.id.tv_station, 0);
        pickDate(form, R.id.tv_time);
        int[] ids = {R.id.edit_deliname, R.id.edit_deliquality, R.id.edittext_delinum, R.id.edit_address, R.id.edit_address2,
                R.id.edit_comm, R.id.edit_insura, R.id.edit_receiptname, R.id.edit_banks, R.id.edit_banksno, R.id.edit_money, R.id.edit_order};
        // Every text field gets the same value, which passes the form's checks, as the final send
        // succeeds.
        for (int id : ids) type(form, id, "小麦");
        choosePhoto(form, R.id.noScrollgridview, 2);
        // Deliveries are added through the delivery/add route.
        sendAfterFailures(form, "delivery/add", "添加成功");
        // Only the last, successful send stored a row: the seeded one plus one.
        assertEquals(2, backend.store().table(DeliveryApi.DELIVERY).size());

        rowButton(list, 0).performClick();
        DeliveryUpdateActivity editForm = Robolectric.buildActivity(DeliveryUpdateActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        choosePhoto(editForm, R.id.noScrollgridview, 2);
        // The edit form posts to the same delivery/add route, so the same overrides fail it.
        sendAfterFailures(editForm, "delivery/add", "修改成功");
    }

    @Test
    public void transportFormsCanBeSentAgainAfterAFailure() throws Exception {
        signInManager();
        DeliveryActivity2 list = openList(DeliveryActivity2.class, "331", "运输管理");
        ((TopBarView) list.findViewById(R.id.topbar)).getRightView().performClick();
        AddDeliveryActivity2 form = Robolectric.buildActivity(AddDeliveryActivity2.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        pickStation(form, R.id.tv_station, 0);
        pickDate(form, R.id.tv_deliverydate);
        for (int id : new int[] {R.id.edit_deliverycard, R.id.edit_deliverymoney, R.id.edit_transportcard, R.id.edit_address, R.id.edit_address2}) {
            type(form, id, "100");
        }
        choosePhoto(form, R.id.noScrollgridview, 2);
        choosePhoto(form, R.id.noScrollgridview2, 4);
        choosePhoto(form, R.id.noScrollgridview3, 6);
        // transport/addorupdate serves both adding and editing, as the edit form below reuses it.
        sendAfterFailures(form, "transport/addorupdate", "添加成功");
        assertEquals(2, backend.store().table(DeliveryApi.TRANSPORT).size());

        rowButton(list, 0).performClick();
        DeliveryUpdateActivity2 editForm = Robolectric.buildActivity(DeliveryUpdateActivity2.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        choosePhoto(editForm, R.id.noScrollgridview, 2);
        choosePhoto(editForm, R.id.noScrollgridview2, 4);
        choosePhoto(editForm, R.id.noScrollgridview3, 6);
        sendAfterFailures(editForm, "transport/addorupdate", "修改成功");
    }

    @Test
    public void toolAndWaybillFormsSayWhenTheRequestFails() throws Exception {
        signInManager();
        DeliveryUpadteToolActivity tool = Robolectric.buildActivity(DeliveryUpadteToolActivity.class, new Intent(app(), DeliveryUpadteToolActivity.class)
                .putExtra("tttId", 1).putExtra("tttName", "货车").putExtra("tttCard", "苏A12345")).setup().get();
        type(tool, R.id.edit_tool_card, "苏A54321");
        // A null reply from an override makes the route fail at HTTP level; the form reports a
        // connection failure.
        backend.override("transport/updateTool", req -> null);
        tap(tool, R.id.button_updatetools);
        assertEquals("网络连接失败，请稍后重试", waitForToast());

        // The waybill form takes its record as a WayBillModel in the bean extra; only these fields
        // are set.
        com.welrazo.manager.model.WayBillModel bill = new com.welrazo.manager.model.WayBillModel();
        bill.setTw_bill_id(1);
        bill.setTl_log_id(1);
        bill.setTw_bill_name("粳米");
        bill.setTw_bill_num("10");
        bill.setTw_bill_package("袋装");
        WayBillUpdateActivity form = Robolectric.buildActivity(WayBillUpdateActivity.class,
                new Intent(app(), WayBillUpdateActivity.class).putExtra("bean", bill)).setup().get();
        backend.override("delivery/addwaybill", req -> null);
        tap(form, R.id.button_fadan);
        assertEquals("网络连接失败，请稍后重试", waitForToast());
    }

    // ---- helpers ----

    private static <T extends Activity> T openList(Class<T> screen, String id, String title) throws Exception {
        // The id and title extras match what the menu passes, so the list loads as if opened from
        // there.
        T list = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("id", id).putExtra("title", title)).setup().get();
        // rows, not just the load-more footer
        final ListView listView = list.findViewById(R.id.listView);
        // The adapter counts header and footer views too, so waiting for more than those means at
        // least one data row has loaded.
        waitFor(() -> listAdapter(list).getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount());
        return list;
    }

    private static Adapter listAdapter(Activity list) {
        // Read fresh each time, since the list may install a new adapter when it reloads.
        return ((ListView) list.findViewById(R.id.listView)).getAdapter();
    }

    private static String rowText(Activity list, int position, int id) {
        // listRow supplies the row view at that position; the field is read as plain text.
        return ((TextView) listRow(list, position).findViewById(id)).getText().toString();
    }

    private static View rowButton(Activity list, int position) {
        // Each row's edit button shares the id button_update.
        return listRow(list, position).findViewById(R.id.button_update);
    }

    /** The forms drop a click within a second of the last one: the user waits a second first. */
    private static void tap(Activity activity, int id) {
        // Walks from the form's class up to Activity, setting every mLastTouchTime field found to
        // Long.MIN_VALUE / 2 so the one-second guard passes without sleeping. Half the minimum
        // keeps now minus it from overflowing: about 1.7e12 minus -4.6e18 is about 4.6e18, under
        // Long.MAX_VALUE, where the full minimum would wrap negative.
        for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
            try {
                // A class without the field throws NoSuchFieldException and is skipped; the walk
                // goes on to its superclass.
                java.lang.reflect.Field last = c.getDeclaredField("mLastTouchTime");
                last.setAccessible(true);
                last.setLong(activity, Long.MIN_VALUE / 2);
            } catch (ReflectiveOperationException ignored) {
                // not declared here
            }
        }
        // Clearing toasts first means a later read sees only what this tap produced.
        ShadowToast.reset();
        click(activity, id);
    }

    private static void pickStation(Activity form, int id, int which) {
        tap(form, id);
        // The station field opens an AlertDialog list; clicking item which and idling the main
        // looper lets the dialog's listener write the choice into the form.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity form, int id) {
        tap(form, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the date dialog's initial value; any non-empty text counts as a date set.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(((TextView) form.findViewById(id)).getText().toString().isEmpty());
    }

    /** Taps a grid's add cell and answers the image selector with one new picture. */
    private static void choosePhoto(Activity form, int gridId, int requestCode) throws Exception {
        // The asserts require the first cell to start the image selector with the grid's own
        // request code.
        cell(form, gridId).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(requestCode, selector.requestCode);
        // A fresh temp file per call gives each photo a distinct path holding a real 40x30 PNG.
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answered like the selector would be: RESULT_OK with a one-path select_result.
        shadowOf(form).receiveResult(selector.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
    }

    /** Opens the viewer from a grid's first photo; its result (the photo deleted) changes that grid only. */
    private static void viewerResultStaysInItsGrid(Activity form, int gridId, int requestCode) throws Exception {
        // Grid 1 gets a photo first, so there is a second grid whose state must survive the
        // viewer's result.
        choosePhoto(form, R.id.noScrollgridview, 2);
        choosePhoto(form, gridId, requestCode);
        cell(form, gridId).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhotoViewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(requestCode, viewer.requestCode);
        shadowOf(form).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        // The emptied grid's first cell is back to the add cell with no delete badge; grid 1 still
        // shows its photo.
        assertEquals(View.GONE, cell(form, gridId).findViewById(R.id.item_btn_del).getVisibility());
        assertEquals(View.VISIBLE, cell(form, R.id.noScrollgridview).findViewById(R.id.item_btn_del).getVisibility());
    }

    /** 发送 while the server fails (HTTP 500, then code 0): each says so, and the next 发送 goes out. */
    private static void sendAfterFailures(Activity form, String route, String done) throws Exception {
        // First failure: a null handler fails the request at HTTP level, shown as a connection
        // failure.
        backend.override(route, req -> null);
        tap(form, R.id.button_fadan);
        assertEquals("网络连接失败，请稍后重试", waitForToast());
        // Second failure: Backend.fail gives a normal reply with code 0 and a message, which the
        // form shows as given.
        backend.override(route, req -> Backend.fail("服务器繁忙"));
        tap(form, R.id.button_fadan);
        assertEquals("服务器繁忙", waitForToast());
        // With normal replies restored, the third send must succeed and finish the form, so
        // neither failure left it stuck.
        backend.reset();
        tap(form, R.id.button_fadan);
        assertEquals(done, waitForToast());
        assertTrue(form.isFinishing());
    }

    private static View cell(Activity form, int gridId) {
        // Builds a fresh view for position 0 from the adapter rather than reading the on-screen
        // child, so it reflects the adapter's current data without a layout pass.
        GridView grid = form.findViewById(gridId);
        return grid.getAdapter().getView(0, null, grid);
    }
}
