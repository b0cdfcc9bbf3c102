/*
 * Fills a grid with discount types, each cell showing a name and an icon loaded by Glide. Cells
 * are inflated once and then recycled, with a holder kept in the view's tag that caches the two
 * child views.
 */
package app.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.YHXX_LBEntity;

import java.util.List;

import app.util.AppHelper;

/**
 * 优惠类型网格适配器: each cell shows a type's icon and name.
 */
public class TypeGridAdapter extends BaseAdapter {
    public Context context;
    public List<YHXX_LBEntity> types;
    public LayoutInflater inflater;

    public TypeGridAdapter(Context context, List<YHXX_LBEntity> types) {
        this.context = context;
        this.types = types;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    /**
     * The id is just the position, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.type_grid_item_layout, null);
            holder = new TypeHolder();
            holder.icon = convertView.findViewById(R.id.type_grid_item_iv);
            holder.name = convertView.findViewById(R.id.type_grid_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }
        YHXX_LBEntity entity = types.get(position);
        holder.name.setText(entity.getType());
        String path = entity.getIconpath();
        // A null or empty path loads nothing. A path starting with http, which also covers https,
        // is used as it is. Any other path is appended to AppHelper.uploadImageUrl, so icons/a.png
        // becomes uploadImageUrl + icons/a.png.
        if (path != null && !path.equals("")) {
            Glide.with(context).load(path.startsWith("http") ? path : AppHelper.uploadImageUrl + path).into(holder.icon);
        }
        return convertView;
    }

    public class TypeHolder {
        public ImageView icon;
        public TextView name;
    }
}
