/*
 * Returns the result field of the response's success object as a plain String, with no wrapping
 * bean.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;

import org.json.JSONException;

public final class ResultStringResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		JsonWrapper jw = new JsonWrapper(json).getObject("success");
		return jw.getString("result");
	}

}
