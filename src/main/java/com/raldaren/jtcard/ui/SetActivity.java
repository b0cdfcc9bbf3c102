/*
 * Settings screen whose rows lead to the about, password, feedback, change-account and
 * account-deletion flows, and to an in-app update check. Sub-screens start with request code 11,
 * and onActivityResult passes any non-cancelled result back to this screen's caller and closes it.
 * Changing the account first asks for the password in a dialog and checks it on the server before
 * the account screen opens with it. Deleting asks for confirmation, then posts the cancellation.
 * The update path runs through checkVersion, showUpdateDialog, downloadApk and installApk, each
 * step started from the previous step's callback.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.util.AppHelper;
import app.util.ProgressDialogHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;
import app.util.UpdateHttpManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends Activity implements View.OnClickListener {

    public BaseApplication application;
    public LayoutInflater inflater;
    /**
     * Kept as fields so the anonymous button listeners can dismiss the dialog they belong to; each
     * show call replaces the stored instance.
     */
    public Dialog deleteDialog;
    public Dialog passwordDialog;

    private void bindClickListeners() {
        findViewById(R.id.set_aboutus).setOnClickListener(this);
        findViewById(R.id.set_changeacount).setOnClickListener(this);
        findViewById(R.id.set_changepsd).setOnClickListener(this);
        findViewById(R.id.set_feedback).setOnClickListener(this);
        findViewById(R.id.set_laws).setOnClickListener(this);
        findViewById(R.id.set_checkupdate).setOnClickListener(this);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        findViewById(R.id.set_deleteuser).setOnClickListener(this);
    }

    /**
     * Each call inflates a new dialog. The submit button dismisses it before cancelAccount posts
     * the request, so the dialog is already gone whatever the reply.
     */
    public void showDeleteAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_delaccount, null);

        TextView titleTextView = view.findViewById(R.id.dialog_content);
        // Fixed four-point notice shown above the cancel and submit buttons; the line breaks are
        // written out in the string itself.
        titleTextView.setText("1、自愿放弃帐号在系统中的各类权益。\n\r2、请确保商城、支付财产已结清，余额已提现。\n\r3、帐号注销后无法找回。\n\r4、帐号注销后依旧需要对注销前的账户行为负责。");
        builder.setView(view);
        deleteDialog = builder.create();
        deleteDialog.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                cancelAccount();
            }
        });
    }

    /**
     * Asks for the current password before the account can be changed; a non-empty entry goes to
     * checkPassword, which talks to the server.
     */
    public void showCheckPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_checkpsd, null);

        final EditText passwordEdit = view.findViewById(R.id.psd_et);
        builder.setView(view);
        passwordDialog = builder.create();
        passwordDialog.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });

        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the input is checked, so an empty entry only shows a
                // toast and the user has to open the dialog again to retry.
                passwordDialog.dismiss();
                String password = passwordEdit.getText().toString();
                if (password == null || password.isEmpty()) {
                    Toast.makeText(SetActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
                    return;
                }
                checkPassword(password);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code for every sub-screen started here. Any result other than
        // RESULT_CANCELED is forwarded and this screen closes; for example, a sub-screen that ends
        // with RESULT_FIRST_USER makes this screen end with RESULT_FIRST_USER too.
        if (requestCode == 11) {
            if (resultCode != RESULT_CANCELED) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.set_aboutus):
                Intent intent = new Intent(this, AboutActivity.class);
                // SINGLE_TOP stops a second instance of the about screen from being stacked if
                // that screen is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 11);
                break;
            case (R.id.set_changeacount):
                showCheckPasswordDialog();
                break;
            case (R.id.set_deleteuser):
                showDeleteAccountDialog();
                break;
            case (R.id.set_changepsd):
                Intent changePsdIntent = new Intent(this, ChagePSDActivity.class);
                changePsdIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(changePsdIntent, 11);
                break;
            case (R.id.set_feedback):
                // Feedback needs a logged-in user; without one, this screen is replaced by the
                // login screen instead of waiting for a result.
                if (application.getUserinfo() != null) {
                    Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
                    feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(feedbackIntent, 11);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(loginIntent);
                    finish();
                }
                break;
            case (R.id.set_checkupdate):
                // The argument is the toast shown when the server's version already matches;
                // checkVersion skips the toast when it is null.
                checkVersion("当前已是最新版本！");
                break;
            case (R.id.problemlist_back_iv):
                finish();
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_layout);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTitleBarPadding(this, findViewById(R.id.set_top));

        application = (BaseApplication) getApplication();
        inflater = LayoutInflater.from(SetActivity.this);
        bindClickListeners();


        // Looks up the installed package only to show its versionName; if the lookup fails the
        // label keeps its layout text.
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            TextView versionView = findViewById(R.id.set_curversion_tv);
            versionView.setText(info.versionName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the relative APK path last offered by showUpdateDialog.
     */
    public String downloadUrl = "";

    //显示更新对话框
    private void showUpdateDialog(final String apkUrl, String message, final String forceUpdate) {
        downloadUrl = apkUrl;
        // Takes the last path segment with its leading slash, e.g. files/jt.apk gives /jt.apk,
        // which is then added straight onto the downloads directory path.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/", apkUrl.length())); //apk名
        try {
            // Deletes an older copy with the same name from the app's external downloads
            // directory. Any exception here is only logged, so the dialog still appears.
            File saveFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + fileName);
            if (saveFile.exists()) {
                saveFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.logo)
                .setTitle("系统升级！")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // apkUrl is relative, so it is joined onto the server base URL before the
                        // download starts.
                        downloadApk(AppHelper.serverUrl + apkUrl);
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any forceUpdate other than "1", including null, closes this screen on cancel;
                // with "1" only the dialog goes away.
                if (!"1".equals(forceUpdate)) {
                    //不是强制更新
                    finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 从服务器获取版本信息并进行比对版本号
     */
    public void checkVersion(final String tipMessage) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/checkversion.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                String code = result.getString("code");
                if (code.equals("ok")) {
                    JSONObject versionInfo = result.getJSONObject("versionInfo");
                    if (versionInfo == null) return;
                    String versionName = versionInfo.getString("VERSION_NAME");
                    if (versionName == null) return;
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    PackageInfo packageInfo;
                    try {
                        packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        if (!versionName.equals(packageInfo.versionName)) {
                            String versionDesc = versionInfo.getString("DESC");
                            String versionUrl = versionInfo.getString("APK_URL");
                            // ForceUpdate may be missing; it then comes through as null, which
                            // showUpdateDialog handles as an update that is not forced.
                            String versionForce = versionInfo.getString("ForceUpdate");

                            showUpdateDialog(versionUrl, versionDesc, versionForce);
                        } else {
                            if (tipMessage != null)
                                Toast.makeText(SetActivity.this, tipMessage, Toast.LENGTH_LONG).show();

                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String... strings) {

            }
        });
    }

    /**
     * Picks the download folder in this order: the app's external cache when external storage is
     * mounted or built in; the public downloads folder if that path comes out empty; otherwise the
     * internal cache.
     */
    public void downloadApk(String apkFileUrl) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        updateAppBean.setApkFileUrl(apkFileUrl);
        String targetPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // . 外部存储可用 ，优先存放在外部存储上
            try {
                // If getExternalCacheDir returns null, the NullPointerException is caught and
                // targetPath stays empty, which triggers the public-downloads fallback below.
                targetPath = this.getExternalCacheDir().getAbsolutePath();//存放路径为：/sdcard/Android/data/包名/cache/   可通过设置setTarget
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 自定义目录
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {// 外部存储不可用,存放在内部存储上
            targetPath = this.getCacheDir().getAbsolutePath();//若想清除改文件夹，可在/data/data/包名/files/    或  /data/data/包名/cache/文件夹
        }
        updateAppBean.setTargetPath(targetPath);
        // The download uses the app's own UpdateHttpManager as its HTTP layer rather than one
        // built by the update library.
        updateAppBean.setHttpManager(new UpdateHttpManager());
        UpdateAppManager.download(this, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                ProgressDialogHelper.show(SetActivity.this, "下载进度", false);
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // The callback's fraction is scaled to a whole percent, e.g. 0.456 becomes 46 on
                // the dialog.
                ProgressDialogHelper.setProgress(Math.round(progress * 100));
            }

            @Override
            public void setMax(long totalSize) {
            }

            @Override
            public boolean onFinish(File file) {
                // The progress dialog is closed before the installer starts, because installApk
                // also finishes this screen.
                ProgressDialogHelper.dismiss();
                installApk(file);
                return true;
            }

            @Override
            public void onError(String msg) {
                ProgressDialogHelper.dismiss();
                Toast.makeText(SetActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }
        });
    }

    /**
     * Needs a logged-in user; without one, this screen is swapped for the login screen. On ok, the
     * typed password goes to the change-account screen as the psd extra, with request code 11 so
     * its result comes back through onActivityResult.
     */
    public void checkPassword(final String password) {
        if (application.getUserinfo() == null) { // 未登录：同意见反馈，转登录页
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("ACCOUNT", application.getUserinfo().getPhoneNumb());
        params.put("PASSWORD", password);
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/checkPSD.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    Intent intent = new Intent(SetActivity.this, ChageAccountActivity.class);
                    intent.putExtra("psd", password);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 11);
                } else if (code.equals("relogin")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Error text for this endpoint is read from the mess field, not msg as on the
                    // notice screens.
                    Toast.makeText(SetActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... fails) {
                Toast.makeText(SetActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the token, account and user id to the cancellation endpoint. On ok it finishes with
     * RESULT_FIRST_USER, which is not the RESULT_OK used for a relogin reply. Other codes show the
     * server's mess text and keep the screen open.
     */
    public void cancelAccount() {
        if (application.getUserinfo() == null) { // 未登录：同意见反馈，转登录页
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", application.getToken());
        params.put("ACCOUNT", application.getUserinfo().getPhoneNumb());
        params.put("USER_ID", application.getUserinfo().getUSER_ID());
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/mwrittenOff.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    Toast.makeText(SetActivity.this, "帐号已注销！", Toast.LENGTH_LONG).show();
                    setResult(RESULT_FIRST_USER);
                    finish();

                } else if (code.equals("relogin")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(SetActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... fails) {
                Toast.makeText(SetActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Starts the system installer in a new task with the package-archive MIME type, then closes
     * this screen. On API 24 and later the authority string given to FileProvider has to match the
     * provider configured for this app.
     */
    public void installApk(File apkFile) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果Build.VERSION.SDK_INT >= 24，是android7.0以后的版本，需要使用FileProvider，否则会出现FileUriExposedException抛出异常
            Uri apkUri = FileProvider.getUriForFile(SetActivity.this, "com.raldaren.jtcard.fileprovider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant lets the installer open the content URI even though the file sits in
            // this app's storage.
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(install);
        finish();
    }

}
