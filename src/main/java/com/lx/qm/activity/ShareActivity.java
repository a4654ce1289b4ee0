/*
 * Lets the user write a message and share it, with an optional picture, to any of three social
 * platforms (Renren, Sina Weibo, QQ weibo) by handing an UploadBean to ServiceLauncher. onCreate
 * finds the views and draws the day or night theme. It then works out which platforms are already
 * authorized, reads the item's title, id, url, picture path and share type from the launching
 * intent, and caps the edit box so the fixed prefix, url and source suffix still fit in 140
 * characters. onClick toggles a bound platform's checked flag or starts that platform's
 * authorization, whose result comes back through onActivityResult or the listener objects passed
 * to it. The share button goes through shareWithLoginCheck, which checks the network, the
 * selection and a stored user id before calling shareInBackground or shareNowLocked; both build
 * the same bean, differ in upload mode and the blocking dialog, and close the screen.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.NetUtil;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.UploadBean;
import com.lx.qm.services.ServiceLauncher;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConfig;
import com.lx.qm.share.WeiboTokenStore;
import com.renren.api.connect.android.Renren;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;

public class ShareActivity extends QmBaseActivity {
	/**
	 * Holds the fixed prefix plus the url and source suffix, built in onCreate; only its length is
	 * used after that, to size the 140-character counter and the input limit.
	 */
	String shareContent;

	/**
	 * Link that buildShareText puts after the message; onCreate replaces a missing "url" extra
	 * with an empty string.
	 */
	private String newsUrl = "";

	EditText contentEdit;


	private Button sureButton;

	private TextView titleView;

	private ImageView picView;

	/**
	 * Created once in onCreate and reused as the launch intent for the QQ weibo authorization
	 * screen each time the unbound QQ row is tapped.
	 */
	private Intent authorizeIntent;

	/**
	 * Picture path from the "share_pic_path" extra; a non-empty path to an existing file makes the
	 * share button use mode 2.
	 */
	String sharePicPath = "";

	/**
	 * Id from the "news_id" extra, copied into every UploadBean built here.
	 */
	private String newsId;

	/**
	 * Summary from the "news_summary" extra, defaulted to empty and handed only to
	 * ShareContentRunnable.
	 */
	private String newsSummary = "";

	private String newsTitle;

	/**
	 * Text that follows the url in the posted text and in the reserved length; onCreate sets it to
	 * a fixed value.
	 */
	private String sourceSuffix = "";

	private RelativeLayout editLayout;

	private LinearLayout rootLayout;

	private LinearLayout editRootLayout;

	private LinearLayout clearLayout;

	private LinearLayout editDividerLayout;

	private LinearLayout divider1Layout;

	private LinearLayout divider2Layout;

	private LinearLayout divider3Layout;

	private RelativeLayout renrenLayout;

	private RelativeLayout sinaLayout;

	private RelativeLayout qqLayout;

	private ImageView closeImage;

	private ImageView renrenLeftIcon;

	private TextView renrenMiddleText;

	private TextView renrenRightText;

	private ImageView sinaLeftIcon;

	private TextView sinaMiddleText;

	private TextView sinaRightText;

	private ImageView qqLeftIcon;

	private TextView qqMiddleText;

	private TextView qqRightText;
	// 人人
	private Renren renrenApi;
	// 新浪微博
	private SsoHandler ssoHandler;

	/**
	 * Authorization object returned by the QQ weibo screen under the "oauth" extra;
	 * onActivityResult passes it through c.b and stores three of its values.
	 */
	private com.tencent.weibo.e.b tencentOAuth;

	/**
	 * Request code for the QQ weibo authorization activity; onActivityResult handles an OK result
	 * with this code itself and forwards any other result to the Sina and Renren handlers.
	 */
	private final int tencentRequestCode = 3;
	// 人人是否绑定
	private boolean renrenBound = false;
	// 新浪微博是否绑定
	private boolean sinaBound = false;
	// QQ微博是否绑定
	private boolean qqBound = false;
	// 人人是否选中（表示在分享的时候是否要分享）
	private boolean renrenChecked = false;
	// 新浪微博是否选中（表示在分享的时候是否要分享）
	private boolean sinaChecked = false;
	// QQ微博是否选中（表示在分享的时候是否要分享）
	private boolean qqChecked = false;

	/**
	 * Trimmed text of the edit box, captured when the share button is pressed and read by both
	 * share methods as the bean content.
	 */
	private String messageText = "";

	// 分享类型，1表示新闻动态，2表示校园发现
	private String shareType = "1";

	private String extraText = "";

	private int counter = 0;
	/**
	 * Length above which onCreate keeps a shortened title; see the worked example there.
	 */
	public final int titleLimit = 10;
	// Tag用于在控制台输出引起此Activity产生log的类名
	private final String logTag = "ShareActivity";

	private final int initialShareMode = 1;

	/**
	 * Dialog shown by shareWithLoginCheck when no user id is stored; a new one is built on each
	 * such press.
	 */
	LoadingDialog userInfoDialog;

	/**
	 * Always equals initialShareMode (1), so a share without an existing picture file goes through
	 * shareInBackground.
	 */
	private final int shareMode = initialShareMode;
	
	

	/**
	 * Gate for every share. A network type of 0 shows the network toast, and having no checked
	 * platform shows the bind toast. A missing or empty "u_user_id_1" preference opens a dialog
	 * instead of sharing. Only when a user id is present does mode 1 call shareInBackground and
	 * mode 2 call shareNowLocked; any other mode does nothing. The dialog's share button gets the
	 * same mode, so the choice made in onClick carries through the dialog.
	 */
	private void shareWithLoginCheck(int mode) {
		if (NetUtil.getNetworkType(this) != 0) {
			if (sinaChecked || qqChecked || renrenChecked) {
				String userId = prefs.getString("u_user_id_1", null);
				if (userId == null || userId.length() <= 0) {
					userInfoDialog = new LoadingDialog(ShareActivity.this);
					// The dialog layout follows the "readmodel" preference, as refreshView does:
					// false gives the day layout, true the night one.
					if (!prefs.getBoolean("readmodel")) {
						userInfoDialog
								.setContentView(R.layout.day_share_dialog_userinfo);
					} else {
						userInfoDialog
								.setContentView(R.layout.night_share_dialog_userinfo);
					}
					// The dialog message depends on shareType; any value other than "1" or "2"
					// leaves the layout's own text.
					if ("1".equals(shareType)) {
						((TextView) userInfoDialog
								.findViewById(R.id.txtContent))
								.setText(getString(R.string.share_user_info_dialog_message_news));
					} else if ("2".equals(shareType)) {
						((TextView) userInfoDialog
								.findViewById(R.id.txtContent))
								.setText(getString(R.string.share_user_info_dialog_message_find));
					}

					((Button) userInfoDialog.findViewById(R.id.btnAddUserInfo))
							.setOnClickListener(new ShareLoginClickListener(this));

					((Button) userInfoDialog.findViewById(R.id.btnShareing))
							.setOnClickListener(new ShareActionClickListener(this, mode));

					userInfoDialog.show();
				} else if (mode == 1) {
					shareInBackground();
				} else if (mode == 2) {
					shareNowLocked();
				}
			} else {
				showToast("绑定一个平台呗！");
			}
		} else {
			showToast("亲,请检查一下您网络呗！");
		}
	}

	/**
	 * Builds the text actually posted: the fixed hashtag prefix, then the message, a space, the
	 * url and a space, then the source suffix and a space when the suffix is not empty. For
	 * message "hi", url "u" and suffix "s" the result is the prefix followed by "hi u s ".
	 */
	private String buildShareText(String message) {
		String content = "#上青梅，看校园#";
		if (newsUrl != null) {
			content += message + " " + newsUrl + " ";
		}
		if (!sourceSuffix.equals("")) {
			content += sourceSuffix + " ";
		}
		return content;
	}
	private void showToast(String msg) {
		Toast.makeText(ShareActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Packs the current message, picture path, checked platforms and news id into an UploadBean
     * with uploadMode 1, hands it to ServiceLauncher and closes the screen without waiting. action
     * and shareType are set only for share types "1" and "2"; any other value leaves them unset
     * here.
     */
    final void shareInBackground() {
		Intent intent = new Intent();

		UploadBean bean = new UploadBean();
		bean.picPath = sharePicPath;
		// shareText gets the full composed post, while content keeps the bare message.
		bean.shareText = buildShareText(messageText);
		bean.content = messageText;
		bean.shareSina = sinaChecked;
		bean.shareQq = qqChecked;
		bean.shareRenren = renrenChecked;
		bean.newsId = newsId;
		bean.uploadMode = 1;
		if ("1".equals(shareType)) {
			bean.action = AppConstants.actionPageDetail;
			bean.shareType = "1";
		} else if ("2".equals(shareType)) {
			bean.action = AppConstants.actionPageFind;
			bean.shareType = "2";
		}

		intent.putExtra("uploadbean", bean);
		ServiceLauncher.start(ShareActivity.this,intent);
		Toast.makeText(this, "正在分享...", Toast.LENGTH_LONG).show();
		// Nothing here waits for the upload; the screen is dismissed right after the hand-off.
		ShareActivity.this.hideLoading();
		ShareActivity.this.handleBackPress();
	}

	/**
	 * Same request as shareInBackground, but with uploadMode 2, used when a picture file exists.
	 */
	final void shareNowLocked() {
		// The blocking dialog and the unclickable share button stop a second press while the bean
		// is built and handed off.
		showLoadingBlocking("正在分享...");
		sureButton.setClickable(false);

		Intent intent = new Intent();
		UploadBean bean = new UploadBean();
		bean.picPath = sharePicPath;
		bean.shareText = buildShareText(messageText);
		bean.content = messageText;
		bean.shareSina = sinaChecked;
		bean.shareQq = qqChecked;
		bean.shareRenren = renrenChecked;
		bean.newsId = newsId;
		bean.uploadMode = 2;
		if ("1".equals(shareType)) {
			bean.shareType = "1";
			bean.action = AppConstants.actionPageDetail;
		} else if ("2".equals(shareType)) {
			bean.shareType = "2";
			bean.action = AppConstants.actionPageFind;
		}

		intent.putExtra("uploadbean", bean);
		ServiceLauncher.start(ShareActivity.this,intent);

		Toast.makeText(this, "正在分享...", Toast.LENGTH_LONG).show();
		// The dialog opened at the start is hidden again just before handleBackPress dismisses the
		// screen.
		ShareActivity.this.hideLoading();
		ShareActivity.this.handleBackPress();
	}
	
	// 人人选中状态的变化
	final void selectRenren() {
		// Marks Renren both bound and checked, so calling this after an authorization also lets
		// later taps on the row toggle instead of authorizing again.
		renrenBound = true;
		renrenChecked = true;
		// Day mode uses a red "on" label with black row text, night mode a blue label with white
		// text; both modes use the same coloured icon.
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_b);
			renrenRightText.setTextColor(Color.parseColor("#c60202"));
			renrenMiddleText.setTextColor(Color.parseColor("#000000"));
			renrenRightText.setText(R.string.share_on);
		} else {
			// 夜间模式下的变化
			renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_b);
			renrenRightText.setTextColor(Color.parseColor("#00a2ff"));
			renrenRightText.setText(R.string.share_on);
			renrenMiddleText.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	// 新浪微博选中状态的变化
	final void selectSina() {
		// Sets both flags as selectRenren does, then restyles the Sina row for the current theme.
		sinaBound = true;
		sinaChecked = true;
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_b);
			sinaRightText.setTextColor(Color.parseColor("#c60202"));
			sinaMiddleText.setTextColor(Color.parseColor("#000000"));
			sinaRightText.setText(R.string.share_on);
		} else {
			// 夜间模式下的变化
			sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_b);
			sinaRightText.setTextColor(Color.parseColor("#00a2ff"));
			sinaRightText.setText(R.string.share_on);
			sinaMiddleText.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	//选中qq微博的变化
	private void selectQq() {
		// Reached from onCreate when all three stored QQ values exist, from onActivityResult after
		// binding, and from the row toggle.
		qqBound = true;
		qqChecked = true;
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_b);
			qqRightText.setTextColor(Color.parseColor("#c60202"));
			qqMiddleText.setTextColor(Color.parseColor("#000000"));
			qqRightText.setText(R.string.share_on);
		} else {
			// 夜间模式下的变化
			qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_b);
			qqRightText.setTextColor(Color.parseColor("#00a2ff"));
			qqRightText.setText(R.string.share_on);
			qqMiddleText.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	//没有选中sina微博的变化
	private void deselectSina() {
		// Only restyles the row as off in the current theme; the caller clears sinaChecked, and
		// sinaBound is left as is.
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_a);
			sinaRightText.setTextColor(Color.parseColor("#8a8a8a"));
			sinaMiddleText.setTextColor(Color.parseColor("#000000"));
			sinaRightText.setText(R.string.share_off);
		} else {
			// 夜间模式下的变化
			sinaLeftIcon.setImageResource(R.drawable.night_icon_sina_a);
			sinaRightText.setTextColor(Color.parseColor("#cccccc"));
			sinaRightText.setText(R.string.share_off);
			sinaMiddleText.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	//没有选中renren的变化
	private void deselectRenren() {
		// Like deselectSina: the style changes here, while renrenChecked is cleared by the caller.
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_a);
			renrenRightText.setTextColor(Color.parseColor("#8a8a8a"));
			renrenMiddleText.setTextColor(Color.parseColor("#000000"));
			renrenRightText.setText(R.string.share_off);
		} else {
			// 夜间模式下的变化
			renrenLeftIcon.setImageResource(R.drawable.night_icon_renren_a);
			renrenRightText.setTextColor(Color.parseColor("#cccccc"));
			renrenMiddleText.setTextColor(Color.parseColor("#ffffff"));
			renrenRightText.setText(R.string.share_off);
		}
	}
	//没有选中qq的变化
	private void deselectQq() {
		// Like deselectSina: the style changes here, while qqChecked is cleared by the caller.
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_a);
			qqRightText.setTextColor(Color.parseColor("#8a8a8a"));
			qqMiddleText.setTextColor(Color.parseColor("#000000"));
			qqRightText.setText(R.string.share_off);
		} else {
			// 夜间模式下的变化
			qqLeftIcon.setImageResource(R.drawable.night_icon_tengxun_a);
			qqRightText.setTextColor(Color.parseColor("#cccccc"));
			qqRightText.setText(R.string.share_off);
			qqMiddleText.setTextColor(Color.parseColor("#ffffff"));

		}
	}

	/**
	 * Nothing to load here; this screen's data comes from the launching intent in onCreate.
	 */
	@Override
	public final void loadData() {

	}

	/**
	 * Returns a fresh inflation of the share layout on each call.
	 */
	@Override
	protected final View createContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.find_edit_news, null);
	}

	/**
	 * Applies the day or night theme chosen by the "readmodel" preference to every view looked up
	 * in onCreate, so it must run after those lookups. Platform rows are coloured by the bound
	 * flags rather than the checked ones, and the on/off label text is not changed here; the
	 * select and deselect methods set that text.
	 */
	@Override
	public final void refreshView() {
		if (!prefs.getBoolean("readmodel")) {
			// 日间模式下的变化
			// 根布局、左右分隔线
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			editDividerLayout.setBackgroundResource(R.drawable.day_home_listview_divider);
			divider1Layout.setBackgroundResource(R.drawable.day_home_listview_divider);
			divider2Layout.setBackgroundResource(R.drawable.day_home_listview_divider);
			divider3Layout.setBackgroundResource(R.drawable.day_home_listview_divider);
			// 标题栏,白色文字
			titleView.setBackgroundResource(R.drawable.day_title_big);
			titleView.setTextColor(Color.parseColor("#ffffff"));
			// 分享按钮，白色文字，蓝色背景
			sureButton.setBackgroundResource(R.anim.day_blue_button);
			sureButton.setTextColor(Color.parseColor("#ffffff"));
			// 输入框
			rootLayout.setBackgroundResource(R.color.day_app_background);
			editRootLayout.setBackgroundResource(R.color.day_app_background);
			editLayout.setBackgroundResource(R.drawable.day_edit_bg);
			contentEdit.setTextAppearance(this,R.style.day_textdetail_content);
			contentEdit.setBackgroundResource(R.color.day_userinfo_text);

			// 关闭
			closeImage.setBackgroundResource(R.drawable.day_close);
			// 分享平台
			renrenLayout.setBackgroundResource(R.anim.day_home_list_selector);
			sinaLayout.setBackgroundResource(R.anim.day_home_list_selector);
			qqLayout.setBackgroundResource(R.anim.day_home_list_selector);
			// A bound platform gets the coloured icon and red label here even if it is currently
			// unchecked.
			if(qqBound){
				qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_b);
				qqRightText.setTextColor(Color.parseColor("#c60202"));
				qqMiddleText.setTextColor(Color.parseColor("#000000"));
			}else{
				qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_a);
				qqRightText.setTextColor(Color.parseColor("#8a8a8a"));
				qqMiddleText.setTextColor(Color.parseColor("#000000"));

			}

			if(sinaBound){
				sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_b);
				sinaRightText.setTextColor(Color.parseColor("#c60202"));
				sinaMiddleText.setTextColor(Color.parseColor("#000000"));
			}else{
				sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_a);
				sinaRightText.setTextColor(Color.parseColor("#8a8a8a"));
				sinaMiddleText.setTextColor(Color.parseColor("#000000"));

			}

			if(renrenBound){
				renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_b);
				renrenRightText.setTextColor(Color.parseColor("#c60202"));
				renrenMiddleText.setTextColor(Color.parseColor("#000000"));
			}else{
				renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_a);
				renrenRightText.setTextColor(Color.parseColor("#8a8a8a"));
				renrenMiddleText.setTextColor(Color.parseColor("#000000"));
			}
			
		} else {
			// 夜间模式下的变化
			// 根布局、左右分隔线
			sureButton.setBackgroundResource(R.anim.night_blue_button);
			contentLayout.setBackgroundResource(R.color.night_app_background);
			editDividerLayout.setBackgroundResource(R.drawable.night_home_listview_divider);
			divider1Layout.setBackgroundResource(R.drawable.night_home_listview_divider);
			divider2Layout.setBackgroundResource(R.drawable.night_home_listview_divider);
			divider3Layout.setBackgroundResource(R.drawable.night_home_listview_divider);
			rootLayout.setBackgroundResource(R.color.night_app_background);
			editRootLayout.setBackgroundResource(R.color.night_app_background);

			// 输入框
			editLayout.setBackgroundResource(R.drawable.night_edit_bg);
			// 关闭
			closeImage.setBackgroundResource(R.drawable.night_close);
			
			contentEdit.setTextAppearance(this,R.style.night_textdetail_content);
			contentEdit.setBackgroundResource(R.color.night_app_background);

			// 分享平台
			renrenLayout.setBackgroundResource(R.anim.night_home_list_selector);
			sinaLayout.setBackgroundResource(R.anim.night_home_list_selector);
			qqLayout.setBackgroundResource(R.anim.night_home_list_selector);

			// Bound rows reuse the day coloured icon in night mode, with a blue label.
			if(qqBound){
				qqLeftIcon.setImageResource(R.drawable.day_icon_tengxun_b);
				qqRightText.setTextColor(Color.parseColor("#00a2ff"));
				qqMiddleText.setTextColor(Color.parseColor("#ffffff"));
			}else{
				qqLeftIcon.setImageResource(R.drawable.night_icon_tengxun_a);
				qqRightText.setTextColor(Color.parseColor("#cccccc"));
				qqMiddleText.setTextColor(Color.parseColor("#ffffff"));

			}

			if(sinaBound){
				sinaLeftIcon.setImageResource(R.drawable.day_icon_sina_b);
				sinaRightText.setTextColor(Color.parseColor("#00a2ff"));
				sinaMiddleText.setTextColor(Color.parseColor("#ffffff"));
			}else{
				sinaLeftIcon.setImageResource(R.drawable.night_icon_sina_a);
				sinaRightText.setTextColor(Color.parseColor("#cccccc"));
				sinaMiddleText.setTextColor(Color.parseColor("#ffffff"));

			}

			if(renrenBound){
				renrenLeftIcon.setImageResource(R.drawable.day_icon_renren_b);
				renrenRightText.setTextColor(Color.parseColor("#00a2ff"));
				renrenMiddleText.setTextColor(Color.parseColor("#ffffff"));
			}else{
				renrenLeftIcon.setImageResource(R.drawable.night_icon_renren_a);
				renrenRightText.setTextColor(Color.parseColor("#cccccc"));
				renrenMiddleText.setTextColor(Color.parseColor("#ffffff"));
			}

		}
	}

	/**
	 * Handles the QQ weibo binding result itself and forwards every other result to the Sina SSO
	 * handler and to Renren, each only if it is not null; ssoHandler stays null until a Sina
	 * authorization through SSO has been started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK && requestCode == tencentRequestCode){
			tencentOAuth = (com.tencent.weibo.e.b) data.getExtras().getSerializable("oauth");
			try {
				// If c.b throws, a failure toast is shown and nothing is stored, so the QQ row
				// stays unbound.
				tencentOAuth = com.tencent.weibo.e.c.b(tencentOAuth);
			}catch (Exception e) {
				Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// These are the three keys onCreate checks on the next launch; all three must be
			// non-null there for QQ to count as bound.
			prefs.putString(ShareConfig.QQ_TOKEN_KEY, tencentOAuth.e());
			prefs.putString(ShareConfig.QQ_TOKEN_SECRET_KEY, tencentOAuth.f());
			prefs.putString(ShareConfig.QQ_OPENID_KEY, tencentOAuth.getOpenid());
			// selectQq sets both flags, so the row becomes bound and checked at once.
			selectQq();
			Toast.makeText(getApplicationContext(), "腾讯微博绑定成功！", Toast.LENGTH_LONG).show();
		}else{
			if(ssoHandler!=null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			if(renrenApi!=null){
				renrenApi.authorizeCallback(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Dispatches by view id to the share button, the clear control and the three platform rows;
	 * other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure: {
			// Input made only of whitespace trims to empty and is rejected with a toast.
			messageText = contentEdit.getText().toString().trim();

			if (messageText.length() > 0) {
				// 图片存在时使用模式 2 立即分享
				if (sharePicPath != null && sharePicPath.length() > 0) {
					// A path that is set but names no existing file falls back to shareMode, the
					// same as having no picture.
					File f = new File(sharePicPath);
					if (f.exists()) {
						shareWithLoginCheck(2);
					} else {
						shareWithLoginCheck(shareMode);
					}

				} else {
					shareWithLoginCheck(shareMode);
				}

			} else {
				Toast.makeText(ShareActivity.this, "说点什么呗!", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.linClose:
			contentEdit.setText("");
			break;
		case R.id.relRenRenPaltform: {
			// A bound row only flips its checked flag and restyles; an unbound one starts Renren
			// authorization, whose outcome goes to ShareRenrenAuthListener, with activity results
			// forwarded from onActivityResult.
			if (renrenBound) {
				if (renrenChecked) {
					renrenChecked = false;
					deselectRenren();
				} else {
					renrenChecked = true;
					selectRenren();
				}

			} else {
				renrenApi.authorize(this, null,
						new ShareRenrenAuthListener(this),
						1);
			}

			break;
		}
		case R.id.relSinaPaltform: {
			if (sinaBound) {
				if (sinaChecked) {
					sinaChecked = false;
					deselectSina();
				} else {
					sinaChecked = true;
					selectSina();
				}

			} else {
				// SSO is used only if the SsoHandler class can be loaded at run time; otherwise
				// the Weibo instance's own authorize flow runs with the same listener.
				Weibo weiboAuthInfo = Weibo.getInstance(ShareConfig.WEIBO_APP_KEY, "http://redirect.example");
				boolean ssoServiceAvailable = false;
				try {
					Class.forName("com.weibo.sdk.android.sso.SsoHandler");
					ssoServiceAvailable = true;
				} catch (ClassNotFoundException e) {
					ssoServiceAvailable = false;
					Log.i(logTag, "com.weibo.sdk.android.sso.SsoHandler not found");
				}

				if (ssoServiceAvailable) {
					// Kept in a field because onActivityResult must forward the SSO result to it.
					ssoHandler = new SsoHandler(this, weiboAuthInfo);
					ssoHandler.authorize(new ShareWeiboAuthListener(this));
				} else {
					weiboAuthInfo.authorize(this, new ShareWeiboAuthListener(this));
				}
			}
			break;
		}
		case R.id.relQQPaltform: {
			if (qqBound) {
				if (qqChecked) {
					qqChecked = false;
					deselectQq();
				} else {
					qqChecked = true;
					selectQq();
				}

			} else {
				// The result comes back with tencentRequestCode and is handled at the top of
				// onActivityResult.
				authorizeIntent.setClass(ShareActivity.this, QQ_WeiBo_OAuthAuthorize.class);
				startActivityForResult(authorizeIntent, tencentRequestCode);
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Order matters here: views are found before refreshView styles them, and the bound checks run
	 * after refreshView, so their select or deselect calls set the final look and the on/off label
	 * text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		authorizeIntent = new Intent();

		createContentView();

		// 标题：分享

		titleView = (TextView) findViewById(R.id.imgTitle);
		picView = (ImageView) findViewById(R.id.imgPic);
		picView.setVisibility(View.GONE);
		// 分享按钮
		sureButton = (Button) findViewById(R.id.btnSure);
		// 编辑框
		editLayout = (RelativeLayout) findViewById(R.id.relEdit);
		editDividerLayout = (LinearLayout) findViewById(R.id.linLineDavierEdit);
		rootLayout = (LinearLayout) findViewById(R.id.linRoot);
		editRootLayout = (LinearLayout) findViewById(R.id.linEditRoot);

		contentEdit = (EditText) findViewById(R.id.editContent);
		messageLengthView = (TextView) findViewById(R.id.textMessageLength);
		// 清除
		clearLayout = (LinearLayout) findViewById(R.id.linClose);
		// 分享面板
		renrenLayout = (RelativeLayout) findViewById(R.id.relRenRenPaltform);
		sinaLayout = (RelativeLayout) findViewById(R.id.relSinaPaltform);
		qqLayout = (RelativeLayout) findViewById(R.id.relQQPaltform);
		// 关闭
		closeImage = (ImageView) findViewById(R.id.imgClose);
		// 人人
		renrenLeftIcon = (ImageView) findViewById(R.id.imgRenRenLeft);
		renrenMiddleText = (TextView) findViewById(R.id.textRenRenMiddle);
		renrenRightText = (TextView) findViewById(R.id.imgRenRenRight);
		// 新浪
		sinaLeftIcon = (ImageView) findViewById(R.id.imgSinaLeft);
		sinaMiddleText = (TextView) findViewById(R.id.textSinaMiddle);
		sinaRightText = (TextView) findViewById(R.id.imgSinaRight);
		// QQ
		qqLeftIcon = (ImageView) findViewById(R.id.imgQQLeft);
		qqMiddleText = (TextView) findViewById(R.id.textQQMiddle);
		qqRightText = (TextView) findViewById(R.id.imgQQRight);

		divider1Layout = (LinearLayout) findViewById(R.id.linLineDavier1);
		divider2Layout = (LinearLayout) findViewById(R.id.linLineDavier2);
		divider3Layout = (LinearLayout) findViewById(R.id.linLineDavier3);

		titleView.setBackgroundResource(R.drawable.day_home_title);
		
		titleView.setText("分享");
		sureButton.setOnClickListener(this);
		// 清除
		clearLayout.setOnClickListener(this);
		// 人人
		renrenLayout.setOnClickListener(this);
		// 新浪
		sinaLayout.setOnClickListener(this);
		// QQ
		qqLayout.setOnClickListener(this);

		refreshView();

		// renrenApi must exist before the Renren row can be tapped, since an unbound tap calls
		// authorize on it.
		renrenApi = new Renren(ShareConfig.RENREN_API_KEY, ShareConfig.RENREN_SECRET_KEY, ShareConfig.RENREN_APP_ID, this);
		// 检查QQ微博是否绑定
		if (prefs.getString(ShareConfig.QQ_TOKEN_KEY, null) != null
				&& prefs.getString(ShareConfig.QQ_TOKEN_SECRET_KEY, null) != null
				&& prefs.getString(ShareConfig.QQ_OPENID_KEY, null) != null
				) {
			// Every platform found authorized starts checked, so it is shared to unless the user
			// taps it off.
			qqChecked = true;
			qqBound = true;
			selectQq();
		} else {
			qqBound = false;
			qqChecked = false;
			deselectQq();
		}
		// 检查renren是否绑定
		if (renrenApi.isSessionKeyValid()) {
			renrenChecked = true;
			renrenBound = true;
			selectRenren();
		} else {
			renrenBound = false;
			renrenChecked = false;
			deselectRenren();
		}
		// 检查新浪微博是否绑定
		if (WeiboTokenStore.loadWeiboToken(this).isSessionValid()) {
			sinaChecked = true;
			sinaBound = true;
			selectSina();
		} else {
			sinaBound = false;
			sinaChecked = false;
			deselectSina();
		}

		// shareType stays null if the extra is absent, and then no share-type branch in this class
		// applies.
		shareType = this.getIntent().getStringExtra("share_type");

		newsTitle = this.getIntent().getStringExtra("title");
		newsId = this.getIntent().getStringExtra("news_id");
		sourceSuffix = "（来自示例大学）";

		newsSummary = this.getIntent().getStringExtra("news_summary");

		newsUrl = this.getIntent().getStringExtra("url");

		sharePicPath = this.getIntent().getStringExtra("share_pic_path");

		newsTitle = newsTitle != null ? newsTitle : "";
		newsSummary = newsSummary != null ? newsSummary : "";
		// The runnable receives the full title and summary, before the title is shortened below.
		new Thread(new ShareContentRunnable(this, newsTitle, newsSummary)).start();
		
		// Worked example: a 15-character title keeps its first 9 characters, because the substring
		// ends at titleLimit - 1; a title of 10 characters or fewer becomes empty.
		newsTitle = newsTitle.length() > titleLimit ? newsTitle.substring(0, titleLimit - 1) : "";
		sourceSuffix = sourceSuffix != null ? sourceSuffix : "";
		newsUrl = newsUrl != null ? newsUrl : "";
		// The fixed part is the prefix, url and suffix without the message; with the 9-character
		// prefix, a 20-character url and the 8-character suffix plus its space, it is 9 + 20 + 8 +
		// 1 = 38 characters.
		shareContent = "#上青梅，看校园#";
		if (newsUrl != null) {
			shareContent += newsUrl;
		}

		if (!sourceSuffix.equals("")) {
			shareContent += sourceSuffix + " ";
		}

		// A fixed part over 140 characters is cut to 138, so a length of 150 becomes 138.
		if (shareContent.length() > 140) {
			shareContent = shareContent.substring(0, 138);
		}

		contentEdit.addTextChangedListener(new ShareTextCounter(this));
		// The counter starts at the fixed part's length, for example "38/140".
		messageLengthView.setText(shareContent.length() + "/140");
		// The edit box may hold only what the fixed part leaves: with 38 used, the limit is 102
		// characters, and after a cut to 138 it is 2.
		contentEdit.setFilters(new InputFilter[] {new  InputFilter.LengthFilter(140 - shareContent.length())});
	}
	/**
	 * Counter label in "used/140" form; first written at the end of onCreate.
	 */
	TextView messageLengthView;

}
