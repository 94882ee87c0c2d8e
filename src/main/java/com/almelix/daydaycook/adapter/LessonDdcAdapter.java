/*
 * Feeds a RecyclerView with lesson cards, optionally preceded by a single header row supplied from
 * outside. While a header view is set it takes adapter position 0, so getItemCount,
 * getItemViewType and getRealPosition all shift data rows by one. onViewAttachedToWindow stretches
 * that row across every column of a StaggeredGridLayoutManager. onBindViewHolder sizes each card
 * from Global.mScreenWidth and shows either a start state or a progress state, depending on
 * whether the lesson carries userInfo.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class LessonDdcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Indexed by adapter position minus one while a header is set, and by adapter position
     * otherwise.
     */
    public List<LessonModel> mList;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    String[] nowarray = null;

    public LessonDdcAdapter(Context context, List<LessonModel> mList){
        this.mContext = context;
        this.mList = mList;
        // Today's date from DateUtils.getStringDateShort, split on "-" once when the adapter is
        // built.
        nowarray = DateUtils.getStringDateShort().split("-");
    }

    /**
     * Stays null until setOnRecyclerItemClickListener is called.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting a header shifts every data row down by one, so notifyItemInserted(0) tells the
     * RecyclerView about the extra row. Calling it again with a second view does not insert
     * another row; it only swaps the view. Setting it to null removes the row.
     */
    public void setmHeaderView(View mHeaderView) {
        boolean hadHeader = this.mHeaderView != null;
        this.mHeaderView = mHeaderView;
        if (mHeaderView == null) {
            if (hadHeader) {
                notifyItemRemoved(0);
            }
        } else if (hadHeader) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if(viewType == TYPE_HEADER){
            // The header holder wraps the exact view passed to setmHeaderView, so that one
            // instance becomes the row.
            holder = new HeaderViewHolder(mHeaderView);
        }else {
            IndexViewHolder indexViewHolder= new IndexViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_choice_lesson_item,parent,false));
            holder=indexViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==TYPE_HEADER)
            return;
        // Converts the holder's layout position into an mList index, so the header row is never
        // read from mList.
        int realPosition=getRealPosition(holder);
        final LessonModel model=mList.get(realPosition);
        final IndexViewHolder mViewHolder= (IndexViewHolder) holder;
        // Resets to the placeholder first, so a recycled holder does not show the previous
        // lesson's image while the new one loads.
        mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
        if(!TextUtils.isEmpty(model.indexImgUrl)){
            GlideUtils.load(model.indexImgUrl, mViewHolder.item_bg);
        }else{
            mViewHolder.item_bg.setImageResource(R.drawable.imagedefault);
        }
        // Integer math multiplies before dividing: on a 1080-pixel screen the card is 810 wide and
        // 345 tall (8640/25 truncated), and the image is 345 by 345.
        ViewGroup.LayoutParams localLayoutParams=mViewHolder.rootLayout.getLayoutParams();
        localLayoutParams.width= Global.mScreenWidth*3/4;
        localLayoutParams.height= Global.mScreenWidth*8/25;
        mViewHolder.rootLayout.setLayoutParams(localLayoutParams);
        ViewGroup.LayoutParams localLayoutParams1=mViewHolder.item_bg.getLayoutParams();
        localLayoutParams1.width= Global.mScreenWidth*8/25;
        localLayoutParams1.height= Global.mScreenWidth*8/25;
        mViewHolder.item_bg.setLayoutParams(localLayoutParams1);
        if(!TextUtils.isEmpty(model.title)){
            LogUtils.info("model.title==>"+model.title);
            mViewHolder.title.setText(model.title);
        }else{
            mViewHolder.title.setText("");
        }
        // Level is halved onto the bar, so a level of 7 shows 3.5; a level of 0 skips the call.
        if(model.level!=0){
            LogUtils.info("model.level==>"+model.level);
            mViewHolder.ratingBar.setRating(model.level/2.0F);
        }
        if(!TextUtils.isEmpty(model.levelInfo)){
            mViewHolder.description.setText(model.levelInfo);
        }else{
            mViewHolder.description.setText("");
        }
        mViewHolder.numTv.setText(model.participantCount+"人已参加");
        // Without userInfo only the start button shows; with it the button hides and the
        // completion text, status label and progress bar appear.
        if(model.userInfo==null){
            //未参与
            mViewHolder.startButton.setVisibility(View.VISIBLE);
            mViewHolder.compleNum.setVisibility(View.GONE);
            mViewHolder.joinTv.setVisibility(View.GONE);
            mViewHolder.progressbar.setVisibility(View.GONE);
        }else{
            //已经参与
            mViewHolder.startButton.setVisibility(View.GONE);
            mViewHolder.compleNum.setVisibility(View.VISIBLE);
            mViewHolder.joinTv.setVisibility(View.VISIBLE);
            //1：挑战中，2：已完成
            if(model.userInfo.userStatus==2){
                mViewHolder.joinTv.setText("已完成");
            }else{
                mViewHolder.joinTv.setText("已参加");
            }
            mViewHolder.progressbar.setVisibility(View.VISIBLE);
            // The bar's maximum is the lesson's total steps and its progress is the user's current
            // step, so 3 of 10 fills it to 30 percent.
            mViewHolder.progressbar.setMax(model.totalStep);
            mViewHolder.progressbar.setProgress(model.userInfo.userCurrentStep);
            mViewHolder.compleNum.setText("我已完成"+model.userInfo.userCurrentStep+"个挑战");
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mHeaderView != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only the row at layout position 0 is made full span, and only while a header exists;
            // other layout managers are left alone.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A header adds one row: 5 lessons give 6 items.
        return mHeaderView==null?mList.size():mList.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while mHeaderView is set; otherwise it is an ordinary
        // lesson.
        if(position==0&&mHeaderView!=null)
            return TYPE_HEADER;
        else
            return TYPE_NORMAL;
    }

    /**
     * With a header, layout position 3 maps to mList index 2; without one it maps to index 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder){
        int position=holder.getLayoutPosition();
        return mHeaderView==null?position:position-1;
    }

    /**
     * Binds nothing, because onBindViewHolder returns before touching a TYPE_HEADER holder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every card view once, and registers itself as the click listener for the whole row.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rootLayout;
        ImageView item_bg;
        TextView description;
        TextView title;
        RatingBar ratingBar;
        TextView numTv;
        TextView compleNum;
        TextView startButton;
        TextView joinTv;
        ProgressBar progressbar;
        public IndexViewHolder(View view){

            super(view);
            rootLayout = (RelativeLayout)view.findViewById(R.id.rootLayout);
            item_bg = (ImageView)view.findViewById(R.id.item_bg);
            description = (TextView)view.findViewById(R.id.description);
            title = (TextView)view.findViewById(R.id.title);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            numTv = (TextView)view.findViewById(R.id.numTv);
            compleNum = (TextView)view.findViewById(R.id.compleNum);
            startButton = (TextView)view.findViewById(R.id.startButton);
            joinTv =(TextView)view.findViewById(R.id.joinTv);
            progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
            view.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // The row click reaches only VdsAgent.onClick here.
            VdsAgent.onClick(this, v);
        }
    }

    /**
     * Callbacks a host registers through setOnRecyclerItemClickListener, taking the clicked view
     * or LikeButton state along with a position.
     */
    public interface OnRecyclerItemClickListener{
        void onItemClick(View v,int position);
        void onItemLikeClick(LikeButton likeButton, boolean isLike, int position);
    }

}
