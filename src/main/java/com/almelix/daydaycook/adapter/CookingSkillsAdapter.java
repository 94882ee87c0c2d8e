/*
 * Shows a list of skill videos, each with a cover image, a title and an optional length label, and
 * can append one footer row after them. The footer sits at index mList.size(), which exists only
 * while setFooterShow(true) has raised the count by one. That is how getItemViewType and
 * getItemCount stay in agreement. A tap on a row hands its model to the optional MyItemClick
 * listener.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.CookingSkillsVideoModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CookingSkillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;

    /**
     * Changed only through setFooterShow, which refreshes the whole list.
     */
    private boolean isShowFooterView;
    private Context mContext;
    public List<CookingSkillsVideoModel> mList;
    private MyItemClick myItemClick;

    public CookingSkillsAdapter(Context context, List<CookingSkillsVideoModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    public void setFooterShow(boolean isShowFooterView) {
        this.isShowFooterView = isShowFooterView;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_footer_line, parent, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_cooking_skills, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 videos and the footer shown, positions 0 to 3 are videos and 4 is the
        // footer. Without the footer, position 4 is never requested.
        return position == mList.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only video rows are bound; the footer has no data.
        if (getItemViewType(position) == TYPE_NORMAL) {
            final CookingSkillsVideoModel csvm = mList.get(position);
            MyViewHolder mh = (MyViewHolder) holder;
            // An empty cover URL loads the placeholder directly; otherwise the same drawable is
            // passed as the fallback image.
            if (TextUtils.isEmpty(csvm.indexUrl)) {
                GlideUtils.load(R.drawable.default_1, mh.img);
            } else {
                GlideUtils.load(csvm.indexUrl, mh.img, R.drawable.default_1);
            }
            mh.title.setText(TextUtils.isEmpty(csvm.title) ? String.valueOf("") : csvm.title);
            // The label is hidden for an empty length and shown again otherwise, because the
            // holder may be recycled.
            if (TextUtils.isEmpty(csvm.videoLength)) {
                mh.videoLength.setVisibility(View.GONE);
            } else {
                mh.videoLength.setVisibility(View.VISIBLE);
                mh.videoLength.setText(csvm.videoLength);
            }
            mh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps are ignored until a listener is set.
                    if (myItemClick != null) {
                        myItemClick.onItemClick(csvm);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return isShowFooterView ? mList.size() + 1 : mList.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView img;
        private TextView title;
        private TextView videoLength;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
            img = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
            videoLength = (TextView) itemView.findViewById(R.id.videoLength);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMyItemClick(MyItemClick myItemClick) {
        this.myItemClick = myItemClick;
    }

    public interface MyItemClick {
        void onItemClick(CookingSkillsVideoModel csvm);
    }

}
