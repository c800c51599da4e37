/*
 * An event of type 102 carrying some mix of status, message, payload object, Intent and target
 * class name. Each constructor fills a different subset through BaseEvent setters; the Intent is
 * held only in this subclass.
 */
package com.obtavio.bklib.event;

import android.content.Intent;

public class DataRefreshEvent extends BaseEvent {
	private Intent intent;

	public DataRefreshEvent(String msg, String status, Object object,
			String className) {
		setType(102);
		setStatus(status);
		setMsg(msg);
		setObject(object);
		setClassName(className);
		
		
	}

	public DataRefreshEvent(String msg, String status, String className) {
		setType(102);
		setStatus(status);
		setMsg(msg);
		setClassName(className);

	}

	public DataRefreshEvent(String status, Object object, String className) {
		setType(102);
		setStatus(status);
		setObject(object);
		setClassName(className);
		
	}

	/**
	 * The Intent is stored here, not as the BaseEvent object, so receivers read it with getIntent.
	 */
	public DataRefreshEvent(String status, Intent intent, String className) {
		setType(102);
		setStatus(status);
		this.intent = intent;
		setClassName(className);
	}
	
	public DataRefreshEvent(String status,String className) {
		setType(102);
		setStatus(status);
		setClassName(className);
	}
	
	/**
	 * Sets only the type and class name; the other BaseEvent fields keep whatever BaseEvent starts
	 * them with.
	 */
	public DataRefreshEvent(String className){
		setType(102);
		setClassName(className);
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
