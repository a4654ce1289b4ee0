/*
 * Base Activity that logs each lifecycle callback under its short class name and records the
 * current phase in state. It keeps itself in ActivityRegistry.activities from onCreate until
 * onDestroy. Subclasses supply setupViews, which onCreate calls last, after tag is set; loadData
 * is declared but not invoked here.
 */
package com.frame.page;

import android.app.Activity;
import android.os.Bundle;

import com.frame.util.Logger;
import com.frame.util.PrefsHelper;

public abstract class yBaseActivity extends Activity {
	// ================================================================================
	// Field
	// ================================================================================

	public PrefsHelper prefs = new PrefsHelper();
	// 状态 0: 未初始化 1: onCreate 2: onStart 3: onReStart 4: onResume 5: onPause 6: onStop 7: onDestroy
	public int state = 0;

	// 不带包名的类名，用作日志标签
	public String tag = "";

	// 获取不带包名的类名
	public final String getShortClassName() {

		// getLocalClassName is relative to the package, so ui.MainActivity yields MainActivity
		// after the last dot. Dots are swapped for @@ first because split takes a regex, in which
		// a bare dot matches every character.
		String tag = this.getLocalClassName();
		if (tag.contains(".")) {
			String[] parts = tag.replace(".", "@@").split("@@");
			tag = parts[parts.length - 1];
		}

		return tag;
	}

	// ================================================================================
	// Methods
	// ================================================================================

	/** 初始化界面 */
	public abstract void setupViews();

	/** 加载数据 */
	public abstract void loadData();

	// ================================================================================
	// Resources
	// ================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = getShortClassName();
		// Stack.add returns a boolean, so the log shows true rather than a count.
		String value = ActivityRegistry.activities.add(this) + "";
		Logger.log(tag, tag + ":-------------onCreate------------" + value);

		state = 1;

		// 初始化界面
		this.setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes this instance from the shared stack; the logged value tells whether it was found
		// there.
		String value = ActivityRegistry.activities.remove(this) + "";
		Logger.log(tag, tag + ":-------------onDestroy------------" + value);

		state = 7;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log(tag, tag + ":-------------onPause------------");

		state = 5;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log(tag, tag + ":-------------onRestart------------");

		state = 3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(tag, tag + ":-------------onResume------------");

		state = 4;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(tag, tag + ":-------------onStart------------");

		state = 2;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(tag, tag + ":-------------onStop------------");

		state = 6;
	}

	// ================================================================================
}
