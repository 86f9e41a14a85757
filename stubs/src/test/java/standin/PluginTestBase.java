package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * For the parts' tests: loads the part from target/classes into the stand-in server, as a server
 * loads its jar, in a new root folder, and keeps what the server prints. The plugin's web calls go
 * to 127.0.0.1:1 (see the parent pom), where nothing listens, unless startWithServices is used.
 */
public abstract class PluginTestBase {
	@TempDir
	protected File root;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	protected ConsoleServer start(String... consoleLines) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("target/classes"), root, new PrintStream(out, true, "UTF-8"));
		for (String line : consoleLines) {
			server.command(line);
		}
		return server;
	}

	/** Starts the plugin with its web calls going to the web stand-in; returns the reports it got. */
	protected String startWithServices(String latestVersion) throws Exception {
		Properties versions = new Properties();
		versions.setProperty("52205", latestVersion);
		ByteArrayOutputStream reports = new ByteArrayOutputStream();
		HttpServer services = WebServices.start(0, versions, new PrintStream(reports, true, "UTF-8"));
		Properties saved = (Properties) System.getProperties().clone();
		String base = "http://127.0.0.1:" + services.getAddress().getPort();
		System.setProperty("deathinchat.updateUrl", base + "/update");
		System.setProperty("deathinchat.metricsUrl", base);
		try {
			start();
		} finally {
			System.setProperties(saved);
			services.stop(0);
		}
		return reports.toString("UTF-8");
	}

	/** The printed lines that start with the prefix, without it. */
	protected List<String> lines(String prefix) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString("UTF-8").split("\n")) {
			if (line.startsWith(prefix)) {
				lines.add(line.substring(prefix.length()));
			}
		}
		return lines;
	}

	protected void writeConfig(String yaml) throws Exception {
		File config = new File(root, "plugins/DeathInChat/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), yaml.getBytes("UTF-8"));
	}
}
