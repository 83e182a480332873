/*
 * Reads an XML asset and turns each element whose tag matches the given class's simple name,
 * ignoring case, into an instance filled by reflection. For that element and every start tag after
 * it, attribute values and tag text go to declared methods whose name contains "set" and whose
 * name from the fourth character on matches the attribute or tag name. toList collects the beans
 * in document order. toMap groups them into lists inside items elements, each keyed by the text of
 * the preceding key element.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLTool {

	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(Context context, Class<?> classType, String fileName) {
		List<T> list = null;
		if (fileName != null || !"".equals(fileName)) {
			InputStream in = null;
			// getDeclaredMethods returns only methods declared on this class itself, so setters
			// inherited from a superclass are never matched.
			Method[] methods = classType.getDeclaredMethods();
			XmlPullParser parser = Xml.newPullParser();
			String className = classType.getSimpleName();
			try {
				in = context.getAssets().open(fileName);
				parser.setInput(in, "utf-8");
				int event = parser.getEventType();
				list = new ArrayList<T>();
				Object bean = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// A matching start tag creates a fresh bean. Later child tags keep filling
						// that same bean until its end tag adds it to the list.
						if (className.equalsIgnoreCase(tag)) {
							bean = classType.newInstance();
						}
						if (bean != null) {
							for (int j = 0; j < parser.getAttributeCount(); j++) {
								String attrName = parser.getAttributeName(j);
								for (int i = 0; i < methods.length; i++) {
									String methodName = methods[i].getName();
									if (methodName.contains("set")
											&& methodName.substring(3).equalsIgnoreCase(attrName)) {
										methods[i].invoke(bean, parser.getAttributeValue(j));
									}
								}
							}
							for (int i = 0; i < methods.length; i++) {
								String methodName = methods[i].getName();
								if (methodName.contains("set") && methodName.substring(3).equalsIgnoreCase(tag)) {
									// nextText leaves the parser on this element's end tag, and
									// the next() at the bottom of the loop moves past it, so that
									// end tag never reaches the switch.
									methods[i].invoke(bean, parser.nextText());
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if (className.equalsIgnoreCase(tag)) {
							list.add((T) bean);
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static <T> LinkedHashMap<String, List<T>> toMap(Context context, Class<?> classType, String fileName) {
		LinkedHashMap<String, List<T>> map = null;
		if (fileName != null || !"".equals(fileName)) {
			InputStream in = null;
			Method[] methods = classType.getDeclaredMethods();
			XmlPullParser parser = Xml.newPullParser();
			String className = classType.getSimpleName();
			try {
				in = context.getAssets().open(fileName);
				parser.setInput(in, "utf-8");
				int event = parser.getEventType();
				map = new LinkedHashMap<String, List<T>>();
				Object bean = null;
				String key = null;
				List<T> items = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("key".equals(tag)) {
							// A later key with the same text replaces that group's list, while the
							// LinkedHashMap keeps the key's original position.
							key = parser.nextText();
						} else if ("items".equals(tag)) {
							items = new ArrayList<T>();
						} else if (className.equalsIgnoreCase(tag)) {
							bean = classType.newInstance();
						}
						if (bean != null) {
							for (int j = 0; j < parser.getAttributeCount(); j++) {
								String attrName = parser.getAttributeName(j);
								for (int i = 0; i < methods.length; i++) {
									String methodName = methods[i].getName();
									if (methodName.contains("set")
											&& methodName.substring(3).equalsIgnoreCase(attrName)) {
										methods[i].invoke(bean, parser.getAttributeValue(j));
									}
								}
							}
							for (int i = 0; i < methods.length; i++) {
								String methodName = methods[i].getName();
								if (methodName.contains("set") && methodName.substring(3).equalsIgnoreCase(tag)) {
									methods[i].invoke(bean, parser.nextText());
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if (className.equalsIgnoreCase(tag)) {
							// A bean element before any items element leaves items null. The
							// resulting exception stops parsing, and the map built so far is
							// returned.
							items.add((T) bean);
						} else if ("items".equals(tag)) {
							map.put(key, items);
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return map;
	}
}
