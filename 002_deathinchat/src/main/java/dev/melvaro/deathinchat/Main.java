/*
 * Plugin entry point that ties the death-message listener to the plugin configuration. onEnable
 * merges bundled default values, writes the default file if none exists, registers a Listing bound
 * to this plugin, then reads two config switches as "true" or "false" strings, in any letter case,
 * to start the updater and metrics; any other value logs an invalid-configuration error. onCommand
 * handles "dic reload", which reloads the configuration that Listing reads on each death.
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

public class Main
  extends JavaPlugin
{
  public final Logger logger = Logger.getLogger("Minecraft");
  static String label = ChatColor.ITALIC + "[" + ChatColor.GOLD + " Death in Chat " + ChatColor.ITALIC + "]" + ChatColor.BOLD + " - ";
  static String nopermission = "You don't have the required permissions for this command !";
  
  public void onDisable()
  {
	  PluginDescriptionFile
	    pdffile = getDescription();
	  
      logger.info("<<[ " + pdffile.getName() + " ]>> " + "It's now disabled! VERSION: " + pdffile.getVersion());
      logger.severe("<<[ " + pdffile.getName() + " ]>> " + "Goodbye!");
  }
  
  public void onEnable()
  {

	PluginDescriptionFile
    pdffile = getDescription();
    // Keys missing from the file fall back to the bundled defaults.
    this.getConfig().options().copyDefaults(true);
    saveDefaultConfig();
    PluginManager pm = getServer().getPluginManager();
    String servername = getServer().getName();
    pm.registerEvents(new Listing(this), this);
    logger.info("<<[ " + pdffile.getName() + " ]>> " + " Version =  " +pdffile.getVersion());
    logger.info("<<[ " + pdffile.getName() + " ]>> " + "- " + "Hello! I'm starting up. Please wait...");
    logger.info("<<[ " + pdffile.getName() + " ]>> " + "- " + "I'm started correctly on the server " + servername + "! :D");
    // Lowercased so "True" or "TRUE" also match below.
    String isEnabledupdater = this.getConfig().getString("EnableAutoUpdater").toLowerCase();
    String isEnabledmetrics = this.getConfig().getString("EnableMetrics").toLowerCase();
    
    if("true".equals(isEnabledupdater))
    {
    	new Update(52205);
    }
    else if("false".equals(isEnabledupdater))
    {
   	 Logger.getLogger("Minecraft").info("[DeathInChat] You've disabled autoupdater!");
    }
    else
    {
    	Logger.getLogger("Minecraft").severe("[SERVERINFOS] Invalid Configuration file!");
    }
    if("true".equals(isEnabledmetrics))
    {
    	// A metrics start failure is logged and enabling carries on.
    	try {
			 Metrics metrics = new Metrics(this);
			 metrics.start();
		} catch (IOException e) {
			logger.severe("[Metrics POWERED BY DEATHINCHAT] " + e.getMessage());
		}
    }
  else if("false".equals(isEnabledmetrics))
    {
   	 Logger.getLogger("Minecraft").info("[DeathInChat] You've Metrics!");
    }
    else
    {
    	Logger.getLogger("Minecraft").severe("[SERVERINFOS] Invalid Configuration file!");
    }
  }
 
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
 	// True means handled; false makes the server show the command's usage. Without the permission
 	// a refusal is sent, and with it only a single "reload" argument does anything.
 	if (commandLabel.equalsIgnoreCase("dic")) {
 		if(!sender.hasPermission("dic.command.admin")) {
 			sender.sendMessage(label + nopermission);
 			return true;
 		}
 		else if((sender.hasPermission("dic.command.admin")) && (args.length == 1 && args[0].equalsIgnoreCase("reload"))){
 			// New message lists take effect from the next death, since Listing reads the config
 			// each time.
 			reloadConfig();
 			sender.sendMessage(label + ChatColor.AQUA + "My configuration was reloaded!");
 			return true;
 	}
 }
 return false;
 }
}
