/*
 * Shows a user's favorites in a RecyclerView as recipe (type "1") or video (type "2") cards, with
 * one optional header view in front. getItemCount, getItemViewType and getRealPosition share one
 * rule: when mHeaderView is set, it takes adapter position 0 and every list index moves down by
 * one. onViewAttachedToWindow stretches that header across all columns of a staggered grid. Card
 * taps and like/unlike events find their FavoriteModel from the holder's current position and send
 * it to Global.mAppMgr. Unlikes are also reported to the optional OnRecyclerItemClickListener.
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
import com.almelix.daydaycook.model.FavoriteModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FavFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for the host. onItemLikeClick is invoked from unLiked with isLinke false, and liked
     * does not call the listener.
     */
    public interface OnRecyclerItemClickListener {
        public void onItemClick(View v, int position);
        public void onItemLikeClick(LikeButton v, boolean isLinke,int position);
    }

    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Null means no header. When set, it occupies position 0 and shifts every data row down by
     * one.
     */
    private View mHeaderView;
    /**
     * Rows read this list by index at bind and event time, so the caller must notify the adapter
     * after changing it.
     */
    public List<FavoriteModel> mList;
    private Context mContext;
    String[] nowarray = null;

    public FavFragmentAdapter(Context ctx, List<FavoriteModel> mDataList) {
        mContext = ctx;
        mList = mDataList;
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerItemClickListener = listener;
    }
    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Announces the new header at position 0 so the RecyclerView shifts the existing rows.
        notifyItemInserted(0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the supplied view directly. This is non-null here because
        // getItemViewType only returns TYPE_HEADER while a header is set.
        if (viewType == TYPE_HEADER) return new HeaderViewHolder(mHeaderView);
        StaggeredViewHolder indexViewHolder = new StaggeredViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_main_list_item1, parent, false));
        return indexViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a NumberFormatException from a non-numeric
        // imageHeight, is logged and swallowed. The row is left partly bound instead of crashing
        // the list.
        try {
            if (getItemViewType(position) == TYPE_HEADER) return;
            // Converts the adapter position to a list index: with a header, position 3 reads
            // mList.get(2).
            int realPosition = getRealPosition(holder);
            FavoriteModel data = mList.get(realPosition);
            StaggeredViewHolder mViewHolder;
            mViewHolder = (StaggeredViewHolder)holder;
            int rand = 1 + (int)(Math.random() * ((4 - 1) + 1));
            // Only types "1" and "2" are bound here; any other type leaves the holder's views as
            // they were.
            switch (data.type){
                case "1":
                    // Image preference: imageUrlFlow first, then imageUrl, then the bundled
                    // default drawable when the recipe is missing or has neither URL.
                    if (data.recipeId != null && !TextUtils.isEmpty(data.recipeId.imageUrlFlow)) {
                        GlideUtils.load(data.recipeId.imageUrlFlow, mViewHolder.item_bg);
                    }else if(data.recipeId == null || TextUtils.isEmpty(data.recipeId.imageUrl)){
                        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
                    }else{
                        GlideUtils.load(data.recipeId.imageUrl, mViewHolder.item_bg);
                    }

                    // imageHeight is used as the image height in pixels. Without it, the image is
                    // half the screen width, e.g. 540 px on a 1080 px wide screen.
                    ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
                    // A null recipeId is treated like a missing height, so the row still binds fully.
                    if (data.recipeId != null && !TextUtils.isEmpty(data.recipeId.imageHeight)) {
                        localLayoutParams.height = Integer.parseInt(data.recipeId.imageHeight);
                    } else {

                        localLayoutParams.height = Global.mScreenWidth / 2;
                    }
                    mViewHolder.item_bg.setLayoutParams(localLayoutParams);
                    if (data.recipeId != null && !TextUtils.isEmpty(data.recipeId.title))
                        mViewHolder.title.setText(data.recipeId.title);
                    else
                        mViewHolder.title.setText("");
                    if (data.recipeId != null && !TextUtils.isEmpty(data.recipeId.description))
                        mViewHolder.description.setText(data.recipeId.description);
                    else
                        mViewHolder.description.setText("");
                    // Shows the recipe's click count, or empty text when there is no recipe.
                    mViewHolder.look.setText(data.recipeId != null ? String.valueOf(data.recipeId.clickCount) : "");
                    // The heart follows the recipe's favorite flag and is unliked when there is no
                    // recipe.
                    mViewHolder.like.setLiked(data.recipeId != null && data.recipeId.favorite);

                    break;
                case "2":

                    if (data.video != null && !TextUtils.isEmpty(data.video.getIndexUrl())) {
                        GlideUtils.load(data.video.getIndexUrl(), mViewHolder.item_bg);
                    }else {
                        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
                    }

                    // Video cards have no height data and always use half the screen width.
                    ViewGroup.LayoutParams localLayoutParams1 = mViewHolder.item_bg.getLayoutParams();
                    localLayoutParams1.height = Global.mScreenWidth / 2;
                    mViewHolder.item_bg.setLayoutParams(localLayoutParams1);
                    // As in the image branch, a type "2" row with no video binds with empty text.
                    if (data.video != null && !TextUtils.isEmpty(data.video.getTitle()))
                        mViewHolder.title.setText(data.video.getTitle());
                    else
                        mViewHolder.title.setText("");
                    if (data.video != null && !TextUtils.isEmpty(data.video.getDescription()))
                        mViewHolder.description.setText(data.video.getDescription());
                    else
                        mViewHolder.description.setText("");
                    mViewHolder.look.setText(data.video != null ? String.valueOf(data.video.getClickCount()) : "");
                    // Every video row in this list is drawn liked, whatever the model holds.
                    mViewHolder.like.setLiked(true);

                    break;
            }

        } catch (Throwable e) {
              LogUtils.e("onBindViewHolder",e);
        }
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only a header needs a full-width span, so without one there is nothing to adjust.
        if (mHeaderView == null) return;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager supplies these params. Setting full span at layout
        // position 0 puts the header in its own row across all columns, instead of one column
        // cell.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the header: 5 favorites plus a header give a count of 6.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position is a normal card.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Card view for both recipe and video rows. It registers itself as the card's click listener
     * and the like button's listener, so each event resolves its item from the holder's position
     * at the moment of the event.
     */
    class StaggeredViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        ImageView item_bg;
        TextView title,description;
        LikeButton like;
        TextView look,timeTextView;

        public StaggeredViewHolder(View view) {
            super(view);
            item_bg = (ImageView) view.findViewById(R.id.item_bg);
            description = (TextView) view.findViewById(R.id.description);
            title = (TextView) view.findViewById(R.id.title);
            like = (LikeButton) view.findViewById(R.id.like);
            look = (TextView) view.findViewById(R.id.look);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            like.setOnLikeListener(this);
            view.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Recipe rows pass their recipeId model and video rows their video model, each with
            // its own code.
            switch (mList.get(getRealPosition(this)).type){
                case "1"://食谱
                    Global.mAppMgr.refreshActivityData(18, 102, mList.get(getRealPosition(this)).recipeId);
                    break;
                case "2"://视频
                    Global.mAppMgr.refreshActivityData(18, 109, mList.get(getRealPosition(this)).video);
                    break;

            }
        }

        @Override
        public void liked(LikeButton likeButton) {

            // The model is stored as the button's tag, so whoever receives the LikeButton can tell
            // which favorite it belongs to.
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(new int[]{18}, new int[]{104}, new Object[]{likeButton});
            // Labels the button for GrowingIO with the row's list index and a text describing the
            // action.
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(this)));
            GrowingIO.setViewContent(likeButton,"收藏");
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(new int[]{18}, new int[]{105}, new Object[]{likeButton});
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(this)));
            GrowingIO.setViewContent(likeButton,"取消收藏");
            // Only unliking reaches the host listener, and the position it gets already excludes
            // the header.
            if (onRecyclerItemClickListener!=null)
            {
                onRecyclerItemClickListener.onItemLikeClick(likeButton,false,getRealPosition(this));
            }
        }

    }

    /**
     * Uses the layout position. With a header, the header's position 0 maps to -1, so this must
     * only be called for card holders.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }
}
