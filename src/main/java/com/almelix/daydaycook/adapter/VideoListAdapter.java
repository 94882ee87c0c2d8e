/*
 * Feeds a list widget with rows built from VideoModel entries. Each row shows a header (icon and
 * name) and a grid of either five or seven video tiles. getItemViewType picks the layout by
 * comparing the entry's video count with 7. getView then inflates the matching layout, looks up
 * every child into a holder object, and binds the header plus, for each tile, its thumbnail,
 * length, title and description. Each thumbnail gets its own click handler, which forwards that
 * tile's video to the adapter's OnVideoItemClickListener, read when the click happens.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.VideoModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Row count, row types and row content all come from the list field. Each VideoModel's getVideos()
 * must hold at least as many entries as its row type reads: five for FIVE_IMG and seven for
 * SEVEN_IMG. getView indexes those entries directly.
 */
public class VideoListAdapter extends BaseAdapter{
    public Context mContext;
    /**
     * Holds the same list object passed to the constructor. It may be null, and getCount then
     * reports zero rows. getItemViewType, getItem and getView index it without a null check, which
     * works because the list widget only asks for positions below getCount.
     */
    public List<VideoModel> list;
    /**
     * The two type values must be 0 and 1, because BaseAdapter requires getItemViewType to return
     * a value from 0 to getViewTypeCount() - 1. VIEW_TYPE_NUM is that count.
     */
    private static final int SEVEN_IMG=0x0000;
    private static final int FIVE_IMG=0x0001;
    private static final int VIEW_TYPE_NUM=2;
    /**
     * Stays null until setOnVideoItemClickListener is called. Every tile handler checks it for
     * null when clicked, so taps made before a listener is set do nothing.
     */
    private OnVideoItemClickListener onVideoItemClickListener;

    /**
     * Click handlers read the listener through this getter at click time. A listener set or
     * replaced after a row was bound therefore still receives that row's clicks.
     */
    public OnVideoItemClickListener getOnVideoItemClickListener() {
        return onVideoItemClickListener;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.onVideoItemClickListener = onVideoItemClickListener;
    }

    /**
     * Stores both references as given. The context is used later to inflate the row layouts and to
     * read the newtitle string resource in getView.
     */
    public VideoListAdapter(Context mContext, List<VideoModel> list){
        this.list=list;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows; otherwise the count is list.size().
        if (list!=null && list.size()>0){
            return list.size();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 2, matching the two layouts getView can inflate: item_videolist_7 and
        // item_videolist_5.
        return VIEW_TYPE_NUM;
    }

    @Override
    public int getItemViewType(int position) {
        // A video count of 7 or more selects the seven-tile layout; anything lower selects the
        // five-tile one. For example, a count of 9 gives SEVEN_IMG (0) and a count of 6 gives
        // FIVE_IMG (1). The choice uses getVideoCount(), while getView reads getVideos() by index,
        // so the two must agree for the row to bind.
        if (list.get(position).getVideoCount()>=7){
            return SEVEN_IMG;
        }else{
            return FIVE_IMG;
        }
    }

    @Override
    public VideoModel getItem(int position) {
        // Returns the VideoModel itself, narrowing BaseAdapter's Object return type so callers
        // need no cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a place in the list rather than a
        // particular VideoModel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both holders are declared up front, but only the one for the chosen type is created.
        // Each switch case fills its holder from the layout it has just inflated.
        final Vh vh;
        final Vh5 vh5;
        // view starts as the recycled view, but each case below reassigns it to a newly inflated
        // layout, and that layout is what getView returns.
        View view=convertView;
        // The type decides both which layout is used and how many video entries are read: indices
        // 0 to 4 for FIVE_IMG, 0 to 6 for SEVEN_IMG.
        int type=getItemViewType(position);
        switch (type){
            case FIVE_IMG: {
                vh5=new Vh5();
                // Inflated without a parent, so the row comes back detached and the list widget
                // attaches it.
                view= LayoutInflater.from(mContext).inflate(R.layout.item_videolist_5,null);
                // The generic findViewById lets these assignments skip casts. An id missing from
                // item_videolist_5 would leave the field null and fail when it is bound below.
                vh5.rootlayout=view.findViewById(R.id.rootlayout);
                vh5.titlelayout=view.findViewById(R.id.titlelayout);
                vh5.relatlayout=view.findViewById(R.id.relatlayout);

                vh5.timelayout1=view.findViewById(R.id.timelayout1);
                vh5.timelayout2=view.findViewById(R.id.timelayout2);
                vh5.timelayout3=view.findViewById(R.id.timelayout3);
                vh5.timelayout4=view.findViewById(R.id.timelayout4);
                vh5.timelayout5=view.findViewById(R.id.timelayout5);

                vh5.icon=view.findViewById(R.id.icon);

                vh5.img1=view.findViewById(R.id.img1);
                vh5.img2=view.findViewById(R.id.img2);
                vh5.img3=view.findViewById(R.id.img3);
                vh5.img4=view.findViewById(R.id.img4);
                vh5.img5=view.findViewById(R.id.img5);

                vh5.linelayout1=view.findViewById(R.id.linelayout1);
                vh5.linelayout2=view.findViewById(R.id.linelayout2);

                vh5.title=view.findViewById(R.id.title);
                vh5.time1=view.findViewById(R.id.time1);
                vh5.time2=view.findViewById(R.id.time2);
                vh5.time3=view.findViewById(R.id.time3);
                vh5.time4=view.findViewById(R.id.time4);
                vh5.time5=view.findViewById(R.id.time5);
                vh5.main_content1=view.findViewById(R.id.main_content1);
                vh5.main_content2=view.findViewById(R.id.main_content2);
                vh5.main_content3=view.findViewById(R.id.main_content3);
                vh5.main_content4=view.findViewById(R.id.main_content4);
                vh5.main_content5=view.findViewById(R.id.main_content5);
                vh5.sub_content1=view.findViewById(R.id.sub_content1);
                vh5.sub_content2=view.findViewById(R.id.sub_content2);
                vh5.sub_content3=view.findViewById(R.id.sub_content3);
                vh5.sub_content4=view.findViewById(R.id.sub_content4);
                vh5.sub_content5=view.findViewById(R.id.sub_content5);
                // Declared final so the anonymous click handlers below can capture it. Each
                // handler looks up its own video from vm when clicked.
                final VideoModel vm=list.get(position);



                // The header icon uses the bundled testsrc drawable only when the entry's name
                // equals the newtitle string resource. Any other name, and a null name, which
                // skips the comparison, loads getIcon_url() instead.
                String tag = mContext.getText(R.string.newtitle).toString();
                if(vm.getName() != null){
                    if (tag.equals(vm.getName())){
                        GlideUtils.load(R.drawable.testsrc,vh5.icon);
                    }else {
                        GlideUtils.load(vm.getIcon_url(),vh5.icon);
                    }
                }else {
                    GlideUtils.load(vm.getIcon_url(),vh5.icon);
                }
                vh5.title.setText(vm.getName());
                // Tile 1 binds to getVideos().get(0), and each later tile n uses index n - 1. A
                // tile's image, click target, length box, title and description all come from that
                // same entry.
                GlideUtils.load(vm.getVideos().get(0).getIndexUrl(),vh5.img1);
                vh5.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The click is first handed to the GrowingIO agent. It is then forwarded
                        // to the listener with this tile's own VideosBean, not the whole
                        // VideoModel.
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(0));
                        }
                    }
                });
                // TextUtils.isEmpty treats both null and "" as empty. In that case the length box
                // is set INVISIBLE, which hides it but keeps its space, so the tile's layout does
                // not shift. A non-empty length is copied into time1 unchanged.
                if(TextUtils.isEmpty(vm.getVideos().get(0).getVideoLength())){
                    vh5.timelayout1.setVisibility(View.INVISIBLE);
                }else{
                    vh5.time1.setText(vm.getVideos().get(0).getVideoLength());
                }
                vh5.main_content1.setText(vm.getVideos().get(0).getTitle());
                vh5.sub_content1.setText(vm.getVideos().get(0).getDescription());
                // Second tile, bound from index 1 in the same order as the first: thumbnail, click
                // handler, length, title, description.
                GlideUtils.load(vm.getVideos().get(1).getIndexUrl(),vh5.img2);
                vh5.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(1));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(1).getVideoLength())){
                    vh5.timelayout2.setVisibility(View.INVISIBLE);
                }else{
                    vh5.time2.setText(vm.getVideos().get(1).getVideoLength());
                }
                vh5.main_content2.setText(vm.getVideos().get(1).getTitle());
                vh5.sub_content2.setText(vm.getVideos().get(1).getDescription());
                // Third tile, bound from index 2. Its handler captures vm, not the VideosBean, so
                // the entry is fetched again at click time.
                GlideUtils.load(vm.getVideos().get(2).getIndexUrl(),vh5.img3);
                vh5.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(2));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(2).getVideoLength())){
                    vh5.timelayout3.setVisibility(View.INVISIBLE);
                }else{
                    vh5.time3.setText(vm.getVideos().get(2).getVideoLength());
                }
                vh5.main_content3.setText(vm.getVideos().get(2).getTitle());
                vh5.sub_content3.setText(vm.getVideos().get(2).getDescription());
                GlideUtils.load(vm.getVideos().get(3).getIndexUrl(),vh5.img4);
                vh5.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(3));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(3).getVideoLength())){
                    vh5.timelayout4.setVisibility(View.INVISIBLE);
                }else{
                    vh5.time4.setText(vm.getVideos().get(3).getVideoLength());
                }
                vh5.main_content4.setText(vm.getVideos().get(3).getTitle());
                vh5.sub_content4.setText(vm.getVideos().get(3).getDescription());
                // The fifth tile reads index 4, the last this layout has. A FIVE_IMG row therefore
                // needs at least five entries in getVideos(); with fewer, List.get throws
                // IndexOutOfBoundsException while the row is being built.
                GlideUtils.load(vm.getVideos().get(4).getIndexUrl(),vh5.img5);
                vh5.img5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(4));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(4).getVideoLength())){
                    vh5.timelayout5.setVisibility(View.INVISIBLE);
                }else{
                    vh5.time5.setText(vm.getVideos().get(4).getVideoLength());
                }
                vh5.main_content5.setText(vm.getVideos().get(4).getTitle());
                vh5.sub_content5.setText(vm.getVideos().get(4).getDescription());

                // Ends the FIVE_IMG case. Without it, control would fall into the SEVEN_IMG case,
                // inflate the seven-tile layout and return that instead.
                break;
            }
            case SEVEN_IMG: {
                // Mirrors the five-tile case with seven slots and a third line layout. The header
                // rule and the per-tile binding order are the same.
                vh=new Vh();
                view=LayoutInflater.from(mContext).inflate(R.layout.item_videolist_7,null);
                vh.rootlayout=view.findViewById(R.id.rootlayout);
                vh.titlelayout=view.findViewById(R.id.titlelayout);
                vh.relatlayout=view.findViewById(R.id.relatlayout);

                vh.timelayout1=view.findViewById(R.id.timelayout1);
                vh.timelayout2=view.findViewById(R.id.timelayout2);
                vh.timelayout3=view.findViewById(R.id.timelayout3);
                vh.timelayout4=view.findViewById(R.id.timelayout4);
                vh.timelayout5=view.findViewById(R.id.timelayout5);
                vh.timelayout6=view.findViewById(R.id.timelayout6);
                vh.timelayout7=view.findViewById(R.id.timelayout7);

                vh.icon=view.findViewById(R.id.icon);

                vh.img1=view.findViewById(R.id.img1);
                vh.img2=view.findViewById(R.id.img2);
                vh.img3=view.findViewById(R.id.img3);
                vh.img4=view.findViewById(R.id.img4);
                vh.img5=view.findViewById(R.id.img5);
                vh.img6=view.findViewById(R.id.img6);
                vh.img7=view.findViewById(R.id.img7);

                vh.linelayout1=view.findViewById(R.id.linelayout1);
                vh.linelayout2=view.findViewById(R.id.linelayout2);
                vh.linelayout3=view.findViewById(R.id.linelayout3);

                vh.title=view.findViewById(R.id.title);
                vh.time1=view.findViewById(R.id.time1);
                vh.time2=view.findViewById(R.id.time2);
                vh.time3=view.findViewById(R.id.time3);
                vh.time4=view.findViewById(R.id.time4);
                vh.time5=view.findViewById(R.id.time5);
                vh.time6=view.findViewById(R.id.time6);
                vh.time7=view.findViewById(R.id.time7);
                vh.main_content1=view.findViewById(R.id.main_content1);
                vh.main_content2=view.findViewById(R.id.main_content2);
                vh.main_content3=view.findViewById(R.id.main_content3);
                vh.main_content4=view.findViewById(R.id.main_content4);
                vh.main_content5=view.findViewById(R.id.main_content5);
                vh.main_content6=view.findViewById(R.id.main_content6);
                vh.main_content7=view.findViewById(R.id.main_content7);
                vh.sub_content1=view.findViewById(R.id.sub_content1);
                vh.sub_content2=view.findViewById(R.id.sub_content2);
                vh.sub_content3=view.findViewById(R.id.sub_content3);
                vh.sub_content4=view.findViewById(R.id.sub_content4);
                vh.sub_content5=view.findViewById(R.id.sub_content5);
                vh.sub_content6=view.findViewById(R.id.sub_content6);
                vh.sub_content7=view.findViewById(R.id.sub_content7);
                // Final for the same reason as in the five-tile case: the seven click handlers
                // capture it.
                final VideoModel vm=list.get(position);
                // Same header rule as the five-tile case: testsrc only for a name equal to
                // newtitle, the icon URL otherwise.
                String tag = mContext.getText(R.string.newtitle).toString();
                if(vm.getName() != null){
                    if (tag.equals(vm.getName())){
                        GlideUtils.load(R.drawable.testsrc,vh.icon);
                    }else {
                        GlideUtils.load(vm.getIcon_url(),vh.icon);
                    }
                }else {
                    GlideUtils.load(vm.getIcon_url(),vh.icon);
                }
                vh.title.setText(vm.getName());
                // Tiles one to five here read indices 0 to 4, exactly as in the five-tile layout,
                // so both row types show the same first five videos.
                GlideUtils.load(vm.getVideos().get(0).getIndexUrl(),vh.img1);
                vh.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(0));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(0).getVideoLength())){
                    vh.timelayout1.setVisibility(View.INVISIBLE);
                }else{
                    vh.time1.setText(vm.getVideos().get(0).getVideoLength());
                }
                vh.main_content1.setText(vm.getVideos().get(0).getTitle());
                vh.sub_content1.setText(vm.getVideos().get(0).getDescription());
                GlideUtils.load(vm.getVideos().get(1).getIndexUrl(),vh.img2);
                vh.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(1));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(1).getVideoLength())){
                    vh.timelayout2.setVisibility(View.INVISIBLE);
                }else{
                    vh.time2.setText(vm.getVideos().get(1).getVideoLength());
                }
                vh.main_content2.setText(vm.getVideos().get(1).getTitle());
                vh.sub_content2.setText(vm.getVideos().get(1).getDescription());
                GlideUtils.load(vm.getVideos().get(2).getIndexUrl(),vh.img3);
                vh.img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(2));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(2).getVideoLength())){
                    vh.timelayout3.setVisibility(View.INVISIBLE);
                }else{
                    vh.time3.setText(vm.getVideos().get(2).getVideoLength());
                }
                vh.main_content3.setText(vm.getVideos().get(2).getTitle());
                vh.sub_content3.setText(vm.getVideos().get(2).getDescription());
                GlideUtils.load(vm.getVideos().get(3).getIndexUrl(),vh.img4);
                vh.img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(3));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(3).getVideoLength())){
                    vh.timelayout4.setVisibility(View.INVISIBLE);
                }else{
                    vh.time4.setText(vm.getVideos().get(3).getVideoLength());
                }
                vh.main_content4.setText(vm.getVideos().get(3).getTitle());
                vh.sub_content4.setText(vm.getVideos().get(3).getDescription());
                GlideUtils.load(vm.getVideos().get(4).getIndexUrl(),vh.img5);
                vh.img5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(4));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(4).getVideoLength())){
                    vh.timelayout5.setVisibility(View.INVISIBLE);
                }else{
                    vh.time5.setText(vm.getVideos().get(4).getVideoLength());
                }
                vh.main_content5.setText(vm.getVideos().get(4).getTitle());
                vh.sub_content5.setText(vm.getVideos().get(4).getDescription());
                // Tiles six and seven exist only in this layout and read indices 5 and 6. A
                // SEVEN_IMG row therefore needs at least seven entries in getVideos().
                GlideUtils.load(vm.getVideos().get(5).getIndexUrl(),vh.img6);
                vh.img6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(5));
                        }
                    }
                });
                if(TextUtils.isEmpty(vm.getVideos().get(5).getVideoLength())){
                    vh.timelayout6.setVisibility(View.INVISIBLE);
                }else{
                    vh.time6.setText(vm.getVideos().get(5).getVideoLength());
                }
                vh.main_content6.setText(vm.getVideos().get(5).getTitle());
                vh.sub_content6.setText(vm.getVideos().get(5).getDescription());
                GlideUtils.load(vm.getVideos().get(6).getIndexUrl(),vh.img7);
                vh.img7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getOnVideoItemClickListener()!=null){
                            getOnVideoItemClickListener().onItemClick(vm.getVideos().get(6));
                        }
                    }
                });
                // As with the other tiles, an empty length hides timelayout7 but keeps its space,
                // so tile seven lines up with its neighbours.
                if(TextUtils.isEmpty(vm.getVideos().get(6).getVideoLength())){
                    vh.timelayout7.setVisibility(View.INVISIBLE);
                }else{
                    vh.time7.setText(vm.getVideos().get(6).getVideoLength());
                }
                vh.main_content7.setText(vm.getVideos().get(6).getTitle());
                vh.sub_content7.setText(vm.getVideos().get(6).getDescription());
                break;
            }
        }

        // getItemViewType only returns the two types handled above, so view here is always the row
        // inflated by one of the cases.
        return view;
    }

    /**
     * Holder for the seven-tile layout, with one field per looked-up child. The number in each
     * name is the video index plus one. It is filled and read only inside getView while the row is
     * bound.
     */
    private class Vh{
        RelativeLayout rootlayout;
        RelativeLayout titlelayout;
        RelativeLayout relatlayout;
        FrameLayout timelayout1;
        FrameLayout timelayout2;
        FrameLayout timelayout3;
        FrameLayout timelayout4;
        FrameLayout timelayout5;
        FrameLayout timelayout6;
        FrameLayout timelayout7;
        ImageView icon;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
        ImageView img7;
        LinearLayout linelayout1;
        LinearLayout linelayout2;
        LinearLayout linelayout3;
        TextView title;
        TextView time1;
        TextView time2;
        TextView time3;
        TextView time4;
        TextView time5;
        TextView time6;
        TextView time7;
        TextView main_content1;
        TextView main_content2;
        TextView main_content3;
        TextView main_content4;
        TextView main_content5;
        TextView main_content6;
        TextView main_content7;
        TextView sub_content1;
        TextView sub_content2;
        TextView sub_content3;
        TextView sub_content4;
        TextView sub_content5;
        TextView sub_content6;
        TextView sub_content7;
    }

    /**
     * Same as Vh but for the five-tile layout, with five numbered slots and two line layouts
     * instead of three.
     */
    private class Vh5{
        RelativeLayout rootlayout;
        RelativeLayout titlelayout;
        RelativeLayout relatlayout;
        FrameLayout timelayout1;
        FrameLayout timelayout2;
        FrameLayout timelayout3;
        FrameLayout timelayout4;
        FrameLayout timelayout5;
        ImageView icon;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        LinearLayout linelayout1;
        LinearLayout linelayout2;
        TextView title;
        TextView time1;
        TextView time2;
        TextView time3;
        TextView time4;
        TextView time5;
        TextView main_content1;
        TextView main_content2;
        TextView main_content3;
        TextView main_content4;
        TextView main_content5;
        TextView sub_content1;
        TextView sub_content2;
        TextView sub_content3;
        TextView sub_content4;
        TextView sub_content5;
    }
    /**
     * Callback for a tapped thumbnail. It receives the single VideosBean behind that tile and runs
     * from a View click handler, so it is called on the UI thread.
     */
    public interface OnVideoItemClickListener{
        void onItemClick(VideoModel.VideosBean v);
    }
}
