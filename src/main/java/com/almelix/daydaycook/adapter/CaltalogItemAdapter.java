/*
 * Supplies a BaseAdapter list with one row per CatalogShowChildrenModel, showing its name and an
 * image loaded through GlideUtils. Each row is inflated once, and its views are cached in a
 * ViewHolder stored in the view's tag so that recycled rows skip the findViewById lookups. On
 * every bind, the row's root layout width is set from the screen width stored in Global.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CatalogShowChildrenModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class CaltalogItemAdapter extends BaseAdapter {

	/**
	 * Kept by reference, as passed to the constructor, so changes to it appear only after the list
	 * redraws, for example after notifyDataSetChanged. getCount reads its size, so it must not be
	 * null.
	 */
	public List<CatalogShowChildrenModel> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public CaltalogItemAdapter(Context context,
                               List<CatalogShowChildrenModel> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A null convertView means there is nothing to recycle, so the row is inflated and its
		// child views are looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_caltalog_image_item, null);
			mViewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mViewHolder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rootLayout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final CatalogShowChildrenModel model = mList.get(position);
		// A null or empty name skips setText, so the TextView keeps whatever text it already
		// holds; the same applies to the image when imageUrl is empty.
		if (!TextUtils.isEmpty(model.name)) {
			mViewHolder.nameTv.setText(model.name);
		}
		if(!TextUtils.isEmpty(model.imageUrl)) {
			GlideUtils.load(model.imageUrl, mViewHolder.imageView);
		}
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mViewHolder.rootLayout
				.getLayoutParams();
		// Width is half of the screen width left after subtracting the dimension resource,
		// truncated to int: with mScreenWidth 1080 and the dimension at 210 px, (1080 - 210) / 2 =
		// 435. The params object is changed in place on every bind.
		rl.width = (Global.mScreenWidth - (int) mContext.getResources().getDimension(R.dimen.heihgt_70dp)) / 2;
		return convertView;
	}


	class ViewHolder {
		TextView nameTv;
		ImageView imageView;
		RelativeLayout rootLayout;
	}
}
