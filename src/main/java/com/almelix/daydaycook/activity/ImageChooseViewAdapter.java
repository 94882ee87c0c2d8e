/*
 * Grid adapter for album images that draws each item in a square cell one third of the screen
 * wide. When max is not 1, each cell has a checkbox: checking or unchecking it adds or removes
 * that item's file in selectedList and forwards the change to onChechedListener. getSelectedFiles
 * returns that list.
 */
package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.AlbumItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.WebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseViewAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	protected Context context;
	protected ArrayList<File> selectedList = new ArrayList<File>();
	protected List<AlbumItem> list;

	public static interface OnChechedListener {
		void onChecked(CompoundButton button, File file, boolean checked);
	}
	
	OnChechedListener onChechedListener;

	/**
	 * context must be an Activity because it is cast to read screen metrics; max is only checked
	 * for equality with 1, to hide the checkboxes.
	 */
	public ImageChooseViewAdapter(Context context, List<AlbumItem> list, int max) {
		this.max = max;
		this.context = context;
		this.list = list;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int w = mDisplayMetrics.widthPixels;
		// The cast happens before the integer division: with 1080 px and density 3, (int)(1080 - 6
		// + 0.5) = 1074, and 1074 / 3 gives 358 px per cell.
		size = (int) (w - 2f * mDisplayMetrics.density + 0.5f) / 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AlbumItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	int size = 0;
	int max = 1;

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		AlbumItem item = getItem(position);
		ViewHolder holder;
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.item_image_choose, null);
			holder = new ViewHolder();
			holder.image = (WebImageView) convertview.findViewById(R.id.image);
			holder.box = (CheckBox) convertview.findViewById(R.id.checkbox);
			RelativeLayout.LayoutParams layoutsParams = new RelativeLayout.LayoutParams(size, size);
			holder.image.setLayoutParams(layoutsParams);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// The checkbox carries its file as tag so onCheckedChanged knows which file changed.
		holder.box.setTag(item.file);
		// Removing the listener before setChecked keeps the recycled row's restored state from
		// firing onCheckedChanged and changing selectedList.
		holder.box.setOnCheckedChangeListener(null);
		if (selectedList.contains(item.file)) {
			holder.box.setChecked(true);
		} else {
			holder.box.setChecked(false);
		}
		// In single-pick mode the box is hidden and keeps a null listener, so no selection is
		// recorded.
		if (max == 1) {
			holder.box.setVisibility(View.GONE);
		} else {
			holder.box.setOnCheckedChangeListener(this);
		}
		if (item.thumbnail != null) {
			// The thumbnail path is used when present, otherwise the file itself; the full file
			// path is always the second argument.
			holder.image.display("file://" + item.thumbnail,"file://"+item.file.getAbsolutePath());
		} else {
			holder.image.display("file://" + item.file.getAbsolutePath(),"file://"+item.file.getAbsolutePath());
		}
		return convertview;
	}

	class ViewHolder {
		CheckBox box;
		WebImageView image;
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, button, isChecked);
		if (isChecked) {
			selectedList.add((File) button.getTag());
		} else {
			selectedList.remove(button.getTag());
		}
		// Called without a null check, so setOnChechedListener must be called before any box can
		// be toggled.
		onChechedListener.onChecked(button, (File)button.getTag(), isChecked);
	}

	public void setOnChechedListener(OnChechedListener listener) {
		onChechedListener = listener;
	}
	public ArrayList<File> getSelectedFiles(){
		// Returns the adapter's own list, so later checks keep changing what the caller holds.
		return selectedList;
	}
}
