/*
 * Supplies the cells of a share chooser from two parallel arrays, one drawable resource id and one
 * label per target. getCount uses icons.length, so labels needs at least as many entries, or
 * getView indexes past its end. getView reuses cells through a ShareViewHolder tag and loads each
 * icon resource through Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaren.jtcard.R;

import com.bumptech.glide.Glide;

public class ShareAdapter extends BaseAdapter {
    public int[] icons;
    public String[] labels;
    public Context context;
    public LayoutInflater inflater;

    public ShareAdapter(int[] icons, String[] labels, Context context) {
        this.icons = icons;
        this.labels = labels;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id, boxed as an Integer, rather than the label.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sharepopwindow_item_layout, null);
            holder = new ShareViewHolder();
            holder.label = convertView.findViewById(R.id.share_tv);
            holder.icon = convertView.findViewById(R.id.share_iv);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        holder.label.setText(labels[position]);
        // Glide treats the int as a resource id, so the same loader also handles local drawables.
        Glide.with(context).load(icons[position]).into(holder.icon);
        return convertView;
    }

    public class ShareViewHolder {
        public TextView label;
        public ImageView icon;
    }
}
