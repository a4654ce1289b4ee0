/*
 * Serializable holder pairing a message and a WelcomeImage with an untyped item list.
 */
package com.lx.qm.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContentBean implements Serializable {

	public String message = "";

    public WelcomeImage extra;

	public ArrayList items;
}
