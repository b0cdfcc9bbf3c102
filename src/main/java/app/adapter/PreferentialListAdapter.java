/*
 * Lists YHXX_LBEntity categories in a RecyclerView, one row each with a circular-cropped icon and
 * the entity's type as its title. Every row uses the same yhxx_recycle_item_layout, so
 * onCreateViewHolder ignores viewType. onBindViewHolder loads the icon through Glide and attaches
 * a click handler that passes the row to the ItemClickListener. setItems swaps the list and
 * redraws all rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.YHXX_LBEntity;

import java.util.List;

import app.util.AppHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class PreferentialListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never copied. getItemCount and onBindViewHolder read it directly, so
     * it must be non-null.
     */
    public List<YHXX_LBEntity> items;
    public Context context;
    public ItemClickListener listener;

    public PreferentialListAdapter(Context context, List<YHXX_LBEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<YHXX_LBEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final YHXX_LBEntity entity = items.get(position);
        final PreferentialViewHolder preferentialViewHolder = (PreferentialViewHolder) holder;
        String iconPath = entity.getIconpath();
        // A null or empty icon path loads null, which clears the image view. Otherwise the path is
        // appended to AppHelper.uploadImageUrl.
        if (iconPath != null && !iconPath.equals("")) {
            // CircleCrop crops the loaded bitmap into a circle before it is shown.
            Glide.with(context).load(AppHelper.uploadImageUrl + entity.getIconpath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(preferentialViewHolder.iconView);
        } else {
            Glide.with(context).load((String) null).into(preferentialViewHolder.iconView);
        }
        preferentialViewHolder.titleView.setText(entity.getType());
        preferentialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which matches the list index because
                // setItems always redraws every row. setListener must run before the first tap.
                listener.onItemClick(preferentialViewHolder.itemView, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item_layout, null);
        PreferentialViewHolder holder = new PreferentialViewHolder(view);
        holder.iconView = view.findViewById(R.id.yhxx_recycle_item_iv);
        holder.titleView = view.findViewById(R.id.yhxx_recycle_item_tv);

        return holder;
    }

    public class PreferentialViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public PreferentialViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
