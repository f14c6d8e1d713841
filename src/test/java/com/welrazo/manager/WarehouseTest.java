/*
 * Covers the warehouse-receipt pledge screens end to end against the fake backend: the paged list
 * and its search popup, adding and editing a pledge, the detail with its computed amounts, and the
 * pickup screen with its goods and records tabs. Helpers read list rows as the adapter's Map items
 * with the footer left out, and pick taps a named entry in the latest selection dialog. Results
 * such as RESULT_WAREHOUSE_ADD_CODE are handed back to the opening screen with receiveResult to
 * check that it reloads. Tests that flip NetworkBroadcast.NETWORK_STATE restore it before
 * continuing, since the flag is static.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.AddWareGoodsActivity;
import com.welrazo.manager.activity.AddWareHouseActivity;
import com.welrazo.manager.activity.ListWarehouseActivity;
import com.welrazo.manager.activity.PickingActivity;
import com.welrazo.manager.activity.WareHouseDetailActivity;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.fragment.ListPickingFragment;
import com.welrazo.manager.fragment.ListPickingRecordsFragment;
import com.welrazo.manager.views.TopBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Backend;
import backend.Store;
import backend.WarehouseApi;

/** 仓单质押 (menu child 311): the pledge list, add and edit, the detail, its goods and pickups. */
public class WarehouseTest extends AppTestBase {

    /** As FunctionActivity opens the menu child 仓单质押. */
    private ListWarehouseActivity openList() throws Exception {
        // The list's add and search actions depend on the signed-in role, so the manager signs in
        // before the screen is built.
        signInManager();
        Intent intent = new Intent(app(), ListWarehouseActivity.class).putExtra("id", "311").putExtra("title", "仓单质押");
        ListWarehouseActivity list = Robolectric.buildActivity(ListWarehouseActivity.class, intent).setup().get();
        // The first page loads asynchronously; returning only once a row exists lets callers read
        // the list right away.
        waitFor(() -> rows(list) > 0);
        return list;
    }

    private static ListView listView(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    private static int rows(Activity a) {
        ListView list = listView(a);
        // The load-more footer sits in the adapter but is not a data row: 5 pledges plus 1 footer
        // give an adapter count of 6 and rows() returns 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(ListView list, int i) {
        // Adapter items are the raw response maps, so fields are read by their server names such
        // as wi_card.
        return (Map<String, Object>) list.getAdapter().getItem(i);
    }

    /** Taps the entry named text in the latest DialogUtils.selectCityDialog. */
    private static void pick(String text) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries are matched on their "name" value, and the row's view is passed to the click
            // so listeners that read it still work.
            if (text.equals(((Map<?, ?>) adapter.getItem(i)).get("name"))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label that is not in the dialog fails the test here rather than silently tapping
        // nothing.
        throw new AssertionError("no entry " + text);
    }

    private static void clickRight(Activity a) {
        // performClick returns true only when a listener handled the click, so this also proves
        // the top bar's right button is wired.
        assertTrue(((TopBarView) a.findViewById(R.id.topbar)).getRightView().performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // The popup shown last is read again after each tap, since the search tap replaces the
        // menu popup with the search popup.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void pledgeListPagesSearchesAndOpensTheDetail() throws Exception {
        ListWarehouseActivity list = openList();
        assertEquals(5, rows(list));
        assertEquals("CD2026007", row(listView(list), 0).get("wi_card"));
        // The list asks five per page, so the first page holds five of the seven stored pledges.
        assertEquals("5", backend.lastRequest("whInvest/list").param("pageSize"));
        // load-more brings the last two pledges under 总站 (its branches 一分站 and 二分站)
        waitForLoadMore(list);
        assertEquals(7, rows(list));
        assertEquals("2", backend.lastRequest("whInvest/list").param("pageNum"));

        // search: ⋮ → 搜索; station 一分站, status 已支付, number 2026 (二分站's CD2026007 is paid too)
        clickRight(list);
        assertTrue(popup().findViewById(R.id.rl_search).performClick());
        View search = popup();
        assertTrue(search.findViewById(R.id.tv_status).performClick());
        // The status dialog is local; the station dialog below waits on the station/cataFactory
        // request before it has entries to pick.
        pick("已支付");
        assertTrue(search.findViewById(R.id.tv_name).performClick());
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.select_list) != null);
        pick("一分站");
        ((TextView) search.findViewById(R.id.et_order)).setText("2026");
        assertTrue(search.findViewById(R.id.btn_submit).performClick());
        waitFor(() -> rows(list) == 1);
        assertEquals("CD2026001", row(listView(list), 0).get("wi_card"));
        // Picking the status label sends its code, "4", as the request's status.
        assertEquals("4", backend.lastRequest("whInvest/list").param("status"));

        // a row opens the detail with the pledge's id and the menu id
        View first = listView(list).getAdapter().getView(0, null, listView(list));
        assertEquals("已支付", text(first, R.id.tv_status));
        // Money is shown with thousands separators and two decimals.
        assertEquals("100,000.00", text(first, R.id.tv_money));
        listView(list).performItemClick(first, 0, 0);
        Intent detail = waitForStarted(list);
        assertEquals(WareHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // The extra keeps the spelling menueId, which is the key the detail screen reads.
        assertEquals("311", detail.getStringExtra("menueId"));
    }

    /** The list's load-more: scrolling to the end, or a tap on the footer when nothing scrolled. */
    private void waitForLoadMore(ListWarehouseActivity list) throws Exception {
        long deadline = System.currentTimeMillis() + 3000;
        // Scrolling may trigger the load on its own; the loop gives it three seconds before
        // tapping the footer instead, so either path ends at seven rows.
        while (rows(list) < 7 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (rows(list) < 7) {
            ListView lv = listView(list);
            View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
            ((android.view.ViewGroup) footer).getChildAt(0).performClick();
        }
        waitFor(() -> rows(list) == 7);
    }

    /** The load-more footer's text view. */
    private static TextView footer(ListWarehouseActivity list) {
        ListView lv = listView(list);
        // The footer is the adapter's last item; its view's first child is the text that reads
        // 加载更多 and starts a load when tapped.
        return (TextView) ((android.view.ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    @Test
    public void aFailedLoadMoreEndsAndTheSamePageIsAskedAgain() throws Exception {
        ListWarehouseActivity list = openList();
        assertEquals(5, rows(list));
        NetworkBroadcast.NETWORK_STATE = 0;
        // With the network flag at 0 the toast is already there right after the click, so no
        // request is made.
        assertTrue(footer(list).performClick());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        NetworkBroadcast.NETWORK_STATE = 1;
        backend.override("whInvest/list", req -> null);
        // Clearing toasts first makes waitForToast wait for the one the null reply produces
        // instead of returning the earlier one.
        ShadowToast.reset();
        assertTrue(footer(list).performClick());
        waitForToast();
        backend.override("whInvest/list", req -> Backend.fail("请稍后再试"));
        assertTrue(footer(list).performClick());
        waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the footer returns to its idle label so it can be tapped again.
        assertEquals("加载更多", footer(list).getText().toString());
        backend.reset();
        assertTrue(footer(list).performClick());
        waitFor(() -> rows(list) == 7);
        // The successful load still asks page 2: none of the three failures advanced the page
        // number.
        assertEquals("2", backend.lastRequest("whInvest/list").param("pageNum"));
    }

    @Test
    public void aListLoadStillRunningWhenTheScreenCloses() throws Exception {
        signInManager();
        Intent intent = new Intent(app(), ListWarehouseActivity.class).putExtra("id", "311").putExtra("title", "仓单质押");
        ActivityController<ListWarehouseActivity> controller = Robolectric.buildActivity(ListWarehouseActivity.class, intent).setup();
        ListWarehouseActivity list = controller.get();
        waitFor(() -> rows(list) > 0);
        CountDownLatch held = hold("whInvest/list");
        // search (a list load that the server holds), then 选择分站 (the stations' request)
        clickRight(list);
        assertTrue(popup().findViewById(R.id.rl_search).performClick());
        View search = popup();
        assertTrue(search.findViewById(R.id.btn_submit).performClick());
        // Two list requests: the initial load and the search submit, whose reply the server is
        // holding.
        waitFor(() -> backend.requests().stream().filter(r -> r.path.equals("whInvest/list")).count() == 2);
        assertTrue(search.findViewById(R.id.tv_name).performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select_list) != null);
        // The screen is closed while the search reply is held and the station dialog is open; the
        // test only requires that teardown completes.
        leave(controller, held);
        assertTrue(list.isDestroyed());
    }

    @Test
    public void addPledgeChecksFirstThenShowsInTheListAndAnEditChangesIt() throws Exception {
        ListWarehouseActivity list = openList();
        clickRight(list);
        View add = popup().findViewById(R.id.ll_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertTrue(add.performClick());
        Intent addIntent = waitForStarted(list);
        assertEquals("ADD", addIntent.getStringExtra("action"));

        AddWareHouseActivity screen = Robolectric.buildActivity(AddWareHouseActivity.class, addIntent).setup().get();
        waitFor(() -> backend.lastRequest("station/cataFactory") != null);
        // The form is usable only once the stations have loaded and the loading view is gone.
        waitFor(() -> screen.findViewById(R.id.loadView).getVisibility() == View.GONE);
        clickRight(screen);
        // Checks run in form order: the station comes first, so an empty form reports the station.
        assertEquals("请选择分站", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.tv_station);
        pick("一分站");
        click(screen, R.id.tv_factory);
        pick("粮油批发商行");
        type(screen, R.id.et_num, "CD2026100");
        type(screen, R.id.et_apply, "36500");
        clickRight(screen);
        // With station, factory, number and amount filled, the next missing field is the start
        // date.
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.tv_start, R.id.tv_end}) {
            click(screen, id);
            Dialog dateDialog = ShadowDialog.getLatestDialog();
            // Confirming each date dialog without changes accepts its preset date.
            assertTrue(dateDialog.findViewById(R.id.btn_confirm).performClick());
        }
        clickRight(screen);
        waitFor(screen::isFinishing);
        assertEquals(CodeConstant.RESULT_WAREHOUSE_ADD_CODE, shadowOf(screen).getResultCode());
        Map<String, Object> stored = backend.store().find(WarehouseApi.TABLE, "wi_card", "CD2026100");
        assertEquals("1", stored.get("wi_status"));
        // Station and factory ids are stored as Long values, 2L for the picked 一分站 and 粮油批发商行.
        assertEquals(2L, stored.get("wi_station"));
        assertEquals(2L, stored.get("wi_factory"));

        shadowOf(list).receiveResult(addIntent, CodeConstant.RESULT_WAREHOUSE_ADD_CODE, null);
        // The reloaded list shows the new pledge as its first row.
        waitFor(() -> "CD2026100".equals(row(listView(list), 0).get("wi_card")));

        // the row's 操作 → 修改仓单 opens the edit, request 20, with the row
        View first = listView(list).getAdapter().getView(0, null, listView(list));
        assertTrue(first.findViewById(R.id.btn_action).performClick());
        pick("修改仓单");
        Intent edit = waitForStarted(list);
        assertEquals("UPDATE", edit.getStringExtra("action"));
        AddWareHouseActivity editScreen = Robolectric.buildActivity(AddWareHouseActivity.class, edit).setup().get();
        assertEquals("CD2026100", text(editScreen.getWindow().getDecorView(), R.id.et_num));
        assertEquals("一分站", text(editScreen.getWindow().getDecorView(), R.id.tv_station));
        waitFor(() -> editScreen.findViewById(R.id.loadView).getVisibility() == View.GONE);
        type(editScreen, R.id.et_apply, "73000");
        clickRight(editScreen);
        waitFor(editScreen::isFinishing);
        assertEquals(CodeConstant.RESULT_UPDATE_WAREHOUSE_CODE, shadowOf(editScreen).getResultCode());
        assertEquals("73000", String.valueOf(backend.store().find(WarehouseApi.TABLE, "wi_card", "CD2026100").get("wi_money")));
        // Seven pledges were stored and one was added, so eight rows mean the edit updated
        // CD2026100 in place instead of inserting another.
        assertEquals(8, backend.store().table(WarehouseApi.TABLE).size());

        shadowOf(list).receiveResult(edit, CodeConstant.RESULT_UPDATE_WAREHOUSE_CODE, null);
        waitFor(() -> "73000".equals(row(listView(list), 0).get("wi_money")));
    }

    @Test
    public void detailShowsAmountsDatesStatusAndOpensThePickups() throws Exception {
        signInManager();
        Intent intent = new Intent(app(), WareHouseDetailActivity.class).putExtra("id", "1").putExtra("menueId", "311");
        WareHouseDetailActivity detail = Robolectric.buildActivity(WareHouseDetailActivity.class, intent).setup().get();
        waitFor(() -> "CD2026001".equals(text(detail.getWindow().getDecorView(), R.id.tv_num)));
        View root = detail.getWindow().getDecorView();
        assertEquals("一分站", text(root, R.id.tv_name));
        assertEquals("鲜果供应公司", text(root, R.id.tv_factory));
        assertEquals("100,000.00", text(root, R.id.tv_apply));
        // The service fee is shown but is not part of the total below.
        assertEquals("1,000.00", text(root, R.id.tv_service));
        // 181 days at 12%: 5,950.68 interest on top of the principal
        assertEquals("5,950.68", text(root, R.id.tv_pay));
        // Interest is principal × rate × days / 365: 100,000 × 0.12 × 181 / 365 = 5,950.68, and
        // the total is 100,000.00 + 5,950.68.
        assertEquals("105,950.68", text(root, R.id.tv_total));
        assertEquals("2026-01-01", text(root, R.id.tv_start));
        assertEquals("2026-07-01", text(root, R.id.tv_end));
        assertEquals("已支付", text(root, R.id.tv_status));

        clickRight(detail);
        Intent picking = waitForStarted(detail);
        assertEquals(PickingActivity.class.getName(), picking.getComponent().getClassName());
        assertEquals("CD2026001", picking.getStringExtra("num"));
        assertEquals("4", picking.getStringExtra("status"));
        // A paid pledge (status "4") passes its number, status and enableAdd to the pickup screen.
        assertTrue(picking.getBooleanExtra("enableAdd", false));
    }

    private PickingActivity openPicking(String id, String num, String status) throws Exception {
        signInManager();
        Intent intent = new Intent(app(), PickingActivity.class).putExtra("menueId", "311").putExtra("id", id)
                .putExtra("num", num).putExtra("status", status).putExtra("enableAdd", true);
        return Robolectric.buildActivity(PickingActivity.class, intent).setup().get();
    }

    private static ListView page(PickingActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists can be read; one the pager has not created yet
            // fails the lookup with the page's class name.
            if (type.isInstance(f) && f.getView() != null) return (ListView) f.getView().findViewById(R.id.listView);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void goodsAreAddedToAPaidPledgeAndAPickupShowsInTheRecords() throws Exception {
        PickingActivity picking = openPicking("1", "CD2026001", "4");
        // Pledge 1 starts with one stored good.
        waitFor(() -> page(picking, ListPickingFragment.class).getAdapter().getCount() == 1);
        TextView right = (TextView) ((TopBarView) picking.findViewById(R.id.topbar)).getRightView();
        assertEquals("添加商品", right.getText().toString());
        clickRight(picking);
        Intent addIntent = waitForStarted(picking);
        assertEquals("1", addIntent.getStringExtra("id"));

        AddWareGoodsActivity add = Robolectric.buildActivity(AddWareGoodsActivity.class, addIntent).setup().get();
        waitFor(() -> add.findViewById(R.id.loadView).getVisibility() == View.GONE);
        type(add, R.id.et_name, "棉布");
        click(add, R.id.tv_cata);
        pick("蔬菜");
        type(add, R.id.et_type, "A1");
        type(add, R.id.et_spec, "1.5米");
        type(add, R.id.et_price, "25.5");
        type(add, R.id.et_count, "100");
        clickRight(add);
        waitFor(add::isFinishing);
        assertEquals(CodeConstant.RESULT_ADD_WAREHOUSE_GOODS_CODE, shadowOf(add).getResultCode());

        shadowOf(picking).receiveResult(addIntent, CodeConstant.RESULT_ADD_WAREHOUSE_GOODS_CODE, null);
        ListView goods = page(picking, ListPickingFragment.class);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        // The new good is appended after the existing one, at position 1.
        View row = goods.getAdapter().getView(1, null, goods);
        assertEquals("棉布", text(row, R.id.tv_name));
        assertEquals("100", text(row, R.id.tv_stock));

        // pick up 30 of them
        assertTrue(row.findViewById(R.id.btn_picking).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_count)).setText("130");
        assertTrue(dialog.findViewById(R.id.btn_confirm).performClick());
        // 130 exceeds the 100 in stock, so the pickup is refused before any request succeeds.
        assertEquals("库存不足", waitForToast());
        ((TextView) dialog.findViewById(R.id.et_count)).setText("30");
        assertTrue(dialog.findViewById(R.id.btn_confirm).performClick());
        waitFor(() -> "提货成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row's stock drops from 100 to 70 both in the list and in the store.
        waitFor(() -> "70".equals(String.valueOf(((Map<?, ?>) goods.getAdapter().getItem(1)).get("wg_stock_num"))));
        assertEquals(70L, backend.store().find(WarehouseApi.GOODS, "wg_name", "棉布").get("wg_stock_num"));

        // the second tab lists the record
        ((android.support.v4.view.ViewPager) picking.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView records = page(picking, ListPickingRecordsFragment.class);
        waitFor(() -> records.getAdapter().getCount() == 1);
        View record = records.getAdapter().getView(0, null, records);
        assertEquals("棉布", text(record, R.id.tv_goods));
        assertEquals("30", text(record, R.id.tv_count));
        // The record's amount is count × unit price: 30 × 25.5 = 765.00.
        assertEquals("765.00", text(record, R.id.tv_money));
        assertEquals("管理员", text(record, R.id.tv_name));
    }

    @Test
    public void goodsAddedAfterARotationShowInTheRestoredList() throws Exception {
        signInManager();
        Intent intent = new Intent(app(), PickingActivity.class).putExtra("menueId", "311").putExtra("id", "1")
                .putExtra("num", "CD2026001").putExtra("status", "4").putExtra("enableAdd", true);
        ActivityController<PickingActivity> controller = Robolectric.buildActivity(PickingActivity.class, intent).setup();
        waitFor(() -> page(controller.get(), ListPickingFragment.class).getAdapter().getCount() == 1);
        // Recreating the activity restores its fragments; the result sent below must reach the
        // restored goods page, not the one that was destroyed.
        controller.recreate();
        PickingActivity picking = controller.get();
        waitFor(() -> page(picking, ListPickingFragment.class).getAdapter().getCount() == 1);
        clickRight(picking);
        Intent addIntent = waitForStarted(picking);
        // what AddWareGoodsActivity stores before it answers 19
        backend.store().insert(WarehouseApi.GOODS, Store.row("wg_invest", 1L, "wg_name", "棉布", "wg_cata", 1L,
                "wg_total_num", 100L, "wg_stock_num", 100L, "wg_sell_num", 0L, "wg_add_user", 1L, "wg_status", "1"));
        // Result code 19 tells the pickup screen a good was added, so it reloads the goods page.
        shadowOf(picking).receiveResult(addIntent, CodeConstant.RESULT_ADD_WAREHOUSE_GOODS_CODE, null);
        waitFor(() -> page(picking, ListPickingFragment.class).getAdapter().getCount() == 2);
    }

    @Test
    public void goodsCannotBeAddedBeforeThePledgeIsPaid() throws Exception {
        PickingActivity picking = openPicking("2", "CD2026002", "1");
        waitFor(() -> backend.lastRequest("whInvest/whGoodsList") != null);
        TextView right = (TextView) ((TopBarView) picking.findViewById(R.id.topbar)).getRightView();
        // An unpaid pledge (status "1") leaves the add button without a label.
        assertEquals("", right.getText().toString());
        assertTrue(right.performClick());
        assertNull(shadowOf(picking).getNextStartedActivity());
        // The tap is accepted but starts no screen and sends no whInvest/addGoods request.
        assertFalse(backend.requests().stream().anyMatch(r -> r.path.equals("whInvest/addGoods")));
    }
}
