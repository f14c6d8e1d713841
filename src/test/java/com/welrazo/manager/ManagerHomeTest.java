/*
 * Robolectric tests for the home screen of a signed-in manager, run against the shared fake
 * backend. Each test signs in, builds MainActivity and waits until the menu grid has an adapter,
 * which means the "member/initMenue" answer has been applied. The tests then drive the screen
 * through tile taps, a saved-state round trip, the retry view, the overflow menu, the camera token
 * request and push handling. The helpers grid, tile and tap read the grid's adapter directly, and
 * tap goes through the grid's item-click listener, so each intent it returns is the one the
 * activity really started. Static NetworkBroadcast.NETWORK_STATE is shared state that the retry
 * test sets before building the activity.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welrazo.manager.activity.FunctionActivity;
import com.welrazo.manager.activity.ListFactoryActivity;
import com.welrazo.manager.activity.ListStationActivity;
import com.welrazo.manager.activity.LoginActivity2;
import com.welrazo.manager.activity.MainActivity;
import com.welrazo.manager.activity.OnTheWayActivity;
import com.welrazo.manager.activity.StatisticActivity;
import com.welrazo.manager.activity.UpdatePassActivity;
import com.welrazo.manager.broadcast.NetworkBroadcast;
import com.welrazo.manager.broadcast.PushReciever;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.service.PushMsgService;
import com.welrazo.manager.utils.MyList;
import com.welrazo.manager.views.RefreshView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ManagerHomeTest extends AppTestBase {

    /**
     * Set by openHome and by the recreation test so that a test can later save state, stop,
     * destroy or recreate that same activity; each test assigns it again.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Sign-in must come first, because the menu request carries the signed-in user's id (the first
     * test expects userId "1"). The loop keeps going until the adapter is non-null, so callers can
     * call getCount without hitting a null adapter.
     */
    private MainActivity openHome() throws Exception {
        signInManager();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final GridView grid = (GridView) controller.get().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        return controller.get();
    }

    private static GridView grid(android.app.Activity activity) {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    /**
     * Does a linear search over the adapter items, each a Map with a "text" key, and returns the
     * first match. It returns null when no tile has that text, so a caller that chains .get on the
     * result must pass a text that exists. The cast is unchecked because adapter items come back
     * as Object.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> tile(GridView grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Map<String, Object> m = (Map<String, Object>) grid.getAdapter().getItem(i);
            if (text.equals(m.get("text"))) {
                return m;
            }
        }
        return null;
    }

    /** Taps the cell as the user does: the grid's listener reads the cell's tag. */
    private static Intent tap(android.app.Activity activity, String text) {
        // Each cell is built fresh through getView, and its tv_text is compared with the wanted
        // label. The match is therefore made on the text a user would read, and the click goes to
        // the view that carries the tag the listener reads.
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (text.equals(((TextView) cell.findViewById(R.id.tv_text)).getText().toString())) {
                // The position is passed as both the position and the id, which is all the
                // listener gets.
                grid.performItemClick(cell, i, i);
                // Idling runs anything the click posted to the main looper before the recorded
                // start is read. getNextStartedActivity returns null if nothing was started.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Throwing here instead of returning null makes a missing tile fail with its label in the
        // message.
        throw new AssertionError("no cell " + text);
    }

    @Test
    public void menuLoadsTheManagersTilesAndSurvivesRecreation() throws Exception {
        MainActivity activity = openHome();
        // The fake backend's menu has eleven top-level tiles, and "客户管理" is the first.
        assertEquals(11, grid(activity).getAdapter().getCount());
        View cell = grid(activity).getAdapter().getView(0, null, grid(activity));
        assertEquals("客户管理", ((TextView) cell.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("1", backend.lastRequest("member/initMenue").param("userId"));
        // the saved state goes through a Parcel, as when the system recreates the screen
        android.os.Bundle saved = new android.os.Bundle();
        controller.saveInstanceState(saved);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets readBundle read from the start of what writeToParcel just
        // wrote.
        parcel.setDataPosition(0);
        // The activity's class loader is passed so that app classes stored in the saved menu can
        // be rebuilt when the bundle is read.
        android.os.Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        controller.pause().stop().destroy();
        // The request count is taken after the old activity is destroyed. If the new activity
        // shows eleven tiles and the count has not grown, the grid came from the restored bundle
        // and not from a new menu request.
        int requests = backend.requests().size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        assertEquals(11, grid(again).getAdapter().getCount());
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void menuSavedBeforeItLoadedIsAskedForAgainOnRecreation() throws Exception {
        signInManager();
        // An override that answers null makes the menu request fail, so the state saved during
        // recreate holds no menu.
        backend.override("member/initMenue", req -> null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View netView = controller.get().findViewById(R.id.netView);
        waitFor(() -> netView.getVisibility() == View.VISIBLE);
        // The camera token request is still made even though the menu failed; waiting for it lets
        // the first activity's calls finish before reset.
        waitFor(() -> backend.lastRequest("api/lapp/token/get") != null);
        // After reset the menu answers normally again, so the recreated activity shows eleven
        // tiles only if it asks for the menu itself.
        backend.reset();
        controller.recreate();
        waitFor(() -> grid(controller.get()).getAdapter() != null);
        assertEquals(11, grid(controller.get()).getAdapter().getCount());
        // The recreated activity requests the camera token again as well.
        waitFor(() -> backend.lastRequest("api/lapp/token/get") != null);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void retryViewReadsItsXmlTextSizesAsSp() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.refreshBtnTextSizeLeft, "16sp")
                .addAttribute(R.attr.refreshMidTextSize, "20sp").build();
        ViewGroup body = (ViewGroup) new RefreshView(app(), attrs).getChildAt(0);
        float sp = app().getResources().getDisplayMetrics().scaledDensity;
        // Under the xxhdpi qualifier the scaled density is 3, so 20sp is 60 px and 16sp is 48 px.
        assertEquals(3f, sp, 0.01f);
        assertEquals(20 * sp, ((TextView) body.getChildAt(1)).getTextSize(), 0.01f);
        ViewGroup buttons = (ViewGroup) body.getChildAt(2);
        assertEquals(16 * sp, ((TextView) buttons.getChildAt(0)).getTextSize(), 0.01f);
        // No attribute for the second button is given here, so its 18 × 3 = 54 px comes from
        // RefreshView's own default.
        assertEquals(18 * sp, ((TextView) buttons.getChildAt(1)).getTextSize(), 0.01f);
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoads() throws Exception {
        signInManager();
        // With state 0 the activity shows netView and sends no menu request, as the next two
        // asserts check. The value is static and keeps whatever the last assignment set.
        NetworkBroadcast.NETWORK_STATE = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View netView = activity.findViewById(R.id.netView);
        assertEquals(View.VISIBLE, netView.getVisibility());
        assertNull(backend.lastRequest("member/initMenue"));
        // Setting the state to 1 before pressing "重新加载" lets the retry pass the same check and
        // load the menu.
        NetworkBroadcast.NETWORK_STATE = 1;
        findButton((ViewGroup) netView, "重新加载").performClick();
        waitFor(() -> grid(activity).getAdapter() != null);
        assertEquals(View.GONE, netView.getVisibility());
        assertEquals(11, grid(activity).getAdapter().getCount());
    }

    /**
     * Does a depth-first recursive search and returns the first Button whose text matches, or
     * null. A null result makes the caller's performClick throw, which fails the test.
     */
    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
            if (v instanceof ViewGroup) {
                Button b = findButton((ViewGroup) v, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity activity = openHome();
        Intent station = tap(activity, "客户管理");
        assertEquals(ListStationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("客户管理", station.getStringExtra("title"));
        // "100" is the id the fake menu gives the "客户管理" tile; it is passed on with the title.
        assertEquals("100", station.getStringExtra("id"));
        assertEquals(StatisticActivity.class.getName(), tap(activity, "统计").getComponent().getClassName());
        Intent onTheWay = tap(activity, "在途管理");
        assertEquals(OnTheWayActivity.class.getName(), onTheWay.getComponent().getClassName());
        // The in-transit tile sends its four children as a serializable MyList extra.
        assertEquals(4, ((MyList) onTheWay.getSerializableExtra("myList")).getList().size());
        // the camera broadcast opens the camera list
        assertEquals(com.welrazo.manager.activity.cameralist.EZCameraListActivity.class.getName(),
                tap(activity, "视频列表").getComponent().getClassName());
        Intent function = tap(activity, "采购管理");
        // A tile that has children opens FunctionActivity with its title.
        assertEquals(FunctionActivity.class.getName(), function.getComponent().getClassName());
        assertEquals("采购管理", function.getStringExtra("title"));
    }

    @Test
    public void subMenuShowsChildrenAndOpensThemWithIdAndTitle() throws Exception {
        MainActivity home = openHome();
        Intent intent = tap(home, "采购管理");
        // Building FunctionActivity from the intent that the tap produced shows that tile's three
        // children in its own grid.
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        assertEquals(3, grid(activity).getAdapter().getCount());
        Intent child = tap(activity, "供应商管理");
        assertEquals(ListFactoryActivity.class.getName(), child.getComponent().getClassName());
        // A child tap passes the child's own id "301" and title, not those of the parent.
        assertEquals("301", child.getStringExtra("id"));
        assertEquals("供应商管理", child.getStringExtra("title"));
        // OnTheWayActivity's grid shows one cell for each of the four MyList entries passed by the
        // tile.
        OnTheWayActivity onTheWay = Robolectric.buildActivity(OnTheWayActivity.class, tap(home, "在途管理")).setup().get();
        assertEquals(4, grid(onTheWay).getAdapter().getCount());
    }

    @Test
    public void overflowMenuChangesPasswordChecksUpdateAndLogsOut() throws Exception {
        MainActivity activity = openHome();
        View menu = moreMenu(activity);
        menu.findViewById(R.id.tv_pass).performClick();
        assertEquals(UpdatePassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.tv_update).performClick();
        // While the stored version is not newer, the update check only toasts "当前已是最新版本".
        assertEquals("当前已是最新版本", waitForToast());
        // Raising versionCode in the fake store's version table makes the next check find a newer
        // version, and a dialog is shown instead of a toast.
        backend.store().table("version").get(0).put("versionCode", 14);
        menu.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        menu.findViewById(R.id.tv_logout).performClick();
        // Logout first asks for confirmation in a dialog; nothing happens until btn_confirm is
        // pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After confirming, the login screen is started and the UserInfo singleton no longer
        // reports a login.
        assertTrue(!UserInfo.getInstance().checkLogin());
    }

    @Test
    public void cameraCloudTokenIsRequestedAndAFailureToasts() throws Exception {
        openHome();
        waitFor(() -> backend.lastRequest("api/lapp/token/get") != null);
        // The appKey sent with the token request is the value the app is configured with.
        assertEquals("YOUR_APP_KEY", backend.lastRequest("api/lapp/token/get").param("appKey"));
        // Clearing the "ys7App" table makes the token request fail. Resetting toasts first means
        // waitForToast can only see the toast that the new activity shows.
        backend.store().table("ys7App").clear();
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("错误", waitForToast());
    }

    @Test
    public void pushMessageUpdatesTheChildsBadge() throws Exception {
        MainActivity activity = openHome();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The extra is the JSON payload; "cata" selects the menu entry and "count" is the badge
        // value.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"cata\":\"14\",\"count\":\"5\"}");
        new PushReciever().onReceive(app(), push);
        // The receiver does not touch the screen itself. It starts PushMsgService with the id that
        // "cata" 14 maps to ("367") and flag 1.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("367", service.getStringExtra("id"));
        assertEquals(1, service.getIntExtra("flag", 0));
        // Running the service is what updates the badge; the idle lets its posted update reach the
        // open activity's menu data.
        Robolectric.buildService(PushMsgService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> children = (List<Map<String, Object>>) tile(grid(activity), "采购管理").get("child");
        // The child with id "367" is the third child of "采购管理", so its count becomes "5".
        assertEquals("5", children.get(2).get("count"));

        // an id that no child has changes nothing
        Intent other = new Intent(service).putExtra("id", "999").putExtra("count", "8");
        // The copy keeps flag 1 and changes only id and count, so the id alone decides whether a
        // child is updated.
        Robolectric.buildService(PushMsgService.class, other).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", children.get(2).get("count"));
        // The neighbouring child keeps its "0", so an update touches only the child whose id
        // matches.
        assertEquals("0", children.get(1).get("count"));
    }

    @Test
    public void pushWithoutAPayloadOrAWholeNumberCataIsIgnored() {
        // Each action is tried with no extra, with an empty cata and with a cata of "3.5". None of
        // these may start an activity or a service.
        for (String action : new String[] {JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.ACTION_MESSAGE_RECEIVED}) {
            new PushReciever().onReceive(app(), new Intent(action));
            for (String extra : new String[] {"{\"cata\":\"\"}", "{\"cata\":\"3.5\",\"count\":\"5\"}"}) {
                new PushReciever().onReceive(app(), new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
            }
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void openedNotificationAndBackKey() throws Exception {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"cata\":\"3\"}");
        new PushReciever().onReceive(app(), opened);
        // An opened notification with cata "3" brings up the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"cata\":\"14\"}");
        new PushReciever().onReceive(app(), opened);
        // With cata "14" the same action starts nothing, although a received message with that
        // cata does start the service.
        assertNull(shadowOf(app()).getNextStartedActivity());

        MainActivity activity = openHome();
        // Pressing back on the home screen starts a service instead of only finishing.
        activity.onBackPressed();
        Intent keepAlive = shadowOf(app()).getNextStartedService();
        assertNotNull(keepAlive);
        // The default of -1 tells a missing flag apart from the expected flag 0.
        assertEquals(0, keepAlive.getIntExtra("flag", -1));
    }
}
