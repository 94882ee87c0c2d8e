/*
 * Turns a list of comments into a RecyclerView whose rows are, in order: an optional header view,
 * an optional "load more" row, one row per comment, and an optional footer line. getItemCount,
 * getItemViewType and onBindViewHolder must agree on that layout, because each extra row shifts
 * the comment positions. The bind step subtracts the header and more rows to find the list index.
 * A comment row shows the avatar, name, system reply, text, image grid, relative time, like state
 * and a paged block of nested replies built by initReplyAll. Every user action goes to an optional
 * MyEvalDetailsViewOnClickListener, and the adapter itself changes no comment data.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The constructor stores the caller's list without copying it, so the caller's later changes show
 * up here once a notify call is made. Reply paging state is kept in view tags on each comment row,
 * not in adapter fields.
 */
public class EvalDetailsShowPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, and every count and position calculation reads its current size.
     */
    public List<CommentModel> mList;
    /**
     * Null means no header row. When set, this single view instance fills position 0.
     */
    private View mHeaderView;
    /**
     * 添加底部
     */
    private boolean isShowFooterView;
    /**
     * 显示加载更多条目
     */
    private boolean isMore;

    /**
     * These four codes are returned by getItemViewType and switched on by onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2; //说明是带有Footer的
    public static final int TYPE_MORE = 3;

    /**
     * May be null, and every click handler checks for that, so taps do nothing until setMyListener
     * is called. The current value is also passed into each CommentImageAdapter at bind time, so
     * replacing it later only reaches rows bound afterwards.
     */
    private MyEvalDetailsViewOnClickListener MyListener;

    public void setMyListener(MyEvalDetailsViewOnClickListener myListener) {
        MyListener = myListener;
    }

    public EvalDetailsShowPicAdapter(Context context, List<CommentModel> list) {
        mContext = context;
        mList = list;
    }


    public View getmHeaderView() {
        return mHeaderView;
    }

    /**
     * Announces only an insert at position 0. The later rows shift down by one, which
     * getItemViewType and onBindViewHolder handle by checking mHeaderView on each call.
     */
    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    public boolean hasHeaderView() {
        return mHeaderView != null;
    }

    /**
     * Both flag setters redraw everything, because adding or removing a footer or more row changes
     * the count and can move every later position.
     */
    public void setFooterShow(boolean isShowFooterView) {
        this.isShowFooterView = isShowFooterView;
        notifyDataSetChanged();
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
        //更新UI
        notifyDataSetChanged();
    }

    /**
     * Adds one row for each of header, more row and footer that is present. Example: 5 comments
     * with a header, isMore and the footer give 5 + 3 = 8 rows; with none of them the count is
     * exactly mList.size().
     */
    @Override
    public int getItemCount() {
        if (isShowFooterView) {
            //条目数量需要加上脚部
            if (isMore) {
                return mHeaderView == null ? mList.size() + 2 : mList.size() + 3;
            } else {
                return mHeaderView == null ? mList.size() + 1 : mList.size() + 2;
            }
        } else {
            if (isMore) {
                return mHeaderView == null ? mList.size() + 1 : mList.size() + 2;
            } else {
                return mHeaderView == null ? mList.size() : mList.size() + 1;
            }

        }
    }

    //这里需要根据item的类型来返回viewType的值
    @Override
    public int getItemViewType(int position) {
        // With a header, the more row (if any) is at position 1 and the footer is the last
        // position: size + 2 with a more row, size + 1 without. Example: 5 comments with header,
        // isMore and footer: 0 header, 1 more, 2 to 6 normal, 7 footer.
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 1 && isMore) {
                return TYPE_MORE;

            } else {
                return isShowFooterView ? (isMore ? (position == mList.size() + 2 ? TYPE_FOOTER : TYPE_NORMAL) : (position == mList.size() + 1 ? TYPE_FOOTER : TYPE_NORMAL)) : TYPE_NORMAL;
            }
        } else {
            // Without a header every row moves up one: the more row is at 0, and the footer is at
            // size + 1 with a more row or at size without.
            if (position == 0 && isMore) {
                return TYPE_MORE;

            } else {
                return isShowFooterView ? (isMore ? (position == mList.size() + 1 ? TYPE_FOOTER : TYPE_NORMAL) : (position == mList.size() ? TYPE_FOOTER : TYPE_NORMAL)) : TYPE_NORMAL;
            }
        }
    }

    /**
     * The header reuses the one mHeaderView instance. The other three types inflate a fresh layout
     * against parent without attaching it, as RecyclerView expects.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_more, parent, false);
            return new MoreViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_showpic, parent, false);
            return new ShowPicViewHoder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows carry no data to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (getItemViewType(position) == TYPE_MORE) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            // Tapping the more row only asks the listener for more comments; isMore and the list
            // stay as they are here.
            moreViewHolder.ll_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyListener != null) {
                        MyListener.onRefreshMoreComment();
                    }
                }
            });

        } else {
            // Subtracts the rows that sit in front of the comments. Example: with a header and a
            // more row, position 2 maps to mList index 0; with neither, the position is the index.
            final int realpos;
            if (isMore) {
                if (mHeaderView != null) {
                    realpos = position - 2;
                } else {
                    realpos = position - 1;

                }
            } else {

                if (mHeaderView != null) {
                    realpos = position - 1;
                } else {
                    realpos = position;

                }
            }

            final CommentModel cm = mList.get(realpos);
            // Captured by the click listeners below, so each listener reports the comment this row
            // held when it was bound.
            final CommentModel tempCm = cm;
            final ShowPicViewHoder mh = (ShowPicViewHoder) holder;
            // The stored reply page only applies to the comment this holder was last bound to.
            if (mh.itemView.getTag() != cm) {
                // The comparison is by reference, so even an equal but different CommentModel
                // object resets the page, and the row falls back to three replies.
                mh.ll_reply.setTag(null);
                mh.itemView.setTag(cm);
            }
            final AccountModel am = cm.user;
            // 主评论UI 初始化
            if (am != null) {
                // Any failure from the image load is caught and only logged with the image value,
                // so the rest of the row still binds.
                try {
                    GlideUtils.loadCropCircle(am.getImage(), R.drawable.img_default_touxiang, mh.imgv_header);
                } catch (Throwable e) {
                    LogUtils.e("===", "===>" + am.getImage());
                }
                // Prefers the nickname, falling back to the user name when the nickname is null or
                // empty.
                if (TextUtils.isEmpty(am.getNickName())) {
                    mh.txv_name.setText(am.getUserName());
                } else {
                    mh.txv_name.setText(am.getNickName());
                }
            }

            // 小煮回复内容
            if (cm.replyUser != null && !TextUtils.isEmpty(cm.replyContent)) {
                mh.txv_sys_reply.setVisibility(View.VISIBLE);

                // The span covers indices 0 to 2, the two characters before the colon, so only
                // that label takes the main style color.
                String sysReplyContent = "小煮：" + cm.replyContent;
                SpannableString ss = new SpannableString(sysReplyContent);
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mh.txv_sys_reply.setText(ss);

            } else {
                mh.txv_sys_reply.setVisibility(View.GONE);
            }


            // Null content becomes an empty string, which also clears text left by a recycled
            // holder.
            mh.txv_comment.setText(TextUtils.isEmpty(cm.content) ? "" : cm.content);

            // 评论图片
            if (cm.images != null && cm.images.size() > 0) {
                // A new image adapter is built on every bind with the listener current at this
                // moment.
                CommentImageAdapter commentImageAdapter = new CommentImageAdapter(mContext, cm, MyListener);
                // Exactly four images form a 2 by 2 grid, Global.mScreenWidth wide and equally
                // tall; any other count uses three columns.
                if (cm.images.size() == 4) {
                    GridLayoutManager cateGridLayoutManager = new GridLayoutManager(mContext, 2);
                    LinearLayout.LayoutParams gvLp = new LinearLayout.LayoutParams(
                            Global.mScreenWidth, Global.mScreenWidth);
                    mh.rv_photos.setLayoutParams(gvLp);
                    mh.rv_photos.setLayoutManager(cateGridLayoutManager);

                } else {
                    // rowNum is the ceiling of count / 3, and the height is Global.mScreenWidth /
                    // 3 per row. Example: 5 images with a width of 1080 give rowNum 2 and height
                    // 360 * 2 = 720. The division happens before the multiply, so a width not
                    // divisible by three drops its remainder from every row.
                    int rowNum = cm.images.size() / 3;
                    if (cm.images.size() % 3 != 0) {
                        rowNum++;
                    }
                    GridLayoutManager cateGridLayoutManager = new GridLayoutManager(mContext, 3);
                    LinearLayout.LayoutParams gvLp = new LinearLayout.LayoutParams(
                            Global.mScreenWidth, Global.mScreenWidth / 3 * rowNum);
                    mh.rv_photos.setLayoutParams(gvLp);
                    mh.rv_photos.setLayoutManager(cateGridLayoutManager);

                }

                mh.rv_photos.setAdapter(commentImageAdapter);
                mh.rv_photos.setVisibility(View.VISIBLE);

            } else {
                mh.rv_photos.setVisibility(View.GONE);
            }

            // A createDate of 0 skips setting the time text. seconds is only the remainder within
            // the current minute, while minutes, hours and days are whole totals of the age, so
            // days counts full 24-hour spans, not calendar days.
            if (cm.createDate != 0) {
                long differentTime = System.currentTimeMillis() - cm.createDate;
                int seconds = (int) (differentTime / 1000) % 60;
                int minutes = (int) (differentTime / 60 / 1000);
                int hours = minutes / 60;
                int days = hours / 24;

                String time = "";
                // Example: an age of 3 h 20 min gives hours 3 and "3小时前". 30 hours gives days 1
                // and "昨天". Three or more days fall to the default and print the absolute date and
                // time.
                switch (days) {
                    case 0:
                        // Within the first day the largest unit wins. Minutes are used only above
                        // 1, so an age of 90 seconds has minutes 1 and seconds 30 and shows
                        // "30秒前".
                        if (hours >= 1) {
                            time = hours + "小时前";

                        } else if (minutes > 1){
                            time = minutes + "分钟前";

                        } else if (seconds > 0){
                            time = seconds + "秒前";

                        } else{
                            time = "刚刚";
                        }
                        break;

                    case 1:
                        time = "昨天";
                        break;

                    case 2:
                        time = "前天";
                        break;

                    default:
                        // Builds a formatter with the device's default locale on each call.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                        time = formatter.format(new Date(cm.createDate));
                        break;
                }
                mh.txv_time.setText(time);
            }

            // 回复列表
            if (cm.children != null) {

                // More than three replies shows the expand control. Three or fewer are all drawn
                // by initReplyAll, and the control is hidden.
                if (cm.children.size() > 3) {

                    mh.txv_more_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 每次点击多显示一页（10条）回复
                            int currentpage = 0;

                            // The page count sits in ll_reply's tag as an Integer. It survives
                            // rebinding of the same comment and is cleared when the holder shows
                            // another comment.
                            if (mh.ll_reply.getTag() != null) {
                                currentpage = (int) mh.ll_reply.getTag();
                            }

                            // The new page is stored before initReplyAll runs, because that method
                            // reads the same tag to decide how many replies to draw.
                            ++currentpage;
                            mh.ll_reply.setTag(currentpage);

                            initReplyAll(tempCm, mh.ll_reply);

                            // Hides the control once the pages cover every reply. Example: with 25
                            // replies, clicks give pages 1, 2 and 3 showing 10, 20 and 25; at page
                            // 3, 30 >= 25 hides it.
                            int i = currentpage * 10;
                            if (i >= tempCm.children.size()) {
                                //不显示更多
                                mh.txv_more_reply.setVisibility(View.GONE);
                            } else {
                                //显示更多
                                mh.txv_more_reply.setVisibility(View.VISIBLE);

                            }

                        }
                    });

                    // Recomputes the control's visibility from the stored page, so a rebound row
                    // keeps its expanded state. At page 0 the product is 0, so the control is
                    // visible whenever this branch runs.
                    int currentpage = 0;

                    if (mh.ll_reply.getTag() != null) {
                        currentpage = (int) mh.ll_reply.getTag();
                    }

                    int i = currentpage * 10;

                    if (i >= tempCm.children.size()) {
                        //不显示更多
                        mh.txv_more_reply.setVisibility(View.GONE);
                    } else {
                        //显示更多
                        mh.txv_more_reply.setVisibility(View.VISIBLE);

                    }

                } else {
                    mh.txv_more_reply.setVisibility(View.GONE);
                }

                // Reply rows are rebuilt from scratch on every bind, using whatever page is stored
                // in the tag.
                initReplyAll(cm, mh.ll_reply);
                mh.ll_reply.setVisibility(View.VISIBLE);

            } else {

                mh.ll_reply.setVisibility(View.GONE);
            }


            // 赞
            if (cm.likes != 0) {
                mh.txv_like.setText(String.valueOf(cm.likes));
            } else {
                mh.txv_like.setText((String.valueOf("")));
            }

            // 是否赞过了
            if (cm.like) {

                mh.txv_like.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.hd_btn_like_selected), null, null, null);
            } else {

                mh.txv_like.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.hd_btn_like_normal), null, null, null);
            }

            // 贊
            mh.txv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyListener != null) {
                        MyListener.onLikeButtonClick(tempCm, tempCm.like);
                    }
                }
            });

            // 評論
            mh.imgv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyListener != null) {
                        MyListener.onMainCommentClick(tempCm, false);
                    }
                }
            });

            // 小煮回复评论
            mh.txv_sys_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyListener != null) {
                        MyListener.onMainCommentClick(tempCm, true);
                    }
                }
            });

            // The whole ll_report container is the tap target for reporting.
            mh.ll_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyListener != null) {
                        MyListener.onMainCommentReportClick(tempCm);
                    }
                }
            });


        }
    }

    /**
     * 初始化所有回复
     */
    private void initReplyAll(CommentModel mainCommentModel, LinearLayout ll) {

        if (mainCommentModel.children != null) {
            // Clears old rows first, because both the bind path and each expand click call this
            // method; without the clear, replies would be appended again.
            ll.removeAllViews();

            // Page 0 shows at most three replies, and page p shows min(p * 10, size). Example: 12
            // replies show 3, then 10 after one click, then all 12 after two.
            int showNum = mainCommentModel.children.size();
            if (mainCommentModel.children.size() > 3) {
                showNum = 3;
            }

            int currentpage = 0;
            if (ll.getTag() != null) {
                currentpage = (int) ll.getTag();
            }
            if (currentpage != 0) {
                if (((currentpage * 10) > mainCommentModel.children.size())) {
                    showNum = mainCommentModel.children.size();
                } else {
                    showNum = currentpage * 10;
                }
            }

            for (int i = 0; i < showNum; i++) {
                final CommentModel repCom = mainCommentModel.children.get(i);
                final CommentModel repComTemp = repCom;
                // Each reply is a newly inflated layout with no parent, added to ll at the end of
                // the loop; nothing is reused between calls.
                View reply = LayoutInflater.from(mContext).inflate(R.layout.item_second_comment_showpic, null);
                TextView txv_reply = (TextView) reply.findViewById(R.id.txv_reply);

                // 小煮回复用户评论
                TextView txv_secondsys_reply = (TextView) reply.findViewById(R.id.txv_secondsys_reply);
                String userName = "";
                String replyuserName = "";
                // Without a user both names stay empty, so the plain branch below shows just the
                // colon and the content.
                if (repCom.user != null) {
                    if (TextUtils.isEmpty(repCom.user.nickName)) {
                        userName = repCom.user.userName;

                    } else {
                        userName = repCom.user.nickName;
                    }

                    // When both are set, a system replier takes precedence over an ordinary one.
                    if (repCom.systemUser != null) {
                        replyuserName = "小煮";


                    } else if (repCom.ordinaryUser != null) {
                        if (TextUtils.isEmpty(repCom.ordinaryUser.nickName)) {
                            replyuserName = repCom.ordinaryUser.userName;

                        } else {
                            replyuserName = repCom.ordinaryUser.nickName;
                        }
                    }
                }

                if (!TextUtils.isEmpty(replyuserName)) {
                    // 回复内容 我回复xxxxx  你回复我
                    String content = userName + "回复" + replyuserName + "：" + repCom.content;
                    SpannableString ss = new SpannableString(content);
                    ForegroundColorSpan spanb = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray1));
                    ss.setSpan(spanb, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // An ordinary replier is gray like the author, while the system replier gets
                    // the main style color.
                    if (repCom.ordinaryUser != null) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray1));
                        ss.setSpan(span, userName.length() + 2, userName.length() + 2 + replyuserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (repCom.systemUser != null) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                        ss.setSpan(span, userName.length() + 2, userName.length() + 2 + replyuserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                    txv_reply.setText(ss);

                } else {

                    String content = userName + "：" + repCom.content;
                    SpannableString ss = new SpannableString(content);
                    ForegroundColorSpan spanb = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray1));
                    ss.setSpan(spanb, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txv_reply.setText(ss);
                }

                // 小煮的回复
                if (repCom.replyUser != null) {

                    // Indices 0 to 2, the label before "回复", take the main style color, and
                    // indices 4 to 4 + userName.length() color the author's name gray.
                    String sysReplyContent = "小煮回复" + userName + "：" + repCom.replyContent;
                    SpannableString ss = new SpannableString(sysReplyContent);
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                    ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan spanb = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray1));
                    ss.setSpan(spanb, 4, userName.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    txv_secondsys_reply.setVisibility(View.VISIBLE);
                    txv_secondsys_reply.setText(ss);

                } else {
                    txv_secondsys_reply.setVisibility(View.GONE);
                }

                // Tapping a reply or its system line reports both the parent comment and the
                // reply; the boolean says which line was tapped.
                txv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyListener != null) {
                            MyListener.onReplyCommentClick(mainCommentModel, repComTemp, false);
                        }
                    }
                });

                txv_secondsys_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyListener != null) {
                            MyListener.onReplyCommentClick(mainCommentModel, repComTemp, true);
                        }
                    }
                });

                ll.addView(reply);
            }

        }
    }

    /**
     * Row for the load more control, where ll_footer is the tap target wired in onBindViewHolder.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_footer;

        public MoreViewHolder(View itemView) {
            super(itemView);

            ll_footer = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    /**
     * Separator row with nothing to bind.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the shared mHeaderView, with nothing bound to it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches one comment row's views, looked up once per inflation. onBindViewHolder keeps the
     * reply page in ll_reply's tag and the last bound comment in itemView's tag.
     */
    private class ShowPicViewHoder extends RecyclerView.ViewHolder {
        public ImageView imgv_header;
        public TextView txv_name;
        public TextView txv_comment;
        public TextView txv_like;
        public ImageView imgv_reply;
        public TextView txv_time;
        public TextView txv_more_reply;
        public LinearLayout ll_reply;
        public ImageView imgv_report;
        public TextView txv_sys_reply;
        public RecyclerView rv_photos;
        public LinearLayout ll_report;


        ShowPicViewHoder(View v) {
            super(v);

            txv_like = (TextView) v.findViewById(R.id.txv_like);
            txv_time = (TextView) v.findViewById(R.id.txv_time);
            txv_name = (TextView) v.findViewById(R.id.txv_name);
            txv_more_reply = (TextView) v.findViewById(R.id.txv_more_reply);
            txv_comment = (TextView) v.findViewById(R.id.txv_comment);
            imgv_header = (ImageView) v.findViewById(R.id.imgv_header);
            imgv_reply = (ImageView) v.findViewById(R.id.imgv_reply);
            imgv_report = (ImageView) v.findViewById(R.id.imgv_report);
            rv_photos = (RecyclerView) v.findViewById(R.id.rv_photos);
            ll_reply = (LinearLayout) v.findViewById(R.id.ll_reply);
            ll_report = (LinearLayout) v.findViewById(R.id.ll_report);
            txv_sys_reply = (TextView) v.findViewById(R.id.txv_sys_reply);

        }
    }

    /**
     * Callbacks for user actions, each invoked only when a listener is set. This adapter never
     * calls onImageClick itself; it hands the listener to each CommentImageAdapter.
     */
    public interface MyEvalDetailsViewOnClickListener {
        void onLikeButtonClick(CommentModel commentModel, boolean isLike);

        void onMainCommentClick(CommentModel commentModel, boolean isSysReply);

        void onMainCommentReportClick(CommentModel commentModel);

        void onReplyCommentClick(CommentModel mainComment, CommentModel replyComment, boolean isSysReply);

        void onRefreshMoreComment();

        void onImageClick(CommentModel commentModel, int clickPosition);


    }
}
