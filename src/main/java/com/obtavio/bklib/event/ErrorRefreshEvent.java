/*
 * An error event of type 101 that carries status, message, optional payload object and target
 * class name through BaseEvent setters.
 */
package com.obtavio.bklib.event;

public class ErrorRefreshEvent extends BaseEvent {

	public ErrorRefreshEvent(String msg, String status, Object object,
			String className) {
		setType(101);
		setStatus(status);
		setMsg(msg);
		setObject(object);
		setClassName(className);		
	}

	public ErrorRefreshEvent(String msg, String status, String className) {
		setType(101);
		setStatus(status);
		setMsg(msg);
		setClassName(className);		
	}

	/**
	 * Sets no type, so an event built this way does not carry 101 from this class.
	 */
	public ErrorRefreshEvent() {
	}

	public ErrorRefreshEvent(String status, Object object, String className) {
		setType(101);
		setStatus(status);
		setObject(object);
		setClassName(className);	
	}
}
