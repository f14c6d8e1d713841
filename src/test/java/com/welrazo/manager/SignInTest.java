/*
 * Covers app start and sign-in: the application singletons, the landing page's routing by login
 * state, the customer and manager login screens, password change, and the uncaught-exception
 * handler. Login screens are driven by typing into the name and password fields and tapping submit
 * through `signIn`. The checks look at the activity started next, at `UserInfo` state, and at
 * which endpoint (`member/login2` or `member/login`) the backend saw.
 */
package com.welrazo.manager;

import static backend.Store.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrazo.manager.activity.LoginActivity;
import com.welrazo.manager.activity.LoginActivity2;
import com.welrazo.manager.activity.MainActivity;
import com.welrazo.manager.activity.MainActivity2;
import com.welrazo.manager.activity.MainWebActivity;
import com.welrazo.manager.activity.UpdatePassActivity;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.constants.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignInTest extends AppTestBase {

    @Test
    public void startShowsTheLandingPage() {
        // The application's onCreate must already have set up the HTTP client, the image loader
        // and the `UserInfo` singleton before any screen is built.
        assertTrue(app() instanceof DMApplication);
        assertNotNull(DMApplication.getInstance().getClient());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(UserInfo.getInstance());
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        assertEquals("进入系统", ((TextView) activity.findViewById(R.id.button_gn)).getText().toString());
    }

    @Test
    public void landingRoutesByLoginState() {
        // With no one signed in, the landing button leads to the customer login. `login2` routes
        // to the customer main screen, and `login` routes to the manager main screen even though
        // `login2` is still set.
        assertEquals(LoginActivity2.class.getName(), landing());
        UserInfo.getInstance().login2();
        assertEquals(MainActivity2.class.getName(), landing());
        UserInfo.getInstance().login();
        assertEquals(MainActivity.class.getName(), landing());
    }

    private String landing() {
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        click(activity, R.id.button_gn);
        // Reads the class name of the activity that the landing button started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void submitIsLiveOnlyWithBothFields() {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(activity, R.id.et_name, "admin");
        // `performClick` returns false when no click listener is attached, so submit stays inert
        // until both fields are filled.
        assertFalse(activity.findViewById(R.id.btn_submit).performClick());
        type(activity, R.id.et_pass, "123456");
        type(activity, R.id.et_name, "");
        assertFalse(activity.findViewById(R.id.btn_submit).performClick());
    }

    @Test
    public void customerSignsInWithMobile() throws Exception {
        // A mobile number signs in through `member/login2` only, and the user it gets back (id 2,
        // 测试客户) is stored in `UserInfo`.
        LoginActivity2 activity = signIn(LoginActivity2.class, "13800000001", "123456");
        Intent next = waitForStarted(activity);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.getInstance().checkLogin2());
        assertFalse(UserInfo.getInstance().checkLogin());
        assertEquals(2L, (long) UserInfo.getInstance().getUserId());
        assertEquals("测试客户", UserInfo.getInstance().getTm_nickname());
        assertEquals("0", UserInfo.getInstance().getTm_renzheng_status());
        assertNotNull(backend.lastRequest("member/login2"));
        assertNull(backend.lastRequest("member/login"));
    }

    @Test
    public void customerWithANewerMobilePrefixSignsInAsCustomer() throws Exception {
        // Adds a customer whose mobile starts with 177, a prefix the login screen must still
        // recognise as a mobile number.
        backend.store().insert("member", row("type", "customer", "mobile", "17712345678", "password", "123456",
                "tm_login_user", "17712345678", "tm_renzheng_status", "0"));
        LoginActivity2 activity = signIn(LoginActivity2.class, "17712345678", "123456");
        assertEquals(MainActivity2.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertTrue(UserInfo.getInstance().checkLogin2());
        assertNull(backend.lastRequest("member/login"));
        // `isMobileNO` is also checked directly for the 147, 166 and 199 prefixes.
        for (String mobile : new String[] {"14712345678", "16612345678", "19912345678"}) {
            assertTrue(mobile, activity.isMobileNO(mobile));
        }
    }

    @Test
    public void otherAccountSignsInAsManager() throws Exception {
        // A name that is not a mobile number signs in as manager, with user id 1 and station "1",
        // and the login screen finishes.
        LoginActivity2 activity = signIn(LoginActivity2.class, "admin", "123456");
        Intent next = waitForStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.getInstance().checkLogin());
        assertEquals(1L, (long) UserInfo.getInstance().getUserId());
        assertEquals("1", UserInfo.getInstance().getStationId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        // The error text comes from the server's reply; the screen starts nothing and leaves the
        // customer logged out.
        LoginActivity2 activity = signIn(LoginActivity2.class, "13800000001", "bad");
        assertEquals("密码错误", waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserInfo.getInstance().checkLogin2());
    }

    @Test
    public void switchLinkOpensManagerSignIn() {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(activity, R.id.button_switch);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerSignInScreen() throws Exception {
        LoginActivity activity = signIn(LoginActivity.class, "admin", "123456");
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register button only closes the manager login screen.
        click(again, R.id.button_register);
        assertTrue(again.isFinishing());
    }

    private <T extends android.app.Activity> T signIn(Class<T> screen, String name, String pass) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, R.id.et_name, name);
        type(activity, R.id.et_pass, pass);
        click(activity, R.id.btn_submit);
        return activity;
    }

    @Test
    public void changePasswordChecksThenOnlyTheNewOneSignsIn() throws Exception {
        // The password change applies to the signed-in user, so user 1 (the admin) is set first.
        UserInfo.getInstance().setUserId(1L);
        UpdatePassActivity activity = Robolectric.buildActivity(UpdatePassActivity.class).setup().get();
        click(activity, R.id.btn_submit);
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_pass_1, "abc123");
        type(activity, R.id.et_pass_2, "abc124");
        click(activity, R.id.btn_submit);
        assertEquals("密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_pass_2, "abc123");
        click(activity, R.id.btn_submit);
        // The screen finishes only after the server accepts the change, so waiting for that means
        // the store holds the new password.
        waitFor(activity::isFinishing);
        Map<String, Object> admin = backend.store().byId("member", 1L);
        assertEquals("abc123", admin.get("password"));
        ShadowToast.reset();
        // The old password is now refused with the server's message and no screen is started.
        LoginActivity2 old = signIn(LoginActivity2.class, "admin", "123456");
        assertEquals("密码错误", waitForToast());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void uncaughtExceptionIsHandedOnToTheHandlerBefore() throws Exception {
        // The default handler is process-wide, so it is saved here and restored in `finally` for
        // the tests that follow.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        try {
            // stands in for the system's handler, which ends the process
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
            ((DMApplication) app()).onCreate();
            final RuntimeException crash = new RuntimeException("crash");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // Joining the thread ensures its exception has gone through the handlers before the
            // list is checked.
            worker.join();
            assertEquals(Collections.singletonList(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
