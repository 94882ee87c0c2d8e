/*
 * Shows activity entrances in a RecyclerView, one cover image and name per ActivityEntranceModel,
 * and passes a tap on a row to an optional OnMyItemClickListerner. The listener field is read at
 * click time, so it can be set or replaced after rows are bound. With no listener set, a tap does
 * nothing.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ActivityEntranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public List<ActivityEntranceModel> mlist;
    private OnMyItemClickListerner onMyItemClickListerner;

    public ActivityEntranceAdapter(Context mContext, List<ActivityEntranceModel> list) {
        this.mContext = mContext;
        this.mlist = list;
    }

    public void setOnMyItemClickListerner(OnMyItemClickListerner onMyItemClickListerner) {
        this.onMyItemClickListerner = onMyItemClickListerner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the XML layout params apply and
        // RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_activity_entrance, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ActivityEntranceModel aem = mlist.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // An empty URL loads default_0 directly; otherwise default_0 serves as the placeholder
        // while the URL loads.
        if (TextUtils.isEmpty(aem.imageUrl)) {
            GlideUtils.load(R.drawable.default_0, vh.img);
        } else {
            GlideUtils.load(aem.imageUrl, vh.img, R.drawable.default_0);
        }
        vh.title.setText(TextUtils.isEmpty(aem.name) ? String.valueOf("") : aem.name);

        // A new listener is set on each bind and captures this position's model, so a recycled row
        // reports the model it currently shows.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (onMyItemClickListerner != null) {
                    onMyItemClickListerner.onMyItemClick(aem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null and an empty list both give 0 rows.
        return (mlist != null && mlist.size() > 0) ? mlist.size() : 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        RoundedImageView img;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            img = (RoundedImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.activity_title);
        }
    }

    /**
     * Callback that receives the model of the tapped row.
     */
    public interface OnMyItemClickListerner {
        void onMyItemClick(ActivityEntranceModel model);
    }
}
