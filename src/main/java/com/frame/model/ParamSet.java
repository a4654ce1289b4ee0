/*
 * Plain holder of five string fields, each null until set.
 */
package com.frame.model;

/**
 * 参数
 */
public final class ParamSet {

	public String label;
	public String value;
	public String tag;
	public String ext;
	public String note;

	public ParamSet() {
	}
}
