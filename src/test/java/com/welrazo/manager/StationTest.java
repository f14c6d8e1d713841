/*
 * Exercises the customer screens: ListStationActivity with its five status tabs, the search popup,
 * AddStationActivity for add and update, StationDetailActivity and the document-photo screens. The
 * tests check the views against the requests and rows held by the backend's store. Before each
 * test a manager signs in and the list opens the way its menu tile starts it, waiting until the
 * first tab shows the four seeded customers. The helpers reach into the pager's fragments, the tab
 * strip and the latest dialog or popup. Each screen is built on its own, so results between
 * screens are passed by hand with receiveResult or callOnActivityResult.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrazo.manager.activity.AddStationActivity;
import com.welrazo.manager.activity.ListStationActivity;
import com.welrazo.manager.activity.MutiUploadImageActivity;
import com.welrazo.manager.activity.StationDetailActivity;
import com.welrazo.manager.activity.StationExtraInfoActivity;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class StationTest extends AppTestBase {

    /**
     * Replaced by the recreated instance in the rotation test, and the helpers read it each time,
     * so they follow the current activity.
     */
    private ListStationActivity list;

    @Before
    public void openList() throws Exception {
        signInManager();
        // as MainActivity's 客户管理 tile starts it
        Intent intent = new Intent(app(), ListStationActivity.class);
        intent.putExtra("title", "客户管理");
        intent.putExtra("id", "100");
        list = Robolectric.buildActivity(ListStationActivity.class, intent).setup().get();
        // The first tab's rows come from a backend reply; four is the seeded customer count.
        waitFor(() -> count(rows(0)) == 4);
    }

    @Test
    public void listHasFiveTabsWithCountsAndSwitchesPages() throws Exception {
        assertEquals("", backend.lastRequest("station/list").param("type"));
        String[] labels = {"全部", "申请中", "待评审", "通过", "拒绝"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], tabName(i).getText().toString());
        }
        // Tab counts fill in asynchronously, so both the number under tab 1 and the visibility of
        // tab 3's number are awaited.
        waitFor(() -> "1".equals(tabNum(1).getText().toString()) && tabNum(3).getVisibility() == View.VISIBLE);
        waitFor(() -> count(rows(3)) == 1);
        assertEquals("万达物流", text(rows(3), 0, R.id.tv_name));
        assertEquals("通过", text(rows(3), 0, R.id.tv_status));
        ((View) tabName(3).getParent()).performClick();
        // Tapping the tab item moves the pager, and moving the pager checks the matching tab and
        // unchecks the old one; idle runs the posted work in between.
        idle();
        assertEquals(3, pager().getCurrentItem());
        pager().setCurrentItem(2);
        idle();
        assertTrue(tabName(2).isChecked());
        assertFalse(tabName(3).isChecked());
    }

    @Test
    public void searchByNameStatusAndTypeRefreshesFirstTab() throws Exception {
        // Starting on tab 3 shows that a search sends the pager back to tab 0 with the filtered
        // rows.
        pager().setCurrentItem(3);
        View search = menu(list);
        search.findViewById(R.id.rl_search).performClick();
        View form = latestPopup().getContentView();
        ((TextView) form.findViewById(R.id.et_name)).setText("华联");
        form.findViewById(R.id.tv_status).performClick();
        pick(1); // 申请中
        form.findViewById(R.id.tv_status2).performClick();
        pick(0); // 管库客户
        form.findViewById(R.id.btn_submit).performClick();
        idle();
        // Status row 1 is sent as status 1 and type row 0 as type 2, together with the name, to
        // station/list.
        assertEquals(0, pager().getCurrentItem());
        waitFor(() -> count(rows(0)) == 1);
        assertEquals("华联超市", text(rows(0), 0, R.id.tv_name));
        assertEquals("1", backend.lastRequest("station/list").param("status"));
        assertEquals("2", backend.lastRequest("station/list").param("type"));

        // A name matching nothing leaves tab 0 empty.
        menu(list).findViewById(R.id.rl_search).performClick();
        ((TextView) latestPopup().getContentView().findViewById(R.id.et_name)).setText("不存在的客户");
        latestPopup().getContentView().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count(rows(0)) == 0);
    }

    @Test
    public void addStationChecksTheNameFirst() throws Exception {
        AddStationActivity add = openAdd();
        // Submit with no name stops at the name check, and the Store still holds only its four
        // seeded customers.
        click(add, R.id.btn_submit);
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        assertEquals(4, backend.store().table("station").size());
    }

    @Test
    public void addedCustomerAppearsUnderApplying() throws Exception {
        AddStationActivity add = openAdd();
        type(add, R.id.et_name, "东方贸易");
        type(add, R.id.et_people, "陈亮");
        type(add, R.id.et_phone, "13600000009");
        // Type row 1 is stored as tz_station_type 3, and the new customer is stored with tz_status
        // 1, the applying tab.
        click(add, R.id.tv_type);
        pick(1); // 在途客户
        click(add, R.id.tv_location);
        // Confirming the location dialog unchanged fills a location; only oname being non-empty is
        // checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        type(add, R.id.et_address, "人民路8号");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals(CodeConstant.RESULT_ADDSTATION_CODE, shadowOf(add).getResultCode());
        Map<String, Object> stored = backend.store().find("station", "tz_name", "东方贸易");
        assertEquals("1", stored.get("tz_status"));
        assertEquals("3", stored.get("tz_station_type"));
        assertEquals("陈亮", stored.get("tz_people"));
        assertFalse(String.valueOf(stored.get("oname")).isEmpty());

        // Sends the add result back to the list, matched by component to the request openAdd
        // started; the list switches to tab 1 and reloads it, putting the new customer above the
        // seeded one.
        shadowOf(list).receiveResult(new Intent(list, AddStationActivity.class), CodeConstant.RESULT_ADDSTATION_CODE, null);
        assertEquals(1, pager().getCurrentItem());
        waitFor(() -> count(rows(1)) == 2 && "东方贸易".equals(text(rows(1), 0, R.id.tv_name)));
    }

    @Test
    public void addedCustomerShowsInTheRestoredPageAfterARotation() throws Exception {
        // recreate destroys and rebuilds the activity as a rotation does, and list then points at
        // the new instance.
        ActivityController<ListStationActivity> rotated = Robolectric.buildActivity(ListStationActivity.class, list.getIntent()).setup();
        rotated.recreate();
        list = rotated.get();
        // instantiateItem returns the fragment that the restored pager holds for tab 1, whose list
        // is the one that must update.
        ListView applying = (ListView) ((Fragment) pager().getAdapter().instantiateItem(pager(), 1)).getView().findViewById(R.id.listView);
        waitFor(() -> count(applying) == 1);
        // AddStationActivity, started before the rotation, has stored a customer and answers 4
        backend.store().find("station", "tz_name", "新星百货").put("tz_status", "1");
        // The result is delivered with the add request code and result code; tab 1 of the restored
        // page then shows both applying customers.
        shadowOf(list).callOnActivityResult(CodeConstant.REQUEST_ADDSTATION_CODE, CodeConstant.RESULT_ADDSTATION_CODE, null);
        waitFor(() -> count(applying) == 2);
    }

    @Test
    public void detailShowsFieldsAndAdviceAndEditChangesIt() throws Exception {
        StationDetailActivity detail = openDetail(1); // 万达物流, the second newest
        assertEquals("联系人：王强", text(detail, R.id.tv_people));
        assertEquals("客户类型：在途客户", text(detail, R.id.tv_type));
        assertEquals("添加人：管理员", text(detail, R.id.tv_add_user));
        // One advice record is seeded for this customer and read through a fresh adapter view.
        ListView advice = (ListView) detail.findViewById(R.id.lv_advice);
        assertEquals(1, advice.getAdapter().getCount());
        View record = advice.getAdapter().getView(0, null, advice);
        assertEquals("同意", ((TextView) record.findViewById(R.id.tv_advice_opinion)).getText().toString());
        assertEquals("资料齐全，同意", ((TextView) record.findViewById(R.id.tv_advice_remark)).getText().toString());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit).getVisibility());
        click(detail, R.id.btn_edit);
        // Edit starts AddStationActivity for a result with action UPDATE, its fields filled from
        // the customer.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_UPDATESTATION_CODE, edit.requestCode);
        assertEquals("UPDATE", edit.intent.getStringExtra("action"));
        AddStationActivity add = Robolectric.buildActivity(AddStationActivity.class, edit.intent).setup().get();
        assertEquals("万达物流", text(add, R.id.et_name));
        assertEquals("江苏省南京市玄武区", text(add, R.id.tv_location));
        type(add, R.id.et_people, "王刚");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals(CodeConstant.RESULT_UPDATESTATION_CODE, shadowOf(add).getResultCode());
        assertEquals("王刚", backend.store().find("station", "tz_name", "万达物流").get("tz_people"));
        // Still four customers: the update changed the existing row and did not add one.
        assertEquals(4, backend.store().table("station").size());

        // Handing the form's result intent to the detail makes it reload, and the detail sets its
        // own result code for the list.
        shadowOf(detail).receiveResult(edit.intent, CodeConstant.RESULT_UPDATESTATION_CODE, shadowOf(add).getResultIntent());
        waitFor(() -> "联系人：王刚".equals(text(detail, R.id.tv_people)));
        assertEquals(CodeConstant.RESULT_STATION_DETAIL_CODE, shadowOf(detail).getResultCode());
    }

    @Test
    public void documentPhotosUploadAndShowAgain() throws Exception {
        StationDetailActivity detail = openDetail(0);
        // Writing the path into the Store directly gives the 银行流水 screen one stored photo.
        String id = String.valueOf(backend.store().find("station", "tz_name", "新星百货").get("id"));
        backend.store().byId("station", id).put("tz_liushui_photo", "/upload/seeded.jpg");
        click(detail, R.id.tv_extra);
        Intent menu = waitForStarted(detail);
        assertEquals(StationExtraInfoActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(id, menu.getStringExtra("id"));
        StationExtraInfoActivity extra = Robolectric.buildActivity(StationExtraInfoActivity.class, menu).setup().get();
        int[] views = {R.id.tv_card, R.id.tv_zhengxin, R.id.tv_fangchan, R.id.tv_zhufang, R.id.tv_jingxiao, R.id.tv_liushui, R.id.tv_other};
        Intent[] opened = new Intent[7];
        // Each of the seven items opens the photo screen with cata 1 to 7 in the order of views,
        // so opened[5] has cata 6 and opened[0] has cata 1.
        for (int i = 0; i < 7; i++) {
            click(extra, views[i]);
            opened[i] = waitForStarted(extra);
            assertEquals(i + 1, opened[i].getIntExtra("cata", 0));
        }
        // 银行流水 shows its stored photo and the add cell
        MutiUploadImageActivity liushui = openPhotos(opened[5]);
        waitFor(() -> grid(liushui).getAdapter().getCount() == 2);
        assertTrue(String.valueOf(((Map<?, ?>) grid(liushui).getAdapter().getItem(0)).get("path")).endsWith("/upload/seeded.jpg"));

        // 身份证: none yet; the add cell opens the selector and the picked photos are uploaded
        MutiUploadImageActivity card = openPhotos(opened[0]);
        // With no photos the grid holds only the add cell; after two uploads it holds three cells.
        waitFor(() -> grid(card).getAdapter().getCount() == 1);
        View addCell = grid(card).getAdapter().getView(0, null, grid(card));
        grid(card).performItemClick(addCell, 0, 0);
        ShadowActivity.IntentForResult selector = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"front", "back"}) {
            File f = File.createTempFile(name, ".jpg");
            // Two small temp files are the selector's picks, passed back under select_result.
            Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            picked.add(f.getPath());
        }
        shadowOf(card).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        waitFor(() -> grid(card).getAdapter().getCount() == 3);
        // The two uploaded paths are stored in tz_card_photo, joined by commas.
        String stored = String.valueOf(backend.store().byId("station", id).get("tz_card_photo"));
        assertEquals(2, stored.split(",").length);

        // A new screen for the same cata shows both photos again from the Store.
        MutiUploadImageActivity reopened = openPhotos(opened[0]);
        waitFor(() -> grid(reopened).getAdapter().getCount() == 3);
    }

    // ---- helpers ----

    private AddStationActivity openAdd() throws Exception {
        // ll_add must be visible for the signed-in manager before it is tapped.
        View add = menu(list).findViewById(R.id.ll_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_ADDSTATION_CODE, started.requestCode);
        assertEquals("ADD", started.intent.getStringExtra("action"));
        return Robolectric.buildActivity(AddStationActivity.class, started.intent).setup().get();
    }

    /** Taps a row of the first tab; the detail is started through the activity for result 6. */
    private StationDetailActivity openDetail(int row) throws Exception {
        // The row view is built fresh from the adapter, and row is passed as both position and id.
        ListView rows = rows(0);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_STATION_DETAIL_CODE, started.requestCode);
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, started.intent).setup().get();
        // The detail fills from a backend reply, so a non-empty name marks it loaded.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    private MutiUploadImageActivity openPhotos(Intent intent) {
        return Robolectric.buildActivity(MutiUploadImageActivity.class, intent).setup().get();
    }

    private static PopupWindow latestPopup() {
        // The search form lives in a PopupWindow, which Robolectric records on the application.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Picks a row of the latest DialogUtils.selectCityDialog list. */
    private static void pick(int position) {
        // The list sits in the dialog's own window, so it is looked up there; idle then runs the
        // work its click posts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.getWindow().findViewById(R.id.select_list);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private ViewPager pager() {
        return (ViewPager) list.findViewById(R.id.viewPager);
    }

    private ListView rows(int tab) {
        // Reads the list from the fragment that getItem returns for the tab, which needs that
        // fragment's view to be created already.
        return (ListView) ((ListStationActivity.MyPagerAdapter) pager().getAdapter()).getItem(tab).getView().findViewById(R.id.listView);
    }

    /** Rows without the load-more footer. */
    private static int count(ListView rows) {
        // getCount includes footer views, so subtracting them leaves only data rows; an empty tab
        // counts 0.
        return rows.getCount() - rows.getFooterViewsCount();
    }

    private static AdapterView<?> grid(Activity activity) {
        return (AdapterView<?>) activity.findViewById(R.id.gridView);
    }

    private CheckedTextView tabName(int tab) {
        return (CheckedTextView) tabItem(tab).findViewById(R.id.item_name);
    }

    private TextView tabNum(int tab) {
        return (TextView) tabItem(tab).findViewById(R.id.item_num);
    }

    /** The tab items sit in TabView's first child row. */
    private View tabItem(int tab) {
        return ((ViewGroup) ((ViewGroup) list.findViewById(R.id.tabView)).getChildAt(0)).getChildAt(tab);
    }

    private static String text(ListView rows, int row, int id) {
        // Builds a new row view without a convertView, so it reads the adapter's data even for
        // rows that are not on screen.
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by clicks and pager
        // moves.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
