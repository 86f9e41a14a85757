// Stand-in for a player on a Minecraft server: a name, op or not, what is in the hand, and how and by whom it was last hurt.
package standin;

import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

class StandInPlayer implements Player {
	private final String name;
	private final PrintStream out;
	boolean op;
	ItemStack itemInHand = new ItemStack(Material.AIR);
	EntityDamageEvent lastDamageCause;
	/** The last player that hurt this one; the stand-in has no time, so it is never forgotten. */
	Player killer;

	StandInPlayer(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

	/**
	 * Ignores which permission is asked; Bukkit also weighs each permission's default and
	 * attachments.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public Player getKiller() {
		return killer;
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}
}
