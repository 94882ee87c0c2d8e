/*
 * Shows recommended recipes as fixed-size RecyclerView cards. Each card is two fifths of the
 * screen width wide, with a square image of the same side. There is no header, so getRealPosition
 * returns the layout position unchanged and indexes mList directly. Each ViewHolder handles its
 * own card taps and like toggles and forwards them, with the row's SearchModel, to
 * Global.mAppMgr.refreshActivityData using codes 134, 130 and 131.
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
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.List;

public class RecipeGuessLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference with no null check; getItemCount calls size() on it directly.
     */
    public List<SearchModel> mList;

    public RecipeGuessLikeAdapter(final Context context, List<SearchModel> data) {

        this.mContext = context;
        this.mList = data;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, final int position);

        void onItemLikeClick(LikeButton likeButton, boolean paramBoolean, final int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_recommend_hot_item, parent, false));

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The index comes from the holder's layout position instead of the position argument. The
        // two match here because no header shifts the rows.
        int realPosition = getRealPosition(holder);
        final SearchModel model = mList.get(realPosition);
        ViewHolder mViewHolder = (ViewHolder) holder;
        int num = (int) (1+(Math.random()*4));

        // The placeholder is set first, so a recycled card does not show the previous image while
        // the new one loads. It stays in place when image_url is empty.
        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);

        if (!TextUtils.isEmpty(model.image_url)) {
            GlideUtils.load(model.image_url, mViewHolder.item_bg);
        }

        ViewGroup.LayoutParams localLayoutParams = mViewHolder.rootLayout.getLayoutParams();
        // Width uses integer math. On a 1080px-wide screen, 1080 * 2 / 5 = 432px, and this value
        // is used for the card and for both sides of the image.
        localLayoutParams.width = Global.mScreenWidth * 2 / 5;
        mViewHolder.rootLayout.setLayoutParams(localLayoutParams);

        ViewGroup.LayoutParams imageViewParams = mViewHolder.item_bg.getLayoutParams();

        imageViewParams.width = Global.mScreenWidth * 2 / 5;
        imageViewParams.height = Global.mScreenWidth * 2 / 5;
        mViewHolder.item_bg.setLayoutParams(imageViewParams);

        // An empty title or description is cleared explicitly, so a recycled card never keeps old
        // text.
        if (!TextUtils.isEmpty(model.title)) {
            mViewHolder.title.setText(model.title);

        } else {
            mViewHolder.title.setText("");
        }
        if (!TextUtils.isEmpty(model.description)) {
            mViewHolder.description.setText(model.description);
        } else {
            mViewHolder.description.setText("");
        }

        mViewHolder.look.setText(String.valueOf(model.click_count));
        // The like button reflects the model's favorite flag on each bind.
        mViewHolder.like.setLiked(model.favorite);


    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position;
    }


    /**
     * Card holder that registers itself as both the row click listener and the like listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        RelativeLayout rootLayout;
        WebImageView item_bg;
        TextView description, title, look;
        LikeButton like;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            item_bg = (WebImageView) view.findViewById(R.id.item_bg);
            description = (TextView) view.findViewById(R.id.description);
            title = (TextView) view.findViewById(R.id.title);
            look = (TextView) view.findViewById(R.id.look);
            like = (LikeButton) view.findViewById(R.id.like);

            view.setOnClickListener(this);
            like.setOnLikeListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The model is looked up at tap time from the current layout position and passed with
            // codes 24 and 134.
            Global.mAppMgr.refreshActivityData(24, 134, mList.get(getRealPosition(this)));
        }

        @Override
        public void liked(LikeButton likeButton) {
            // The tag carries the model, so the handler receiving code 130 can tell which recipe
            // was liked. unLiked sends 131 the same way.
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(24, 130, likeButton);
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(24, 131, likeButton);
        }
    }


}
