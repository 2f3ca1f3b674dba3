/*
 * Wraps an Apache HttpClient for posting test results as multipart form data and reading back a
 * JSON Response. One lazily created instance is shared through getInstance. sendMultipartPost adds
 * credentials to the query string when both are given, sends the form fields and file, and returns
 * either the parsed server response or a failure Response. sendPost sends an arbitrary entity and
 * returns the raw HttpResponse, or null if execution throws.
 */
package com.ixvovia.qtautomation.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovia.qtautomation.model.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private HttpClient httpClient;
	/**
	 * Created on the first getInstance call and reused for all later calls.
	 */
	private static HttpUtil instance;

	/**
	 * Each instance builds its own client; ResultUploadHelper shares the one from getInstance for
	 * every upload.
	 */
	public HttpUtil() {
		super();
		HttpClientBuilder builder = HttpClientBuilder.create();
		httpClient = builder.build();
	}

	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}

		return instance;
	}

	public Response sendMultipartPost(String url, File payload, String apiKey, String testRunName, String format,
			boolean mergeTestRun, String os_username, String os_password, String platform) {
		Response response = new Response();
		Map<String, String> headers = new HashMap<>();
		// Credentials go in the query string, not the form body, and are URL-encoded; if either
		// one is null, the URL is left unchanged.
		if (os_username != null && os_password != null) {
			url = url + "?os_username=" + encodeQueryParam(os_username) + "&os_password="
					+ encodeQueryParam(os_password);
		}
		HttpPost postRequest = new HttpPost(url);

		for (Entry<String, String> header : headers.entrySet()) {
			postRequest.setHeader(header.getKey(), header.getValue());
		}

		try {
			System.out.println("Uploading results to QTM.");
			// With a null payload, the request is sent with no body at all.
			if (payload != null) {
				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.addTextBody("apiKey", apiKey, ContentType.TEXT_PLAIN);
				builder.addTextBody("testRunName", testRunName, ContentType.TEXT_PLAIN);
				builder.addTextBody("format", format, ContentType.TEXT_PLAIN);
				// The boolean becomes the text "true" or "false"; a null platform on the next line
				// becomes the text "null".
				builder.addTextBody("mergeRun", mergeTestRun + "", ContentType.TEXT_PLAIN);

				builder.addTextBody("platform", platform + "", ContentType.TEXT_PLAIN);
				builder.addBinaryBody("file", payload, ContentType.APPLICATION_OCTET_STREAM, payload.getName());
				HttpEntity entity = builder.build();
				postRequest.setEntity(entity);
			}

			 HttpResponse httpResponse = httpClient.execute(postRequest);
            // Only a 200 status is parsed. The body is decoded with the platform default charset,
            // and the parsed object replaces the default Response.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
               
                String responseStr = new String(EntityUtils.toByteArray(httpResponse.getEntity()));
                System.out.println("string resp: "+responseStr);
                
					ObjectMapper mapper = new ObjectMapper();
					response = mapper.readValue(responseStr, Response.class);
					
            } else {
            	// Reading the entity to the end releases the connection for reuse by the shared
            	// client.
            	EntityUtils.consume(httpResponse.getEntity());
            	response.setIsSuccess(false);
            	response.setErrorMessage("Unable to upload results");
            }
		} catch (Exception e) {
			// Network, parsing and other errors all produce the same failure message, so callers
			// cannot tell them apart.
			e.printStackTrace();
			response.setIsSuccess(false);
        	response.setErrorMessage("Unable to upload results");
		}
		return response;
	}

	// URL-encodes a query parameter value so special characters can't break the query string
	private static String encodeQueryParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback returns the raw value only in theory.
			return value;
		}
	}

	/**
	 * The caller must consume or close the returned response entity; the result is null if
	 * execution throws.
	 */
	public HttpResponse sendPost(String url, HttpEntity entity) {
		HttpResponse httpResponse = null;
		HttpPost postRequest = new HttpPost(url);
		try {
			postRequest.setEntity(entity);
			httpResponse = httpClient.execute(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}
}
