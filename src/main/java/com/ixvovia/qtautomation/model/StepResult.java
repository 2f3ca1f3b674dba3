/*
 * Holds a step's name, keyword and outcome, and is serialized with its feature's result.
 */
package com.ixvovia.qtautomation.model;

public class StepResult {
	private String name;
	private String keyword;
	private QTAResult result;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QTAResult getResult() {
		return result;
	}

	public void setResult(QTAResult result) {
		this.result = result;
	}

	/**
	 * Two StepResults are equal when their names match, so steps with the same text compare equal;
	 * any other object falls back to identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StepResult) {
			StepResult result = (StepResult) obj;
			return result.getName().equals(this.getName());
		}
		return super.equals(obj);
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
