/*
 * Feeds a RecyclerView from a list of SearchModel items, with an optional header view at position
 * 0 and a footer as the last position. When a header exists, adapter positions are one ahead of
 * list indexes; getRealPosition and onBindViewHolder both undo that shift. Normal items become
 * cards sized from the screen width, showing an image, title, description, view count and like
 * state. Item clicks, like changes and footer clicks are all reported to
 * Global.mAppMgr.refreshActivityData with different codes. Under StaggeredGridLayoutManager, the
 * header is stretched across all spans when it is attached.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SearchModel> mList;
    /**
     * View types returned by getItemViewType and dispatched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_FOOTER = 2;
    private Context mContext;
    private View mHeaderView;
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
        void onItemLikeClick(LikeButton likeButton, boolean isLiked, int position);
    }
    String[] nowarray = null;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public ChoiceAdapter(Context context,
                         List<SearchModel> list) {
        mContext = context;
        mList = list;
        nowarray = DateUtils.getStringDateShort().split("-");

    }


    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting a header adds position 0, so getItemCount grows from size + 1 to size + 2.
     * notifyItemInserted(0) tells the RecyclerView that every existing item moved down by one.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The single header view instance is wrapped directly rather than inflated; binding it
            // does nothing.
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            final FooterViewHolder footerViewHolder = new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_list_footer, parent, false));
            return footerViewHolder;
        } else {
            final IndexViewHolder indexViewHolder = new IndexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_list_item1, parent, false));
            return indexViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            final FooterViewHolder mViewHolder = (FooterViewHolder) holder;
            ViewGroup.LayoutParams rootLayoutParams = mViewHolder.rootLayout.getLayoutParams();
            // The footer is a square 2/5 of the screen width, multiplied before dividing so
            // integer math keeps precision: 1080 gives 432 by 432.
            rootLayoutParams.width = Global.mScreenWidth*2/5;
            rootLayoutParams.height = Global.mScreenWidth*2/5;
            mViewHolder.rootLayout.setLayoutParams(rootLayoutParams);

            mViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The footer click carries Integer 1 with codes 20 and 102 and no list item.
                    Global.mAppMgr.refreshActivityData(20, 102, Integer.valueOf(1));
                }
            });
            return;
        } else {

            // Removes the header offset: with a header, adapter position 3 maps to list index 2;
            // without one, positions and indexes match.
            final int realPosition = mHeaderView == null ? position : position - 1;
            final SearchModel model = mList.get(realPosition);
            final IndexViewHolder mViewHolder = (IndexViewHolder) holder;

            final int resourceVal = (int) (1 + Math.random() * (4));


            // The placeholder is set before loading so a recycled card does not flash the previous
            // image. imageUrlFlow wins over imageUrl, and with neither the placeholder remains.
            mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
            if (!TextUtils.isEmpty(model.imageUrlFlow)) {
                GlideUtils.load(model.imageUrlFlow, mViewHolder.item_bg);
            } else if(!TextUtils.isEmpty(model.imageUrl)) {
                GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
            } else {
                mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
            }

            // Only the card's width is fixed here; its height comes from the layout. The image
            // inside is forced square at the same 2/5 screen width.
            ViewGroup.LayoutParams rootLayoutParams = mViewHolder.rootLayout.getLayoutParams();
            rootLayoutParams.width = Global.mScreenWidth*2/5;
            mViewHolder.rootLayout.setLayoutParams(rootLayoutParams);

            ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
            localLayoutParams.width = Global.mScreenWidth*2/5;
            localLayoutParams.height = Global.mScreenWidth*2/5;
            mViewHolder.item_bg.setLayoutParams(localLayoutParams);


            // Title and description are cleared when empty, so recycled cards never show stale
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


            // The view count and like state are reapplied on every bind, because the holder may
            // have shown another item before.
            mViewHolder.look.setText(String.valueOf(model.clickCount));
            mViewHolder.like.setLiked(model.favorite);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only with a header, and only for the view at layout position 0, the staggered-grid
        // params are marked full span so the header covers every column.
        if (mHeaderView != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is always counted for the footer and a second for the header: five items
        // give 6 without a header and 7 with one, and an empty list still shows the footer.
        return mHeaderView == null ? mList.size() + 1 : mList.size() + 2;
    }


    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so with a header and an empty list, position 0 is the
        // header and position 1 the footer.
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            // the footer is always the last item, after the header and the list
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Uses the holder's current layout position, read when the event fires, so click and like
     * callbacks resolve to the item now shown rather than the one at creation time.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Registers itself as click and like listener once, when it is created; each callback looks up
     * its model through getRealPosition, so recycled holders report the item they currently show.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, OnLikeListener{
        RelativeLayout rootLayout;
        WebImageView item_bg;
        TextView description;
        TextView title;
        TextView look;
        LikeButton like;

        public IndexViewHolder(View view) {
            super(view);
            this.rootLayout = (RelativeLayout)view.findViewById(R.id.rootLayout);
            this.item_bg = (WebImageView) view.findViewById(R.id.item_bg);
            this.description = (TextView) view.findViewById(R.id.description);
            this.title = (TextView) view.findViewById(R.id.title);
            this.look = (TextView) view.findViewById(R.id.look);
            this.like = (LikeButton) view.findViewById(R.id.like);
            view.setOnClickListener(this);
            this.like.setOnLikeListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tapped item's SearchModel is passed with codes 15 and 106.
            Global.mAppMgr.refreshActivityData(15, 106, mList.get(getRealPosition(this)));
        }

        @Override
        public void liked(LikeButton likeButton) {
            // The model is attached as the button's tag so the receiver of the button can recover
            // which item was liked; liking uses code 107 and unliking code 108.
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(15, 107, likeButton);
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(15, 108, likeButton);
        }
    }


}
