/*
 * Drives the sales screens end to end against the in-process backend: the 销售订单 list with its add
 * form and detail screen, the 定金订单 deposit list, and the 退货管理 returns list with its search and
 * detail screen. Each test opens a list through `open`, lets its first page arrive, then works
 * rows through the status-driven action menu via `action`, `choose` and `dialogClick`. It checks
 * both what the list shows (`waitForRow` on the first row's status) and the stored rows in
 * `backend.store()`. The helpers idle the main looper after each tap so that dialogs, toasts and
 * posted work are in place before the next step. Several assertions read the same map that
 * `seedOrder` or `find` returned after the screens have acted, so they rely on the store changing
 * that row map in place.
 */
package com.welrazo.manager;

import static backend.Store.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.AddSalesActivity;
import com.welrazo.manager.activity.AddTuiHuoActivity;
import com.welrazo.manager.activity.ImagePreviewActivity;
import com.welrazo.manager.activity.ListDingjinActivity;
import com.welrazo.manager.activity.ListGoodsActivity;
import com.welrazo.manager.activity.ListSalesActivity;
import com.welrazo.manager.activity.ListTuihuoActivity;
import com.welrazo.manager.activity.SalesDetailActivity;
import com.welrazo.manager.activity.TuihuoDetailActivity;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.views.TopBarView;

import backend.GoodsApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sales orders, deposits and returns, through the lists that the menu children 销售订单, 定金订单 and 退货管理 open. */
public class SalesTest extends AppTestBase {

    @Before
    public void signIn() {
        // GoodsApi seeds the shared data: the manager's 总站 (1) has 一分站 (2) and 二分站 (3); goods 1 is
        // 苹果 10斤/箱 of 一分站 from 鲜果供应公司 (factory 1), cata 水果
        signInManager();
    }

    @Test
    public void salesOrderIsCreatedApprovedPaidInPartAndSettled() throws Exception {
        ListSalesActivity list = open(ListSalesActivity.class, "405", "销售订单");
        Intent add = openAdd(list);
        assertEquals(AddSalesActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("SALES_CATA", add.getStringExtra("action"));

        AddSalesActivity form = Robolectric.buildActivity(AddSalesActivity.class, add).setup().get();
        // The station picker is only usable once the station/factory data has come back and the
        // click listener is attached; tapping earlier would open no dialog.
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && form.findViewById(R.id.tv_station).hasOnClickListeners());
        click(form, R.id.tv_station);
        choose("一分站");
        type(form, R.id.et_order, "XS001");
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_phone, "13700000000");
        click(form, R.id.tv_buy_date);
        dialogClick(R.id.btn_confirm);
        click(form, R.id.tv_return);
        dialogClick(R.id.btn_confirm);
        pickGoods(form, "ADD_SALES", "10", "100");
        type(form, R.id.et_real_amount, "300");
        // The total is worked out from the picked goods, 10 pieces at 100 each, and the amount
        // still to pay is 1000 − 300 entered as paid.
        assertEquals("1000.0", text(form, R.id.et_total));
        assertEquals("700.0", text(form, R.id.tv_pay));
        byte[] picture = takePhoto(form);
        submit(form);
        assertEquals("添加成功", waitForToast());
        assertTrue(form.isFinishing());
        assertEquals(CodeConstant.RESULT_SALES_ADD_CODE, shadowOf(form).getResultCode());
        // The new order is looked up by the order number typed into the form; a new sales order is
        // stored with status "9", which the list then shows as 审核中.
        Map<String, Object> order = backend.store().find("sales", "ts_order_number", "XS001");
        assertEquals("9", order.get("ts_status"));
        assertEquals("700", order.get("ts_unpaid"));
        String image = (String) order.get("ts_sales_image");
        // The stored image path starts with "/upload/". That prefix is cut off to find the file
        // under the backend's upload directory, and the file's bytes must equal the photo taken in
        // the form.
        assertArrayEquals(picture, java.nio.file.Files.readAllBytes(new File(backend.uploadDir(), image.substring("/upload/".length())).toPath()));
        assertEquals(1, backend.store().where("sales_goods", "tso_sales", order.get("id")).size());

        // Hands the form's result back to the list, as the platform would when the form closes, so
        // the list reloads and shows the new order.
        shadowOf(list).receiveResult(add, CodeConstant.RESULT_SALES_ADD_CODE, null);
        waitForRow(list, "审核中");
        action(list, 0, "审核通过");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "未结清");
        action(list, 0, "还款");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_amount)).setText("200");
        dialogClick(R.id.btn_submit);
        waitForRow(list, "近期付款");
        action(list, 0, "确定收款");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "未结清");
        // The 200 repayment counts as paid only after "确定收款" confirms it: 300 + 200 = 500.
        assertEquals("500", order.get("ts_paid"));
        assertEquals("500", text(rowView(list, 0), R.id.tv_unpay));
        action(list, 0, "申请结清");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "申请结清");
        action(list, 0, "确认结清");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "已结清");
        assertEquals("5", order.get("ts_status"));
    }

    @Test
    public void detailShowsFieldsGoodsDelaysAndPhoto() throws Exception {
        Map<String, Object> order = seedOrder("XS002", "1", "300", "700");
        // The goods line and the delay both point at the seeded order through its generated id.
        backend.store().insert("sales_goods", row("tso_id", 1L, "tso_sales", order.get("id"), "tso_goods", "1",
                "tso_goods_num", "10", "tso_goods_price", "100", "tso_total", "1000"));
        backend.store().insert("sales_delay", row("tdd_id", 1L, "tdd_sales_id", order.get("id"), "tdd_delay_date", 1767225600000L));
        ListSalesActivity list = open(ListSalesActivity.class, "405", "销售订单");
        waitForRow(list, "未付款");
        ListView lv = list.findViewById(R.id.listView);
        lv.performItemClick(rowView(list, 0), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SalesDetailActivity.class.getName(), intent.getComponent().getClassName());

        SalesDetailActivity detail = Robolectric.buildActivity(SalesDetailActivity.class, intent).setup().get();
        // The detail fills its views only after its request returns, so the test waits for a
        // non-empty status before reading any field.
        waitFor(() -> !text(detail, R.id.tv_status).isEmpty());
        assertEquals("未付款", text(detail, R.id.tv_status));
        assertEquals("XS002", text(detail, R.id.tv_num));
        assertEquals("￥1000", text(detail, R.id.tv_amount));
        assertEquals("￥300", text(detail, R.id.tv_pay));
        assertEquals("￥700", text(detail, R.id.tv_unpay));
        assertEquals("实物销售单", text(detail, R.id.tv_order_type));
        assertEquals("所属分站：一分站", text(detail, R.id.tv_station));
        assertEquals("登记人员：管理员", text(detail, R.id.tv_add_user));
        ListAdapter goods = ((ListView) detail.findViewById(R.id.listView)).getAdapter();
        assertEquals(1, goods.getCount());
        View line = goods.getView(0, null, null);
        assertEquals("苹果", text(line, R.id.tv_name));
        assertEquals("水果", text(line, R.id.tv_cata));
        assertEquals("鲜果供应公司", text(line, R.id.tv_factory));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_delay).getVisibility());
        ListAdapter delays = ((ListView) detail.findViewById(R.id.lv_delay)).getAdapter();
        assertEquals(1, delays.getCount());
        // Only the start of the formatted delay date is checked, so the assertion does not depend
        // on the time zone.
        assertTrue(text(delays.getView(0, null, null), R.id.tv_date).startsWith("延期至 20"));
        click(detail, R.id.iv_photo);
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), photo.getComponent().getClassName());
        // The preview gets the full image URL: the backend's base URL followed by the stored
        // relative path.
        assertEquals(backend.url() + "/upload/p.jpg", photo.getStringExtra("thumbImages"));
    }

    @Test
    public void depositIsCreatedConfirmedAndUsedBySalesOrder() throws Exception {
        ListDingjinActivity list = open(ListDingjinActivity.class, "349", "定金订单");
        Intent add = openAdd(list);
        assertEquals("DINGJIN_CATA", add.getStringExtra("action"));
        AddSalesActivity form = Robolectric.buildActivity(AddSalesActivity.class, add).setup().get();
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && form.findViewById(R.id.tv_station).hasOnClickListeners());
        // In deposit mode the form hides the goods picker, so the total is typed in by hand
        // instead.
        assertEquals(View.GONE, form.findViewById(R.id.btn_select).getVisibility());
        click(form, R.id.tv_station);
        choose("一分站");
        type(form, R.id.et_order, "DJ001");
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_total, "500");
        type(form, R.id.et_remark, "春耕定金");
        pickPhoto(form);
        submit(form);
        assertEquals("添加成功", waitForToast());
        assertEquals(CodeConstant.RESULT_SALES_ADD_CODE, shadowOf(form).getResultCode());

        shadowOf(list).receiveResult(add, CodeConstant.RESULT_SALES_ADD_CODE, null);
        waitForRow(list, "近期付款");
        action(list, 0, "确认收款");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "已完成");

        // an approved sales order of the same station uses it
        Map<String, Object> order = seedOrder("XS003", "1", "0", "1000");
        ListSalesActivity sales = open(ListSalesActivity.class, "405", "销售订单");
        waitForRow(sales, "未付款");
        action(sales, 0, "使用定金");
        // The deposit dialog appears only once the list has fetched the available deposits, so the
        // test waits for its `w_dingjin` view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.w_dingjin) != null);
        assertEquals("XS003", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_order)).getText().toString());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_amount)).setText("400");
        dialogClick(R.id.btn_submit);
        waitForRow(sales, "未结清");
        assertEquals("400", order.get("ts_paid"));
        // The amount taken from the deposit is stored on the deposit row as `ts_used`.
        assertEquals("400", backend.store().find("sales", "ts_order_number", "DJ001").get("ts_used"));
    }

    @Test
    public void returnIsCreatedApprovedClosedAndSearched() throws Exception {
        ListTuihuoActivity list = open(ListTuihuoActivity.class, "402", "退货管理");
        Intent add = openAdd(list);
        assertEquals(AddTuiHuoActivity.class.getName(), add.getComponent().getClassName());
        AddTuiHuoActivity form = Robolectric.buildActivity(AddTuiHuoActivity.class, add).setup().get();
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && form.findViewById(R.id.tv_station).hasOnClickListeners());
        submit(form);
        // An empty form is turned away with a toast before any request is sent, because the order
        // number is checked first.
        assertEquals("订单编号不能为空", ShadowToast.getTextOfLatestToast());
        click(form, R.id.tv_station);
        choose("一分站");
        click(form, R.id.tv_factory);
        choose("鲜果供应公司");
        type(form, R.id.et_order, "TH001");
        type(form, R.id.et_name, "王五");
        Intent pick = pickGoods(form, "ADD_TUIHUO", "2", "100");
        // Picking 鲜果供应公司 makes the goods list filter by its factory, 1, as well as by station.
        assertEquals("1", pick.getStringExtra("factory"));
        assertEquals("200.0", text(form, R.id.tv_total));
        submit(form);
        assertEquals("添加成功", waitForToast());
        assertEquals(CodeConstant.RESULT_TUIHUO_ADD_CODE, shadowOf(form).getResultCode());
        Map<String, Object> ret = backend.store().find("sales", "ts_order_number", "TH001");
        // A return is stored in the same `sales` table as a sales order and is told apart by
        // `ts_sales_type` "2".
        assertEquals("2", ret.get("ts_sales_type"));
        assertEquals("2", backend.store().find("sales_goods", "tso_sales", ret.get("id")).get("tso_goods_num"));

        shadowOf(list).receiveResult(add, CodeConstant.RESULT_TUIHUO_ADD_CODE, null);
        waitForRow(list, "申请退款");
        action(list, 0, "同意退货");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "同意退款");
        action(list, 0, "确认完成收货");
        dialogClick(R.id.btn_confirm);
        waitForRow(list, "交易完成");
        assertEquals("5", ret.get("ts_status"));

        // search by status 申请退货: nothing left in it
        ((View) field(list, "searchPop", android.widget.PopupWindow.class).getContentView().findViewById(R.id.tv_status)).performClick();
        choose("申请退货");
        field(list, "searchPop", android.widget.PopupWindow.class).getContentView().findViewById(R.id.btn_submit).performClick();
        // Picking 申请退货 in the search sends status "6". The completed return no longer has that
        // status, so the list must come back empty.
        waitFor(() -> "6".equals(backend.lastRequest("station/listSalesOrder").param("status")));
        waitFor(() -> adapter(list).getCount() == 0);

        // the detail of the return
        Map<String, Object> shown = seedOrder("TH002", "2", "0", "0");
        // A seeded return with status "6" matches the same search and shows as 申请退款.
        shown.put("ts_status", "6");
        // Submitting the unchanged search again reloads the list, which now finds TH002.
        field(list, "searchPop", android.widget.PopupWindow.class).getContentView().findViewById(R.id.btn_submit).performClick();
        waitForRow(list, "申请退款");
        ((ListView) list.findViewById(R.id.listView)).performItemClick(rowView(list, 0), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TuihuoDetailActivity.class.getName(), intent.getComponent().getClassName());
        TuihuoDetailActivity detail = Robolectric.buildActivity(TuihuoDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(detail, R.id.tv_status).isEmpty());
        assertEquals("订单编号：TH002", text(detail, R.id.tv_num));
        assertEquals("申请退款", text(detail, R.id.tv_status));
    }

    @Test
    public void rowActionsFollowStatusAndRights() throws Exception {
        seedOrder("XS004", "1", "100", "900").put("ts_status", "9");
        ListSalesActivity list = open(ListSalesActivity.class, "405", "销售订单");
        waitForRow(list, "审核中");
        assertEquals("[申请延期, 审核通过, 审核拒绝]", options(list, 0).toString());

        // without the approving right only the others remain
        backend.store().table(GoodsApi.AUTH).remove(backend.store().find(GoodsApi.AUTH, "url", "tzSales/tongguo"));
        reload(list);
        assertEquals("[申请延期, 审核拒绝]", options(list, 0).toString());

        // refused with a reason, then a delete is refused because something is paid
        action(list, 0, "审核拒绝");
        dialogClick(R.id.btn_submit);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_remark)).setText("资料不全");
        dialogClick(R.id.btn_submit);
        waitForRow(list, "审核拒绝");
        action(list, 0, "删除");
        // XS004 has 100 paid, so the delete is refused with a toast and the row stays in the
        // store.
        assertEquals("该销售单不能删除!", ShadowToast.getTextOfLatestToast());
        assertNotNull(backend.store().find("sales", "ts_order_number", "XS004"));

        // an empty amount is not sent
        Map<String, Object> unpaid = seedOrder("XS005", "1", "0", "1000");
        reload(list);
        assertEquals(2, adapter(list).getCount());
        action(list, 0, "还款");
        dialogClick(R.id.btn_submit);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Submitting the repayment dialog with no amount only shows a toast; no request is sent,
        // so the status stays "1".
        assertEquals("1", unpaid.get("ts_status"));

        // a refused order with nothing paid is deleted from the list
        seedOrder("XS006", "1", "0", "1000").put("ts_status", "10");
        reload(list);
        action(list, 0, "删除");
        dialogClick(R.id.btn_confirm);
        assertEquals("删除成功", waitForToast());
        // Three rows minus the deleted XS006 leaves two.
        assertEquals(2, adapter(list).getCount());
        assertNull(backend.store().find("sales", "ts_order_number", "XS006"));

        // no rights at all
        backend.store().table(GoodsApi.AUTH).clear();
        reload(list);
        assertEquals(View.GONE, menu(list).findViewById(R.id.ll_add).getVisibility());
        rowView(list, 0).findViewById(R.id.btn_action).performClick();
        assertEquals("您还没有操作的权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithAListRequestPendingCancelsIt() throws Exception {
        // 退货管理: the first page is still loading when the station picker of its search is opened
        java.util.concurrent.CountDownLatch release = hold("station/listSalesOrder");
        org.robolectric.android.controller.ActivityController<ListTuihuoActivity> returns = Robolectric.buildActivity(
                ListTuihuoActivity.class, new Intent(app(), ListTuihuoActivity.class).putExtra("id", "402").putExtra("title", "退货管理")).setup();
        waitFor(() -> backend.lastRequest("station/listSalesOrder") != null);
        // Opening the search's station picker while the first page is still pending shows the
        // select dialog above the loading list.
        field(returns.get(), "searchPop", android.widget.PopupWindow.class).getContentView().findViewById(R.id.tv_name).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select_list) != null);
        leave(returns, release);

        // 销售订单: a refresh starts while the first page is still loading
        release = hold("station/listSalesOrder");
        org.robolectric.android.controller.ActivityController<ListSalesActivity> sales = Robolectric.buildActivity(
                ListSalesActivity.class, new Intent(app(), ListSalesActivity.class).putExtra("id", "405").putExtra("title", "销售订单")).setup();
        int before = backend.requests().size();
        // Calling `initNet(false, false)` starts a second request while the first is still held;
        // the request count proves it was sent.
        sales.get().initNet(false, false);
        waitFor(() -> backend.requests().size() > before);
        leave(sales, release);
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        // Six rows of each kind give a second page, since the first page the lists show holds
        // five.
        for (int i = 1; i <= 6; i++) {
            seedOrder("TH10" + i, "2", "0", "0").put("ts_status", "6");
            seedOrder("XS10" + i, "1", "0", "1000");
        }
        ListTuihuoActivity returns = open(ListTuihuoActivity.class, "402", "退货管理");
        ListSalesActivity sales = open(ListSalesActivity.class, "405", "销售订单");
        // Both list screens share the same load-more path, so the same check runs on each.
        loadMoreFailsThenRetries(returns);
        loadMoreFailsThenRetries(sales);
    }

    @Test
    public void amountsOfOnlyADecimalPointAreNoNumber() throws Exception {
        Intent add = new Intent(app(), AddSalesActivity.class).putExtra("action", "SALES_CATA");
        AddSalesActivity form = Robolectric.buildActivity(AddSalesActivity.class, add).setup().get();
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && form.findViewById(R.id.tv_station).hasOnClickListeners());
        click(form, R.id.tv_station);
        choose("一分站");
        type(form, R.id.et_order, "XS009");
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_total, "1000");
        type(form, R.id.et_real_amount, ".");
        assertEquals("0.00", text(form, R.id.tv_pay));
        click(form, R.id.tv_buy_date);
        dialogClick(R.id.btn_confirm);
        click(form, R.id.tv_return);
        dialogClick(R.id.btn_confirm);

        // a goods price of only "." picked in the goods list counts as no price
        click(form, R.id.btn_select);
        Intent pick = shadowOf(form).getNextStartedActivity();
        ListGoodsActivity goods = Robolectric.buildActivity(ListGoodsActivity.class, pick).setup().get();
        waitFor(() -> adapter(goods).getCount() > 0);
        ((ListView) goods.findViewById(R.id.listView)).performItemClick(rowView(goods, 0), 0, 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_count)).setText("2");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_price)).setText(".");
        dialogClick(R.id.btn_submit);
        shadowOf(form).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        // 2 pieces at a price of "." give 0 toward the total.
        assertEquals("0.0", text(form, R.id.et_total));

        pickPhoto(form);
        submit(form);
        assertEquals("实付金额不能为空", ShadowToast.getTextOfLatestToast());
        // No add request must have gone out, so the empty-amount check comes before the upload and
        // the submit.
        assertNull(backend.lastRequest("station/addsalesOrder"));
    }

    // ---- helpers ----

    /** A load-more that fails: the footer offers more again and the next one asks for the same page. */
    private static void loadMoreFailsThenRetries(Activity list) throws Exception {
        // Waits for the five rows of the first page before breaking the list endpoint.
        waitFor(() -> adapter(list).getCount() == 5);
        // A null reply from the override makes every further list request fail, and the failure is
        // shown as a toast.
        backend.override("station/listSalesOrder", req -> null);
        ListView listView = list.findViewById(R.id.listView);
        ShadowToast.reset();
        // Scroll arguments are first visible 0, visible count 6 and total 6; the last item in view
        // is what triggers a load-more (five rows plus the footer).
        shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 6, 6);
        waitForToast();
        // The failed load asked for page 2.
        assertEquals("2", backend.lastRequest("station/listSalesOrder").param("pageNum"));
        View footer = shadowOf(listView).getFooterViews().get(0);
        assertEquals("加载更多", ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString());
        int before = backend.requests().size();
        ShadowToast.reset();
        shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 6, 6);
        waitFor(() -> backend.requests().size() > before);
        // After the failure the retry asks for page 2 again rather than moving on to page 3.
        assertEquals("2", backend.lastRequest("station/listSalesOrder").param("pageNum"));
        waitForToast(); // the retry fails as well: its toast is in before another list is tried
    }


    private <T extends Activity> T open(Class<T> screen, String id, String title) {
        // `id` and `title` are the extras each list screen is started with, the same as its menu
        // entry passes.
        Intent intent = new Intent(app(), screen).putExtra("id", id).putExtra("title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the first page to show ⋮'s add entry, then taps it; returns the started intent. */
    private Intent openAdd(Activity list) throws Exception {
        // The add entry sits in the top bar's ⋮ menu and becomes visible only after the first page
        // has loaded and the rights are known.
        View add = menu(list).findViewById(R.id.ll_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        return waitForStarted(list);
    }

    private Map<String, Object> seedOrder(String number, String type, String paid, String unpaid) {
        // Every seeded order has station "2", paid/unpaid as given, a 1000 total, the image
        // "/upload/p.jpg" and status "1", which the sales list shows as 未付款. Callers change
        // `ts_status` on the returned map when they need another state.
        Map<String, Object> o = backend.store().insert("sales", row("ts_sales_type", type, "ts_order_number", number,
                "ts_buyer_name", "赵六", "ts_buyer_phone", "13600000000", "ts_buyer_job", "1", "ts_total", "1000",
                "ts_add_date", 1764547200000L, "ts_paid", paid, "ts_unpaid", unpaid, "ts_repay_date", 1767225600000L,
                "ts_near_paid", "", "ts_near_date", "", "ts_is_delay", "0", "ts_delay_date", "", "ts_remark", "",
                "ts_rebate", "0", "ts_station", "2", "ts_add_user", "1", "ts_sales_image", "/upload/p.jpg", "ts_status", "1"));
        // Copies the store-assigned `id` into `ts_id` so the row also carries it under that key.
        o.put("ts_id", o.get("id"));
        return o;
    }

    private Intent pickGoods(Activity form, String action, String count, String price) throws Exception {
        // Opens the goods list and checks the intent it gets. The list itself is not run: the
        // result is handed straight back to the form, as the goods list would send it.
        click(form, R.id.btn_select);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ListGoodsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(action, pick.getStringExtra("action"));
        // The station picked in the form (一分站, id 2) is passed on so that the goods list is
        // filtered by it.
        assertEquals("2", pick.getStringExtra("stationId"));
        Map<String, Object> goods = new HashMap<>();
        goods.put("tg_id", "1");
        goods.put("tg_goods_name", "苹果");
        goods.put("goodsCount", count);
        goods.put("price", price);
        // The chosen goods travel back in the result under `myMap`, wrapped in a `MyMap`.
        MyMap myMap = new MyMap();
        myMap.setMap(goods);
        shadowOf(form).receiveResult(pick, CodeConstant.RESULT_SELECT_GOODS_CODE, new Intent().putExtra("myMap", myMap));
        return pick;
    }

    private void pickPhoto(Activity form) throws Exception {
        // A temp file stands in for the gallery pick; the form receives its file URI as the picked
        // image.
        File photo = File.createTempFile("sales", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        click(form, R.id.iv_add);
        // Picks `tv_tuku` in the photo source dialog, which must start a GET_CONTENT intent.
        dialogClick(R.id.tv_tuku);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private void submit(Activity form) {
        // Clears earlier toasts so that a validation toast read after this call comes from this
        // submit.
        ShadowToast.reset();
        ((TopBarView) form.findViewById(R.id.topbar)).getRightView().performClick();
        // Idles the main looper so that the click's posted work and any toast are done before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry with that label in the latest select dialog. */
    private static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matches on each adapter item's "name" value and clicks the first match; a label that is
        // not offered fails the test with an `AssertionError`.
        ListView lv = dialog.findViewById(R.id.select_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name")))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static List<String> options(Activity list, int position) {
        // Opens the row's action menu, reads every label in order, then dismisses the menu so the
        // next action opens a fresh one.
        rowView(list, position).findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name")));
        }
        ShadowDialog.getLatestDialog().dismiss();
        return names;
    }

    private static void action(Activity list, int position, String label) {
        ShadowToast.reset();
        rowView(list, position).findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When tapping the action button only shows a toast (no rights), no menu opens, so no
        // label is chosen.
        if (ShadowToast.getLatestToast() == null) {
            choose(label);
        }
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's own adapter (the load-more footer wraps it). */
    private static View rowView(Activity list, int position) {
        // Builds a fresh row view from the list's own adapter, so its text reflects the current
        // data and not a recycled view.
        return adapter(list).getView(position, null, list.findViewById(R.id.listView));
    }

    /** Reloads the list as a row action's success does, and waits for the reply. */
    private static void reload(ListSalesActivity list) throws Exception {
        int before = backend.requests().size();
        // `initNet(true, false)` reloads from the first page. The wait needs a new request and a
        // hidden loading view, so the reply has been applied before the caller reads rows.
        list.initNet(true, false);
        waitFor(() -> backend.requests().size() > before && list.findViewById(R.id.loadView).getVisibility() == View.GONE);
    }

    private static String rowStatus(Activity list) {
        // An empty list reads as "", so `waitForRow` keeps waiting until a first row exists.
        return adapter(list).getCount() == 0 ? "" : text(rowView(list, 0), R.id.tv_status);
    }

    private static void waitForRow(Activity list, String status) throws Exception {
        waitFor(() -> status.equals(rowStatus(list)));
    }

    private static <T> T field(Object owner, String name, Class<T> type) {
        try {
            // `getDeclaredField` looks only at the runtime class itself, not at its superclasses,
            // so the field must be declared in the activity class. Reflection failures become
            // assertion failures.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
