/*
 * Drives the bus screens end to end under Robolectric: the real-time line search and favourites,
 * the line diagram and map screens fed by live bus positions, the transfer query with its location
 * picker, and a network answer that arrives after the screen is gone. Most tests start from a
 * BusActivity whose first tab has loaded its lines, then walk the UI through clicks, shadow
 * intents and delivered results. The property stub.server.busStep chooses which set of bus
 * positions the app receives, so tests move buses by changing it and then poll with Host.settle
 * until the views catch up.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.AppHelper;
import app.util.GeoConvertUtil;
import app.util.PrefsStore;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.google.android.material.tabs.TabLayout;
import com.raldaren.jtcard.busfragment.GJInfoFragment;
import com.raldaren.jtcard.busfragment.HCInfoFragment;
import com.raldaren.jtcard.busfragment.SSGJFragment;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;
import com.raldaren.jtcard.test.BusRouteActivity;
import com.raldaren.jtcard.test.GetLocationActivity;
import com.raldaren.jtcard.ui.BusActivity;
import com.raldaren.jtcard.ui.GJLineHTTPActivity;
import com.raldaren.jtcard.ui.IncityLineActivity;
import com.raldaren.jtcard.ui.IncityMapActivity;
import com.raldaren.jtcard.ui.SSGJHTTPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The fixed screen qualifier keeps layouts, and so the visible child counts the tests check, the
 * same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusJobsTest {
    /**
     * The server must be up before any activity requests lines, and step 1 is the default bus
     * snapshot; tests that need another step set it themselves.
     */
    @Before
    public void setUp() {
        Host.startServer();
        System.setProperty("stub.server.busStep", "1");
    }

    /**
     * Static fields outlive a single test, so the AMapLocationClient coordinates that the transfer
     * test overwrites are put back for the tests that follow.
     */
    @After
    public void tearDown() {
        System.clearProperty("stub.server.busStep");
        AMapLocationClient.latitude = 39.908722;
        AMapLocationClient.longitude = 116.397499;
    }

    /**
     * Waits up to 5000 ms for the real-time tab's line list; while allLines is null the line
     * request has not finished, and every search would find nothing.
     */
    private static BusActivity bus() {
        BusActivity a = Robolectric.buildActivity(BusActivity.class).setup().get();
        assertTrue(Host.settle(() -> ssgj(a).allLines != null, 5000));
        return a;
    }

    /**
     * The real-time tab is fragment 0, the transfer tab fragment 1 and the info tab fragment 2, as
     * the casts in the tests rely on.
     */
    private static SSGJFragment ssgj(BusActivity a) {
        return (SSGJFragment) a.fragments.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans the adapter rather than the visible children, so items off screen count too; -1 means
     * no line has that name.
     */
    private static int position(AdapterView<?> list, String lineName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NewLineEntity) list.getAdapter().getItem(i)).getLineName().equals(lineName)) return i;
        }
        return -1;
    }

    /**
     * Types a search, checks the popup offers exactly matches lines, taps the named one and waits
     * for its directions. The popup must close on the tap, and the wait ends only when the
     * direction map has its "XX" key and the list shows two rows headed by the chosen line, one
     * per direction. Typing 路, for example, must yield two matches with 5路 among them.
     */
    private static void choose(BusActivity a, String typed, String lineName, int matches) {
        SSGJFragment f = ssgj(a);
        f.lineSearchEdit.setText(typed);
        ListView popup = (ListView) Host.find(R.id.popwindow_lv);
        assertEquals(matches, popup.getAdapter().getCount());
        int i = position(popup, lineName);
        popup.performItemClick(null, i, i);
        assertFalse(f.linePopup.isShowing());
        assertTrue(Host.settle(() -> f.stationsByDirection.containsKey("XX") && f.stationList.getChildCount() == 2
                && lineName.equals(text(f.stationList.getChildAt(0), R.id.line_lineName_tv)), 5000));
    }

    /**
     * Taps a direction row with its real child view and returns the intent that tap launched, or
     * null when the tap only showed a dialog.
     */
    private static Intent openRow(BusActivity a, int row) {
        ListView rows = ssgj(a).stationList;
        rows.performItemClick(rows.getChildAt(row), row, row);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /**
     * The two checks made before a direction opens: the location provider is on, and the exact
     * permissions the fragment asks for are granted.
     */
    private static void allowLocation(BusActivity a) {
        Shadows.shadowOf(a.getSystemService(LocationManager.class)).setLocationEnabled(true);
        Shadows.shadowOf(a.getApplication()).grantPermissions(ssgj(a).locationPermissions);
    }

    /**
     * Shortest path to a direction screen's intent: the typed text must match one line only,
     * location is allowed, then the given row is opened.
     */
    private static Intent direction(String typed, String lineName, int row) {
        BusActivity a = bus();
        choose(a, typed, lineName, 1);
        allowLocation(a);
        return openRow(a, row);
    }

    /**
     * The step is kept as a string property, so step 2 is stored as "2".
     */
    private static void busStep(long step) {
        System.setProperty("stub.server.busStep", "" + step);
    }

    /**
     * A tolerance of 1e-9 degrees is tight enough that a point run through the wrong conversion,
     * or none, fails.
     */
    private static void near(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /**
     * Linear search by marker title; null means no such marker, which the tests use to prove a bus
     * was removed.
     */
    private static Marker marker(AMap map, String title) {
        for (Marker m : map.markers) if (title.equals(m.options.title)) return m;
        return null;
    }

    /**
     * Results are forwarded only to the selected tab: while tab 0 is current the picked end point
     * is dropped and endPoint stays null, and after selecting tab 1 the same result fills the text
     * and the point. Request code 11 makes the activity finish with RESULT_OK.
     */
    @Test
    public void busActivityShowsThreeTabsAndForwardsResultsToTheSelectedTab() {
        BusActivity a = bus();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) assertEquals(a.tabTitles[i], tabs.getTabAt(i).getText().toString());
        Intent pick = new Intent().putExtra("address", "天安门").putExtra("LatLng", new LatLng(39.9, 116.4));
        HCInfoFragment hc = (HCInfoFragment) a.fragments.get(1);
        hc.endEt.performClick();
        Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, pick);
        assertNull(hc.endPoint);
        tabs.getTabAt(1).select();
        Host.run(100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, a.currentTab);
        hc.endEt.performClick();
        Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, pick);
        assertEquals("天安门", hc.endEt.getText().toString());
        assertEquals(39.9, hc.endPoint.latitude, 0);
        a.onActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
    }

    /**
     * Covers the real-time tab: a favourite click with no line only toasts, tapping the top area
     * closes the popup, and choosing 5路 lists both directions with their end stations swapped.
     */
    @Test
    public void realTimeBusFindsLinesKeepsFavouritesAndOpensDirections() {
        BusActivity a = bus();
        SSGJFragment f = ssgj(a);
        a.findViewById(R.id.bussc_iv).performClick();
        assertEquals("尚未选择线路！", ShadowToast.getTextOfLatestToast());
        f.lineSearchEdit.setText("城际");
        assertTrue(f.linePopup.isShowing());
        f.getView().findViewById(R.id.xxgg_fragment_top).performClick();
        assertFalse(f.linePopup.isShowing());
        choose(a, "路", "5路", 2);
        assertEquals("西客站", text(f.stationList.getChildAt(0), R.id.line_stationstart_tv));
        assertEquals("大学城", text(f.stationList.getChildAt(0), R.id.line_stationend_tv));
        assertEquals("大学城", text(f.stationList.getChildAt(1), R.id.line_stationstart_tv));
        assertEquals("西客站", text(f.stationList.getChildAt(1), R.id.line_stationend_tv));
        a.findViewById(R.id.bussc_iv).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new PrefsStore(a).getString("scline").contains("5路"));

        // With location services off, the tap shows a dialog instead of opening a screen.
        Shadows.shadowOf(a.getSystemService(LocationManager.class)).setLocationEnabled(false);
        openRow(a, 0);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("手机定位服务未开启"));
        Shadows.shadowOf(a.getSystemService(LocationManager.class)).setLocationEnabled(true);
        a.getApplicationInfo().targetSdkVersion = 29; // the manifest's target; the host reports a lower one
        // Activity.requestPermissions launches an intent with this action, which Robolectric
        // records as a started activity, so its presence proves the app asked.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", openRow(a, 0).getAction());
        assertEquals("请开启系统定位权限！", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(a.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        assertEquals("2", openRow(a, 0).getStringExtra("lineZT"));
        allowLocation(a);
        // Row 1 is the other direction, so its first station is the end station of row 0, 大学城.
        Intent line = openRow(a, 1);
        assertEquals(GJLineHTTPActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("0", line.getStringExtra("lineZT"));
        assertEquals("大学城", ((ArrayList<NewStation>) line.getSerializableExtra("STATIONS")).get(0).getStationName());
        assertEquals("5", ((NewLineEntity) line.getSerializableExtra("lineEntity")).getLineCode());
        assertTrue(line.getStringExtra("busTime").contains("05:40"));

        // An intercity line takes the same choose and open path but opens a different screen.
        choose(a, "城际", "城际801", 1);
        Intent incity = openRow(a, 0);
        assertEquals(IncityLineActivity.class.getName(), incity.getComponent().getClassName());
        assertEquals("0", incity.getStringExtra("lineZT"));
        assertEquals("长途客运站", ((ArrayList<NewStation>) incity.getSerializableExtra("STATIONS")).get(0).getStationName());
        a.findViewById(R.id.bussc_iv).performClick();
        Host.run(100);
        // After the second save the grid holds one cell per saved line.
        assertEquals(2, f.favoriteGrid.getChildCount());

        int five = position(f.favoriteGrid, "5路");
        f.favoriteGrid.performItemClick(f.favoriteGrid.getChildAt(five), five, five);
        assertTrue(Host.settle(() -> "5路".equals(text(f.stationList.getChildAt(0), R.id.line_lineName_tv)), 5000));
        assertEquals("5路", f.selectedLine.getLineName());

        int city = position(f.favoriteGrid, "城际801");
        // The listener is called directly; returning true means it consumed the press and showed a
        // confirm dialog.
        assertTrue(f.favoriteGrid.getOnItemLongClickListener().onItemLongClick(f.favoriteGrid, f.favoriteGrid.getChildAt(city), city, city));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps both favourites.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertFalse(ask.isShowing());
        assertEquals(2, f.favoriteGrid.getAdapter().getCount());
        f.favoriteGrid.getOnItemLongClickListener().onItemLongClick(f.favoriteGrid, f.favoriteGrid.getChildAt(city), city, city);
        // Only the positive button removes the line, from the grid and from the stored "scline"
        // string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertEquals(1, f.favoriteGrid.getAdapter().getCount());
        assertFalse(new PrefsStore(a).getString("scline").contains("801"));
    }

    /**
     * A run-time text longer than 5 characters means times were appended after the five-character
     * label 运行时间：. At step 1 car 501 sits on the order of the second of four stations, step 2
     * moves it to order 3, and step 3 drops it at the last stop. The final 3000 ms check proves it
     * is not added back.
     */
    @Test
    public void lineDiagramShowsStationsTimesAndLiveBusesThatLeaveAtTheLastStop() {
        Intent intent = direction("5", "5路", 0);
        GJLineHTTPActivity g = Robolectric.buildActivity(GJLineHTTPActivity.class, intent).setup().get();
        assertTrue(Host.settle(() -> g.carsById != null && g.runTimeText.getText().length() > 5, 5000));
        assertEquals("西客站-->大学城", g.stationNameText.getText().toString());
        assertEquals("运行时间：05:40-21:00", g.runTimeText.getText().toString());
        assertEquals(4, g.lineView.stations.size());
        // The view draws from the same map instance the activity updates, so position changes show
        // without handing data over again.
        assertSame(g.carsById, g.lineView.cars);
        assertEquals(g.lineView.stations.get(1).getStationOrder(), g.carsById.get("501").getZdid());
        busStep(2);
        assertTrue(Host.settle(() -> g.carsById.get("501").getZdid() == 3, 8000));
        busStep(3);
        assertTrue(Host.settle(() -> g.carsById.isEmpty(), 8000));
        assertFalse(Host.settle(() -> !g.carsById.isEmpty(), 3000));

        // The map button forwards the line state and all four stations to the map screen.
        g.findViewById(R.id.ssgj_line_iv).performClick();
        Intent map = Shadows.shadowOf(g).getNextStartedActivity();
        assertEquals(SSGJHTTPActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("2", map.getStringExtra("lineZT"));
        assertEquals(4, ((ArrayList<NewStation>) map.getSerializableExtra("ZDINFO")).size());
    }

    /**
     * Expected positions run each station's coordinates through gpsToAmapLatLng; the polyline's
     * i-th point and each station marker must equal converted station i. The bus marker moves east
     * past longitude 116.42 at step 2 and is removed at step 3, and it does not come back within
     * 3000 ms.
     */
    @Test
    public void lineMapDrawsConvertedRouteStationsAndMovingBuses() {
        Intent intent = direction("5", "5路", 0);
        GJLineHTTPActivity g = Robolectric.buildActivity(GJLineHTTPActivity.class, intent).setup().get();
        g.findViewById(R.id.ssgj_line_iv).performClick();
        SSGJHTTPActivity m = Robolectric.buildActivity(SSGJHTTPActivity.class, Shadows.shadowOf(g).getNextStartedActivity()).setup().get();
        assertTrue(Host.settle(() -> marker(m.aMap, "501") != null, 5000));
        ArrayList<NewStation> stations = m.stations;
        assertEquals(1, m.aMap.polylines.size());
        for (int i = 0; i < 4; i++) {
            NewStation s = stations.get(i);
            LatLng expected = GeoConvertUtil.gpsToAmapLatLng(m, new LatLng(s.getLat(), s.getLon()));
            near(expected, m.aMap.polylines.get(0).options.points.get(i));
            near(expected, marker(m.aMap, s.getStationName()).getPosition());
        }
        near(GeoConvertUtil.gpsToAmapLatLng(m, new LatLng(39.91, 116.4)), marker(m.aMap, "501").getPosition());
        busStep(2);
        assertTrue(Host.settle(() -> marker(m.aMap, "501").getPosition().longitude > 116.42, 8000));
        busStep(3);
        assertTrue(Host.settle(() -> marker(m.aMap, "501") == null, 8000));
        assertFalse(Host.settle(() -> marker(m.aMap, "501") != null, 3000));
    }

    /**
     * Step 0 gives the intercity line two buses, with 80102 at order 3; step 1 leaves only 80101
     * at order 2, and the count must stay at one. The map checks match the city line's except that
     * points go through the Baidu conversion, and the departed 80102 never gets a marker.
     */
    @Test
    public void inCityLineShowsItsDiagramThenTheMapWithBaiduConvertedPoints() {
        busStep(0);
        Intent intent = direction("801", "城际801", 0);
        IncityLineActivity l = Robolectric.buildActivity(IncityLineActivity.class, intent).setup().get();
        assertTrue(Host.settle(() -> l.stations != null && l.cars != null && l.cars.size() == 2, 5000));
        assertEquals("长途客运站-->开发区", l.stationNameView.getText().toString());
        assertEquals("运行时间：07:00-19:00", l.timeView.getText().toString());
        assertSame(l.stations, l.lineView.stations);
        assertEquals(3, l.cars.get("80102").getZdid());
        busStep(1);
        assertTrue(Host.settle(() -> l.cars.size() == 1 && l.cars.get("80101").getZdid() == 2, 8000));
        assertFalse(Host.settle(() -> l.cars.size() != 1, 3000));

        l.findViewById(R.id.ssgj_line_iv).performClick();
        Intent mapIntent = Shadows.shadowOf(l).getNextStartedActivity();
        assertEquals("0", mapIntent.getStringExtra("sxx"));
        IncityMapActivity m = Robolectric.buildActivity(IncityMapActivity.class, mapIntent).setup().get();
        assertTrue(Host.settle(() -> marker(m.aMap, "80101") != null, 5000));
        for (int i = 0; i < 4; i++) {
            NewStation s = m.stations.get(i);
            LatLng expected = GeoConvertUtil.baiduToAmapLatLng(m, new LatLng(s.getLat(), s.getLon()));
            near(expected, m.aMap.polylines.get(0).options.points.get(i));
            near(expected, marker(m.aMap, s.getStationName()).getPosition());
        }
        near(GeoConvertUtil.baiduToAmapLatLng(m, new LatLng(39.93, 116.45)), marker(m.aMap, "80101").getPosition());
        assertFalse(Host.settle(() -> marker(m.aMap, "80102") != null, 3000));
    }

    /**
     * Checks what happens when a request's answer arrives after the activity is destroyed. The
     * socket listens on a free loopback port with a backlog of one, and the 8000 ms timeout makes
     * accept fail instead of hanging if the app never calls. The test passes if handling the
     * relogin answer throws nothing.
     */
    @Test
    public void offersAnsweringReloginAfterTheUserLeftDoNothing() throws Exception {
        try (ServerSocket shop = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            shop.setSoTimeout(8000);
            AppHelper.shopApiUrl = "http://127.0.0.1:" + shop.getLocalPort() + "/";
            // The activity is destroyed before its request is answered, so the info fragment is
            // already detached, as its null activity shows.
            BusActivity a = Robolectric.buildActivity(BusActivity.class).setup().pause().stop().destroy().get();
            assertNull(((GJInfoFragment) a.fragments.get(2)).getActivity());
            try (Socket answer = shop.accept()) {
                int c;
                // Reads the request up to the first closing brace, taken as the end of its JSON
                // body, or until the stream ends.
                do c = answer.getInputStream().read(); while (c != '}' && c >= 0);
                // Content-Length 18 is the byte count of {"code":"relogin"}: 1 + 6 + 1 + 9 + 1.
                answer.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 18\r\n"
                        + "Connection: close\r\n\r\n{\"code\":\"relogin\"}").getBytes(StandardCharsets.UTF_8));
                // Gives the main looper time to deliver the answer to the detached fragment.
                Host.run(1000);
            }
        }
    }

    /**
     * Checks the request code the field used, runs GetLocationActivity on the launched intent and
     * waits for the reverse-geocoded address of the current location. With a keyword it searches,
     * taps the matching title in the popup and waits until the address ends with that title.
     * Without a keyword, the current address must already end with the title. Confirming finishes
     * the picker, and its result is handed back to the bus activity.
     */
    private static void pick(BusActivity a, int field, int requestCode, String keyword, String title) {
        a.findViewById(field).performClick();
        assertEquals(requestCode, Shadows.shadowOf(a).getNextStartedActivityForResult().requestCode);
        Intent open = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(GetLocationActivity.class.getName(), open.getComponent().getClassName());
        GetLocationActivity g = Robolectric.buildActivity(GetLocationActivity.class, open).setup().get();
        assertTrue(Host.settle(() -> g.addressText.getText().toString().startsWith("北京市"), 5000));
        if (keyword != null) {
            g.searchInput.setText(keyword);
            Shadows.shadowOf(g).setCurrentFocus(g.searchInput);
            g.findViewById(R.id.getlocation_search_btn).performClick();
            assertTrue(Host.settle(() -> Host.find(R.id.popwindow_lv) != null, 5000));
            ListView list = (ListView) Host.find(R.id.popwindow_lv);
            int i = 0;
            while (!title.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        assertTrue(Host.settle(() -> g.addressText.getText().toString().endsWith(title), 5000));
        g.findViewById(R.id.getlocation_sure_tv).performClick();
        assertTrue(g.isFinishing());
        Shadows.shadowOf(a).receiveResult(open, Shadows.shadowOf(g).getResultCode(), Shadows.shadowOf(g).getResultIntent());
    }

    /**
     * Null results with non-success codes must leave the shown address as it was and open no popup
     * list.
     */
    @Test
    public void locationPickerKeepsItsAddressWhenSearchOrReverseGeocodeFails() {
        GetLocationActivity g = Robolectric.buildActivity(GetLocationActivity.class).setup().get();
        assertTrue(Host.settle(() -> g.addressText.getText().toString().startsWith("北京市"), 5000));
        String shown = g.addressText.getText().toString();
        g.onPoiSearched(null, 1802);
        g.onRegeocodeSearched(null, 1901);
        assertEquals(shown, g.addressText.getText().toString());
        assertEquals(null, Host.find(R.id.popwindow_lv));
    }

    /**
     * Every route must have a visible row; routes are joined with "|", so an empty string means
     * none was found.
     */
    private static String routes(Intent route) {
        BusRouteActivity r = Robolectric.buildActivity(BusRouteActivity.class, route).setup().get();
        Host.run(300);
        assertEquals(r.routes.size(), r.listView.getChildCount());
        return String.join("|", r.routes);
    }

    /**
     * Moving the current location to 39.9029, 116.427 makes a keyword-free pick resolve to 北京站.
     * Search first toasts for a missing start, then for a missing end. Home (request 3) and work
     * (request 4) are stored under "homejson" and "workjson", and each pick also sets the end
     * point, so after the work pick the end latitude is 景山公园's. Tapping home fills the end from
     * the stored home without opening the picker.
     */
    @Test
    public void transferQueryPicksPointsHomeAndWorkSwapsAndSearchesRoutes() {
        AMapLocationClient.latitude = 39.9029;
        AMapLocationClient.longitude = 116.427;
        BusActivity a = bus();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.run(100);
        HCInfoFragment hc = (HCInfoFragment) a.fragments.get(1);
        a.findViewById(R.id.hcinfo_fragment_search).performClick();
        assertEquals("请选择起点！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.hcinfo_start_et, 1, null, "北京站");
        assertEquals("北京市东城区毛家湾胡同甲13号北京站", hc.startEt.getText().toString());
        assertEquals(39.9029, hc.startPoint.latitude, 1e-9);
        a.findViewById(R.id.hcinfo_fragment_search).performClick();
        assertEquals("请选择终点！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.hcinfo_fragment_backhome, 3, "博物", "故宫博物院");
        pick(a, R.id.hcinfo_fragment_gowork, 4, "景山", "景山公园");
        assertTrue(new PrefsStore(a).getString("homejson").contains("故宫博物院"));
        assertTrue(new PrefsStore(a).getString("workjson").contains("景山公园"));
        assertEquals(39.925383, hc.endPoint.latitude, 1e-6);
        hc.backHomeEt.performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals(39.916345, hc.endPoint.latitude, 1e-6);
        assertTrue(hc.endEt.getText().toString().endsWith("故宫博物院"));

        // The swap exchanges start and end, and the route intent carries the swapped points.
        a.findViewById(R.id.hcinfo_fragment_transform).performClick();
        assertTrue(hc.startEt.getText().toString().endsWith("故宫博物院"));
        assertEquals("北京市东城区毛家湾胡同甲13号北京站", hc.endEt.getText().toString());
        a.findViewById(R.id.hcinfo_fragment_search).performClick();
        Intent route = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(BusRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(39.916345, ((LatLonPoint) route.getParcelableExtra("mStartPoint")).getLatitude(), 1e-6);
        assertEquals(39.9029, ((LatLonPoint) route.getParcelableExtra("mEndPoint")).getLatitude(), 1e-9);
        assertEquals("3641米 36分钟\n步行746米 乘坐5路 \n步行1174米 ", routes(route));
        // Tapping work sets the end to the stored work point before the next search.
        hc.goWorkEt.performClick();
        a.findViewById(R.id.hcinfo_fragment_search).performClick();
        assertEquals("2659米 34分钟\n步行685米 乘坐1路 \n步行1272米 ", routes(Shadows.shadowOf(a).getNextStartedActivity()));
        // From 西单公交站 the route search finds nothing, so the route screen lists no rows.
        pick(a, R.id.hcinfo_start_et, 1, "西单", "西单公交站");
        a.findViewById(R.id.hcinfo_fragment_search).performClick();
        assertEquals("", routes(Shadows.shadowOf(a).getNextStartedActivity()));

        // A fresh BusActivity restores home and work from preferences.
        HCInfoFragment again = (HCInfoFragment) bus().fragments.get(1);
        assertTrue(again.goWorkEt.getText().toString().endsWith("景山公园"));
        assertEquals(39.916345, again.homePoint.latitude, 1e-6);
    }
}
