/*
 * Serializable name, value and label triple; value may hold any object and starts null.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class ResultBean implements Serializable {

	public String name;

    public Object value = null;

    public String label = "";
}
