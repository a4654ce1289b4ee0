/*
 * Serializable status and message pair, both empty by default, with an untyped items list left
 * null.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**通用  bean*/
public final class ItemListBean implements Serializable {

	public String status = "";
	
	public String message = "";
	
	public ArrayList items;
}
