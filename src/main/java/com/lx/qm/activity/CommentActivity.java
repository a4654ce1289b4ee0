/*
 * Shows the comment thread for one news report: a list whose first entry is the news item,
 * followed by pages of comments fetched from the server, plus the ability to post a comment and to
 * delete one after confirmation. Each network call builds an HttpRequest, tags it with a request
 * code (1 list, 2 delete, 3 add), points it at messageHandler and hands it to a fresh
 * DialogHandler holder. Replies come back through messageHandler, while static helpers let that
 * handler and the listeners update the list, title and loading state. A broadcast receiver is live
 * only between onResume and onPause and reports share results as toasts.
 */
package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.adapter.CommentListAdapter;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.config.AppConstants;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.ItemListBean;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.share.ShareResultBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads the report id, comment type and news bean from the launching intent. All list, delete and
 * post requests reuse these values.
 */
public class CommentActivity extends QmBaseActivity {
	
	FindNewsBean newsBean;
	RelativeLayout commentLayout;
	EditText commentEdit;
	private TextView sendButton;//新闻详情-评论
	
	/**
	 * Raw list of CommentItem: index 0 holds the news item when newsBean is known, and comment
	 * pages follow in load order.
	 */
	ArrayList comments;
	TextView titleView;
	private View headView;

	private final int defaultCommentType=2;
	private final int typeTwo=1;
	private final int typeThree=3;

	String reportId = "";
	private String pageSize = "20";
	/**
	 * Page index sent with each list request, starting at 1. It is sent together with pageSize
	 * "20".
	 */
	int pageNumber = 1;
	boolean fromCheckList = false;
	
	/**
	 * Set from the tapped delete view's tag and read when the delete is confirmed.
	 */
	CommentItem selectedComment;
	
	Animation hideAnimation;
	/**
	 * Sent as a string with each list, delete and post request, and passed to the share page.
	 */
	int commentType = defaultCommentType;
	CommentListAdapter adapter;
	ListView commentListView;//评论列表
	
	private UpLoadReceiver uploadReceiver;	

	boolean isLoading = false;
	TextView loadingText;
	
	/**
	 * Latest page returned by the list request. When null, showCommentList only shows the empty
	 * background.
	 */
	ItemListBean commentResult;

	// State 0 shows the title bar, any other state hides it with the hide animation.
	static void setTitleVisibility(CommentActivity activity, int state) {
		if (state == 0) {
			activity.titleView.clearAnimation();
			activity.titleView.setVisibility(View.VISIBLE);
		} else if (activity.titleView.getVisibility() != View.GONE) {
			activity.titleView.setVisibility(View.GONE);
			activity.titleView.startAnimation(activity.hideAnimation);
		}
	}

	// Appends the loaded page to the list; the first page gets the news item as its head entry.
	static void showCommentList(CommentActivity activity) {
		if (activity.commentResult != null) {
			// A non-empty list means a page is already shown, so the new items are appended and
			// the existing adapter is notified through loadData.
			if (activity.comments != null && activity.comments.size() != 0) {
				activity.comments.addAll(activity.commentResult.items);
				activity.loadData();
			} else {
				// First page, or no entries yet: the list and adapter are rebuilt. If the first
				// reply has no items and newsBean is null, the list stays empty and the next reply
				// takes this branch again.
				activity.comments = new ArrayList();
				if (activity.newsBean != null) {
					CommentItem newsItem = new CommentItem();
					newsItem.news = activity.newsBean;
					activity.comments.add(newsItem);
				}
				activity.comments.addAll(activity.commentResult.items);
				activity.adapter = new CommentListAdapter(activity.comments, activity, activity.fromCheckList);
				activity.commentListView.setAdapter(activity.adapter);
			}
			// Reached only when no head item and no comments were added, so the empty background
			// is shown.
			if (activity.comments == null || activity.comments.size() == 0) {
				activity.emptyBg.setVisibility(View.VISIBLE);
			}
		} else {
			activity.emptyBg.setVisibility(View.VISIBLE);
		}
	}

	private void loadComments(boolean showProgressDialog) {

		if (showProgressDialog) {
			showLoading("正在获取评论列表...");
		}
		dataHolder = DialogHandler.open();
		// The id, page and type are converted to strings, e.g. pageNumber 1 becomes "1". Request
		// code 1 marks the reply as a list page for messageHandler.
		HttpRequest request = RequestFactory.buildRequestWithFourArgs(CommentActivity.this, prefs, reportId, pageNumber + "", pageSize, commentType + "", R.string.method_commentlist);
		request.handler = messageHandler;
		request.errorType = 1;
		request.requestCode = 1;
		request.useGet = true;
		dataHolder.update(request);
	}

	/**
	 * Lets code outside the activity that holds a reference, such as its listeners, reload the
	 * list without the progress dialog.
	 */
	static void loadCommentsWithoutDialog(CommentActivity activity) {
		activity.loadComments(false);
	}

	static void deleteSelectedComment(CommentActivity activity) {
		// Does nothing until a delete tap has stored the comment. The request sends the stored
		// user id, the comment id, reportId, "1" and the comment type, with request code 2.
		if (activity.selectedComment != null) {
			activity.showLoading("正在删除...");
			activity.dataHolder = DialogHandler.open();
			HttpRequest request = RequestFactory.buildRequestWithFiveArgs(activity, activity.prefs, activity.prefs.getString("u_user_id_1", ""), activity.selectedComment.commentId,
					activity.reportId, "1", "" + activity.commentType, R.string.method_checkcomments);
			request.handler = activity.messageHandler;
			request.errorType = 1;
			request.requestCode = 2;
			request.useGet = true;
			activity.dataHolder.update(request);
		}
	}
	
	/**
	 * Created during field initialisation with this activity, before onCreate runs. Every request
	 * in this class reports back to it.
	 */
	final Handler messageHandler = new CommentHandler(this);

	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.comment, null);
	}

	@Override
	public final void loadData() {

		// Null until the first page is shown, so notifying before then is skipped.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void refreshView(){
		// "readmodel" false gives day colours and true gives night backgrounds. The title gets the
		// same drawable and style in both branches.
		if (!prefs.getBoolean("readmodel")) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			loadingText.setBackgroundResource(R.color.day_app_background);
			titleView.setBackgroundResource(R.drawable.day_home_title);
			titleView.setTextAppearance(CommentActivity.this,R.style.day_home_item_channel_name);
		} else {
			contentLayout.setBackgroundResource(R.color.night_app_background);
			loadingText.setBackgroundResource(R.color.night_app_background);
			titleView.setBackgroundResource(R.drawable.day_home_title);
			titleView.setTextAppearance(CommentActivity.this,R.style.day_home_item_channel_name);
		}		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delLayout) {
			
			// The delete view carries its CommentItem as its tag. It is stored here so the confirm
			// listener can delete it later.
			selectedComment = (CommentItem) v.getTag();
			LoadingDialog dialog;
			dialog = new LoadingDialog(CommentActivity.this);

			if (!prefs.getBoolean("readmodel")) {
				dialog.setContentView(R.layout.day_dialog);
			} else {
				dialog.setContentView(R.layout.night_dialog);
			}

			TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
			txtMsg.setText("你真的真的要删除我么？");
			TextView txtSure = (TextView) dialog.findViewById(R.id.txtSure);
			txtSure.setText("当然");
			TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
			txtCancel.setText("算了吧");
			ImageView btnSure = (ImageView) dialog.findViewById(R.id.btnSure);
			// Both dialog buttons receive the activity and the dialog, so the chosen action can
			// dismiss it.
			btnSure.setOnClickListener(new CommentDeleteClickListener(CommentActivity.this, dialog));
			ImageView btnCancel = (ImageView) dialog
					.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new CommentCancelClickListener( CommentActivity.this, dialog));
			dialog.show();
			
		}else if(v.getId()==R.id.imgNews){
			ArrayList<String> imageList = new ArrayList<String>();
			// The tag is the image path. A null or empty path shows a toast instead of opening the
			// single-image viewer.
			String path = (String)v.getTag();
			if(path != null && path.length() > 0){
				imageList.add(path);
				Intent intent = new Intent();
				intent.putExtra("imageList", imageList);
				startPage("FindBigImageActivity", intent, true);
			}else{
				Toast.makeText(this, "图片地址获取失败", Toast.LENGTH_SHORT).show();
			}
		} else if(v.getId() == R.id.imgSharePic){
			// This path is read from a keyed tag, not the plain tag used for images.
			String path = (String) v.getTag(R.id.imgSharePic);
			if(newsBean != null){
				Intent intent = new Intent();
				intent.putExtra("news_summary", newsBean.reportContent);
				intent.putExtra("news_id", newsBean.reportId);
				intent.putExtra("share_type", commentType);
				intent.putExtra("share_pic_path", path);
				startPage("ShareActivity", intent, true);
			}else{
				Toast.makeText(this, "不能分享" , Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.imgCommentPic) {  //详情-评论
			
			// An empty stored user id sends the user to SmsRegisterAcitivity and hides the input
			// box and keyboard. Otherwise the box is shown, focused and the keyboard toggled on.
			if (prefs.getString("u_user_id_1", "").length() <= 0) {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏输入法
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				startPage("SmsRegisterAcitivity", new Intent(), true);
			} else {
				commentLayout.setVisibility(View.VISIBLE);
				commentEdit.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示输入法
			}
		} else if (v.getId() == R.id.btnSend) {
			// Text that is empty or only whitespace is rejected before the box is hidden.
			if ("".equals(commentEdit.getText().toString().trim()) || commentEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "评论内容不能为空哦!", Toast.LENGTH_LONG).show();
			} else {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏输入法
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// With no newsBean the box closes but nothing is sent. Otherwise the trimmed text
				// is posted with request code 3.
				if (newsBean != null) {
					String commType = "" + commentType;
					showLoading("正在发表...");
					dataHolder = DialogHandler.open();
					HttpRequest request = RequestFactory.buildRequestWithFourArgs(CommentActivity.this, prefs, prefs.getString("u_user_id_1", ""), newsBean.reportId, commentEdit.getText().toString().trim(), commType,R.string.method_addcomment);
					request.handler = messageHandler;
					request.errorType = 1;
					request.requestCode = 3;
					request.useGet = true;
					dataHolder.update(request);
				}
			}

		}	
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.txtComment);
		commentLayout = (RelativeLayout) findViewById(R.id.commendLayout);
		sendButton = (TextView) findViewById(R.id.btnSend);
		commentEdit = (EditText) findViewById(R.id.editCommend);
		commentListView = (ListView) findViewById(R.id.listViewComment);		
		loadingText = (TextView) findViewById(R.id.textListViewLoading);
		// The header is added before any adapter is set, because ListView accepts headers only
		// before setAdapter on older platform versions.
		headView = getLayoutInflater().inflate(R.layout.list_head_view, null);		
		commentListView.addHeaderView(headView);
		hideAnimation = AnimationUtils.loadAnimation(CommentActivity.this, R.anim.hide_show);

		// Called only after titleView and loadingText are found, because it styles them.
		refreshView();
		
		Intent intent = getIntent();
		Serializable serial = intent.getSerializableExtra("findNewsBean");
		if(serial != null){
			newsBean = (FindNewsBean)serial;
		}

		// commenttype defaults to defaultCommentType (2) when the extra is missing.
		commentType = getIntent().getIntExtra("commenttype", defaultCommentType);
		// getStringExtra returns null when the extra is absent, which the length check below
		// treats as having no report to load.
		reportId = getIntent().getStringExtra("reportid");
		fromCheckList = getIntent().getBooleanExtra("fromCheckList", false);

		if (reportId != null && reportId.length() > 0) {
			loadComments(true);
		}
		
		sendButton.setOnClickListener(this);
		commentListView.setOnScrollListener(new CommentScrollListener(CommentActivity.this));
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver exists only while the activity
		// is in the foreground.
		unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is made on each resume, and onPause drops it again.
		uploadReceiver = new UpLoadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.actionPageFind);
		registerReceiver(uploadReceiver, filter);
	}
	

	/**
	 * Listens for AppConstants.actionPageFind and turns the ShareResultBean it carries into
	 * toasts.
	 */
	static class UpLoadReceiver extends BroadcastReceiver {

    final CommentActivity activity;

    public UpLoadReceiver(CommentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppConstants.actionPageFind.equals(intent.getAction())) {
            Object extra;
            // A failed read of the extra is ignored, so a bad broadcast does not crash the
            // activity.
            try {
                extra = intent.getSerializableExtra("sharesultbean");
            } catch (RuntimeException e) {
                return;
            }
            if(!(extra instanceof ShareResultBean)) {
                return;
            }
            ShareResultBean bean = (ShareResultBean)extra;
            // Each of sinaShare, qqShare and renrenShare is checked on its own. 0 and 1 pick a
            // failure or success toast and any other value shows nothing, so one broadcast can
            // raise up to three toasts.
            if(bean.sinaShare == 0) {
                Toast.makeText(activity, "\u65B0\u6D6A\u5FAE\u535A\u5206\u4EAB\u5931\u8D25!", Toast.LENGTH_SHORT).show();
            } else
            if(bean.sinaShare == 1) {
                Toast.makeText(activity, "\u65B0\u6D6A\u5FAE\u535A\u5206\u4EAB\u6210\u529F!", Toast.LENGTH_SHORT).show();
            }
            if(bean.qqShare == 0) {
                Toast.makeText(activity, "\u817E\u8BAF\u5FAE\u535A\u5206\u4EAB\u5931\u8D25!", Toast.LENGTH_SHORT).show();
            } else
            if(bean.qqShare == 1) {
                Toast.makeText(activity, "\u817E\u8BAF\u5FAE\u535A\u5206\u4EAB\u6210\u529F!", Toast.LENGTH_SHORT).show();
            }
            if(bean.renrenShare == 0) {
                Toast.makeText(activity, "\u4EBA\u4EBA\u7F51\u5206\u4EAB\u5931\u8D25!", Toast.LENGTH_SHORT).show();
            } else
            if(bean.renrenShare == 1) {
                Toast.makeText(activity, "\u4EBA\u4EBA\u7F51\u5206\u4EAB\u6210\u529F!", Toast.LENGTH_SHORT).show();
            }
        }
    }
	}
}
