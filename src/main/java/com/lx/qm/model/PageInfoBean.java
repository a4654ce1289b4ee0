/*
 * Serializable page description whose title, status, message and url start empty, with an untyped
 * items list left null.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class PageInfoBean implements Serializable {

	public String title = "";
	
	public String status = "";
	
	public String message = "";
	
	public String url = "";
	
    public ArrayList items;
}
