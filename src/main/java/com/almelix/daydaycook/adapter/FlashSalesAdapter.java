/*
 * Lists flash-sale products followed by one trailing "see more" cell. Both come from the same item
 * layout, and each bind switches which part is visible. Product taps and see-more taps go to an
 * optional FlashSalesOnClick set by the host; with none set, taps do nothing.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FlashSalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface FlashSalesOnClick{
		void productDetailsShow(ProductModel data);
		void seeMore();
	}

	/**
	 * May stay null. Both click handlers check it before calling.
	 */
	private FlashSalesOnClick myFlashSalesOnClick;
	public void setMyFlashSalesOnClick(FlashSalesOnClick myFlashSalesOnClick){
		this.myFlashSalesOnClick = myFlashSalesOnClick;
	}

	public List<ProductModel> mList;
	private Context mContext;
	public FlashSalesAdapter(Context ctx, List<ProductModel> mDataList) {
		mContext = ctx;
		mList = mDataList;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// There is a single view type, because every holder can show either the product part or
		// the see-more part.
		FlashSalesHolder holder = new FlashSalesHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_flashsales, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FlashSalesHolder fsh = (FlashSalesHolder)holder;
		// The position equal to mList.size() is the extra see-more cell: with 3 products,
		// positions 0 to 2 are products and 3 is see-more.
		if(position == mList.size()){
			fsh.rootLayout.setVisibility(View.GONE);
			fsh.seemore.setVisibility(View.VISIBLE);
			fsh.seemore.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(myFlashSalesOnClick!=null){
						myFlashSalesOnClick.seeMore();
					}
				}
			});

		}else{
			// Both visibilities are reset because a holder used for see-more can be recycled into
			// a product row, and the reverse.
			fsh.rootLayout.setVisibility(View.VISIBLE);
			fsh.seemore.setVisibility(View.GONE);
			final ProductModel pm = mList.get(position);
			// An empty image URL falls back to the default_0 drawable.
			GlideUtils.load(TextUtils.isEmpty(pm.image)?R.drawable.default_0:pm.image, fsh.img);
			fsh.title.setText(TextUtils.isEmpty(pm.name)? String.valueOf(""):pm.name);
			// Positive stock shows the count in the main color and hides the sold-out badge. Zero
			// or negative stock shows a grey zero count and the badge.
			if(pm.activityTotalStock>0){
				fsh.stock.setText("活动库存"+pm.activityTotalStock+"件");
				fsh.stock.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
				fsh.soldOut.setVisibility(View.GONE);
			}else{
				fsh.stock.setText("活动库存0件");
				fsh.stock.setTextColor(mContext.getResources().getColor(R.color.normal_gray));
				fsh.soldOut.setVisibility(View.VISIBLE);
			}
			fsh.price.setText("￥"+pm.activityPrice);
			fsh.marketPrice.setText("￥"+pm.marketPrice);
			// Draws the market price struck through, next to the activity price.
			fsh.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			// pm is final, so the listener reports the product bound at this time. The listener is
			// replaced on each bind, so recycled holders never report an old product.
			fsh.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if(myFlashSalesOnClick!=null){
						myFlashSalesOnClick.productDetailsShow(pm);
					}
				}
			});
		}
	}


	@Override
	public int getItemCount() {
		// Adds one for the see-more cell. A null or empty list shows nothing at all, not even
		// see-more.
		return (mList!=null && mList.size()>0)?(mList.size()+1):0;
	}

	private class FlashSalesHolder extends RecyclerView.ViewHolder{
		LinearLayout rootLayout;
		RelativeLayout imgLayout;
		ImageView img;
		TextView soldOut,title,stock,price,marketPrice,seemore;
		public FlashSalesHolder(View v) {
			super(v);
			rootLayout = (LinearLayout) v.findViewById(R.id.flashSalesRootLayout);
			imgLayout = (RelativeLayout) v.findViewById(R.id.imgLayout);
			img = (ImageView)v.findViewById(R.id.img);
			soldOut = (TextView)v.findViewById(R.id.soldOut);
			title = (TextView)v.findViewById(R.id.flash_sale_title);
			stock = (TextView)v.findViewById(R.id.stock);
			price = (TextView)v.findViewById(R.id.price);
			marketPrice = (TextView)v.findViewById(R.id.marketPrice);
			seemore = (TextView)v.findViewById(R.id.seemore);
		}
	}
}
