/*
 * Listens to Gherkin formatter and reporter callbacks and builds a FeatureResult for each feature
 * file. The uri callback starts a new feature, each scenario life cycle collects steps in
 * announcement order, and result callbacks fill those steps in by position. At eof the finished
 * feature is uploaded through a single ResultUploadHelper, which this listener holds for its whole
 * life, so later features merge into the run created by the first upload. The callbacks must
 * arrive in the order uri, feature, scenario life cycle, eof.
 */
package com.ixvovia.qtautomation.result;

import com.ixvovia.qtautomation.helper.ResultUploadHelper;
import com.ixvovia.qtautomation.model.FeatureResult;
import com.ixvovia.qtautomation.model.QTAResult;
import com.ixvovia.qtautomation.model.ScenarioResult;
import com.ixvovia.qtautomation.model.StepResult;

import gherkin.formatter.Formatter;
import gherkin.formatter.Reporter;
import gherkin.formatter.model.Background;
import gherkin.formatter.model.Examples;
import gherkin.formatter.model.Feature;
import gherkin.formatter.model.Match;
import gherkin.formatter.model.Result;
import gherkin.formatter.model.Scenario;
import gherkin.formatter.model.ScenarioOutline;
import gherkin.formatter.model.Step;

import java.util.ArrayList;
import java.util.List;

public class TestExecution implements Reporter, Formatter {

	/**
	 * Set by uri and cleared by eof, so feature and endOfScenarioLifeCycle depend on uri having
	 * been called first.
	 */
	private FeatureResult featureResult;
	private ScenarioResult scenarioResult;
	/**
	 * Position of the next step to receive a result. It is reset at the end of each scenario so
	 * results line up with the current scenario's step list.
	 */
	private int stepIndex;
	private final ResultUploadHelper uploadHelper = new ResultUploadHelper();

	@Override
	public void syntaxError(String state, String event, List<String> legalEvents, String uri, Integer line) {

	}

	@Override
	public void uri(String uri) {
		// Each uri call replaces any unfinished feature with an empty one for the new file.
		featureResult = new FeatureResult();
		featureResult.setFeatureFile(uri);
		featureResult.setScenarios(new ArrayList<ScenarioResult>());
	}

	@Override
	public void feature(Feature feature) {
		featureResult.setFeatureName(feature.getName());
	}

	@Override
	public void scenarioOutline(ScenarioOutline scenarioOutline) {

	}

	@Override
	public void examples(Examples examples) {

	}

	@Override
	public void startOfScenarioLifeCycle(Scenario scenario) {
		scenarioResult = new ScenarioResult();
		scenarioResult.setName(scenario.getName());
		scenarioResult.setKeyword(scenario.getKeyword());
		scenarioResult.setId(scenario.getId());
		scenarioResult.setSteps(new ArrayList<StepResult>());
	}

	@Override
	public void background(Background background) {

	}

	@Override
	public void scenario(Scenario scenario) {

	}

	@Override
	public void step(Step step) {
		// A scenario outline announces its steps outside any scenario life cycle; its examples'
		// scenarios announce their own steps later, so those are the ones recorded.
		if (scenarioResult == null) {
			return;
		}
		StepResult stepResult = new StepResult();
		stepResult.setName(step.getName());
		stepResult.setKeyword(step.getKeyword());
		scenarioResult.getSteps().add(stepResult);
	}

	@Override
	public void endOfScenarioLifeCycle(Scenario scenario) {
		// The scenario is added only after all its results arrive. Setting it to null makes stray
		// step calls outside a life cycle get ignored.
		featureResult.getScenarios().add(scenarioResult);
		stepIndex = 0;
		scenarioResult = null;
	}

	@Override
	public void done() {
	}

	@Override
	public void close() {

	}

	@Override
	public void eof() {
		// One upload per feature file; a failure is only logged, and the feature is dropped either
		// way.
		boolean isUploaded = uploadHelper.uploadResultToServer(featureResult);
		if (!isUploaded) {
			System.out.println("Failed to upload result for Feature:: " + featureResult.getFeatureName());
		}
		featureResult = null;
	}

	@Override
	public void before(Match match, Result result) {
	}

	@Override
	public void result(Result result) {
		QTAResult qtaResult = new QTAResult();
		qtaResult.setStatus(result.getStatus());
		qtaResult.setDuration(result.getDuration());
		qtaResult.setError_message(result.getErrorMessage());

		// Results are assumed to arrive in the same order the steps were announced. For example,
		// the second result callback in a scenario fills step index 1.
		scenarioResult.getSteps().get(stepIndex++).setResult(qtaResult);
	}

	@Override
	public void after(Match match, Result result) {
	}

	@Override
	public void match(Match match) {

	}

	@Override
	public void embedding(String mimeType, byte[] data) {
	}

	@Override
	public void write(String text) {
	}

}
