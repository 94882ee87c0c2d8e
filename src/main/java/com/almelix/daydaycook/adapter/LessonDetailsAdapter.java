/*
 * Shows a list of LessonStepCommendModel comments in a RecyclerView, with an optional single
 * header view at adapter position 0. getItemCount, getItemViewType and getRealPosition each shift
 * by one when mHeaderView is set, so list index i sits at adapter position i + 1. onBindViewHolder
 * fills each row with avatar, name, text, like state, time and an image grid. A tap on the like
 * count passes the model to Global.mAppMgr.refreshActivityData, and a tap on an image opens
 * PhotoPagerActivity at that photo. onViewAttachedToWindow makes the header span every column
 * under a StaggeredGridLayoutManager.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.PhotoPagerActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.model.LessonImageUrlModel;
import com.almelix.daydaycook.model.LessonStepCommendModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.WrapHeightGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LessonDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, so a caller that changes it must call the
     * RecyclerView notify methods itself.
     */
    public List<LessonStepCommendModel> mList;
    private Context mContext;
    private View mHeaderView;
    /**
     * A row has TYPE_HEADER only at position 0, and only while mHeaderView is non-null; every
     * other row has TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public interface OnRecyclerItemClickListener {
        public void onItemClick(View v, int position);

        void onItemLikeClick(LikeButton v, boolean isLiked, int position);
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * The item count grows by one once the header is set, so notifyItemInserted(0) reports the new
     * top row to RecyclerView.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    /**
     * Holds today's date from DateUtils.getStringDateShort split on "-", taken once in the
     * constructor, so it keeps the date on which the adapter was built.
     */
    String[] nowarray = null;

    public LessonDetailsAdapter(Context mContext, List<LessonStepCommendModel> list) {
        this.mContext = mContext;
        this.mList = list;
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The header holder wraps mHeaderView itself and inflates nothing, so the same view
        // instance is the header.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else {
            // Inflating with attachToRoot false lets the parent supply layout params while
            // RecyclerView adds the view itself.
            return new IndexViewHolder(
                    LayoutInflater.from(mContext).inflate(
                            R.layout.layout_lesson_details_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        try {
            // Header rows have nothing to bind; the header view's content belongs to whoever
            // passed it in.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            // The index comes from the holder's layout position minus the header offset, not from
            // the position argument; with a header, adapter position 3 reads mList index 2.
            int realPosition = getRealPosition(holder);
            final LessonStepCommendModel model = mList.get(realPosition);
            IndexViewHolder mViewHolder = (IndexViewHolder) holder;
            // The default avatar is set first, so a recycled row never shows the previous user's
            // picture while Glide loads or when the URL is empty.
            mViewHolder.iconImageView.setImageResource(R.drawable.head_default);
            if (!TextUtils.isEmpty(model.avatarImageUrl)) {
                GlideUtils.loadCropCircle(
                        model.avatarImageUrl,
                        R.drawable.head_default,
                        mViewHolder.iconImageView);
            }
            // Name and content are cleared when they are empty, so a recycled row does not keep
            // the old text.
            if (!TextUtils.isEmpty(model.nickName)) {
                mViewHolder.nickName.setText(model.nickName);
            } else {
                mViewHolder.nickName.setText("");
            }
            if (!TextUtils.isEmpty(model.content)) {
                mViewHolder.contentTv.setText(model.content);
            } else {
                mViewHolder.contentTv.setText("");
            }

            Resources res = mContext.getResources();
            Drawable img;
            // The like state picks both the text colour and the left icon: the highlighted icon
            // and main_style_color when liked, the plain icon and grey otherwise.
            if (model.isCurrentUserLike) {
                mViewHolder.likeTv.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
                img = res.getDrawable(R.drawable.kcxq_icon_like_or);
            } else {
                mViewHolder.likeTv.setTextColor(Color.parseColor("#A5A4A4"));
                img = res.getDrawable(R.drawable.kcxq_icon_like);
            }
            // setCompoundDrawables draws a drawable only within its bounds, so without this
            // setBounds call the icon would have zero size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mViewHolder.likeTv.setCompoundDrawables(img, null, null, null);
            mViewHolder.likeTv.setText(String.valueOf(model.likeCount));
            // A new listener is made on each bind and captures this row's model. The flag picks
            // one of two code pairs for refreshActivityData. The adapter does not flip
            // isCurrentUserLike or likeCount here, so the row changes only when it is bound again.
            mViewHolder.likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (model.isCurrentUserLike) {
                        Global.mAppMgr.refreshActivityData(21, 111, model);
                    } else {
                        Global.mAppMgr.refreshActivityData(21, 110, model);
                    }
                }
            });
            // Date reads createTime as milliseconds since the epoch.
            mViewHolder.timeTv.setText(DateUtils.format(new Date(model.createTime)));

            // photoPaths and imageModelList are filled in the same order, so grid item i opens
            // photoPaths entry i.
            final ArrayList<String> photoPaths = new ArrayList<String>();
            List<ImageModel> imageModelList = new ArrayList<>();
            if (model.imageUrls != null && model.imageUrls.size() > 0) {
                mViewHolder.gv_images.setVisibility(View.VISIBLE);
                for (LessonImageUrlModel lessonImageUrlModel : model.imageUrls) {
                    photoPaths.add(lessonImageUrlModel.url);
                    ImageModel imageModel = new ImageModel();
                    imageModel.imgpath = lessonImageUrlModel.url;
                    imageModelList.add(imageModel);
                }
                // Each bind builds a new grid adapter for this row's images.
                StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(mContext);
                adapter.imageModels = imageModelList;
                mViewHolder.gv_images.setAdapter(adapter);

                mViewHolder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                        VdsAgent.onItemClick(this, parent, view, i, l);
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        // The pager starts at the tapped index and gets the full path list;
                        // show_delete false opens it for viewing only.
                        intent.putExtra("current_item", i);
                        intent.putExtra("photos", photoPaths);
                        intent.putExtra("show_delete", false);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Hiding the grid when imageUrls is null or empty stops a recycled row from
                // showing the previous row's images.
                mViewHolder.gv_images.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            // Any error while binding is logged and swallowed, so the row keeps whatever was set
            // before the failure.
            LogUtils.e("", e);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // With no header, position 0 is a normal row and keeps a single span.
        if (mHeaderView != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 5 comments give 5 rows, or 6 rows with a header.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while a header view is set; otherwise every position, 0
        // included, is a comment row.
        return !(position == 0 && mHeaderView != null) ? TYPE_NORMAL
                : TYPE_HEADER;
    }

    /**
     * Uses the holder's layout position, so the result follows the current layout rather than a
     * position captured earlier.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Looks up its child views once per inflated row and listens for taps on the whole row. Its
     * onClick only forwards to VdsAgent.onClick, so a tap on the row triggers no app action.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        WrapHeightGridView gv_images;
        ImageView iconImageView;
        TextView nickName;
        TextView contentTv;
        TextView likeTv;
        TextView replyTv;
        TextView timeTv;

        public IndexViewHolder(View convertView) {
            super(convertView);
            iconImageView = (ImageView) convertView
                    .findViewById(R.id.iconImageView);
            nickName = (TextView) convertView.findViewById(R.id.nick_name);
            contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            likeTv = (TextView) convertView.findViewById(R.id.likeTv);
            replyTv = (TextView) convertView.findViewById(R.id.replyTv);
            timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            gv_images = (WrapHeightGridView) convertView.findViewById(R.id.gv_images);
            convertView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
        }
    }


    /**
     * Holds the header view and adds no fields.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


}
