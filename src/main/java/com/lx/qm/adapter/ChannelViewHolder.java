/*
 * Keeps one row's background, icon and name views so a recycled row skips the findViewById
 * lookups.
 */
package com.lx.qm.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChannelViewHolder {
	public RelativeLayout	layout;
	public ImageView		icon;
	public TextView 		title;
	final ChannelListAdapter adapter;

	ChannelViewHolder(ChannelListAdapter adapter) {
		this.adapter = adapter;
	}
}
