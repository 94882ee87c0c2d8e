/*
 * Fills a list or grid with product cells showing an image, title, subtitle and a price line. The
 * price line uses styled text spans to show the selling price in red, plus a smaller, grey,
 * struck-through market price when that price is higher. A fresh cell is inflated on every getView
 * call, and any recycled view passed in is ignored.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class ThemeProductAdapter extends BaseAdapter{
	private Context mContext;
	public List<ProductModel> mlist;
	/**
	 * The list is stored by reference and may be null; getCount treats null as zero items.
	 */
	public ThemeProductAdapter(Context context, List<ProductModel> mlist) {
		this.mContext = context;
		this.mlist = mlist;
	}
	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list, so the adapter view never calls getView on
		// a missing list.
		return mlist != null && mlist.size() > 0 ? mlist.size() : 0;
	}
	@Override
	public ProductModel getItem(int position) {
		return mlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list order changes.
		return position;
	}
	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View v, ViewGroup parent) {
		// The lint suppression covers this choice to inflate a new view on each call instead of
		// reusing v.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_product, parent, false);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		ImageView addCart = (ImageView)view.findViewById(R.id.addCart);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		TextView moneyTv = (TextView) view.findViewById(R.id.money);
		ProductModel pm = mlist.get(position);
		// A missing image URL shows the local default_0 drawable. Otherwise Glide loads the URL
		// with the SOURCE disk cache strategy, which caches the original downloaded data.
		if(TextUtils.isEmpty(pm.image)){
			GlideUtils.load(R.drawable.default_0,img);
		}else{
			Glide.with(mContext)
					.load(pm.image)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(img);
		}
		title.setText(TextUtils.isEmpty(pm.name)?String.valueOf(""):pm.name);
		subtitle.setText(TextUtils.isEmpty(pm.subTitle)?String.valueOf(""):pm.subTitle);
		// An empty price displays a plain "￥0" with no colour span and no market price.
		if(TextUtils.isEmpty(pm.price)){
			String realPrice = "￥0";
			moneyTv.setText(realPrice);
		}else{
			String realPrice = "￥" + pm.price;
			// price is parsed with Float.valueOf here, so it must be numeric text. A market price
			// of 0 or one that is not above the selling price shows only the red selling price.
			if( pm.marketPrice == 0f || (pm.marketPrice <= Float.valueOf(pm.price))){
				SpannableString money = new SpannableString(realPrice);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffff5d31);// 前景色：红色
				money.setSpan(fcs, 0, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				moneyTv.setText(money);
			}else{
				String maketPrice = "￥" + String.valueOf(pm.marketPrice);
				// Worked example: a price of "39" and a marketPrice of 59.0f give "￥39 ￥59.0".
				// realPrice has length 3, so red covers indices 0 to 3, and the grey, 0.6-size,
				// struck-through spans cover indices 4 to 9, skipping the space at index 3.
				SpannableString money = new SpannableString(realPrice + " "+ maketPrice);
				ForegroundColorSpan fcs = new ForegroundColorSpan(0xffff5d31);// 前景色：红色
				ForegroundColorSpan fcs2 = new ForegroundColorSpan(0xffa5a4a4);// 前景色：灰色
				RelativeSizeSpan rss = new RelativeSizeSpan(0.6f);
				StrikethroughSpan sts = new StrikethroughSpan();
				money.setSpan(fcs, 0, realPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				money.setSpan(fcs2, realPrice.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				money.setSpan(rss, realPrice.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				money.setSpan(sts, realPrice.length() + 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				moneyTv.setText(money);
			}
			
		}
		return view;
	}

}
