/*
 * Feeds a RecyclerView with a list of comments. The comments can be preceded by an optional header
 * view and an optional load-more row, and followed by an optional footer line. getItemCount,
 * getItemViewType and onBindViewHolder must agree on that layout. The header, when set, takes
 * position 0, the more row comes next, comment rows follow, and the footer is last. So each
 * comment's list index is its position minus the rows placed before it. Clicks, likes and
 * more-requests go to one optional MyClickListener; only image taps act directly, by opening
 * PhotoPagerActivity.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.PhotoPagerActivity;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CookingCommentModel;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.WrapHeightGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CookingEvalDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional receiver of every row action except image taps. Each handler checks it for null, so
     * taps made before it is set are ignored.
     */
    private MyClickListener MyListener;

    public void setMyListener(MyClickListener MyListener) {
        this.MyListener = MyListener;
    }

    /**
     * When non-null, this view occupies position 0 as its own row and shifts every other row down
     * by one.
     */
    private View mHeaderView;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_MORE = 3;

    /**
     * These flags control the trailing footer row and the leading load-more row. The count, the
     * type lookup and the index mapping all read them, so change them through their setters, which
     * refresh the whole list.
     */
    private boolean isShowFooterView;
    private boolean isMore;
    private Context mContext;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear after
     * the next notify call.
     */
    public List<CookingCommentModel> mList;

    public CookingEvalDetailsAdapter(Context context, List<CookingCommentModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Reports the header as a new row at position 0, so the list shifts without a full rebind.
        notifyItemInserted(0);
    }

    public void setFooterShow(boolean b) {
        this.isShowFooterView = b;
        notifyDataSetChanged();
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (isShowFooterView) {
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

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) return TYPE_HEADER;
            else if (position == 1) {
                if (isMore) {
                    return TYPE_MORE;
                } else {
                    // With no more row and an empty list, the footer is the only row after the
                    // header, so position 1 must be the footer and not a comment.
                    return isShowFooterView && mList.isEmpty() ? TYPE_FOOTER : TYPE_NORMAL;
                }
            } else {
                if (isShowFooterView) {
                    if (isMore) {
                        if (position == mList.size() + 2) return TYPE_FOOTER;
                        else return TYPE_NORMAL;
                    } else {
                        if (position == mList.size() + 1) return TYPE_FOOTER;
                        else return TYPE_NORMAL;
                    }
                } else {
                    return TYPE_NORMAL;
                }
            }
        } else {
            if (position == 0) {
                if (isMore) {
                    return TYPE_MORE;
                } else {
                    // Without a header the same empty-list rule applies at position 0.
                    return isShowFooterView && mList.isEmpty() ? TYPE_FOOTER : TYPE_NORMAL;
                }
            } else {
                if (isShowFooterView) {
                    if (isMore) {
                        if (position == mList.size() + 1) {
                            return TYPE_FOOTER;
                        } else {
                            return TYPE_NORMAL;
                        }
                    } else {
                        if (position == mList.size()) {
                            return TYPE_FOOTER;
                        } else {
                            return TYPE_NORMAL;
                        }
                    }
                } else {
                    return TYPE_NORMAL;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Reuses the single supplied header view; the header type is returned only while
            // mHeaderView is non-null.
            return new HeaderViewHolder(mHeaderView);
        } else {
            if (viewType == TYPE_MORE) {
                return new MoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_more, parent, false));
            } else if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line, parent, false));
            } else {
                return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_cookingclass_evals, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows carry no data to bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (getItemViewType(position) == TYPE_MORE) {
            MoreViewHolder mh = (MoreViewHolder) holder;
            // The listener is reattached on every bind. It only asks MyListener to load more,
            // leaving the list update and the notify call to the caller.
            mh.ll_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (MyListener != null) {
                        MyListener.refreshMoreComment();
                    }
                }
            });

        } else {
            // Subtracts the rows placed above the comments. Example: with a header set and isMore
            // true, position 2 maps to comment index 0.
            int realpos = 0;
            if (isMore) {
                realpos = mHeaderView == null ? position - 1 : position - 2;
            } else {
                realpos = mHeaderView == null ? position : position - 1;
            }
            final CookingCommentModel cm = mList.get(realpos);
            final MyViewHolder mh = (MyViewHolder) holder;
            final AccountModel am = cm.user;
            // v_item is hidden only when the comment sits at adapter position 0. That happens only
            // with no header and no more row; with either present, the first comment keeps it
            // visible.
            if (position == 0) {
                mh.v_item.setVisibility(View.GONE);
            } else {
                mh.v_item.setVisibility(View.VISIBLE);
            }
            // A tap on the row passes false as the last argument, while the reply-area tap below
            // passes true; both pass null as the first argument.
            mh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (MyListener != null) {
                        MyListener.onCommentClick(null, cm, false);
                    }
                }
            });
            if (am != null) {
                // Any failure from the avatar load is caught and logged with the image path, so it
                // does not stop the rest of the row from binding.
                try {
                    GlideUtils.loadCropCircle(am.getImage(), R.drawable.img_default_touxiang, mh.image);
                } catch (Throwable e) {
                    LogUtils.e("===", "===>" + am.getImage());
                }
                // Falls back to the user name when no nickname is set.
                if (TextUtils.isEmpty(am.getNickName())) {
                    mh.nickname.setText(am.getUserName());
                } else {
                    mh.nickname.setText(am.getNickName());
                }
            }
            // Text is set on both branches because holders are recycled and would otherwise keep a
            // previous comment's text.
            if (!TextUtils.isEmpty(cm.content)) {
                mh.content.setText(cm.content);
            } else {
                mh.content.setText(String.valueOf(""));
            }

            if (!TextUtils.isEmpty(cm.replyContent)) {
                String replyUserName = cm.replyUserName;
                mh.line1.setVisibility(View.VISIBLE);
                mh.replylayout.setVisibility(View.VISIBLE);
                mh.replyContent.setVisibility(View.VISIBLE);
                // Builds "name：reply" with a full-width colon. The spans below cover only the
                // first replyUserName.length() characters, which is the name part.
                SpannableString spannable = new SpannableString(replyUserName + "：" + cm.replyContent);
                // For PGC replies the name is black and bold; for other replies it only takes the
                // main style colour.
                if (cm.isPGC) {
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            mContext.getResources().getColor(R.color.black));
                    StyleSpan boldspan = new StyleSpan(android.graphics.Typeface.BOLD);
                    spannable.setSpan(span, 0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(boldspan, 0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            mContext.getResources().getColor(R.color.main_style_color));
                    spannable.setSpan(span, 0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                mh.replyContent.setText(spannable);
            } else {
                // Without a reply, the separator, the reply area and its text are all hidden, so a
                // recycled holder does not show an earlier reply.
                mh.line1.setVisibility(View.GONE);
                mh.replylayout.setVisibility(View.GONE);
                mh.replyContent.setVisibility(View.GONE);
            }
            mh.replylayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (MyListener != null) {
                        MyListener.onCommentClick(null, cm, true);
                    }
                }
            });
            // All translation toggles and panels start hidden on each bind; the translated text is
            // still filled in below.
            mh.showtranslate.setVisibility(View.GONE);
            mh.translateLayout.setVisibility(View.GONE);
            mh.showtranslate_reply.setVisibility(View.GONE);
            mh.translateLayout_reply.setVisibility(View.GONE);
            mh.hidetranslate_reply.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(cm.translateContent)) {
                mh.translatecontent.setText(cm.translateContent);
            } else {
                mh.translatecontent.setText(String.valueOf(""));
            }
            // Tapping hide collapses the reply translation and shows the show toggle again.
            mh.hidetranslate_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mh.hidetranslate_reply.setVisibility(View.GONE);
                    mh.translateLayout_reply.setVisibility(View.GONE);
                    mh.showtranslate_reply.setVisibility(View.VISIBLE);
                }
            });

            // A new grid adapter is built on each bind. When images is null, the grid keeps its
            // previous adapter but is hidden by the branch below.
            if (cm.images != null) {
                StatusGridImgsAdapter isa = new StatusGridImgsAdapter(mContext);
                isa.imageModels = cm.images;
                mh.gv_images.setAdapter(isa);
            }
            // Paths are collected in grid order, so the index of the tapped cell can serve as the
            // starting page.
            final ArrayList<String> photoPaths = new ArrayList<>();
            if (cm.images != null && cm.images.size() > 0) {
                mh.gv_images.setVisibility(View.VISIBLE);
                for (ImageModel model : cm.images) {
                    photoPaths.add(model.imgpath);
                }
                mh.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Here position is the tapped grid cell's index, not the adapter position,
                        // and it selects the first photo shown; deletion is turned off in the
                        // viewer.
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putExtra("photos", photoPaths);
                        intent.putExtra("show_delete", false);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mh.gv_images.setVisibility(View.GONE);
            }
            // Shows the like count, with the icon chosen from the comment's like flag.
            mh.likebutton.setText(String.valueOf(cm.likes));
            if (cm.like) {
                mh.likebutton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(mContext, R.drawable.reply_like_on), null, null, null);
            } else {
                mh.likebutton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(mContext, R.drawable.reply_like), null, null, null);
            }
            mh.likebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (MyListener != null) {
                        // Passes the like flag as it was before the tap, leaving the toggle and
                        // the count update to the listener.
                        MyListener.onLikeButtonClick(cm, cm.like);
                    }
                }
            });
            // A zero createDate is treated as absent and the time text is not set. Otherwise Date
            // reads the value as epoch milliseconds.
            if (cm.createDate != 0) {
                mh.time.setText(DateUtils.formatWithContext(new Date(cm.createDate), mContext));
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        /**
         * Clickable area of the load-more row.
         */
        public LinearLayout ll_footer;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ll_footer = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    /**
     * Looks up every widget of a comment row once, so binding avoids repeated findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View v_item;
        public RelativeLayout rootView;
        public ImageView image;
        public TextView nickname;
        public TextView content, showtranslate, translatecontent, hidetranslate, likebutton, time, replyContent,
                showtranslate_reply, translatecontent_reply, hidetranslate_reply;
        public RelativeLayout translateLayout, replylayout, translateLayout_reply;
        public WrapHeightGridView gv_images;
        public View line1;

        MyViewHolder(View v) {
            super(v);
            v_item = v.findViewById(R.id.v_item);
            rootView = (RelativeLayout) v.findViewById(R.id.rootView);
            image = (ImageView) v.findViewById(R.id.image);
            nickname = (TextView) v.findViewById(R.id.nickname);
            content = (TextView) v.findViewById(R.id.content);
            showtranslate = (TextView) v.findViewById(R.id.showtranslate);
            translatecontent = (TextView) v.findViewById(R.id.translatecontent);
            hidetranslate = (TextView) v.findViewById(R.id.hidetranslate);
            likebutton = (TextView) v.findViewById(R.id.likebutton);
            time = (TextView) v.findViewById(R.id.time);
            replyContent = (TextView) v.findViewById(R.id.replyContent);
            showtranslate_reply = (TextView) v.findViewById(R.id.showtranslate_reply);
            translatecontent_reply = (TextView) v.findViewById(R.id.translatecontent_reply);
            hidetranslate_reply = (TextView) v.findViewById(R.id.hidetranslate_reply);
            translateLayout = (RelativeLayout) v.findViewById(R.id.translateLayout);
            replylayout = (RelativeLayout) v.findViewById(R.id.replylayout);
            translateLayout_reply = (RelativeLayout) v.findViewById(R.id.translateLayout_reply);
            gv_images = (WrapHeightGridView) v.findViewById(R.id.gv_images);
            line1 = v.findViewById(R.id.line1);
        }
    }

    /**
     * Callbacks for row actions. The adapter decides when each one fires, not what it does.
     */
    public interface MyClickListener {
        void refreshMoreComment();

        /**
         * The adapter always passes null for root; morethan is true only when the reply area was
         * tapped.
         */
        void onCommentClick(CookingCommentModel root, CookingCommentModel current, boolean morethan);

        /**
         * i is the comment's like flag at the moment of the tap.
         */
        void onLikeButtonClick(CookingCommentModel comment, boolean i);
    }
}
