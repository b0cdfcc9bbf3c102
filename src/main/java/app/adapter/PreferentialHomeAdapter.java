/*
 * Drives the preferential home RecyclerView, which mixes six row kinds in one list: a top image
 * banner, category rows, a section header, an activity banner, a title and merchant rows.
 * getItemViewType maps each position to a kind using only items.size(). onCreateViewHolder
 * inflates a matching layout and holder, and onBindViewHolder fills it from the shared lists and
 * wires clicks to the ItemClickListener. The row count is not computed but held in itemCount,
 * which the constructor, update and updateItems set, so callers must keep it in step with the
 * lists. BannerHolder draws the pages of both ConvenientBanner rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.TJActivityEntity;
import com.raldaren.jtcard.entity.YHSH_Entity;
import com.raldaren.jtcard.entity.YHXX_LBEntity;

import app.util.AppHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠信息home页适配器，支持多种布局
 */

public class PreferentialHomeAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount reports this value as given. For every merchant to appear it must equal
     * items.size() + 4 + merchants.size(); for example, 4 categories and 3 merchants give 11 rows.
     */
    public int itemCount;
    public List<YHXX_LBEntity> items;
    public List<TJActivityEntity> activities;
    public ArrayList<YHSH_Entity> merchants;
    public ArrayList<String> bannerUrls = new ArrayList<>();
    public Context context;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder gives VIEW_TYPE_MORE and
     * VIEW_TYPE_TITLE the same holder, and sends any code outside the first five to
     * MerchantViewHolder.
     */
    public static final int VIEW_TYPE_BANNER = 0;//顶部轮播
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_MORE = 2;
    public static final int VIEW_TYPE_MERCHANT_BANNER = 3;
    public static final int VIEW_TYPE_TITLE = 4;
    public static final int VIEW_TYPE_MERCHANT = 5;
    public ItemClickListener listener;
    /**
     * These flags are worked out again on each bind of their banner in onBindViewHolder.
     */
    public boolean topBannerLoop = true;
    public boolean activityBannerLoop = true;

    /**
     * Keeps the caller's lists by reference. Each of them has size called on it during layout or
     * binding, so none may be null.
     */
    public PreferentialHomeAdapter(Context context, int itemCount, List<YHXX_LBEntity> items, List<TJActivityEntity> activities, ArrayList<YHSH_Entity> merchants, ArrayList<String> bannerUrls) {
        this.context = context;
        this.items = items;
        this.itemCount = itemCount;
        this.activities = activities;
        this.merchants = merchants;
        this.bannerUrls = bannerUrls;
    }

    /**
     * Swaps all data sources and the row count together, then redraws every row; both banners
     * rebuild their pages on their next bind.
     */
    public void update(int itemCount, List<YHXX_LBEntity> items, List<TJActivityEntity> activities, ArrayList<YHSH_Entity> merchants, ArrayList<String> bannerUrls) {
        this.items = items;
        this.itemCount = itemCount;
        this.activities = activities;
        this.merchants = merchants;
        this.bannerUrls = bannerUrls;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * With n = items.size(): position 0 is the top banner, 1..n are categories, n+1 is the header,
     * n+2 is the activity banner (the only value between n+1 and n+3), n+3 is the title, and
     * anything above is a merchant. For n = 4 that gives 5 for the header, 6 for the activity
     * banner, 7 for the title and 8 for the first merchant.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_BANNER;
        if (position < items.size() + 1) return VIEW_TYPE_ITEM;
        if (position == items.size() + 1) return VIEW_TYPE_MORE;
        if (position > items.size() + 1 && position < items.size() + 1 + 2)
            return VIEW_TYPE_MERCHANT_BANNER;
        else if (position == items.size() + 1 + 2) return VIEW_TYPE_TITLE;
        else return VIEW_TYPE_MERCHANT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The top-banner block is a separate if statement, so the else-if chain below still runs
        // for type 0 but matches nothing.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_BANNER) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // Looping and the page dots are turned on only with two or more URLs; an empty or
            // single-image list shows a static banner with no indicator.
            topBannerLoop = true;
            if (bannerUrls.size() <= 1) {
                topBannerLoop = false;
            }
            // Pages are rebuilt on every bind of this row, and each URL is handed to a new
            // BannerHolder that loads it through Glide.
            bannerViewHolder.banner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new BannerHolder(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_banner_layout;
                }
            }, bannerUrls)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(topBannerLoop)
                    .setCanLoop(topBannerLoop)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
        }
        if (viewType == VIEW_TYPE_ITEM) {
            // Category rows start at position 1, so position 1 reads items index 0.
            final YHXX_LBEntity entity = items.get(position - 1);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            String iconPath = entity.getIconpath();
            // A null or empty icon path loads null, which clears the image view.
            if (iconPath != null && !iconPath.equals("")) {
                Glide.with(context).load(AppHelper.uploadImageUrl + entity.getIconpath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(itemViewHolder.iconView);
            } else {
                Glide.with(context).load((String) null).into(itemViewHolder.iconView);
            }
            itemViewHolder.titleView.setText(entity.getType());
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time. setOnItemClickListener must be
                    // called before any row is clicked, since listener is used without a check.
                    listener.onItemClick(itemViewHolder.itemView, position);
                }
            });

        } else if (viewType == VIEW_TYPE_MORE || viewType == VIEW_TYPE_TITLE) {
            final MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            // Both header kinds share one layout and differ in their text; the merchant title also
            // sets the more link to GONE.
            if (viewType == VIEW_TYPE_MORE) {
                moreViewHolder.titleView.setText("优惠活动");
            } else if (viewType == VIEW_TYPE_TITLE) {
                moreViewHolder.titleView.setText("推荐商户");
                moreViewHolder.moreLayout.setVisibility(View.GONE);
            }
            moreViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the header's adapter position, for example n+1 for the activity
                    // header, which the listener can tell apart from category positions 1..n.
                    listener.onItemClick(moreViewHolder.itemView, position);
                }
            });
        } else if (viewType == VIEW_TYPE_MERCHANT_BANNER) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // Page URLs are rebuilt from the activity list on each bind, one HD_IMAGEPATH per
            // activity in list order, so a banner page index equals its activity index.
            final ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < activities.size(); i++) {
                urls.add(activities.get(i).getHD_IMAGEPATH());
            }
            activityBannerLoop = true;
            // The same rule as the top banner: a single activity gives a static page with no dots.
            if (urls.size() <= 1) {
                activityBannerLoop = false;
            }
            bannerViewHolder.banner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new BannerHolder(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_banner_layout;
                }
            }, urls)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(activityBannerLoop)
                    .setCanLoop(activityBannerLoop)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Passes the banner's page index with the tag "yhhd", and the listener
                            // maps it back to the activities list.
                            listener.onTagClick("yhhd", position);
                        }
                    });
        } else if (viewType == VIEW_TYPE_MERCHANT) {
            final MerchantViewHolder merchantViewHolder = (MerchantViewHolder) holder;
            //减去顶部轮播、分类项以及更多、活动轮播、标题三项
            final int itemPosition = position - 1 - items.size() - 3;
            // With no merchants, the row is left as inflated or as last bound. Otherwise
            // itemPosition must stay below merchants.size(), which holds when itemCount follows
            // the formula given for that field.
            if (merchants.size() != 0) {
                final YHSH_Entity entity = merchants.get(itemPosition);
                Glide.with(context).load(AppHelper.uploadImageUrl + entity.getSH_LOGO()).into(merchantViewHolder.logoView);
                merchantViewHolder.nameView.setText(entity.getDeptName());
                merchantViewHolder.descView.setText(entity.getSH_DESC());
                merchantViewHolder.discountView.setText(entity.getSH_HD());
                merchantViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the merchant index, not the adapter position, tagged "tjsp".
                        listener.onTagClick("tjsp", itemPosition);
                    }
                });
                // The last merchant sits at n + 3 + merchants.size(). For n = 4 and 3 merchants
                // that is position 10, index 2, whose bottom image is hidden; the else branch
                // shows it again on recycled views.
                if (position == (items.size() + 3 + merchants.size())) {
                    merchantViewHolder.bottomView.setVisibility(View.GONE);
                } else {
                    merchantViewHolder.bottomView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own layout. Views are inflated with no parent, so the XML root's
        // own layout parameters are not applied.
        if (viewType == VIEW_TYPE_BANNER) {
            @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item0_layout, null);
            BannerViewHolder holder = new BannerViewHolder(view);
            holder.banner = view.findViewById(R.id.convenientBanner);
            return holder;
        } else if (viewType == VIEW_TYPE_ITEM) {
            @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item_layout, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            holder.iconView = view.findViewById(R.id.yhxx_recycle_item_iv);
            holder.titleView = view.findViewById(R.id.yhxx_recycle_item_tv);
            return holder;
        } else if (viewType == VIEW_TYPE_MORE || viewType == VIEW_TYPE_TITLE) {
            @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item1_layout, null);
            MoreViewHolder holder = new MoreViewHolder(view);
            holder.moreLayout = view.findViewById(R.id.item_more_layout);
            holder.titleView = view.findViewById(R.id.yhxx_itme1_tv);
            return holder;
        } else if (viewType == VIEW_TYPE_MERCHANT_BANNER) {
            @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhxx_recycle_item6_layout, null);
            BannerViewHolder holder = new BannerViewHolder(view);
            holder.banner = view.findViewById(R.id.convenientBanner);
            return holder;
        } else {
            // Reached for VIEW_TYPE_MERCHANT and for any other code.
            @SuppressLint({"InflateParams", "LocalSuppress"}) View view = LayoutInflater.from(context).inflate(R.layout.yhsh_item_layout1, null);
            MerchantViewHolder holder = new MerchantViewHolder(view);
            holder.logoView = view.findViewById(R.id.yhxx_item_logo_iv);
            holder.nameView = view.findViewById(R.id.yhxx_item_name_tv);
            holder.descView = view.findViewById(R.id.yhxx_item_ms_tv);
            holder.discountView = view.findViewById(R.id.yhxx_item_yh_tv);
            holder.bottomView = view.findViewById(R.id.yhsh_item_bottomiv);
            return holder;
        }
    }

    /**
     * Changes only the categories and the count. Every later section's position shifts with
     * items.size(), so itemCount must change to match; going from 4 to 6 categories adds 2 to the
     * count.
     */
    public void updateItems(int itemCount, List<YHXX_LBEntity> items) {
        this.items = items;
        this.itemCount = itemCount;
        this.notifyDataSetChanged();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ConvenientBanner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout moreLayout;
        public TextView titleView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView descView;
        public TextView discountView;
        public ImageView bottomView;

        public MerchantViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ExtraViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView description;
        public TextView extra;

        public ExtraViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Page view shared by both banners: initView finds and configures the image view of
     * item_banner_layout, and updateUI loads one page's string into it.
     */
    public class BannerHolder extends Holder<String> {
        public ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateUI(String data) {
            // Each page string is a relative path joined to AppHelper.uploadImageUrl, so both
            // banners expect paths rather than full URLs.
            Glide.with(context).load(AppHelper.uploadImageUrl + data).into(imageView);
        }

        @Override
        public void initView(View itemView) {
            imageView = itemView.findViewById(R.id.iv_banner1);
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * onItemClick receives adapter positions from the category rows and the header. onTagClick
     * receives "yhhd" with an activity index, or "tjsp" with a merchant index.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onTagClick(String tag, int position);
    }

    /**
     * Must be called before any tap on a category row, header link, activity banner or merchant,
     * because every one of those handlers calls listener directly.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
