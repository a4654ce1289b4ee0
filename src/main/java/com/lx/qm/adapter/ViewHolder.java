/*
 * Holds the child views of one list row, looked up once in NewsListAdapter.getView and stored as
 * the row's tag so recycled rows reuse them.
 */
package com.lx.qm.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
	LinearLayout commentList;
	Button tipButton;
	LinearLayout divider;
	ImageView avatar;
    TextView userName;
    TextView message;
    ImageView newsImage;
    TextView timeView;
    TextView commentCount;
    ImageButton shareButton;
    ImageButton deleteButton;
    ImageButton commentButton;
    LinearLayout rootLayout;
    /**
     * Set once in the constructor. Nothing in getView reads it.
     */
    final NewsListAdapter adapter;

    ViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
