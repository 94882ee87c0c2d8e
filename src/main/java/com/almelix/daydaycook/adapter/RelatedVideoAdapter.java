/*
 * Backs a list widget showing at most six related videos, each row with a thumbnail, an optional
 * duration, a title and a description.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.RelatedVideoModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class RelatedVideoAdapter extends BaseAdapter {
    private Context mContext;
    public List<RelatedVideoModel> mlist;

    public RelatedVideoAdapter(Context context, List<RelatedVideoModel> list) {
        this.mContext = context;
        this.mlist = list;
    }

    @Override
    public int getCount() {
        // Caps the count at six: 9 videos show 6, 3 show 3, and a null or empty list shows none.
        return mlist!=null&&mlist.size() > 0?(mlist.size()<6?mlist.size():6):0;
    }

    @Override
    public RelatedVideoModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * The annotation silences the lint warning for building each row fresh here instead of reusing
     * the passed-in view.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
            View view =  LayoutInflater.from(mContext).inflate(R.layout.item_related_video, parent, false);
            ImageView indexUrl =(ImageView)view.findViewById(R.id.indexUrl);
            TextView videoLength =(TextView)view.findViewById(R.id.videoLength);
            TextView title =(TextView)view.findViewById(R.id.title);
            TextView description =(TextView)view.findViewById(R.id.description);
            RelatedVideoModel rvm =mlist.get(position);
            // Only null falls back to the bundled placeholder; an empty string is still handed to
            // GlideUtils.
            if(rvm.indexUrl!=null){
                GlideUtils.load(rvm.indexUrl, indexUrl);
            }else {
                GlideUtils.load(R.drawable.default_1, indexUrl);
            }

            // The duration label is hidden when empty and shown again when filled.
            if(TextUtils.isEmpty(rvm.videoLength)){
                videoLength.setVisibility(View.GONE);
            }else{
                videoLength.setVisibility(View.VISIBLE);
                videoLength.setText(rvm.videoLength);
            }
            // Empty titles and descriptions show blank text.
            title.setText(TextUtils.isEmpty(rvm.title)?String.valueOf(""):rvm.title);
            description.setText(TextUtils.isEmpty(rvm.description)?String.valueOf(""):rvm.description);

        return view;
    }

}
