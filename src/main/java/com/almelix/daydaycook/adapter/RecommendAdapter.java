/*
 * Shows SearchModel recommendations in a RecyclerView in one of three card styles (hot, theme or
 * discuss), followed by one footer cell. The constructor's type picks the style once, and it
 * applies to every item. getItemCount adds the footer only when the list has items.
 * getItemViewType marks position mList.size() as TYPE_FOOTER and every other position as TYPE_HOT.
 * onCreateViewHolder then picks the card layout from the adapter's type field, not from the view
 * type. Binding runs inside a catch-all that logs any error, and all card sizes come from
 * Global.mScreenWidth.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.List;

/**
 * Deciption:热门 主题 话题
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	public List<SearchModel> mList;
	private OnRecyclerItemClickListener onRecyclerItemClickListener;
	/**
	 * Fixed at construction, this selects the holder class and layout for every non-footer item,
	 * whatever view type RecyclerView passes in.
	 */
	int type = 0;
	public static final int TYPE_HOT = 0;		 //热门
	public static final int TYPE_THEME = 1;		 //主题
	public static final int TYPE_DISCUSS = 2;	 //话题
	public static final int TYPE_FOOTER = 3;
	String[] nowarray = null;

	public RecommendAdapter(Context context, List<SearchModel> list, int type) {
		this.mContext = context;
		this.mList = list;
		this.type = type;
		nowarray = DateUtils.getStringDateShort().split("-");

	}

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_list_footer, parent, false));
		} else {
			if (type == TYPE_HOT) {
				return new HotViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_recommend_hot_item, parent, false));
			} else if (type == TYPE_THEME) {
				return new ThemeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_recommend_theme_item, parent, false));
			} else if (type == TYPE_DISCUSS) {
				return new DiscussViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_recommend_discuss_item, parent, false));
			}
		}
		// Reached only for a non-footer view type when type matches none of the three style
		// constants.
		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
			// Any Throwable during binding is logged through LogUtils and not rethrown, so the
			// holder may be left partly bound.
			try {
				if (TYPE_FOOTER == getItemViewType(p)) {
					FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
					ViewGroup.LayoutParams param = footerViewHolder.rootLayout.getLayoutParams();
					// The footer is a square two fifths of the screen wide, the same width as hot
					// cards; for example, 432 px on a 1080 px screen.
					param.width = Global.mScreenWidth * 2 / 5;
					param.height = Global.mScreenWidth * 2 / 5;
					footerViewHolder.rootLayout.setLayoutParams(param);
					footerViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// Tapping the footer sends fixed arguments to Global.mAppMgr, because
							// the footer has no list item of its own.
							Global.mAppMgr.refreshActivityData(20,102,1);
						}
					});
				}else {
					// No header precedes the items, so the layout position is the mList index. The
					// footer sits just past the last index and takes the branch above instead.
					final int position = getRealPosition(holder);
					final SearchModel model = mList.get(position);

					if (type == TYPE_HOT) {
						final HotViewHolder mViewHolder = (HotViewHolder) holder;

						int type = (int) (Math.random() * 4 + 1);

						// The placeholder is set first and Glide runs only when an image URL
						// exists, so a recycled card does not keep the previous item's picture.
						mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
						if (!TextUtils.isEmpty(model.image_url)) {
							GlideUtils.load(model.image_url, mViewHolder.item_bg);
						}

						ViewGroup.LayoutParams param = mViewHolder.rootLayout.getLayoutParams();
						// Hot cards are two fifths of the screen wide, with a square image of the
						// same side.
						param.width = Global.mScreenWidth * 2 / 5;
						mViewHolder.rootLayout.setLayoutParams(param);

						ViewGroup.LayoutParams llp = mViewHolder.item_bg.getLayoutParams();
						llp.width = Global.mScreenWidth * 2 / 5;
						llp.height = Global.mScreenWidth * 2 / 5;
						mViewHolder.item_bg.setLayoutParams(llp);
						// Empty titles and descriptions are shown as blank text, so a recycled
						// holder does not keep the earlier item's text.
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
						// The click count is shown as a bare number, and the like button is reset
						// from model.favorite on every bind.
						mViewHolder.look.setText(String.valueOf(model.click_count));
						mViewHolder.like.setLiked(model.favorite);

					}else if(type == TYPE_THEME){
						final ThemeViewHolder mViewHolder = (ThemeViewHolder) holder;
						mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
						if (!TextUtils.isEmpty(model.image_url)) {
							GlideUtils.load(model.image_url, mViewHolder.item_bg);
						}
						ViewGroup.LayoutParams llp = mViewHolder.item_bg.getLayoutParams();
						// Only the height is set, to three fifths of the screen width (648 px on a
						// 1080 px screen); the width stays as laid out.
						llp.height = Global.mScreenWidth * 3 / 5;
						mViewHolder.item_bg.setLayoutParams(llp);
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
						// The tag label shows only when the item has a source whose displayAuthor
						// is true; a null source hides it.
						if (model.source!=null && model.source.displayAuthor){
							mViewHolder.tagLayout.setVisibility(View.VISIBLE);
						}else {
							mViewHolder.tagLayout.setVisibility(View.GONE);
						}

					}else if(type == TYPE_DISCUSS){
						final DiscussViewHolder mViewHolder = (DiscussViewHolder) holder;
						mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
						if (!TextUtils.isEmpty(model.image_url)) {
							GlideUtils.load(model.image_url, mViewHolder.item_bg);
						}
						ViewGroup.LayoutParams llp = mViewHolder.item_bg.getLayoutParams();
						// Discuss cards and their images are square at half the screen width.
						llp.width = Global.mScreenWidth / 2;
						llp.height = Global.mScreenWidth / 2;
						mViewHolder.item_bg.setLayoutParams(llp);

						ViewGroup.LayoutParams param = mViewHolder.rootLayout.getLayoutParams();
						param.width = Global.mScreenWidth / 2;
						param.height = Global.mScreenWidth / 2;
						mViewHolder.rootLayout.setLayoutParams(param);
						if (!TextUtils.isEmpty(model.description)) {
							// Discuss cards use the description, prefixed with "#", as their
							// title.
							mViewHolder.title.setText("#" + model.description);
						} else {
							mViewHolder.title.setText("");
						}
					}
				}
			} catch (Throwable e) {
				LogUtils.e("", e);
			}

	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public int getItemCount() {
		// A null or empty list gives no items at all, so the footer never appears on its own and
		// getItemViewType never has to read a null list.
		if(mList==null || mList.size()<=0) return 0;
		return mList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With n items, positions 0 to n-1 are cards and position n is the footer. For example, 4
		// items give a count of 5, with the footer at position 4.
		if (position == mList.size())
			return TYPE_FOOTER;
		// Every card reports TYPE_HOT (0), even in theme or discuss mode, so RecyclerView pools
		// all cards as one view type. The holder class comes from the type field.
		return TYPE_HOT;
	}

	/**
	 * Returns the layout position unchanged, because no header precedes the items. The like
	 * callbacks also call it at event time.
	 */
	public int getRealPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return position ;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout rootLayout;
		public FooterViewHolder(View itemView) {
			super(itemView);
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
		}

	}

	class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
		WebImageView item_bg;
		TextView description, title, look;
		LikeButton like;
		RelativeLayout rootLayout;
		public HotViewHolder(View view) {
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
		}

		@Override
		public void liked(LikeButton likeButton) {
			// On both like and unlike, the button's tag is set to the model at the card's current
			// position, resolved when the event fires.
			likeButton.setTag(mList.get(getRealPosition(this)));
		}

		@Override
		public void unLiked(LikeButton likeButton) {
			likeButton.setTag(mList.get(getRealPosition(this)));
		}
	}

	class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		RelativeLayout rootLayout;
		ImageView item_bg;
		TextView description;
		TextView title , tagLayout;
		View viewBg;

		public ThemeViewHolder(View view) {
			super(view);
			item_bg = (ImageView) view.findViewById(R.id.item_bg);
			description = (TextView) view.findViewById(R.id.description);
			title = (TextView) view.findViewById(R.id.delicious_food_title);
			viewBg = view.findViewById(R.id.viewBg);
			rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
			tagLayout = (TextView) view.findViewById(R.id.tagLayout);
			view.setOnClickListener(this);
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
		}
	}

	class DiscussViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		RelativeLayout rootLayout;
		WebImageView item_bg;
		TextView title;
		View viewBg;
		
		public DiscussViewHolder(View view) {
			super(view);
			item_bg = (WebImageView) view.findViewById(R.id.item_bg);
			title = (TextView) view.findViewById(R.id.title);
			viewBg = view.findViewById(R.id.viewBg);
			rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
			view.setOnClickListener(this);
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
		}
	}

	//item点击监听
	public interface OnRecyclerItemClickListener {
		void onItemClick(View itemView, int postion);
		void onItemLikeClick(LikeButton itemView, boolean liked, int postion);
	}

}
