/*
 * Binds a list of HotModel entries to list rows, one row per entry in mList. Each row shows the
 * entry's title and its discussion's click count. When the discussion has comments, the row also
 * previews the first one: author, time, like state and count, content, and an optional reply.
 * Child views are looked up once per inflated row and cached in a ViewHolder kept as the row's
 * tag, so recycled rows skip the lookups. Like and add-comment taps go to the listener set through
 * setOnItemHotAdapterClickListener, which the handlers read at tap time.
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
import com.almelix.daydaycook.model.HotModel;
import com.almelix.daydaycook.model.RecipeDiscussCommentsModel;
import com.almelix.daydaycook.util.DateUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.Date;
import java.util.List;

public class RecipesHotAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to load the like icons from resources.
     */
    private Context mContext;
    /**
     * Held by reference and read on every getCount and getView call, so callers that change the
     * list should notify the adapter.
     */
    public List<HotModel> mList;

    public RecipesHotAdapter(Context context, List<HotModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HotModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // and are not stable across list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only for a new row; a recycled convertView
        // already carries its ViewHolder in the tag set below.
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_hot_item, null);
            viewHolder = new ViewHolder();
            viewHolder.hotTitle = (TextView) convertView.findViewById(R.id.hotTitle);
            viewHolder.viewHotTextView = (TextView) convertView.findViewById(R.id.viewHotTextView);
            viewHolder.iconImageView = (WebImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            viewHolder.likeTextView = (TextView) convertView.findViewById(R.id.likeTextView);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            viewHolder.addCommentLayout = (LinearLayout) convertView.findViewById(R.id.addCommentLayout);
            viewHolder.commentsLayout = (RelativeLayout) convertView.findViewById(R.id.commentsLayout);

            viewHolder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.replyLayout);
            viewHolder.replyTime = (TextView) convertView.findViewById(R.id.replyTime);
            viewHolder.replyContent = (TextView) convertView.findViewById(R.id.replyContent);

            // Storing the holder as the tag is what lets the else branch reuse it, so every view
            // this method touches must be held in it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click handlers below capture the entry bound at this moment, not whichever
        // entry the row shows later.
        final HotModel hotModel = mList.get(position);

        viewHolder.hotTitle.setText(hotModel.title);
        // The label is prefixed to the discussion's click count; a count of 42 shows the label
        // followed by 42.
        viewHolder.viewHotTextView.setText("浏览数 " + hotModel.recipeDiscuss.clickCount);
        List<RecipeDiscussCommentsModel> comments = hotModel.recipeDiscuss.recipeDiscussComments;
        // A null or empty comment list hides the whole preview. Otherwise every preview field
        // below is overwritten on each bind, so a recycled row shows no stale comment.
        if (null != comments && comments.size() > 0) {
            viewHolder.commentsLayout.setVisibility(View.VISIBLE);
            // Only the first comment is previewed, however many the list holds.
            RecipeDiscussCommentsModel hotCommentModel =  comments.get(0);

            viewHolder.iconImageView.setUrl(hotCommentModel.user.image);
            viewHolder.nameTextView.setText(hotCommentModel.user.nickName);
            // createDate goes through the Date(long) constructor, so it is read as milliseconds
            // since the epoch.
            Date date = new Date(hotCommentModel.createDate);
            viewHolder.timeTextView.setText(DateUtils.format(date));
            // zanFlag picks the filled or the empty like icon, drawn to the right of the count.
            if(hotCommentModel.zanFlag) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_like);
                // setCompoundDrawables draws by the drawable's own bounds, so they are set to its
                // minimum size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.likeTextView.setCompoundDrawables(null, null, drawable, null);
            }else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.theme_unlike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.likeTextView.setCompoundDrawables(null, null, drawable, null);
            }
            // Converted to a String so setText never receives a number it could take as a string
            // resource id.
            viewHolder.likeTextView.setText(String.valueOf(hotCommentModel.clickZanCount));
            viewHolder.contentTextView.setText(hotCommentModel.content);

            // TextUtils.isEmpty treats null and empty alike, so either one hides the reply block.
            // The explicit GONE keeps a recycled row from showing a stale reply.
            if (!TextUtils.isEmpty(hotCommentModel.replyContent)) {
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                viewHolder.replyContent.setText(hotCommentModel.replyContent);
                viewHolder.replyTime.setText(DateUtils.format(new Date(hotCommentModel.replyDate)));
            } else {
                viewHolder.replyLayout.setVisibility(View.GONE);
            }
        }else {
            viewHolder.commentsLayout.setVisibility(View.GONE);
        }

        // A new listener replaces the one from the row's previous use on every bind, so a tap
        // reports this row's position and entry.
        viewHolder.likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The adapter only forwards the tap; updating like state or the list is left to
                // the listener.
                onItemHotAdapterClickListener.onLikeClick(position, hotModel);
            }
        });

        viewHolder.addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the entry is passed, not its position.
                onItemHotAdapterClickListener.onAddCommentClick(hotModel);
            }
        });

        return convertView;
    }


    /**
     * Caches one row's child views; created once per inflated row and found again through the
     * row's tag.
     */
    class ViewHolder {
        TextView hotTitle;
        TextView viewHotTextView;
        WebImageView iconImageView;
        TextView nameTextView;
        TextView likeTextView;
        TextView contentTextView;
        TextView timeTextView;
        LinearLayout addCommentLayout;
        RelativeLayout commentsLayout;

        RelativeLayout replyLayout;
        TextView replyTime;
        TextView replyContent;
    }

    /**
     * Row-tap callback; each method receives the entry captured when the row was last bound.
     */
    public interface OnItemHotAdapterClickListener {

        void onLikeClick(int position, HotModel hotModel);

        void onAddCommentClick(HotModel hotModel);
    }

    /**
     * Stays null until the setter is called. Handlers read it when tapped, so setting it after
     * rows are shown still takes effect.
     */
    private OnItemHotAdapterClickListener onItemHotAdapterClickListener;

    public void setOnItemHotAdapterClickListener(OnItemHotAdapterClickListener onItemHotAdapterClickListener) {
        this.onItemHotAdapterClickListener = onItemHotAdapterClickListener;
    }

}
