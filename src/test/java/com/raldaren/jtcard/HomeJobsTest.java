/*
 * Drives the home tab of MainActivity and the screens it opens under Robolectric, against the
 * server that Host.startServer starts before each test. Each test builds activities with
 * Robolectric.buildActivity and waits with Host.settle until data fetched off the main thread has
 * reached the views. It then clicks views and reads the intent the activity asked to start from
 * the shadow's started-activity queue, rather than launching it. Where the next screen must really
 * run, the captured intent is handed to a new activity controller, sometimes after a Parcel round
 * trip, so each screen runs alone with the extras the previous one built.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapter.YhxxListAdapter;
import app.util.AppHelper;

import com.alibaba.fastjson.JSON;

import com.boc.ima_sdk.IMASdk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureHelper;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.busfragment.GJInfoFragment;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.YHXXEntity;
import com.raldaren.jtcard.fragment.NewYHXXFragment1;
import com.raldaren.jtcard.fragment.SHListFragment;
import com.raldaren.jtcard.ui.AllTypeActivity2;
import com.raldaren.jtcard.ui.BusActivity;
import com.raldaren.jtcard.ui.CardStyleActivity;
import com.raldaren.jtcard.ui.ChargeActivity;
import com.raldaren.jtcard.ui.EasyCaptureActivity;
import com.raldaren.jtcard.ui.ImageLookActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.MallActivity;
import com.raldaren.jtcard.ui.SYSNoticeActivity;
import com.raldaren.jtcard.ui.YHXXActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The qualifiers fix a 360x640 dp xhdpi screen, so layout gives views real pixel sizes; the width
 * check on the home badge depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

    /**
     * Runs before every test, so any screen that loads data during setup finds the server already
     * listening.
     */
    @Before
    public void setUp() {
        Host.startServer();
    }

    /**
     * Robolectric records startActivity calls instead of launching them; this pops the oldest one,
     * or answers null when none is pending, which several tests assert to prove nothing was
     * started.
     */
    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the explicit component's class name; an implicit intent has no component and would
     * throw here, so use this only where the code under test names a target class.
     */
    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Writes the intent into a Parcel and reads it back, so the receiving activity gets extras
     * that went through serialization, as they would between processes. setDataPosition(0) rewinds
     * the parcel before reading; without it, createFromParcel would start reading at the end of
     * the written data.
     */
    private static Intent copy(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /**
     * Asks the adapter for the row view itself, so the item click listener runs even when the list
     * has laid out no children yet; the id argument is also pos.
     */
    private static void tapItem(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /**
     * Waits up to 8 s for three things the home fragment fills in asynchronously: a grid adapter,
     * at least one merchant view and a non-empty banner list. Callers then read those fields
     * without waiting again.
     */
    private static NewYHXXFragment1 home(MainActivity main) {
        NewYHXXFragment1 f = (NewYHXXFragment1) main.getSupportFragmentManager().findFragmentById(R.id.yhxx_fragment);
        assertTrue(Host.settle(() -> f.typeGrid.getAdapter() != null && f.merchantContainer.getChildCount() > 0 && !f.bannerImages.isEmpty(), 8000));
        return f;
    }

    @Test
    public void homeTabShowsBannerBadgeCategoriesAndMerchants() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewYHXXFragment1 home = home(main);
        // The banner view's first child is its ViewPager; it must hold two pages, and the first
        // banner path must be banner1.png.
        assertEquals(2, ((ViewPager) home.bannerView.getChildAt(0)).getAdapter().getCount());
        assertEquals("banner1.png", home.bannerImages.get(0));
        assertEquals("3", home.unreadCountView.getText().toString());
        assertEquals(View.VISIBLE, home.unreadCountView.getVisibility());
        // Runs the looper for 100 ms so layout has measured the view beside the unread layout; a
        // positive width shows it was not collapsed.
        Host.run(100);
        assertTrue(((ViewGroup) home.unreadLayout.getParent()).getChildAt(1).getWidth() > 0);
        assertEquals(10, home.typeGrid.getAdapter().getCount());
        // Builds tile 8 straight from the adapter and checks its label text, without relying on
        // the grid's laid-out children.
        View tile = home.typeGrid.getAdapter().getView(8, null, home.typeGrid);
        assertEquals("教育", ((TextView) tile.findViewById(R.id.type_grid_item_tv)).getText().toString());
        assertEquals(2, home.merchantContainer.getChildCount());
        View merchant = home.merchantContainer.getChildAt(0);
        assertEquals("老街饺子馆", ((TextView) merchant.findViewById(R.id.tjmerchant_name_tv)).getText().toString());

        // Tile 4 must open AllTypeActivity2 with position 1, not 4, along with all ten grid items
        // as a serializable list.
        tapItem(home.typeGrid, 4);
        Intent types = next(main);
        assertEquals(AllTypeActivity2.class.getName(), target(types));
        assertEquals(1, types.getIntExtra("position", -1));
        assertEquals(10, ((ArrayList<?>) types.getSerializableExtra("list")).size());
        // Tile 9 must also start an activity, but without a position extra; if it started nothing,
        // next() would be null and this line would throw.
        tapItem(home.typeGrid, 9);
        assertFalse(next(main).hasExtra("position"));
        // A merchant card opens MallActivity with flag MERCHANT and the shop URL for category 201.
        merchant.performClick();
        Intent mall = next(main);
        assertEquals(MallActivity.class.getName(), target(mall));
        assertEquals("MERCHANT", mall.getStringExtra("flag"));
        assertEquals(AppHelper.shopWebUrl + "pages/merchant/list?categoryId=201&jtcard=true", mall.getStringExtra("urls"));
    }

    @Test
    public void homeButtonsOpenBusCardStyleAndMessagesWhoseBadgeFollowsOnReturn() {
        // freshUser builds a new phone number from the clock and a counter, so this sign-in uses
        // an account no other test has marked messages on.
        Host.signIn(Host.freshUser("pw1234"), "pw1234");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        NewYHXXFragment1 home = home(main);
        main.findViewById(R.id.yhxx_fragment_bus).performClick();
        assertEquals(BusActivity.class.getName(), target(next(main)));
        main.findViewById(R.id.home_yhxx_cardinfo_iv).performClick();
        assertEquals(CardStyleActivity.class.getName(), target(next(main)));

        assertEquals("3", home.unreadCountView.getText().toString());
        // The unread layout opens SYSNoticeActivity; the badge reads 3 just before the tap.
        main.findViewById(R.id.yhxx_fragment_unread_layout).performClick();
        Intent open = next(main);
        assertEquals(SYSNoticeActivity.class.getName(), target(open));
        // Pausing here and resuming below reproduces leaving the home screen and coming back.
        // Because the badge is read only after resume, the test checks the refresh on return, not
        // a live update.
        c.pause();
        SYSNoticeActivity notices = Robolectric.buildActivity(SYSNoticeActivity.class, open).setup().get();
        assertTrue(Host.settle(() -> notices.listView.getAdapter() != null, 5000));
        // Opening the first notice must lower the application's unread count from 3 to 2; the wait
        // allows for the server round trip.
        tapItem(notices.listView, 0);
        assertTrue(Host.settle(() -> ((BaseApplication) main.getApplication()).getUnReadCount() == 2, 5000));
        c.resume();
        assertEquals("2", home.unreadCountView.getText().toString());
    }

    @Test
    public void rideCodeAndWalletStartTheBankSdkWhichAnswersUnpaid() {
        // With no sign-in yet, the wallet button must send a guest to LoginActivity.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.yhxx_fragment_wallet).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(guest)));

        BaseApplication app = Host.signIn("13800000001", "abc123");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        home(main);
        // Records the toast count so that each click below can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        // buttons[i] is paired with functions[i]: the ride-code button must set functionNo 0012
        // and the wallet button 0001.
        int[] buttons = {R.id.yhxx_fragment_carcode, R.id.yhxx_fragment_wallet};
        String[] functions = {"0012", "0001"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(buttons[i]).performClick();
            // Reads the fields the click set on the SDK singleton: the function number, custMark
            // U1 for this account, and the same token the app holds after sign-in.
            IMASdk sdk = IMASdk.getInstance();
            assertEquals(functions[i], sdk.functionNo);
            assertEquals("U1", sdk.custMark);
            assertEquals(app.token, sdk.token);
            // Whatever the SDK answers within 300 ms must start no activity, show no new toast and
            // leave main running.
            Host.run(300);
            assertNull(next(main));
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
        }
    }

    /**
     * Paints ZXing's BitMatrix one pixel per module into a 240x240 bitmap, black for set bits and
     * white otherwise; the loop assumes the matrix is the requested 240x240.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    /**
     * CaptureHelper.setFrame supplies the bitmap the capture screen decodes. The screen must then
     * finish by itself with RESULT_OK, and its result intent is returned for delivery to the
     * activity that asked for the scan.
     */
    private static Intent scan(String text) throws Exception {
        CaptureHelper.setFrame(qr(text));
        ActivityController<EasyCaptureActivity> c = Robolectric.buildActivity(EasyCaptureActivity.class).setup();
        assertTrue(Host.settle(() -> c.get().isFinishing(), 5000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c.get()).getResultCode());
        return Shadows.shadowOf(c.get()).getResultIntent();
    }

    @Test
    public void scanFromHomeSendsBankCodesToTheSdkAndOtherCodesToCharging() throws Exception {
        BaseApplication app = Host.signIn("13800000001", "abc123");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        home(main);
        main.findViewById(R.id.yhxx_fragment_scan).performClick();
        Intent ask = next(main);
        // The scan button must first request camera and external-storage write permissions, in
        // that order.
        String[] asked = Shadows.shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        Shadows.shadowOf(app).grantPermissions(asked);
        // Fakes the permission screen's answer with the platform's request-permissions result
        // extras; 0 is PackageManager.PERMISSION_GRANTED, so both permissions count as granted.
        Shadows.shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        Intent open = next(main);
        assertEquals(EasyCaptureActivity.class.getName(), target(open));
        // Clears functionNo so that the assertion below proves the scan result set it, rather than
        // an earlier click.
        IMASdk.getInstance().functionNo = null;
        // A code with the BOCIMA scheme must go to the SDK with functionNo 0003 and its query part
        // as urlParams, and start no activity.
        Shadows.shadowOf(main).receiveResult(open, Activity.RESULT_OK, scan("BOCIMA://pay?merchantId=M88"));
        assertEquals("0003", IMASdk.getInstance().functionNo);
        assertTrue(IMASdk.getInstance().urlParams.startsWith("merchantId="));
        assertNull(next(main));

        main.findViewById(R.id.yhxx_fragment_scan).performClick();
        open = next(main);
        // A code without that scheme that contains ?, &, = and ~, so the test shows whether it
        // survives being embedded in a URL.
        String pile = "PILE-0571-0009?station=ZZ0021&connector=02&operator=city~grid&v=2";
        Shadows.shadowOf(main).receiveResult(open, Activity.RESULT_OK, scan(pile));
        Intent charge = next(main);
        assertEquals(ChargeActivity.class.getName(), target(charge));
        String url = charge.getStringExtra("url");
        assertTrue(url.startsWith("https://") && url.endsWith("#/Transfer"));
        // The qrcode parameter must Base64-decode back to exactly the scanned text. The text is 65
        // bytes, which encodes to 88 characters; Base64.DEFAULT would break that line after 76
        // characters and end it with a newline, so the no-newline check matters.
        assertEquals(pile, new String(Base64.decode(Uri.parse(url).getQueryParameter("qrcode"), Base64.DEFAULT)));
        assertFalse(url.contains("\n"));
    }

    @Test
    public void allTypesShowOneMerchantPagePerCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewYHXXFragment1 home = home(main);
        tapItem(home.typeGrid, 4);
        // Opens the category screen from a parcelled copy of the intent the home grid produced.
        AllTypeActivity2 all = Robolectric.buildActivity(AllTypeActivity2.class, copy(next(main))).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) all.findViewById(R.id.verticalTabLayout)).getChildAt(0);
        // The ten grid items must yield seven vertical tabs, the first labelled 美食.
        assertEquals(7, tabs.getChildCount());
        assertEquals("美食", ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = all.findViewById(R.id.vpAllTags);
        assertEquals(1, pager.getCurrentItem());
        // The pager opens at page 1 from the position extra. That page's list view is waited on,
        // since the pager creates the page's view after the fragment itself.
        SHListFragment shop = (SHListFragment) all.pageFragments.get(1);
        assertTrue(Host.settle(() -> shop.listView != null && shop.listView.getAdapter() != null, 5000));
        assertEquals(2, shop.listView.getAdapter().getCount());
        View row = shop.listView.getAdapter().getView(1, null, shop.listView);
        assertEquals("中央商场", ((TextView) row.findViewById(R.id.yhxx_item_name_tv)).getText().toString());
        // Row 1 must show its name and exactly one view in the yhxx_item_yh_tv container.
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.yhxx_item_yh_tv)).getChildCount());

        // Clicking tab 0 must move the pager to page 0, whose first row opens YHXXActivity1 with
        // BIGTYPE 201 and SH_OPENMALL 2.
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        SHListFragment food = (SHListFragment) all.pageFragments.get(0);
        assertTrue(Host.settle(() -> food.listView.getAdapter() != null, 5000));
        tapItem(food.listView, 0);
        Intent offers = next(all);
        assertEquals(YHXXActivity1.class.getName(), target(offers));
        assertEquals("201", offers.getStringExtra("BIGTYPE"));
        assertEquals("2", offers.getStringExtra("SH_OPENMALL"));
    }

    @Test
    public void merchantPageShowsNoDataWhenItsRequestFailsAndHomeTabGoesIntoAContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapItem(home(main).typeGrid, 4);
        Intent open = copy(next(main));
        // Points the shop API at port 1 on loopback, where normally nothing listens, so the page's
        // request fails. The old value is restored in finally, so later tests reach the server
        // even if the wait fails.
        String shopApi = AppHelper.shopApiUrl;
        AppHelper.shopApiUrl = "http://127.0.0.1:1/";
        try {
            SHListFragment page = (SHListFragment) Robolectric.buildActivity(AllTypeActivity2.class, open).setup().get().pageFragments.get(1);
            // On failure, the page must show its no-data text and hide the progress layout.
            assertTrue(Host.settle(() -> page.noDataText.getVisibility() == View.VISIBLE && page.progressLayout.getVisibility() == View.GONE, 5000));
        } finally {
            AppHelper.shopApiUrl = shopApi;
        }

        // Builds a container at runtime with a generated id and attaches it under the content
        // view. commitNow adds the fragment synchronously, so its view exists when the next line
        // checks that the view sits directly inside that container.
        FrameLayout box = new FrameLayout(main);
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        NewYHXXFragment1 added = new NewYHXXFragment1();
        main.getSupportFragmentManager().beginTransaction().add(box.getId(), added).commitNow();
        assertSame(box, added.getView().getParent());
    }

    /**
     * Waits until the list is visible and has laid out a child, and returns that on-screen row,
     * unlike tapItem, which builds a detached view from the adapter.
     */
    private static View firstRow(ListView list) {
        assertTrue(Host.settle(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 5000));
        return list.getChildAt(0);
    }

    @Test
    public void offersDialNavigateGoToMallAndPreviewImages() {
        // Supplies the same extras the category list sends, so the offer screen can run without
        // the screens before it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YHXXActivity1.class).putExtra("SH_OPENMALL", "2").putExtra("BIGTYPE", "201");
        YHXXActivity1 offers = Robolectric.buildActivity(YHXXActivity1.class, open).setup().get();
        View row = firstRow(offers.listView);
        assertEquals("饺子九折", ((TextView) row.findViewById(R.id.yhxx_item_name_tv)).getText().toString());
        assertEquals("地址：老街8号", ((TextView) row.findViewById(R.id.yhxx_item_address_tv)).getText().toString());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.yhxx_item_address_layout)).getChildCount());
        ((ViewGroup) row.findViewById(R.id.phone_layout)).getChildAt(0).performClick();
        Intent dial = next(offers);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000009", dial.getDataString());
        // With no map app installed, tapping the address shows a toast. After a package with the
        // name below is installed, the same tap must start a navigation intent whose URI carries
        // type TIME and coord_type bd09ll.
        row.findViewById(R.id.yhxx_item_address_layout).performClick();
        assertEquals("您尚未安装高德或百度地图软件", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        Shadows.shadowOf(offers.getPackageManager()).installPackage(baidu);
        row.findViewById(R.id.yhxx_item_address_layout).performClick();
        Uri navi = next(offers).getData();
        assertEquals("TIME", navi.getQueryParameter("type"));
        assertEquals("bd09ll", navi.getQueryParameter("coord_type"));
        // The go-to-mall button must build the same MallActivity URL as a merchant card on home.
        row.findViewById(R.id.yhxx_item_gomall).performClick();
        Intent mall = next(offers);
        assertEquals(MallActivity.class.getName(), target(mall));
        assertEquals(AppHelper.shopWebUrl + "pages/merchant/list?categoryId=201&jtcard=true", mall.getStringExtra("urls"));

        ViewGroup images = row.findViewById(R.id.yhxx_item_image_layout);
        assertEquals(2, images.getChildCount());
        // Clicking the second of two images must open ImageLookActivity at position 1, with both
        // images passed as ThumbViewInfo items.
        images.getChildAt(1).findViewById(R.id.preview_item_iv).performClick();
        Intent look = next(offers);
        assertEquals(ImageLookActivity.class.getName(), target(look));
        assertEquals(1, look.getIntExtra("position", -1));
        ArrayList<?> paths = (ArrayList<?>) look.getSerializableExtra("imagePaths");
        assertEquals(2, paths.size());
        String second = ((ThumbViewInfo) paths.get(1)).getUrl();
        assertTrue(second.endsWith("offer3b.png"));

        FragmentActivity viewer = Robolectric.buildActivity(ImageLookActivity.class, look).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        // The viewer must open on page 1 and show the 1-based counter 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.ltAddDot)).getText().toString());
        // Passes once any page fragment whose url argument equals the second image has a drawable
        // in its ImageView.
        assertTrue(Host.settle(() -> {
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                if (second.equals(f.getArguments().getString("url")) && ((ImageView) f.getView()).getDrawable() != null) return true;
            }
            return false;
        }, 8000));

        // Row 0 has TELPHONE with an ASCII colon and a latitude of 45.7; row 1 has neither. The
        // one-element array lets the anonymous listener record the tapped latitude.
        YhxxListAdapter rows = new YhxxListAdapter(offers, "1", new ArrayList<>(JSON.parseArray("[{\"NAME\":\"甲\",\"PREFERENTIAL\":\"九折\","
                + "\"TELPHONE\":\"客服:\",\"LATITUDE\":45.7},{\"NAME\":\"乙\",\"PREFERENTIAL\":\"八折\"}]", YHXXEntity.class)));
        float[] tapped = new float[1];
        rows.setItemListener(new YhxxListAdapter.ItemActionListener() {
            public void onPhoneClick(String number) { }
            public void onLocationClick(float latitude, float longitude) {
                tapped[0] = latitude;
            }
            public void onYhxxClick(YHXXEntity entity) { }
            public void onProductClick(Product product) { }
        });
        View reused = rows.getView(0, null, offers.listView);
        // The ASCII colon in the phone description must be shown as the full-width colon.
        assertEquals("客服：", ((TextView) reused.findViewById(R.id.yhxx_item_phonedesc_tv)).getText().toString());
        // Renders row 1 into the view recycled from row 0. The address tap must report latitude 0
        // rather than row 0's 45.7, so binding has to reset values that a row lacks.
        rows.getView(1, reused, offers.listView).findViewById(R.id.yhxx_item_address_layout).performClick();
        assertEquals(0f, tapped[0], 0f);
    }

    @Test
    public void cardStyleShowsDescriptionAndBothSides() {
        CardStyleActivity card = Robolectric.buildActivity(CardStyleActivity.class).setup().get();
        assertTrue(Host.settle(() -> card.ivSurface.getDrawable() != null && card.ivBack.getDrawable() != null, 8000));
        // Both card images must load, and the description must start with the given text,
        // including its literal \n\r pair.
        assertTrue(card.tvCardDesc.getText().toString().startsWith("普通卡：全市公交地铁通用;\n\r学生卡"));
    }

    @Test
    public void busOffersTabListsItsTypeWithDialAndNavigate() {
        BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
        ((ViewPager) bus.findViewById(R.id.view_pager)).setCurrentItem(2);
        GJInfoFragment info = (GJInfoFragment) bus.fragments.get(2);
        View row = firstRow(info.listView);
        assertEquals(2, info.listView.getAdapter().getCount());
        assertEquals("换乘优惠", ((TextView) row.findViewById(R.id.yhxx_item_name_tv)).getText().toString());
        // The mall button is hidden on bus offers. The phone entry's first child is its
        // description view, and tapping it dials 96000.
        assertEquals(View.GONE, row.findViewById(R.id.yhxx_item_gomall).getVisibility());
        View phone = ((ViewGroup) row.findViewById(R.id.phone_layout)).getChildAt(0);
        assertEquals("客服：", ((TextView) phone.findViewById(R.id.yhxx_item_phonedesc_tv)).getText().toString());
        assertEquals(R.id.yhxx_item_phonedesc_tv, ((ViewGroup) phone).getChildAt(0).getId());
        phone.performClick();
        assertEquals("tel:96000", next(bus).getDataString());
        // With no map app installed, the toast differs from the one on the offer screen.
        row.findViewById(R.id.yhxx_item_address_layout).performClick();
        assertEquals("您尚未安装地图软件", ShadowToast.getTextOfLatestToast());
    }
}
