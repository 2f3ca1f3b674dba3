/*
 * Exercises the result upload end to end against a local HttpServer. Each test queues its answers
 * before it acts, and the handler consumes one answer per request in arrival order. If no answer
 * is queued, removeFirst throws inside the handler. The upload code finds this server, its key and
 * its run name through system properties, and the os_username and os_password properties switch
 * uploads to the plugin path.
 */
package com.ixvovia.qtautomation.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovia.qtautomation.helper.ResultUploadHelper;
import com.ixvovia.qtautomation.model.FeatureResult;
import com.ixvovia.qtautomation.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import gherkin.formatter.model.Feature;
import gherkin.formatter.model.Result;
import gherkin.formatter.model.Scenario;
import gherkin.formatter.model.Step;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the formatter, the upload helper and HttpUtil.sendPost against an in-process server that
 * records each request (URI, then body) and answers from a queue of "STATUS JSON" lines.
 */
public class TestExecutionTest {

	/**
	 * The testRunKey TR-7 in this answer is what the second upload in the first test must send
	 * back as its testRunName.
	 */
	private static final String SUCCESS = "{\"isSuccess\":true,\"data\":{\"testRunKey\":\"TR-7\"}}";
	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private final LinkedList<String> answers = new LinkedList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and the actual port is read back further down
		// for the server property.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// read() returns -1 at the end of the body, and that ends the loop.
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			// ISO-8859-1 maps each byte to one char, so field() sees the multipart body byte for
			// byte.
			requests.add(exchange.getRequestURI() + "\n" + body.toString("ISO-8859-1"));
			// The split limit of 2 cuts only at the first space. For example, "200 {...}" gives
			// status 200 and the whole JSON, even when the JSON itself contains spaces.
			String[] answer = answers.removeFirst().split(" ", 2);
			byte[] json = answer[1].getBytes("UTF-8");
			exchange.sendResponseHeaders(Integer.parseInt(answer[0]), json.length);
			exchange.getResponseBody().write(json);
			exchange.close();
		});
		server.start();
		System.setProperty("server", "http://localhost:" + server.getAddress().getPort());
		System.setProperty("apiKey", "key");
		System.setProperty("testRunName", "Nightly");
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Only the credentials are cleared, because they change the upload path and just one test
		// sets them. The other properties are set again before each test.
		System.clearProperty("os_username");
		System.clearProperty("os_password");
	}

	@Test
	public void uploadsEachFeatureAndMergesLaterFeaturesIntoTheFirstRun() throws Exception {
		answers.add("200 " + SUCCESS);
		answers.add("200 " + SUCCESS);
		TestExecution execution = new TestExecution();
		runFeature(execution, "features/add.feature", "Add");
		runFeature(execution, "features/sub.feature", "Sub");

		// The first feature opens a new run: it goes to the internal path, with the configured
		// name Nightly and mergeRun false.
		String first = requests.get(0);
		assertTrue(first.startsWith("/internal/importResults.do\n"));
		assertEquals("Nightly", field(first, "testRunName"));
		assertEquals("false", field(first, "mergeRun"));
		JsonNode json = new ObjectMapper().readTree(field(first, "file"));
		assertEquals("features/add.feature", json.get("featureFile").asText());
		assertEquals("Add", json.get("featureName").asText());
		// Both runs of the scenario are kept. The outline step announced before them is not among
		// any scenario's steps, so scenario 1 holds just "one" and "two". Their results pair with
		// them in order: passed, then failed with 20 and boom.
		assertEquals(2, json.get("scenarios").size());
		JsonNode steps = json.at("/scenarios/1/steps");
		assertEquals(2, steps.size());
		assertEquals("Then ", steps.at("/1/keyword").asText());
		assertEquals("two", steps.at("/1/name").asText());
		assertEquals("passed", steps.at("/0/result/status").asText());
		assertEquals("failed", steps.at("/1/result/status").asText());
		assertEquals(20, steps.at("/1/result/duration").asLong());
		assertEquals("boom", steps.at("/1/result/error_message").asText());

		// The second feature merges into the first run: its testRunName is the returned key TR-7,
		// and mergeRun is true.
		String second = requests.get(1);
		assertEquals("TR-7", field(second, "testRunName"));
		assertEquals("true", field(second, "mergeRun"));
		assertEquals("Sub", new ObjectMapper().readTree(field(second, "file")).get("featureName").asText());
	}

	@Test
	public void uploadFailsOnAnErrorStatusOrAnUnsuccessfulAnswer() {
		// An error status fails even with a body that reports success.
		answers.add("500 " + SUCCESS);
		// This answer has status 200 but isSuccess false, so the upload must still report failure.
		answers.add("200 {\"isSuccess\":false,\"errorMessage\":\"Unknown test run\"}");
		ResultUploadHelper helper = new ResultUploadHelper();
		assertFalse(helper.uploadResultToServer(feature()));
		assertFalse(helper.uploadResultToServer(feature()));
	}

	@Test
	public void serverPluginCredentialsGoUrlEncodedToItsPath() {
		// The space, the & and the = must arrive encoded in the query: the space as +, & as %26
		// and = as %3D.
		System.setProperty("os_username", "jira user");
		System.setProperty("os_password", "p&ss=w");
		answers.add("200 " + SUCCESS);
		assertTrue(new ResultUploadHelper().uploadResultToServer(feature()));
		assertTrue(requests.get(0).startsWith(
				"/rest/qtm/latest/automation/importresults?os_username=jira+user&os_password=p%26ss%3Dw\n"));
	}

	@Test
	public void sendPostHandsBackTheServersAnswerOrNullWhenTheRequestFails() throws Exception {
		answers.add("200 " + SUCCESS);
		// The catch-all context records any path, so /ping only shows that the URL is used exactly
		// as given.
		String url = System.getProperty("server") + "/ping";
		HttpResponse response = new HttpUtil().sendPost(url, new StringEntity("hello"));
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals(SUCCESS, EntityUtils.toString(response.getEntity()));
		assertEquals("/ping\nhello", requests.get(0));
		// Once the server is stopped the connection fails, and sendPost then returns null instead
		// of throwing.
		server.stop(0);
		assertNull(new HttpUtil().sendPost(url, new StringEntity("hello")));
	}

	// One feature whose outline announces a step, then runs two identical scenarios: a passed step,
	// then a failed one.
	private static void runFeature(TestExecution execution, String uri, String name) {
		// Calls the formatter in Cucumber's reporting order: uri, feature, a step before any
		// scenario, each scenario's lifecycle, and then eof. The first test expects one upload
		// request for each call of this method by the time eof returns.
		execution.uri(uri);
		execution.feature(new Feature(null, null, "Feature", name, "", 1, name));
		execution.step(new Step(null, "Given ", "<n>", 2, null, null));
		for (int i = 0; i < 2; i++) {
			Scenario scenario = new Scenario(null, null, "Scenario", "Two steps", "", 3, name + ";two-steps");
			execution.startOfScenarioLifeCycle(scenario);
			execution.step(new Step(null, "Given ", "one", 4, null, null));
			execution.step(new Step(null, "Then ", "two", 5, null, null));
			// The results come after both steps and match them in order: passed goes with "one",
			// and failed with duration 20 and message boom goes with "two".
			execution.result(new Result("passed", 10L, (String) null));
			execution.result(new Result("failed", 20L, "boom"));
			execution.endOfScenarioLifeCycle(scenario);
		}
		execution.eof();
	}

	/**
	 * Only the file name is set, which is enough for the upload helper to send a file part.
	 */
	private static FeatureResult feature() {
		FeatureResult feature = new FeatureResult();
		feature.setFeatureFile("add.feature");
		return feature;
	}

	// The value of one multipart field of a recorded request.
	private static String field(String request, String name) {
		// Finds the field's name header, skips to the blank line after it and takes the text up to
		// the next boundary. For example, name="mergeRun"\r\n\r\nfalse\r\n--X gives false. For an
		// absent field, indexOf gives -1, so the search starts at 0 and returns the first part's
		// value.
		int start = request.indexOf("\r\n\r\n", request.indexOf("name=\"" + name + "\"")) + 4;
		return request.substring(start, request.indexOf("\r\n--", start));
	}
}
