/*
 * Feeds a GridView of tappable text cells from a list of ScreeningNextModel, one cell per model.
 * Each cell's size comes from the grid's current width, and the cell whose model id equals the
 * stored selection is highlighted. setDefualtSel stores that value and redraws the grid, so it is
 * the only way the highlight changes. Cells at positions 1 and 2 keep their place in the layout
 * but are not shown.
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
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.ScreeningNextModel;

import java.util.ArrayList;
import java.util.List;

public class TypeTasteAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	public List<ScreeningNextModel> screeningNextModels = new ArrayList<ScreeningNextModel>();
	/**
	 * Starts at -1, so no cell is highlighted until setDefualtSel is called, unless a model's id
	 * is -1.
	 */
	int defualtSel = -1;

	public TypeTasteAdapter(Context context,
			List<ScreeningNextModel> screeningNextModels) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.screeningNextModels = screeningNextModels;
	}

	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return screeningNextModels != null ? screeningNextModels.size() : 0;
	}

	public Object getItem(int position) {
		return screeningNextModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_txt, null);
		// INVISIBLE keeps the empty slot in the grid. The else branch is needed because a recycled
		// view may still be hidden from an earlier position.
		if (position == 1 || position == 2)
			convertView.setVisibility(View.INVISIBLE);
		else
			convertView.setVisibility(View.VISIBLE);
		ScreeningNextModel model = screeningNextModels.get(position);
        TextView txt_ =  (TextView) convertView.findViewById(R.id.txt_);
        txt_.setText(model.name);
        // This cast requires the adapter to be attached to a GridView; any other parent throws
        // ClassCastException.
        GridView gridView = (GridView) viewGroup;
        //获取gridview的宽度设置给item
        int colSpacing = gridView.getHorizontalSpacing();
        int columns = gridView.getNumColumns();
        // The grid's width minus its gaps and padding is split evenly, for example width 1000, 3
        // columns, spacing 20 and padding 10 on each side give (1000-40-20)/3 = 313, and the
        // height below becomes 313/3 = 104.
        int colWidth = (gridView.getWidth() - (columns - 1) * colSpacing - gridView.getPaddingLeft() - gridView.getPaddingRight()) / columns;
        ViewGroup.LayoutParams layoutParams = txt_.getLayoutParams();
        layoutParams.width = colWidth;
        layoutParams.height = colWidth/3;
		// The stored value is compared with the model's id, not with the cell's position in the
		// list.
		if(model.id==defualtSel){ //选中
		    convertView.setBackgroundResource(R.drawable.search_background_item_normal);
			txt_.setTextColor(context.getResources().getColor(R.color.main_style_color));
		}else{
			convertView.setBackgroundResource(R.drawable.search_background_item_normal_gray2);
			txt_.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}
	
	/**
	 * The stored value is matched against model ids in getView. notifyDataSetChanged redraws every
	 * cell so the old highlight is cleared.
	 */
	public void setDefualtSel(int position){
		defualtSel = position;
		notifyDataSetChanged();
	}

}
