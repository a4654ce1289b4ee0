/*
 * Welcome image page: images is a raw ArrayList, so each element read needs a cast; the default
 * picture fields sit apart from that list.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Welcome images: the dated ones (WelcomeImage) and the default one.
 */
public final class ImagePage implements Serializable {

	public String etag;

	public String status;

	public String picServer;

	public String systime;

	public String defaultPicName;

	public String defaultHsrc;

	public String defaultVsrc;

	public ArrayList images;
}
