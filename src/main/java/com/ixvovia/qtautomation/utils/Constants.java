/*
 * Endpoint paths that are appended to the server system property by ResultUploadHelper.
 */
package com.ixvovia.qtautomation.utils;

public class Constants {

	public static final String uploadResultsWS = "/internal/importResults.do";
	public static final String uploadResultsWS_ServerPlugin = "/rest/qtm/latest/automation/importresults";
}
