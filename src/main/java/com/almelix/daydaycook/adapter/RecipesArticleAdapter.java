/*
 * Binds a list of SearchModel articles to rows for an AdapterView, one row per list element.
 * getView inflates a row only when no recycled view is passed in, and caches its child views in a
 * ViewHolder stored as the view's tag. It then fills in the image URL, title, click count and
 * description from the item at that position.
 */
package com.almelix.daydaycook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.SearchModel;
import com.jiuli.library.ui.WebImageView;

import java.util.List;

/**
 * 文章
 */
public class RecipesArticleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public, and getCount, getItem and getView read it each time they run, so a caller that
	 * changes or replaces it changes what the next layout pass shows.
	 */
	public List<SearchModel> mList;

	public RecipesArticleAdapter(Context context, List<SearchModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot and not the article when the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recipes_article_item, null);
			viewHolder = new ViewHolder();
			viewHolder.articleWebImageView = (WebImageView) convertView.findViewById(R.id.articleWebImageView);
			viewHolder.articleTitle = (TextView)convertView.findViewById(R.id.articleTitle);
			viewHolder.viewArticleTextView = (TextView)convertView.findViewById(R.id.viewArticleTextView);
			viewHolder.articleContent = (TextView)convertView.findViewById(R.id.articleContent);

			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses the holder set as its tag at creation and skips the
			// findViewById lookups. All four views are rewritten below, so no text or image URL
			// from the previous article remains.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SearchModel model = mList.get(position);
		
		viewHolder.articleWebImageView.setUrl(model.imageUrl);
		viewHolder.articleTitle.setText(model.title);
		viewHolder.viewArticleTextView.setText("浏览数 " + model.clickCount);
		viewHolder.articleContent.setText(model.description);

		return convertView;
	}
	
	class ViewHolder{
		WebImageView articleWebImageView;
		TextView articleTitle;
		TextView viewArticleTextView;
		TextView articleContent;
	}
}
