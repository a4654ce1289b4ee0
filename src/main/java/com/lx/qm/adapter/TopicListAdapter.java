/*
 * Fills a list view with topic rows, each showing a name, a subtitle and a subscribe or
 * unsubscribe button. getView reuses rows through a TopicViewHolder tag and picks day or night
 * styling from the preferences helper. The topic's orderStatus decides which button face shows.
 * The button area is tagged with its TopicBean and wired to the Context as a View.OnTouchListener,
 * so that activity must implement the interface, and it can read the topic from the touched view's
 * tag.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.PrefsHelper;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;

import java.util.ArrayList;

public final class TopicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Held by reference and never copied, so the caller's list stays the data source; every
	 * element is cast to TopicBean.
	 */
	private ArrayList items;

	private Context context;

	private PrefsHelper settings;

	public TopicListAdapter(Context context, ArrayList items,
			PrefsHelper settings) {
		this.context = context;
		this.items = items;
		this.settings = settings;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are positions, so they shift whenever the list changes ahead of a row.
		return position;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			holder = new TopicViewHolder(this);
			// Inflated without a parent, so layout_ attributes on the row's root element are
			// dropped.
			convertView = inflater.inflate(R.layout.topicnewlist_item, null);

			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_itemLayout);
			holder.cancelText = (TextView) convertView
					.findViewById(R.id.txt_canceldingyue);
			holder.subscribeText = (TextView) convertView.findViewById(R.id.txt_dingyue);
			holder.addImage = (ImageView) convertView.findViewById(R.id.img_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_topicName);
			holder.subheadText = (TextView) convertView
					.findViewById(R.id.txt_topic_subhead);
			holder.buttonLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_tll_layout);

			convertView.setTag(holder);

		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		// A ClassCastException is thrown here if the element at this position is not a TopicBean.
		TopicBean item = (TopicBean) items.get(position);
		// "readmodel" set means night reading mode
		if (!settings.getBoolean("readmodel")) {
			holder.itemLayout.setBackgroundResource(R.anim.day_news_list_bg);
			holder.nameText.setTextAppearance(context, R.style.day_topic_name_text);
			holder.nameText.setText(item.topicName);
			holder.subheadText.setText(item.topicTitle);
			holder.subheadText.setTextAppearance(context, R.style.day_topic_summary_text);
			holder.cancelText
					.setTextAppearance(context, R.style.day_topic_list_canel_btn);
			// "0" means not yet subscribed
			if ("0".equals(item.orderStatus)) {
				// Any other orderStatus, null included, takes the subscribed branch. Calling
				// equals on the literal avoids a NullPointerException on null.
				holder.buttonLayout.setBackgroundResource(R.drawable.day_blue_btn);
				holder.addImage.setVisibility(View.VISIBLE);
				holder.addImage.setImageResource(R.drawable.day_add_button);
				holder.subscribeText.setVisibility(View.VISIBLE);
				holder.subscribeText.setTextAppearance(context, R.style.day_topicnewlist_bn);
				holder.subscribeText.setText(R.string.tnl_dy);
				holder.cancelText.setVisibility(View.GONE);
			} else {
				// Subscribed face: only the cancel text shows. Each branch sets the visibility of
				// all three button views, so a recycled row cannot keep the other face.
				holder.buttonLayout.setBackgroundResource(R.drawable.day_white_button);
				holder.subscribeText.setVisibility(View.GONE);
				holder.addImage.setVisibility(View.GONE);
				holder.cancelText.setVisibility(View.VISIBLE);
				holder.cancelText.setTextAppearance(context, R.style.day_setremind_srDate);
			}
		} else {
			holder.itemLayout.setBackgroundResource(R.anim.night_news_list_bg);
			holder.nameText.setTextAppearance(context, R.style.night_topic_name_text);
			holder.nameText.setText(item.topicName);
			holder.subheadText.setText(item.topicTitle);
			holder.subheadText.setTextAppearance(context,
					R.style.night_topic_summary_text);
			holder.cancelText.setTextAppearance(context,
					R.style.night_topic_list_canel_btn);
			// Uses the same orderStatus test and the same view visibilities as day mode; the
			// backgrounds and most styles switch to night variants.
			if ("0".equals(item.orderStatus)) {
				holder.buttonLayout.setBackgroundResource(R.drawable.night_blue_btn);
				holder.addImage.setVisibility(View.VISIBLE);
				holder.addImage.setImageResource(R.drawable.day_add_button);
				holder.subscribeText.setVisibility(View.VISIBLE);
				holder.subscribeText.setTextAppearance(context, R.style.day_topicnewlist_bn);
				holder.subscribeText.setText(R.string.tnl_dy);
				holder.cancelText.setVisibility(View.GONE);
			} else {
				holder.buttonLayout.setBackgroundResource(R.drawable.night_white_button);
				holder.subscribeText.setVisibility(View.GONE);
				holder.addImage.setVisibility(View.GONE);
				holder.cancelText.setVisibility(View.VISIBLE);
				holder.cancelText.setTextAppearance(context,
						R.style.night_setremind_srDate);
			}
		}

		// The tag and touch listener are reset on every bind, so a recycled button always reports
		// the topic now at this position.
		holder.buttonLayout.setTag(item);

		// This fails with ClassCastException if the Context does not implement
		// View.OnTouchListener.
		holder.buttonLayout.setOnTouchListener((View.OnTouchListener) context);
		return convertView;
	}

}
