/*
 * Binds cooking class cards in a RecyclerView: cover, title, purchased badge, a countdown before
 * the start, pricing and an author block. Pricing uses each item's activity JSON, parsed on every
 * bind into ActivityPriceModel. Inside the activity window the card shows a labeled activity price
 * with the regular price struck through; otherwise it shows only the regular price. Taps on the
 * card report the item, and taps on the author name or avatar report its source, to the optional
 * MyClickListener. getStartTime turns the time left before startDate into a one-unit label.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ActivityPriceModel;
import com.almelix.daydaycook.model.CookingClassListModel;
import com.almelix.daydaycook.model.SourceModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CookingClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	public List<CookingClassListModel> mlist;
	private MyClickListener myClickListener;

	public CookingClassAdapter(Context context, List<CookingClassListModel> mlist) {
		this.mContext = context;
		this.mlist = mlist;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_cookingclass_item, parent, false));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyHolder mh = (MyHolder) holder;
		final CookingClassListModel cclm = mlist.get(position);
		// An empty URL falls back to the bundled drawable, so GlideUtils.load gets either an int
		// resource or a String.
		GlideUtils.load(TextUtils.isEmpty(cclm.imageUrl) ? R.drawable.default_1:cclm.imageUrl,mh.img );
		mh.purchased.setVisibility(cclm.purchased?View.VISIBLE:View.GONE);
		mh.cookingClassTitle.setText(TextUtils.isEmpty(cclm.title) ? String.valueOf("") : cclm.title);

		// One timestamp serves both the start check and the activity window check, so the two
		// checks agree within a bind.
		long curTime = System.currentTimeMillis();

		if (curTime < cclm.startDate) {
			mh.startTime.setVisibility(View.VISIBLE);
			mh.startTime.setText(getStartTime(cclm.startDate) + "后开课");
		} else {
			mh.startTime.setVisibility(View.GONE);
		}
		Gson gson=new Gson();
		// When parsing gives null, the card takes the regular-price branch. A malformed string
		// makes Gson throw.
		ActivityPriceModel apm=gson.fromJson(cclm.activity, ActivityPriceModel.class);
		// Loaded from assets on each bind and applied to whichever price is the main one.
		Typeface typeFace= Typeface.createFromAsset(mContext.getAssets(), "fonts/Ashby_black.ttf");
		// Both bounds are exclusive: a time equal to the start or the end counts as outside the
		// activity.
		if (apm != null && curTime > apm.activityStartDate && curTime < apm.activityEndDate) {
			mh.dicount.setVisibility(View.VISIBLE);
			mh.activityPrice.setVisibility(View.VISIBLE);
			mh.price.setVisibility(View.VISIBLE);
			// An empty activity price counts as 0. Both "0" and "" pick the free label, while
			// "9.9" picks the discount label. A non-numeric string makes Double.valueOf throw
			// NumberFormatException.
			Double price = Double.valueOf(TextUtils.isEmpty(apm.activityPrice) ? "0" : apm.activityPrice);
			mh.dicount.setText(price > 0 ? "限时折扣" : "限时免费");
			String activityPrice = apm.activityPrice;
			mh.activityPrice.setTypeface(typeFace);
			mh.activityPrice.setText("￥" + activityPrice);
			StringBuilder price1Builder = new StringBuilder();
			price1Builder.append("￥");
			// "#0.00" keeps two decimals and at least one integer digit: "12.5" gives 12.50, and
			// an empty price gives 0.00.
			DecimalFormat df = new DecimalFormat("#0.00");
			if (TextUtils.isEmpty(cclm.price)) {
				String st = df.format(Double.valueOf(0.00));
				price1Builder.append(st);
			} else {
				String st = df.format(Double.valueOf(cclm.price));
				price1Builder.append(st);
			}
			mh.price.setText(price1Builder.toString());
			mh.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mh.price.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
			mh.price.getPaint().setAntiAlias(true);//抗锯齿
			// setFlags replaces all paint flags, so strike-through and anti-aliasing are set
			// together here.
			mh.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
		} else {

			mh.dicount.setVisibility(View.GONE);
			mh.activityPrice.setVisibility(View.GONE);
			mh.price.setVisibility(View.VISIBLE);
			StringBuilder priceBuilder = new StringBuilder();
			priceBuilder.append("￥");
			DecimalFormat df = new DecimalFormat("#0.00");
			if (TextUtils.isEmpty(cclm.price)) {
				String st = df.format(Double.valueOf(0.00));
				priceBuilder.append(st);
			} else {
				String st = df.format(Double.valueOf(cclm.price));
				priceBuilder.append(st);
			}
			mh.price.setTypeface(typeFace);
			mh.price.setText(priceBuilder.toString());
			mh.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mh.price.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
			// Clearing the flags removes a strike-through that a recycled holder may still carry
			// from an activity card.
			mh.price.getPaint().setFlags(0);
		}
		// Author views are hidden when there is no source or displayAuthor is false. They are
		// shown again otherwise, since holders are recycled.
		if (cclm.source == null) {
			mh.pgcName.setVisibility(View.GONE);
			mh.pgcImg.setVisibility(View.GONE);

		} else {
			if( cclm.source.displayAuthor) {
				mh.pgcName.setVisibility(View.VISIBLE);
				mh.pgcImg.setVisibility(View.VISIBLE);
				// Tags the avatar view with the author name for GrowingIO tracking.
				GrowingIO.setViewContent(mh.pgcImg, cclm.source.authorName);

				// With no avatar URL, the default avatar is loaded cropped to a circle. With a
				// URL, that same default serves as placeholder.
				if(TextUtils.isEmpty(cclm.source.authorImageUrl)){
					Glide.with(mContext).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(mContext)).into(mh.pgcImg);
				}else{
					GlideUtils.loadCropCircle(cclm.source.authorImageUrl,R.drawable.pgc_img_touxiang2,mh.pgcImg);
				}

				mh.pgcName.setText(TextUtils.isEmpty(cclm.source.authorName) ? String.valueOf("") : cclm.source.authorName);
			}else{
				mh.pgcName.setVisibility(View.GONE);
				mh.pgcImg.setVisibility(View.GONE);
			}


		}
		mh.cookingClassRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(myClickListener != null){
					myClickListener.rootLayoutClick(cclm);
				}
			}
		});

		// Name and avatar report the same source. The listeners are set on each bind so they point
		// at the current item.
		mh.pgcName.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(myClickListener != null){
					myClickListener.pgcLayoutClick(cclm.source);
				}
			}
		});
		mh.pgcImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(myClickListener != null){
					myClickListener.pgcLayoutClick(cclm.source);
				}
			}
		});

		// Must stay after the pricing branch, which may have shown the label; purchased cards
		// never show it.
		if (cclm.purchased) {
			mh.dicount.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mlist != null && mlist.size() > 0 ? mlist.size() : 0;
	}

	private class MyHolder extends RecyclerView.ViewHolder {

		private RelativeLayout cookingClassRootLayout;
		private TextView purchased;
		private TextView dicount;
		private TextView cookingClassTitle;
		private TextView activityPrice;
		private TextView price;
		private TextView pgcName;
		private TextView startTime;
		private ImageView img;
		private ImageView pgcImg ;

		public MyHolder(View itemView) {
			super(itemView);
			cookingClassRootLayout = (RelativeLayout) itemView.findViewById(R.id.cookingClassRootLayout);
			purchased = (TextView) itemView.findViewById(R.id.purchased);
			dicount = (TextView) itemView.findViewById(R.id.dicount);
			cookingClassTitle=(TextView)itemView.findViewById(R.id.cookingClassTitle);
			activityPrice=(TextView)itemView.findViewById(R.id.activityPrice);
			price=(TextView)itemView.findViewById(R.id.price);
			pgcName = (TextView)itemView.findViewById(R.id.pgcName);
			startTime = (TextView)itemView.findViewById(R.id.startTime);
			img= (ImageView) itemView.findViewById(R.id.img);
			pgcImg = (ImageView)itemView.findViewById(R.id.pgcImg);

		}
	}

	/**
	 * Returns only the largest whole unit, truncated, or an empty string when startDate is not in
	 * the future. Because the clock is read again here, a start a moment away can also give an
	 * empty string.
	 */
	private String getStartTime(long startDate) {
		long curTime = System.currentTimeMillis();

		String time = "";

		if ((startDate - curTime) > 0) {
			long remainingMillis = startDate - curTime;
			long remainingSeconds = remainingMillis / 1000;
			//天
			long day = remainingSeconds / (24 * 60 * 60);
			//小时
			long hour = remainingSeconds / (60 * 60);
			//分
			long min = remainingSeconds / 60;

			// hour and min are totals, not remainders, which works because only the first nonzero
			// unit is used. 104,400,000 ms is 104,400 s, giving day 1. 5,400,000 ms gives hour 1.
			// Under a minute falls to the fixed one-minute label.
			if (day > 0) {
				time = day + "天";
			} else if (hour > 0) {

				time = hour + "小时";
			} else if (min > 0) {

				time = min + "分钟";
			} else {
				time = "1分钟";
			}
		}

		return time;
	}

	public void setMyClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}
	public interface MyClickListener{
		void rootLayoutClick(CookingClassListModel cookingClassListModel);
		void pgcLayoutClick(SourceModel source);
	}
}
