/*
 * Shows a news entry and the posts under it in a pull-to-refresh list, and lets a signed-in user
 * comment on, delete or share a post, or pick or shoot a picture that is cropped, rotated and then
 * passed to the publish screen. Every request built here carries the activity's handler and a
 * requestCode from the action constants, so the failure callbacks can tell a page load from a
 * delete or a comment. showFindNews uses the refreshing flag to decide whether a response replaces
 * topicBean, with the news itself rebuilt as item 0, or is appended to it. While the screen is
 * resumed, UpLoadReceiver listens for share and publish results, and a successful publish calls
 * reloadFirstPage. Picture results come back through onActivityResult, first as code 3000 or 3001
 * and then as 3002.
 */
package com.lx.qm.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.crop.ImageCropper;
import com.lx.qm.adapter.NewsListAdapter;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.RefreshListView;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.CommentItem;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.NewsListBean;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.util.AppConfig;
import com.lx.qm.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 跟帖界面
 */
public class FindNewsForNewsActivity extends QmBaseActivity {
	/**
	 * Title text; toggleTitle hides it with hideShowAnim and shows it again.
	 */
	TextView titleView;
	private ImageView findNewsImage;
	RelativeLayout findNewsLayout;
	RefreshListView newsListView;
	/**
	 * Row index taken from the share button's tag; it is checked against the size of
	 * topicBean.comments before use.
	 */
	private int clickPosition = 0;

	/**
	 * Set by showFindNews and resetHasMore; false means no further page is expected.
	 */
	boolean hasMore = false;

	/**
	 * Current page number; showFindNews compares it with a response's count to decide hasMore.
	 */
	int page = 1;
	/**
	 * Every request built here sets this as its handler, so all results and failures come back
	 * through it.
	 */
	final Handler handler = new FindNewsForNewsHandler(this);

	/**
	 * Time in milliseconds of the last refresh that replaced the list while firstLoad was true.
	 */
	long lastRefreshTime = 0;
	/**
	 * When true, showFindNews lets the next response replace topicBean and rebuild the adapter;
	 * when false, it appends the response's posts. showFindNews clears it, and so do the failure
	 * callbacks for a page load.
	 */
	boolean refreshing = false;
	/**
	 * The non-push path of onCreate sets this to false, so its first refresh leaves
	 * lastRefreshTime alone and then sets the flag back to true.
	 */
	boolean firstLoad = true;

	NewsListAdapter adapter;
	/**
	 * The data behind the adapter; comments[0] is the head item built from the news itself.
	 */
	NewsListBean topicBean;
	/**
	 * Post taken from the tag of the last tapped comment, delete or comment-list view; its hasMore
	 * flag picks type "1" or "2" for comment and delete requests.
	 */
	FindNewsBean selectedNews;
	/**
	 * Comment taken from a delete layout's tag; deleteComment does nothing while it is null.
	 */
	CommentItem selectedComment;
	
	private TextView headTextView;
	private View headView;
	/**
	 * Loading text that showFindNews hides on any response.
	 */
	TextView loadingView;

	/**
	 * Spinning image that reloadFirstPage shows instead of a progress dialog.
	 */
	ImageView refreshImage;
	private Animation refreshAnim;
	Animation hideShowAnim;
	
	RelativeLayout emptyLayout;
	private ImageView emptyDataImage;
	
	/**
	 * Input bar holding commentEdit and sendButton; the comment button shows it and a valid send
	 * hides it again.
	 */
	RelativeLayout commentLayout;
	EditText commentEdit;
	private TextView sendButton;
	
	private RelativeLayout mainLayout;
	/**
	 * Passed on to the publish screen; showFindNews overwrites them with bean.etag and
	 * bean.status.
	 */
	String topicId, channelId;
	private String newsId;
	private UpLoadReceiver uploadReceiver;
	// scroll state of the list; 1 and 2 mean the list is moving
	int scrollState = 0;
	/**
	 * Name of the photo being taken or chosen; the camera path also saves it in prefs under
	 * "tempPicName", which the 3000 result reads.
	 */
	private String tempPicName;
	/**
	 * Camera, album and cancel chooser, built anew each time relFindNews is tapped while no
	 * picture path is saved.
	 */
	private PopupWindow picPopup;
	private Button cameraButton;
	private Button pictureButton;
	private Button dismissButton;
	/**
	 * Head item built from intent extras on the non-push path, so the news shows before the first
	 * response arrives.
	 */
	private FindNewsBean headNewsItem;
	
	boolean pendingRefresh = false;
	/**
	 * True when started from a push; Back then finishes and opens HomeActivity instead of going
	 * back.
	 */
	private boolean fromPush = false;
	
	/**
	 * Request codes stored on each HttpRequest so that results and failures can be told apart.
	 */
	final int actionRefresh = 1;
	final int actionDeleteNews = 2;
	final int actionAddComment = 3;
	final int actionDeleteComment = 4;


	/**
	 * Loads one page of the news and its comments. The page number goes both into the request and
	 * into the cache tag, so each page keeps its own etag; page 1 gives the tag "findfornews1",
	 * the same tag reloadFirstPage uses, so the two share one etag. The third argument is always
	 * "10".
	 */
	final void loadNews(int pageNo, boolean forceRefresh) {
		
		// Only a first-page load that is not forced shows the blocking loading text; later pages
		// and forced loads run without it.
		if(pageNo == 1 && !forceRefresh) {
			showBlockingLoadingText();
		}
		
		// Each load opens a new DialogHandler and keeps it in dataHolder, replacing the one from
		// any earlier request, then hands the request to update.
		dataHolder = DialogHandler.open();
		HttpRequest request = RequestFactory.buildRequestWithThreeArgs(this, prefs, 
				String.valueOf(pageNo),newsId, "10",R.string.method_newsFind);
		request.handler = handler;
		request.errorType = 1;
		request.tag = "findfornews"+pageNo;
		request.headers.put("etag", ImageUtils.readEtag(request.tag));
		request.requestCode = actionRefresh;
		request.showLoading = true;
		dataHolder.update(request);
		
	}
	
	/**
	 * Crops the image at uri into filePath, then opens RotateImgAcitivity on the result with code
	 * 3002; onActivityResult turns that answer into the publish screen. A null or missing crop
	 * file shows a toast asking to check the SD card instead.
	 */
	private void cropImage(Uri uri, String filePath, boolean iscam) {
		File file = ImageCropper.crop(this, uri, filePath,iscam);
		if(file != null && file.exists()) {
			Intent intent = new Intent();
			intent.putExtra("imagePath", filePath);
			intent.setClass(this, RotateImgAcitivity.class);
			this.startActivityForResult(intent, 3002);
		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Applies a page response to the activity. A null bean, or a bean with no posts while
	 * topicBean is still null, shows the empty layout and hides the list. A source of "0" shows
	 * the find-news button and builds the adapter in its true mode. When refreshing, the bean
	 * replaces topicBean and gets a head item built from its own fields; otherwise its posts are
	 * appended.
	 */
	static void showFindNews(FindNewsForNewsActivity activity, NewsListBean bean) {
		activity.loadingView.setVisibility(View.GONE);
		if(bean != null) {
			activity.topicId = bean.etag;
			activity.channelId = bean.status;
			activity.titleView.setText(bean.summary);
			if("0".equals(bean.source)) {
				activity.findNewsLayout.setVisibility(View.VISIBLE);
			} else {
				activity.findNewsLayout.setVisibility(View.GONE);
			}
			// hasMore stays true only when this batch has comments and the current page is not the
			// last one. For example, count 3 with page 3 gives false.
			if(bean.comments.size() != 0 || activity.topicBean != null) {
				if(bean.count == activity.page) {
					activity.hasMore = false;
				} else if(bean.comments.size() == 0) {
					activity.hasMore = false;
				} else {
					activity.hasMore = true;
				}
				// refreshing decides between replacing the whole list and adding a further page to
				// it.
				if(activity.refreshing) {
					activity.refreshing = false;
					activity.topicBean = bean;
					activity.newsListView.resetState();
					// The first refresh after the non-push onCreate finds firstLoad false, so it
					// skips the timestamp and sets firstLoad back to true; later refreshes record
					// the time.
					if(activity.firstLoad) {
						activity.lastRefreshTime = System.currentTimeMillis();
					} else {
						activity.firstLoad = true;
					}
					activity.newsListView.resetHeaderPadding();
					// the news itself is shown as the first item of the list
					FindNewsBean headItem = new FindNewsBean();
					// The head item takes each field from a bean field with another name, such as
					// reportId from content and reportAuthor from summary; keep these pairings
					// when either model changes.
					headItem.reportId = bean.content;
					headItem.createTime = bean.tag;
					headItem.reportAuthor = bean.summary;
					headItem.reportContent = bean.channel;
					headItem.reportPic = bean.link;
					headItem.reportIco = bean.link;
					headItem.picServer = bean.picUrl;
					headItem.totalComments = bean.extraNote;
					headItem.comments = bean.images;
					// hasMore true makes comment, delete, share and comment-list requests for this
					// item use type "1".
					headItem.hasMore = true;
					if(bean.comments == null) {
						bean.comments = new ArrayList<FindNewsBean>();
						bean.comments.add(headItem);
					} else {
						bean.comments.add(0, headItem);
					}
					if("0".equals(bean.source)) {
						activity.adapter = new NewsListAdapter(activity, activity.topicBean, true);
					} else {
						activity.adapter = new NewsListAdapter(activity, activity.topicBean, false);
					}
					activity.newsListView.setAdapterSafe(activity.adapter);
				} else {
					// A later page adds its posts after those already listed; this branch relies
					// on topicBean and adapter having been set by an earlier refresh or by
					// onCreate.
					activity.topicBean.comments.addAll(bean.comments);
					activity.adapter.notifyDataSetChanged();
				}
				activity.newsListView.setVisibility(View.VISIBLE);
				return;
			}
			// Reached only when the batch is empty and topicBean is null, so paging stops before
			// the empty layout shows.
			activity.hasMore = false;
		}
		// A null bean also ends up here, and hasMore keeps whatever value it had.
		activity.emptyLayout.setVisibility(View.VISIBLE);
		activity.newsListView.setVisibility(View.GONE);
	}
	
	/**
	 * Sends a delete for selectedComment with the stored user id (empty when not signed in), the
	 * comment id, targetId and type. Nothing is sent while selectedComment is null. The result
	 * returns to handler with actionDeleteComment.
	 */
	static void deleteComment(FindNewsForNewsActivity activity, String targetId, String type) {
		if(activity.selectedComment != null) {
			activity.showLoading("正在删除...");
			activity.dataHolder = DialogHandler.open();
			HttpRequest request = RequestFactory.buildRequestWithFiveArgs(activity, activity.prefs,
					activity.prefs.getString("u_user_id_1", ""), activity.selectedComment.commentId, targetId,
					"1", type, R.string.method_checkcomments);
			request.handler = activity.handler;
			request.errorType = 1;
			request.requestCode = activity.actionDeleteComment;
			request.showLoading = true;
			activity.dataHolder.update(request);
		}
	}
	
	/**
	 * mode 0 stops any running animation and shows the title. Any other mode hides the title and
	 * plays hideShowAnim, but only if the title is not already gone, so repeated calls do not
	 * replay the animation.
	 */
	static void toggleTitle(FindNewsForNewsActivity activity, int mode) {
		if(mode == 0) {
			activity.titleView.clearAnimation();
			activity.titleView.setVisibility(View.VISIBLE);
		} else if(activity.titleView.getVisibility() != View.GONE) {
			activity.titleView.setVisibility(View.GONE);
			activity.titleView.startAnimation(activity.hideShowAnim);
		}
	}
	
	/**
	 * This request uses action 2 and request type 4. The failure callbacks react only to action 1,
	 * so a delete never resets the pull state.
	 */
	static void deleteNews(FindNewsForNewsActivity activity, String targetId, String type) {
		activity.showLoading("正在删除...");
		activity.dataHolder = DialogHandler.open();
		HttpRequest request = RequestFactory.buildRequestWithThreeArgs(activity, activity.prefs,
				targetId, type, "2", R.string.method_check_news);
		request.handler = activity.handler;
		request.errorType = 4;
		request.requestCode = activity.actionDeleteNews;
		request.errorArg = "正在删除...";
		request.showLoading = true;
		activity.dataHolder.update(request);
	}
	
	/**
	 * selectedNews must be non-null; onClick checks this before calling. The text is trimmed,
	 * and empty text is rejected before this point.
	 */
	private void postComment(final String type) {
		
		showLoading("正在发表...");
		dataHolder = DialogHandler.open();
		// type comes from selectedNews.hasMore in onClick: "1" for true and "2" for false.
		HttpRequest request = RequestFactory.buildRequestWithFourArgs(this, prefs,
				prefs.getString("u_user_id_1", ""),
				selectedNews.reportId, commentEdit.getText().toString().trim(), type,
				R.string.method_addcomment);
		request.handler = handler;
		request.errorType = 1;
		request.requestCode = actionAddComment;
		request.showLoading = true;
		dataHolder.update(request);
	}

	/**
	 * Asks for confirmation in a day or night dialog chosen by the "readmodel" preference. The
	 * confirm listener gets the activity, the dialog and type; the cancel listener gets the
	 * activity and the dialog.
	 */
	private void showDeleteDialog(final String type) {
		
		LoadingDialog d = new LoadingDialog(this);
		//for auto day/night
		if(!prefs.getBoolean("readmodel")) {
			d.setContentView(R.layout.day_dialog);
		} else {
			d.setContentView(R.layout.night_dialog);
		}
		((TextView) d.findViewById(R.id.txtMsg)).setText("你真的真的要删除我么？");
		((TextView) d.findViewById(R.id.txtSure)).setText("当然");
		((TextView) d.findViewById(R.id.txtCancel)).setText("算了吧");
		((ImageView) d.findViewById(R.id.btnSure)).setOnClickListener(new FindNewsForNewsDeleteCommentListener(this, d, type));
		((ImageView) d.findViewById(R.id.btnCancel)).setOnClickListener(new CancelListener(this, d));
		d.show();
	}
	
	/**
	 * Reloads the first page through ResponseHandler without a progress dialog, showing the
	 * spinning refresh image instead. It shares the tag and etag of loadNews(1, ...).
	 */
	final void reloadFirstPage() {
		this.refreshImage.setVisibility(View.VISIBLE);
		this.refreshImage.startAnimation(this.refreshAnim);
		// Goes through ResponseHandler rather than dataHolder, so it leaves the current
		// DialogHandler in place.
		ResponseHandler resp = ResponseHandler.open();
		HttpRequest request = RequestFactory.buildRequestWithThreeArgs(this, prefs, 
				String.valueOf(1),newsId, "10",R.string.method_newsFind);
		request.handler = handler;
		request.tag = "findfornews1";
		request.headers.put("etag", ImageUtils.readEtag(request.tag));
		request.requestCode = actionRefresh;
		request.showLoading = false;
		resp.request(request);
	}
	
	/**
	 * Clears hasMore and always returns false.
	 */
	static boolean resetHasMore(FindNewsForNewsActivity activity) {
		activity.hasMore = false;
		return false;
	}
	
	/**
	 * All four failure callbacks do the same thing. For load requests (action 1) they reset the pull
	 * header and the refreshing flag, so the list never stays in the refreshing state whichever
	 * callback arrives.
	 */
	@Override
	public final void onNoNetwork(HttpRequest request) {
		if(request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			refreshing = false;
		}
	}
	
	@Override
	public final void onTimeout(HttpRequest request) {
		if (request.requestCode == actionRefresh) {
			
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			refreshing = false;
		}
	}
	
	@Override
	public final void loadData() {
		// While the list is moving (scrollState is 1 or 2), the redraw is deferred through
		// pendingRefresh instead of changing data in the middle of a scroll.
		if(scrollState != 1 && scrollState != 2) {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			pendingRefresh = true;
		}
	}
	
	@Override
	public final void onErrorReply(HttpRequest request) {
		if(request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			refreshing = false;
		}
	}
	
	@Override
	protected final View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.find_news_for_listview, null);
	}
	
	@Override
	public final void onReadFailed(HttpRequest request) {
		if(request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			refreshing = false;
		}
	}

	/**
	 * 刷新UI，能自动切换皮肤的
	 */
	@Override
	public final void refreshView() {
		
		// A false "readmodel" preference means day colours. onCreate calls this before loading, so
		// the first draw already uses the right mode.
		if(!prefs.getBoolean("readmodel")) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			mainLayout.setBackgroundResource(R.color.day_app_background);
			newsListView.setSelector(R.anim.day_home_list_selector);
			newsListView.setBackgroundResource(R.color.day_app_background);
			findNewsLayout.setBackgroundResource(R.anim.day_left_button);
			findNewsImage.setBackgroundResource(R.drawable.day_find_news);
			emptyLayout.setBackgroundColor(Color.parseColor("#f0efed"));
			emptyDataImage.setImageResource(R.drawable.day_kong);
			headTextView.setBackgroundResource(R.color.day_app_background);
			loadingView.setBackgroundResource(R.color.day_app_background);
		} else {
			newsListView.setBackgroundResource(R.color.night_app_background);
			mainLayout.setBackgroundResource(R.color.night_app_background); 
			contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
			findNewsLayout.setBackgroundResource(R.anim.night_left_button);
			findNewsImage.setBackgroundResource(R.drawable.night_find_news);
			emptyLayout.setBackgroundColor(Color.parseColor("#36373a"));
			emptyDataImage.setImageResource(R.drawable.night_kong);
			newsListView.setSelector(R.anim.night_home_list_selector);
			headTextView.setBackgroundResource(R.color.night_app_background);
			loadingView.setBackgroundResource(R.color.night_app_background);
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 3000) {
			// Prefs keep this name even if the activity is recreated while the camera runs, which
			// the tempPicName field would not survive.
			String picName = prefs.getString("tempPicName", "");
			String filePath = ImageUtils.getImageCacheDir() + picName;
			cropImage(Uri.fromFile(new File(filePath)), filePath,true);	
			
		} else if(resultCode == RESULT_OK && requestCode == 3001) {
			Uri uri = data.getData();
			Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			// A null cursor or a missing column gives -1, so the toast below covers both cases
			// instead of the code failing on the cursor.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// moveToFirst and the null check cover an empty result and a row with no file path.
			if(column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index)) {
				String choicePath = cursor.getString(column_index);
				String picName = System.currentTimeMillis() + ".jpg";
				tempPicName = picName;
				String filePath = ImageUtils.getImageCacheDir() + picName;
				cropImage(Uri.fromFile(new File(choicePath)), filePath,false);
			} else {
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
			
		} else if(resultCode == RESULT_OK && requestCode == 3002) {
			Bundle bd = data.getExtras();
			String cropImgPath = bd.getString("cachePath");
			// The cropped file's size is logged only when debug logging is on.
			if(Logger.debugEnabled) {
				File f = new File(cropImgPath);
				Logger.log("imgSize", "fileSize:"+f.length());
			}
			Intent intent = new Intent();
			intent.putExtra("topicid", topicId);
			intent.putExtra("channelid", channelId);
			intent.putExtra("news_id", newsId);
			intent.putExtra(AppConstants.choicePath, cropImgPath);
			intent.setClass(this, FindNewsPublish.class);
			startPage("FindNewsPublish", intent, true);
		}
	}

	/**
	 * Sends every click on this screen to the right action by view id; list rows pass their data
	 * through view tags.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnCamera: 
			// The camera, album and cancel buttons get their listeners only when relFindNews
			// builds the chooser, so picPopup is set by then.
			picPopup.dismiss();
			shadeBg.setVisibility(View.GONE);
			try {
				String picName = System.currentTimeMillis() + ".jpg";
				tempPicName = picName;
				// The name is saved in prefs so the 3000 result can find the photo.
				prefs.putString("tempPicName", picName);
				String path = ImageUtils.getImageCacheDir();
				File dir = new File(path);
				// The camera app writes to EXTRA_OUTPUT, so the cache directory has to exist
				// first.
				if(!dir.exists()) dir.mkdirs();
				Uri uri = Uri.fromFile(new File(path, picName));
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(getImageByCamera, 3000);
			} catch (ActivityNotFoundException e){
				Toast.makeText(this, "没有打开摄像头",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			picPopup.dismiss();
			try {
				Intent getImage = new Intent("android.intent.action.GET_CONTENT",
						null);
				getImage.setType("image/*");
				startActivityForResult(getImage, 3001);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到相册", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if(picPopup != null && picPopup.isShowing()) {
				picPopup.dismiss();
			}
			break;
			
		case R.id.btnSend:
			// Text made only of whitespace counts as empty.
			if(commentEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "评论内容不能为空哦!", Toast.LENGTH_LONG).show();
			} else {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// If selectedNews is null nothing is sent, although the bar is already hidden.
				if(selectedNews != null && selectedNews.hasMore) {
					postComment("1");
				} else if(selectedNews != null && !selectedNews.hasMore) {
					postComment("2");
				}
			}
			break;
		case R.id.imgNews:
			ArrayList<String> urls = new ArrayList<String>();
			// The image view's tag holds the picture URL, which is sent as a one-entry list to the
			// big-image screen.
			String imgPath = (String) v.getTag();
			if(imgPath != null && imgPath.length() > 0) {
				urls.add(imgPath);
				intent.putExtra("imageList", urls);
				startPage("FindBigImageActivity",intent,true);
			} else {
				Toast.makeText(this, "图片地址获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgDelPic:
			// The tapped row's post goes into selectedNews before the confirm dialog opens; the
			// confirm listener gets the activity and the dialog.
			selectedNews = (FindNewsBean)v.getTag();
			LoadingDialog d = new LoadingDialog(this);
			if(!prefs.getBoolean("readmodel")) {
				d.setContentView(R.layout.day_dialog);
			} else {
				d.setContentView(R.layout.night_dialog);
			}
			((TextView) d.findViewById(R.id.txtMsg)).setText("你真的真的要删除我么？");
			((TextView) d.findViewById(R.id.txtSure)).setText("当然");
			((TextView) d.findViewById(R.id.txtCancel)).setText("算了吧");
			((ImageView) d.findViewById(R.id.btnSure)).setOnClickListener(new DeleteConfirmListener(this, d));
			((ImageView) d.findViewById(R.id.btnCancel)).setOnClickListener(new DismissListener(this, d));
			d.show();
			break;
		case R.id.imgCommentPic:
			// An empty stored user id means the user is not signed in, so the register screen
			// opens instead of the input bar.
			if(prefs.getString("u_user_id_1", "").length() > 0) {
				selectedNews = (FindNewsBean)v.getTag();
				commentLayout.setVisibility(View.VISIBLE);
				commentEdit.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED opens the keyboard even though focus was set from code rather than
				// by a touch.
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			} else {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				startPage("SmsRegisterAcitivity", new Intent(), true);
			}
			break;
		case R.id.relFindNews:
			if(prefs.getString("u_user_id_1", "").length() > 0) {
				
				// If a picture path is already saved, the chooser is skipped and the publish
				// screen opens directly.
				if(prefs.getString(AppConstants.findNewPicPath, "").length() > 0){
					Intent intent2 = new Intent();
					intent2.putExtra("topicid", topicId);
					intent2.putExtra("channelid", channelId);
					intent2.putExtra("news_id", newsId);
					intent2.setClass(FindNewsForNewsActivity.this, FindNewsPublish.class);
					startPage("FindNewsPublish", intent2, true);
				} else {
					LayoutInflater inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View choiceList = inflater.inflate(R.layout.choice_pic, null);
					// A new popup is built on every tap, and its buttons send their clicks back to
					// this onClick.
					picPopup = new PopupWindow(choiceList, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					picPopup.setAnimationStyle(R.style.AnimationPreview);
					picPopup.showAtLocation((View) this.findViewById(R.id.relMain), Gravity.BOTTOM, 0, 0);
					picPopup.setOutsideTouchable(false);
					picPopup.setFocusable(true);
					shadeBg.setVisibility(View.VISIBLE);
					this.cameraButton = ((Button) choiceList.findViewById(R.id.btnCamera));
					this.pictureButton = ((Button) choiceList.findViewById(R.id.btnPicture));
					this.dismissButton = ((Button) choiceList.findViewById(R.id.btnDismiss));
					this.cameraButton.setOnClickListener(this);
					this.pictureButton.setOnClickListener(this);
					this.dismissButton.setOnClickListener(this);
				}
			} else {
				startPage("SmsRegisterAcitivity", new Intent(), true);
			}
			break;
		case R.id.imgSharePic:
			// The share button carries its row index as its default tag and the picture path under
			// the imgSharePic key.
			clickPosition = (Integer)v.getTag();
			String sharePath = (String)v.getTag(R.id.imgSharePic);
			// An empty list or an index at or past the list size stops here before get is called.
			if(topicBean.comments.size()==0||clickPosition>=topicBean.comments.size()){
				Toast.makeText(this,"不能分享", Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("news_summary", topicBean.comments.get(clickPosition).reportContent);
			intent.putExtra("news_id", topicBean.comments.get(clickPosition).reportId);
			if(topicBean.comments.get(clickPosition).hasMore){
				intent.putExtra("share_type", "1");
			} else {
				intent.putExtra("share_type", "2");
			}
			intent.putExtra("share_pic_path", sharePath);
			startPage("ShareActivity", intent, true);
			break;
		case R.id.delLayout:
			// The delete layout carries the comment under the bLeftBtn key and its post under
			// bRightBtn.
			selectedComment = (CommentItem) v.getTag(R.id.bLeftBtn);
			selectedNews = (FindNewsBean) v.getTag(R.id.bRightBtn);
			if(selectedNews != null && selectedNews.hasMore) {
				showDeleteDialog("1");
			} else if(selectedNews != null && !selectedNews.hasMore) {
				showDeleteDialog("2");
			}
			break;
		case R.id.commendListLayout:
			selectedNews = (FindNewsBean) v.getTag();
			// totalComments is a numeric string, and the comment screen opens only for more than 5
			// replies: "6" opens it, "5" does not. A non-numeric value makes parseInt throw
			// NumberFormatException.
			if(selectedNews != null && selectedNews.totalComments != null && selectedNews.totalComments.length() > 0) {
				int replies = Integer.parseInt(selectedNews.totalComments);
				if(replies > 5){
					intent = new Intent();
					intent.putExtra("reportid", selectedNews.reportId);
					// picServer is copied from topicBean so the post handed to the comment screen
					// carries the server URL.
					selectedNews.picServer = this.topicBean.picUrl;
					intent.putExtra("findNewsBean", selectedNews);
					if (selectedNews.hasMore) {
						intent.putExtra("commenttype", 1);
					} else {
						intent.putExtra("commenttype", 2);
					}
					startPage("CommentActivity", intent, true);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emptyLayout= (RelativeLayout) findViewById(R.id.relEmptyBg);
		emptyDataImage = (ImageView) findViewById(R.id.imgEmptyData);
		commentLayout = (RelativeLayout) findViewById(R.id.commendLayout);
		sendButton = (TextView) findViewById(R.id.btnSend);
		titleView = (TextView) findViewById(R.id.txtTitle);
		commentEdit = (EditText) findViewById(R.id.editCommend);
		findNewsImage = (ImageView) findViewById(R.id.imgFindNews);
		findNewsLayout = (RelativeLayout)findViewById(R.id.relFindNews);
		newsListView = (RefreshListView) findViewById(R.id.listViewFindNews);
		mainLayout = (RelativeLayout) findViewById(R.id.relMain);
		headView = getLayoutInflater().inflate(R.layout.list_head_view, null);
		loadingView = (TextView) findViewById(R.id.textListViewLoading);
		newsListView.addHeaderView(headView);
		headTextView = (TextView) headView.findViewById(R.id.textlistHeadView);
		
		hideShowAnim = AnimationUtils.loadAnimation(this, R.anim.hide_show);
		refreshImage = (ImageView) findViewById(R.id.refreshImgLoading);
		refreshAnim = AnimationUtils.loadAnimation(this, R.anim.quanquan);
		refreshAnim.setInterpolator(new LinearInterpolator());
		
		findNewsLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		newsListView.setOnScrollListener(new FindNewsForNewsScrollListener(this));
		newsListView.setRefreshListener(new FindNewsForNewsRefreshListener(this));
		
		//for auto day/night
		refreshView();
		fromPush = getIntent().getBooleanExtra("frompush", false);
		// 从推送过来的跟帖
		if(fromPush) {
			// refreshing is set before the load so the response replaces the list instead of being
			// appended.
			refreshing = true;
			newsId = getIntent().getStringExtra("newsId");
			loadNews(1, false);
			
		} else {
			String headImg = getIntent().getStringExtra("newsPic");
			String headContent = getIntent().getStringExtra("newsSummary");
			String headText = getIntent().getStringExtra("newsTitle");
			String newsTime = getIntent().getStringExtra("newsTime");
			String headReporter = getIntent().getStringExtra("topicName");
			
			newsId = getIntent().getStringExtra("newsId");
			String serverUrl=getIntent().getStringExtra("picServer");
			topicId = getIntent().getStringExtra("topicid");
			channelId = getIntent().getStringExtra("channelid");
			titleView.setText(headReporter);
			topicBean = new NewsListBean();
			
			headNewsItem = new FindNewsBean();
			headNewsItem.reportId = newsId;
			headNewsItem.createTime = newsTime;
			headNewsItem.reportAuthor = headReporter;
			headNewsItem.reportContent = headContent;
			headNewsItem.reportPic = headImg;
			headNewsItem.reportIco = headImg;
			headNewsItem.hasMore = true;
			topicBean.picUrl = serverUrl;
			ArrayList<FindNewsBean> commentList = new ArrayList<FindNewsBean>();
			commentList.add(headNewsItem);
			topicBean.comments = commentList;
			
			adapter = new NewsListAdapter(this, topicBean, true);
			newsListView.setAdapterSafe(adapter);
			// Both flags are set before reloadFirstPage, so its response replaces this placeholder
			// list and leaves lastRefreshTime unchanged.
			refreshing = true;
			firstLoad = false;
			reloadFirstPage();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			shadeBg.setVisibility(View.GONE);
			if(picPopup != null && picPopup.isShowing()) {
				picPopup.dismiss();
			} else if(fromPush) {
				finish();
				startPage("HomeActivity", new Intent(), false);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume, so the receiver is registered only while this
		// screen is resumed.
		unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		uploadReceiver = new UpLoadReceiver(this);
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction(AppConstants.actionPageFind);
		intFilter.addAction(AppConstants.actionPageDetail);
		intFilter.addAction(AppConstants.actionPageFindPublish);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(uploadReceiver, intFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(uploadReceiver, intFilter);
		}
		// When AppConfig.publishState is 200, AppConfig.publishedNews goes in at index 1, just below the
		// head item, or first when no news has loaded, and the adapter is rebuilt; publishedNews is
		// then cleared. AppConfig.reset() runs on every resume.
		if(AppConfig.publishState == 200) {
			if(this.topicBean != null) {
				this.topicBean.comments.add(1, AppConfig.publishedNews);
				AppConfig.publishedNews = null;
				if("0".equals(topicBean.source)) {
					adapter = new NewsListAdapter(this, topicBean, true);
				} else {
					adapter = new NewsListAdapter(this, topicBean, false);
				}
				newsListView.setAdapterSafe(adapter);
			} else {
				topicBean = new NewsListBean();
				topicBean.comments.add(0, AppConfig.publishedNews);
				AppConfig.publishedNews = null;
				adapter = new NewsListAdapter(this, topicBean, true);
				newsListView.setAdapterSafe(adapter);
				emptyLayout.setVisibility(View.GONE);
				newsListView.setVisibility(View.VISIBLE);
			}
		}
		AppConfig.reset();
	}

	/**
	 * Keeps the activity it was created for and reports results on it. Share results arrive as a
	 * ShareResultBean under "sharesultbean": for each of three services, 0 shows a failure toast,
	 * 1 a success toast, and any other value nothing. For the publish action, a share bean
	 * produces no toast, "publishResult" true shows success and reloads the first page, and false
	 * reports that the post was saved as a draft.
	 */
	public static class UpLoadReceiver extends BroadcastReceiver {
		final FindNewsForNewsActivity activity;
	
		public UpLoadReceiver(FindNewsForNewsActivity activity)
	    {
	        super();
	    	this.activity = activity;
	    }
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(AppConstants.actionPageFind) || intent.getAction().equals(AppConstants.actionPageDetail)) {
				ShareResultBean srBean = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
				if(srBean == null) {
					return;
				}
				//获取新浪微博分享的结果
				if(srBean.sinaShare == 0) {
					Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
				} else if(srBean.sinaShare == 1) {
					Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				//获取腾讯微博分享的结果
				if(srBean.qqShare == 0) {
					Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
				} else if(srBean.qqShare == 1) {
					Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				//获取人人网分享的结果
				if(srBean.renrenShare == 0) {
					Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
				} else if(srBean.renrenShare == 1) {
					Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
				}
			} else if(intent.getAction().equals(AppConstants.actionPageFindPublish)) {
				if(intent.getSerializableExtra("sharesultbean") != null) {
					ShareResultBean srBean = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
					if(srBean.sinaShare != 0) {
						int sinaResult = srBean.sinaShare;
					}
				
					if(srBean.qqShare != 0) {
						int qqResult = srBean.qqShare;
					}
				
					if(srBean.renrenShare != 0) {
						int renrenResult = srBean.renrenShare;
					}
				} else if (intent.getBooleanExtra("publishResult", false)) {
					Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT).show();
					// refreshing is set so that the reload replaces the list rather than being
					// appended to it.
					activity.refreshing = true;
					activity.reloadFirstPage();
				} else {
					Toast.makeText(activity, "发布失败，已保存至草稿箱！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
