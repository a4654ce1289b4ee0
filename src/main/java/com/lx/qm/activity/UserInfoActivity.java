/*
 * Shows and edits the signed-in user's profile: onCreate binds the form, applies the day or night
 * theme and fills the fields from stored preferences. The avatar can be taken with the camera or
 * picked from the gallery; either way the image goes through startCrop to the CropImage screen,
 * and the cropped file path ends up in localPicPath. Tapping finish validates the fields, builds a
 * register request and sends it through RequestTask, uploading localPicPath as a file when one is
 * set. handleUserInfo then applies a parsed UserInfo: it either wipes the local session and form,
 * or saves every returned field to preferences and leaves the page.
 */
package com.lx.qm.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lx.crop.CropImage;
import com.lx.crop.ImageCropper;
import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.UserInfo;
import com.lx.qm.parser.UserInfoParser;
import com.lx.qm.util.ImageUtils;
import com.lx.qm.util.RequestTask;

import java.io.File;
import java.util.Calendar;

import org.apache.http.HttpResponse;

public class UserInfoActivity extends QmBaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the three results apart. Both the camera
	 * and the gallery paths lead to startCrop, and CROP_FROM_CAMERA carries the final cropped
	 * image, so the three values must stay distinct.
	 */
	private static final int CAMERA_WITH_DATA                        = 3000;
	private static final int PHOTO_PICKED_WITH_DATA                  = 3001;
	private static final int CROP_FROM_CAMERA                        = 3002;
	/**
	 * The position in this array is the gender code sent as "user_gender": index 0 is "女" and
	 * index 1 is "男". genderIndex points into it, and the same index preselects the item in the
	 * choice dialog.
	 */
	String[]                         genderOptions                             = new String[] { "女",
	        "男"                             };
	/**
	 * Starts at 0. onCreate sets it from the stored gender, and handleUserInfo resets it to 0 when
	 * the session is wiped.
	 */
	int                              genderIndex                               = 0;
	/**
	 * These backing fields receive the trimmed form values only when finish is tapped, and that
	 * submit then sends them. Nothing in this class assigns userNumber, msn or interest after they
	 * are initialised, so the request carries them as empty strings.
	 */
	private String                   realName                                  = "";
	private String                   studentId                                 = "";
	/**
	 * Holds the date as year-month-day text. setDateText writes it from the picker, onCreate loads
	 * it from the "u_user_time" preference, and the submit sends it as "school_time".
	 */
	private String                   schoolTime                                = "";
	private String                   department                                = "";
	private String                   phone                                     = "";
	private String                   email                                     = "";
	private String                   qq                                        = "";
	private String                   hometown                                  = "";
	private String                   league                                    = "";
	private String                   userNumber                                = "";
	private String                   msn                                       = "";

	private String                   interest                                  = "";
	/**
	 * Initial date for the DatePickerDialog, taken from the current Calendar in onCreate. month
	 * keeps Calendar's 0-based numbering because it is passed straight to the picker.
	 */
	int                              year;
	int                              month;
	int                              dayOfMonth;
	UserInfo                         userInfo;
	private static final int         DIALOG_DATEPICKER                         = 0;
	private Calendar                 calendar;
	/**
	 * Passed to the DatePickerDialog built in onCreateDialog, so it receives the date the user
	 * picks.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener             = new UserInfoDateSetListener(this);
	/**
	 * Replaced each time the avatar row is tapped. onKeyDown and the btnDismiss case always act on
	 * whichever popup is current.
	 */
	private PopupWindow             popupWindow;

	private Button                   cameraButton;
	private Button                   pictureButton;
	private Button                   dismissButton;

	private TextView                 txtAvatarHead;
	private RelativeLayout           layAvatar;
	private TextView                 txtAvatarContent;
	private ImageView                avatarArrow;
	private LinearLayout             layBase;

	private TextView                 txtBasedetial;
	private ImageView                avatarImage;
	private TextView                 sexLabel;
	TextView                         sexText;
	private ImageView                sexArrowImage;
	private TextView                 txtRealNameLayout;
	private EditText                 realNameEdit;

	private TextView                 txtXuehaoLayout;
	private EditText                 xuehaoEdit;
	private LinearLayout             layOtherBase;
	private TextView                 txtOtherBasedetial;
	private RelativeLayout           layDepartment;
	private TextView                 txtDepartmentLayout;
	private EditText                 departmentEdit;
	private RelativeLayout           layTime;
	private TextView                 txtTimeLayout;
	private TextView                 txtTime;
	private ImageView                txtTimeArrow;
	private TextView                 txtMobileLayout;
	private EditText                 mobileEdit;
	private TextView                 txtMailLayout;
	private EditText                 mailEdit;
	private TextView                 txtQQLayout;
	private EditText                 qqEdit;
	private TextView                 txtHomeLayout;
	private EditText                 homeEdit;
	private TextView                 txtCorporationLayout;
	private EditText                 corporationEdit;
	private LinearLayout             LineDavier1;
	private LinearLayout             LineDavier2;
	private LinearLayout             LineDavier3;
	private LinearLayout             LineDavier4;
	private LinearLayout             LineDavier5;
	private LinearLayout             LineDavier6;
	private LinearLayout             LineDavier7;
	private LinearLayout             LineDavier8;
	private LinearLayout             LineDavier9;
	private LinearLayout             LineDavier10;
	private RelativeLayout           sexLayout;

	private RelativeLayout           finishLayout;
	private TextView                 txtFinish;
	private ImageView                img_agree;
	private TextView                 txt_agree;
	private TextView                 txt_agrees;

	/**
	 * Starts true. Tapping img_agree flips it, and the submit goes ahead only while it is true.
	 */
	private boolean                  agreed                                    = true;

	/**
	 * Set as request.handler on the register request, so the request's outcome is delivered to
	 * this handler.
	 */
	Handler                          handler                                   = new UserInfoHandler(this);
	private ImageLoader              imageLoader;
	/**
	 * Name of the capture file inside the image cache directory. It is set before the camera is
	 * launched and read again in onActivityResult to find that file. The gallery path overwrites
	 * it with a new name for the crop output.
	 */
	private String                   imageFileName;
	private RequestTask              registerTask;

	/**
	 * Avatar decoded from the stored local picture in loadData; onDestroy recycles it.
	 */
	private Bitmap                   avatarBitmap;
	private LinearLayout             linear_agree;
	/**
	 * Path of the cropped avatar. When it is non-empty, loadData leaves the avatar alone and the
	 * submit uploads this file as "user_pic".
	 */
	private String                   localPicPath;

	/**
	 * ImageCropper.crop prepares a temporary source file. If that file exists, CropImage is
	 * started with a 1:1 aspect, 60x60 output and a circle crop. tempPath goes along as
	 * "cachePath", and that extra is read back in the CROP_FROM_CAMERA result. The camera path
	 * passes isNeedDelFile true and the gallery path passes false. A null or missing temp file
	 * shows the SD-card toast and no crop is started.
	 */
	private void startCrop(Uri uri, String tempPath, boolean isNeedDelFile) {
		File tempFile = ImageCropper.crop(this, uri, tempPath, isNeedDelFile);

		if (tempFile != null && tempFile.exists()) {
			Intent intent = new Intent(UserInfoActivity.this, CropImage.class);
			Bundle bundle = new Bundle();
			bundle.putString("circleCrop", "true");
			bundle.putInt("aspectX", 1);
			bundle.putString("cachePath", tempPath);
			bundle.putInt("aspectY", 1);
			intent.putExtra("outputX", 60);
			intent.putExtra("outputY", 60);
			intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
			// putExtras merges the bundle into the extras already set, so CropImage gets
			// outputX/outputY and the bundle keys together.
			intent.putExtras(bundle);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	void showToast(String data) {
		Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pads month and day to two digits and joins them to the year with dashes: month 9 and day 5
	 * give "09" and "05". The result goes both to schoolTime, which is what the submit sends, and
	 * to the visible txtTime.
	 */
	protected final void setDateText(int year, int month, int dayOfMonth) {
		StringBuilder monthString = new StringBuilder();
		StringBuilder dayString = new StringBuilder();
		monthString.append(padTwoDigits(month));
		dayString.append(padTwoDigits(dayOfMonth));
		schoolTime = new StringBuilder().append(year).append("-")
				.append(monthString).append("-").append(dayString).toString();
		txtTime.setText(schoolTime);
	}

	/**
	 * Returns values of 10 and above unchanged and prefixes "0" to smaller ones, so 7 becomes "07"
	 * and 12 stays "12".
	 */
	private static String padTwoDigits(int i) {
		if (i >= 10) {
			return String.valueOf(i);
		} else {
			return "0" + String.valueOf(i);
		}
	}

	/**
	 * A status of "3" wipes the stored session and every form field, then opens a confirm dialog.
	 * Any other status saves every returned field to preferences, shows a success toast and leaves
	 * the page through handleBackPress.
	 */
	protected final void handleUserInfo(UserInfo userInfo) {
		if ("3".equals(userInfo.status)) {
			ImageUtils.clearUserSession(prefs);
			realNameEdit.setText("");
			xuehaoEdit.setText("");
			txtTime.setText("");
			sexText.setText("");
			// The backing fields schoolTime and genderIndex are reset together with the views, and
			// localPicPath is cleared as well. Otherwise a later submit would still send the old
			// date and gender, or upload the old avatar.
			schoolTime = "";
			genderIndex = 0;
			mobileEdit.setText("");
			mailEdit.setText("");
			departmentEdit.setText("");
			qqEdit.setText("");
			homeEdit.setText("");
			corporationEdit.setText("");
			avatarImage.setImageResource(R.drawable.day_default_60x60);
			localPicPath = "";

			// The layout is set after show(), and the findViewById lookups below only work after
			// setContentView. Moving them earlier would make them return views from no layout.
			LoadingDialog dialog = new LoadingDialog(UserInfoActivity.this);
			dialog.show();

			if (!prefs.getBoolean("readmodel")) {
				dialog.setContentView(R.layout.day_dialog);
			} else {
				dialog.setContentView(R.layout.night_dialog);
			}
			TextView textview = (TextView) dialog.findViewById(R.id.txtMsg);
			textview.setText("用户信息已删除，请重新注册!");

			TextView surefont = (TextView) dialog.findViewById(R.id.txtSure);
			surefont.setText("是");

			TextView cancelfont = (TextView) dialog
					.findViewById(R.id.txtCancel);
			cancelfont.setText("否");

			ImageView btnSure = (ImageView) dialog.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(new UserInfoDialogConfirmListener(
					this, dialog));
			ImageView btnCancel = (ImageView) dialog
					.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new UserInfoDialogCancelListener(
					this, dialog));

		} else {
			// These keys are the ones onCreate and loadData read back, so they must keep matching
			// those reads exactly, including "u_user_genderr". The local picture path is stored
			// through FileUtils.toDisplayText so that loadData can restore the cropped avatar next
			// time.
			prefs.putString("u_user_status", userInfo.status);
			prefs.putString("u_user_pic", userInfo.pic);
			prefs.putString("u_user_id_1", userInfo.userId);
			prefs.putString("u_user_picserver", userInfo.picServer);
			prefs.putString("u_user_code", userInfo.code);
			prefs.putString("u_user_name", userInfo.name);
			prefs.putString("usertoken_1", userInfo.userToken);
			prefs.putString("u_user_local_pic",
					FileUtils.toDisplayText(localPicPath));

			prefs.putString("u_user_genderr", userInfo.gender);
			prefs.putString("u_user_depart", userInfo.department);
			prefs.putString("u_user_phone", userInfo.phone);
			prefs.putString("u_user_time", userInfo.time);
			prefs.putString("u_user_qq", userInfo.qq);
			prefs.putString("u_user_email", userInfo.email);
			prefs.putString("u_user_hometown", userInfo.hometown);
			prefs.putString("u_user_league", userInfo.league);

			Toast.makeText(UserInfoActivity.this, "提交成功!", Toast.LENGTH_SHORT)
					.show();

			// Runs only after a successful save; it closes the page.
			handleBackPress();
		}
	}

	@Override
	public final void loadData() {
		// Only runs when no new avatar has been cropped in this session. It first tries the stored
		// local picture, decoded at the scale argument 20. If nothing usable is stored, it loads
		// the server image built from the picserver prefix plus the pic name.
		if (localPicPath == null || localPicPath.length() == 0) {
			String localPic = "";
			// A stored local picture that can no longer be decoded is cleared,
			// then the avatar is loaded from the server instead.
			while (true) {
				localPic = prefs.getString("u_user_local_pic", "");
				if (localPic.length() <= 0) {
					break;
				}
				avatarBitmap = ImageUtils.decodeScaledBitmap(localPic, 20);
				if (avatarBitmap != null) {
					avatarImage.setImageBitmap(avatarBitmap);
					return;
				}
				prefs.putString("u_user_local_pic", "");
			}
			// Plain concatenation with no separator added: a prefix of "a/" and a pic of "b.jpg"
			// give "a/b.jpg".
			String avatarUrl = prefs.getString("u_user_picserver", "")
					+ prefs.getString("u_user_pic", "");
			// The two branches differ only in the placeholder drawable, chosen by the "readmodel"
			// theme flag. Both pass the same cache directory and the same 2001 argument.
			if (!prefs.getBoolean("readmodel")) {
				imageLoader.displayImageWithSize(UserInfoActivity.this,
						avatarImage, avatarUrl, R.drawable.day_default_60x60,
						"/qm/imagecache//60x60/", 2001);
				return;
			}
			imageLoader.displayImageWithSize(UserInfoActivity.this, avatarImage,
					avatarUrl, R.drawable.night_default_60x60,
					"/qm/imagecache//60x60/", 2001);
			return;
		}
	}

	@Override
	protected final View createContentView() {
		// Inflated without a parent; the returned view becomes the page content.
		return getLayoutInflater().inflate(R.layout.userinfo, null);
	}

	@Override
	public final void refreshView() {
		// A "readmodel" of false applies the day resources and true applies the night ones, to
		// every view bound in onCreate. All those views must already be bound, which is why
		// onCreate calls this only after the findViewById block. Only the day branch makes
		// linear_agree non-clickable.
		if (!prefs.getBoolean("readmodel")) {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			finishLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			layAvatar.setBackgroundResource(R.anim.day_home_list_selector);
			txtAvatarHead.setBackgroundResource(R.drawable.day_home_title);
			txtAvatarHead
					.setTextAppearance(this, R.style.day_home_item_channel_name);
			txtAvatarContent
					.setTextAppearance(this, R.style.day_perfectmaterial_text);
			avatarArrow.setImageResource(R.drawable.day_jiantou);
			txtBasedetial
					.setTextAppearance(this, R.style.day_perfectmaterial_basedetial);
			layBase.setBackgroundResource(R.color.day_userinfo_bg);
			txtRealNameLayout.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			realNameEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			realNameEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtXuehaoLayout.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			xuehaoEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			xuehaoEdit.setBackgroundResource(R.color.day_userinfo_text);
			layDepartment
					.setBackgroundResource(R.anim.day_home_list_selector);
			txtDepartmentLayout.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			departmentEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			departmentEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtOtherBasedetial.setTextAppearance(this,
					R.style.day_perfectmaterial_basedetial);
			layOtherBase.setBackgroundResource(R.color.day_userinfo_bg);
			sexLayout.setBackgroundResource(R.anim.day_home_list_selector);
			sexLabel.setTextAppearance(this, R.style.day_perfectmaterial_text);
			sexText.setTextAppearance(this, R.style.day_perfectmaterial_text);
			sexText.setBackgroundResource(R.color.day_userinfo_text);
			sexArrowImage.setImageResource(R.drawable.day_jiantou);
			layTime.setBackgroundResource(R.anim.day_home_list_selector);
			txtTimeLayout
					.setTextAppearance(this, R.style.day_perfectmaterial_text);
			txtTime.setTextAppearance(this, R.style.day_perfectmaterial_text);
			txtTime.setBackgroundResource(R.color.day_userinfo_text);
			txtTimeArrow.setImageResource(R.drawable.day_jiantou);
			txtMobileLayout
					.setTextAppearance(this, R.style.day_perfectmaterial_text);
			mobileEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			mobileEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtMailLayout.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			mailEdit.setTextAppearance(this, R.style.day_perfectmaterial_text);
			mailEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtQQLayout
					.setTextAppearance(this, R.style.day_perfectmaterial_text);
			qqEdit.setTextAppearance(this, R.style.day_perfectmaterial_text);
			qqEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtHomeLayout
					.setTextAppearance(this, R.style.day_perfectmaterial_text);
			homeEdit.setTextAppearance(this, R.style.day_perfectmaterial_text);
			homeEdit.setBackgroundResource(R.color.day_userinfo_text);
			txtCorporationLayout.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			corporationEdit.setTextAppearance(this,
					R.style.day_perfectmaterial_text);
			corporationEdit.setBackgroundResource(R.color.day_userinfo_text);
			LineDavier1
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier2
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier3
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier4
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier5
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier6
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier7
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier8
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier9
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			LineDavier10
					.setBackgroundResource(R.drawable.day_home_listview_divider);
			txtFinish.setTextAppearance(this, R.style.day_topicnewlist_bn);
			txtFinish.setBackgroundResource(R.anim.day_blue_button);
			img_agree.setImageResource(R.drawable.day_account_icon2);
			txt_agree.setTextAppearance(this, R.style.day_perfectmaterial_ty);
			txt_agrees.setTextAppearance(this, R.style.day_perfectmaterial_fw);
			linear_agree.setBackgroundResource(R.anim.day_home_list_selector);
			linear_agree.setClickable(false);
		} else {
			// The night branch still reuses the day title background, the day channel-name style
			// and the day button text style for the header and finish button.
			contentLayout.setBackgroundResource(R.color.night_app_background);
			finishLayout.setBackgroundResource(R.color.night_app_background);
			layAvatar.setBackgroundResource(R.anim.night_home_list_selector);
			txtAvatarHead.setBackgroundResource(R.drawable.day_home_title);
			txtAvatarHead
					.setTextAppearance(this, R.style.day_home_item_channel_name);
			txtAvatarContent
					.setTextAppearance(this, R.style.night_home_item_topicontent);
			avatarArrow.setImageResource(R.drawable.night_jiantou);
			layBase.setBackgroundResource(R.color.night_app_registerbase);
			txtBasedetial
					.setTextAppearance(this, R.style.night_perfectmaterial_basedetial);
			txtRealNameLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			realNameEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			realNameEdit.setBackgroundResource(R.color.night_app_background);
			txtXuehaoLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			xuehaoEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			xuehaoEdit.setBackgroundResource(R.color.night_app_background);
			layDepartment.setBackgroundResource(R.anim.night_home_list_selector);
			txtDepartmentLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			departmentEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			departmentEdit.setBackgroundResource(R.color.night_app_background);
			layOtherBase.setBackgroundResource(R.color.night_app_registerbase);
			txtOtherBasedetial.setTextAppearance(this,
					R.style.night_perfectmaterial_basedetial);
			sexLayout.setBackgroundResource(R.anim.night_home_list_selector);
			sexLabel.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			sexText.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			sexText.setBackgroundResource(R.color.night_app_background);
			sexArrowImage.setImageResource(R.drawable.night_jiantou);
			layTime.setBackgroundResource(R.anim.night_home_list_selector);
			txtTimeLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			txtTime.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			txtTime.setBackgroundResource(R.color.night_app_background);
			txtTimeArrow.setImageResource(R.drawable.night_jiantou);
			txtMobileLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			mobileEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			mobileEdit.setBackgroundResource(R.color.night_app_background);
			txtMailLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			mailEdit.setTextAppearance(this, R.style.night_perfectmaterial_text);
			mailEdit.setBackgroundResource(R.color.night_app_background);
			txtQQLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			qqEdit.setTextAppearance(this, R.style.night_perfectmaterial_text);
			qqEdit.setBackgroundResource(R.color.night_app_background);
			txtHomeLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			homeEdit.setTextAppearance(this, R.style.night_perfectmaterial_text);
			homeEdit.setBackgroundResource(R.color.night_app_background);
			txtCorporationLayout.setTextAppearance(this,
					R.style.night_home_item_topicontent);
			corporationEdit.setTextAppearance(this,
					R.style.night_perfectmaterial_text);
			corporationEdit.setBackgroundResource(R.color.night_app_background);
			LineDavier1
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier2
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier3
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier4
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier5
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier6
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier7
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier8
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier9
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			LineDavier10
					.setBackgroundResource(R.drawable.night_home_listview_divider);
			txtFinish.setTextAppearance(this, R.style.day_topicnewlist_bn);
			txtFinish.setBackgroundResource(R.anim.night_blue_button);
			img_agree.setImageResource(R.drawable.night_account_icon2);
			txt_agree.setTextAppearance(this, R.style.night_perfectmaterial_ty);
			txt_agrees.setTextAppearance(this, R.style.night_perfectmaterial_fw);
			linear_agree.setBackgroundResource(R.anim.night_home_list_selector);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String outputFilePath;
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			// The camera wrote its full-size image to the cache directory under the imageFileName
			// set in onClick. That file is both the crop source and the crop's cachePath, with
			// deletion requested.
			outputFilePath = ImageUtils.getImageCacheDir() + imageFileName;
			startCrop(Uri.fromFile(new File(outputFilePath)), outputFilePath,
					true);
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri originalUri = data.getData();
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			// Resolves the picked content URI to a file path through the MediaStore DATA column. A
			// null or empty cursor, or an item without that column or a path in it, shows a retry
			// toast instead of cropping.
			Cursor cursor = managedQuery(originalUri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// The three checks run in order, so the cursor is only read when the column exists and
			// there is a first row holding a non-null path.
			if (column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index)) {
				String path = cursor.getString(column_index);
				outputFilePath = ImageUtils.getImageCacheDir();
				// A fresh millisecond-based name gives the crop its own output file in the cache
				// directory. The original gallery file is only read, so isNeedDelFile is false.
				imageFileName = System.currentTimeMillis() + ".jpg";
				outputFilePath = outputFilePath + imageFileName;
				startCrop(Uri.fromFile(new File(path)), outputFilePath, false);
			} else {
				Toast.makeText(UserInfoActivity.this, "获取失败请重新选择!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK && requestCode == CROP_FROM_CAMERA) {
			try {
				// The cropped image path comes back in the "cachePath" extra. Storing it in
				// localPicPath is what makes the next submit upload it. Any failure here, such as
				// missing extras or a file that cannot be decoded, shows the retry toast.
				Bundle extras = data.getExtras();
				// Reading from the extras throws if the result carries none, and the catch below
				// turns that into the same toast as a file that will not decode.
				String imageUrl = extras.getString("cachePath");
				Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
				if (bitmap == null) {
					throw new Exception("cannot decode " + imageUrl);
				}
				localPicPath = imageUrl;
				avatarImage.setImageBitmap(bitmap);
				Toast.makeText(UserInfoActivity.this, "头像设置完成!",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(UserInfoActivity.this, "获取失败请重新选择!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCamera:
			// The shade and the popup are hidden before the camera starts, so the chooser is not
			// still showing when the result comes back.
			shadeBg.setVisibility(View.GONE);
			popupWindow.dismiss();

			try {
				// The file name is the current millisecond time plus ".jpg". The cache directory
				// is created if missing, and EXTRA_OUTPUT tells the camera to write the image
				// there, where onActivityResult looks for the same name. With no camera app,
				// ActivityNotFoundException shows a toast instead.
				imageFileName = System.currentTimeMillis() + ".jpg";

				String outputFilePath = ImageUtils.getImageCacheDir();
				File out = new File(outputFilePath);
				if (!out.exists()) {
					out.mkdirs();
				}
				out = new File(outputFilePath, imageFileName);
				Uri uri = Uri.fromFile(out);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAMERA_WITH_DATA);

			} catch (ActivityNotFoundException e) {
				showToast("没有打开摄像头");
			}
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			popupWindow.dismiss();
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (ActivityNotFoundException e) {
				showToast("没有找到相册");
			}
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		// A new chooser is built from choice_pic on each tap and slid in at the bottom of
		// rel_perfect with the shade shown. Its three buttons are wired back to this method, which
		// sends them to the btnCamera, btnPicture and btnDismiss cases.
		case R.id.rel_imagelayout:
			LayoutInflater inflater = (LayoutInflater) UserInfoActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.choice_pic, null);
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			// The chooser slides up from the bottom of the screen.
			popupWindow.showAtLocation((View) findViewById(R.id.rel_perfect), Gravity.BOTTOM, 0, 0);
			popupWindow.setOutsideTouchable(false);
			shadeBg.setVisibility(View.VISIBLE);
			popupWindow.setFocusable(true);

			cameraButton = (Button) popupView.findViewById(R.id.btnCamera);
			pictureButton = (Button) popupView.findViewById(R.id.btnPicture);
			dismissButton = (Button) popupView.findViewById(R.id.btnDismiss);
			cameraButton.setOnClickListener(this);
			pictureButton.setOnClickListener(this);
			dismissButton.setOnClickListener(this);
			break;
		// Icon 2 means agreed and icon 1 means not agreed. The theme picks the day or night
		// version of each. The method returns right away, so no other case runs.
		case R.id.img_agree:
			if (!prefs.getBoolean("readmodel")) {
				if (agreed) {
					img_agree.setImageResource(R.drawable.day_account_icon1);
					agreed = false;
					return;
				}
				img_agree.setImageResource(R.drawable.day_account_icon2);
				agreed = true;
				return;
			}
			if (agreed) {
				img_agree.setImageResource(R.drawable.night_account_icon1);
				agreed = false;
				return;
			}
			img_agree.setImageResource(R.drawable.night_account_icon2);
			agreed = true;
			return;
		case R.id.txt_agrees:
			// Opens the agreement page, whose URL comes from the agreeaddress string resource, in
			// WebViewActivity through startPage.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webview_url", getString(R.string.agreeaddress));
			startPage("WebViewActivity", intent, true);
			return;

		case R.id.txt_finishs:

			// All fields are trimmed before checking, so input made only of spaces counts as
			// empty. Checks run in order: name, student number, phone, email, agreement. The first
			// failure shows a toast and, except for email, moves focus to the field at fault.
			realName = realNameEdit.getText().toString().trim();
			studentId = xuehaoEdit.getText().toString().trim();
			department = departmentEdit.getText().toString().trim();
			phone = mobileEdit.getText().toString().trim();
			email = mailEdit.getText().toString().trim();
			qq = qqEdit.getText().toString().trim();
			hometown = homeEdit.getText().toString().trim();
			league = corporationEdit.getText().toString().trim();

			if (realName.length() == 0) {
				showToast("请输入真实姓名");
				realNameEdit.requestFocus();
			} else if (studentId.length() == 0) {
				showToast("请输入学号");
				xuehaoEdit.requestFocus();
			} else if (phone.length() > 0 && phone.length() < 11) {
				showToast("手机号为11位");
				mobileEdit.requestFocus();
			} else if (email.length() > 0
					&& !(!TextUtils.isEmpty(email) && email
							.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))) {
				showToast("请输入正确的邮箱地址");
			} else if (agreed) {
				showLoading("提交中...");
				dataHolder = DialogHandler.open();
				// RequestFactory builds the base register request from prefs. Every form value
				// below goes into request.headers, and that same map is handed to the task as its
				// parameters.
				HttpRequest request = RequestFactory.buildBaseRequest(this,
						prefs, R.string.method_register);
				request.headers.put("user_name", realName);
				request.headers.put("user_code", studentId);
				// This header is always empty; the picture itself travels as the file part named
				// "user_pic" when localPicPath is set.
				request.headers.put("user_pic", "");
				request.headers.put("cuser_id",
						prefs.getString("u_user_id_1", ""));
				// Sent as "0" or "1", matching the position in genderOptions.
				request.headers.put("user_gender", "" + genderIndex);
				request.headers.put("user_number", userNumber);
				request.headers.put("department", department);
				request.headers.put("user_phone", phone);
				request.headers.put("school_time", schoolTime);
				request.headers.put("qq", qq);
				request.headers.put("msn", msn);
				request.headers.put("email", email);
				request.headers.put("user_hometown", hometown);
				request.headers.put("user_interest", interest);
				request.headers.put("user_league", league);

				// UserInfoParser is the request's parse target and handler is where the result
				// goes.
				request.target = new UserInfoParser();
				request.handler = handler;
				// The two branches differ only in addFile. execute is given an empty array.
				if (localPicPath != null && localPicPath.length() > 0) {
					registerTask = new RequestTask(request,
							R.string.method_register, this);
					registerTask.addFile("user_pic", localPicPath);
					registerTask.addParams(request.headers);
					registerTask.execute(new HttpResponse[0]);
				} else {
					registerTask = new RequestTask(request,
							R.string.method_register, this);
					registerTask.addParams(request.headers);
					registerTask.execute(new HttpResponse[0]);
				}
			} else {
				Toast.makeText(this, "55555...竟然不同意伦家的要求，快点同意嘛",
						Toast.LENGTH_SHORT).show();
			}
			return;
		case R.id.rel_sexbg:
			// The dialog opens with the current genderIndex selected, and
			// UserInfoChoiceClickListener handles the choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(genderOptions, genderIndex,
					new UserInfoChoiceClickListener(this)).show();
			return;
		case R.id.rel_timeLayout:
			// Activity-managed dialogs are created by onCreateDialog only on the first showDialog
			// call and reused after that. Later taps therefore reopen the same picker, not one
			// rebuilt from year, month and dayOfMonth.
			showDialog(DIALOG_DATEPICKER);
			return;
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the page opens, even though the form holds edit
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Every view refreshView touches must be bound here before refreshView runs further down.
		sexLayout = (RelativeLayout) findViewById(R.id.rel_sexbg);
		sexText = (TextView) findViewById(R.id.txt_sex);
		txtAvatarHead = (TextView) findViewById(R.id.txt_tx);
		layAvatar = (RelativeLayout) findViewById(R.id.rel_imagelayout);
		txtAvatarContent = (TextView) findViewById(R.id.txt_jiantoulayout);
		avatarArrow = (ImageView) findViewById(R.id.img_jiantou);
		layBase = (LinearLayout) findViewById(R.id.linear_base);
		txtBasedetial = (TextView) findViewById(R.id.txt_basedetial);
		avatarImage = (ImageView) findViewById(R.id.img_touxiang);
		sexLabel = (TextView) findViewById(R.id.txt_sexLayout);
		sexArrowImage = (ImageView) findViewById(R.id.img_sexjiantou);
		txtRealNameLayout = (TextView) findViewById(R.id.txt_realNamelayout);
		realNameEdit = (EditText) findViewById(R.id.edit_realName);
		txtXuehaoLayout = (TextView) findViewById(R.id.txt_xuehaolayout);
		xuehaoEdit = (EditText) findViewById(R.id.edit_xuehao);
		layOtherBase = (LinearLayout) findViewById(R.id.linear_otherbase);
		txtOtherBasedetial = (TextView) findViewById(R.id.txt_other_basedetial);
		layDepartment = (RelativeLayout) findViewById(R.id.rel_departmentlayout);
		txtDepartmentLayout = (TextView) findViewById(R.id.txt_departmentlayout);
		departmentEdit = (EditText) findViewById(R.id.edit_department);
		layTime = (RelativeLayout) findViewById(R.id.rel_timeLayout);
		txtTimeLayout = (TextView) findViewById(R.id.txt_timeLayout);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtTimeArrow = (ImageView) findViewById(R.id.img_timejou);
		txtMobileLayout = (TextView) findViewById(R.id.txt_mobileLayout);
		mobileEdit = (EditText) findViewById(R.id.edit_mobile);
		txtMailLayout = (TextView) findViewById(R.id.txt_mailLayout);
		mailEdit = (EditText) findViewById(R.id.edit_mail);
		txtQQLayout = (TextView) findViewById(R.id.txt_qqLayout);
		qqEdit = (EditText) findViewById(R.id.edit_qq);
		txtHomeLayout = (TextView) findViewById(R.id.txt_homeLayout);
		homeEdit = (EditText) findViewById(R.id.edit_home);
		txtCorporationLayout = (TextView) findViewById(R.id.txt_corporationLayout);
		corporationEdit = (EditText) findViewById(R.id.edit_league);

		LineDavier1 = (LinearLayout) findViewById(R.id.linLineDavier1);
		LineDavier2 = (LinearLayout) findViewById(R.id.linLineDavier2);
		LineDavier3 = (LinearLayout) findViewById(R.id.linLineDavier3);
		LineDavier4 = (LinearLayout) findViewById(R.id.linLineDavier4);
		LineDavier5 = (LinearLayout) findViewById(R.id.linLineDavier5);
		LineDavier6 = (LinearLayout) findViewById(R.id.linLineDavier6);
		LineDavier7 = (LinearLayout) findViewById(R.id.linLineDavier7);
		LineDavier8 = (LinearLayout) findViewById(R.id.linLineDavier8);
		LineDavier9 = (LinearLayout) findViewById(R.id.linLineDavier9);
		LineDavier10 = (LinearLayout) findViewById(R.id.linLineDavier10);

		finishLayout = (RelativeLayout) findViewById(R.id.btnFinishLayout);
		txtFinish = (TextView) findViewById(R.id.txt_finishs);
		// The first chooser popup, made from find_news_popwindow. Its linCamera and linPicture
		// rows get this activity as their click listener. Tapping the avatar row replaces this
		// popup with one built from choice_pic.
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.find_news_popwindow, null);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(v);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		cameraLayout = (LinearLayout) v.findViewById(R.id.linCamera);
		pictureLayout = (LinearLayout) v.findViewById(R.id.linPicture);
		img_agree = (ImageView) findViewById(R.id.img_agree);
		txt_agrees = (TextView) findViewById(R.id.txt_agrees);
		txt_agree = (TextView) findViewById(R.id.txt_agree);
		linear_agree = (LinearLayout) findViewById(R.id.linear_agree);
		refreshView();
		// A stored name or student number fills its field and makes it non-focusable, so once
		// saved these two values are shown but cannot be edited.
		String userName = prefs.getString("u_user_name", "");
		String userXuehao = prefs.getString("u_user_code", "");
		if (!"".equals(userName)) {
			realNameEdit.setText(userName);
			realNameEdit.setFocusable(false);
		}
		if (!"".equals(userXuehao)) {
			xuehaoEdit.setText(userXuehao);
			xuehaoEdit.setFocusable(false);
		}
		// These values are overwritten when finish is tapped, so only the reads from preferences
		// below decide what the form shows.
		department = departmentEdit.getText().toString().trim();
		department = departmentEdit.getText().toString().trim();
		phone = mobileEdit.getText().toString().trim();
		email = mailEdit.getText().toString().trim();
		qq = qqEdit.getText().toString().trim();
		schoolTime = prefs.getString("u_user_time", "");
		// The stored gender text picks the index: "男" gives 1, and anything else gives 0,
		// including the "女" default used when the key is missing.
		String sex = prefs.getString("u_user_genderr", "女");
		if ("男".equals(sex)) {
			genderIndex = 1;
		} else {
			genderIndex = 0;
		}
		txtTime.setText(schoolTime);
		sexText.setText(genderOptions[genderIndex]);
		mobileEdit.setText(prefs.getString("u_user_phone", ""));
		mailEdit.setText(prefs.getString("u_user_email", ""));
		departmentEdit.setText(prefs.getString("u_user_depart", ""));
		qqEdit.setText(prefs.getString("u_user_qq", ""));
		homeEdit.setText(prefs.getString("u_user_hometown", ""));
		corporationEdit.setText(prefs.getString("u_user_league", ""));
		// Today's date becomes the picker's initial selection.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		imageLoader = ImageLoader.getInstance();

		layAvatar.setOnClickListener(this);

		sexLayout.setOnClickListener(this);

		txtFinish.setOnClickListener(this);

		layTime.setOnClickListener(this);

		layDepartment.setOnClickListener(this);

		cameraLayout.setOnClickListener(this);

		pictureLayout.setOnClickListener(this);

		img_agree.setOnClickListener(this);

		txt_agrees.setOnClickListener(this);

		// The watcher on the name field is added last, after the field has been filled from
		// preferences.
		realNameEdit.addTextChangedListener(new UserInfoTextWatcher(
				UserInfoActivity.this));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown dialog ids fall to the default case and return null; only DIALOG_DATEPICKER
		// builds a dialog.
		Dialog dialog = null;
		switch (id) {
		default:
			break;

		case DIALOG_DATEPICKER:
			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					dayOfMonth);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap decoded in loadData. Nothing is done when loadData fell back to the
		// server image and left this null.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the chooser popup is showing, the back key hides the shade and the popup and is
		// not passed to super.onKeyDown. The first press therefore only closes the popup; a back
		// press with no popup goes to the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			popupWindow.dismiss();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Rows of the first popup created in onCreate, bound there and given this activity as their
	 * click listener.
	 */
	private LinearLayout cameraLayout;
	private LinearLayout pictureLayout;
}
