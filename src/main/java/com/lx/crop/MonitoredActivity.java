/*
 * Adds one package-visible flag that turns true during onDestroy, after the framework's own
 * teardown.
 */
package com.lx.crop;

import android.app.Activity;

/**
 * Activity that remembers when it has been destroyed, so work that ends later (BackgroundJob) leaves
 * its windows alone.
 */
public class MonitoredActivity extends Activity {
	/**
	 * Nothing in this class sets it back to false.
	 */
	boolean destroyed = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
