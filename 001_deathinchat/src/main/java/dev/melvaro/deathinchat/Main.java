/*
 * Plugin entry point: on enable it writes the default config when none exists and registers the
 * death-message listener, passing itself so the listener can read the config. The dic reload
 * command, open only to senders with the admin permission, rereads the config from disk. Because
 * the listener fetches its lists on every death, the next death uses the reloaded messages.
 */
package dev.melvaro.deathinchat;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	public final Logger logger = Logger.getLogger("Minecraft");
	static String label = ChatColor.ITALIC + "[" + ChatColor.GOLD + " Death in Chat " + ChatColor.ITALIC + "]"
			+ ChatColor.BOLD + " - ";
	static String nopermission = "You don't have the required permissions for this command !";

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info("<<[ " + pdfFile.getName() + " ]>> " + "It's now disabled!" + " VERSION: "
				+ pdfFile.getVersion());
		this.logger.severe("<<[ " + pdfFile.getName() + " ]>> " + "SOMEBODY DISABLED ME! Well, goodbye...");
	}

	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		// copyDefaults(true) fills keys missing from the loaded config with those from the bundled
		// one, and saveDefaultConfig writes the bundled file only when no config.yml exists yet.
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		PluginManager pm = this.getServer().getPluginManager();
		String serverName = this.getServer().getName();
		pm.registerEvents(new Listing(this), this);
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " Version =  " + pdfFile.getVersion());
		logger.info("<<[ " + pdfFile.getName() + " ]>> - " + ChatColor.GREEN + "Hello! I'm starting up. Please wait...");
		logger.info("<<[ " + pdfFile.getName() + " ]>> - " + ChatColor.RED + "I'm started correctly on the server " + serverName + "! :D");
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("dic")) {
			if (!sender.hasPermission("dic.command.admin")) {
				sender.sendMessage(label + nopermission);
				return true;
			}
			// Any other arguments, such as none or a different word, fall through to return false,
			// which makes Bukkit show the command's usage text.
			if ((args.length == 1) && (args[0].equalsIgnoreCase("reload"))) {
				reloadConfig();
				sender.sendMessage(label + ChatColor.AQUA + "My configuration was reloaded!");
				return true;
			}
		}
		return false;
	}
}
