/*
 * Lets the user search lines or tap a saved favorite, fetches the chosen line's stations split
 * into two directions, and opens a detail activity when a row is tapped, provided location is on
 * and permitted. initViews, called from onActivityCreated, wires the search box, starts the
 * all-lines request and loads the favorites. Typed text filters allLines into a dropdown, and a
 * pick from it goes through selectLine, whose response fills stationsByDirection and busTimeList
 * before showStations binds them to the list. Favorites live in prefs under "scline" as one JSON
 * object keyed by line code; saveCurrentLine and RemoveFavoriteListener write it and
 * loadSavedLines reads it back.
 */
package com.raldaren.jtcard.busfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.LineListAdapter;
import app.adapter.StationListAdapter;
import app.popup.SelectPopupWindow;
import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;
import com.raldaren.jtcard.ui.GJLineHTTPActivity;
import com.raldaren.jtcard.ui.IncityLineActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class SSGJFragment extends Fragment implements View.OnClickListener {


    /**
     * Lines currently listed in the search popup; itemClickListener turns a tapped position into a
     * line by indexing this list, so it must be replaced together with the popup.
     */
    public ArrayList<NewLineEntity> filteredLines;
    public GridView favoriteGrid;
    /**
     * Every line from the AllLinesFromCache request. It is null until that response arrives;
     * meanwhile afterTextChanged skips filtering and showLinePopup shows nothing.
     */
    public ArrayList<NewLineEntity> allLines;
    public SelectPopupWindow linePopup;
    public EditText lineSearchEdit;
    public StationListAdapter stationAdapter;
    public ListView stationList;

    /**
     * Last line picked from the popup or the favorites grid; null until then, which
     * saveCurrentLine reports to the user.
     */
    public NewLineEntity selectedLine;
    /**
     * busTimeList array from the latest stations response, passed on as text to the detail
     * activity.
     */
    public JSONArray busTimeList;
    /**
     * Stations of the current line by direction: "XX" holds stations with sxx 0 and "SX" all
     * others. The map stays empty until the first stations response, and showStations treats that
     * emptiness as nothing to show.
     */
    public HashMap<String, ArrayList<NewStation>> stationsByDirection = new HashMap();
    // 通知公告
    public TextView noticeTitle;
    public ImageView noticeIcon;

    public String[] locationPermissions;
    /**
     * Layout inflated in onCreateView; initViews looks up every view through it, so initViews must
     * run after onCreateView.
     */
    public View rootView;

    public SSGJFragment() {
        // Set for the station-click permission check. The request branch in showStations may ask
        // for a larger set, but foreground location is all a check needs.
        locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    }

    /**
     * Static forwarders like this one let listener classes reach the fragment's private methods;
     * each just calls the instance method on the given fragment.
     */
    public static void showLinePopup(SSGJFragment fragment, ArrayList lines) {
        fragment.showLinePopup(lines);
    }

    /**
     * Offers to open the system location settings; cancel has no listener, so it only closes the
     * dialog.
     */
    public static void showLocationDialog(Activity context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * selectedLine changes at once, but stationsByDirection and busTimeList keep the previous
     * line's data until this response arrives. An answer for a line no longer selected, or one
     * arriving after the fragment has left its activity, is dropped.
     */
    private void selectLine(NewLineEntity line) {
        this.selectedLine = line;

        // Code, name and type of the chosen line are sent as query parameters.
        Map<String, String> paramsData = new HashMap<>();
        paramsData.put("lineCode", this.selectedLine.getLineCode());
        paramsData.put("lineName", this.selectedLine.getLineName());
        paramsData.put("type", this.selectedLine.getType());

        HttpUtils.getWithParams(AppHelper.serverUrl + "/wx_manager/StationsFromCache", paramsData, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (line != selectedLine || getActivity() == null) return;
                // 获取数据
                JSONObject jsonObject = JSON.parseObject(response);
                // A response without stationList makes getJSONArray return null, and this line
                // throws.
                ArrayList<NewStation> list = (ArrayList<NewStation>) JSON.parseArray(jsonObject.getJSONArray("stationList").toString(), NewStation.class);
                busTimeList = jsonObject.getJSONArray("busTimeList");

                ArrayList<NewStation> sxlist = new ArrayList<>();
                ArrayList<NewStation> xxlist = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    // Stamps every station with the selected line's name before the split.
                    list.get(i).setLineName(line.getLineName());
                    // sxx 0 puts a station in XX; any other value, such as 1, puts it in SX.
                    if (list.get(i).getSxx() == 0) {
                        xxlist.add(list.get(i));
                    } else {
                        sxlist.add(list.get(i));
                    }
                }
                // XX keeps the server's order, while SX is sorted by StationOrderComparator; for
                // example, SX orders 1, 2, 3 end up as 3, 2, 1.
                stationsByDirection.put("XX", xxlist);
                Collections.sort(sxlist, new StationOrderComparator());
                stationsByDirection.put("SX", sxlist);
                // Both keys are now present, so from here on showStations always finds a non-empty
                // map.
                refreshStations(SSGJFragment.this);
            }

            @Override
            public void onFailure(String... strings) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void selectLine(SSGJFragment fragment, NewLineEntity line) {
        fragment.selectLine(line);
    }

    public static void refreshStations(SSGJFragment fragment) {
        fragment.showStations();
    }

    public static void reloadSavedLines(SSGJFragment fragment) {
        fragment.loadSavedLines();
    }

    private void loadAllLines() {
        Map<String, String> paramsData = new HashMap<>();
        HttpUtils.getWithParams(AppHelper.serverUrl + "/wx_manager/AllLinesFromCache", paramsData, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // 获取数据
                JSONObject jsonObject = JSON.parseObject(response);
                JSONArray list = jsonObject.getJSONArray("data");
                // Replaces allLines as a whole; until this runs, typing opens no popup.
                allLines = (ArrayList<NewLineEntity>) JSON.parseArray(list.toString(), NewLineEntity.class);
            }

            @Override
            public void onFailure(String... strings) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initViews() {
        noticeIcon = rootView.findViewById(R.id.xxgg_iv);
        noticeTitle = rootView.findViewById(R.id.xxgg_tv);
        lineSearchEdit = rootView.findViewById(R.id.ssgj_line_et);
        stationList = rootView.findViewById(R.id.ssgj_station_lv);
        favoriteGrid = rootView.findViewById(R.id.ssgj_sc_gridview);
        // Taps on the top notice area close the search popup; see onClick.
        rootView.findViewById(R.id.xxgg_fragment_top).setOnClickListener(this);
        // Focus toggles the popup only once one exists. The first popup is opened by typing; after
        // that, gaining focus closes a showing popup or reopens it with all lines.
        lineSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && linePopup != null) {
                    if (linePopup.isShowing()) {
                        linePopup.dismiss();
                    } else {
                        showLinePopup(SSGJFragment.this, allLines);
                    }
                }
            }
        });
        lineSearchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Empty text, including the clear in handleBackPressed, shows nothing and leaves
                // any open popup as it is.
                if (!editable.toString().equals("") && SSGJFragment.this.allLines != null) {
                    ArrayList<NewLineEntity> filteredList = new ArrayList();
                    for (int i = 0; i < SSGJFragment.this.allLines.size(); i++) {
                        // A line matches if its name contains the text as typed, lowercased or
                        // uppercased; for example, "k1" matches "K12" through the uppercase test.
                        // The else-if chain adds each line at most once.
                        if (SSGJFragment.this.allLines.get(i).getLineName().contains(editable)) {
                            filteredList.add(SSGJFragment.this.allLines.get(i));
                        } else if (SSGJFragment.this.allLines.get(i).getLineName().contains(editable.toString().toLowerCase())) {
                            filteredList.add(SSGJFragment.this.allLines.get(i));
                        } else if (SSGJFragment.this.allLines.get(i).getLineName().contains(editable.toString().toUpperCase())) {
                            filteredList.add(SSGJFragment.this.allLines.get(i));
                        }
                    }
                    SSGJFragment.showLinePopup(SSGJFragment.this, filteredList);
                }
            }
        });
        // The line list arrives asynchronously, while favorites are read from prefs at once.
        loadAllLines();
        loadSavedLines();
    }

    private void loadSavedLines() {
        // Each value under "scline" is itself the JSON text of a NewLineEntity, keyed by its line
        // code.
        PrefsStore prefs = new PrefsStore(getActivity());
        String jsonStr = prefs.getString("scline");
        // With no stored favorites the grid is left untouched. After the last favorite is removed
        // the stored text is "{}", not empty, so the grid is rebuilt with an empty list.
        if (jsonStr != null && !jsonStr.equals("")) {
            JSONObject savedLines = JSON.parseObject(jsonStr);
            ArrayList<NewLineEntity> linesList = new ArrayList();
            for (String key : savedLines.keySet()) {
                linesList.add(JSON.parseObject(savedLines.getString(key), NewLineEntity.class));
            }
            favoriteGrid.setAdapter(new LineListAdapter(getActivity(), linesList));
            favoriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewLineEntity line = (NewLineEntity) parent.getAdapter().getItem(position);
                    SSGJFragment.selectLine(SSGJFragment.this, line);
                }
            });
            // The long-press listener shares this freshly parsed savedLines object and prefs, so a
            // removal edits exactly what this grid was built from.
            favoriteGrid.setOnItemLongClickListener(new FavoriteLongClickListener(this, savedLines, prefs));
        }
    }

    private void showStations() {
        // The map is created with the field, so only its emptiness matters: nothing is bound
        // before the first stations response.
        if (this.stationsByDirection != null && this.stationsByDirection.size() != 0) {
            // The adapter is created once; later responses hand it the refreshed map through
            // setStations.
            if (this.stationAdapter == null) {
                this.stationAdapter = new StationListAdapter(this.stationsByDirection, getActivity());
                this.stationList.setAdapter(this.stationAdapter);
            } else {
                this.stationAdapter.setStations(this.stationsByDirection);
            }

            // Set again on every refresh; the listener reads selectedLine, stationsByDirection and
            // busTimeList when a row is tapped, not when it is set.
            this.stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checks run in order: location service on, then foreground permission, then
                    // launch. Row 0 sends the XX list and row 1 the SX list.
                    if (!SSGJFragment.this.isLocationEnabled()) {
                        SSGJFragment.showLocationDialog(SSGJFragment.this.getActivity());
                    } else if (EasyPermissions.hasPermissions(SSGJFragment.this.getActivity(), SSGJFragment.this.locationPermissions)) {
                        Intent intent;
                        // Bus lines open GJLineHTTPActivity with lineZT "2" for XX and "0" for SX;
                        // other types open IncityLineActivity with "0" and "1".
                        if (SSGJFragment.this.selectedLine.getType().equals("bus")) {
                            intent = new Intent(SSGJFragment.this.getActivity(), GJLineHTTPActivity.class);
                            if (position == 0) {
                                // A missing direction list ends the tap without starting anything.
                                if (SSGJFragment.this.stationsByDirection.get("XX") == null) {
                                    return;
                                }
                                intent.putExtra("STATIONS", SSGJFragment.this.stationsByDirection.get("XX"));
                                intent.putExtra("lineZT", "2");
                            } else if (position == 1) {
                                if (SSGJFragment.this.stationsByDirection.get("SX") == null) {
                                    return;
                                }
                                intent.putExtra("STATIONS", SSGJFragment.this.stationsByDirection.get("SX"));
                                intent.putExtra("lineZT", "0");
                            }

                            // The bus time array travels as its JSON text.
                            intent.putExtra("busTime", SSGJFragment.this.busTimeList.toString());
                            intent.putExtra("lineEntity", SSGJFragment.this.selectedLine);
                            SSGJFragment.this.getActivity().startActivity(intent);
                        } else {
                            intent = new Intent(SSGJFragment.this.getActivity(), IncityLineActivity.class);
                            if (position == 0) {
                                if (SSGJFragment.this.stationsByDirection.get("XX") == null) {
                                    return;
                                }

                                intent.putExtra("STATIONS", SSGJFragment.this.stationsByDirection.get("XX"));
                                intent.putExtra("lineZT", "0");
                            } else if (position == 1) {
                                if (SSGJFragment.this.stationsByDirection.get("SX") == null) {
                                    return;
                                }

                                intent.putExtra("STATIONS", SSGJFragment.this.stationsByDirection.get("SX"));
                                intent.putExtra("lineZT", "1");
                            }

                            intent.putExtra("busTime", SSGJFragment.this.busTimeList.toString());
                            intent.putExtra("lineEntity", SSGJFragment.this.selectedLine);
                            SSGJFragment.this.getActivity().startActivity(intent);
                        }
                    } else {
                        System.out.println("NO PERMISSION------------------");
                        // From API 29 with a target above 28, background location is added to the
                        // request only, so later checks still need just the foreground set.
                        String[] requested = SSGJFragment.this.locationPermissions;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && SSGJFragment.this.getContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
                            requested = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
                        }

                        Toast.makeText(SSGJFragment.this.getActivity(), "请开启系统定位权限！", Toast.LENGTH_SHORT).show();
                        // The result goes to the activity, not this fragment, under request code
                        // 1.
                        EasyPermissions.requestPermissions(SSGJFragment.this.getActivity(), "请允许使用权限", 1, requested);
                    }

                }
            });
        }
    }

    public boolean handleBackPressed() {
        // Clearing the text fires afterTextChanged, which ignores empty text, so no popup opens
        // here.
        if (this.lineSearchEdit != null) {
            this.lineSearchEdit.setText("");
            this.lineSearchEdit.clearFocus();
        }

        // Returns false when this press closed a showing popup, and true when there was nothing to
        // close.
        if (this.linePopup != null && this.linePopup.isShowing()) {
            this.linePopup.dismiss();
            return false;
        } else {
            return true;
        }
    }

    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        // From KitKat the location_mode setting decides: 0 means off, and a missing setting also
        // counts as off. Earlier versions count location as on when any provider is listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), "location_mode");
            } catch (Settings.SettingNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }

            return locationMode != 0;
        } else {
            locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), "location_providers_allowed");
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public void saveCurrentLine() {
        JSONObject jsonObject;
        if (this.selectedLine == null) {
            Toast.makeText(getActivity(), "尚未选择线路！", Toast.LENGTH_SHORT).show();
        } else {
            PrefsStore prefs = new PrefsStore(getActivity());
            String jsonStr = prefs.getString("scline");
            // An entry with the same line code is overwritten, so saving a line twice keeps one
            // favorite.
            if (jsonStr != null && !jsonStr.equals("")) {
                jsonObject = JSON.parseObject(jsonStr);
                // The value is the line's JSON text, not a nested object, which matches how
                // loadSavedLines reads it with getString.
                jsonObject.put(this.selectedLine.getLineCode(), JSON.toJSONString(this.selectedLine));
            } else {
                jsonObject = new JSONObject();
                jsonObject.put(this.selectedLine.getLineCode(), JSON.toJSONString(this.selectedLine));
            }

            prefs.putString("scline", jsonObject.toJSONString());
            // Rebuilds the grid and its long-press listener from what was just stored.
            this.loadSavedLines();
            Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here, after onCreateView has set rootView and while getActivity is
        // non-null for PrefsStore.
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The notice header only closes the line popup.
            case R.id.xxgg_fragment_top:
                if (this.linePopup != null) {
                    this.linePopup.dismiss();
                }
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached to the container here; the returned
        // view is added by the fragment framework.
        rootView = inflater.inflate(R.layout.main_ssgj_fragment_layout, null);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes the popup so it does not stay over another screen.
        if (hidden && this.linePopup != null) {
            this.linePopup.dismiss();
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void showLinePopup(ArrayList<NewLineEntity> lines) {
        // A null or empty list, such as text that matches no line, changes nothing: the previous
        // popup and filteredLines stay.
        if (lines != null && lines.size() != 0) {
            this.filteredLines = lines;
            // Only one popup exists at a time; the old one is closed before a new one is built for
            // the new list.
            if (this.linePopup != null) {
                this.linePopup.dismiss();
                this.linePopup = null;
            }

            if (lines == null) {
                return;
            }

            // Every rebuilt popup shares the single itemClickListener.
            this.linePopup = new SelectPopupWindow(this.getActivity(), lines, this.itemClickListener);
            // The keyboard stays usable for typing while the list is shown.
            this.linePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.linePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.linePopup.showAsDropDown(this.getView().findViewById(R.id.ssgj_line_et));
        }
    }

    public AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                // Picking a line starts its station request and closes the popup; stations appear
                // when the response arrives.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewLineEntity line = SSGJFragment.this.filteredLines.get(position);
                    SSGJFragment.selectLine(SSGJFragment.this, line);
                    if (SSGJFragment.this.linePopup != null) {
                        SSGJFragment.this.linePopup.dismiss();
                    }

                }
            };

    /**
     * Orders stations by stationOrder from highest to lowest; for example, orders 2, 5, 3 sort to
     * 5, 3, 2.
     */
    public static class StationOrderComparator implements Comparator<NewStation> {
        public int compare(NewStation o1, NewStation o2) {
            return o1.getStationOrder() < o2.getStationOrder() ? 1 : -1;
        }
    }
}
