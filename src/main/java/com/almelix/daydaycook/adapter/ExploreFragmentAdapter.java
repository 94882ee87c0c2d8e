/*
 * RecyclerView adapter for a staggered grid in which an optional header view sits at position 0
 * and each later position maps to mList at position - 1. The header is stretched to full width
 * when attached. Theme cards show an image (imageUrl, else image_url, else a default) and a title
 * (title, else name). Tapping a card sends its SearchModel to the app-wide refresh dispatcher.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.ExploreFragment;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

/**
 * The explore grid: the header (banner, campaigns, creators) spans the whole width, then one card
 * per recommended theme; a tap on a card opens the theme through ExploreFragment (16, 101).
 */
public class ExploreFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private Context mContext;
    public List<SearchModel> mList;
    private View mHeaderView;

    public ExploreFragmentAdapter(Context context, List<SearchModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Reports an item inserted at position 0, matching the one extra row that getItemCount adds
     * for a header.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // The header adds one row: 12 themes give 13 items with a header and 12 without.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Subtracts one when there is a header, so row 5 shows mList item 4.
     */
    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        return new ThemeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.views_item_explore, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        ThemeViewHolder mViewHolder = (ThemeViewHolder) holder;
        SearchModel model = mList.get(getRealPosition(holder));
        // imageUrl takes precedence over image_url. With neither set, the default drawable is
        // shown without starting a load.
        String image = !TextUtils.isEmpty(model.imageUrl) ? model.imageUrl : model.image_url;
        if (TextUtils.isEmpty(image)) {
            mViewHolder.image.setImageResource(R.drawable.default_0);
        } else {
            GlideUtils.load(image, mViewHolder.image, R.drawable.default_0);
        }
        mViewHolder.title.setText(TextUtils.isEmpty(model.title) ? model.name : model.title);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only a staggered grid needs this: the header row, at layout position 0, is told to span
        // all columns.
        if (mHeaderView != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;

        ThemeViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.views_explore_image);
            title = (TextView) view.findViewById(R.id.views_explore_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is worked out at tap time, so it still points at the right model after
            // rows shift. The model goes out with ExploreFragment's to_details_refresh_type.
            Global.mAppMgr.refreshActivityData(16, ExploreFragment.to_details_refresh_type, mList.get(getRealPosition(this)));
        }
    }
}
