/*
 * Builds a list of BreakPointModel notes as a vertical stack of inflated views inside
 * notesRootLayout, one view per note, numbered from 01. initData fills the container: it clears
 * it, then for each note sets the number, title, time point, ingredient tags, tools, production
 * text and images, and tips text and images. Sections with no data are hidden. notesRootLayout is
 * bound in onViewCreated, so initData can only be called once the view exists, and each call
 * rebuilds every child from scratch.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.MyIgredientsTagAdapter;
import com.almelix.daydaycook.model.BreakPointModel;
import com.almelix.daydaycook.util.LogUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class NotesFragment extends BaseFragment {

    private static final String TAG = NotesFragment.class.getName();
    /**
     * Container that receives one child view per note; it is emptied at the start of each initData
     * call.
     */
    private LinearLayout notesRootLayout;

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_notes;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        initUi(view);
    }

    /**
     * Called from outside with the note list; a null or empty list leaves the container empty.
     */
    public void initData(List<BreakPointModel> breakPoint) {
        notesRootLayout.removeAllViews();
        if (breakPoint != null && breakPoint.size() > 0) {
            for (int i = 0; i < breakPoint.size(); i++) {
                BreakPointModel bpm = breakPoint.get(i);
                // Inflated with a null parent, so the child is attached only by the addView at the
                // end of the loop.
                LinearLayout notesChildView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_cookingclass_notes_breakpoint, null);

                TextView notesTitleNum = (TextView) notesChildView.findViewById(R.id.notesTitleNum);
                TextView notesTitle = (TextView) notesChildView.findViewById(R.id.notesTitle);
                TextView timePoint = (TextView) notesChildView.findViewById(R.id.timePoint);

                TagFlowLayout flowLayout = (TagFlowLayout) notesChildView.findViewById(R.id.flowLayout);
                TextView tool = (TextView) notesChildView.findViewById(R.id.tool);
                TextView production = (TextView) notesChildView.findViewById(R.id.production);
                ImageView img1 = (ImageView) notesChildView.findViewById(R.id.img1);
                ImageView img2 = (ImageView) notesChildView.findViewById(R.id.img2);

                TextView tips = (TextView) notesChildView.findViewById(R.id.tips);
                ImageView img3 = (ImageView) notesChildView.findViewById(R.id.img3);
                ImageView img4 = (ImageView) notesChildView.findViewById(R.id.img4);

                TextView toolTitle = (TextView) notesChildView.findViewById(R.id.toolTitle);
                TextView productionTitle = (TextView) notesChildView.findViewById(R.id.productionTitle);

                String titleString;
                // Pads numbers below 10 to two digits: the first note (i = 0) shows "01" and the
                // twelfth shows "12".
                if ((i + 1) > 9) {
                    titleString = String.valueOf(i + 1);
                } else {
                    titleString = String.valueOf("0" + (i + 1));
                }
                SpannableString ss = new SpannableString(titleString);
                Object bcs = new BackgroundColorSpan(getResources().getColor(R.color.light_orange));
                // The light-orange background runs from the second character to the end, so "01"
                // highlights only "1" and "12" only "2".
                ss.setSpan(bcs, 1, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // The typeface is loaded from the app's assets again for every note.
                Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Ashby_black.ttf");
                notesTitleNum.setTypeface(typeFace);

                notesTitleNum.setText(ss);
                notesTitle.setText(TextUtils.isEmpty(bpm.title) ? String.valueOf("") : bpm.title);
                timePoint.setText(TextUtils.isEmpty(bpm.timePoint) ? String.valueOf("") : bpm.timePoint);
                // Ingredient tags are shown in a TagFlowLayout through MyIgredientsTagAdapter; a
                // null or empty array hides the layout.
                if (bpm.igredients != null && bpm.igredients.length > 0) {

                    String[] mVals = bpm.igredients;
                    if (mVals.length > 0) {
                        flowLayout.setVisibility(View.VISIBLE);
                        MyIgredientsTagAdapter myIgredientsTagAdapter = new MyIgredientsTagAdapter(getActivity(), mVals);
                        flowLayout.setAdapter(myIgredientsTagAdapter);
                    } else {
                        flowLayout.setVisibility(View.GONE);
                    }
                } else {
                    flowLayout.setVisibility(View.GONE);
                }

                // Joins the non-empty tool names with a full-width comma and drops the trailing
                // one, so ["pan", "", "knife"] gives "pan，knife"; if no name remains, the tool
                // text and its title are both hidden.
                if (bpm.tool != null && bpm.tool.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : bpm.tool) {
                        if (!TextUtils.isEmpty(s)) {
                            sb.append(s);
                            sb.append("，");
                        }
                    }
                    String tempStr = sb.toString();
                    if (!TextUtils.isEmpty(tempStr) && tempStr.length() > 0) {
                        String toolsString = tempStr.substring(0, tempStr.length() - 1);

                        toolsString = TextUtils.isEmpty(toolsString) ? String.valueOf("") : toolsString;
                        tool.setText(toolsString);
                        tool.setVisibility(View.VISIBLE);
                        toolTitle.setVisibility(View.VISIBLE);
                    } else {
                        tool.setVisibility(View.GONE);
                        toolTitle.setVisibility(View.GONE);
                    }
                } else {
                    tool.setVisibility(View.GONE);
                    toolTitle.setVisibility(View.GONE);
                }

                // The production title and text are shown or hidden together.
                if (TextUtils.isEmpty(bpm.production)) {
                    productionTitle.setVisibility(View.GONE);
                    production.setVisibility(View.GONE);
                } else {
                    productionTitle.setVisibility(View.VISIBLE);
                    production.setVisibility(View.VISIBLE);
                    production.setText(bpm.production);
                }

                // Every image is requested at 375 by 200, center-cropped, with the source image
                // kept in Glide's disk cache.
                int width = 375;
                int height = 200;
                // Two images fill img1 and img2, one image fills img1 and hides img2, and any
                // other count hides both; a null list leaves both as the layout sets them.
                if (bpm.productionImage != null) {
                    if (bpm.productionImage.size() == 2) {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(bpm.productionImage.get(0)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img1);
                        Glide.with(getActivity()).load(bpm.productionImage.get(1)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img2);

                    } else if (bpm.productionImage.size() == 1) {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(bpm.productionImage.get(0)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img1);
                    } else {
                        img1.setVisibility(View.GONE);
                        img2.setVisibility(View.GONE);
                    }

                }

                if (TextUtils.isEmpty(bpm.tips)) {
                    tips.setVisibility(View.GONE);
                } else {
                    tips.setVisibility(View.VISIBLE);
                    // Tip text is shown with a "Tips:" prefix.
                    tips.setText("Tips:" + bpm.tips);
                }
                // Two tip images fill img3 and img4, and one fills img3; any view not set here
                // keeps the visibility given by the layout.
                if (bpm.tipsImage != null) {
                    if (bpm.tipsImage.size() == 2) {
                        img3.setVisibility(View.VISIBLE);
                        img4.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(bpm.tipsImage.get(0)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img3);
                        Glide.with(getActivity()).load(bpm.tipsImage.get(1)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img4);
                    } else if (bpm.tipsImage.size() == 1) {
                        img3.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(bpm.tipsImage.get(0)).override(width, height)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                                .into(img3);
                    }
                }
                // Children are appended in list order, so notes appear from top to bottom as
                // given.
                notesRootLayout.addView(notesChildView);
            }
        }

    }


    /**
     * Binds the container that initData fills; calling initData before this runs leaves
     * notesRootLayout null.
     */
    private void initUi(View v) {
        notesRootLayout = (LinearLayout) v.findViewById(R.id.notesRootLayout);
    }
}
