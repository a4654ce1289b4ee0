package com.lx.qm.model;

import java.io.Serializable;

/**
 * Strings start empty and position starts at 0.
 */
public final class ItemBean implements Serializable {

	public String title = "";
	
	public String url = "";
	
	public String content = "";

    public int position = 0;
}
