// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, DamageCause cause) {
		super(cause);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
