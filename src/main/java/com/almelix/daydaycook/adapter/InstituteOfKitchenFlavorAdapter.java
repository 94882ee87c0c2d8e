/*
 * Shows the first four models at most as image-and-name tiles in a RecyclerView. getItemCount caps
 * the count, so onBindViewHolder only sees positions 0 to 3. A tap on a tile hands that tile's
 * model to the listener given through setMyListener, if any.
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
import com.almelix.daydaycook.model.InstituteOfKitchenFlavorModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 *
 * 辣叔学院图片适配器，最多显示4项
 */

public class InstituteOfKitchenFlavorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public List<InstituteOfKitchenFlavorModel> mList;

    /**
     * May be called at any time, because the listener is read when a click happens. With no
     * listener set, clicks do nothing.
     */
    public void setMyListener(InstituteOfKitchenFlavorAdapterItemClickListener mListener) {
        this.myListener = mListener;
    }

    private InstituteOfKitchenFlavorAdapterItemClickListener myListener;

    public InstituteOfKitchenFlavorAdapter(Context mContext, List<InstituteOfKitchenFlavorModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public InstituteOfKitchenFlavorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InstituteOfKitchenFlavorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_institute_of_kitchen_flavor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InstituteOfKitchenFlavorModel model = mList.get(position);
        InstituteOfKitchenFlavorViewHolder vh = (InstituteOfKitchenFlavorViewHolder) holder;

            // An empty URL loads default_1 directly. Otherwise the URL is loaded with default_1
            // passed along.
            if (TextUtils.isEmpty(model.imageUrl)) {
                GlideUtils.load(R.drawable.default_1, vh.img);
            } else {
                GlideUtils.load(model.imageUrl, vh.img, R.drawable.default_1);
            }

        vh.title.setText(TextUtils.isEmpty(model.name) ? String.valueOf("") : model.name);
        // The final model ties each click to the item bound on this pass. The listener is set
        // again on every bind, so recycled holders report their current item.
        vh.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (myListener != null) {
                    myListener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 7 items give 4, 3 items give 3, and a null or empty list gives 0.
        if (mList != null && mList.size() > 0) {
            return mList.size() > 4 ? 4 : mList.size();
        }
        return 0;
    }

    private class InstituteOfKitchenFlavorViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView img;
        private TextView title;

        public InstituteOfKitchenFlavorViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootLayout);
            img = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Callback that receives the tapped model.
     */
    public interface InstituteOfKitchenFlavorAdapterItemClickListener {
        void onItemClick(InstituteOfKitchenFlavorModel model);
    }
}
