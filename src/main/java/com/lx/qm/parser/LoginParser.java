/*
 * Parses a login response into a PromptBean. Its message holds the uid from the success object,
 * and its extra holds a UserInfo built from the nested user object.
 */
package com.lx.qm.parser;

import com.frame.json.JsonValueReader;
import com.frame.json.JsonWrapper;
import com.lx.qm.model.PromptBean;
import com.lx.qm.model.UserInfo;

import org.json.JSONException;

public final class LoginParser extends JsonValueReader {

    @Override
    public final Object getValue(String json) throws JSONException {
        PromptBean result = new PromptBean();
        JsonWrapper outer = new JsonWrapper(json).getObject("success");
        if (outer != null) {
            result.message = outer.getString("uid");
            // A UserInfo is attached whenever success exists, even if user is absent; in that case
            // this method sets none of its fields.
            JsonWrapper inner = outer.getObject("user");
            UserInfo ui = new UserInfo();
            if (inner != null) {
                // Most keys map straight onto UserInfo fields, but some are renamed: user_status
                // becomes status, user_code becomes code, school_time becomes time and usertoken
                // becomes userToken.
                ui.status = inner.getString("user_status");
                ui.picServer = inner.getString("pic_server");
                ui.pic = inner.getString("user_pic");
                ui.userId = inner.getString("cuser_id");
                ui.code = inner.getString("user_code");
                ui.name = inner.getString("user_name");
                ui.userToken = inner.getString("usertoken");
                ui.gender = inner.getString("user_gender");
                ui.department = inner.getString("department");
                ui.phone = inner.getString("user_phone");
                ui.time = inner.getString("school_time");
                ui.userRegPhone = inner.getString("user_regphone");
                ui.qq = inner.getString("qq");
                ui.email = inner.getString("user_email");
                ui.hometown = inner.getString("user_hometown");
                ui.league = inner.getString("user_league");
            }
            result.extra = ui;
        }
        // Without success, message and extra are not set and the new PromptBean is returned as is.
        return result;
    }
}
