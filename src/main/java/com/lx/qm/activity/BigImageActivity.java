/*
 * Full-screen image viewer: it reads the serializable imageList extra and shows it in a
 * CustomGallery through GalleryAdapter, with 5-pixel spacing. The point indicator is hidden when
 * the list is null or holds exactly one image. Each creation also overwrites the shared static
 * screen metrics.
 */
package com.lx.qm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lx.qm.util.ImageUtils;
import com.lx.qm.adapter.GalleryAdapter;
import com.lx.qm.base.CustomGallery;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

import java.util.ArrayList;

public class BigImageActivity extends QmBaseActivity {
	ArrayList imageList;
	private CustomGallery gallery;
	private GalleryAdapter adapter;
	ImageView pointView;
	/**
	 * Static, so every instance shares it, and it holds the metrics from the most recent onCreate.
	 */
	public static DisplayMetrics displayMetrics;

	@Override
	public final void loadData() {
		// The adapter only exists after onCreate, so before that loadData does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final View createContentView() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.bigimage, null);
	}

	@Override
	public final void refreshView() {
		prefs.getBoolean("readmodel");
		// The background color is fixed here and does not depend on the reading-mode setting.
		contentLayout.setBackgroundColor(Color.parseColor("#111111"));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = ImageUtils.getScreenMetrics(this);
		// The extra is cast to a raw ArrayList; if it is missing, the value is null and is handed
		// to the adapter unchanged.
		imageList = (ArrayList) getIntent().getSerializableExtra("imageList");
		gallery = (CustomGallery) this.findViewById(R.id.bm_gallery);
		pointView = (ImageView) this.findViewById(R.id.bm_point);
		refreshView();
		adapter = new GalleryAdapter(BigImageActivity.this, imageList);
		gallery.setAdapter(adapter);
		gallery.setSpacing(5);
		// Only a null list or one of size exactly one hides the indicator; an empty list keeps it
		// visible.
		if (imageList == null || imageList.size() == 1) {
			pointView.setVisibility(View.GONE);
		}
		gallery.setOnItemSelectedListener(new BannerSelectListener(this));
	}
}
