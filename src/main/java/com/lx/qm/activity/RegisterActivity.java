/*
 * Registration screen for a real name, a student number and an optional avatar, built on the
 * shared preferences store `prefs`, which both feeds and receives the form. onCreate fills the
 * form from stored values and loads the avatar. Taps on the image row open a camera or gallery
 * popup. Results return through onActivityResult, pass through startCrop, and come back as a
 * cropped file path kept in localPicPath and `prefs`. The finish button checks agreement and both
 * fields, then sends a RequestTask carrying the `handler` field, and handleRegisterResult turns a
 * UserInfo into either a reset or stored profile data. refreshView restyles every view for day or
 * night according to the "readmodel" flag.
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
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.imageloader.ImageLoader;
import com.frame.util.FileUtils;
import com.frame.util.Logger;
import com.lx.crop.CropImage;
import com.lx.crop.ImageCropper;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.UserInfo;
import com.lx.qm.util.ImageUtils;
import com.lx.qm.util.RequestTask;

import java.io.File;

/**
 * Fields such as prefs, contentLayout, shadeBg and dataHolder, and methods such as showLoading,
 * startPage and handleBackPress, are not declared here, so they come from QmBaseActivity.
 */
public class RegisterActivity extends QmBaseActivity {
	private TextView registerInfoText;
	private TextView channelNameText, txLayoutText;
	private ImageView arrowImage;// 箭头
	private ImageView avatarImage;// 头像
	private LinearLayout basicInfoLayout;
	private TextView basicDetailText;
	private TextView nameLayoutText;// 真实姓名（文字）
	private EditText nameEdit;// 真实姓名 （输入）
	private TextView studentIdLayoutText;// 学号 （文字）
	private EditText studentIdEdit;// 学号（输入）
	private TextView agreeText;// 我同意(文字)
	private ImageView agreeImage;// 图标判断
	private TextView agreementLinkText;// 注册条款(文字连接跳转)
	private TextView submitText;// 完成(文字)
	private LinearLayout nameRowLayout;// 真实姓名那一行
	private LinearLayout studentIdRowLayout;// 学号那一行
	private RelativeLayout imageLayout;// 图标那一行
	private LinearLayout agreeLayout;// 注册协议那一行
	private LinearLayout divider1;
	private LinearLayout divider2;

	/**
	 * Set on each submit from the trimmed text of the two input fields.
	 */
	private String userName, userCode;// 真实姓名， 学号

	private LinearLayout cameraLayout, pictureLayout;
	private PopupWindow popupWindow;
	private Button cameraButton, pictureButton, dismissButton;
	/**
	 * Starts true, which matches the icon2 image that refreshView puts on the agree icon. Each
	 * img_agree tap flips it, and a submit is refused while it is false.
	 */
	private boolean agreed = true;
	/**
	 * A millisecond timestamp name plus ".jpg", set before the camera is launched and before a
	 * gallery crop. The camera result rebuilds its file path from this name, so it must not change
	 * between launching the camera and getting its result.
	 */
	private String photoFileName; // 图片文件名
	/**
	 * Null until a crop succeeds. Once set, loadData no longer reloads the avatar, and a submit
	 * attaches this file as "user_pic".
	 */
	private String localPicPath; // 本地图片路径
	/**
	 * Holds only a bitmap decoded from a saved local path in loadAvatar, so that onDestroy can
	 * recycle it.
	 */
	private Bitmap avatarBitmap;
	private ImageLoader imageLoader; // 图片加载工具类
	private RequestTask registerTask;
	UserInfo response;

	/**
	 * 头像裁剪
	 * 
	 * @param uri
	 *            图片源路径
	 * @param cachePath
	 *            图片缓存路径
	 * @param fromCamera
	 *            是否是照相机
	 */
	private void startCrop(Uri uri, String cachePath, boolean fromCamera) {
		// ImageCropper.crop returns the file to crop. Only an existing file leads on to the crop
		// screen, and otherwise a short toast asks the user to check the SD card.
		File cropFile = ImageCropper.crop(this, uri, cachePath, fromCamera);
		if ((cropFile != null) && (cropFile.exists())) {
			Intent cropIntent = new Intent(this, CropImage.class);
			Bundle extras = new Bundle();
			// These extras ask CropImage for a circular crop at a 1:1 aspect ratio and a 60 by 60
			// output. cachePath goes along with them because the 3002 branch of onActivityResult
			// reads a "cachePath" extra from the crop result to find the output file.
			extras.putString("circleCrop", "true");
			extras.putInt("aspectX", 1);
			extras.putString("cachePath", cachePath);
			extras.putInt("aspectY", 1);
			cropIntent.putExtra("outputX", 60);
			cropIntent.putExtra("outputY", 60);
			cropIntent.setDataAndType(Uri.fromFile(cropFile), "image/*");
			cropIntent.putExtras(extras);
			startActivityForResult(cropIntent, 3002);
		} else {
			Toast.makeText(this, "请检查SD卡!", 0).show();
		}
	}

	/**
	 * Every register request built in onClick gets this RegisterHandler instance as its handler.
	 */
	Handler handler = new RegisterHandler(this);

	/**
	 * A saved local file wins, decoded with a sample factor of 20. Otherwise the server URL is
	 * picserver plus pic, shown with a placeholder that matches the read mode.
	 */
	private void loadAvatar() {
		String localPic = prefs.getString("u_user_local_pic", "");
		// An empty stored path means that no local avatar was saved. If decoding the saved path
		// returns null, the image view keeps whatever it already shows.
		if (localPic.length() > 0) {
			this.avatarBitmap = ImageUtils.decodeScaledBitmap(localPic, 20);
			if (this.avatarBitmap != null) {
				this.avatarImage.setImageBitmap(this.avatarBitmap);
			}
		} else {
			// Two stored parts are joined to form the URL. For example, a picserver of "s/" and a
			// pic of "a.jpg" give "s/a.jpg".
			String avatarUrl = prefs.getString("u_user_picserver", "")
					+ prefs.getString("u_user_pic", "");
			// Read mode false selects the day placeholder and true selects the night one. The
			// cache folder argument is the same in both branches.
			if (!prefs.getBoolean("readmodel")) {

				imageLoader.displayImageWithSize(this, this.avatarImage, avatarUrl,
						R.drawable.day_default_60x60,
						"/qm/imagecache//60x60/", 2001);
			} else {

				imageLoader.displayImageWithSize(this, this.avatarImage, avatarUrl,
						R.drawable.night_default_60x60,
						"/qm/imagecache//60x60/", 2001);
			}
		}
	}

	final void showToast(String msg) {
		// Duration 0 is Toast.LENGTH_SHORT, and the toasts in this class use 0 for short and 1 for
		// long.
		Toast.makeText(this, msg, 0).show();
	}

	// 重新注册：与点击"完成"相同
	final void submitRegister() {
		// Passing submitText makes this take the txt_finish_text path in onClick, so the agreement
		// and empty-field checks run again.
		onClick(this.submitText);
	}

	protected final void handleRegisterResult(UserInfo info) {
		// The constant-first equals sends a null status to the else branch, where it is stored
		// like any other status. Status "3" clears the session and the form, resets the avatar to
		// the day placeholder and asks a yes or no question in a dialog.
		if ("3".equals(info.status)) {
			ImageUtils.clearUserSession(prefs);

			this.nameEdit.setText("");
			this.studentIdEdit.setText("");
			this.avatarImage.setImageResource(R.drawable.day_default_60x60);
			LoadingDialog loading = new LoadingDialog(this);
			if (!prefs.getBoolean("readmodel")) {
				loading.setContentView(R.layout.day_dialog);
			} else {
				loading.setContentView(R.layout.night_dialog);
			}

			// The dialog is shown first, and its message and the yes and no labels are then set on
			// the views of the layout chosen above.
			loading.show();
			((TextView) loading.findViewById(R.id.txtMsg))
					.setText("用户信息已删除，请重新注册!");
			((TextView) loading.findViewById(R.id.txtSure)).setText("是");
			((TextView) loading.findViewById(R.id.txtCancel)).setText("否");
			((ImageView) loading.findViewById(R.id.btnSure))
					.setOnClickListener(new RegisterConfirmListener(this,
							loading));
			((ImageView) loading.findViewById(R.id.btnCancel))
					.setOnClickListener(new RegisterCancelListener(this,
							loading));

		} else {
			// Every UserInfo field is written under its own key. onCreate later reads u_user_name
			// and u_user_code to fill the form, and loadAvatar reads u_user_picserver and
			// u_user_pic.
			prefs.putString("u_user_status", info.status);
			prefs.putString("u_user_pic", info.pic);
			prefs.putString("u_user_id_1", info.userId);
			prefs.putString("u_user_picserver", info.picServer);
			prefs.putString("u_user_code", info.code);
			prefs.putString("u_user_name", info.name);
			prefs.putString("usertoken_1", info.userToken);
			// The chosen avatar path is kept locally so that loadAvatar prefers it over the
			// server image.
			prefs.putString("u_user_local_pic", FileUtils.toDisplayText(this.localPicPath));

			prefs.putString("u_user_genderr", info.gender);
			prefs.putString("u_user_depart", info.department);
			prefs.putString("u_user_phone", info.phone);
			prefs.putString("u_user_time", info.time);
			prefs.putString("u_user_qq", info.qq);
			prefs.putString("u_user_email", info.email);
			prefs.putString("u_user_hometown", info.hometown);
			prefs.putString("u_user_league", info.league);

			Toast.makeText(this, "提交成功!", 0).show();
			// After the success toast the screen leaves through the base class's back handling.
			handleBackPress();
		}
	}

	@Override
	public final void loadData() {
		// When a crop has already set localPicPath in this instance, reloading is skipped, so the
		// fresh crop shown in the image view is not replaced by the stored or server avatar.
		if ((this.localPicPath == null) || (this.localPicPath.length() == 0))
			loadAvatar();
	}

	@Override
	protected final View createContentView() {
		// R.layout.register must contain every view id that onCreate looks up.
		return getLayoutInflater().inflate(R.layout.register, null);
	}

	@Override
	public final void refreshView() {
		// Both branches style the same views with day or night resources. The agree icon is always
		// set to its icon2 form, the one that an img_agree tap uses when agreed becomes true.
		if (!prefs.getBoolean("readmodel")) {
			this.contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			this.channelNameText
					.setTextAppearance(this,
							R.style.day_home_item_channel_name);
			this.channelNameText
					.setBackgroundResource(R.drawable.day_home_title);
			this.txLayoutText.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			this.arrowImage.setImageResource(R.drawable.jiantou);
			this.basicInfoLayout
					.setBackgroundResource(R.color.day_userinfo_bg);
			this.basicDetailText.setTextAppearance(this,
					R.style.day_perfectmaterial_basedetial);
			this.nameLayoutText.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			this.nameEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			this.nameEdit.setBackgroundResource(R.color.day_userinfo_text);

			this.studentIdLayoutText.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			this.studentIdEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			this.studentIdEdit.setBackgroundResource(R.color.day_userinfo_text);
			this.agreeImage.setImageResource(R.drawable.day_account_icon2);
			this.agreeText.setTextAppearance(this,
					R.style.day_perfectmaterial_ty);
			this.agreementLinkText.setTextAppearance(this,
					R.style.day_perfectmaterial_fw);
			this.submitText.setTextAppearance(this,
					R.style.day_topicnewlist_bn);
			this.submitText.setBackgroundResource(R.anim.day_blue_button);

			this.nameRowLayout
					.setBackgroundResource(R.anim.day_home_list_selector);
			this.studentIdRowLayout
					.setBackgroundResource(R.anim.day_home_list_selector);
			this.imageLayout
					.setBackgroundResource(R.anim.day_home_list_selector);

			this.agreeLayout
					.setBackgroundResource(R.anim.day_home_list_selector);
			// Only the day branch makes the agreement row not clickable, and the night branch
			// leaves its clickable state unchanged.
			this.agreeLayout.setClickable(false);

			this.divider1.setBackgroundResource(R.drawable.day_home_listview_divider);
			this.divider2.setBackgroundResource(R.drawable.day_home_listview_divider);

			this.registerInfoText.setTextAppearance(this, R.style.day_register_info_text);
		} else {
			this.contentLayout
					.setBackgroundResource(R.color.night_app_background);
			// The channel title uses the day style and the day background in night mode as well.
			this.channelNameText
					.setTextAppearance(this,
							R.style.day_home_item_channel_name);
			this.channelNameText
					.setBackgroundResource(R.drawable.day_home_title);
			this.txLayoutText.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			this.arrowImage.setImageResource(R.drawable.jiantou);
			this.basicInfoLayout
					.setBackgroundResource(R.color.night_app_registerbase);
			this.basicDetailText.setTextAppearance(this,
					R.style.night_perfectmaterial_basedetial);
			this.nameLayoutText.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			this.nameEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			this.nameEdit.setBackgroundResource(R.color.night_app_background);

			this.studentIdLayoutText.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			this.studentIdEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			this.studentIdEdit
					.setBackgroundResource(R.color.night_app_background);
			this.agreeImage.setImageResource(R.drawable.night_account_icon2);
			this.agreeText.setTextAppearance(this,
					R.style.night_perfectmaterial_ty);
			this.agreementLinkText.setTextAppearance(this,
					R.style.night_perfectmaterial_fw);
			// The finish button keeps the day text style in night mode, and only its background
			// changes.
			this.submitText.setTextAppearance(this,
					R.style.day_topicnewlist_bn);
			this.submitText.setBackgroundResource(R.anim.night_blue_button);
			this.nameRowLayout
					.setBackgroundResource(R.anim.night_home_list_selector);
			this.studentIdRowLayout
					.setBackgroundResource(R.anim.night_home_list_selector);
			this.imageLayout
					.setBackgroundResource(R.anim.night_home_list_selector);
			this.agreeLayout
					.setBackgroundResource(R.anim.night_home_list_selector);
			this.divider1
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			this.divider2
					.setBackgroundResource(R.drawable.night_home_listview_divider);

			this.registerInfoText.setTextAppearance(this, R.style.night_register_info_text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes are 3000 for the camera, 3001 for the gallery and 3002 for the crop,
		// and they must match the values passed to
		// startActivityForResult in onClick and startCrop.
		if ((resultCode == RESULT_OK) && (requestCode == 3000)) {
			// The camera was told to write to the cache folder plus photoFileName, so the same
			// path is rebuilt here and is both the crop source and the crop target, with
			// fromCamera set to true.
			String cachePath = ImageUtils.getImageCacheDir() + this.photoFileName;
			startCrop(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if ((resultCode == RESULT_OK) && (requestCode == 3001)) {
			// This resolves the picked content URI to a file path through the "_data" column. A
			// null or empty cursor, or an item without that column or a path in it, aborts with a
			// toast and no crop.
			Cursor cursor = managedQuery(data.getData(),
					new String[] { "_data" }, null, null, null);
			// A null cursor gives -1, and the check below then skips every cursor call.
			int dataColumn = cursor == null ? -1 : cursor
					.getColumnIndex("_data");
			if (dataColumn >= 0 && cursor.moveToFirst() && !cursor.isNull(dataColumn)) {
				String pickedPath = cursor.getString(dataColumn);
				String cacheDir = ImageUtils.getImageCacheDir();
				// A new timestamp name, for example "12345.jpg", makes the crop output a separate
				// cache file and leaves the picked original unchanged.
				this.photoFileName = (System.currentTimeMillis() + ".jpg");
				String cachePath = cacheDir + this.photoFileName;
				// The picked file is the source, the cache path is the target, and fromCamera is
				// false.
				startCrop(Uri.fromFile(new File(pickedPath)), cachePath, false);
			} else {
				Toast.makeText(this, "获取失败请重新选择!", 0).show();
				return;
			}

		} else if ((resultCode == RESULT_OK) && (requestCode == 3002)) {
			try {
				// The catch below takes any Exception, so a null extras bundle ends in the same
				// toast as a failed decode.
				String cachePath = data.getExtras().getString("cachePath");
				// If decodeFile returns null, the getHeight call in the log line throws before the
				// path is kept, and the user sees the same "pick again" toast from the catch.
				Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
				Logger.log("bmoSpze", "photo:" + bitmap.getHeight() + "###" + bitmap.getWidth());
				this.localPicPath = cachePath;
				// The cropped path is saved at once, so loadAvatar shows it on later visits
				// even if registration is never submitted.
				prefs.putString("u_user_local_pic", this.localPicPath);
				// This bitmap is not stored in avatarBitmap.
				this.avatarImage.setImageBitmap(bitmap);
				Toast.makeText(this, "头像设置完成!", 0).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!", 0).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btnCamera:
			// The shade and the popup are hidden before the camera opens, so they are not still
			// showing when the user returns.
			shadeBg.setVisibility(View.GONE);
			popupWindow.dismiss();

			try {
				// The cache folder is created when missing because the camera app writes its
				// output file into it.
				this.photoFileName = (System.currentTimeMillis() + ".jpg");
				String cacheDir = ImageUtils.getImageCacheDir();
				File dir = new File(cacheDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Uri outputUri = Uri.fromFile(new File(cacheDir, this.photoFileName));
				Intent startCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				// "output" is the key of MediaStore.EXTRA_OUTPUT, and it tells the camera app
				// where to save the full image.
				startCamera.putExtra("output", outputUri);
				startActivityForResult(startCamera, 3000);
			} catch (ActivityNotFoundException e) {
				// This long toast appears when no app on the device handles the capture action.
				Toast.makeText(this, "没有打开摄像头", 1).show();
			}

			break;
		case R.id.btnPicture:
			this.shadeBg.setVisibility(View.GONE);
			this.popupWindow.dismiss();
			try {
				Intent pickIntent = new Intent("android.intent.action.GET_CONTENT",
						null);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, 3001);

			} catch (ActivityNotFoundException e) {

				Toast.makeText(this, "没有找到相册", 1).show();
			}
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			// The null and isShowing check lets this case run even when no popup was ever opened.
			if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
				this.popupWindow.dismiss();
			break;

		case R.id.rel_imagelayout:
			// Each tap builds a new popup from choice_pic and stores it in popupWindow, replacing
			// the one made in onCreate. The popup is anchored at the bottom of rel_perfect with
			// the shade shown behind it.
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View menuview = inflater.inflate(R.layout.choice_pic, null);
			this.popupWindow = new PopupWindow(menuview,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			this.popupWindow.showAtLocation((View) findViewById(R.id.rel_perfect),
					Gravity.BOTTOM, 0, 0);
			this.popupWindow.setOutsideTouchable(false);
			this.shadeBg.setVisibility(View.VISIBLE);

			this.popupWindow.setFocusable(true);
			this.cameraButton = ((Button) menuview
					.findViewById(R.id.btnCamera));
			this.pictureButton = ((Button) menuview
					.findViewById(R.id.btnPicture));
			this.dismissButton = ((Button) menuview
					.findViewById(R.id.btnDismiss));
			// The three buttons call back into this method, where the btnCamera, btnPicture and
			// btnDismiss cases handle them.
			this.cameraButton.setOnClickListener(this);
			this.pictureButton.setOnClickListener(this);
			this.dismissButton.setOnClickListener(this);
			break;
		case R.id.img_agree:
			// 同意
			if (!prefs.getBoolean("readmodel")) {
				// icon1 stands for not agreed and icon2 for agreed. The day or night set is chosen
				// by read mode at the moment of the tap.
				if (agreed) {
					this.agreeImage.setImageResource(R.drawable.day_account_icon1);
					agreed = false;
				} else {
					this.agreeImage.setImageResource(R.drawable.day_account_icon2);
					agreed = true;
				}
			} else {
				if (agreed) {
					agreeImage.setImageResource(R.drawable.night_account_icon1);
					agreed = false;
				} else {
					agreeImage.setImageResource(R.drawable.night_account_icon2);
					agreed = true;
				}
			}
			break;
		case R.id.txt_agrees:
			// 注册条款
			intent = new Intent(this, WebViewActivity.class);
			// The agreement address comes from a string resource and opens in WebViewActivity
			// through startPage.
			intent.putExtra("webview_url", getString(R.string.agreeaddress));
			startPage("WebViewActivity", intent, true);
			break;
		case R.id.txt_finish_text:
			// 完成
			if ((popupWindow != null) && (popupWindow.isShowing())) {
				popupWindow.dismiss();
			}
			// Trimming makes input of only spaces count as empty. For example, "  " becomes "" and
			// produces the name prompt.
			this.userName = nameEdit.getText().toString().trim();
			this.userCode = studentIdEdit.getText().toString().trim();

			// The checks run in order: agreement, then name, then student number. The first
			// failure shows a toast, focuses the field where there is one, and returns before any
			// request is made.
			if (!agreed) {
				Toast.makeText(this, "55555...竟然不同意伦家的要求，快点同意嘛",
						0).show();
				return;
			} else {
				if ((userName == null) || (userName.length() == 0)) {

					Toast.makeText(this, "请输入真实姓名", 0).show();
					this.nameEdit.requestFocus();
					return;
				}
				if ((userCode == null) || (userCode.length() == 0)) {

					Toast.makeText(this, "请输入学号", 0).show();
					this.studentIdEdit.requestFocus();
					return;
				}
				// The loading text is shown before the request is built and sent.
				this.showLoading("提交中...");
				dataHolder = DialogHandler.open();

				// The request carries the name, the student number, an empty third argument and
				// the register method resource.
				final HttpRequest request = RequestFactory
						.buildRequestWithThreeArgs(this, this.prefs, userName,
								userCode, "", R.string.method_register);
				request.handler = handler;

				// Both branches send the request headers as parameters, and only the branch with a
				// cropped path adds the image file under "user_pic".
				if ((localPicPath != null) && (localPicPath.length() > 0)) {

					registerTask = new RequestTask(request,
							R.string.method_register, this);
					registerTask.addFile("user_pic", localPicPath);
					registerTask.addParams(request.headers);
					registerTask.execute();
				} else {

					registerTask = new RequestTask(request,
							R.string.method_register, this);
					registerTask.addParams(request.headers);
					registerTask.execute();
				}
			}
		// The finish case has no break, so it falls into default, which only breaks.
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.registerInfoText = (TextView) this.findViewById(R.id.txtRegisterInfo);
		
		this.channelNameText = (TextView) this.findViewById(R.id.txt_tx);
		this.txLayoutText = (TextView) this.findViewById(R.id.txt_txlayout);
		this.arrowImage = (ImageView) this.findViewById(R.id.img_jiantou);
		this.avatarImage = (ImageView) this.findViewById(R.id.img_touxiang);
		this.basicInfoLayout = ((LinearLayout) this
				.findViewById(R.id.linear_basedetial));
		this.basicDetailText = (TextView) this
				.findViewById(R.id.txt_basedetial);
		this.nameLayoutText = (TextView) this.findViewById(R.id.txt_namelayout);
		this.nameEdit = ((EditText) this.findViewById(R.id.edit_name));
		this.studentIdLayoutText = (TextView) this
				.findViewById(R.id.txt_xuehaoLayout);
		this.studentIdEdit = ((EditText) this.findViewById(R.id.edit_xuehao));

		this.agreeImage = (ImageView) this.findViewById(R.id.img_agree);
		this.agreeText = (TextView) this.findViewById(R.id.txt_agree);
		this.agreementLinkText = (TextView) this.findViewById(R.id.txt_agrees);
		this.submitText = (TextView) this.findViewById(R.id.txt_finish_text);
		this.nameRowLayout = (LinearLayout) this
				.findViewById(R.id.linear_nalayout);
		this.studentIdRowLayout = (LinearLayout) this
				.findViewById(R.id.linear_xhlayout);
		this.imageLayout = (RelativeLayout) this
				.findViewById(R.id.rel_imagelayout);
		this.agreeLayout = (LinearLayout) this.findViewById(R.id.linear_agree);

		this.divider1 = (LinearLayout) this.findViewById(R.id.line1);
		this.divider2 = (LinearLayout) this.findViewById(R.id.line2);

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// This popup is replaced by a new one the first time the image row is tapped.
		View popupView = inflater.inflate(R.layout.find_news_popwindow,
				null);

		cameraLayout = (LinearLayout)popupView.findViewById(R.id.linCamera);
		pictureLayout = (LinearLayout)popupView.findViewById(R.id.linPicture);

		this.popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setContentView(popupView);
		this.popupWindow.setAnimationStyle(R.style.PopupAnimation);
		
		// refreshView uses every view field, so it has to run after all the lookups above.
		refreshView();

		this.agreeLayout.setOnClickListener(this);
		this.nameRowLayout.setOnClickListener(this);
		this.studentIdRowLayout.setOnClickListener(this);
		this.imageLayout.setOnClickListener(this);
		this.submitText.setOnClickListener(this);

		this.cameraLayout.setOnClickListener(this);
		this.pictureLayout.setOnClickListener(this);

		this.agreementLinkText.setOnClickListener(this);
		this.agreeImage.setOnClickListener(this);
		
		

		// The image loader must be set before loadAvatar, whose server branch uses it.
		this.imageLoader = ImageLoader.getInstance();

		// The form is filled with the name and student number saved by an earlier successful
		// registration, or with empty text.
		this.nameEdit.setText(this.prefs.getString("u_user_name", ""));
		this.studentIdEdit.setText(this.prefs.getString("u_user_code", ""));

		loadAvatar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the bitmap decoded in loadAvatar is held in this field. The cropped bitmap
		// shown after a pick is not recycled here.
		if (this.avatarBitmap != null)
			this.avatarBitmap.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// While the popup is showing, back only closes it and the shade. super is not called, so
		// the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.popupWindow != null)
				&& (this.popupWindow.isShowing())) {
			this.shadeBg.setVisibility(View.GONE);
			this.popupWindow.dismiss();
			// Returning false reports the back key as not handled.
			flag = false;
		} else {
			// Any other key, or back while no popup is showing, gets the base class handling,
			// which for back closes the screen.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
