/*
 * Backs an AdapterView list of system notices, one row per notice in list order. getView inflates
 * each row once and keeps its views in a NoticeViewHolder set as the row tag, so recycled rows
 * reuse them. Each bind then fills the title, date and content and shows or hides an unread
 * marker.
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
import com.raldaren.jtcard.entity.SysNotice;

import java.util.ArrayList;

/**
 * 系统通知列表
 */
public class NoticeAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SysNotice> notices;
    public LayoutInflater inflater;

    public NoticeAdapter(Context context,ArrayList<SysNotice> notices){
        this.context = context;
        this.notices = notices;
        inflater=LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row indexes, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder;
        // When no recycled row is offered, a new one is inflated and its four child views are
        // cached.
        if(convertView==null){
            viewHolder=new NoticeViewHolder();
            convertView=inflater.inflate(R.layout.sysnotice_item_layout,null);
            viewHolder.title= convertView.findViewById(R.id.title_tv);
            viewHolder.date= convertView.findViewById(R.id.datatime_tv);
            viewHolder.readFlag= convertView.findViewById(R.id.node_tv);
            viewHolder.content=convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        }else
            viewHolder= (NoticeViewHolder) convertView.getTag();
        SysNotice notice=notices.get(position);
        viewHolder.title.setText(notice.getTITLE());
        // Shows only the text before the first space of the creation timestamp, so a day-plus-time
        // value shows just its day part. A value without a space shows in full, and the value must
        // not be null.
        viewHolder.date.setText(notice.getCREATER_DATE().split(" ")[0]);
        viewHolder.content.setText(notice.getCONTENT());
        // unread notices show the marker
        if(notice.getREADLOG_ID()==null||notice.getREADLOG_ID().equals(""))
            viewHolder.readFlag.setVisibility(View.VISIBLE);
        else
            viewHolder.readFlag.setVisibility(View.GONE);
        return convertView;
    }

    public class NoticeViewHolder{
        public TextView title;
        public TextView date;
        public ImageView readFlag;
        public TextView content;
    }

}
