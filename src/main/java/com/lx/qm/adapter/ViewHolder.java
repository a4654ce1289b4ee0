package com.lx.qm.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views found once per inflated row, stored as that row's tag for reuse.
 */
final class ViewHolder {
	LinearLayout l;
	Button m;
	LinearLayout j;
	ImageView a;
    TextView b;
    TextView c;
    ImageView d;
    TextView e;
    TextView f;
    ImageButton g;
    ImageButton h;
    ImageButton i;
    LinearLayout k;
    final NewsListAdapter adapter;

    ViewHolder(NewsListAdapter adapter) {
        this.adapter = adapter;
    }
}
