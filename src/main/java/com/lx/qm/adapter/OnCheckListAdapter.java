/*
 * Fills a list view with report rows, each showing an icon, content, time and author, plus a
 * nested panel of the report's comments. getView reuses rows through an OnCheckViewHolder tag. In
 * day or night styling taken from the preferences helper, it rebuilds the comment panel on every
 * bind: it clears the panel, then inflates one view per comment not marked deleted. Clicks on the
 * panel and on each delete area go to the Context, which must implement View.OnClickListener and
 * also be a yBaseActivity for the icon load.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.PrefsHelper;
import com.frame.page.yBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.OnCheckBean;

import java.util.ArrayList;

public final class OnCheckListAdapter extends BaseAdapter {

	/**
	 * Read on each call and never copied; every element is cast to OnCheckBean.
	 */
	public ArrayList items;

	private Context context;

	private LayoutInflater inflater = null;

	private ImageLoader imageLoader = null;

	private String imageBaseUrl;

	private PrefsHelper settings;

	public OnCheckListAdapter(ArrayList items, Context context,
			String imageBaseUrl, PrefsHelper settings) {
		this.items = items;
		this.context = context;
		this.settings = settings;
		this.inflater = LayoutInflater.from(context);
		this.imageBaseUrl = imageBaseUrl;
		this.imageLoader = ImageLoader.getInstance();

	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		OnCheckViewHolder holder;
		if (convertView == null) {
			holder = new OnCheckViewHolder(this);
			// Inflated with a null root, so layout_ attributes on the row's root element are
			// ignored.
			convertView = inflater.inflate(R.layout.oncheck_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.on_img);
			holder.contentText = (TextView) convertView.findViewById(R.id.oc_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.oc_time);
			holder.authorText = (TextView) convertView.findViewById(R.id.oc_author);
			holder.divider = (LinearLayout) convertView.findViewById(R.id.divider);
			holder.commentListLayout = (LinearLayout) convertView
					.findViewById(R.id.commendListLayout);
			convertView.setTag(holder);
		} else {
			holder = (OnCheckViewHolder) convertView.getTag();
		}
		OnCheckBean bean = (OnCheckBean) items.get(position);
		// "readmodel" set means night reading mode
		if (!settings.getBoolean("readmodel")) {
			holder.contentText.setTextAppearance(context,
					R.style.day_perfectmaterial_text);
			holder.timeText.setTextAppearance(context,
					R.style.day_textdetail_content);
			holder.authorText.setTextAppearance(context,
					R.style.day_textdetail_content);
			holder.divider.setBackgroundResource(R.drawable.day_home_listview_divider);
			holder.commentListLayout.setBackgroundResource(R.drawable.day_find_commentlist_bg);
			// A null or empty comment list hides the panel. The child views a recycled row already
			// had stay in place but hidden, because removeAllViews runs only when there are
			// comments.
			ArrayList cs = bean.items;
			if (cs != null) {
				int m = cs.size();
				if (m > 0) {
					holder.commentListLayout.setVisibility(View.VISIBLE);
					// The whole panel is clickable and carries the bean as its tag, so the handler
					// gets the report that was tapped.
					holder.commentListLayout
							.setOnClickListener((View.OnClickListener) context);
					holder.commentListLayout.setTag(bean);
					// Clearing before adding is required, because a recycled panel would otherwise
					// keep the previous report's comments.
					holder.commentListLayout.removeAllViews();
					// Stays true only when every comment is deleted; the panel, already cleared,
					// is then hidden rather than showing just its background.
					boolean isHide = true;
					for (int i = 0; i < m; i++) {
						if (!((CommentItem) cs.get(i)).deleted) {
							isHide = false;
							LinearLayout delLayout;
							ImageView imageView;
							View commentView = inflater.inflate(
									R.layout.find_comment_item, null);
							TextView commentContent = (TextView) commentView
									.findViewById(R.id.txtCommend);
							// A null userName becomes the text "null" when concatenated below, and
							// so does a null comments field.
							String name = ((CommentItem) cs.get(i)).userName;

							name = name + "：";
							// fcolor is the length of the name plus the full-width colon. For
							// userName "Amy" and comments "hi", the text "Amy：hi" gives fcolor 4,
							// so characters 0 to 3 take the first colour and 4 to 5 the second.
							int fcolor = name.length();
							String contant = name + "";
							contant += ((CommentItem) cs.get(i)).comments;
							SpannableString spann = new SpannableString(contant);
							ForegroundColorSpan span00 = new ForegroundColorSpan(
									Color.parseColor("#050505"));
							spann.setSpan(span00, 0, fcolor,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span01 = new ForegroundColorSpan(
									Color.parseColor("#4d4d4d"));

							spann.setSpan(span01, fcolor, spann.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentContent.setText(spann);
							imageView = (ImageView) commentView
									.findViewById(R.id.btnDelComment);
							delLayout = (LinearLayout) commentView
									.findViewById(R.id.delLayout);
							// The delete area is made visible on every comment view inflated here,
							// so each listed comment offers deletion.
							delLayout.setVisibility(View.VISIBLE);
							imageView
									.setImageResource(R.drawable.day_find_new_del_comment);
							// reportId is set to the parent bean's id before the comment becomes
							// this tag, so the click handler can tell which item the comment
							// belongs to.
							delLayout
									.setOnClickListener((View.OnClickListener) context);
							((CommentItem) cs.get(i)).reportId = bean.reportId;
							// The tag is the CommentItem object held in bean.items itself, so
							// anything the handler changes on it is seen by the next bind's
							// deleted check.
							delLayout.setTag(cs.get(i));
							holder.commentListLayout.addView(commentView);
						}
					}
					if (isHide) {
						holder.commentListLayout.setVisibility(View.GONE);
					}
				} else {
					holder.commentListLayout.setVisibility(View.GONE);
				}

			} else {
				holder.commentListLayout.setVisibility(View.GONE);
			}

		} else {
			// The night branch repeats the day steps, using night styles and backgrounds and its
			// own two span colours.
			holder.contentText.setTextAppearance(context, R.style.night_home_item_topicontent);
			holder.timeText.setTextAppearance(context, R.style.night_textdetail_content);
			holder.authorText.setTextAppearance(context, R.style.night_textdetail_content);
			holder.divider.setBackgroundResource(R.drawable.night_home_listview_divider);
			holder.commentListLayout.setBackgroundResource(R.drawable.night_find_commentlist_bg);
			ArrayList cs = bean.items;
			if (cs != null) {
				int m = cs.size();
				if (m > 0) {
					holder.commentListLayout.setVisibility(View.VISIBLE);
					holder.commentListLayout.setOnClickListener((View.OnClickListener) context);
					holder.commentListLayout.setTag(bean);
					holder.commentListLayout.removeAllViews();
					boolean isHide = true;
					for (int i = 0; i < m; i++) {
						if (!((CommentItem) cs.get(i)).deleted) {
							isHide = false;
							LinearLayout delLayout;
							ImageView imageView;
							View commentView = inflater.inflate(
									R.layout.find_comment_item, null);
							TextView commentContent = (TextView) commentView
									.findViewById(R.id.txtCommend);
							String name = ((CommentItem) cs.get(i)).userName;

							name = name + "：";
							int fcolor = name.length();
							String contant = name + "";
							contant += ((CommentItem) cs.get(i)).comments;
							SpannableString spann = new SpannableString(contant);
							ForegroundColorSpan span00 = new ForegroundColorSpan(
									Color.parseColor("#ffffff"));
							spann.setSpan(span00, 0, fcolor,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span01 = new ForegroundColorSpan(
									Color.parseColor("#b5b5b5"));

							spann.setSpan(span01, fcolor, spann.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commentContent.setText(spann);
							imageView = (ImageView) commentView
									.findViewById(R.id.btnDelComment);
							delLayout = (LinearLayout) commentView
									.findViewById(R.id.delLayout);
							delLayout.setVisibility(View.VISIBLE);
							imageView
									.setImageResource(R.drawable.day_find_new_del_comment);
							// As in day mode, each visible comment gets the report id written into
							// the shared list item on every bind, then becomes its delete area's
							// tag.
							delLayout.setOnClickListener((View.OnClickListener) context);
							((CommentItem) cs.get(i)).reportId = bean.reportId;
							delLayout.setTag(cs.get(i));
							holder.commentListLayout.addView(commentView);
						}
					}
					if (isHide) {
						holder.commentListLayout.setVisibility(View.GONE);
					}
				} else {
					holder.commentListLayout.setVisibility(View.GONE);
				}

			} else {
				holder.commentListLayout.setVisibility(View.GONE);
			}

		}

		// The icon is requested on every bind in either mode; a null reportIco still yields a URL
		// ending in "null".
		String rid = ((OnCheckBean) items.get(position)).reportIco;
		String url = imageBaseUrl + rid;

		imageLoader.displayImageHideable((yBaseActivity) context, holder.image,
				url, "/qm/imagecache//100x100/", 2000);
		// bean and items.get(position) are the same object, so these three setters all read one
		// report.
		holder.contentText.setText(bean.reportContent);
		holder.timeText.setText(((OnCheckBean) items.get(position)).createTime);
		holder.authorText.setText(((OnCheckBean) items.get(position)).reportAuthor);
		return convertView;
	}
}
