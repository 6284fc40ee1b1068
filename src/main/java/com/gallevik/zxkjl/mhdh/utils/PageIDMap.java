/*
 * Maps activity class names to page ID strings. The map is filled once in the constructor and
 * shared through a lazily created instance. Lookups fall back to "9999" when no key matches.
 */
package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PageIDMap {
	private Map<String, String> collection = null;
	private static PageIDMap instance;

	public PageIDMap() {
		collection = new HashMap<String, String>();
		// 第一级
		collection.put("com.cmmobi.icuiniao.Activity.WelcomeActivity", "1000");
		// 第二级
		collection.put("com.cmmobi.icuiniao.Activity.RecommendPageActivity", "1001");
		collection.put("com.cmmobi.icuiniao.Activity.StrollPageActivity", "1002");
		collection.put("com.cmmobi.icuiniao.Activity.SpecialPageActivity", "1003");
		collection.put("com.cmmobi.icuiniao.Activity.WebViewSpecialActivity",
				"1004");
	}

	/**
	 * This does a substring match, not an exact one: "WelcomeActivity" returns "1000". Because
	 * HashMap order is unspecified, a key that matches several entries, such as "Activity", may
	 * return any of their values. It returns null for a null or empty key, or when nothing
	 * matches.
	 */
	public String getValueByKey(String key) {
		String value = null;
		if (key == null || key.equals("")) {
			return value;
		}
		Set<String> keySet = collection.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String k = iterator.next();
			if (k.indexOf(key) != -1) {
				value = collection.get(k);// 取得key值对应的value
				break;
			}
		}
		return value;
	}


	public static PageIDMap getInstance(){
		if(instance == null){
			instance = new PageIDMap();
		}
		return instance;
	}
	

	/***
	 * 获取当前页面的ID
	 * @param context
	 * @return
	 */
	public String getContextValue(Context context){
		String value;
		String key = context.getClass().getName();
		// This needs the exact fully qualified class name; any other class gets "9999".
		if (key != null && collection.containsKey(key)) {
			value = collection.get(key);
		}else{
			value = "9999";
		}
		return value;
	}
	public String getClassNameValue(String key){
		String value;
		if (key != null && collection.containsKey(key)) {
			value = collection.get(key);
		}else{
			value = "9999";
		}
		return value;
	}
	
	public String getClassName(Context context){
		return context.getClass().getName();
	}
	
	/***
	 * 传入当前context，和label，组成对应的二级页面id，类似 1001 
	 */
	public String getSubName(Context context,int label){
		if (label==-1) {
			return getContextValue(context);
		}else{
			String className = getClassName(context);
			String key = null;
			switch (label) {
			case 1:
				key = className+"1";
				break;
			case 2:
				key = className+"2";
				break;
			case 3:
				key = className+"3";
				break;
			case 4:
				key = className+"4";
				break;
			case 5:
				key = className+"5";
				break;
			case 6:
				key = className+"6";
				break;
			case 7:
				key = className+"7";
				break;
			}
			
			return getClassNameValue(key);
		}
	}
	
}
