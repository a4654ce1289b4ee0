/*
 * Reads code and msg from a response's error object into a StatusBean's status and message fields.
 * The error object is read straight away, so the response must contain it.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.StatusBean;

import org.json.JSONException;

/**
 * 请求出错解析
 */
public final class ErrorParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        StatusBean sb = new StatusBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("error");
        sb.status = wrapper.getString("code");
        sb.message = wrapper.getString("msg");
        return sb;
    }
}
