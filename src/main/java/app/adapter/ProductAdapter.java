/*
 * Supplies an AdapterView with one row per product, in list order. Each row's views are looked up
 * once and cached in a ProductViewHolder stored as the row's tag. Binding then sets the name, a
 * labelled price and the product's first image through Glide.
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
import com.bumptech.glide.request.RequestOptions;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.ProductBimage;

import app.util.AppHelper;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class ProductAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Product> products;
    public LayoutInflater inflater;

    public ProductAdapter(Context context,ArrayList<Product> products){
        this.context = context;
        this.products = products;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        // When no recycled row is offered, a new one is inflated and its child views are cached in
        // the holder.
        if(convertView==null){
            viewHolder=new ProductViewHolder();
            convertView=inflater.inflate(R.layout.product_item_layout,null);
            viewHolder.name=convertView.findViewById(R.id.yhxx_goodsname_tv);
            viewHolder.oldPrice=convertView.findViewById(R.id.yhxx_goodsoldprice_tv);
            viewHolder.newPrice=convertView.findViewById(R.id.yhxx_goodsnewprice_tv);
            viewHolder.image=convertView.findViewById(R.id.yhxx_goods_iv);
            convertView.setTag(viewHolder);
        }else
            viewHolder= (ProductViewHolder) convertView.getTag();
        Product productEntity=products.get(position);
        viewHolder.name.setText(productEntity.getPNAME());
        // The price is shown as the getter's value appended to a fixed label prefix.
        viewHolder.newPrice.setText("价格："+productEntity.getPPRICE());
        // Only the first image in the list is loaded. With a null or empty list null is loaded,
        // which clears the image view.
        if (productEntity.getBimage_list()!=null&&!productEntity.getBimage_list().isEmpty()){
            // The noimage drawable is shown while the image loads and again if the load fails.
            RequestOptions options=new RequestOptions().placeholder(R.mipmap.noimage).error(R.mipmap.noimage);
            // The first list element is cast to ProductBimage, so it must be of that type. Its
            // path is appended to the upload prefix to form the URL.
            Glide.with(context).load(AppHelper.uploadImageUrl+((ProductBimage) productEntity.getBimage_list().get(0)).getIMAGE_PATH()).apply(options) .into(viewHolder.image);
        } else {
            Glide.with(context).load((String) null).into(viewHolder.image);
        }


        return convertView;
    }

    public class ProductViewHolder{
        public ImageView image;
        public TextView name,newPrice,oldPrice;
    }

}
