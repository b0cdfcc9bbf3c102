/*
 * Shows one city bus route for the line and direction passed in as intent extras, drawing its
 * stations and the buses on it in GJLineView. Route details are fetched once on create, filling
 * the stations list, the service-time label and the first-to-last title. Bus positions are polled
 * every 5 seconds by a Handler that reschedules itself. Each poll feeds buses one by one into a
 * map keyed by bus number, which is handed to the view and redrawn. The map button opens
 * IncityMapActivity with the stations, and onDestroy stops the polling.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.CarInfo;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;
import com.raldaren.jtcard.view.GJLineView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 市内公交
 */
public class IncityLineActivity extends Activity implements View.OnClickListener {

    public TextView stationNameView;
    public TextView timeView;
    public GJLineView lineView;
    public ArrayList<NewStation> stations;
    public NewLineEntity line;
    /**
     * Direction code from the "lineZT" extra; it is sent with both requests and parsed as an
     * integer for each station, so it must be numeric.
     */
    public String direction;
    public CarPollHandler handler;
    /**
     * Created when the first bus is placed; keyed by the bus number as a string, so a repeated
     * report replaces the earlier entry.
     */
    public HashMap<String, CarInfo> cars;
    public BaseApplication app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjline_layout);
        StatusBarUtil.initStatusBar(this);
        StatusBarUtil.fitTopLayout(this, findViewById(R.id.ssgj_top_layout));
        app = (BaseApplication) getApplication();
        Intent intent = getIntent();
        line = (NewLineEntity) intent.getSerializableExtra("lineEntity");
        direction = intent.getStringExtra("lineZT");
        initViews();
        loadRouteDetail();
    }

    private void initViews() {
        lineView = (GJLineView) findViewById(R.id.gjline_view);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        stationNameView = findViewById(R.id.station_name_tv);
        timeView = findViewById(R.id.station_time_tv);
        findViewById(R.id.ssgj_line_iv).setOnClickListener(this);
        //开始定时任务，每5s刷新一次车辆位置
        handler = new CarPollHandler();
        // The first poll is queued at once, so it can run before the route detail reply has filled
        // stations.
        handler.sendEmptyMessage(0);
    }

    /**
     * Each message does one poll and queues the next after 5000 ms with the same what value 0, so
     * the loop runs until onDestroy removes those messages.
     */
    public class CarPollHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            pollBuses(IncityLineActivity.this);
            sendEmptyMessageDelayed(0, 5000);
        }
    }

    public static void pollBuses(IncityLineActivity context) {
        context.loadBusPositions();
    }

    /**
     * Asks for the live positions of buses on this line name and direction; the bus list sits at
     * responseBody.data.data, and only a result code of "00" is used.
     */
    private void loadBusPositions() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("routeName", line.getLineName());
        jsonObject.put("direction", direction);
        HttpUtils.postJson(AppHelper.busQrInterfaceUrl + "getBusRealTime", jsonObject, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject result = JSON.parseObject(data);
                if (result.getString("result").equals("00")) {
                    JSONObject resp = result.getJSONObject("responseBody");
                    JSONObject payload = resp.getJSONObject("data");
                    JSONArray busses = payload.getJSONArray("data");
                    for (int i = 0; i < busses.size(); i++) {
                        JSONObject busJson = busses.getJSONObject(i);
                        CarInfo car = new CarInfo();
                        // busNo arrives as a string and is parsed to the integer id; stationNo is
                        // the order number of the station the bus is at.
                        car.setClid(Integer.parseInt(busJson.getString("busNo")));
                        car.setZdid(busJson.getInteger("stationNo"));
                        car.setLatitude(busJson.getDouble("lat"));
                        car.setLongitude(busJson.getDouble("lon"));
                        forwardCar(IncityLineActivity.this, car);
                    }
                }
            }

            @Override
            public void onFailure(String... strings) {
                // Failures only show a toast; the next poll still comes 5 seconds later.
                Toast.makeText(IncityLineActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void forwardCar(IncityLineActivity context, CarInfo car) {
        context.placeCar(car);
    }

    /**
     * A tracked bus is updated, or removed when its station order equals the last station's order.
     * An untracked bus is added unless stations are known and it is already at the terminus.
     * Example: if the last station's order is 20, bus 12 reported at station 20 is dropped, while
     * at station 7 it is stored or updated.
     */
    private void placeCar(CarInfo car) {
        if (cars == null) {
            cars = new HashMap<>();
        }
        if (cars.get(car.getClid() + "") != null) {
            if (car.getZdid() == stations.get(stations.size() - 1).getStationOrder()) {
                //车辆到达终点站 移除掉车辆
                cars.remove(car.getClid() + "");
            } else {
                cars.put(car.getClid() + "", car);
            }
        } else if (stations == null || car.getZdid() != stations.get(stations.size() - 1).getStationOrder()) {
            // New buses short of the terminus are stored under their number as a string, e.g. bus 12 under "12".
            cars.put(car.getClid() + "", car);
        }
        // The whole map is passed to the view after each bus, so it redraws once per reported bus.
        lineView.setCars(cars);
        lineView.invalidate();
    }

    /**
     * Loads the stations and service times for the line code and direction, once per screen.
     */
    private void loadRouteDetail() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("routeId", line.getLineCode());
        jsonObject.put("direction", direction);
        HttpUtils.postJson(AppHelper.busQrInterfaceUrl + "getRouteDetail", jsonObject, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Stays empty if the reply is not "00" or parsing fails, leaving the label with no
                // times.
                String time = "";
                try {
                    JSONObject result = JSON.parseObject(data);
                    if (result.getString("result").equals("00")) {
                        JSONObject resp = result.getJSONObject("responseBody");
                        JSONObject payload = resp.getJSONObject("data");
                        JSONObject route = payload.getJSONObject("data");
                        // The service time is shown as the start and end times joined with a
                        // hyphen.
                        time = route.getString("startTime") + "-" + route.getString("endTime");
                        JSONArray arr = route.getJSONArray("stations");
                        stations = new ArrayList<>();
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject stationJson = arr.getJSONObject(i);
                            NewStation station = new NewStation();
                            station.setLineName(line.getLineName());
                            station.setStationName(stationJson.getString("name"));
                            station.setStationOrder(stationJson.getInteger("no"));
                            station.setLat(stationJson.getDouble("lat"));
                            station.setLon(stationJson.getDouble("lon"));
                            station.setSxx(Integer.parseInt(direction));
                            stations.add(station);
                        }
                        lineView = (GJLineView) findViewById(R.id.gjline_view);
                        lineView.setStations(stations);
                        lineView.invalidate();
                        // The title runs from the first to the last station name, in list order.
                        String lineName = stations.get(0).getStationName() + "-->" + stations.get(stations.size() - 1).getStationName();
                        stationNameView.setText(lineName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeView.setText("运行时间：" + time);
            }

            @Override
            public void onFailure(String... strings) {
                Toast.makeText(IncityLineActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;

            case R.id.ssgj_line_iv:
                Intent intent = new Intent(this, IncityMapActivity.class);
                // stations is null until the route detail arrives, so an early tap passes no
                // station list.
                intent.putExtra("ZDINFO", stations);
                intent.putExtra("lineEntity", line);
                intent.putExtra("sxx", direction);
                startActivity(intent);
                break;

            default:
                break;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending what-0 messages ends the 5-second loop, so no polls run after the
        // screen is gone.
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }
}
