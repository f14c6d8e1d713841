package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared set-up of the app's tests: the in-process backend stand-in and a bounded wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final Backend backend = Backend.ensureStarted();

    @Before
    public void resetBackend() {
        backend.reset();
        // UserInfo is a process-wide singleton: every test starts signed out
        com.welrazo.manager.constants.UserInfo.getInstance().logout();
        // the system's connectivity broadcast, which NetworkBroadcast (registered in the manifest) reads
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The adapter of the screen's list (R.id.listView), without its header and footer rows. */
    protected static ListAdapter adapter(Activity list) {
        ListAdapter a = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A row of the screen's list as the list builds it. */
    protected static View listRow(Activity list, int position) {
        return adapter(list).getView(position, null, (ViewGroup) list.findViewById(R.id.listView));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the top bar's right control and returns the content of the latest popup (the screen's menu). */
    protected static View menu(Activity screen) {
        View right = ((com.welrazo.manager.views.TopBarView) screen.findViewById(R.id.topbar)).getRightView();
        assertTrue(right.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** Taps the top bar's 更多 and returns the content of the menu popup that it shows. */
    protected static View moreMenu(Activity screen) {
        View more = ((com.welrazo.manager.views.TopBarView) screen.findViewById(R.id.topbar)).getRightView();
        assertEquals("更多", ((TextView) more).getText().toString());
        View menu = menu(screen);
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        return menu;
    }

    /** 拍照 in the photo dialog: the camera writes a picture where the capture's Uri points and answers RESULT_OK. */
    protected static byte[] takePhoto(Activity form) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots for the JVM, and every Robolectric test has its own external storage folder
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        click(form, R.id.iv_add);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_paizhao).performClick());
        Intent capture = shadowOf(form).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9, (byte) 0xFF, (byte) 0xD9};
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath(), picture);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    /** The state that a manager's sign-in (seeded account admin, userId 1, station 1) leaves. */
    protected static void signInManager() {
        com.welrazo.manager.constants.UserInfo user = com.welrazo.manager.constants.UserInfo.getInstance();
        user.login();
        user.setUserId(1L);
        user.setStationId("1");
        user.setGroupId("1");
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Holds the replies of that route (an empty page) until the returned latch is released. */
    protected static CountDownLatch hold(String key) {
        CountDownLatch release = new CountDownLatch(1);
        backend.override(key, req -> {
            release.await(10, TimeUnit.SECONDS);
            return Backend.ok(new java.util.HashMap<String, Object>());
        });
        return release;
    }

    /** Closes the screen, lets the held replies go, and checks that nothing answers on the closed screen. */
    protected static void leave(ActivityController<?> screen, CountDownLatch release) throws Exception {
        ShadowToast.reset();
        try {
            screen.pause().stop().destroy();
        } finally {
            release.countDown();
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowToast.getLatestToast());
    }
}
