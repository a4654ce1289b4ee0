/*
 * Shows the channel list as swipeable pages of nine grid cells. On creation it first tries a
 * cached JSON file: if the file parses, the pages are shown at once and a quiet, cacheable request
 * follows, and otherwise a request with the loading view is sent. Both requests carry requestCode
 * 1 and post to the ChannelHandler held in the handler field. showChannelPages stores the parsed
 * items in channels, starts a ChannelSaveRunnable thread, then rebuilds the page views, grids and
 * adapters as four parallel lists indexed by page.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.util.StorageLocator;
import com.lx.qm.adapter.ChannelListAdapter;
import com.lx.qm.adapter.GuidePagerAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.ChannelItem;
import com.lx.qm.model.PageListBean;
import com.lx.qm.parser.ChannelListParser;
import com.lx.qm.util.ImageUtils;

import java.util.ArrayList;

public class ChannelActivity extends QmBaseActivity {
	private ViewPager channelPager;
	/**
	 * pageViews, gridViews, pageItems and gridAdapters run in parallel: entry n of each belongs to
	 * page n.
	 */
	private ArrayList pageViews = new ArrayList();
	private GuidePagerAdapter pagerAdapter;
	ImageView pointImage;
	private TextView channelNameText;
	private ImageView backButton;
	private ImageView settingButton;
	ArrayList<GridView> gridViews = new ArrayList<GridView>();
	ArrayList<ArrayList<ChannelItem>> pageItems = new ArrayList<ArrayList<ChannelItem>>();
	ArrayList<ChannelListAdapter> gridAdapters = new ArrayList<ChannelListAdapter>();
	PageListBean channelData;
	int pageIndex = 0;
	private LinearLayout backLayout;
	private LinearLayout settingLayout;
	private LinearLayout topLine;

	/**
	 * True shows the loading view and sends through DialogHandler with progress. False goes
	 * through ResponseHandler with cacheable set. Both use tag "channel" and send the etag stored
	 * for it.
	 */
	private void loadChannels(boolean showProgress) {
		HttpRequest request = null;
		if (showProgress) {
			showLoadingText();
			loadingBg.setVisibility(View.VISIBLE);
			// dataHolder is the inherited field the progress request is sent through, after the
			// loading view is made visible.
			dataHolder = DialogHandler.open();
			request = RequestFactory.buildParserRequest(this, prefs, R.string.method_channel);
			request.handler = handler;
			request.requestCode = 1;
			request.tag = "channel";
			request.headers.put("etag", ImageUtils.readEtag(request.tag));
			request.showLoading = true;
			dataHolder.update(request);
		} else {
			ResponseHandler h = ResponseHandler.open();
			request = RequestFactory.buildParserRequest(this, prefs, R.string.method_channel);
			request.handler = handler;
			request.requestCode = 1;
			request.tag = "channel";
			request.cacheable = true;
			request.headers.put("etag", ImageUtils.readEtag(request.tag));
			request.showLoading = false;
			h.request(request);
		}
	}

	// 按每页9个频道分页，生成各页的网格视图
	final void showChannelPages() {	
		// channels is assigned before the thread starts, and the thread is started before the null
		// check, so it runs every time this method does.
		channels = channelData.items;
		new Thread(new ChannelSaveRunnable(this)).start();
		if (channels != null) {
			// The refresh that follows the cached pages rebuilds them instead of adding more.
			pageViews.clear();
			gridViews.clear();
			pageItems.clear();
			gridAdapters.clear();
			int length = channels.size();
			int pageSize = 9;
			ArrayList items = null;
			// Items are grouped by index: with 20 channels and a page size of 9, a new page opens
			// at ii = 0, 9 and 18, giving pages of 9, 9 and 2 items and a pageLen of 3.
			for (int ii = 0; ii < length; ii++) {
				if (ii % pageSize == 0) {
					items = new ArrayList();
					pageItems.add(items);
				}
				items.add(channels.get(ii));
			}
			int pageLen = pageItems.size();
			for (int jj = 0; jj < pageLen; jj++) {
				LayoutInflater inflater = getLayoutInflater();
				View ll = inflater.inflate(R.layout.channel_list, null);
				pageViews.add(ll);
				GridView gv = (GridView) ll.findViewById(R.id.gridView);
				// Each grid's click listener is given its page index jj, so it can tell which
				// page's items it belongs to.
				gv.setOnItemClickListener(new ChannelItemClickListener(this, jj));
				gridViews.add(gv);
				ChannelListAdapter adapter = new ChannelListAdapter(pageItems.get(jj), this, channelData.message, prefs);
				gridAdapters.add(adapter);
			}
			pagerAdapter = new GuidePagerAdapter(pageViews);
			channelPager.setAdapter(pagerAdapter);
			channelPager.setCurrentItem(0);
			// Only the first page's grid gets its adapter here; the other adapters wait in
			// gridAdapters at the same index as their grids.
			GridView firstGv = gridViews.get(0);
			firstGv.setAdapter(gridAdapters.get(0));
			// The point indicator image is only drawn when there is more than one page, using page
			// 0 as the selected point and the day or night point drawables.
			if (pageLen > 1) {
				if (!prefs.getBoolean("readmodel")) {
					pointImage.setImageBitmap(ImageUtils.createRatingBitmap(gridViews.size(), 0, this, R.drawable.day_home_point1, R.drawable.day_home_point2));
				} else {
					pointImage.setImageBitmap(ImageUtils.createRatingBitmap(gridViews.size(), 0, this, R.drawable.night_home_point1, R.drawable.night_home_point2));
				}
			}
		}
	}

	@Override
	public final void loadData() {
		// Every page adapter is notified, including ones not yet attached to a grid.
		if (gridAdapters != null) {
			for (int i = 0; i < gridAdapters.size(); i++) {
				gridAdapters.get(i).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		return inflater.inflate(R.layout.channel, null);
	}

	@Override
	public final void refreshView() {
		// Both modes use the same back and setting drawables; they differ in the background, the
		// title style, the selectors and the divider.
		if (!prefs.getBoolean("readmodel")) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			channelNameText.setTextAppearance(this, R.style.day_find_title);
			backButton.setBackgroundResource(R.drawable.day_back);
			settingButton.setBackgroundResource(R.drawable.day_setting);
			backLayout.setBackgroundResource(R.anim.day_home_list_selector);
			settingLayout.setBackgroundResource(R.anim.day_home_list_selector);
			topLine.setBackgroundResource(R.drawable.day_home_listview_divider);
		} else {
			contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
			channelNameText.setTextAppearance(this, R.style.night_find_title);
			backButton.setBackgroundResource(R.drawable.day_back);
			settingButton.setBackgroundResource(R.drawable.day_setting);
			backLayout.setBackgroundResource(R.anim.night_home_list_selector);
			settingLayout.setBackgroundResource(R.anim.night_home_list_selector);
			topLine.setBackgroundResource(R.drawable.night_home_listview_divider);
		}

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		Intent intent = new Intent();
		// The clicks come from the two layouts registered in onCreate, not from the inner image
		// views.
		if (vId == R.id.btnBackLayout) {
			handleBackPress();
		} else if (vId == R.id.btnSettingLayout) {
			startPage("UserSetActivity", intent, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelPager = (ViewPager) this.findViewById(R.id.channelConent);
		pointImage = (ImageView) this.findViewById(R.id.imgPoint);
		channelNameText = (TextView) this.findViewById(R.id.txtChannelName);
		backButton = (ImageView) this.findViewById(R.id.btnBack);
		settingButton = (ImageView) this.findViewById(R.id.btnSetting);
		backLayout = (LinearLayout) this.findViewById(R.id.btnBackLayout);
		settingLayout = (LinearLayout) this.findViewById(R.id.btnSettingLayout);
		topLine = (LinearLayout) this.findViewById(R.id.topLine);
		// The styles are applied before any data loads, once all the views referenced by
		// refreshView are bound.
		refreshView();
		// The cache file channel.data sits under the storage root; a missing or empty text sends
		// the request with the loading view.
		String json = ImageUtils.readFileText(StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/", "channel" + ".data");
		if (json == null || json.length() == 0) {
			loadChannels(true);
		} else {
			ChannelListParser parser = new ChannelListParser();
			try {
				channelData = (PageListBean) parser.getValue(json);
				showChannelPages();
				// Cached pages stay on screen while this quiet request runs, and the next
				// showChannelPages call clears and rebuilds them.
				loadChannels(false);
			} catch (Exception e) {
				e.printStackTrace();
				loadChannels(true);
			}
		}
		backLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		channelPager.setOnPageChangeListener(new ChannelPageChangeListener(this));
	}

	public ArrayList channels;
	/**
	 * Created with the field initializers, so it exists before onCreate sends any request that
	 * names it.
	 */
	final Handler handler = new ChannelHandler(this);
	private final String tag = "ChannelActivity";
}
