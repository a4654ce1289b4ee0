/*
 * Thin wrapper over one private SharedPreferences file: open selects the file by name, and every
 * getter and setter then works on it. open must run first, since prefs starts null.
 */
package com.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

	// ================================================================================
	// Field
	// ================================================================================

	public SharedPreferences prefs = null;

	// ================================================================================
	// Methods
	// ================================================================================

	// 获取指定的字符串
	public final String getString(String name, String defValue) {
		return prefs.getString(name, defValue);
	}

	// 打开指定名称的SharedPreferences
	public final void open(Context context, String menoryName) {
		prefs = context.getSharedPreferences(menoryName, Context.MODE_PRIVATE);
	}

	// 设置指定的boolean
	public final void putBoolean(String name, boolean value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		prefs.edit().putBoolean(name, value).commit();
	}

	// 获取指定的boolean
	public final boolean getBoolean(String name) {
		// Missing keys read as false.
		return prefs.getBoolean(name, false);
	}

	// 设置指定的字符串
	public final void putString(String name, String value) {
		prefs.edit().putString(name, value).commit();
	}

	// ================================================================================
}
