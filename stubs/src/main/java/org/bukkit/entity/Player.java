// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public interface Player extends Entity, CommandSender {
	Player getKiller();

	EntityDamageEvent getLastDamageCause();

	ItemStack getItemInHand();
}
