/*
 * Shows ProductModel items in a RecyclerView, with an optional header view at adapter position 0.
 * When a header is set, getItemCount adds one and getItemViewType reports TYPE_HEADER for position
 * 0. getRealPosition subtracts one from the layout position, so binding and the click handler both
 * index mList correctly. Each product cell is half the screen width, and tapping it passes the
 * product to Global.mAppMgr. Under a StaggeredGridLayoutManager, onViewAttachedToWindow makes the
 * header span all columns.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Deciption:商品模块   主页
 */
public class RecipesDetailsProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	public List<ProductModel> mList;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	private View mHeaderView;
	String[] nowarray = null;

	public RecipesDetailsProductAdapter(Context context, List<ProductModel> list) {
		this.mContext = context;
		this.mList = list;
		nowarray = DateUtils.getStringDateShort().split("-");
	}
	public View getmHeaderView() {
		return mHeaderView;
	}


	/**
	 * getItemCount and getItemViewType both read mHeaderView, so setting it adds a cell at 0.
	 * Notifying an insertion at 0 tells RecyclerView to shift the existing cells down by one.
	 */
	public void setmHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyItemInserted(0);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case TYPE_HEADER: {
				holder = new HeaderViewHolder(mHeaderView);
				break;
			}
			default: {
				holder = new IndexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_details_product_list_item, parent,false));
				break;
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
		// The header needs no binding, because its content is whatever the caller built into
		// mHeaderView.
		if (getItemViewType(p) == TYPE_HEADER) {
			
		} else {
			// The index comes from the holder's layout position minus the header offset, not from
			// p. For example, with a header, layout position 3 maps to mList index 2.
			final int position=getRealPosition(holder);
			final ProductModel model = mList.get(position);
			final IndexViewHolder mViewHolder = (IndexViewHolder) holder;

			int type = (int)(Math.random() * 4 + 1);

			// The placeholder is set first, so a recycled cell does not keep showing the previous
			// product's picture while Glide loads the new one.
			mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
			if(!TextUtils.isEmpty(model.image)){
				GlideUtils.load(model.image, mViewHolder.item_bg);
			}else if (!TextUtils.isEmpty(model.image)) {
				GlideUtils.load(model.image, mViewHolder.item_bg);
			}else {
				mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
			}

			ViewGroup.LayoutParams localLayoutParams = mViewHolder.rootLayout.getLayoutParams();
			// The cell is half the screen width, for example 540 px on a 1080 px screen, and the
			// image below is made square at that same size.
			localLayoutParams.width = Global.mScreenWidth/2;
			mViewHolder.rootLayout.setLayoutParams(localLayoutParams);

			ViewGroup.LayoutParams llp = mViewHolder.item_bg.getLayoutParams();
			llp.width = Global.mScreenWidth/2;
			llp.height = Global.mScreenWidth/2;
			mViewHolder.item_bg.setLayoutParams(llp);

			if (!TextUtils.isEmpty(model.name)) {
				mViewHolder.title.setText(model.name);
			}else {
				mViewHolder.title.setText("");
			}
			mViewHolder.priceTv.setText("￥" + model.price);
			
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (mHeaderView != null) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// Only the item at layout position 0 gets full span, and only while a header is set,
			// so the header stretches across every staggered column. Other layout managers use
			// other LayoutParams and are left untouched.
			if (lp != null
					&& lp instanceof StaggeredGridLayoutManager.LayoutParams
					&& holder.getLayoutPosition() == 0) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}

	@Override
	public int getItemCount() {
		return mHeaderView == null ? mList.size() : mList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0 && mHeaderView != null) {
			return TYPE_HEADER;
		} else {
			return TYPE_NORMAL;
		}
	}

	/**
	 * 因为有addHeader 所以集合取值有所改变
	 * @param holder
	 * @return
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
	
	class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RelativeLayout rootLayout;
		ImageView item_bg;
		TextView priceTv, title;
		public IndexViewHolder(View view) {
			super(view);
			rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
			item_bg = (ImageView) view.findViewById(R.id.item_bg);
			priceTv = (TextView) view.findViewById(R.id.priceTv);
			title = (TextView) view.findViewById(R.id.title);
			view.setOnClickListener(this);
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			// Reports the click to the GrowingIO agent, then hands the tapped product to
			// Global.mAppMgr. The index is resolved at click time, so it follows the cell's
			// current position.
			VdsAgent.onClick(this, v);
			Global.mAppMgr.refreshActivityData(24, 108, mList.get(getRealPosition(this)));
		}
	}
	
}
