/*
 * Serializable list response whose status, message, code and cursor start empty, with items left
 * null.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PageListBean implements Serializable {

	public String status = "";
	
	public String message = "";
	
	public String code = "";
	
	public String cursor = "";
	
	public ArrayList items;
}
