/*
 * Renders a list of orders as ListView rows. Each row shows the order number, a status label with
 * up to two action buttons, a price line and one nested row per ordered product. getView reuses
 * row views through a ViewHolder stored as the row tag, then rebinds every field from the
 * OrderModel at that position. The status code picks the label text, its colour and which buttons
 * show. Both buttons pass the bound order to Global.mAppMgr, each with a different second
 * argument. Product rows are inflated fresh on each bind rather than recycled.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OrderItemModel;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Public and read directly by getCount, getItem and getView, so edits to it reach the screen
     * only once the adapter is told its data changed, for example through notifyDataSetChanged.
     */
    public List<OrderModel> mList;

    public OrderAdapter(Context mContext, List<OrderModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public OrderModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not tied to a
        // particular order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means there is no row to recycle. A new row is inflated, and its
        // child views are cached in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, null);
            mViewHolder.orderNumTv = (TextView) convertView.findViewById(R.id.orderNumTv);
            mViewHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
            mViewHolder.orderTotalPriceTv = (TextView) convertView.findViewById(R.id.orderTotalPriceTv);
            mViewHolder.leftButtonTv = (TextView) convertView.findViewById(R.id.leftButtonTv);
            mViewHolder.rightButtonTv = (TextView) convertView.findViewById(R.id.rightButtonTv);
            mViewHolder.orderItemLayout = (LinearLayout) convertView.findViewById(R.id.orderItemLayout);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderModel orderModel = mList.get(position);

        //订单号
        if (!TextUtils.isEmpty(orderModel.sn)) {
            mViewHolder.orderNumTv.setText(orderModel.sn);
        }
        // Both buttons are hidden first, so a recycled row does not keep buttons from the order it
        // showed before. Each status branch then shows only what it needs, and an empty or
        // unmatched status ends with no buttons and an empty label.
        mViewHolder.leftButtonTv.setVisibility(View.GONE);
        mViewHolder.rightButtonTv.setVisibility(View.GONE);
        //订单状态
        String statusStr = "";
        if (!TextUtils.isEmpty(orderModel.orderStatus)) {
            // Codes are compared as exact strings. Each of "00" to "06", "08", "09" and "10" has
            // its own branch.
            if (orderModel.orderStatus.equals("00")) {
                statusStr = "待付款";
                // For "00" only the right button becomes visible. The left text is set, but its
                // view stays GONE.
                mViewHolder.leftButtonTv.setVisibility(View.GONE);
                mViewHolder.rightButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("取消订单");
                mViewHolder.rightButtonTv.setText("付款");
            } else if (orderModel.orderStatus.equals("01")) {
                statusStr = "待发货";
            } else if (orderModel.orderStatus.equals("02")) {
                statusStr = "待收货";
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
                mViewHolder.rightButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.rightButtonTv.setText("确认收货");
            } else if (orderModel.orderStatus.equals("03")) {
                statusStr = "部分退货";
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
            } else if (orderModel.orderStatus.equals("04")) {
                statusStr = "已退货";
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
            } else if (orderModel.orderStatus.equals("05")) {
                statusStr = "部分退款";
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
            } else if (orderModel.orderStatus.equals("06")) {
                statusStr = "已退款";
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
            } else if (orderModel.orderStatus.equals("08")) {
                statusStr = "已完成";
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
            } else if (orderModel.orderStatus.equals("09")) {
                statusStr = "已取消";
                mViewHolder.orderStatusTv.setTextColor(0xFFA5A5A4);
                mViewHolder.leftButtonTv.setVisibility(View.GONE);
                mViewHolder.rightButtonTv.setVisibility(View.GONE);
            } else if (orderModel.orderStatus.equals("10")) {
                statusStr = "部分发货";
                mViewHolder.orderStatusTv.setTextColor(0xFFFF5D31);
                mViewHolder.leftButtonTv.setVisibility(View.VISIBLE);
                mViewHolder.leftButtonTv.setText("查看物流");
            }
        }
        // Listeners are replaced on every bind, so a click carries the order bound to this row
        // now, not one from an earlier position the view held. Both buttons pass 29 as the first
        // argument. The left one passes 100 as the second and the right one passes 101.
        mViewHolder.leftButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //查看物流
                Global.mAppMgr.refreshActivityData(29, 100, orderModel);
            }
        });
        mViewHolder.rightButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Global.mAppMgr.refreshActivityData(29, 101, orderModel);
            }
        });
        mViewHolder.orderStatusTv.setText(statusStr);

        //订单总价
        if (!TextUtils.isEmpty(orderModel.amount) && !TextUtils.isEmpty(orderModel.deductibleAmount) && !TextUtils.isEmpty(orderModel.paymentAmount)) {
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String total = df.format(Float.valueOf(orderModel.amount));
            String deductible = df.format(Float.valueOf(orderModel.deductibleAmount));
            String payment = df.format(Float.valueOf(orderModel.paymentAmount));

            String temp1 = "总价：￥";
            String totalPay = temp1 + total;

            // The test reads the formatted deductible, so a tiny value that formats to "0.00"
            // counts as no deduction. Example: payment "12.5" gives "实付款:￥12.50". The span runs
            // from index 4 (the ￥ sign) to index 10, colouring "￥12.50".
            if (Float.valueOf(deductible) > 0) {
                String temp2 = "实付款:￥";
                String realPay = temp2 + payment;
                SpannableString realSS = new SpannableString(realPay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                realSS.setSpan(fcs, temp2.length() - 1, temp2.length() + payment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mViewHolder.orderTotalPriceTv.setText(realSS);
            } else {
                // With no deduction the full total is shown instead. It is coloured from the ￥
                // sign, which is index 3 of "总价：￥", to the end of the text.
                SpannableString totalSS = new SpannableString(totalPay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF5D31);
                totalSS.setSpan(fcs, temp1.length() - 1, totalSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mViewHolder.orderTotalPriceTv.setText(totalSS);
            }
        } else {
            mViewHolder.orderTotalPriceTv.setText("");
        }

        //订单详情
        final List<OrderItemModel> orderItemModelList = orderModel.orderItems;
        // Product rows are cleared and rebuilt only when the order has at least one item, with one
        // freshly inflated view per OrderItemModel, in list order.
        if (orderItemModelList != null && orderItemModelList.size() > 0) {
            mViewHolder.orderItemLayout.removeAllViews();
            for (int i = 0; i < orderItemModelList.size(); i++) {
                OrderItemModel orderItemModel = orderItemModelList.get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_product_item, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                TextView productNameTv = (TextView) itemView.findViewById(R.id.productNameTv);
                TextView specificationNameTv = (TextView) itemView.findViewById(R.id.specificationNameTv);
                TextView priceTv = (TextView) itemView.findViewById(R.id.priceTv);
                TextView numTv = (TextView) itemView.findViewById(R.id.numTv);
                TextView numTagTv = (TextView) itemView.findViewById(R.id.numTagTv);
                View line = itemView.findViewById(R.id.line1);

                // The divider under a product is hidden on the last product, so the block ends
                // without a trailing line.
                if (i == orderItemModelList.size() - 1) {
                    line.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(orderItemModel.thumbnail)) {
                    //加载商品图片
                    GlideUtils.load(orderItemModel.thumbnail, imageView);
                }

                if (!TextUtils.isEmpty(orderItemModel.subTitle)) {
                    //商品名
                    productNameTv.setText(orderItemModel.subTitle);
                }

                if (!TextUtils.isEmpty(orderItemModel.specDesc)) {
                    //规格名称
                    specificationNameTv.setText(orderItemModel.specDesc);
                } else {
                    specificationNameTv.setText("");
                }

                // The price string is shown as given after a ￥ sign. It does not get the
                // two-decimal formatting used for the order totals.
                if (!TextUtils.isEmpty(orderItemModel.price)) {
                    //商品价格
                    priceTv.setText("￥" + orderItemModel.price);
                }

                //商品数量
                numTv.setText("x " + orderItemModel.quantity);

                //赠品标签
                numTagTv.setVisibility(View.GONE);

                mViewHolder.orderItemLayout.addView(itemView);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views. It is created once per inflated row and reached again through
     * the view tag.
     */
    class ViewHolder {
        TextView orderNumTv;
        TextView orderStatusTv;
        TextView orderTotalPriceTv;
        TextView leftButtonTv;
        TextView rightButtonTv;
        LinearLayout orderItemLayout;
    }
}
