/*
 * Exposes native actions to JavaScript in the host activity's web view through DSBridge. Each
 * @JavascriptInterface method receives the page's message, and the ones taking a CompletionHandler
 * are the asynchronous form. Messages arrive as JSON text and are parsed with fastjson. The
 * methods open the dialer, login, mall and map-navigation screens, return the mall token from the
 * application object, or drive tab and cart state on MainActivity. For the MainActivity calls they
 * cast the stored activity and catch the failure when it is another type.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.MallActivity;

import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class MallJsBridge {


    public Activity activity;
    public BaseApplication application;

    /**
     * The activity's Application must be a BaseApplication, or this cast throws when the bridge is
     * created.
     */
    public MallJsBridge(Activity activity) {
        this.activity = activity;
        application=(BaseApplication) activity.getApplication();
    }

    //导航
    public void startNavigation(double latitude, double longitude) {
        // Not annotated, so pages reach it only through goMallNavigation. It takes latitude then
        // longitude and tries three map apps by package name in a fixed order, launching the first
        // one installed with a VIEW intent pinned to that package. Only the first app gets
        // coordinates converted by GeoConvertUtil; when none of the three is installed, a toast is
        // shown instead.
        if (AppHelper.isPackageInstalled(activity,"com.baidu.BaiduMap")) {
            Map<String, Double> bd09 = GeoConvertUtil.gcj02ToBd09(longitude, latitude);
            StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=").append(bd09.get("lat")).append(",")
                    .append(bd09.get("lon")).append("&type=TIME");
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.baidu.BaiduMap");
            activity.startActivity(intent);
        } else if (AppHelper.isPackageInstalled(activity,"com.autonavi.minimap")) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append("JTCardProj")
                    .append("&lat=").append(latitude)
                    .append("&lon=").append(longitude).append("&dev=").append(0)
                    .append("&style=").append(2);
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.autonavi.minimap");
            activity.startActivity(intent);
        } else if (AppHelper.isPackageInstalled(activity,"com.google.android.apps.maps")) {
            StringBuffer stringBuffer = new StringBuffer("google.navigation:q=").append(latitude).append(",")
                    .append(longitude).append("&mode=d");
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.google.android.apps.maps");
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "您尚未安装地图软件", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Asks MainActivity to reload the cart count. If the host is another activity, the cast fails
     * and the exception is only logged, and "ok" is returned to the page either way.
     */
    @JavascriptInterface
    public String updateCartCount(Object msg) {
        try {
            ((MainActivity) activity).loadBuyCount();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "ok";
    }
    /**
     * Opens the dialer with the page's "telphone" value filled in. ACTION_DIAL leaves placing the
     * call to the user, so it needs no call permission.
     */
    @JavascriptInterface
    public void goCallPhone(Object msg, final CompletionHandler<String> handler) {
        JSONObject json = JSON.parseObject(msg.toString());
        String tel = json.getString("telphone");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        activity.startActivity(intent);
    }
    /**
     * Reads longitude and latitude from the JSON message and passes them to startNavigation in its
     * latitude-first order.
     */
    @JavascriptInterface
    public void goMallNavigation(Object msg, final CompletionHandler<String> handler) {
        JSONObject json = JSON.parseObject(msg.toString());
        double longitude = json.getDouble("longitude");
        double latitude = json.getDouble("latitude");
        startNavigation(latitude, longitude);
    }
    /**
     * Opens LoginActivity. FLAG_ACTIVITY_SINGLE_TOP reuses the activity when it is already on top
     * instead of stacking a second copy.
     */
    @JavascriptInterface
    public String toLogin(Object msg) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return "ok";
    }
    @JavascriptInterface
    public void getPay(Object msg, final CompletionHandler<String> handler) {
        JSONObject ja = JSON.parseObject(msg.toString());
        String transSerialNo = ja.getString("transSerialNo");
        String returnUrl = ja.getString("returnUrl");
    }
    /**
     * Returns to the page the mall token held by BaseApplication; the message is ignored.
     */
    @JavascriptInterface
    public String getMallToken(Object msg) {
        return application.getMall_token();
    }
    /**
     * Switches MainActivity to tab 1. The message is ignored, and a cast failure is only logged.
     */
    @JavascriptInterface
    public String goMallHome(Object msg) {
        try {
            ((MainActivity) activity).selectTab(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "ok";
    }
    /**
     * Switches MainActivity to tab 3, then opens MallActivity on the order page with flag "ORDER"
     * and a URL built from AppHelper.shopWebUrl. If the host is not MainActivity, the cast throws
     * before MallActivity starts, and the catch instead finishes the current activity with
     * RESULT_OK.
     */
    @JavascriptInterface
    public String goOrder(Object msg) {
        try {
            ((MainActivity) activity).selectTab(3);
            Intent intent = new Intent(activity, MallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("flag", "ORDER");
            intent.putExtra("urls", AppHelper.shopWebUrl + "pages/order/index?dataType=no_payment&jtcard=true");
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        return "ok";
    }

}
