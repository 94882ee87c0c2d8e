/*
 * Renders shopping cart rows from CartItemModel. Each row shows the product image, name,
 * specification, price, quantity and a check box. The price area changes with whether the item
 * carries a promotion: a labelled activity price on a styled background plus a struck-through
 * market price, or just the plain price. Items that exceed stock get a warning tag. Products whose
 * isMarketable is "0" show a fill image in place of the check box. A check box click writes the
 * new state into the model and reports it to Global.mAppMgr, while a click on the whole row goes
 * to the optional OnCartItemClickListener.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CartItemModel;
import com.almelix.daydaycook.model.ProductWareModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor; its size drives getCount, so it must not be null.
     */
    public List<CartItemModel> mList;


    /**
     * Receives the adapter position together with the model of the row the user tapped.
     */
    public interface OnCartItemClickListener {
        void onItemClick(int position, CartItemModel itemModel);
    }

    private OnCartItemClickListener onCartItemClickListener;

    public CartAdapter.OnCartItemClickListener getOnCartItemClickListener() {
        return onCartItemClickListener;
    }

    public void setOnCartItemClickListener(CartAdapter.OnCartItemClickListener onCartItemClickListener) {
        this.onCartItemClickListener = onCartItemClickListener;
    }

    public boolean isStart = false;
    private Context mContext;

    public CartAdapter(Context context, List<CartItemModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CartItemModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // The layout is inflated once per new row, and its views are cached in the ViewHolder
            // below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_item, null);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
            // be set first; here the selector is fixed at 60 by 60 pixels and placed left of the
            // text.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.cart_check_selector);
            drawable.setBounds(0, 0, 60, 60);
            mViewHolder.checkBox.setCompoundDrawables(drawable, null, null, null);
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            mViewHolder.productNameTv = (TextView) convertView.findViewById(R.id.productNameTv);
            mViewHolder.specificationNameTv = (TextView) convertView.findViewById(R.id.specificationNameTv);
            mViewHolder.marketPrice = (TextView) convertView.findViewById(R.id.marketPrice);
            mViewHolder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            mViewHolder.numTv = (TextView) convertView.findViewById(R.id.numTv);
            mViewHolder.numTagTv = (TextView) convertView.findViewById(R.id.numTagTv);
            mViewHolder.checkFill = (ImageView) convertView.findViewById(R.id.checkFill);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The holder is copied into a final local so the anonymous check box listener can read it.
        final ViewHolder holder = mViewHolder;
        final CartItemModel model = mList.get(position);
        final ProductWareModel productWareModel = model.productWare;
        // When productWare is null, the image, name and price views are left as the recycled row
        // had them, but the quantity and check box below are still updated.
        if (productWareModel != null) {
            // Resets to the placeholder first so a recycled row does not show the previous
            // product's image while the new one loads. specificationImage wins over imageUrl; with
            // neither, the placeholder stays.
            mViewHolder.imageView.setImageResource(R.drawable.imagedefault);
            if (!TextUtils.isEmpty(productWareModel.specificationImage)) {
                GlideUtils.load(productWareModel.specificationImage, mViewHolder.imageView);
            } else if(!TextUtils.isEmpty(productWareModel.imageUrl)) {
                GlideUtils.load(productWareModel.imageUrl, mViewHolder.imageView);
            }

            if (!TextUtils.isEmpty(productWareModel.subTitle)) {
                mViewHolder.productNameTv.setText(productWareModel.subTitle);
            }

            // Unlike the product name, an empty specification clears the text explicitly.
            if (!TextUtils.isEmpty(productWareModel.specDesc)) {
                mViewHolder.specificationNameTv.setText(productWareModel.specDesc);
            } else {
                mViewHolder.specificationNameTv.setText("");
            }

            if (model.promotion == null) {//无活动
                // The plain price is written only when it is non-empty. The text size, black color
                // and transparent background are set every time, undoing promotion styling left on
                // a recycled row.
                if (!TextUtils.isEmpty(productWareModel.price)) {
                    mViewHolder.priceTv.setText("￥" + productWareModel.price);
                    //按sp设置字体大小
                    mViewHolder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mViewHolder.priceTv.setTextColor(mContext.getResources().getColor(R.color.black));
                    mViewHolder.priceTv.setBackgroundResource(R.color.transparent);
                }
                mViewHolder.marketPrice.setVisibility(View.GONE);
            } else {//有活动
                // The category code is read through promotion.promotionCategory without a null
                // check, so any promotion must carry a category. For code "marketing_seckill" with
                // activityPrice "39.9", the text becomes "秒杀价￥39.9".
                mViewHolder.marketPrice.setVisibility(View.VISIBLE);
                // Only the seckill and discount category codes set a price label; any other code
                // shows the plain activity price, and all get the promotion styling.
                if("marketing_seckill".equals(model.promotion.promotionCategory.code)) {
                    mViewHolder.priceTv.setText("秒杀价￥"+productWareModel.activityPrice);
                } else if("marketing_discount".equals(model.promotion.promotionCategory.code)) {
                    mViewHolder.priceTv.setText("折扣￥"+productWareModel.activityPrice);
                } else {
                    mViewHolder.priceTv.setText("￥"+productWareModel.activityPrice);
                }
                // All promotion prices share white text on the promotion background drawable,
                // whatever their category.
                mViewHolder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mViewHolder.priceTv.setTextColor(mContext.getResources().getColor(R.color.white));
                mViewHolder.priceTv.setBackgroundResource(R.drawable.background_before_discount_mainstyle);
                // The market price is shown with a strike-through flag next to the activity price.
                mViewHolder.marketPrice.setText("￥" + productWareModel.marketPrice);
                mViewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // For a quantity of 3 this reads "x 3".
        mViewHolder.numTv.setText("x " + String.valueOf(model.quantity));
        // A warning tag is shown when the requested quantity is more than the stock.
        if(productWareModel != null && model.quantity>model.productWare.stock) {
            mViewHolder.numTagTv.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.numTagTv.setVisibility(View.GONE);
        }
        if(productWareModel != null && model.quantity>model.productWare.stock) {
            mViewHolder.numTagTv.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.numTagTv.setVisibility(View.GONE);
        }


        // The check state is reapplied from the model on every bind, because a recycled check box
        // still holds the state of the row it last showed.
        mViewHolder.checkBox.setChecked(model.checked);

        // isMarketable is read only when productWare exists, and equals is called on it, so it
        // must not be null then. With "0", the row shows checkFill and hides the check box; any
        // other value shows the check box.
        if (productWareModel != null && model.productWare.isMarketable.equals("0")) {
            mViewHolder.checkFill.setVisibility(View.VISIBLE);
            mViewHolder.checkBox.setVisibility(View.GONE);
        } else {
            mViewHolder.checkFill.setVisibility(View.GONE);
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
        }


        // Both listeners are replaced on every bind so that they capture this row's model and
        // position rather than those of the row the view last showed.
        mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // By the time onClick runs, the check box has already toggled, so its new state is
                // copied into the model before the model is handed on with codes 26 and 101.
                model.checked = holder.checkBox.isChecked();
                Global.mAppMgr.refreshActivityData(26, 101, model);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a registered listener, a row click does nothing beyond the VdsAgent
                // call.
                if(onCartItemClickListener!=null) {
                    onCartItemClickListener.onItemClick(position, model);
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView imageView;
        ImageView checkFill;
        TextView productNameTv;
        TextView specificationNameTv;
        TextView marketPrice;
        TextView priceTv;
        TextView numTv;
        TextView numTagTv;
    }


}
