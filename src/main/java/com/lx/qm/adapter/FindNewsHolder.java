/*
 * Keeps one news row's child views; FindNewsAdapter stores it in the row's tag so each child is
 * looked up only once per inflated row.
 */
package com.lx.qm.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FindNewsHolder {
    ImageView avatar;
    TextView userName;
    TextView message;
    ImageView newsImage;
    TextView timeView;
    TextView commentCount;
    ImageButton shareButton,
            deleteButton,
            commentButton;
    LinearLayout divider;
    LinearLayout rootLayout;
    LinearLayout commentList;	
}
