/*
 * Feeds a RecyclerView with content cards built from PGCListItemModel entries, or with a single
 * placeholder row when the list is null or empty. getItemCount and getItemViewType apply the same
 * emptiness rule, so onCreateViewHolder and onBindViewHolder always agree on the holder type. The
 * placeholder's message shows only once isNetData is true, so the screen stays blank until the
 * caller marks the data as loaded. A tap on a card is passed to the OnItemClickListener set by the
 * caller, if one is set.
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
import com.almelix.daydaycook.model.PGCListItemModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PGCListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PGCListItemModel> mlist;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Set by the caller. It is read only when the placeholder row binds, so a change needs a
     * rebind before it shows.
     */
    public boolean isNetData = false;//是否已获取网络数据
    private static final int TYPE_NOTHING = 0;//无数据类型
    private static final int TYPE_NORMAL = 1;//普通图文类型

    public PGCListAdapter(Context mContext, List<PGCListItemModel> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both layouts are inflated with the RecyclerView as parent and attachToRoot false, so the
     * parent's layout params apply while the RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder返回每一项的布局
        return viewType == TYPE_NOTHING ? new NothingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_pgc_nothing, parent, false)) :new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_pgc_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(TYPE_NOTHING == getItemViewType(position)){
            NothingViewHolder nothingViewHolder = (NothingViewHolder) holder;
            if (isNetData) {
                nothingViewHolder.nothingLayout.setVisibility(View.VISIBLE);
            } else {
                nothingViewHolder.nothingLayout.setVisibility(View.GONE);
            }
        }else {
            // Reached only when the list has items, so position is a valid index into mlist.
            final PGCListItemModel plim = mlist.get(position);
            //将数据绑定控件中
            final MyViewHolder mh = (MyViewHolder) holder;
            // An empty imageUrl falls back to a local drawable instead of a remote load.
            if (TextUtils.isEmpty(plim.imageUrl)) {
                GlideUtils.load(R.drawable.default_1, mh.img);
            } else {
                GlideUtils.load(plim.imageUrl, mh.img);
            }
            mh.catalogTitle.setText(TextUtils.isEmpty(plim.catalogTitle) ? String.valueOf("") : plim.catalogTitle);

            //视频时长显示
            if ("1".equals(plim.type)) {
                mh.videoLength.setVisibility(View.GONE);
            } else if ("2".equals(plim.type)) {
                if (TextUtils.isEmpty(plim.videoLength)) {
                    mh.videoLength.setVisibility(View.GONE);
                } else {
                    mh.videoLength.setVisibility(View.VISIBLE);
                    mh.videoLength.setText(plim.videoLength);
                }
            } else if ("3".equals(plim.type)) {
                // "null".endsWith(videoLength) is true when videoLength is "null" or any ending of
                // it, such as "ll" or "l", so those strings hide the badge too.
                if (TextUtils.isEmpty(plim.videoLength) || "null".endsWith(plim.videoLength)) {
                    mh.videoLength.setVisibility(View.GONE);
                } else {
                    mh.videoLength.setVisibility(View.VISIBLE);
                    mh.videoLength.setText(plim.videoLength);
                }
            } else if ("4".equals(plim.type)) {
                mh.videoLength.setVisibility(View.GONE);
            }

            // Only type "4" shows the category label, and its text is fixed.
            if ("4".equals(plim.type)) {
                mh.txv_type.setText("辣叔学院");
                mh.txv_type.setVisibility(View.VISIBLE);
            } else {
                mh.txv_type.setVisibility(View.GONE);
            }

            mh.title.setText(TextUtils.isEmpty(plim.title) ? String.valueOf("") : plim.title);
            mh.description.setText(TextUtils.isEmpty(plim.description) ? String.valueOf("") : plim.description);
            // The listener captures this bind's model, so a recycled holder reports the item it
            // shows now. Without a listener the tap does nothing.
            mh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(onItemClickListener!=null){
                        onItemClickListener.itemClick(plim);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list or 0 items gives 1, the placeholder row; 5 items give 5.
        return mlist == null ? 1 : (mlist.size() == 0 ? 1 : mlist.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on mlist.size() only, not position; a null list counts as empty, as in
        // getItemCount.
        return (mlist == null || mlist.size() == 0) ? TYPE_NOTHING : TYPE_NORMAL;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView img;
        public TextView catalogTitle;//栏目标题
        public TextView videoLength;//视频时长
        public TextView title;
        public TextView description;
        public TextView txv_type;

        public MyViewHolder(View v) {
            super(v);
            itemLayout=(RelativeLayout)v.findViewById(R.id.itemLayout);
            img = (ImageView) v.findViewById(R.id.img);
            catalogTitle = (TextView) v.findViewById(R.id.catalogTitle);
            videoLength = (TextView) v.findViewById(R.id.videoLength);
            title = (TextView) v.findViewById(R.id.title);
            txv_type = (TextView) v.findViewById(R.id.txv_type);
            description = (TextView) v.findViewById(R.id.description);
        }
    }

    public class NothingViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout nothingLayout;

        public NothingViewHolder(View v) {
            super(v);
            nothingLayout = (RelativeLayout) v.findViewById(R.id.nothingLayout);
        }
    }

    /**
     * Receives the model of the tapped card.
     */
    public interface OnItemClickListener{
        void itemClick(PGCListItemModel plim);
    }
}
