/*
 * Runs the DeathInChat plugin under ConsoleServer by feeding it console lines, then checks what it
 * printed, picked out by prefix: log levels, chat broadcasts and messages to one player. Start and
 * stop must write config.yml and log the greeting and farewell, each damage cause must get its own
 * death message, and /dic reload must need the permission.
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
	void startWritesTheConfigAndStopSaysGoodbye() throws Exception {
		start("kill Alex FALL").stop();
		assertTrue(new File(root, "plugins/DeathInChat/config.yml").isFile());
		assertEquals(asList("<<[ DeathInChat ]>>  Version =  1.0",
				"<<[ DeathInChat ]>> - \u00a7aHello! I'm starting up. Please wait...",
				"<<[ DeathInChat ]>> - \u00a7cI'm started correctly on the server Stand-in server! :D",
				"<<[ DeathInChat ]>> It's now disabled! VERSION: 1.0"), lines("[INFO] "));
		assertEquals(asList("Alex hit the ground too hard"), lines("[Chat] "));
		assertEquals(asList("<<[ DeathInChat ]>> SOMEBODY DISABLED ME! Well, goodbye..."), lines("[SEVERE] "));
	}

	@Test
	void eachDeathGetsAMessageOfItsCause() throws Exception {
		// Steve holds a diamond sword with no display name, so his kill names the material in
		// lower case; Carl was never given an item, which gives the "beaten to death" form.
		start("hold Steve DIAMOND_SWORD", "kill Alex ENTITY_ATTACK Steve", "kill Bob ENTITY_ATTACK Carl",
				"kill Alex ENTITY_ATTACK CAVE_SPIDER", "kill Alex ENTITY_ATTACK MAGMA_CUBE", "kill Alex ENTITY_ATTACK PIG_ZOMBIE",
				"kill Alex ENTITY_ATTACK SKELETON:WITHER", "kill Alex PROJECTILE ARROW Steve", "kill Alex PROJECTILE ARROW SKELETON",
				"kill Alex PROJECTILE FIREBALL GHAST", "kill Alex BLOCK_EXPLOSION PRIMED_TNT", "kill Alex DROWNING", "kill Alex");
		// Kills by a player start with §c and drowning with §9; the bare "kill Alex" has no last
		// damage cause and keeps the event's starting message.
		assertEquals(asList("\u00a7cAlex was slain by Steve with a diamond sword", "\u00a7cBob was beaten to death by Carl",
				"Alex was bitten by a cave spider", "Alex was crushed by a magma cube", "Alex was slain by a zombie pigman",
				"Alex was slain by a wither skeleton", "\u00a7cAlex was shot by Steve", "Alex was shot by a skeleton",
				"Alex was fireballed by a ghast", "Alex was blown up by TNT", "\u00a79Alex drowned", "Alex died"), lines("[Chat] "));
	}

	@Test
	void reloadNeedsThePermissionAndRereadsTheConfig() throws Exception {
		ConsoleServer server = start("as Alex dic reload", "op Alex", "hold Steve IRON_SWORD &6Ex$calibur");
		writeConfig("PVPWeapon: ['pkiller# swung wname# at player#']");
		// The config is read once and kept, so this kill still uses the default PVPWeapon text
		// although the file changed.
		server.command("kill Bob ENTITY_ATTACK Steve");
		server.command("as Alex dic reload");
		server.command("kill Bob ENTITY_ATTACK Steve");
		// The extra argument makes onCommand return false, so the server sends Alex the plugin.yml
		// usage, "/dic reload".
		server.command("as Alex dic reload now");
		assertEquals(asList(Main.label + Main.nopermission, Main.label + "\u00a7bMy configuration was reloaded!", "/dic reload"),
				lines("[to Alex] "));
		assertEquals(asList("\u00a7cBob was slain by Steve with a iron sword", "Steve swung \u00a76Ex$calibur at Bob"), lines("[Chat] "));
	}
}
