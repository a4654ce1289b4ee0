/*
 * Declares one abstract lookup of a value by name that may throw JSONException.
 */
package com.frame.json;

import org.json.JSONException;

public abstract class JsonValueReader {
	public abstract Object getValue(String name) throws JSONException;
}
