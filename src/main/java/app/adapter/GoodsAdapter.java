/*
 * Feeds a list of goods entities into a list view, one row each with image, name, current price
 * and struck-through original price. Rows are inflated once and then recycled, with a holder kept
 * in the view's tag that caches the four child views. setData swaps the whole list and asks the
 * view to redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.TJGoodsEntity;

import java.util.ArrayList;

/**
 * 商品推荐列表适配器
 */
public class GoodsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<TJGoodsEntity> goods;
    public LayoutInflater inflater;

    public GoodsAdapter(Context context, ArrayList<TJGoodsEntity> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to that list show up on the
     * next redraw.
     */
    public void setData(ArrayList<TJGoodsEntity> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) shows no rows and getView is never asked
        // for one.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder;
        // Only a new row does the view lookups and sets the strike-through; the paint flag stays
        // on the recycled view, so a reused row needs only its text and image reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_item_layout, null);
            holder = new GoodsHolder();
            holder.image = convertView.findViewById(R.id.goods_item_iv);
            holder.name = convertView.findViewById(R.id.goods_item_name_tv);
            holder.price = convertView.findViewById(R.id.goods_item_price_tv);
            holder.originPrice = convertView.findViewById(R.id.goods_item_origin_tv);
            holder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        TJGoodsEntity entity = goods.get(position);
        holder.name.setText(entity.getGoodsName());
        holder.price.setText(String.valueOf(entity.getCurrentPrice()));
        holder.originPrice.setText(String.valueOf(entity.getOriginPrice()));
        // Loading into a recycled image view replaces whatever Glide request that view held
        // before.
        Glide.with(context).load(entity.getImageUrl()).into(holder.image);
        return convertView;
    }

    public class GoodsHolder {
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView originPrice;
    }
}
