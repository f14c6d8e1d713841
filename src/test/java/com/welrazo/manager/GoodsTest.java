/*
 * Robolectric tests that drive the supplier and goods screens against the fake backend, signing in
 * as a manager before each test. Each list is reached through open(), which clicks a
 * FunctionActivity tile as the menu would. The test then works the ⋮ menu, the row action buttons
 * and the forms. Forms are rebuilt from the captured for-result intent, and their result is fed
 * back to the list by hand. The backend store supplies seeded rows and is where writes are
 * checked; lastRequest shows the parameters each call sent.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.AddFactoryActivity;
import com.welrazo.manager.activity.AddGoodsActivity;
import com.welrazo.manager.activity.FunctionActivity;
import com.welrazo.manager.activity.ListFactoryActivity;
import com.welrazo.manager.activity.ListGoodsActivity;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.MyList;
import com.welrazo.manager.utils.MyMap;

import backend.Backend;
import backend.GoodsApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Suppliers and goods: the lists as menu children, their ⋮ menu and row action, the forms, the pick flow. */
public class GoodsTest extends AppTestBase {

    /**
     * Runs before every test, so each screen starts in a manager session.
     */
    @Before
    public void signIn() {
        signInManager();
    }

    // ---- suppliers ----

    @Test
    public void supplierIsAddedAndFoundBySearch() throws Exception {
        // The seeded store holds two suppliers, so the first load settles at two rows.
        ListFactoryActivity list = open(ListFactoryActivity.class, "301", "供应商管理");
        waitFor(() -> rows(list) == 2);
        View menu = menu(list);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_add).getVisibility());
        assertTrue(menu.findViewById(R.id.ll_add).performClick());
        // Robolectric only records the for-result start; the test builds AddFactoryActivity itself
        // from that intent so the form gets the same "action" extra.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_FACTORY_ADD_CODE, started.requestCode);
        assertEquals("ADD", started.intent.getStringExtra("action"));
        AddFactoryActivity add = Robolectric.buildActivity(AddFactoryActivity.class, started.intent).setup().get();
        type(add, R.id.et_name, "新鲜蔬菜合作社");
        type(add, R.id.et_phone, "13700000000");
        type(add, R.id.et_address, "菜园路2号");
        type(add, R.id.et_bank_card, "6222000011112222");
        click(add, R.id.btn_submit);
        // Submitting posts to the backend and finishes the form only after the reply, so the test
        // waits for isFinishing before reading the result code.
        waitFor(add::isFinishing);
        assertEquals(CodeConstant.RESULT_FACTORY_ADD_CODE, shadowOf(add).getResultCode());
        // Checks the form fields reached the stored row, using the bank card field as a sample.
        Map<String, Object> stored = backend.store().find(GoodsApi.FACTORY, "tf_name", "新鲜蔬菜合作社");
        assertEquals("6222000011112222", stored.get("tf_bank_card"));

        // The result is never delivered back on its own, so the test calls onActivityResult to
        // make the list reload; the new supplier then appears as row 0 of three.
        shadowOf(list).callOnActivityResult(CodeConstant.REQUEST_FACTORY_ADD_CODE, CodeConstant.RESULT_FACTORY_ADD_CODE, null);
        waitFor(() -> rows(list) == 3);
        assertEquals("新鲜蔬菜合作社", text(listRow(list, 0), R.id.tv_name));
        assertEquals("菜园路2号", text(listRow(list, 0), R.id.tv_address));

        // The menu view is fetched again because the list may have replaced it during the reload.
        assertTrue(menu(list).findViewById(R.id.rl_search).performClick());
        View search = popup();
        ((TextView) search.findViewById(R.id.et_name)).setText("粮油");
        assertTrue(search.findViewById(R.id.btn_submit).performClick());
        // Only one of the three suppliers contains the search text, so the filtered list shrinks
        // to one row.
        waitFor(() -> rows(list) == 1);
        assertEquals("粮油批发商行", text(listRow(list, 0), R.id.tv_name));
        assertEquals("粮油", backend.lastRequest("station/listFactory").param("name"));
    }

    @Test
    public void supplierIsEditedFromItsRow() throws Exception {
        ListFactoryActivity list = open(ListFactoryActivity.class, "301", "供应商管理");
        waitFor(() -> rows(list) == 2);
        // Row 1 is the older seeded supplier; its action button opens a choice dialog rather than
        // acting directly.
        assertTrue(listRow(list, 1).findViewById(R.id.btn_action).performClick());
        choose("修改供货商");
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_FACTORY_UPDATE_CODE, started.requestCode);
        AddFactoryActivity edit = Robolectric.buildActivity(AddFactoryActivity.class, started.intent).setup().get();
        // The edit form arrives prefilled from the chosen row.
        assertEquals("鲜果供应公司", text(edit.getWindow().getDecorView(), R.id.et_name));
        type(edit, R.id.et_phone, "13911112222");
        click(edit, R.id.btn_submit);
        waitFor(edit::isFinishing);
        assertEquals(CodeConstant.RESULT_FACTORY_UPDATE_CODE, shadowOf(edit).getResultCode());
        // Row 1 maps to store id 1, so the phone change is read back from that record.
        assertEquals("13911112222", backend.store().byId(GoodsApi.FACTORY, 1).get("tf_phone"));
        shadowOf(list).callOnActivityResult(CodeConstant.REQUEST_FACTORY_UPDATE_CODE, CodeConstant.RESULT_FACTORY_UPDATE_CODE, null);
        // The reload is asynchronous, so the test polls the row text instead of a row count, which
        // stays at two.
        waitFor(() -> "13911112222".equals(text(listRow(list, 1), R.id.tv_phone)));
    }

    @Test
    public void withoutRightsSupplierAddIsHiddenAndRowRefuses() throws Exception {
        // Emptying the AUTH table leaves the manager with no rights for this list.
        backend.store().table(GoodsApi.AUTH).clear();
        ListFactoryActivity list = open(ListFactoryActivity.class, "301", "供应商管理");
        waitFor(() -> rows(list) == 2);
        // Without rights the add entry is hidden, and a row's action button only shows a toast.
        assertEquals(View.GONE, menu(list).findViewById(R.id.ll_add).getVisibility());
        assertTrue(listRow(list, 0).findViewById(R.id.btn_action).performClick());
        assertEquals("您还没有操作的权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFactoryChecksTheNameFirst() throws Exception {
        // The form is started directly with action ADD, with no list behind it.
        AddFactoryActivity add = Robolectric.buildActivity(AddFactoryActivity.class,
                new Intent(app(), AddFactoryActivity.class).putExtra("action", "ADD")).setup().get();
        type(add, R.id.et_phone, "13700000000");
        click(add, R.id.btn_submit);
        // A phone number alone is refused: the name is validated first, and no addFactory request
        // is sent.
        assertEquals("供货商名称不能为空", waitForToast());
        assertNull(backend.lastRequest("station/addFactory"));
    }

    // ---- goods ----

    @Test
    public void goodsLoadSixAPageAndSearchByStation() throws Exception {
        // Five goods plus one more are added to the two seeded ones, eight in all, while a page
        // shows six.
        for (int i = 1; i <= 5; i++) {
            backend.store().insert(GoodsApi.GOODS, GoodsApi.goods(3L, 2L, 3L, "面粉" + i, "10kg/袋", "20"));
        }
        backend.store().insert(GoodsApi.GOODS, GoodsApi.goods(2L, 1L, 1L, "香蕉", "5斤/箱", "30"));
        ListGoodsActivity list = open(ListGoodsActivity.class, "302", "货品管理");
        waitFor(() -> rows(list) == 6);
        // The last inserted item is listed first, with its station shown by name.
        assertEquals("香蕉", text(listRow(list, 0), R.id.tv_name));
        assertEquals("所属分站：一分站", text(listRow(list, 0), R.id.tv_station));
        ListView listView = list.findViewById(R.id.listView);
        // A scroll where first visible plus visible count reaches the total (0 + 7 = 7) counts as
        // reaching the bottom and asks for page 2.
        shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 7, 7);
        waitFor(() -> rows(list) == 8);
        assertEquals("2", backend.lastRequest("station/listGoods").param("pageNum"));
        // Page 2 returns the last two items, so the footer switches to its no-more text.
        assertEquals("没有更多了", footer(list));

        assertTrue(menu(list).findViewById(R.id.rl_search).performClick());
        View search = popup();
        assertTrue(search.findViewById(R.id.tv_name).performClick());
        // The station picker fills its list asynchronously, so the test waits for the dialog's
        // list view.
        waitFor(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.select_list) != null);
        // The picker puts an "all" entry before the stations, letting the filter be cleared.
        assertEquals("全部", choices().get(0));
        choose("一分站");
        assertEquals("一分站", text(search, R.id.tv_name));
        assertTrue(search.findViewById(R.id.btn_submit).performClick());
        waitFor(() -> rows(list) == 2);
        // Picking the station by name sends its id as stationId, and two items match it.
        assertEquals("2", backend.lastRequest("station/listGoods").param("stationId"));
    }

    @Test
    public void goodsItemIsAddedFromTheMenu() throws Exception {
        ListGoodsActivity list = open(ListGoodsActivity.class, "302", "货品管理");
        waitFor(() -> rows(list) == 2);
        assertTrue(menu(list).findViewById(R.id.ll_add).performClick());
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_GOODS_ADD_CODE, started.requestCode);
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, started.intent).setup().get();
        // The form loads categories and suppliers via station/cataFactory and only then wires its
        // pickers, so clicking earlier would do nothing.
        waitFor(() -> backend.lastRequest("station/cataFactory") != null && add.findViewById(R.id.tv_cata).hasOnClickListeners());
        type(add, R.id.et_name, "西红柿");
        click(add, R.id.tv_cata);
        choose("蔬菜");
        type(add, R.id.et_spec, "5斤/箱");
        type(add, R.id.et_count, "40");
        click(add, R.id.tv_factory);
        choose("鲜果供应公司");
        click(add, R.id.tv_station);
        choose("二分站");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals(CodeConstant.RESULT_GOODS_ADD_CODE, shadowOf(add).getResultCode());
        Map<String, Object> stored = backend.store().find(GoodsApi.GOODS, "tg_goods_name", "西红柿");
        // Names chosen in the pickers are stored as ids: category "2", station "3", supplier "1".
        assertEquals("2", stored.get("tg_goods_type"));
        assertEquals("3", stored.get("tg_station"));
        assertEquals("1", stored.get("tg_factory"));
        shadowOf(list).callOnActivityResult(CodeConstant.REQUEST_GOODS_ADD_CODE, CodeConstant.RESULT_GOODS_ADD_CODE, null);
        waitFor(() -> rows(list) == 3);
        // After the reload the new item leads the list with its category label.
        assertEquals("类型：蔬菜", text(listRow(list, 0), R.id.tv_cata));
    }

    @Test
    public void goodsItemIsEditedFromItsRow() throws Exception {
        ListGoodsActivity list = open(ListGoodsActivity.class, "302", "货品管理");
        waitFor(() -> rows(list) == 2);
        assertTrue(listRow(list, 0).findViewById(R.id.btn_action).performClick());
        choose("修改商品");
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CodeConstant.REQUEST_GOODS_UPDATE_CODE, started.requestCode);
        AddGoodsActivity edit = Robolectric.buildActivity(AddGoodsActivity.class, started.intent).setup().get();
        // The edit form loads the item before wiring submit, so the test waits for that listener.
        waitFor(() -> edit.findViewById(R.id.btn_submit).hasOnClickListeners());
        assertEquals("大米", text(edit.getWindow().getDecorView(), R.id.et_name));
        assertEquals("粮油批发商行", text(edit.getWindow().getDecorView(), R.id.tv_factory));
        type(edit, R.id.et_spec, "10kg/袋");
        click(edit, R.id.btn_submit);
        waitFor(edit::isFinishing);
        assertEquals(CodeConstant.RESULT_GOODS_UPDATE_CODE, shadowOf(edit).getResultCode());
        // Row 0 of the list is store id 2, which is where the new spec is checked.
        assertEquals("10kg/袋", backend.store().byId(GoodsApi.GOODS, 2).get("tg_goods_spec"));
        shadowOf(list).callOnActivityResult(CodeConstant.REQUEST_GOODS_UPDATE_CODE, CodeConstant.RESULT_GOODS_UPDATE_CODE, null);
        waitFor(() -> "规格：10kg/袋".equals(text(listRow(list, 0), R.id.tv_spec)));
    }

    @Test
    public void goodsRightsAndStationRule() throws Exception {
        // An empty station id marks the user as not belonging to a station, which blocks adding
        // goods.
        UserInfo.getInstance().setStationId("");
        ListGoodsActivity list = open(ListGoodsActivity.class, "302", "货品管理");
        waitFor(() -> rows(list) == 2);
        assertTrue(menu(list).findViewById(R.id.ll_add).performClick());
        // Add is refused with a toast, and no form is started.
        assertEquals("非分站业务员不可添加商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        backend.store().table(GoodsApi.AUTH).clear();
        // A refresh reloads the rights as well, so clearing AUTH now hides the add entry.
        list.onRefresh();
        waitFor(() -> menu(list).findViewById(R.id.ll_add).getVisibility() == View.GONE);
        assertTrue(listRow(list, 0).findViewById(R.id.btn_action).performClick());
        assertEquals("您还没有操作的权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addGoodsChecksTheNameFirst() throws Exception {
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class,
                new Intent(app(), AddGoodsActivity.class).putExtra("action", "ADD")).setup().get();
        // The form wires submit only after its lookups load, so the test waits before typing.
        waitFor(() -> add.findViewById(R.id.btn_submit).hasOnClickListeners());
        type(add, R.id.et_spec, "5斤/箱");
        click(add, R.id.btn_submit);
        // Validation runs name first, then supplier; each refusal stops the request before
        // addGoods is called.
        assertEquals("商品名称不能为空", waitForToast());
        type(add, R.id.et_name, "西红柿");
        click(add, R.id.btn_submit);
        assertEquals("请选择供货商", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastRequest("station/addGoods"));
    }

    @Test
    public void goodsArePickedWithCountAndPrice() throws Exception {
        // Pick mode for a purchase: the supplier and station extras narrow the list to a single
        // item.
        Intent purchase = new Intent(app(), ListGoodsActivity.class)
                .putExtra("action", "ADD_PURCHASE").putExtra("factory", "1").putExtra("stationId", "2");
        ListGoodsActivity pick = Robolectric.buildActivity(ListGoodsActivity.class, purchase).setup().get();
        waitFor(() -> rows(pick) == 1);
        // In pick mode the top bar shows a selection title instead of the menu title.
        assertTrue(titles(pick).contains("选择进货商品"));
        ListView listView = pick.findViewById(R.id.listView);
        // Tapping a row in pick mode opens a count-and-price dialog rather than the row actions.
        listView.performItemClick(listRow(pick, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入该商品的进货数量", ((TextView) dialog.findViewById(R.id.et_count)).getHint().toString());
        ((TextView) dialog.findViewById(R.id.et_count)).setText("5");
        ((TextView) dialog.findViewById(R.id.et_price)).setText("8.5");
        assertTrue(dialog.findViewById(R.id.btn_submit).performClick());
        // Submitting finishes at once and returns the row as a MyMap with the entered values.
        assertTrue(pick.isFinishing());
        assertEquals(CodeConstant.RESULT_SELECT_GOODS_CODE, shadowOf(pick).getResultCode());
        Map<String, Object> picked = ((MyMap) shadowOf(pick).getResultIntent().getSerializableExtra("myMap")).getMap();
        assertEquals("苹果", picked.get("tg_goods_name"));
        assertEquals("5", picked.get("goodsCount"));
        assertEquals("8.5", picked.get("price"));
        // tpo_getgoods is filled with the same value as the count.
        assertEquals("5", picked.get("tpo_getgoods"));

        // Sales pick mode carries no supplier, so factoryId is sent empty.
        Intent sales = new Intent(app(), ListGoodsActivity.class).putExtra("action", "ADD_SALES").putExtra("stationId", "3");
        ListGoodsActivity pickSales = Robolectric.buildActivity(ListGoodsActivity.class, sales).setup().get();
        waitFor(() -> rows(pickSales) == 1);
        assertEquals("大米", text(listRow(pickSales, 0), R.id.tv_name));
        assertEquals("", backend.lastRequest("station/listGoods").param("factoryId"));
    }

    @Test
    public void leavingWithRequestsPendingCancelsThemAll() throws Exception {
        // goods: the list is still loading when the search's station picker loads the stations
        java.util.concurrent.CountDownLatch release = hold("station/listGoods");
        // The list starts with its first load held back, so the request stays pending.
        org.robolectric.android.controller.ActivityController<ListGoodsActivity> goods = Robolectric.buildActivity(ListGoodsActivity.class,
                new Intent(app(), ListGoodsActivity.class).putExtra("id", "302").putExtra("title", "货品管理")).setup();
        waitFor(() -> backend.lastRequest("station/listGoods") != null);
        assertTrue(menu(goods.get()).findViewById(R.id.rl_search).performClick());
        assertTrue(popup().findViewById(R.id.tv_name).performClick());
        // The station picker opens a second request while the list load is still open; both are in
        // flight when leave runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.select_list) != null);
        leave(goods, release);

        // suppliers: an added supplier reloads the list while the first load is still pending
        release = hold("station/listFactory");
        org.robolectric.android.controller.ActivityController<ListFactoryActivity> suppliers = Robolectric.buildActivity(ListFactoryActivity.class,
                new Intent(app(), ListFactoryActivity.class).putExtra("id", "301").putExtra("title", "供应商管理")).setup();
        waitFor(() -> backend.lastRequest("station/listFactory") != null);
        // The request count before the result lets the test see the reload start while the first
        // load is still held.
        int before = backend.requests().size();
        shadowOf(suppliers.get()).callOnActivityResult(CodeConstant.REQUEST_FACTORY_ADD_CODE, CodeConstant.RESULT_FACTORY_ADD_CODE, null);
        waitFor(() -> backend.requests().size() > before);
        leave(suppliers, release);
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        for (int i = 1; i <= 5; i++) {
            backend.store().insert(GoodsApi.GOODS, GoodsApi.goods(3L, 2L, 3L, "面粉" + i, "10kg/袋", "20"));
        }
        ListGoodsActivity list = open(ListGoodsActivity.class, "302", "货品管理");
        waitFor(() -> rows(list) == 6);
        // Every later listGoods call now fails, starting with the page-2 request.
        backend.override("station/listGoods", req -> Backend.fail("查询失败"));
        ListView listView = list.findViewById(R.id.listView);
        // Earlier toasts are cleared so waitForToast sees only the failure message.
        ShadowToast.reset();
        shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 7, 7);
        assertEquals("查询失败", waitForToast());
        // After a failure the footer offers loading again instead of the no-more text.
        assertEquals("加载更多", footer(list));
        int before = backend.requests().size();
        shadowOf(listView).getOnScrollListener().onScroll(listView, 0, 7, 7);
        waitFor(() -> backend.requests().size() > before);
        // The retry asks for page 2 again, so the failed page did not advance the page counter.
        assertEquals("2", backend.lastRequest("station/listGoods").param("pageNum"));
    }

    // ---- helpers ----

    /** Opens a list as the manager's menu does: FunctionActivity's child tile starts it with id and title. */
    private static <T extends Activity> T open(Class<T> screen, String id, String title) throws Exception {
        // A menu with a single child, so tile 0 is the screen under test.
        List<Map<String, Object>> children = new ArrayList<>();
        children.add(child(id, title));
        MyList myList = new MyList();
        myList.setList(children);
        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class,
                new Intent(app(), FunctionActivity.class).putExtra("title", "采购管理").putExtra("myList", myList)).setup().get();
        GridView grid = menu.findViewById(R.id.gridView);
        // The tile view is built from the adapter only so the click has a view to pass; the click
        // handler starts the screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent intent = waitForStarted(menu);
        // Checks that the tile id routes to the expected screen and carries the id extra.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        // Builds the screen from the exact started intent so it receives id and title.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A menu child uses the keys id, text, icon and count; here icon is empty and count "0".
     */
    private static Map<String, Object> child(String id, String text) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("text", text);
        m.put("icon", "");
        m.put("count", "0");
        return m;
    }

    private static int rows(Activity list) {
        return adapter(list).getCount();
    }

    private static View popup() {
        // Runs pending main-thread work first, so a popup posted by the click is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static List<String> titles(Activity activity) {
        ViewGroup bar = activity.findViewById(R.id.topbar);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) texts.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String footer(Activity list) {
        // The list has one footer; its first child is the TextView holding the paging status.
        View footer = shadowOf((ListView) list.findViewById(R.id.listView)).getFooterViews().get(0);
        return ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString();
    }

    /** The names offered by the latest selectCityDialog. */
    private static List<String> choices() {
        // Each dialog entry is a map whose "name" value is the shown text.
        ListView lv = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.select_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name")));
        }
        return names;
    }

    /** Taps the entry of the latest selectCityDialog that shows the name. */
    private static void choose(String name) {
        // Idles before looking, so a dialog opened by the previous click is showing.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.select_list);
        // indexOf takes the first entry with that name; a missing name fails the test with its own
        // message.
        int i = choices().indexOf(name);
        assertTrue(name + " not offered", i >= 0);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Idles again so work posted by the selection finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
