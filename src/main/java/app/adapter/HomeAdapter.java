/*
 * Drives a home-screen RecyclerView made of one banner row, one row per category entity, a
 * placeholder row and then mall rows, where a vertical tab strip is bound to a ViewPager of
 * MallFragment pages. The row type comes only from comparing the position with entities.size(),
 * while the row count is the separately supplied itemCount, so the caller has to keep the two
 * consistent. The owning fragment, the context and the lists arrive through the constructor and
 * are swapped by updateAll or updateItems, and each of these rebinds every row. Tab titles, pages
 * and the pager adapter are shared fields rebuilt on each mall bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.raldaren.jtcard.fragment.MallFragment;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.VerticalTabLayout;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter: a banner row, category items, a placeholder row and a vertical-tab mall section.
 */

public class HomeAdapter extends RecyclerView.Adapter{

    public Context context;

    /**
     * Row count reported to the RecyclerView, not derived from the lists. For example, 4 entities
     * with itemCount 7 give the banner, 4 items, the placeholder and one mall row.
     */
    public int itemCount;
    public List<YHXX_LBEntity> entities;
    public static final int TYPE_BANNER=0,TYPE_ITEM=1,TYPE_FOOTER=2,TYPE_MALL=3;
    /**
     * Replaced on every mall bind, so it always refers to the pager adapter from the most recent
     * bind.
     */
    public FragmentPagerAdapter pagerAdapter;
    public TabAdapter tabAdapter;


    /**
     * Worked out again on each banner bind: false when it sees at most one URL.
     */
    public boolean canLoop=true;

    public ArrayList<String> bannerUrls=new ArrayList<>();
    /**
     * tabTitles and fragments are parallel lists indexed by tab position. The tab and pager
     * adapters read them live rather than from a copy.
     */
    public List<String> tabTitles =new ArrayList<>();
    public List<Fragment> fragments =new ArrayList<>();
    public ArrayList<YHXX_LBEntity> mallEntities;
    public Fragment fragment;

    public HomeAdapter(Fragment fragment, Context context, int itemCount, List<YHXX_LBEntity> entities, ArrayList<String> bannerUrls, ArrayList<YHXX_LBEntity> mallEntities){
        this.context=context;
        this.entities=entities;
        this.itemCount=itemCount;
        this.mallEntities=mallEntities;
        this.fragment=fragment;
        this.bannerUrls=bannerUrls;
    }

    /**
     * Replaces all four data sources and rebinds every row. The banner and mall rows are rebuilt
     * from the new lists when they are bound again.
     */
    public void updateAll(int itemCount, List<YHXX_LBEntity> entities, ArrayList<String> bannerUrls,ArrayList<YHXX_LBEntity> mallEntities){
        this.entities=entities;
        this.itemCount=itemCount;
        this.bannerUrls=bannerUrls;
        this.mallEntities=mallEntities;
        this.notifyDataSetChanged();
        // pagerAdapter is assigned only when the mall row is bound; before that there is no pager
        // to notify.
        if (pagerAdapter!=null)
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entities, position 0 is the banner, 1 to 3 are items, 4 is the placeholder and 5
        // onward are mall rows. An empty entity list puts the placeholder at position 1.
        if (position==0){
            return TYPE_BANNER;
        }else if (position<entities.size()+1){
            return TYPE_ITEM;
        }else if (position==entities.size()+1){
            return TYPE_FOOTER;
        }else {
            return TYPE_MALL;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int type=getItemViewType(position);
       if (type==TYPE_BANNER){
           BannerViewHolder bannerViewHolder= (BannerViewHolder) holder;
           // Reset before the size check so that a later bind with more URLs turns looping back
           // on. For example, two URLs give true, while one or none give false.
           canLoop=true;
           if (bannerUrls.size()<=1){
               canLoop=false;
           }
           // The banner builds one BannerPageHolder from item_banner_layout for each URL, and both
           // the indicator dots and looping follow canLoop.
           bannerViewHolder.banner.setPages(new CBViewHolderCreator() {
               @Override
               public Holder createHolder(View itemView) {
                   return new BannerPageHolder(itemView);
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
            // Item rows start at position 1 because position 0 is the banner, so the entity index
            // is one less than the position.
            final YHXX_LBEntity entity=entities.get(position-1);
            final ItemViewHolder itemViewHolder= (ItemViewHolder) holder;
            // A null or empty icon path loads null, which clears the image view.
            if (entity.getIconpath()!=null&&!entity.getIconpath().equals(""))
            Glide.with(context).load(AppHelper.uploadImageUrl+entity.getIconpath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(itemViewHolder.image);
            else
            Glide.with(context).load((String) null).into(itemViewHolder.image);
            itemViewHolder.title.setText(entity.getType());
            // A listener must already be set through setItemClickListener, because it is read only
            // when the tap happens. It receives the RecyclerView position, not the entity index.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemViewHolder.itemView,position);
                }
            });

        }else if (type==TYPE_FOOTER){

        }else if (type==TYPE_MALL){
            TabViewHolder tabViewHolder= (TabViewHolder) holder;
            // rebuilt on every bind, so start from empty lists
            tabTitles.clear();
            fragments.clear();
            // Each mall entity adds one tab title and one page created with its type id turned
            // into a String, so both lists keep the same length and order.
            for (int i=0;i<mallEntities.size();i++){
                tabTitles.add(mallEntities.get(i).getType());
                fragments.add(MallFragment.newInstance(mallEntities.get(i).getYhtypeId()+""));
            }

            // Pages live in the host fragment's child fragment manager, so they are tied to that
            // fragment's lifecycle. They are tagged by category id, so after mallEntities change
            // the manager does not hand back the pages of the old categories at the same positions.
            final List<YHXX_LBEntity> pageEntities=mallEntities;
            // Created afresh on each mall bind and stored in the field so that updateAll can
            // notify it later.
            pagerAdapter=new FragmentPagerAdapter(fragment.getChildFragmentManager()) {
                @Override
                public int getCount() {
                    // The page count follows the shared fragments list, so it equals the number of
                    // mall entities from the latest bind.
                    return fragments.size();
                }

                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                // Reads the list captured at this bind, so a later updateAll that swaps
                // mallEntities does not change the ids this adapter reports.
                @Override
                public long getItemId(int position) {
                    return pageEntities.get(position).getYhtypeId();
                }
            };
            tabViewHolder.viewPager.setAdapter(pagerAdapter);
            // Ties the vertical tabs to the pager so that tab selection and the current page stay
            // in step.
            tabViewHolder.tabLayout.setupWithViewPager(tabViewHolder.viewPager);
            // Titles are read from the shared tabTitles list. Each tab gets the white colour
            // resource as its background and has no badge or icon, since both of those getters
            // return null.
            tabAdapter=new TabAdapter() {
                @Override
                public int getCount() {
                    return tabTitles.size();
                }

                @Override
                public ITabView.TabTitle getTitle(int position) {
                    // Each title is built with text size 35 and the two colours passed to the
                    // builder.
                    return new ITabView.TabTitle.Builder().setContent(tabTitles.get(position)).setTextSize(35).setTextColor(Color.WHITE,Color.BLACK).build();
                }

                @Override
                public ITabView.TabBadge getBadge(int position) {
                    return null;
                }

                @Override
                public int getBackground(int position) {
                    return context.getResources().getColor(R.color.white);
                }

                @Override
                public ITabView.TabIcon getIcon(int position) {
                    return null;
                }
            };

            tabViewHolder.tabLayout.setTabAdapter(tabAdapter);


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout and looks up its child views once here, so
        // binding only fills in data. Any type other than the first three gets the mall layout.
        if (viewType==TYPE_BANNER){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item0_layout, null);
            BannerViewHolder holder = new BannerViewHolder(view);
            holder.banner = view.findViewById(R.id.convenientBanner);
            return holder;
        }else if (viewType==TYPE_ITEM){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item_layout, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            holder.image=view.findViewById(R.id.yhxx_recycle_item_iv);
            holder.title=view.findViewById(R.id.yhxx_recycle_item_tv);
            return holder;
        }else if (viewType==TYPE_FOOTER){
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item1_new_layout, null);

            return new PlaceholderViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_newitem_layout, null);
            TabViewHolder holder = new TabViewHolder(view);
            holder.tabLayout=view.findViewById(R.id.verticalTabLayout);
            holder.viewPager=view.findViewById(R.id.vpAllTags);
            return holder;
        }

    }

    /**
     * Replaces only the category entities and the row count. Banner URLs and mall entities keep
     * their values, although every row is rebound.
     */
    public void updateItems(int itemCount, List<YHXX_LBEntity> entities){
        this.entities=entities;
        this.itemCount=itemCount;
        notifyDataSetChanged();
    }

    public ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    /**
     * This adapter calls only onItemClick. onLabelClick is never called here.
     */
    public interface ItemClickListener{
        void onLabelClick(String label,int position);
        void onItemClick(View view, int position);
    }

    public class PlaceholderViewHolder extends RecyclerView.ViewHolder{
        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class TabViewHolder extends RecyclerView.ViewHolder{
        public ViewPager viewPager;
        public VerticalTabLayout tabLayout;
        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder{
        public ConvenientBanner banner;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * initView finds the banner image view and sets FIT_XY so it fills the page. updateUI loads
     * the upload prefix plus the page's path into that view, so it depends on initView having run
     * first.
     */
    public class BannerPageHolder extends Holder<String> {
        public ImageView bannerImage;

        public BannerPageHolder(View itemView) {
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
