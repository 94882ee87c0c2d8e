/*
 * Binds CookingClassListModel items to RecyclerView cards, each showing an image, a title, a label
 * that is hidden once the item is viewed, and a price pair. Both price strings are parsed to
 * doubles. When they are equal only one price is shown; otherwise the first price is struck
 * through and shown beside the purchase price. Taps on a card's root layout are passed to the
 * MyClickListener set through setMyClickListener, with that card's model.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.CookingClassListModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class UserCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Read at bind time, so after changing this list callers must notify the adapter before the
     * rows change.
     */
    public List<CookingClassListModel> mlist;
    /**
     * Stays null until setMyClickListener is called, and card taps are ignored while it is null.
     */
    private MyClickListener myClickListener;

    public UserCourseAdapter(Context mContext, List<CookingClassListModel> list) {
        this.mContext = mContext;
        this.mlist = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the item the parent's layout params without
        // attaching it; RecyclerView attaches it itself.
        return new MyHolder(LayoutInflater.from(mContext).
                inflate(R.layout.layou_course_user_item, parent, false));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates MyHolder.
        MyHolder mh = (MyHolder) holder;
        final CookingClassListModel cclm = mlist.get(position);
        // An empty or null image URL falls back to a bundled drawable.
        GlideUtils.load(TextUtils.isEmpty(cclm.imageUrl) ? R.drawable.default_1 : cclm.imageUrl, mh.img);
        mh.cookingClassTitle.setText(TextUtils.isEmpty(cclm.title) ? String.valueOf("") : cclm.title);
        if (cclm.viewed) {
            mh.purchased.setVisibility(View.GONE);
        } else {
            mh.purchased.setVisibility(View.VISIBLE);
        }
        // Both prices start at 0, so an empty string or one that cannot be parsed compares as 0.
        double price = 0d;
        double purchasePrice = 0d;
        if (!TextUtils.isEmpty(cclm.price)) {
            try {
                // If parsing fails, the stack trace is printed and price keeps its 0 default.
                price = Double.valueOf(cclm.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(cclm.purchasePrice)) {
            try {
                purchasePrice = Double.valueOf(cclm.purchasePrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Ashby_black.ttf");
        mh.txv_purchasePrice.setTypeface(fontFace);
        // Example: "99" and "99" show only "99". "99" and "59" show a struck-through "99" next to
        // "59". "99" and "" give 99 against 0, so "99" is struck through beside "0".
        if (price == purchasePrice) {
            mh.txv_purchasePrice.setText(TextUtils.isEmpty(cclm.price) ? "0" : cclm.price);
            mh.txv_price.setVisibility(View.GONE);
        } else {
            mh.txv_price.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with strike-through only. The flag stays on this
            // view when it is recycled; the equal-price branch hides the view instead of clearing
            // the flag.
            mh.txv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间添加横线
            mh.txv_price.setText(TextUtils.isEmpty(cclm.price) ? "0" : cclm.price);
            // A purchase price that parses to zero, or fails to parse, is shown as the literal "0"
            // rather than its original text.
            if (purchasePrice == 0d) {
                mh.txv_purchasePrice.setText("0");
            } else {
                mh.txv_purchasePrice.setText(TextUtils.isEmpty( cclm.purchasePrice) ? "0" : cclm.purchasePrice);
            }
        }
        // A new listener is set on each bind and captures this row's cclm, so a recycled holder
        // always reports the item it currently shows.
        mh.cookingClassRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent.onClick gets the listener and view before the callback runs.
                VdsAgent.onClick(this, view);
                if (null != myClickListener) {
                    myClickListener.rootLayoutClick(cclm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return null != mlist && mlist.size() > 0 ? mlist.size() : 0;
    }

    public interface MyClickListener {
        void rootLayoutClick(CookingClassListModel cclm);
    }

    public void setMyClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Looks up each child view once per inflated item, so binding only sets values.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView cookingClassTitle, purchased, txv_price, txv_purchasePrice;
        private RelativeLayout cookingClassRootLayout;

        public MyHolder(View itemView) {
            super(itemView);
            cookingClassRootLayout = (RelativeLayout) itemView.findViewById(R.id.cookingClassRootLayout);
            purchased = (TextView) itemView.findViewById(R.id.purchased);
            cookingClassTitle = (TextView) itemView.findViewById(R.id.cookingClassTitle);
            txv_purchasePrice = (TextView) itemView.findViewById(R.id.txv_purchasePrice);
            txv_price = (TextView) itemView.findViewById(R.id.txv_price);
            img = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
