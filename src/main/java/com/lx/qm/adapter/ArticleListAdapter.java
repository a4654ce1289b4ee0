/*
 * Fills a list view with article rows. getView reuses the row view the list hands back, or
 * inflates a new one and stores its child views in an ArticleViewHolder kept as the view's tag. It
 * then restyles and refills that row for the item at the position. Day or night styling follows a
 * flag read from the preferences helper. The picture is requested from the shared ImageLoader only
 * when the item names one, and the Context from the constructor is then cast to QmBaseActivity, so
 * it must be that activity type.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.PrefsHelper;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ArticleItem;

import java.util.ArrayList;

/**
 * Binds ArticleItem rows into the same news_list_item layout and 400x308 image cache that
 * TopicNewsAdapter uses. Every element of items must be an ArticleItem.
 */
public final class ArticleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Taken from ImageLoader.getInstance() in the constructor; this adapter keeps no image state
	 * of its own.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * Held by reference and read on every getCount and getView call, so changes callers make to
	 * this list show once the list view rebinds.
	 */
	public ArrayList items;

	private Context context; // 上下文

	/**
	 * Joined directly to each item's newsPic with no separator added, so it must already end in
	 * whatever the picture path expects.
	 */
	private String imageBaseUrl; // 图片地址

	private PrefsHelper settings = null;

	public ArticleListAdapter(Context context, ArrayList items,
			PrefsHelper settings, String imageBaseUrl) {

		this.items = items;
		this.context = context;
		this.imageBaseUrl = imageBaseUrl;
		this.settings = settings;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are just positions, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		com.frame.util.Logger.debug("getViewgetViewgetView", "position:" + position);
		ArticleViewHolder holder = null;
		// A ClassCastException is thrown here if the element at this position is not an
		// ArticleItem.
		ArticleItem item = (ArticleItem) items.get(position);
		// Only a newly inflated row pays for the findViewById lookups; a reused row gets the same
		// views back from its tag.
		if (convertView == null) {
			holder = new ArticleViewHolder(this);
			// Passing parent with attachToRoot false keeps the row's XML layout parameters while
			// leaving the attach to the list view.
			convertView = inflater.inflate(R.layout.news_list_item, parent,
					false);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
			holder.timeText = (TextView) convertView.findViewById(R.id.txtTime);
			holder.summaryText = (TextView) convertView.findViewById(R.id.txtSummary);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.imgContent);
			holder.titleText = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}

		// A null newsPic becomes the text "null" here, but url reaches the loader only when
		// newsPic is non-empty. The read-mode preference is read on every bind, so a mode switch
		// shows as rows are rebound.
		String url = imageBaseUrl + item.newsPic;
		// "readmodel" set means night reading mode
		if (!settings.getBoolean("readmodel")) {
			holder.nameText.setTextAppearance(context,
					R.style.day_textdetail_subcontent);
			holder.timeText.setTextAppearance(context,
					R.style.day_textdetail_subcontent);
			holder.summaryText.setTextAppearance(context, R.style.day_textdetail_content);
			holder.titleText.setTextAppearance(context, R.style.day_textdetail_title);
			holder.contentLayout.setBackgroundResource(R.anim.day_news_list_bg);
			// Visibility is set in both outcomes because a recycled row may still carry the
			// previous item's picture state.
			if (item.newsPic != null && item.newsPic.length() > 0) {
				holder.contentImage.setVisibility(View.VISIBLE);
				imageLoader.displayImageWithProgress((QmBaseActivity) context,
						holder.contentImage, url, R.drawable.day_default_400x308,
						"/qm/imagecache//400x308/", 2000, 100, null);
			} else {
				holder.contentImage.setVisibility(View.GONE);
			}

		} else {
			holder.nameText.setTextAppearance(context,
					R.style.night_textdetail_subcontent);
			holder.timeText.setTextAppearance(context,
					R.style.night_textdetail_subcontent);
			holder.summaryText.setTextAppearance(context,
					R.style.night_textdetail_content);
			holder.titleText.setTextAppearance(context, R.style.night_textdetail_title);
			holder.contentLayout.setBackgroundResource(R.anim.night_news_list_bg);
			if (item.newsPic != null && item.newsPic.length() > 0) {
				holder.contentImage.setVisibility(View.VISIBLE);
				imageLoader.displayImageWithProgress((QmBaseActivity) context,
						holder.contentImage, url, R.drawable.night_default_400x308,
						"/qm/imagecache//400x308/", 2000, 100, null);
			} else {
				holder.contentImage.setVisibility(View.GONE);
			}

		}
		// The four text fields are written the same way in both modes, so this part sits outside
		// the mode branch.
		holder.nameText.setText(item.topicName);
		holder.timeText.setText(item.createTime);
		holder.summaryText.setText(item.newsSummary);
		holder.titleText.setText(item.title);

		return convertView;
	}

}
