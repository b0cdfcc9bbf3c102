/*
 * Feeds an AdapterView with one row per activity entity, in list order. getView inflates a row
 * once and caches its child views in an ActivityViewHolder stored as the row's tag, so recycled
 * rows skip the lookups. Each bind then fills the name, a state badge, the unit text and a
 * Glide-loaded image. The list is held by reference, so after changing it the owner has to call
 * notifyDataSetChanged for the rows to refresh.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.TJActivityEntity;

import app.util.AppHelper;

import java.util.ArrayList;

/**
 * 活动列表
 */
public class ActivityAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<TJActivityEntity> activities;

    public ActivityAdapter(Context context, ArrayList<TJActivityEntity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder viewHolder;
        // With no recycled row to reuse, a new row is inflated and its views are cached; otherwise
        // the holder saved as the tag is reused.
        if(convertView==null){
            viewHolder=new ActivityViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item2_layout,null);
            viewHolder.image=convertView.findViewById(R.id.yhxx_news_iv);
            viewHolder.title=convertView.findViewById(R.id.item_news_nametv);
            viewHolder.time=convertView.findViewById(R.id.item_news_timetv);
            viewHolder.state=convertView.findViewById(R.id.yhxx_state_tv);
            viewHolder.company=convertView.findViewById(R.id.item_news_comptv);
            convertView.setTag(viewHolder);
        }else
            viewHolder= (ActivityViewHolder) convertView.getTag();
        TJActivityEntity entity=activities.get(position);
        viewHolder.title.setText(entity.getHDNAME());
        viewHolder.state.setText(entity.getHDSTATE());
        // The state must be non-null because equals is called on it. An exact match with the
        // literal gives the orange badge, and any other text gives the gray one.
        if (entity.getHDSTATE().equals("进行中"))
            viewHolder.state.setBackgroundResource(R.drawable.orange_conner_bg);
        else
            viewHolder.state.setBackgroundResource(R.drawable.gray_conner_bg);
        viewHolder.company.setText("活动单位："+entity.getHDCOMPANY());
        // The image URL is the shared upload prefix followed by the entity's relative image path.
        Glide.with(context).load(AppHelper.uploadImageUrl+entity.getHD_IMAGEPATH()).into(viewHolder.image);
        return convertView;
    }

    public class ActivityViewHolder{
        public ImageView image;
        public TextView title,time,state,company;
    }

}
