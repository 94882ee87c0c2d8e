/*
 * Shows a ranked list of WeeklyPopularityRecipesModel, capped at 3 rows when collapsed or 10 when
 * expanded; setExpand switches between the two and redraws. The first three rows get rank icons
 * beside the title. Click counts are formatted with digit grouping. Each like button starts from
 * the model's favorite field and carries its model as a tag. The adapter is also the like listener
 * and passes each toggle and its button on to Global.mAppMgr.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.WeeklyPopularityRecipesModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.likebutton.OnLikeListener;
import com.almelix.daydaycook.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

public class WeeklyPopularityAdapter extends BaseAdapter implements OnLikeListener {
    private Context mContext;
    public List<WeeklyPopularityRecipesModel> mList;
    /**
     * Defaults to false, so the list starts collapsed.
     */
    private boolean isExpand;

    public WeeklyPopularityAdapter(Context context, List<WeeklyPopularityRecipesModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Example: 12 items give 10 rows when expanded and 3 when collapsed, while 2 items give 2
        // rows either way. A null or empty list gives 0.
        int num = 0;
        if (null != mList && mList.size() > 0) {
            if (isExpand) {
                num = mList.size() > 10 ? 10 : mList.size();
            } else {
                num = mList.size() < 4 ? mList.size() : 3;
            }
        }
        return num;
    }

    @Override
    public WeeklyPopularityRecipesModel getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint({"ViewHolder", "NewApi"})
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so no state
        // carries over between rows.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_weekly_popularity, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        LikeButton like = (LikeButton) view.findViewById(R.id.like);
        TextView look = (TextView) view.findViewById(R.id.look);

        WeeklyPopularityRecipesModel wprm = mList.get(position);
        // An empty URL loads the default drawable directly; otherwise the same default is passed
        // as the third argument alongside the URL.
        if (TextUtils.isEmpty(wprm.imageUrl)) {
            GlideUtils.load(R.drawable.default_0, img);
        } else {
            GlideUtils.load(wprm.imageUrl, img, R.drawable.default_0);
        }
        title.setText(TextUtils.isEmpty(wprm.recipeName) ? String.valueOf("") : wprm.recipeName);
        description.setText(TextUtils.isEmpty(wprm.description) ? String.valueOf("") : wprm.description);
        // Any favorite value other than "0", including null, marks the button as liked.
        like.setLiked(!"0".equals(wprm.favorite));
        // "#,###" groups thousands using the default locale's symbols, for example 1234567 becomes
        // "1,234,567" with English symbols.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        String totalClickAccount = decimalFormat.format(wprm.totalClickAccount);
        look.setText(totalClickAccount);
        // Rows 0 to 2 get the first, second and third rank icons on the title's start side, which
        // is the right side in right-to-left layouts. The default case clears any drawable the
        // layout may have set.
        switch (position) {
            case 0:
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_hot_no1), null, null, null);
                break;
            case 1:
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_hot_no2), null, null, null);
                break;
            case 2:
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_hot_no3), null, null, null);
                break;
            default:
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                break;
        }
        // The tag lets liked and unliked reach this row's model through the button they receive.
        like.setTag(wprm);
        like.setOnLikeListener(this);
        return view;
    }

    /**
     * notifyDataSetChanged makes the list call getCount again, so the 3 or 10 row cap applies
     * right away.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        notifyDataSetChanged();
    }

    @Override
    public void liked(LikeButton likeButton) {
        // Passes 15 and 112 with the button, whose tag holds the row's model.
        Global.mAppMgr.refreshActivityData(15, 112, likeButton);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        // Same as liked but with 113 in place of 112.
        Global.mAppMgr.refreshActivityData(15, 113, likeButton);
    }

}
