/*
 * Displays a list of comments in a RecyclerView, with three optional extra rows: a header supplied
 * by the caller, a "more" row that asks the listener to load more comments, and a closing footer
 * line. getItemCount and getItemViewType share one layout order: header first, then the more row,
 * then one row per entry of mList, then the footer. onBindViewHolder removes those leading rows
 * again to find which comment to show. Each comment row shows avatar, name, text, images, like
 * count, age, a highlighted reply and up to three nested replies, which initReplyAll inflates into
 * a LinearLayout. Translation panels are toggled in place, and clicks that need other work are
 * passed to the registered MyEvalDetailsViewOnClickListener.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.WrapHeightGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EvalDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, a "more" row sits directly after the header (or at position 0 without a header),
     * moving every comment row down by one. setMore refreshes the whole list because of that
     * shift.
     */
    private boolean isMore;
    /**
     * Holds the reference given to the constructor, so the caller's later edits to the list appear
     * here only after a notify call. MyViewHolder.onClick also writes translation flags back into
     * its entries.
     */
    public List<CommentModel> mList;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than the header, more and footer codes builds a comment row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_MORE = 3;
    /**
     * Supplied already inflated by the caller and reused as is for the header holder, so only one
     * header view exists.
     */
    private View mHeaderView;

    public void setMyListener(MyEvalDetailsViewOnClickListener myListener) {
        MyListener = myListener;
    }

    /**
     * May stay null; every use is null-checked, so clicks that need the listener are then ignored.
     */
    private MyEvalDetailsViewOnClickListener MyListener;

    /**
     * The context is used to inflate rows, read colors and strings, and start the photo pager.
     */
    public EvalDetailsAdapter(Context context, List<CommentModel> data) {
        mContext = context;
        mList = data;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Only position 0 is announced as inserted, matching the header's slot in the layout
        // order.
        notifyItemInserted(0);
    }

    public boolean hasHeaderView() {
        return mHeaderView != null;
    }

    /**
     * Adds one trailing divider row after the last comment; setFooterShow redraws everything
     * because the item count changes.
     */
    private boolean isShowFooterView;

    public void setFooterShow(boolean flag) {
        isShowFooterView = flag;
        notifyDataSetChanged();
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one to the comment count for each extra row present: header, more row and footer.
        // With a header, isMore true, the footer shown and 5 comments, the result is 5 + 3 = 8.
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
        // Positions are read in the order header, more row, comments, footer. Without a header,
        // slot 0 is the more row when isMore is set. Otherwise it is a comment, or it is the
        // footer when the list is empty and the footer is shown, in which case the footer is the
        // only row.
        if (mHeaderView == null) {
            if (position == 0) {
                if (isMore) {
                    return TYPE_MORE;
                } else {
                    return isShowFooterView && mList.size() == 0 ? TYPE_FOOTER : TYPE_NORMAL;
                }
            } else {
                if (isShowFooterView) {
                    if (isMore) {
                        // Here slot 0 holds the more row, so comments fill positions 1 to size and
                        // the footer lands at size + 1; for example, 4 comments put the footer at
                        // 5.
                        return position == mList.size() + 1 ? TYPE_FOOTER : TYPE_NORMAL;
                    } else {
                        return position == mList.size() ? TYPE_FOOTER : TYPE_NORMAL;
                    }
                } else {
                    return TYPE_NORMAL;
                }
            }
        } else {
            // With a header every slot moves down by one. The header is at 0, the more row or
            // first comment at 1, and the footer at size + 2 with the more row or size + 1 without
            // it.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == 1) {
                if (isMore) {
                    return TYPE_MORE;
                } else {
                    return isShowFooterView && mList.size() == 0 ? TYPE_FOOTER : TYPE_NORMAL;
                }
            } else {
                if (isShowFooterView) {
                    if (isMore) {
                        return position == mList.size() + 2 ? TYPE_FOOTER : TYPE_NORMAL;
                    } else {
                        return position == mList.size() + 1 ? TYPE_FOOTER : TYPE_NORMAL;
                    }
                } else {
                    return TYPE_NORMAL;
                }
            }
        }
    }

    /**
     * Wraps the caller's header view unchanged; nothing is bound to it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the inflated footer line; onBindViewHolder returns early for it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header holders reuse mHeaderView instead of inflating, so the header must be set before
        // a header type is requested.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_MORE) {
            // Inflated with the parent so layout params apply, but not attached, because
            // RecyclerView attaches the view itself.
            return new EvalDetailsAdapter.MoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_more, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line, parent, false));
        }
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_evals, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER)
            return;
        if (getItemViewType(position) == TYPE_FOOTER)
            return;
        if (getItemViewType(position) == TYPE_MORE) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            // The listener is reattached on each bind. The click only forwards to
            // refreshMoreComment; loading, and any later setMore call, are left to the listener.
            moreViewHolder.ll_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (MyListener != null) {
                        MyListener.refreshMoreComment();
                    }
                }
            });
            return;
        }


        // Removes leading non-comment rows to get the index into mList. With both header and more
        // row, position 2 maps to comment 0; with only one of them, position 1 maps to 0.
        int realpos = position;
        if (isMore) {
            if (mHeaderView != null) {
                realpos = position - 2;
            } else {
                realpos = position - 1;
            }
        } else {
            if (mHeaderView != null) {
                realpos = position - 1;
            }
        }
        final CommentModel cm = mList.get(realpos);
        final CommentModel tempCm = cm;
        final MyViewHolder mh = (MyViewHolder) holder;

        AccountModel am = cm.user;
        // The v_item view is hidden for whatever row is bound at adapter position 1.
        if (position == 1) {
            mh.v_item.setVisibility(View.GONE);
        }
        if (am != null) {
            // Image loading errors are caught and logged with the image path, so a bad avatar does
            // not stop the rest of the row from binding.
            try {
                GlideUtils.loadCropCircle(am.getImage(), R.drawable.img_default_touxiang, mh.image);
            } catch (Throwable e) {
                LogUtils.e("===", "===>" + am.getImage());
            }
            // The nickname is used when present; the account's user name is used when the nickname
            // is null or empty.
            if (TextUtils.isEmpty(am.getNickName())) {
                mh.nickname.setText(am.getUserName());
            } else {
                mh.nickname.setText(am.getNickName());
            }
        } else {
            // Without a user, the default avatar is loaded and the name cleared, so a recycled row
            // does not keep the previous comment's user.
            GlideUtils.loadCropCircle(R.drawable.img_default_touxiang, R.drawable.img_default_touxiang, mh.image);
            mh.nickname.setText("");
        }
        if (!TextUtils.isEmpty(cm.content)) {
            mh.content.setText(cm.content);
        } else {
            mh.content.setText(String.valueOf(""));
        }
        // A reply to this comment is shown as "name：text" with the name part colored: black and
        // bold when isPGC is set, otherwise the app's main style color. The spans run from 0 to
        // the name length, so only the prefix is styled.
        if (!TextUtils.isEmpty(cm.replyContent)) {
            mh.replylayout.setVisibility(View.VISIBLE);
            mh.replyContent.setVisibility(View.VISIBLE);
            String xz = cm.replyUserName;
            SpannableString ss = new SpannableString(xz + "：" + cm.replyContent);
            if (cm.isPGC) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
                StyleSpan boldspan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(span, 0, xz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(boldspan, 0, xz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                ss.setSpan(span, 0, xz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mh.replyContent.setText(ss);
        } else {
            mh.replylayout.setVisibility(View.GONE);
            mh.replyContent.setVisibility(View.GONE);
        }

        // Tapping the body reports this comment as the child with a null parent, which is how a
        // top-level comment is reported. Nested replies are reported with their parent.
        mh.ll_report_main.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (MyListener != null) {
                    MyListener.onCommentClick(null, tempCm, false);
                }
            }
        });

        /*多语言适配*/
        boolean shouldgone = false;
        // Translation controls are hidden in three cases: the comment's language id equals the id
        // paired with the current Global.LANGUAGE_TYPE, the comment has no language, or there is
        // no translated text. A LANGUAGE_TYPE that matches none of the three cases leaves the
        // controls shown if a translation exists.
        if (cm.language != null) {
        switch (Global.LANGUAGE_TYPE) {
            case "simplified_chinese":
                if (cm.language.id == 3) {
                    shouldgone = true;
                }
                break;
            case "traditional_chinese":
                if (cm.language.id == 2) {
                    shouldgone = true;
                }
                break;
            case "english":
                if (cm.language.id == 1) {
                    shouldgone = true;
                }
                break;
        }
        } else {
            shouldgone = true;
        }

        //没有译文时不显示翻译
        if (TextUtils.isEmpty(cm.translateContent)) {
            shouldgone = true;
        }

        if (shouldgone) {
            mh.showtranslate.setVisibility(View.GONE);
            mh.translateLayout.setVisibility(View.GONE);
            mh.hidetranslate.setVisibility(View.GONE);
            mh.showtranslate_reply.setVisibility(View.GONE);
            mh.translateLayout_reply.setVisibility(View.GONE);
            mh.hidetranslate_reply.setVisibility(View.GONE);
        } else {
            // The tag carries the mList index, which MyViewHolder.onClick reads to record whether
            // the translation is open. It is set only on rows where the controls can be shown.
            mh.showtranslate.setTag(realpos);
            mh.hidetranslate.setTag(realpos);
            /*默认隐藏*/
            if (cm.isVisableGone == 0) {
                mh.translateLayout.setVisibility(View.GONE);
                mh.showtranslate.setVisibility(View.VISIBLE);
                mh.hidetranslate.setVisibility(View.GONE);
            } else {
                mh.translateLayout.setVisibility(View.VISIBLE);
                mh.showtranslate.setVisibility(View.GONE);
                mh.hidetranslate.setVisibility(View.VISIBLE);
            }

            // The reply's translation follows its own flag. Its text comes from firstReplyContent
            // and is filled in only when the flag is nonzero. The show button changes no views
            // itself; it only forwards to onFirstXZTranslate.
            if (cm.isVisabledFirstReply == 0) {
                mh.showtranslate_reply.setVisibility(View.VISIBLE);
                mh.translateLayout_reply.setVisibility(View.GONE);
                mh.hidetranslate_reply.setVisibility(View.GONE);
            } else {
                mh.showtranslate_reply.setVisibility(View.GONE);
                mh.translateLayout_reply.setVisibility(View.VISIBLE);
                mh.translatecontent_reply.setText(cm.firstReplyContent);
                mh.hidetranslate_reply.setVisibility(View.VISIBLE);
            }
        }

        // The text is set whether or not the panel is visible, so a recycled row never shows the
        // previous comment's translation.
        if (!TextUtils.isEmpty(cm.translateContent)) {
            mh.translatecontent.setText(cm.translateContent);
        } else {
            mh.translatecontent.setText(String.valueOf(""));
        }
        mh.showtranslate_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (MyListener != null) {
                    MyListener.onFirstXZTranslate(tempCm);
                }
            }
        });
        // Hiding only swaps views and leaves isVisabledFirstReply as is, so a later rebind
        // restores whatever the model holds.
        mh.hidetranslate_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mh.hidetranslate_reply.setVisibility(View.GONE);
                mh.translateLayout_reply.setVisibility(View.GONE);
                mh.showtranslate_reply.setVisibility(View.VISIBLE);
            }
        });
        /*多语言适配------结束*/

        /*主评论图片列表*/
        if (cm.images != null) {
            StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(mContext);
            adapter.imageModels = cm.images;
            mh.gv_images.setAdapter(adapter);
        }

        // Paths are collected once per bind and captured by the item listener, so the pager opens
        // at the tapped index within this comment's own images.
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
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    // The paths go in as an ArrayList extra alongside the start index, with
                    // show_delete passed as false.
                    intent.putExtra("photos", photoPaths);
                    intent.putExtra("show_delete", false);
                    mContext.startActivity(intent);
                }
            });
        } else {
            mh.gv_images.setVisibility(View.GONE);
        }


        // A zero count shows no number, only the icon.
        if (cm.likes != 0) {
            mh.likebutton.setText(String.valueOf(cm.likes));
        } else {
            mh.likebutton.setText("");
        }

        // The icon reflects the current like state. The click handler reads tempCm.like when
        // tapped, not when bound, and passes it to the listener.
        if (cm.like) {
            mh.likebutton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.hd_btn_like_selected), null, null, null);
        } else {
            mh.likebutton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.hd_btn_like_normal), null, null, null);
        }
        mh.likebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (MyListener != null) {
                    MyListener.onLikeButtonClick(tempCm, tempCm.like);
                }
            }
        });
        // onReplyClick receives the adapter position, not the mList index. The listener set here
        // replaces the one the MyViewHolder constructor put on imgv_reply.
        final int pos = position;

        mh.imgv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (MyListener != null) {
                    MyListener.onReplyClick(tempCm, pos);
                }
            }
        });

        // Age is grouped by whole days since createDate. Within the first day it shows hours if
        // there is at least one, minutes if more than one, otherwise seconds, or 刚刚 at 0 seconds.
        // For example, 185 minutes gives hours = 3, and 45 seconds gives minutes = 0 and seconds =
        // 45. Days 1 and 2 get fixed words; 3 or more use yyyy/MM/dd HH:mm in the default locale.
        // A createDate of 0 leaves the time view unchanged.
        if (cm.createDate != 0) {
            long differentTime = System.currentTimeMillis() - cm.createDate;
            int seconds = ((int) (differentTime / 1000)) % 60;
            int minutes = (int) (differentTime / 1000 / 60);
            int hours = minutes / 60;
            int days = hours / 24;
            String time;
            switch (days) {
                case 0:             //显示小时
                    if (hours >= 1) {
                        time = hours + "小时前";
                    } else {        //显示分钟
                        if (minutes > 1) {
                            time = minutes + "分钟前";
                        } else {    //显示秒
                            time = seconds > 0 ? seconds + "秒前" : "刚刚";
                        }
                    }
                    break;
                case 1:             //显示昨天
                    time = "昨天";
                    break;
                case 2:             //显示前天
                    time = "前天";
                    break;
                default:
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                    time = formatter.format(new Date(cm.createDate));
                    break;
            }

            mh.time.setText(time);
        }


        // Reversing shows the last child first: children a, b, c, d, e become e, d, c, b, a.
        List<CommentModel> children = cm.children;
        if (cm.children != null && cm.children.size() > 0) {
            // The reversal is done on a copy, so the model's own children list keeps its order.
            children = new ArrayList<>(cm.children);
            Collections.reverse(children);//反转回复顺序
        }

        final List<CommentModel> cml = children;
        final List<CommentModel> reply3 = new ArrayList<>();
        if (cml != null) {
            //判断是否大于3条评论
            if (cml.size() > 3) {
                mh.seemore.setVisibility(View.VISIBLE);
                mh.seemore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        initReplyAll(tempCm, cml, mh.userreplyLayout);
                        mh.seemore.setVisibility(View.GONE);
                    }
                });
                for (int i = 0; i < 3; i++) {
                    reply3.add(cml.get(i));
                }
            } else {
                mh.seemore.setVisibility(View.GONE);
                for (int i = 0; i < cml.size(); i++) {
                    reply3.add(cml.get(i));
                }
            }
        }

        // An empty or null children list hides the reply container. Otherwise initReplyAll
        // replaces its contents, which clears rows left over from a recycled comment.
        if (reply3.size() > 0) {     //设置评论内容
            mh.userreplyLayout.setVisibility(View.VISIBLE);
            initReplyAll(tempCm, reply3, mh.userreplyLayout);
        } else {
            mh.userreplyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds ll from scratch with one inflated item_second_reply view per entry of cml, in list
     * order. Row clicks and the reply-translation button go to the listener with
     * parentCommentModel as the parent. The main translation toggle works locally without touching
     * the model.
     */
    private void initReplyAll(final CommentModel parentCommentModel, final List<CommentModel> cml, LinearLayout ll) {
        ll.removeAllViews();
        for (int i = 0; i < cml.size(); i++) {
            final CommentModel repCom = cml.get(i);
            final CommentModel repComTemp = repCom;
            final CommentModel pCM = parentCommentModel;
            // Inflated without a parent, so the root's layout attributes are not applied; addView
            // later gives the row the LinearLayout's default params.
            View reply = LayoutInflater.from(mContext).inflate(R.layout.item_second_reply, null);
            TextView nr = (TextView) reply.findViewById(R.id.nr);
            LinearLayout ll_rely = (LinearLayout) reply.findViewById(R.id.ll_rely);
            final TextView showtranslate_second = (TextView) reply.findViewById(R.id.showtranslate_second);
            final RelativeLayout translateLayout_second = (RelativeLayout) reply.findViewById(R.id.translateLayout_second);
            TextView translatecontent_second = (TextView) reply.findViewById(R.id.translatecontent_second);
            final TextView hidetranslate_second = (TextView) reply.findViewById(R.id.hidetranslate_second);
            LinearLayout replyContentlayout_second = (LinearLayout) reply.findViewById(R.id.replyContentlayout_second);
            TextView replyContent_second = (TextView) reply.findViewById(R.id.replyContent_second);
            final TextView showtranslate_second_replyContent = (TextView) reply.findViewById(R.id.showtranslate_second_replyContent);
            final RelativeLayout translateLayout_second_replyContent = (RelativeLayout) reply.findViewById(R.id.translateLayout_second_replyContent);
            TextView translatecontent_second_replyContent = (TextView) reply.findViewById(R.id.translatecontent_second_replyContent);
            final TextView hidetranslate_second_replyContent = (TextView) reply.findViewById(R.id.hidetranslate_second_replyContent);
            View line = reply.findViewById(R.id.line);

            AccountModel userModel = repCom.user;
            ll_rely.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (MyListener != null) {
                        MyListener.onCommentClick(pCM, repComTemp, false);
                    }
                }
            });

            // The name falls back to userName when nickName is empty and stays empty when there is
            // no user. Only a non-empty name is colored black, which leaves "：content" unstyled.
            String name = "";
            if (userModel != null) {
                if (!TextUtils.isEmpty(userModel.nickName)) {
                    name = userModel.nickName;
                } else {
                    name = userModel.userName;
                }
            }

            String content = "";
            if (!TextUtils.isEmpty(repCom.content)) {
                content = repCom.content;
            }
            SpannableString ss = new SpannableString(name + "：" + content);
            if (!TextUtils.isEmpty(name)) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.black));
                ss.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nr.setText(ss);

            // A reply is prefixed with the xz_reply string, and the main style color span covers
            // only that prefix.
            if (!TextUtils.isEmpty(repCom.replyContent)) {
                replyContentlayout_second.setVisibility(View.VISIBLE);
                String xz = mContext.getString(R.string.xz_reply);
                SpannableString sss = new SpannableString(xz + "：" + repCom.replyContent);
                ForegroundColorSpan span3 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_style_color));
                sss.setSpan(span3, 0, xz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyContent_second.setText(sss);
            } else {
                replyContentlayout_second.setVisibility(View.GONE);
            }

            // The divider inside each nested reply is always hidden.
            line.setVisibility(View.GONE);

            /*多语言适配*/
            boolean shouldgone = false;
            // Uses the same language rule as top-level comments, except that only the language
            // decides here, not whether translateContent is empty.
            if (repCom.language != null) {
                switch (Global.LANGUAGE_TYPE) {
                    case "simplified_chinese":
                        if (repCom.language.id == 3) {
                            shouldgone = true;
                        }
                        break;
                    case "traditional_chinese":
                        if (repCom.language.id == 2) {
                            shouldgone = true;
                        }
                        break;
                    case "english":
                        if (repCom.language.id == 1) {
                            shouldgone = true;
                        }
                        break;
                }
            } else {
                shouldgone = true;
            }
            if (shouldgone) {
                showtranslate_second.setVisibility(View.GONE);
                translateLayout_second.setVisibility(View.GONE);
                hidetranslate_second.setVisibility(View.GONE);
                showtranslate_second_replyContent.setVisibility(View.GONE);
                translateLayout_second_replyContent.setVisibility(View.GONE);
                hidetranslate_second_replyContent.setVisibility(View.GONE);
            } else {
                showtranslate_second.setTag(i);
                hidetranslate_second.setTag(i);
                /*默认隐藏*/
                if (repCom.isVisableGone == 0) {
                    translateLayout_second.setVisibility(View.GONE);
                    showtranslate_second.setVisibility(View.VISIBLE);
                    hidetranslate_second.setVisibility(View.GONE);
                } else {
                    translateLayout_second.setVisibility(View.VISIBLE);
                    showtranslate_second.setVisibility(View.GONE);
                    hidetranslate_second.setVisibility(View.VISIBLE);
                }

                // The reply translation's text comes from secondReplyContent and is filled in only
                // when isVisabledSecondReply is nonzero.
                if (repCom.isVisabledSecondReply == 0) {
                    showtranslate_second_replyContent.setVisibility(View.VISIBLE);
                    translateLayout_second_replyContent.setVisibility(View.GONE);
                    hidetranslate_second_replyContent.setVisibility(View.GONE);
                } else {
                    translatecontent_second_replyContent.setText(repCom.secondReplyContent);
                    showtranslate_second_replyContent.setVisibility(View.GONE);
                    translateLayout_second_replyContent.setVisibility(View.VISIBLE);
                    hidetranslate_second_replyContent.setVisibility(View.VISIBLE);
                }

            }
            // These two handlers only swap views and do not update isVisableGone on the nested
            // reply, so rebinding the parent row restores the model's state.
            showtranslate_second.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showtranslate_second.setVisibility(View.GONE);
                    translateLayout_second.setVisibility(View.VISIBLE);
                    hidetranslate_second.setVisibility(View.VISIBLE);
                }
            });
            hidetranslate_second.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    hidetranslate_second.setVisibility(View.GONE);
                    translateLayout_second.setVisibility(View.GONE);
                    showtranslate_second.setVisibility(View.VISIBLE);
                }
            });
            if (!TextUtils.isEmpty(repCom.translateContent)) {
                translatecontent_second.setText(repCom.translateContent);
            } else {
                translatecontent_second.setText(String.valueOf(""));
            }
            // Opening the reply translation is left to the listener, which receives both the
            // parent comment and this nested reply.
            showtranslate_second_replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (MyListener != null) {
                        MyListener.onSecondXZTranslate(pCM, repComTemp);
                    }
                }
            });
            hidetranslate_second_replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    hidetranslate_second_replyContent.setVisibility(View.GONE);
                    translateLayout_second_replyContent.setVisibility(View.GONE);
                    showtranslate_second_replyContent.setVisibility(View.VISIBLE);
                }
            });
            /*多语言适配--结束*/
            ll.addView(reply);
        }
    }

    /**
     * Holds the clickable container of the more row; onBindViewHolder attaches the click that
     * calls refreshMoreComment.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_footer;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ll_footer = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }

    }

    /**
     * Callbacks raised from this adapter's click handlers; each call site first checks that a
     * listener is set.
     */
    public interface MyEvalDetailsViewOnClickListener {
        /**
         * position is the adapter position, which counts any header and more rows before the
         * comment.
         */
        public void onReplyClick(CommentModel commentModel, int position);

        /**
         * like is the model's state at the moment of the click.
         */
        public void onLikeButtonClick(CommentModel likeCM, boolean like);

        /**
         * parentComment is null for a top-level comment and is the enclosing comment for a nested
         * reply. This adapter always passes isReply as false.
         */
        public void onCommentClick(CommentModel parentComment, CommentModel childComment, boolean isReply);

        public void onSecondReplyClick(CommentModel parentCommentModel, CommentModel secondCommentModel);

        /**
         * Called when the translation of a top-level comment's reply is requested.
         */
        public void onFirstXZTranslate(CommentModel pCM);

        public void refreshMoreComment();

        public void onSecondXZTranslate(CommentModel pCM, CommentModel rCM);
    }

    /**
     * Caches every view of a comment row once, at creation. onBindViewHolder fills these views and
     * replaces most click listeners on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout rootView;
        public ImageView image;
        public TextView nickname;
        public TextView content;
        public TextView showtranslate, translatecontent, hidetranslate;
        public TextView likebutton;
        public TextView time;
        public TextView replyContent;
        public TextView showtranslate_reply, translatecontent_reply, hidetranslate_reply;
        public TextView seemore;
        public LinearLayout userreplyLayout;
        public RelativeLayout translateLayout, replylayout, translateLayout_reply;
        public ImageView imgv_reply;
        public LinearLayout ll_report_main;
        public View line1, v_item;
        public WrapHeightGridView gv_images;

        MyViewHolder(View view) {
            super(view);
            v_item = view.findViewById(R.id.v_item);
            rootView = (RelativeLayout) view.findViewById(R.id.rootView);
            image = (ImageView) view.findViewById(R.id.image);
            nickname = (TextView) view.findViewById(R.id.nickname);
            content = (TextView) view.findViewById(R.id.content);
            showtranslate = (TextView) view.findViewById(R.id.showtranslate);
            translatecontent = (TextView) view.findViewById(R.id.translatecontent);
            hidetranslate = (TextView) view.findViewById(R.id.hidetranslate);
            likebutton = (TextView) view.findViewById(R.id.likebutton);
            imgv_reply = (ImageView) view.findViewById(R.id.imgv_reply);
            time = (TextView) view.findViewById(R.id.time);
            replyContent = (TextView) view.findViewById(R.id.replyContent);
            showtranslate_reply = (TextView) view.findViewById(R.id.showtranslate_reply);
            translatecontent_reply = (TextView) view.findViewById(R.id.translatecontent_reply);
            hidetranslate_reply = (TextView) view.findViewById(R.id.hidetranslate_reply);
            seemore = (TextView) view.findViewById(R.id.seemore);
            translateLayout = (RelativeLayout) view.findViewById(R.id.translateLayout);
            replylayout = (RelativeLayout) view.findViewById(R.id.replylayout);
            translateLayout_reply = (RelativeLayout) view.findViewById(R.id.translateLayout_reply);
            ll_report_main = (LinearLayout) view.findViewById(R.id.ll_report_main);
            userreplyLayout = (LinearLayout) view.findViewById(R.id.userreplyLayout);
            gv_images = (WrapHeightGridView) view.findViewById(R.id.gv_images);
            line1 = view.findViewById(R.id.line1);
            /*多语言适配*/
            showtranslate.setOnClickListener(this);
            // The show and hide translation buttons stay handled by onClick below for the holder's
            // lifetime. The imgv_reply listener set here is replaced during bind.
            hidetranslate.setOnClickListener(this);
            imgv_reply.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The tag is the mList index set during bind. Writing the flag lets the chosen state
            // survive scrolling, because bind reads isVisableGone to pick the visibility.
            switch (view.getId()) {
                case R.id.showtranslate:
                    mList.get((Integer) view.getTag()).isVisableGone = 1;//显示翻译
                    showtranslate.setVisibility(View.GONE);
                    translateLayout.setVisibility(View.VISIBLE);
                    hidetranslate.setVisibility(View.VISIBLE);
                    break;
                case R.id.hidetranslate:
                    mList.get((Integer) view.getTag()).isVisableGone = 0;
                    hidetranslate.setVisibility(View.GONE);
                    translateLayout.setVisibility(View.GONE);
                    showtranslate.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
