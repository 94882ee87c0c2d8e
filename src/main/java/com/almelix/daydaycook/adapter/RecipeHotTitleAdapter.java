/*
 * Binds each PopularSearchWordsModel's htagname into a views_item_hot_title row. The click handler
 * lives in the ViewHolder, which opens FoundActivity_ for the tapped word.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.FoundActivity_;
import com.almelix.daydaycook.model.PopularSearchWordsModel;

import java.util.List;

/**
 * The row of hot search words over the recipe feed; a tap searches that word, as a hot tag does
 * on the search screen.
 */
public class RecipeHotTitleAdapter extends RecyclerView.Adapter<RecipeHotTitleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Public and read on every bind and click, so a caller that swaps or edits it must call a
     * notify method before the next layout.
     */
    public List<PopularSearchWordsModel> mList;

    public RecipeHotTitleAdapter(Context context, List<PopularSearchWordsModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.views_item_hot_title, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).getHtagname());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.views_hot_title);
            // One listener per holder, set once when the holder is created; which word was tapped
            // is worked out at click time, not at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row as currently drawn, so the click matches the word
            // the user saw even after the list changes.
            PopularSearchWordsModel model = mList.get(getLayoutPosition());
            Intent intent = new Intent(mContext, FoundActivity_.class);
            // The word is sent twice: as plain text, and inside the whole model under a second
            // extra key.
            intent.putExtra("found_data_name", model.getHtagname());
            intent.putExtra("PopularSearchWordsModel", model);
            mContext.startActivity(intent);
        }
    }
}
