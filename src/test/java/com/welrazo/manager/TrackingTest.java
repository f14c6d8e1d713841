/*
 * Drives the tracking screens and their neighbours under Robolectric against the fake backend and
 * its store: starting a trace for the signed-in user, the paged trace-entity list, the camera
 * list, the map screen and the photo pager. The list tests share two helpers. scrollTo moves the
 * inner ListView and idles the main looper. pull sends a down/up touch pair whose direction picks
 * the refresh end. Each test builds its activity from the Intent the previous screen started, so
 * the extras are the ones real navigation would pass. awaitCaptures joins the snapshot threads the
 * camera rows start before the row contents are checked.
 */
package com.welrazo.manager;

import static backend.Store.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.DeliveryDetailActivity2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrazo.manager.activity.MainActivity2;
import com.welrazo.manager.activity.MapMainActivity;
import com.welrazo.manager.activity.ManagePhoneActivity;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.model.DeliveryModel2;
import com.welrazo.manager.activity.cameralist.EZCameraListActivity;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.mylibs.PullToRefreshBase;
import com.welrazo.manager.mylibs.PullToRefreshListView;
import com.welrazo.manager.trackshow.MainManagerActivity;
import com.welrazo.manager.trackshow.TrackManagerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

public class TrackingTest extends AppTestBase {

    @Test
    public void customersOwnTraceStartsUnderItsEntityName() throws Exception {
        // The phone number set as the login user is what the test later expects as the trace
        // entity's name in the store.
        UserInfo.getInstance().login2();
        UserInfo.getInstance().setTm_login_user("13800000001");
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Tapping image_local only records the next Intent; the trace screen is then built from
        // that same Intent so it receives the real extras.
        click(home, R.id.image_local);
        Intent open = shadowOf(home).getNextStartedActivity();
        com.welrazo.manager.trackshow.MainActivity activity =
                Robolectric.buildActivity(com.welrazo.manager.trackshow.MainActivity.class, open).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.tv_status);
        // The status text is set asynchronously once the trace service answers, so the test polls
        // for its suffix before checking the store.
        waitFor(() -> status.getText().toString().endsWith("轨迹服务已开启"));
        assertNotNull(backend.store().find("traceEntity", "entity_name", "13800000001"));
    }

    private void seedEntities(int n) {
        for (int i = 1; i <= n; i++) {
            // i % 10 keeps the seconds field to one digit, so entity 12 gets second 2 and entity
            // 10 second 0; the names run 车辆1 to 车辆n.
            backend.store().insert("traceEntity", row("entity_name", "车辆" + i, "modify_time", "2026-12-01 08:00:0" + (i % 10)));
        }
    }

    /** Scrolls the list and lets it lay out its rows, as the next frame does. */
    private static void scrollTo(ListView list, int position) {
        // the user's fling to the end (or back to the start) of the list
        for (int i = 0; i < 20 && (position == 0 ? list.getFirstVisiblePosition() > 0 : list.getLastVisiblePosition() < position); i++) {
            list.scrollListBy(position == 0 ? -200 : 200);
        }
        // Idling the main looper runs the layout and scroll callbacks the scroll posted, which is
        // where the list notices it reached an end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pull(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // A press at fromY released at toY 100 ms later: 400 to 100 drags upward (load the next
        // page), 100 to 400 drags downward (refresh from page 1).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entityListPagesTenAtATimeAndOpensAnEntity() throws Exception {
        seedEntities(12);
        TrackManagerListActivity activity = Robolectric.buildActivity(TrackManagerListActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.mlistview);
        final ListView list = view.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 12); // header + 10 rows + footer
        // A first page of a full ten rows leaves both directions open.
        assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());

        scrollTo(list, list.getCount() - 1);
        pull(view, 400, 100);
        // Page 2 holds the remaining two of the twelve seeded entities, so the adapter grows from
        // 12 to 14.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("2", backend.lastRequest("trace/v2/entity/list").param("page_index"));
        // fewer than ten on the last page: no more pulling up
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());

        scrollTo(list, 0);
        pull(view, 100, 400);
        // A refresh replaces rather than appends: the request goes back to page 1 and the count
        // returns to 12, not 24.
        waitFor(() -> "1".equals(backend.lastRequest("trace/v2/entity/list").param("page_index")) && list.getAdapter().getCount() == 12);

        // Position 0 is the header, so position 3 is the third row, 车辆3; the click stores the
        // entity name in DMApplication before it starts MainManagerActivity.
        list.performItemClick(null, 3, 3);
        assertEquals("车辆3", DMApplication.getInstance().getEntityName());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainManagerActivity.class.getName(), open.getComponent().getClassName());
        MainManagerActivity manager = Robolectric.buildActivity(MainManagerActivity.class, open).setup().get();
        assertEquals("轨迹：车辆3", ((TextView) manager.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void failedPullUpEndsTheRefreshAndTheNextPullUpAsksTheSamePage() throws Exception {
        seedEntities(12);
        TrackManagerListActivity activity = Robolectric.buildActivity(TrackManagerListActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.mlistview);
        final ListView list = view.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 12);
        scrollTo(list, list.getCount() - 1);
        // Three replies that must each count as a failed page load.
        Object[] failures = {
                null, // HTTP 500
                row("status", 1, "message", "服务不可用", "total", 0, "size", 0),
                row("status", 0, "message", "成功"), // no total
        };
        // A reply with a non-zero status shows the server's own message; the null reply and the
        // one without a total show the generic text.
        String[] toasts = {"服务器出现异常", "服务不可用", "服务器出现异常"};
        for (int i = 0; i < failures.length; i++) {
            final Object reply = failures[i];
            backend.override("trace/v2/entity/list", req -> reply);
            ShadowToast.reset();
            pull(view, 400, 100);
            assertEquals(toasts[i], waitForToast());
            // After every failure the request still asks page 2, so a failed load does not advance
            // the page counter.
            assertEquals("2", backend.lastRequest("trace/v2/entity/list").param("page_index"));
            // The refresh indicator must end on failure too, otherwise the next pull would not
            // start a load.
            assertFalse(view.isRefreshing());
        }
        backend.reset();
        seedEntities(12);
        // With the overrides dropped and twelve entities seeded again, the same page 2 request now
        // succeeds and appends its two rows (12 to 14).
        pull(view, 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("2", backend.lastRequest("trace/v2/entity/list").param("page_index"));
        assertFalse(view.isRefreshing());
    }

    @Test
    public void entityWithoutANameToastsBadData() throws Exception {
        backend.store().insert("traceEntity", row("entity_name", "", "modify_time", "2026-12-01 08:00:00"));
        TrackManagerListActivity activity = Robolectric.buildActivity(TrackManagerListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.mlistview)).getRefreshableView();
        // Three adapter items are the header, the single nameless row and the footer; position 1
        // is that row.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals("数据有误", waitForToast());
    }

    @Test
    public void cameraBroadcastOpensTheCameraListWhichPlaysAndDeletes() throws Exception {
        Intent broadcast = new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION");
        // The OAuth-success broadcast is handled by a receiver that starts the camera list from
        // the application context, hence the shadow of app() rather than of an activity.
        app().sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(EZCameraListActivity.class.getName(), open.getComponent().getClassName());

        DMApplication.getOpenSDK().setAccessToken(String.valueOf(
                backend.store().insert("ys7Token", row("accessToken", "at.test")).get("accessToken")));
        EZCameraListActivity activity = Robolectric.buildActivity(EZCameraListActivity.class, open).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.camera_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The store's two cameras come back online first and offline second; the offline row hides
        // its play button and shows the offline mark.
        View online = list.getAdapter().getView(0, null, list);
        View offline = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, online.findViewById(R.id.item_play_btn).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.item_offline).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.item_play_btn).getVisibility());

        online.findViewById(R.id.item_play_btn).performClick();
        assertEquals("正在播放：一号仓库", waitForToast());
        online.findViewById(R.id.tab_remoteplayback_btn).performClick();
        assertEquals("正在回放：一号仓库", waitForToast());
        offline.findViewById(R.id.item_play_btn).performClick();
        assertEquals("设备不在线", waitForToast());

        // Deleting the offline camera goes through a confirmation dialog; the list drops to one
        // row and the camera table to one entry.
        offline.findViewById(R.id.camera_del_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, backend.store().table("camera").size());
    }

    @Test
    public void lateSnapshotStaysOutOfARecycledRow() throws Exception {
        DMApplication.getOpenSDK().setAccessToken(String.valueOf(
                backend.store().insert("ys7Token", row("accessToken", "at.test")).get("accessToken")));
        EZCameraListActivity activity = Robolectric.buildActivity(EZCameraListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.camera_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // the online camera's row starts its capture, then is scrolled away and shows the offline camera
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        View row = list.getAdapter().getView(0, null, list);
        // Passing the first row as convertView rebinds that same view to the offline camera while
        // its capture for the online camera is still running.
        list.getAdapter().getView(1, row, list);
        awaitCaptures(before);
        // Once the capture finishes, no image load may be bound to the recycled view, so the stale
        // snapshot does not land on the offline camera's row.
        assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.item_icon)));
        // a row that still shows the online camera gets its snapshot
        before = Thread.getAllStackTraces().keySet();
        View online = list.getAdapter().getView(0, null, list);
        awaitCaptures(before);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) online.findViewById(R.id.item_icon))
                .contains("/upload/capture_C10001.jpg"));
    }

    /** Waits for the capture threads that the rows started since {@code before}, then runs what they posted. */
    private static void awaitCaptures(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads new since before and carrying Java's default "Thread-" name are joined,
            // each for up to 30 seconds; idling afterwards runs the image updates they posted to
            // the main thread.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(30000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapScreenStartsTracingItsEntity() throws Exception {
        Robolectric.buildActivity(MapMainActivity.class).setup();
        // Setting up the map screen alone is enough to create its trace entity "mycar" in the
        // store.
        waitFor(() -> backend.store().find("traceEntity", "entity_name", "mycar") != null);
    }

    @Test
    public void photoPagerPagesOrShowsItsFallback() {
        DeliveryModel2.ObjBean.ListBean transport = new DeliveryModel2.ObjBean.ListBean();
        transport.setTt_delivery_image("/upload/a.jpg");
        transport.setTt_transport_image("/upload/b.jpg,/upload/c.jpg");
        Intent detail = new Intent(app(), DeliveryDetailActivity2.class).putExtra("bean", transport)
                .putExtra("auth", new java.util.ArrayList<DeliveryModel2.ObjBean.AuthBean>());
        DeliveryDetailActivity2 transportDetail = Robolectric.buildActivity(DeliveryDetailActivity2.class, detail).setup().get();
        click(transportDetail, R.id.tv_photos);
        Intent intent = shadowOf(transportDetail).getNextStartedActivity();
        // The detail joins the delivery image and the comma-separated transport images into one
        // list, delivery first, so three paths reach the pager.
        assertEquals("/upload/a.jpg,/upload/b.jpg,/upload/c.jpg", intent.getStringExtra("photoUrl"));
        ManagePhoneActivity activity = Robolectric.buildActivity(ManagePhoneActivity.class, intent).setup().get();
        TextView indicate = (TextView) activity.findViewById(R.id.tv_indicate);
        assertEquals("1/3", indicate.getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The indicator shows current index + 1 over the count: page index 1 of three reads "2/3".
        assertEquals("2/3", indicate.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());

        ManagePhoneActivity none = Robolectric.buildActivity(ManagePhoneActivity.class).setup().get();
        // Without a photoUrl extra the fallback image shows and the indicator stays empty.
        assertEquals(View.VISIBLE, none.findViewById(R.id.image).getVisibility());
        assertTrue(((TextView) none.findViewById(R.id.tv_indicate)).getText().length() == 0);
    }
}
