/*
 * Binds a list of YHXXEntity records to list rows, one row per record, reusing inflated rows
 * through a ViewHolder kept as the row's tag. For each row, getView picks a logo, adds line breaks
 * to the offer text, builds one tappable entry per phone number and one preview image per pref
 * image, and shows a product grid built from a list that every row shares. Row clicks are not
 * handled here: they go to the ItemActionListener set with setItemListener. Tapping an image opens
 * the preview viewer over the row's image list. The source string, fixed at construction, decides
 * whether rows show the go-to-mall entry.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewBuilder;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.ImageEntity;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.YHXXEntity;
import com.raldaren.jtcard.ui.ImageLookActivity;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

/**
 * 优惠信息ListView适配器
 *
 */

public class YhxxListAdapter extends BaseAdapter {
    /**
     * Backing list that getCount and getItem read directly, so it must be non-null before the list
     * is drawn.
     */
    public ArrayList<YHXXEntity> yhxxList;
    /**
     * Products shown in every row's grid; null hides the grid.
     */
    public ArrayList<Product> products;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Receives all row actions, so it must be set with setItemListener before a phone, address,
     * go-mall or product entry is tapped.
     */
    public ItemActionListener itemListener;
    /**
     * Only the value "2" makes rows show the go-mall entry; any other value, null included, hides
     * it.
     */
    public String source = "";

    public YhxxListAdapter(Context context,String source,ArrayList<YHXXEntity> yhxxList) {
        this.context = context;
        this.yhxxList = yhxxList;
        this.source = source;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws; the adapter holds the caller's list itself, not a
     * copy.
     */
    public void setYhxxList(ArrayList<YHXXEntity> yhxxList) {
        this.yhxxList = yhxxList;
        notifyDataSetChanged();
    }

    /**
     * Triggers the same redraw as setYhxxList; every bound row then builds a new ProductAdapter
     * over this one list.
     */
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return yhxxList.size();
    }

    @Override
    public Object getItem(int position) {
        return yhxxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once. A recycled row reuses the
        // holder from its tag, so every view below must be reset for the new record.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.yhxx_item_layout, null);
            viewHolder.logoIv = (ImageView) convertView.findViewById(R.id.yhxx_item_logo_iv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.yhxx_item_name_tv);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.yhxx_item_address_tv);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.yhxx_item_content_tv);
            viewHolder.remarkTv = (TextView) convertView.findViewById(R.id.yhxx_item_remark_tv);
            viewHolder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.phone_layout);
            viewHolder.addressLayout =  (LinearLayout) convertView.findViewById(R.id.yhxx_item_address_layout);
            viewHolder.imageLayout =  (LinearLayout) convertView.findViewById(R.id.yhxx_item_image_layout);
            viewHolder.productGrid = (GridView) convertView.findViewById(R.id.product_gridview);
            viewHolder.goMallLayout = (LinearLayout) convertView.findViewById(R.id.yhxx_item_gomall);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final YHXXEntity entity = yhxxList.get(position);
        final ArrayList<ImageEntity> prefimages = entity.getPrefimages();
        final ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();
        thumbInfos.clear();
        // The logo comes from a non-empty logo path first, then from the first pref image, and
        // otherwise from the bundled logo. Only the first two cases add an entry to thumbInfos, so
        // only they can be previewed.
        if (entity.getLogoPath()!=null&&!entity.getLogoPath().equals("")){
            Glide.with(context).load(entity.getLogoPath()).into(viewHolder.logoIv);
            Rect rect = new Rect();
            ThumbViewInfo info = new ThumbViewInfo(entity.getLogoPath());
            info.setBounds(rect);
            thumbInfos.add(info);
        }else {
            if (prefimages == null || prefimages.size() == 0){
                Glide.with(context).load(R.mipmap.logo).into(viewHolder.logoIv);
            }else {
                Glide.with(context).load(prefimages.get(0).getImagePath()).into(viewHolder.logoIv);
                Rect rect = new Rect();
                ThumbViewInfo info = new ThumbViewInfo(prefimages.get(0).getImagePath());
                info.setBounds(rect);
                thumbInfos.add(info);
            }
        }
        // A handler is attached only when there is an image to preview, else a recycled row's one
        // is dropped; the viewer always opens at index 0.
        if (thumbInfos.size() !=0)
            viewHolder.logoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context for the preview to open.
                GPreviewBuilder.from((Activity) context).to(ImageLookActivity.class).setData(thumbInfos).setCurrentIndex(0).setSingleFling(true).setType(GPreviewBuilder.IndicatorType.Number).start();
            }
        });
        else
            viewHolder.logoIv.setOnClickListener(null);
        // source is the same for every row, so either all rows show the go-mall entry or none do;
        // the listener is bound only when the entry is shown.
        if (source!=null && source.equals("2")){
            viewHolder.goMallLayout.setVisibility(View.VISIBLE);
            viewHolder.goMallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onYhxxClick(entity);
                }
            });
        }else {
            viewHolder.goMallLayout.setVisibility(View.GONE);
        }
        viewHolder.nameTv.setText(entity.getNAME());
        viewHolder.addressTv.setText("地址："+entity.getADDRESS());
        String content = entity.getPREFERENTIAL();
        // A line break is added after each full-width colon, which also becomes an ASCII colon,
        // after each semicolon and after each ideographic full stop. For example "A：B;C。" becomes
        // "A:\n\rB;\n\rC。\n\r".
        if (content.contains("：")){
            content = content.replace("：",":\n\r");
        }

        if (content.contains(";")){
            content = content.replace(";",";\n\r");
        }

        if (content.contains("。")){
            content = content.replace("。","。\n\r");
        }

        viewHolder.contentTv.setText(content);
        // Remarks are shown with a prefix only when non-empty; otherwise the view is hidden, so a
        // recycled row drops the previous record's note.
        if (entity.getREMARKS()!=null && !entity.getREMARKS().equals("")){
            viewHolder.remarkTv.setVisibility(View.VISIBLE);
            viewHolder.remarkTv.setText("注："+entity.getREMARKS());
        }else {
            viewHolder.remarkTv.setVisibility(View.GONE);
        }

        if (entity.getTELPHONE()!=null && !entity.getTELPHONE().equals("")){
            viewHolder.phoneLayout.setVisibility(View.VISIBLE);
            // Numbers are comma separated. "desk:100,200" yields two entries: one labelled "desk："
            // with number 100, and one with number 200 and no label set.
            String phones [] = entity.getTELPHONE().split(",");

            // Cleared before adding; otherwise a recycled row would keep the previous record's
            // phone entries and add these after them.
            viewHolder.phoneLayout.removeAllViews();

            // The address handler is attached in this branch only, so it depends on a phone being
            // present; the other branch drops one left by a recycled view.
            viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onLocationClick(entity.getLATITUDE(),entity.getLONGITUDE());
                }
            });

            for (int p=0;p<phones.length;p++){
                // Each number gets its own inflated entry, and a tap anywhere on that entry passes
                // its number to onPhoneClick.
                View view = inflater.inflate(R.layout.phone_item_layout,null);
                final TextView phoneTextView = (TextView) view.findViewById(R.id.yhxx_item_phone_tv);
                TextView phoneDescTextView =  (TextView) view.findViewById(R.id.yhxx_item_phonedesc_tv);
                String phone = phones[p];
                // parts[1] is the text after the first colon, up to any second colon, and empty
                // when nothing follows the colon.
                if (phone.contains(":")){
                    String [] parts = phone.split(":", -1);
                    phoneDescTextView.setText(parts[0]+"：");
                    phoneTextView.setText(parts[1]);
                    phoneTextView.setTag(parts[1]);
                }else {
                    phoneTextView.setText(phone);
                    phoneTextView.setTag(phone);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the number is stored as the tag of the phone TextView, not of the row
                        String phoneNum = (String) phoneTextView.getTag();
                        itemListener.onPhoneClick(phoneNum);
                    }
                });
                viewHolder.phoneLayout.addView(view);
            }
        }else {
            viewHolder.phoneLayout.setVisibility(View.GONE);
            viewHolder.addressLayout.setOnClickListener(null);
        }
        // Cleared for the same reason as the phone entries, since a recycled row would otherwise
        // keep the old images.
        viewHolder.imageLayout.removeAllViews();

        // One list is shared by every image handler in this row, so each handler opens the viewer
        // over all the row's images at its own index. With images [a, null, c], thumbList is [a,
        // c], and tapping c opens the viewer at index 1.
        final ArrayList<ThumbViewInfo> thumbList = new ArrayList<ThumbViewInfo>();
        thumbList.clear();

        if (prefimages!=null){
            for (int m=0;m<prefimages.size();m++){
                // This image's place in thumbList, which skips entries without a path.
                final int index = thumbList.size();
                ImageEntity e = prefimages.get(m);
                if (e==null || e.getImagePath()==null){
                    continue;
                }
                Rect rect = new Rect();
                ThumbViewInfo info = new ThumbViewInfo(prefimages.get(m).getImagePath());
                info.setBounds(rect);
                thumbList.add(info);
                View view = inflater.inflate(R.layout.preview_img_item_layout,null);
                ImageView previewIv = (ImageView) view.findViewById(R.id.preview_item_iv);
                // The image_margin dimension becomes each image's bottom margin, which spaces out
                // the stacked full-width images.
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.image_margin);
                Glide
                        .with(context)
                        .load(e.getImagePath())
                        .into(previewIv);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = padding;
                viewHolder.imageLayout.addView(view,params);
                if (thumbList.size() !=0)
                    previewIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GPreviewBuilder.from((Activity) context).to(ImageLookActivity.class).setData(thumbList).setCurrentIndex(index).setSingleFling(true).setType(GPreviewBuilder.IndicatorType.Number).start();
                    }
                });
            }
        }

        if (products!=null){
            viewHolder.productGrid.setVisibility(View.VISIBLE);
            // A new adapter over the shared products list is set on each bind, so every row's grid
            // shows the same products and a tap passes the product at the tapped position.
            ProductAdapter productAdapter = new ProductAdapter(context,products);
            viewHolder.productGrid.setAdapter(productAdapter);
            viewHolder.productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemListener.onProductClick(products.get(position));
                }
            });
        }else {
            viewHolder.productGrid.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setItemListener(ItemActionListener itemListener){
        this.itemListener = itemListener;
    }

    /**
     * Callbacks for row actions; the adapter only forwards the tapped record, number, coordinates
     * or product.
     */
    public interface ItemActionListener{
        void onPhoneClick(String number);
        /**
         * Receives the record's latitude and longitude as floats when its address row is tapped.
         */
        void onLocationClick(float latitude,float longitude);
        void onYhxxClick(YHXXEntity entity);
        void onProductClick(Product product);

    }

    /**
     * Caches a row's looked-up views and is stored as the row's tag, so getView finds them again
     * without searching.
     */
    public class ViewHolder {
        public ImageView logoIv;
        public TextView nameTv;
        public TextView addressTv;
        public TextView contentTv;
        public TextView remarkTv;
        public LinearLayout phoneLayout;
        public LinearLayout addressLayout;
        public LinearLayout imageLayout;
        public LinearLayout goMallLayout;
        public GridView productGrid;
    }
}
