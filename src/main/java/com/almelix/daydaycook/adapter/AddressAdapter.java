/*
 * Address list in which position 0 is always an add-address row and each later position maps to
 * list.get(position - 1), so the count is the list size plus one. Two view types keep recycled
 * views of each layout apart, so a convertView's tag always holds the fields that its layout
 * filled. mType switches between list mode, which shows an arrow, and select mode, which shows a
 * check icon marking selectAddressModel. The add row opens AddressAddActivity when an account is
 * signed in and shows a toast otherwise.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.AddressAddActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AddressModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * View type ids; BaseAdapter requires them to lie in 0 to VIEW_TYPE_NUM - 1.
     */
    private static final int ADD_ADDRESS = 0;
    private static final int MY_ADDRESS = 1;
    private static final int VIEW_TYPE_NUM = 2;

    /**
     * Values accepted by mType; any value other than SELECT_TYPE behaves as list mode.
     */
    public static final int LIST_TYPE = 0;

    public static final int SELECT_TYPE = 1;

    private Context context;
    public List<AddressModel> list;
    /**
     * Compared with equals on each bind. Setting it does not redraw rows, so the check icons
     * change only on the next getView.
     */
    private AddressModel selectAddressModel;
    private LayoutInflater inflater;
    private int mType = LIST_TYPE;

    public void setmType(int mType) {
        this.mType = mType;
    }

    public AddressModel getSelectAddressModel() {
        return selectAddressModel;
    }

    public void setSelectAddressModel(AddressModel selectAddressModel) {
        this.selectAddressModel = selectAddressModel;
    }

    public AddressAdapter(Context context, List<AddressModel> list, int type) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.mType = type;
    }

    @Override
    public int getCount() {
        // A null or empty list still gives 1 for the add row; three addresses give 4 rows.
        return (list != null && list.size() > 0) ? list.size() + 1 : 1;
    }

    /**
     * 返回所有的layout的数量
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_NUM;
    }

    /**
     * 返回当前的position所代表的item的类型的id
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ADD_ADDRESS : MY_ADDRESS;
    }

    @Override
    public AddressModel getItem(int position) {
        // Position 0 is the add row and returns null.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == ADD_ADDRESS) {
                convertView = inflater.inflate(R.layout.item_add_address, null);
                holder.addAddress = (TextView) convertView.findViewById(R.id.addaddress);
                // Set once at inflation, since the add row never depends on list data.
                holder.addAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (Global.currentAccountModel == null) {
                            NotifyMgr.showShortToast("请您先登录");
                        } else {
                            context.startActivity(new Intent(context, AddressAddActivity.class));
                        }
                    }
                });
            } else {
                convertView = inflater.inflate(R.layout.item_address, null);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.phoneNumber = (TextView) convertView.findViewById(R.id.phonenumber);
                holder.defaultAddress = (TextView) convertView.findViewById(R.id.default_address);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
                holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrowIv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 needs no binding. Only address rows read the list, and their holders have the
        // address fields filled.
        if (position != 0) {
            AddressModel addressModel = list.get(position - 1);
            holder.username.setText(addressModel.consignee);
            holder.phoneNumber.setText(addressModel.phone);
            // Area name and address are joined with no separator.
            holder.address.setText(addressModel.areaName + addressModel.address);

            // Only the string "1" marks the default address. INVISIBLE keeps the badge's space, so
            // row layout does not shift.
            if (!addressModel.isDefault.equals("1")) {//不是默认地址时隐藏默认标记
                holder.defaultAddress.setVisibility(View.INVISIBLE);
            } else {
                holder.defaultAddress.setVisibility(View.VISIBLE);
            }

            // Select mode swaps the arrow for the check icon. List mode hides the icon whatever
            // the selection.
            if (mType == SELECT_TYPE) {
                holder.arrowIv.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (getSelectAddressModel() != null && getSelectAddressModel().equals(addressModel)) {
                    holder.checkBox.setBackgroundResource(R.drawable.cart_check_select);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.cart_check_unselect);
                }
            } else {
                holder.arrowIv.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView username, phoneNumber, defaultAddress, address, addAddress;
        ImageView checkBox;
        ImageView arrowIv;
    }
}
