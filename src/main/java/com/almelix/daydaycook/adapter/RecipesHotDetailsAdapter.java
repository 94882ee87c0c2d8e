/*
 * Binds a list of comments to rows, one per entry in mList. Each row shows the comment's author,
 * time, like state and count, and content, plus an optional reply block. Beneath that, it shows
 * one freshly inflated sub-view per child comment. Row child views are cached in a ViewHolder kept
 * as the row's tag, while child-comment views are rebuilt on each bind after their container is
 * emptied. A tap on the row's like count calls the two-argument onLikeClick, and a tap on a
 * child's calls the three-argument one, with the row's position and parent comment. Taps are
 * dropped while no listener is set.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.RecipeDiscussCommentsModel;
import com.almelix.daydaycook.util.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.Date;
import java.util.List;

public class RecipesHotDetailsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and child views and to load the like icons.
     */
    private Context mContext;
    /**
     * Held by reference and read on every getCount and getView call, so callers that change it
     * should notify the adapter.
     */
    public List<RecipeDiscussCommentsModel> mList;

    public RecipesHotDetailsAdapter(Context context, List<RecipeDiscussCommentsModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public RecipeDiscussCommentsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when entries are inserted or removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only for a newly inflated row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_hot_details_item, null);
            viewHolder = new ViewHolder();

            viewHolder.iconImageView = (WebImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            viewHolder.likeTextView = (TextView) convertView.findViewById(R.id.likeTextView);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);

            viewHolder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.replyLayout);
            viewHolder.replyTime = (TextView) convertView.findViewById(R.id.replyTime);
            viewHolder.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
            // Container that receives the child-comment views built later in this method.
            viewHolder.userreplyLayout = (LinearLayout) convertView.findViewById(R.id.userreplyLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the like handlers for this row and its children see the comment bound now.
        final RecipeDiscussCommentsModel hotCommentModel = mList.get(position);

        // User fields are set only when present; the avatar is hidden and the name cleared first,
        // so a recycled row never keeps the previous row's avatar and name.
        viewHolder.iconImageView.setVisibility(View.INVISIBLE);
        viewHolder.nameTextView.setText("");
        if (null != hotCommentModel.user) {
            if (!TextUtils.isEmpty(hotCommentModel.user.image)) {
                viewHolder.iconImageView.setVisibility(View.VISIBLE);
                viewHolder.iconImageView.setUrl(hotCommentModel.user.image);
            }
            if (!TextUtils.isEmpty(hotCommentModel.user.nickName)) {
                viewHolder.nameTextView.setText(hotCommentModel.user.nickName);
            }
        }
        // createDate goes through Date(long), so it is read as milliseconds since the epoch.
        Date date = new Date(hotCommentModel.createDate);
        viewHolder.timeTextView.setText(DateUtils.format(date));
        // zanFlag picks the filled or empty like icon, drawn to the right of the count text.
        if (hotCommentModel.zanFlag) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_like);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.likeTextView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_unlike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.likeTextView.setCompoundDrawables(null, null, drawable, null);
        }
        // Converted to a String so setText never receives a number it could take as a string
        // resource id.
        viewHolder.likeTextView.setText(String.valueOf(hotCommentModel.clickZanCount));
        viewHolder.contentTextView.setText(hotCommentModel.content);

        // Null and empty reply text both hide the block; the explicit GONE keeps a recycled row
        // from showing a stale reply.
        if (!TextUtils.isEmpty(hotCommentModel.replyContent)) {
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            viewHolder.replyContent.setText(hotCommentModel.replyContent);
            viewHolder.replyTime.setText(DateUtils.format(new Date(hotCommentModel.replyDate)));
        } else {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }

        // Replaced on every bind so a tap reports this row's position and comment, not those of
        // the row's earlier use.
        viewHolder.likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener set, the tap is ignored.
                if (null != onItemHotDetailsAdapterClickListener)
                onItemHotDetailsAdapterClickListener.onLikeClick(position, hotCommentModel);
            }
        });

        // clear replies left over from a recycled row
        viewHolder.userreplyLayout.removeAllViews();
        // A null or empty children list leaves the container empty after the clear above.
        List<RecipeDiscussCommentsModel> childrenComments = hotCommentModel.children;
        if (null != childrenComments && childrenComments.size() > 0) {

            // Each child gets a new view on every bind. With three children, binding the row
            // inflates three views and adds them in list order, and recycling the row does not
            // recycle them.
            for ( RecipeDiscussCommentsModel reply : childrenComments) {
                // Newly inflated, so fields left unset below keep the layout's defaults rather
                // than another child's values.
                View replyView = LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_hot_details_item_item, null);
                WebImageView iconImageView = (WebImageView) replyView.findViewById(R.id.iconImageView);
                TextView nameTextView = (TextView) replyView.findViewById(R.id.nameTextView);
                TextView timeTextView = (TextView) replyView.findViewById(R.id.timeTextView);
                TextView likeTextView = (TextView) replyView.findViewById(R.id.likeTextView);
                TextView contentTextView = (TextView) replyView.findViewById(R.id.contentTextView);

                // A missing user, or an empty image or nickname, leaves that field at its layout
                // default.
                if (null != reply.user) {
                    if (!TextUtils.isEmpty(reply.user.image)) {
                        iconImageView.setUrl(reply.user.image);
                    }
                    if (!TextUtils.isEmpty(reply.user.nickName)) {
                        nameTextView.setText(reply.user.nickName);
                    }
                }
                // Same millisecond reading of the timestamp as the parent comment.
                timeTextView.setText(DateUtils.format(new Date(reply.createDate)));
                if (reply.zanFlag) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    likeTextView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_unlike);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    likeTextView.setCompoundDrawables(null, null, drawable, null);
                }
                likeTextView.setText(String.valueOf(reply.clickZanCount));
                contentTextView.setText(reply.content);

                // Reports the child tap with the outer row's position and the parent comment, so
                // the receiver can locate the child within that parent.
                likeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (null != onItemHotDetailsAdapterClickListener)
                        onItemHotDetailsAdapterClickListener.onLikeClick(position, hotCommentModel, reply);
                    }
                });

                // Appended in iteration order, so the first child appears at the top.
                viewHolder.userreplyLayout.addView(replyView);
            }
        }

        return convertView;
    }


    /**
     * Caches one row's child views; the per-child views are not held here because they are rebuilt
     * on each bind.
     */
    class ViewHolder {
        WebImageView iconImageView;
        TextView nameTextView;
        TextView likeTextView;
        TextView contentTextView;
        TextView timeTextView;

        RelativeLayout replyLayout;
        TextView replyTime;
        TextView replyContent;

        LinearLayout userreplyLayout;
    }

    /**
     * Two onLikeClick overloads tell a tap on the row's comment apart from a tap on one of its
     * children.
     */
    public interface OnItemHotDetailsAdapterClickListener {

        void onLikeClick(int position, RecipeDiscussCommentsModel hotCommentModel);

        void onLikeClick(int position, RecipeDiscussCommentsModel hotCommentModel, RecipeDiscussCommentsModel reply);
    }

    /**
     * Stays null until the setter is called; handlers read it at tap time and skip the call while
     * it is null.
     */
    private OnItemHotDetailsAdapterClickListener onItemHotDetailsAdapterClickListener;

    public void setOnItemHotDetailsAdapterClickListener(OnItemHotDetailsAdapterClickListener onItemHotDetailsAdapterClickListener) {
        this.onItemHotDetailsAdapterClickListener = onItemHotDetailsAdapterClickListener;
    }

}
