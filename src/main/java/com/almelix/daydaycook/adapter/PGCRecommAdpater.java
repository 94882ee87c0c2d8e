/*
 * Lists recommended PGCRecommendModel entries in a RecyclerView, followed by one trailing default
 * entry that appears only when the list has at least one item. Each normal entry shows an avatar
 * and a nickname, with separate taps for the whole row and for the attention view. The trailing
 * entry reports a row tap with a placeholder model. All taps go to the single
 * OnAttentionClickListener set by the caller, and removeData deletes an entry and rebinds the rows
 * after it.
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
import com.almelix.daydaycook.model.PGCRecommendModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PGCRecommAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //item类型
    private static final int DEFAULT_ITEM = 0;
    private static final int NORMAL_ITEM = 1;

    public List<PGCRecommendModel> mlist;
    private Context mContext;
    private OnAttentionClickListener onAttentionClickListener;

    public void setOnAttentionClickListener(OnAttentionClickListener onAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener;
    }

    public PGCRecommAdpater(Context mContext, List<PGCRecommendModel> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    /**
     * Returns the literals 0 and 1, which match DEFAULT_ITEM and NORMAL_ITEM. The index one past
     * the last model is the trailing item; with 3 models, position 3 is the default item.
     */
    @Override
    public int getItemViewType(int position) {
        //列表末尾多出的一项为默认项
        return position == mlist.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        return NORMAL_ITEM == viewType ? new NormalViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_recyclerview_pgcrec_normal, parent, false)) : new DefaultViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_recyclerview_pgcrec_default,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == DEFAULT_ITEM) {
            DefaultViewHolder dvh = (DefaultViewHolder) holder;
            dvh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(onAttentionClickListener!=null){
                        // A new model is built on every tap with only its id set, so a receiver
                        // can tell it apart only by that id.
                        PGCRecommendModel defPrm=new PGCRecommendModel();
                        defPrm.id=-999;//默认项id为-999
                        onAttentionClickListener.onRootLayoutClick(defPrm);
                    }
                }
            });
        }else {
            // The position is captured at bind time. removeData's range change rebinds the rows
            // after a removal, so their captured positions shift down with the list.
            final int pos = position;
            final PGCRecommendModel prm = mlist.get(position);
            NormalViewHolder nvh = (NormalViewHolder) holder;
            if(TextUtils.isEmpty(prm.imageUrl)){
                GlideUtils.load(R.drawable.pgc_img_touxiang2,nvh.img);
            }else {
                // Remote avatars are loaded with the same drawable that the empty-URL case shows.
                GlideUtils.load(prm.imageUrl,nvh.img,R.drawable.pgc_img_touxiang2);
            }
            nvh.nickName.setText(TextUtils.isEmpty(prm.nickName) ? String.valueOf("") : prm.nickName);
            nvh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(onAttentionClickListener!=null){
                        onAttentionClickListener.onRootLayoutClick(prm);
                    }
                }
            });
            nvh.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(onAttentionClickListener!=null){
                        onAttentionClickListener.onAttentionClick(pos,prm);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 models give 5 rows. An empty or null list gives 0, so the default row is not
        // shown either.
        return mlist == null ? 0 : (mlist.size() > 0 ? (mlist.size()+1) : 0);
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        RoundedImageView img;
        TextView nickName;
        TextView attention;
        NormalViewHolder(View v) {
            super(v);
            rootView=(RelativeLayout)v.findViewById(R.id.rootView);
            img = (RoundedImageView) v.findViewById(R.id.img);
            nickName = (TextView) v.findViewById(R.id.nickName);
            attention = (TextView) v.findViewById(R.id.attention);
        }
    }

    private class DefaultViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView img;
        TextView content;
        DefaultViewHolder(View itemView) {
            super(itemView);
            rootView=(RelativeLayout)itemView.findViewById(R.id.rootView);
            img = (ImageView) itemView.findViewById(R.id.img);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    /**
     * position must be a valid model index, or List.remove throws IndexOutOfBoundsException. The
     * model is removed first, so the size passed below is the new, smaller size.
     */
    public void removeData(int position){
        mlist.remove(position);
        notifyItemRemoved(position);
        //刷新从position到末尾的item
        notifyItemRangeChanged(position, mlist.size());
    }

    /**
     * onAttentionClick gets the bound position and model. onRootLayoutClick gets the row's model,
     * or the id -999 placeholder from the default row.
     */
    public interface OnAttentionClickListener{
        void onAttentionClick(int position,PGCRecommendModel prm);
        void onRootLayoutClick(PGCRecommendModel prm);
    }
}
