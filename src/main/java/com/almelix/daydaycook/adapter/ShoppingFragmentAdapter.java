/*
 * Lists shopping-list entries in a RecyclerView, optionally preceded by a caller-supplied header
 * view at position 0. getItemViewType and getItemCount account for that header, and
 * onBindViewHolder shifts positions back by one to index mList. Each entry row owns a nested
 * horizontal product list whose data is swapped on every bind. Taps on the entry image or on the
 * nested list's "see more" open DetailsThemeActivity with the entry's recipeId under the "ids"
 * extra.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.model.ShoppingModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物清单fragment的adapter
 */
public class ShoppingFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private View mHeaderView;
    /**
     * Held by reference, so a caller that changes this list must notify the adapter itself.
     */
    public List<ShoppingModel> mList;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Announces an insert at position 0 so the RecyclerView adds the header row and shifts every
     * entry down by one. onCreateViewHolder wraps whatever mHeaderView holds at that moment.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    public ShoppingFragmentAdapter(Context context, List<ShoppingModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同类型
        if (viewType == TYPE_HEADER) {
            // The header view is used exactly as supplied; nothing is bound to it later.
            return new HeaderViewHolder(mHeaderView);
        } else {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_shopping, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 3 maps to mList index 2; without one, the positions
        // match the indices directly.
        final int realpos = mHeaderView != null ? position - 1 : position;
        final ShoppingModel sm = mList.get(realpos);
        final ShoppingModel tempSm = sm;
        final MyViewHolder mh = (MyViewHolder) holder;
        // An entry without imageUrl shows the default_1 placeholder.
        if (TextUtils.isEmpty(tempSm.imageUrl)) {
            GlideUtils.load(R.drawable.default_1, mh.img);
        } else {
            GlideUtils.load(tempSm.imageUrl, mh.img);
        }
        // Visibility is set in both branches because holders are recycled; a title left GONE by an
        // earlier entry would otherwise stay hidden.
        if (TextUtils.isEmpty(sm.title)) {
            mh.title.setVisibility(View.GONE);
        } else {
            mh.title.setVisibility(View.VISIBLE);
            mh.title.setText(sm.title);
        }
        if (TextUtils.isEmpty(sm.description)) {
            mh.subtitle.setVisibility(View.GONE);
        } else {
            mh.subtitle.setVisibility(View.VISIBLE);
            mh.subtitle.setText(sm.description);
        }

        if (sm.productList != null && sm.productList.size() > 0) {
            mh.productRecyclerView.setVisibility(View.VISIBLE);

            final ViewGroup.LayoutParams newlp = mh.productRecyclerView.getLayoutParams();
            // The strip height is reset to the fixed dimension on each bind that shows products.
            newlp.height = (int) mContext.getResources().getDimension(R.dimen.heihgt_186dp);
            mh.productRecyclerView.setLayoutParams(newlp);

            // The see-more callback is replaced on every bind, so it opens the recipe of the entry
            // currently bound to this holder and not an earlier one.
            mh.spAdapter.setMySeeMore(new ShoppingProductAdapter.SeeMoreTheme() {
                @Override
                public void seeMore() {
                    Intent intent = new Intent(mContext, DetailsThemeActivity.class);
                    intent.putExtra("ids", tempSm.recipeId);
                    mContext.startActivity(intent);
                }
            });

            // Points the holder's nested adapter at this entry's products and redraws the strip.
            mh.spAdapter.mList = sm.productList;
            mh.spAdapter.notifyDataSetChanged();
        } else {
            mh.productRecyclerView.setVisibility(View.GONE);
        }

        mh.imgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A recipeId of 0 means the entry has no linked recipe, so the tap does nothing.
                if (tempSm.recipeId == 0) {
                    return;
                }

                Intent intent = new Intent(mContext, DetailsThemeActivity.class);
                intent.putExtra("ids", tempSm.recipeId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A set header adds one row to the count, which matches the position shift in
        // onBindViewHolder.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //进行判断显示类型，来创建返回不同类型
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout imgLayout;
        ImageView img;
        TextView title;
        TextView subtitle;

        RecyclerView productRecyclerView;
        ShoppingProductAdapter spAdapter;

        /**
         * The horizontal layout manager and the nested product adapter are created once per
         * holder; binds only swap the nested adapter's list.
         */
        MyViewHolder(View v) {
            super(v);
            imgLayout = (RelativeLayout) v.findViewById(R.id.imgLayout);
            img = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);

            //产品
            productRecyclerView = (RecyclerView) v.findViewById(R.id.productRecyclerView);
            productRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            spAdapter = new ShoppingProductAdapter(mContext, new ArrayList<>());
            productRecyclerView.setAdapter(spAdapter);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
