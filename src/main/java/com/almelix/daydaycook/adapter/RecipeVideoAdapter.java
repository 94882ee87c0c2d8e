/*
 * Fills ListView rows for a list of VideoDetailModel entries; each row has a thumbnail, a length
 * label, a title and a catalog name. The constructor keeps the given list by reference, or an
 * empty list when given null, and getCount, getItem and getView all read it. getView inflates a
 * row and caches its views in a ViewHolder tag only when no recycled row is passed in. It then
 * rebinds all four views on every call.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.VideoDetailModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeVideoAdapter extends BaseAdapter {

    private Context context;

    public List<VideoDetailModel> videoDetailModelList;

    public RecipeVideoAdapter(Context context, List<VideoDetailModel> data) {

        this.context = context;
        if (data != null) {
            this.videoDetailModelList = data;
        } else {
            this.videoDetailModelList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return videoDetailModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoDetailModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the root's layout params
            // without adding the row to the parent.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_recipe_video,parent,false);
            viewHolder.imgv_icon= (ImageView) convertView.findViewById(R.id.imgv_icon);
            viewHolder.txv_time= (TextView) convertView.findViewById(R.id.txv_time);
            viewHolder.txv_tittle= (TextView) convertView.findViewById(R.id.txv_tittle);
            viewHolder.txv_cate= (TextView) convertView.findViewById(R.id.txv_cate);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final VideoDetailModel bean = videoDetailModelList.get(position);

        // An empty indexUrl loads the bundled default_0 drawable through Glide instead, so a
        // recycled row never keeps an old thumbnail.
        if (TextUtils.isEmpty(videoDetailModelList.get(position).indexUrl)) {
            GlideUtils.load(R.drawable.default_0, viewHolder.imgv_icon);
        }else {
            GlideUtils.load(videoDetailModelList.get(position).indexUrl, viewHolder.imgv_icon);
        }
        if(!TextUtils.isEmpty(videoDetailModelList.get(position).videoLength)) {
            // A non-empty length gets a trailing full-width slash as a separator; otherwise the
            // label is cleared.
            viewHolder.txv_time.setText(videoDetailModelList.get(position).videoLength+"／");
        }else
            viewHolder.txv_time.setText("");

        // Because of string concatenation, a null title or catalogName is shown as the text null
        // instead of throwing.
        viewHolder.txv_tittle.setText(""+videoDetailModelList.get(position).title);
        viewHolder.txv_cate.setText(""+videoDetailModelList.get(position).catalogName);

        return convertView;
    }




    /**
     * Holds the four views of one row and is stored as the row view's tag.
     */
    class ViewHolder{
        ImageView imgv_icon;

        TextView txv_time;

        TextView txv_tittle;

        TextView txv_cate;
    }
}
