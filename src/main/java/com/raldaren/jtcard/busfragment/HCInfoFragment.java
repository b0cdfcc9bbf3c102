/*
 * Fragment for planning a bus trip: the user picks a start and an end point through
 * GetLocationActivity, can swap them, and can use a saved home or work address as the destination,
 * and search passes both points to BusRouteActivity. Picked places come back in onActivityResult
 * under request codes 1 to 4 (start, end, home, work). Home and work are saved in PrefsStore as
 * JSON with address, lat and lng, and initViews reads them back. The LatLng fields hold the
 * coordinates while the EditTexts only show addresses, so each pair must be changed together.
 */
package com.raldaren.jtcard.busfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.test.BusRouteActivity;
import com.raldaren.jtcard.test.GetLocationActivity;

public class HCInfoFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public BaseApplication app;
    public EditText startEt;
    public EditText endEt;
    public EditText backHomeEt;
    public EditText goWorkEt;

    //起点
    public LatLng startPoint;
    //终点
    public LatLng endPoint;

    /**
     * Read from prefs in initViews or set by a home pick; the home field uses it as endPoint. It
     * stays null if nothing is saved.
     */
    public LatLng homePoint;
    public LatLng workPoint;



    public HCInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (BaseApplication) getActivity().getApplication();
        initViews();
    }

    /**
     * Reads rootView, so it must run after onCreateView; onActivityCreated guarantees that order.
     */
    private void initViews() {
        startEt = (EditText) rootView.findViewById(R.id.hcinfo_start_et);
        endEt = (EditText) rootView.findViewById(R.id.hcinfo_end_et);
        startEt.setOnClickListener(this);
        endEt.setOnClickListener(this);
        rootView.findViewById(R.id.hcinfo_fragment_transform).setOnClickListener(this);
        rootView.findViewById(R.id.hcinfo_fragment_search).setOnClickListener(this);

        //快捷获取家和公司
        backHomeEt = (EditText) rootView.findViewById(R.id.hcinfo_fragment_backhome);
        goWorkEt = (EditText) rootView.findViewById(R.id.hcinfo_fragment_gowork);
        backHomeEt.setOnClickListener(this);
        goWorkEt.setOnClickListener(this);

        // Saved value example: {"address":"A","lat":30.5,"lng":114.3} shows "A" in the home field
        // and sets homePoint to (30.5, 114.3). A null or empty string means nothing is saved, and
        // the field stays empty.
        PrefsStore prefsStore = new PrefsStore(getActivity());
        String homejson = prefsStore.getString("homejson");
        if (homejson != null && !homejson.equals("")){
            JSONObject object = JSON.parseObject(homejson);
            backHomeEt.setText(object.getString("address"));
            homePoint = new LatLng(object.getDouble("lat"),object.getDouble("lng"));

        }
        String workjson = prefsStore.getString("workjson");
        if (workjson != null && !workjson.equals("")){
            JSONObject object = JSON.parseObject(workjson);
            goWorkEt.setText(object.getString("address"));
            workPoint = new LatLng(object.getDouble("lat"),object.getDouble("lng"));

        }


    }

    /**
     * Request codes match the ones used in onClick. The pickers are started on the host activity,
     * so this method sees their results only if that activity passes them on. Results other than
     * RESULT_OK leave every field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                //获取起点信息
                if (resultCode == getActivity().RESULT_OK) {
                    String startAddress = data.getStringExtra("address");
                    // The picker returns the address text under "address" and the coordinates as a
                    // LatLng parcelable under "LatLng".
                    startPoint = data.getParcelableExtra("LatLng");
                    startEt.setText(startAddress);
                }
                break;
            case 2:
                //获取终点信息
                if (resultCode == getActivity().RESULT_OK) {
                    String endAddress = data.getStringExtra("address");
                    endPoint = data.getParcelableExtra("LatLng");
                    endEt.setText(endAddress);
                }
                break;
            case 3:
                //获取家的信息
                if (resultCode == getActivity().RESULT_OK) {
                    // Picking home also makes it the current destination, so after a first home
                    // pick the trip already ends there.
                    String endAddress = data.getStringExtra("address");
                    LatLng latLng = data.getParcelableExtra("LatLng");
                    JSONObject object = new JSONObject();
                    object.put("address",endAddress);
                    object.put("lat",latLng.latitude);
                    object.put("lng",latLng.longitude);
                    // Saved as JSON in the same shape that initViews parses, so the address and
                    // point are restored next time.
                    new PrefsStore(getActivity()).putString("homejson",object.toJSONString());
                    backHomeEt.setText(endAddress);
                    homePoint = latLng;
                    endEt.setText(endAddress);
                    endPoint = latLng;
                }
                break;
            case 4:
                //获取公司信息
                if (resultCode == getActivity().RESULT_OK) {
                    String endAddress = data.getStringExtra("address");
                    LatLng latLng = data.getParcelableExtra("LatLng");
                    JSONObject object = new JSONObject();
                    object.put("address",endAddress);
                    object.put("lat",latLng.latitude);
                    object.put("lng",latLng.longitude);
                    // Work is saved under "workjson" in the same JSON shape as home.
                    new PrefsStore(getActivity()).putString("workjson",object.toJSONString());
                    goWorkEt.setText(endAddress);
                    workPoint = latLng;
                    endEt.setText(endAddress);
                    endPoint = latLng;
                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.main_hcinfo_fragment_layout, null);
        return rootView;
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the start and end fields, swap, search, home and work are all routed here.
        switch (v.getId()){
            case R.id.hcinfo_start_et : {
                Intent intent = new Intent(getActivity(), GetLocationActivity.class);
                // Code 1 marks the result as the start point in onActivityResult.
                getActivity().startActivityForResult(intent, 1);
            }
            break;

            case R.id.hcinfo_end_et : {
                Intent intent = new Intent(getActivity(), GetLocationActivity.class);
                getActivity().startActivityForResult(intent, 2);
            }
            break;
            case R.id.hcinfo_fragment_search : {

                // Both points are required, and they are checked in order, so only the first
                // missing one is reported ("please choose a start point" / "please choose an end
                // point").
                if (startPoint == null){
                    Toast.makeText(getActivity(), "请选择起点！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endPoint == null){
                    Toast.makeText(getActivity(), "请选择终点！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), BusRouteActivity.class);
                if(startPoint!=null){
                    // The route screen receives the points as LatLonPoint extras under
                    // "mStartPoint" and "mEndPoint", converted from the map LatLng values.
                    intent.putExtra("mStartPoint", new LatLonPoint(startPoint.latitude,startPoint.longitude));
                }
                if(endPoint!=null){
                    intent.putExtra("mEndPoint", new LatLonPoint(endPoint.latitude,endPoint.longitude));
                }
                getActivity().startActivityForResult(intent, 1);
            }
            break;
            case R.id.hcinfo_fragment_transform : {
                if (startPoint == null){
                    Toast.makeText(getActivity(), "请选择起点！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endPoint == null){
                    Toast.makeText(getActivity(), "请选择终点！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Points and texts are swapped together so each shown address stays matched to its
                // coordinates. Example: start A(1,2), end B(3,4) becomes start B(3,4), end A(1,2).
                LatLng tmpPoint = startPoint;
                startPoint = endPoint;
                endPoint = tmpPoint;

                String tmpAddress = startEt.getText().toString();
                startEt.setText(endEt.getText().toString());
                endEt.setText(tmpAddress);
            }
            break;

            case R.id.hcinfo_fragment_backhome : {
                // If a home address is already shown, it becomes the destination at once, and
                // break leaves the switch without opening the picker. Otherwise the picker opens
                // with code 3 to choose home.
                if (backHomeEt.getText().toString() != null && !backHomeEt.getText().toString().equals("")){
                    endEt.setText(backHomeEt.getText().toString());
                    // homePoint comes from the saved prefs or the latest home pick, so it matches
                    // the address just copied.
                    endPoint = homePoint;
                    break;
                }
                Intent intent = new Intent(getActivity(), GetLocationActivity.class);
                getActivity().startActivityForResult(intent, 3);
            }
            break;

            case R.id.hcinfo_fragment_gowork : {
                // Same as the home case, using the work field, workPoint and request code 4.
                if (goWorkEt.getText().toString() != null && !goWorkEt.getText().toString().equals("")){
                    endEt.setText(goWorkEt.getText().toString());
                    endPoint = workPoint;
                    break;
                }
                Intent intent = new Intent(getActivity(), GetLocationActivity.class);
                getActivity().startActivityForResult(intent, 4);
            }
            break;
        }
    }
}
