package com.gallevik.zxkjl.mhdh.utils;

/** 
 * 事件类
 */
public class FirstEvent {
	/**
	 * 字符串变量
	 */
	private String value;
	/**
	 * 事件值
	 */
	private int event;
	/**
	 * 构造方法
	 * @param event
	 */
	public FirstEvent(int event){
		this.event = event;
	}
	/**
	 * 构造方法
	 * @param event
	 * @param value
	 */
	public FirstEvent(int event, String value) {
		// Fields not set by a constructor keep their defaults: event 0, value null.
		this.event = event;
		this.value = value;
	}
	/**
	 * 获取event事件值
	 * @return
	 */
	public int getEvent() {
        return event;
    }
	/**
	 * 构造方法
	 * @param value
	 */
	public FirstEvent(String value) {
		this.value = value;
	}

	/**
	 * 获取字符串值
	 * @return
	 */
	public String getValue(){
		return value;
	}

}
