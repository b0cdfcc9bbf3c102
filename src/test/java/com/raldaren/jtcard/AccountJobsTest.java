/*
 * Drives the account screens end to end under Robolectric against a stub server started before
 * each test: login by password and by SMS code, registration, password reset and change, phone
 * change, account deletion, logout, and the conflict shown after a login elsewhere. Helpers fill
 * EditText fields by id, click buttons, wait in Host.settle for asynchronous replies, and read the
 * latest toast and the next started activity. Results are passed back by hand: a child's result
 * code goes into SetActivity and then MainActivity through receiveResult, which decides whether
 * login opens. Session state is read from BaseApplication fields and from the JSON saved under
 * DZJT_LOGIN.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.util.AppHelper;
import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.ui.ChageAccountActivity;
import com.raldaren.jtcard.ui.ChagePSDActivity;
import com.raldaren.jtcard.ui.CodeLoginActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.RegistActivity;
import com.raldaren.jtcard.ui.SetActivity;
import com.raldaren.jtcard.ui.SetPsdActivity;
import com.raldaren.jtcard.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import stub.server.StubServer;

/**
 * The xhdpi qualifier gives a density of 2, so layout sizes in dp come out at twice as many
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    /**
     * Field id groups for fill and checks; their order matches the order of the values in each
     * case.
     */
    private static final int[] LOGIN = {R.id.login_account_et, R.id.login_password_et};
    private static final int[] REGIST = {R.id.login_account_et, R.id.login_password_et, R.id.login_repassword_et, R.id.login_code_et};
    private static final int[] CODE = {R.id.login_code_et};
    /**
     * Counts the numbers freshPhone hands out in this JVM, so two calls in the same second still
     * differ.
     */
    private static int count;
    /**
     * Set by settings, so later steps can deliver results to the same MainActivity and intent.
     */
    private MainActivity main;
    private Intent setIntent;

    @Before
    public void setUp() {
        Host.startServer();
    }

    private static String freshPhone() {
        // Seconds times 100 plus the counter, kept to seven digits and zero-padded, follows 1376
        // to make 11 digits; at 1,700,000,000 seconds with count 3 the result is 13760000003.
        return String.format("1376%07d", (System.currentTimeMillis() / 1000 * 100 + count++) % 10000000);
    }

    private static <T extends Activity> T start(Class<T> c, Intent it) {
        return Robolectric.buildActivity(c, it).setup().get();
    }

    private static void fill(Activity a, int[] ids, String... values) {
        // Only as many fields as there are values get filled, so a shorter list leaves the rest as
        // they are.
        for (int i = 0; i < Math.min(ids.length, values.length); i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /**
     * Each case lists the field values followed by the toast expected after the click, read from
     * index ids.length.
     */
    private static void checks(Activity a, int button, int[] ids, String[]... cases) {
        for (String[] c : cases) {
            fill(a, ids, c);
            a.findViewById(button).performClick();
            assertEquals(c[ids.length], ShadowToast.getTextOfLatestToast());
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static Intent opened(Activity a, Class<?> c) {
        assertTrue(Host.settle(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null, 8000));
        Intent it = next(a);
        assertEquals(c.getName(), it.getComponent().getClassName());
        return it;
    }

    /**
     * Requests a code, waits up to five seconds for the activity's smsCode to be set, checks that
     * it differs from the code the server recorded for the phone, and returns the server's code
     * for the test to type.
     */
    private static String sms(Activity a, String phone, Supplier<String> got) {
        a.findViewById(R.id.getcode_btn).performClick();
        assertTrue(Host.settle(() -> !"".equals(got.get()), 5000));
        assertNotEquals(StubServer.lastCode(phone), got.get()); // the code goes to the phone only, never to the app
        return StubServer.lastCode(phone);
    }

    private static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Parses the JSON saved under DZJT_LOGIN, which holds the phone and token of the last login.
     */
    private static JSONObject saved() {
        return JSON.parseObject(new PrefsStore(app()).getString("DZJT_LOGIN"));
    }

    /**
     * Fills phone, password, repeated password and an empty code, then types the real SMS code and
     * ticks the agreement; the wait ends when the button is enabled again after the reply, and the
     * resulting toast is returned.
     */
    private static String register(String phone, String pw) {
        RegistActivity r = start(RegistActivity.class, null);
        fill(r, REGIST, phone, pw, pw, "");
        fill(r, CODE, sms(r, phone, () -> r.smsCode));
        r.agreeCheckBox.setChecked(true);
        r.loginButton.performClick();
        assertTrue(Host.settle(() -> r.loginButton.isEnabled(), 5000));
        return toast();
    }

    private static LoginActivity logIn(String phone, String pw) {
        LoginActivity a = start(LoginActivity.class, null);
        fill(a, LOGIN, phone, pw);
        a.agreeCheckBox.setChecked(true);
        // Clearing toasts first makes the wait stop on this login's own message, not on one left
        // over from before.
        ShadowToast.reset();
        a.loginButton.performClick();
        assertTrue(Host.settle(() -> a.isFinishing() || toast() != null, 8000));
        // A finishing login screen must have started MainActivity.
        if (a.isFinishing()) assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        return a;
    }

    /**
     * The saved phone and token must match the application's, and both the app token and the shop
     * token must be non-empty.
     */
    private static void assertSession(String phone) {
        BaseApplication app = app();
        assertEquals(phone, saved().getString("PHONENUMB"));
        assertEquals(app.token, saved().getString("token"));
        assertFalse(app.token.isEmpty());
        assertEquals(phone, app.userinfo.getPhoneNumb());
        assertFalse(app.mall_token.isEmpty());
    }

    /**
     * Returns the code field from the shop's cart total endpoint for the given bearer token,
     * showing whether that shop session is live.
     */
    private static int cartCode(String mallToken) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHelper.shopApiUrl + "app/cart/total").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + mallToken);
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getIntValue("code");
    }

    /**
     * Logs in, clicks through MainActivity to its settings entry, and builds SetActivity from the
     * captured intent so results can later be delivered back to main.
     */
    private SetActivity settings(String phone, String pw) {
        assertTrue(logIn(phone, pw).isFinishing());
        main = start(MainActivity.class, null);
        main.findViewById(R.id.home_xxgg_layout).performClick();
        main.findViewById(R.id.myset).performClick();
        setIntent = opened(main, SetActivity.class);
        return Robolectric.buildActivity(SetActivity.class, setIntent).setup().get();
    }

    /**
     * Feeds the child's result into SetActivity, which must finish with result 1; passing 1 on to
     * MainActivity must open LoginActivity, blank the saved token and finish main. With no child,
     * SetActivity must already have set its result itself.
     */
    private void backToLogin(SetActivity set, Activity child, Intent childIntent) {
        if (child != null) Shadows.shadowOf(set).receiveResult(childIntent, Shadows.shadowOf(child).getResultCode(), null);
        assertTrue(set.isFinishing());
        assertEquals(1, Shadows.shadowOf(set).getResultCode());
        Shadows.shadowOf(main).receiveResult(setIntent, 1, null);
        opened(main, LoginActivity.class);
        assertEquals("", saved().getString("token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginChecksItsFields() {
        LoginActivity a = start(LoginActivity.class, null);
        // The cases break one rule at a time in the order the screen checks them: empty account, a
        // ten-digit phone, empty password, then the unticked agreement box.
        checks(a, R.id.login_btn, LOGIN, new String[]{"", "", "请输入账号！"}, new String[]{"1380000000", "abc123", "请确保手机号码正确！"},
                new String[]{"13800000001", "", "请输入密码！"}, new String[]{"13800000001", "abc123", "请阅读并同意保密协议！"});
        // Even after Host.run(300), none of the four attempts may have started an activity.
        Host.run(300);
        assertNull(next(a));
    }

    @Test
    public void passwordLoginStoresTheSessionLogsIntoTheShopAndOpensMain() {
        LoginActivity wrong = logIn("13900000002", "wrong999");
        assertEquals("手机号或密码错误", toast());
        assertNull(next(wrong));
        assertTrue(logIn("13900000002", "test1234").isFinishing());
        assertSession("13900000002");
        // A new login screen prefills the account field with the phone saved by the last login.
        assertEquals("13900000002", start(LoginActivity.class, null).accountEdit.getText().toString());
    }

    @Test
    public void smsCodeLoginCountsDownChecksTheCodeAndOpensMain() {
        CodeLoginActivity a = start(CodeLoginActivity.class, null);
        fill(a, LOGIN, "13900000002");
        String code = sms(a, "13900000002", () -> a.smsCode);
        // While the countdown runs, the button is disabled and shows the seconds left followed by
        // S, such as 59S.
        assertFalse(a.getCodeButton.isEnabled());
        assertTrue(a.getCodeButton.getText().toString().matches("[1-6]?\\dS"));
        // Advancing the main looper 61 seconds runs the countdown out and restores the button's
        // label and enabled state.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取", a.getCodeButton.getText().toString());
        assertTrue(a.getCodeButton.isEnabled());
        // Picks a six-digit code that is sure to differ from the real one.
        fill(a, CODE, code.equals("000000") ? "111111" : "000000");
        a.loginButton.performClick();
        assertTrue(Host.settle(() -> "验证码错误".equals(toast()), 5000));
        fill(a, CODE, code);
        a.loginButton.performClick();
        opened(a, MainActivity.class);
        // Besides opening MainActivity, the code login screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertSession("13900000002");
    }

    @Test
    public void registerChecksItsFields() {
        RegistActivity r = start(RegistActivity.class, null);
        String p = freshPhone();
        // The last case types a five-digit code before any was requested, and it is refused as a
        // wrong code.
        checks(r, R.id.login_btn, REGIST, new String[]{"", "", "", "", "请输入账号！"}, new String[]{"2380000000", "", "", "", "请确保手机号码正确！"},
                new String[]{p, "", "", "", "请输入密码！"}, new String[]{p, "abc123", "", "", "请输入确认密码！"},
                new String[]{p, "abc123", "abc124", "", "请确认两次密码一致！"}, new String[]{p, "abcdef", "abcdef", "", "请输入6~16位字母数字混合密码！"},
                new String[]{p, "abc123", "abc123", "", "请输入验证码！"}, new String[]{p, "abc123", "abc123", "12345", "验证码错误！"});
        // With a valid code but the agreement box unticked, registration stops at the agreement
        // toast.
        fill(r, CODE, sms(r, p, () -> r.smsCode));
        r.loginButton.performClick();
        assertEquals("请阅读并同意注册协议！", toast());
    }

    @Test
    public void registerCreatesTheAccountRefusesATakenPhoneAndShowsTheAgreement() {
        assertEquals("注册成功，请登录！", register(freshPhone(), "pass1234"));
        // The stub server already knows 13800000001, so a second registration is refused.
        assertEquals("该手机号已注册", register("13800000001", "abc123"));
        RegistActivity r = start(RegistActivity.class, null);
        r.findViewById(R.id.loginxy_tv).performClick();
        // The agreement link opens WebViewActivity with flag "1" in its extras.
        assertEquals("1", opened(r, WebViewActivity.class).getStringExtra("flag"));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String phone = freshPhone();
        register(phone, "old12345");
        LoginActivity login = start(LoginActivity.class, null);
        login.forgetPwdText.performClick();
        // The reset screen is started from the intent the forgot-password link produced.
        SetPsdActivity s = start(SetPsdActivity.class, opened(login, SetPsdActivity.class));
        fill(s, REGIST, phone, "new12345", "new12345", "");
        fill(s, CODE, sms(s, phone, () -> s.smsCode));
        s.loginButton.performClick();
        assertTrue(Host.settle(s::isFinishing, 5000));
        assertEquals("密码重置成功，请登录！", toast());
        // After the reset the old password must fail and the new one must succeed.
        logIn(phone, "old12345");
        assertEquals("手机号或密码错误", toast());
        assertTrue(logIn(phone, "new12345").isFinishing());
    }

    @Test
    public void changePasswordChecksItsFiveRules() {
        ChagePSDActivity a = start(ChagePSDActivity.class, null);
        // 96 pixels at density 2 is a 48dp field, checked before any text is entered.
        assertEquals(96, a.findViewById(R.id.renewpsd_et).getHeight());
        // The five cases check the old, new and repeated passwords in that order, then whether
        // they match, then the letter-and-digit rule.
        checks(a, R.id.submit_btn, new int[]{R.id.oldpsd_et, R.id.newpsd_et, R.id.renewpsd_et}, new String[]{"", "", "", "请输入原密码！"},
                new String[]{"abc123", "", "", "请输入新密码！"}, new String[]{"abc123", "new12345", "", "请输入确认密码！"},
                new String[]{"abc123", "new12345", "new12346", "新密码与确认密码不匹配！"}, new String[]{"abc123", "newpass", "newpass", "请输入6~16位字母数字混合密码！"});
    }

    @Test
    public void changePasswordFromSettingsSendsBackToLogin() {
        String phone = freshPhone();
        register(phone, "old12345");
        SetActivity set = settings(phone, "old12345");
        set.findViewById(R.id.set_changepsd).performClick();
        Intent it = opened(set, ChagePSDActivity.class);
        ChagePSDActivity c = start(ChagePSDActivity.class, it);
        fill(c, new int[]{R.id.oldpsd_et, R.id.newpsd_et, R.id.renewpsd_et}, "old12345", "new12345", "new12345");
        c.btnSubmit.performClick();
        assertTrue(Host.settle(c::isFinishing, 5000));
        assertEquals("密码修改成功，请重新登录！", toast());
        // RESULT_FIRST_USER has the value 1, the code backToLogin expects SetActivity to pass on.
        assertEquals(Activity.RESULT_FIRST_USER, Shadows.shadowOf(c).getResultCode());
        backToLogin(set, c, it);
        assertTrue(logIn(phone, "new12345").isFinishing());
    }

    @Test
    public void changePhoneAfterThePasswordCheckSendsBackToLogin() {
        String phone = freshPhone(), newPhone = freshPhone(), otherPhone = freshPhone();
        register(phone, "pass1234");
        SetActivity set = settings(phone, "pass1234");
        set.findViewById(R.id.set_changeacount).performClick();
        ((EditText) Host.find(R.id.psd_et)).setText("pass1234");
        // The password dialog is reached through Host.find, and submitting it opens
        // ChageAccountActivity with the password in the psd extra.
        Host.find(R.id.submit_btn).performClick();
        Intent it = opened(set, ChageAccountActivity.class);
        assertEquals("pass1234", it.getStringExtra("psd"));
        ChageAccountActivity c = start(ChageAccountActivity.class, it);
        fill(c, LOGIN, newPhone);
        // The code is requested for newPhone, then the phone field is switched to otherPhone
        // before submitting.
        fill(c, CODE, sms(c, newPhone, () -> c.smsCode));
        fill(c, LOGIN, otherPhone);
        c.btnSubmit.performClick();
        // A code sent to one phone is refused for another, and the button is enabled again for a
        // retry.
        assertTrue(Host.settle(() -> "验证码错误".equals(toast()) && c.btnSubmit.isEnabled(), 5000));
        fill(c, LOGIN, newPhone);
        c.btnSubmit.performClick();
        assertTrue(Host.settle(c::isFinishing, 5000));
        assertEquals("修改手机账号成功，请重新登录！", toast());
        backToLogin(set, c, it);
        // Login works with the new phone and the unchanged password.
        assertTrue(logIn(newPhone, "pass1234").isFinishing());
    }

    @Test
    public void refusedShopLoginStillOpensMain() {
        Host.signIn("13800000001", "abc123");
        Host.login("13800000001", "abc123"); // a later login makes the app's token stale: the shop refuses it
        LoginActivity a = start(LoginActivity.class, null);
        // loginMall is called directly; even when the shop refuses the token, the screen shows the
        // failure toast and still opens MainActivity.
        a.loginMall();
        opened(a, MainActivity.class);
        assertEquals("请求失败", toast());
        CodeLoginActivity c = start(CodeLoginActivity.class, null);
        // The progress view is shown by hand so the test can see loginMall hide it again.
        c.findViewById(R.id.request_progress).setVisibility(View.VISIBLE);
        c.loginMall();
        opened(c, MainActivity.class);
        assertEquals(View.GONE, c.findViewById(R.id.request_progress).getVisibility());
    }

    @Test
    public void changePhoneAndDeleteWhileLoggedOutOpenLogin() {
        // Runs the same steps for the change-phone row and the delete-account row, each on a fresh
        // SetActivity with no one logged in.
        for (int row : new int[]{R.id.set_changeacount, R.id.set_deleteuser}) {
            SetActivity set = start(SetActivity.class, null);
            set.findViewById(row).performClick();
            // Only the change-phone dialog asks for a password.
            if (row == R.id.set_changeacount) ((EditText) Host.find(R.id.psd_et)).setText("abc123");
            Host.find(R.id.submit_btn).performClick();
            opened(set, LoginActivity.class);
            assertTrue(set.isFinishing());
        }
    }

    @Test
    public void deletedAccountCannotLogInAgain() {
        String phone = freshPhone();
        register(phone, "pass1234");
        SetActivity set = settings(phone, "pass1234");
        set.findViewById(R.id.set_deleteuser).performClick();
        Host.find(R.id.submit_btn).performClick();
        assertTrue(Host.settle(set::isFinishing, 5000));
        assertEquals("帐号已注销！", toast());
        // There is no child activity here: SetActivity finished on its own after the delete reply,
        // so only its own result is checked.
        backToLogin(set, null, null);
        logIn(phone, "pass1234");
        assertEquals("手机号或密码错误", toast());
    }

    @Test
    public void logOutFromTheMeTabEndsBothSessionsAndOpensLogin() throws IOException {
        assertTrue(logIn("13900000002", "test1234").isFinishing());
        String mall = app().mall_token;
        // The shop accepts the token while the user is logged in.
        assertEquals(200, cartCode(mall));
        MainActivity m = start(MainActivity.class, null);
        m.findViewById(R.id.home_xxgg_layout).performClick();
        m.findViewById(R.id.exitaccount_layout).performClick();
        opened(m, LoginActivity.class);
        assertTrue(m.isFinishing());
        // Logout clears all three session fields in the application.
        assertNull(app().token);
        assertNull(app().userinfo);
        assertNull(app().mall_token);
        // The same shop token is refused afterwards, so logout also ended the shop session.
        assertEquals(401, cartCode(mall));
        // The saved phone survives logout, unlike the token.
        assertEquals("13900000002", saved().getString("PHONENUMB"));
    }

    @Test
    public void loginElsewhereShowsTheConflictDialogThenLogin() {
        SetActivity set = settings("13800000001", "abc123");
        // A later login for the same account leaves this session's token stale, so the next server
        // call from the settings screen is refused.
        Host.login("13800000001", "abc123");
        set.findViewById(R.id.set_changeacount).performClick();
        ((EditText) Host.find(R.id.psd_et)).setText("abc123");
        Host.find(R.id.submit_btn).performClick();
        assertTrue(Host.settle(set::isFinishing, 5000));
        // Here SetActivity finishes with RESULT_OK instead of 1, and MainActivity answers that
        // result with the conflict dialog.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
        Shadows.shadowOf(main).receiveResult(setIntent, Activity.RESULT_OK, null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其它设备登录，请重新登录或修改密码！", Shadows.shadowOf(d).getMessage().toString());
        // Confirming the dialog opens LoginActivity and blanks the saved token.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        opened(main, LoginActivity.class);
        assertEquals("", saved().getString("token"));
    }
}
