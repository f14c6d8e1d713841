/*
 * Robolectric tests for purchase orders: the list, the add form, the detail screen with goods
 * confirmation, and the photo preview. They run against the fake backend, whose store tables
 * PurchaseApi.TABLE, PurchaseApi.GOODS and GoodsApi.AUTH the tests seed and then inspect. The
 * helpers act as a user would: pick taps a row of the latest selection dialog, confirm presses its
 * confirm button and submit presses the top bar's right view, and each then idles the main looper
 * so posted callbacks run. openForm fills station, supplier, order type and number by picking the
 * first row of each dialog. addGoods and addPhoto then hand the form the results that the goods
 * list and the gallery would return. addGoods expects the goods request to carry supplier "1", so
 * it only works after openForm has picked the supplier.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.welrazo.manager.activity.AddPurchaseActivity;
import com.welrazo.manager.activity.ImagePreviewActivity;
import com.welrazo.manager.activity.ListGoodsActivity;
import com.welrazo.manager.activity.ListPurchaseActivity;
import com.welrazo.manager.activity.PurchaseDetailActivity;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.URLConstants;
import com.welrazo.manager.utils.MyMap;
import com.welrazo.manager.views.TopBarView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import backend.GoodsApi;
import backend.PurchaseApi;
import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseTest extends AppTestBase {

    /**
     * Runs the tasks already queued on the main looper, so clicks and results that post work take
     * effect before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the latest DialogUtils.selectCityDialog. */
    private static void pick(int position) {
        // Requires a showing dialog that has a select_list. The row view is built with getView,
        // and the position is passed as both position and id.
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    private static void confirm() {
        // performClick returns true only when a click listener is attached, so this fails if the
        // dialog has no working confirm button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick());
        idle();
    }

    /**
     * The top bar's right view is the form's submit control; the idle lets the validation toast or
     * the send start.
     */
    private static void submit(Activity form) {
        ((TopBarView) form.findViewById(R.id.topbar)).getRightView().performClick();
        idle();
    }

    private static ListPurchaseActivity openList() throws Exception {
        // This is the id and title that a menu tile would pass.
        Intent intent = new Intent(app(), ListPurchaseActivity.class).putExtra("id", "367").putExtra("title", "采购订单");
        final ListPurchaseActivity list = Robolectric.buildActivity(ListPurchaseActivity.class, intent).setup().get();
        // loadView goes GONE once the first list load has finished, so the list's contents can
        // then be checked.
        waitFor(() -> list.findViewById(R.id.loadView).getVisibility() == View.GONE);
        return list;
    }

    /** The filled form up to the goods and the photo: station, supplier, 实物进货单, order number. */
    private static AddPurchaseActivity openForm(Intent intent) throws Exception {
        // The same wait as in openList, so the dialogs that follow read station and supplier data
        // that has already loaded.
        final AddPurchaseActivity form = Robolectric.buildActivity(AddPurchaseActivity.class, intent).setup().get();
        waitFor(() -> form.findViewById(R.id.loadView).getVisibility() == View.GONE);
        // Each click opens a selection dialog, and pick(0) chooses its first row. The asserts
        // below check which names the fake store lists first.
        click(form, R.id.tv_station);
        pick(0);
        click(form, R.id.tv_factory);
        pick(0);
        click(form, R.id.tv_cata);
        pick(0);
        type(form, R.id.et_num, "CG-001");
        assertEquals("一分站", text(form, R.id.tv_station));
        assertEquals("鲜果供应公司", text(form, R.id.tv_factory));
        assertEquals("实物进货单", text(form, R.id.tv_cata));
        return form;
    }

    /** A goods row as ListGoodsActivity returns it (result 13, extra "myMap"). */
    private static void addGoods(AddPurchaseActivity form, String name, String count, String price) {
        // btn_select opens ListGoodsActivity for result with action "ADD_PURCHASE" and the chosen
        // supplier's id.
        click(form, R.id.btn_select);
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(ListGoodsActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("ADD_PURCHASE", request.getStringExtra("action"));
        assertEquals("1", request.getStringExtra("factory"));
        // The map carries the keys the form reads from a goods row. tpo_getgoods is set to the
        // ordered count and tpo_ungetgoods to "0".
        HashMap<String, Object> goods = new HashMap<>();
        goods.put("tg_id", "1");
        goods.put("tg_goods_name", name);
        goods.put("tg_goods_type", "1");
        goods.put("tg_goods_spec", "50kg/袋");
        goods.put("station", "一分站");
        goods.put("factory", "鲜果供应公司");
        goods.put("cata", "水果");
        goods.put("goodsCount", count);
        goods.put("price", price);
        goods.put("tpo_ungetgoods", "0");
        goods.put("tpo_getgoods", count);
        MyMap myMap = new MyMap();
        myMap.setMap(goods);
        // receiveResult is given the recorded request, so the result reaches the form under the
        // request code it used.
        shadowOf(form).receiveResult(request, CodeConstant.RESULT_SELECT_GOODS_CODE, new Intent().putExtra("myMap", myMap));
        idle();
    }

    /** The gallery's answer: a content intent whose data is the picked file. */
    private static void addPhoto(AddPurchaseActivity form) throws Exception {
        // The photo is a small temporary file with a .jpg suffix. The first test compares uploaded
        // bytes to what the form sends, so the content itself does not matter.
        File photo = File.createTempFile("pay", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        click(form, R.id.iv_add);
        // The iv_add dialog offers photo sources; tv_tuku is the entry that asks for content with
        // ACTION_GET_CONTENT.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tuku).performClick());
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    @Test
    public void newPurchaseIsSentAndShownInTheList() throws Exception {
        signInManager();
        ListPurchaseActivity list = openList();
        // The seeded store has no purchase orders yet, so the list starts empty.
        assertEquals(0, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        View add = moreMenu(list).findViewById(R.id.ll_add);
        // The add entry is shown because the signed-in manager has the "tzPurchase/add" right; the
        // next test removes it.
        assertEquals(View.VISIBLE, add.getVisibility());
        assertTrue(add.performClick());
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddPurchaseActivity.class.getName(), addIntent.getComponent().getClassName());
        // The form is opened for result, and the list later reloads when it gets
        // RESULT_PURCHASE_ADD_CODE back.
        assertEquals(CodeConstant.REQUEST_PURCHASE_ADD_CODE, shadowOf(list).getNextStartedActivityForResult().requestCode);

        AddPurchaseActivity form = openForm(addIntent);
        addGoods(form, "复合肥", "2", "10.5");
        addGoods(form, "尿素", "3", "4");
        // The total is summed from the rows: 2 × 10.5 + 3 × 4 = 21 + 12 = 33.0.
        assertEquals("33.0", text(form, R.id.et_total));
        byte[] picture = takePhoto(form);
        submit(form);
        waitFor(form::isFinishing);
        // The form finishes with RESULT_PURCHASE_ADD_CODE after the backend accepts the order.
        assertEquals(CodeConstant.RESULT_PURCHASE_ADD_CODE, shadowOf(form).getResultCode());

        Map<String, Object> order = backend.store().table(PurchaseApi.TABLE).get(0);
        assertEquals("33.0", order.get("tp_total"));
        assertEquals("CG-001", order.get("tp_purchase_card"));
        assertEquals("1", order.get("tp_type"));
        String image = (String) order.get("tp_payment_image");
        // The stored image path starts with "/upload/". Stripping that prefix gives the file name
        // inside the backend's upload directory, whose bytes must equal those the form uploaded.
        assertArrayEquals(picture, Files.readAllBytes(new File(backend.uploadDir(), image.substring("/upload/".length())).toPath()));
        List<Map<String, Object>> goods = backend.store().where(PurchaseApi.GOODS, "tpo_tp_id", order.get("id"));
        assertEquals(2, goods.size());
        assertEquals("复合肥", goods.get(0).get("tpo_goods_name"));
        // Each goods row gets its own total: 2 × 10.5 = 21.0.
        assertEquals("21.0", goods.get(0).get("tpo_total"));
        assertEquals("1", backend.lastRequest("station/applyOrder").param("memberId"));

        // Handing the list the form's result code makes it reload, so the new order appears as its
        // single row.
        shadowOf(list).receiveResult(addIntent, CodeConstant.RESULT_PURCHASE_ADD_CODE, null);
        final ListView lv = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("一分站", text(row, R.id.tv_station));
        assertEquals("￥33.0", text(row, R.id.tv_amount));
        // A newly sent order shows the status "待审核".
        assertEquals("待审核", text(row, R.id.tv_status));
        lv.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PurchaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row tap opens the detail with the order's id and the menu id the list was opened with.
        assertEquals(String.valueOf(order.get("id")), detail.getStringExtra("id"));
        assertEquals("367", detail.getStringExtra("menueId"));

        // pull to refresh shows what was stored since
        backend.store().insert(PurchaseApi.TABLE, Store.row("tp_station_id", "2", "tp_total", "8", "tp_type", "2",
                "tp_status", "4", "tp_add_date", "1700000000000"));
        // (a pull's release calls the frame's handler; the frame's own scroll animation never ends under Robolectric)
        PtrFrameLayout frame = (PtrFrameLayout) list.findViewById(R.id.store_house_ptr_frame);
        // mPtrHandler is private, so it is read by reflection to call onRefreshBegin directly.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // The refreshed list has two rows, and the row inserted last is at position 0, showing
        // tp_status "4" as "待收货".
        assertEquals("待收货", text(lv.getAdapter().getView(0, null, lv), R.id.tv_status));
    }

    @Test
    public void listOffersNoAddWithoutTheAddRight() throws Exception {
        signInManager();
        // Deleting the auth row whose url is "tzPurchase/add" takes the right away before the list
        // opens.
        backend.store().table(GoodsApi.AUTH).remove(backend.store().find(GoodsApi.AUTH, "url", "tzPurchase/add"));
        ListPurchaseActivity list = openList();
        assertEquals(View.GONE, moreMenu(list).findViewById(R.id.ll_add).getVisibility());
    }

    @Test
    public void formChecksPhotoThenGoodsAndLongPressRemovesFromTheTotal() throws Exception {
        signInManager();
        AddPurchaseActivity form = openForm(new Intent(app(), AddPurchaseActivity.class));
        // A hand-typed total does not replace the checks that follow.
        type(form, R.id.et_total, "100");
        submit(form);
        // The photo is checked first: without it the form toasts "请上传付款单照" and sends nothing.
        assertEquals("请上传付款单照", ShadowToast.getTextOfLatestToast());
        addPhoto(form);
        submit(form);
        // With a photo but no goods, the type "实物进货单" still blocks the send, because that type
        // requires goods.
        assertEquals("实物进货单下必须填写商品，一旦创建不可以修改", ShadowToast.getTextOfLatestToast());

        addGoods(form, "复合肥", "2", "10.5");
        addGoods(form, "尿素", "3", "4");
        ListView lv = (ListView) form.findViewById(R.id.listView);
        // The long-click listener is called directly with a null view; only the position matters,
        // and a confirm dialog appears before the row is removed.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        idle();
        confirm();
        assertEquals(1, lv.getAdapter().getCount());
        // Removing the first row takes away its 21, leaving 3 × 4 = 12.0. The total is recomputed
        // from the rows, so the typed 100 does not come back.
        assertEquals("12.0", text(form, R.id.et_total));
        assertNull(backend.lastRequest("station/applyOrder"));
        // None of the rejected submits reached the backend, and no order was stored.
        assertTrue(backend.store().table(PurchaseApi.TABLE).isEmpty());
    }

    @Test
    public void detailShowsTheOrderAndItsPhotoAndConfirmsGoods() throws Exception {
        signInManager();
        // The file is written under the upload directory so that the order's "/upload/pay1.jpg"
        // path points to an existing file.
        File img = new File(backend.uploadDir(), "pay1.jpg");
        Files.write(img.toPath(), new byte[] {1, 2, 3});
        // tp_status "1" shows as "待审核", and the station, supplier and member ids resolve to the
        // names asserted below.
        Map<String, Object> order = backend.store().insert(PurchaseApi.TABLE, Store.row("tp_factory_id", "1",
                "tp_station_id", "2", "tp_member_id", "1", "tp_total", "33.0", "tp_purchase_card", "CG-9", "tp_type", "1",
                "tp_status", "1", "tp_return", "0", "tp_advice", "", "tp_add_date", "1700000000000",
                "tp_payment_image", "/upload/pay1.jpg"));
        // Each of the two goods rows has 2 ordered, 0 received and 2 still to receive.
        for (String name : new String[] {"复合肥", "尿素"}) {
            backend.store().insert(PurchaseApi.GOODS, Store.row("tpo_tp_id", order.get("id"), "tpo_goods_name", name,
                    "tpo_goods_type", "1", "tpo_goods_spec", "50kg", "tpo_goods_num", "2", "tpo_purchase_price", "5",
                    "tpo_total", "10.0", "tpo_status", "1", "tpo_getgoods", "0", "tpo_ungetgoods", "2"));
        }
        Intent intent = new Intent(app(), PurchaseDetailActivity.class).putExtra("id", String.valueOf(order.get("id")))
                .putExtra("menueId", "367");
        final PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, intent).setup().get();
        // The status text is set only once the detail has loaded, so it is used as the signal that
        // loading is done.
        waitFor(() -> "待审核".equals(text(detail, R.id.tv_status)));
        assertEquals("所属分站：一分站", text(detail, R.id.tv_station));
        assertEquals("生产厂家：鲜果供应公司", text(detail, R.id.tv_factory));
        assertEquals("登记人员：管理员", text(detail, R.id.tv_add_user));
        assertEquals("￥33.0", text(detail, R.id.tv_amount));
        assertEquals("实物进货单", text(detail, R.id.tv_cata));

        // the photo full screen
        click(detail, R.id.iv_photo);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // The preview receives the full picture URL built from the stored path.
        assertEquals(URLConstants.getPicPath("/upload/pay1.jpg"), preview.getStringExtra("thumbImages"));
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("1/1", text(viewer, R.id.tv_position));
        // thumbImages is a comma-separated list, so adding a second URL gives two pages and the
        // counter reads "1/2".
        preview.putExtra("thumbImages", preview.getStringExtra("thumbImages") + "," + URLConstants.getPicPath("/upload/x.jpg"));
        viewer = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("1/2", text(viewer, R.id.tv_position));
        ((ViewPager) viewer.findViewById(R.id.vp)).setCurrentItem(1);
        // Moving the pager to index 1 updates the counter to "2/2".
        assertEquals("2/2", text(viewer, R.id.tv_position));

        // 确认收货 on the first goods row: the order waits for the rest, then on the second: received
        ListView lv = (ListView) detail.findViewById(R.id.listView);
        confirmGoods(lv, 0);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("已收货", text(row, R.id.tv_status));
        assertEquals("已收货：2  未收货：0", text(row, R.id.tv_goods));
        assertEquals("待收货", text(detail, R.id.tv_status));
        // After one of the two rows is confirmed, the order's status is "4", shown as "待收货".
        assertEquals("4", order.get("tp_status"));
        // The detail sets a result code so that the list that opened it can reload.
        assertEquals(CodeConstant.RESULT_PURCHASE_DETAIL_CODE, shadowOf(detail).getResultCode());
        confirmGoods(lv, 1);
        assertEquals("已收货", text(detail, R.id.tv_status));
        // Once every row is confirmed, the order moves to "6", shown as "已收货", and both goods rows
        // are stored with tpo_status "2".
        assertEquals("6", order.get("tp_status"));
        assertEquals(2, backend.store().where(PurchaseApi.GOODS, "tpo_status", "2").size());
    }

    @Test
    public void failedPullRefreshOfTheDetailClosesItsProgressDialog() throws Exception {
        signInManager();
        Map<String, Object> order = backend.store().insert(PurchaseApi.TABLE, Store.row("tp_factory_id", "1",
                "tp_station_id", "2", "tp_member_id", "1", "tp_total", "8", "tp_type", "2", "tp_status", "1",
                "tp_add_date", "1700000000000"));
        Intent intent = new Intent(app(), PurchaseDetailActivity.class).putExtra("id", String.valueOf(order.get("id")))
                .putExtra("menueId", "367");
        final PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, intent).setup().get();
        waitFor(() -> "待审核".equals(text(detail, R.id.tv_status)));

        // From this point the detail request fails, so the pull refresh below must end in netView.
        backend.override("station/payApplyDetail", req -> null);
        PtrFrameLayout frame = (PtrFrameLayout) detail.findViewById(R.id.store_house_ptr_frame);
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        // The refresh shows a progress dialog at once. The test requires it to be closed when the
        // failure shows netView, so that it is not left on screen.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> detail.findViewById(R.id.netView).getVisibility() == View.VISIBLE);
        assertFalse(progress.isShowing());
    }

    @Test
    public void leavingAfterAReloadWhileTheFirstLoadIsPendingCancelsBoth() throws Exception {
        signInManager();
        // hold keeps the answer to the list request pending until the latch is released.
        java.util.concurrent.CountDownLatch release = hold("station/payApplyList");
        Intent intent = new Intent(app(), ListPurchaseActivity.class).putExtra("id", "367").putExtra("title", "采购订单");
        org.robolectric.android.controller.ActivityController<ListPurchaseActivity> list =
                Robolectric.buildActivity(ListPurchaseActivity.class, intent).setup();
        waitFor(() -> backend.lastRequest("station/payApplyList") != null);
        int before = backend.requests().size();
        // The add result arrives while the first load is still pending, which starts a second
        // load.
        shadowOf(list.get()).callOnActivityResult(CodeConstant.REQUEST_PURCHASE_ADD_CODE, CodeConstant.RESULT_PURCHASE_ADD_CODE, null);
        // The second request has reached the backend before the screen is left, so two loads are
        // outstanding.
        waitFor(() -> backend.requests().size() > before);
        // leave is given the controller and the latch that still holds back the first answer.
        leave(list, release);
    }

    private static void confirmGoods(ListView lv, int position) throws Exception {
        // Toasts are reset so that waitForToast sees this confirmation's toast and not an earlier
        // one.
        ShadowToast.reset();
        View row = lv.getAdapter().getView(position, null, lv);
        // Only a row that is still "未收货" is confirmed here.
        assertEquals("未收货", text(row, R.id.tv_status));
        // btn_action opens a selection dialog; choosing its first row and confirming sends the
        // receipt, and success is toasted as "收货成功".
        assertTrue(row.findViewById(R.id.btn_action).performClick());
        idle();
        pick(0);
        confirm();
        assertEquals("收货成功", waitForToast());
    }
}
