/*
 * Shows a channel's news, limited to the user's selected topics, as a pull-to-refresh list.
 * onCreate either seeds the list with one article from intent extras and hides the right button,
 * or it requests the first page through loadOrderNews. That method joins the selected topic ids
 * from TopicStore into one comma-separated argument and routes replies to refreshHandler.
 * showOrderNews merges a loaded orderResult page in front of orderList. refreshList skips redraws
 * while refreshState is 1 or 2 and sets needRefresh instead. A pull-down guide appears until it is
 * tapped, which stores "guideXiala".
 */
package com.lx.qm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.adapter.ArticleListAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshListView;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ArticleItem;
import com.lx.qm.model.PageInfoBean;
import com.lx.qm.model.TopicBean;

import java.util.ArrayList;
import java.util.Collections;

public class OrderNewsListActivity extends QmBaseActivity
{@Override
public void onClick(View v) 
{if(v.getId() == R.id.guideXiala)
{guideImage.setVisibility(View.GONE);
// Once "guideXiala" is stored, onCreate no longer makes the guide visible.
super.prefs.putBoolean("guideXiala", true);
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

RefreshListView listView;
private ImageView orderIcon;
private RelativeLayout rightBtnBg;
/**
 * This is the message code that showOrderNews posts to refreshHandler 100 ms after each merge.
 */
private final int loadMsgWhat = 1000;
TextView titleView;
private ImageView guideImage;

@Override
public void refreshView() 
{if(!super.prefs.getBoolean("readmodel")) 
{super.contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
rightBtnBg.setBackgroundResource(R.anim.day_right_button);
orderIcon.setImageResource(R.drawable.day_list_order_icon);
// The title gets the day background and style in both reading modes.
this.titleView.setBackgroundResource(R.drawable.day_home_title);
this.titleView.setTextAppearance(this, R.style.day_home_item_channel_name);
} else {
super.contentLayout.setBackgroundResource(R.color.night_app_background);
rightBtnBg.setBackgroundResource(R.anim.night_right_button);
orderIcon.setImageResource(R.drawable.night_list_order_icon);
this.titleView.setBackgroundResource(R.drawable.day_home_title);
this.titleView.setTextAppearance(this, R.style.day_home_item_channel_name);
}}

PageInfoBean orderResult;
ArrayList orderList;
ArticleListAdapter adapter;

String channelId = "";
String picServer;
private String topicName = "";
/**
 * Holds the list size before the latest merge, or 1 when that merge created the adapter.
 */
int lastCount = 0;

private final int firstPage = 1;
private String listType = "3";

int pageIndex = 1;
int refreshState = 0;
boolean needRefresh = false;

@Override
public void onCreate(Bundle savedInstanceState) 
{super.onCreate(savedInstanceState);
listView = (RefreshListView)findViewById(R.id.newsListView);
rightBtnBg = (RelativeLayout)findViewById(R.id.rightBtnBg);
orderIcon = (ImageView)findViewById(R.id.rightBtn);
titleView = (TextView)findViewById(R.id.txtTitle);
guideImage = (ImageView)findViewById(R.id.guideXiala);
this.refreshView();

// The guide is made visible only while the "guideXiala" preference is unset.
if(!super.prefs.getBoolean("guideXiala")) 
{guideImage.setVisibility(View.VISIBLE);
}

this.channelId = this.getIntent().getStringExtra("channelId");
topicName = this.getIntent().getStringExtra("topicName");
String newsPic = this.getIntent().getStringExtra("newsPic");
String newsSummary = this.getIntent().getStringExtra("newsSummary");
String newsTitle = this.getIntent().getStringExtra("newsTitle");
String newsTime = this.getIntent().getStringExtra("newsTime");
String newsId = this.getIntent().getStringExtra("newsId");
String channelName = this.getIntent().getStringExtra("channelName");
String newsType = this.getIntent().getStringExtra("newsType");
String newsTopicId = this.getIntent().getStringExtra("topicId");
// The title text comes from the channelName extra.
this.titleView.setText(channelName);
picServer = getIntent().getStringExtra("picServer");

orderList = new ArrayList();

// A non-empty newsTitle seeds the list with that one article and skips the request. The seeded
// item also carries newsType and the topicId extra.
if(newsTitle != null && newsTitle.length() != 0) 
{rightBtnBg.setVisibility(View.GONE);

ArticleItem articleItem = new ArticleItem();
articleItem.topicName = topicName; 
articleItem.newsType = newsType;
articleItem.newsPic = newsPic; 
articleItem.newsSummary = newsSummary;
articleItem.createTime = newsTime; 
articleItem.title = newsTitle; 
articleItem.newsId = newsId; 
articleItem.newsType = newsType;
articleItem.topicId = newsTopicId;
orderList.add(articleItem);
// The adapter is constructed with orderList, and showOrderNews later rebuilds that list in place.
adapter = new ArticleListAdapter(this, orderList, super.prefs, picServer); 
listView.setAdapterSafe(adapter);
} else 
{super.loadingBg.setVisibility(View.VISIBLE);
this.loadOrderNews(true, this.pageIndex);
}
rightBtnBg.setOnClickListener(this);
guideImage.setOnClickListener(this);
listView.setOnScrollListener(new OrderNewsListScrollListener(this));
listView.setRefreshListener(new OrderNewsListLoadMoreCallback(this));
listView.setOnItemClickListener(new OrderNewsListItemClickListener(this));
}

final void loadOrderNews(boolean showOverlay, int pageIndex) 
{if(showOverlay) 
{showLoadingText();}
// Example: selected topics with ids 5, 8 and 13 give "5,8,13", and a single topic gives its id
// alone. A null or empty selection leaves topicIds empty.
ArrayList topics = TopicStore.getSelectedTopics(); 
String topicIds = ""; 
if(topics != null) 
{for(int i = 0; i < topics.size(); i++) 
{TopicBean bean = (TopicBean)topics.get(i);
if(i == topics.size() - 1) 
{topicIds = topicIds + bean.topicId;
} else {topicIds = topicIds + bean.topicId + ",";}
}} 
this.dataHolder = DialogHandler.open();
HttpRequest request = RequestFactory.buildRequestWithFourArgs(this, 
this.prefs, channelId, listType, pageIndex + "", topicIds, R.string.method_order_list_news);
request.handler = this.refreshHandler;
// errorType 1 is set only for overlay loads; background page loads leave it unset.
if(showOverlay) 
{request.errorType = 1;}
// requestCode 1 marks list loads; only those reset the list in the failure callbacks.
request.requestCode = 1;
request.showLoading = true;
this.dataHolder.update(request);
}

// Prepends the newly loaded page (oldest first) to the list and updates the empty view
void showOrderNews()
{if(orderResult.items != null)
{ArrayList merged = new ArrayList();
// A list of exactly one item, such as the seeded article, is cleared before merging, so the loaded
// page takes its place.
if(orderList.size() == 1)
{orderList.clear();}
lastCount = orderList.size();
// Example: orderList [A, B] and items [X, Y, Z] give [Z, Y, X, A, B] with lastCount 2. The reverse
// also changes orderResult.items itself.
Collections.reverse(orderResult.items);
merged.addAll(orderResult.items);
merged.addAll(orderList);
orderList.clear();
orderList.addAll(merged);
merged.clear();
// The first merge with an item list creates the adapter on orderList.
if(adapter == null)
{adapter = new ArticleListAdapter(this, orderList, super.prefs, picServer);
listView.setAdapterSafe(adapter);
lastCount = 1;}
refreshHandler.sendEmptyMessageDelayed(loadMsgWhat, 100L);
}
// emptyBg shows whenever the list ends up empty, including when the result had no item list.
if(orderList != null && orderList.size() != 0)
{super.emptyBg.setVisibility(View.GONE);}
else {super.emptyBg.setVisibility(View.VISIBLE);}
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

@Override
public final void refreshList() 
{if(this.refreshState != 1 && this.refreshState != 2) 
{if(this.adapter != null) 
{this.adapter.notifyDataSetChanged();}} else 
{this.needRefresh = true;}
}
/**
 * Field initializers run when the activity is constructed. So refreshHandler already exists when
 * onCreate calls loadOrderNews, even though it is declared further down.
 */
final Handler refreshHandler = new OrderNewsListHandler(this);
@Override
protected void onResume() 
{super.onResume();
}
}
