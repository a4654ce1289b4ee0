/*
 * Shows home topic rows. Each HomeChannelItem becomes a row with an icon loaded from baseUrl, a
 * title, a news title, and a tip marker that shows until the item is visited. Rows are recycled
 * through a HomeTopicHolder kept in the view's tag. On every bind, the readmodel setting in the
 * supplied PrefsHelper switches between day and night text styles and divider.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.PrefsHelper;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.HomeChannelItem;

import java.util.ArrayList;

/**
 * Lists topics, whose elements must be HomeChannelItem because getView casts each one.
 */
public final class HomeTopicAdapter extends BaseAdapter{
	/**
	 * Public, and read on every call rather than copied.
	 */
	public ArrayList topics;
	private HomeActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String baseUrl;
	/**
	 * Must not be null, because getView reads readmodel from it on every bind.
	 */
	private PrefsHelper settings=null;
	
	public HomeTopicAdapter(HomeActivity activity, ArrayList topics, String baseUrl, PrefsHelper settings){
		this.topics = topics;
		this.activity = activity;
		this.settings=settings;
		this.baseUrl= baseUrl;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	/**
	 * Returns the position itself, not the topic; callers that want the item must index topics
	 * directly.
	 */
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
		HomeChannelItem ti = (HomeChannelItem) topics.get(position);
		HomeTopicHolder holder;

        // Inflating with the parent and false applies the layout's own params without attaching
        // the row. The children are looked up once and kept in the holder tag.
        if (convertView ==  null){
        	holder = new HomeTopicHolder();
        	// 加载布局文件
            convertView = inflater.inflate(R.layout.home_list_item, parent, false);
            // 加载话题图标ImageView
            holder.topicImage = (ImageView) convertView.findViewById(R.id.imgTopic);
            // 话题名称
            holder.nameView = (TextView) convertView.findViewById(R.id.txtTopicName);
            // 话题简介
            holder.contentView = (TextView) convertView.findViewById(R.id.txtTopicContent);
            holder.divider=(LinearLayout)convertView.findViewById(R.id.divider);
            holder.contentLayout=(RelativeLayout)convertView.findViewById(R.id.itemContent);
            holder.tipButton=(Button)convertView.findViewById(R.id.imgIconTip);
            
            convertView.setTag(holder);
        }else{
        	holder = (HomeTopicHolder) convertView.getTag();
        }
        
        
        // When readmodel is true, night styles are used. Styles are set again on every bind
        // because a recycled row may still carry the other mode's look.
        if(!settings.getBoolean("readmodel")){
        	holder.nameView.setTextAppearance(activity, R.style.day_home_item_topic_name);
        	holder.contentView.setTextAppearance(activity, R.style.day_home_item_topic_content);
	        holder.divider.setBackgroundResource(R.drawable.day_home_listview_divider);
        }else{
	        holder.nameView.setTextAppearance(activity, R.style.night_home_item_topic_name);
	    	holder.contentView.setTextAppearance(activity, R.style.night_home_item_topic_content);
	        holder.divider.setBackgroundResource(R.drawable.night_home_listview_divider);
        }
        //显示提示
        if(ti.visited){
        	holder.tipButton.setVisibility(View.GONE);
        }else{
        	holder.tipButton.setVisibility(View.VISIBLE);
        }
        
        // The icon URL is baseUrl followed directly by channelIco, with no separator added.
        String imageURL = baseUrl+ti.channelIco;
        // Unlike the other image loads in these adapters, this loader call takes no placeholder
        // drawable.
        imageLoader.displayImageHideable(activity, holder.topicImage, imageURL, "/qm/imagecache//100x100/",2000);
        holder.nameView.setText(ti.title);
        holder.contentView.setText(ti.newsTitle);
        
		return convertView;
	}
	
}
