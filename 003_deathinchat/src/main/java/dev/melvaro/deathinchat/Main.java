/*
 * Sets up a Bukkit plugin: on enable it merges default config values and saves the default file,
 * registers a Listing listener, logs startup lines, then reads EnableAutoUpdater to decide whether
 * to construct Update, and finally starts Metrics. The config loaded here is what the /dic reload
 * command later re-reads. Shutdown only logs.
 */
package dev.melvaro.deathinchat;

import dev.melvaro.deathinchat.metrics.Metrics;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Prefix for every chat reply onCommand sends.
	 */
	static String label = ChatColor.ITALIC + "[" + ChatColor.GOLD + " Death in Chat " + ChatColor.ITALIC + "]" + ChatColor.BOLD + " - ";
    static String nopermission = "You don't have the required permissions for this command !";

	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info("<<[ " + pdfFile.getName() + " ]>>" + " It's now disabled! " + "VERSION: " + pdfFile.getVersion());
		this.logger.severe("<<[ " + pdfFile.getName() + " ]>>" + " Goodbye!");

	}

	public void onEnable() {

		PluginDescriptionFile pdfFile = this.getDescription();
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();

		PluginManager pm = getServer().getPluginManager();
		String serverName = getServer().getName();

		//Register the event listeners
		pm.registerEvents(new Listing(this), this);

		//Enable information
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + " Version =  " + pdfFile.getVersion());
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + "- " + "Hello! I'm starting up. Please wait...");
		logger.info("<<[ " + pdfFile.getName() + " ]>> " + "- " + "I'm started correctly on the server " + serverName + "! :D");
		// Lowercasing lets values such as "True" or "FALSE" match; any other text falls to the
		// invalid-configuration branch, where no updater is created.
		String autoUpdater = getConfig().getString("EnableAutoUpdater").toLowerCase();

		if (autoUpdater.equals("true")){
			new Update(52205);
			
		}else if (autoUpdater.equals("false")){
			Logger.getLogger("Minecraft").info("[DeathInChat] You've disabled autoupdater!");	
		}else{
			Logger.getLogger("Minecraft").severe("[SERVERINFOS] Invalid Configuration file!");
		}
		//Call metrics
		try {
			// A failure to build or start Metrics is caught below, so enabling still completes.
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			logger.severe("[Metrics POWERED BY DEATHINCHAT] " + e.getMessage());
		}

	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("dic")) {
			// Senders lacking this permission get the no-permission text and true, so Bukkit shows
			// no usage line.
			if (sender.hasPermission("dic.command.admin")) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						sender.sendMessage(label + ChatColor.AQUA + "My configuration was reloaded!");
						return true;
					}
				}
			}else{
				sender.sendMessage(label + nopermission);
				return true;
			}

		}
		// Reached on a wrong argument count or an unknown subcommand; returning false makes Bukkit
		// send the command's usage message.
		return false;
	}
}
