/*
 * Serializable message with an optional UserInfo attached as extra, null by default.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class PromptBean implements Serializable {

	public String message = "";

    public UserInfo extra = null;
}
