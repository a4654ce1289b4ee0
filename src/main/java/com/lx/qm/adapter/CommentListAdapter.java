/*
 * Binds CommentItem rows into a ListView; a row shows either a plain comment or, when the comment
 * carries news, a news block with picture, author, time and share, comment and delete buttons.
 * getView first styles every view for day or night and loads the news images, leaving the picture
 * URL in imagePath, then switches the blocks, wires click listeners with tags for the hosting
 * activity, and shows the delete area for the signed-in user's comments. The Context must be a
 * yBaseActivity that also implements View.OnClickListener, since both casts are made on it.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.page.yBaseActivity;
import com.frame.util.Logger;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;

public final class CommentListAdapter extends BaseAdapter { 

	private Context context;
	/**
	 * Raw list of CommentItem objects; getView and the delete tag read them by position.
	 */
	private ArrayList comments;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * When true, every row shows the delete area, not only the user's own comments.
	 */
	private boolean showDeleteButtons = false;

	public CommentListAdapter(ArrayList comments, Context context, boolean showDeleteButtons) {
		this.comments = comments;
		this.context = context;
		this.showDeleteButtons = showDeleteButtons;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	public final int getCount() { 
		return this.comments.size();
	}

	public final Object getItem(int position) {
		return this.comments.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder commentViewHolder;
		// General ListView optimization code.
		if (convertView == null) {
			// New row: look up every view once and keep them in a CommentViewHolder as the row's
			// tag.
			commentViewHolder = new CommentViewHolder(this);
			convertView = this.inflater.inflate(R.layout.comment_list_item, parent, false);
			commentViewHolder.contentText = (TextView)convertView.findViewById(R.id.textContent);
			commentViewHolder.authorText = (TextView)convertView.findViewById(R.id.textUsrName);
			
			commentViewHolder.dateText = (TextView)convertView.findViewById(R.id.textDate);
            commentViewHolder.divider = (LinearLayout)convertView.findViewById(R.id.divider);
			commentViewHolder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.delLayout);
			commentViewHolder.deleteButton = (ImageView)convertView.findViewById(R.id.btnDelComment); 
			
			commentViewHolder.newsLayout = (LinearLayout)convertView.findViewById(R.id.linNews);
			commentViewHolder.commentLayout = (LinearLayout)convertView.findViewById(R.id.linComment); 					
			commentViewHolder.userPic = (ImageView)convertView.findViewById(R.id.imgUserPic);
			commentViewHolder.userNameText= (TextView)convertView.findViewById(R.id.textUserName);
			
			commentViewHolder.newsMessageText = (TextView)convertView.findViewById(R.id.textNewsMessage);//新闻条目的资讯内容说明 
			commentViewHolder.newsImage = (ImageView)convertView.findViewById(R.id.imgNews);//新闻条目的资讯图片
			commentViewHolder.newsTimeText = (TextView)convertView.findViewById(R.id.textNewsTime);//新闻条目的资讯内容时间
			commentViewHolder.shareButton = (ImageButton)convertView.findViewById(R.id.imgSharePic);
			commentViewHolder.deletePicButton = (ImageButton)convertView.findViewById(R.id.imgDelPic);
			commentViewHolder.commentButton = (ImageButton)convertView.findViewById(R.id.imgCommentPic); //评论按钮
			
			commentViewHolder.rootLayout = (LinearLayout)convertView.findViewById(R.id.linRoot);
			convertView.setTag(commentViewHolder);
		}else {
			// Get the view holder back out.
			commentViewHolder = (CommentViewHolder)convertView.getTag();
		}
 
		// Fetched once per call; its news field decides which images load and which block shows.
		CommentItem item = (CommentItem)this.comments.get(position);
		// Stays empty unless the comment has news with a non-null picServer. The share cache path
		// below is then built from an empty string.
		String imagePath="";
		// Preferences come from the yBaseActivity; a false readmodel means day. Every view is
		// restyled on each call, so a recycled row drops the other mode's colours and icons.
		if (((yBaseActivity)this.context).prefs.getBoolean("readmodel") == false) {
				//此时是白天
				commentViewHolder.divider.setBackgroundResource(R.drawable.day_home_listview_divider); //设置分隔线
				
				commentViewHolder.contentText.setTextAppearance(this.context, R.style.day_comment_content); 
				commentViewHolder.authorText.setTextAppearance(this.context, R.style.day_comment_name);
				commentViewHolder.dateText.setTextAppearance(this.context, R.style.day_comment_time);
				commentViewHolder.deleteButton.setImageResource(R.drawable.day_find_new_del_comment);
				commentViewHolder.newsMessageText.setTextColor(Color.parseColor("#000000"));
				commentViewHolder.userNameText.setTextColor(Color.parseColor("#4d4d4d"));
				commentViewHolder.newsTimeText.setTextColor(Color.parseColor("#4d4d4d"));
					
				// The button images come from R.anim resources in both modes.
				commentViewHolder.shareButton.setImageResource(R.anim.day_find_news_share_icon);
				commentViewHolder.deletePicButton.setImageResource(R.anim.day_find_news_del_icon);
				commentViewHolder.commentButton.setImageResource(R.anim.day_find_news_comment_icon);
					
				// Images load only when the comment has news; without news the news block is
				// hidden further down.
				if (item.news != null)
				{	 //评论所附带新闻条目
					if (item.news.picServer != null)
					{
						// StringBuilder writes a null reportIco as "null", so the URL then ends in
						// that text.
						imagePath = new StringBuilder(item.news.picServer).append(item.news.reportIco).toString();		
						Logger.log("imageURL","imageURL:"+imagePath);
						imageLoader.displayImageWithSize(((yBaseActivity)this.context), commentViewHolder.newsImage, imagePath, R.drawable.day_default_180x150, "/qm/imagecache//180x150/", 2000);
					}else{
						commentViewHolder.newsImage.setImageResource(R.drawable.day_default_180x150);
					}
							
					// The avatar needs both the server and the picture path; otherwise the
					// placeholder is set directly.
					if (item.news.userPic != null && item.news.picServer != null){ 
						//加载新闻头像
						String url = new StringBuilder(item.news.picServer).append(item.news.userPic).toString();
						imageLoader.displayImageWithSize((yBaseActivity)this.context, commentViewHolder.userPic, url, R.drawable.day_default_60x60, "/qm/imagecache//50x50/", 2000);
					}else{
						//加载缺省图片
						commentViewHolder.userPic.setImageResource(R.drawable.day_default_60x60);
					}
				}
		} 
		else{//此时是晚上 
				// Night mirrors the day branch with white text and night resources.
				commentViewHolder.divider.setBackgroundResource(R.drawable.night_home_listview_divider); //设置分隔线
				commentViewHolder.contentText.setTextAppearance(this.context, R.style.night_comment_content);
				commentViewHolder.authorText.setTextAppearance(this.context, R.style.night_comment_name);
				commentViewHolder.dateText.setTextAppearance(this.context, R.style.night_comment_time);
				//设置评论中的新闻条目的设置
				commentViewHolder.deleteButton.setImageResource(R.drawable.night_find_new_del_comment);
				commentViewHolder.newsMessageText.setTextColor(Color.parseColor("#ffffff"));
				commentViewHolder.userNameText.setTextColor(Color.parseColor("#ffffff"));
				commentViewHolder.newsTimeText.setTextColor(Color.parseColor("#ffffff"));
				commentViewHolder.divider.setBackgroundResource(R.drawable.night_home_listview_divider);
				
				commentViewHolder.shareButton.setImageResource(R.anim.night_find_news_share_icon);
				commentViewHolder.deletePicButton.setImageResource(R.anim.night_find_news_del_icon);
				commentViewHolder.commentButton.setImageResource(R.anim.night_find_news_comment_icon);
				  
				if (item.news != null)
				{	 //评论所附带新闻条目
					if (item.news.picServer != null)
					{
						imagePath = new StringBuilder(item.news.picServer).append(item.news.reportIco).toString();		
						Logger.log("imageURL","imageURL:"+imagePath);
						imageLoader.displayImageWithSize((yBaseActivity)this.context, commentViewHolder.newsImage, imagePath, R.drawable.night_default_180x150, "/qm/imagecache//180x150/", 2000);
					}else{
						commentViewHolder.newsImage.setImageResource(R.drawable.night_default_180x150);
					}
							
					if (item.news.userPic != null && item.news.picServer != null){ 
						//加载新闻头像
						String url = new StringBuilder(item.news.picServer).append(item.news.userPic).toString();
						imageLoader.displayImageWithSize((yBaseActivity)this.context, commentViewHolder.userPic, url, R.drawable.night_default_60x60, "/qm/imagecache//50x50/", 2000);
					}else{
						//加载缺省图片
						commentViewHolder.userPic.setImageResource(R.drawable.night_default_60x60);
					}
				}
		}
		
		// The two blocks are exclusive: news shows newsLayout and hides commentLayout, and no news
		// does the reverse.
		if( item.news!=null)
		{
			commentViewHolder.newsLayout.setVisibility(View.VISIBLE);
			commentViewHolder.commentLayout.setVisibility(View.GONE);
				
			// Java string concatenation writes a null picServer or reportPic as "null".
			String imageTag = item.news.picServer + item.news.reportPic;  
			// Author and time fall back to empty text when null; reportContent is set as is.
			String sUserNameText = item.news.reportAuthor;
			String sNewsTimeText = item.news.createTime;
			commentViewHolder.newsMessageText.setText(item.news.reportContent);
			commentViewHolder.userNameText.setText(sUserNameText==null?"":sUserNameText);
			commentViewHolder.newsTimeText.setText(sNewsTimeText!=null?sNewsTimeText:"");
			 
			// Clicks go to the activity, which tells the buttons apart by their tags.
			commentViewHolder.shareButton.setOnClickListener((View.OnClickListener)this.context);
			// The plain tag holds the position, and the keyed tag under R.id.imgSharePic holds the
			// cached picture path; both live on the same button.
			commentViewHolder.shareButton.setTag(Integer.valueOf(position));
			String sharePath = ImageUtils.getCachedImagePath(this.context, imagePath, "/180x150/");
			commentViewHolder.shareButton.setTag(R.id.imgSharePic, sharePath); 
			commentViewHolder.commentButton.setOnClickListener((View.OnClickListener)this.context);
			// The comment button carries the news object itself.
			commentViewHolder.commentButton.setTag(item.news); //评论按钮
			commentViewHolder.newsImage.setOnClickListener((View.OnClickListener)this.context);
			// The picture's tag joins picServer with reportPic, a different field from the
			// reportIco loaded above.
			commentViewHolder.newsImage.setTag(imageTag);//设置传入参数
		}
		else
		{
			commentViewHolder.newsLayout.setVisibility(View.GONE);
			commentViewHolder.commentLayout.setVisibility(View.VISIBLE);
		}
		
		
		// Signed-in user id, with an empty default when the key is missing.
		String userId = ((yBaseActivity)this.context).prefs.getString("u_user_id_1", "");
		// Re-reads the same item; the delete area shows when the comment's cuserId matches or
		// deletion is enabled for all rows.
		if (userId.equals(((CommentItem)this.comments.get(position)).cuserId) || this.showDeleteButtons) {
			commentViewHolder.deleteLayout.setVisibility(View.VISIBLE);
			commentViewHolder.deleteLayout.setOnClickListener((View.OnClickListener)this.context);
			// The tag is the whole CommentItem for the click handler.
			commentViewHolder.deleteLayout.setTag(this.comments.get(position));  
		} else {
			// Hidden otherwise, which also stops a recycled row keeping a visible delete area.
			commentViewHolder.deleteLayout.setVisibility(View.GONE);
		}
		
		// refreshing text items.
		commentViewHolder.contentText.setText(item.comments); 
		commentViewHolder.authorText.setText(item.userName);
		commentViewHolder.dateText.setText(item.commentsTime);
		
		// Root clicks go to the activity with no tag set here.
		commentViewHolder.rootLayout.setOnClickListener((View.OnClickListener)this.context);
		
		return convertView;
	}
}
