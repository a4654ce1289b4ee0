/*
 * Shared static settings, such as page size, the swidth value every request sends, action and key
 * strings, a school name and an image scale; every field is mutable, not final.
 */
package com.lx.qm.config;

/**
 * 常量预设类
 */
public final class AppConstants
{
	public static int pageSize=1000;
	public static String screenWidth="480";
	public static String findNewPicPath="find_new_picpath";
	public static String findNewContent="find_new_content";
	public static String choicePath="choice_path";
	public static String schoolName="示例学院";
	public static String emptyValue="";
	public static String actionPageDetail="action_page_detail";
	public static String actionPageFind="action_page_find";
	public static String actionPageFindPublish="action_page_find_publish";
	public static float imageScale=1.5f;
}
