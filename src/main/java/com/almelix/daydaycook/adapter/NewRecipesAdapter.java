/*
 * Feeds NewRecipesModel entries to a RecyclerView as cards two fifths of the screen wide, each
 * with a square image, title, description, click count and like button. Item taps and like toggles
 * are sent from the ViewHolder to Global.mAppMgr.refreshActivityData. Each call passes either the
 * entry or the like button tagged with that entry. The entry is looked up by the holder's layout
 * position, so mList has to still match what is on screen when a tap arrives.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.NewRecipesModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.text.DecimalFormat;
import java.util.List;

public class NewRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and read both when binding and when a tap arrives, through the holder's layout
     * position.
     */
    public List<NewRecipesModel> mList;
    private Context mContext;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public NewRecipesAdapter(Context context, List<NewRecipesModel> mlist) {
        this.mContext = context;
        this.mList = mlist;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(NewRecipesModel item);

        void onItemLikeClick(LikeButton likeButton, boolean isLiked, int position);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses one layout, inflated with attachToRoot false.
        return new NewRecipesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_list_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NewRecipesModel model = mList.get(position);
        NewRecipesViewHolder mViewHolder = (NewRecipesViewHolder) holder;

        // The placeholder comes first so a recycled holder does not keep the previous entry's
        // image; with no URL the image ends on default_0 instead.
        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
        if (!TextUtils.isEmpty(model.imageUrl))
            GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
        else if (!TextUtils.isEmpty(model.imageUrl))
            GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
        else
            mViewHolder.item_bg.setImageResource(R.drawable.default_0);

        // Item and image are sized to 2/5 of the screen width
        ViewGroup.LayoutParams localLayoutParams = mViewHolder.rootLayout.getLayoutParams();
        // Multiplying before dividing keeps precision in integer math: a 1083-pixel screen gives
        // 2166 / 5 = 433, where 1083 / 5 * 2 would give 432.
        localLayoutParams.width = Global.mScreenWidth *2/5;
        mViewHolder.rootLayout.setLayoutParams(localLayoutParams);

        // The image gets the same value for width and height, so it is square and as wide as its
        // card.
        ViewGroup.LayoutParams imageViewParams = mViewHolder.item_bg.getLayoutParams();
        imageViewParams.width = Global.mScreenWidth *2/5;
        imageViewParams.height = Global.mScreenWidth *2/5;
        mViewHolder.item_bg.setLayoutParams(imageViewParams);


        // Empty text is set explicitly so a recycled holder drops the last title; the description
        // follows the same rule.
        if (!TextUtils.isEmpty(model.title))
            mViewHolder.title.setText(model.title);
        else
            mViewHolder.title.setText("");


        if (!TextUtils.isEmpty(model.description))
            mViewHolder.description.setText(model.description);
        else
            mViewHolder.description.setText("");


        // Uses the default locale's grouping, e.g. a clickCount of 12345 shows as "12,345".
        DecimalFormat df = new DecimalFormat("#,###");
        String totalClickAccount = df.format(model.clickCount);
        mViewHolder.look.setText(totalClickAccount);

        // Restores the like state from the model on every bind, since holders are reused.
        mViewHolder.like.setLiked(model.favorite);
    }

    @Override
    public int getItemCount() {
        return (null != mList && mList.size() > 0) ? mList.size() : 0;
    }

    class NewRecipesViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnLikeListener {

        RelativeLayout rootLayout;
        WebImageView item_bg;
        TextView description;
        TextView title;
        TextView look;
        LikeButton like;

        public NewRecipesViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            item_bg = (WebImageView) view.findViewById(R.id.item_bg);
            description = (TextView) view.findViewById(R.id.description);
            title = (TextView) view.findViewById(R.id.title);
            look = (TextView) view.findViewById(R.id.look);
            like = (LikeButton) view.findViewById(R.id.like);
            // Taps on the whole item view arrive in onClick below.
            view.setOnClickListener(this);
            like.setOnLikeListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Sends the entry at the holder's current layout position with codes 15 and 106.
            Global.mAppMgr.refreshActivityData(15, 106, mList.get(getLayoutPosition()));
        }

        @Override
        public void liked(LikeButton likeButton) {
            // Tags the button with its entry before both calls so each receiver can read the entry
            // back from the button.
            likeButton.setTag(mList.get(getLayoutPosition()));
            Global.mAppMgr.refreshActivityData(15, 107, likeButton);

            Global.mAppMgr.refreshActivityData(55, 103, likeButton);
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getLayoutPosition()));
            // Same as liked, but with codes 108 and 104 in place of 107 and 103.
            Global.mAppMgr.refreshActivityData(15, 108, likeButton);

            Global.mAppMgr.refreshActivityData(55, 104, likeButton);
        }
    }
}
