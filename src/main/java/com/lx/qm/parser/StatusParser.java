/*
 * Copies etag and status from a response's success object into a ResultBean's label and name
 * fields. When success is missing, the bean is returned without those fields set by this method.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.ResultBean;

import org.json.JSONException;

public final class StatusParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        ResultBean resultBean = new ResultBean();
        JsonWrapper wrapper = new JsonWrapper(json).getObject("success");
        if (wrapper != null) {
            resultBean.label = wrapper.getString("etag");
            resultBean.name = wrapper.getString("status");
        }
        return resultBean;
    }
}
