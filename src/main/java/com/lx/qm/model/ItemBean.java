/*
 * Serializable list item of id, title and picture URL, all empty strings by default, with position
 * 0.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class ItemBean implements Serializable {

	public String newsId = "";
	
	public String newsTitle = "";
	
	public String picUrl = "";

    public int position = 0;
}
