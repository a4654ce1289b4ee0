/*
 * Keeps global, static bookkeeping of screens: a name-to-entry map loaded from the activity.xml
 * asset, a stack of live activities, and paired stacks of class names and ids. findActivityClass
 * looks a name up in the map, reloads the whole asset on a miss, and turns the stored class name
 * into a Class. push and pop work on both stacks together so classNames and ids stay aligned.
 * yBaseActivity adds itself to activities in onCreate and removes itself in onDestroy.
 */
package com.frame.page;

import android.content.Context;
import android.util.Xml;

import com.frame.model.ParamSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ActivityRegistry {

	// ================================================================================
	// Fields
	// ================================================================================

	// 子界面类路径名(识别：用于获取指定的Activity)
	public static Stack classNames = new Stack();
	// 子界面id(识别：用于获取指定的Activity)
	public static Stack ids = new Stack();

	// 系统中的所有activity
	public static Stack activities = new Stack();
	// 子界面数据集合 -- Map<value, ParamSet(label: id, value: name, note: isinGroup, tag: desc, ext: classname)>
	public static HashMap activityMap = new HashMap();

	// ================================================================================
	// Methods
	// ================================================================================

	public static Class findActivityClass(Context context, String name) {

		// 获取指定的Activity
		Class clsActivity = null;

		try {
			// 缓存中是否存在
			if (activityMap.containsKey(name) && null != activityMap.get(name)) {
				clsActivity = Class.forName(((ParamSet) activityMap.get(name)).ext);
			} else {
				try {
					// 资源中清空重新加载
					activityMap.clear();
					ActivityRegistry.loadXml(context, "activity.xml");

					if (activityMap.containsKey(name) && null != activityMap.get(name)) {
						clsActivity = Class.forName(((ParamSet) activityMap.get(name)).ext);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the name is unknown, the class cannot be loaded, or loading the asset fails;
		// errors are only printed.
		return clsActivity;
	}

	/**
	 * Throws EmptyStackException if nothing was pushed.
	 */
	public static void pop() {
		classNames.pop();
		ids.pop();
	}

	public static void push(String className, String id) {
		ActivityRegistry.classNames.push(className);
		ActivityRegistry.ids.push(id);
	}

	public static void clear() {

		ActivityRegistry.classNames.clear();
		ActivityRegistry.ids.clear();

		ActivityRegistry.activityMap.clear();
		ActivityRegistry.activities.clear();
	}

	// ================================================================================
	// Resources
	// ================================================================================

	// 加载所有的activity
	public static void loadXml(Context context, String xmlPath) throws IOException {
		// 获取pull解析工具
		XmlPullParser xmlParser = Xml.newPullParser();
		// 获得输入流，读取xml文件
		InputStream inputStream = context.getAssets().open(xmlPath);

		try {
			// 设置输入流
			xmlParser.setInput(inputStream, "UTF-8");
			// 获取事件类型
			int event = xmlParser.getEventType();

			// Only start tags named activity are read. A later entry with the same name attribute
			// replaces an earlier one, and a missing attribute is stored as null.
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					if ("activity".equals(xmlParser.getName())) {
						String id = xmlParser.getAttributeValue(null, "id");
						String name = xmlParser.getAttributeValue(null, "name");
						String classname = xmlParser.getAttributeValue(null, "classname");
						String isinGroup = xmlParser.getAttributeValue(null, "isinGroup");
						String desc = xmlParser.getAttributeValue(null, "desc");

						ParamSet paramSet = new ParamSet();
						paramSet.label = id;
						paramSet.value = name;
						paramSet.ext = classname;

						paramSet.note = isinGroup;
						paramSet.tag = desc;

						activityMap.put(name, paramSet);
					}

					break;

				}

				// 继续下一个标签
				event = xmlParser.next();
			}

		} catch (XmlPullParserException e) {
			// A parse error stops reading but keeps the entries already added; an IOException from
			// opening or reading propagates to the caller.
			e.printStackTrace();
		} finally {
			inputStream.close();
		}
	}

	// ================================================================================
}
