// Stand-in for the two web services that the plugin calls: the plugin site's update service and the
// usage-metrics service. It answers on this machine only.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /update?resource=ID answers the latest version of that resource from the versions file
 * (ID=VERSION lines), or 404 when the file doesn't hold it. POST /plugin/NAME takes a form-encoded
 * usage report, prints it and answers 200.
 */
public class WebServices {

	/** Serves on 127.0.0.1 at that port (0: any free port), printing each report to out. */
	public static HttpServer start(int port, final Properties versions, final PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/update", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String version = versions.getProperty(query.replaceFirst("^(.*&)?resource=([^&]*).*$", "$2"));
			reply(exchange, version == null ? 404 : 200, version == null ? "No such resource" : version);
		});
		server.createContext("/plugin/", exchange -> {
			out.println("Report for " + exchange.getRequestURI().getPath().substring("/plugin/".length()) + ":");
			String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
			for (String field : String.valueOf(form).split("&")) {
				out.println("  " + URLDecoder.decode(field.replaceFirst("=", ": "), "UTF-8"));
			}
			reply(exchange, 200, "OK");
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: the port, and the versions file. */
	public static void main(String[] args) throws IOException {
		Properties versions = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			versions.load(in);
		}
		start(Integer.parseInt(args[0]), versions, System.out);
		System.out.println("Serving the update and metrics services on 127.0.0.1:" + args[0]);
	}
}
