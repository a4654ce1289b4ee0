/*
 * Binds a list of news posts to rows for an Android list view, in a day or night colour scheme
 * chosen by the activity's "readmodel" preference. getView reuses each row's ViewHolder, loads the
 * avatar and post image through ImageLoader or from a local file, and rebuilds the inline comment
 * block. Every clickable child gets the hosting activity as its listener and carries the item, the
 * comment or a path as its tag, so the activity works out which row was tapped. The Context passed
 * in must be a yBaseActivity that also implements View.OnClickListener, or the casts in getView
 * throw ClassCastException.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.imageloader.BitmapCache;
import com.frame.imageloader.ImageLoader;
import com.frame.page.yBaseActivity;
import com.frame.util.Logger;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.NewsListBean;
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;

/**
 * Reads every row from the single NewsListBean it was built with. The caller changes that bean and
 * refreshes the list; the adapter keeps no copy of the data.
 */
public final class NewsListAdapter extends BaseAdapter {
	private Context context;  
	private LayoutInflater inflater;
	private NewsListBean newsData; //新闻列表
	private ImageLoader imageLoader;
	/**
	 * Stays fixed for the adapter's life. When false, rows never show the comment button or the
	 * comment block, whatever their data holds.
	 */
	private boolean showComments;
    
	public NewsListAdapter(Context context,NewsListBean newsData,boolean showComments) {  
        this.context = context;  
        this.newsData  = newsData;
		this.inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;  		
		this.imageLoader = ImageLoader.getInstance();
		this.showComments = showComments;
		// Sets a static field on BitmapCache, so the value holds for every user of that class, not
		// only this adapter.
		BitmapCache.noRecyclePath = "/50x50/";
	}  
	
	@Override  
	public int getCount() {
		// The count is the size of newsData.comments. That list holds FindNewsBean posts, as the
		// cast in getView shows, not CommentItem objects.
		return this.newsData.comments.size();
	}
	
	@Override  
	public Object getItem(int position) {
		return this.newsData.comments.get(position);
	}

	@Override  
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when items are inserted or removed.
		return position;
	}  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		ViewHolder holder=null;  
        // A new row is inflated and its views are looked up only once. A recycled row gets its
        // holder back from the tag set below.
        if(convertView==null)  
        {  
        	holder=new ViewHolder(this);  
            convertView=inflater.inflate(R.layout.find_new_for_listview_item, null);
            holder.avatar=(ImageView)convertView.findViewById(R.id.imgUserPic);
            holder.userName=(TextView)convertView.findViewById(R.id.textUserName);
            holder.message=(TextView)convertView.findViewById(R.id.textNewsMessage);
            holder.newsImage=(ImageView)convertView.findViewById(R.id.imgNews);
            holder.timeView=(TextView)convertView.findViewById(R.id.textNewsTime);
            holder.commentCount=(TextView)convertView.findViewById(R.id.textNewsComment);
            holder.shareButton=(ImageButton)convertView.findViewById(R.id.imgSharePic);
            holder.deleteButton=(ImageButton)convertView.findViewById(R.id.imgDelPic);
            holder.commentButton=(ImageButton)convertView.findViewById(R.id.imgCommentPic);
            holder.divider=(LinearLayout)convertView.findViewById(R.id.divider);
            holder.rootLayout=(LinearLayout)convertView.findViewById(R.id.linItemRoot);
            holder.commentList = (LinearLayout)convertView.findViewById(R.id.commendListLayout);
            holder.tipButton = (Button)convertView.findViewById(R.id.imgIconTip);
            // Stores the holder as the row's tag. A recycled convertView then gives back its views
            // without another findViewById.
            convertView.setTag(holder);
        }else{
        	holder=(ViewHolder)convertView.getTag();
        }
        	// Everything below overwrites the state of each view it touches, because a recycled
        	// row still shows the previous item's content.
        	FindNewsBean item = (FindNewsBean)this.newsData.comments.get(position);
            String imageURL=null;
	        // A false or missing "readmodel" selects the day colours and drawables. True selects
	        // the night branch further down, which repeats this logic.
	        if(!((yBaseActivity)this.context).prefs.getBoolean("readmodel")){
			        holder.divider.setBackgroundResource(R.drawable.day_home_listview_divider);
			        holder.rootLayout.setBackgroundResource(R.color.day_app_background);
			        holder.message.setTextColor(Color.parseColor("#000000"));
			        holder.userName.setTextColor(Color.parseColor("#4d4d4d"));
			        holder.timeView.setTextColor(Color.parseColor("#4d4d4d"));
			        holder.commentCount.setTextColor(Color.parseColor("#4d4d4d"));
			        // This call comes after the colour set just above on the same view, so this
			        // drawable is the background that shows.
			        holder.rootLayout.setBackgroundResource(R.drawable.day_e8ebf0);
			        holder.shareButton.setImageResource(R.anim.day_find_news_share_icon);
			        holder.deleteButton.setImageResource(R.anim.day_find_news_del_icon);
			        holder.commentButton.setImageResource(R.anim.day_find_news_comment_icon);
			        holder.commentList.setBackgroundResource(R.drawable.day_find_commentlist_bg);
			        // A hasMore item shows a fixed icon and the tip button instead of a user
			        // avatar. It also never gets the delete button (see the check after both
			        // branches).
			        if(item.hasMore){
			        	holder.avatar.setImageResource(R.drawable.img_yingyong);
			        	holder.tipButton.setVisibility(View.VISIBLE);
			        }else{
			        	holder.tipButton.setVisibility(View.GONE);
			        	// StringBuilder throws on a null argument, so a null picUrl gets the default
			        	// picture.
			        	if(item.userPic !=null && this.newsData.picUrl != null){
			        		StringBuilder sb=new StringBuilder(this.newsData.picUrl);
			        		sb.append(item.userPic);
	            			// The resource id is the placeholder shown until the remote image
	            			// loads. The path names the cache folder, whose "50x50" part matches
	            			// the static noRecyclePath set in the constructor.
	            			this.imageLoader.displayImageWithSize((yBaseActivity)this.context, holder.avatar, sb.toString(), R.drawable.day_default_60x60,"/qm/imagecache//50x50/",2000);
			        	}else{
			        		holder.avatar.setImageResource(R.drawable.day_default_60x60);
			        	}
			        }
			        // The image URL is picUrl followed by reportIco. For example, "p/" and "x.jpg"
			        // give "p/x.jpg".
			        if(this.newsData.picUrl != null)
	            	{
	            		StringBuilder sb=new StringBuilder(this.newsData.picUrl);
	            		sb.append(item.reportIco);
	                    imageURL = sb.toString();
	                    Logger.log("imageURL", "imageURL:"+imageURL);
	                    this.imageLoader.displayImageWithSize((yBaseActivity)this.context, holder.newsImage, imageURL, R.drawable.day_default_180x150,"/qm/imagecache//180x150/",2000);
	            	}
	            	// This runs after the remote load above, so for a local post the bitmap
	            	// decoded from reportPic is what shows. If decoding returns null, the default
	            	// picture shows instead. The avatar is then switched to the signed-in user's
	            	// own picture.
	            	if(item.reportId.equals("true")){//本地图片
	            		Bitmap  imgBitmap = BitmapFactory.decodeFile(item.reportPic);
	            		// imageURL becomes the bare reportIco without the picUrl prefix. It is
	            		// later used to look up the cached image path for sharing.
	            		imageURL = item.reportIco;
	            		if(imgBitmap!=null) holder.newsImage.setImageBitmap(imgBitmap);
	            		else holder.newsImage.setImageResource(R.drawable.day_default_180x150);
	            		// Joins two preference strings. If both are missing the URL is "", and if
	            		// only the server is missing it is just the pic name.
	            		String userPicUrl= ((yBaseActivity)this.context).prefs.getString("u_user_picserver", "")+((yBaseActivity)this.context).prefs.getString("u_user_pic", "");
	            		this.imageLoader.displayImage((yBaseActivity)this.context, holder.avatar, userPicUrl, R.drawable.day_default_60x60,"/qm/imagecache//50x50/");
	            	}
	            	ArrayList<CommentItem> comments = item.comments;
	            	// The signed-in user's id, compared against each comment's cuserId to decide
	            	// who may delete it. It is "" when no one is signed in.
	            	String uid = ((yBaseActivity)this.context).prefs.getString("u_user_id_1", "");
	            	// The comment block is built only when the item has a comments list and the
	            	// adapter was created with showComments.
	            	if(comments!=null&&showComments){
	            		holder.commentButton.setVisibility(android.view.View.VISIBLE);
	            		int count = comments.size();
	            		if(count>0){
	            			holder.commentList.setVisibility(android.view.View.VISIBLE);
	            			// Tapping the comment block goes to the activity with the whole
	            			// FindNewsBean as the view's tag.
	            			holder.commentList.setOnClickListener((View.OnClickListener)this.context);
	            			holder.commentList.setTag(item);
	            			// Clears the comment views left from the row this view showed before.
	            			// Without this, comments from earlier items would pile up on every
	            			// rebind.
	            			holder.commentList.removeAllViews();
	            			// Stays true if every comment is marked deleted, and then the block is
	            			// hidden after the loop even though count was above zero.
	            			boolean isAllHidden = true;
	            			for(int o=0;o<count;o++)
	            			{
	            				// Comments marked deleted are skipped but still count toward
	            				// count, so a list of three with one deleted draws two rows.
	            				if(!comments.get(o).deleted)
	            				{
	            					isAllHidden = false;
	            					View commendItem = inflater.inflate(R.layout.find_comment_item, null);
	            					TextView txtCommend = ((TextView)commendItem.findViewById(R.id.txtCommend));
	            					String name = comments.get(o).userName+"：";
	            					// jo is where the name part ends. For userName "Li", name is
	            					// "Li：" and jo is 3, so characters 0 to 3 take the dark name
	            					// colour and the rest takes the grey text colour.
	            					int jo = name.length();
	            					String keyWork = name+comments.get(o).comments;
	            					SpannableString msp = new SpannableString(keyWork);  
		            	            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#050505")), 0,jo,  
		            	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		            	            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4d4d4d")),jo,  
		            	                    msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		            	            
	            					txtCommend.setText(msp);
			    					ImageView deleteIcon= (ImageView)commendItem.findViewById(R.id.btnDelComment);
		    						LinearLayout linearLayout = (LinearLayout)commendItem.findViewById(R.id.delLayout);
	            					// Shows the delete control when the comment belongs to the
	            					// signed-in user, or when newsData.extraText is "1". In that
	            					// second case every comment in the list gets the control.
	            					if(uid.equals(comments.get(o).cuserId) ||"1".equals(this.newsData.extraText)){
		    							linearLayout.setVisibility(android.view.View.VISIBLE);
		    							deleteIcon.setImageResource(R.drawable.day_find_new_del_comment);
		    							linearLayout.setOnClickListener((View.OnClickListener)this.context);
		    							// Copies the post's reportId onto the comment, so the
		    							// click handler can read it from the comment alone.
		    							comments.get(o).reportId=item.reportId;
		    							// Uses two keyed tags on one view: bLeftBtn holds the
		    							// comment and bRightBtn holds its post. The click handler
		    							// must read both keys.
		    							linearLayout.setTag(R.id.bLeftBtn, comments.get(o));
		    							linearLayout.setTag(R.id.bRightBtn, item);
		    						}else{
		    							linearLayout.setVisibility(android.view.View.GONE);
		    							deleteIcon.setImageResource(0);
		    						}
	            					holder.commentList.addView(commendItem);	            			
	            				}
	            			}
	            			if(isAllHidden)
	            				holder.commentList.setVisibility(android.view.View.GONE);
	            		}else
	            		{
	            			holder.commentList.setVisibility(android.view.View.GONE);
	            		}
	            		String comCount = item.totalComments;
	            		// A "more" row is appended when totalComments parses above 5. For example,
	            		// "12" adds it and "5" does not. A non-numeric value throws
	            		// NumberFormatException from parseInt.
	            		if(comCount!=null&&comCount.length()>0&&Integer.parseInt(comCount)>5){
            				// The "more" row reuses the comment item layout with the delete
            				// control hidden and txtMore shown. It is added to commentList, so it
            				// is visible only while that block is visible.
            				View commendItem = inflater.inflate(R.layout.find_comment_item, null);
	            			ImageView deleteIcon= (ImageView)commendItem.findViewById(R.id.btnDelComment);
    						LinearLayout linearLayout = (LinearLayout)commendItem.findViewById(R.id.delLayout);
    						TextView moreView=(TextView)commendItem.findViewById(R.id.txtMore);
    						deleteIcon.setVisibility(android.view.View.GONE);
    						linearLayout.setVisibility(android.view.View.GONE);
    						moreView.setVisibility(android.view.View.VISIBLE);
    						moreView.setTextColor(Color.parseColor("#4d4d4d"));
	            			holder.commentList.addView(commendItem);
	            		}
	            	}else{
	            		// Without a comments list, or with showComments off, both the comment
	            		// button and the block are hidden.
	            		holder.commentButton.setVisibility(android.view.View.GONE);
	            		holder.commentList.setVisibility(android.view.View.GONE);
	            	}
	        }else{
	        	    // Mirrors the day branch with white and light text. Two differences: the post
	        	    // image loads through displayImage without the size argument, and the
	        	    // local-post avatar uses displayImageWithSize.
	        	    holder.message.setTextColor(Color.parseColor("#ffffff"));
		            holder.userName.setTextColor(Color.parseColor("#ffffff"));
		            holder.timeView.setTextColor(Color.parseColor("#ffffff"));
		            holder.commentCount.setTextColor(Color.parseColor("#ffffff"));
			        holder.divider.setBackgroundResource(R.drawable.night_home_listview_divider);
			        holder.rootLayout.setBackgroundResource(R.drawable.night_36373a);
			        holder.shareButton.setImageResource(R.anim.night_find_news_share_icon);
			        holder.deleteButton.setImageResource(R.anim.night_find_news_del_icon);
			        holder.commentButton.setImageResource(R.anim.night_find_news_comment_icon);
			        holder.commentList.setBackgroundResource(R.drawable.night_find_commentlist_bg);
			        if(item.hasMore){
			        	holder.avatar.setImageResource(R.drawable.img_yingyong);
			        	holder.tipButton.setVisibility(View.VISIBLE);
			        }else{
			        	holder.tipButton.setVisibility(View.GONE);
			        	if(item.userPic !=null && this.newsData.picUrl != null){
			        		StringBuilder sb=new StringBuilder(this.newsData.picUrl);
			        		sb.append(item.userPic);
	            			this.imageLoader.displayImageWithSize((yBaseActivity)this.context, holder.avatar, sb.toString(), R.drawable.night_default_60x60,"/qm/imagecache//50x50/",2000);
			        	}else{
			        		holder.avatar.setImageResource(R.drawable.night_default_60x60);
			        	}
			        }
			        if(this.newsData.picUrl != null)
	            	{
	            		StringBuilder sb=new StringBuilder(this.newsData.picUrl);
	            		sb.append(item.reportIco);
	                    imageURL = sb.toString();
	                    this.imageLoader.displayImage((yBaseActivity)this.context, holder.newsImage, imageURL, R.drawable.night_default_180x150,"/qm/imagecache//180x150/");
	            	}
	            	// As in the day branch, a local post replaces the remote image with the bitmap
	            	// from reportPic and resets imageURL to the bare reportIco.
	            	if(item.reportId.equals("true")){//本地图片
	            		Bitmap  imgBitmap = BitmapFactory.decodeFile(item.reportPic);
	            		imageURL = item.reportIco;
	            		if(imgBitmap!=null) holder.newsImage.setImageBitmap(imgBitmap);
	            		else holder.newsImage.setImageResource(R.drawable.night_default_180x150);
	            		String userPicUrl= ((yBaseActivity)this.context).prefs.getString("u_user_picserver", "")+((yBaseActivity)this.context).prefs.getString("u_user_pic", "");
	            		this.imageLoader.displayImageWithSize((yBaseActivity)this.context, holder.avatar, userPicUrl, R.drawable.night_default_60x60,"/qm/imagecache//50x50/",2000);
	            	}
	            	ArrayList<CommentItem> comments = item.comments;
	            	String uid = ((yBaseActivity)this.context).prefs.getString("u_user_id_1", "");
	            	if(comments!=null&&showComments){
	            		holder.commentButton.setVisibility(android.view.View.VISIBLE);
	            		int count = comments.size();
	            		if(count>0){
	            			holder.commentList.setVisibility(android.view.View.VISIBLE);
	            			holder.commentList.setOnClickListener((View.OnClickListener)this.context);
	            			holder.commentList.setTag(item);
	            			holder.commentList.removeAllViews();
	            			boolean isAllHidden = true;
	            			for(int o=0;o<count;o++)
	            			{
	            				if(!comments.get(o).deleted)
	            				{
	            					isAllHidden = false;
	            					View commendItem = inflater.inflate(R.layout.find_comment_item, null);
	            					TextView txtCommend = ((TextView)commendItem.findViewById(R.id.txtCommend));
	            					String name = comments.get(o).userName+"：";
	            					int jo = name.length();
	            					String keyWork = name+comments.get(o).comments;
	            					SpannableString msp = new SpannableString(keyWork);  
		            	            // Same split as the day branch, using jo as the end of the
		            	            // name, but with white for the name and light grey for the
		            	            // comment text.
		            	            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0,jo,  
		            	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		            	            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")),jo,  
		            	                    msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	            					txtCommend.setText(msp);
			    					ImageView deleteIcon= (ImageView)commendItem.findViewById(R.id.btnDelComment);
		    						LinearLayout linearLayout = (LinearLayout)commendItem.findViewById(R.id.delLayout);
	            					if(uid.equals(comments.get(o).cuserId) ||"1".equals(this.newsData.extraText)){
		    							linearLayout.setVisibility(android.view.View.VISIBLE);
		    							deleteIcon.setImageResource(R.drawable.night_find_new_del_comment);
		    							linearLayout.setOnClickListener((View.OnClickListener)this.context);
		    							comments.get(o).reportId=item.reportId;
		    							linearLayout.setTag(R.id.bLeftBtn, comments.get(o));
		    							linearLayout.setTag(R.id.bRightBtn, item);
		    						}else{
		    							linearLayout.setVisibility(android.view.View.GONE);
		    							deleteIcon.setImageResource(0);
		    						}
	            					holder.commentList.addView(commendItem);	            			
	            				}
	            			}
	            			if(isAllHidden)
	            				holder.commentList.setVisibility(android.view.View.GONE);
	            		}else
	            		{
	            			holder.commentList.setVisibility(android.view.View.GONE);
	            		}
	            		String comCount = item.totalComments;
	            		if(comCount!=null&&comCount.length()>0&&Integer.parseInt(comCount)>5){
            				View commendItem = inflater.inflate(R.layout.find_comment_item, null);
	            			ImageView deleteIcon= (ImageView)commendItem.findViewById(R.id.btnDelComment);
    						LinearLayout linearLayout = (LinearLayout)commendItem.findViewById(R.id.delLayout);
    						TextView moreView=(TextView)commendItem.findViewById(R.id.txtMore);
    						deleteIcon.setVisibility(android.view.View.GONE);
    						linearLayout.setVisibility(android.view.View.GONE);
    						moreView.setVisibility(android.view.View.VISIBLE);
    						// The "more" text uses the same grey as the day branch rather than a
    						// night colour.
    						moreView.setTextColor(Color.parseColor("#4d4d4d"));
	            			holder.commentList.addView(commendItem);
	            		}
	            	}else{
	            		holder.commentButton.setVisibility(android.view.View.GONE);
	            		holder.commentList.setVisibility(android.view.View.GONE);
	            	}
	        }
            // Shows the post's delete button only when someone is signed in and the item is not a
            // hasMore item. The signed-in id must also match the post's cuserId, or
            // newsData.extraText must be "1".
            if(((yBaseActivity)this.context).prefs.getString("u_user_id_1", "").length()>0&&!item.hasMore
            &&(((yBaseActivity)this.context).prefs.getString("u_user_id_1", "").equals(item.cuserId)||"1".equals(this.newsData.extraText))){
            	holder.deleteButton.setVisibility(android.view.View.VISIBLE);
            }
            else{
            	holder.deleteButton.setVisibility(android.view.View.GONE);
            }
	            String userName=item.reportAuthor;
	            String newsTime=item.createTime;
	            holder.message.setText(item.reportContent); 
       		 	// A null author or time shows as an empty string, so a recycled row does not keep
       		 	// the old text.
       		 	holder.userName.setText(userName==null?"":userName);//姓名
       		 	holder.timeView.setText(newsTime==null?"":newsTime);//time
      		 	// A count of "12" shows "评论(12)". A null, empty or "0" count hides the label.
      		 	if(item!=null&&item.totalComments!=null&&item.totalComments.length()>0&&!"0".equals(item.totalComments))
      		 	{
      		 		holder.commentCount.setText("评论("+item.totalComments+")");
      		 		holder.commentCount.setVisibility(android.view.View.VISIBLE);
      		 	}else{
      		 		holder.commentCount.setVisibility(android.view.View.GONE);
      		 	}
	            holder.shareButton.setOnClickListener((View.OnClickListener)this.context);
	            // The share button carries two tags: the plain tag is the row position as an
	            // Integer, and the keyed tag under imgSharePic is the cached image path.
	            holder.shareButton.setTag(Integer.valueOf(position));
	            // imageURL is picUrl plus reportIco for remote posts and the bare reportIco for
	            // local ones. It stays null when picUrl is null and the post is not local.
	            String imgPath = ImageUtils.getCachedImagePath(context, imageURL, "/180x150/");
	            holder.shareButton.setTag(R.id.imgSharePic,imgPath);
	            holder.deleteButton.setOnClickListener((View.OnClickListener)this.context);
	            holder.deleteButton.setTag(item);
	            holder.commentButton.setOnClickListener((View.OnClickListener)this.context);
	            holder.commentButton.setTag(item);
	            holder.newsImage.setOnClickListener((View.OnClickListener)this.context);
	            // The tapped image's tag is the plain concatenation of picUrl and reportPic, built
	            // separately from imageURL.
	            holder.newsImage.setTag(this.newsData.picUrl+item.reportPic);
	            holder.rootLayout.setOnClickListener((View.OnClickListener)this.context);
        return convertView;  
    }
}
