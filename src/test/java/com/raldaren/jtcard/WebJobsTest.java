/*
 * Robolectric tests that drive the app's web-backed screens against a local server started before
 * each test. logIn stores an agreement flag and a login record holding a server-issued token, then
 * runs the welcome screen until the application has a mall token; main() then builds the main
 * screen and waits for its cart badge. Tests click tabs and rows, call page bridge handlers, and
 * check loaded URLs, request headers, WebView settings, started intents and toasts through
 * Robolectric shadows. shopPage gathers the checks the shop pages share, and a nested shadow
 * records the web debugging switch for one test.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.fragment.BuyCarFragment;
import com.raldaren.jtcard.fragment.MallFragment;
import com.raldaren.jtcard.ui.AboutActivity;
import com.raldaren.jtcard.ui.ChargeActivity;
import com.raldaren.jtcard.ui.JiaYouActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.MallActivity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

/**
 * Fixes a 360x640dp extra-high-density device so layouts inflate the same way in every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebJobsTest {
    @Before
    public void setUp() {
        // Runs before every test, so Host.login, the badge count and the agreement pages below
        // always have a server to talk to.
        Host.startServer();
    }

    private static BaseApplication logIn() {
        // The returned token is spliced into the stored login JSON below, so it must contain no
        // quote characters.
        String token = Host.login("13800000001", "abc123");
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
        store.putString("agreement", "agree");
        // Together with the agreement entry, this makes the stored state look like an agreed,
        // logged-in user before the welcome screen starts.
        store.putString("DZJT_LOGIN", "{\"PHONENUMB\":\"13800000001\",\"token\":\"" + token + "\"}");
        // The welcome activity is set up and also given window focus; the application is only
        // checked after that.
        Robolectric.buildActivity(WelcomActivity.class).setup().windowFocusChanged(true);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Fails unless Host.settle reports a non-empty mall token within the 8000 budget;
        // mall_token must not be null here, or isEmpty throws.
        assertTrue(Host.settle(() -> !app.mall_token.isEmpty(), 8000));
        return app;
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A badge of "3" marks a main screen that has loaded the logged-in cart count.
        assertTrue(Host.settle(() -> main.buyCarCountView.getText().toString().equals("3"), 5000));
        return main;
    }

    private static Intent next(Activity a) {
        // Robolectric removes each intent as it is returned and gives null once none are left, so
        // repeated calls walk the started activities in order.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static ShadowWebView shopPage(WebView web, String url) {
        ShadowWebView s = Shadows.shadowOf(web);
        assertEquals(url, s.getLastLoadedUrl());
        // Shop pages are loaded with a Referer header equal to the shop base URL itself.
        assertEquals(AppHelper.shopWebUrl, s.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith(";JTCardProj"));
        return s;
    }

    private static String title(Activity a, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mallTabLoadsShopHomeWithTheMallTokenAndBackStepsThroughItsPages() throws Exception {
        BaseApplication app = logIn();
        MainActivity main = main();
        // The ids are crossed: home_kpys_layout shows the fragment held in ssgj_fragment, which is
        // the MallFragment.
        main.findViewById(R.id.home_kpys_layout).performClick();
        Host.run(100);
        MallFragment mall = (MallFragment) main.getSupportFragmentManager().findFragmentById(R.id.ssgj_fragment);
        assertFalse(mall.isHidden());
        ShadowWebView web = shopPage(mall.webView, AppHelper.shopWebUrl);
        // The page-side getMallToken handler must answer with the token the welcome screen put on
        // the application.
        assertEquals(app.mall_token, mall.webView.callHandlerFromPage("getMallToken", null, null));

        // Two history entries give the WebView one step back, so the first back press goes back in
        // the page instead of reaching the activity.
        web.pushEntryToHistory(AppHelper.shopWebUrl);
        web.pushEntryToHistory(AppHelper.shopWebUrl + "pages/goods/detail?id=1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // First press: one goBack and no toast; that step leaves a single entry, so the page can
        // no longer go back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        // Second press: nothing is left to go back to, so the exit prompt toast appears and the
        // activity stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Third press, right after the prompt, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cartTabLoadsCartPageAndBadgeShowsTheShopCountThenReloadsIt() {
        // The controller is kept so the activity can be paused and resumed after login; nothing is
        // logged in yet.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // As with the mall tab, the ids are crossed: home_ssgj_layout shows the BuyCarFragment
        // held in kpys_fragment.
        main.findViewById(R.id.home_ssgj_layout).performClick();
        Host.run(300);
        BuyCarFragment cart = (BuyCarFragment) main.getSupportFragmentManager().findFragmentById(R.id.kpys_fragment);
        assertFalse(cart.isHidden());
        ShadowWebView web = shopPage(cart.webView, AppHelper.shopWebUrl + "pages/cart/index");
        // With no login, the badge stays hidden.
        assertFalse(main.buyCarCountView.isShown());

        logIn();
        // Only the pause and resume make the screen notice the login: the badge then reads 3 and
        // the cart page reloads.
        c.pause().resume();
        assertTrue(Host.settle(() -> main.buyCarCountView.getText().toString().equals("3"), 5000));
        assertTrue(main.buyCarCountView.isShown());
        assertEquals(AppHelper.shopWebUrl + "pages/cart/index", web.getLastLoadedUrl());
        // The reload uses the same URL but passes no extra headers, so the last headers read back
        // as null.
        assertNull(web.getLastAdditionalHttpHeaders());
    }

    @Test
    public void bridgeOnMainPagesRefreshesBadgeSwitchesTabsAndOpensLoginAndOrders() throws Exception {
        logIn();
        MainActivity main = main();
        BuyCarFragment cart = (BuyCarFragment) main.getSupportFragmentManager().findFragmentById(R.id.kpys_fragment);
        // Clearing the badge first makes the refresh triggered by updateCartCount observable.
        main.buyCarCountView.setText("");
        assertEquals("ok", cart.webView.callHandlerFromPage("updateCartCount", null, null));
        assertTrue(Host.settle(() -> main.buyCarCountView.getText().toString().equals("3"), 5000));

        // goMallHome selects the home_kpys_btn tab and shows the mall fragment again.
        assertEquals("ok", cart.webView.callHandlerFromPage("goMallHome", null, null));
        Host.run(100);
        assertTrue(main.findViewById(R.id.home_kpys_btn).isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.ssgj_fragment).isHidden());

        assertEquals("ok", cart.webView.callHandlerFromPage("toLogin", null, null));
        // toLogin starts LoginActivity straight from the main screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        // goOrder selects the home_xxgg_btn tab and opens MallActivity on the unpaid-orders page
        // with flag ORDER.
        assertEquals("ok", cart.webView.callHandlerFromPage("goOrder", null, null));
        Host.run(100);
        assertTrue(main.findViewById(R.id.home_xxgg_btn).isSelected());
        Intent orders = next(main);
        assertEquals(MallActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("ORDER", orders.getStringExtra("flag"));
        assertEquals(AppHelper.shopWebUrl + "pages/order/index?dataType=no_payment&jtcard=true", orders.getStringExtra("urls"));
    }

    @Test
    public void bridgeDialsNavigatesAndLeavesPaymentUndone() throws Exception {
        // No extras and no login are needed for the bridge handlers checked here.
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        // answers collects anything a handler passes back to the page; it must stay empty at the
        // end.
        CompletionHandler<Object> handler = answers::add;
        // The telphone field becomes a tel: URI on a dial intent.
        mall.webView.callHandlerFromPage("goCallPhone", JSON.parseObject("{\"telphone\":\"037112345678\"}"), handler);
        Intent dial = next(mall);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:037112345678", dial.getDataString());

        Object place = JSON.parseObject("{\"longitude\":113.62,\"latitude\":34.75}");
        // With no map package installed, navigation only shows a toast and starts nothing.
        mall.webView.callHandlerFromPage("goMallNavigation", place, handler);
        assertEquals("您尚未安装地图软件", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the package is installed, the same call targets it, putting latitude 34.75 into lat
        // and longitude 113.62 into lon in the navi URI.
        Shadows.shadowOf(mall.getPackageManager()).installPackage(amap);
        mall.webView.callHandlerFromPage("goMallNavigation", place, handler);
        Intent navi = next(mall);
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertEquals("androidamap://navi?sourceApplication=JTCardProj&lat=34.75&lon=113.62&dev=0&style=2", navi.getDataString());

        mall.webView.callHandlerFromPage("getPay", JSON.parseObject("{\"transSerialNo\":\"T1\",\"returnUrl\":\"x\"}"), handler);
        assertNull(next(mall));
        assertTrue(answers.isEmpty());
    }

    /** Keeps the last WebView.setWebContentsDebuggingEnabled value. */
    @Implements(WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        /**
         * Static, so it outlives any one test; null means the switch was never called since the
         * last reset.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            // Replaces WebView's static method, so the value the activity passes can be read back.
            enabled = on;
        }
    }

    @Test
    @Config(shadows = DebugSwitch.class)
    public void mallActivityOpensItsPageWithTheBridgeAndHandsWeixinLinksToWeChat() throws Exception {
        // Reset first, so a value left by an earlier test cannot satisfy the check below.
        DebugSwitch.enabled = null;
        String url = AppHelper.shopWebUrl + "pages/order/index?dataType=all&jtcard=true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("flag", "ORDER").putExtra("urls", url);
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
        assertEquals("我的订单", title(mall, R.id.mall_title_tv));
        // FALSE, not null, proves MallActivity turns web debugging off explicitly.
        assertEquals(Boolean.FALSE, DebugSwitch.enabled);
        WebViewClient client = shopPage(mall.webView, url).getWebViewClient();
        // weixin: links are taken from the WebView (true) and handed off as a VIEW intent; the
        // shop cart URL below returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(mall.webView, "weixin://wap/pay?prepayid=P1"));
        Intent wx = next(mall);
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=P1", wx.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(mall.webView, AppHelper.shopWebUrl + "pages/cart/index"));
        // Inside MallActivity, goOrder finishes the screen with result code -1, the value of
        // Activity.RESULT_OK.
        assertEquals("ok", mall.webView.callHandlerFromPage("goOrder", null, null));
        assertTrue(mall.isFinishing());
        assertEquals(-1, Shadows.shadowOf(mall).getResultCode());

        // A MERCHANT flag with no urls extra falls back to the shop base URL.
        intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("flag", "MERCHANT");
        MallActivity merchant = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
        assertEquals("商户首页", title(merchant, R.id.mall_title_tv));
        shopPage(merchant.webView, AppHelper.shopWebUrl);
    }

    @Test
    public void fuelAndChargingPagesLoad() {
        logIn();
        JiaYouActivity fuel = Robolectric.buildActivity(JiaYouActivity.class).setup().get();
        assertEquals("一键加油", title(fuel, R.id.mall_title_tv));
        // The userid query value is the phone number from the stored login.
        assertEquals("https://shop.cardapp.example:9905/payFrm/charge_tradeFrm.aspx?userid=13800000001",
                Shadows.shadowOf(fuel.webView).getLastLoadedUrl());
        assertTrue(fuel.webView.getSettings().getJavaScriptEnabled());
        // With activity checks on, starting an intent that nothing resolves throws, so this
        // assertion also needs the weixin override to return true without that exception escaping.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(Shadows.shadowOf(fuel.webView).getWebViewClient().shouldOverrideUrlLoading(fuel.webView, "weixin://wap/pay?prepayid=P1"));

        String page = "https://charge.example/module/ThirdH5.html?source=JTCardProj&qrcode=UDE=#/Transfer";
        // The extra is given a leading space; the loaded URL must equal the page without it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeActivity.class).putExtra("url", " " + page);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        assertEquals(page, Shadows.shadowOf(charge.webView).getLastLoadedUrl());
        assertTrue(charge.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aboutRowsOpenAgreementAndPrivacyPagesFromTheServer() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // rows and pages are parallel: row i must open pages[i] with flag i+1, so "1" for the
        // first row and "2" for the second.
        int[] rows = {R.id.zc_laws, R.id.xx_laws};
        String[] pages = {"static/xieyi/zcxieyi.html", "static/xieyi/xxxieyi.html"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent intent = next(about);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("flag"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            // The title passed in the intent is shown in yhxx_title_tv.
            assertEquals(intent.getStringExtra("title"), title(web, R.id.yhxx_title_tv));
            String url = Shadows.shadowOf(web.webView).getLastLoadedUrl();
            assertEquals(AppHelper.serverUrl + pages[i], url);
            // Unlike the shop pages, these agreement pages load with JavaScript off.
            assertFalse(web.webView.getSettings().getJavaScriptEnabled());
            // Fetches the page for real from the server started in setUp, to check its heading
            // matches the title the row sent.
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<h3>" + intent.getStringExtra("title") + "</h3>"));
        }
    }
}
