// Stand-in for the test-management results server, for local runs of the plugin's upload:
// java -DapiKey=KEY [-Dos_username=U -Dos_password=P] stubs/ResultServer.java PORT DIR
// It takes multipart imports on both upload paths, keeps runs in memory and saves each file
// under DIR/<run key>/.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ResultServer {

	private static final Map<String, String> runs = new HashMap<>();
	private static File dir;

	public static void main(String[] args) throws Exception {
		dir = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/internal/importResults.do", exchange -> handle(exchange, false));
		server.createContext("/rest/qtm/latest/automation/importresults", exchange -> handle(exchange, true));
		server.start();
		System.out.println("Result server listening on localhost:" + args[0]);
	}

	private static synchronized void handle(HttpExchange exchange, boolean serverPlugin) {
		try {
			Map<String, String> query = new HashMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
			}
			// Parts are split as ISO-8859-1 text so the file's bytes come through unchanged.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
			Map<String, String> fields = new HashMap<>();
			String fileName = null;
			for (String part : body.split("--" + boundary)) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headerEnd);
				String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
				fields.put(name, part.substring(headerEnd + 4, part.length() - 2));
				if (headers.contains("filename=\"")) {
					fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				}
			}
			boolean allowed = System.getProperty("apiKey", "").equals(fields.get("apiKey"));
			if (serverPlugin) {
				allowed &= System.getProperty("os_username", "").equals(query.get("os_username"))
						&& System.getProperty("os_password", "").equals(query.get("os_password"));
			}
			if (!allowed || fileName == null) {
				answer(exchange, allowed ? 400 : 401, "{\"isSuccess\":false,\"errorMessage\":\"Not authorised or no file\"}");
				return;
			}
			String key = fields.get("testRunName");
			boolean merge = "true".equals(fields.get("mergeRun"));
			if (merge) {
				if (!runs.containsKey(key)) {
					answer(exchange, 200, "{\"isSuccess\":false,\"errorMessage\":\"Unknown test run " + key + "\"}");
					return;
				}
			} else {
				runs.put("TR-" + (runs.size() + 1), key);
				key = "TR-" + runs.size();
			}
			File runDir = new File(dir, key);
			runDir.mkdirs();
			Files.write(new File(runDir, new File(fileName).getName()).toPath(),
					fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
			System.out.println((merge ? "Merged into " : "New run ") + key + " run=" + runs.get(key) + " platform=" + fields.get("platform")
					+ " file=" + fileName);
			answer(exchange, 200, "{\"isSuccess\":true,\"data\":{\"testRunKey\":\"" + key + "\"}}");
		} catch (Exception e) {
			e.printStackTrace();
			answer(exchange, 500, "{\"isSuccess\":false,\"errorMessage\":\"Import failed\"}");
		}
	}

	private static void answer(HttpExchange exchange, int status, String json) {
		try {
			byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}
}
