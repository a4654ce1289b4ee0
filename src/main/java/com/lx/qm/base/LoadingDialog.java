/*
 * Dialog whose window loses its title bar in the constructor, before any content view is set.
 */
package com.lx.qm.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's own untitled dialog; each page sets the day or night content view on it.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
