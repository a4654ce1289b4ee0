/*
 * Channel topic list where each topic's subscription flag is toggled by touch and saved locally.
 * onCreate reads the channel id, shows a blocking loading message and sends a topic-list request
 * tagged with LOAD_TOPICS; its response goes to TopicNewListHandler. loadTopics sets the title,
 * sorts the channel's topics in place and starts TopicNewListLoadRunnable on a new thread. onTouch
 * flips a topic's orderStatus between "0" and "1", stores it through TopicStore and refreshes the
 * adapter. The static currentTopic is shared across instances and cleared when the activity is
 * destroyed.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.adapter.TopicListAdapter;
import com.lx.qm.base.CustomListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;
import com.lx.qm.model.TopicChannel;
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TopicNewListActivity extends QmBaseActivity implements
		View.OnTouchListener {

	/**
	 * Static, so it outlives any one activity instance until onDestroy resets it.
	 */
	public static TopicBean currentTopic = null;

	/**
	 * Request codes that the handler uses to tell responses apart. clearSelected compares against
	 * the literal values of the last two.
	 */
	private final int LOAD_TOPICS = 1000;
	private final int SUBSCRIBE_TOPIC = 1001;
	private final int UNSUBSCRIBE_TOPIC = 1002;
	/**
	 * When an activity started with this code returns, onActivityResult refreshes the list.
	 */
	final int REQUEST_NEWS_LIST = 100;
	final Handler handler = new TopicNewListHandler(this);

	CustomListView listView;
	TopicListAdapter adapter;
	/**
	 * Stays null until loadTopics runs, and onActivityResult skips its refresh while it is null.
	 */
	ArrayList<TopicBean> topics;

	private TextView titleText;
	private String channelId;
	TopicChannel channelInfo;

	// Requests 1001 and 1002 carry a topic whose pressed state is cleared
	static void clearSelected(HttpRequest request) {
		// These literals equal SUBSCRIBE_TOPIC and UNSUBSCRIBE_TOPIC. For either code the payload must
		// be a TopicBean, or the cast throws.
		if (request.requestCode == 1001) {
			((TopicBean) request.payload).selected = false;
		} else if (request.requestCode == 1002) {
			((TopicBean) request.payload).selected = false;
		}
	}

	@Override
	protected final View createContentView() {
		return this.getLayoutInflater().inflate(R.layout.topicnewlist, null);
	}

	@Override
	public final void loadData() {
		// Before adapter is assigned this does nothing. Afterwards it redraws rows from their
		// current TopicBean state.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} 
	}

	protected final void loadTopics() {
		// channelInfo must be set before loadTopics is called, or this line throws a
		// NullPointerException.
		titleText.setText(channelInfo.channelTitle);
		// topics refers to the channel's own list, so the sort below reorders
		// channelInfo.topics in place.
		topics = (ArrayList<TopicBean>) channelInfo.topics;
		if (topics != null) {
			Collections.sort(topics, new TopicIndexComparator(this));
		}
		// Each call starts a fresh thread running TopicNewListLoadRunnable with this activity.
		new Thread(new TopicNewListLoadRunnable(this)).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is absent, channelId is null, and the cache tag below becomes "topicnull".
		channelId = getIntent().getStringExtra("channelId");
		listView = (CustomListView) findViewById(R.id.topicListView);
		titleText = (TextView) findViewById(R.id.txt_Topic);
		refreshView();
		// TopicStore gets the application context here, before onTouch can call updateTopicOrder.
		TopicStore.setContext(this.getApplicationContext());
		loadingBg.setVisibility(View.VISIBLE);
		showLoadingBlocking("正在读取栏目列表...");
		// Set again after showLoadingBlocking, so the background ends up visible whatever that
		// call does to it.
		loadingBg.setVisibility(View.VISIBLE);
		
		dataHolder= DialogHandler.open();
		HttpRequest httpRequest = RequestFactory.buildRequestWithIdAndType(this, prefs, channelId, "", R.string.method_gettopiclist);
		httpRequest.requestCode = LOAD_TOPICS;
		httpRequest.handler = handler;
		httpRequest.tag = "topic" + channelId;
		// The stored value for this tag is sent as the "etag" header, so the cache key and the
		// header share "topic" plus the channel id.
		httpRequest.headers.put("etag", ImageUtils.readEtag(httpRequest.tag));
		httpRequest.errorType = 6;
		// errorArg repeats the loading message for the request machinery to use on error.
		httpRequest.errorArg= "正在读取栏目列表...";
		httpRequest.showLoading = true;
		dataHolder.update(httpRequest); 
		listView.setOnItemClickListener(new TopicNewListItemClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for REQUEST_NEWS_LIST refresh the list, and only once topics have been
		// loaded.
		if (requestCode == REQUEST_NEWS_LIST) {
			if (topics != null) {
				this.loadData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentTopic = null;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		int action = event.getAction();
		// The view's tag must be a TopicBean for rel_tll_layout views, since item.orderStatus is
		// read without a null check.
		TopicBean item = (TopicBean) view.getTag();
		switch (id) {
		case R.id.rel_tll_layout:
			switch (action) {
			// Pressed look: orderStatus "0" uses the blue pressed drawable and any other value
			// uses the white one, picked separately for day and night.
			case MotionEvent.ACTION_DOWN:
				if (prefs.getBoolean("readmodel") == false) {
					if ("0".equals(item.orderStatus)) {
						view.setBackgroundResource(R.drawable.day_blue_btn_on);
					} else
						view.setBackgroundResource(R.drawable.day_white_button_down);
				} else {
					if ("0".equals(item.orderStatus)) {
						view.setBackgroundResource(R.drawable.night_blue_btn_on);
					} else
						view.setBackgroundResource(R.drawable.night_white_button_down);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A topic whose selected flag is true ignores the release. clearSelected resets
				// that flag for requests 1001 and 1002.
				if (!item.selected) {
					if (prefs.getBoolean("readmodel") == false) {
						if ("0".equals(item.orderStatus)) {
							view.setBackgroundResource(R.drawable.day_blue_btn);
						} else
							view.setBackgroundResource(R.drawable.day_white_button);
					} else {
						if ("0".equals(item.orderStatus)) {
							view.setBackgroundResource(R.drawable.night_blue_btn);
						} else
							view.setBackgroundResource(R.drawable.night_white_button);
					}
					// The drawable above follows the status before the flip. "1" becomes "0", and
					// anything else, including "0" or null, becomes "1". The new value is saved,
					// then loadData redraws the rows.
					if ("1".equals(item.orderStatus)) {
						item.orderStatus = "0";
						TopicStore.updateTopicOrder(item);
					} else {
						item.orderStatus = "1";
						TopicStore.updateTopicOrder(item);
					}
					this.loadData();
				}
				break;
			// A cancelled gesture restores the unpressed drawable without toggling or saving.
			case MotionEvent.ACTION_CANCEL:
				if (prefs.getBoolean("readmodel") == false) {
					if ("0".equals(item.orderStatus)) {
						view.setBackgroundResource(R.drawable.day_blue_btn);
					} else
						view.setBackgroundResource(R.drawable.day_white_button);
				} else {
					if ("0".equals(item.orderStatus)) {
						view.setBackgroundResource(R.drawable.night_blue_btn);
					} else
						view.setBackgroundResource(R.drawable.night_white_button);
				}
				break;
			}
			break;
		}
		// Returning true consumes every event this listener sees, for any view id or action.
		return true;
	}

	@Override
	public final void refreshView() {
		// In night mode only the page background and list selector change; the title keeps its day
		// style and background.
		if(prefs.getBoolean("readmodel") == false){//日间模式
		contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
		listView.setSelector(R.anim.day_home_list_selector);
		titleText.setTextAppearance(this, R.style.day_suggest_text);
		titleText.setBackgroundResource(R.drawable.day_home_title);
		}else{//夜间模式
		contentLayout.setBackgroundResource(R.color.night_app_background);
		listView.setSelector(R.anim.night_home_list_selector);
		titleText.setTextAppearance(this, R.style.day_suggest_text);
		titleText.setBackgroundResource(R.drawable.day_home_title);
		}
	}

}
