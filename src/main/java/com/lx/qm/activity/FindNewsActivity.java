/*
 * Shows a paged, pull-to-refresh list of user-posted news for one topic, and lets the user post,
 * comment on, share and delete entries. On create it shows the cached first page at once and
 * reloads page 1 quietly in the background; without a cache it does a blocking load. Every network
 * call builds an HttpRequest with a requestCode and sends it through the shared handler, and the
 * failure callbacks here reset refresh state for actionRefresh only. showNewsList merges each
 * result into newsData either as a fresh list, a full replacement when needRefresh is set, or an
 * appended page. Picking an image for a post runs camera or gallery, then crop, then rotate, then
 * the publish page, chained through onActivityResult codes 3000, 3001 and 3002.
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
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.crop.ImageCropper;
import com.lx.qm.adapter.FindNewsAdapter;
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
import com.lx.qm.parser.TopicParser;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.util.AppConfig;
import com.lx.qm.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Besides the list, the activity also handles clicks for its own buttons, the image popup buttons
 * and the per-row controls the adapter wires to it, all in one onClick switched on view id.
 */
public class FindNewsActivity extends QmBaseActivity {
	RefreshListView newsListView;// 新闻显示的列表
	TextView titleView;// 标题

	private RelativeLayout mainLayout;
	private ImageView findNewsIcon;
	private RelativeLayout findNewsButton;// 发现按钮（主题标签）
	private FindNewsAdapter adapter; // 新闻列表adapter
	/**
	 * Once set, this bean is the one the adapter shows, so appending pages mutates it in place and
	 * notifies the adapter.
	 */
	FindNewsBean newsData; // 新闻数据，每一次加载新闻时追加到当前adapter中：newsData
	FindNewsBean selectedNews; // 点击新闻时新闻实体类
	CommentItem selectedComment; // 当前选择评论
	private String topicId; // 话题ID
	private String channelId; // 频道ID
	private String newsId;
	private View headView; // 列表多加的一个头
	private TextView headTextView; // 头视图中有一个TextView
	TextView loadingView;// 加载下一页数据时的loading
	Animation hideShowAnim; // 标题隐藏动画
	private PopupWindow picPopup; // 图片处理popWindow
	private Button cameraButton; // 相机按钮
	private Button pictureButton; // 图片按钮
	private Button dismissButton; // 取消按钮
	private String tempPicName; // 临时图片文件名
	private UpLoadReceiver uploadReceiver; // 上传广播接收对象
	private RelativeLayout emptyLayout; // 空布局
	private ImageView emptyDataImage; // 空布局icon
	ImageView refreshImage;// 刷新动画
	private Animation refreshAnim; // 刷新动画

	RelativeLayout commentLayout; // 评论布局
	EditText commentEdit; // 评论框
	private TextView sendButton; // 发布按钮
	private int selectedIndex = 0; // 转发新闻点击位置
	boolean hasMore = false; // 是否还有更多
	int pageNo = 1; // 当前页数
	long lastRefreshTime = 0; // 最后的刷新时间
	/**
	 * Set before a background reload of page 1 (cached start, successful publish) and cleared when
	 * that result is shown or any refresh request fails.
	 */
	boolean needRefresh = false; // 下次返回的数据替换整个列表
	/**
	 * Set false only on a cached start, so the replacement that follows it does not stamp
	 * lastRefreshTime, and is then set back to true.
	 */
	private boolean firstLoad = true; // 为false时本次刷新不更新刷新时间
	private boolean showComment = false; // 控制评论按钮

	// 以下常量为网络请求type
	final int actionRefresh = 1; // 刷新
	/**
	 * These values go into HttpRequest.requestCode, so callbacks can tell which action a reply
	 * belongs to; actionRefresh (1) covers both page loads and the quiet page-1 reload.
	 */
	final int actionDeleteNews = 2; // 删除新闻
	final int actionAddComment = 3; // 添加评论
	final int actionDeleteComment = 4; // 删除评论

	/**
	 * Holds an AbsListView scroll-state constant; loadData compares it with FLING and
	 * TOUCH_SCROLL.
	 */
	int scrollState = 0; // 列表当前滚动状态
	boolean pendingNotify = false; // 滚动停止后需要刷新列表
	final Handler handler = new FindNewsHandler(this); // 网络请求结果处理

	/**
	 * 加载新闻
	 */
	final void loadNews(int pageNo, boolean retry) {
		// The blocking loading text appears only for a first-page load that is not a retry; later
		// pages rely on the footer loadingView instead.
		if (pageNo == 1 && !retry) {
			showBlockingLoadingText();
		}
		dataHolder = DialogHandler.open();
		HttpRequest httpRequest = RequestFactory.buildRequestWithThreeArgs(
				this, prefs, String.valueOf(pageNo), topicId, "10",
				R.string.find_news);
		httpRequest.handler = handler;
		httpRequest.errorType = 1;
		// The tag doubles as the cache key, one per page: page 2 uses "findnews2", and its stored
		// etag is sent so the server can tell whether the page changed.
		String cacheKey = "findnews" + pageNo;
		httpRequest.tag = cacheKey;
		httpRequest.headers.put("etag", ImageUtils.readEtag(cacheKey));
		httpRequest.requestCode = actionRefresh;
		httpRequest.showLoading = true;
		dataHolder.update(httpRequest);
	}

	/**
	 * 裁剪图片，成功后跳转到旋转页面
	 * 
	 * @param imgUri
	 *            ：图片路径
	 * @param imageCropPath
	 *            ：裁剪后图片保存路径
	 */
	private void cropImage(Uri imgUri, String imageCropPath, boolean deleteSrc) {
		// ImageCropper writes the cropped image to imageCropPath; only an existing file there
		// counts as success, and a null return or a missing file both give the SD card toast.
		File cropFile = ImageCropper.crop(this, imgUri, imageCropPath,
				deleteSrc);
		// 查看裁剪之后的图片是否存在，存在表示裁剪成功
		if (cropFile != null && cropFile.exists()) {
			Intent rotateIntent = new Intent();
			rotateIntent.putExtra("imagePath", imageCropPath);
			rotateIntent.setClass(this, RotateImgAcitivity.class);
			// 3002 is the code onActivityResult waits for to open the publish page with the
			// rotated image.
			startActivityForResult(rotateIntent, 3002);
		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.find_news_for_listview, null);
	}

	/**
	 * 删除当前选择的评论
	 */
	void deleteComment(String reportId) {
		// Without a selected comment the call does nothing, not even show the loading text.
		if (selectedComment != null) {
			showLoading("正在删除...");
			dataHolder = DialogHandler.open();
			// The current user id comes from prefs key "u_user_id_1"; an empty string is passed
			// when nobody is logged in.
			HttpRequest httpRequest = RequestFactory.buildRequestWithFiveArgs(
					this, prefs, prefs.getString("u_user_id_1", ""),
					selectedComment.commentId, reportId, "1", "2",
					R.string.method_checkcomments);
			httpRequest.handler = handler;
			httpRequest.errorType = 1;
			httpRequest.requestCode = actionDeleteComment;
			httpRequest.showLoading = true;
			dataHolder.update(httpRequest);
		}
	}

	/**
	 * 删除新闻
	 */
	void deleteNews(String userId, String reportId) {
		showLoading("正在删除...");
		dataHolder = DialogHandler.open();
		HttpRequest httpRequest = RequestFactory.buildRequestWithThreeArgs(
				this, prefs, userId, reportId, "2", R.string.method_check_news);
		httpRequest.handler = handler;
		// Unlike the other requests, this one uses errorType 4 and carries the loading text as
		// errorArg.
		httpRequest.errorType = 4;
		httpRequest.requestCode = actionDeleteNews;
		httpRequest.errorArg = "正在删除...";
		httpRequest.showLoading = true;
		dataHolder.update(httpRequest);
	}

	/**
	 * 显示获取到的新闻列表
	 * 
	 * @param tmpBean
	 */
	void showNewsList(FindNewsBean tmpBean) {
		loadingView.setVisibility(View.GONE);
		// The empty view shows when there is no result, or when the first batch is empty and
		// nothing is shown yet; an empty batch after data exists falls through and keeps the list.
		if (tmpBean == null
				|| (tmpBean.findNewsBeans.size() == 0 && newsData == null)) {
			if (tmpBean != null) {
				hasMore = false;
			}
			emptyLayout.setVisibility(View.VISIBLE);
			newsListView.setVisibility(View.GONE);
		} else {
			// A returned page count equal to the current pageNo, or an empty batch, means there is
			// nothing more to load.
			if (tmpBean.totalPages == pageNo) {
				hasMore = false;
			} else if (tmpBean.findNewsBeans.size() == 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			if (newsData == null) {
				newsData = tmpBean;
				adapter = new FindNewsAdapter(this, newsData, showComment);
				newsListView.setAdapterSafe(adapter);
			} else if (needRefresh) {
				needRefresh = false;
				newsData = tmpBean;
				newsListView.resetState();
				if (firstLoad) {
					lastRefreshTime = System.currentTimeMillis();
				} else {
					firstLoad = true;
				}
				newsListView.resetHeaderPadding();
				adapter = new FindNewsAdapter(this, tmpBean, showComment);
				newsListView.setAdapterSafe(adapter);
			} else {
				// Plain page append: the new batch is added to the bean the adapter already holds,
				// so one notify is enough.
				newsData.findNewsBeans.addAll(tmpBean.findNewsBeans);
				adapter.notifyDataSetChanged();
			}
			newsListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载下一页期间不再触发加载，showNewsList按返回结果重新设置hasMore
	 */
	final void resetHasMore() {
		hasMore = false;
	}

	/**
	 * 列表停止滚动时显示标题，滚动时隐藏标题
	 */
	void updateTitleVisibility(int state) {
		// 0 is AbsListView's idle state, so the title returns as soon as scrolling stops.
		if (state == 0) {
			titleView.clearAnimation();
			titleView.setVisibility(View.VISIBLE);
		} else if (titleView.getVisibility() != View.GONE) {
			titleView.setVisibility(View.GONE);
			titleView.startAnimation(hideShowAnim);
		}
	}

	/**
	 * 显示刷新动画并在后台重新加载第一页
	 */
	final void reloadFirstPage() {
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.startAnimation(refreshAnim);
		// Goes through ResponseHandler with showLoading false, so the user keeps seeing the
		// current list while page 1 reloads.
		ResponseHandler responseHandler = ResponseHandler.open();
		HttpRequest httpRequest = RequestFactory.buildRequestWithThreeArgs(
				this, prefs, String.valueOf(1), topicId, "10",
				R.string.find_news);
		httpRequest.handler = handler;
		// Same key loadNews uses for page 1, so both paths share one stored etag.
		httpRequest.tag = "findnews1";
		httpRequest.headers.put("etag",
				ImageUtils.readEtag(httpRequest.tag));
		httpRequest.requestCode = actionRefresh;
		httpRequest.showLoading = false;
		responseHandler.request(httpRequest);
	}

	@Override
	public final void onReadFailed(HttpRequest request) {
		// Each of these failure callbacks ends a refresh request the same way. It resets the
		// pull-to-refresh header and clears needRefresh, so a later page is never mistaken for a
		// replacement.
		if (request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			needRefresh = false;
		}
	}

	@Override
	public final void onErrorReply(HttpRequest request) {
		if (request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			needRefresh = false;
		}
	}

	/**
	 * No network.
	 * 
	 * @param request
	 */
	@Override
	public final void onNoNetwork(HttpRequest request) {
		if (request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			needRefresh = false;
		}
	}

	/**
	 * The request timed out.
	 * 
	 * @param request
	 */
	@Override
	public final void onTimeout(HttpRequest request) {
		if (request.requestCode == actionRefresh) {
			newsListView.resetState();
			newsListView.resetHeaderPadding();
			needRefresh = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the photo was written to the cache dir under the name saved in prefs by
		// the camera click, and it is cropped over the same path with deleteSrc true.
		if (resultCode == RESULT_OK && requestCode == 3000) {
			String cachePath = ImageUtils.getImageCacheDir()
					+ prefs.getString("tempPicName", "");
			cropImage(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK && requestCode == 3001) {
			// Gallery result: the picked content URI is resolved to a file path through the
			// MediaStore DATA column.
			Cursor cursor = managedQuery(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// A missing cursor, missing column, empty result or null path all end in the "select
			// again" toast instead of a crash.
			if (column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index)) {
				String img_path = cursor.getString(column_index);
				String cachePath = ImageUtils.getImageCacheDir();
				// The gallery file itself is left alone (deleteSrc false); the crop goes to a new
				// timestamp-named file in the image cache.
				tempPicName = System.currentTimeMillis() + ".jpg";
				cachePath += tempPicName;
				cropImage(Uri.fromFile(new File(img_path)), cachePath, false);
			} else {
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK && requestCode == 3002) {
			// The rotate page returns the final image path in the "cachePath" extra, which is
			// handed to the publish page together with the topic, channel and news ids.
			String cachePath = data.getExtras().getString("cachePath");
			if (Logger.enabled) {
				Logger.log("imgSize", "fileSize:" + new File(cachePath).length());
			}
			Intent intent = new Intent();
			intent.putExtra("topicid", topicId);
			intent.putExtra("channelid", channelId);
			intent.putExtra("news_id", newsId);
			intent.putExtra(AppConstants.choicePath, cachePath);
			intent.setClass(this, FindNewsPublish.class);
			startPage("FindNewsPublish", intent, true);
		}
	}

	@Override
	public void onClick(View v) {
		String imgUrl;
		Intent intent = new Intent();
		switch (v.getId()) {
		// The popup buttons only exist after the relFindNews case inflated the popup and set this
		// activity as their listener.
		case R.id.btnCamera:
			picPopup.dismiss();
			shadeBg.setVisibility(View.GONE);
			try {
				tempPicName = System.currentTimeMillis() + ".jpg";
				// The name is also put in prefs because the 3000 result branch rebuilds the path
				// from prefs, not from the field.
				prefs.putString("tempPicName", tempPicName);
				String cachePath = ImageUtils.getImageCacheDir();
				File filepath = new File(cachePath);
				// The camera app is given a file URI inside this directory, so the directory has
				// to exist before the capture starts.
				if (!filepath.exists()) {// 这里在findNews存放临时照片时，应该先创建文件夹
					filepath.mkdirs();
				}
				Uri imageUri = Uri.fromFile(new File(cachePath, tempPicName));
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(cameraIntent, 3000);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(FindNewsActivity.this, "没有打开摄像头",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			picPopup.dismiss();
			try {
				Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				picIntent.setType("image/*");
				startActivityForResult(picIntent, 3001);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(FindNewsActivity.this, "没有找到相册",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (picPopup != null && picPopup.isShowing()) {
				picPopup.dismiss();
			}
			break;
		case R.id.imgNews:// 图片处理
			ArrayList arrayList = new ArrayList<String>();
			// Rows store the image URL as the view tag; a null or empty tag stops here with a
			// toast.
			imgUrl = (String) v.getTag();
			if (imgUrl == null || imgUrl.length() <= 0) {
				Toast.makeText(this, "图片地址获取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			arrayList.add(imgUrl);
			intent.putExtra("imageList", arrayList);
			startPage("FindBigImageActivity", intent, true);
			break;
		case R.id.relFindNews:
			// Logged-in users with a stored image path go straight to publishing; logged-in users
			// without one get the camera/gallery popup; others are sent to registration.
			if (prefs.getString("u_user_id_1", "").length() > 0) {
				if (prefs.getString(AppConstants.findNewPicPath, "").length() > 0) {
					intent = new Intent();
					intent.putExtra("topicid", topicId);
					intent.putExtra("channelid", channelId);
					intent.putExtra("news_id", newsId);
					intent.setClass(this, FindNewsPublish.class);
					startPage("FindNewsPublish", intent, true);
				} else {
					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(
							R.layout.choice_pic, null);
					picPopup = new PopupWindow(popupView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					picPopup.setAnimationStyle(R.style.AnimationPreview);
					picPopup.showAtLocation((View) findViewById(R.id.relMain),
							Gravity.BOTTOM, 0, 0);
					// Focusable lets the popup take the back key; onKeyDown also dismisses it when
					// it is still showing.
					picPopup.setOutsideTouchable(false);
					picPopup.setFocusable(true);
					shadeBg.setVisibility(View.VISIBLE);
					cameraButton = (Button) popupView
							.findViewById(R.id.btnCamera);
					pictureButton = (Button) popupView
							.findViewById(R.id.btnPicture);
					dismissButton = (Button) popupView
							.findViewById(R.id.btnDismiss);
					cameraButton.setOnClickListener(this);
					pictureButton.setOnClickListener(this);
					dismissButton.setOnClickListener(this);
				}
			} else {
				startPage("SmsRegisterAcitivity", new Intent(), true);
			}
			break;
		case R.id.btnSend:
			// Blank or whitespace-only text is rejected, and the trimmed text is what gets sent.
			if (commentEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "评论内容不能为空哦!", Toast.LENGTH_LONG).show();
			} else {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				showLoading("正在发表...");
				dataHolder = DialogHandler.open();
				// selectedNews must have been set by the imgCommentPic click that opened this
				// comment box.
				HttpRequest httpRequest = RequestFactory
						.buildRequestWithFourArgs(this, prefs, prefs.getString(
								"u_user_id_1", ""), selectedNews.reportId,
								commentEdit.getText().toString().trim(), "2",
								R.string.method_addcomment);
				httpRequest.handler = handler;
				httpRequest.errorType = 1;
				httpRequest.requestCode = actionAddComment;
				httpRequest.showLoading = true;
				dataHolder.update(httpRequest);
			}
			break;
		case R.id.imgCommentPic:
			if (prefs.getString("u_user_id_1", "").length() > 0) {
				// The comment icon carries the whole FindNewsBean as its tag; that bean is the
				// target of the next send.
				selectedNews = (FindNewsBean) v.getTag();
				commentLayout.setVisibility(View.VISIBLE);
				commentEdit.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentEdit
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				commentLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				startPage("SmsRegisterAcitivity", new Intent(), true);
			}
			break;
		case R.id.imgSharePic:
			// The plain tag holds the row index and the tag keyed by R.id.imgSharePic holds the
			// picture URL.
			selectedIndex = (Integer) v.getTag();
			String picUrl = (String) v.getTag(R.id.imgSharePic);
			// An index beyond the current list (for example after a replacement shrank it) is
			// refused before get() could throw.
			if (newsData.findNewsBeans.size() == 0
					|| selectedIndex >= newsData.findNewsBeans.size()) {
				Toast.makeText(FindNewsActivity.this, "不能分享",
						Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("news_summary",
					newsData.findNewsBeans.get(selectedIndex).reportContent);
			intent.putExtra("news_id",
					newsData.findNewsBeans.get(selectedIndex).reportId);
			intent.putExtra("share_type", "2");
			intent.putExtra("share_pic_path", picUrl);
			startPage("ShareActivity", intent, true);
			break;
		case R.id.imgDelPic:
			// The bean is kept in selectedNews so the confirm listener can delete it after the
			// dialog closes.
			selectedNews = (FindNewsBean) v.getTag();
			LoadingDialog dialog = new LoadingDialog(this);
			// The dialog layout follows the "readmodel" preference: false picks the day layout,
			// true the night one.
			if (prefs.getBoolean("readmodel") == false) {
				dialog.setContentView(R.layout.day_dialog);
			} else {
				dialog.setContentView(R.layout.night_dialog);
			}
			((TextView) dialog.findViewById(R.id.txtMsg)).setText("你真的真的要删除我么？");
			((TextView) dialog.findViewById(R.id.txtSure)).setText("当然");
			((TextView) dialog.findViewById(R.id.txtCancel)).setText("算了吧");
			ImageView ok = (ImageView) dialog.findViewById(R.id.btnSure);
			ImageView cancel = (ImageView) dialog.findViewById(R.id.btnCancel);
			ok.setOnClickListener(new FindNewsDeleteNewsClickListener(this, dialog));
			cancel.setOnClickListener(new FindNewsCancelClickListener(this,
					dialog));
			dialog.show();
			break;
		case R.id.commendListLayout:
			selectedNews = (FindNewsBean) v.getTag();
			// The full comment page opens only when there are more than 5 comments. totalComments
			// must be numeric, because parseInt throws NumberFormatException otherwise.
			if (selectedNews != null
					&& selectedNews.totalComments != null
					&& selectedNews.totalComments.length() > 0
					&& Integer.parseInt(selectedNews.totalComments) > 5) {
				Intent commentIntent = new Intent();
				commentIntent.putExtra("reportid", selectedNews.reportId);
				commentIntent.putExtra("commenttype", 2);
				// picServer is copied from the page-level bean, so the comment page can build
				// image URLs from the single bean it receives.
				selectedNews.picServer = newsData.picServer;
				commentIntent.putExtra("findNewsBean", selectedNews);
				startPage("CommentActivity", commentIntent, true);
			}
			break;
		case R.id.delLayout:
			// Same confirm dialog as news deletion, but the tag is a CommentItem and confirming
			// goes through the comment delete listener.
			selectedComment = (CommentItem) v.getTag();
			LoadingDialog dialog1 = new LoadingDialog(this);
			if (prefs.getBoolean("readmodel") == false) {
				dialog1.setContentView(R.layout.day_dialog);
			} else {
				dialog1.setContentView(R.layout.night_dialog);
			}
			((TextView) dialog1.findViewById(R.id.txtMsg)).setText("你真的真的要删除我么？");
			((TextView) dialog1.findViewById(R.id.txtSure)).setText("当然");
			((TextView) dialog1.findViewById(R.id.txtCancel)).setText("算了吧");
			ImageView ok1 = (ImageView) dialog1.findViewById(R.id.btnSure);
			ImageView cancel1 = (ImageView) dialog1.findViewById(R.id.btnCancel);
			ok1.setOnClickListener(new FindNewsDeleteCommentClickListener(this, dialog1));
			cancel1.setOnClickListener(new FindNewsDismissClickListener(this,
					dialog1));
			dialog1.show();
			break;
		default:
			break;
		}
	}

	@Override
	public final void loadData() {
		// 当列表处于停止状态时才刷新界面
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// 当手指接触到界面 或者 滚屏 ，不进行加载,修改标识 位置等待加载
			pendingNotify = true;
		} else {
			// adapter stays null until the first list is shown, so a call before that is ignored.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view refreshView touches is looked up before it runs, since it styles them all at
		// once.
		emptyLayout = (RelativeLayout) findViewById(R.id.relEmptyBg);
		emptyDataImage = (ImageView) findViewById(R.id.imgEmptyData);
		commentLayout = (RelativeLayout) findViewById(R.id.commendLayout);
		sendButton = (TextView) findViewById(R.id.btnSend);
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText("发现");
		commentEdit = (EditText) findViewById(R.id.editCommend);
		findNewsIcon = (ImageView) findViewById(R.id.imgFindNews);
		findNewsButton = (RelativeLayout) findViewById(R.id.relFindNews);
		newsListView = (RefreshListView) findViewById(R.id.listViewFindNews);

		mainLayout = (RelativeLayout) findViewById(R.id.relMain);
		headView = getLayoutInflater().inflate(R.layout.list_head_view, null);
		loadingView = (TextView) findViewById(R.id.textListViewLoading);
		// The header view is added before any adapter is set on the list.
		newsListView.addHeaderView(headView);
		headTextView = (TextView) headView.findViewById(R.id.textlistHeadView);
		hideShowAnim = AnimationUtils.loadAnimation(FindNewsActivity.this,
				R.anim.hide_show);
		refreshImage = (ImageView) findViewById(R.id.refreshImgLoading);
		refreshAnim = AnimationUtils.loadAnimation(this, R.anim.quanquan);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		refreshAnim.setInterpolator(linearInterpolator);
		// 设置监听
		findNewsButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		newsListView.setOnScrollListener(new FindNewsScrollListener(this));
		newsListView.setRefreshListener(new FindNewsRefreshListener(this));
		refreshView();
		// The ids are read only while both are still null, and showComment turns on only for the
		// exact extra value "1".
		if (topicId == null && channelId == null) {
			topicId = getIntent().getStringExtra("topicid");
			channelId = getIntent().getStringExtra("channelid");
			String showCommentFlag = getIntent()
					.getStringExtra("ishowcomment");
			if ("1".equals(showCommentFlag)) {
				showComment = true;
			}
		}

		// 首先显示缓存数据
		String fileText = ImageUtils.readFileText(StorageLocator
				.getStorageRoot() + "/qm/file/data/dllg130/", "findnews" + "1"
				+ ".data");
		if (fileText != null && fileText.length() > 0) {
			TopicParser tp = new TopicParser();
			try {
				// A cache that parses is shown at once, then marked for replacement by a quiet
				// reload; if parsing throws, it falls back to the blocking load as if no cache
				// existed.
				FindNewsBean tmpBean = (FindNewsBean) tp.getValue(fileText);
				showNewsList(tmpBean);
				needRefresh = true;
				firstLoad = false;
				reloadFirstPage();
			} catch (Exception ex) {
				ex.printStackTrace();
				loadingBg.setVisibility(View.VISIBLE);
				loadNews(1, false);
			}
		} else {
			loadingBg.setVisibility(View.VISIBLE);
			loadNews(1, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The shade is hidden on every back press; the key is consumed only when an open popup
			// was dismissed.
			shadeBg.setVisibility(View.GONE);
			if (picPopup != null && picPopup.isShowing()) {
				picPopup.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; a new receiver is made on each resume, so the
		// one unregistered here is always the one last registered.
		unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uploadReceiver = new UpLoadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.actionPageFind);
		filter.addAction(AppConstants.actionPageFindPublish);
		registerReceiver(uploadReceiver, filter);
		// 如果发布成功了，直接把数据放到第一条上
		if (AppConfig.publishState == 200) {
			if (newsData != null) {
				newsData.findNewsBeans.add(0, AppConfig.publishedNews);
				AppConfig.publishedNews = null;
				adapter = new FindNewsAdapter(FindNewsActivity.this, newsData,
						showComment);
				newsListView.setAdapterSafe(adapter);
			} else {
				// With no list yet, a fresh bean holding just the new post replaces the empty
				// view.
				newsData = new FindNewsBean();
				newsData.findNewsBeans.add(0, AppConfig.publishedNews);
				AppConfig.publishedNews = null;
				adapter = new FindNewsAdapter(FindNewsActivity.this, newsData,
						showComment);
				newsListView.setAdapterSafe(adapter);
				emptyLayout.setVisibility(View.GONE);
				newsListView.setVisibility(View.VISIBLE);
			}
		}
		// Runs on every resume, whether or not a post was inserted, so the same publish is not
		// inserted twice.
		AppConfig.reset();
	}

	@Override
	public final void refreshView() {
		// The "readmodel" preference chooses night (true) or day (false) colors for every themed
		// view, and refreshView can be called again to restyle after the mode changes.
		if (!(prefs.getBoolean("readmodel"))) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			mainLayout.setBackgroundResource(R.color.day_app_background);
			titleView.setBackgroundResource(R.drawable.day_home_title);
			titleView.setTextColor(Color.parseColor("#ffffff"));
			newsListView.setSelector(R.anim.day_home_list_selector);
			newsListView.setBackgroundResource(R.color.day_app_background);
			findNewsButton.setBackgroundResource(R.anim.day_left_button);
			findNewsIcon.setBackgroundResource(R.drawable.day_find_news);
			emptyLayout.setBackgroundColor(Color.parseColor("#f0efed"));
			emptyDataImage.setImageResource(R.drawable.day_kong);
			headTextView.setBackgroundResource(R.color.day_app_background);
			loadingView.setBackgroundResource(R.color.day_app_background);
		} else {
			newsListView.setBackgroundResource(R.color.night_app_background);
			mainLayout.setBackgroundResource(R.color.night_app_background);
			contentLayout.setBackgroundColor(Color.parseColor("#36373a"));
			findNewsButton.setBackgroundResource(R.anim.night_left_button);
			findNewsIcon.setBackgroundResource(R.drawable.night_find_news);
			emptyLayout.setBackgroundColor(Color.parseColor("#36373a"));
			emptyDataImage.setImageResource(R.drawable.night_kong);
			newsListView.setSelector(R.anim.night_home_list_selector);
			headTextView.setBackgroundResource(R.color.night_app_background);
			loadingView.setBackgroundResource(R.color.night_app_background);
		}

	}

	/**
	 * Static nested class holding the activity explicitly; the activity registers it only between
	 * onResume and onPause.
	 */
	public static class UpLoadReceiver extends BroadcastReceiver {
		final FindNewsActivity activity;

		public UpLoadReceiver(final FindNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Share results come back as a ShareResultBean: 0 gives a failure toast and 1 a
			// success toast per network, and any other value shows nothing for that network.
			if (intent.getAction().equals(AppConstants.actionPageFind)) {
				ShareResultBean shareResultBean = (ShareResultBean) intent
						.getSerializableExtra("sharesultbean");
				if (shareResultBean.sinaShare == 0) {
					Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
				} else if (shareResultBean.sinaShare == 1) {
					Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				if (shareResultBean.qqShare == 0) {
					Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
				} else if (shareResultBean.qqShare == 1) {
					Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				if (shareResultBean.renrenShare == 0) {
					Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
				} else if (shareResultBean.renrenShare == 1) {
					Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
				}
			} else if (intent.getAction().equals(AppConstants.actionPageFindPublish)) {
				if (intent.getSerializableExtra("sharesultbean") != null) {
					// 发布页的分享结果不提示
					ShareResultBean shareResultBean = (ShareResultBean) intent
							.getSerializableExtra("sharesultbean");
					if (shareResultBean.sinaShare == 0) {
					} else if (shareResultBean.sinaShare == 1) {
					}
					if (shareResultBean.qqShare == 0) {
					} else if (shareResultBean.qqShare == 1) {
					}
					if (shareResultBean.renrenShare == 0) {
					} else if (shareResultBean.renrenShare == 1) {
					}
				} else {
					// Without share data, the publishResult extra decides: true triggers a page-1
					// reload that replaces the list, and false reports the post was saved as a
					// draft.
					if (intent.getBooleanExtra("publishResult", false) == true) {

						Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT)
								.show();
						activity.needRefresh = true;
						activity.reloadFirstPage();
					} else {
						Toast.makeText(activity, "发布失败，已保存至草稿箱！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
