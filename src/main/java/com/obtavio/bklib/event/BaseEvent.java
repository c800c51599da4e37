/*
 * Plain holder for an event: an int type, status and message texts, a class name and any attached
 * object. Each field is read and written through its own getter and setter, with no checks, and
 * stays null or 0 until set.
 */
package com.obtavio.bklib.event;

public class BaseEvent {
	private int type;
	private String status;
	private String msg;
	private String className;
	private Object object;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
