/*
 * Runs version 2.0 of the plugin under ConsoleServer and checks its log, chat and player lines.
 * The tests cover enabling and handling deaths when neither the update service nor the metrics
 * service can be reached, bad flags in config.yml, what is sent to working services, death
 * messages with placeholders, and the reload command.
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
		start("kill Alex FALL").stop();
		assertTrue(new File(root, "plugins/DeathInChat/config.yml").isFile());
		assertEquals(asList("<<[ DeathInChat ]>>  Version =  2.0", "<<[ DeathInChat ]>> - Hello! I'm starting up. Please wait...",
				"<<[ DeathInChat ]>> - I'm started correctly on the server Stand-in server! :D",
				"<<[ DeathInChat ]>> It's now disabled! VERSION: 2.0"), lines("[INFO] "));
		assertTrue(lines("[WARNING] ").get(0).startsWith("[DeathInChat] Could not check for updates: java.net.ConnectException"));
		// The metrics failure is the first SEVERE line and the farewell the second, so the error
		// is logged before disabling.
		assertTrue(lines("[SEVERE] ").get(0).startsWith("[Metrics POWERED BY DEATHINCHAT] Connection refused"));
		assertEquals("<<[ DeathInChat ]>> Goodbye!", lines("[SEVERE] ").get(1));
		assertEquals(asList("Alex hit the ground too hard"), lines("[Chat] "));
	}

	@Test
	void flagsOtherThanTrueOrFalseAreInvalid() throws Exception {
		// 'FALSE' is quoted, so YAML reads it as a string, not a boolean; an invalid-configuration
		// error is expected, yet metrics are still announced and deaths still handled.
		writeConfig("EnableAutoUpdater: maybe\nEnableMetrics: 'FALSE'\n");
		start("kill Alex FALL");
		assertTrue(lines("[SEVERE] ").contains("[SERVERINFOS] Invalid Configuration file!"));
		assertTrue(lines("[INFO] ").contains("[DeathInChat] You've Metrics!"));
		assertEquals(asList("Alex hit the ground too hard"), lines("[Chat] "));
	}

	@Test
	void checksForUpdatesAndReportsUsageToTheServices() throws Exception {
		String reports = startWithServices("9.9");
		assertTrue(lines("[INFO] ").contains("[DeathInChat] The latest version is 9.9"));
		// Exactly one report: the timed ones only start after 30 minutes.
		assertEquals("Report for DeathInChat:\n  plugin: DeathInChat\n  version: 2.0\n  server: Stand-in server\n", reports);
	}

	@Test
	void eachDeathGetsAMessageOfItsCause() throws Exception {
		// Bob's killer is still Carl from the earlier ENTITY_ATTACK line, since a kill clears the
		// last damage cause but not the killer, so THORNS gives "killed by Carl"; Dan never had a
		// killer, so %1PN stays in his message.
		start("hold Steve DIAMOND_SWORD &6Excalibur", "kill Alex ENTITY_ATTACK Steve", "kill Bob ENTITY_ATTACK Carl",
				"kill Alex ENTITY_ATTACK CAVE_SPIDER", "kill Alex ENTITY_ATTACK MAGMA_CUBE", "kill Alex ENTITY_ATTACK PIG_ZOMBIE",
				"kill Alex ENTITY_ATTACK SKELETON:WITHER", "kill Alex PROJECTILE ARROW Steve", "kill Alex PROJECTILE ARROW SKELETON",
				"kill Alex PROJECTILE FIREBALL GHAST", "kill Alex ENTITY_EXPLOSION CREEPER", "kill Alex DROWNING", "kill Alex",
				"kill Bob THORNS", "kill Zed ENTITY_ATTACK ZOMBIE", "kill Dan BLOCK_EXPLOSION");
		assertEquals(asList("\u00a7cAlex was slain by Steve wielding \u00a76Excalibur", "\u00a7cBob was beaten to death by Carl",
				"Alex was bitten by a cave spider", "Alex was crushed by a magma cube", "Alex was slain by a zombie pigman",
				"Alex was slain by a wither skeleton", "\u00a7cAlex was shot by Steve", "Alex was shot by a skeleton",
				"Alex was fireballed by a ghast", "Alex was blown up by a creeper", "\u00a79Alex drowned", "Alex died",
				"Bob was killed by Carl", "Zed was eaten by a zombie", "Dan was killed by %1PN"), lines("[Chat] "));
	}

	@Test
	void reloadNeedsThePermissionAndRereadsTheConfig() throws Exception {
		ConsoleServer server = start("as Alex dic reload", "op Alex", "kill Bob FALL");
		// %0PN becomes the victim's name and &e becomes §e, as the second chat line shows.
		writeConfig("Fall: ['%0PN &emet the ground']");
		server.command("as Alex dic reload");
		server.command("kill Bob FALL");
		server.command("as Alex dic");
		assertEquals(asList(Main.label + Main.nopermission, Main.label + "\u00a7bMy configuration was reloaded!", "/dic reload"),
				lines("[to Alex] "));
		assertEquals(asList("Bob hit the ground too hard", "Bob \u00a7emet the ground"), lines("[Chat] "));
	}
}
