/*
 * Drives a settings screen whose rows open other pages, switch between day and night styling,
 * start a background task, and send a version-check request. onCreate looks up the row views and
 * loads the "light_state" preference into lightMode. It then sets the toggle caption, registers
 * the activity as click handler for the seven rows and styles the screen once. onClick dispatches
 * on the clicked row's id. The toggle flips both "light_state" and "readmodel" and then calls
 * refreshView, which picks day or night resources from "readmodel". The version check posts its
 * reply to handler, and the two static methods build an optional and a confirm-only dialog from an
 * AlertInfo.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.dllg130.R;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.model.AlertInfo;

/**
 * Relies on QmBaseActivity for prefs, contentLayout, showLoading and startPage, none of which are
 * declared here.
 */
public class UserSetActivity extends QmBaseActivity{
	private TextView textUserInfo ;//个人信息
	private ImageView imgUserInfo;
	private TextView textUserShare ;//分享和账号绑定
	private ImageView imgUserShare;
	private TextView textLightMode ;//夜间模式
	private TextView textRightWord ;//当前文字
	private TextView textUserCache ;//清除缓存
	private ImageView imgUserCache;
	private TextView textAbout ;//关于
	private ImageView imgAbout;
	private TextView textUserFeedBack ;//意见反馈
	private ImageView imgUserFeedBack;
	private TextView textUserUpdate ;//版本更新
	private ImageView imgUserUpdate;
	private LinearLayout lineDivider1,lineDivider2,lineDivider3,lineDivider4,lineDivider5,lineDivider7,lineDivider8;
	private RelativeLayout infoLayout,shareBindLayout,lightModeLayout,cacheLayout,aboutLayout,feedBackLayout,updateLayout;
	/**
	 * Mirrors the "light_state" preference. It is loaded in onCreate and changed only through
	 * setLightModeOn and setLightModeOff.
	 */
	private boolean lightMode = false;
	private final int dayValue = 1,nightValue = 2;
	//新版本提示，可以选择稍后再说
	static void showUpdateDialog(UserSetActivity activity, AlertInfo info) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;
		if (!activity.prefs.getBoolean("readmodel")) {
			view = inflater.inflate(R.layout.day_dialog, null);
		} else {
			view = inflater.inflate(R.layout.night_dialog, null);
		}
		dialog.setContentView(view);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		ImageView btnSure = (ImageView) view.findViewById(R.id.btnSure);
		ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
		TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
		TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
		txtTitle.setText("温馨提示");
		txtSure.setText("立即升级");
		txtCancel.setText("稍后再说");
		txtMsg.setGravity(Gravity.LEFT);
		txtMsg.setText(info.upgradeMessage);
		dialog.setOnKeyListener(new UserSetDialogKeyListener(activity));
		btnSure.setOnClickListener(new UserSetUpdateClickListener(activity, dialog, info));
		btnCancel.setOnClickListener(new UserSetCancelClickListener(activity, dialog));
	}
	//新版本提示，只有确定按钮
	static void showForceUpdateDialog(UserSetActivity activity, AlertInfo info) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view;
		if (!activity.prefs.getBoolean("readmodel")) {
			view = inflater.inflate(R.layout.day_dialog, null);
		} else {
			view = inflater.inflate(R.layout.night_dialog, null);
		}
		dialog.setContentView(view);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		ImageView btnSure = (ImageView) view.findViewById(R.id.btnSure);
		((RelativeLayout) view.findViewById(R.id.cancelLayout)).setVisibility(View.GONE);
		TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
		txtTitle.setText("温馨提示");
		txtSure.setText("确定");
		txtMsg.setGravity(Gravity.LEFT);
		txtMsg.setText(info.upgradeMessage);
		dialog.setOnKeyListener(new UserSetKeyListener(activity));
		btnSure.setOnClickListener(new UserSetForceUpdateClickListener(activity, dialog, info));
	}
	@Override
	protected final View createContentView() {
		// The view lookups in onCreate run right after super.onCreate and depend on this layout
		// already being attached by then.
		return LayoutInflater.from(this).inflate(R.layout.user_set,null);  
	}
	@Override
	public final void refreshView() {
		if(!prefs.getBoolean("readmodel")){
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			infoLayout.setBackgroundResource(R.anim.day_home_list_selector);
			shareBindLayout.setBackgroundResource(R.anim.day_home_list_selector);
			lightModeLayout.setBackgroundResource(R.anim.day_home_list_selector);
			cacheLayout.setBackgroundResource(R.anim.day_home_list_selector);
			aboutLayout.setBackgroundResource(R.anim.day_home_list_selector);
			feedBackLayout.setBackgroundResource(R.anim.day_home_list_selector);
			textUserInfo.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgUserInfo.setBackgroundResource(R.drawable.day_jiantou);
			textUserShare.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgUserShare.setBackgroundResource(R.drawable.day_jiantou);
			textLightMode.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			textRightWord.setTextAppearance(this, R.style.day_share_yes);
			textUserCache.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgUserCache.setBackgroundResource(R.drawable.day_jiantou);
			textAbout.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgAbout.setBackgroundResource(R.drawable.day_jiantou);
			textUserFeedBack.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgUserFeedBack.setBackgroundResource(R.drawable.day_jiantou);
			textUserUpdate.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			imgUserUpdate.setBackgroundResource(R.drawable.day_jiantou);
			lineDivider1.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider2.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider3.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider4.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider5.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider7.setBackgroundResource(R.drawable.day_home_listview_divider);
			lineDivider8.setBackgroundResource(R.drawable.day_home_listview_divider);
		}else{
			contentLayout.setBackgroundResource(R.color.night_app_background);
			infoLayout.setBackgroundResource(R.anim.night_home_list_selector);
			infoLayout.setBackgroundResource(R.anim.night_home_list_selector);
			shareBindLayout.setBackgroundResource(R.anim.night_home_list_selector);
			lightModeLayout.setBackgroundResource(R.anim.night_home_list_selector);
			cacheLayout.setBackgroundResource(R.anim.night_home_list_selector);
			aboutLayout.setBackgroundResource(R.anim.night_home_list_selector);
			feedBackLayout.setBackgroundResource(R.anim.night_home_list_selector);
			textUserInfo.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgUserInfo.setBackgroundResource(R.drawable.night_jiantou);
			textUserShare.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgUserShare.setBackgroundResource(R.drawable.night_jiantou);
			textLightMode.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			// textRightWord gets its appearance here after setLightModeOn or setLightModeOff set
			// it. Its final look therefore comes from this call, while its text comes from those
			// methods.
			textRightWord.setTextAppearance(this, R.style.night_share_yes);
			textUserCache.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgUserCache.setBackgroundResource(R.drawable.night_jiantou);
			textAbout.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgAbout.setBackgroundResource(R.drawable.night_jiantou);
			textUserFeedBack.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgUserFeedBack.setBackgroundResource(R.drawable.night_jiantou);
			textUserUpdate.setTextAppearance(this, R.style.night_setremind_srDateLayout);
			imgUserUpdate.setBackgroundResource(R.drawable.night_jiantou);
			lineDivider1.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider2.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider3.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider4.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider5.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider7.setBackgroundResource(R.drawable.night_home_listview_divider);
			lineDivider8.setBackgroundResource(R.drawable.night_home_listview_divider);
		}
	}
	@Override
	public final void loadData() {
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.relUsetInfo:// 点击个人信息
			// A non-empty stored "u_user_id_1" opens UserInfoActivity directly. Otherwise the
			// value falls back to the empty default and the user goes to SmsRegisterAcitivity,
			// with the wanted page passed under the key "tartgetPage", spelled as it stands.
			if(prefs.getString("u_user_id_1", "").length()>0){
				startPage("UserInfoActivity",intent,true);
			}else{
				intent.putExtra("tartgetPage", "UserInfoActivity");
				startPage("SmsRegisterAcitivity",intent,true);
			}
			break;
		case R.id.relUserShareBind:// 点击分享账号绑定
			startPage("ShareBindActivity",intent,true);
			break;
		case R.id.relLightMode://夜间模式
			//修改prefs中的值
			if (lightMode) {
				prefs.putBoolean("light_state", false);
				setLightModeOff();
			} else {
				setLightModeOn();
				prefs.putBoolean("light_state", true);
			}
			// Inverts "readmodel" whatever its value. For example, false becomes true, and the
			// following refreshView picks the night resources.
			if (!prefs.getBoolean("readmodel")) {
				prefs.putBoolean("readmodel", true);
			} else {
				prefs.putBoolean("readmodel", false);
			}
			refreshView();
			break;
		case R.id.relUserCache://点击清除缓存
			// The loading indicator goes up before the thread starts, and nothing in this method
			// hides it again.
			showLoading("正在打扫寝室...");
			// The runnable, holding this activity, runs on a new thread so the UI thread stays
			// free. Each tap starts another thread, including repeated taps.
			new Thread(new UserSetCacheRunnable(this)).start();
			break;
		case R.id.relAbout://关于青梅
			startPage("AboutAcitivity", intent, true);
			break;
		case R.id.relUserFeedBack:
			startPage("SuggestActivity", intent, true);
			break;
		case R.id.relUserUpdate:
			showLoading("正在检测新版本...");
			DialogHandler manager = DialogHandler.open();
			HttpRequest request = RequestFactory.buildParserRequest(this, prefs, R.string.method_checkversion);
			// The response is posted to this activity's handler. requestCode 2 is the value the
			// handler sees for this check.
			request.handler = handler;
			// All request fields are filled in before manager.update, the last call, receives the
			// request.
			request.requestCode = 2;
			request.errorType = 4;
			request.useGet = true;
			manager.update(request);
			break;
		default:
			break;
		}
	}
	/**
	 * Sets lightMode and gives textRightWord the share_on caption, styled by the current
	 * "readmodel": day_share_no in day mode, and #00a2ff followed by night_share_no in night mode.
	 * If night_share_no defines a text colour, setTextAppearance replaces the #00a2ff set just
	 * before it.
	 */
	private void setLightModeOn(){
		lightMode = true;
		if (!prefs.getBoolean("readmodel")) {
			textRightWord.setText(R.string.share_on);
			textRightWord.setTextAppearance(this, R.style.day_share_no);
		} else {
			textRightWord.setText(R.string.share_on);
			textRightWord.setTextColor(Color.parseColor("#00a2ff"));
			textRightWord.setTextAppearance(this, R.style.night_share_no);
		}
	}
	/**
	 * Mirrors setLightModeOn: it clears lightMode and shows share_off with day_share_yes or, in
	 * night mode, #00a2ff followed by night_share_yes.
	 */
	private void setLightModeOff(){
		lightMode = false;
		if (!prefs.getBoolean("readmodel")) {
			textRightWord.setText(R.string.share_off);
			textRightWord.setTextAppearance(this, R.style.day_share_yes);
		} else {
			textRightWord.setText(R.string.share_off);
			textRightWord.setTextColor(Color.parseColor("#00a2ff"));
			textRightWord.setTextAppearance(this, R.style.night_share_yes);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first, because prefs is read and views are looked up right after it.
		// findViewById returns null for any view the attached layout lacks, and the later
		// setOnClickListener calls would then fail.
		super.onCreate(savedInstanceState);
		infoLayout = (RelativeLayout)findViewById(R.id.relUsetInfo);
		shareBindLayout = (RelativeLayout)findViewById(R.id.relUserShareBind);
		lightModeLayout = (RelativeLayout)findViewById(R.id.relLightMode);
		cacheLayout = (RelativeLayout)findViewById(R.id.relUserCache);
		aboutLayout = (RelativeLayout)findViewById(R.id.relAbout);
		feedBackLayout = (RelativeLayout)findViewById(R.id.relUserFeedBack);
		updateLayout = (RelativeLayout)findViewById(R.id.relUserUpdate);
		
		textUserInfo = (TextView)findViewById(R.id.textUserInfo);
		imgUserInfo = (ImageView)findViewById(R.id.imgUserInfo);
		textUserShare = (TextView)findViewById(R.id.textUserShare);
		imgUserShare = (ImageView)findViewById(R.id.imgUserShare);
		textLightMode = (TextView)findViewById(R.id.textLightMode);
		textRightWord = (TextView)findViewById(R.id.textRightWord);
		textUserCache = (TextView)findViewById(R.id.textUserCache);
		imgUserCache = (ImageView)findViewById(R.id.imgUserCache);
		textAbout = (TextView)findViewById(R.id.textAbout);
		imgAbout = (ImageView)findViewById(R.id.imgAbout);
		textUserUpdate = (TextView)findViewById(R.id.textUserUpdate);
		imgUserUpdate = (ImageView)findViewById(R.id.imgUserUpdate);
		textUserFeedBack = (TextView)findViewById(R.id.textUserFeedBack);
		imgUserFeedBack = (ImageView)findViewById(R.id.imgUserFeedBack);
		
		
		lineDivider1=(LinearLayout)findViewById(R.id.linLineDavier1);
		lineDivider2=(LinearLayout)findViewById(R.id.linLineDavier2);
		lineDivider3=(LinearLayout)findViewById(R.id.linLineDavier3);
		lineDivider4=(LinearLayout)findViewById(R.id.linLineDavier4);
		lineDivider5=(LinearLayout)findViewById(R.id.linLineDavier5);
		lineDivider7=(LinearLayout)findViewById(R.id.linLineDavier7);
		lineDivider8=(LinearLayout)findViewById(R.id.linLineDavier8);
		// Only the caption follows "light_state" here. The rest of the styling follows "readmodel"
		// through refreshView at the end of onCreate.
		lightMode = prefs.getBoolean("light_state");
		if (lightMode) {
			setLightModeOn();
		} else {
			setLightModeOff();
		}
		infoLayout.setOnClickListener(this);
		shareBindLayout.setOnClickListener(this);
		lightModeLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		
		refreshView();
	}
	/**
	 * Being a field initializer, it exists before onCreate runs and before onClick can hand it to
	 * a version-check request.
	 */
	final Handler handler = new UserSetHandler(this);
}
