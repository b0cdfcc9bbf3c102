/*
 * Home screen fragment that fills a banner, an unread-message badge, a grid of service categories
 * and a list of merchants from three independent HTTP requests, and turns taps into new screens or
 * IMASdk functions. onActivityCreated binds views, then fires the three loaders; a pull-to-refresh
 * fires the same three again. Each loader's callback turns off the shared refreshLayout spinner,
 * so the spinner stops when the first reply arrives, not the last. Results from the scanner, the
 * notice screen and screens started with code 11 come back through onActivityResult, which either
 * dispatches the scanned code, refreshes the badge from the app's stored count, or asks the user
 * to log in again.
 */
package com.raldaren.jtcard.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import app.main.core.adapter.TypeGridAdapter;
import app.ui.widget.BannerHolder;
import app.util.AppHelper;
import app.util.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.boc.ima_sdk.IMASdk;
import com.boc.ima_sdk.listener.OnResultListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.CardInfoEntity;
import com.raldaren.jtcard.entity.YHSH_Entity;
import com.raldaren.jtcard.entity.YHXX_LBEntity;
import com.raldaren.jtcard.ui.AllTypeActivity2;
import com.raldaren.jtcard.ui.BusActivity;
import com.raldaren.jtcard.ui.CardStyleActivity;
import com.raldaren.jtcard.ui.ChargeActivity;
import com.raldaren.jtcard.ui.EasyCaptureActivity;
import com.raldaren.jtcard.ui.JiaYouActivity;
import com.raldaren.jtcard.ui.LoginActivity;
import com.raldaren.jtcard.ui.MallActivity;
import com.raldaren.jtcard.ui.SYSNoticeActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the refresh and click listener interfaces itself, so initViews can register this
 * one object on the swipe layout and on every tappable header view.
 */
public class NewYHXXFragment1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    /**
     * Created lazily in showMerchants the first time merchant rows are inflated, then reused on
     * later refreshes.
     */
    public LayoutInflater layoutInflater;
    public GridView typeGrid;
    public LinearLayout merchantContainer;
    /**
     * Request code for the combined camera and storage permission request;
     * onRequestPermissionsResult matches on it to open the scanner.
     */
    public final static int PERMISSION_REQUEST_SCAN=3;
    public TextView unreadCountView;
    public RelativeLayout unreadLayout;
    public ConvenientBanner bannerView;
    /**
     * Image paths for the banner, cleared and refilled by loadHomeData before initBanner hands
     * this same list to the banner.
     */
    public ArrayList<String> bannerImages=new ArrayList<>();
    public BaseApplication app;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Full category list from the last loadAllTypes reply; showTypeGrid shows a trimmed copy,
     * while this complete list is passed to AllTypeActivity2.
     */
    public ArrayList<YHXX_LBEntity> allTypes;
    /**
     * Passed as an extra to CardStyleActivity when the card image is tapped; the shown code never
     * assigns it.
     */
    public CardInfoEntity cardInfo;
    public ImageView cardInfoView;

    /**
     * Posts to the home endpoint and, on a matching code, rebuilds the banner and the unread
     * badge; "relogin" shows a dialog that sends the user to LoginActivity, and any other code
     * shows the server's msg.
     */
    private void loadHomeData(){
        Map<String,String> params=new HashMap<>();
        // The user id is sent only when someone is logged in, so a guest still gets the banner
        // with no USER_ID parameter.
        if(app.getUserinfo()!=null){
            params.put("USER_ID",app.getUserinfo().getPhoneNumb());
        }
        HttpUtils.postWithParams(AppHelper.serverUrl+"mobilenews/yhTypeList.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Stops the pull-to-refresh spinner before parsing, so it stops even if the parse
                // below throws.
                refreshLayout.setRefreshing(false);
                try{
                   JSONObject json= JSON.parseObject(response);
                   String code=json.getString("code");
                   if(code.equals("")) {
                       JSONArray array = json.getJSONArray("binnerlist");
                       // Clearing first stops a refresh from appending a second copy of every
                       // banner image.
                       bannerImages.clear();
                       for(int i=0;i<array.size();i++){
                           JSONObject object=array.getJSONObject(i);
                           bannerImages.add(object.getString("IMAGE_PATH"));
                       }
                       // The badge is touched only when the reply carries UnReadCount; a reply
                       // without it leaves the previous badge and stored count as they were.
                       if(json.containsKey("UnReadCount")){
                           int unReadCount=json.getInteger("UnReadCount");
                           // Zero hides the badge instead of showing "0"; for example 3 shows "3"
                           // and makes the view visible.
                           if(unReadCount!=0){
                               unreadCountView.setText(""+unReadCount);
                               unreadCountView.setVisibility(View.VISIBLE);

                           }else{
                               unreadCountView.setVisibility(View.GONE);
                           }
                           // Saves the count on the application so onResume and the notice-screen
                           // result can redraw the badge without a new request.
                           app.setUnReadCount(unReadCount);
                       }
                       // Rebuilds the banner only on the success path, after bannerImages holds
                       // the new paths.
                       initBanner();
                   }else if(code.equals("relogin")){
                       new AlertDialog.Builder(getActivity())
                               .setTitle("")
                               .setMessage("您的账号已在其它设备登录，请重新登录或修改密码！")
                               .setPositiveButton("", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                       // SINGLE_TOP reuses a LoginActivity already on top, and
                                       // finishing the host activity removes this screen from the
                                       // back stack.
                                       Intent intent = new Intent(getActivity(), LoginActivity.class);
                                       intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                       getActivity().startActivity(intent);
                                       getActivity().finish();
                                   }
                               }).show();
                   }else{
                       Toast.makeText(getActivity(),json.getString("msg"),Toast.LENGTH_LONG).show();
                   }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any parse error or missing field in the reply, such as a null code or a
                    // missing binnerlist array, lands here and is reported with a toast.
                    Toast.makeText(getActivity(),"",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... msg) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches merchants from the shop API with a JSON body and, only when code is "200", replaces
     * the merchant rows through setMerchants.
     */
    private void loadMerchants(){
        JSONObject json=new JSONObject();
        // Filter sent to the merchant list endpoint; its meaning is decided by the server.
        json.put("sh_tjstate","2");
        HttpUtils.postJson(AppHelper.shopApiUrl+"app/merchantList", json, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Shares the spinner with the other two loaders, so whichever reply comes first
                // stops it.
                refreshLayout.setRefreshing(false);
                JSONObject json= JSON.parseObject(response);
                String code=json.getString("code");
                if(code.equals("200")){
                    // Parses the data array into YHSH_Entity objects; the cast to ArrayList
                    // depends on fastjson returning that type from parseArray.
                    ArrayList<YHSH_Entity> list= (ArrayList<YHSH_Entity>) JSON.parseArray(json.getJSONArray("data").toString(),YHSH_Entity.class);
                    setMerchants(NewYHXXFragment1.this,list);
                }
            }

            @Override
            public void onFailure(String... msg) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fetches every category from the shop API with no parameters; on code "200" it keeps the full
     * list in allTypes and redraws the grid.
     */
    private void loadAllTypes(){
        HashMap<String,String> params=new HashMap<>();
        HttpUtils.getWithParams(AppHelper.shopApiUrl+"app/allYHType",params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                refreshLayout.setRefreshing(false);
                JSONObject json=JSON.parseObject(response);
                String code=json.getString("code");
                if(code.equals("200")){
                    JSONArray array=json.getJSONArray("data");
                    // Stored before display so the grid's item clicks can pass the complete list,
                    // not the trimmed one, to AllTypeActivity2.
                    allTypes= (ArrayList<YHXX_LBEntity>) JSON.parseArray(array.toString(),YHXX_LBEntity.class);
                    setAllTypes(NewYHXXFragment1.this,allTypes);
                }
            }

            @Override
            public void onFailure(String... msg) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Finds the header views through the host activity's view tree, so it must run after the
     * activity has the fragment layout attached; onActivityCreated calls it before any loader,
     * because their callbacks use refreshLayout.
     */
    private void initViews(){
        unreadCountView=(TextView)getActivity().findViewById(R.id.yhxx_fragment_unread_tv);
        unreadLayout=(RelativeLayout)getActivity().findViewById(R.id.yhxx_fragment_unread_layout);
        bannerView=(ConvenientBanner)getActivity().findViewById(R.id.convenientBanner);
        cardInfoView=(ImageView)getActivity().findViewById(R.id.home_yhxx_cardinfo_iv);
        typeGrid=(GridView) getActivity().findViewById(R.id.home_yhxx_shtype_gridview);
        merchantContainer=(LinearLayout)getActivity().findViewById(R.id.home_yhxx_tjmerchant_gridview);
        refreshLayout=getActivity().findViewById(R.id.swiperefresh_layout);
        // Pulling down calls onRefresh on this fragment, which repeats all three loads.
        refreshLayout.setOnRefreshListener(this);


        // All six tappable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        unreadLayout.setOnClickListener(this);
        cardInfoView.setOnClickListener(this);
        getActivity().findViewById(R.id.yhxx_fragment_scan).setOnClickListener(this);
        getActivity().findViewById(R.id.yhxx_fragment_carcode).setOnClickListener(this);
        getActivity().findViewById(R.id.yhxx_fragment_bus).setOnClickListener(this);
        getActivity().findViewById(R.id.yhxx_fragment_wallet).setOnClickListener(this);
    }
    /**
     * Configures the banner with the current bannerImages, two indicator dots, looping, and
     * automatic paging every 3000 ms; it is called again on each successful home load.
     */
    private void initBanner(){
        // Each page is drawn by a BannerHolder built from item_banner_layout, and the holder gets
        // one path from bannerImages per page.
        bannerView.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new BannerHolder(getActivity(), itemView);
                    }
                    @Override
                    public int getLayoutId() {
                        return R.layout.item_banner_layout;
                    }
                }, bannerImages)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置指示器是否可见
                .setPointViewVisible(true)
                //设置是否循环翻页
                .setCanLoop(true)
                //设置自动切换（同时设置了切换时间间隔）
                .startTurning(3000)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    // Banner taps are received but lead nowhere.
                    @Override
                    public void onItemClick(int i) {
                    }
                });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; view lookup happens later in initViews through the activity.
        return inflater.inflate(R.layout.main_yhxx_fragment_layout_new, container, false);
    }

    /**
     * Handles results by request code: 0 is the scanner, 1 the notice screen, and 11 a screen that
     * reports the account was used on another device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int unReadCount;
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The scanner returns its decoded text under the SCAN_RESULT extra.
                            String result = data.getStringExtra("SCAN_RESULT");
                            if (result.startsWith("BOCIMA://")) {
                                String merchantId = "";
                                if (result.contains("")) {
                                    // The merchant id is the second piece after splitting, so the
                                    // code must contain the separator at least once for strs[1] to
                                    // exist.
                                    String[] strs = result.split("");
                                    merchantId = strs[1];
                                } else if (result.contains("")) {
                                    String[] strs = result.split("");
                                    merchantId = strs[1];
                                }
                                // Starts IMASdk function code0003 with the current location, the
                                // user's id as the customer mark and the merchant id in the URL
                                // parameters, authenticated by the app token.
                                IMASdk.getInstance()
                                        .setLocation(BaseApplication.getLat() + "", BaseApplication.getLng() + "")
                                        .setCustMark(app.getUserinfo().getUSER_ID())
                                        .setFunctionNo(AppHelper.code0003)
                                        .setUrlParams("merchantId=" + merchantId)
                                        .start(app.getToken(), new OnResultListener() { //启动IMASDK
                                            @Override
                                            public void onResult(String responseCode, String responseMsg) {

                                            }
                                        });
                            } else if (result.startsWith("")) {
                                if(result.indexOf("")!=-1){
                                    // The raw scanned text is Base64-encoded without line breaks
                                    // and then URI-encoded, so it survives as a single query
                                    // parameter.
                                    String encoded= Base64.encodeToString(result.getBytes(), Base64.NO_WRAP).trim();
                                    String url="https://cv.teld.cn/module/ThirdH5.html?source=JTCardProj&qrcode="+Uri.encode(encoded)+"#/Transfer";
                                    // ChargeActivity receives the full page address under the
                                    // "url" extra and opens it.
                                    Intent intent=new Intent(getActivity(),ChargeActivity.class);
                                    intent.putExtra("url",url);
                                    getActivity().startActivity(intent);
                                }else{
                                    Toast.makeText(getActivity(),"此充电桩不能使用一卡通支付！",Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                // A code with no recognised prefix is simply shown to the user.
                                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                break;
            // After the notice screen returns OK, the badge is redrawn from the count stored on
            // the application, not from a new request.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    //更新未读消息数量
                    unReadCount = app.getUnReadCount();
                    if (unReadCount != 0) {
                        unreadCountView.setText("" + unReadCount);
                        unreadCountView.setVisibility(View.VISIBLE);
                    } else {
                        unreadCountView.setVisibility(View.GONE);
                    }
                }
                break;
            // Code 11 is used when starting AllTypeActivity2 and BusActivity from this fragment;
            // an OK result from them is treated as a forced logout.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    //发生被其它登录时
                    new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage("您的账号已在其它设备登录，请重新登录或修改密码！")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            }).show();
                }
                break;
        }
    }
    /**
     * Static entry point used from the loader callbacks, which pass the fragment in explicitly.
     */
    public static void setMerchants(NewYHXXFragment1 fragment,ArrayList<YHSH_Entity> list){
        fragment.showMerchants(list);
    }
    /**
     * Rebuilds the merchant container from scratch: one inflated row per merchant with logo, name
     * and description, each opening the merchant's shop page.
     */
    private void showMerchants(final ArrayList<YHSH_Entity> list){
        if(layoutInflater==null){
            layoutInflater= LayoutInflater.from(getActivity());
        }
        // Old rows are removed before the empty check, so an empty or null list leaves the
        // container blank instead of stale.
        merchantContainer.removeAllViews();
        if(list==null||list.size()==0) {
            return;
        }
        for(int i=0;i<list.size();i++){
            final YHSH_Entity yhsh=list.get(i);
            // Inflating with a null parent means the row's root layout params are not applied
            // until addView attaches it.
            View view=layoutInflater.inflate(R.layout.tjmerchant_item_layout,null);
            ImageView logo=(ImageView)view.findViewById(R.id.tjmerchant_logo_iv);
            TextView nameView=(TextView)view.findViewById(R.id.tjmerchant_name_tv);
            TextView descView=(TextView)view.findViewById(R.id.tjmerchant_desc_tv);
            nameView.setText(yhsh.getDeptName());
            descView.setText(yhsh.getSH_DESC());
            // Glide loads the logo asynchronously into the row's image view, tied to the host
            // activity's lifecycle.
            Glide.with(getActivity())
                    .load(yhsh.getSH_LOGO())
                    .into(logo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(NewYHXXFragment1.this.getActivity(),MallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag","MERCHANT");
                    // The shop page URL carries the merchant's dept id as categoryId; for example
                    // dept id 7 gives pages/merchant/list?categoryId=7&jtcard=true on shopWebUrl.
                    intent.putExtra("urls",AppHelper.shopWebUrl+"pages/merchant/list?categoryId="+yhsh.getDeptId()+"&jtcard=true");
                    // Started from the activity with code 14, so the result goes to the activity
                    // and not to this fragment's onActivityResult.
                    NewYHXXFragment1.this.getActivity().startActivityForResult(intent,14);
                }
            });
            merchantContainer.addView(view);
        }
    }
    /**
     * Static entry point for loadAllTypes' callback, mirroring setMerchants.
     */
    public static void setAllTypes(NewYHXXFragment1 fragment,ArrayList<YHXX_LBEntity> list){
        fragment.showTypeGrid(list);
    }
    /**
     * Shows at most nine categories followed by one extra "more" cell, then routes taps by
     * position; for example 12 categories give 10 cells and 4 categories give 5.
     */
    private void showTypeGrid(final ArrayList<YHXX_LBEntity> list){
        // Working on a clone keeps the appended "more" cell out of allTypes, which is passed whole
        // to AllTypeActivity2.
        List<YHXX_LBEntity> realList= (List<YHXX_LBEntity>) list.clone();
        // Trimming to nine before adding the extra cell caps the grid at ten cells.
        if(realList.size()>9){
            realList= realList.subList(0,9);
        }
        // The synthetic last cell uses moreIconUrl as its icon, and its position is recognised
        // later as adapter.getCount() - 1.
        YHXX_LBEntity entity=new YHXX_LBEntity();
        entity.setType("");
        entity.setIconpath(AppHelper.moreIconUrl);
        realList.add(entity);
        final TypeGridAdapter adapter=new TypeGridAdapter(getActivity(),realList);
        typeGrid.setAdapter(adapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The first three positions are wired to fixed features regardless of what the
                // category list holds at those places.
                switch (pos){
                    // Position 0 opens ChargeActivity for a logged-in user and LoginActivity for a
                    // guest.
                    case 0:
                        if(app.getUserinfo()!=null){
                            Intent intent=new Intent(NewYHXXFragment1.this.getActivity(), ChargeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(NewYHXXFragment1.this.getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        break;
                    // Position 1 launches a WeChat mini program in its release build through the
                    // open SDK, or shows a toast when WeChat is not installed.
                    case 1:
                        if(AppHelper.isWeChatInstalled(getContext())){
                            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "";
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                            api.sendReq(req);
                        }else{
                            Toast.makeText(NewYHXXFragment1.this.getActivity(),"",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 2 opens JiaYouActivity for a logged-in user and LoginActivity for a
                    // guest.
                    case 2:
                        if(app.getUserinfo()!=null){
                            Intent intent=new Intent(NewYHXXFragment1.this.getActivity(), JiaYouActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(NewYHXXFragment1.this.getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        break;
                    // Every other cell, including the "more" cell, opens AllTypeActivity2 with the
                    // full list.
                    default:
                        Intent intent=new Intent(NewYHXXFragment1.this.getActivity(),AllTypeActivity2.class);
                        intent.putExtra("list",allTypes);
                        // Only a real category cell sends a position, offset by the three fixed
                        // cells; for example tapping position 5 sends 2, while the "more" cell
                        // sends none.
                        if(pos!=adapter.getCount()-1){
                            intent.putExtra("position",pos-3);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Started with code 11, so an OK result returns to onActivityResult and
                        // brings up the re-login dialog.
                        startActivityForResult(intent,11);
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters here: app is read by loadHomeData, and initViews must bind refreshLayout
     * before any loader's callback can use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app=(BaseApplication) getActivity().getApplication();
        initViews();
        // The three requests run in parallel and each redraws its own section independently.
        loadHomeData();
        loadAllTypes();
        loadMerchants();
    }

    /**
     * Redraws the badge from the application's stored count each time the fragment resumes; this
     * relies on app and unreadCountView being set in onActivityCreated, which runs earlier in the
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        //更新未读消息数量
        int unReadCount = app.getUnReadCount();
        if (unReadCount != 0) {
            unreadCountView.setText("" + unReadCount);
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Repeats exactly the initial three loads; the spinner is cleared by whichever callback
     * finishes first.
     */
    @Override
    public void onRefresh() {
        loadHomeData();
        loadAllTypes();
        loadMerchants();
    }

    /**
     * Dispatches header taps by view id; scan, wallet and car code require a logged-in user, while
     * bus and card style do not.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yhxx_fragment_scan:
                if(app.getUserinfo()!=null){
                    // The scanner opens only if both camera and storage write are already granted;
                    // otherwise both are requested together.
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(getActivity(), EasyCaptureActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        // Requested through the activity, so the answer is delivered to the
                        // activity's onRequestPermissionsResult first.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_SCAN);
                    }
                }else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.yhxx_fragment_unread_layout:
                Intent noticeIntent = new Intent(getActivity(), SYSNoticeActivity.class);
                // Started from the activity with code 1; onActivityResult here handles code 1 by
                // redrawing the badge.
                getActivity().startActivityForResult(noticeIntent,1);
                break;
            case R.id.yhxx_fragment_wallet:
                if(app.getUserinfo()!=null){
                    // Opens IMASdk function code0001 with location, user id and token; the result
                    // listener ignores what comes back.
                    IMASdk.getInstance().setLocation(BaseApplication.getLat()+"", BaseApplication.getLng()+"")
                            .setFunctionNo(AppHelper.code0001)
                            .setCustMark(app.getUserinfo().getUSER_ID())
                            .start(app.getToken(), new OnResultListener() {
                                @Override
                                public void onResult(String responseCode, String responseMsg) {

                                }
                            });
                }else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.yhxx_fragment_carcode:
                if(app.getUserinfo()!=null){
                    // Same IMASdk launch as the wallet but with function code0012.
                    IMASdk.getInstance().setLocation(BaseApplication.getLat()+"", BaseApplication.getLng()+"")
                            .setFunctionNo(AppHelper.code0012)
                            .setCustMark(app.getUserinfo().getUSER_ID())
                            .start(app.getToken(), new OnResultListener() {
                                @Override
                                public void onResult(String responseCode, String responseMsg) {

                                }
                            });
                }else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.yhxx_fragment_bus:
                    // Uses code 11, so an OK result from BusActivity also triggers the re-login
                    // dialog.
                    Intent intent = new Intent(getActivity(), BusActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent,11);
                break;
            case R.id.home_yhxx_cardinfo_iv:
                // Reuses the intent variable declared in the bus case, since switch cases share
                // one scope.
                intent=new Intent(getActivity(), CardStyleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("cardInfoEntity",cardInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * For the scan request code, the scanner is opened with code 0 as soon as an answer arrives,
     * without reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSION_REQUEST_SCAN:
                Intent intent = new Intent(getActivity(), EasyCaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
    }
}
