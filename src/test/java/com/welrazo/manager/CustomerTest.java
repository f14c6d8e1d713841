/*
 * Robolectric tests of customer registration and the customer home screen, run against the backend
 * that AppTestBase resets before each test. Registration is driven through RegisterActivity's
 * validation toasts and the check code read back from the backend's store; sign-in then happens on
 * the login screen still open underneath. The home tests put UserInfo into a signed-in customer
 * state with chosen statuses, build MainActivity2, and check its label, the activity each tap
 * starts, and the menu's actions.
 */
package com.welrazo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrazo.manager.activity.ApplyRZActivity;
import com.welrazo.manager.activity.CompanyRZActivity;
import com.welrazo.manager.activity.LoginActivity2;
import com.welrazo.manager.activity.MainActivity2;
import com.welrazo.manager.activity.MainWebActivity;
import com.welrazo.manager.activity.PersonRZActivity;
import com.welrazo.manager.activity.RegisterActivity;
import com.welrazo.manager.activity.SpeedProgressActivity;
import com.welrazo.manager.activity.UpdatePassActivity;
import com.welrazo.manager.constants.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Registration and the customer's home (MainActivity2): its label, routing and menu. */
public class CustomerTest extends AppTestBase {

    /** The state that a customer's sign-in (seeded mobile 13800000001, userId 2) leaves, with the given statuses. */
    static MainActivity2 home(String rz, String sd, String tzId) {
        // UserInfo is filled in before the activity is built, so the screen created by setup sees
        // these values.
        UserInfo user = UserInfo.getInstance();
        user.login2();
        user.setUserId(2L);
        user.setTm_renzheng_status(rz);
        user.setTz_status(sd);
        user.setTz_id(tzId);
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    static String label(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_rz)).getText().toString();
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls report
        // consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newCustomerRegistersWithTheCheckCodeThenSignsIn() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.button_register);
        Intent open = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        click(reg, R.id.btn_submit);
        // Read straight after the click, with no wait: this check answers without a backend reply.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_mobile, "13900001111");
        // Clearing toasts makes waitForToast wait for the reply to this click instead of returning
        // the previous toast.
        ShadowToast.reset();
        click(reg, R.id.tv_getcode);
        assertEquals("验证码已发送", waitForToast());
        // The backend stores the code it issued, so the test reads the real code from there.
        String code = (String) backend.store().find("checkcode", "mobile", "13900001111").get("checkCode");
        click(reg, R.id.btn_submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Any six digits other than the issued code; 111111 is used only when the code itself is
        // 000000.
        type(reg, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        type(reg, R.id.et_pass, "pw1234");
        ShadowToast.reset();
        click(reg, R.id.btn_submit);
        assertEquals("验证码错误", waitForToast());
        // A wrong code keeps the form open; only the success below finishes it.
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_code, code);
        ShadowToast.reset();
        click(reg, R.id.btn_submit);
        assertEquals("注册成功", waitForToast());
        assertTrue(reg.isFinishing());

        // The login screen is still open under the finished registration, so the new account signs
        // in there.
        type(login, R.id.et_name, "13900001111");
        type(login, R.id.et_pass, "pw1234");
        click(login, R.id.btn_submit);
        assertEquals(MainActivity2.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(UserInfo.getInstance().checkLogin2());
        // A freshly registered account starts with verification status 0.
        assertEquals("0", UserInfo.getInstance().getTm_renzheng_status());
    }

    @Test
    public void homeLabelAndRoutingFollowTheStatuses() {
        // Columns: verification status, tz status, expected label, and the activity that tapping
        // image_rz starts.
        Object[][] cases = {
                {"1", "", "认证进度", SpeedProgressActivity.class},
                {"2", "", "认证通过", SpeedProgressActivity.class},
                {"3", "", "认证拒绝", SpeedProgressActivity.class},
                {"4", "", "认证通过", ApplyRZActivity.class},
                {"4", "1", "申贷进度", SpeedProgressActivity.class},
                {"4", "3", "评审通过", SpeedProgressActivity.class},
                {"4", "4", "评审拒绝", SpeedProgressActivity.class},
        };
        for (Object[] c : cases) {
            // A new home for each case, built after its statuses are written into the shared
            // UserInfo.
            MainActivity2 home = home((String) c[0], (String) c[1], "");
            assertEquals(c[2], label(home));
            click(home, R.id.image_rz);
            assertEquals(((Class<?>) c[3]).getName(), started(home));
        }
        // unverified: the 个人 / 企业 choice
        for (String rz : new String[] {"", "0"}) {
            MainActivity2 home = home(rz, "", "");
            assertEquals("我要认证", label(home));
            click(home, R.id.image_rz);
            Dialog choice = ShadowDialog.getLatestDialog();
            assertTrue(choice.isShowing());
            // The dialog's tv_paizhao row leads to the person form and its tv_tuku row to the
            // company form.
            choice.findViewById(R.id.tv_paizhao).performClick();
            assertEquals(PersonRZActivity.class.getName(), started(home));
            click(home, R.id.image_rz);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_tuku).performClick();
            assertEquals(CompanyRZActivity.class.getName(), started(home));
        }
    }

    @Test
    public void monitorTileBroadcastsOnlyForApplicants() {
        MainActivity2 home = home("4", "", "");
        click(home, R.id.image_jk);
        // Status 4 with no tz status only shows this toast.
        assertEquals("检测到您属于非申贷用户", ShadowToast.getTextOfLatestToast());
        home = home("4", "1", "7");
        click(home, R.id.image_jk);
        boolean sent = false;
        // Every broadcast sent during the test is searched, including the connectivity one from
        // set-up, for this action.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            sent |= "com.videogo.action.OAUTH_SUCCESS_ACTION".equals(i.getAction());
        }
        assertTrue(sent);
        click(home, R.id.button_js);
        assertEquals(MainWebActivity.class.getName(), started(home));
    }

    @Test
    public void menuChangesPasswordChecksUpdatesAndLogsOut() throws Exception {
        MainActivity2 home = home("4", "", "");
        // The same menu view serves all three clicks that follow.
        View menu = moreMenu(home);
        menu.findViewById(R.id.tv_pass).performClick();
        assertEquals(UpdatePassActivity.class.getName(), started(home));
        menu.findViewById(R.id.tv_update).performClick();
        // The update check is confirmed only by its request reaching the backend.
        waitFor(() -> backend.lastRequest("member/versionUpdate") != null);
        menu.findViewById(R.id.tv_logout).performClick();
        // Logout goes through the confirm dialog; afterwards the home screen closes and the
        // customer is signed out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainWebActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        assertFalse(UserInfo.getInstance().checkLogin2());
    }
}
