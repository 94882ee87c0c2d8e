/*
 * Shows payment methods in a ListView, each with an icon, a name and a check image marking the one
 * currently selected. The selection is held in the adapter and compared with each row's model
 * during getView. The checks therefore move only when rows are bound again, for example after
 * notifyDataSetChanged.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.PaymentMethodModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class PaymentMethodAdapter extends BaseAdapter {

    private Context mContext;
    public List<PaymentMethodModel> mList;
    /**
     * Null means nothing is selected, and every row then shows the unselected image.
     */
    private PaymentMethodModel selectPaymentMethodModel;

    public PaymentMethodAdapter(Context mContext, List<PaymentMethodModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public PaymentMethodModel getSelectPaymentMethodModel() {
        return selectPaymentMethodModel;
    }

    /**
     * Only stores the model. Rows show the new selection on their next getView.
     */
    public void setSelectPaymentMethodModel(PaymentMethodModel selectPaymentMethodModel) {
        this.selectPaymentMethodModel = selectPaymentMethodModel;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PaymentMethodModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Rows are reused through the ViewHolder kept in the view tag, so findViewById runs once
        // per inflated row.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_sure_payradio_item, null);
            mViewHolder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            mViewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
            mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        PaymentMethodModel model = mList.get(position);
        // The icon is loaded on every bind, including for recycled rows.
        GlideUtils.load(model.icon, mViewHolder.iconIv);

        if (!TextUtils.isEmpty(model.name)) {
            mViewHolder.nameTv.setText(model.name);
        }

        // The match uses PaymentMethodModel.equals, which is identity unless that class overrides
        // it.
        if (getSelectPaymentMethodModel() != null && getSelectPaymentMethodModel().equals(model)) {
            mViewHolder.checkBox.setBackgroundResource(R.drawable.cart_check_select);
        } else {
            mViewHolder.checkBox.setBackgroundResource(R.drawable.cart_check_unselect);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iconIv;
        ImageView checkBox;
        TextView nameTv;
    }
}
