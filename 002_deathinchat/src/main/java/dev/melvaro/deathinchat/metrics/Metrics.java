/*
 * Builds the service URL from the URL-encoded plugin name and a form-encoded report of plugin,
 * version and server name. It posts that report once at once and, only if that succeeds, schedules
 * the same report on a daemon timer. A failure of the first post reaches the caller as
 * IOException; later failures are only logged as warnings.
 */
package dev.melvaro.deathinchat.metrics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reports the plugin's name and version and the server's name to the usage-metrics service, at
 * start and then every 30 minutes. The system property deathinchat.metricsUrl replaces the
 * service's address.
 */
public class Metrics {
	static final String METRICS_URL = "http://report.mcstats.org";
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, used as both delay and period, so the first timed report
	 * comes 30 minutes after the immediate one.
	 */
	static final long INTERVAL = 30 * 60 * 1000L;
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	/** Sends the first report at once; throws IOException when it can't be sent. */
	public void start() throws IOException {
		PluginDescriptionFile description = plugin.getDescription();
		final URL url = new URL(System.getProperty("deathinchat.metricsUrl", METRICS_URL) + "/plugin/"
				+ URLEncoder.encode(description.getName(), "UTF-8"));
		final String report = "plugin=" + URLEncoder.encode(description.getName(), "UTF-8")
				+ "&version=" + URLEncoder.encode(description.getVersion(), "UTF-8")
				+ "&server=" + URLEncoder.encode(plugin.getServer().getName(), "UTF-8");
		send(url, report);
		// Each call starts a new daemon timer, which does not keep the JVM alive on its own.
		new Timer("Metrics", true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				try {
					send(url, report);
				} catch (IOException e) {
					Logger.getLogger("Minecraft").warning("[Metrics POWERED BY DEATHINCHAT] " + e.getMessage());
				}
			}
		}, INTERVAL, INTERVAL);
	}

	private static void send(URL url, String report) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(report.getBytes("UTF-8"));
		}
		// Reading the response code completes the request; any code other than 200 counts as a
		// failure.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("the metrics service answered " + connection.getResponseCode());
		}
	}
}
