/*
 * Renders the filter chips of a GridView, one per ScreeningModel, sizing each chip to an equal
 * share of the grid's width and labelling it from the selection state kept in Global. getView
 * reads Global's technic, flavor and cooktime id/name pairs for model ids 1, 2 and 3. It draws the
 * chip whose id equals defualtSel grey with a downward triangle when that model's visgone is "1".
 * Taps go to the listener registered with setOnScreenIndexItemClickListener1, and a change made
 * through setDefualtSel shows only once the grid calls getView again.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ScreeningModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, so the adapter shows that
     * same list and any later change to it appears only after the grid refreshes.
     */
    public List<ScreeningModel> screenList = new ArrayList<>();
    /**
     * Compared with model.id in getView to pick the highlighted chip; it starts at -1 until
     * setDefualtSel is called.
     */
    int defualtSel = -1;
    LayoutInflater inflater;

    private OnScreenIndexItemClickListener1 onScreenIndexItemClickListener1;

    public void setOnScreenIndexItemClickListener1(OnScreenIndexItemClickListener1 onScreenIndexItemClickListener1) {
        this.onScreenIndexItemClickListener1 = onScreenIndexItemClickListener1;
    }

    public ScreenAdapter(Context context, List<ScreeningModel> screeningList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.screenList = screeningList;
    }

    @Override
    public int getCount() {
        return screenList.size();
    }

    @Override
    public Object getItem(int i) {
        return screenList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call instead of reusing the passed-in view, so no
        // styling carries over from an earlier position.
        view = inflater.inflate(R.layout.list_screen, null);
        final ScreeningModel model = this.screenList.get(i);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        // The cast requires this adapter to be attached to a GridView; any other parent throws
        // ClassCastException.
        GridView gv = (GridView) viewGroup;
        // 获取GridView中的水平方向的间距
        int horizontalSpacing = gv.getHorizontalSpacing();
        // 获取GridView中布局的列数
        int numColumns = gv.getNumColumns();
        // 无法获取已经去掉padding的宽度

        // 然后计算出自适应的宽度
        int width = (gv.getWidth() - (numColumns - 1) * horizontalSpacing
                - gv.getPaddingLeft() - gv.getPaddingRight())
                / numColumns;

        // The width is the grid's inner width minus the gaps between columns, split evenly. For
        // example, a 1080 px grid with 3 columns, 20 px spacing and 30 px padding on each side
        // gives (1080 - 40 - 60) / 3 = 326 px wide and 326 / 4 = 81 px high. When itemLayout has
        // no layout params, as with a root inflated under a null parent, the size is not applied.
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = width / 4;
        }

        // Ids 1, 2 and 3 are the technique, flavour and cook-time chips. A Global id of -1 means
        // nothing is chosen, so the default string resource is shown in place of the chosen name.
        // Any other id keeps the layout's default text and image.
        if (model.id == 1) {
            if (Global.technicSelectId == -1) {
                textView.setText(context.getString(R.string.found_item_tech_button));
            } else {
                textView.setText(Global.technicSelectName);
            }

            itemImageView.setImageResource(R.drawable.new_technic);
        } else if (model.id == 2) {
            if (Global.flavorSelectId == -1) {
                textView.setText(context.getString(R.string.found_item_flavor_button));
            } else {
                textView.setText(Global.flavorSelectName);
            }

            itemImageView.setImageResource(R.drawable.new_flavor);
        } else if (model.id == 3) {
            if (Global.cooktimeSelctId == -1) {
                textView.setText(context.getString(R.string.found_item_cooktime_button));
            } else {
                textView.setText(Global.cooktimeSelctName);
            }

            itemImageView.setImageResource(R.drawable.new_cooktime);
        }

        // A chip is highlighted only when it is the selected one and its visgone is "1"; visgone
        // must not be null here. Both branches set the colour and the drawable, so every row is
        // fully styled either way.
        if (defualtSel == model.id && model.visgone.equals("1")) {
            textView.setTextColor(context.getResources().getColor(R.color.gray3));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.sx_btn_triangle), null);
        } else {

            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.sx_btn_triangle_up), null);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // A tap that comes before any listener is set is ignored.
                if (onScreenIndexItemClickListener1 != null) {
                    onScreenIndexItemClickListener1.onScreenIndexClick1(model);
                }
            }
        });

        return view;
    }

    public interface OnScreenIndexItemClickListener1 {
        void onScreenIndexClick1(ScreeningModel model);
    }

    /**
     * This only stores the id; the grid has to redraw its rows, for example through
     * notifyDataSetChanged, before the highlight moves.
     */
    public void setDefualtSel(int id) {
        defualtSel = id;
    }

    public int getDefualtSel() {
        return defualtSel;
    }
}
