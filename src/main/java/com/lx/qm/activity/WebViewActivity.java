/*
 * Shows one web page whose address arrives in the starting intent under "webview_url", with a
 * fixed title and cache use turned off, so loads come from the network. onCreate wires up the
 * WebView and title, loads the URL and then calls refreshView. refreshView only switches the page
 * background between the day and night colours according to the "readmodel" preference.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

public class WebViewActivity extends QmBaseActivity{
	private WebView webView ;
	private TextView titleView;
	private String url ;
	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.web_view_activity, null);
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		titleView = (TextView)findViewById(R.id.txtTitle);
		// The title bar uses the day drawable and style in both modes, since refreshView changes
		// only the background.
		titleView.setBackgroundResource(R.drawable.day_home_title);
		titleView.setTextAppearance(this, R.style.day_home_item_channel_name);
		titleView.setText("青梅条款");
		webView.setWebChromeClient(new WebViewChromeClient(this));
		
		Intent intent = getIntent();
		url = intent.getStringExtra("webview_url");
		
		webView.loadUrl(url);
		
		refreshView();
	}
	@Override
	public final void refreshView() {
		if(!prefs.getBoolean("readmodel")){
			contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
		}else{
			contentLayout.setBackgroundResource(R.color.night_app_background);
		}
	}
	@Override
	public final void loadData() {
		
	}
}
