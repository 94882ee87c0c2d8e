/*
 * Fills a cooking-class summary screen from a CookingClassDetailsModel: title, star rating, start
 * time, author card with a follow button, introduction sections with up to two images each, and an
 * ingredient list grouped by type. The host activity is bound as the click listener in onAttach,
 * and view references are looked up in onViewCreated. initData can only run after that, because it
 * writes into those views. The isAttention flag is shared between refreshPGCAttentionStatus, which
 * sets it and restyles the follow button, and the follow click, which reports it to the host.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.PGCDetailActivity;
import com.almelix.daydaycook.model.CookingClassDetailsModel;
import com.almelix.daydaycook.model.IngredientModel;
import com.almelix.daydaycook.model.IntroduceModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SummaryFragment extends BaseFragment {

    /**
     * Used only as a log prefix in onViewCreated.
     */
    private static final String TAG = SummaryFragment.class.getName();
    /**
     * WIDTH and HEIGHT are the pixel size Glide resizes each introduction image to before
     * center-cropping it.
     */
    private static final int WIDTH = 600;
    private static final int HEIGHT = 336;

    private TextView title, startTime, txv_name, txv_leveinfo, pgcName, pgcSummary, pgcAttention;
    private LinearLayout introduceLayout, ll_star;
    private RatingBar rb_star;
    private RelativeLayout pgcLayout;
    private RoundedImageView pgcImg;
    /**
     * Host activity set in onAttach; it receives follow and ingredient-tip clicks.
     */
    private MyClickListener myClickListener;
    /**
     * Follow state of the shown author, reported unchanged by the follow button click.
     */
    private boolean isAttention;

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_summary;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            myClickListener = ((MyClickListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SummaryFragment.MyClickListener");
        }
    }

    /**
     * Callbacks for the host activity, so that it can handle follow and ingredient-tip actions.
     */
    public interface MyClickListener {
        void onAttentionClick(boolean isAttention);

        void onTipClick(IngredientModel model);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        // The view fields are filled only here, so initData and refreshPGCAttentionStatus must not
        // run before this.
        initUi(view);
    }

    private void initUi(View v) {
        title = v.findViewById(R.id.title);
        startTime = v.findViewById(R.id.startTime);
        txv_name = v.findViewById(R.id.txv_name);
        ll_star = v.findViewById(R.id.ll_star);
        rb_star = v.findViewById(R.id.rb_star);
        txv_leveinfo = v.findViewById(R.id.txv_leveinfo);
        pgcLayout = v.findViewById(R.id.pgcLayout);
        pgcImg = v.findViewById(R.id.pgcImg);
        pgcName = v.findViewById(R.id.pgcName);
        pgcSummary = v.findViewById(R.id.pgcSummary);
        pgcAttention = v.findViewById(R.id.pgcAttention);
        introduceLayout = v.findViewById(R.id.introduceLayout);
    }

    /**
     * first refresh page data ui,
     *
     * @param cookingClassDetailsModel data
     */
    public void initData(@NonNull CookingClassDetailsModel cookingClassDetailsModel) {
        // Empty or null text fields become an empty string rather than being passed to setText.
        title.setText(TextUtils.isEmpty(cookingClassDetailsModel.title) ? String.valueOf("") : cookingClassDetailsModel.title);
        txv_name.setText(TextUtils.isEmpty(cookingClassDetailsModel.recipeTitle) ? "" : cookingClassDetailsModel.recipeTitle);
        // The whole star row is hidden when levelInfo is empty, even if level has a value.
        if (TextUtils.isEmpty(cookingClassDetailsModel.levelInfo)) {
            ll_star.setVisibility(View.GONE);
        } else {
            ll_star.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cookingClassDetailsModel.level)) {
                // level is a numeric string parsed with Integer.valueOf, so "3" gives three stars;
                // a non-numeric value throws NumberFormatException.
                rb_star.setRating(Integer.valueOf(cookingClassDetailsModel.level));
            }
            // The making time is appended after a separator only when present, so an empty
            // makingTime leaves just levelInfo.
            txv_leveinfo.setText(cookingClassDetailsModel.levelInfo + (TextUtils.isEmpty(cookingClassDetailsModel.makingTime) ? "" : (" · 烹饪" + cookingClassDetailsModel.makingTime)));
        }
        // startDate is compared as epoch milliseconds; once that moment has passed, the start
        // label is hidden.
        long currentTime = System.currentTimeMillis();
        if (currentTime > cookingClassDetailsModel.startDate) {
            startTime.setVisibility(View.GONE);
        } else {
            startTime.setVisibility(View.VISIBLE);
            Date date = new Date(cookingClassDetailsModel.startDate);
            // The date is formatted in the device's default locale as month, day, hour and minute,
            // with no year.
            String start = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date);
            startTime.setText(start + " 开课");
        }
        // With no source, the whole author card is hidden and no click handlers are attached.
        if (cookingClassDetailsModel.source != null) {
            pgcLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadCropCircle(cookingClassDetailsModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2, pgcImg);
            pgcName.setText(TextUtils.isEmpty(cookingClassDetailsModel.source.authorName) ? String.valueOf("") : cookingClassDetailsModel.source.authorName);
            pgcSummary.setText(TextUtils.isEmpty(cookingClassDetailsModel.source.authorSummary) ? String.valueOf("") : cookingClassDetailsModel.source.authorSummary);
            // This call also sets isAttention, so the next line only writes the same value again.
            refreshPGCAttentionStatus(cookingClassDetailsModel.source.isAttention);
            isAttention = cookingClassDetailsModel.source.isAttention;
            // Copied into a local variable so that the anonymous click listener below can capture
            // it.
            int pgcId = cookingClassDetailsModel.source.authorId;
            pgcLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent pgcIntent = new Intent(getActivity(), PGCDetailActivity.class);
                    // The author id is handed to the detail activity under the "userId" extra.
                    pgcIntent.putExtra("userId", pgcId);
                    startActivity(pgcIntent);
                }
            });
            pgcAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The current flag is passed to the host, which is expected to call
                    // refreshPGCAttentionStatus with the new state.
                    if (myClickListener != null)
                        myClickListener.onAttentionClick(isAttention);
                }
            });
        } else {
            pgcLayout.setVisibility(View.GONE);
        }
        // Views are collected here first, so that the ingredients block can be placed among them
        // before anything is added to introduceLayout.
        List<View> courseViewList = new ArrayList<>();
        if (cookingClassDetailsModel.introduce != null && cookingClassDetailsModel.introduce.size() > 0) {
            introduceLayout.setVisibility(View.VISIBLE);
            for (IntroduceModel im : cookingClassDetailsModel.introduce) {
                // Inflated with a null parent, so the item's root layout params are not applied
                // until it is added to introduceLayout.
                LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_cookingclass_introduce_item, null);
                TextView txv_tittle = item.findViewById(R.id.txv_tittle);
                TextView content = item.findViewById(R.id.content);
                ImageView imageUrlOne = item.findViewById(R.id.imageUrlOne);
                ImageView imageUrlTwo = item.findViewById(R.id.imageUrlTwo);
                // Introduction entries with empty content produce no view at all, even when they
                // have a title or images.
                if (!TextUtils.isEmpty(im.content)) {
                    txv_tittle.setText(TextUtils.isEmpty(im.title) ? String.valueOf("") : im.title);
                    content.setText(TextUtils.isEmpty(im.content) ? String.valueOf("") : im.content);
                    // Only the first two URLs are used. Each image view is hidden when its URL is
                    // missing or empty; for example, a list of ["a", ""] shows only the first
                    // image.
                    if (im.imageUrl != null && im.imageUrl.size() > 0) {
                        if (TextUtils.isEmpty(im.imageUrl.get(0))) {
                            imageUrlOne.setVisibility(View.GONE);
                        } else {
                            imageUrlOne.setVisibility(View.VISIBLE);
                            // DiskCacheStrategy.SOURCE keeps the downloaded original in the disk
                            // cache, not the resized result.
                            Glide.with(getActivity()).load(im.imageUrl.get(0)).override(WIDTH, HEIGHT).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageUrlOne);
                        }
                        if (im.imageUrl.size() > 1) {
                            if (TextUtils.isEmpty(im.imageUrl.get(1))) {
                                imageUrlTwo.setVisibility(View.GONE);
                            } else {
                                imageUrlTwo.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(im.imageUrl.get(1)).override(WIDTH, HEIGHT).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(imageUrlTwo);
                            }
                        } else {
                            imageUrlTwo.setVisibility(View.GONE);
                        }
                    } else {
                        imageUrlOne.setVisibility(View.GONE);
                        imageUrlTwo.setVisibility(View.GONE);
                    }
                    courseViewList.add(item);
                }
            }
        }
        // The ingredients block is built only when the list has items, and it is then always added
        // to courseViewList.
        if (cookingClassDetailsModel.ingredients != null && cookingClassDetailsModel.ingredients.size() > 0) {
            LinearLayout ingredientsLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ingredients_course, null);
            // group ingredients by type
            HashMap<String, List<IngredientModel>> map = new HashMap<>();
            for (IngredientModel lm : cookingClassDetailsModel.ingredients) {
                // Groups by type; HashMap accepts a null type as its own key. Each ingredient is
                // appended to its group in input order.
                List<IngredientModel> modellist = map.get(lm.type);
                if (modellist == null) {
                    modellist = new ArrayList<>();
                }
                modellist.add(lm);
                map.put(lm.type, modellist);
            }
            // With a single type, no group headers are shown and the ingredients appear in their
            // original order.
            if (map.size() == 1) {
                // final is needed so that the tip click listener can capture this ingredient.
                for (final IngredientModel im : cookingClassDetailsModel.ingredients) {
                    RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_cookingclass_ingredients_item, null);
                    TextView ingredientName = item.findViewById(R.id.ingredientName);
                    ImageView tipImg = item.findViewById(R.id.tipImg);
                    TextView weight = item.findViewById(R.id.weight);
                    ingredientName.setText(TextUtils.isEmpty(im.name) ? String.valueOf("") : im.name);
                    // The tip icon appears, and is clickable, only when the ingredient has a tip
                    // image URL; the host receives the whole model.
                    if (!TextUtils.isEmpty(im.tipImageUrl)) {
                        tipImg.setVisibility(View.VISIBLE);
                        tipImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (myClickListener != null) {
                                    myClickListener.onTipClick(im);
                                }
                            }
                        });
                    } else {
                        tipImg.setVisibility(View.GONE);
                    }
                    // String concatenation, so cnt 200 and unit "g" show as "200g".
                    weight.setText(im.cnt + im.unit);
                    ingredientsLayout.addView(item);
                }
            } else if (map.size() > 1) {
                // Each type gets a header named by the typeName of its first ingredient. Groups
                // follow HashMap iteration order, not the order in the input.
                for (Map.Entry<String, List<IngredientModel>> entry : map.entrySet()) {
                    List<IngredientModel> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_details_ingredient_item, null);
                        TextView nameTv = titleView.findViewById(R.id.nameTv);
                        nameTv.setText(list.get(0).typeName);
                        ingredientsLayout.addView(titleView);
                        for (final IngredientModel im : list) {
                            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_cookingclass_ingredients_item, null);
                            TextView ingredientName = item.findViewById(R.id.ingredientName);
                            ImageView tipImg = item.findViewById(R.id.tipImg);
                            TextView weight = item.findViewById(R.id.weight);
                            ingredientName.setText(TextUtils.isEmpty(im.name) ? String.valueOf("") : im.name);
                            if (!TextUtils.isEmpty(im.tipImageUrl)) {
                                tipImg.setVisibility(View.VISIBLE);
                                tipImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        if (myClickListener != null) {
                                            myClickListener.onTipClick(im);
                                        }
                                    }
                                });
                            } else {
                                tipImg.setVisibility(View.GONE);
                            }
                            weight.setText(im.cnt + im.unit);
                            ingredientsLayout.addView(item);
                        }
                    }
                }
            }

            // place the ingredients block before the last two introduce items when the first one has a title
            if (courseViewList.size() >= 2 && !TextUtils.isEmpty(cookingClassDetailsModel.introduce.get(0).title)) {
                // Inserting at size minus two places the block before the last two views; with
                // three introduction views it lands at index 1.
                courseViewList.add(courseViewList.size() - 2, ingredientsLayout);
            } else {
                // Otherwise the ingredients block goes last.
                courseViewList.add(ingredientsLayout);
            }
        }
        if (courseViewList.size() != 0) {
            for (View view : courseViewList) {
                // Views are appended to introduceLayout without clearing it first.
                introduceLayout.addView(view);
            }
        }
    }

    /**
     * Public so the host can update the button after a follow request. Requires onViewCreated to
     * have run, since pgcAttention must be set. A followed author gets a gray button with black
     * text, and an unfollowed one gets the main style color.
     */
    public void refreshPGCAttentionStatus(boolean isAttention) {
        this.isAttention = isAttention;
        if (isAttention) {
            pgcAttention.setText("进入主页");
            pgcAttention.setTextColor(getResources().getColor(R.color.black));
            pgcAttention.setBackgroundResource(R.drawable.background_classroom_pgc_attention_gray);
        } else {
            pgcAttention.setText("+ 关注");
            pgcAttention.setTextColor(getResources().getColor(R.color.main_style_color));
            pgcAttention.setBackgroundResource(R.drawable.background_classroom_pgc_attention);
        }
    }
}
