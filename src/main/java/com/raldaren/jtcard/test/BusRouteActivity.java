/*
 * Runs an asynchronous bus route search between the two points passed in the intent and lists each
 * returned route as text. The activity is its own search listener. The routes list backs the list
 * view's adapter, so the callback appends lines to it and then notifies the adapter.
 */
package com.raldaren.jtcard.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteSearch;

import java.util.ArrayList;

/**
 * 公交换乘: the bus routes between the mStartPoint and mEndPoint extras, one line per route.
 */
public class BusRouteActivity extends Activity implements RouteSearch.OnRouteSearchListener {
	public ListView listView;
	public ArrayList<String> routes = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, routes));
		setContentView(listView);
		LatLonPoint start = getIntent().getParcelableExtra("mStartPoint");
		LatLonPoint end = getIntent().getParcelableExtra("mEndPoint");
		try {
			// Constructing RouteSearch can throw AMapException; its message is shown and no search
			// starts.
			RouteSearch routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(start, end), RouteSearch.BUS_DEFAULT, null, 0));
		} catch (AMapException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Any code other than 1000, or a null result, is shown as a failure with the code and
		// leaves the list unchanged.
		if (rCode != 1000 || result == null) {
			Toast.makeText(this, "查询失败：" + rCode, Toast.LENGTH_SHORT).show();
			return;
		}
		for (BusPath path : result.getPaths()) {
			StringBuilder line = new StringBuilder();
			// Distance is truncated to whole metres and duration in seconds to whole minutes, so
			// 1830.6 m and 1500 s give 1830米 25分钟.
			line.append((int) path.getDistance()).append("米 ").append(path.getDuration() / 60).append("分钟");
			for (BusStep step : path.getSteps()) {
				// Each step gets its own line. Its flags record which parts are present, so one
				// step can show more than one of walk, bus, railway and taxi.
				SchemeBusStep scheme = new SchemeBusStep(step);
				scheme.setWalkFlag(step.getWalk() != null);
				scheme.setBusLineFlag(step.getBusLine() != null);
				scheme.setRailwayFlag(step.getRailway() != null);
				scheme.setTaxiFlag(step.getTaxi() != null);
				line.append("\n");
				if (scheme.getWalkFlag()) line.append("步行").append((int) scheme.getWalk().getDistance()).append("米 ");
				if (scheme.getBusLineFlag()) line.append("乘坐").append(scheme.getBusLine().getBusLineName()).append(" ");
				if (scheme.getRailwayFlag()) line.append("火车 ");
				if (scheme.getTaxiFlag()) line.append("打车");
			}
			routes.add(line.toString());
		}
		((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
