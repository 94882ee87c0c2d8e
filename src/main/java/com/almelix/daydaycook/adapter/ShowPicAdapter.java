/*
 * Displays a list of image URLs as square thumbnails in a RecyclerView. While fewer than imageNum
 * images are present, an extra "add" tile follows them. Every cell is sized from the screen width;
 * normal cells show the image with a delete icon, and the add tile hides that icon. All taps are
 * forwarded to the ImageViewOnClickListener: delete and preview pass the item's position, and add
 * passes nothing. refreshViewByData swaps in a new URL list and rebinds every row.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.DensityUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 图片展示Adapter，未满时末尾显示添加项
 */
public class ShowPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; the add tile is whichever position equals the current URL count.
     */
    private static int TYPE_ADD = 0;
    private static int TYPE_NORMAL = 1;

    private Context mContext;
    private List<String> imageUrlList;
    /**
     * Maximum number of images; once the list reaches it, no add tile is counted.
     */
    private int imageNum;
    private ShowPicAdapter.ImageViewOnClickListener imageViewOnClickListener;

    public ShowPicAdapter(Context context, List<String> imageUrlList, int imageNum) {
        this.mContext = context;
        this.imageUrlList = imageUrlList;
        this.imageNum = imageNum;
    }

    /**
     * Must be set before any tap, since the click handlers call it without checking for null.
     */
    public void setImageViewOnClickListener(ShowPicAdapter.ImageViewOnClickListener imageViewOnClickListener) {
        this.imageViewOnClickListener = imageViewOnClickListener;
    }

    /**
     * 给imageUrl赋值，并通知adapter更新
     */
    public void refreshViewByData(List<String> imageUrls) {
        // The field now points at the given list. notifyDataSetChanged then rebinds every row,
        // which also re-decides whether the add tile is shown.
        this.imageUrlList = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index right after the last URL is the add tile; with 3 URLs that is position 3.
        return position == imageUrlList.size() ? TYPE_ADD : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout; the type only changes how onBindViewHolder fills
        // it.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.layout_imgv_showpic, parent, false));
    }

    @Override
    public int getItemCount() {
        // With imageNum 9, 3 URLs give 4 rows, the last being the add tile, while 9 URLs give 9
        // rows with no add tile.
        return imageUrlList.size() < imageNum ? imageUrlList.size() + 1 : imageUrlList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rl_pic.getLayoutParams();
        // Each cell is a third of the screen width after subtracting 32dp. If 32dp converts to 96
        // px on a 1080-px-wide screen, each cell is 328 px square.
        layoutParams.height = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 32)) / 3;
        layoutParams.width = (Global.mScreenWidth - DensityUtil.dip2px(mContext, 32)) / 3;
        viewHolder.rl_pic.setLayoutParams(layoutParams);

        if (getItemViewType(position) == TYPE_NORMAL) {
            GlideUtils.load(imageUrlList.get(position), viewHolder.imgv_face);
            // The delete icon is made visible again because the holder may last have shown the add
            // tile, which hides it.
            viewHolder.imgv_del.setVisibility(View.VISIBLE);
            viewHolder.imgv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Reports the position captured when this row was bound.
                    imageViewOnClickListener.delImageViewClick(position);
                }
            });
            viewHolder.imgv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    imageViewOnClickListener.showImageViewClick(position);
                }
            });
        } else {
            // The add tile reuses the image view as its tap target and shows no delete icon.
            viewHolder.imgv_del.setVisibility(View.GONE);
            viewHolder.imgv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    imageViewOnClickListener.addImageViewClick();
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_pic;
        private ImageView imgv_face;
        private ImageView imgv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_pic = (RelativeLayout) itemView.findViewById(R.id.rl_pic);
            imgv_face = (ImageView) itemView.findViewById(R.id.imgv_face);
            imgv_del = (ImageView) itemView.findViewById(R.id.imgv_del);
        }
    }

    //回调接口
    public interface ImageViewOnClickListener {
        //点击删除
        void delImageViewClick(int position);

        //大图预览
        void showImageViewClick(int position);

        //点击增加
        void addImageViewClick();
    }
}
