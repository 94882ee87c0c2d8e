/*
 * Binds a list of ThemeInfoModel sections to RecyclerView rows. Each row shows a text block
 * followed by a LinearLayout that is rebuilt on every bind, with one child view per
 * ThemeRelevantModel in the section's data list. The section's type string picks which child
 * layout is inflated and which fields fill it. Each child carries its ThemeRelevantModel as a view
 * tag, and a click passes that model and its parent section to the OnActivityViewListener. The
 * listener is read only at click time, so it may be set before or after binding, and setData
 * replaces the backing list and redraws every row.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ThemeInfoModel;
import com.almelix.daydaycook.model.ThemeRelevantModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题信息页面适配器
 */

public class ThemeInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for every inflation in this adapter, both the row holders and the per-item children
     * built during binding.
     */
    private Context mContext;
    /**
     * Never null after construction or setData, because a null argument is replaced by an empty
     * list; getItemCount and onBindViewHolder depend on this.
     */
    private List<ThemeInfoModel> themeInfoModelList;
    /**
     * May stay null; every click handler checks it before calling, so clicks with no listener set
     * do nothing beyond the analytics call.
     */
    private OnActivityViewListener onActivityViewListener;

    /**
     * The given list is kept as the same reference, not copied, so later changes the caller makes
     * to it show up on the next redraw.
     */
    public ThemeInfoAdapter(Context mContext, List<ThemeInfoModel> themeInfoModelList) {
        this.mContext = mContext;
        if (themeInfoModelList != null) {
            this.themeInfoModelList = themeInfoModelList;
        } else {
            this.themeInfoModelList = new ArrayList<>();
        }
    }

    /**
     * Replaces the backing list by reference, or with an empty list when given null, so passing
     * null clears the screen instead of failing in getItemCount.
     */
    public void setData(List<ThemeInfoModel> themeInfoModelList) {
        if (themeInfoModelList != null) {
            this.themeInfoModelList = themeInfoModelList;
        } else {
            this.themeInfoModelList = new ArrayList<>();
        }
        // A full refresh is needed because the old and new lists may differ in length and content,
        // and no finer change is tracked.
        this.notifyDataSetChanged();
    }

    /**
     * Can be swapped at any time; child views already bound read this field when clicked, so they
     * pick up the new listener without a rebind.
     */
    public void setOnActivityViewListener(OnActivityViewListener onActivityViewListener) {
        this.onActivityViewListener = onActivityViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same ActivityViewHolder and row layout;
        // all variation happens inside ll_relevant during binding.
        RecyclerView.ViewHolder holder = new ActivityViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always succeeds here because onCreateViewHolder only ever creates
        // ActivityViewHolder instances.
        ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
        // Declared final so the anonymous click listeners below can capture the section and report
        // it together with the tapped item.
        final ThemeInfoModel themeInfoModel = themeInfoModelList.get(position);
        // An empty or null content string becomes "" so that recycled holders never keep text from
        // an earlier position.
        activityViewHolder.txv_content.setText(TextUtils.isEmpty(themeInfoModel.getContent()) ? "" : themeInfoModel.getContent());
        if (!TextUtils.isEmpty(themeInfoModel.getType())) {
            // Holders are reused across positions, so the child views added for an earlier section
            // must be removed before this section's children are appended. This happens only when
            // the type is non-empty.
            activityViewHolder.ll_relevant.removeAllViews();
            // A null or empty data list leaves ll_relevant empty after the clear above, so the row
            // shows only its text block.
            if (themeInfoModel.getDataList() != null && themeInfoModel.getDataList().size() != 0) {
                // Type codes not listed here, and code "6", add no children, so the row shows only
                // its text.
                switch (themeInfoModel.getType()) {
                    case "1": // 菜谱
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_recipe, null);
                            TextView txv_recipe = (TextView) view.findViewById(R.id.txv_recipe);
                            TextView txv_describe = (TextView) view.findViewById(R.id.txv_describe);
                            ImageView imgv_recipe = (ImageView) view.findViewById(R.id.imgv_recipe);
                            // Items with no image URL get the default_0 drawable instead of a
                            // remote load. The same fallback applies in the type "2" branch.
                            if (!TextUtils.isEmpty(themeRelevantModel.getImageUrl())) {
                                GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_recipe);
                            } else {
                                imgv_recipe.setImageResource(R.drawable.default_0);
                            }
                            txv_recipe.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            txv_describe.setText(TextUtils.isEmpty(themeRelevantModel.getCatalogName()) ? "" : themeRelevantModel.getCatalogName());
                            // The item travels on the view's tag so that the click handler reads
                            // back exactly the model this child was built from.
                            view.setTag(themeRelevantModel);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    // Reports the click to the GrowingIO agent before the app
                                    // callback runs. The same pattern repeats in every click
                                    // handler in this method.
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                    // Theme-type items use a layout with a name and an image but no description
                    // line.
                    case "2":
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_theme, null);
                            TextView txv_theme = (TextView) view.findViewById(R.id.txv_theme);
                            ImageView imgv_theme = (ImageView) view.findViewById(R.id.imgv_theme);
                            if (!TextUtils.isEmpty(themeRelevantModel.getImageUrl())) {
                                GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_theme);
                            } else {
                                imgv_theme.setImageResource(R.drawable.default_0);
                            }
                            txv_theme.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            view.setTag(themeRelevantModel);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                    // Unlike types "1" and "2", the image URL is passed to GlideUtils.load without
                    // an emptiness check, and the same is true for types "4" and "5".
                    case "3": // 短视频
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_video, null);
                            TextView txv_video = (TextView) view.findViewById(R.id.txv_video);
                            ImageView imgv_video = (ImageView) view.findViewById(R.id.imgv_video);
                            TextView txv_describe = (TextView) view.findViewById(R.id.txv_describe);
                            GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_video);
                            txv_video.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            // Joins the video length and catalog name with "/＃". For example, a
                            // length of "02:30" and a catalog of "Soup" display as "02:30/＃Soup".
                            // Neither part goes through the empty-string guard used for the name.
                            txv_describe.setText(themeRelevantModel.getVideoLength() + "/＃" + themeRelevantModel.getCatalogName());
                            view.setTag(themeRelevantModel);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                    case "4": // 活动
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_activity, null);
                            TextView txv_activity = (TextView) view.findViewById(R.id.txv_activity);
                            ImageView imgv_activity = (ImageView) view.findViewById(R.id.imgv_activity);
                            TextView txv_comment = (TextView) view.findViewById(R.id.txv_comment);
                            // The comment count is placed inside a fixed phrase. For example, a
                            // count of 12 gives "已有12人参与讨论".
                            txv_comment.setText("已有" + themeRelevantModel.getCommentCount() + "人参与讨论");
                            GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_activity);
                            txv_activity.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            view.setTag(themeRelevantModel);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                    case "5": // 课程
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_course, null);
                            TextView txv_course = (TextView) view.findViewById(R.id.txv_course);
                            ImageView imgv_course = (ImageView) view.findViewById(R.id.imgv_course);
                            TextView txv_state = (TextView) view.findViewById(R.id.txv_state);
                            TextView txv_activityPrice = (TextView) view.findViewById(R.id.txv_activityPrice);
                            TextView txv_price = (TextView) view.findViewById(R.id.txv_price);
                            GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_course);
                            txv_course.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            // With an activity price, the state label and the original price are
                            // shown, and the original price is struck through. Without one, both
                            // are hidden, and only the course name and image are set in this
                            // branch.
                            if (!TextUtils.isEmpty(themeRelevantModel.getActivityPrice())) {
                                txv_state.setVisibility(View.VISIBLE);
                                txv_activityPrice.setText(themeRelevantModel.getActivityPrice());
                                txv_price.setText(themeRelevantModel.getPrice());
                                // setFlags replaces the paint's whole flag set with the
                                // strike-through flag instead of adding to the flags already set.
                                txv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                txv_price.setVisibility(View.VISIBLE);
                            } else {
                                // Setting both views to GONE in this branch keeps a recycled child
                                // from showing a price left from an earlier bind, since children
                                // are inflated fresh here anyway.
                                txv_state.setVisibility(View.GONE);
                                txv_price.setVisibility(View.GONE);
                            }
                            view.setTag(themeRelevantModel);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                    // This type is recognised but adds no child views.
                    case "6":
                        break;
                    case "7": // 链接
                        for (ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme_url, null);
                            TextView txv_url = (TextView) view.findViewById(R.id.txv_url);
                            TextView txv_click = (TextView) view.findViewById(R.id.txv_click);
                            txv_url.setText(TextUtils.isEmpty(themeRelevantModel.getName()) ? "" : themeRelevantModel.getName());
                            // Both the URL text and the click label carry the same model, and each
                            // gets its own listener calling the same callback. The child root
                            // itself has no click handler, so only these two views respond to
                            // taps.
                            txv_click.setTag(themeRelevantModel);
                            txv_url.setTag(themeRelevantModel);
                            txv_url.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            txv_click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (onActivityViewListener != null) {
                                        ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel) v.getTag();
                                        onActivityViewListener.onActivityViewClick(themeInfoModel, themeRelevantModel);
                                    }
                                }
                            });
                            activityViewHolder.ll_relevant.addView(view);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Safe against null because the constructor and setData both replace a null list with an
        // empty one.
        return themeInfoModelList.size();
    }

    /**
     * Receives both the enclosing section and the tapped item, so the callback can tell which
     * section an item came from and act on its type.
     */
    public interface OnActivityViewListener {
        void onActivityViewClick(ThemeInfoModel themeInfoModel, ThemeRelevantModel themeRelevantModel);
    }

    /**
     * Holds just the section text and the container for the per-item children; the children are
     * built anew on each bind rather than cached here.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_relevant;
        private TextView txv_content;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            txv_content = (TextView) itemView.findViewById(R.id.txv_content);
            // The container id in the layout is ll_relevant_item, even though the field is named
            // ll_relevant.
            ll_relevant = (LinearLayout) itemView.findViewById(R.id.ll_relevant_item);
        }
    }
}
