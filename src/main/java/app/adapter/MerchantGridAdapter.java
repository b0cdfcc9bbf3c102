/*
 * Binds a list of YHSH_Entity merchants to cells that show a logo, a name and a description.
 * getView inflates tjmerchant_item_layout only when no recycled view is offered, and keeps the
 * three child views in a ListMerchantHolder set as the view's tag. On every bind it resets both
 * texts and starts a Glide load of SH_LOGO into the logo view. setMerchants swaps the backing list
 * and refreshes the view.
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
import com.raldaren.jtcard.entity.YHSH_Entity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class MerchantGridAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<YHSH_Entity> merchants;
    public LayoutInflater inflater;

    public MerchantGridAdapter(Context context, ArrayList<YHSH_Entity> merchants) {
        this.context = context;
        this.merchants = merchants;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list appear only
     * after another notifyDataSetChanged.
     */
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
        ListMerchantHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tjmerchant_item_layout, null);
            holder = new ListMerchantHolder();
            holder.logo = convertView.findViewById(R.id.tjmerchant_logo_iv);
            holder.name = convertView.findViewById(R.id.tjmerchant_name_tv);
            holder.desc = convertView.findViewById(R.id.tjmerchant_desc_tv);
            convertView.setTag(holder);
        }else {
            holder = (ListMerchantHolder) convertView.getTag();
        }

        YHSH_Entity entity = merchants.get(position);
        holder.name.setText(entity.getDeptName());
        holder.desc.setText(entity.getSH_DESC());
        // The logo value goes to Glide as it is, with no base URL added, while
        // PreferentialHomeAdapter prefixes AppHelper.uploadImageUrl to the same field.
        Glide.with(context).load(entity.getSH_LOGO()).into(holder.logo);
        return convertView;
    }

    public class ListMerchantHolder{
        public ImageView logo;
        public TextView name;
        public TextView desc;
    }
}
