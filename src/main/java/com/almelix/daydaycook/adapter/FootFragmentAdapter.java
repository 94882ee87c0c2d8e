/*
 * Shows a list of FavoriteModel entries in a RecyclerView, building each row from the nested
 * recipe record, with an optional header view at position 0. getItemCount, getItemViewType and
 * getRealPosition all apply the same one-row header offset, which keeps adapter positions and list
 * indices aligned. Row taps and like toggles go straight to Global.mAppMgr.refreshActivityData.
 * Like toggles are also tagged for GrowingIO analytics. Under a StaggeredGridLayoutManager the
 * header is stretched across every column when it is attached.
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

public class FootFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  static final int TYPE_HEADER = 0;  //说明是带有Header的
    public  static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
    String [] nowarray = null;
    private View                     mHeaderView;
    private OnRecyclerItemClickListener  onRecyclerItemClickListener;
    private Context                      mContext;
    /**
     * The adapter keeps the caller's list itself, so whoever changes it must also notify the
     * adapter.
     */
    public  List<FavoriteModel>            mList;

    public FootFragmentAdapter(Context context, List<FavoriteModel> list) {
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
        // Announces a new row at index 0 so RecyclerView shifts the existing rows down by one,
        // matching the extra row in getItemCount.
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
         LikeButton     like;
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
            // Passes the tapped row's recipe record, found through getRealPosition at tap time,
            // together with the codes 0 and 106.
            Global.mAppMgr.refreshActivityData(0, 106, mList.get(getRealPosition(this)).recipeId);
        }
        @Override
        public void liked(LikeButton likeButton) {
            // The row's model is stored on the button tag before the call, so the receiver can
            // tell which favorite was liked from the button alone; unLiked sends 105 where this
            // sends 104.
            likeButton.setTag(mList.get(getRealPosition(StaggeredViewHolder.this)));
            Global.mAppMgr.refreshActivityData(new int[]{19}, new int[]{104}, new Object[]{likeButton});
            // Labels the button for GrowingIO with the list index and the favorite text.
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewContent(likeButton,"收藏");
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            likeButton.setTag(mList.get(getRealPosition(StaggeredViewHolder.this)));
            Global.mAppMgr.refreshActivityData(new int[]{19}, new int[]{105}, new Object[]{likeButton});
            GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(StaggeredViewHolder.this)));
            GrowingIO.setViewContent(likeButton,"取消收藏");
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
        // Every header row reuses the single mHeaderView instance instead of inflating a layout.
        if ( viewType == TYPE_HEADER ) return new HeaderViewHolder( mHeaderView );
        StaggeredViewHolder indexViewHolder = new StaggeredViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.layout_main_list_item1, parent, false ) ) ;
        return indexViewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a non-numeric imageHeight reaching parseInt, is
        // logged and swallowed, and the row keeps whatever was set before the failure.
        try{
        if ( getItemViewType( position ) == TYPE_HEADER ) {
        } else {
            int realPosition = getRealPosition( holder );
            FavoriteModel model = mList.get( realPosition );
            StaggeredViewHolder mViewHolder = ( StaggeredViewHolder ) holder;
            int k = ( int ) ( 1 + Math.random() * ( 4 - 1 + 1 ) );
            // Prefers imageUrlFlow, then imageUrl, and falls back to the bundled default drawable
            // when the recipe is absent or both URLs are empty.
            if ( model.recipeId!= null &&  !TextUtils.isEmpty(model.recipeId.imageUrlFlow )) {
                GlideUtils.load( model.recipeId.imageUrlFlow, mViewHolder.item_bg );
            }else if ( model.recipeId!= null &&  !TextUtils.isEmpty(model.recipeId.imageUrl )){
                GlideUtils.load( model.recipeId.imageUrl, mViewHolder.item_bg );
            }else {
                mViewHolder.item_bg.setImageResource( R.drawable.imagedefault );
            }
            ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
            // imageHeight is used as a pixel height exactly as given. Without it the image is half
            // of Global.mScreenWidth, e.g. 1080 gives 540.
            if (!TextUtils.isEmpty(model.recipeId.imageHeight)) {
                localLayoutParams.height = Integer.parseInt(model.recipeId.imageHeight);
            }else{
                localLayoutParams.height = Global.mScreenWidth/2;
            }
            mViewHolder.item_bg.setLayoutParams( localLayoutParams );


            // Empty title and description are set to an empty string so a recycled holder does not
            // show the previous row's text.
            if (  !TextUtils.isEmpty(model.recipeId.title)) {
                mViewHolder.title.setText(model.recipeId.title);
            }else{
                mViewHolder.title.setText( "" );
            }
            if (  !TextUtils.isEmpty(model.recipeId.description)) {
                mViewHolder.description.setText(model.recipeId.description);
            }else{
                mViewHolder.description.setText( "" );
            }
            mViewHolder.look.setText(String.valueOf( model.recipeId.clickCount));
            // The toggle shows the recipe's stored favorite state, so rebinding a recycled row
            // restores it.
            mViewHolder.like.setLiked( model.recipeId.favorite);
        }
        }catch ( Throwable e){
            LogUtils.e( "onBindViewHolder" ,e);
        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow( holder );
        // Only the header needs a full span, so nothing is changed when there is no header.
        if (mHeaderView == null) return;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params are changed, and only for the row at layout
        // position 0. That row is made to span every column.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 5 favorites give 6 rows.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        // With a header only position 0 is TYPE_HEADER; this adapter has no footer type.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }
    public  int      getRealPosition(RecyclerView.ViewHolder holder) {
        // Works from the layout position, so with a header, layout position 3 maps to list index
        // 2. The header itself would map to -1.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
        void onItemLikeClick(LikeButton likeButton,boolean isHeart,int position);
    }
}
