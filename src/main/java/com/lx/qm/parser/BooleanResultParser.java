/*
 * Returns the result string from the response's success object, or the string "false" when there
 * is no success object, so the value is a String, not a Boolean.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;

import org.json.JSONException;

public final class BooleanResultParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        String status = null;
        JsonWrapper outer = new JsonWrapper(json).getObject("success");
        if (outer != null) {
            status = outer.getString("result");
        } else {
            status = "false";
        }
        return status;
    }
}
