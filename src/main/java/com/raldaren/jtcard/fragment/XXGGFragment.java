/*
 * Runs the account screen, which shows either the signed-in user's masked phone number and round
 * avatar or a login prompt, and turns taps on its rows into new screens, order web pages, a
 * card-pack SDK launch, share actions or logout. Login state, tokens and user info live in the
 * shared BaseApplication held in app, which onActivityCreated sets before initViews and
 * refreshUserView read it. An avatar change runs from the head tap through a permission check,
 * showPhotoDialog, openCamera or openGallery, onActivityResult and compressAndShowAvatar to
 * uploadHeadUrl, which stores the new HEAD_URL back in the app's user info.
 */
package com.raldaren.jtcard.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import app.popup.SharePopupWindow;
import app.util.AppHelper;
import app.util.BitmapUtils;
import app.util.PrefsStore;
import app.util.HttpUtils;
import app.util.UriPathUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.boc.ima_sdk.IMASdk;
import com.boc.ima_sdk.listener.OnResultListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.UserInfo;
import com.raldaren.jtcard.ui.CardStyleActivity;
import com.raldaren.jtcard.ui.ChagePSDActivity;
import com.raldaren.jtcard.ui.FeedBackActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MainActivity;
import com.raldaren.jtcard.ui.MallActivity;
import com.raldaren.jtcard.ui.SYSNoticeActivity;
import com.raldaren.jtcard.ui.SetActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Is its own click listener: initViews registers this fragment on every tappable row, and onClick
 * dispatches on the view id.
 */
public class XXGGFragment extends Fragment implements View.OnClickListener {

    public TextView userNameText;
    public ImageView headImage;
    public BaseApplication app;
    public LinearLayout nameLayout;
    public TextView unloginText;
    public LayoutInflater layoutInflater;
    /**
     * These two codes serve both activity results and permission requests, and they are crossed
     * for permissions. The camera-plus-storage request uses REQUEST_GALLERY and the storage-only
     * request uses REQUEST_CAMERA, and onRequestPermissionsResult maps each code back to the
     * matching opener.
     */
    public final static int REQUEST_CAMERA = 1;
    public final static int REQUEST_GALLERY = 2;
    /**
     * Set by openCamera and read by onActivityResult on the pre-N path, where its encoded path
     * gives the image location.
     */
    public Uri photoUri;
    public AlertDialog photoDialog;
    /**
     * Holds the file the camera app writes into; on N and above, onActivityResult takes the image
     * path from this file because the content URI carries no file path.
     */
    public File photoFile;
    public String orderUrl = AppHelper.shopWebUrl + "pages/order/index";
    /**
     * 微信API
     */
    public IWXAPI wxApi;

    public SharePopupWindow sharePopup;
    /**
     * Maps popup row positions to share targets. Positions 0 to 2 go to WeChat as the scene type,
     * and 3 and 4 go to QQ. The position is passed straight through as the type, so shareToWeChat
     * and shareToQq must keep the same numbering. The popup is dismissed whatever row was tapped,
     * including positions with no case.
     */
    public AdapterView.OnItemClickListener shareItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    //微信好友分享
                    sendWeChatShare(XXGGFragment.this, 0);
                    break;
                case 1:
                    //朋友圈分享
                    sendWeChatShare(XXGGFragment.this, 1);
                    break;
                case 2:
                    //收藏分享
                    sendWeChatShare(XXGGFragment.this, 2);
                    break;

                case 3:
                    // QQ好友分享
                    sendQqShare(XXGGFragment.this, 3);
                    break;
                case 4:
                    // QQ空间分享
                    sendQqShare(XXGGFragment.this, 4);
                    break;
            }
            if (sharePopup != null) {
                sharePopup.dismiss();
            }
        }
    };
    /**
     * Callback for both QQ share calls. Completion, error and cancel each show a short toast;
     * warnings are ignored.
     */
    public final IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWarning(int code) {

        }
    };

    /**
     * Static bridge so the anonymous listener can reach the private share method through an
     * explicit fragment reference.
     */
    public static void sendWeChatShare(XXGGFragment fragment, int actionType) {
        fragment.shareToWeChat(actionType);
    }

    public static void sendQqShare(XXGGFragment fragment, int actionType) {
        fragment.shareToQq(actionType);
    }

    /**
     * Appends the current time in milliseconds to the type so each WeChat request gets a distinct
     * transaction id; with millis 12345, "webpage" gives "webpage12345", and a null type gives
     * just "12345".
     */
    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Needs getView() to be non-null, so it can only run after onCreateView has returned the
     * inflated layout; onActivityCreated satisfies this. It ends with refreshUserView so the first
     * frame already reflects login state.
     */
    private void initViews() {
        userNameText = getView().findViewById(R.id.user_name);
        headImage = getView().findViewById(R.id.h_head);
        nameLayout = getView().findViewById(R.id.myinfo_name_layout);
        unloginText = getView().findViewById(R.id.myinfo_unlogin_tv);
        unloginText.setOnClickListener(this);
        getView().findViewById(R.id.myset).setOnClickListener(this);
        getView().findViewById(R.id.exitaccount_layout).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_kapianyangshi).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_yijianfankui).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_xitongfenxiang).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_xitongxiaoxi).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_zhanghaoanquan).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_kabao).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_order_daizhifu).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_order_daiquhuo).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_order_yiquxiao).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_order_yiwancheng).setOnClickListener(this);
        getView().findViewById(R.id.myinfo_order_quanbu).setOnClickListener(this);
        headImage.setOnClickListener(this);
        refreshUserView();
    }

    /**
     * Lets any app that offers images return one; the result arrives in onActivityResult under
     * REQUEST_GALLERY as a content URI in the returned intent's data.
     */
    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Sends a DELETE to the shop logout endpoint with the mall token as a Bearer header. Success
     * and failure both clear local state and go to login, so the user is signed out on the device
     * even when the server call fails.
     */
    public void logout() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + app.getMall_token());
        HttpUtils.deleteRequest(AppHelper.shopApiUrl + "auth/logout", headers, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                logoutAndReturnToLogin();
            }

            @Override
            public void onFailure(String... strings) {
                logoutAndReturnToLogin();
            }
        });
    }

    /**
     * Switches between the two header states on whether the app holds user info. Logged in, it
     * shows the name block and logout row and loads the avatar; logged out, it shows only the
     * login prompt. It is safe to call again after the user info changes.
     */
    public void refreshUserView() {
        if (app.getUserinfo() != null) {
            getView().findViewById(R.id.exitaccount_layout).setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            unloginText.setVisibility(View.GONE);

            // 显示头像
            String headUrl = app.getUserinfo().getHEAD_URL();
            System.out.println("headurl = " + headUrl);
            String imageName = headUrl;
            if (headUrl != null) {
                imageName = headUrl.replaceFirst(".*uploadFiles/uploadImgs/", "");
            }
            Glide.with(getActivity()).load(AppHelper.uploadImageUrl + imageName).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);

            String userName = app.getUserinfo().getPhoneNumb();
            // The raw phone number is never shown; it is passed through AppHelper.maskMiddle
            // first.
            String formatUsername = AppHelper.maskMiddle(userName);
            userNameText.setText(formatUsername);

        } else {
            unloginText.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            getView().findViewById(R.id.exitaccount_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing at all when external storage is not mounted, with no message to the user. The
     * photo goes to a timestamp-named .jpg in the external storage root, and EXTRA_OUTPUT makes
     * the camera write the full image there, so onActivityResult ignores the returned intent for
     * this request.
     */
    public void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * Inflates the three-option dialog and keeps it in photoDialog so each option's handler can
     * dismiss it through getPhotoDialog before acting. The camera option needs camera and storage
     * permissions; the gallery option needs only storage.
     */
    public void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_select_photo, null);
        builder.setView(view);
        photoDialog = builder.create();
        photoDialog.show();
        view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoDialog(XXGGFragment.this).dismiss();
                int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                int hasSDCardPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                        && hasSDCardPermission == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Uses REQUEST_GALLERY as the permission code on purpose;
                    // onRequestPermissionsResult turns a grant under this code into openCamera.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                }

            }
        });
        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoDialog(XXGGFragment.this).dismiss();
                int hasSDCardPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasSDCardPermission != PackageManager.PERMISSION_GRANTED) {
                    // Uses REQUEST_CAMERA as the permission code; a grant under it is handled in
                    // onRequestPermissionsResult by calling openGallery.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                } else {
                    openGallery();
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoDialog(XXGGFragment.this).dismiss();
            }
        });
    }

    /**
     * Order matters: app and wxApi must be set before initViews, because refreshUserView reads app
     * at once and the share rows later use wxApi.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (BaseApplication) getActivity().getApplication();
        wxApi = WXAPIFactory.createWXAPI(getActivity(), BaseApplication.WEIXIN_APPID, false);
        initViews();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera or picker leaves the current
     * avatar as it is. Both branches turn the result into a file path and hand it to
     * compressAndShowAvatar, which displays and uploads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CAMERA){
            if (resultCode == Activity.RESULT_OK) {
                String imagePath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Concatenating a File with an empty string uses File.toString, which is its
                    // path.
                    imagePath = photoFile + "";
                } else {
                    imagePath = photoUri.getEncodedPath();
                }
                compressAndShowAvatar(imagePath);
            }
        }else if (requestCode == REQUEST_GALLERY){
            if (resultCode == Activity.RESULT_OK) {
                Uri fileUri = data.getData();
                if(fileUri != null){
                    // The picker returns a content URI, so UriPathUtils turns it into a file path,
                    // which Luban needs below; a null URI is skipped.
                    String imagePath  = UriPathUtils.getPathFromUri(getContext(), fileUri);
                    compressAndShowAvatar(imagePath);
                }
            }
        }
    }

    /**
     * Order rows differ only in the dataType query on the shop order page passed as "urls", with
     * "flag" set to ORDER: no_payment, no_received, received, return or all. Rows for the head,
     * card pack, feedback and account security send logged-out users to LoginActivity first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_order_daiquhuo:
                Intent pickupOrdersIntent = new Intent(getActivity(), MallActivity.class);
                pickupOrdersIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pickupOrdersIntent.putExtra("flag", "ORDER");
                pickupOrdersIntent.putExtra("urls",AppHelper.shopWebUrl + "pages/order/index?dataType=no_received&jtcard=true");
                getActivity().startActivity(pickupOrdersIntent);
                // 带取货
                break;
            case R.id.myinfo_order_daizhifu:
                Intent unpaidOrdersIntent = new Intent(getActivity(), MallActivity.class);
                unpaidOrdersIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                unpaidOrdersIntent.putExtra("flag", "ORDER");
                unpaidOrdersIntent.putExtra("urls",AppHelper.shopWebUrl + "pages/order/index?dataType=no_payment&jtcard=true");
                getActivity().startActivity(unpaidOrdersIntent);
                // 待付款
                break;
            case R.id.myinfo_order_quanbu:
                Intent allOrdersIntent = new Intent(getActivity(), MallActivity.class);
                allOrdersIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                allOrdersIntent.putExtra("flag", "ORDER");
                allOrdersIntent.putExtra("urls",AppHelper.shopWebUrl + "pages/order/index?dataType=all&jtcard=true");
                getActivity().startActivity(allOrdersIntent);
                // 全部
                break;
            case R.id.myinfo_order_yiquxiao:
                Intent cancelledOrdersIntent = new Intent(getActivity(), MallActivity.class);
                cancelledOrdersIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                cancelledOrdersIntent.putExtra("flag", "ORDER");
                cancelledOrdersIntent.putExtra("urls",AppHelper.shopWebUrl + "pages/order/index?dataType=return&jtcard=true");
                getActivity().startActivity(cancelledOrdersIntent);
                // 已取消
                break;
            case R.id.myinfo_order_yiwancheng:
                Intent completedOrdersIntent = new Intent(getActivity(), MallActivity.class);
                completedOrdersIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                completedOrdersIntent.putExtra("flag", "ORDER");
                completedOrdersIntent.putExtra("urls",AppHelper.shopWebUrl + "pages/order/index?dataType=received&jtcard=true");
                getActivity().startActivity(completedOrdersIntent);
                // 以完成
                break;
            case R.id.exitaccount_layout:
                // 退出登录
                logout();
                break;
            case R.id.myinfo_unlogin_tv:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
                break;
            case R.id.h_head:
                if (app.getUserinfo() != null) {
                    int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    int hasSDCardPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                            && hasSDCardPermission == PackageManager.PERMISSION_GRANTED) {
                        // With both permissions already held, the chooser dialog is shown;
                        // otherwise both are requested under REQUEST_GALLERY, and a grant opens
                        // the camera directly instead of the dialog.
                        showPhotoDialog();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(loginIntent);
                }
                break;

            case R.id.myset:
                // 设置
                Intent setIntent = new Intent(getActivity(), SetActivity.class);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started on the host activity with request code 11, so any result goes to the
                // activity's onActivityResult, not to this fragment's; the card style and feedback
                // rows do the same.
                getActivity().startActivityForResult(setIntent, 11);
                break;

            case R.id.myinfo_kabao:
                // 卡包
                if (app.getUserinfo() != null) {
                    // Latitude and longitude are turned into strings by concatenating with an
                    // empty string. The SDK is started with the app token and the user's id, and
                    // its result callback is left empty, so this screen does nothing with the
                    // outcome.
                    IMASdk.getInstance().setLocation("" + BaseApplication.getLat(), "" + BaseApplication.getLng())
                            .setFunctionNo(AppHelper.code0001)
                            .setCustMark(app.getUserinfo().getUSER_ID())
                            .start(app.getToken(), new OnResultListener() {
                        @Override
                        public void onResult(String responseCode, String responseMsg) {
                        }
                    });
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(loginIntent);
                }
                break;

            case R.id.myinfo_kapianyangshi:
                // 卡片样式
                Intent cardStyleIntent = new Intent(getActivity(), CardStyleActivity.class);
                cardStyleIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivityForResult(cardStyleIntent, 11);
                break;

            case R.id.myinfo_yijianfankui:
                // 意见反馈
                if (app.getUserinfo() != null) {
                    Intent feedBackIntent = new Intent(getActivity(), FeedBackActivity.class);
                    feedBackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivityForResult(feedBackIntent, 11);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(loginIntent);
                }
                break;

            case R.id.myinfo_xitongfenxiang:
                // 系统分享
                sharePopup = new SharePopupWindow(getActivity(), shareItemListener);
                // A new popup is built on each tap and kept in sharePopup so the item listener can
                // dismiss it.
                sharePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.myinfo_xitongxiaoxi:
                // 系统消息
                Intent noticeIntent = new Intent(getActivity(), SYSNoticeActivity.class);
                noticeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(noticeIntent);
                break;

            case R.id.myinfo_zhanghaoanquan:
                if (app.getUserinfo() != null) {
                    // 修改密码
                    Intent changePasswordIntent = new Intent(getActivity(), ChagePSDActivity.class);
                    changePasswordIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(changePasswordIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(loginIntent);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for initViews, which runs once the activity
        // is created.
        this.layoutInflater = inflater;

        return inflater.inflate(R.layout.myinfo_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only grantResults[0] is read; for the two-permission request that is the camera entry, since
     * CAMERA is listed first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_GALLERY){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(getActivity(), "拒绝了你的请求", Toast.LENGTH_SHORT).show();
            }
        }
        if(requestCode == REQUEST_CAMERA){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(getActivity(), "拒绝了你的请求", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the dialog most recently built by showPhotoDialog, or null if none has been shown
     * yet.
     */
    public static AlertDialog getPhotoDialog(XXGGFragment xxggFragment){
        return xxggFragment.photoDialog;
    }

    /**
     * Sends the image as a multipart upload along with the token and the phone number as ACCOUNT.
     * It dereferences the current user info, so it must run only while logged in, which the
     * head-tap check in onClick ensures. On the success code it writes the returned HEAD_URL into
     * the shared user info, so the next refreshUserView loads the new image.
     */
    public void uploadHeadUrl(String imagePath) {

        final Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("ACCOUNT", app.getUserinfo().getPhoneNumb());

        HttpUtils.uploadFile(AppHelper.serverUrl + "mobileintf/saveHeadUrl.do", imagePath, params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String result) {

                JSONObject jobj = JSON.parseObject(result);
                String code = jobj.getString("code");
                if (code.equals("")) {
                    String headurl = jobj.getString("HEAD_URL");
                    UserInfo user = app.getUserinfo();
                    user.setHEAD_URL(headurl);

                    app.setUserinfo(user);

                    Toast.makeText(getActivity(), "保存头像成功！", Toast.LENGTH_LONG).show();
                } else if (code.equals("relogin")) {
                    ((MainActivity) getActivity()).showLoginConflictDialog();

                } else {
                    String msg = jobj.getString("msg");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... e) {
                Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the stored preference entry, then nulls both tokens and the user info so every
     * logged-in check reads false. It then opens login and finishes the host activity so Back
     * cannot return to the signed-in screen.
     */
    public void logoutAndReturnToLogin() {
        // 清空本地用户缓设置
        PrefsStore pstore = new PrefsStore(getActivity());
        pstore.remove("");
        app.setMall_token(null);
        app.setToken(null);
        app.setUserinfo(null);

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 分享到QQ
     *
     * @param type 3:QQ好友 4:QQ空间
     */
    private void shareToQq(int type) {
        // Creates a new Tencent instance on each call. A type other than 3 or 4 builds the bundle
        // but sends nothing, and every outcome is reported to qqShareListener.
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "示例城市卡");
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "示例城市卡邀您共享便捷生活！");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://www.citycard.example/card/app_download/");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例城市卡");

        Tencent mTencent = Tencent.createInstance(BaseApplication.QQ_APPID, getActivity());
        if (type == 3) {
            mTencent.shareToQQ(getActivity(), params, qqShareListener);
        } else if (type == 4) {
            mTencent.shareToQzone(getActivity(), params, qqShareListener);
        }
    }


    /**
     * Luban压缩（鲁班压缩）
     * @param path 图片路径
     */
    private void compressAndShowAvatar(String path) {
        // With ignoreBy(100), Luban passes images of 100 KB or less through without compressing
        // them. Either way the avatar is shown at once and uploaded.
        Luban.with(getContext())
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(File file) {
                        // The decoded bitmap gives an immediate uncropped preview; the Glide load
                        // below replaces it with the circle-cropped version once it completes.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        headImage.setImageBitmap(bitmap);

                        Glide.with(getActivity()).load(file.getAbsolutePath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);

                        uploadHeadUrl(file.getAbsolutePath());
                    }
                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file is shown and uploaded instead,
                        // so the user's choice is never dropped.
                        Glide.with(getActivity()).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);

                        uploadHeadUrl(path);
                    }
                }).launch();
    }

    /**
     * 分享到微信
     *
     * @param type 0:微信好友 1:分享到朋友圈 2:分享到收藏
     */
    private void shareToWeChat(int type) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // Builds a web-page share of the download page with a fixed title and description. The
        // thumbnail comes from the sharelogo drawable run through BitmapUtils.compressBitmap. A
        // type outside 0 to 2 leaves req.scene at its default.
        webpage.webpageUrl = "http://www.citycard.example/card/app_download/";
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例城市卡 ";
        msg.description = "示例城市卡邀您共享便捷生活!";

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sharelogo);


        msg.thumbData = BitmapUtils.compressBitmap(bitmap,true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        if (type == 0) {
            //分享微信朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 1) {
            //分享微信朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (type == 2) {
            //分享收藏
            req.scene =SendMessageToWX.Req. WXSceneFavorite;
        }
        // Depends on wxApi having been created in onActivityCreated; the request carries the
        // transaction id built by buildTransactionId.
        wxApi.sendReq(req);
    }

}
