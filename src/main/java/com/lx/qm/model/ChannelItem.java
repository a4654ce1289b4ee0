/*
 * Plain holder of one channel's strings; a field the parser does not set stays null.
 */
package com.lx.qm.model;

import java.io.Serializable;

/**
 * One channel of the channel grid, as ChannelListParser reads it.
 */
public final class ChannelItem implements Serializable {

	public String channelId;

	public String channelName;

	public String channelDesc;

	public String channelShortMess;

	public String channelIco;
}
