/*
 * Exercises app start against the server from Host.startServer: the welcome screen's agreement
 * popup, the check of a saved login, and MainActivity's tab switching. Stored state goes through
 * PrefsStore under the keys agreement and DZJT_LOGIN, which tests set or remove before each launch
 * to choose a path. The popup is looked up with Host.find across window roots, not the activity's
 * own views, and each outcome is read from the shadow's queue of started intents.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.PrefsStore;

import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.fragment.NewYHXXFragment1;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.WebViewActivity;
import com.raldaren.jtcard.ui.WelcomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {
    @Before
    public void setUp() {
        Host.startServer();
    }

    /**
     * Gives the window focus, as a real launch would, then runs the looper for 300 ms so work
     * posted during start has run.
     */
    private WelcomActivity launch() {
        ActivityController<WelcomActivity> c = Robolectric.buildActivity(WelcomActivity.class).setup();
        c.windowFocusChanged(true);
        Host.run(300);
        return c.get();
    }

    private static Intent next(android.app.Activity a) {
        ShadowActivity s = Shadows.shadowOf(a);
        return s.getNextStartedActivity();
    }

    @Test
    public void firstRunShowsAgreementWhoseLinksRefuseAndAgreeWork() {
        WelcomActivity welcome = launch();
        assertTrue(Host.settle(() -> Host.find(R.id.agree_tv) != null, 5000));
        // Losing and regaining focus must not open a second popup: after 2 s of idling, exactly
        // one window may hold agree_tv.
        welcome.onWindowFocusChanged(false);
        welcome.onWindowFocusChanged(true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, Host.windows().stream().filter(v -> v.findViewById(R.id.agree_tv) != null).count());
        // The two agreement links open WebViewActivity, with flag 1 for agreement_tv1 and 2 for
        // agreement_tv.
        Host.find(R.id.agreement_tv1).performClick();
        Intent page = next(welcome);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("flag"));
        Host.find(R.id.agreement_tv).performClick();
        assertEquals("2", next(welcome).getStringExtra("flag"));
        // Agreeing must leave window alpha at 1 and store agree, after which MainActivity is
        // started.
        Host.find(R.id.agree_tv).performClick();
        assertEquals(1f, welcome.getWindow().getAttributes().alpha, 0.01f);
        assertEquals("agree", new PrefsStore(welcome).getString("agreement"));
        assertTrue(Host.settle(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null, 5000));
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());

        // Removing the stored agreement makes the next launch show the popup again, and refusing
        // finishes the welcome screen.
        new PrefsStore(welcome).remove("agreement");
        WelcomActivity refused = launch();
        assertTrue(Host.settle(() -> Host.find(R.id.refuse_tv) != null, 5000));
        Host.find(R.id.refuse_tv).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void savedLoginIsCheckedAndLogsIntoTheShop() {
        // Takes a real token from the server and saves it as the login JSON, so launch has a
        // stored login to check.
        String token = Host.login("13800000001", "abc123");
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
        store.putString("agreement", "agree");
        store.putString("DZJT_LOGIN", "{\"PHONENUMB\":\"13800000001\",\"token\":\"" + token + "\"}");
        WelcomActivity welcome = launch();
        assertTrue(Host.settle(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null, 8000));
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        BaseApplication app = (BaseApplication) welcome.getApplication();
        // A valid saved login must fill the token and user in BaseApplication and yield a
        // non-empty mall_token.
        assertEquals(token, app.token);
        assertNotNull(app.userinfo);
        assertFalse(app.mall_token.isEmpty());

        // After a second server login with the saved token left unchanged, the next launch must
        // show a dialog containing 其它设备登录, and its positive button leads to LoginActivity.
        Host.login("13800000001", "abc123");
        WelcomActivity replaced = launch();
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(relogin).getMessage().toString().contains("其它设备登录"));
        relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(LoginActivity.class.getName(), next(replaced).getComponent().getClassName());

        // With an empty saved token, launch must go to LoginActivity.
        store.putString("DZJT_LOGIN", "{\"PHONENUMB\":\"13800000001\",\"token\":\"\"}");
        WelcomActivity again = launch();
        assertTrue(Host.settle(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null, 5000));
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void mainActivitySwitchesItsFourTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(300);
        assertTrue(main.findViewById(R.id.home_yhxx_btn).isSelected());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.yhxx_fragment);
        assertTrue(home instanceof NewYHXXFragment1);
        assertFalse(home.isHidden());
        // The arrays are paired by index, and fragments[] is not in the same order as tabs[]: the
        // ssgj tab pairs with kpys_fragment and the kpys tab with ssgj_fragment. Each click must
        // select its button, show only the fragment at that index and hide the other three.
        int[] tabs = {R.id.home_ssgj_layout, R.id.home_kpys_layout, R.id.home_xxgg_layout, R.id.home_yhxx_layout};
        int[] buttons = {R.id.home_ssgj_btn, R.id.home_kpys_btn, R.id.home_xxgg_btn, R.id.home_yhxx_btn};
        int[] fragments = {R.id.kpys_fragment, R.id.ssgj_fragment, R.id.xxgg_fragment, R.id.yhxx_fragment};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.run(100);
            assertTrue(main.findViewById(buttons[i]).isSelected());
            for (int j = 0; j < fragments.length; j++) {
                assertEquals(i == j, !main.getSupportFragmentManager().findFragmentById(fragments[j]).isHidden());
            }
        }
    }
}
