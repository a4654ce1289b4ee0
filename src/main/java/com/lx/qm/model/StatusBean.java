/*
 * Serializable status and message pair, both empty strings by default.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class StatusBean implements Serializable {

	public String status = "";
	
	public String message = "";
}
