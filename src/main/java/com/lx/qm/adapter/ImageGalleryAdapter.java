/*
 * Feeds a Gallery with full-size ImageViews, one per ItemBean in images. Each view loads baseUrl
 * plus picUrl, with a day or night placeholder chosen by the readmodel setting. Positions are
 * wrapped by the list size taken at construction, and the context must be a QmBaseActivity for the
 * loader calls.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.Logger;
import com.frame.util.PrefsHelper;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ItemBean;

import java.util.ArrayList;

public final class ImageGalleryAdapter extends BaseAdapter{
	private Context context;
	private ArrayList images;
	private ImageLoader imageLoader;
	/**
	 * The size of images when the adapter was built. getView wraps positions by this value, while
	 * getCount uses the current size.
	 */
	private int count;
	private String baseUrl;
	private PrefsHelper settings=null;
	public ImageGalleryAdapter(Context context,ArrayList images,String baseUrl,PrefsHelper settings){
		this.context = context;
        this.images = images;
        this.count= images.size();
        this.baseUrl=baseUrl;
        this.settings=settings;
        imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.log("positionposition","position="+position);
		ImageView imageview = null;
		// A recycled view is cast straight to ImageView, so every convertView passed back must be
		// one this adapter created.
		if (convertView != null) {
			imageview = (ImageView) convertView;
		} else {
			imageview = new ImageView(context);
		}
		imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// A negative position becomes count, and every index wraps modulo count. With 3 images,
		// position 4 shows index 1 and position -1 shows index 0. If the list was empty at
		// construction, count is 0 and the modulo throws ArithmeticException.
		int pos=position<0?count:position;
		ItemBean ti=(ItemBean)images.get(pos%count);
		
		String imageURL=baseUrl+ti.picUrl;

		if(!settings.getBoolean("readmodel")){
			imageLoader.displayImageWithSize((QmBaseActivity) context, imageview, imageURL,  R.drawable.day_default_456x240, "/qm/imagecache//456x240/",2000);
		}else{
			imageLoader.displayImageWithSize((QmBaseActivity) context, imageview, imageURL,  R.drawable.night_default_456x240, "/qm/imagecache//456x240/",2000);
		}
		return imageview;
	}

}
