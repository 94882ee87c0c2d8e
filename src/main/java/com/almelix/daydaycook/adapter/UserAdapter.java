/*
 * Builds a fixed five-row user menu by pairing string resources with icons at the same index. The
 * public isMessage flag controls the dot shown on the first row and takes effect the next time
 * that row is built.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;

public class UserAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	/**
	 * titles and images are parallel arrays, so row i shows titles[i] with images[i], and both
	 * must keep the same length and order.
	 */
	private Integer[] titles = { R.string.activity_user_news,
			R.string.activity_user_collection, R.string.activity_user_footprint,
			R.string.activity_user_evaluation, R.string.activity_user_set };
	private Integer[] images = { R.drawable.message, R.drawable.fav,
			R.drawable.history, R.drawable.mycomment, R.drawable.setting };
	
   public boolean isMessage=false;
  public  UserAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// With the arrays as initialised this returns 5.
		return titles!=null?titles.length:0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id, not the text.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call and convertView is ignored. Because of this, rows
		// other than 0 never need to reset img_point and keep the layout's default.
		convertView = inflater.inflate(R.layout.list_user, null);
		if(position==0){
			if(isMessage){
				convertView.findViewById(R.id.img_point).setVisibility(View.VISIBLE);
			}else
				convertView.findViewById(R.id.img_point).setVisibility(View.GONE);
		}
		ImageView ic_mark = (ImageView) convertView.findViewById(R.id.img_);
		ic_mark.setImageResource(images[position]);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		// The Integer is unboxed, so setText(int) loads the text from the string resource.
		txt_title.setText(titles[position]);

		return convertView;
	}

}
