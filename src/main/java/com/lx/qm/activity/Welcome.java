/*
 * Full-screen splash activity that picks a background image and then drives start-up. onCreate
 * shows a downloaded welcome image only inside its configured time window, then calls
 * registerClient. registerClient sends an activation request when no client_id is stored;
 * otherwise it calls loadCachedHome. loadCachedHome requests home data when no cached home.data
 * exists, and otherwise calls enterHome. Request results go to WelcomeHandler through mainHandler.
 * enterHome waits on adLoaded before it opens HomeActivity.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.util.DateUtil;
import com.frame.util.Logger;
import com.frame.util.StorageLocator;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.cache.TopicStore;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.TopicBean;
import com.lx.qm.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 欢迎界面
 * 
 */
public class Welcome extends QmBaseActivity {
	private RelativeLayout welcomeLayout;
	private final int initialState = 1;
	/**
	 * Upper bound on the inherited state; enterHome and showNoNetworkDialog do nothing once state
	 * exceeds it.
	 */
	final int maxState = 4;
	private final String logTag = "Welcome";
	/**
	 * While this is false, enterHome starts a WelcomeHomeTimer instead of opening the home page.
	 */
	boolean adLoaded = false;
	/**
	 * Receives the results of both requests built here: requestCode 1 for activation and 4 for
	 * home data.
	 */
	final Handler mainHandler = new WelcomeHandler(this);
	private Animation loadingAnimation;
	/**
	 * 客户端注册
	 */
	private void registerClient() {
		// A stored client_id skips activation and goes to loadCachedHome. Either way a
		// WelcomeLoginTimer is started, so each extra call, such as the one from onActivityResult,
		// starts another timer.
		String clientId = prefs.getString("client_id", "");
		// 判断用户有没有进行过客户端注册
		if (clientId.length() == 0) {
			// 获取wifi的MAC地址
			String macId = "";
			String imeiId = "";
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			// getConnectionInfo can return null; the MAC then stays empty.
			if (info != null) {
				macId = info.getMacAddress();
			}
			// 获取IMEI号
			imeiId = StorageLocator.getDeviceId(this);
			// 判断是不是pad或者其他没有IMEI的设备
			if (imeiId.length() == 0) {
				// 使用默认的IMEI号
				imeiId = "0000000000000000";
			}

			dataHolder = DialogHandler.open();
			// The activation request carries the MAC and the device id. Its result comes back on
			// mainHandler under requestCode 1, with no loading view and retryCount 0.
			HttpRequest request = RequestFactory.buildRequestWithThreeArgs(this,
					prefs, macId, imeiId, "", R.string.method_active);
			request.handler = mainHandler;
			request.requestCode = 1;
			request.retryCount = 0;
			request.showLoading = false;
			dataHolder.update(request);
		} else {
			loadCachedHome();
		}
		WelcomeLoginTimer loginTimer = new WelcomeLoginTimer(this);
		loginTimer.start();
	}

	final void loadCachedHome() {
		TopicStore.setContext(getApplicationContext());
		// Cached home data is read from home.data under the storage root; a null or empty result
		// triggers a network request instead.
		String homeData = ImageUtils.readFileText(StorageLocator.getStorageRoot()
				+ "/qm/file/data/dllg130/", "home.data");
		// 判断主页有没有缓存数据
		if (homeData == null || homeData.length() == 0) {
			// 首页没有缓存数据，请求一次数据
			// 取出订阅在TopicBean列表
			ArrayList<TopicBean> topics = TopicStore.getSelectedTopics();
			String orderTopics = "";
			// 如果订阅的时政栏目不是null做处理
			if (topics != null) {
				// Topic ids are joined with commas and no trailing comma, so ids 3, 7 and 9 give
				// "3,7,9". A null or empty list gives an empty string.
				for (int i = 0; i < topics.size(); i++) {
					TopicBean dataObj = topics.get(i);
					if (i == topics.size() - 1) {
						orderTopics += dataObj.topicId;
					} else {
						orderTopics += dataObj.topicId + ",";
					}
				}
			}
			Logger.log(logTag, "首页缓存没数据，所以需要重新请求 orderTopics:"
					+ orderTopics);
			dataHolder = DialogHandler.open();
			HttpRequest req = RequestFactory.buildOrderTopicsRequest(this,
					prefs, orderTopics);
			req.handler = mainHandler;
			req.tag = "home";
			// The ETag is read under the same key as tag, so the two must change together.
			req.headers.put("etag", ImageUtils.readEtag(req.tag));
			// Unlike the cached path, this path does not call enterHome itself.
			req.requestCode = 4;
			req.retryCount = 0;
			req.showLoading = false;
			dataHolder.update(req);
		} else {
			Logger.log(logTag, "首页缓存有数据，直接跳转到首页");
			enterHome();
		}
	}

	/**
	 * 跳转到首页
	 */
	final void enterHome() {
		if (adLoaded) {
			// Skips the jump when state is above maxState, for example 5.
			if (state > maxState) {
				return;
			}
			// 跳转到首页
			Intent homeIntent = new Intent();
			startPage("HomeActivity", homeIntent, true);
			// Finishing removes the splash from the back stack, so Back from the home page does
			// not return to it.
			finish();
		} else {
			WelcomeHomeTimer timer = new WelcomeHomeTimer(this);
			timer.start();
		}
	}

	/**
	 * Called by WelcomeLoginTimer: a welcome screen still showing after five seconds gets the
	 * no-network tip.
	 */
	final void onLoginTimeout() {
		showNoNetworkDialog();
	}

	@Override
	public final void onPreCreate() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public final void loadData() {
	}

	@Override
	protected final View createContentView() {
		return LayoutInflater.from(this).inflate(R.layout.welcome, null);
	}

	@Override
	public final void refreshView() {
	}

	public final void showNoNetworkDialog() {
		if (state > maxState) {
			return;
		}
		/** 定义无网络时弹出的自定义对话框 */
		final LoadingDialog exitDialog = new LoadingDialog(this);
		exitDialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		// 加载对话框布局文件
		View v = null;
		// A true readmodel flag picks the night layout; otherwise the day layout is used.
		if (!prefs.getBoolean("readmodel")) {
			v = inflater.inflate(R.layout.day_dialog, null);
		} else {
			v = inflater.inflate(R.layout.night_dialog, null);
		}
		exitDialog.setContentView(v);

		TextView txtMessage = (TextView) v.findViewById(R.id.txtMsg);
		ImageView ok = (ImageView) v.findViewById(R.id.btnSure);
		ImageView cancel = (ImageView) v.findViewById(R.id.btnCancel);
		TextView txtSure = (TextView) v.findViewById(R.id.txtSure);
		TextView txtCancel = (TextView) v.findViewById(R.id.txtCancel);
		RelativeLayout sureLayout = (RelativeLayout) v
				.findViewById(R.id.sureLayout);
		RelativeLayout cancelLayout = (RelativeLayout) v
				.findViewById(R.id.cancelLayout);

		sureLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.VISIBLE);
		txtSure.setText(getString(R.string.btn_setting));
		txtCancel.setText(getString(R.string.btn_cancel));

		// (int)(2 * Math.random()) is 0 or 1, so each no-network tip is chosen with about even
		// odds.
		int random = (int) (2 * Math.random());
		if (random == 1) {
			txtMessage.setText(getString(R.string.tip_no_net1));

		} else {
			txtMessage.setText(getString(R.string.tip_no_net2));
		}
		// The confirm button gets WelcomeWifiSettingsClickListener and cancel gets
		// WelcomeExitClickListener; both are handed this dialog.
		ok.setOnClickListener(new WelcomeWifiSettingsClickListener(this,
				exitDialog));
		cancel.setOnClickListener(new WelcomeExitClickListener(this, exitDialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 120 re-runs registerClient; other codes and resultCode are ignored.
		switch (requestCode) {
		case 120:
			registerClient();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welcomeLayout = (RelativeLayout) this.findViewById(R.id.relWelcomeImg);
		// A linear interpolator keeps the loading animation at a constant speed.
		this.loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.quanquan);
		this.loadingAnimation.setInterpolator(new LinearInterpolator());

		String imageName = this.prefs.getString("welcome_img_name", "");
		// The custom image is looked up by its stored name under qm/filecache in the storage root.
		String filePath = StorageLocator.getStorageRoot() + "/qm/filecache/"
				+ imageName;
		File file = new File(filePath);

		boolean inTimeWindow = false;
		// 获得开始时间
		String startTime = this.prefs.getString(
				"welcome_img_name_start_time", "");
		// 获得结束时间
		String endTime = this.prefs.getString(
				"welcome_img_name_end_time", "");
		// The custom image needs both a start time and an end time. If either is empty,
		// inTimeWindow stays false.
		if (startTime.length() > 0
				&& endTime.length() > 0) {
			String systemTime = ImageUtils.currentTimestamp();

			// 判断是否符合显示广告的时间
			inTimeWindow = DateUtil.isBetween(systemTime,
					startTime, endTime);
		}

		// The custom image needs a stored name, an existing file and a time inside the window. If
		// any of these fails, the built-in welcome drawable is used.
		if (imageName.length() > 0 && file.exists() && inTimeWindow) {
			this.welcomeLayout.setBackgroundDrawable(Drawable
					.createFromPath(filePath));
		} else {
			this.prefs.getBoolean("readmodel");
			welcomeLayout.setBackgroundResource(R.drawable.welcome);
		}
		registerClient();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
