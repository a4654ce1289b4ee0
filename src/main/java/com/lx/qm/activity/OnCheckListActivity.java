/*
 * Lists a topic's items awaiting a check, loaded page by page, and lets the user delete an entry
 * or open its comments. onCreate adds a header view, shows the loading background and requests
 * page pageIndex through loadCheckList. Replies go to handler, and showCheckList appends each
 * non-empty page to checkItems, creating the adapter on the first one. A delete sends a separate
 * request on the same handler, told apart from loads by requestCode modeDelete (2) against
 * modeLoad (1). onActivityResult removes selectedComment when request 1000 returns result 1001.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.adapter.OnCheckListAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.OnCheckBean;
import com.lx.qm.model.OnCheckListBean;

import java.util.ArrayList;

public class OnCheckListActivity extends QmBaseActivity {
	TextView titleView;
	ListView listView;
	/**
	 * Pages are only appended here, and the adapter is constructed with this list.
	 */
	public ArrayList checkItems = new ArrayList();
	OnCheckListAdapter adapter;
	int commentRequestCode = 1000;
	private View headerView;
	/**
	 * Becomes true after the first non-empty page. totalPages stays 0 until a page arrives with a
	 * non-empty totalPage.
	 */
	boolean pageLoaded = false;
	private String pageSize = "10";
	int pageIndex = 1;
	int totalPages = 0;
	
	@Override
	protected View createContentView() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.oncheck,null);
	}

	@Override
	public void refreshView() {
		// refreshView dereferences titleView and listView, so onCreate calls it only after both
		// have been found.
		if (this.prefs.getBoolean("readmodel")) {
			super.contentLayout.setBackgroundResource(R.color.night_app_background);
			listView.setSelector(R.anim.night_home_list_selector);
	  		this.titleView.setBackgroundResource(R.drawable.day_home_title);
			this.titleView.setTextAppearance(this, R.style.day_home_item_channel_name);
		}else {
			super.contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			listView.setSelector(R.anim.day_home_list_selector);
			this.titleView.setBackgroundResource(R.drawable.day_home_title);
			this.titleView.setTextAppearance(this, R.style.day_home_item_channel_name);
		}
	}
	private String topicId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topicId = getIntent().getStringExtra("topicId");
		
		titleView = (TextView) findViewById(R.id.txt_oncheck);
		listView = (ListView) findViewById(R.id.checklist);
		headerView = getLayoutInflater().inflate(R.layout.list_head_view, null);
		// The header is added before any adapter is set, which ListView requires on older Android
		// versions. The adapter arrives later, in showCheckList.
		listView.addHeaderView(headerView);
		
		this.refreshView();
		super.loadingBg.setVisibility(View.VISIBLE);
		loadCheckList();
		listView.setOnItemClickListener(new OnCheckListItemClickListener(this));
		listView.setOnScrollListener(new OnCheckListScrollListener(this));
	}

	Handler handler = new OnCheckListHandler(this);
	/**
	 * Requests page pageIndex of pageSize items for topicId, with requestCode 1 marking a load.
	 */
	final void loadCheckList(){
		showLoadingText();
		this.dataHolder = DialogHandler.open();
		HttpRequest request = RequestFactory
				.buildRequestWithThreeArgs(this,
						this.prefs, topicId, "" + pageIndex,
						pageSize, R.string.method_getchecklist);
		request.handler = handler;
		request.errorType = 1;
		// modeLoad is 1, the load code named in the comment above.
		request.requestCode = this.modeLoad;
		request.showLoading = true;
		this.dataHolder.update(request);
	}

	// Appends the loaded page; the first page also creates the adapter and reads title and page count
	void showCheckList() {
		// A null or empty page changes nothing, the pageLoaded flag included.
		if (checkResult.unChecklist != null && checkResult.unChecklist.size() > 0) {
			checkItems.addAll(checkResult.unChecklist);
			if (adapter == null) {
				adapter = new OnCheckListAdapter(checkItems, this, checkResult.picServer, this.prefs);
				listView.setAdapter(adapter);
				titleView.setText(checkResult.topicName);
				if (checkResult.totalPage != null && checkResult.totalPage.length() > 0) {
					// totalPage is read only with the first non-empty page. A non-numeric value
					// makes parseInt throw NumberFormatException.
					totalPages = Integer.parseInt(checkResult.totalPage);
				}
			} else {
				adapter.notifyDataSetChanged();
			}
			pageLoaded = true;
		}
	}
	
	@Override
	public void loadData() {
		refreshList();
	}

	@Override
	public void refreshList()
	{if(this.adapter != null)
	{this.adapter.notifyDataSetChanged();}}

	
	OnCheckListBean checkResult;
	
	private final int modeLoad = 1;
	private final int modeDelete = 2;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 together with result code 1001 removes the entry; refreshList
		// then redraws the rows.
		if (requestCode == commentRequestCode && 1001 == resultCode) {
			
			checkItems.remove(selectedComment);
			refreshList();
		}
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.delLayout){
			// The delete row's tag carries a CommentItem. Its reportId and commentId go into the
			// request along with the user id stored under "u_user_id_1".
			selectedCheck = (CommentItem) v.getTag();
			String comId = selectedCheck.commentId;
				if(selectedCheck != null)
				{
					super.showLoading("正在删除...");
					dataHolder = DialogHandler.open();
					HttpRequest request = RequestFactory
							.buildRequestWithFiveArgs(this, 
							prefs, super.prefs.getString("u_user_id_1", ""),
							selectedCheck.reportId, comId ,"2","1",
							R.string.method_checkcomments);
					request.handler = handler;
					request.errorType = 1;
					// modeDelete (2) keeps this reply apart from list loads, which use 1.
					request.requestCode = this.modeDelete;
					request.showLoading = true;
					dataHolder.update(request);

				}
			
		}
		
		else if(v.getId() == R.id.commendListLayout)
		{
			// A comment row's tag is an OnCheckBean. Its reportId opens CommentActivity with
			// fromCheckList set.
			OnCheckBean bean = (OnCheckBean)v.getTag();
			Intent intent = new Intent();
			intent.putExtra("reportid", bean.reportId);
			intent.putExtra("fromCheckList", true);
			super.startPage("CommentActivity", intent, true);
		}
	}
	/**
	 * Holds the row last tapped for deletion.
	 */
	CommentItem selectedCheck;
	OnCheckBean selectedComment;
}
