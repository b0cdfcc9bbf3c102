/*
 * Covers screens, adapters, custom views and utility classes outside the me tab, under Robolectric
 * with native graphics and against the stub server started in setUp. Tests sign in by writing
 * userinfo and token straight onto BaseApplication, and build a bare FragmentActivity as host
 * where no particular screen is needed. Adapters are driven without a RecyclerView through bind,
 * and image loads are awaited through Host.settle and loaded. The goods test turns on real view
 * animations and draw traversals, which tearDown switches back off because those ShadowView
 * settings are static.
 */
package com.raldaren.jtcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ActivityAdapter;
import app.adapter.HomeAdapter;
import app.adapter.HomeGridAdapter;
import app.adapter.MerchantGridAdapter;
import app.adapter.PreferentialHomeAdapter;
import app.adapter.PreferentialListAdapter;
import app.adapter.YhxxListAdapter;
import app.error.ErrorHelper;
import app.popup.ActivityPopupWindow;
import app.response.ApiResponse;
import app.ui.ListHeightUtil;
import app.ui.widget.GridDividerDecoration;
import app.util.AppHelper;
import app.util.CoordOffsetUtil;
import app.util.GeoConvertUtil;
import app.util.HttpUtils;
import app.util.ProgressDialogHelper;
import app.util.UriPathUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.boc.ima_sdk.IMASdk;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.TJActivityEntity;
import com.raldaren.jtcard.entity.UserInfo;
import com.raldaren.jtcard.entity.XXGG_Entity;
import com.raldaren.jtcard.entity.YHSH_Entity;
import com.raldaren.jtcard.entity.YHXXEntity;
import com.raldaren.jtcard.entity.YHXX_LBEntity;
import com.raldaren.jtcard.ui.AccountSafeActivity;
import com.raldaren.jtcard.ui.GoodsActivity;
import com.raldaren.jtcard.ui.HDDetailActivity;
import com.raldaren.jtcard.ui.TPSuface_Activity;
import com.raldaren.jtcard.ui.XXGGActivity;
import com.raldaren.jtcard.ui.YHXXActivity;
import com.raldaren.jtcard.ui.YHXXActivity1;
import com.raldaren.jtcard.view.LocomotiveLocatingView;
import com.raldaren.jtcard.view.SwipeRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnusedPartsTest {
    /**
     * The Robolectric application, cast so tests can set its userinfo and token fields directly.
     */
    private BaseApplication app;

    @Before
    public void setUp() {
        Host.startServer();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Both flags are static in ShadowView; resetting them keeps the goods test's settings from
        // reaching later tests.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    private void signIn(String token) {
        // User U1 with phone 13800000001 and a head path containing the uploadFiles/uploadImgs
        // segment; the token is whatever the test needs, e.g. stale for the relogin path or one
        // returned by Host.login.
        app.userinfo = JSON.parseObject("{\"USER_ID\":\"U1\",\"PhoneNumb\":\"13800000001\",\"HEAD_URL\":\"x/uploadFiles/uploadImgs/logo112.png\"}", UserInfo.class);
        app.token = token;
    }

    private static <T> ArrayList<T> list(Class<T> type, String json) {
        // Copies fastjson's parsed list into a new ArrayList so results can be passed where that
        // type is required.
        return new ArrayList<>(JSON.parseArray(json, type));
    }

    private static boolean loaded(ImageView v) {
        // An image counts as loaded once the ImageView has any drawable; a cleared view has null.
        return v.getDrawable() != null;
    }

    private static FragmentActivity host() {
        // A FragmentActivity taken through setup, used as context and as fragment host.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs the adapter's create and bind steps for one position as a RecyclerView would, without
     * laying one out, and returns the bound item view.
     */
    private static View bind(RecyclerView.Adapter<?> adapter, ViewGroup parent, int position) {
        // The unchecked cast lets createViewHolder and bindViewHolder accept a plain ViewHolder.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        RecyclerView.ViewHolder holder = a.createViewHolder(parent, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Measures a row as a vertical RecyclerView does one inflated without a parent: at most 720 wide, as high as it wants. */
    private static View measured(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row;
    }

    /**
     * Callback that stores the response body in got[i], or "failed" on error, so a test can wait
     * for that slot to become non-null.
     */
    private static HttpUtils.HttpCallback into(String[] got, int i) {
        return new HttpUtils.HttpCallback() {
            public void onSuccess(String result) {
                got[i] = result;
            }
            public void onFailure(String... args) {
                got[i] = "failed";
            }
        };
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float y) {
        // x is fixed at 200 and the gestures vary only y; Host.run(50) after each event lets the
        // view react before the next one.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 200, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        Host.run(50);
    }

    @Test
    public void announcementPageShowsTheNoticeAndReturnsOnRelogin() {
        // Without sign-in the notice page loads its text and image from the server.
        XXGGActivity page = Robolectric.buildActivity(XXGGActivity.class).setup().get();
        assertTrue(Host.settle(() -> page.noticeText.length() > 0 && loaded(page.noticeImage), 8000));
        assertEquals("交通卡可在各服务网点办理。", page.noticeText.getText().toString());
        page.findViewById(R.id.problemlist_back_iv).performClick();
        assertTrue(page.isFinishing());

        // With a token the server rejects, the page finishes itself with RESULT_OK, the relogin
        // path.
        signIn("stale");
        XXGGActivity stale = Robolectric.buildActivity(XXGGActivity.class).setup().get();
        assertTrue(Host.settle(stale::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(stale).getResultCode());
    }

    @Test
    public void merchantListOfACategoryOpensAMerchant() {
        signIn(Host.login("13800000001", "abc123"));
        // BIGTYPE goes in as an int extra, while the page forwards BIGTYPE to the next screen as a
        // String.
        Intent intent = new Intent(app, YHXXActivity.class).putExtra("TITLE", "购物").putExtra("BIGTYPE", 5);
        YHXXActivity page = Robolectric.buildActivity(YHXXActivity.class, intent).setup().get();
        assertTrue(Host.settle(() -> page.listView.getVisibility() == View.VISIBLE, 5000));
        assertEquals("购物", page.titleView.getText().toString());
        assertEquals(2, page.listView.getAdapter().getCount());
        assertEquals("中央商场", ((YHSH_Entity) page.listView.getAdapter().getItem(1)).getDeptName());
        // Row 1 opens YHXXActivity1 for result with request code 11 and that merchant's type 202.
        page.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(YHXXActivity1.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("202", next.intent.getStringExtra("BIGTYPE"));
        assertEquals(11, next.requestCode);
        // With userinfo cleared, opening a row still works and forwards row 0's type 112.
        app.userinfo = null;
        page.listView.performItemClick(null, 0, 0);
        assertEquals("112", Shadows.shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("BIGTYPE"));

        // Type 99 has no merchants, so the empty view replaces the list.
        YHXXActivity none = Robolectric.buildActivity(YHXXActivity.class, new Intent(app, YHXXActivity.class).putExtra("BIGTYPE", 99)).setup().get();
        assertTrue(Host.settle(() -> none.emptyView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, none.listView.getVisibility());
    }

    @Test
    public void accountSafeShowsAvatarAndMaskedPhone() {
        signIn("t");
        AccountSafeActivity page = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The phone is masked to its first three and last four digits, e.g. 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", page.userNameText.getText().toString());
        assertTrue(Host.settle(() -> loaded(page.headImage), 8000));
        page.findViewById(R.id.problemlist_back_iv).performClick();
        assertTrue(page.isFinishing());
        // A bare file name without the upload path must also resolve to an image that loads.
        app.userinfo.HEAD_URL = "logo112.png";
        AccountSafeActivity plain = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertTrue(Host.settle(() -> loaded(plain.headImage), 8000));
    }

    @Test
    public void tpSurfacePageOpens() {
        // The page only has to stay open and show a FrameLayout as its root content view.
        TPSuface_Activity page = Robolectric.buildActivity(TPSuface_Activity.class).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void goodsPageRefreshesLoadsMorePagesAndStartsAnUnpaidPurchase() {
        signIn("tok");
        // Real animations and draw traversals let SwipeRefreshView's gesture handling and the
        // list's scrolling run as on a device.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        GoodsActivity page = Robolectric.buildActivity(GoodsActivity.class).setup().get();
        SwipeRefreshView swipe = page.swipeRefresh;
        // The first page holds 5 goods.
        assertTrue(Host.settle(() -> page.adapter != null && page.adapter.getCount() == 5, 5000));
        page.listView.setSelection(4);
        Host.run(100);
        // A short 50 px downward drag leaves the count at 5.
        touch(swipe, MotionEvent.ACTION_DOWN, 400);
        touch(swipe, MotionEvent.ACTION_MOVE, 450);
        touch(swipe, MotionEvent.ACTION_UP, 450);
        Host.run(300);
        assertEquals(5, page.adapter.getCount());
        // Each upward drag with the last item selected loads the next page: 5 to 10, then 10 to
        // 14, a short final page.
        for (int expected : new int[]{10, 14}) {
            page.listView.setSelection(page.adapter.getCount() - 1);
            Host.run(100);
            touch(swipe, MotionEvent.ACTION_DOWN, 400);
            touch(swipe, MotionEvent.ACTION_MOVE, 300);
            touch(swipe, MotionEvent.ACTION_UP, 300);
            assertTrue(Host.settle(() -> page.adapter.getCount() == expected, 5000));
        }
        // With 14 items and the short page already reached, another drag shows the no-more toast
        // during the move, before release.
        page.listView.setSelection(13);
        Host.run(100);
        touch(swipe, MotionEvent.ACTION_DOWN, 400);
        touch(swipe, MotionEvent.ACTION_MOVE, 300);
        assertEquals("没有更多信息！", ShadowToast.getTextOfLatestToast());
        touch(swipe, MotionEvent.ACTION_UP, 300);

        page.listView.setSelection(0);
        Host.run(100);
        // A long pull from the top refreshes: the list goes back to the first 5 items, refreshing
        // ends and pageNo resets to 1.
        touch(swipe, MotionEvent.ACTION_DOWN, 300);
        touch(swipe, MotionEvent.ACTION_MOVE, 340);
        touch(swipe, MotionEvent.ACTION_MOVE, 900);
        touch(swipe, MotionEvent.ACTION_UP, 900);
        assertTrue(Host.settle(() -> page.adapter.getCount() == 5 && !swipe.isRefreshing(), 5000));
        assertEquals(1, page.pageNo);

        // Tapping a good starts a purchase through the IMASdk singleton with function 0007, the
        // user's id, the good's SKU as skuId and the stored token.
        page.listView.performItemClick(null, 0, 0);
        IMASdk sdk = IMASdk.getInstance();
        assertEquals("0007", sdk.functionNo);
        assertEquals("U1", sdk.custMark);
        assertEquals("skuId=SKU1001", sdk.urlParams);
        assertEquals("tok", sdk.token);
    }

    @Test
    public void swipeRefreshViewWatchesItsRecyclerViewOnceAcrossLayouts() {
        // Built with a null attribute set and laid out three times directly.
        SwipeRefreshView swipe = new SwipeRefreshView(host(), null);
        RecyclerView recycler = new RecyclerView(swipe.getContext());
        swipe.addView(recycler);
        for (int i = 0; i < 3; i++) swipe.onLayout(true, 0, 0, 720, 1280);
        // Reads RecyclerView's private listener list: repeated layouts must register the scroll
        // listener only once.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(recycler, "mScrollListeners")).size());
    }

    @Test
    public void promotionPopupOpensItsDetailPage() {
        FragmentActivity host = host();
        TJActivityEntity entity = JSON.parseObject("{\"HDNAME\":\"周末半价\",\"HDSTATE\":\"进行中\",\"HDCOMPANY\":\"公交集团\","
                + "\"HD_IMAGEPATH\":\"notice.png\",\"HDCONTENT\":\"<p>满100减20% #1 活动内容</p>\"}", TJActivityEntity.class);
        ActivityPopupWindow popup = new ActivityPopupWindow(host, entity);
        // Showing the popup dims the host window to 0.6; its button dismisses it, restores alpha
        // to 1 and opens HDDetailActivity.
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertEquals(0.6f, host.getWindow().getAttributes().alpha, 0.001f);
        assertEquals("周末半价", ((TextView) Host.find(R.id.hdpop_content_tv)).getText().toString());
        Host.find(R.id.hdpop_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, host.getWindow().getAttributes().alpha, 0.001f);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(HDDetailActivity.class.getName(), intent.getComponent().getClassName());

        HDDetailActivity detail = Robolectric.buildActivity(HDDetailActivity.class, intent).setup().get();
        assertEquals("周末半价", detail.nameView.getText().toString());
        assertEquals("进行中", detail.stateView.getText().toString());
        // An ongoing promotion uses the orange background; drawables are compared by constant
        // state because each getDrawable call returns a new instance.
        assertSame(detail.getDrawable(R.drawable.orange_conner_bg).getConstantState(), detail.stateView.getBackground().getConstantState());
        assertEquals("活动单位：公交集团", detail.companyView.getText().toString());
        // Content goes through loadDataWithBaseURL, and the recorded data must match HDCONTENT
        // exactly.
        assertEquals("<p>满100减20% #1 活动内容</p>", Shadows.shadowOf(detail.webView).getLastLoadDataWithBaseURL().data);
        assertTrue(Host.settle(() -> loaded(detail.imageView), 8000));
    }

    @Test
    public void listAdaptersBindPromotionsMerchantsAndProducts() {
        FragmentActivity host = host();
        ListView listView = new ListView(host);
        // The list is set as content view so its rows are actually laid out and their images load.
        host.setContentView(listView);
        ArrayList<TJActivityEntity> activities = list(TJActivityEntity.class, "[{\"HDNAME\":\"A\",\"HDSTATE\":\"进行中\",\"HDCOMPANY\":\"甲\",\"HD_IMAGEPATH\":\"notice.png\"},"
                + "{\"HDNAME\":\"B\",\"HDSTATE\":\"已结束\",\"HDCOMPANY\":\"乙\",\"HD_IMAGEPATH\":\"notice.png\"}]");
        listView.setAdapter(new ActivityAdapter(host, activities));
        assertTrue(Host.settle(() -> listView.getChildCount() == 2 && loaded(listView.getChildAt(1).findViewById(R.id.yhxx_news_iv)), 8000));
        View row = listView.getChildAt(1);
        assertEquals("B", text(row, R.id.item_news_nametv));
        assertEquals("活动单位：乙", text(row, R.id.item_news_comptv));
        // The ended promotion at row 1 uses the gray background and the ongoing one at row 0 the
        // orange.
        assertSame(host.getDrawable(R.drawable.gray_conner_bg).getConstantState(), row.findViewById(R.id.yhxx_state_tv).getBackground().getConstantState());
        assertSame(host.getDrawable(R.drawable.orange_conner_bg).getConstantState(), listView.getChildAt(0).findViewById(R.id.yhxx_state_tv).getBackground().getConstantState());

        // SH_LOGO here is already a full URL built from uploadImageUrl.
        MerchantGridAdapter merchants = new MerchantGridAdapter(host, list(YHSH_Entity.class, "[{\"deptName\":\"老街饺子馆\",\"SH_DESC\":\"九折\",\"SH_LOGO\":\"" + AppHelper.uploadImageUrl + "logo201.png\"}]"));
        View cell = merchants.getView(0, null, listView);
        assertEquals("老街饺子馆", text(cell, R.id.tjmerchant_name_tv));
        assertEquals("九折", text(cell, R.id.tjmerchant_desc_tv));

        // Each offer row holds a grid of the products given through setProducts.
        YhxxListAdapter offers = new YhxxListAdapter(host, "1", list(YHXXEntity.class, "[{\"NAME\":\"店\",\"ADDRESS\":\"路\",\"PREFERENTIAL\":\"九折\"}]"));
        ArrayList<Product> products = list(Product.class, "[{\"PNAME\":\"水杯\",\"PPRICE\":\"9.9\",\"bimage_list\":[{\"IMAGE_PATH\":\"logo201.png\"}]},{\"PNAME\":\"雨伞\",\"PPRICE\":\"19\"}]");
        offers.setProducts(products);
        Product[] clicked = new Product[1];
        offers.setItemListener(new YhxxListAdapter.ItemActionListener() {
            public void onPhoneClick(String number) { }
            public void onLocationClick(float latitude, float longitude) { }
            public void onYhxxClick(YHXXEntity entity) { }
            public void onProductClick(Product product) {
                clicked[0] = product;
            }
        });
        GridView grid = offers.getView(0, null, listView).findViewById(R.id.product_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        View product = grid.getAdapter().getView(1, null, grid);
        assertEquals("雨伞", text(product, R.id.yhxx_goodsname_tv));
        // Price is shown after a fixed prefix, e.g. PPRICE 19 gives 价格：19.
        assertEquals("价格：19", text(product, R.id.yhxx_goodsnewprice_tv));
        // Clicking a product cell reports that exact Product object to the listener.
        grid.performItemClick(product, 1, 1);
        assertSame(products.get(1), clicked[0]);
        View cup = grid.getAdapter().getView(0, null, grid);
        // The cup cell is set as content view so its image can load.
        host.setContentView(cup);
        assertTrue(Host.settle(() -> loaded(cup.findViewById(R.id.yhxx_goods_iv)), 8000));
        // Rebinding the loaded cell to the umbrella, which has no bimage_list, reuses the view and
        // clears the image, so a recycled cell shows no stale picture.
        assertSame(cup, grid.getAdapter().getView(1, cup, grid));
        assertFalse(loaded(cup.findViewById(R.id.yhxx_goods_iv)));
    }

    @Test
    public void homeAdaptersBindBannerCategoriesAndMallTabsOrGrid() {
        FragmentActivity host = host();
        // Fragment inflated from a layout, giving the mall row's child fragments a real host.
        Fragment fragment = new Fragment(R.layout.yhxx_recycle_item1_new_layout);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "home").commitNow();
        ViewGroup page = (ViewGroup) fragment.requireView();
        FrameLayout parent = new FrameLayout(host);
        List<YHXX_LBEntity> types = list(YHXX_LBEntity.class, "[{\"type\":\"美食\",\"yhtypeId\":4,\"iconpath\":\"\"},{\"type\":\"购物\",\"yhtypeId\":5}]");
        ArrayList<YHXX_LBEntity> mall = list(YHXX_LBEntity.class, "[{\"type\":\"酒店\",\"yhtypeId\":6},{\"type\":\"出行\",\"yhtypeId\":7},{\"type\":\"超市\",\"yhtypeId\":8}]");
        ArrayList<String> banners = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        int[] clicked = {-1, -1};

        HomeAdapter home = new HomeAdapter(fragment, host, 4, types, banners, mall);
        home.updateAll(4, types, banners, mall);
        home.setItemClickListener(new HomeAdapter.ItemClickListener() {
            public void onLabelClick(String label, int position) { }
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        // Position 0 is the banner, with one pager page per banner image.
        ViewGroup banner = bind(home, parent, 0).findViewById(R.id.convenientBanner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Positions 1 and 2 are the two categories, so position 2 shows the second one, and the
        // listener receives that adapter position.
        View item = bind(home, parent, 2);
        assertEquals("购物", text(item, R.id.yhxx_recycle_item_tv));
        item.performClick();
        assertEquals(2, clicked[0]);
        View mallRow = bind(home, parent, 4);
        // One ViewPager page and one vertical tab per mall entry: three entries give three pages,
        // and tab 1 reads 出行.
        assertEquals(3, ((ViewPager) mallRow.findViewById(R.id.vpAllTags)).getAdapter().getCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mallRow.findViewById(R.id.verticalTabLayout)).getChildAt(0);
        assertEquals("出行", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Attaching the row and running the queue creates its child fragments; after mall is
        // replaced with one entry and the row bound again, the first child fragment must be added.
        page.addView(mallRow);
        Host.run(100);
        page.removeView(mallRow);
        home.updateAll(4, types, banners, list(YHXX_LBEntity.class, "[{\"type\":\"公交\",\"yhtypeId\":9}]"));
        page.addView(bind(home, parent, 4));
        Host.run(100);
        assertTrue(home.fragments.get(0).isAdded());

        // The grid variant shows the mall entries as a GridView at position 4 and reports the
        // clicked index through onGridItemClick.
        HomeGridAdapter gridHome = new HomeGridAdapter(fragment, host, 4, types, banners, mall);
        gridHome.setItemClickListener(new HomeGridAdapter.GridItemClickListener() {
            public void onGridItemClick(String label, int position) {
                clicked[1] = position;
            }
            public void onItemClick(View view, int position) { }
        });
        assertEquals("美食", text(bind(gridHome, parent, 1), R.id.yhxx_recycle_item_tv));
        GridView grid = bind(gridHome, parent, 4).findViewById(R.id.item_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(2, clicked[1]);
    }

    @Test
    public void preferentialAdaptersBindCategoriesActivitiesAndMerchants() {
        FragmentActivity host = host();
        FrameLayout parent = new FrameLayout(host);
        List<YHXX_LBEntity> types = list(YHXX_LBEntity.class, "[{\"type\":\"美食\"},{\"type\":\"购物\"}]");
        List<TJActivityEntity> activities = list(TJActivityEntity.class, "[{\"HD_IMAGEPATH\":\"a.png\"},{\"HD_IMAGEPATH\":\"b.png\"}]");
        ArrayList<YHSH_Entity> merchants = list(YHSH_Entity.class, "[{\"deptName\":\"甲\",\"SH_DESC\":\"d1\",\"SH_HD\":\"九折\"},{\"deptName\":\"乙\",\"SH_DESC\":\"d2\",\"SH_HD\":\"八折\"}]");
        List<String> clicks = new ArrayList<>();
        PreferentialHomeAdapter adapter = new PreferentialHomeAdapter(host, 8, types, activities, merchants, new ArrayList<>(Arrays.asList("top.png")));
        adapter.setOnItemClickListener(new PreferentialHomeAdapter.ItemClickListener() {
            public void onItemClick(View view, int position) {
                clicks.add("item" + position);
            }
            public void onTagClick(String tag, int position) {
                clicks.add(tag + position);
            }
        });
        // The top banner row measures 320 px high, and with a single top image it does not loop.
        assertEquals(320, measured(bind(adapter, parent, 0)).getMeasuredHeight());
        assertFalse(adapter.topBannerLoop);
        View category = bind(adapter, parent, 2);
        assertEquals("购物", text(category, R.id.yhxx_recycle_item_tv));
        // Clicks here record item2 for the category, item3 for the activity header's more link,
        // yhhd1 for banner page 1, tjsp1 for the last merchant and list1 later, all checked
        // together below.
        category.performClick();
        View more = bind(adapter, parent, 3);
        assertEquals("优惠活动", text(more, R.id.yhxx_itme1_tv));
        more.findViewById(R.id.item_more_layout).performClick();
        ViewGroup banner = bind(adapter, parent, 4).findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        // The recommended-merchant header at position 5 hides its more link.
        assertEquals(View.GONE, bind(adapter, parent, 5).findViewById(R.id.item_more_layout).getVisibility());
        assertEquals("推荐商户", text(bind(adapter, parent, 5), R.id.yhxx_itme1_tv));
        View first = bind(adapter, parent, 6), last = bind(adapter, parent, 7);
        assertEquals("甲", text(first, R.id.yhxx_item_name_tv));
        // Merchant rows fill the full 720 px width they are given.
        assertEquals(720, measured(first).getMeasuredWidth());
        assertEquals("八折", text(last, R.id.yhxx_item_yh_tv));
        // Only the last merchant hides its bottom line.
        assertEquals(View.VISIBLE, first.findViewById(R.id.yhsh_item_bottomiv).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.yhsh_item_bottomiv).getVisibility());
        last.performClick();
        ArrayList<String> two = new ArrayList<>(Arrays.asList("top.png", "b.png"));
        // Looping follows the image count: one activity image turns activityBannerLoop off, two
        // turn it on, and two top images turn topBannerLoop on once position 0 is rebound.
        adapter.update(8, types, activities.subList(0, 1), merchants, two);
        bind(adapter, parent, 4);
        assertFalse(adapter.activityBannerLoop);
        adapter.update(8, types, activities, merchants, two);
        bind(adapter, parent, 0);
        bind(adapter, parent, 4);
        assertTrue(adapter.topBannerLoop && adapter.activityBannerLoop);

        PreferentialListAdapter plain = new PreferentialListAdapter(host, types);
        plain.setListener((view, position) -> clicks.add("list" + position));
        View row = bind(plain, parent, 1);
        assertEquals("购物", text(row, R.id.yhxx_recycle_item_tv));
        row.performClick();
        assertEquals(Arrays.asList("item2", "item3", "yhhd1", "tjsp1", "list1"), clicks);
        PreferentialListAdapter icons = new PreferentialListAdapter(host, list(YHXX_LBEntity.class, "[{\"iconpath\":\"type1.png\"},{\"iconpath\":\"\"}]"));
        // One holder bound twice: a real icon path loads an image, then an empty iconpath clears
        // it on the same holder.
        RecyclerView.ViewHolder holder = icons.createViewHolder(parent, 0);
        ImageView icon = holder.itemView.findViewById(R.id.yhxx_recycle_item_iv);
        icons.bindViewHolder(holder, 0);
        assertTrue(Host.settle(() -> loaded(icon), 8000));
        icons.bindViewHolder(holder, 1);
        assertFalse(loaded(icon));
    }

    @Test
    public void gridDividersAndListHeightLayOutRows() {
        FragmentActivity host = host();
        RecyclerView grid = new RecyclerView(host);
        // Three-column grid with a 30 px divider; four items put the fourth on a second row.
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        grid.addItemDecoration(new GridDividerDecoration(new ColorDrawable(Color.RED), 30));
        grid.setAdapter(new PreferentialListAdapter(host, list(YHXX_LBEntity.class, "[{\"type\":\"1\"},{\"type\":\"2\"},{\"type\":\"3\"},{\"type\":\"4\"}]")));
        host.setContentView(grid, new ViewGroup.LayoutParams(720, 1200));
        Host.run(200);
        View a = grid.getChildAt(0), b = grid.getChildAt(1), c = grid.getChildAt(2), d = grid.getChildAt(3);
        // Columns sit 30 px apart, share one width and the last ends at 720, so each is (720 - 2 *
        // 30) / 3 = 220 wide.
        assertEquals(30, b.getLeft() - a.getRight());
        assertEquals(30, c.getLeft() - b.getRight());
        assertEquals(a.getWidth(), c.getWidth());
        assertEquals(720, c.getRight());
        // Rows also sit 30 px apart.
        assertEquals(30, d.getTop() - a.getBottom());

        ListView listView = new ListView(host);
        FrameLayout frame = new FrameLayout(host);
        // The list starts only 10 px high, too short to show all three rows.
        frame.addView(listView, new FrameLayout.LayoutParams(720, 10));
        host.setContentView(frame);
        listView.setAdapter(new MerchantGridAdapter(host, list(YHSH_Entity.class, "[{\"deptName\":\"1\"},{\"deptName\":\"2\"},{\"deptName\":\"3\"}]")));
        Host.run(100);
        // setListViewHeightByChildren grows the list to its rows' total height, so position 2
        // becomes visible and no scrolling remains.
        ListHeightUtil.setListViewHeightByChildren(listView);
        Host.run(100);
        assertEquals(2, listView.getLastVisiblePosition());
        assertFalse(listView.canScrollVertically(1));
    }

    @Test
    public void locomotiveViewFromXmlDrawsStationsAndCars() {
        // Built with an empty attribute set, as inflation from XML would give, so defaults apply.
        LocomotiveLocatingView view = new LocomotiveLocatingView(host(), Robolectric.buildAttributeSet().build());
        List<HashMap<String, Object>> stations = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            HashMap<String, Object> s = new HashMap<>();
            s.put("id", i);
            s.put("name", "站" + i);
            stations.add(s);
        }
        HashMap<String, Object> car = new HashMap<>();
        // station_id is a String while station ids are Integers; the car must still be placed at
        // station 2.
        car.put("station_id", "2");
        car.put("name", "1路");
        view.setStationData(stations);
        view.setLocomotiveLocating(new ArrayList<>(Arrays.asList(car)));
        Bitmap bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        // Pixels sampled along y 150 must show the expected colors at x 100, 200 and 250, and
        // white at x 400.
        view.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#deb23b"), bitmap.getPixel(100, 150));
        assertEquals(Color.parseColor("#BA4114"), bitmap.getPixel(200, 150));
        assertEquals(Color.parseColor("#0BA194"), bitmap.getPixel(250, 150));
        assertEquals(Color.WHITE, bitmap.getPixel(400, 150));
    }

    @Test
    public void errorHelperToastsAmapCodes() {
        // Known codes map to a fixed message; an unknown one falls back to a prefix followed by
        // the number, e.g. 9999.
        ErrorHelper.showErrorCodeToast(app, 1002);
        assertEquals("用户key不正确或过期", ShadowToast.getTextOfLatestToast());
        ErrorHelper.showErrorCodeToast(app, 9999);
        assertEquals("查询失败：9999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpHelpersParseTypedResponsesDeleteAndGetWithProgress() {
        String[] got = new String[3];
        HttpUtils.postJson(AppHelper.shopApiUrl + "app/merchantList", new JSONObject(), into(got, 0));
        assertTrue(Host.settle(() -> got[0] != null, 5000));
        // postJson's raw body is parsed into ApiResponse with a typed list, and the second
        // merchant's name comes from the stub data.
        ApiResponse<List<YHSH_Entity>> merchants = HttpUtils.parseResponseList(got[0], YHSH_Entity.class);
        assertEquals("200", merchants.code);
        assertEquals("老街饺子馆", merchants.data.get(1).getDeptName());
        // parseResponse binds data to a single typed object, and code stays a string.
        ApiResponse<XXGG_Entity> one = HttpUtils.parseResponse("{\"code\":\"ok\",\"msg\":\"m\",\"data\":{\"NOTICE_INFO\":\"通告\"}}", XXGG_Entity.class);
        assertEquals("通告", one.data.getNOTICE_INFO());

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer none");
        // The delete and the progress GET run together; the test waits for both slots before
        // checking code 200 and the notice's IMAGE_PATH.
        HttpUtils.deleteRequest(AppHelper.shopApiUrl + "auth/logout", headers, into(got, 1));
        Map<String, Object> params = new HashMap<>();
        params.put("ACCOUNT", "13800000001");
        HttpUtils.getWithProgress(AppHelper.serverUrl + "mobileintf/getNoticeInfoList.do", null, params, new Callback.ProgressCallback<String>() {
            public void onWaiting() { }
            public void onStarted() { }
            public void onLoading(long total, long current, boolean isDownloading) { }
            public void onSuccess(String result) {
                got[2] = result;
            }
            public void onError(Throwable ex, boolean isOnCallback) { }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        });
        assertTrue(Host.settle(() -> got[1] != null && got[2] != null, 5000));
        assertEquals(200, JSON.parseObject(got[1]).getIntValue("code"));
        assertEquals("notice.png", JSON.parseObject(got[2]).getJSONObject("noticeinfo").getString("IMAGE_PATH"));
    }

    @Test
    public void appHelperReadsDeviceAndInstalledApps() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setVersionRelease("15");
        HashMap<String, String> info = new HashMap<>();
        // addDeviceInfo fills and returns the same map it was given; sorting it shows exactly the
        // three keys taken from the Build values set above.
        assertSame(info, AppHelper.addDeviceInfo(info, null));
        assertEquals("{DeviceBrand=Acme, SystemModel=X1, SystemVersion=15}", new TreeMap<>(info).toString());
        ShadowBuild.setBrand("");
        // With the brand set empty, no DeviceBrand key is added.
        assertFalse(AppHelper.addDeviceInfo(new HashMap<>(), null).containsKey("DeviceBrand"));

        assertFalse(AppHelper.isPackageInstalled(app, "com.autonavi.minimap"));
        assertFalse(AppHelper.isWeChatInstalled(app));
        // Registering both packages with the shadow package manager turns both checks to true.
        for (String name : new String[]{"com.autonavi.minimap", "com.tencent.mm"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            Shadows.shadowOf(app.getPackageManager()).installPackage(p);
        }
        assertTrue(AppHelper.isPackageInstalled(app, "com.autonavi.minimap"));
        assertTrue(AppHelper.isWeChatInstalled(app));
    }

    @Test
    public void progressFileNameGeoAndBitmapHelpers() throws Exception {
        ProgressDialogHelper.show(host(), "下载中", false);
        // Sizes are in bytes and the dialog counts whole MiB: 10 << 20 bytes gives max 10, and 4
        // << 20 gives progress 4.
        ProgressDialogHelper.setMaxProgress(10L << 20);
        ProgressDialogHelper.updateProgress(4L << 20);
        assertEquals(4, ProgressDialogHelper.progressDialog.getProgress());
        assertEquals(10, ProgressDialogHelper.progressDialog.getMax());
        // When current reaches total, the helper dismisses the dialog and clears its static
        // reference.
        ProgressDialogHelper.updateDownloadProgress(10L << 20, 10L << 20);
        assertNull(ProgressDialogHelper.progressDialog);

        // The name is the prefix followed by a date and time stamp, e.g. rec, 8 digits, T, 6
        // digits, then .amr.
        assertTrue(UriPathUtils.generateAmrFileName("rec").matches("rec\\d{8}T\\d{6}\\.amr"));
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registers a documents provider under the downloads authority so the document URIs built
        // below are recognized.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        String file = "/sdcard/Download/a.png";
        // A raw: document id yields the file path after the prefix, while an msf: id yields null.
        assertEquals(file, UriPathUtils.getPathFromUri(app, DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + file)));
        assertNull(UriPathUtils.getPathFromUri(app, DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:12")));

        // Converting gcj02 to bd09 and back must return the starting point within 1e-5 degrees.
        Map<String, Double> bd = GeoConvertUtil.gcj02ToBd09(126.63, 45.75);
        Map<String, Double> back = GeoConvertUtil.bd09ToGcj02(bd.get("lon"), bd.get("lat"));
        assertEquals(126.63, back.get("lon"), 1e-5);
        assertEquals(45.75, back.get("lat"), 1e-5);
        // toGcjOffset moves 45.75, 126.63 to about 45.7560068, 126.6365188, and fromGcjOffset
        // brings it back within 1e-5.
        LatLng bd09 = CoordOffsetUtil.toGcjOffset(new LatLng(45.75, 126.63));
        assertEquals(45.7560068, bd09.latitude, 1e-6);
        assertEquals(126.6365188, bd09.longitude, 1e-6);
        LatLng gcj = CoordOffsetUtil.fromGcjOffset(bd09);
        assertEquals(45.75, GeoConvertUtil.toLatLonPoint(gcj).getLatitude(), 1e-5);
        assertEquals(126.63, gcj.longitude, 1e-5);

        // 5000 bytes must come back identical from readAllBytes.
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 7);
        assertTrue(Arrays.equals(data, GeoConvertUtil.readAllBytes(new ByteArrayInputStream(data))));
        // Scaling 101 by 60 by 0.5 gives 50 by 30, so the fractional width of 50.5 ends as 50.
        Bitmap half = GeoConvertUtil.scaleBitmap(Bitmap.createBitmap(101, 60, Bitmap.Config.ARGB_8888), 0.5f);
        assertEquals(50, half.getWidth());
        assertEquals(30, half.getHeight());
    }
}
