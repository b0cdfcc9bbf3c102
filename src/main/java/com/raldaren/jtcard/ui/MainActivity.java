/*
 * Runs the four-tab home screen, where tapping a tab shows one of four fragments declared in the
 * layout and hides the rest. onCreate must bind the views and fill the fragments array before
 * calling selectTab, because selectTab reads both. It also starts a one-shot location fix, asks
 * the server for a version check and registers a local download-complete receiver. The fields
 * currentTab and fragments are shared by back-key, permission-result and activity-result handling,
 * which inspect or forward to the visible fragment. An update offer flows from checkUpdate through
 * showUpdateDialog to downloadApk and installApk, and apkUrl keeps the path that the receiver
 * reads later.
 */
package com.raldaren.jtcard.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.PrefsStore;
import app.util.ProgressDialogHelper;
import app.util.StatusBarUtil;
import app.util.UpdateHttpManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.fragment.BuyCarFragment;
import com.raldaren.jtcard.fragment.MallFragment;
import com.raldaren.jtcard.fragment.XXGGFragment;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * * description ： 用户首页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, AMapLocationListener {
    public RelativeLayout yhxxLayout;
    public RelativeLayout kpysLayout;
    public RelativeLayout xxggLayout;
    public RelativeLayout ssgjLayout;
    public Button yhxxButton;
    public Button kpysButton;
    public Button xxggButton;
    public Button ssgjButton;
    public TextView yhxxText;
    public TextView kpysText;
    public TextView xxggText;
    public TextView ssgjText;
    public TextView buyCarCountView;


    /**
     * Update path last passed to showUpdateDialog. DownloadCompleteReceiver builds the downloaded
     * file name from it, so it must be set before that broadcast arrives. It stays empty until an
     * update is offered.
     */
    public String apkUrl = "";


    /**
     * Indexed by tab number. Index 1 is cast to MallFragment on back, index 2 to BuyCarFragment
     * after the cart count loads, and index 3 to XXGGFragment on resume. It is null until
     * initFragments runs in onCreate.
     */
    public Fragment[] fragments;



    /**
     * Passed to EasyPermissions and returned to the permission callbacks.
     */
    public int permissionRequestCode = 1;  //权限请求码，唯一就行
    /**
     * The default list. requestPermissions may replace it with a list that also asks for
     * background location.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};//在这里添加你想要的权限
    /**
     * 当前选中的Tab页
     */
    public int currentTab;
    /**
     * Fragment管理器
     */
    public FragmentManager fragmentManager;

    /**
     * Application object; its mall token decides whether onResume loads the cart count and is sent
     * by loadBuyCount.
     */
    public BaseApplication app;

    /**
     * Holds the instance registered with LocalBroadcastManager.
     */
    public DownloadCompleteReceiver downloadReceiver;

    /**
     * Lets the anonymous callback in checkUpdate reach the private instance overload below.
     */
    public static void showUpdateDialog(MainActivity mainActivity,String url,String message,String forceUpdate) {
        mainActivity.showUpdateDialog(url,message,forceUpdate);
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void resetTabSelection() {
        // Clears both the button and the label of every tab, so selectTab can then mark exactly
        // one pair.
        yhxxButton.setSelected(false);
        yhxxText.setSelected(false);
        kpysButton.setSelected(false);
        kpysText.setSelected(false);
        xxggButton.setSelected(false);
        xxggText.setSelected(false);
        ssgjButton.setSelected(false);
        ssgjText.setSelected(false);

    }

    /**
     * Created in startLocation. It stays null if startLocation throws before assigning it, which
     * is why onLocationChanged checks it.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private void startLocation() throws Exception {
        // The privacy flags are set before the client is built. Any exception from this method
        // reaches onCreate, which logs it and carries on without location.
        ServiceSettings.updatePrivacyShow(this,true,true);
        ServiceSettings.updatePrivacyAgree(this,true);
        //初始化client
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 获取 Fragment 对象。
     */
    public void initFragments() {
        // findFragmentById looks up fragments declared in activity_main, so setContentView must
        // already have run.
        fragments = new Fragment[4];
        fragments[0] = fragmentManager.findFragmentById(R.id.yhxx_fragment);
        fragments[1] = fragmentManager.findFragmentById(R.id.ssgj_fragment);
        fragments[2] = fragmentManager.findFragmentById(R.id.kpys_fragment);
        fragments[3] = fragmentManager.findFragmentById(R.id.xxgg_fragment);
    }

    /**
     * 获取布局中的控件
     */
    private void bindViews() {

        yhxxLayout = (RelativeLayout) findViewById(R.id.home_yhxx_layout);
        kpysLayout = (RelativeLayout) findViewById(R.id.home_kpys_layout);
        xxggLayout = (RelativeLayout) findViewById(R.id.home_xxgg_layout);
        ssgjLayout = (RelativeLayout) findViewById(R.id.home_ssgj_layout);
        yhxxButton = (Button) findViewById(R.id.home_yhxx_btn);
        kpysButton = (Button) findViewById(R.id.home_kpys_btn);
        xxggButton = (Button) findViewById(R.id.home_xxgg_btn);
        ssgjButton = (Button) findViewById(R.id.home_ssgj_btn);
        yhxxText = (TextView) findViewById(R.id.home_yhxx_text);
        kpysText = (TextView) findViewById(R.id.home_kpys_text);
        xxggText = (TextView) findViewById(R.id.home_xxgg_text);
        ssgjText = (TextView) findViewById(R.id.home_ssgj_text);
        buyCarCountView = (TextView) findViewById(R.id.home_buycar_count);
        yhxxLayout.setOnClickListener(this);
        kpysLayout.setOnClickListener(this);
        xxggLayout.setOnClickListener(this);
        ssgjLayout.setOnClickListener(this);
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // On tabs 1 and 2 the visible fragment may use up the back press, but only tab 1
            // actually asks its fragment.
            if (currentTab == 1 || currentTab == 2) {
                boolean handled = false;
                if (currentTab == 1) {
                    MallFragment mallFragment = (MallFragment) fragments[1];
                    handled = mallFragment.goBackIfPossible();
                }
                // When the mall fragment went back a page, the method returns without the toast
                // and leaves lastBackPressTime unchanged, so that press does not count toward
                // exiting.
                if (handled) {
                    return false;
                }
            }
            // Two presses within 2000 ms exit. Example: a press at t=10000 with last=0 gives a
            // diff above 2000, so the toast shows and last becomes 10000. A press at 11500 gives a
            // diff of 1500, which finishes the activity. A press at 12500 instead gives 2500,
            // which shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新用户信息页面，已登录商城时刷新购物车数量。
     */
    @Override
    public void onResume() {
        super.onResume();
        // fragments is null before initFragments. Once it is set, the user fragment at index 3
        // refreshes on every resume, for example on returning from another activity.
        if (fragments != null && fragments.length != 0) {
            XXGGFragment xxggFragment = (XXGGFragment) fragments[3];
            xxggFragment.refreshUserView();
        }
        // The cart badge is fetched only when a mall token exists.
        if (app.getMall_token() != null) {
            loadBuyCount();
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     */
    public void selectTab(int index) {
        // index must be 0 to 3. The default branch marks no tab, but fragments[index] would then
        // be out of range. Tab 1 marks the kpys controls and tab 2 the ssgj controls, matching the
        // mapping in onClick.
        resetTabSelection();
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                yhxxButton.setSelected(true);
                yhxxText.setSelected(true);
                break;
            case 1:
                kpysButton.setSelected(true);
                kpysText.setSelected(true);
                break;
            case 2:
                ssgjButton.setSelected(true);
                ssgjText.setSelected(true);
                break;
            case 3:
                xxggButton.setSelected(true);
                xxggText.setSelected(true);
                break;
            default:
                break;
        }
        // Hiding all four and then showing one in the same transaction leaves exactly one fragment
        // visible, whatever tab was shown before.
        transaction.hide(fragments[0]);
        transaction.hide(fragments[1]);
        transaction.hide(fragments[2]);
        transaction.hide(fragments[3]);
        transaction.show(fragments[index]);
        transaction.commit();
    }


    /**
     * 刷新购物车数量
     */
    public void loadBuyCount() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // The mall token is sent as a Bearer authorization header.
        headerMap.put("Authorization", "Bearer " + app.getMall_token());
        HttpUtils.getWithHeaders(AppHelper.shopApiUrl + "app/cart/total", headerMap, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // The body must carry a numeric code; only 200 updates the badge.
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    // A data value sets the badge and makes it visible, so data 3 shows "3", and
                    // data 0 would show a visible "0". A missing data key writes "0" and hides the
                    // badge.
                    if (jsonObject.containsKey("data")) {
                        int number = jsonObject.getInteger("data");
                        buyCarCountView.setText(number + "");
                        buyCarCountView.setVisibility(View.VISIBLE);
                    } else {
                        buyCarCountView.setText("0");
                        buyCarCountView.setVisibility(View.INVISIBLE);
                    }
                    // After a successful count, the cart page in the index-2 fragment is reloaded
                    // so it matches the badge.
                    if (fragments != null && fragments.length > 0) {
                        BuyCarFragment buyCarFragment = (BuyCarFragment) fragments[2];
                        buyCarFragment.loadUrl(AppHelper.shopWebUrl + "pages/cart/index");
                    }

                }


            }

            @Override
            public void onFailure(String... errors) {
                // On failure the badge keeps its previous value.
                Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //需要申请的权限已被允许

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @RequiresApi(api = 23)
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The status bar is made transparent before the content view is set.
        StatusBarUtil.setStatusBarTransparent(this);
        setContentView(R.layout.activity_main);
        app = (BaseApplication) this.getApplication();
        fragmentManager = getSupportFragmentManager();
        // Views are bound right after setContentView, since the lookups need the inflated layout.
        bindViews();


        // A location failure is only logged, so the rest of setup still runs.
        try {
            startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before selectTab(0), which hides and shows entries of fragments.
        initFragments();
        selectTab(0);


        // A null message means nothing is shown when the installed version already matches.
        checkUpdate(null);

        registerDownloadReceiver();

    }

    private void registerDownloadReceiver() {
        this.downloadReceiver = new DownloadCompleteReceiver();
        // Only broadcasts sent through the same LocalBroadcastManager with this action reach the
        // receiver.
        IntentFilter intentFilter = new IntentFilter(DownloadCompleteReceiver.INTENT_ACTION);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    private void requestPermissions() {
        // When both the device and the target SDK are above Android 9, the list is rebuilt to add
        // background location, named by its string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {

            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.ACCESS_BACKGROUND_LOCATION"};//在这里添加你想要的权限
        }

        // Asks only when at least one permission is missing.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this,
                    "请允许使用权限", permissionRequestCode, permissions);

        }
    }

    /**
     * 检测版本更新
     */
    public void checkUpdate(final String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Posts with no parameters; the server replies with a versionInfo object.
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/checkversion.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Here code is compared as a string to "ok", unlike the numeric code in
                // loadBuyCount.
                if (jsonObject.getString("code").equals("ok")) {
                    JSONObject versionInfo = jsonObject.getJSONObject("versionInfo");
                    if (versionInfo != null) {
                        String version = versionInfo.getString("VERSION_NAME");
                        // A response without a version name ends the check silently.
                        if (version == null) return;
                        // 获取本地版本号
                        PackageManager manager = getApplicationContext().getPackageManager();
                        String localVersion = "";
                        try {
                            localVersion = manager.getPackageInfo(getPackageName(), 0).versionName;
                            // Any difference in the version string triggers the offer, not only a
                            // higher one. For example, server "1.2" against local "1.3" still
                            // prompts.
                            if (!version.equals(localVersion)) {
                                String desc = versionInfo.getString("DESC");
                                String apkUrl = versionInfo.getString("APK_URL");
                                String forceUpdate = versionInfo.getString("ForceUpdate");
                                // The force flag is passed as "1".
                                MainActivity.showUpdateDialog(MainActivity.this, apkUrl, desc, "1");

                            } else {
                                // The message shows only when the versions are equal, so a caller
                                // can confirm the app is up to date.
                                if (msg != null) {
                                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            @Override
            public void onFailure(String... errors) {

            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The first non-null callback stores the latitude and longitude in BaseApplication and
        // stops the client, so location is fetched once per onCreate. The callback does not check
        // an error code.
        if (aMapLocation != null) {
            BaseApplication.setLat(aMapLocation.getLatitude());
            BaseApplication.setLng(aMapLocation.getLongitude());
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to the visible fragment; fragments must already be set.
        fragments[currentTab].onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 splits on the result: RESULT_OK shows the conflict dialog, and
        // RESULT_FIRST_USER clears the token and returns to login. Other codes do nothing.
        switch (requestCode) {
            case 11: //跳转过来的页面
                if (resultCode == Activity.RESULT_OK) {
                    //该用户已经在其他设备登录
                    showLoginConflictDialog();
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    // Only the token is blanked; the other stored login fields stay.
                    PrefsStore store = new PrefsStore(this);
                    String userLoginInfoStr = store.getString("DZJT_LOGIN");
                    if (userLoginInfoStr != null && !userLoginInfoStr.equals("")) {
                        JSONObject userLoginInfo = JSON.parseObject(userLoginInfoStr);
                        if(userLoginInfo!=null){
                            userLoginInfo.put("token","");
                        }
                        store.putString("DZJT_LOGIN", userLoginInfo.toString());
                    }
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Finishing after starting LoginActivity keeps this screen from staying
                    // underneath it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            // On RESULT_OK, switches to tab 3 and then opens MallActivity on the unpaid-orders
            // page. The "ORDER" flag sets its title.
            case 14: {
                if (resultCode == Activity.RESULT_OK) {
                    // 打开待支付订单页面
                    selectTab(3);
                    Intent intent = new Intent(this, MallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", "ORDER");
                    intent.putExtra("urls", AppHelper.shopWebUrl + "pages/order/index?dataType=no_payment&jtcard=true");
                    startActivity(intent);
                }
            }
            break;
            // Request -1 is handed to the visible fragment; other request codes are ignored.
            case -1: {
                fragments[currentTab].onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Layout ids map to tab indexes: yhxx 0, kpys 1, ssgj 2, xxgg 3.
        switch (view.getId()) {
            case R.id.home_yhxx_layout:
                selectTab(0);
                break;
            case R.id.home_kpys_layout:
                selectTab(1);

                break;
            case R.id.home_xxgg_layout:
                selectTab(3);
                break;
            case R.id.home_ssgj_layout:
                selectTab(2);
                break;
            default:
                break;
        }
    }


    private void showUpdateDialog(final String url, String info, final String forceUpdate) {
        // Stored for DownloadCompleteReceiver, which builds the same file name from it.
        apkUrl = url;
        // Keeps the text from the last "/" on, slash included: "files/app.apk" gives "/app.apk".
        // This runs outside the try, so url must contain a "/".
        String filename = url.substring(url.lastIndexOf("/", url.length()));
        try {
            // Any file with the same name in the app's downloads folder is deleted first. The
            // leading slash of filename joins it to the folder path.
            File f = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + filename);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.logo).setTitle("系统升级！").setMessage(info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // url is taken as relative and prefixed with the server address before
                        // downloading.
                        downloadApk(AppHelper.serverUrl + url);

                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel finishes the activity only when forceUpdate is not "1". With "1" the
                // dialog just closes and the app continues.
                if (!forceUpdate.equals("1")) {
                    finish();
                }

            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);//点击对话框以外的区域是否让对话框消失

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 显示账号冲突弹窗
     */
    public void showLoginConflictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("您的账号已在其它设备登录，请重新登录或修改密码！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Confirming clears the stored token in the same way as request 11's
                        // RESULT_FIRST_USER branch, then opens login and finishes this screen.
                        PrefsStore store = new PrefsStore(MainActivity.this);
                        String userLoginInfoStr = store.getString("DZJT_LOGIN");
                        if (userLoginInfoStr != null && !userLoginInfoStr.equals("")) {
                            JSONObject userLoginInfo = JSON.parseObject(userLoginInfoStr);
                            if(userLoginInfo!=null){
                                userLoginInfo.put("token","");
                            }
                            store.putString("DZJT_LOGIN", userLoginInfo.toString());
                        }
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                }).show();

    }

    /**
     * 下载最新的apk更新
     */
    public void downloadApk(String apkUrl) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        //设置 apk 的下载地址
        updateAppBean.setApkFileUrl(apkUrl);
        String targetPath = "";
        // The external cache is used when external storage is mounted or not removable. If that
        // lookup throws, or its path is empty, the public downloads folder is used instead.
        // Otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                targetPath = getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            targetPath = getCacheDir().getAbsolutePath();
        }
        //设置apk的保存路径
        updateAppBean.setTargetPath(targetPath);
        //实现网络请求功能
        updateAppBean.setHttpManager(new UpdateHttpManager());
        //下载apk，传入下载地址，下载工具会自动判断需不需要重新下载。
        UpdateAppManager.download(MainActivity.this, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                //显示进度框
                ProgressDialogHelper.show(MainActivity.this, "下载进度" , false);
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // progress is treated as a fraction, scaled by 100 and rounded: 0.437 gives 44.
                ProgressDialogHelper.setProgress(Math.round(progress * 100));
            }

            @Override
            public void setMax(long totalSize) {
            }

            @Override
            public boolean onFinish(File file) {
                //隐藏进度框
                ProgressDialogHelper.dismiss();
                // installApk also finishes this activity.
                installApk(file);
                //弹出安装页面
                return true;
            }

            @Override
            public void onError(String msg) {
                //处理下载异常的地方
                ProgressDialogHelper.dismiss();
                // The progress dialog is closed before the error toast so it does not stay on
                // screen.
                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
    }

    /**
     * 安装apk
     *
     * @param file 要安装的apk文件
     */
    public void installApk(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
            String authority = "com.raldaren.jtcard.fileprovider";
            apkUri =FileProvider.getUriForFile(MainActivity.this, authority, file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(file);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // The activity finishes after handing off to the installer.
        finish();
    }

    /**
     * 自定义广播接收器,当下载任务完成后去安装新版本
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * The action must match the one the download sender broadcasts.
         */
        public static final String INTENT_ACTION = "com.raldaren.broadcast.MY_BROADCAST";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Relies on showUpdateDialog having set apkUrl. The file is expected in the app's
            // external downloads folder, the same place showUpdateDialog cleared.
            String url = apkUrl;
            String filename = url.substring(url.lastIndexOf("/", url.length()));

            // The id is -1 when the broadcast carries no download id; it is only shown in the
            // toast.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Toast.makeText(MainActivity.this, "编号：" + downloadId + "的下载任务已经完成！", Toast.LENGTH_SHORT).show();

            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + filename);
                String authority = "com.raldaren.jtcard.fileprovider";
                Uri contentUri = FileProvider.getUriForFile(MainActivity.this, authority, file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + filename)),
                        "application/vnd.android.package-archive");
            }
            startActivity(installIntent);
        }
    }
}
