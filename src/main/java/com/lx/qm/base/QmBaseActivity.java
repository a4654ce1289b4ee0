/*
 * Base activity for the app's pages: onCreate builds a shared layout with top, bottom and content
 * areas, a shade and a loading overlay, fills the content area from the subclass's
 * createContentView, and loads the spinner and shade animations. onResume sets static image-cache
 * and task-queue limits for the current page, applies a day or night theme from the "readmodel"
 * preference, then calls refreshView and loadData. Three families of show methods display the same
 * overlay but each sets its own flag, and onKeyDown reads those flags to decide what the back key
 * does; hideLoading clears all of them. Leaving the app goes through handleBackPress and
 * clearCacheAndExit, which trims the news stores, may delete the file cache and exits all
 * activities.
 */
package com.lx.qm.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.config.AppManager;
import com.frame.config.Constants;
import com.frame.imageloader.BitmapCache;
import com.frame.page.ActivityRegistry;
import com.frame.page.yBaseActivity;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dllg130.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses must supply createContentView, which onCreate calls once, and refreshView, which
 * onResume and the night-mode menu item call; they also implement onClick, which receives taps on
 * the shade.
 */
public abstract class QmBaseActivity extends yBaseActivity implements View.OnClickListener
{
	public RelativeLayout topLayout, bottomLayout, contentLayout;
	public RelativeLayout loadingLayout, loadingBg, emptyBg;
	public LinearLayout shadeBg;
	private TextView loadingMessage;
	private ImageView loadingSpinner;
	public ImageView emptyImage;
	public ImageView loadingImage;
	
	/**
	 * Set by showLoading and showLoadingText; a back press while it is set only hides the overlay.
	 */
	public boolean loadingShown = false;
	/**
	 * Set by showLoadingSecondary and showLoadingMessage; back presses are swallowed while it is
	 * set.
	 */
	public boolean secondaryLoadingShown=false;
	/**
	 * Set by the blocking variants; a back press hides the overlay and then runs handleBackPress.
	 * onKeyDown checks this flag before the other two.
	 */
	public boolean blockingLoadingShown =false;

	/**
	 * True from onCreate until onPause.
	 */
	public  boolean resumed = false;

	public DialogHandler dataHolder ;

	private Animation spinnerAnimation;
	private Animation shadeAnimation;

	/**
	 * Counts back presses on a page whose short class name contains "HomeActivity": the first
	 * press shows a toast and starts BackPressTimer, the second exits.
	 */
	int backPressCount = 0;

	/**
	 * Short class name, set in onCreate and compared in onResume to choose cache limits.
	 */
	public String currentPage = null;

	/**
	 * Called once from onCreate after the base layout is set; returning null hides the content
	 * area.
	 */
	protected abstract View createContentView();

	public abstract void refreshView();

	/**
	 * Runs inside onCreate after the window feature and screen width are set, before the base
	 * layout is inflated.
	 */
	public void onPreCreate(){};
	
	// Failure hooks, called before the tip dialog: no network (8004), timeout (8002), error reply
	// (8005) and a failed read (8003).
	public void onNoNetwork(HttpRequest request) {};
	
	public void onTimeout(HttpRequest request) {};

	public void onErrorReply(HttpRequest request) {};

	public void onReadFailed(HttpRequest request) {};

	// Pages with a list redraw it here once new items are in.
	public void refreshList() {};

	@Override
	public final void setupViews() {
		prefs.open(this, "qm");
	}
	
	/**
	 * Needs onCreate to have run, since loadingMessage and loadingSpinner are looked up there.
	 */
	public final void showLoading(String message)
	{
		showShade();
		loadingShown=true;
		loadingMessage.setText(message);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}

	public final void showLoadingText() {
		showShade();
		loadingShown=true;
		loadingMessage.setText("正在载入...");
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}
	
	public final void showLoadingSecondary(String message)
	{
		showShade();
		secondaryLoadingShown=true;
		loadingMessage.setText(message);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}	

	public final void showLoadingMessage() {
		showShade();
		secondaryLoadingShown = true;
		loadingMessage.setText("正在载入...");
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}
	
	public final void showLoadingBlocking(String message)
	{
		showShade();
		loadingMessage.setText(message);
		blockingLoadingShown =true;
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}

	public final void showBlockingLoadingText() {
		showShade();
        loadingMessage.setText("正在载入...");
		blockingLoadingShown =true;
		loadingLayout.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}
	
	/**
	 * Clears every loading flag whichever show method was used, so a later back press takes the
	 * normal handleBackPress path.
	 */
	public final void hideLoading()
	{
		hideShade();
		blockingLoadingShown = false;
		loadingShown=false;
		secondaryLoadingShown=false;
		loadingLayout.setVisibility(View.GONE);
		loadingSpinner.clearAnimation();
		shadeBg.clearAnimation();
	}	
	
	public final void showShade()
	{
		// Registering a listener makes the shade consume taps, so views beneath it get none while
		// loading is shown.
		shadeBg.setOnClickListener(this);
		shadeBg.setVisibility(View.VISIBLE);
		shadeBg.startAnimation(shadeAnimation);
	}

	public final void hideShade() {
		shadeBg.setVisibility(View.GONE);
	}	
	
	/**
	 * Any exception while handling the press falls through to clearCacheAndExit, so a failure
	 * exits the app instead of leaving the page open.
	 */
	public final void handleBackPress() {
		try {
			String currentActivity = getShortClassName();
			if (currentActivity.contains("HomeActivity")) {
				backPressCount++;
				if (backPressCount == 1) {
					Toast.makeText(this, "再按一下返回键可退出程序 ", Toast.LENGTH_SHORT).show();
					new BackPressTimer(this).start();
				}
				if (backPressCount == 2) {
					clearCacheAndExit();
				}
			} else {
				ActivityRegistry.pop();
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			clearCacheAndExit();
		}
		
	}
	
	/**
	 * Each news store is cleared only when it holds more than 100 items. The file cache is deleted
	 * once at least 7 whole days have passed since the stored "cacheTime".
	 */
	private void clearCacheAndExit()
    {
		Logger.info("QmBaseActivity", "全局变量已经被清空.......");
		if (NewsDataStore.getNewsCount() > 100) {
			NewsDataStore.clearNews();
		}
		if (NewsDataStore.getNotificationCount() > 100) {
			NewsDataStore.clearNotifications();
		}
		if (NewsDataStore.getPushCount() > 100) {
			NewsDataStore.clearPush();
		}


		long currentTime = System.currentTimeMillis();
		Logger.debug("QmBaseActivity", "currentTime:" + currentTime);
		// Whole days by integer division of milliseconds by 86,400,000; a stored value 8.5 days
		// old gives 8. A stored value that is not a number makes Long.parseLong throw here.
		int days = (int) ((currentTime - Long.parseLong
				(prefs.getString("cacheTime", String.valueOf(currentTime)))) / (1000 * 24 * 60 * 60));
		Logger.debug("QmBaseActivity", "shared time:" + prefs.getString("cacheTime", String.valueOf(currentTime)));
		Logger.debug("QmBaseActivity", "days:" + days);

		// Equal when "cacheTime" is absent, because the default is currentTime, so the first exit
		// records the start of the cache period with days = 0.
		if (currentTime == (Long.parseLong(prefs.getString("cacheTime", String.valueOf(currentTime))))) {
			prefs.putString("cacheTime", currentTime + "");
		}

		// With a time stored 8 days ago, days is 8, the data folder is deleted and the timestamp
		// is reset to now, starting a new 7-day period.
		if (7 <= days) {
			FileUtils.deleteFolder(StorageLocator.getStorageRoot() + "/qm/file/data/dllg130/");
			prefs.putString("cacheTime", currentTime + "");
			Logger.debug("QmBaseActivity", "delete cache---------save  time:" + currentTime);
		}


		AppManager.exitAll();
		finish();
    }

	public final void recycleBitmaps(boolean ifForceRecycleAll)
	{
		//先获取当前activity的名称
		String currentActivity = getShortClassName();
		try {
			// Holds the cache map's own lock, so other code synchronizing on bitmapLru waits while
			// this page's entries are removed.
			synchronized (BitmapCache.bitmapLru) {
				//遍历所有的图片物理引用集合
				Iterator it = BitmapCache.bitmapLru.entrySet().iterator();
				// Keys are collected first and removed after the loop, because calling remove on
				// the map while iterating its entrySet would throw
				// ConcurrentModificationException.
				ArrayList<String> mlist = new ArrayList<String>();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					String Key = (String) entry.getKey();
					// Entries belong to a page when their key starts with its short class name and
					// "@@@". They are removed from the cache either way, but recycled only when forced.
					if (Key.startsWith(currentActivity + "@@@")) {
						Bitmap bitmap = (Bitmap) entry.getValue();
						if (bitmap != null && ifForceRecycleAll) {
							bitmap.recycle();
						}
						mlist.add(Key);
					}
				}
				for (int i = 0; i < mlist.size(); i++) {
					Logger.info("recycle","----有图片被回收了:"+mlist.get(i)+"@@@"+mlist.size());
					BitmapCache.bitmapLru.remove(mlist.get(i));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final void startPageForResult(String pageName, Intent intent, int requestCode) {
		// Registers the page name with a timestamp-suffixed value before the class lookup, so the
		// push happens even when no class is found and nothing is launched.
		ActivityRegistry.push(pageName, pageName + System.currentTimeMillis());
		//按页面名查找对应的Activity类
		Class pageClass = ActivityRegistry.findActivityClass(this, pageName);
		if (pageClass != null) {
			intent.setClass(this, pageClass);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Every menu item in this class passes true, so they launch without the reorder flag.
	 */
	public final void startPage(String pageName, Intent intent, boolean normalLaunch) {
		ActivityRegistry.push(pageName, pageName + System.currentTimeMillis());
		if (!normalLaunch) {
			// Brings an existing instance of the page to the front instead of starting another.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		//按页面名查找对应的Activity类
		Class pageClass = ActivityRegistry.findActivityClass(this, pageName);
		if (pageClass != null) {
			intent.setClass(this, pageClass);
			startActivity(intent);
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resumed = true;
		
		// Must run before setContentView below, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//向应用保存屏幕宽度的变量
		AppConstants.screenWidth = "" + this.getWindowManager().getDefaultDisplay().getWidth();
		
		onPreCreate();

		currentPage = getShortClassName();				 
		Logger.enabled = false;
		// AppManager.init runs when the registry map is null or empty; otherwise the existing
		// global state is kept.
		if(ActivityRegistry.activityMap == null || ActivityRegistry.activityMap.size() == 0) {
			Logger.info("QmBaseActivity", "全局变量重新初始化");
			AppManager.init(getApplicationContext());
		}
		else
		{
			Logger.info("QmBaseActivity", "初始化已经完成.......");
		}
		
		BitmapCache.disableRecycle();
		
		//向数据仓库中载入当前上下文
		NewsDataStore.setContext(getApplicationContext());
		TopicStore.setContext(getApplicationContext());

		// Used for the subclass content view: full parent width, its own height.
		LayoutParams fillWrap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		//装载基础可重用Layout
		setContentView(R.layout.base);
		topLayout = (RelativeLayout)findViewById(R.id.topLayout);
		bottomLayout = (RelativeLayout)findViewById(R.id.bottomLayout);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		shadeBg = (LinearLayout)findViewById(R.id.shadeBg);		
		loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
		loadingBg=(RelativeLayout)findViewById(R.id.loadingBg);
		emptyBg =(RelativeLayout)findViewById(R.id.emptyBg);
		emptyImage=(ImageView)findViewById(R.id.imgEmpty);
		loadingImage=(ImageView)findViewById(R.id.imgLoading);


		// 先添加loadingLayout
		LayoutInflater loadingInflater = LayoutInflater.from(this);
		View loadingView = loadingInflater.inflate(R.layout.loading, null);
		// If the loading layout cannot be inflated, the overlay container is hidden instead.
		if (loadingView == null) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			LayoutParams wrapWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingLayout.addView(loadingView, wrapWrap);
		}

		//顶栏默认隐藏
		topLayout.setVisibility(View.GONE);
		
		//底栏默认隐藏
		bottomLayout.setVisibility(View.GONE);
		
		//初始化主内容栏
		View contentHolder = createContentView();
		if(contentHolder == null)
		{
			contentLayout.setVisibility(View.GONE);
		}
		else
		{
			contentLayout.setVisibility(View.VISIBLE);
			contentLayout.addView(contentHolder, fillWrap);
		}

		//获得全局的指示动画与动画定义
		loadingSpinner = (ImageView)findViewById(R.id.quanquan);
		loadingMessage = (TextView)findViewById(R.id.quanMsg);
		spinnerAnimation = AnimationUtils.loadAnimation(this, R.anim.quanquan);
		spinnerAnimation.setInterpolator(new LinearInterpolator());
		
		//载入界面动画
		shadeAnimation = AnimationUtils.loadAnimation(this, R.anim.shade_alpha);		
	}

	/**
	 * No menu on the "Welcome" page or before the "guideIndex" preference is true; returning false
	 * tells Android not to show one. Item ids FIRST+1 to FIRST+6 match the cases in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		String currentActivity = getShortClassName();
		if (!"Welcome".equals(currentActivity) && prefs.getBoolean("guideIndex")) {
			menu.add(Menu.NONE, Menu.FIRST + 1, 1, "个人资料").setIcon(
					R.drawable.menu_people);
			menu.add(Menu.NONE, Menu.FIRST + 2, 2, "订阅").setIcon(R.drawable.menu_add);
			menu.add(Menu.NONE, Menu.FIRST + 3, 3, "设置").setIcon(
					R.drawable.menu_setting);
			menu.add(Menu.NONE, Menu.FIRST + 4, 4, "用户反馈").setIcon(
					R.drawable.menu_idea);

			// The fifth item's label and icon reflect the current mode, offering a switch to the
			// other one.
			if (!prefs.getBoolean("readmodel")) {
				menu.add(Menu.NONE, Menu.FIRST + 5, 5, "夜间模式").setIcon(
						R.drawable.menu_night);
			} else {
				menu.add(Menu.NONE, Menu.FIRST + 5, 5, "日间模式").setIcon(
						R.drawable.menu_day);
			}

			menu.add(Menu.NONE, Menu.FIRST + 6, 6, "退出").setIcon(
					R.drawable.menu_close);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and recycles every cached bitmap whose key is prefixed with
		// this page's name.
		recycleBitmaps(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back is always consumed (returns true); other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	if(blockingLoadingShown)
	    	{
	    		hideLoading();
	    		handleBackPress();
	    	}
	        else if(loadingShown)
	        {
	        	hideLoading();
	        }
	    	else if (secondaryLoadingShown)
	        {
	    		// do nothing
	        }
	        else
	        {
	        	handleBackPress();
	        }
	        return true;
	    }
	
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();		
		switch (item.getItemId()) {
		case Menu.FIRST + 1:
			// Without a stored "u_user_id_1", the profile item opens SMS registration and passes
			// the profile page as the target.
			if (prefs.getString("u_user_id_1", "").length() > 0) {
				this.startPage("UserInfoActivity", intent, true);
			} else {
				intent.putExtra("tartgetPage", "UserInfoActivity");
				this.startPage("SmsRegisterAcitivity", intent, true);
			}
			break;
		case Menu.FIRST + 2:
			this.startPage("ChannelActivity", intent, true);
			break;
		case Menu.FIRST + 3:
			this.startPage("UserSetActivity", intent, true);
			break;
		case Menu.FIRST + 4:
			this.startPage("SuggestActivity", intent, true);
			break;
		// Toggles the night-mode preference, then redraws and reloads so the new theme applies
		// immediately.
		case Menu.FIRST + 5:
			if (!prefs.getBoolean("readmodel")) {
				prefs.putBoolean("readmodel", true);
			} else {
				prefs.putBoolean("readmodel", false);
			}
			refreshView();
			loadData();
			break;
		case Menu.FIRST + 6:
			clearCacheAndExit();
			break;
		}
		// Returns false for every item.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// maxQueuedTasks and maxSize are set to the same value except on unlisted pages:
		// BigImageActivity gets 5 and 5, while an unlisted page gets 15 queued tasks and 20 cached
		// bitmaps.
		MobclickAgent.onResume(this);

		// maxQueuedTasks and maxSize are static, so each page's resume overwrites the values left by
		// the previous page.
		if(currentPage.equals("FindNewsActivity")){
			Constants.maxQueuedTasks=8;
			BitmapCache.maxSize = 8;
		}else if(currentPage.equals("FindNewsForNewsActivity")){
			Constants.maxQueuedTasks=8;
			BitmapCache.maxSize = 8;
		}else if(currentPage.equals("BigImageActivity")){
			Constants.maxQueuedTasks=5;
			BitmapCache.maxSize = 5;
		}else if(currentPage.equals("NewsListActivity")){
			Constants.maxQueuedTasks=5;
			BitmapCache.maxSize = 5;
		}else if(currentPage.equals("OrderNewsListActivity")){
			Constants.maxQueuedTasks=5;
			BitmapCache.maxSize = 5;
		}else{
			Constants.maxQueuedTasks=15;
			BitmapCache.maxSize = 20;
		}
		//设置全局主题
		if (!prefs.getBoolean("readmodel")) {
			loadingBg.setBackgroundColor(Color.parseColor("#e8ebf0"));
			emptyBg.setBackgroundColor(Color.parseColor("#e8ebf0"));
			emptyImage.setImageResource(R.drawable.day_kong);
			loadingImage.setImageResource(R.drawable.day_img_loading);

		} else {
			loadingBg.setBackgroundColor(Color.parseColor("#36373a"));
			emptyBg.setBackgroundColor(Color.parseColor("#36373a"));
			emptyImage.setImageResource(R.drawable.night_kong);
			loadingImage.setImageResource(R.drawable.night_img_loading);
		}
		// Runs on every resume, including the first one right after onCreate, so subclasses reload
		// their data each time the page returns to the front.
		refreshView();
		loadData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
