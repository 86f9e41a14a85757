// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit.entity;

public interface Wolf extends Entity {
}
