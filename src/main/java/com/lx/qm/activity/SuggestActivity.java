/*
 * Feedback form that collects a message and a contact string, requires both to be non-empty after
 * trimming, and then submits them as one request. onCreate binds the views, applies day or night
 * styling through refreshView and registers the activity for the commit tap. onClick validates the
 * fields, shows loading text and hands a request built by RequestFactory to a DialogHandler
 * holder. Its response goes to SuggestHandler, which is given this activity when the field is set
 * up.
 */
package com.lx.qm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dialog.DialogHandler;
import com.lx.qm.dialog.HttpRequest;
import com.lx.qm.dialog.RequestFactory;
import com.lx.qm.dllg130.R;

public class SuggestActivity extends QmBaseActivity {
	
	private EditText contentEdit;
	private EditText contactEdit;
	/**
	 * content and contact keep the trimmed values from the most recent commit tap.
	 */
	private String content;
	private String contact;
	private TextView commitButton;
	private TextView contactLabel;
	private TextView feedbackLabel;
	private TextView titleLabel;
	private LinearLayout contactLayout;
	private LinearLayout phoneEditLayout;

	/**
	 * This handler is set on each submitted request, so SuggestHandler, built with this activity,
	 * receives the feedback response.
	 */
	Handler feedbackHandler = new SuggestHandler(this);

	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.suggest,null);
	}

	
	@Override
	public final void loadData() {
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		contentEdit = (EditText) findViewById(R.id.sg_content);
		contactEdit = (EditText) findViewById(R.id.sg_contact);
		commitButton = (TextView) findViewById(R.id.sg_commit);
		contactLabel = (TextView) findViewById(R.id.suggest_contact_layout);
		feedbackLabel = (TextView) findViewById(R.id.suggest_feedback_layout);
		titleLabel = (TextView) findViewById(R.id.day_suggest_layout);
		contactLayout = (LinearLayout) findViewById(R.id.linContact);
		phoneEditLayout = (LinearLayout) findViewById(R.id.layout_phone_edittext);
		// refreshView touches every bound view, so it must run after the findViewById calls above.
		refreshView();
		commitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {			
			case R.id.sg_commit:
				// Trimming makes input that is only whitespace count as empty.
				content = contentEdit.getText().toString().trim();
				contact = contactEdit.getText().toString().trim();
				if (content ==  null || content.length() == 0) {
					Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
					contentEdit.requestFocus();
					// break leaves the switch, so no request is sent. Content is checked first, so
					// when both fields are empty only the content prompt appears and content gets
					// focus.
					break;
				}
				if (contact == null || contact.length() == 0) {
					Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
					contactEdit.requestFocus();
					break;
				}
				this.showLoadingText();
				// dataHolder is an inherited field and is replaced by a new holder on each valid
				// submit.
				dataHolder =DialogHandler.open();
				// The trimmed content and contact fill the builder's two value arguments. The
				// remote method comes from R.string.method_suggest.
				HttpRequest httpRequest = RequestFactory.buildRequestWithIdAndType(this, prefs, content, contact, R.string.method_suggest);
				// All routing and display fields are set before update() receives the request.
				httpRequest.handler = feedbackHandler;
				httpRequest.errorType = 1;
				httpRequest.showLoading = true;
				dataHolder.update(httpRequest); 
				break;
		}
	}

	
	@Override
	public final void refreshView() {
		// The night branch changes the text appearance of contentEdit, contactEdit and both
		// labels. titleLabel and commitButton keep their day text styles, and titleLabel keeps its
		// day background, while commitButton gets a night background.
		if (prefs.getBoolean("readmodel") == false) {// 日间模式
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
			commitButton.setTextAppearance(this,R.style.day_topicnewlist_bn);
			commitButton.setBackgroundResource(R.anim.day_blue_button);
			contactLabel.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			feedbackLabel.setTextAppearance(this, R.style.day_setremind_srDateLayout);
			titleLabel.setTextAppearance(this, R.style.day_home_item_channel_name);
			titleLabel.setBackgroundResource(R.drawable.day_home_title);
			contentEdit.setTextAppearance(this,R.style.day_textdetail_content);
			contentEdit.setBackgroundResource(R.color.day_userinfo_text);
			contactEdit.setTextAppearance(this,R.style.day_textdetail_content);
			contactEdit.setBackgroundResource(R.color.day_userinfo_text);
			contactLayout.setBackgroundResource(R.drawable.day_edit_bg);
			phoneEditLayout.setBackgroundResource(R.drawable.day_edit_bg);
		} else {// 夜间模式
			contentLayout.setBackgroundResource(R.color.night_app_background);
			feedbackLabel.setTextAppearance(this, R.style.night_home_item_topicontent);
			contactLabel.setTextAppearance(this, R.style.night_home_item_topicontent);
			contentEdit.setTextAppearance(this,R.style.night_home_item_topic_content);
			contentEdit.setBackgroundResource(R.color.night_app_background);
			contactEdit.setTextAppearance(this,R.style.night_home_item_topic_content);
			contactEdit.setBackgroundResource(R.color.night_app_background);
			titleLabel.setTextAppearance(this, R.style.day_home_item_channel_name);
			titleLabel.setBackgroundResource(R.drawable.day_home_title);
			commitButton.setTextAppearance(this,R.style.day_topicnewlist_bn);
			contactLayout.setBackgroundResource(R.drawable.night_edit_bg);
			phoneEditLayout.setBackgroundResource(R.drawable.night_edit_bg);
			commitButton.setBackgroundResource(R.anim.night_blue_button);
		}
	}
	
}
