/*
 * Sends one feature's results to a remote server as a JSON file inside a multipart POST. The
 * constructor reads the server address, credentials, API key, run name and platform from system
 * properties once. Each upload serializes the result to a temporary file and hands it to the
 * shared HttpUtil instance. After the first successful upload, the helper keeps the run key the
 * server returned and switches to merge mode, so later uploads from the same instance go into that
 * same run.
 */
package com.ixvovia.qtautomation.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvovia.qtautomation.model.FeatureResult;
import com.ixvovia.qtautomation.model.Response;
import com.ixvovia.qtautomation.utils.Constants;
import com.ixvovia.qtautomation.utils.HttpUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class ResultUploadHelper {
	
	private final String fileFormat = "qta/json";
	private String testRunName = null;
	private String url = null;
	private String apiKey = null;
	private boolean mergeRun = false;
	private String os_username = null;
	private String os_password = null;
	private String platform=null;
	
	
	public ResultUploadHelper(){
		this.os_username = System.getProperty("os_username");
		this.os_password = System.getProperty("os_password");
		// Both credentials must be set to use the plugin endpoint; if either is missing, the
		// internal endpoint is used.
		if(os_username != null && os_password != null){
			url = System.getProperty("server") + Constants.uploadResultsWS_ServerPlugin;  
		}else{
			url = System.getProperty("server") + Constants.uploadResultsWS;
		}
		apiKey = System.getProperty("apiKey");
		testRunName = System.getProperty("testRunName");
		
		platform = System.getProperty("platform");
		
	}
	
	public boolean uploadResultToServer(FeatureResult result) {
		boolean isSuccess = false;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// write result to a file
			String featureFileName = result.getFeatureFile();
			// The feature file path becomes the temp file prefix, and the suffix gets no dot, so
			// names end in "json". Any exception thrown here is caught below and yields false.
			File resultFile = File.createTempFile(featureFileName, "json");
			resultFile.deleteOnExit();
			mapper.writeValue(resultFile, result);
			// send file as multipart data to the server
			Response response = HttpUtil.getInstance().sendMultipartPost(url, resultFile, apiKey, testRunName,
					fileFormat, mergeRun,os_username,os_password,platform);
			isSuccess = response.getIsSuccess();
			if (isSuccess) {
				@SuppressWarnings("unchecked")
				LinkedHashMap<String, String> respObj = (LinkedHashMap<String, String>) response.getData();
				System.out.println(
						"Import Results Response: " + respObj);
				// From here on, testRunName holds the key the server returned rather than the
				// configured name, and mergeRun stays true for the life of this helper.
				testRunName = respObj.get("testRunKey");
				mergeRun = true;
			} 

		} catch (Exception e) {
			// Any failure, including a response whose data is not a map, only prints this message
			// and returns false.
			System.out.println("Some error occured while trying to upload result.");
		}
		
		return isSuccess;
	}
}
