/*
 * Application subclass that sets up third-party SDKs when the process starts, holds session state
 * (tokens, user info, unread count, last coordinates), and offers static toast helpers. The static
 * context() accessor returns the instance stored in _context during onCreate, so code that relies
 * on it, including every toast helper, works only after onCreate has run. Every showToast and
 * showToastShort overload ends in the four-argument String variant, which inflates a custom toast
 * layout and drops a repeat of the same text shown within two seconds.
 */
package com.raldaren.jtcard.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.imageloader.GlideImageLoader;
import app.util.AppHelper;
import com.previewlibrary.ZoomMediaLoader;

import com.boc.ima_sdk.IMASdk;
import com.boc.ima_sdk.IMASdkConfig;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.UserInfo;
import com.secneo.sdk.Helper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.BuildConfig;
import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * WeChat API handle created in registWeiXin; it stays null until onCreate has run.
     */
    public IWXAPI api;
    //腾讯QQ APPID
    public static String QQ_APPID = "YOUR_QQ_APP_ID";
    //微信APPID
    public static String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";

    public String token = "";

    public String mall_token = "";

    public UserInfo userinfo;

    public int UnReadCount;

    public static double lat;

    public static double Lng;


    /**
     * Casts whatever onCreate stored in _context, so before onCreate it returns null and callers
     * such as the toast helpers would fail.
     */
    public static synchronized BaseApplication context(){
        return (BaseApplication) _context;
    }


    /**
     * Assigned in onCreate from getApplicationContext(); context() casts it back to
     * BaseApplication.
     */
    public static Context _context;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Helper.install(this);
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that any later code reaching the instance through context() finds it
        // set.
        _context=getApplicationContext();
        //配置全局包如渠道号等
        IMASdkConfig.getInstance()
                .setChannelFlag(AppHelper.code07)
                .setWxAppId("YOUR_WEIXIN_APP_ID")
                .setAliAppId("");
        //初始化SDK
        IMASdk.getInstance().initSdk(this);

        //注册微信
        registWeiXin();
        //设置图片加载器
        ZoomMediaLoader.getInstance().init(new GlideImageLoader());
    }

    /**
     * Registers with WeChat now and again each time the refresh broadcast arrives, so the
     * registration is renewed without restarting the app.
     */
    private void registWeiXin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APPID, true);
        // 将该app注册到微信
        api.registerApp(WEIXIN_APPID);
        // 将应用的appId注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(WEIXIN_APPID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * Shared by all toast calls: the text and time of the last toast shown, used for the
     * two-second duplicate check.
     */
    public static String lastToast;
    public static long lastToastTime;


    public static double getLat() {
        return lat;
    }

    public static void setLat(double lat) {
        BaseApplication.lat = lat;
    }

    public static double getLng() {
        return Lng;
    }

    public static void setLng(double lng) {
        Lng = lng;
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG, 0);
    }

    public static void showToastShort(int resId) {
        showToast(resId, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(int resId, int iconResId) {
        showToast(resId, Toast.LENGTH_LONG, iconResId);
    }

    public static void showToastShort(int resId, Object... args) {
        showToast(resId, Toast.LENGTH_SHORT, 0, 55, args);
    }

    public static void showToast(String content) {
        showToast(content, Toast.LENGTH_LONG, 0, 55);
    }

    public static void showToastShort(String toast) {
        showToast(toast, Toast.LENGTH_SHORT, 0, 55);
    }

    public static void showToast(String content, int iconResId) {
        showToast(content, Toast.LENGTH_LONG, iconResId, 55);
    }

    public static void showToast(int resId, int duration, int iconResId) {
        showToast(resId, duration, iconResId, 55);
    }

    public static void showToast(int resId, int duration, int iconResId, int topMargin) {
        showToast(BaseApplication.context().getString(resId), duration, iconResId, topMargin);
    }

    public static void showToast(int resId, int duration, int iconResId, int topMargin, Object... args) {
        showToast(BaseApplication.context().getString(resId, args), duration, iconResId, topMargin);
    }


    /**
     * Example: "Saved" shown at t=1000 ms; "saved" at t=2500 ms is dropped because the compare
     * ignores case and 1500 < 2000; at t=3100 ms it is shown again. Empty or null text shows
     * nothing.
     */
    public static void showToast(String content, int duration, int iconResId, int topMargin) {
        if (TextUtils.isEmpty(content))
            return;

        // 相同内容2秒内不重复提示
        if (content.equalsIgnoreCase(lastToast) && Math.abs(System.currentTimeMillis() - lastToastTime) < 2000)
            return;

        // Inflated with no parent because the view goes to the Toast and is not attached to an
        // existing hierarchy.
        View _layout = LayoutInflater.from(context()).inflate(R.layout.layout_common_toast, null);
        TextView _title = (TextView) _layout.findViewById(R.id.title_tv);
        _title.setText(content);

        // An icon id of 0 means no icon, and icon_iv keeps whatever visibility the layout gives
        // it.
        if (iconResId != 0) {
            ImageView _icon = (ImageView) _layout.findViewById(R.id.icon_iv);
            _icon.setImageResource(iconResId);
            _layout.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
        }

        Toast _toast = new Toast(context());
        _toast.setView(_layout);
        _toast.setDuration(duration);
        _toast.show();
        // Recorded only after a toast is actually shown, so dropped duplicates do not extend the
        // two-second window.
        lastToast = content;
        lastToastTime = System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getUnReadCount() {
        return UnReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        UnReadCount = unReadCount;
    }

    public String getMall_token() {
        return mall_token;
    }

    public void setMall_token(String mall_token) {
        this.mall_token = mall_token;
    }


    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for positive values. Example:
     * density 1.5 and 15 dp gives 22.5 + 0.5 = 23.0, so 23; density 2.0 and 10 dp gives 20.5, so
     * 20.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
