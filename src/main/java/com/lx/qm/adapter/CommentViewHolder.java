/*
 * Holds every view of one comment row, found once when CommentListAdapter inflates it and read
 * back from the row's tag on reuse.
 */
package com.lx.qm.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CommentViewHolder {
	LinearLayout divider;
	TextView contentText;
	TextView authorText;
	TextView dateText;
	LinearLayout deleteLayout;
	ImageView deleteButton;
	
	/**
	 * newsLayout and commentLayout are the two blocks that getView shows one at a time.
	 */
	LinearLayout newsLayout;
	LinearLayout commentLayout;
	ImageView userPic;
	TextView userNameText;
	TextView newsMessageText;
	ImageView newsImage;
	TextView newsTimeText;
	ImageButton shareButton;
	ImageButton deletePicButton;
	ImageButton commentButton;
	LinearLayout rootLayout;
	
	final CommentListAdapter adapter;

	CommentViewHolder(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
}
