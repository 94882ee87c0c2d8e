/*
 * Backs a ListView of SearchModel entries, reusing each convertView through a ViewHolder stored in
 * its tag. Each row shows an image whose height equals the screen width, along with title,
 * description, make time, click count and share count. It also shows a release date that drops the
 * first date part when that part matches today's date captured in the constructor.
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
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class MainAdapter extends BaseAdapter {

    private Context mContext;
    public List<SearchModel> mList;

    String[] nowarray = null;

    public MainAdapter(Context context, List<SearchModel> mList){
        this.mContext = context;
        this.mList = mList;
        // Captured once, so every row's release date is compared with the date on which the
        // adapter was built.
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SearchModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_main_list_item,null);

            mViewHolder=new ViewHolder();
            mViewHolder.item_bg = (ImageView)convertView.findViewById(R.id.item_bg);
            mViewHolder.description = (TextView)convertView.findViewById(R.id.description);
            mViewHolder.title = (TextView)convertView.findViewById(R.id.title);
            mViewHolder.time = (TextView)convertView.findViewById(R.id.time);
            mViewHolder.look = (TextView)convertView.findViewById(R.id.look);
            mViewHolder.share = (TextView)convertView.findViewById(R.id.share);
            mViewHolder.timeTextView = (TextView)convertView.findViewById(R.id.timeTextView);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SearchModel model = mList.get(position);
        if(!TextUtils.isEmpty(model.imageUrl)){
            // The placeholder goes in before the load, so a reused row does not keep the previous
            // image while the new one arrives.
            mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
            GlideUtils.load(model.imageUrl,mViewHolder.item_bg);
            ViewGroup.LayoutParams localLayoutParams=mViewHolder.item_bg.getLayoutParams();
            // Only the height is set, to the full screen width; the width stays as the layout
            // defines it.
            localLayoutParams.height= Global.mScreenWidth;
            mViewHolder.item_bg.setLayoutParams(localLayoutParams);
        }else{
            mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
            ViewGroup.LayoutParams localLayoutParams=mViewHolder.item_bg.getLayoutParams();
            localLayoutParams.height= Global.mScreenWidth;
            mViewHolder.item_bg.setLayoutParams(localLayoutParams);
        }

        // Empty title, description and maketime are shown as blank text, so a recycled view
        // does not keep the previous row's values.
        if(!TextUtils.isEmpty(model.title)){
            mViewHolder.title.setText(model.title);
        }else{
            mViewHolder.title.setText("");
        }
        if(!TextUtils.isEmpty(model.description)){
            mViewHolder.description.setText(model.description);
        }else{
            mViewHolder.description.setText("");
        }
        if(!TextUtils.isEmpty(model.maketime)){
            mViewHolder.time.setText(model.maketime);
        }else{
            mViewHolder.time.setText("");
        }
        // String.valueOf is needed because TextView.setText(int) would look the number up as a
        // resource id.
        mViewHolder.look.setText(String.valueOf(model.clickCount));
        mViewHolder.share.setText(String.valueOf(model.shareCount));

        // A release date "a-b-c" shows "b/c" when a equals today's first part, and "a/b/c"
        // otherwise. It also shows "b/c" when today's date did not split into three parts. A value
        // that does not split into three parts is shown as it is, and an empty value hides the
        // view.
        if(!TextUtils.isEmpty(model.releaseDate)){
            String[] array = model.releaseDate.split("-");
            if(array.length == 3){
                if(nowarray!=null&&nowarray.length==3){
                    if(array[0].equals(nowarray[0])){
                        mViewHolder.timeTextView.setText(array[1]+"/"+array[2]);
                    }else{
                        mViewHolder.timeTextView.setText(array[0]+"/"+array[1]+"/"+array[2]);
                    }
                }else{
                    mViewHolder.timeTextView.setText(array[1]+"/"+array[2]);
                }
            }else{
                mViewHolder.timeTextView.setText(model.releaseDate);
            }
            mViewHolder.timeTextView.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.timeTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip the findViewById calls.
     */
    class ViewHolder{
        ImageView item_bg;
        TextView description,time,title, look, share, timeTextView;
    }

}
