/*
 * Binds SearchModel videos to square cells for an AdapterView and reuses recycled rows through a
 * ViewHolder kept in the view's tag. getView sizes each cell from the screen width, then shows the
 * image, title and click count. It also picks the favourite icon from model.favorite. Two click
 * handlers pass the position and model to the single OnItemFavListener given to
 * setOnItemFavListener.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.List;

public class RecipesVideoAdapter extends BaseAdapter {

	private Context mContext;
	public List<SearchModel> mList;

	public RecipesVideoAdapter(Context context, List<SearchModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setOnItemFavListener(OnItemFavListener onItemFavListener) {
		this.onItemFavListener = onItemFavListener;
	}
	/**
	 * May stay null; both click handlers check it and then do nothing.
	 */
	private OnItemFavListener onItemFavListener;
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_video_item, null);
			viewHolder = new ViewHolder();
			viewHolder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.videoLayout);
			viewHolder.videoWebImageView = (WebImageView) convertView.findViewById(R.id.videoWebImageView);
			viewHolder.videoTitleTextView = (TextView)convertView.findViewById(R.id.videoTitleTextView);
			viewHolder.viewVideoTextView = (TextView)convertView.findViewById(R.id.viewVideoTextView);
			viewHolder.videoFavButton = (ImageButton)convertView.findViewById(R.id.videoFavButton);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SearchModel model = mList.get(position);

		// The width is the screen width less three times the R.dimen.heihgt_10dp size, halved. The
		// int cast comes before the division, so the halving is integer division. For example, a
		// 1080 px screen and a 30 px dimension give (1080 - 90) / 2 = 495 px.
		int videoWdith = (int)(Global.mScreenWidth - mContext.getResources().getDimension(R.dimen.heihgt_10dp) * 3 ) / 2;
		LinearLayout.LayoutParams videoLayoutLps = (LinearLayout.LayoutParams) viewHolder.videoLayout.getLayoutParams();
		videoLayoutLps.width = videoWdith;
		// Width and height are written to the existing params object, making the video cell
		// square.
		videoLayoutLps.height = videoWdith;

		viewHolder.videoWebImageView.setUrl(model.imageUrl);
		viewHolder.videoTitleTextView.setText(model.title);
		viewHolder.viewVideoTextView.setText("浏览数 " + model.clickCount);

		// Both branches set the icon, so a recycled row does not keep the previous video's
		// favourite state.
		if(model.favorite){
			viewHolder.videoFavButton.setBackgroundResource(R.drawable.theme_video_like_on);
		}else{
			viewHolder.videoFavButton.setBackgroundResource(R.drawable.theme_video_like_off);
		}

		// Listeners are replaced on every bind, so the captured position and model belong to the
		// row's current item and not to the one it was first created for.
		viewHolder.videoFavButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (onItemFavListener != null) {
					onItemFavListener.onFav(position, model);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (onItemFavListener != null) {
					onItemFavListener.onItemClick(position, model);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout videoLayout;
		WebImageView videoWebImageView;
		TextView videoTitleTextView;
		TextView viewVideoTextView;
		ImageButton videoFavButton;
	}
	/**
	 * onFav fires from the favourite button and onItemClick from a tap elsewhere on the row. Both
	 * receive the row's position and model.
	 */
	public interface OnItemFavListener{
		public void onFav(int position, SearchModel model);
		public void onItemClick(int position, SearchModel model);
	}

}
