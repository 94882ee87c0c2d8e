/*
 * Lays out a comment's images as square tiles in a RecyclerView. Taps are forwarded to a listener
 * along with the comment and the tile position. The constructor takes the image list from the
 * comment. Each bind sizes a tile from the screen width and loads its picture through GlideUtils.
 * A button laid over the image receives the click.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.DensityUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private CommentModel commentModel;
	private EvalDetailsShowPicAdapter.MyEvalDetailsViewOnClickListener myListener;

	/**
	 * commentModel must not be null. A missing or empty image list becomes a new empty list. A
	 * non-empty list is the comment's own, not a copy.
	 */
	public CommentImageAdapter(Context mContext, CommentModel commentModel, EvalDetailsShowPicAdapter.MyEvalDetailsViewOnClickListener myListener) {
		this.mContext = mContext;
		this.commentModel = commentModel;
		if(commentModel.images != null && commentModel.images.size() > 0){
			imageModelList = commentModel.images;
		}else{
			imageModelList = new ArrayList<ImageModel>();
		}
		this.myListener=myListener;
	}

	public List<ImageModel> imageModelList;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_showpic_image, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ImageViewHolder mHolder = (ImageViewHolder) holder;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.imgv_show.getLayoutParams();

		// Exactly four images use two columns; any other count uses three. With a screen width of
		// 1080 and the 30 dp margin at 90 px, a tile is (1080 - 90) / 2 = 495 px, or / 3 = 330 px.
		if (imageModelList.size() == 4) {
			layoutParams.height = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 30)) / 2;
			layoutParams.width = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 30)) / 2;
		} else {
			layoutParams.height = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 30)) / 3;
			layoutParams.width = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 30)) / 3;
		}
		// The button and the image share one params object, so the click area matches the picture.
		mHolder.btn_show.setLayoutParams(layoutParams);
		mHolder.imgv_show.setLayoutParams(layoutParams);
		GlideUtils.load(imageModelList.get(position).imgpath, mHolder.imgv_show);
		// An empty path loads the default drawable directly; otherwise the URL loads with that
		// drawable as placeholder.
		if(TextUtils.isEmpty(imageModelList.get(position).imgpath)){
			GlideUtils.load(Integer.valueOf(R.drawable.default_0),mHolder.imgv_show);
		}else{
			GlideUtils.load(imageModelList.get(position).imgpath, mHolder.imgv_show, R.drawable.default_0);
		}
		mHolder.btn_show.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// position is the value captured when this item was bound. The listener is
				// optional.
				if (myListener != null) {
					myListener.onImageClick(commentModel,position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return imageModelList.size();
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {

		public Button btn_show;
		public ImageView imgv_show;

		public ImageViewHolder(View itemView) {
			super(itemView);
			imgv_show= (ImageView) itemView.findViewById(R.id.imgv_show);
			btn_show= (Button) itemView.findViewById(R.id.btn_show);
		}
	}
}
