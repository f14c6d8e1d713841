/*
 * Drives the stall screens end to end under Robolectric, against the Store that the base class's
 * backend answers from. Each test opens a screen through open or start, fills fields with type,
 * and taps the top bar's right-hand action or a button. It then checks both the list rows and the
 * rows written to the Store. A manager signs in before every test, and counts such as two
 * suppliers or three investments assume the seeded data. Backend replies arrive later than the
 * tap, so checks after a request go through waitFor or toast instead of reading the screen at
 * once.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrazo.manager.activity.AddCapitalActivity;
import com.welrazo.manager.activity.AddChuKuActivity;
import com.welrazo.manager.activity.AddCustomerActivity;
import com.welrazo.manager.activity.CapitalActivity;
import com.welrazo.manager.activity.EditorActivity;
import com.welrazo.manager.activity.KucunMoneyMangerInfo;
import com.welrazo.manager.activity.ListWhInvestActivity;
import com.welrazo.manager.activity.ListWhStationActivity;
import com.welrazo.manager.activity.RiskActivity;
import com.welrazo.manager.activity.RukuInfoEditorActivity;
import com.welrazo.manager.activity.SearchActivity;
import com.welrazo.manager.activity.ShippingActivityNew;
import com.welrazo.manager.activity.StatisticActivity;
import com.welrazo.manager.activity.StockActivity;
import com.welrazo.manager.constants.CodeConstant;

import backend.Backend;
import backend.StallApi;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class StallTest extends AppTestBase {

    /**
     * Same tables the backend answers from, so a test can seed rows before opening a screen and
     * can check what a form saved without going through the UI.
     */
    private final Store store = backend.store();

    @Before
    public void signIn() {
        signInManager();
    }

    /** A screen opened as a menu child opens it: extras id and title. */
    private static <T extends Activity> T open(Class<T> screen, String id, String title) {
        Intent intent = new Intent(app(), screen).putExtra("id", id).putExtra("title", title);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById and clicks work as soon as this returns; rows loaded from the backend still
        // need waitFor.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // With null it builds a bare intent for screen; otherwise it reuses an intent captured
        // from a started activity, keeping its extras, and setClass points it at screen.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent.setClass(app(), screen)).setup().get();
    }

    /**
     * Taps the top bar's third child, the action that starts the add form on list screens and
     * saves on form screens; it depends on that child order.
     */
    private static void clickTopRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2).performClick();
    }

    private static int count(Activity a) {
        // Counts what the ListView's adapter reports; callers wrap it in waitFor because rows come
        // from backend replies.
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /**
     * Presses the positive button of the latest AlertDialog, which is the delete confirmation
     * opened by the tap just before.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Clears the recorded toasts and then waits for the next one, so it suits toasts that follow a
     * backend reply; a toast raised before the call is dropped by the reset.
     */
    private static String toast() throws Exception {
        ShadowToast.reset();
        return waitForToast();
    }

    @Test
    public void stallSuppliersAreListedAddedEditedAndDeleted() throws Exception {
        // The seed has two suppliers; row 0 is the first seeded one, with an approved status text.
        ListWhStationActivity list = open(ListWhStationActivity.class, "321", "档口供应商");
        waitFor(() -> count(list) == 2);
        assertEquals("一号档口", text(listRow(list, 0), R.id.user_name_textview));
        assertEquals("通过", text(listRow(list, 0), R.id.isadopt_textview));
        clickTopRight(list);
        // The add action starts AddCustomerActivity with action ADD; the same form is opened with
        // UPDATE from a row's edit button further down.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals("ADD", add.getStringExtra("action"));

        AddCustomerActivity form = start(AddCustomerActivity.class, add);
        // The reset lets the next assertion see only this save's toast, which is read at once
        // because the empty name is rejected before any request.
        ShadowToast.reset();
        clickTopRight(form);
        assertEquals("档口名称不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.tz_name, "三号档口");
        type(form, R.id.tz_people, "赵六");
        type(form, R.id.tz_phone, "13900000044");
        type(form, R.id.tz_address, "中山路3号");
        clickTopRight(form);
        // The form finishes only after the backend reply, hence waitFor; the saved row is then
        // looked up by name in the Store.
        waitFor(form::isFinishing);
        Map<String, Object> st = store.find(StallApi.STATION, "tz_name", "三号档口");
        assertEquals("赵六", st.get("tz_people"));

        // A second list instance loads again and shows three rows, with the new supplier as row 2.
        ListWhStationActivity again = open(ListWhStationActivity.class, "321", "档口供应商");
        waitFor(() -> count(again) == 3);
        View third = listRow(again, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.edit_btn).getVisibility());
        third.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals("UPDATE", edit.getStringExtra("action"));
        AddCustomerActivity editor = start(AddCustomerActivity.class, edit);
        assertEquals("13900000044", ((TextView) editor.findViewById(R.id.tz_phone)).getText().toString());
        type(editor, R.id.tz_phone, "13900000055");
        clickTopRight(editor);
        waitFor(editor::isFinishing);
        // st is the Store's row map found before the edit, so this check holds only because the
        // update changes that same map in place.
        assertEquals("13900000055", st.get("tz_phone"));

        // third is the row view read before the edit; the new supplier has no investments or
        // records, so its delete goes through and the count falls back to two.
        third.findViewById(R.id.delete_btn).performClick();
        confirm();
        waitFor(() -> count(again) == 2);
        assertNull(store.find(StallApi.STATION, "tz_name", "三号档口"));
        // a supplier with investments stays
        listRow(again, 0).findViewById(R.id.delete_btn).performClick();
        confirm();
        // The refusal comes as a toast after the confirm, and the Store keeps both seeded
        // suppliers.
        assertEquals("该档口已有投资或出库记录，不能删除", toast());
        assertEquals(2, store.table(StallApi.STATION).size());
    }

    @Test
    public void stallInvestmentsAreListedAddedEditedAndDeletedWhereAllowed() throws Exception {
        // Three seeded investments; row 0 is an approved one.
        ListWhInvestActivity list = open(ListWhInvestActivity.class, "322", "档口投资");
        waitFor(() -> count(list) == 3);
        assertEquals("食用油", text(listRow(list, 0), R.id.wi_goods));
        assertEquals("审核通过", text(listRow(list, 0), R.id.wi_status));
        clickTopRight(list);
        Intent add = shadowOf(list).getNextStartedActivity();

        RukuInfoEditorActivity form = start(RukuInfoEditorActivity.class, add);
        Spinner stations = (Spinner) form.findViewById(R.id.customer_name);
        // The station spinner fills from a backend reply, so the test waits for the two seeded
        // stations before using the form.
        waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 2);
        ShadowToast.reset();
        // An empty form is rejected first on the order number.
        clickTopRight(form);
        assertEquals("请输入单号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.wi_card, "RK009");
        type(form, R.id.wi_goods, "大米");
        type(form, R.id.wi_goods_num, "20");
        type(form, R.id.wi_goods_price, "50");
        // Quantity 20 at price 50 gives the 1000 typed as money and as the paid amount.
        type(form, R.id.wi_money, "1000");
        type(form, R.id.wi_pay_money, "1000");
        type(form, R.id.wi_sell_user, "粮油批发");
        clickTopRight(form);
        waitFor(form::isFinishing);
        // The new investment is stored with status "1" and goods id 1; the reloaded list below
        // shows that status as 提交申请.
        Map<String, Object> inv = store.find(StallApi.INVEST, "wi_card", "RK009");
        assertEquals("1", inv.get("wi_status"));
        assertEquals(1L, inv.get("wi_goods_id"));

        // Newest first: RK009 becomes row 0 and the seeded investments move down one row each.
        ListWhInvestActivity again = open(ListWhInvestActivity.class, "322", "档口投资");
        waitFor(() -> count(again) == 4);
        View first = listRow(again, 0);
        assertEquals("提交申请", text(first, R.id.wi_status));
        first.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        // Edit reopens the RukuInfoEditorActivity used for adding, filled from the stored row, as
        // the quantity 20 shows.
        assertEquals(RukuInfoEditorActivity.class.getName(), edit.getComponent().getClassName());
        RukuInfoEditorActivity editor = start(RukuInfoEditorActivity.class, edit);
        waitFor(() -> ((Spinner) editor.findViewById(R.id.customer_name)).getAdapter() != null);
        assertEquals("20", ((TextView) editor.findViewById(R.id.wi_goods_num)).getText().toString());
        type(editor, R.id.wi_goods_num, "30");
        clickTopRight(editor);
        waitFor(editor::isFinishing);
        // inv is the Store's own row map, so the edited quantity shows there without another
        // lookup.
        assertEquals("30", inv.get("wi_goods_num"));

        // Row 1 is a seeded approved investment, which the delete refuses; row 0, still 提交申请, is
        // then removed and the count goes from four to three.
        listRow(again, 1).findViewById(R.id.delete_btn).performClick();
        confirm();
        assertEquals("该投资已审核通过，不能删除", toast());
        first.findViewById(R.id.delete_btn).performClick();
        confirm();
        waitFor(() -> count(again) == 3);
        assertNull(store.find(StallApi.INVEST, "wi_card", "RK009"));
    }

    /** MediaStore's images as the photo picker's result reads them: one row, its _data a file. */
    public static class Media extends ContentProvider {
        /**
         * Set by a test before the picker's result is delivered; static because Robolectric
         * creates the provider instance itself.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every query argument and answers one row whose _data column is path, so any URI
         * under the registered authority resolves to that file.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void outboundRecordIsAddedListedSearchedEditedAndDeleted() throws Exception {
        // One seeded approved record whose edit button is INVISIBLE; the record added below shows
        // a VISIBLE one.
        ShippingActivityNew list = open(ShippingActivityNew.class, "323", "出库管理");
        waitFor(() -> count(list) == 1);
        assertEquals("通过", text(listRow(list, 0), R.id.text_view_state));
        assertEquals(View.INVISIBLE, listRow(list, 0).findViewById(R.id.edit_btn).getVisibility());
        clickTopRight(list);
        // The add screen is started for a result, and add is kept so that the list can be answered
        // later and reload.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddChuKuActivity.class.getName(), add.getComponent().getClassName());

        AddChuKuActivity form = start(AddChuKuActivity.class, add);
        Spinner goods = (Spinner) form.findViewById(R.id.goods_Name);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        ShadowToast.reset();
        // Submit checks the order number first and, once the number and amounts are filled, asks
        // for a photo.
        click(form, R.id.text_submit);
        assertEquals("请输入出单号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.export_number, "CK002");
        type(form, R.id.goods_number, "5");
        type(form, R.id.goods_all_price, "300");
        type(form, R.id.goods_pay_money, "1000");
        click(form, R.id.text_submit);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        // A real file, because the form reads the picked image's path from the provider's _data
        // column.
        File photo = File.createTempFile("chuku", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        click(form, R.id.image_view_add);
        // Answers the image request the form started with RESULT_OK and a media URI, as a gallery
        // would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // 500 units exceed the remaining stock of the selected goods and are refused; 5 units
        // pass, and the form finishes after the success toast.
        type(form, R.id.goods_number, "500");
        click(form, R.id.text_submit);
        assertEquals("库存不足", toast());
        type(form, R.id.goods_number, "5");
        click(form, R.id.text_submit);
        assertEquals("添加成功", toast());
        assertTrue(form.isFinishing());
        Map<String, Object> rec = store.find(StallApi.RECORD, "wr_card", "CK002");
        assertEquals("1", String.valueOf(rec.get("wr_goods_id")));
        // The stored image is a server path under /upload/ and not the temp file's path, so the
        // photo was uploaded.
        assertTrue(String.valueOf(rec.get("wr_image")).startsWith("/upload/"));

        // Even a cancel result for the add request makes the list load again, now with two rows
        // and CK002 on top.
        shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
        waitFor(() -> count(list) == 2);
        View first = listRow(list, 0);
        assertEquals("CK002", text(first, R.id.text_view_form_number));
        assertEquals("大米", text(first, R.id.text_view_goods_Name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.edit_btn).getVisibility());

        // the search result filters the list
        click(list, R.id.tv_search);
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Result 1001 with orderNo narrows the list to CK001; the next result carries only tzid 1
        // and both rows come back, so the order number is not kept between searches.
        shadowOf(list).receiveResult(search, 1001, new Intent().putExtra("orderNo", "CK001"));
        waitFor(() -> count(list) == 1);
        assertEquals("CK001", text(listRow(list, 0), R.id.text_view_form_number));
        shadowOf(list).receiveResult(search, 1001, new Intent().putExtra("tzid", "1"));
        waitFor(() -> count(list) == 2);

        // first is still the CK002 row read before the searches; its edit opens EditorActivity
        // with the station name for station 1.
        first.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        EditorActivity editor = start(EditorActivity.class, edit);
        assertEquals("一号档口", ((TextView) editor.findViewById(R.id.tv_station)).getText().toString());
        type(editor, R.id.goods_number, "8");
        click(editor, R.id.text_submit);
        assertEquals("修改成功", toast());
        // rec is the Store's row map, updated in place by the edit.
        assertEquals("8", rec.get("wr_goods_num"));

        // Deleting CK002 leaves only the seeded CK001.
        first.findViewById(R.id.delete_btn).performClick();
        confirm();
        waitFor(() -> count(list) == 1);
        assertNull(store.find(StallApi.RECORD, "wr_card", "CK002"));
    }

    @Test
    public void outboundGoodsFollowTheStationPicked() throws Exception {
        // Inserted before the form opens, so the station spinner lists this station at position 2.
        store.insert(StallApi.STATION, Store.row("tz_name", "三号档口", "tz_status", "3")); // no goods yet
        AddChuKuActivity form = start(AddChuKuActivity.class, null);
        Spinner stations = (Spinner) form.findViewById(R.id.customer_name);
        Spinner goods = (Spinner) form.findViewById(R.id.goods_Name);
        // Position 0's two goods load before the override below, so they come from the normal
        // listGoods answer.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        type(form, R.id.export_number, "CK009");
        type(form, R.id.goods_number, "1");
        type(form, R.id.goods_all_price, "60");
        type(form, R.id.goods_pay_money, "60");
        File photo = File.createTempFile("chuku", ".png");
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        click(form, R.id.image_view_add);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // 二号档口's goods fail to load, 三号档口 has none: neither sends 一号档口's goods
        backend.override("whInvest/listGoods", req -> "2".equals(req.param("stationId")) ? null : Backend.ok(Store.row("list", new java.util.ArrayList<>())));
        ShadowToast.reset();
        // Station 2 ends in the error toast; the submit after it must still ask for goods, which
        // shows that station 1's goods were dropped and not kept.
        stations.setSelection(1);
        waitFor(() -> "未知错位".equals(ShadowToast.getTextOfLatestToast()));
        click(form, R.id.text_submit);
        assertEquals("请选择商品名称", ShadowToast.getTextOfLatestToast());
        stations.setSelection(2);
        // The new station's answer is an empty list, so the goods spinner holds no items.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 0);
        click(form, R.id.text_submit);
        assertEquals("请选择商品名称", ShadowToast.getTextOfLatestToast());
        // Neither submit reached the add request.
        assertNull(backend.lastRequest("whInvest/addWhRecord"));
    }

    @Test
    public void outboundDeleteTakesTheRecordTappedThoughTheListReloadsBeforeTheConfirm() throws Exception {
        // Three more records for station 1 and goods 1, each with quantity 1 and money 60.
        for (String card : new String[] {"CK101", "CK102", "CK103"}) {
            store.insert(StallApi.RECORD, Store.row("wr_station", 1L, "wr_card", card, "wr_goods_id", 1L, "wr_goods_num", "1",
                    "wr_goods_money", "60", "wr_pay_money", "60", "wr_add_user", 1L, "wr_status", "1"));
        }
        ShippingActivityNew list = open(ShippingActivityNew.class, "323", "出库管理");
        waitFor(() -> count(list) == 4); // CK103, CK102, CK101, CK001
        listRow(list, 1).findViewById(R.id.delete_btn).performClick();
        confirm(); // CK102 goes; its reply reloads the list
        listRow(list, 2).findViewById(R.id.delete_btn).performClick(); // CK101, asked while that runs
        // Once the reload lands, position 2 holds CK001, not CK101; the confirm must still delete
        // CK101, the record whose button was tapped.
        waitFor(() -> count(list) == 3);
        confirm();
        // Two rows remain, CK103 and CK001, with CK103 on top.
        waitFor(() -> count(list) == 2);
        assertNull(store.find(StallApi.RECORD, "wr_card", "CK101"));
        assertEquals("CK103", text(listRow(list, 0), R.id.text_view_form_number));
    }

    @Test
    public void searchReturnsTheStationAndOrderNumber() throws Exception {
        // Pressing search with nothing chosen leaves the screen open.
        SearchActivity search = start(SearchActivity.class, null);
        click(search, R.id.button_search);
        assertTrue(!search.isFinishing());
        // The station list comes from a backend reply, so the tap is repeated until the dialog
        // holds both seeded stations.
        waitFor(() -> {
            search.findViewById(R.id.tv_station).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d.getListView() != null && d.getListView().getAdapter().getCount() == 2;
        });
        // Item 1 is the second station; its id 2 comes back as tzid together with the typed order
        // text, under result code 1001, the code ShippingActivityNew reads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("二号档口", ((TextView) search.findViewById(R.id.tv_station)).getText().toString());
        type(search, R.id.tv_order, "CK");
        click(search, R.id.button_search);
        assertEquals(1001, shadowOf(search).getResultCode());
        assertEquals("2", shadowOf(search).getResultIntent().getStringExtra("tzid"));
        assertEquals("CK", shadowOf(search).getResultIntent().getStringExtra("orderNo"));
    }

    @Test
    public void stockShowsInOutAndRemainingByStation() throws Exception {
        // Row 0 is station 1's rice: 100 in, 10 out and 90 remaining, each shown with two
        // decimals.
        StockActivity stock = open(StockActivity.class, "324", "库存管理");
        waitFor(() -> count(stock) == 3);
        View rice = listRow(stock, 0);
        assertEquals("一号档口", text(rice, R.id.tv_station));
        assertEquals("大米", text(rice, R.id.tv_name));
        assertEquals("100.00", text(rice, R.id.tv_jinhuo));
        assertEquals("10.00", text(rice, R.id.tv_tihuo));
        assertEquals("90.00", text(rice, R.id.tv_kucun));
        // an outbound record takes from the stock
        store.insert(StallApi.RECORD, Store.row("wr_station", 1L, "wr_card", "CK003", "wr_goods_id", 1L, "wr_goods_num", "15",
                "wr_goods_money", "900", "wr_pay_money", "900", "wr_add_user", 1L, "wr_status", "1"));
        // The outbound of 15 inserted above lowers the remaining stock: 100 − 10 − 15 = 75.00.
        StockActivity again = open(StockActivity.class, "324", "库存管理");
        waitFor(() -> count(again) == 3);
        assertEquals("75.00", text(listRow(again, 0), R.id.tv_kucun));
    }

    @Test
    public void accountsListTheirAmountsAndOpenTheDetail() throws Exception {
        // Two accounts; the list shows the balance with a thousands separator (6,400), while the
        // detail screen shows 6400 without one.
        CapitalActivity capital = start(CapitalActivity.class, null);
        waitFor(() -> count(capital) == 2);
        View first = listRow(capital, 0);
        assertEquals("一号档口", text(first, R.id.stationName));
        assertEquals("管库客户", text(first, R.id.stationType));
        assertEquals("12月", text(first, R.id.wa_qixian));
        assertEquals("6,400", text(first, R.id.totalBalance));
        ListView list = (ListView) capital.findViewById(R.id.listView);
        // The item click starts the detail screen and passes the account's fields as string
        // extras, such as wa_money 7000.
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(capital).getNextStartedActivity();
        assertEquals("7000", detail.getStringExtra("wa_money"));
        KucunMoneyMangerInfo info = start(KucunMoneyMangerInfo.class, detail);
        assertEquals("一号档口", ((TextView) info.findViewById(R.id.stationName)).getText().toString());
        assertEquals("6400", ((TextView) info.findViewById(R.id.totalBalance)).getText().toString());
        assertEquals("6%", ((TextView) info.findViewById(R.id.wa_lilv)).getText().toString());
    }

    @Test
    public void riskListsTheAccountsNearTheirLimit() throws Exception {
        RiskActivity risk = start(RiskActivity.class, null);
        // Of the two accounts, only the second station's is listed.
        waitFor(() -> count(risk) == 1);
        View r = listRow(risk, 0);
        assertEquals("二号档口", text(r, R.id.stationName));
        assertEquals("8000", text(r, R.id.totalBalance));
        assertEquals("40", text(r, R.id.benciLixi));
        assertEquals("120", text(r, R.id.totalFeilv));
    }

    @Test
    public void capitalIsAddedAndThenShown() throws Exception {
        CapitalActivity capital = start(CapitalActivity.class, null);
        // CapitalActivity starts the add form for a result, and add is kept to answer it
        // afterwards.
        clickTopRight(capital);
        Intent add = shadowOf(capital).getNextStartedActivityForResult().intent;
        AddCapitalActivity form = start(AddCapitalActivity.class, add);
        ShadowToast.reset();
        // The form checks the investor name first and, with every text field filled, the start
        // date after it.
        clickTopRight(form);
        assertEquals("投资人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The ids and values are typed in pairs, so the two arrays must keep the same length and
        // order.
        int[] ids = {R.id.et_name, R.id.et_card, R.id.et_bank, R.id.et_account, R.id.et_num, R.id.et_phone, R.id.et_address, R.id.et_amount};
        String[] values = {"赵七", "110101199202021234", "建设银行", "赵七", "6217000000000002", "13900000066", "解放路6号", "50000"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        clickTopRight(form);
        assertEquals("开始日期不能为空", ShadowToast.getTextOfLatestToast());
        // Each date dialog is confirmed without changes, which fills its field; ti_start_date is
        // then only checked for being set.
        click(form, R.id.tv_start);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        click(form, R.id.tv_end);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        type(form, R.id.et_close, "3");
        type(form, R.id.et_rate, "7.5");
        type(form, R.id.et_cycle, "1");
        clickTopRight(form);
        waitFor(form::isFinishing);
        // The form finishes with RESULT_CAPITAL_ADD_CODE, the code CapitalActivity is answered
        // with below.
        assertEquals(CodeConstant.RESULT_CAPITAL_ADD_CODE, shadowOf(form).getResultCode());
        Map<String, Object> c = store.find("capital", "tu_name", "赵七");
        assertEquals("50000", c.get("ti_money"));
        assertNotNull(c.get("ti_start_date"));

        // Passing that code back makes CapitalActivity reload; the wait also needs a tu_name view
        // in row 0, so the new capital row is there before its text is read.
        shadowOf(capital).receiveResult(add, CodeConstant.RESULT_CAPITAL_ADD_CODE, null);
        waitFor(() -> count(capital) == 2 && listRow(capital, 0).findViewById(R.id.tu_name) != null);
        assertEquals("赵七", text(listRow(capital, 0), R.id.tu_name));
        assertEquals("50000", text(listRow(capital, 0), R.id.ti_money));
    }

    @Test
    public void statisticsForOneStationAgainstAll() throws Exception {
        // The spinner holds 全部 at position 0 and the two stations after it, so position 1 is
        // station id 1.
        StatisticActivity stat = start(StatisticActivity.class, null);
        Spinner spinner = (Spinner) stat.findViewById(R.id.customer_name);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        assertEquals("全部", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        // The all-station figures arrive after the spinner fills; stationNum showing 2 marks them
        // loaded.
        waitFor(() -> "2".equals(text(stat.getWindow().getDecorView(), R.id.stationNum)));
        View v = stat.getWindow().getDecorView();
        assertEquals("15000", text(v, R.id.hezuoTotal));
        assertEquals("30000", text(v, R.id.shouxinTotal));
        assertEquals("1", text(v, R.id.yuqiStation));
        // the transport totals come from the deliveries area's seeded transport (JH0001, 5000)
        assertEquals("5000", text(v, R.id.deliverymoneysum));

        // Picking station 1 sends whInvest/tongjiById with stationId 1 and shows that station's
        // totals (7000, against 15000 for all) with the station count hidden.
        spinner.setSelection(1);
        waitFor(() -> "7000".equals(text(v, R.id.hezuoTotal)));
        assertEquals(View.GONE, v.findViewById(R.id.stationNum).getVisibility());
        assertEquals("20000", text(v, R.id.shouxinTotal));
        assertEquals("600", text(v, R.id.benjinYishou));
        assertEquals("1", backend.lastRequest("whInvest/tongjiById").param("stationId"));
    }
}
