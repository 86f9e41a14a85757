/*
 * Checks version 3.0 of the plugin under ConsoleServer: enabling with unreachable services, an
 * invalid EnableAutoUpdater value, the update check and usage report against working services, and
 * the reload command.
 */
package dev.melvaro.deathinchat;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.ConsoleServer;
import standin.PluginTestBase;

class PluginTest extends PluginTestBase {
	@Test
	void startWritesTheConfigAndEnablesWhenTheServicesFail() throws Exception {
		// A magma-cube kill checks that deaths are handled even though both services failed at
		// start.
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
		// No console lines are run, so only what enabling logs is checked.
		start();
		assertTrue(lines("[SEVERE] ").contains("[SERVERINFOS] Invalid Configuration file!"));
	}

	@Test
	void checksForUpdatesAndAlwaysReportsUsage() throws Exception {
		String reports = startWithServices("9.9");
		assertTrue(lines("[INFO] ").contains("[DeathInChat] The latest version is 9.9"));
		// One report, the one sent at enable, since the timed ones wait 30 minutes.
		assertEquals("Report for DeathInChat:\n  plugin: DeathInChat\n  version: 3.0\n  server: Stand-in server\n", reports);
	}

	@Test
	void reloadNeedsThePermissionAndRereadsTheConfig() throws Exception {
		ConsoleServer server = start("as Alex dic reload", "op Alex", "kill Bob FALL");
		writeConfig("Fall: ['%0PN &emet the ground']");
		// The reload is what makes the written Fall text take effect for the next kill.
		server.command("as Alex dic reload");
		server.command("kill Bob FALL");
		// With no arguments onCommand returns false and Alex gets the usage line from plugin.yml.
		server.command("as Alex dic");
		assertEquals(asList(Main.label + Main.nopermission, Main.label + "\u00a7bMy configuration was reloaded!", "/dic reload"),
				lines("[to Alex] "));
		assertEquals(asList("Bob hit the ground too hard", "Bob \u00a7emet the ground"), lines("[Chat] "));
	}
}
