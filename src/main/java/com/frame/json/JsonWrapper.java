/*
 * Wraps an org.json object or array behind getters that tolerate missing or null keys. The public
 * constructor parses text into an object. getArray and getObject wrap nested values, and
 * getObjectAt wraps array elements. Each instance holds only one of the two fields, so length,
 * getStringAt and getObjectAt need a wrapper from getArray, while the named getters need one that
 * holds an object.
 */
package com.frame.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonWrapper {

	private JSONObject object;
	private JSONArray array;

	public JsonWrapper(String text) throws JSONException {
		object = new JSONObject(text);
	}

	private JsonWrapper(JSONArray arr) {
		array = arr;
	}

	private JsonWrapper(JSONObject obj) {
		object = obj;
	}

	// ================================================================================
	// Methods
	// ================================================================================

	// 获取数组长度
	public final int length() {
		return array.length();
	}

	// 获取指定的字符串
	public final String getStringAt(int index) throws JSONException {
		return array.getString(index);
	}

	// 获取指定的字符串
	public final String getString(String name) throws JSONException {
		// An explicit JSON null or a missing key gives an empty string instead of an exception.
		return object.isNull(name) ? "" : object.getString(name);
	}

	// 获取指定的int
	public final int getInt(String name) throws JSONException {
		return object.isNull(name) ? 0 : object.getInt(name);
	}

	// 获取指定位置的JsonWrapper对象
	public final JsonWrapper getObjectAt(int index) throws JSONException {
		return new JsonWrapper(array.getJSONObject(index));
	}

	// 获取指定的boolean
	public final boolean getBoolean(String name) throws JSONException {
		return object.isNull(name) ? false : object.getBoolean(name);
	}

	// 获取指定的JsonWrapper数组
	public final JsonWrapper getArray(String name) throws JSONException {
		// Returns null, not an empty wrapper, when the key is missing or null, so callers must
		// check before calling length.
		return object.isNull(name) ? null : new JsonWrapper(object.getJSONArray(name));
	}

	// 获取指定的JsonWrapper对象
	public final JsonWrapper getObject(String name) throws JSONException {
		return object.isNull(name) ? null : new JsonWrapper(object.getJSONObject(name));
	}

	// ================================================================================
}
