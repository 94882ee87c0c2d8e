/*
 * Shows a list of LessonStepCommendModel comments in a RecyclerView, with an optional single
 * header view at adapter position 0. getItemCount, getItemViewType and getRealPosition each shift
 * by one when mHeaderView is set, so list index i sits at adapter position i + 1. onBindViewHolder
 * fills each row with avatar, name, text, like state, time and an image grid, and also sets the
 * comment area's tag and click listener. A tap on the like count calls
 * Global.mAppMgr.refreshActivityData with the model, and a tap on an image opens
 * PhotoPagerActivity at that photo.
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
import android.widget.RelativeLayout;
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

public class LessonStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied; a caller that changes it must call the
     * RecyclerView notify methods.
     */
    public List<LessonStepCommendModel> mList;
    private Context mContext;
    private View mHeaderView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * This listener is read at bind time, so setting it later reaches only rows bound after that.
     */
    private View.OnClickListener onClickListener;

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnRecyclerItemClickListener {
        public void onItemClick(View v, int position);

        void onItemLikeClick(LikeButton v, boolean isLiked, int position);
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * The item count grows by one once the header is set, and notifyItemInserted(0) tells
     * RecyclerView a row now sits at the top.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    /**
     * Today's date from DateUtils.getStringDateShort, split on "-", is taken once in the
     * constructor and does not change as the adapter lives on.
     */
    String[] nowarray = null;

    public LessonStepAdapter(Context mContext, List<LessonStepCommendModel> list) {
        this.mContext = mContext;
        this.mList = list;
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // The header holder wraps mHeaderView directly, so that exact view is shown and nothing is
        // inflated for it.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else {
            // attachToRoot is false: the parent supplies layout params, but RecyclerView attaches
            // the row itself.
            return new IndexViewHolder(
                    LayoutInflater.from(mContext).inflate(
                            R.layout.layout_lesson_step_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        try {
            // Nothing is bound for the header row.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            // Example: with a header, the holder at layout position 1 reads mList index 0; without
            // one, it reads index 1.
            int realPosition = getRealPosition(holder);
            final LessonStepCommendModel model = mList.get(realPosition);
            IndexViewHolder mViewHolder = (IndexViewHolder) holder;

            // The default avatar is set before the async load, so a reused row does not briefly
            // show another user's avatar and falls back to the default when the URL is empty.
            mViewHolder.iconImageView.setImageResource(R.drawable.head_default);
            if (!TextUtils.isEmpty(model.avatarImageUrl)) {
                GlideUtils.loadCropCircle(
                        model.avatarImageUrl,
                        R.drawable.head_default,
                        mViewHolder.iconImageView);
            }

            // The model goes into the view's tag, so one shared listener can tell which comment
            // was tapped by reading view.getTag(). With no listener set, the area keeps whatever
            // tag and listener it had before.
            if (onClickListener != null) {
                mViewHolder.rl_comment.setTag(model);
                mViewHolder.rl_comment.setOnClickListener(onClickListener);
            }

            if (!TextUtils.isEmpty(model.nickName)) {
                mViewHolder.nickName.setText(model.nickName);
            } else {
                // An empty nickname shows a fixed placeholder instead of a blank.
                mViewHolder.nickName.setText("煮粉");
            }

            if (!TextUtils.isEmpty(model.content)) {
                mViewHolder.contentTv.setText(model.content);
            } else {
                mViewHolder.contentTv.setText("");
            }

            Resources res = mContext.getResources();
            Drawable img;
            // The like flag picks the colour and icon: the highlighted icon with main_style_color
            // when liked, the plain icon with grey otherwise.
            if (model.isCurrentUserLike) {
                mViewHolder.likeTv.setTextColor(mContext.getResources().getColor(R.color.main_style_color));
                img = res.getDrawable(R.drawable.kcxq_icon_like_or);
            } else {
                mViewHolder.likeTv.setTextColor(Color.parseColor("#A5A4A4"));
                img = res.getDrawable(R.drawable.kcxq_icon_like);
            }
            // Bounds must be set before setCompoundDrawables, or the icon draws at zero size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mViewHolder.likeTv.setCompoundDrawables(img, null, null, null);
            mViewHolder.likeTv.setText(String.valueOf(model.likeCount));
            // The listener captures this row's final model; the current flag selects which code
            // pair goes to refreshActivityData. isCurrentUserLike and likeCount are not changed
            // here, so the row shows the new state only after a rebind.
            mViewHolder.likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (model.isCurrentUserLike) {
                        Global.mAppMgr.refreshActivityData(23, 104, model);
                    } else {
                        Global.mAppMgr.refreshActivityData(23, 103, model);
                    }
                }
            });
            // createTime is read as milliseconds since the epoch.
            mViewHolder.timeTv.setText(DateUtils.format(new Date(model.createTime)));

            // Both lists take URLs in the same order, so tapped grid index i matches photoPaths
            // entry i.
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
                // A new grid adapter is created on every bind.
                StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(mContext);
                adapter.imageModels = imageModelList;
                mViewHolder.gv_images.setAdapter(adapter);

                mViewHolder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                        VdsAgent.onItemClick(this, parent, view, i, l);
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        // The extras give the start index, every path of this comment, and
                        // show_delete false for a view-only pager.
                        intent.putExtra("current_item", i);
                        intent.putExtra("photos", photoPaths);
                        intent.putExtra("show_delete", false);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // The grid is hidden when imageUrls is null or empty, so a reused row does not
                // keep earlier images.
                mViewHolder.gv_images.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            // Any error while binding is logged and swallowed, so a row can stay partly filled.
            LogUtils.e("", e);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The full-span change applies only while a header exists, and only to the holder at
        // layout position 0 under a staggered grid.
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
        // Example: 3 comments plus a header give 4 rows.
        return mHeaderView == null ? mList.size() : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_HEADER only for position 0 with a header set; otherwise TYPE_NORMAL.
        return !(position == 0 && mHeaderView != null) ? TYPE_NORMAL
                : TYPE_HEADER;
    }

    /**
     * Takes the holder's layout position and subtracts one for the header when present.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Finds each child view once per inflated row, including the comment area rl_comment. The
     * row's own onClick only calls VdsAgent.onClick, so a tap on the row itself starts no app
     * action.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        WrapHeightGridView gv_images;
        ImageView iconImageView;
        RelativeLayout rl_comment;
        TextView nickName;
        TextView contentTv;
        TextView likeTv;
        TextView replyTv;
        TextView timeTv;

        public IndexViewHolder(View convertView) {
            super(convertView);
            rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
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
