/*
 * Feeds a staggered grid of search results, each card showing an image sized from the model, a
 * title, a description, a view count and a like toggle, with an optional header view at position
 * 0. Positions shift by one when a header is set. getRealPosition converts a holder's layout
 * position back to a list index for both binding and the callbacks. Card taps and like toggles are
 * caught by each IndexViewHolder and forwarded with that index to an optional
 * OnRecyclerItemClickListener, which handles them.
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
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Read by getItemCount without a null check, so it must be non-null.
     */
    public List<SearchModel> mList;
    String[] nowarray = null;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public RecyclerViewAdapter(Context context, List<SearchModel> list) {
        this.mContext = context;
        this.mList = list;
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Signals one inserted row at the top, matching getItemCount growing by one when the
        // header goes from absent to present.
        notifyItemInserted(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(mHeaderView);
        } else {
            IndexViewHolder indexViewHolder;
            indexViewHolder = new IndexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_main_list_item1, parent, false));
            holder = indexViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any throwable during binding, for example a non-numeric imageHeight in parseInt, is
        // logged and ends binding for that row instead of crashing the list.
        try {

            if (getItemViewType(position) != TYPE_HEADER) {
                // Uses the holder's layout position, not the position argument, minus one when a
                // header occupies slot 0.
                int realPosition = getRealPosition(holder);
                SearchModel model = mList.get(realPosition);
                IndexViewHolder mViewHolder;
                mViewHolder = (IndexViewHolder) holder;
                int ran = (int) (Math.random() * 4 + 1);
                // The image source falls back from imageUrlFlow to imageUrl to a bundled
                // placeholder; the placeholder is set explicitly so a recycled card does not keep
                // an old image.
                if (!TextUtils.isEmpty(model.imageUrlFlow)) {
                    GlideUtils.load(model.imageUrlFlow, mViewHolder.item_bg);
                } else if (!TextUtils.isEmpty(model.imageUrl)) {
                    GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
                } else {
                    mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
                }

                ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
                // imageHeight is parsed as a pixel height; without it the card is half the screen
                // width tall, for example 540 for a width of 1080.
                if (!TextUtils.isEmpty(model.imageHeight)) {
                    localLayoutParams.height = Integer.parseInt(model.imageHeight);
                } else {
                    localLayoutParams.height = Global.mScreenWidth / 2;
                }
                mViewHolder.item_bg.setLayoutParams(localLayoutParams);
                // Empty title and description are shown as blank text, so a recycled view does not
                // keep the previous row's text.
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

                mViewHolder.look.setText(String.valueOf(model.clickCount));
                // Sets the like state from the model on each bind so recycled cards show their own
                // item's state.
                mViewHolder.like.setLiked(model.favorite);
            }
        } catch (Throwable e) {
            LogUtils.e("", e);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid the item at layout position 0 spans all columns; without a header
        // this applies to the first result.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with 10 results and a header the count is 11 and result 0
        // sits at position 1.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Maps a holder's layout position to an index into mList by removing the header offset.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Acts as its own click and like listener, registered once at construction, so the handlers
     * look up the current index at event time rather than capturing one at bind.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        ImageView item_bg;
        TextView title, look, description;
        TextView timeTextView;
        LikeButton like;


        public IndexViewHolder(View view) {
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
            if (onRecyclerItemClickListener != null) {
                // Passes the clicked view and the list index, not the adapter position.
                onRecyclerItemClickListener.onItemClick(view, getRealPosition(this));
            }
        }

        @Override
        public void liked(LikeButton likeButton) {
            if (onRecyclerItemClickListener != null) {
                // Reports true for liked and false for unliked, along with the list index.
                onRecyclerItemClickListener.onItemLikeClick(likeButton, true, getRealPosition(this));
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemLikeClick(likeButton, false, getRealPosition(this));
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onItemLikeClick(LikeButton likeButton, boolean isLike, int position);
    }
}
