/*
 * Shows each YHSH_Entity merchant as a row with a logo, a name, a description and a vertical stack
 * of its offer strings. getView reuses rows through a DetailMerchantHolder tag. On each bind it
 * rebuilds the offer stack from scratch, inflating one yhxx_item_yhlist_layout child per entry of
 * getSh_hdlist. setMerchants replaces the list and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.YHSH_Entity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

/**
 * 商户信息及其优惠列表
 */
public class MerchantListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<YHSH_Entity> merchants;
    public LayoutInflater inflater;

    public MerchantListAdapter(Context context, ArrayList<YHSH_Entity> merchants) {
        this.context = context;
        this.merchants = merchants;
        inflater = LayoutInflater.from(context);
    }

    public void setMerchants(ArrayList<YHSH_Entity> merchants) {
        this.merchants = merchants;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailMerchantHolder holder = null;
        if (convertView == null) {
            holder = new DetailMerchantHolder();
            convertView = inflater.inflate(R.layout.yhsh_item_layout, null);
            holder.logo = convertView.findViewById(R.id.yhxx_item_logo_iv);
            holder.name = convertView.findViewById(R.id.yhxx_item_name_tv);
            holder.desc = convertView.findViewById(R.id.yhxx_item_ms_tv);
            holder.hdContainer = convertView.findViewById(R.id.yhxx_item_yh_tv);
            convertView.setTag(holder);
        } else {
            holder = (DetailMerchantHolder) convertView.getTag();
        }
        final YHSH_Entity entity = merchants.get(position);
        // The default logo resource is set before the Glide load, so the view has an image to show
        // until the load finishes.
        holder.logo.setImageResource(R.mipmap.logo);
        Glide.with(context).load(entity.getSH_LOGO()).into(holder.logo);
        holder.name.setText(entity.getDeptName());
        holder.desc.setText(entity.getSH_DESC());
        final String[] hdList = entity.getSh_hdlist();
        // Clearing comes first because a recycled row still holds the previous merchant's offer
        // views; without it, offers would pile up across binds.
        holder.hdContainer.removeAllViews();
        // getSh_hdlist must return a non-null array, and an empty array leaves the container
        // empty. For three offers, three children are added, each full width and as tall as its
        // text.
        for (int i = 0; i < hdList.length; i++) {
            View child = inflater.inflate(R.layout.yhxx_item_yhlist_layout, null);
            TextView tv = child.findViewById(R.id.yhlist_item_tv);
            tv.setText(hdList[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.hdContainer.addView(child, layoutParams);
        }
        return convertView;
    }

    public class DetailMerchantHolder {
        public ImageView logo;
        public TextView name;
        public TextView desc;
        public LinearLayout hdContainer;
    }
}
