package com.ixvovia.qtautomation.model;

/**
 * The server's JSON answer to an upload; data holds the testRunKey on success.
 */
public class Response {
	private boolean isSuccess;
	private String errorMessage;
	private Object data;

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
