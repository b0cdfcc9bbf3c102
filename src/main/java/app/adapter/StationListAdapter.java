/*
 * Shows the two directions of one bus line, each as a row with the line name and its first and
 * last station. The data is a map keyed by direction code: row 0 reads the list under "XX" and
 * every other row reads the list under "SX". The row count is the map's size, so the map should
 * hold exactly these two keys.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.NewStation;

import java.util.ArrayList;
import java.util.HashMap;

public class StationListAdapter extends BaseAdapter {
    public HashMap<String,ArrayList<NewStation>> stations;
    public LayoutInflater inflater;
    public Context context;

    public StationListAdapter(HashMap<String,ArrayList<NewStation>> stations, Context context) {
        this.stations = stations;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the map by reference and redraws the rows.
     */
    public void setStations(HashMap<String,ArrayList<NewStation>> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<NewStation> lineStations = null;
        // Direction is chosen by position alone: with both keys present, row 0 shows "XX" and row
        // 1 shows "SX".
        if(position == 0){
             lineStations = stations.get("XX");
        }else {
            lineStations = stations.get("SX");
        }

        StationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.station_item_layout, null);
            holder = new StationViewHolder();
            holder.lineName = convertView.findViewById(R.id.line_lineName_tv);
            holder.startName = convertView.findViewById(R.id.line_stationstart_tv);
            holder.endName = convertView.findViewById(R.id.line_stationend_tv);
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }
        // A missing or empty direction list returns the row without touching its text views.
        if (lineStations == null || lineStations.size() == 0) return convertView;
        // Start and end come from the first and last entries, so the list must be in travel order;
        // a one-station list shows the same name in both.
        holder.lineName.setText(lineStations.get(0).getLineName());
        holder.startName.setText(lineStations.get(0).getStationName());
        holder.endName.setText(lineStations.get(lineStations.size() - 1).getStationName());
        return convertView;
    }

    public class StationViewHolder {
        public TextView lineName;
        public TextView startName;
        public TextView endName;
    }
}
