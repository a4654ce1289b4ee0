/*
 * Keeps a home topic row's child views; HomeTopicAdapter stores it in the row's tag so each child
 * is looked up once.
 */
package com.lx.qm.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HomeTopicHolder {
	ImageView topicImage;
	TextView nameView;
	TextView contentView;
	LinearLayout divider;
	RelativeLayout contentLayout;
	Button tipButton;
	
}
