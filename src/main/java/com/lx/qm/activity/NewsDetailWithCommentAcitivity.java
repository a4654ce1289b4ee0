/*
 * Shows one news item as the first row of a pull-to-refresh list, with its comments below, and
 * lets a logged-in user post or delete comments, open images and share. onCreate reads the news id
 * from the "newid" extra and calls loadNewsDetail. Each network call opens a DialogHandler and
 * passes it an HttpRequest that carries a request code and the shared handler. showNewsDetail
 * rebuilds the list with a header item that holds the news, and showCommentList keeps that header
 * and swaps the comments behind it. The "readmodel" preference picks day or night colours, and a
 * receiver registered only between onResume and onPause toasts share results.
 */
package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.adapter.CommentListAdapter;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshListView;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.ItemListBean;
import com.lx.qm.model.NotificationEntity;
import com.lx.qm.share.ShareResultBean;

import java.util.ArrayList;

/**
 * Uses the base activity's prefs, handler wiring, dataHolder and contentLayout. Its static helpers
 * take the activity as an argument, so the separate listener and handler classes built with this
 * instance can drive it.
 */
public class NewsDetailWithCommentAcitivity extends QmBaseActivity {
	private RelativeLayout mainLayout;
	private RelativeLayout findNewsLayout;
	
	/**
	 * These request codes tell replies apart, so they must stay distinct. Only requestDetail
	 * resets the pull-to-refresh state in the failure callbacks.
	 */
	private final int requestDetail = 1;
	private final int requestCommentList = 5;
	private final int requestAddComment = 3;
	private final int requestDelete = 4;
	/**
	 * Hidden in onCreate; after that only updateTitleVisibility changes it, depending on scroll
	 * position.
	 */
	TextView titleText;
	private View headView;
	RelativeLayout commentLayout;
	ImageView refreshImage;
	EditText commentInput;
	private TextView sendButton;
	
	Animation hideShowAnim;
	private TextView headText;	
	
	RefreshListView listView;
	TextView loadingText;
	private TextView tipNumText;
	/**
	 * When true, loadNewsDetail skips the blocking loading text. The failure callbacks set it back
	 * to false, but only for detail requests.
	 */
	boolean loadingRequest = false;	
	

	private Animation quanquanAnim;

	RelativeLayout emptyLayout;
	private ImageView emptyImage;

	private ImageView notificationImage;

	private TextView notificationText;

	private RelativeLayout notificationLayout;

	/**
	 * Starts from the "newid" extra and is replaced by a notification's pushTargetId when the
	 * notification banner is tapped.
	 */
	String newsId;
	/**
	 * Set from the tag of the tapped delete view before the confirm dialog opens; deleteComment
	 * does nothing while it is null.
	 */
	CommentItem selectedComment;
	
	/**
	 * Once showNewsDetail has run, index 0 is a header CommentItem whose news field is newsEntity.
	 * showCommentList depends on that slot.
	 */
	ArrayList comments;
	private ArrayList notifications;
	
	FindNewsBean newsEntity;
	ItemListBean commentListEntity;
	CommentListAdapter commentAdapter;
	
	/**
	 * Both are sent as strings. After showNewsDetail, pageIndex is 0, so loadCommentList sends "0"
	 * with "20".
	 */
	String pageSize = "20";
	int pageIndex = 0;
	private RelativeLayout notificationBgLayout;
	boolean hasLoaded = false;
	
	@Override
	protected final View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.find_news_for_listview,null);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is created on each resume and removed in onPause, so each registration is
		// paired with exactly one unregister.
		uploadReceiver = new UpLoadReceiver(this);
		IntentFilter upFilter = new IntentFilter();
		upFilter.addAction(AppConstants.actionPageFind); //将 action 属性添加到 filter 当中
		registerReceiver(uploadReceiver, upFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the onResume/onPause pairing guarantees it is.
		unregisterReceiver(uploadReceiver);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        emptyLayout = (RelativeLayout) findViewById(R.id.relEmptyBg);
		emptyImage = (ImageView) findViewById(R.id.imgEmptyData);
		
		commentLayout = (RelativeLayout) findViewById(R.id.commendLayout);
		sendButton = (TextView) findViewById(R.id.btnSend);
		titleText = (TextView)findViewById(R.id.txtTitle);
		commentInput = (EditText)findViewById(R.id.editCommend);
		
		findNewsLayout = (RelativeLayout) findViewById(R.id.relFindNews);
		listView = (RefreshListView) findViewById(R.id.listViewFindNews);
		mainLayout =  (RelativeLayout) findViewById(R.id.relMain);
		// The header is added here, before showNewsDetail sets an adapter, because older ListView
		// versions reject addHeaderView after setAdapter.
		headView = getLayoutInflater().inflate(R.layout.list_head_view, null);
		listView.addHeaderView(headView);
		
		headText = (TextView) headView.findViewById(R.id.textlistHeadView);

		hideShowAnim = AnimationUtils.loadAnimation(this, R.anim.hide_show);
		
		refreshImage = (ImageView)this.findViewById(R.id.refreshImgLoading);
		
		quanquanAnim = AnimationUtils.loadAnimation(this, R.anim.quanquan);
		// A linear interpolator keeps the looping animation at a constant speed instead of easing
		// at each cycle.
		quanquanAnim.setInterpolator(new LinearInterpolator()); 
		
		findNewsLayout.setVisibility(View.GONE);
		loadingText = (TextView)findViewById(R.id.textListViewLoading);
		
		notificationLayout = (RelativeLayout)findViewById(R.id.notificationLayout);
		notificationBgLayout = (RelativeLayout)findViewById(R.id.notificationBg);
		notificationImage = (ImageView)findViewById(R.id.imgNotification);
		notificationText = (TextView)findViewById(R.id.txtNotification);
		tipNumText = (TextView)findViewById(R.id.tipNum);
		
		
		titleText.setVisibility(View.GONE);
		notificationLayout.setOnClickListener(this);
		findNewsLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		listView.setOnScrollListener(new NewsDetailScrollListener(this));
		listView.setRefreshListener(new NewsDetailRefreshCallback(this));
		
		// Must run after all the findViewById lookups above, since refreshView touches those
		// fields and would hit null otherwise.
		refreshView();
		
		// May be null when the extra is absent; updateNotificationView and the banner click branch
		// both check for null and empty.
		notifications = (ArrayList) getIntent().getSerializableExtra("pointList");
		this.newsId = getIntent().getStringExtra("newid");
		loadNewsDetail(newsId);
	}
	@Override
	public final void refreshView() {
		// 如果是白天模式
		if (!prefs.getBoolean("readmodel")){
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			mainLayout.setBackgroundResource(R.color.day_app_background);
			listView.setSelector(R.anim.day_home_list_selector);
			listView.setBackgroundResource(R.color.day_app_background);
			findNewsLayout.setBackgroundResource(R.anim.day_left_button);
			emptyLayout.setBackgroundColor(Color.parseColor("#f0efed"));
			emptyImage.setImageResource(R.drawable.day_kong);
			headText.setBackgroundResource(R.color.day_app_background);
			notificationBgLayout.setBackgroundColor(Color.parseColor("#e551a0ca"));
			notificationImage.setImageResource(R.drawable.day_home_notification);
			notificationText.setTextAppearance(this,R.style.day_home_notification);
			tipNumText.setTextAppearance(this,R.style.day_home_tip);
			loadingText.setBackgroundResource(R.color.day_app_background);
		
		}else{
			listView.setBackgroundResource(R.color.night_app_background);
			mainLayout.setBackgroundResource(R.color.night_app_background);
			contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
			findNewsLayout.setBackgroundResource(R.anim.night_left_button);
			emptyLayout.setBackgroundColor(Color.parseColor("#36373a"));
			emptyImage.setImageResource(R.drawable.night_kong);
			listView.setSelector(R.anim.night_home_list_selector);
			headText.setBackgroundResource(R.color.night_app_background);	
			notificationBgLayout.setBackgroundColor(Color.parseColor("#e54086ab"));
			tipNumText.setTextAppearance(this,R.style.night_home_tip);
			notificationText.setTextAppearance(this,R.style.night_home_notification);
			loadingText.setBackgroundResource(R.color.night_app_background);
			
		}
	}
	
	// 新闻详情请求结束后恢复列表的刷新状态
	@Override
	public final void onNoNetwork(HttpRequest p_Data) {
		// Only the detail request drives the pull-to-refresh header, so other request codes leave
		// the list state alone.
		if (p_Data.requestCode == requestDetail) {
			listView.resetState();
			listView.resetHeaderPadding();
			loadingRequest = false;
		}
	}
	
	@Override
	public final void loadData() {	
		// 通知数据更新
		if(commentAdapter!=null){
			this.commentAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View p_View) {
		// 删除评论
		if (p_View.getId() == R.id.delLayout) {
			// The clicked view's tag must hold a CommentItem, or this cast throws
			// ClassCastException.
			this.selectedComment = (CommentItem) p_View.getTag();
			final LoadingDialog dialog = new LoadingDialog(this);
			// 白天模式
			if (!prefs.getBoolean("readmodel")){
				dialog.setContentView(R.layout.day_dialog);
			}else {
				dialog.setContentView(R.layout.night_dialog);
			}
			((TextView) dialog.findViewById(R.id.txtMsg)).setText("你真的真的要删除我么？");
			((TextView) dialog.findViewById(R.id.txtSure)).setText("当然");
			((TextView) dialog.findViewById(R.id.txtCancel)).setText("算了吧");
			((ImageView) dialog.findViewById(R.id.btnSure))
					.setOnClickListener(new NewsDetailDeleteConfirmListener(this, dialog));
			((ImageView) dialog.findViewById(R.id.btnCancel))
					.setOnClickListener(new NewsDetailCancelListener(this, dialog));
			dialog.show();			
		} else
		// 查看大图
		if (p_View.getId() == R.id.imgNews) {
			ArrayList<String> imageList = new ArrayList<String>();
			String imgUrl = (String) p_View.getTag();
			// A null or empty tag shows a toast instead of opening the viewer with an empty list.
			if (imgUrl != null && imgUrl.length() > 0) {
				imageList.add(imgUrl);
				Intent intent = new Intent();
				intent.putExtra("imageList", imageList);
				startPage("FindBigImageActivity", intent, true);
			} else {
				Toast.makeText(this, "图片地址获取失败", Toast.LENGTH_SHORT).show();
			}
		} else if(p_View.getId() == R.id.imgSharePic){
			// Reads the tag stored under the R.id.imgSharePic key, not the plain tag. Sharing
			// needs newsEntity because the summary and id come from it.
			String imagPath = (String) p_View.getTag(R.id.imgSharePic);
			if(newsEntity != null){
				Intent intent = new Intent();
				intent.putExtra("news_summary", newsEntity.reportContent);
				intent.putExtra("news_id", newsEntity.reportId);
				intent.putExtra("share_type", "2");
				intent.putExtra("share_pic_path", imagPath);
				startPage("ShareActivity", intent, true);
			}else{
				Toast.makeText(this, "不能分享", Toast.LENGTH_SHORT).show();
			}
		}else if( p_View.getId() == R.id.imgCommentPic){
			// 判断是否登录，如果登录了可以发表评论
			if(prefs.getString("u_user_id_1", "").length() > 0){
				this.notificationLayout.setVisibility(View.GONE);
				this.commentLayout.setVisibility(View.VISIBLE);
				commentInput.setVisibility(View.VISIBLE);
				// 弹出键盘
				commentInput.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				commentLayout.setVisibility(View.GONE);
				// 隐藏键盘
				InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    // 跳转到注册页面
				this.startPage("SmsRegisterAcitivity", new Intent(), true);
			}

		} else if( p_View.getId() == R.id.btnSend){
			// The text is trimmed first, so input made only of spaces, such as "   ", is rejected
			// like empty input.
			if(commentInput.getText().toString().trim().length() == 0){
				Toast.makeText(this, "评论内容不能为空哦!", Toast.LENGTH_LONG).show();
			}else{
				commentLayout.setVisibility(View.GONE);
				// Closing the input box brings back the notification banner that opening it hid.
				this.updateNotificationView();
				// 隐藏键盘
				InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			    inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
				// Without loaded news there is no reportId, so the box closes and no request is
				// sent.
				if (newsEntity != null) {
					this.showLoading("正在发表...");
					dataHolder = DialogHandler.open();
					// Sends the user id, the news reportId, the trimmed text and "2", built by the
					// four-argument factory method.
					HttpRequest data = RequestFactory.buildRequestWithFourArgs(this, prefs, prefs.getString("u_user_id_1", ""), newsEntity.reportId, commentInput.getText().toString().trim(), "2",
							R.string.method_addcomment);
					data.handler = handler;
					data.errorType = 1;
					data.requestCode = requestAddComment;
					data.useGet = true;
					dataHolder.update(data);	
				}
			}
		}else if(p_View.getId()==R.id.notificationLayout && notifications!=null && notifications.size()>0){
			NotificationEntity nData = (NotificationEntity)notifications.get(0);
			newsId = nData.pushTargetId;
			removedNotificationIds.add(nData.pushTargetId);
			notifications.remove(0);
			this.setResult(RESULT_OK, new Intent().putExtra("removeNotificationValues", removedNotificationIds));
			this.loadNewsDetail(this.newsId);
		}
		
	}
    private UpLoadReceiver uploadReceiver;  // 接收 Intent的receiver
	
	@Override
	public final void onReadFailed(HttpRequest p_Data) {
		if (p_Data.requestCode == requestDetail) {
			listView.resetState();
			listView.resetHeaderPadding();
			loadingRequest = false;
		}
		
		
	}
	
	@Override
	public final void onErrorReply(HttpRequest p_Data) {
		if (p_Data.requestCode == requestDetail) {
			listView.resetState();
			listView.resetHeaderPadding();
			loadingRequest = false;
		}
		
	}
	
	@Override
	public final void onTimeout(HttpRequest p_Data) {
		if (p_Data.requestCode == requestDetail) {
			listView.resetState();
			listView.resetHeaderPadding();
			loadingRequest = false;
		}
		
		
	}
    
	/**
	 * Reused for the first load, for a notification tap and through requestNewsDetail. It always
	 * tags the request as requestDetail so that the failure callbacks can reset the list.
	 */
	private void loadNewsDetail(final String p_ID) {
		if (!loadingRequest) {
			this.showBlockingLoadingText();
		}
		dataHolder = DialogHandler.open();
		HttpRequest data = RequestFactory.buildRequestWithIdAndType(this, prefs,  p_ID, "1", R.string.method_newsDetail);
		data.handler = handler;
		data.errorType = 1;
		data.requestCode = requestDetail;
		data.useGet = true;
		dataHolder.update(data);
	}
	
	// 传入0时显示标题，否则以动画隐藏标题
	static void updateTitleVisibility(NewsDetailWithCommentAcitivity activity, int firstVisibleItem) {
		if (firstVisibleItem == 0) {
			activity.titleText.clearAnimation();
			activity.titleText.setVisibility(View.VISIBLE);
		} else if (activity.titleText.getVisibility() != View.GONE) {
			activity.titleText.setVisibility(View.GONE);
			activity.titleText.startAnimation(activity.hideShowAnim);
		}
	}
	
	static void requestNewsDetail(NewsDetailWithCommentAcitivity activity, String p_ID) {
		activity.loadNewsDetail(p_ID);
	}
	
	// 删除选中的评论
	static void deleteComment(NewsDetailWithCommentAcitivity activity, String checkValue) {
		if (activity.selectedComment != null) {
			activity.showLoading("正在删除...");
			activity.dataHolder = DialogHandler.open();
			HttpRequest data = RequestFactory.buildRequestWithFiveArgs(activity, activity.prefs, activity.prefs.getString("u_user_id_1", ""),
					activity.selectedComment.commentId, activity.newsEntity.reportId, "1", checkValue, R.string.method_checkcomments);
			data.handler = activity.handler;
			data.errorType = 1;
			data.requestCode = activity.requestDelete;
			data.useGet = true;
			activity.dataHolder.update(data);
		}
	}
	
	// 用新闻详情重建列表，第一项为新闻正文
	static void showNewsDetail(NewsDetailWithCommentAcitivity activity) {
		if (activity.newsEntity == null) {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
		} else {
			if (activity.comments == null) {
				activity.comments = new ArrayList();
			}
			activity.comments.clear();
			CommentItem header = new CommentItem();
			header.news = activity.newsEntity;
			activity.comments.add(header);
			if (activity.newsEntity.comments != null) {
				activity.comments.addAll(activity.newsEntity.comments);
			}
			// A new adapter is built on every load rather than reused, so it always wraps the
			// current comments list.
			activity.commentAdapter = new CommentListAdapter(activity.comments, activity, false);
			activity.listView.setAdapterSafe(activity.commentAdapter);
			activity.listView.setVisibility(View.VISIBLE);
		}
		activity.listView.resetState();
		activity.listView.resetHeaderPadding();
		activity.hasLoaded = true;
		activity.commentListEntity = null;
		activity.pageIndex = 0;
		activity.hasLoaded = true;
	}
	
	// 保留新闻正文，替换为新取得的评论
	static void showCommentList(NewsDetailWithCommentAcitivity activity) {
		if (activity.commentListEntity != null) {
			CommentItem header = (CommentItem) activity.comments.get(0);
			activity.comments.clear();
			activity.comments.add(header);
			activity.comments.addAll(activity.commentListEntity.items);
			activity.loadData();
		}
	}
	
	/**
	 * pageIndex is turned into a string, for example "0". The request is tagged requestCommentList
	 * so its reply can be told apart from a detail reply.
	 */
	static void loadCommentList(NewsDetailWithCommentAcitivity activity) {
		activity.dataHolder = DialogHandler.open();
		HttpRequest data = RequestFactory.buildRequestWithFourArgs(activity, activity.prefs, activity.newsEntity.reportId, "" + activity.pageIndex,
				activity.pageSize, "2", R.string.method_commentlist);
		data.handler = activity.handler;
		data.errorType = 1;
		data.requestCode = activity.requestCommentList;
		data.useGet = true;
		activity.dataHolder.update(data);
	}
	
	/**
	 * Grows by one id per banner tap for the life of the activity, and is sent whole in each
	 * setResult.
	 */
	private ArrayList removedNotificationIds = new ArrayList();
	
	/**
	 * The badge shows how many notifications are pending, and the text shows the first one, which
	 * is the one a tap would open.
	 */
	final void updateNotificationView() {
		if(notifications!=null && notifications.size()>0){
			notificationLayout.setVisibility(View.VISIBLE);
			this.tipNumText.setText(""+notifications.size());
			this.notificationText.setText(((NotificationEntity)notifications.get(0)).pushContent);
		}else{
			notificationLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Every request built here points at this single handler, and it tells replies apart by
	 * requestCode.
	 */
	final Handler handler = new NewsDetailHandler(this);
	

	/**
	 * Static so that it does not capture the activity implicitly; the toasts use the activity
	 * passed to the constructor.
	 */
	static class UpLoadReceiver extends BroadcastReceiver {
	final NewsDetailWithCommentAcitivity activity;
	public UpLoadReceiver(final NewsDetailWithCommentAcitivity ac){
		activity = ac;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    		// For each of the three share services, 0 toasts a failure and 1 toasts a success; any
    		// other value shows nothing for that service.
    		if (intent.getAction().equals(AppConstants.actionPageFind)) {
    			ShareResultBean result = (ShareResultBean) intent.getSerializableExtra("sharesultbean");
    			// 若新浪微博上传成功或失败
    			if(result.sinaShare == 0){
    				Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.sinaShare == 1){
    				Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
    			}
    			// 若qq微博上传成功或失败
    			if(result.qqShare == 0){
    				Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.qqShare == 1){
    				Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
    			}
    			// 若人人网上传成功或失败
    			if(result.renrenShare == 0){
    				Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
    			}else if(result.renrenShare == 1 ){
    				Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
    			}        			
    		}
    }
	}
}
