package dev.melvaro.deathinchat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Asks the plugin site's update service for the latest version of this plugin's resource and logs
 * it. A failed check is logged and never stops the plugin. The system property
 * deathinchat.updateUrl replaces the service's address.
 */
public class Update {
	static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php";

	public Update(int resourceId) {
		Logger logger = Logger.getLogger("Minecraft");
		try {
			// Only the base address is replaced; "?resource=" and the id are always appended.
			URL url = new URL(System.getProperty("deathinchat.updateUrl", UPDATE_URL) + "?resource=" + resourceId);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// The check blocks its caller; each timeout caps connecting or reading at 5 seconds.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("the update service answered " + connection.getResponseCode());
			}
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				// Only the first line is logged; an empty body logs "null".
				logger.info("[DeathInChat] The latest version is " + in.readLine());
			}
		} catch (IOException e) {
			// A bad address from the property throws MalformedURLException, an IOException, so it
			// is logged too.
			logger.warning("[DeathInChat] Could not check for updates: " + e);
		}
	}
}
