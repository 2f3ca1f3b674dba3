/*
 * Bean for one feature: its file path, its name and its scenario results. The tests read these
 * properties back from the uploaded JSON as featureFile, featureName and scenarios. Renaming a
 * getter would therefore change the uploaded field names.
 */
package com.ixvovia.qtautomation.model;

import java.util.List;

/**
 * One feature file with its scenarios; written as JSON for the upload.
 */
public class FeatureResult {
	private String featureFile;
	private String featureName;
	private List<ScenarioResult> scenarios;

	public String getFeatureFile() {
		return featureFile;
	}

	public void setFeatureFile(String featureFile) {
		this.featureFile = featureFile;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public List<ScenarioResult> getScenarios() {
		return scenarios;
	}

	public void setScenarios(List<ScenarioResult> scenarios) {
		this.scenarios = scenarios;
	}
}
