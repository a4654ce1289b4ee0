/*
 * Binds each entry of a FindNewsBean's findNewsBeans list to one news row in a list view, and
 * reuses rows through a FindNewsHolder kept in each row's tag. getView chooses day or night
 * colours and drawables from the "readmodel" preference and loads avatar and news images through
 * the shared ImageLoader. When comments are enabled, it also rebuilds the row's inline comment
 * list. The context serves as activity, preference source and click listener for every button, so
 * it must be a yBaseActivity that implements View.OnClickListener. Listeners learn what to act on
 * from view tags: the item, a CommentItem, or the position plus a cached image path.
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
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;

public final class FindNewsAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds the row list and the picServer prefix that the remote image URLs below are built from.
     * getCount and getItem read findNewsBeans on each call rather than keeping a copy.
     */
    private FindNewsBean feed;
    /**
     * When false, every row hides its comment button and comment list, whatever comments the item
     * holds.
     */
    private boolean showComments;
    public FindNewsAdapter(Context context, FindNewsBean feed, boolean showComments) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.feed = feed;
        this.showComments = showComments;
        // This assigns a static field of BitmapCache, so it reaches every user of that class, not
        // only this adapter. The value is the same folder suffix the avatar cache paths below use.
        BitmapCache.noRecyclePath = "/50x50/";

    }

    @Override
    public int getCount() {
        return feed.findNewsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return feed.findNewsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FindNewsHolder holder;
        // A new row is inflated and its children are looked up once. A recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new FindNewsHolder();
            convertView = inflater.inflate(R.layout.find_new_for_listview_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imgUserPic);
            holder.userName = (TextView) convertView.findViewById(R.id.textUserName);
            holder.message = (TextView) convertView.findViewById(R.id.textNewsMessage);
            holder.newsImage = (ImageView) convertView.findViewById(R.id.imgNews);
            holder.timeView = (TextView) convertView.findViewById(R.id.textNewsTime);
            holder.commentCount = (TextView) convertView.findViewById(R.id.textNewsComment);
            holder.shareButton = (ImageButton) convertView.findViewById(R.id.imgSharePic);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgDelPic);
            holder.commentButton = (ImageButton) convertView.findViewById(R.id.imgCommentPic);
            holder.divider = (LinearLayout) convertView.findViewById(R.id.divider);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.linItemRoot);
            holder.commentList = (LinearLayout) convertView.findViewById(R.id.commendListLayout);

            convertView.setTag(holder);
        } else {
            holder = (FindNewsHolder) convertView.getTag();
        }

        //readmodel 为夜间模式
        String imageURL = null;
        // The cast throws ClassCastException unless the context is a yBaseActivity. When readmodel
        // is false, the row is styled with day resources.
        if (!((yBaseActivity) context).prefs.getBoolean("readmodel")) {
            holder.divider.setBackgroundResource(R.drawable.day_home_listview_divider);
            holder.rootLayout.setBackgroundResource(R.color.day_app_background);
            holder.message.setTextColor(Color.parseColor("#000000"));
            holder.userName.setTextColor(Color.parseColor("#4d4d4d"));
            holder.timeView.setTextColor(Color.parseColor("#4d4d4d"));
            holder.commentCount.setTextColor(Color.parseColor("#4d4d4d"));
            holder.rootLayout.setBackgroundResource(R.drawable.day_e8ebf0);
            holder.shareButton.setImageResource(R.anim.day_find_news_share_icon);
            holder.deleteButton.setImageResource(R.anim.day_find_news_del_icon);
            holder.commentButton.setImageResource(R.anim.day_find_news_comment_icon);
            holder.commentList.setBackgroundResource(R.drawable.day_find_commentlist_bg);
            // The avatar URL is picServer followed directly by userPic. A null userPic clears the
            // avatar, so a recycled row does not keep another user's picture.
            if (feed.findNewsBeans.get(position).userPic != null) {
                String imageURL_pic = feed.picServer + feed.findNewsBeans.get(position).userPic;
                imageLoader.displayImageWithSize((yBaseActivity) context, holder.avatar, imageURL_pic, R.drawable.day_default_60x60, "/qm/imagecache//50x50/", 2000);
            } else {
                holder.avatar.setImageResource(0);
            }
            // imageURL stays null when picServer is null, unless the "true" branch below sets it.
            // Its final value later feeds the share button's cached path.
            if (feed.picServer != null) {
                imageURL = feed.picServer + feed.findNewsBeans.get(position).reportIco;
                Logger.log("imageURL","imageURL:"+imageURL);
                imageLoader.displayImageWithSize((yBaseActivity) context, holder.newsImage, imageURL, R.drawable.day_default_180x150, "/qm/imagecache//180x150/", 2000);
            }
            // A reportId of "true" marks an item whose picture comes from the local file at
            // reportPic and whose avatar is the signed-in user's, built from the picserver and pic
            // preferences. reportId must not be null here. decodeFile returns null for a missing
            // or unreadable file, and that falls back to the default image.
            if (feed.findNewsBeans.get(position).reportId.equals("true")) {
                Bitmap bm = BitmapFactory.decodeFile(feed.findNewsBeans.get(position).reportPic);
                // In this case imageURL is reportIco without the picServer prefix.
                imageURL = feed.findNewsBeans.get(position).reportIco;
                if (bm != null) {
                    holder.newsImage.setImageBitmap(bm);
                } else {
                    holder.newsImage.setImageResource(R.drawable.day_default_180x150);
                }
                String imageURL_pic = ((yBaseActivity) context).prefs.getString("u_user_picserver", "")
                        + ((yBaseActivity) context).prefs.getString("u_user_pic", "");
                imageLoader.displayImage((yBaseActivity) context, holder.avatar, imageURL_pic, R.drawable.day_default_60x60, "/qm/imagecache//50x50/");
            }
            ArrayList<CommentItem> comments = feed.findNewsBeans.get(position).comments;
            // The signed-in user's id decides which comments get a delete control. It is empty
            // when the preference is missing.
            String u_user_id = ((yBaseActivity) context).prefs.getString("u_user_id_1", "");
            // The comment button and list both disappear when comments are off for this adapter or
            // the item has no comments list.
            if (comments != null && showComments) {
                holder.commentButton.setVisibility(View.VISIBLE);
                int length = comments.size();
                if (length > 0) {
                    holder.commentList.setVisibility(View.VISIBLE);
                    holder.commentList.setOnClickListener((View.OnClickListener) context);
                    holder.commentList.setTag(feed.findNewsBeans.get(position));
                    // Clears comment views left from the item this row showed before; without
                    // this, recycled rows would mix in comments from other items.
                    holder.commentList.removeAllViews();
                    // Stays true only when every comment is flagged deleted, and in that case the
                    // list is hidden after the loop.
                    boolean hide = true;
                    for (int i = 0; i < length; i++) {
                        if (!comments.get(i).deleted) {
                            hide = false;
                            View view = inflater.inflate(R.layout.find_comment_item, null);
                            TextView commentTxt = (TextView) view.findViewById(R.id.txtCommend);
                            // The name and the text are joined by a full-width colon and coloured
                            // separately. For userName "ab" and text "hi", namestr is "ab：" with
                            // length 3, so the first span covers 0 to 3 and the second covers 3 to
                            // 5. A null userName becomes "null：" by string concatenation.
                            String namestr = comments.get(i).userName + "：";
                            int namestrLength = namestr.length();
                            SpannableString mSpannableString = new SpannableString(namestr + comments.get(i).comments);
                            mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#050505")), 0, namestrLength,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4d4d4d")), namestrLength, mSpannableString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            commentTxt.setText(mSpannableString);

                            ImageView btnImg = (ImageView) view.findViewById(R.id.btnDelComment);
                            LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.delLayout);
                            // Only comments whose cuserId equals the signed-in id get a clickable
                            // delete area. The comment is first given the item's reportId and then
                            // tagged on that area, so the listener gets both from one object. An
                            // empty stored id matches only an empty cuserId.
                            if (u_user_id.equals(comments.get(i).cuserId)) {
                                btnLayout.setVisibility(View.VISIBLE);
                                btnImg.setImageResource(R.drawable.day_find_new_del_comment);
                                btnLayout.setOnClickListener((View.OnClickListener) context);
                                comments.get(i).reportId = feed.findNewsBeans.get(position).reportId;
                                btnLayout.setTag(comments.get(i));
                            } else {
                                btnLayout.setVisibility(View.GONE);
                                btnImg.setImageResource(0);
                            }
                            holder.commentList.addView(view);
                        }
                    }
                    if (hide) {
                        holder.commentList.setVisibility(View.GONE);
                    }
                } else {
                    holder.commentList.setVisibility(View.GONE);
                }

                // totalComments is read separately from the comments list. When its number exceeds
                // pageSize, a "more" row is appended after the shown comments: "7" adds it and "5"
                // does not. Non-numeric text makes parseInt throw NumberFormatException.
                String commentNum = feed.findNewsBeans.get(position).totalComments;
                if (commentNum != null && commentNum.length() > 0) {
                    int pageSize = 5;
                    int count = Integer.parseInt(commentNum);
                    if (count > pageSize) {
                        // The "more" row reuses the comment item layout, with its delete parts
                        // hidden and txtMore shown.
                        View v = inflater.inflate(R.layout.find_comment_item, null);
                        ImageView btnImg = (ImageView) v.findViewById(R.id.btnDelComment);
                        LinearLayout btnLayout = (LinearLayout) v.findViewById(R.id.delLayout);
                        TextView more = (TextView) v.findViewById(R.id.txtMore);
                        btnImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.GONE);
                        more.setVisibility(View.VISIBLE);
                        more.setTextColor(Color.parseColor("#4d4d4d"));
                        holder.commentList.addView(v);
                    }
                }
            } else {
                holder.commentButton.setVisibility(View.GONE);
                holder.commentList.setVisibility(View.GONE);
            }
        } else {
            // Night styling follows the day branch step for step, using white and grey text and
            // night drawables. Here the news image is loaded with displayImage and no size
            // argument, and the local-report avatar with displayImageWithSize, the reverse of the
            // day branch.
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

            if (feed.findNewsBeans.get(position).userPic != null) {
                String imageURL_pic = feed.picServer + feed.findNewsBeans.get(position).userPic;
                imageLoader.displayImageWithSize((yBaseActivity) context, holder.avatar, imageURL_pic, R.drawable.night_default_60x60, "/qm/imagecache//50x50/", 2000);
            } else {
                holder.avatar.setImageResource(0);
            }
            if (feed.picServer != null) {
                imageURL = feed.picServer + feed.findNewsBeans.get(position).reportIco;
                imageLoader.displayImage((yBaseActivity) context, holder.newsImage, imageURL, R.drawable.night_default_180x150, "/qm/imagecache//180x150/");
            }
            if (feed.findNewsBeans.get(position).reportId.equals("true")) {
                Bitmap bm = BitmapFactory.decodeFile(feed.findNewsBeans.get(position).reportPic);
                imageURL = feed.findNewsBeans.get(position).reportIco;
                if (bm != null) {
                    holder.newsImage.setImageBitmap(bm);
                } else {
                    holder.newsImage.setImageResource(R.drawable.night_default_180x150);
                }
                String imageURL_pic = ((yBaseActivity) context).prefs.getString("u_user_picserver", "")
                        + ((yBaseActivity) context).prefs.getString("u_user_pic", "");
                imageLoader.displayImageWithSize((yBaseActivity) context, holder.avatar, imageURL_pic, R.drawable.night_default_60x60, "/qm/imagecache//50x50/", 2000);
            }
            ArrayList<CommentItem> comments = feed.findNewsBeans.get(position).comments;
            String u_user_id = ((yBaseActivity) context).prefs.getString("u_user_id_1", "");
            // Same visibility rule as in the day branch: it needs both a comments list and
            // showComments.
            if (comments != null && showComments) {
                holder.commentButton.setVisibility(View.VISIBLE);
                int length = comments.size();
                if (length > 0) {
                    holder.commentList.setVisibility(View.VISIBLE);
                    holder.commentList.setOnClickListener((View.OnClickListener) context);
                    holder.commentList.setTag(feed.findNewsBeans.get(position));
                    holder.commentList.removeAllViews();
                    boolean hide = true;
                    for (int i = 0; i < length; i++) {
                        if (!comments.get(i).deleted) {
                            hide = false;
                            View view = inflater.inflate(R.layout.find_comment_item, null);
                            TextView commentTxt = (TextView) view.findViewById(R.id.txtCommend);
                            String namestr = comments.get(i).userName + "：";
                            int namestrLength = namestr.length();
                            SpannableString mSpannableString = new SpannableString(namestr + comments.get(i).comments);
                            // Night colours are a white name and grey text, with the same span
                            // boundaries as in the day branch.
                            mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, namestrLength,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b5")), namestrLength, mSpannableString.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            commentTxt.setText(mSpannableString);

                            ImageView btnImg = (ImageView) view.findViewById(R.id.btnDelComment);
                            LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.delLayout);
                            if (u_user_id.equals(comments.get(i).cuserId)) {
                                btnLayout.setVisibility(View.VISIBLE);
                                btnImg.setImageResource(R.drawable.night_find_new_del_comment);
                                btnLayout.setOnClickListener((View.OnClickListener) context);
                                comments.get(i).reportId = feed.findNewsBeans.get(position).reportId;
                                btnLayout.setTag(comments.get(i));
                            } else {
                                btnLayout.setVisibility(View.GONE);
                                btnImg.setImageResource(0);
                            }
                            holder.commentList.addView(view);
                        }
                    }
                    if (hide) {
                        holder.commentList.setVisibility(View.GONE);
                    }
                } else {
                    holder.commentList.setVisibility(View.GONE);
                }

                String commentNum = feed.findNewsBeans.get(position).totalComments;
                if (commentNum != null && commentNum.length() > 0) {
                    int pageSize = 5;
                    int count = Integer.parseInt(commentNum);
                    if (count > pageSize) {
                        View v = inflater.inflate(R.layout.find_comment_item, null);
                        ImageView btnImg = (ImageView) v.findViewById(R.id.btnDelComment);
                        LinearLayout btnLayout = (LinearLayout) v.findViewById(R.id.delLayout);
                        TextView more = (TextView) v.findViewById(R.id.txtMore);
                        btnImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.GONE);
                        more.setVisibility(View.VISIBLE);
                        more.setTextColor(Color.parseColor("#ffffff"));
                        holder.commentList.addView(v);
                    }
                }
            } else {
                holder.commentButton.setVisibility(View.GONE);
                holder.commentList.setVisibility(View.GONE);
            }
        }
        // Delete is offered only on items whose cuserId equals the signed-in user's id, checked on
        // every bind so recycled rows update.
        String u_user_id = ((yBaseActivity) context).prefs.getString("u_user_id_1", "");
        if (u_user_id.equals(feed.findNewsBeans.get(position).cuserId)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        if (feed.findNewsBeans.get(position) != null && feed.findNewsBeans.get(position).totalComments != null) {
            // The count label appears for any non-empty value other than "0"; for example "3"
            // shows 评论(3), while null or empty hides it.
            if (feed.findNewsBeans.get(position).totalComments.length() > 0 && !"0".equals(feed.findNewsBeans.get(position).totalComments)) {
                holder.commentCount.setText("评论(" + feed.findNewsBeans.get(position).totalComments + ")");
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }

        String reportAuthor = feed.findNewsBeans.get(position).reportAuthor;
        String createTime = feed.findNewsBeans.get(position).createTime;
        holder.message.setText(feed.findNewsBeans.get(position).reportContent);
        holder.userName.setText(reportAuthor == null ? "" : reportAuthor);
        holder.timeView.setText(createTime == null ? "" : createTime);
        // Every clickable part shares the context as its listener, which tells them apart by view
        // and reads the target from the tag. Share gets the position, delete and comment get the
        // item, and the news image gets picServer plus reportPic.
        holder.shareButton.setOnClickListener((View.OnClickListener) context);
        holder.shareButton.setTag(position);
        // The 180x150 cache path for imageURL goes into a second tag under the imgSharePic key, so
        // it does not replace the position tag.
        String mimgpath = ImageUtils.getCachedImagePath(context, imageURL, "/180x150/");
        holder.shareButton.setTag(R.id.imgSharePic, mimgpath);
        holder.deleteButton.setOnClickListener((View.OnClickListener) context);
        holder.deleteButton.setTag(feed.findNewsBeans.get(position));
        holder.commentButton.setOnClickListener((View.OnClickListener) context);
        holder.commentButton.setTag(feed.findNewsBeans.get(position));
        holder.newsImage.setOnClickListener((View.OnClickListener) context);
        holder.newsImage.setTag(feed.picServer + feed.findNewsBeans.get(position).reportPic);
        // The root gets the listener but no tag of its own.
        holder.rootLayout.setOnClickListener((View.OnClickListener) context);


        return convertView;
    }

}
