/*
 * Caches one report row's icon, three text views, divider and comment panel, found at inflation
 * and reused through the row's tag.
 */
package com.lx.qm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class OnCheckViewHolder {

	final OnCheckListAdapter adapter;

	ImageView image;

	TextView contentText;

	TextView timeText;

	TextView authorText;

	LinearLayout divider;

	LinearLayout commentListLayout;

	OnCheckViewHolder(OnCheckListAdapter adapter) {
		this.adapter = adapter;
	}

}
