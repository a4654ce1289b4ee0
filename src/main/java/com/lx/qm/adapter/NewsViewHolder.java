/*
 * Holds the same six cached row views as the article holder, but it is tied to the
 * TopicNewsAdapter it keeps.
 */
package com.lx.qm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class NewsViewHolder {
	
	final TopicNewsAdapter adapter;
	
	NewsViewHolder(TopicNewsAdapter adapter){
		this.adapter=adapter;
	}
	
    TextView nameText;
    
    TextView timeText;
    
    TextView summaryText;
    
    ImageView contentImage;
    
    TextView titleText;
    
    LinearLayout contentLayout;

}
