/*
 * Feeds NewRecipesModel entries to a RecyclerView as cards with an image, title, description,
 * click count and like button. Each card's image height is picked by position from six preset dp
 * values, which gives uneven heights down the list. Taps on a card's root layout go to the
 * registered OnRecyclerItemClickListener. Like and unlike taps tag the button with the card's
 * model and send it to Global.mAppMgr.refreshActivityData under two code pairs each.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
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
import java.util.Random;

public class NewRecipes2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and indexed directly, both when binding and by the like callbacks through the
     * holder's layout position.
     */
    public List<NewRecipesModel> mList;
    private Context mContext;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Heights in dp, converted to pixels on each bind and indexed by position modulo six.
     */
    private int[] screenHeight = {220, 225, 230, 235, 240, 245};

    public NewRecipes2Adapter(Context context, List<NewRecipesModel> mlist) {
        this.mContext = context;
        this.mList = mlist;
    }

    public interface OnRecyclerItemClickListener {

        void onItemLikeClick(LikeButton likeButton);

        /**
         * Fires when a card's root layout is tapped, with that card's model.
         */
        void onItemClick(NewRecipesModel itemModel);
    }

    /**
     * May be left unset, in which case card taps are ignored.
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card is inflated from the same layout, with attachToRoot false as RecyclerView
        // expects.
        return new NewRecipesViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_list_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewRecipesModel model = mList.get(position);
        NewRecipesViewHolder mViewHolder = (NewRecipesViewHolder) holder;

        // The placeholder is set first so a recycled holder does not keep the previous card's
        // image while the new one loads.
        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
        if (!TextUtils.isEmpty(model.imageUrl))
            GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
        else if (!TextUtils.isEmpty(model.imageUrl))
            GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
        else
            mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);

        // Image height cycles through six preset dp values by position
        ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
        Random random = new Random();
        // E.g. position 7 gives 7 % 6 = 1, picking 225 dp, which becomes 450 pixels on a display
        // with density 2.0.
        int num = position % 6;
        localLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenHeight[num], mContext.getResources().getDisplayMetrics());


        // Empty text is set explicitly so recycled holders drop old titles; the description
        // follows the same rule.
        if (!TextUtils.isEmpty(model.title))
            mViewHolder.title.setText(model.title);
        else
            mViewHolder.title.setText("");


        if (!TextUtils.isEmpty(model.description))
            mViewHolder.description.setText(model.description);
        else
            mViewHolder.description.setText("");


        // Groups digits with the default locale's separator, e.g. a clickCount of 12345 shows as
        // "12,345".
        DecimalFormat df = new DecimalFormat("#,###");
        String totalClickAccount = df.format(model.clickCount);
        mViewHolder.look.setText(totalClickAccount);

        // Restores the like state from the model, since holders are reused across cards.
        mViewHolder.like.setLiked(model.favorite);

        // Replaced on every bind so the listener captures the current model; with no listener set,
        // the tap does nothing.
        mViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != mList && mList.size() > 0) ? mList.size() : 0;
    }

    /**
     * Holds one card's child views and receives both the item view's clicks and the like button's
     * callbacks.
     */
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
            // Clicks on the whole item view reach this holder's onClick, which only reports them
            // to VdsAgent.
            view.setOnClickListener(this);
            like.setOnLikeListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
        }


        @Override
        public void liked(LikeButton likeButton) {
            // The model is stored on the button before both calls so each receiver can read it
            // from the tag; getLayoutPosition picks the entry this holder currently shows.
            likeButton.setTag(mList.get(getLayoutPosition()));
            Global.mAppMgr.refreshActivityData(15, 123, likeButton);

            Global.mAppMgr.refreshActivityData(55, 103, likeButton);
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            // Mirrors liked, with codes 124 and 104 in place of 123 and 103.
            likeButton.setTag(mList.get(getLayoutPosition()));
            Global.mAppMgr.refreshActivityData(15, 124, likeButton);

            Global.mAppMgr.refreshActivityData(55, 104, likeButton);
        }
    }
}
