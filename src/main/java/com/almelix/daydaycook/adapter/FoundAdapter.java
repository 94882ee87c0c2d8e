/*
 * Shows SearchModel results in a RecyclerView with an optional header at position 0 and an
 * optional footer row after the last result. The header offset applies in getItemCount,
 * getItemViewType and getRealPosition. The footer adds one more row only while setFooterShow(true)
 * is in effect. Only result rows are bound; header and footer rows keep the views they were
 * created with. Taps and like toggles on result rows reach the OnRecyclerItemClickListener as list
 * indices, and like toggles are also tagged for GrowingIO analytics.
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
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	String [] nowarray = null;
	/**
	 * Decides whether getItemCount includes the footer row; it is changed only through
	 * setFooterShow.
	 */
	private boolean            isShowFooterView;
	private View               mHeaderView;
	private Context mContext;
	public List<SearchModel> mList;
	public final static int TYPE_HEADER = 0;    //说明是带有Header的
	public final static int TYPE_NORMAL = 1;    //说明是不带有Header和Footer的
	public final static int TYPE_FOOTER = 2;

	public FoundAdapter(Context context, List<SearchModel> list) {
		mContext = context;
		mList = list;
		String today = DateUtils.getStringDateShort();
		nowarray=today.split("-");
	}
	@Override
	public int getItemCount() {
		//增加了footer后要对条目数量进行加1
		if (isShowFooterView) {
			// With a header and footer, 5 results give 7 rows: the header at 0, results at 1 to 5
			// and the footer at 6.
			return mHeaderView == null ? mList.size() + 1 : mList.size() + 2;
		} else {
			return mHeaderView == null ? mList.size() : mList.size() + 1;
		}
	}
	@Override
	public int getItemViewType(int position) {
		// The footer slot is the position just after the last result: size + 1 with a header, size
		// without one. When the footer is hidden, getItemCount ends before that position, so it is
		// never asked for.
		if (mHeaderView != null) {
			if (position == 0) {
				return TYPE_HEADER;
			} else if (position == mList.size() + 1) {

				return TYPE_FOOTER;
			}
		} else {
			if (position == mList.size()) {
				return TYPE_FOOTER;
			}
		}
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new HeaderViewHolder( mHeaderView );
		}else if (viewType == TYPE_FOOTER) {
			// A footer view is inflated from layout_footer_line for each footer holder created.
			return new FooterViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.layout_footer_line, parent, false ) );
		}else
		{
			IndexViewHolder indexViewHolder = new IndexViewHolder( LayoutInflater.from( mContext ).inflate( R.layout.layout_main_list_item1, parent, false ) ) ;
			return indexViewHolder;
		}
	}
	/**
	 * Layout position minus the header row; e.g. with a header, position 4 is list index 3.
	 */
	public   int  getRealPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return mHeaderView == null ? position : position - 1;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			// Only TYPE_NORMAL rows are bound; the header and footer positions are skipped.
			if (getItemViewType( position ) == TYPE_NORMAL) {
				//判断是否有头部，然后取出相应的位置
				int realPosition = getRealPosition( holder );
				SearchModel model = mList.get( realPosition );
				final IndexViewHolder mViewHolder = (IndexViewHolder) holder;
				int k = (int) (1 + Math.random() * (4 - 1 + 1));
				// The default drawable is set first so a recycled view drops the previous result's
				// image before a URL load is requested.
				mViewHolder.item_bg.setImageResource( R.drawable.imagedefault );
				if (!TextUtils.isEmpty( model.imageUrlFlow )) {
					GlideUtils.load( model.imageUrlFlow, mViewHolder.item_bg );
				} else if (!TextUtils.isEmpty( model.imageUrl )) {
					GlideUtils.load( model.imageUrl, mViewHolder.item_bg );
				} else {
					mViewHolder.item_bg.setImageResource( R.drawable.imagedefault );
				}
				ViewGroup.LayoutParams localLayoutParams = mViewHolder.item_bg.getLayoutParams();
				// A given imageHeight is parsed as pixels; otherwise the height is half of
				// Global.mScreenWidth, e.g. 1080 gives 540.
				if (!TextUtils.isEmpty( model.imageHeight )) {
					localLayoutParams.height = Integer.parseInt( model.imageHeight );
				} else {
					localLayoutParams.height = Global.mScreenWidth / 2;
				}
				mViewHolder.item_bg.setLayoutParams( localLayoutParams );

				// The title is written only when non-empty, while the description is cleared to an
				// empty string when missing.
				if (!TextUtils.isEmpty( model.title )) {
					mViewHolder.title.setText( model.title );
				}
				if (!TextUtils.isEmpty( model.description )) {
					mViewHolder.description.setText( model.description);
				} else {
					mViewHolder.description.setText( String.valueOf( "" ) );
				}
				mViewHolder.look.setText( String.valueOf( model.clickCount ) );
				mViewHolder.like.setLiked( model.favorite );
			}
		} catch (Throwable e) {
			// Binding failures, including a non-numeric imageHeight, are logged and swallowed.
			LogUtils.e( "" ,e);
		}
	}
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow( holder );
		if (mHeaderView == null) return;
    //瀑布流布局下让头部占满整行
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// In a staggered grid, the header at layout position 0 is made to span all columns.
		if (lp != null
				&& lp instanceof StaggeredGridLayoutManager.LayoutParams
				&& holder.getLayoutPosition() == 0) {
			((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
		}
	}
	public interface OnRecyclerItemClickListener {
		void onItemClick(View view, int position);
		void onItemLikeClick(LikeButton likeButton,boolean isHeart,int position);
	}
	private OnRecyclerItemClickListener onRecyclerItemClickListener;
	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		onRecyclerItemClickListener = listener;
	}
	/**
	 * 设置是否显示底部footer
	 * @param isShow 是否显示
	 */
	public void setFooterShow(boolean isShow) {
		isShowFooterView = isShow;
		// A full refresh is used because showing or hiding the footer changes the row count by one
		// at the end.
		this.notifyDataSetChanged();
	}
	public View   getmHeaderView() {
		return mHeaderView;
	}

	public void setmHeaderView(View header) {
		mHeaderView = header;
		// Position 0 is reported as inserted so the existing results shift down by one.
		notifyItemInserted(0);
	}
	class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
		ImageView item_bg;
		TextView description;
		TextView title;
		LikeButton like;
		TextView look;

		public IndexViewHolder(View view) {
			super( view );
			item_bg = (ImageView) view.findViewById( R.id.item_bg );
			description = (TextView) view.findViewById( R.id.description );
			title = (TextView) view.findViewById( R.id.title );
			look = (TextView) view.findViewById( R.id.look );
			like = (LikeButton)view.findViewById(R.id.like);
			view.setOnClickListener( this );
			like.setOnLikeListener(this);
		}

		@Override
		public void liked(LikeButton likeButton) {
			// The listener call and the GrowingIO labels both run only when a listener is set. The
			// index passed is the list index, not the adapter position.
			if (onRecyclerItemClickListener != null) {
				onRecyclerItemClickListener.onItemLikeClick( likeButton,true, getRealPosition( IndexViewHolder.this ) );
				GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(IndexViewHolder.this)));
				GrowingIO.setViewContent(likeButton,"收藏");
			}

		}

		@Override
		public void unLiked(LikeButton likeButton) {
			if (onRecyclerItemClickListener != null) {
				onRecyclerItemClickListener.onItemLikeClick( likeButton,false, getRealPosition( IndexViewHolder.this ) );
				GrowingIO.setViewInfo(likeButton,String.valueOf(getRealPosition(IndexViewHolder.this)));
				GrowingIO.setViewContent(likeButton,"取消收藏");
			}

		}

		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			if (onRecyclerItemClickListener != null) {
				// Reports the list index from getRealPosition, so the receiver can read mList
				// directly with it.
				onRecyclerItemClickListener.onItemClick( view, getRealPosition( IndexViewHolder.this ) );
			}
		}

	}
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super( itemView );
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View itemView) {
			super( itemView );
		}
	}

}
