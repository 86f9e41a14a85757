package dev.melvaro.deathinchat;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.ConsoleServer;
import standin.WebServices;

/**
 * Part 003 (its Main with 002's Listing) loaded from target/classes by the stand-in server, as a server loads its jar. Its web
 * calls go to 127.0.0.1:1, where nothing listens, unless a test starts the web stand-in.
 */
class PluginTest {
	@TempDir
	File root;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	ConsoleServer start(String... consoleLines) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("target/classes"), root, new PrintStream(out, true, "UTF-8"));
		for (String line : consoleLines) {
			server.command(line);
		}
		return server;
	}

	List<String> lines(String prefix) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString("UTF-8").split("\n")) {
			if (line.startsWith(prefix)) {
				lines.add(line.substring(prefix.length()));
			}
		}
		return lines;
	}

	void writeConfig(String yaml) throws Exception {
		File config = new File(root, "plugins/DeathInChat/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), yaml.getBytes("UTF-8"));
	}

	@Test
	void startWritesTheConfigAndEnablesWhenTheServicesFail() throws Exception {
		start("kill Alex ENTITY_ATTACK MAGMA_CUBE").stop();
		assertTrue(new File(root, "plugins/DeathInChat/config.yml").isFile());
		assertEquals(asList("<<[ DeathInChat ]>>  Version =  3.0", "<<[ DeathInChat ]>> - Hello! I'm starting up. Please wait...",
				"<<[ DeathInChat ]>> - I'm started correctly on the server Stand-in server! :D",
				"<<[ DeathInChat ]>> It's now disabled! VERSION: 3.0"), lines("[INFO] "));
		assertTrue(lines("[WARNING] ").get(0).startsWith("[DeathInChat] Could not check for updates: java.net.ConnectException"));
		assertTrue(lines("[SEVERE] ").get(0).startsWith("[Metrics POWERED BY DEATHINCHAT] Connection refused"));
		assertEquals("<<[ DeathInChat ]>> Goodbye!", lines("[SEVERE] ").get(1));
		assertEquals(asList("Alex was crushed by a magma cube"), lines("[Chat] "));
	}

	@Test
	void anUpdaterFlagOtherThanTrueOrFalseIsInvalid() throws Exception {
		writeConfig("EnableAutoUpdater: maybe\n");
		start();
		assertTrue(lines("[SEVERE] ").contains("[SERVERINFOS] Invalid Configuration file!"));
	}

	@Test
	void checksForUpdatesAndAlwaysReportsUsage() throws Exception {
		Properties versions = new Properties();
		versions.setProperty("52205", "9.9");
		ByteArrayOutputStream reports = new ByteArrayOutputStream();
		HttpServer services = WebServices.start(0, versions, new PrintStream(reports, true, "UTF-8"));
		Properties saved = (Properties) System.getProperties().clone();
		String base = "http://127.0.0.1:" + services.getAddress().getPort();
		System.setProperty("deathinchat.updateUrl", base + "/update");
		System.setProperty("deathinchat.metricsUrl", base);
		writeConfig("EnableMetrics: false\n");
		try {
			start();
		} finally {
			System.setProperties(saved);
			services.stop(0);
		}
		assertTrue(lines("[INFO] ").contains("[DeathInChat] The latest version is 9.9"));
		assertEquals("Report for DeathInChat:\n  plugin: DeathInChat\n  version: 3.0\n  server: Stand-in server\n",
				reports.toString("UTF-8"));
	}

	@Test
	void reloadNeedsThePermissionAndRereadsTheConfig() throws Exception {
		ConsoleServer server = start("as Alex dic reload", "op Alex", "kill Bob FALL");
		writeConfig("Fall: ['%0PN &emet the ground']");
		server.command("as Alex dic reload");
		server.command("kill Bob FALL");
		server.command("as Alex dic");
		assertEquals(asList(Main.label + Main.nopermission, Main.label + "\u00a7bMy configuration was reloaded!", "/dic reload"),
				lines("[to Alex] "));
		assertEquals(asList("Bob hit the ground too hard", "Bob \u00a7emet the ground"), lines("[Chat] "));
	}
}
