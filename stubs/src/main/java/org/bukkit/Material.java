// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit;

public enum Material {
	AIR, BOW, DIAMOND_SWORD, IRON_AXE, IRON_SWORD, STICK
}
