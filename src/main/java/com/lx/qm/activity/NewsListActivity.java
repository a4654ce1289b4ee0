/*
 * Shows a topic's news as a pull-to-refresh list and lets the user toggle the topic's order
 * status. onCreate either seeds the list with one article described by intent extras and hides the
 * order button, or it requests the first page through loadNews with replies routed to
 * refreshHandler. showLoadedNews merges a loaded newsResult into newsList and updates the empty
 * view and the order guide. The order state lives in newsResult.orderStatus, where "1" shows the
 * down icon; each toggle copies it to TopicNewListActivity.currentTopic and saves it through
 * TopicStore.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.adapter.TopicNewsAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshListView;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ArticleItem;
import com.lx.qm.model.NewsListResult;
import com.lx.qm.model.TopicBean;

import java.util.ArrayList;
import java.util.Collections;

public class NewsListActivity extends QmBaseActivity
{@Override
public void onClick(View v)
{if(v.getId() == R.id.rightBtnBg)
{if(newsResult != null)
{TopicStore.setContext(getApplicationContext());
// The toggle does nothing until a result has loaded, because newsResult supplies both the topic id
// and the current status. Only topicId and the new orderStatus are set on the bean passed to
// TopicStore.updateTopicOrder.
TopicBean bean = new TopicBean();
bean.topicId = newsResult.topicId;
// Status "0" flips to "1", and any other value, null included, flips to "0". The icon, the shared
// currentTopic and newsResult are changed together so that all of them agree with what is stored.
if("0".equals(newsResult.orderStatus))
{if(!super.prefs.getBoolean("readmodel"))
{orderIcon.setImageResource(R.drawable.day_list_order_icon_down);}
else {orderIcon.setImageResource(R.drawable.night_list_order_icon_down);}
if(TopicNewListActivity.currentTopic != null)
{TopicNewListActivity.currentTopic.orderStatus = "1";}
bean.orderStatus = "1";
newsResult.orderStatus = "1";
}else
{if(!super.prefs.getBoolean("readmodel"))
{orderIcon.setImageResource(R.drawable.day_list_order_icon);}
else {orderIcon.setImageResource(R.drawable.night_list_order_icon);}
if(TopicNewListActivity.currentTopic != null)
{TopicNewListActivity.currentTopic.orderStatus = "0";}
bean.orderStatus = "0";
newsResult.orderStatus = "0";
}
// TopicStore.setContext ran above, so the store has an application context before this write.
TopicStore.updateTopicOrder(bean);
}}else if(v.getId() == R.id.guideOder)
{super.prefs.putBoolean("guideOrder", true);
guideImage.setVisibility(View.GONE);
guideLayout.setVisibility(View.GONE);
}}

@Override
protected View createContentView()
{return LayoutInflater.from(this).inflate(R.layout.news_list, null);
}

// Redraws the rows, e.g. after a merge or a reading-mode switch
@Override
public void loadData()
{if(this.adapter != null)
{this.adapter.notifyDataSetChanged();}}

@Override
protected void onResume()
{super.onResume();
// refreshOrderIcon runs only while the inherited resumed flag is false. newsResult may still be
// null before the first load, and then the plain icon is drawn.
if (!resumed)
{refreshOrderIcon();
}}

RefreshListView listView;
/**
 * This is the message code that showLoadedNews posts to refreshHandler 100 ms after each merge.
 */
private final int loadMsgWhat = 1000;

private TextView titleView;
private RelativeLayout rightBtnBg;
private ImageView orderIcon;

/**
 * These two views make up the order guide and are always shown or hidden as a pair.
 */
ImageView guideImage;
RelativeLayout guideLayout;

/**
 * Repaints the order icon and restyles the title. The down icon shows for orderStatus "1"; a null
 * result shows the plain icon.
 */
void refreshOrderIcon()
{if(!super.prefs.getBoolean("readmodel"))
{if(newsResult != null && "1".equals(newsResult.orderStatus))
{orderIcon.setImageResource(R.drawable.day_list_order_icon_down);} else
{orderIcon.setImageResource(R.drawable.day_list_order_icon);}
// The title gets the day background and style in both reading modes.
titleView.setBackgroundResource(R.drawable.day_home_title);
titleView.setTextAppearance(NewsListActivity.this, R.style.day_home_item_channel_name);}else
{if(newsResult != null && "1".equals(newsResult.orderStatus))
{orderIcon.setImageResource(R.drawable.night_list_order_icon_down);} else
{orderIcon.setImageResource(R.drawable.night_list_order_icon);}
titleView.setBackgroundResource(R.drawable.day_home_title);
titleView.setTextAppearance(NewsListActivity.this, R.style.day_home_item_channel_name);
}}

@Override
public void refreshView()
{if(!super.prefs.getBoolean("readmodel"))
{super.contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
// refreshView always sets the plain order icon. refreshOrderIcon later switches to the down icon
// when orderStatus is "1".
rightBtnBg.setBackgroundResource(R.anim.day_right_button);
orderIcon.setImageResource(R.drawable.day_list_order_icon);
}else {super.contentLayout.setBackgroundResource(R.color.night_app_background);
rightBtnBg.setBackgroundResource(R.anim.night_right_button);
orderIcon.setImageResource(R.drawable.night_list_order_icon);
}}

NewsListResult newsResult;
/**
 * The adapter is constructed with this list. showLoadedNews rebuilds it in place with clear and
 * addAll instead of assigning a new list.
 */
ArrayList newsList;
TopicNewsAdapter adapter;

String topicId = "";
String channelId = "";
String picServer;
private String topicName = "";
private String listType = "3";

/**
 * Paging starts at 1, and onCreate passes this value to loadNews for the first request.
 */
int pageIndex = 1;
/**
 * Holds the list size before the latest merge, or 1 when that merge created the adapter.
 */
int lastCount = 0;
private final int firstPage = 1;

/**
 * True when the list was seeded from intent extras. showLoadedNews then drops that single seeded
 * item before it merges a loaded page.
 */
boolean fromNews = false;
private boolean fromPush = false;
/**
 * While refreshState is 1 or 2, refreshList only sets needRefresh and does not notify the
 * adapter.
 */
int refreshState = 0;
boolean needRefresh = false;

@Override
public void onCreate(Bundle savedInstanceState)
{super.onCreate(savedInstanceState);
// The views are looked up before refreshView runs, because refreshView dereferences rightBtnBg and
// orderIcon.
listView = (RefreshListView)findViewById(R.id.newsListView);
rightBtnBg = (RelativeLayout)findViewById(R.id.rightBtnBg);
orderIcon = (ImageView)findViewById(R.id.rightBtn);
titleView = (TextView)findViewById(R.id.txtTitle);
titleView.setVisibility(View.GONE);

guideImage = (ImageView)findViewById(R.id.guideOder);
guideLayout = (RelativeLayout)findViewById(R.id.rightBtnBgGuide);

this.refreshView();

this.channelId = this.getIntent().getStringExtra("channelId");
this.topicId = this.getIntent().getStringExtra("topicId");
this.fromPush = this.getIntent().getBooleanExtra("frompush", false);
topicName = this.getIntent().getStringExtra("topicName");
String newsPic = this.getIntent().getStringExtra("newsPic");
String newsSummary = this.getIntent().getStringExtra("newsSummary");
String newsTitle = this.getIntent().getStringExtra("newsTitle");
String newsTime = this.getIntent().getStringExtra("newsTime"); 
String newsId = this.getIntent().getStringExtra("newsId");
picServer = getIntent().getStringExtra("picServer");

newsList = new ArrayList();
// A non-empty newsTitle extra means the caller passed one article. It is shown alone, with no
// request and no order button; otherwise the first page is requested with the overlay.
if(newsTitle != null && newsTitle.length() != 0)
{fromNews = true;
rightBtnBg.setVisibility(View.GONE);

ArticleItem item = new ArticleItem();
item.topicName = topicName;
item.newsPic = newsPic;
item.newsSummary = newsSummary;
item.createTime = newsTime;
item.title = newsTitle;
item.newsId = newsId;
newsList.add(item);
adapter = new TopicNewsAdapter(this, newsList, super.prefs, picServer);
listView.setAdapterSafe(adapter);
}else {
	rightBtnBg.setVisibility(View.VISIBLE);
fromNews = false;
super.loadingBg.setVisibility(View.VISIBLE);
this.loadNews(true, this.pageIndex);
}
rightBtnBg.setOnClickListener(this);
guideImage.setOnClickListener(this);
listView.setOnScrollListener(new NewsListScrollListener(this));
listView.setRefreshListener(new NewsListLoadMoreCallback(this));
listView.setOnItemClickListener(new NewsListItemClickListener(this));
}

/**
 * requestCode 1 marks list loads; the failure callbacks reset the list state and header padding
 * only for that code. The progress overlay is requested only with showOverlay.
 */
final void loadNews(boolean showOverlay, int pageIndex)
{if(showOverlay)
{showLoadingText();}
// Each call replaces dataHolder with a newly opened DialogHandler before the request is submitted
// through update.
this.dataHolder = DialogHandler.open();
HttpRequest request = RequestFactory.buildRequestWithThreeArgs(this, 
this.prefs, topicId, listType, pageIndex + "", R.string.method_newslist);
request.handler = this.refreshHandler;
// errorType 1 is set only for overlay loads; background page loads leave it unset.
if(showOverlay)
{request.errorType = 1;}
request.requestCode = 1;
request.showLoading = true;
this.dataHolder.update(request);
}

// Prepends the newly loaded page (oldest first) to the list and updates the empty view and order guide
void showLoadedNews()
{refreshOrderIcon();
if(newsResult.newsItems != null)
{ArrayList merged = new ArrayList();
// Example: newsList [A, B] and newsItems [X, Y, Z] give [Z, Y, X, A, B] with lastCount 2. The
// reverse also changes newsResult.newsItems itself.
if(fromNews && newsList.size() == 1)
{newsList.clear();}
lastCount = newsList.size();
Collections.reverse(newsResult.newsItems);
merged.addAll(newsResult.newsItems);
merged.addAll(newsList);
newsList.clear();
newsList.addAll(merged);
merged.clear();
// The first merge with an item list creates the adapter on newsList.
if(adapter == null)
{adapter = new TopicNewsAdapter(this, newsList, super.prefs, picServer);
listView.setAdapterSafe(adapter);
lastCount = 1;}
// The follow-up message is posted to refreshHandler 100 ms later instead of being handled at once.
refreshHandler.sendEmptyMessageDelayed(loadMsgWhat, 100L);
}
// emptyBg shows whenever the list ends up empty, including when the result had no item list.
// The order guide stays visible until "guideOrder" is set.
if(newsList != null && newsList.size() != 0)
{super.emptyBg.setVisibility(View.GONE);
if(super.prefs.getBoolean("guideOrder"))
{guideImage.setVisibility(View.GONE);
guideLayout.setVisibility(View.GONE);}
else {guideImage.setVisibility(View.VISIBLE);
guideLayout.setVisibility(View.VISIBLE);}
}else {super.emptyBg.setVisibility(View.VISIBLE);}
}

@Override
public void onNoNetwork(HttpRequest request)
{if(request.requestCode == 1)
{listView.resetState();
listView.resetHeaderPadding();}}

@Override
public void onTimeout(HttpRequest request)
{if(request.requestCode == 1)
{listView.resetState();
listView.resetHeaderPadding();}}

@Override
public void onErrorReply(HttpRequest request)
{if(request.requestCode == 1)
{listView.resetState();
listView.resetHeaderPadding();}}

@Override
public void onReadFailed(HttpRequest request)
{if(request.requestCode == 1)
{listView.resetState();
listView.resetHeaderPadding();}}

final Handler refreshHandler = new NewsListHandler(this);

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	// Back on a screen opened from a push goes to HomeActivity and finishes, consuming the key.
	// Every other key goes to the base class.
	if(keyCode==KeyEvent.KEYCODE_BACK && fromPush){
		Intent intent2 = new Intent();
		startPage("HomeActivity", intent2, false);
		finish();
		return true;
		
	}
	
	return super.onKeyDown(keyCode, event);
	
	
}

@Override
public void refreshList()
{
	// The skipped redraw is only recorded in needRefresh; this method never clears that flag.
	if (refreshState==1||refreshState==2) {
		needRefresh=true;
		return;
	}
	if (this.adapter!=null) {
		adapter.notifyDataSetChanged();
	}
}

}
