/*
 * Shows one news item, picked by the "newid" intent extra, and styles every view for day or night
 * from the "readmodel" preference. onCreate binds the views and tries a stored text copy keyed
 * "detail" plus the id. If that parses, the views are filled at once and a quiet network refresh
 * follows. Otherwise a request runs with the loading state shown. Responses go to dataHandler,
 * scroll touches drive handleScroll, and the news field is read by filling, clicks, image display
 * and bar toggling, so most of those paths need it set first.
 */
package com.lx.qm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.StorageLocator;
import com.frame.imageloader.ImageLoader;
import com.lx.qm.base.DetailScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.DetailBean;
import com.lx.qm.model.UserBean;
import com.lx.qm.parser.NewsDetailParser;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.util.ImageUtils;
import com.lx.qm.util.SessionState;

import java.util.ArrayList;

/**
 * 内容区域:
 * <li>频道名称</li>
 * <li>标题</li>
 * <li>日期</li>
 * <li>标题图片信息</li>
 * <li>新闻内容文字</li>
 * <li>新闻图片</li>
 * <li>来 源</li>
 * <li>分享</li>
 * 底部墙壁
 */

public class DetailActivity extends QmBaseActivity {
	/**
	 * 页面控件
	 */
	DetailBean news;
	/**
	 * Read by handleScroll for the current scroll offset and whether a scroll is still in motion.
	 */
	DetailScrollView scrollView;	
	TextView channelNameText;	//频道名称
	private TextView titleText;		//新闻标题
	private TextView dateText;		//新闻日期
	private TextView imageNumText;	//图像数量
	private TextView contentText;	//新闻内容
	private ImageView showImageView;	//新闻图像
	private TextView fromText;			//新闻来源
	private TextView shareText;			//新闻分享
	private LinearLayout line1Layout;	//横向分隔符
	private LinearLayout line2Layout;   //横向分隔符
	private ImageView showFlagImage;	//"内容"中特殊符号
	private RelativeLayout leftButtonLayout;		//左侧按钮(底部)
	private RelativeLayout rightButtonLayout;		//右侧按钮(底部)
	private ImageView leftButtonIcon;		//左侧图标
	private ImageView rightButtonIcon;		//右侧图标
	private TextView authorEditText;	//编辑TextView
	private TextView shareCountText;	//分享次数
	/**
	 * Built only by fillViews, one full URL per picture, and handed to BigImageActivity when the
	 * headline image is tapped.
	 */
	private ArrayList imageUrls;	    //保存图片链接
	private ImageLoader imageLoader;
	/**
	 * A new receiver is created in each onResume and unregistered in onPause, so the two calls
	 * must stay paired.
	 */
	private UpLoadReceiver shareReceiver;	//分享图片刷新
	/**
	 * 相关属性 
	 */
	private String newsId;    		//新闻Id
	/**
	 * Set by showTopicImage to the local cache path of the thumbnail URL and passed to
	 * ShareActivity; it stays null when the item has no thumbnail.
	 */
	private String sharePicPath;	//分享图片路径
	/**
	 * Matched in onActivityResult, where result code 100 marks the left button as selected.
	 */
	private final int setRemindRequestCode = 101;     //日程提醒请求码
	private final int shareRequestCode = 200;
	/**
	 * Played on the channel name when a downward scroll first hides it.
	 */
	Animation hideShowAnimation;	//隐藏底部栏动画
	/**
	 * Taken from the "frompush" extra; onKeyDown uses it to send Back to HomeActivity instead of
	 * the previous screen.
	 */
	private boolean fromPush = false;
	private ImageView guideImageView;
	private RelativeLayout rightButtonGuideLayout;
	/**
	 * The offset seen on the previous touch event; handleScroll subtracts it from the current
	 * offset to find the scroll direction.
	 */
	int lastScrollY;   				//上次滚动视图Y坐标
	/**
	 * 构造函数
	 */
	public DetailActivity(){
		// Created in the constructor so the handler already exists when onCreate calls loadDetail
		// and attaches it to the request.
		dataHandler = new DetailHandler(this);
	}
	
	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.detail, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取PUSH标示
		fromPush = getIntent().getBooleanExtra("frompush", false);
		//获取新闻ID
		newsId = getIntent().getStringExtra("newid");
		
		scrollView = (DetailScrollView)findViewById(R.id.scrollDetail);
		channelNameText = (TextView)findViewById(R.id.txtName);
		titleText = (TextView)findViewById(R.id.txtTitle);
		dateText = (TextView)findViewById(R.id.txtDate);
		imageNumText = (TextView)findViewById(R.id.txtImgNum);
		contentText = (TextView)findViewById(R.id.txtContent);
		showImageView = (ImageView)findViewById(R.id.imgShowImage);
		fromText = (TextView)findViewById(R.id.txtFrom);
		shareText = (TextView)findViewById(R.id.txtShare);
		line1Layout = (LinearLayout)findViewById(R.id.line1);
		line2Layout = (LinearLayout)findViewById(R.id.line2);
		showFlagImage = (ImageView)findViewById(R.id.imgShowFlag);
		leftButtonLayout = (RelativeLayout)findViewById(R.id.leftBtnBg);
		rightButtonLayout = (RelativeLayout)findViewById(R.id.rightBtnBg);
		leftButtonIcon = (ImageView)findViewById(R.id.leftBtn); 
		rightButtonIcon = (ImageView)findViewById(R.id.rightBtn);
		authorEditText = (TextView)findViewById(R.id.txtAuthorEdit);
		shareCountText = (TextView)findViewById(R.id.txtShareCount);
		// 隐藏底部栏时动画
		hideShowAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_show);
		// 设置引导页相关
		guideImageView = (ImageView)findViewById(R.id.guideTx);
		rightButtonGuideLayout = (RelativeLayout)findViewById(R.id.rightBtnGuide);
		// Runs only after every view field is bound, since it styles all of them and reads newsId
		// for the left button state.
		refreshView();
		// Must be assigned before fillViews, because showTopicImage calls it.
		imageLoader = ImageLoader.getInstance();
		// This key matches request.tag in loadDetail, so the file read here is the stored
		// copy of this news detail.
		String key = "detail" + newsId;
		// readFileText may return null or an empty string, and either case falls through to a
		// network load with the loading state shown.
		String content = ImageUtils.readFileText(StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/", key + ".data");
		if(content != null && content.length() != 0){
			NewsDetailParser p = new NewsDetailParser();
			try {
				news = (DetailBean)p.getValue(content);
				fillViews();
				// A stored copy is already on screen, so the refresh runs with hideResult set and
				// no loading background.
				loadDetail(false);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from parsing or filling the views falls back to a visible load.
				loadDetail(true);
			}
		}else{
			loadDetail(true);
		}
		//添加事件处理
		leftButtonLayout.setOnClickListener(this);
		rightButtonLayout.setOnClickListener(this);
		showImageView.setOnClickListener(this);
		channelNameText.setOnClickListener(this);
		guideImageView.setOnClickListener(this);
		// Touch events on the scroll view end up in handleScroll, which shows or hides the channel
		// name and the bottom buttons.
		scrollView.setOnTouchListener(new DetailTouchListener(this));
	}
	
	@Override
	public final void refreshView() {
		// 切换模式
		if (!prefs.getBoolean("readmodel")) {
			// A false "readmodel" selects the day styles and a true one the night styles; the
			// channel name keeps its day style in both modes.
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			titleText.setTextAppearance(this, R.style.day_textdetail_title);
			dateText.setTextAppearance(this, R.style.day_textdetail_subcontent);
			imageNumText.setTextAppearance(this, R.style.day_textdetail_subcontent);
			contentText.setTextAppearance(this, R.style.day_textdetail_content);
			fromText.setTextAppearance(this, R.style.day_textdetail_subcontent);
			channelNameText.setTextAppearance(this, R.style.day_home_item_channel_name);
			channelNameText.setBackgroundResource(R.drawable.day_title_big);
			rightButtonLayout.setBackgroundResource(R.anim.day_right_button);
			rightButtonIcon.setImageResource(R.drawable.day_icon_share);
			shareText.setTextAppearance(this, R.style.day_textdetail_subcontent);
			line1Layout.setBackgroundResource(R.drawable.day_home_listview_divider);
			line2Layout.setBackgroundResource(R.drawable.day_home_listview_divider);
			showFlagImage.setImageResource(R.drawable.day_detail_img_show);
			authorEditText.setTextAppearance(this, R.style.day_textdetail_subcontent);
			shareCountText.setTextAppearance(this, R.style.day_textdetail_subcontent);
		} else {
			contentLayout.setBackgroundResource(R.color.night_app_background);
			titleText.setTextAppearance(this, R.style.night_textdetail_title);
			dateText.setTextAppearance(this, R.style.night_textdetail_subcontent);
			imageNumText.setTextAppearance(this, R.style.night_textdetail_subcontent);
			contentText.setTextAppearance(this, R.style.night_textdetail_content);
			fromText.setTextAppearance(this, R.style.night_textdetail_subcontent);
			channelNameText.setTextAppearance(this, R.style.day_home_item_channel_name);
			channelNameText.setBackgroundResource(R.drawable.day_title_big);
			rightButtonLayout.setBackgroundResource(R.anim.night_right_button);
			rightButtonIcon.setImageResource(R.drawable.night_icon_share);
			shareText.setTextAppearance(this, R.style.night_textdetail_subcontent);
			line1Layout.setBackgroundResource(R.drawable.night_home_listview_divider);
			line2Layout.setBackgroundResource(R.drawable.night_home_listview_divider);
			showFlagImage.setImageResource(R.drawable.night_detail_img_show);
			authorEditText.setTextAppearance(this, R.style.night_textdetail_subcontent);
			shareCountText.setTextAppearance(this, R.style.night_textdetail_subcontent);
		}
		// 更新左侧按钮
		boolean saved = NewsDataStore.hasNewsItem(newsId);
		if (!prefs.getBoolean("readmodel")) {
			if (saved) {
				leftButtonLayout.setBackgroundResource(R.anim.day_left_button);
				leftButtonIcon.setImageResource(R.drawable.day_icon_rili_selected);
			} else {
				leftButtonLayout.setBackgroundResource(R.anim.day_left_button);
				leftButtonIcon.setImageResource(R.drawable.day_icon_rili);							
			}
		} else {
			if (saved) {
				leftButtonLayout.setBackgroundResource(R.anim.night_left_button);
				leftButtonIcon.setImageResource(R.drawable.night_icon_rili_selected);
			} else {
				leftButtonLayout.setBackgroundResource(R.anim.night_left_button);
				leftButtonIcon.setImageResource(R.drawable.night_icon_rili);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch(v. getId()){
			case R.id.imgShowImage://大图浏览
				// Set only by fillViews, so before the first fill this extra carries no list.
				i.putExtra("imageList", imageUrls);
				startPage("BigImageActivity", i, true);
				break;
			case R.id.leftBtnBg:    //设置日程提醒
				i.putExtra("newid", newsId);
				i.putExtra("news_title", news.newsTitle);
				// The result comes back through onActivityResult with setRemindRequestCode.
				startPageForResult("SetRemindActivity", i, setRemindRequestCode);
				break;	
			case R.id.rightBtnBg:	//状态栏分享文字内容
				if (news != null) {
						i.putExtra("share_type", "1");	//分享数据类型
						i.putExtra("news_id",news.newsId);
						i.putExtra("title", news.newsTitle != null ? news.newsTitle : "");
						i.putExtra("news_summary",news.newsSummary);
						i.putExtra("share_pic_path",sharePicPath);
						// The link is picServer followed by newsUrl, or AppConstants.emptyValue
						// when newsUrl is null.
						i.putExtra("url",news.newsUrl != null ? (news.picServer + news.newsUrl) : AppConstants.emptyValue); //新闻链接地址
						// No branch in onActivityResult handles this code; the share outcome
						// reaches this screen through UpLoadReceiver and SessionState in onResume.
						startPageForResult("ShareActivity",i,shareRequestCode);	//启动分享
				}
				break;		
			case R.id.txtName:	//频道名称点击返回列表
				// Like sharing, this does nothing until news has been parsed.
				if (news != null) {
					i.putExtra("channelId", news.channelId);	//频道ID
					i.putExtra("topicId", news.topicId);		//专题ID
					i.putExtra("topicName", news.topicTitle);	//专题名称
					startPage("NewsListActivity", i, true);
				}
				break;
			case R.id.guideTx:
				guideImageView.setVisibility(View.GONE);
				rightButtonGuideLayout.setVisibility(View.GONE);
				// Stored so that fillViews keeps the guide hidden on later visits.
				prefs.putBoolean("guideTx", true);
				break;
		}
	}
	
	
	/**
	 * 首次填充数据
	 */
	protected final void fillViews() {
		// Each picture path is prefixed with picServer; for example, server "S" with pics "a" and
		// "b" gives "Sa" and "Sb", and the count text shows 2.
		imageUrls = new ArrayList();	//保存图片链接
		int imgCount = news.pics.size();
		imageNumText.setText(imgCount+"");
		for(int i=0;i<imgCount;i++){
			String url = news.picServer + news.pics.get(i);
			imageUrls.add(url);
		}
		//显示主题图片
		showTopicImage();
		channelNameText.setText(news.topicTitle);
		titleText.setText(news.newsTitle);
		dateText.setText(news.createTime);
		fromText.setText(news.newsSource);	//设置新闻来源
		contentText.setText(news.newsContent);
		shareCountText.setText("浏览:"+news.viewCount+" 分享:"+news.shareCount);
		// The editor line is written only for a non-empty editor; otherwise the view keeps
		// whatever text it had.
		if (news.newsEditor != null && news.newsEditor.length() > 0) {
			authorEditText.setText("编辑:"+news.newsEditor);	//编辑
		}
		// Called here because the left button's visibility depends on news.topicTimer, which is
		// known only now.
		updateLeftButton();
		//分享
		if(news.newsShare != null && news.newsShare.size()>0){
			// Only the first entry of newsShare is shown, built from its name, phone and avatar
			// fields.
			shareText.setText(((UserBean) news.newsShare.get(0)).name+"：" +
					((UserBean) news.newsShare.get(0)).phone+
					"（分享到了"+((UserBean) news.newsShare.get(0)).avatar+"）");	
			
		}
		// The guide is considered only for items whose topicTimer is "1", and stays visible until
		// the "guideTx" preference is set by tapping it.
		if ("1".equals(news.topicTimer)) {
			if (prefs.getBoolean("guideTx")) {//不是第一次进入 不显示引导
				guideImageView.setVisibility(View.GONE);
				rightButtonGuideLayout.setVisibility(View.GONE);
			} else {
				guideImageView.setVisibility(View.VISIBLE);
				rightButtonGuideLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 根据滚动距离显示/隐藏频道名称与底部栏
	 */
	static void handleScroll(DetailActivity activity, MotionEvent event) {
		// Decides from the scroll offset and its change since the last event. At offset 0
		// everything is shown. With no change, the bar shows only on ACTION_UP once scrolling has
		// stopped. Any downward change hides it, and only an upward change of more than 10 shows
		// it again. For example, moving from 300 to 295 gives -5 and changes nothing, while 300 to
		// 280 gives -20 and shows the bar.
		int scrollY = activity.scrollView.getScrollY();
		int delta = scrollY - activity.lastScrollY;
		// Stored before branching so the next event measures its change from this offset.
		activity.lastScrollY = scrollY;
		if (scrollY == 0) {
			// Cleared so the channel name appears at once at the top instead of finishing a
			// running hide animation.
			activity.channelNameText.clearAnimation();
			activity.channelNameText.setVisibility(View.VISIBLE);
			activity.setBottomBarVisible(true);
		} else if (delta == 0) {
			if (event.getAction() == MotionEvent.ACTION_UP && !activity.scrollView.isScrolling()) {
				activity.setBottomBarVisible(true);
			}
		} else if (delta > 0) {
			// The hide animation and DetailTouchTimer start only on the change from visible, not
			// on every downward move.
			if (activity.channelNameText.getVisibility() != View.GONE) {
				activity.channelNameText.setVisibility(View.GONE);
				activity.channelNameText.startAnimation(activity.hideShowAnimation);
				new DetailTouchTimer(activity, event).start();
			}
			activity.setBottomBarVisible(false);
		} else if (delta < -10) {
			activity.setBottomBarVisible(true);
		}
	}
	
	/**
	 * 显示/隐藏底部栏
	 * @param show 显示/隐藏
	 */
	private void setBottomBarVisible (boolean show) {
		// The right button's visibility stands for the whole bar, so repeated calls with the same
		// value do nothing. When showing, the left button returns only for items whose topicTimer
		// is "1", which requires news to be set.
		if (show) {
			if (rightButtonLayout.getVisibility() == View.GONE) {
				if("1".equals(news.topicTimer)) {//1为有定时
					leftButtonLayout.setVisibility(View.VISIBLE);
				}
				rightButtonLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (rightButtonLayout.getVisibility() == View.VISIBLE ) {
				leftButtonLayout.setVisibility(View.GONE);
				rightButtonLayout.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * 异步获取详细数据
	 */
	Handler dataHandler;
	private void loadDetail(boolean showProgress) {
		//获取缓存标示，如果之前数据是缓存数据，则填充新数据，否则重新获取数据填充
		if (showProgress) {
			// The visible path shows the loading background and sends the request through
			// DialogHandler; the quiet path below uses ResponseHandler with hideResult set.
			loadingBg.setVisibility(View.VISIBLE);//显示背景色并且重置提示文字
			showLoadingText();
			//开启进程填充数据
			dataHolder = DialogHandler.open();
			HttpRequest request = RequestFactory.buildRequestWithIdAndType(this,prefs,newsId,"",R.string.method_detail);
			request.handler=dataHandler;
			request.errorType=1;
			//设置缓存标示
			request.tag="detail"+newsId;
			request.headers.put("etag", ImageUtils.readEtag(request.tag));//将CACHETAG放入数据块中
			request.showLoading = true;
			dataHolder.update(request);
		}else{
			//开启进程填充数据
			ResponseHandler holder=ResponseHandler.open();
			HttpRequest request = RequestFactory.buildRequestWithIdAndType(this,prefs,newsId,"",R.string.method_detail);
			request.handler=dataHandler;
			request.errorType=1;
			request.hideResult=true;//不显示数据
			//设置缓存标示
			request.tag="detail"+newsId;
			request.headers.put("etag", ImageUtils.readEtag(request.tag));//将CACHETAG放入数据块中
			request.showLoading = false;
			holder.request(request);
		}
	}
	
	/**
	 * 显示主题图片
	 */
	@Override
	public final void loadData() {
		// Reloads only the headline thumbnail, not the rest of the text.
		showTopicImage();
	}
	
	private void showTopicImage() {
		//显示主题图片
		if (news != null) {
			// A null or empty thumbnail hides the image view. Otherwise the image loads from
			// picServer plus the thumbnail path, using the day or night placeholder and the same
			// cache folder, and sharePicPath gets that image's cached file path.
			if (news.newsPicThumb != null && news.newsPicThumb.length() > 0) {
				showImageView.setVisibility(View.VISIBLE);
				if (!prefs.getBoolean("readmodel")) {
					imageLoader.displayImageWithSize(this, showImageView, news.picServer + news.newsPicThumb
							, R.drawable.day_default_440x350, "/qm/imagecache/"+ "/440x350/", 2001);
					sharePicPath = ImageUtils.getCachedImagePath(this, news.picServer+news.newsPicThumb, "/440x350/");
				}else {
					imageLoader.displayImageWithSize(this, showImageView, news.picServer + news.newsPicThumb
							, R.drawable.night_default_440x350, "/qm/imagecache/"+ "/440x350/", 2001);
					sharePicPath = ImageUtils.getCachedImagePath(this, news.picServer+news.newsPicThumb, "/440x350/");
				}
				
			} else {
				showImageView.setVisibility(View.GONE);
			}
		} else {
			showImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//注册分享图片结果广播
		shareReceiver = new UpLoadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.actionPageDetail);
		registerReceiver(shareReceiver, filter);
		if (!resumed) {
			updateLeftButton();
		}
		//分享图片显示到新闻详情界面上
		if(SessionState.shareState == 200){
			if(news != null && news.newsShare != null && news.newsShare.size()>0){
				shareText.setText("我："+SessionState.sharedText+"（分享到了"+SessionState.sharedTo+"）");	
			}else{
				shareText.setText("我："+SessionState.sharedText+"（分享到了"+SessionState.sharedTo+"）");	
				shareText.setVisibility(View.VISIBLE);
			}
		}
		// Cleared after reading so a share result is shown only once.
		SessionState.reset();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(shareReceiver);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 100 from the reminder screen switches the icon to its selected form
		// without asking NewsDataStore again.
		if (requestCode == setRemindRequestCode && resultCode == 100) {
			if (!prefs.getBoolean("readmodel")) {
				leftButtonLayout.setBackgroundResource(R.anim.day_left_button);
				leftButtonIcon.setImageResource(R.drawable.day_icon_rili_selected);
			} else {
				leftButtonLayout.setBackgroundResource(R.anim.night_left_button);
				leftButtonIcon.setImageResource(R.drawable.night_icon_rili_selected);
			}
		}
	}
	
	/**
	 * 从推送进入时返回首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When opened from a push, Back finishes this screen, opens HomeActivity and consumes
			// the key; every other case uses the default handling.
			if(fromPush) {
				finish();
				startPage("HomeActivity", new Intent(),false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 重新设置左侧按键
	 */
	private void updateLeftButton() {
		// 更新左侧按钮背景与图案
		boolean saved = NewsDataStore.hasNewsItem(newsId);
		// Same day and night icon choice as in refreshView, keyed on whether NewsDataStore holds
		// this id.
		if (!prefs.getBoolean("readmodel")) {
			if (saved) {
				leftButtonLayout.setBackgroundResource(R.anim.day_left_button);
				leftButtonIcon.setImageResource(R.drawable.day_icon_rili_selected);
			} else {
				leftButtonLayout.setBackgroundResource(R.anim.day_left_button);
				leftButtonIcon.setImageResource(R.drawable.day_icon_rili);							
			}
		} else {
			if (saved) {
				leftButtonLayout.setBackgroundResource(R.anim.night_left_button);
				leftButtonIcon.setImageResource(R.drawable.night_icon_rili_selected);
			} else {
				leftButtonLayout.setBackgroundResource(R.anim.night_left_button);
				leftButtonIcon.setImageResource(R.drawable.night_icon_rili);
			}
		}
		//读取返回数据中是否包含"日程提醒",有则显示,无则不显示
		if (news != null && "1".equals(news.topicTimer)) {
			// The left button is visible only once news is loaded with topicTimer "1"; it is
			// hidden in every other case, including before any data arrives.
			leftButtonLayout.setVisibility(View.VISIBLE);
		} else {
			leftButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the activity so it can show toasts on it. For each of the three share targets, a
	 * result of 0 shows a failure message, 1 a success message, and any other value shows nothing.
	 */
	public static class UpLoadReceiver extends BroadcastReceiver {
		final DetailActivity activity;
		public UpLoadReceiver(DetailActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConstants.actionPageDetail)) {
				// The result object comes from the serializable "sharesultbean" extra.
				ShareResultBean result = (ShareResultBean)intent.getSerializableExtra("sharesultbean");
				if(result.sinaShare == 0){
					Toast.makeText(activity, "新浪微博分享失败!", Toast.LENGTH_SHORT).show();
				}else if(result.sinaShare == 1){
					Toast.makeText(activity, "新浪微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				if(result.qqShare == 0){
					Toast.makeText(activity, "腾讯微博分享失败!", Toast.LENGTH_SHORT).show();
				}else if(result.qqShare == 1){
					Toast.makeText(activity, "腾讯微博分享成功!", Toast.LENGTH_SHORT).show();
				}
				if(result.renrenShare == 0){
					Toast.makeText(activity, "人人网分享失败!", Toast.LENGTH_SHORT).show();
				}else if(result.renrenShare == 1){
					Toast.makeText(activity, "人人网分享成功!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
