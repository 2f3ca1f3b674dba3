/*
 * Bean for one step's status, its duration and its error message. The duration is a Long, so it
 * may be null. Bean-based JSON mapping takes error_message, underscore included, from the getter
 * name.
 */
package com.ixvovia.qtautomation.model;

/**
 * The outcome of one step as Cucumber reports it.
 */
public class QTAResult {
	private String status;
	private Long duration;
	private String error_message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
}
