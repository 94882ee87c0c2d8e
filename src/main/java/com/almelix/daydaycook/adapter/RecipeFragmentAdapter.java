/*
 * Feeds a RecyclerView of recipe search results. The constructor's type picks either a linear list
 * or a staggered grid, and an optional header view can sit at position 0. When a header is set,
 * counts and positions shift by one: getItemCount adds one, getItemViewType reports TYPE_HEADER at
 * 0, and getRealPosition subtracts one to reach the index in mList. Binding fills either
 * IndexViewHolder or StaggeredViewHolder; in the grid case it also fixes an image height per model
 * so the cards keep their size across rebinds. Row taps and like toggles go to
 * Global.mAppMgr.refreshActivityData with the row's SearchModel.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;
import java.util.Random;

public class RecipeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference with no null check, so it must be non-null before the RecyclerView asks
     * for the item count.
     */
    public List<SearchModel> mList;

    private View mHeaderView;

    /**
     * TYPE_HEADER and TYPE_NORMAL are view types returned by getItemViewType. TYPE_LINEAR and
     * TYPE_STAGGERED are values for the constructor's param_type and choose the row layout.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LINEAR = 2;
    public static final int TYPE_STAGGERED = 3;

    /**
     * Image heights in dp for grid cards, picked by list index modulo 6. For example, index 7
     * gives 7 % 6 = 1, which is 225dp.
     */
    private int[] screenHeight = new int[]{220, 225, 230, 235, 240, 245};
    String[] nowarray = null;

    /**
     * Layout mode from the constructor. onCreateViewHolder compares it against TYPE_LINEAR and
     * TYPE_STAGGERED.
     */
    private int type = 0;


    public RecipeFragmentAdapter(final Context context, List<SearchModel> data, int param_type) {
        this.mContext = context;
        this.mList = data;
        this.type = param_type;
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Reports an insertion at position 0, so existing rows shift down one slot to match the
        // extra item in getItemCount.
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // For example, with a header, 10 models give 11 items.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is TYPE_NORMAL; with one, only position 0 is
        // TYPE_HEADER.
        return mHeaderView == null ? TYPE_NORMAL : position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the holder's layout position. For example, with a header, layout position 3 maps to
        // mList index 2.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * 设置item的监听事件的接口
     *
     * @param listener 监听的回调
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.onRecyclerItemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The layout mode, not the view type, chooses between the list row and the grid card.
            // The header holder wraps the already existing mHeaderView instead of inflating a
            // layout. Any other mode falls through to return null, and so does any thrown error
            // after it is logged.
            if (type == TYPE_LINEAR) {
                if (viewType == TYPE_HEADER) {
                    return new HeaderViewHolder(mHeaderView);
                }
                return new IndexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_main_list_item, parent, false));
            } else if (type == TYPE_STAGGERED) {
                if (viewType == TYPE_HEADER) {
                    return new HeaderViewHolder(mHeaderView);
                }
                return new StaggeredViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_main_list_item1, parent, false));
            }

        } catch (Throwable e) {
            LogUtils.e("onCreateViewHolder", e);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // This local variable shadows the type field and holds the view type. Only TYPE_NORMAL
            // rows are bound here; header rows keep their own content.
            int type = getItemViewType(position);
            if (type == TYPE_NORMAL) {
                int realPosition = getRealPosition(holder);
                final SearchModel model = mList.get(realPosition);
                // In linear mode the holder is an IndexViewHolder and is filled here; otherwise
                // normal rows are StaggeredViewHolders.
                if (holder instanceof IndexViewHolder) {
                    IndexViewHolder indexHolder = (IndexViewHolder) holder;
                    // List rows use imageUrl first, then imageUrlFlow, then the default_0
                    // drawable.
                    if (!TextUtils.isEmpty(model.imageUrl)) {
                        GlideUtils.load(model.imageUrl, indexHolder.item_bg);
                    } else if (!TextUtils.isEmpty(model.imageUrlFlow)) {
                        GlideUtils.load(model.imageUrlFlow, indexHolder.item_bg);
                    } else {
                        indexHolder.item_bg.setImageResource(R.drawable.default_0);
                    }
                    // Title and description are set only when they are non-empty.
                    if (!TextUtils.isEmpty(model.title)) {
                        indexHolder.title.setText(model.title);
                    }
                    if (!TextUtils.isEmpty(model.description)) {
                        indexHolder.description.setText(model.description);
                    }
                    indexHolder.look.setText(String.valueOf(model.clickCount));
                    return;
                }
                StaggeredViewHolder mViewHolder = (StaggeredViewHolder) holder;

                // Grid cards use the opposite order: imageUrlFlow first, then imageUrl, then
                // default_0.
                if (!TextUtils.isEmpty(model.imageUrlFlow)) {
                    GlideUtils.load(model.imageUrlFlow, mViewHolder.item_bg);
                } else if (!TextUtils.isEmpty(model.imageUrl)) {
                    GlideUtils.load(model.imageUrl, mViewHolder.item_bg);
                } else {
                    mViewHolder.item_bg.setImageResource(R.drawable.default_0);
                }


                ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
                // A height already stored on the model is reused, so a card has the same size on
                // every rebind. The first bind picks screenHeight[realPosition % 6] and writes it
                // into model.customHeight. For index 8 that is 8 % 6 = 2, giving 230dp, which
                // applyDimension turns into 690px at display density 3.
                if (model.customHeight != 0) {
                    localLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, model.customHeight, mContext.getResources().getDisplayMetrics());
                } else {
                    Random rand = new Random();
                    int num = (realPosition % 6);
                    int tempHeight = screenHeight[num];
                    model.customHeight = tempHeight;
                    localLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, model.customHeight, mContext.getResources().getDisplayMetrics());
                }
                // Setting the params again makes the image request a new layout with the new
                // height.
                mViewHolder.item_bg.setLayoutParams(localLayoutParams);

                if (!TextUtils.isEmpty(model.title)) {
                    mViewHolder.title.setText(model.title);

                }
                if (!TextUtils.isEmpty(model.description)) {
                    mViewHolder.description.setText(model.description);
                }

                mViewHolder.look.setText(String.valueOf(model.clickCount));
                // The like button reflects the model's favorite flag.
                mViewHolder.like.setLiked(model.favorite);
            }
        } catch (Throwable e) {
            // Any error during binding is logged and swallowed, which can leave the row only
            // partly filled.
            LogUtils.e("onBindViewHolder", e);
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This only has an effect in staggered mode, where item params are
        // StaggeredGridLayoutManager.LayoutParams. In linear mode the instanceof check fails and
        // nothing changes.
        if (mHeaderView != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                // header spans all columns of the staggered grid
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                layoutParams.setFullSpan(true);
            }
        }
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, final int position);

        void onItemLikeClick(LikeButton likeButton, boolean paramBoolean, final int position);
    }

    /**
     * Wraps the header view supplied from outside without looking up any of its children.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * List row holder that acts as its own click listener for the whole row.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rootLayout;
        ImageView item_bg;
        TextView description, title, time, look, timeTextView;
        TextView share;

        public IndexViewHolder(View convertView) {
            super(convertView);
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            item_bg = (ImageView) convertView.findViewById(R.id.item_bg);
            description = (TextView) convertView.findViewById(R.id.description);
            title = (TextView) convertView.findViewById(R.id.title);
            time = (TextView) convertView.findViewById(R.id.time);
            look = (TextView) convertView.findViewById(R.id.look);
            share = (TextView) convertView.findViewById(R.id.share);
            timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            convertView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The model is looked up at tap time through getRealPosition, so the header offset is
            // applied. It is passed with the codes 17 and 102 to Global.mAppMgr.
            Global.mAppMgr.refreshActivityData(17, 102, mList.get(getRealPosition(this)));
        }
    }

    /**
     * Grid card holder that handles both card taps and like-button toggles.
     */
    class StaggeredViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        ImageView item_bg;
        TextView description, title, look, timeTextView;
        LikeButton like;

        public StaggeredViewHolder(final View view) {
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
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Global.mAppMgr.refreshActivityData(17, 102, mList.get(getRealPosition(this)));
        }


        @Override
        public void liked(LikeButton likeButton) {
            // The model is attached as the button's tag before refreshActivityData is called with
            // code 104, so the receiver can read the recipe from the button itself. The GrowingIO
            // calls then record the row index and a favorite label for the button.
            likeButton.setTag(mList.get(getRealPosition(this)));
            Global.mAppMgr.refreshActivityData(17, 104, likeButton);

            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(this)));
            GrowingIO.setViewContent(likeButton, "收藏");
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(this)));
            // Same as liked, but sends code 105 and the matching label for removing a favorite.
            Global.mAppMgr.refreshActivityData(17, 105, likeButton);

            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(this)));
            GrowingIO.setViewContent(likeButton, "取消收藏");
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }


}
