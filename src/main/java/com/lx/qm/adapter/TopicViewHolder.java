/*
 * Caches one topic row's views, including the button area with its icon and two text faces, found
 * at inflation and reused through the tag.
 */
package com.lx.qm.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TopicViewHolder {
	
	final TopicListAdapter adapter;
	
	TopicViewHolder(TopicListAdapter adapter){
		this.adapter=adapter;
	}
	
	RelativeLayout itemLayout;
		
	TextView nameText;

	TextView subheadText;

	ImageView addImage;
	
	TextView subscribeText;
	
	TextView cancelText;
	
	RelativeLayout buttonLayout;

}
