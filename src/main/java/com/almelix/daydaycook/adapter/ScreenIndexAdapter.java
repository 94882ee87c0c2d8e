/*
 * Renders the three filter chips into a GridView in the same way as ScreenAdapter: each chip takes
 * an equal share of the grid width and is labelled from Global's technic, flavor and cooktime
 * selections. It differs in three ways. It uses literal label strings instead of string resources,
 * it draws no selected-state styling, and it logs the tapped model's name before forwarding the
 * tap to the listener set with setOnScreenIndexItemClickListener.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ScreenIndexAdapter extends BaseAdapter {
    private Context context;
    public List<ScreeningModel> screenList = new ArrayList<>();
    int defualtSel = -1;
    LayoutInflater inflater;

    private OnScreenIndexItemClickListener onScreenIndexItemClickListener;

    public void setOnScreenIndexItemClickListener(OnScreenIndexItemClickListener onScreenIndexItemClickListener) {
        this.onScreenIndexItemClickListener = onScreenIndexItemClickListener;
    }

    public ScreenIndexAdapter(Context context, List<ScreeningModel> screeningList) {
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
        // Each call inflates a new row from list_screen_index and does not reuse the view passed
        // in.
        view = inflater.inflate(R.layout.list_screen_index, null);
        final ScreeningModel model = this.screenList.get(i);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        ImageView itemImageView = (ImageView) view.findViewById(R.id.itemImageView);
        TextView textView = (TextView) view.findViewById(R.id.textView);

        // The parent must be a GridView, or the cast throws ClassCastException.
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

        // The chip width is the grid's inner width divided among the columns. For example, a 720
        // px grid with 2 columns, 16 px spacing and 24 px padding on each side gives (720 - 16 -
        // 48) / 2 = 328 px wide and 328 / 4 = 82 px high. The size is applied only if itemLayout
        // already has layout params.
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = width / 4;
        }

        // For ids 1 to 3, a Global id of -1 shows the fixed label, and any other value shows the
        // stored selection name. Ids outside 1 to 3 keep the layout defaults.
        if (model.id == 1) {
            if (Global.technicSelectId == -1) {
                textView.setText("烹饪技术");
            } else {
                textView.setText(Global.technicSelectName);
            }

            itemImageView.setImageResource(R.drawable.new_technic);
        } else if (model.id == 2) {
            if (Global.flavorSelectId == -1) {
                textView.setText("味道");
            } else {
                textView.setText(Global.flavorSelectName);
            }

            itemImageView.setImageResource(R.drawable.new_flavor);
        } else if (model.id == 3) {
            if (Global.cooktimeSelctId == -1) {
                textView.setText("烹饪时间");
            } else {
                textView.setText(Global.cooktimeSelctName);
            }

            itemImageView.setImageResource(R.drawable.new_cooktime);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The model name is logged for every tap, even when no listener is registered.
                LogUtils.info("ScreenIndexAdapter===>"+model.name);
                // Without a listener, the tap ends after logging.
                if (onScreenIndexItemClickListener != null) {
                    onScreenIndexItemClickListener.onScreenIndexClick(model);
                }
            }
        });

        return view;
    }

    public interface OnScreenIndexItemClickListener {
        void onScreenIndexClick(ScreeningModel model);
    }

    public void setDefualtSel(int id) {
        defualtSel = id;
    }

    public int getDefualtSel() {
        return defualtSel;
    }
}
