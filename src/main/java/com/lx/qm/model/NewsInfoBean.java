/*
 * Serializable response of four String fields, code, message, data and total, each starting empty.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class NewsInfoBean implements Serializable {

	public String code = "";
	
	public String message = "";

	public String data = "";
	
	public String total = "";
}
