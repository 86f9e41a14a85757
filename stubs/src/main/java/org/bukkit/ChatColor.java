// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), BOLD('l'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
