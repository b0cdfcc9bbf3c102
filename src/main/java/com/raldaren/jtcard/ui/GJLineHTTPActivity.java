/*
 * Shows a bus line's stations in GJLineView with live vehicle positions and its first and last run
 * times. The station list, the line and the direction (lineZT) come from the starting intent.
 * onCreate starts RefreshHandler, which calls loadCars at once and then every 5 seconds, and
 * requests the timetable once. Each car list is merged by vehicle id into carsById, vehicles at
 * the last station are dropped, and the whole map is handed to the line view to redraw. The line
 * icon opens SSGJHTTPActivity with the same stations, line and direction.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;
import app.util.XmlParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.CarInfo;
import com.raldaren.jtcard.entity.LineStateEntity;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;
import com.raldaren.jtcard.view.GJLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GJLineHTTPActivity
 * @Description: 轨迹公交
 */
public class GJLineHTTPActivity extends Activity implements View.OnClickListener {

    public ArrayList<NewStation> stations;
    public NewLineEntity line;
    public String lineState;
    public TextView stationNameText;
    public TextView runTimeText;
    public RefreshHandler refreshHandler;
    public GJLineView lineView;
    /**
     * Keyed by vehicle id as a string and created on first use in updateCar; it holds only
     * vehicles whose station is not the last one.
     */
    public HashMap<String, CarInfo> carsById;
    public BaseApplication app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjline_layout);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setFitsSystemWindows(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.adjustTopView(this,findViewById(R.id.ssgj_top_layout));
        app = (BaseApplication) getApplication();
        Intent intent = getIntent();
        // The list must not be empty, because initViews reads its first and last entries.
        stations = (ArrayList<NewStation>) intent.getSerializableExtra("STATIONS");
        line = (NewLineEntity) intent.getSerializableExtra("lineEntity");
        lineState = intent.getStringExtra("lineZT");
        initViews();
        refreshHandler = new RefreshHandler();
        // Message 0 triggers the first car load at once; after that the handler reschedules
        // itself.
        refreshHandler.sendEmptyMessage(0);
        loadRunTimes(line.getLineCode());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending what=0 message stops the 5-second polling loop.
        refreshHandler.removeMessages(0);
        refreshHandler = null;
    }

    private void initViews() {
        lineView = (GJLineView) findViewById(R.id.gjline_view);
        lineView.setStations(stations);
        lineView.invalidate();
        stationNameText = (TextView) findViewById(R.id.station_name_tv);
        runTimeText = (TextView) findViewById(R.id.station_time_tv);
        // The title is the first station's name, then "-->", then the last station's name.
        String lineName = stations.get(0).getStationName() + "-->" + stations.get(stations.size() - 1).getStationName();
        stationNameText.setText(lineName);

        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        findViewById(R.id.ssgj_line_iv).setOnClickListener(this);
    }

    private void loadCars(){
        Map<String, String> parameters = new HashMap<>();
        parameters.put("lineCode", line.getLineCode());
        parameters.put("lineZT", lineState);
        String url = AppHelper.serverUrl + "/mobileintf/getcarList.do";
        HttpUtils.postWithParams(url, parameters, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    // Parses the catlist array into CarInfo objects and merges them one at a time.
                    // A non-ok code is ignored without a message, and the next poll tries again.
                    ArrayList<CarInfo> carsArray = (ArrayList<CarInfo>) JSON.parseArray(jsonObject.getJSONArray("catlist").toString(), CarInfo.class);
                    if (carsArray!=null && carsArray.size() != 0) {
                        for (int i=0;i<carsArray.size();i++){
                            updateCar(carsArray.get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailure(String... error) {
                Toast.makeText(GJLineHTTPActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the axis service for the line's first and last buses. The response carries escaped XML:
     * &lt; and &gt; are unescaped, then the part from <root> up to </ns:return> is cut out and
     * parsed into LineStateEntity rows.
     */
    private void loadRunTimes(String lineCode){

        Map<String, String> parameters = new HashMap<>();
        parameters.put("lineCode",lineCode);
        parameters.put("userName", "YOUR_USERNAME");
        parameters.put("password", "YOUR_PASSWORD");
        String url = AppHelper.axisServiceUrl + "selectFirstLast";
        HttpUtils.postWithParams(url, parameters, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                String firstTime = "";
                String lastTime = "";
                String xml = response.replaceAll("&lt;", "<").replaceAll("&gt;",">");
                try {
                    if(xml.contains("root>")){xml = xml.substring(xml.indexOf("<root>"), xml.lastIndexOf("</ns:return>"));}
                    ArrayList<LineStateEntity> times = XmlParser.parseLineStates(xml);
                    for (int i = 0; i < times.size(); i++) {
                        LineStateEntity entity = times.get(i);
                        // Direction "2" reads the 下行 rows; any other value reads the 上行 rows.
                        // Among those rows, 首班 sets the first time and 末班 the last time, and a
                        // later matching row overwrites an earlier one.
                        if (lineState.equals("2")) {
                            if (entity.getSxx().equals("下行")) {
                                if (entity.getFirstLast().equals("首班")) {
                                    firstTime = entity.getPlanBegin();
                                } else if (entity.getFirstLast().equals("末班")) {
                                    lastTime = entity.getPlanBegin();
                                }
                            }
                        } else {
                            if (entity.getSxx().equals("上行")) {
                                if (entity.getFirstLast().equals("首班")) {
                                    firstTime = entity.getPlanBegin();
                                } else if (entity.getFirstLast().equals("末班")) {
                                    lastTime = entity.getPlanBegin();
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A time longer than two characters gets a colon after its first two characters,
                // so "0630" becomes "06:30". With no data both parts stay empty and the label
                // reads "运行时间：-".
                if(firstTime.length()>2)firstTime=new StringBuilder(firstTime).insert(2,":").toString();
                if(lastTime.length()>2)lastTime=new StringBuilder(lastTime).insert(2,":").toString();
                String times = firstTime + "-" + lastTime;
                runTimeText.setText("运行时间：" + times);
            }

            @Override
            public void onFailure(String... error) {
                Toast.makeText(GJLineHTTPActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If a vehicle's station id equals the last station's order, it is removed when already
     * tracked and not added otherwise. Any other report adds or replaces the entry for its id.
     * Example: if the last station's order is 20, a car reporting 20 disappears. The view is
     * updated once for each car in a response.
     */
    private void updateCar(CarInfo car) {
        if (carsById == null) carsById = new HashMap<>();
        if (carsById.get(car.getClid() + "") != null) {// 已存在，如果走到终点删除
            if (car.getZdid() == stations.get(stations.size() - 1).getStationOrder()) {
                carsById.remove(car.getClid() + "");
            } else {
                carsById.put(car.getClid() + "", car);
            }
        } else if (car.getZdid() != stations.get(stations.size() - 1).getStationOrder()) {
            carsById.put(car.getClid() + "", car);
        }

        lineView.setCars(carsById);
        lineView.invalidate();

    }


    /**
     * Each message loads the cars and then queues the next message 5000 ms later, so polling
     * continues until onDestroy removes the pending message.
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            loadCars();
            sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.ssgj_line_iv:
                Intent intent=new Intent(this, SSGJHTTPActivity.class);
                intent.putExtra("ZDINFO", stations);
                intent.putExtra("lineEntity",line);
                intent.putExtra("lineZT",lineState);
                startActivity(intent);
                break;
        }
    }
}
