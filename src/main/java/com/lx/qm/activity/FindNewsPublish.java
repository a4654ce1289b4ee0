/*
 * An Android screen where the user writes a short text post with a picture, publishes it through
 * an upload service and can also sync it to Sina Weibo, Renren and Tencent Weibo. A picture comes
 * from the camera (request 3000) or the gallery (3001). It goes through cropImage to the rotate
 * page (3006), and the result becomes imagePath, is shown in imgPic and is kept as the draft
 * picture path. Each platform row has two flags: xChecked means the account is bound, and xEnabled
 * means this post will be synced to it. A bound row toggles xEnabled, while an unbound row starts
 * authorization, whose result sets both flags. On publish, btnSure checks the text, picture,
 * network, login and mute status, then starts an optional sync upload followed by the post upload.
 * Draft prefs are offered for restore in onCreate and offered for saving on the back key.
 */
package com.lx.qm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.crop.ImageCropper;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.config.AppConstants;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dialog.ResponseHandler;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.FindNewsBean;
import com.lx.qm.model.UploadBean;
import com.lx.qm.services.ServiceLauncher;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConfig;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.share.WeiboTokenStore;
import com.lx.qm.util.AppConfig;
import com.lx.qm.util.ImageUtils;
import com.frame.util.Logger;
import com.frame.util.NetUtil;
import com.renren.api.connect.android.Renren;

import java.io.File;
import java.text.SimpleDateFormat;

public class FindNewsPublish extends QmBaseActivity {
	private LinearLayout linDivider1, linDivider2, linDivider3;
	private ImageView imgClose; 
	EditText editContent;
	private TextView titleText;
	ImageView imgPic;
	Button btnSure; 
	TextView textMessageLength;
	private LinearLayout linClose;
	private RelativeLayout relRenRen;
	private RelativeLayout relSina;
	private RelativeLayout relQQ;
	private ImageView imgRenRenLeft;
	private TextView textRenRenMiddle; 
	private TextView imgRenRenRight;
	private ImageView imgSinaLeft;
	private TextView textSinaMiddle;
	private TextView imgSinaRight;
	private ImageView imgQQLeft;
	private TextView textQQMiddle;
	private TextView imgQQRight;
	/**
	 * Filled only by the request-3 branch of onActivityResult; three values read from it are
	 * stored under QQ_TOKEN_KEY, QQ_TOKEN_SECRET_KEY and QQ_OPENID_KEY.
	 */
	private com.tencent.weibo.e.b tencentAuth;
	/**
	 * Timestamp file name ending in .jpg; the camera branch also writes it to the tempPicName
	 * pref, and the 3000 result reads the pref rather than this field.
	 */
	private String picName;
	/**
	 * Draft picture path read in onCreate; a non-empty value makes onCreate show the restore-draft
	 * dialog.
	 */
	String draftPath;
	/**
	 * Picture path passed in through the choicePath extra; it is used only when there is no draft
	 * picture.
	 */
	private String initialImagePath;
	Bitmap bitmap;
	/**
	 * Read from intent extras in onCreate and may be null; they go into the post upload, and
	 * topicId and channelId also go to RegisterActivity.
	 */
	String topicId, channelId, newsId;
	/**
	 * Rebuilt on every showPicPopup call and null until the first one; the camera and gallery
	 * cases dismiss it unchecked because only the popup's own buttons lead there.
	 */
	private PopupWindow picPopup;
	/**
	 * Overwritten with the trimmed editor text at the start of every onClick, so btnSure tests the
	 * text as it was at that click.
	 */
	String savedText;  // 保存编辑状态的文本
	/**
	 * Created only on the Sina SSO path; while it is non-null, onActivityResult forwards results
	 * that match no picture code to it.
	 */
	private com.weibo.sdk.android.sso.SsoHandler ssoHandler;
	/**
	 * Created in onCreate before any row can be clicked; onClick and onActivityResult use it
	 * without creating it again.
	 */
	private Renren renren;
	private Button btnCamera, btnPicture, btnDismiss;
	private LinearLayout linEditRoot;
	private LinearLayout linRoot;
	private LinearLayout linLineDavierEdit;
	private RelativeLayout relEdit; 
	/**
	 * Request code set on share requests so the shared handler can tell their replies apart.
	 */
	private final int shareRequestCode = 1;
	private final int typeThree = 3;
	/**
	 * xChecked is set by onCreate from stored credentials or by setXChecked after authorization.
	 * It is cleared only in onCreate, because the setXUnchecked methods leave it alone.
	 */
	private boolean sinaChecked = false;
	private boolean renrenChecked = false;
	private boolean qqChecked = false;
	/**
	 * The enabled flags are the per-post choice; btnSure copies them into shareSina, shareQq and
	 * shareRenren.
	 */
	private boolean sinaEnabled = false;
	private boolean renrenEnabled = false;
	private boolean qqEnabled = false;
	/**
	 * An empty string means no picture yet, which makes btnSure open the picker; onKeyDown calls
	 * length() on it, so it must not become null.
	 */
	String imagePath = "";
	/**
	 * Trimmed editor text captured on every click; share() sends whatever it held at the last
	 * click.
	 */
	private String inputText = "";
	private final int initialPage = 1;
	private final String tag3 = "FindNewsPublish";
	
	/**
	 * 上传分享
	 * @param finishTask 分享平台类型
	 */
	private void share(int finishTask) { 
		// Sends the text last captured in onClick. shareRequestCode lets the shared handler
		// tell this reply apart.
		String userId = prefs.getString( "u_user_id_1", "");
		// Each call opens its own ResponseHandler and sends exactly one request.
		ResponseHandler responseHandler = ResponseHandler.open();
		// finishTask is the platform code that showShareResult picks: 1 for Sina, 2 for QQ and 3
		// for Renren. For example, a Sina sync success sends "1" together with newsId and
		// inputText.
		HttpRequest request = RequestFactory.buildRequestWithFiveArgs(this, prefs, userId, newsId, String.valueOf(finishTask), inputText, "2", R.string.news_share_result);
		request.handler = handler;
		request.requestCode = shareRequestCode;
		request.cacheable = true;
		responseHandler.request( request);
	}
	
	/**
	 * 裁剪图片
	 * @param uri
	 */
	private void cropImage(Uri uri, String newImagePath, boolean isTempImage) {
		// 裁剪图片
		File dstFile = ImageCropper.crop(FindNewsPublish.this, uri, newImagePath, isTempImage);
		// The rotate page opens only when the crop produced an existing file; a null or missing
		// file shows the SD-card toast instead.
		if (dstFile != null && dstFile.exists()) {
			try {
				// 打开旋转图片页面
				Intent intent = new Intent();
				// The rotate page receives the crop output path and returns under request 3006,
				// where the result is read from the cachePath extra.
				intent.putExtra("imagePath", newImagePath);
				intent.setClass(this, RotateImgAcitivity.class);
				startActivityForResult(intent, 3006);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(FindNewsPublish.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(FindNewsPublish.this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Built with this activity when the object is constructed, so it exists before onCreate runs;
	 * share() sets it as the reply target of each request.
	 */
	Handler handler = new PublishResultHandler(this);
	
	/**
	 * 提示各平台同步结果，同步成功的平台再上传分享
	 */
	void showShareResult(ShareResultBean result) {
		// Each platform is checked on its own, so a single result can trigger up to three share
		// calls. Any value other than 0 or 1 produces no toast and no share.
		if (result.sinaShare == 0) {
			Toast.makeText(FindNewsPublish.this, "新浪微博同步失败!", Toast.LENGTH_LONG).show();
		} else if (result.sinaShare == 1) {
			share(1);
			Toast.makeText(FindNewsPublish.this, "新浪微博同步成功!", Toast.LENGTH_LONG).show();
		}
		if (result.renrenShare == 0) {
			Toast.makeText(FindNewsPublish.this, "人人同步失败!", Toast.LENGTH_LONG).show();
		} else if (result.renrenShare == 1) {
			share(3);
			Toast.makeText(FindNewsPublish.this, "人人同步成功!", Toast.LENGTH_LONG).show();
		}
		if (result.qqShare == 0) {
			Toast.makeText(FindNewsPublish.this, "腾讯微博同步失败!", Toast.LENGTH_LONG).show();
		} else if (result.qqShare == 1) {
			share(2);
			Toast.makeText(FindNewsPublish.this, "腾讯微博同步成功!", Toast.LENGTH_LONG).show();
		}
	}
	
	void showConfirmDialog(String message) {
		LoadingDialog dialog = new LoadingDialog(this);
		// When the boolean pref readmodel is true, the night resources are used; the same test
		// chooses every day or night resource in this class.
		if (!prefs.getBoolean( "readmodel")) {
			dialog.setContentView(R.layout.day_dialog);
		} else {
			dialog.setContentView(R.layout.night_dialog);
		}
		dialog.show();
		((TextView) dialog.findViewById(R.id.txtMsg)).setText(message);
		((TextView) dialog.findViewById(R.id.txtSure)).setText("是");
		((TextView) dialog.findViewById(R.id.txtCancel)).setText("否");
		((ImageView) dialog.findViewById(R.id.btnSure)).setOnClickListener(new PublishRegisterRedirectListener(this, dialog));
		((ImageView) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new PublishCancelClickListener(this, dialog));
	}
	
	void showToast(String msg) { 
		Toast.makeText(FindNewsPublish.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void loadData() {  }

	@Override
	protected final View createContentView() {
		// The ids that onCreate looks up must exist in this layout.
		return LayoutInflater.from(this).inflate(R.layout.find_edit_news, null);
	}

	/**
	 * Marks Sina as both bound and selected; in night mode the icon stays on the day _b drawable
	 * and only the text colours change.
	 */
	final void setSinaChecked() {
		sinaChecked = true;
		sinaEnabled = true;
		if (!prefs.getBoolean( "readmodel")) {
			imgSinaLeft.setImageResource(R.drawable.day_icon_sina_b);
			imgSinaRight.setTextColor(Color.parseColor("#c60202") );
			textSinaMiddle.setTextColor(Color.parseColor("#000000") );
			imgSinaRight.setText(R.string.share_on);
		}else{
			imgSinaLeft.setImageResource(R.drawable.day_icon_sina_b);
			imgSinaRight.setTextColor(Color.parseColor("#00a2ff") );
			imgSinaRight.setText(R.string.share_on);
			textSinaMiddle.setTextColor(Color.parseColor("#ffffff") );
		}
	}
	
	/**
	 * Same as setSinaChecked, for the Renren row.
	 */
	final void setRenrenChecked() {
		renrenChecked = true;
		renrenEnabled = true;
		if (!prefs.getBoolean( "readmodel")) {
			imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_b);
			imgRenRenRight.setTextColor(Color.parseColor("#c60202") );
			textRenRenMiddle.setTextColor(Color.parseColor("#000000") );
			imgRenRenRight.setText(R.string.share_on);
		}else{
			imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_b);
			imgRenRenRight.setTextColor(Color.parseColor("#00a2ff") );
			imgRenRenRight.setText(R.string.share_on);
			textRenRenMiddle.setTextColor(Color.parseColor("#ffffff") );
		}
	} 
	
	/**
	 * Same as setSinaChecked, for the QQ row; it is called after a stored or fresh QQ
	 * authorization.
	 */
	private void setQqChecked() {
		qqChecked = true;
		qqEnabled = true;
		if (!prefs.getBoolean( "readmodel")) {
			imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_b);
			imgQQRight.setTextColor(Color.parseColor("#c60202") );
			textQQMiddle.setTextColor(Color.parseColor("#000000") );
			imgQQRight.setText(R.string.share_on);
		}else{
			imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_b);
			imgQQRight.setTextColor(Color.parseColor("#00a2ff") );
			imgQQRight.setText(R.string.share_on);
			textQQMiddle.setTextColor(Color.parseColor("#ffffff") );
		}
	}
	
	/**
	 * Only redraws the row as off; callers must clear sinaEnabled themselves, and sinaChecked is
	 * left unchanged.
	 */
	private void setSinaUnchecked() {
		if (!prefs.getBoolean( "readmodel")) {
			imgSinaLeft.setImageResource(R.drawable.day_icon_sina_a);
			imgSinaRight.setTextColor(Color.parseColor("#8a8a8a") );
			textSinaMiddle.setTextColor(Color.parseColor("#000000") );
			imgSinaRight.setText(R.string.share_off);
		}else{
			imgSinaLeft.setImageResource(R.drawable.night_icon_sina_a);
			imgSinaRight.setTextColor(Color.parseColor("#cccccc") );
			imgSinaRight.setText(R.string.share_off);
			textSinaMiddle.setTextColor(Color.parseColor("#ffffff") );
		}
	}
	
	/**
	 * Redraws the Renren row as off without touching either Renren flag.
	 */
	private void setRenrenUnchecked() {
		if (!prefs.getBoolean( "readmodel")) {
			imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_a);
			imgRenRenRight.setTextColor(Color.parseColor("#8a8a8a") );
			textRenRenMiddle.setTextColor(Color.parseColor("#000000") );
			imgRenRenRight.setText(R.string.share_off);
		}else{
			imgRenRenLeft.setImageResource(R.drawable.night_icon_renren_a);
			imgRenRenRight.setTextColor(Color.parseColor("#cccccc") );
			textRenRenMiddle.setTextColor(Color.parseColor("#ffffff") );
			imgRenRenRight.setText(R.string.share_off);
		}
	}
	
	/**
	 * Redraws the QQ row as off without touching either QQ flag.
	 */
	private void setQqUnchecked() {
		if (!prefs.getBoolean( "readmodel")) {
			imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_a);
			imgQQRight.setTextColor(Color.parseColor("#8a8a8a") );
			textQQMiddle.setTextColor(Color.parseColor("#000000") );
			imgQQRight.setText(R.string.share_off);
		}else{
			imgQQLeft.setImageResource(R.drawable.night_icon_tengxun_a);
			imgQQRight.setTextColor(Color.parseColor("#cccccc") );
			imgQQRight.setText(R.string.share_off);
			textQQMiddle.setTextColor(Color.parseColor("#ffffff") );
		}
	}
	
	@Override
	public final void refreshView() { 
		// Re-applies the whole theme. The row icons and colours follow the xChecked flags, not
		// xEnabled, and the on/off label text is not set here.
		if (!prefs.getBoolean( "readmodel")) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0") );
			linLineDavierEdit.setBackgroundResource(R.drawable.day_home_listview_divider);
			linDivider1.setBackgroundResource(R.drawable.day_home_listview_divider);
			linDivider2.setBackgroundResource(R.drawable.day_home_listview_divider);
			linDivider3.setBackgroundResource(R.drawable.day_home_listview_divider);
			titleText.setBackgroundResource(R.drawable.day_title_big);
			titleText.setTextColor(Color.parseColor("#ffffff"));
			btnSure.setBackgroundResource(R.anim.day_blue_button);
			btnSure.setTextColor(Color.parseColor("#ffffff") );
			linRoot.setBackgroundResource(R.color.day_app_background);
			linEditRoot.setBackgroundResource(R.color.day_app_background);
			relEdit.setBackgroundResource(R.drawable.day_edit_bg);
			imgClose.setBackgroundResource(R.drawable.day_close);
			editContent.setTextAppearance(this, R.style.day_textdetail_content);
			editContent.setBackgroundResource(R.color.day_userinfo_text);
			relRenRen.setBackgroundResource(R.anim.day_home_list_selector);
			relSina.setBackgroundResource(R.anim.day_home_list_selector);
			relQQ.setBackgroundResource(R.anim.day_home_list_selector);
			if (qqChecked) {
				imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_b);
				imgQQRight.setTextColor(Color.parseColor("#c60202") );
				textQQMiddle.setTextColor(Color.parseColor("#000000") );
			}else{
				imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_a);
				imgQQRight.setTextColor(Color.parseColor("#8a8a8a") );
				textQQMiddle.setTextColor(Color.parseColor("#000000") );
			}
			if (sinaChecked) {
				imgSinaLeft.setImageResource(R.drawable.day_icon_sina_b);
				imgSinaRight.setTextColor(Color.parseColor("#c60202") );
				textSinaMiddle.setTextColor(Color.parseColor("#000000") );
			}else{
				imgSinaLeft.setImageResource(R.drawable.day_icon_sina_a);
				imgSinaRight.setTextColor(Color.parseColor("#8a8a8a") );
				textSinaMiddle.setTextColor(Color.parseColor("#000000") );
			}
			if (renrenChecked) {
				imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_b);
				imgRenRenRight.setTextColor(Color.parseColor("#c60202") );
				textRenRenMiddle.setTextColor(Color.parseColor("#000000") );
			}else{
				imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_a);
				imgRenRenRight.setTextColor(Color.parseColor("#8a8a8a") );
				textRenRenMiddle.setTextColor(Color.parseColor("#000000") );
			}
		}else{
			btnSure.setBackgroundResource(R.anim.night_blue_button);
			contentLayout.setBackgroundResource(R.color.night_app_background);
			linLineDavierEdit.setBackgroundResource(R.drawable.night_home_listview_divider);
			linDivider1.setBackgroundResource(R.drawable.night_home_listview_divider);
			linDivider2.setBackgroundResource(R.drawable.night_home_listview_divider);
			linDivider3.setBackgroundResource(R.drawable.night_home_listview_divider);
			linRoot.setBackgroundResource(R.color.night_app_background);
			linEditRoot.setBackgroundResource(R.color.night_app_background);
			relEdit.setBackgroundResource(R.drawable.night_edit_bg);
			imgClose.setBackgroundResource(R.drawable.night_close);
			editContent.setTextAppearance(this, R.style.night_textdetail_content);
			editContent.setBackgroundResource(R.color.night_app_background);
			relRenRen.setBackgroundResource(R.anim.night_home_list_selector);
			relSina.setBackgroundResource(R.anim.night_home_list_selector);
			relQQ.setBackgroundResource(R.anim.night_home_list_selector);
			if (qqChecked) {
				imgQQLeft.setImageResource(R.drawable.day_icon_tengxun_b);
				imgQQRight.setTextColor(Color.parseColor("#00a2ff") );
				textQQMiddle.setTextColor(Color.parseColor("#ffffff") );
			}else{
				imgQQLeft.setImageResource(R.drawable.night_icon_tengxun_a);
				imgQQRight.setTextColor(Color.parseColor("#cccccc") );
				textQQMiddle.setTextColor(Color.parseColor("#ffffff") );
			}
			if (sinaChecked) {
				imgSinaLeft.setImageResource(R.drawable.day_icon_sina_b);
				imgSinaRight.setTextColor(Color.parseColor("#00a2ff") );
				textSinaMiddle.setTextColor(Color.parseColor("#ffffff") );
			}else{
				imgSinaLeft.setImageResource(R.drawable.night_icon_sina_a);
				imgSinaRight.setTextColor(Color.parseColor("#cccccc") );
				textSinaMiddle.setTextColor(Color.parseColor("#ffffff") );
			}
			if (renrenChecked) {
				imgRenRenLeft.setImageResource(R.drawable.day_icon_renren_b);
				imgRenRenRight.setTextColor(Color.parseColor("#00a2ff") );
				textRenRenMiddle.setTextColor(Color.parseColor("#ffffff") );
			}else{
				imgRenRenLeft.setImageResource(R.drawable.night_icon_renren_a);
				imgRenRenRight.setTextColor(Color.parseColor("#cccccc") );
				textRenRenMiddle.setTextColor(Color.parseColor("#ffffff") );
			}
		}
	}
	
	/**
	 * A new popup is built on each call. Its buttons route back to onClick, and every dismiss path
	 * also hides shadeBg.
	 */
	public final void showPicPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View choice_pic = inflater.inflate(R.layout.choice_pic,null);
		// Full width and content height, anchored to the bottom of relMain.
		picPopup = new PopupWindow(choice_pic, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		picPopup.setAnimationStyle(R.style.AnimationPreview);
		picPopup.showAtLocation((View) findViewById( R.id.relMain), Gravity.BOTTOM , 0, 0); 	
		picPopup.setOutsideTouchable(false);
		picPopup.setFocusable(true);
		shadeBg.setVisibility(View.VISIBLE);
		btnCamera = (Button) choice_pic.findViewById( R.id.btnCamera);
		btnPicture = (Button) choice_pic.findViewById( R.id.btnPicture);
		btnDismiss = (Button) choice_pic.findViewById( R.id.btnDismiss);
		btnCamera.setOnClickListener( this);
		btnPicture.setOnClickListener( this);
		btnDismiss.setOnClickListener( this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request 3, the QQ authorize page opened from the QQ row,
		// reaches the else branch. Every other pair goes through this chain, and results that
		// match no picture code, cancelled ones included, end up in the last branch.
		if (resultCode != RESULT_OK || requestCode != 3) {
			if (resultCode == RESULT_OK && requestCode == 3000) {
				// Reading the name back from prefs, where btnCamera stored it, rebuilds the exact
				// file the camera was told to write; the crop writes over that same path.
				String imagePath = ImageUtils.getImageCacheDir() + prefs.getString( "tempPicName", "");
				File file = new File(imagePath);
				Uri uri = Uri.fromFile(file);
				cropImage(uri, imagePath, true);
			}else if(resultCode == RESULT_OK && requestCode == 3001){
				Uri uri = data.getData();
				// The gallery hands back a content URI, which is turned into a file path through
				// Media.DATA. A null or empty cursor, or an item without that column or a path in
				// it, shows the retry toast and nothing is cropped.
				Cursor cursor = managedQuery(uri, new String[] { Media.DATA }, null, null, null);  
				int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(Media.DATA);  
				// A null cursor gives columnIndex -1, so moveToFirst is never reached; an empty
				// cursor fails moveToFirst.
				if(columnIndex >= 0 && cursor.moveToFirst() && !cursor.isNull(columnIndex)){  
					String imageFilePath = cursor.getString(columnIndex);  
					String cropImagePath = ImageUtils.getImageCacheDir();
					// The cropped gallery copy gets a fresh timestamped name in the image cache
					// directory, so the original gallery file is not overwritten.
					picName = System.currentTimeMillis()+".jpg";
					cropImagePath += picName;
					cropImage(Uri.fromFile(new File(imageFilePath)), cropImagePath, false);
				}else{
					Toast.makeText(FindNewsPublish.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
				}
			}else if (resultCode == RESULT_OK && requestCode == 3002) {
				// Request 3002 is handled like 3006 but inside a try. If decoding returns null,
				// imagePath has already been updated, but getHeight throws before the draft pref
				// and imgPic are updated, and the retry toast is shown.
				try {
					Bundle bundle = data.getExtras();
					String stringPath = bundle.getString("cachePath");
					bitmap = BitmapFactory.decodeFile(stringPath);
					imagePath = stringPath;
					Logger.log("bmoSpze", "photo:" + bitmap.getHeight() + "###" + bitmap.getWidth());
					// 保存草稿图片路径
					prefs.putString( AppConstants.findNewPicPath, imagePath);
					imgPic.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(FindNewsPublish.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
				}
			}else if (resultCode == RESULT_OK && requestCode == 3006) {
				// Result of the rotate page opened by cropImage; the file size is logged only when
				// Logger.enabled is set.
				Bundle bundle = data.getExtras();
				String stringPath = bundle.getString("cachePath");
				if (Logger.enabled == true) {
					File file = new File(stringPath);
					Logger.log("imgSize", "fileSize:" + file.length());
				}
				bitmap = BitmapFactory.decodeFile(stringPath);
				imagePath = stringPath;
				// 保存草稿图片路径
				prefs.putString( AppConstants.findNewPicPath, imagePath);
				imgPic.setImageBitmap(bitmap);
			}else {
				// The same request code, result code and data go to both SDKs whenever their
				// objects exist; renren always exists after onCreate.
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data); 
				}
				if (renren != null) {
					renren.authorizeCallback(requestCode, resultCode, data);
				} 
			}
		} else {
			// The QQ authorize page returns its result in the oauth serializable extra.
			tencentAuth = (com.tencent.weibo.e.b) data.getExtras().getSerializable("oauth");
			try {
				// If this call throws, the 未绑定 toast is shown and the method returns without
				// storing anything or changing any flag.
				tencentAuth = com.tencent.weibo.e.c.b(tencentAuth);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "未绑定", Toast.LENGTH_LONG).show();
				return;
			}
			// onCreate treats QQ as bound only when all three of these prefs are non-null.
			prefs.putString( ShareConfig.QQ_TOKEN_KEY, tencentAuth.e());
			prefs.putString( ShareConfig.QQ_TOKEN_SECRET_KEY, tencentAuth.f());
			prefs.putString( ShareConfig.QQ_OPENID_KEY, tencentAuth.getOpenid());
			setQqChecked();
			Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 点击处理
	 * 发送按钮分为未输入 未选图片 网络检查 发布几种情况
	 */
	@Override
	public void onClick(View v) { 
		// Runs for every click handled here, including the popup buttons and platform rows, so
		// both fields always hold the latest trimmed text.
		inputText = editContent.getText().toString().trim();
		savedText = editContent.getText().toString().trim();
		switch (v.getId()) {
			case R.id.imgPic:   
				showPicPopup();
				break;
			case R.id.btnCamera: // 拍照
				shadeBg.setVisibility(View.GONE);
				picPopup.dismiss();
				try {
					// The directory is created first because the camera writes straight to the
					// EXTRA_OUTPUT file; the name goes into prefs before launch so the 3000 result
					// can rebuild the path.
					picName = System.currentTimeMillis()+".jpg";
					String tempPath = ImageUtils.getImageCacheDir();
					File fileDir = new File(tempPath);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					prefs.putString( "tempPicName", picName);
				    Uri uri = Uri.fromFile(new File(tempPath, picName)); 
				    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
				    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
				    startActivityForResult(intent, 3000);
				} catch (ActivityNotFoundException e) { 
					Toast.makeText(FindNewsPublish.this, "没有打开摄像头", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btnPicture: // 相册
				shadeBg.setVisibility(View.GONE);
				picPopup.dismiss();
				try { 
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
					intent.setType("image/*");
					startActivityForResult(intent, 3001);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(FindNewsPublish.this, "没有找到相册", Toast.LENGTH_LONG).show();
				} 
				break;
			case R.id.btnDismiss:
				shadeBg.setVisibility(View.GONE);
				// Unlike the camera and gallery cases, this one guards against a null or already
				// closed popup.
				if ( picPopup != null && picPopup.isShowing()) {
					picPopup.dismiss();
				}
				break;
			case R.id.btnSure:
				// 已输入内容且已选图片
				if (savedText.length() > 0 && imagePath != null && imagePath.length() > 0) {
					// Disabled to block repeated taps; each failure branch below enables it again,
					// while the publish path leaves it disabled.
					btnSure.setClickable(false);
					// A network type of 0 is treated as no connection.
					if (NetUtil.getNetworkType(this) == 0) {
						btnSure.setClickable(true);
						showToast("亲,请检查一下您网络呗！");
					} else {
						String userId = prefs.getString ("u_user_id_1","");
						String userStatus = prefs.getString ("u_user_status","");
						String userName = prefs.getString ("u_user_name","");
						// An empty user id sends the user to RegisterActivity with the topic and
						// channel ids, and nothing is uploaded.
						if (userId.length() > 0) { 
							// 检查用户是否被禁言
							if (userStatus.length() > 0  && !userStatus.equals("2")) {
								// The sync upload, serviceType 1, starts only when at least one
								// platform is selected, and it starts before the post upload.
								if (sinaEnabled || qqEnabled ||renrenEnabled ) {
									File file = new File(imagePath);
									Intent intent = new Intent();
									UploadBean uploadBean = new UploadBean();
									uploadBean.picPath = imagePath;
									/** 传递用户输入的文本 */
									uploadBean.shareText = savedText;
									/** 传递用户输入的文本 */
									uploadBean.content = savedText;
									/** 新浪微博 */
									uploadBean.shareSina = sinaEnabled;
									/** QQ微薄 */
									uploadBean.shareQq = qqEnabled;
									/** 人人网 */
									uploadBean.shareRenren = renrenEnabled;
									/** 发布乐汇和分享网页标识 */
									uploadBean.action = AppConstants.actionPageFindPublish;
									/** 标识启动的服务 微博 */
									uploadBean.serviceType = 1;
									/** 按图片文件是否存在区分类型 */
									if (file.exists()) {
										// uploadMode is 2 when the picture file exists on disk and
										// 1 when it does not.
										uploadBean.uploadMode = 2;
									}else {
										uploadBean.uploadMode = 1;
									}
									/** 传送微博信息 */
									intent.putExtra("uploadbean", uploadBean);
									ServiceLauncher.start(FindNewsPublish.this,intent);
								}
								// The post upload, serviceType 2, always starts on this path,
								// whether or not any platform was selected.
								Intent intent = new Intent();
								UploadBean switchUploadbean = new UploadBean();
								/** 发布乐汇和分享网页标识 */
								switchUploadbean.action = AppConstants.actionPageFindPublish; 
								/** 设置启动的服务 乐汇 */
								switchUploadbean.serviceType= 2;
								/** 创建用户ID */
								switchUploadbean.userId= userId;
								/** 创建用户名称 */
								switchUploadbean.userName= userName;
								/** 传送用户列表话题ID */
								switchUploadbean.topicId = topicId;
								/** 用户频道 */
								switchUploadbean.channelId = channelId;
								/** 传递用户输入的文本 */
								switchUploadbean.content = savedText;
								/** 报料Id */
								switchUploadbean.newsId = newsId;
								/** 图片路径 */
								switchUploadbean.picPath= imagePath;
								intent.putExtra("uploadbean", switchUploadbean);
								ServiceLauncher.start(FindNewsPublish.this,intent); 
								Toast.makeText(FindNewsPublish.this, "正在发布...", Toast.LENGTH_LONG).show();
								
								// A local copy of the new post goes into AppConfig.publishedNews;
								// reportId holds the string "true" rather than a server id.
								AppConfig.publishedNews = new FindNewsBean();
								AppConfig.publishedNews.reportAuthor = prefs.getString("u_user_name", "");
								// format receives a Long, which DateFormat accepts as epoch
								// milliseconds, and renders it in the device's default time zone.
								SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					            String createTime = sdf.format(System.currentTimeMillis());
								/** 创建时间 */
								AppConfig.publishedNews.createTime = createTime;
								AppConfig.publishedNews.reportContent = savedText;
								AppConfig.publishedNews.reportPic = imagePath;
								AppConfig.publishedNews.reportId = "true";
								AppConfig.publishState = 200;
								// 清空草稿信息
								prefs.putString( AppConstants.findNewPicPath, "");
								prefs.putString( AppConstants.findNewContent, "");
								hideLoading();
								handleBackPress();
							} else {
								btnSure.setClickable(true);
								Toast.makeText(getApplicationContext(), "亲 你被禁言了哦", Toast.LENGTH_LONG).show();
							}
						} else { 
							btnSure.setClickable(true);
							Intent intent2 = new Intent();
							intent2.putExtra("topicid", topicId);
							intent2.putExtra("channelid", channelId);
							startPage("RegisterActivity", intent2, true);
						}
					}
				}else if (savedText.length() == 0) {
					showToast("说点什么呗!");
				} else if (imagePath == null || imagePath.length() == 0) {
					showPicPopup();
				}
				break;
			case R.id.linClose: 
				// Clears only the text; the chosen picture and imagePath stay as they are.
				editContent.setText("");
				break;
			/** 人人网 */ 
			case R.id.relRenRenPaltform: 
				// A bound account toggles selection and redraws the row; an unbound one starts
				// Renren authorization, and RenrenBindListener handles the outcome.
				if (renrenChecked) {
					if (renrenEnabled) {
						renrenEnabled = false;
						setRenrenUnchecked();
					} else {
						renrenEnabled = true;
						setRenrenChecked(); }
				} else {
					/** 绑定监听 */
					renren.authorize(FindNewsPublish.this,null,new RenrenBindListener(this),1);	
				}
				break;
			/** 新浪微薄 */
			case R.id.relSinaPaltform: 
				if (sinaChecked) {
					if (sinaEnabled) {
						sinaEnabled = false;
						setSinaUnchecked();
					} else {
						sinaEnabled = true;
						setSinaChecked();
					} 
				}else
				{
					// An unbound Sina account is authorized with ShareConfig.WEIBO_APP_KEY;
					// WeiboBindListener receives the result on either path.
					com.weibo.sdk.android.Weibo weibo = com.weibo.sdk.android.Weibo.getInstance(ShareConfig.WEIBO_APP_KEY, "http://app.example");
				    Class sso = null; 
				    /** 判断是否支持SSO授权 */
				    boolean ssoAvailable = false;
				    try {
				        // The SSO path is used only when this class can be loaded by name;
				        // otherwise authorization falls back to weibo.authorize.
				        sso = Class.forName("com.weibo.sdk.android.sso.SsoHandler");
				    } catch(ClassNotFoundException e) { 
				        Log.i( "FindNewsPublish", "com.weibo.sdk.android.sso.SsoHandler not found");
				    }
				    // ssoAvailable is simply whether the class lookup succeeded.
				    if (sso != null) {
				        ssoAvailable = true;
				    }
				    if (ssoAvailable) {
				    	// Kept in a field so that onActivityResult can pass the SSO result back
				    	// through authorizeCallBack.
				    	ssoHandler = new com.weibo.sdk.android.sso.SsoHandler(FindNewsPublish.this, weibo);
				    	ssoHandler.authorize(new WeiboBindListener(this));
					}else{
						weibo.authorize( FindNewsPublish.this, new WeiboBindListener(this));
					}
				}
				break;
			/** 腾讯微博 */
			case R.id.relQQPaltform:
				// Unbound QQ opens the authorize page under request 3, which is the only result
				// onActivityResult handles in its else branch.
				if (qqChecked) {
					if (qqEnabled) {
						qqEnabled = false;
						setQqUnchecked();
					}else{
						qqEnabled = true;
						setQqChecked();
					}
				}else{
					Intent intent2 = new Intent();
					intent2.setClass(FindNewsPublish.this, QQ_WeiBo_OAuthAuthorize.class);
					startActivityForResult(intent2, 3);
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up after super.onCreate, which is expected to have set the
		// createContentView layout.
		super.onCreate(savedInstanceState);
		titleText = (TextView) findViewById(R.id.imgTitle);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		btnSure = (Button) findViewById(R.id.btnSure);
		relEdit = (RelativeLayout) findViewById( R.id.relEdit);
		linLineDavierEdit = (LinearLayout) findViewById( R.id.linLineDavierEdit);
		linRoot = (LinearLayout) findViewById( R.id.linRoot);
		linEditRoot = (LinearLayout) findViewById( R.id.linEditRoot);
		editContent = (EditText) findViewById(R.id.editContent);
		textMessageLength = (TextView) findViewById(R.id.textMessageLength);
		linClose = (LinearLayout) findViewById(R.id.linClose);
		relRenRen = (RelativeLayout) findViewById(R.id.relRenRenPaltform);
		relSina = (RelativeLayout) findViewById(R.id.relSinaPaltform);
		relQQ = (RelativeLayout) findViewById(R.id.relQQPaltform);
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgRenRenLeft = (ImageView) findViewById(R.id.imgRenRenLeft);
		textRenRenMiddle = (TextView) findViewById(R.id.textRenRenMiddle);
		imgRenRenRight = (TextView) findViewById(R.id.imgRenRenRight); 
		imgSinaLeft = (ImageView) findViewById(R.id.imgSinaLeft);
		textSinaMiddle = (TextView) findViewById(R.id.textSinaMiddle);
		imgSinaRight = (TextView) findViewById(R.id.imgSinaRight);
		imgQQLeft = (ImageView) findViewById(R.id.imgQQLeft);
		textQQMiddle = (TextView) findViewById(R.id.textQQMiddle);
		imgQQRight = (TextView) findViewById(R.id.imgQQRight);
		linDivider1 = (LinearLayout) findViewById(R.id.linLineDavier1);
		linDivider2 = (LinearLayout) findViewById(R.id.linLineDavier2);
		linDivider3 = (LinearLayout) findViewById(R.id.linLineDavier3);
		// Must be created before the Renren session check below and before any Renren row click.
		renren = new Renren( ShareConfig.RENREN_API_KEY, ShareConfig.RENREN_SECRET_KEY, ShareConfig.RENREN_APP_ID, this);
		//获取QQ授权资料
		if (prefs.getString( ShareConfig.QQ_TOKEN_KEY , null) != null && prefs.getString( ShareConfig.QQ_TOKEN_SECRET_KEY, null) != null && prefs.getString( ShareConfig.QQ_OPENID_KEY, null) != null) {
			qqChecked = true;
			qqEnabled = true;
			setQqChecked();
		}else{
			qqEnabled = false;
			qqChecked = false;
			setQqUnchecked();
		}
		if (renren.isSessionKeyValid()) {
			renrenChecked = true;
			renrenEnabled = true;
			setRenrenChecked();
		}else{
			renrenEnabled = false;
			renrenChecked = false;
			setRenrenUnchecked();
		}
		///新浪自动登录
		if (WeiboTokenStore.loadWeiboToken( this).isSessionValid()) {
			sinaEnabled = true;
			sinaChecked = true;
			setSinaChecked(); 
		}else{
			sinaEnabled = false;
			sinaChecked = false;
			setSinaUnchecked();
		}
		btnSure.setOnClickListener(this);
		linClose.setOnClickListener(this);
		relRenRen.setOnClickListener(this);
		relSina.setOnClickListener(this);
		relQQ.setOnClickListener(this);
		imgPic.setOnClickListener(this);
		editContent.addTextChangedListener(new PublishTextWatcher(this)); 
		// These extras are null when the starting intent lacks them.
		newsId = getIntent().getStringExtra("news_id");
		topicId = getIntent().getStringExtra("topicid");
		channelId = getIntent().getStringExtra("channelid"); 
		// Loads the draft text and picture path; only a non-empty picture path triggers the
		// restore prompt, so saved text alone does not.
		savedText = prefs.getString( AppConstants.findNewContent, "");
		draftPath = prefs.getString( AppConstants.findNewPicPath, "");
		initialImagePath = getIntent().getStringExtra( AppConstants.choicePath);
		if (draftPath.length() > 0) {
			// 弹出草稿处理对话框
			String message = getString( R.string.findnews_publish_dialog_old_save);
			LoadingDialog dialog = new LoadingDialog(this);
			dialog.show();
			LayoutInflater inflater = LayoutInflater.from(this);
			View view;
			if (!prefs.getBoolean( "readmodel")) {
				view = inflater.inflate(R.layout.day_dialog, null);
			} else {
				view = inflater.inflate(R.layout.night_dialog, null);
			}
			dialog.setContentView(view);
			TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
			// These locals shadow the btnSure field inside this block; the field still holds the
			// publish button.
			ImageView btnSure = (ImageView) view.findViewById(R.id.btnSure);
			ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
			
			TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
			TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
			txtSure.setText("是");
			txtCancel.setText("否");
			txtMsg.setGravity(Gravity.LEFT);
			txtMsg.setText(message);
			// PublishKeyListener receives the dialog's key events while the prompt is open.
			dialog.setOnKeyListener(new PublishKeyListener(this));
			// Yes goes to PublishRestoreDraftListener and No goes to PublishClearDraftListener,
			// each holding the dialog.
			btnSure.setOnClickListener(new PublishRestoreDraftListener(this, dialog));
			btnCancel.setOnClickListener(new PublishClearDraftListener(this, dialog)); 
		}
		// 带着图片信息进入
		else if(initialImagePath != null && initialImagePath.length() > 0){ // 如果initialImagePath初始化的图片路径不为空的话
			// Used only when there is no draft picture; the passed path becomes imagePath
			// directly, without the crop and rotate steps.
			imagePath = initialImagePath;
			imgPic.setImageBitmap(ImageUtils.decodeScaledBitmap(initialImagePath, 100));
		}
		// 正常初始化
		else {
			// Runs only on a plain entry, with no draft picture and no passed image.
			CountDownTimer timer = new PublishCountDownTimer(this);
			timer.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 编辑框有输入 图片有选定 或者草稿箱  提示是否存草稿
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断当前dialog是否弹出处理
			if (this.loadingShown) {
				this.hideLoading();
				return true;
			}
			// 判断当前选择图片是否弹出处理
			if ( picPopup != null && picPopup.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				picPopup.dismiss();
				return true;
			}
			// Either non-empty trimmed text or a chosen picture is enough to show the save-draft
			// prompt.
			if (editContent.getText().toString().trim().length() > 0 || imagePath.length() > 0 ) {
				String message = getString( R.string.findnews_publish_dialog_message);
				LoadingDialog dialog = new LoadingDialog(this);
				dialog.show();
				LayoutInflater inflater = LayoutInflater.from(this);
				View view;
				if (!prefs.getBoolean( "readmodel")) {
					view = inflater.inflate(R.layout.day_dialog, null);
				} else {
					view = inflater.inflate(R.layout.night_dialog, null);
				}
				dialog.setContentView(view);
				TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
				ImageView btnSure = (ImageView) view.findViewById(R.id.btnSure);
				ImageView btnCancel = (ImageView) view.findViewById(R.id.btnCancel);
				TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
				TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
				txtSure.setText("是");
				txtCancel.setText("否");
				txtMsg.setGravity(Gravity.LEFT);
				txtMsg.setText(message);
				// 确认保存草稿
				btnSure.setOnClickListener(new PublishSaveDraftListener(this, dialog));
				btnCancel.setOnClickListener(new PublishDiscardListener(this, dialog));
				return true;
			}else{
				//没有图片和输入直接退出
				return super.onKeyDown(keyCode, event);
			}
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
