/*
 * Holds one event-log entry as four plain strings; each getter returns what its setter last
 * stored, or null before any set, with no parsing or checks.
 */
package com.calmeto.watchpower.bean;

/** One logged alarm: its id, level, time and name. */
public class EventBean {
	private String id;
	private String level;
	private String time;
	private String warn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}
}
