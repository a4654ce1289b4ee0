/*
 * Callbacks a crop operation uses to report start, end and cancel.
 */
package com.lx.crop;

public interface CropListener {
	public void onStart();
	public void onEnd();
	public void onCancel(); 
}
