/*
 * Shows favorite recipes in a grid and tracks which ones are selected. Each cell is a square image
 * with a caption and a selection overlay. The owner fills favoriteModels. Each selection method
 * edits selectList, redraws the grid with notifyDataSetChanged, then reports the all-selected
 * state and the count to OnActivityListenter. getView reads selectList to decide whether a cell's
 * overlay shows, so both lists are state shared between the owner and rendering.
 */
package com.almelix.daydaycook.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.FavoriteModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {

	/**
	 * The grid's data; the owner fills it directly and must call notifyDataSetChanged afterwards.
	 */
	public List<FavoriteModel> favoriteModels = new ArrayList<>();

	/**
	 * Matched to cells through equals via indexOf. add does not reject duplicates, so each add
	 * raises the reported count.
	 */
	public List<FavoriteModel> selectList = new ArrayList<>();

	LayoutInflater inflater;
	/**
	 * Must be set before any selection method runs, because those methods call it directly.
	 */
	private OnActivityListenter onActivityListenter;


	public void setOnActivityListenter(OnActivityListenter onActivityListenter){
		this.onActivityListenter = onActivityListenter;
	}

	public CollectionAdapter(Context context) {
		inflater = LayoutInflater.from(context);

		// Shared by every cell: a placeholder for empty or failed URLs, memory and disk caching,
		// exact scaling, and RGB_565 bitmaps at two bytes per pixel.
		DisplayImageOptions.Builder _optionsBuilder = new DisplayImageOptions.Builder();
		_optionsBuilder.showImageForEmptyUri(R.drawable.imagedefault);
		_optionsBuilder.showImageOnFail(R.drawable.imagedefault);
		_optionsBuilder.cacheInMemory(true);
		_optionsBuilder.cacheOnDisk(true);
		_optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		_optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		options = _optionsBuilder.build();
	}

	DisplayImageOptions options;

	@Override
	public int getCount() {
		return favoriteModels.size();
	}

	@Override
	public Object getItem(int position) {
		return favoriteModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled cell keeps its old sizes and overlay, so every field below is set on each
		// call, not only after inflating.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_collection, null);
		}
		
		final FavoriteModel model = favoriteModels.get(position);
		
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		
		ImageView selectImageView = (ImageView)convertView.findViewById(R.id.selectImageView);

		// The parent must be a GridView. The cell width is the inner width minus the column gaps,
		// split evenly: width 1080, spacing 10, 3 columns and padding 20 per side give (1080 - 20
		// - 40) / 3 = 340.
		GridView gv = (GridView) parent;
		int horizontalSpacing = gv.getHorizontalSpacing();
		int numColumns = gv.getNumColumns();
		int itemWidth = (gv.getWidth() - horizontalSpacing
				* (numColumns - 1) - gv.getPaddingLeft() - gv
				.getPaddingRight())
				/ numColumns;

		// Image, background and overlay all get the same square size, so the overlay covers the
		// picture exactly.
		ViewGroup.LayoutParams iv_imageparams = iv_image
				.getLayoutParams();
		iv_imageparams.width = itemWidth;
		iv_imageparams.height = itemWidth;
		
		ImageView backgroundImage = (ImageView)convertView.findViewById(R.id.backgroundImage);
		ViewGroup.LayoutParams backgroundParams = backgroundImage.getLayoutParams();
		backgroundParams.width = itemWidth;
		backgroundParams.height = itemWidth;
		
		ViewGroup.LayoutParams selectParams = selectImageView.getLayoutParams();
		selectParams.width = itemWidth;
		selectParams.height = itemWidth;
		
		
		if(selectList.indexOf(model) == -1){
			selectImageView.setVisibility(View.GONE);
		}else{
			selectImageView.setVisibility(View.VISIBLE);
		}

		ImageLoader.getInstance().displayImage(model.recipeId.imageUrl, iv_image, options);
		TextView txt_content = (TextView) convertView.findViewById(R.id.txt_content);
		txt_content.setText(model.recipeId.name);
		return convertView;
	}

	/**
	 * Clearing first keeps a repeated selectAll from doubling the list.
	 */
	public void selectAll(){
		selectList.clear();
		selectList.addAll(favoriteModels);
		notifyDataSetChanged();
		onActivityListenter.onSelectState(isSelectAll());
		onActivityListenter.onSelectCount(selectList.size());
	}

	public void selectClearAll(){
		selectList.clear();
		notifyDataSetChanged();
		onActivityListenter.onSelectState(isSelectAll());
		onActivityListenter.onSelectCount(selectList.size());
	}

	public void addObject(FavoriteModel model){
		selectList.add(model);
		notifyDataSetChanged();
		onActivityListenter.onSelectState(isSelectAll());
		onActivityListenter.onSelectCount(selectList.size());
	}
	/**
	 * Removes only the first equal entry.
	 */
	public void removeObject(FavoriteModel model){
		selectList.remove(model);
		notifyDataSetChanged();
		onActivityListenter.onSelectState(isSelectAll());
		onActivityListenter.onSelectCount(selectList.size());
	}

	public boolean isSelectObject(FavoriteModel model){
		return selectList.indexOf(model) != -1;
	}

	/**
	 * An empty grid counts as not all selected, even though 0 equals 0. Any count other than the
	 * total, higher or lower, also gives false.
	 */
	public boolean isSelectAll(){
		int _total = favoriteModels.size();
		int _select = selectList.size();

		if(_total != 0 && _total == _select){
			return true;
		}
		return false;
	}

	public interface OnActivityListenter{
		public void onSelectState(boolean isSelectAll);
		public void onSelectCount(int count);
	}
}
