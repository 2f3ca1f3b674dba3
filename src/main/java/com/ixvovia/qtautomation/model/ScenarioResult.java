/*
 * Bean for one scenario: its name, its keyword, its id and its step results in run order. The
 * tests read these back from the upload JSON as each entry of the scenarios array, with its steps
 * array.
 */
package com.ixvovia.qtautomation.model;

import java.util.List;

/**
 * One scenario with its steps, background steps first.
 */
public class ScenarioResult {
	private String name;
	private String keyword;
	private String id;
	private List<StepResult> steps;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<StepResult> getSteps() {
		return steps;
	}

	public void setSteps(List<StepResult> steps) {
		this.steps = steps;
	}
}
