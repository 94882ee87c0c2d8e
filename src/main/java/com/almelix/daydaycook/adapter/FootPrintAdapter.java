/*
 * Shows FootPrintModel entries in a RecyclerView with an optional header at position 0.
 * getItemCount, getItemViewType and getRealPosition share the same header offset, which keeps
 * adapter positions and list indices aligned. Row events go to an OnRecyclerItemClickListener
 * given through setOnRecyclerItemClickListener. A tap passes the row's model; a like toggle passes
 * the button, the new state and the list index. Like toggles are tagged for GrowingIO analytics
 * before the listener is called, and every image gets a fixed height of half the screen width.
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
import com.almelix.daydaycook.model.FootPrintModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FootPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  static final int TYPE_HEADER = 0;  //说明是带有Header的
    public  static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    String [] nowarray = null;
    private View                     mHeaderView;
    private OnRecyclerItemClickListener  onRecyclerItemClickListener;
    private Context                      mContext;
    /**
     * Public backing list, held as passed in; changes to it must be followed by the matching
     * notify call.
     */
    public  List<FootPrintModel>            mList;

    public FootPrintAdapter(Context context, List<FootPrintModel> list) {
        mContext = context;
        mList = list;
        String today = DateUtils.getStringDateShort();
        nowarray = today.split("-");
    }
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        onRecyclerItemClickListener = listener;
    }
    public View   getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View header) {
        mHeaderView = header;
        // Signals an inserted row at 0 so the shifted positions agree with the header offset used
        // everywhere else.
        notifyItemInserted(0);
    }
    /**
     * 内容布局的ViewHolder
     */
    class StaggeredViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener ,OnLikeListener {
        ImageView       item_bg;
         TextView       description;
         TextView       title;
         TextView       timeTextView;
         LikeButton like;
         TextView       look;

        public StaggeredViewHolder(View view) {
            super(view);
            item_bg = (ImageView)view.findViewById(R.id.item_bg);
            description = (TextView) view.findViewById(R.id.description);
            title = (TextView) view.findViewById(R.id.title);
            like = (LikeButton)view.findViewById(R.id.like);
            look = (TextView) view.findViewById(R.id.look);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            like.setOnLikeListener(this);
            view.setOnClickListener(this);
        }
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The model itself, not an index, goes to the listener. It is looked up through
            // getRealPosition at tap time.
            FootPrintModel fpm = mList.get( getRealPosition( StaggeredViewHolder.this ) );
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemClick( v,fpm );
            }
        }
        @Override
        public void liked(LikeButton likeButton) {
            // The row model is put on the button tag first, so the listener can read it from
            // likeButton as well as from the index.
            likeButton.setTag(mList.get(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewContent(likeButton,"收藏");
            // isHeart is true here and false in unLiked. Without a listener, only the tag and the
            // analytics labels are updated.
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemLikeClick( likeButton,true, getRealPosition( StaggeredViewHolder.this ) );
            }
        }
        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewContent(likeButton,"取消收藏");
            if (onRecyclerItemClickListener != null) {
                onRecyclerItemClickListener.onItemLikeClick( likeButton,false, getRealPosition( StaggeredViewHolder.this ) );
            }
        }
    }
    /**
     * 头部布局的ViewHolder
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows reuse the one mHeaderView instance; every other row inflates
        // layout_main_list_item1.
        if ( viewType == TYPE_HEADER ) return new HeaderViewHolder( mHeaderView );
        StaggeredViewHolder indexViewHolder = new StaggeredViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.layout_main_list_item1, parent, false ) );
        return indexViewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failure while binding is logged rather than thrown, leaving the row partly bound.
        try{
        if ( getItemViewType( position ) == TYPE_HEADER ) {
        } else {
            int realPosition = getRealPosition( holder );
            FootPrintModel model = mList.get( realPosition );
            StaggeredViewHolder mViewHolder = ( StaggeredViewHolder ) holder;
            // An empty or null imageUrl shows the bundled default drawable instead of starting a
            // load.
            if ( !TextUtils.isEmpty( model.imageUrl ) ) {
                GlideUtils.load( model.imageUrl, mViewHolder.item_bg );
            } else {
                mViewHolder.item_bg.setImageResource( R.drawable.imagedefault );
            }
            ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
            // Every row gets the same height, half of Global.mScreenWidth, e.g. 1080 gives 540.
            localLayoutParams.height = Global.mScreenWidth/2;
            mViewHolder.item_bg.setLayoutParams( localLayoutParams );
            // Empty fields are cleared explicitly so recycled holders do not keep the previous
            // row's text.
            if (  !TextUtils.isEmpty(model.title)) {
                mViewHolder.title.setText(model.title);
            }else{
                mViewHolder.title.setText( "" );
            }
            if (  !TextUtils.isEmpty(model.description)) {
                mViewHolder.description.setText(model.description);
            }else{
                mViewHolder.description.setText( "" );
            }
            mViewHolder.look.setText(String.valueOf( model.clickCount));
            // Sets the toggle from the model's stored state so a recycled row shows the right
            // favorite status.
            mViewHolder.like.setLiked( model.isFavorite);
        }
        }catch ( Throwable e){
            LogUtils.e( "onBindViewHolder" ,e);
        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow( holder );
        if (mHeaderView == null) return;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // With a StaggeredGridLayoutManager, the header at layout position 0 is made to span every
        // column.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
    @Override
    public int getItemCount() {
        // 5 footprints with a header give 6 rows.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }
    public  int      getRealPosition(RecyclerView.ViewHolder holder) {
        // Converts a layout position to a list index: with a header, position 1 is index 0.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, FootPrintModel model);
        void onItemLikeClick(LikeButton likeButton,boolean isHeart,int position);
    }
}
