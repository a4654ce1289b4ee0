/*
 * startTime and endTime are strings, so a display-range check must parse them in whatever layout
 * the server sends.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One welcome image: hsrc is the high-resolution file and vsrc the low-resolution one, shown
 * between startTime and endTime.
 */
public final class WelcomeImage implements Serializable {

	public String picServer;

	public String picId;

	public String picName;

	public String hsrc;

	public String vsrc;

	public String startTime;

	public String endTime;
}
