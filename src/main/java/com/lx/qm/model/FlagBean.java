/*
 * Serializable single boolean flag, false until set.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class FlagBean implements Serializable {
	
	public boolean checked = false;
}
