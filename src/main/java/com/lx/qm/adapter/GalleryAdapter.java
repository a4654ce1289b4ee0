/*
 * Supplies a Gallery with one ImageView per image URL, each loaded through the shared ImageLoader
 * with a placeholder.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.frame.imageloader.ImageLoader;
import com.frame.page.yBaseActivity;
import com.lx.qm.dllg130.R;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element must be a String URL; getView casts it.
	 */
	private ArrayList items;
	private ImageLoader imageLoader;

	public GalleryAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;

		imageLoader = ImageLoader.getInstance();
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}
	 

	public final long getItemId(int position) {
		return position;
	} 

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// No layout to inflate: a new ImageView fills the cell, and a recycled view is itself the
		// ImageView, so it is cast back and reloaded.
		if(convertView == null) {
			imageView = new ImageView(this.context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
		} else {
			imageView = (ImageView)convertView;
		}
		
		// The Context must be a yBaseActivity or this cast throws; the numbers and the null are
		// passed to the loader unchanged.
		imageLoader.displayImageWithProgress((yBaseActivity)context, imageView, (String)this.items.get(position), R.drawable.default_210_210, "/qm/imagecache//480x369/", 2000, 300, null);
		return imageView;
	}
}
