// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
	String getName();

	PluginManager getPluginManager();
}
