/*
 * Binds a list of CommentModel entries to rows built from list_evals. Each row shows the author's
 * avatar and name, the creation time, the text, an optional reply block, an image grid and a
 * nested list of child comments built from list_evals_item. Whether translation controls appear
 * depends on each model and on the static Global.LANGUAGE_TYPE. Row clicks and the show/hide
 * translation links of a row or any child are forwarded to the single OnItemEvalListClickListener,
 * if set, and image taps open PhotoPagerActivity. The adapter never changes a model, so a new
 * translation state appears only when getView runs again for that row.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.PhotoPagerActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.util.DateUtils;
import com.almelix.daydaycook.widget.WrapHeightGridView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvalListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Public and read by getCount, getItem and getView without a null check, so it must be
     * non-null; edits to it show once the host calls notifyDataSetChanged.
     */
    public List<CommentModel> mList;
    Context context;
    /**
     * Optional: every click handler checks it for null when the click happens, so it can be set or
     * replaced after rows are already bound.
     */
    private OnItemEvalListClickListener onItemEvalListClickListener;
    public void setOnItemEvalListClickListener(OnItemEvalListClickListener onItemEvalListClickListener) {
        this.onItemEvalListClickListener = onItemEvalListClickListener;
    }
    /**
     * The list reference is stored as given, so the caller and the adapter share the same list.
     */
    public EvalListAdapter(Context context, List<CommentModel> mList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommentModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The view lookups run once per inflated row and are cached in the tag. Every field is
        // rebound below because a recycled row still carries the previous comment's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_evals, null);

            holder.iconImageView = convertView.findViewById(R.id.iconImageView);
            holder.nickName = convertView.findViewById(R.id.nickName);
            holder.createTime = convertView.findViewById(R.id.createTime);
            holder.replyTime =  convertView.findViewById(R.id.replyTime);
            holder.content = convertView.findViewById(R.id.content);
            holder.gv_images = convertView.findViewById(R.id.gv_images);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            holder.replyLayout = convertView.findViewById(R.id.replyLayout);
            holder.replyContent = convertView.findViewById(R.id.replyContent);
            holder.userreplyLayout = convertView.findViewById(R.id.userreplyLayout);
            holder.displayTranslateTv = convertView.findViewById(R.id.displayTranslateTv);
            holder.translateLayout = convertView.findViewById(R.id.translateLayout);
            holder.translateContent = convertView.findViewById(R.id.translateContent);
            holder.hideTranslateTv = convertView.findViewById(R.id.hideTranslateTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentModel model = mList.get(position);
        AccountModel accountModel = model.user;
        holder.iconImageView.setImageResource(R.drawable.head_default);
        holder.nickName.setText("");
        if(accountModel!=null){
            // The default avatar is set before the optional URL so a recycled row never keeps the
            // previous user's picture. When user is null the default avatar and an empty name
            // are shown.
            holder.iconImageView.setImageResource(R.drawable.head_default);
            if(!TextUtils.isEmpty(accountModel.image)) {
                holder.iconImageView.setUrl(accountModel.image);
            }
            // nickName takes priority over userName. If both are empty, the text view stays
            // empty.
            if(!TextUtils.isEmpty(accountModel.nickName)) {
                holder.nickName.setText(accountModel.nickName);
            }else if(!TextUtils.isEmpty(accountModel.userName)){
                holder.nickName.setText(accountModel.userName);
            }
        }

        // A createDate of 0 is treated as missing and leaves the time text as it is; other values
        // are read as epoch milliseconds.
        if(model.createDate!=0) {
            holder.createTime.setText(DateUtils.format(new Date(model.createDate)));
        }
        if(!TextUtils.isEmpty(model.content)){
            holder.content.setText(model.content);
        }else{
            holder.content.setText("");
        }

        // A non-empty replyContent shows the separator line and the reply block together.
        // replyDate is formatted as epoch milliseconds with no zero check, unlike createDate.
        if(!TextUtils.isEmpty(model.replyContent)) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyContent.setText(model.replyContent);
            Date date = new Date(model.replyDate);
            holder.replyTime.setText(DateUtils.format(date));
        }else{
            holder.bottomLine.setVisibility(View.GONE);
            holder.replyLayout.setVisibility(View.GONE);
        }

        // A new StatusGridImgsAdapter is built on every bind, even when there are no images, so
        // the grid never keeps a previous row's images.
        StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(context);
        adapter.imageModels = model.images;
        holder.gv_images.setAdapter(adapter);
        // The click listener below captures photoPaths and sends the clicked grid position as
        // current_item, so positions index this list in model.images order. Example: tapping the
        // second of three images sends current_item 1 with a three-path list.
        final ArrayList<String> photoPaths = new ArrayList<>();
        if (model.images != null && model.images.size() > 0) {
            holder.gv_images.setVisibility(View.VISIBLE);
            for (ImageModel imageModel : model.images) photoPaths.add(imageModel.imgpath);
            holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    VdsAgent.onItemClick(this, adapterView, view, position, l);
                    Intent intent = new Intent(context, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", photoPaths);
                    intent.putExtra("show_delete", false);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.gv_images.setVisibility(View.GONE);
        }

        List<CommentModel> commentModelList = model.children;
        // The container is cleared before the children are added; otherwise a recycled row would
        // pile up the children of every comment it has shown.
        holder.userreplyLayout.removeAllViews();
        if(commentModelList!=null && commentModelList.size()>0){
            for(final CommentModel commentModel : commentModelList){
                // Child views use no holder: each bind inflates one new view per child and finds
                // its views again.
                View view = LayoutInflater.from(context).inflate(R.layout.list_evals_item,null);
                WebImageView iconImageViews = view.findViewById(R.id.iconImageView);
                TextView nickName = view.findViewById(R.id.nickName);
                TextView createTime = view.findViewById(R.id.createTime);
                TextView replyTime =  view.findViewById(R.id.replyTime);
                TextView content = view.findViewById(R.id.content);
                TextView displayTranslateTv = view.findViewById(R.id.displayTranslateTv);
                RelativeLayout translateLayout = view.findViewById(R.id.translateLayout);
                TextView translateContent = view.findViewById(R.id.translateContent);
                TextView hideTranslateTv = view.findViewById(R.id.hideTranslateTv);

                AccountModel userModel = commentModel.user;
                // Avatar and name are set only when user is non-null; otherwise the newly inflated
                // view keeps the layout's defaults.
                if(userModel!=null){
                    iconImageViews.setImageResource(R.drawable.head_default);
                    if(!TextUtils.isEmpty(userModel.image)) {
                        iconImageViews.setUrl(userModel.image);
                    }
                    if(!TextUtils.isEmpty(userModel.nickName)) {
                        nickName.setText(userModel.nickName);
                    }else if(!TextUtils.isEmpty(userModel.userName)){
                        nickName.setText(userModel.userName);
                    }
                }

                if(commentModel.createDate!=0) {
                    createTime.setText(DateUtils.format(new Date(commentModel.createDate)));
                }
                if(!TextUtils.isEmpty(commentModel.content)){
                    content.setText(commentModel.content);
                }

                // Each LANGUAGE_TYPE value is paired with one language id: simplified_chinese with
                // 3, traditional_chinese with 2, english with 1. A match hides both translation
                // controls. Any other LANGUAGE_TYPE, or a null language, leaves the choice to
                // isVisableGone.
                boolean displayTranslate = false;
                if (commentModel.language != null) {
                    if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        if (commentModel.language.id == 3) {
                            displayTranslate = true;
                        }
                    } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
                        if (commentModel.language.id == 2) {
                            displayTranslate = true;
                        }
                    } else if (Global.LANGUAGE_TYPE.equals("english")) {
                        if (commentModel.language.id == 1) {
                            displayTranslate = true;
                        }
                    }
                }
                if (displayTranslate) {
                    displayTranslateTv.setVisibility(View.GONE);
                    translateLayout.setVisibility(View.GONE);
                } else {
                    // An isVisableGone of 0 shows only the show-translation link. Any other value
                    // shows networkTranslateContent in translateLayout and hides the link.
                    if (commentModel.isVisableGone == 0) {
                        translateLayout.setVisibility(View.GONE);
                        displayTranslateTv.setVisibility(View.VISIBLE);
                    } else {
                        translateLayout.setVisibility(View.VISIBLE);
                        translateContent.setText(commentModel.networkTranslateContent);
                        displayTranslateTv.setVisibility(View.GONE);
                    }

                }

                // Both child listeners capture the parent model and this child, so the host is
                // told which entry of model.children was tapped. Because the loop variable is
                // final, each listener keeps its own child.
                displayTranslateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (onItemEvalListClickListener != null)
                            onItemEvalListClickListener.onChildrenDisplayTranslate(model, commentModel);
                    }
                });

                hideTranslateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (onItemEvalListClickListener != null)
                            onItemEvalListClickListener.onChildrenHideTranslate(model, commentModel);
                    }
                });
                holder.userreplyLayout.addView(view);
            }
        }

        // The listener is reassigned on each bind, so a recycled row reports the comment it shows
        // now rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemEvalListClickListener != null) {
                    onItemEvalListClickListener.onItemClick(model);
                }
            }

        });

        // The parent comment uses the same language pairing as the children. Example:
        // LANGUAGE_TYPE english with language.id 1 hides both controls, while language.id 3 with
        // isVisableGone 0 shows only the show-translation link.
        boolean displayTranslate = false;
        if(model.language != null){
            if (Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                if(model.language.id == 3){
                    displayTranslate = true;
                }
            } else if (Global.LANGUAGE_TYPE.equals("traditional_chinese")) {
                if(model.language.id == 2){
                    displayTranslate = true;
                }
            } else if (Global.LANGUAGE_TYPE.equals("english")) {
                if(model.language.id == 1){
                    displayTranslate = true;
                }
            }
        }

        if (displayTranslate){
            holder.displayTranslateTv.setVisibility(View.GONE);
            holder.translateLayout.setVisibility(View.GONE);
        }else{
            if(model.isVisableGone==0) {
                holder.translateLayout.setVisibility(View.GONE);
                holder.displayTranslateTv.setVisibility(View.VISIBLE);
            }else{
                holder.translateLayout.setVisibility(View.VISIBLE);
                holder.translateContent.setText(model.networkTranslateContent);
                holder.displayTranslateTv.setVisibility(View.GONE);
            }

        }

        // These two listeners are replaced on every bind for the same reason as the row click, and
        // they report only the parent model.
        holder.displayTranslateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(onItemEvalListClickListener!=null)
                    onItemEvalListClickListener.onDisplayTranslate(model);
            }
        });

        holder.hideTranslateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(onItemEvalListClickListener!=null)
                    onItemEvalListClickListener.onHideTranslate(model);
            }
        });

        return convertView;
    }

    /**
     * Caches the views of one inflated list_evals row. Child comment views are not kept here
     * because they are rebuilt on every bind.
     */
    class ViewHolder {
        WebImageView iconImageView;
        TextView nickName;
        TextView createTime;
        TextView replyTime;
        TextView content;
        WrapHeightGridView gv_images;
        TextView bottomLine;
        RelativeLayout replyLayout;
        TextView replyContent;
        LinearLayout userreplyLayout;
        TextView displayTranslateTv;
        RelativeLayout translateLayout;
        TextView translateContent;
        TextView hideTranslateTv;

    }
    /**
     * The host implements this to handle row clicks and translation toggles. The adapter passes
     * only the tapped comment, plus its parent for children.
     */
    public interface OnItemEvalListClickListener {
        // 父布局
        public void onItemClick(CommentModel commentModel);
        // 父布局 展示翻译
        public void onDisplayTranslate(CommentModel commentModel);
        // 父布局 隐藏翻译
        public void onHideTranslate(CommentModel commentModel);
        // 子布局 展示翻译
        public void onChildrenDisplayTranslate(CommentModel parentModel,CommentModel commentModel);
        // 子布局 隐藏翻译
        public void onChildrenHideTranslate(CommentModel parentModel,CommentModel commentModel);
    }
}
