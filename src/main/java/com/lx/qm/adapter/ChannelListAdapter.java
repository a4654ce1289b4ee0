/*
 * Binds ChannelItem rows into a ListView, inflating each row once and keeping its views in a
 * ChannelViewHolder stored as the row's tag. Every getView call restyles the row for the current
 * read mode, so a recycled row never keeps the other mode's look, then asks the shared ImageLoader
 * for the icon.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.PrefsHelper;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ChannelItem;

import java.util.ArrayList;

/**
 * List adapter for ChannelItem rows. Each row has a background, an icon loaded from urlPrefix plus
 * channelIco, and a name. Day or night styling follows the "readmodel" preference.
 */
public final class ChannelListAdapter extends BaseAdapter {
	/**
	 * Raw list; getView casts each element to ChannelItem, so another type throws
	 * ClassCastException.
	 */
	private ArrayList channels;
	private Context context;
	private LayoutInflater inflater;
	private String urlPrefix = "";
	private ImageLoader imageLoader;
	private PrefsHelper preferences = null;
	
	public ChannelListAdapter(ArrayList channels, Context context, String urlPrefix, PrefsHelper prefs)	{
		this.channels = channels;
		this.context = context;
		// The inflater is fetched once here and reused for every new row.
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance();
		this.urlPrefix = urlPrefix;
		this.preferences = prefs;
	}

	public final int getCount() {
		return this.channels.size();
	}

	public final Object getItem(int position) {
		return this.channels.get(position);
	}

	/**
	 * The position serves as the id, so ids move when the list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder channelViewHolder;
		ChannelItem item = (ChannelItem)this.channels.get(position);

		// A null convertView means there is no row to recycle: inflate one and cache its views in
		// the tag, which the else branch reads back.
		if (convertView == null) {
			channelViewHolder = new ChannelViewHolder(this); 
			convertView = this.inflater.inflate(R.layout.channel_list_item, parent, false);
			
			// Holder values..
			channelViewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.channelItemLayout);
			channelViewHolder.icon = (ImageView)convertView.findViewById(R.id.imgChannel);
			channelViewHolder.title = (TextView)convertView.findViewById(R.id.txtChannelName);
			convertView.setTag(channelViewHolder);
		} else {
			// Get holder from tag..
			channelViewHolder = (ChannelViewHolder)convertView.getTag(); 
		} 
		
		// A null channelIco is appended as the text "null".
		String imageUrl = this.urlPrefix + item.channelIco;
		// A false readmodel selects the day styling; true selects night.
		if (this.preferences.getBoolean("readmodel") == false)
		{
			//此时是白天     
			channelViewHolder.layout.setBackgroundResource(R.drawable.day_channel_list_item_bg);
			channelViewHolder.title.setTextAppearance(this.context, R.style.day_find_item_name);
			
			// The Context must be a QmBaseActivity or this cast throws; the day placeholder, cache
			// folder and 2000 go to the loader unchanged.
			imageLoader.displayImageWithSize((QmBaseActivity)this.context, channelViewHolder.icon, imageUrl, R.drawable.day_default_90x90, "/qm/imagecache//90x90/", 2000);
		}
		else
		{				
			//此时是黑夜
			channelViewHolder.layout.setBackgroundResource(R.drawable.night_channel_list_item_bg);
			channelViewHolder.title.setTextAppearance(this.context, R.style.night_find_item_name); 
			
			imageLoader.displayImageWithSize((QmBaseActivity)this.context, channelViewHolder.icon, imageUrl, R.drawable.night_default_90x90, "/qm/imagecache//90x90/", 2000);
		}
		// Set values
		channelViewHolder.title.setText(item.channelName);
		
		return convertView;
	}
}
