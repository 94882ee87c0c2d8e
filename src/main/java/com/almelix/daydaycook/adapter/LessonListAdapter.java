/*
 * Backs a ListView of lessons and reuses each convertView through a ViewHolder stored in its tag.
 * Each row loads largeImgUrl with a fixed corner value, then shows title and level info. It then
 * shows either the participant count, when the user has not joined, or the user's step count out
 * of the total plus a status label.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.util.GlideUtils;

import java.util.List;

public class LessonListAdapter extends BaseAdapter {

    public List<LessonModel> list ;
    private Context mContext;
    /**
     * Passed as the second argument of GlideUtils.load for every row's background image.
     */
    private static final int	CORNERS_RADIUS	= 25;
    public LessonListAdapter(Context context, List<LessonModel> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so the ListView never calls getView in that case.
        return list!=null&&list.size()>0?list.size():0;
    }

    @Override
    public LessonModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v==null){
            holder=new ViewHolder();
            // Only a fresh row is inflated and looked up; later calls reuse the holder kept in the
            // view's tag.
            v= LayoutInflater.from(mContext).inflate(R.layout.item_lessonlist, null);
            holder.bgimg=(ImageView)v.findViewById(R.id.bgimg);
            holder.title=(TextView)v.findViewById(R.id.title);
            holder.rank=(TextView)v.findViewById(R.id.rank);
            holder.join=(TextView)v.findViewById(R.id.join);
            holder.done=(TextView)v.findViewById(R.id.done);
            holder.total=(TextView)v.findViewById(R.id.total);
            holder.status=(TextView)v.findViewById(R.id.status);
            v.setTag(holder);
        }else{
            holder=(ViewHolder)v.getTag();
        }
        LessonModel lessonModel=list.get(i);
        GlideUtils.load(lessonModel.largeImgUrl,CORNERS_RADIUS,holder.bgimg);
        holder.title.setText(lessonModel.title);
        holder.rank.setText(lessonModel.levelInfo);

        if(lessonModel.userInfo==null){
            //未参与
            holder.join.setVisibility(View.VISIBLE);
            holder.join.setText(lessonModel.participantCount+"人已参加");
            holder.done.setVisibility(View.GONE);
            holder.total.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }else{
            holder.join.setVisibility(View.GONE);
            holder.join.setText(lessonModel.participantCount+"人已参加");
            holder.done.setVisibility(View.VISIBLE);
            // Prepending "" makes a String, since TextView.setText(int) would treat the number as
            // a resource id.
            holder.done.setText(""+lessonModel.userInfo.userCurrentStep);
            holder.total.setVisibility(View.VISIBLE);
            // With 4 steps done out of 10, done shows "4" and total shows "/10" followed by the
            // dish unit.
            holder.total.setText("/"+lessonModel.totalStep+"道菜");
            holder.status.setVisibility(View.VISIBLE);
            //1：挑战中，2：已完成
            if(lessonModel.userInfo.userStatus==1){
                holder.status.setText("已参加");
            }else{
                holder.status.setText("已完成");
            }

        }
        return v;
    }

    public static class  ViewHolder{
        ImageView bgimg;
        TextView title,rank,join,done,total,status;
    }
}
