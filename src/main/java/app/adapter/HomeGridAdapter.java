/*
 * Drives a home-screen RecyclerView built from an image banner row, one row per category entity, a
 * placeholder row and grid rows that list the mall entities in a NoScrollGridView through a
 * TypeGridAdapter. The position alone, compared with entities.size(), picks the row type, while
 * the total comes from the caller's itemCount. All clicks go out through one
 * GridItemClickListener. updateAll and updateItems swap the lists and rebind every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import q.rorbin.verticaltablayout.adapter.TabAdapter;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.YHXX_LBEntity;
import com.raldaren.jtcard.view.NoScrollGridView;

import app.main.core.adapter.TypeGridAdapter;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter: a banner row, category items, a placeholder row and a grid section.
 */

public class HomeGridAdapter extends RecyclerView.Adapter{

    public Context context;

    /**
     * Row count as given by the caller, independent of the lists. For example, 2 entities with
     * itemCount 5 yield the banner, 2 items, the placeholder and one grid row.
     */
    public int itemCount;
    public List<YHXX_LBEntity> entities;
    public static final int TYPE_BANNER=0,TYPE_ITEM=1,TYPE_FOOTER=2,TYPE_GRID=3;
    public TabAdapter tabAdapter;


    /**
     * Worked out again on each banner bind: false when it sees at most one URL.
     */
    public boolean canLoop=true;

    public ArrayList<String> bannerUrls=new ArrayList<>();
    public List<String> tabTitles =new ArrayList<>();
    public List<Fragment> fragments =new ArrayList<>();
    public ArrayList<YHXX_LBEntity> mallEntities;
    public Fragment fragment;

    public HomeGridAdapter(Fragment fragment, Context context, int itemCount, List<YHXX_LBEntity> entities, ArrayList<String> bannerUrls, ArrayList<YHXX_LBEntity> mallEntities){
        this.context=context;
        this.entities=entities;
        this.itemCount=itemCount;
        this.mallEntities=mallEntities;
        this.fragment=fragment;
        this.bannerUrls=bannerUrls;
    }

    /**
     * Swaps all data sources and rebinds everything. The grid row builds a fresh TypeGridAdapter
     * from the new mall list when it is bound again.
     */
    public void updateAll(int itemCount, List<YHXX_LBEntity> entities, ArrayList<String> bannerUrls,ArrayList<YHXX_LBEntity> mallEntities){
        this.entities=entities;
        this.itemCount=itemCount;
        this.bannerUrls=bannerUrls;
        this.mallEntities=mallEntities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 entities, position 0 is the banner, 1 and 2 are items, 3 is the placeholder and 4
        // onward are grid rows.
        if (position==0){
            return TYPE_BANNER;
        }else if (position<entities.size()+1){
            return TYPE_ITEM;
        }else if (position==entities.size()+1){
            return TYPE_FOOTER;
        }else {
            return TYPE_GRID;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int type=getItemViewType(position);
       if (type==TYPE_BANNER){
           GridBannerViewHolder bannerViewHolder= (GridBannerViewHolder) holder;
           // Reset first so that a later bind with two or more URLs turns looping back on. Zero or
           // one URL turns off both looping and the indicator dots.
           canLoop=true;
           if (bannerUrls.size()<=1){
               canLoop=false;
           }
           // The banner builds one GridBannerPageHolder from item_banner_layout for each URL in
           // bannerUrls.
           bannerViewHolder.banner.setPages(new CBViewHolderCreator() {
               @Override
               public Holder createHolder(View itemView) {
                   return new GridBannerPageHolder(itemView);
               }

               @Override
               public int getLayoutId() {
                   return R.layout.item_banner_layout;
               }
           },  bannerUrls
           )
                   .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                   .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                   .setPointViewVisible(canLoop)
                   .setCanLoop(canLoop)
                   .setOnItemClickListener(new OnItemClickListener() {
                       @Override
                       public void onItemClick(int position) {
                       }
                   });
       }
        if (type==TYPE_ITEM){
            // Item positions start at 1 because position 0 is the banner, so one is subtracted to
            // get the entity index.
            final YHXX_LBEntity entity=entities.get(position-1);
            final GridItemViewHolder itemViewHolder= (GridItemViewHolder) holder;
            // A null or empty icon path loads null, which clears the image view.
            if (entity.getIconpath()!=null&&!entity.getIconpath().equals(""))
            Glide.with(context).load(AppHelper.uploadImageUrl+entity.getIconpath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(itemViewHolder.image);
            else
            Glide.with(context).load((String) null).into(itemViewHolder.image);
            itemViewHolder.title.setText(entity.getType());
            // setItemClickListener must have been called before a tap, because the listener is
            // looked up only at that moment. It receives the RecyclerView position.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemViewHolder.itemView,position);
                }
            });

        }else if (type==TYPE_FOOTER){

        }else if (type==TYPE_GRID){
            GridViewHolder gridViewHolder= (GridViewHolder) holder;

            // A new grid adapter is made on every bind over the current mallEntities, so the grid
            // reflects whichever list was passed in last.
            TypeGridAdapter gridAdapter=new TypeGridAdapter(context,mallEntities);
            gridViewHolder.gridView.setAdapter(gridAdapter);
            gridViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every grid tap reports the fixed label "grid" together with the tapped
                    // cell's index.
                    itemClickListener.onGridItemClick("grid",position);
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout once and caches its child views in its holder. Any
        // type other than the first three gets the grid layout.
        if (viewType==TYPE_BANNER){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item0_layout, null);
            GridBannerViewHolder holder = new GridBannerViewHolder(view);
            holder.banner = view.findViewById(R.id.convenientBanner);
            return holder;
        }else if (viewType==TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item_layout, null);
            GridItemViewHolder holder = new GridItemViewHolder(view);
            holder.image=view.findViewById(R.id.yhxx_recycle_item_iv);
            holder.title=view.findViewById(R.id.yhxx_recycle_item_tv);
            return holder;
        }else if (viewType==TYPE_FOOTER){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item1_new_layout, null);

            return new GridPlaceholderViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_newitem1_layout, null);
            GridViewHolder holder = new GridViewHolder(view);
            holder.gridView=view.findViewById(R.id.item_gridview);
            return holder;
        }

    }

    /**
     * Updates only the category entities and the row count. Banner URLs and mall entities keep
     * their values, although every row rebinds.
     */
    public void updateItems(int itemCount, List<YHXX_LBEntity> entities){
        this.entities=entities;
        this.itemCount=itemCount;
        notifyDataSetChanged();
    }

    public GridItemClickListener itemClickListener;
    public void setItemClickListener(GridItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    /**
     * onGridItemClick receives grid cell indexes, while onItemClick receives RecyclerView
     * positions.
     */
    public interface GridItemClickListener{
        void onGridItemClick(String label,int position);
        void onItemClick(View view, int position);
    }

    public class GridPlaceholderViewHolder extends RecyclerView.ViewHolder{
        public GridPlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        public NoScrollGridView gridView;
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title;
        public GridItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class GridBannerViewHolder extends RecyclerView.ViewHolder{
        public ConvenientBanner banner;
        public GridBannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * initView finds the banner image and sets FIT_XY so the image fills the page. updateUI then
     * loads the upload prefix plus the page's path into that view.
     */
    public class GridBannerPageHolder extends Holder<String> {
        public ImageView bannerImage;

        public GridBannerPageHolder(View itemView) {
            super(itemView);

        }
        @Override
        public void updateUI(String data) {
            Glide.with(context).load(AppHelper.uploadImageUrl+data) .into(bannerImage);
        }

        @Override
        public void initView(View itemView) {
            bannerImage = itemView.findViewById(R.id.iv_banner1);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
