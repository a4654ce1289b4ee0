/*
 * Holds a version-check reply as plain strings; upgradeType is compared as text, and any field the
 * reply lacks stays null.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * 版本更新信息. upgradeType: "0" none, "1" optional, "2" forced.
 */
public final class AlertInfo implements Serializable {

	public String fileServer;

	public String schoolId;

	public String platform;

	public String clientVersion;

	public String upgradeMessage;

	public String upgradeType;

	public String downloadUrl;
}
