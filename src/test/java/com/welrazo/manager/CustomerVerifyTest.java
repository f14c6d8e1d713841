/*
 * Drives the customer verification and loan-application screens under Robolectric against the test
 * backend, checking both what the screens show and what the backend stored. The static helpers are
 * the shared building blocks: picture writes a small JPEG, fillPhotoBusinessRegion walks a form
 * through the image selector, the business chooser and the region dialog, openFromHome reaches the
 * personal or company form from the home screen, and tap waits out the forms' repeat-click guard.
 * Each test runs home, then the form, the submission, and home again to reach the progress screen.
 * Results between separately built activities are passed by hand through receiveResult.
 */
package com.welrazo.manager;

import static com.welrazo.manager.CustomerTest.home;
import static com.welrazo.manager.CustomerTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.activity.ApplyRZActivity;
import com.welrazo.manager.activity.CompanyRZActivity;
import com.welrazo.manager.activity.DialogActivity;
import com.welrazo.manager.activity.MainActivity2;
import com.welrazo.manager.activity.PersonRZActivity;
import com.welrazo.manager.activity.PhotoViewActivity;
import com.welrazo.manager.activity.SpeedProgressActivity;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.views.multimageselector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Personal and company verification, the photo picker and viewer, the application and its progress. */
public class CustomerVerifyTest extends AppTestBase {

    /**
     * Resolves the name inside the app's cache directory, so two calls with the same name write
     * the same file and the later one overwrites it.
     */
    static String picture(String name) throws Exception {
        return picture(new File(app().getCacheDir(), name));
    }

    /**
     * Writes a blank 60x40 ARGB bitmap as a JPEG at quality 90 and returns the absolute path, the
     * same form of path the selector hands back in select_result.
     */
    static String picture(File f) throws Exception {
        // The path may come from a media-store row whose directory is not on disk yet; mkdirs
        // creates it and does nothing when it already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The form screens ignore a second tap within a second. */
    static void tap(Activity activity, int id) throws InterruptedException {
        // 1100 ms of real time clears the one-second window with a 100 ms margin, so each call
        // costs over a second of test time.
        Thread.sleep(1100);
        click(activity, id);
    }

    /** Picks a photo, a business type and the region the way the form screens open them. */
    static String fillPhotoBusinessRegion(Activity form) throws Exception {
        // a picture on the device, as the media store lists it
        ContentValues values = new ContentValues();
        // The insert only records metadata; the row's DATA column then names a file path, and
        // picture writes real JPEG bytes there so the selector lists a readable image.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "id-card.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String photo;
        try (Cursor c = app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = picture(new File(c.getString(0)));
        }
        // Granted before the selector starts, since it reads the device's images from the media
        // store.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = form.findViewById(R.id.noScrollgridview);
        // While the grid is empty, position 0 is its add cell; the form answers by starting the
        // selector, limited here to one image.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView images = selector.findViewById(R.id.grid);
        assertEquals(2, images.getAdapter().getCount()); // the camera cell, then the device's picture
        // Position 1 skips the camera cell at 0 and selects the device's picture, whose path must
        // come back as the only result.
        images.performItemClick(null, 1, 1);
        click(selector, R.id.commit);
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Arrays.asList(photo), shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result"));
        // Separately built activities are not linked, so the selector's result intent is delivered
        // to the form by hand; the grid then holds the one photo.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        // The business field starts a chooser activity; confirming with nothing checked gives a
        // toast, and checking row 1 gives the value asserted after the result is handed back.
        tap(form, R.id.tv_business);
        Intent choose = shadowOf(form).getNextStartedActivity();
        DialogActivity types = Robolectric.buildActivity(DialogActivity.class, choose).setup().get();
        click(types, R.id.btn_confirm);
        assertEquals("请选择一项您经营的主要业务", ShadowToast.getTextOfLatestToast());
        ((ListView) types.findViewById(R.id.listView)).setItemChecked(1, true);
        click(types, R.id.btn_confirm);
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("化肥", ((TextView) form.findViewById(R.id.tv_business)).getText().toString());

        // The region field opens a dialog on the form itself; confirming it untouched accepts its
        // initial selection, written as province, city and district run together.
        tap(form, R.id.tv_local);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市北京市朝阳区", ((TextView) form.findViewById(R.id.tv_local)).getText().toString());
        return photo;
    }

    /**
     * Taps the verification icon, clicks the chosen option in the dialog it shows and checks which
     * form was started: tv_paizhao leads to PersonRZActivity and any other choice to
     * CompanyRZActivity. The form is built from that same intent, so it sees whatever extras home
     * put in it.
     */
    static Activity openFromHome(MainActivity2 home, int choice) {
        click(home, R.id.image_rz);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> screen = choice == R.id.tv_paizhao ? PersonRZActivity.class : CompanyRZActivity.class;
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    static void waitForToastText(String text) throws Exception {
        // Polls until the latest toast equals the text; used after taps whose toast arrives later,
        // once background work finishes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personalVerificationWithAPhotoChangesTheLabelAndShowsInProgress() throws Exception {
        // With status "0" the icon opens the choice dialog; after submission the same icon opens
        // the progress screen instead.
        MainActivity2 home = home("0", "", "");
        Activity form = openFromHome(home, R.id.tv_paizhao);
        tap(form, R.id.button_fadan);
        // With no photo the form refuses at once, before checking any text field.
        assertEquals("请添加要上传的图片", ShadowToast.getTextOfLatestToast());
        fillPhotoBusinessRegion(form);
        tap(form, R.id.button_fadan);
        // Awaited because with a photo present the form first compresses it on a background
        // thread, then checks the name.
        waitForToastText("请输入真实姓名");
        type(form, R.id.edit_name, "张三");
        type(form, R.id.edit_cardno, "110101199001011234");
        tap(form, R.id.button_fadan);
        waitForToastText("认证提交");
        assertTrue(form.isFinishing());
        assertEquals("认证进度", label(home));

        // The backend keeps the submission in its renzheng table, found by userId 2.
        Map<String, Object> sent = backend.store().find("renzheng", "userId", 2L);
        assertEquals("person", sent.get("type"));
        assertEquals("张三", sent.get("realname"));
        assertEquals("化肥", sent.get("business"));
        // country holds the code of the region chosen in the dialog rather than its text.
        assertEquals("110105", sent.get("country"));
        String stored = (String) ((List<?>) sent.get("photos")).get(0);
        // Each stored photo is a server path starting with /upload/; cutting that prefix gives the
        // file's place in the backend's upload directory, and a non-zero length shows the bytes
        // arrived.
        assertTrue(new File(backend.uploadDir(), stored.substring("/upload/".length())).length() > 0);

        // Now the icon starts the progress screen directly, with no dialog in between.
        click(home, R.id.image_rz);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeedProgressActivity.class.getName(), open.getComponent().getClassName());
        SpeedProgressActivity progress = Robolectric.buildActivity(SpeedProgressActivity.class, open).setup().get();
        // The progress screen fills its statuses asynchronously; here the verification reads as
        // passed, the loan part as not applied, and home's label follows the passed status.
        waitFor(() -> "认证通过".equals(((TextView) progress.findViewById(R.id.tv_rz_status)).getText().toString()));
        assertEquals("未申请", ((TextView) progress.findViewById(R.id.tv_sd_status)).getText().toString());
        assertEquals("认证通过", label(home));
    }

    @Test
    public void companyVerificationSendsTheLicenceWithItsPhoto() throws Exception {
        MainActivity2 home = home("0", "", "");
        Activity form = openFromHome(home, R.id.tv_tuku);
        tap(form, R.id.button_fadan);
        assertEquals("请添加要上传的图片", ShadowToast.getTextOfLatestToast());
        fillPhotoBusinessRegion(form);
        // The company name is typed before the first submit with a photo, so the licence number is
        // the first missing field.
        type(form, R.id.edit_company, "某某农资有限公司");
        tap(form, R.id.button_fadan);
        waitForToastText("请输入营业执照号码");
        type(form, R.id.edit_license, "91110000123456789X");
        tap(form, R.id.button_fadan);
        waitForToastText("认证提交");
        assertEquals("认证进度", label(home));
        Map<String, Object> sent = backend.store().find("renzheng", "userId", 2L);
        assertEquals("company", sent.get("type"));
        assertEquals("某某农资有限公司", sent.get("companyname"));
        assertEquals(1, ((List<?>) sent.get("photos")).size());
        // Submitting also leaves the member's tm_renzheng_status at "4", the value the application
        // test seeds to reach ApplyRZActivity.
        assertEquals("4", backend.store().byId("member", 2L).get("tm_renzheng_status"));
    }

    @Test
    public void removingThePhotoWhileItCompressesLeavesSubmitWorking() throws Exception {
        Activity form = openFromHome(home("0", "", ""), R.id.tv_paizhao);
        File photo = new File(picture("slow.jpg"));
        GridView grid = form.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        // The selector is skipped: the form gets a result carrying the photo's path directly.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // 100 ms of main-looper time lets the grid load and lay out the photo's cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, grid.getChildCount()); // the grid has shown the photo
        // from here the photo's first read waits on a pipe, so that its compression is still running
        File copy = new File(photo.getParent(), "copy.jpg");
        // The real bytes move aside and the photo path becomes a hard link to a named pipe, so the
        // compression thread's open of the photo blocks until the test writes to the pipe; mkfifo
        // is run as a host command and must exit with 0.
        Files.move(photo.toPath(), copy.toPath());
        File pipe = new File(photo.getParent(), "pipe");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        Files.createLink(photo.toPath(), pipe.toPath());
        // Threads alive before the tap are recorded, so the compression thread that the tap starts
        // can be told apart from them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tap(form, R.id.button_fadan);
        // Returns only once a new thread sits in getCropPath reading through FileInputStream, that
        // is, stuck on the pipe.
        Thread compressing = readingIn(before, "getCropPath");

        // the user opens the photo and deletes it
        grid.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        shadowOf(form).receiveResult(viewer, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        shadowOf(Looper.getMainLooper()).idle();

        // The photo file is restored and its saved bytes are written into the pipe, which releases
        // the blocked read so compression can finish after the removal.
        byte[] jpeg = Files.readAllBytes(copy.toPath());
        Files.move(copy.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            out.write(jpeg);
        }
        // join returns quietly after 30 seconds even if the thread still runs, so it is the toast
        // check that fails on a hang.
        compressing.join(30000);
        shadowOf(Looper.getMainLooper()).idle();
        // The late compression still lets that submit go on to the name check; the toast is reset
        // so the next read sees only the next tap's toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A fresh submit reports the missing photo, so the finished compression did not put the
        // removed photo back.
        tap(form, R.id.button_fadan);
        assertEquals("请添加要上传的图片", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the thread, begun after {@code before}, that opens a file inside {@code method}. */
    private static Thread readingIn(Set<Thread> before, String method) throws Exception {
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals.
        final Thread[] found = new Thread[1];
        waitFor(() -> {
            // Each poll takes a fresh snapshot of all live threads. A thread qualifies only if it
            // was absent from before and its stack holds a frame of the named method and a
            // FileInputStream frame, in any order.
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                boolean inMethod = false;
                boolean reading = false;
                for (StackTraceElement frame : e.getValue()) {
                    inMethod |= frame.getMethodName().equals(method);
                    reading |= frame.getClassName().equals(FileInputStream.class.getName());
                }
                if (!before.contains(e.getKey()) && inMethod && reading) {
                    found[0] = e.getKey();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void photoViewerDeletesOneAndReturnsTheRest() throws Exception {
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        // position 1 opens the viewer on the second of two photos, so its title reads 2/2.
        Intent open = new Intent(app(), PhotoViewActivity.class).putExtra("position", 1).putExtra("imagelist", chosen);
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        // Deleting the shown photo leaves one, renumbered 1/1; back then returns only the first
        // path with RESULT_OK.
        click(viewer, R.id.tv_delete);
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        click(viewer, R.id.back);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(chosen.subList(0, 1), shadowOf(viewer).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void verifiedCustomerAppliesAndSeesTheProgress() throws Exception {
        // Backend and home both carry status "4", with which the icon opens the application form
        // rather than the verification choice.
        backend.store().byId("member", 2L).put("tm_renzheng_status", "4");
        MainActivity2 home = home("4", "", "");
        click(home, R.id.image_rz);
        Intent open = shadowOf(home).getNextStartedActivity();
        ApplyRZActivity apply = Robolectric.buildActivity(ApplyRZActivity.class, open).setup().get();
        // An empty form is refused first on the applicant's name.
        click(apply, R.id.button_apply);
        assertEquals("请输入申请人姓名", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.edit_name, "张三");
        type(apply, R.id.edit_phone, "13800000001");
        type(apply, R.id.edit_money, "50");
        click(apply, R.id.button_apply);
        waitForToastText("申请已提交");
        assertTrue(apply.isFinishing());
        assertEquals("申贷进度", label(home));
        Map<String, Object> row = backend.store().find("apply", "userId", 2L);
        assertEquals("50", row.get("tz_need_money"));
        // The client keeps the new apply row's id as text in the UserInfo singleton; the
        // comparison goes through String.valueOf because the store holds it as a number.
        assertEquals(String.valueOf(row.get("id")), UserInfo.getInstance().getTz_id());

        // With an application pending, the icon opens the progress screen, which shows the review
        // waiting and the verification as passed.
        click(home, R.id.image_rz);
        open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeedProgressActivity.class.getName(), open.getComponent().getClassName());
        SpeedProgressActivity progress = Robolectric.buildActivity(SpeedProgressActivity.class, open).setup().get();
        waitFor(() -> "申请已提交，等待评审".equals(((TextView) progress.findViewById(R.id.tv_sd_remark)).getText().toString()));
        assertEquals("申请已提交，评审中", ((TextView) progress.findViewById(R.id.tv_sd_status)).getText().toString());
        assertEquals("认证通过", ((TextView) progress.findViewById(R.id.tv_rz_status)).getText().toString());
    }
}
