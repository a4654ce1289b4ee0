/*
 * Shows an about screen with a version label, a consultation phone line, a website line and a
 * technical-support line, styled for either the day or the night reading mode. onCreate binds
 * every view and calls refreshView to set the texts, styles and colors. It then registers this
 * activity as click listener on only the phone and website lines, and onClick turns those taps
 * into a dial or browse intent. The website and support lines are each split into two color spans
 * at character five, so the label and the value get different colors.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

public class AboutAcitivity extends QmBaseActivity {

	private ImageView aboutImage;
	private TextView aboutText;
	private TextView aqmText;
	private TextView versionText;
	private TextView aqmVersionText;
	private TextView phonesText;
	private TextView qqText;
	private TextView phonesLabel;
	private TextView qqLabel;
	private TextView websiteText;
	private TextView techSupportText;

	/**
	 * No data is fetched for this screen, so the base-class hook is left empty.
	 */
	@Override
	public final void loadData() {
		return;
	}

	@Override
	protected final View createContentView() {
		LayoutInflater inflater = getLayoutInflater();
		return inflater.inflate(R.layout.about, null);
	}

	@Override
	public final void refreshView() {
		// The version text is set before the branch, so both reading modes show it.
		versionText.setText("版本号V2.1.0");
		// A true readmodel preference selects the night resources below, and any other value uses
		// the day branch.
		if (prefs.getBoolean("readmodel")) {
			contentLayout.setBackgroundResource(R.color.night_app_background);
			aboutImage.setImageResource(R.drawable.day_abouticon);
			aqmText.setTextAppearance(this, R.style.night_about_text);
			versionText.setTextAppearance(this, R.style.night_home_item_topic_content);
			versionText.setBackgroundResource(R.anim.night_dialog_button);
			aqmVersionText.setTextAppearance(this, R.style.night_about);
			aboutText.setTextAppearance(this, R.style.day_suggest_text);
			aboutText.setBackgroundResource(R.drawable.day_home_title);
			phonesText.setTextColor(Color.parseColor("#00a2ff"));
			qqText.setTextColor(Color.parseColor("#00a2ff"));
			phonesLabel.setTextColor(Color.parseColor("#ffffff"));
			qqLabel.setTextColor(Color.parseColor("#ffffff"));
			// Both branches set the same phone text and label; only the colors differ.
			phonesText.setText("010-55501234");
			phonesLabel.setText("咨询电话：");
			final String str=getString(R.string.about_website);
			SpannableString sp1 = new SpannableString(str);
			// Index 5 splits label from value: characters 0 to 4 get the label color and the rest
			// get the link color, so the about_website string must have at least five characters
			// or setSpan throws IndexOutOfBoundsException.
			sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 5,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#00a2ff")), 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
			websiteText.setText(sp1);
			// This literal has nine characters: span 0 to 5 covers the four-character label plus
			// the full-width colon, and span 5 to 9 covers the four characters after it.
			final String str1="技术支持：示例公司";
			SpannableStringBuilder builder = new SpannableStringBuilder(str1);
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00a2ff"));
			builder.setSpan(blackSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(blueSpan, 5, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			techSupportText.setText(builder);
		} else {
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			aboutImage.setImageResource(R.drawable.day_abouticon);
			aqmText.setTextAppearance(this, R.style.day_about_text);
			versionText.setTextAppearance(this, R.style.day_home_item_topic_content);
			versionText.setBackgroundResource(R.anim.day_white_button);
			aqmVersionText.setTextAppearance(this, R.style.day_about);
			aboutText.setTextAppearance(this, R.style.day_suggest_text);
			aboutText.setBackgroundResource(R.drawable.day_home_title);
			phonesText.setTextColor(Color.parseColor("#0078d4"));
			qqText.setTextColor(Color.parseColor("#0078d4"));
			phonesLabel.setTextColor(Color.parseColor("#555555"));
			phonesText.setText("010-55501234");
			phonesLabel.setText("咨询电话：");
			qqLabel.setTextColor(Color.parseColor("#555555"));
            
			final String str=getString(R.string.about_website);
			// The day branch builds its spans on a SpannableStringBuilder where the night branch
			// uses SpannableString; both carry the ForegroundColorSpans to setText the same way.
			SpannableStringBuilder ssb = new SpannableStringBuilder(str);
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#555555"));
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0078d4"));
			ssb.setSpan(blackSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The end index comes from ssb.length(), which equals str.length() because the builder
			// holds exactly that text.
			ssb.setSpan(blueSpan, 5, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			websiteText.setText(ssb);
			final String str1="技术支持：示例公司";
			SpannableStringBuilder ssb1 = new SpannableStringBuilder(str1);
			ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(Color.parseColor("#555555"));
			ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#0078d4"));
			ssb1.setSpan(blackSpan1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb1.setSpan(blueSpan1, 5, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			techSupportText.setText(ssb1);
		}
	}

	@Override
	public void onClick(View v) {
		// Only phonesText and websiteText are registered in onCreate, so any other id falls to
		// default and no activity is started.
		Intent intent = new Intent();
		int viewId = v.getId();
		switch (viewId) {
		case R.id.txtPhones1:
			// ACTION_DIAL opens the dialer with the number filled in, and the user still has to
			// place the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:010-55501234"));
			startActivity(intent);
			break;

		case R.id.txtwebsite:
			intent.setAction(Intent.ACTION_VIEW);
			// The target URL comes from the about_website_url resource, kept separate from the
			// about_website text that is displayed.
			intent.setData(Uri.parse(getString(R.string.about_website_url)));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViewById below can only find the views once super.onCreate has installed the content
		// view.
		super.onCreate(savedInstanceState);
		aboutText = (TextView) findViewById(R.id.txt_about);
		aboutImage = (ImageView) findViewById(R.id.img_about);
		aqmText = (TextView) findViewById(R.id.txt_aqm);
		versionText = (TextView) findViewById(R.id.txt_version);
		aqmVersionText = (TextView) findViewById(R.id.txt_aqmv);
		phonesText = (TextView) findViewById(R.id.txtPhones1);
		qqText = (TextView) findViewById(R.id.txtQQ);
		qqLabel = (TextView) findViewById(R.id.txtQQLabel);
		phonesLabel = (TextView) findViewById(R.id.txtPhonesLabel);
		websiteText=(TextView)findViewById(R.id.txtwebsite);
		techSupportText=(TextView)findViewById(R.id.txtThSp);
		// refreshView dereferences every bound field, so it has to run after all the lookups
		// above.
		refreshView();
		// Click listeners are attached after the first refresh; qqText gets none, so taps on it do
		// nothing.
		phonesText.setOnClickListener(this);
		websiteText.setOnClickListener(this);
	}
}
