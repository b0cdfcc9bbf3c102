/*
 * Feeds a list of NewLineEntity objects to an AdapterView, one row per entity that shows only its
 * line name. Rows are recycled: getView inflates the layout only for a new row and caches its
 * TextView in a LineViewHolder stored as the view's tag, so later binds just reset the text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.NewLineEntity;

import java.util.ArrayList;

/**
 * 实时公交站点线路适配器
 */
public class LineListAdapter extends BaseAdapter {
    public ArrayList<NewLineEntity> lines;
    public Context context;
    public LayoutInflater inflater;

    public LineListAdapter(Context context, ArrayList<NewLineEntity> lines) {
        this.context = context;
        this.lines = lines;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list by reference and asks the view to redraw. The list must be
     * non-null, because getCount calls size on it.
     */
    public void setLines(ArrayList<NewLineEntity> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder as a tag, so only a null convertView
        // needs the inflate and the findViewById lookup.
        LineViewHolder holder = null;
        if (convertView == null) {
            holder = new LineViewHolder();
            convertView = inflater.inflate(R.layout.ssgj_scitem_layout, null);
            holder.lineName = convertView.findViewById(R.id.ssgj_sc_linetv);
            convertView.setTag(holder);
        } else {
            holder = (LineViewHolder) convertView.getTag();
        }
        NewLineEntity line = lines.get(position);
        holder.lineName.setText(line.getLineName());
        return convertView;
    }

    public class LineViewHolder {
        public TextView lineName;
    }
}
