/*
 * Shows a list of activity entries in a RecyclerView, each row with a cover image, a name and a
 * discussion-count line, and hands a tapped entry to an optional OnActivitieClick callback. The
 * list comes from the constructor or from setData, which also refreshes the view. The click
 * callback is read at tap time, so it can be set before or after rows are bound.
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
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RecommendedActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    /**
     * May be null when the constructor receives null; getItemCount then reports zero, so
     * onBindViewHolder is never reached with it.
     */
    private List<ActivityEntranceModel> activityEntranceModelList;
    private OnActivitieClick onActivitieClick;
    public RecommendedActivitiesAdapter(Context context,List<ActivityEntranceModel> activityEntranceModelList){
        this.mContext = context;
        this.activityEntranceModelList =activityEntranceModelList;
    }

    /**
     * A null or empty argument is replaced by a fresh empty list, so the field is never null after
     * this call; a non-empty list is kept by reference, not copied.
     */
    public void setData( List<ActivityEntranceModel> activityEntranceModelList){
        if (activityEntranceModelList !=null&&activityEntranceModelList.size()>0){
            this.activityEntranceModelList = activityEntranceModelList;
        }else {
            this.activityEntranceModelList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setonActivitieClick(OnActivitieClick onActivitieClick) {
        this.onActivitieClick = onActivitieClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_recommeding_activity,parent,false));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        ActivityViewHolder activityViewHolder = (ActivityViewHolder)holder;
        // The model is final so the click listener below captures the entry of this bind; a
        // recycled row gets a new listener on its next bind.
        final ActivityEntranceModel activityEntranceModel = activityEntranceModelList.get(position);
        GlideUtils.load(activityEntranceModel.imageUrl, activityViewHolder.imgv_cover);
        activityViewHolder.txv_tittle.setText(TextUtils.isEmpty(activityEntranceModel.name) ? "" : activityEntranceModel.name);
        // A blank commentCount clears the text rather than leaving the previous row's line;
        // otherwise the count is wrapped in a fixed prefix and suffix.
        activityViewHolder.txv_view.setText(TextUtils.isEmpty(activityEntranceModel.commentCount) ? "" : "已有"+activityEntranceModel.commentCount+"人参与讨论");
        activityViewHolder.rl_acitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The callback is optional; taps before setonActivitieClick is called do nothing
                // beyond the tracking call above.
                if (onActivitieClick!=null){
                    onActivitieClick.onActivityClick(activityEntranceModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return activityEntranceModelList!=null&&activityEntranceModelList.size()>0?activityEntranceModelList.size():0;
    }


    private class ActivityViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_acitivity;
        ImageView imgv_cover;
        TextView txv_tittle,txv_view;

        public ActivityViewHolder(View v) {
            super(v);
            rl_acitivity = (RelativeLayout)v.findViewById(R.id.rl_acitivity);
            imgv_cover = (ImageView)v.findViewById(R.id.imgv_cover);
            txv_tittle = (TextView) v.findViewById(R.id.txv_tittle);
            txv_view = (TextView) v.findViewById(R.id.txv_view);
        }
    }

   public interface OnActivitieClick{
       void onActivityClick(ActivityEntranceModel activityEntranceModel);
   }
}
