/*
 * Lists shopping-list entries in a BaseAdapter. Each row shows an image, a title, a description
 * and a horizontal strip of products. Rows are recycled through a ViewHolder kept in the view tag,
 * so the image size and the nested product adapter are set up once per row, and later getView
 * calls only rebind data from mlist. Taps on the image or on the strip's "see more" open
 * DetailsThemeActivity with the entry's recipeId under "ids".
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ShoppingModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物清单fragment的adapter
 */
public class ShoppingFragmentThemeProductAdapter extends BaseAdapter {
    private Context mContext;
    public List<ShoppingModel> mlist;

    public ShoppingFragmentThemeProductAdapter(Context context, List<ShoppingModel> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so getItem and getView are not called for it.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }

    @Override
    public ShoppingModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row and holder are built only when no convert view is passed; otherwise the holder
        // saved with setTag is reused.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_recommeding_product, null);
            holder.imgLayout = (RelativeLayout) v.findViewById(R.id.imgLayout);

            android.view.ViewGroup.LayoutParams imgHeight = holder.imgLayout.getLayoutParams();
            // The image area's height follows the screen width at a 172:375 ratio; for example, a
            // 1080 px screen gives 1080 * 172 / 375 = 495. Multiplying before dividing keeps
            // integer precision. The height is set only when the row is created, so recycled rows
            // keep it.
            imgHeight.height = Global.mScreenWidth * 172 / 375;
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subtitle = (TextView) v.findViewById(R.id.subtitle);

            //产品
            holder.productRecyclerView = (RecyclerView) v.findViewById(R.id.productRecyclerView);
            holder.productRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The nested adapter starts with an empty list and receives its products on each bind.
            holder.spAdapter = new ShoppingProductAdapter(mContext, new ArrayList<>());
            holder.productRecyclerView.setAdapter(holder.spAdapter);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final ShoppingModel sm = mlist.get(position);

        final ViewHolder finalHolder = holder;
        if (TextUtils.isEmpty(sm.imageUrl)) {
            GlideUtils.load(R.drawable.default_1, finalHolder.img);
        } else {
            GlideUtils.load(sm.imageUrl, finalHolder.img);
        }
        // Visibility is set in both branches because recycled rows may still carry the state of a
        // previous entry.
        if (TextUtils.isEmpty(sm.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(sm.title);
        }
        if (TextUtils.isEmpty(sm.description)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(sm.description);
        }

        // Shows the product strip at its fixed height only when the entry has products; otherwise
        // the strip is hidden.
        if (sm.productList != null && sm.productList.size() > 0) {
            holder.productRecyclerView.setVisibility(View.VISIBLE);

            final ViewGroup.LayoutParams newlp = holder.productRecyclerView.getLayoutParams();
            newlp.height = (int) mContext.getResources().getDimension(R.dimen.heihgt_186dp);
            holder.productRecyclerView.setLayoutParams(newlp);

            // The see-more callback is replaced on each bind so that it captures the entry now
            // shown in this row.
            holder.spAdapter.setMySeeMore(new ShoppingProductAdapter.SeeMoreTheme() {
                @Override
                public void seeMore() {
                    Intent intent = new Intent(mContext, DetailsThemeActivity.class);
                    intent.putExtra("ids", sm.recipeId);
                    mContext.startActivity(intent);
                }
            });

            holder.spAdapter.mList = sm.productList;
            holder.spAdapter.notifyDataSetChanged();
        } else {
            holder.productRecyclerView.setVisibility(View.GONE);
        }

        holder.imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Entries with a recipeId of 0 have no linked recipe and ignore the tap.
                if (sm.recipeId != 0) {
                    Intent intent = new Intent(mContext, DetailsThemeActivity.class);
                    intent.putExtra("ids", sm.recipeId);
                    mContext.startActivity(intent);
                }
            }
        });
        return v;
    }

    /**
     * Caches the row's child views and its nested product adapter so that recycled rows skip
     * findViewById and adapter setup.
     */
    private class ViewHolder {
        RelativeLayout imgLayout;
        ImageView img;
        TextView title;
        TextView subtitle;

        RecyclerView productRecyclerView;
        ShoppingProductAdapter spAdapter;
    }
}
