/*
 * Reads the boolean result field of the success object into a new FlagBean's checked field;
 * success is read without a null check.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.FlagBean;

import org.json.JSONException;

public final class ResultResponseParser extends JsonValueReader {

	@Override
	public final Object getValue(String json) throws JSONException {
		JsonWrapper jw1 = new JsonWrapper(json);  
		JsonWrapper jw=jw1.getObject("success");
		FlagBean bean=new FlagBean();
		bean.checked=jw.getBoolean("result");
		return bean;
	}

}
