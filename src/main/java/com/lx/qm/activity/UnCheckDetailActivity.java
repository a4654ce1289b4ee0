/*
 * Review page for one pending report, with reject and approve buttons that submit a check request.
 * onCreate takes the OnCheckBean from the intent, closing the page if it is absent, then binds the
 * views, styles them, fills in the text and loads the report image. onDetailScroll compares the
 * ScrollView offset with the previous one stored in lastScrollY: it hides the title on downward
 * moves and shows or hides the two bottom buttons together. The results of requestCheck go to
 * UnCheckDetailHandler.
 */
package com.lx.qm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.frame.util.FileUtils;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;
import com.lx.qm.model.OnCheckBean;

import java.io.Serializable;

public class UnCheckDetailActivity extends QmBaseActivity {

	/**
	 * Assigned in onCreate, so loadData throws if it runs before that assignment.
	 */
	private ImageLoader imageLoader;
	private OnCheckBean uncheckBean;
	/**
	 * These defaults are overwritten by getStringExtra, which can return null. A null picServer
	 * with reportPic "a.jpg" gives the URL "nulla.jpg".
	 */
	private String picServer = "";
	private String topicId = "";
	Animation hideShowAnim;
	/**
	 * The previous scroll offset, starting at 0. onDetailScroll uses it to find the direction of
	 * movement.
	 */
	int lastScrollY;

	ScrollView detailScroll;
	private LinearLayout detailLayout;
	private TextView titleView;
	TextView titleText;
	private ImageView detailImage;
	private TextView summaryView;
	private TextView authorView;
	private TextView timeView;
	private RelativeLayout leftBg;
	private ImageView leftIcon;
	private RelativeLayout rightBg;
	private ImageView rightIcon;
	

	/**
	 * Set on each check request, so UnCheckDetailHandler receives the review result.
	 */
	Handler handler = new UnCheckDetailHandler(this);

	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.uncheckdetail, null);
	}

	@Override
	public final void loadData() {
		// Same image call as in onCreate. The URL is picServer followed by reportPic, and the
		// cache directory and 2001 are passed through unchanged.
		imageLoader.displayImageHideable(this, detailImage, picServer+ uncheckBean.reportPic, "/qm/imagecache//480x382/",2001);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取出新闻信息
		Serializable s = getIntent().getSerializableExtra("uncheckbean");
		// The report comes only from the "uncheckbean" extra. "picserver" and "topicid" are read
		// only when it is present; without it the page closes and sets up nothing.
		if (s == null) {
			handleBackPress();
			return;
		} else {
			uncheckBean = (OnCheckBean) s;
			picServer = getIntent().getStringExtra("picserver");
			topicId = getIntent().getStringExtra("topicid");
		}

		detailScroll = (ScrollView) findViewById(R.id.scrollDetail);
		detailLayout = (LinearLayout) findViewById(R.id.linear_detail);
		titleView = (TextView) findViewById(R.id.txt_DetailTitle);
		detailImage = (ImageView) findViewById(R.id.img_Detailimage);
		summaryView = (TextView) findViewById(R.id.txt_DetailSummary);
		authorView = (TextView) findViewById(R.id.txt_DetailOthor);
		timeView = (TextView) findViewById(R.id.txt_DetialTime);
		titleText = (TextView) findViewById(R.id.txt_Topic);
		leftBg = (RelativeLayout) findViewById(R.id.rel_LeftBg);
		leftIcon = (ImageView) findViewById(R.id.img_Left);
		rightBg = (RelativeLayout) findViewById(R.id.rel_RightBg);
		rightIcon = (ImageView) findViewById(R.id.img_Right);

		// Loaded once and reused every time the title is hidden.
		hideShowAnim = AnimationUtils.loadAnimation(this, R.anim.hide_show);

		// Styling runs after all views are bound and before any text is set.
		refreshView();
		imageLoader = ImageLoader.getInstance();
		// Each report field goes through FileUtils.toDisplayText before display.
		titleView.setText(FileUtils.toDisplayText(uncheckBean.reportTitle));
		summaryView.setText(FileUtils.toDisplayText(uncheckBean.reportContent));
		authorView.setText(FileUtils.toDisplayText(uncheckBean.reportAuthor));
		timeView.setText(FileUtils.toDisplayText(uncheckBean.createTime));

		imageLoader.displayImageHideable(this, detailImage, picServer+ uncheckBean.reportPic, "/qm/imagecache//480x382/",2001);
		titleText.setText("审核详情");
		leftBg.setOnClickListener(this);
		rightBg.setOnClickListener(this);
		// The listener gets this activity. onDetailScroll, detailScroll and titleText are
		// package-visible.
		detailScroll.setOnTouchListener(new UnCheckDetailTouchListener(this));
	}

	// 根据滚动方向隐藏标题并显示或收缩底部按钮
	void onDetailScroll() {
		// Example: last 100, now 130 gives delta 30, which hides the title and buttons. Now 95
		// gives -5, which changes nothing. Now 80 gives -15, which shows the buttons again.
		int scrollY = detailScroll.getScrollY();
		int delta = scrollY - lastScrollY;
		lastScrollY = scrollY;
		// Reaching the top always restores both the title and the buttons; this method shows the
		// title only in this case.
		if (scrollY == 0) {
			titleText.clearAnimation();
			titleText.setVisibility(View.VISIBLE);
			setBottomBarVisible(true);
		} else if (delta > 0) {
			// This check starts the hide animation and UnCheckDetailCountDownTimer once per hide, not on every
			// downward step.
			if (titleText.getVisibility() != View.GONE) {
				titleText.setVisibility(View.GONE);
				titleText.startAnimation(hideShowAnim);
				new UnCheckDetailCountDownTimer(this).start();
			}
			setBottomBarVisible(false);
		} else if (delta < -10) {
			setBottomBarVisible(true);
		}
	}

	// 显示或收缩底部按钮
	private void setBottomBarVisible(boolean show) {
		if (show) {
			// leftBg's visibility stands for both buttons; rightBg is always switched along with
			// it but is never checked.
			if (leftBg.getVisibility() == View.GONE) {
				leftBg.setVisibility(View.VISIBLE);
				rightBg.setVisibility(View.VISIBLE);
			}
		} else {
			if (leftBg.getVisibility() == View.VISIBLE) {
				leftBg.setVisibility(View.GONE);
				rightBg.setVisibility(View.GONE);
			}			
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rel_LeftBg) {
			// The left button, which carries the close icon, sends check type 2; the right one,
			// with the ok icon, sends 1.
			requestCheck(2);
		} else if (view.getId() == R.id.rel_RightBg) {
			requestCheck(1);
		}
	}

	// 审核选择提交
	private void requestCheck(int checktype) {
		showLoading("正在审核...");
		dataHolder = DialogHandler.open();
		// checktype becomes the string "2" or "1" and is sent with the topic id from the intent
		// and the report's id.
		HttpRequest httpRequest = RequestFactory.buildRequestWithThreeArgs(this, prefs, topicId, uncheckBean.reportId, checktype + "", R.string.method_check_news);
		httpRequest.handler = handler;
		httpRequest.errorType = 4;
		// errorArg repeats the loading message shown above.
		httpRequest.errorArg="正在审核...";
		httpRequest.showLoading = true;
		dataHolder.update(httpRequest); 
	}

	@Override
	public final void refreshView() {
		// The night branch keeps titleText's day style and background; only the page, content,
		// buttons and report text change.
		if(prefs.getBoolean("readmodel") == false){//日间模式
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			detailLayout.setBackgroundResource(R.drawable.day_list_content_bg);
			leftBg.setBackgroundResource(R.anim.day_left_button);
			leftIcon.setImageResource(R.drawable.day_daishen_icon_close);
			rightBg.setBackgroundResource(R.anim.day_right_button);
			rightIcon.setImageResource(R.drawable.day_daishen_icon_ok);
			authorView.setTextAppearance(this, R.style.day_textdetail_subcontent);
			timeView.setTextAppearance(this, R.style.day_textdetail_subcontent);
			summaryView.setTextAppearance(this, R.style.day_textdetail_content);
			titleView.setTextAppearance(this, R.style.day_textdetail_title);
			titleText.setTextAppearance(this, R.style.day_home_item_channel_name);
			titleText.setBackgroundResource(R.drawable.day_title_big);
		}else{//夜间模式
			contentLayout.setBackgroundResource(R.color.night_app_background);
			detailLayout.setBackgroundResource(R.drawable.night_list_content_bg);
			leftBg.setBackgroundResource(R.anim.night_left_button);
			leftIcon.setImageResource(R.drawable.night_daishen_icon_close);
			rightBg.setBackgroundResource(R.anim.night_right_button);
			rightIcon.setImageResource(R.drawable.night_daishen_icon_ok);
			authorView.setTextAppearance(this, R.style.night_textdetail_subcontent);
			timeView.setTextAppearance(this, R.style.night_textdetail_subcontent);
			summaryView.setTextAppearance(this, R.style.night_textdetail_content);
			titleView.setTextAppearance(this, R.style.night_textdetail_title);
			titleText.setTextAppearance(this, R.style.day_home_item_channel_name);
			titleText.setBackgroundResource(R.drawable.day_title_big);		
		}
	}
}
