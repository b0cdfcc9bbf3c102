/*
 * Exercises the me tab and the screens reached from it under Robolectric, against a local stub
 * server: login gating, order and settings rows, head-image capture and upload, permission
 * prompts, sharing, self-update, feedback and system messages. Each test builds its activities
 * fresh. setUp starts the server, clears FileProvider's static cache and records the installed
 * versionName, and tearDown hands that version back to StubServer so a test that advertises a
 * newer build does not leak it. Small helpers pop the next started intent, read the latest toast
 * and search a view tree, while updateDialog and downloadAndInstall chain into the update flow
 * that two tests share.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.adapter.NoticeAdapter;
import app.ui.widget.DropPopMenu;
import app.ui.widget.MenuItem;
import app.util.AppHelper;

import com.alibaba.fastjson.JSONObject;
import com.boc.ima_sdk.IMASdk;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.SysNotice;
import com.raldaren.jtcard.fragment.XXGGFragment;
import com.raldaren.jtcard.ui.AboutActivity;
import com.raldaren.jtcard.ui.CardStyleActivity;
import com.raldaren.jtcard.ui.ChagePSDActivity;
import com.raldaren.jtcard.ui.FeedBackActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.MallActivity;
import com.raldaren.jtcard.ui.SYSNoticeActivity;
import com.raldaren.jtcard.ui.SYSNoticeDetailActivity;
import com.raldaren.jtcard.ui.SetActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeJobsTest {
    /**
     * Installed versionName, read in setUp; tests compare against it and derive a newer version by
     * appending ".1".
     */
    private String version;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.raldaren.jtcard", 0).versionName;
    }

    @After
    public void tearDown() {
        // Restores the advertised version to the installed one, so a test that set version + ".1"
        // does not make the next test see an update prompt.
        StubServer.setVersion(version);
    }

    /**
     * Pops the next intent the activity started, so successive calls walk through starts in order;
     * Robolectric returns null when none is queued.
     */
    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static String opened(Activity a) {
        // Throws NullPointerException if nothing was started, which makes a missing navigation
        // fail the calling test.
        return next(a).getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when none matches.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        // The instanceof test in the loop condition keeps leaf views from being cast; for a leaf
        // the loop runs zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static AlertDialog updateDialog() {
        // Requires an alert dialog that is actually showing, passing 5000 as the settle limit,
        // then checks its message against the fixed text the update prompt must carry.
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("首个版本", Shadows.shadowOf(d).getMessage().toString());
        return d;
    }

    private static void downloadAndInstall(Activity a) {
        // Accepting the prompt starts the download; the next started activity only appears once
        // the install intent is sent, so waiting for it marks the end of the download.
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null, 8000));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog must have reached 100 and been dismissed before the installer is
        // opened.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = next(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through the app's FileProvider authority rather than as a file URI,
        // and it must be written to external cache as jtcard-1.0.apk with non-empty content.
        assertEquals("com.raldaren.jtcard.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/jtcard-1.0.apk"));
        assertTrue(new File(a.getExternalCacheDir(), "jtcard-1.0.apk").length() > 0);
        // The activity finishes itself after launching the installer.
        assertTrue(a.isFinishing());
    }

    @Test
    public void meTabShowsTheLoginEntryOrTheUserAndItsRowsOpenTheirScreens() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Switches to the me tab; Host.run(100) then lets queued work run before visibility is
        // read.
        main.findViewById(R.id.home_xxgg_layout).performClick();
        Host.run(100);
        // Signed out, the name block is hidden, and both the login prompt and the myinfo_kabao row
        // lead to LoginActivity.
        assertEquals(View.GONE, main.findViewById(R.id.myinfo_name_layout).getVisibility());
        main.findViewById(R.id.myinfo_unlogin_tv).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
        main.findViewById(R.id.myinfo_kabao).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));

        // Signing in alone does not refresh the tab; the pause/resume below is what makes it
        // reread the user and show the masked phone.
        BaseApplication app = Host.signIn("13800000001", "abc123");
        app.getUserinfo().setHEAD_URL("uploadFiles/uploadImgs/banner1.png");
        ImageView head = main.findViewById(R.id.h_head);
        // Kept so the wait below can detect when the loaded head image replaces the drawable shown
        // before.
        Drawable logo = head.getDrawable();
        c.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.myinfo_unlogin_tv).getVisibility());
        assertEquals("138****0001", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertTrue(Host.settle(() -> head.getDrawable() != logo, 5000));
        app.getUserinfo().setHEAD_URL("banner1.png"); // a plain name, without the upload path
        // Resuming again makes the tab handle the bare name; nothing is asserted about its result.
        c.pause().resume();

        // Order rows and dataType values are paired by index, e.g. the first row must open
        // MallActivity with shopWebUrl + pages/order/index?dataType=no_payment&jtcard=true.
        int[] orders = {R.id.myinfo_order_daizhifu, R.id.myinfo_order_daiquhuo, R.id.myinfo_order_yiquxiao, R.id.myinfo_order_yiwancheng, R.id.myinfo_order_quanbu};
        String[] types = {"no_payment", "no_received", "return", "received", "all"};
        for (int i = 0; i < orders.length; i++) {
            main.findViewById(orders[i]).performClick();
            Intent order = next(main);
            assertEquals(MallActivity.class.getName(), order.getComponent().getClassName());
            assertEquals("ORDER", order.getStringExtra("flag"));
            assertEquals(AppHelper.shopWebUrl + "pages/order/index?dataType=" + types[i] + "&jtcard=true", order.getStringExtra("urls"));
        }
        // Rows and the screen each must open, paired by index.
        int[] rows = {R.id.myset, R.id.myinfo_kapianyangshi, R.id.myinfo_yijianfankui, R.id.myinfo_xitongxiaoxi, R.id.myinfo_zhanghaoanquan};
        Class<?>[] screens = {SetActivity.class, CardStyleActivity.class, FeedBackActivity.class, SYSNoticeActivity.class, ChagePSDActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
        // Signed in, the same row no longer opens login; it fills the IMASdk singleton with
        // function code0001, customer mark U1 and the app's current token.
        main.findViewById(R.id.myinfo_kabao).performClick();
        assertEquals(AppHelper.code0001, IMASdk.getInstance().functionNo);
        assertEquals("U1", IMASdk.getInstance().custMark);
        assertEquals(app.getToken(), IMASdk.getInstance().token);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImageFromCameraOrGalleryIsCompressedUploadedAndShown() throws Exception {
        // Both permissions are granted up front, so the head click goes straight to the picker
        // instead of a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseApplication app = Host.signIn(Host.freshUser("pw123456"), "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 of main.fragments is expected to be the me tab fragment, whose photoFile and
        // headImage the test reads.
        XXGGFragment me = (XXGGFragment) main.fragments[3];
        main.findViewById(R.id.h_head).performClick();
        Host.find(R.id.photograph).performClick();
        Intent camera = next(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is handed a FileProvider content URI for its output; the test then writes the
        // picture into me.photoFile itself before reporting the result.
        assertEquals("com.raldaren.jtcard.fileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // 1600 by 1200 pixels of random noise compress poorly as JPEG, so the file exceeds 100 KB
        // and any shrinking is measurable; seed 1 keeps the bytes the same on every run.
        BufferedImage photo = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(1);
        // i % 1600 gives the column and i / 1600 the row, e.g. i = 1601 is pixel (1, 1).
        for (int i = 0; i < 1600 * 1200; i++) photo.setRGB(i % 1600, i / 1600, noise.nextInt());
        ImageIO.write(photo, "jpg", me.photoFile);
        assertTrue(me.photoFile.length() > 100 * 1024);
        Drawable before = me.headImage.getDrawable();
        // RESULT_OK with no data intent is the camera's answer; the fragment must then read
        // photoFile, compress it and upload it.
        Shadows.shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload counts as finished once the server's path has been stored as HEAD_URL.
        assertTrue(Host.settle(() -> app.getUserinfo().getHEAD_URL() != null, 8000));
        assertEquals("保存头像成功！", toast());
        assertTrue(Host.settle(() -> me.headImage.getDrawable() != before, 8000));
        String fromCamera = app.getUserinfo().getHEAD_URL();
        // Fetches what the server stored under that path, to compare it with the original.
        byte[] stored = new URL(AppHelper.serverUrl + fromCamera).openStream().readAllBytes();
        assertTrue(stored.length < me.photoFile.length());
        BufferedImage held = ImageIO.read(new ByteArrayInputStream(stored));
        // The stored image is smaller in bytes, at most 1280 on each side and narrower than the
        // 1600 original, so it was scaled down before upload.
        assertTrue(held.getWidth() <= 1280 && held.getHeight() <= 1280 && held.getWidth() < 1600);

        main.findViewById(R.id.h_head).performClick();
        Host.find(R.id.photo).performClick();
        Intent pick = next(main);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 64 by 64 PNG is returned as the gallery pick, delivered as a file URI in the result
        // data.
        File picked = new File(main.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Waits for HEAD_URL to move off the camera upload's path.
        assertTrue(Host.settle(() -> !fromCamera.equals(app.getUserinfo().getHEAD_URL()), 8000));
        // The 64-wide image keeps its width, so images already under the limit are not resized.
        assertEquals(64, ImageIO.read(new URL(AppHelper.serverUrl + app.getUserinfo().getHEAD_URL())).getWidth());
    }

    /** Allows what the activity's last permission request asked for, as a user would in the system dialog, and answers those permissions. */
    private static String[] allowAsked(Activity a) {
        // Robolectric models the permission dialog as a started activity; popping it here keeps it
        // from being mistaken for the intent the caller asserts next.
        Intent ask = next(a);
        String[] asked = Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Granting first means any check made while handling the result already passes.
        Shadows.shadowOf(a.getApplication()).grantPermissions(asked);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested name.
        Shadows.shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
        return asked;
    }

    @Test
    public void photoStepsAskForCameraAndStorageAndTheMeTabGoesIntoAContainer() {
        // No permission is granted beforehand, so the first head click triggers a request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.signIn(Host.freshUser("pw123456"), "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_xxgg_layout).performClick();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        main.findViewById(R.id.h_head).performClick();
        // First click: nothing is granted, so camera and storage are requested together.
        assertArrayEquals(both, allowAsked(main));
        main.findViewById(R.id.h_head).performClick();
        // With only storage revoked, the gallery choice asks for storage alone and then opens
        // ACTION_GET_CONTENT.
        Shadows.shadowOf(main.getApplication()).denyPermissions(both[1]);
        Host.find(R.id.photo).performClick();
        assertArrayEquals(new String[]{both[1]}, allowAsked(main));
        assertEquals(Intent.ACTION_GET_CONTENT, next(main).getAction());
        main.findViewById(R.id.h_head).performClick();
        // With camera revoked and storage still granted, the camera choice still requests both
        // names before starting capture.
        Shadows.shadowOf(main.getApplication()).denyPermissions(both[0]);
        Host.find(R.id.photograph).performClick();
        assertArrayEquals(both, allowAsked(main));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(main).getAction());

        // The me fragment must also work when added to an arbitrary container; its root view has
        // to become that container's child.
        FrameLayout box = new FrameLayout(main);
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        XXGGFragment added = new XXGGFragment();
        main.getSupportFragmentManager().beginTransaction().add(box.getId(), added).commitNow();
        assertSame(box, added.getView().getParent());
    }

    @Test
    public void shareSendsWeChatRequestsWithTheThumbnailAndQqThroughItsSdk() {
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // so a share item launching an unresolvable app would fail the test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XXGGFragment me = (XXGGFragment) main.fragments[3];
        IWXAPI real = me.wxApi;
        List<Object[]> sent = new ArrayList<>();
        // Dynamic proxy that forwards every call to the original API and records, for each
        // sendReq, its boolean return and the request object.
        me.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            Object answer = m.invoke(real, args);
            if (m.getName().equals("sendReq")) sent.add(new Object[]{answer, args[0]});
            return answer;
        });
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.myinfo_xitongfenxiang).performClick();
            GridView grid = (GridView) Host.find(R.id.popwindow_lv);
            // The share popup offers five items and dims the window to 0.6 while open.
            assertEquals(5, grid.getAdapter().getCount());
            assertEquals(0.6f, main.getWindow().getAttributes().alpha, 0.01);
            int toasts = ShadowToast.shownToastCount();
            // i selects the item; after the click the popup must be gone and alpha back to 1.
            grid.performItemClick(null, i, i);
            Host.run(100);
            assertEquals(null, Host.find(R.id.popwindow_lv));
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0.01);
            // Items 0 to 2 send WeChat requests for session, timeline and favorite in that order;
            // sendReq returns false here, so the test checks only the request that was built.
            if (i < 3) {
                assertEquals(false, sent.get(i)[0]);
                SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(i)[1];
                assertEquals(new int[]{SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite}[i], req.scene);
                assertEquals("http://www.citycard.example/card/app_download/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                // Thumbnail bytes must be present and under 32 KB.
                assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length < 32 * 1024);
            } else {
                // Items 3 and 4 send nothing through the API and show exactly one toast each, with
                // empty text.
                assertEquals(toasts + 1, ShadowToast.shownToastCount());
                assertEquals("", toast());
            }
        }
        // Exactly three requests were recorded, confirming items 3 and 4 never reached sendReq.
        assertEquals(3, sent.size());
    }

    @Test
    public void settingsOpenAboutAndFeedbackAndCheckTheVersion() {
        // Signed out, feedback from settings redirects to login and closes settings.
        SetActivity out = Robolectric.buildActivity(SetActivity.class).setup().get();
        out.findViewById(R.id.set_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), opened(out));
        assertTrue(out.isFinishing());

        Host.signIn("13900000002", "test1234");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The version label shows the installed versionName.
        assertEquals(version, ((TextView) set.findViewById(R.id.set_curversion_tv)).getText().toString());
        set.findViewById(R.id.set_aboutus).performClick();
        assertEquals(AboutActivity.class.getName(), opened(set));
        set.findViewById(R.id.set_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), opened(set));
        set.findViewById(R.id.set_checkupdate).performClick();
        // When the server's version equals the installed one, only a toast appears and no update
        // dialog is created.
        assertTrue(Host.settle(() -> "当前已是最新版本！".equals(toast()), 5000));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A version with ".1" appended counts as newer, so the check now shows the update prompt;
        // declining it closes settings.
        StubServer.setVersion(version + ".1");
        set.findViewById(R.id.set_checkupdate).performClick();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertTrue(set.isFinishing());
    }

    @Test
    public void selfUpdateFromStartUpAndFromSettingsDownloadsThenInstalls() {
        // A newer advertised version triggers the prompt both when MainActivity starts and from
        // the settings check, and both paths must finish the same download-and-install flow.
        StubServer.setVersion(version + ".1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloadAndInstall(main);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.set_checkupdate).performClick();
        downloadAndInstall(set);
    }

    @Test
    public void failedUpdateDownloadClosesTheProgressAndSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A URL the server does not serve makes the download fail; the progress dialog must close
        // and a failure toast appear.
        main.downloadApk(AppHelper.serverUrl + "static/apk/missing.apk");
        assertTrue(Host.settle(() -> "下载失败".equals(toast()), 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackChecksItsFieldsThenTheServerHoldsIt() {
        BaseApplication app = Host.signIn("13900000002", "test1234");
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // nanoTime makes the content unique, so this submission can be found among all feedback
        // the stub server holds.
        String content = "夜班线路建议" + System.nanoTime();
        // Each case fills one more field than the one before, and answers holds the toast for the
        // first still-invalid field; the last case has a contact that is neither a phone number
        // nor a full email.
        String[][] cases = {{"", "", ""}, {content, "", ""}, {content, "王五", ""}, {content, "王五", "wang@"}};
        String[] answers = {"请输入意见建议内容！", "请输入您的姓名或称呼！", "请输入手机号或邮箱！", "请输入正确的手机号或邮箱！"};
        for (int i = 0; i < cases.length; i++) {
            ((EditText) page.findViewById(R.id.feedback_content_tv)).setText(cases[i][0]);
            ((EditText) page.findViewById(R.id.feedback_name_et)).setText(cases[i][1]);
            ((EditText) page.findViewById(R.id.feedback_contact_et)).setText(cases[i][2]);
            page.findViewById(R.id.submit_btn).performClick();
            assertEquals(answers[i], toast());
            // A rejected form leaves submit enabled.
            assertTrue(page.findViewById(R.id.submit_btn).isEnabled());
        }
        // The counter shows content length over 200, e.g. a 20-character content reads 20/200.
        assertEquals(content.length() + "/200", ((TextView) page.findViewById(R.id.feedback_toast_tv)).getText().toString());
        ((EditText) page.findViewById(R.id.feedback_contact_et)).setText("wang@example.com");
        page.findViewById(R.id.submit_btn).performClick();
        // Submit is disabled as soon as a valid form is sent, so it cannot be pressed twice while
        // the request runs.
        assertFalse(page.findViewById(R.id.submit_btn).isEnabled());
        assertTrue(Host.settle(page::isFinishing, 5000));
        assertEquals("保存成功！", toast());
        JSONObject held = StubServer.feedback().stream().filter(f -> content.equals(f.getString("CONTENT"))).findFirst().get();
        // The server assigns a 32-character lowercase hex ROW_ID and stores the signed-in phone as
        // ACCOUNT.
        assertTrue(held.getString("ROW_ID").matches("[0-9a-f]{32}"));
        assertEquals("王五", held.getString("NAME"));
        assertEquals("wang@example.com", held.getString("CONTACT"));
        assertEquals(app.getUserinfo().getPhoneNumb(), held.getString("ACCOUNT"));
    }

    @Test
    public void systemMessagesListOpenMarkReadAndCountTheUnread() {
        // A fresh user starts with three unread notices, counted both by the list and by
        // app.getUnReadCount.
        BaseApplication app = Host.signIn(Host.freshUser("pw123456"), "pw123456");
        SYSNoticeActivity page = Robolectric.buildActivity(SYSNoticeActivity.class).setup().get();
        assertTrue(Host.settle(() -> page.listView.getAdapter() != null, 5000));
        assertEquals(3, page.listView.getAdapter().getCount());
        assertEquals(3, app.getUnReadCount());
        NoticeAdapter rows = (NoticeAdapter) page.listView.getAdapter();
        // Binds row 0 without a recycled view and reads its holder from the tag to check the date
        // and the unread flag.
        NoticeAdapter.NoticeViewHolder row = (NoticeAdapter.NoticeViewHolder) rows.getView(0, null, page.listView).getTag();
        assertEquals("2026-01-20", row.date.getText().toString());
        assertEquals(View.VISIBLE, row.readFlag.getVisibility());

        // Opening a notice starts the detail screen and marks it read on the server, dropping the
        // count to 2.
        page.listView.performItemClick(null, 0, 0);
        Intent detail = next(page);
        assertEquals(SYSNoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(Host.settle(() -> app.getUnReadCount() == 2, 5000));
        // The adapter is fetched again because the list may be rebound after the read update.
        rows = (NoticeAdapter) page.listView.getAdapter();
        row = (NoticeAdapter.NoticeViewHolder) rows.getView(0, null, page.listView).getTag();
        assertEquals(View.GONE, row.readFlag.getVisibility());
        // The detail activity is built from the very intent the list sent, so title and content
        // come from its serialized entity.
        SYSNoticeDetailActivity shown = Robolectric.buildActivity(SYSNoticeDetailActivity.class, detail).setup().get();
        SysNotice notice = (SysNotice) detail.getSerializableExtra("entity");
        assertEquals(notice.getTITLE(), ((TextView) shown.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(notice.getCONTENT(), ((TextView) shown.findViewById(R.id.content_tv)).getText().toString());

        // The overflow menu dims the page to 0.5; it is the most recently added window, so its
        // ListView's first item is the one clicked.
        page.findViewById(R.id.sysnotice_more_iv).performClick();
        assertEquals(0.5f, page.getWindow().getAttributes().alpha, 0.01f);
        List<View> windows = Host.windows();
        first(windows.get(windows.size() - 1), ListView.class).performItemClick(null, 0, 0);
        assertTrue(Host.settle(() -> app.getUnReadCount() == 0, 5000));
        // Afterwards every notice carries a non-empty READLOG_ID and the count is zero.
        for (SysNotice n : page.notices) assertFalse(n.getREADLOG_ID().isEmpty());
        // A DropPopMenu built directly with width 300 must lay out its container at exactly that
        // width.
        DropPopMenu menu = new DropPopMenu(page);
        menu.setMenuWidth(300);
        menu.setItems(Arrays.asList(new MenuItem(1, "全部已读")));
        menu.show(page.findViewById(R.id.sysnotice_more_iv));
        Host.run(100);
        assertEquals(300, menu.mContainerLayout.getWidth());
    }
}
