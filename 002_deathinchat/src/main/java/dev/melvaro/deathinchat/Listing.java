/*
 * Picks a chat death message for each player death. onPlayerDeathEvent reads the player's last
 * damage event, sorts it into a player attack, a mob, projectile or explosion attack, or a cause
 * with no entity behind it, and maps that to a config key; getRandomMessage then draws one string
 * from that key's list in the plugin configuration. Placeholders are filled in (%0PN the dead
 * player, %1PN the killer, wname# and wmat# the held item), "&" becomes "§" so colour codes work,
 * and the result replaces the server's death message. The containsKillerName field is shared
 * across deaths and reset at the start of each one.
 */
package dev.melvaro.deathinchat;

import java.util.List;
import java.util.Random;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Listing implements Listener {
/**
 * Plugin whose configuration supplies every message list; set once by the constructor.
 */
Main plugin;
 
    public Listing(Main instance)
    {
        this.plugin = instance;
    }
    /**
     * Created anew on each getRandomMessage call.
     */
    private Random random;
	/**
	 * Whether the message names the killer: reset at each death, set by the environmental branch
	 * below.
	 */
	Boolean containsKillerName=false;
	
	/**
	 * Returns a uniformly chosen entry of the string list stored under key, read fresh from the
	 * config on every call, so a reload takes effect at the next death. A missing key gives an
	 * empty list, and nextInt(0) then throws, so every key used below needs at least one message.
	 * Example: a list of three messages gives an index of 0, 1 or 2.
	 */
	public String getRandomMessage(String key) {
		    this.random = new Random();
		    List<String> messages = this.plugin.getConfig().getStringList(key);
		    int index = this.random.nextInt(messages.size());
			return messages.get(index);
		  
	}
	
	
	/**
	 * HIGH runs after LOW and NORMAL listeners, so the message set here replaces theirs, while
	 * HIGHEST and MONITOR listeners still see it and can change it.
	 */
	@EventHandler(priority = EventPriority.HIGH )
         public void onPlayerDeathEvent(PlayerDeathEvent e)
	 {
            		Player player = e.getEntity();
            		containsKillerName=false;
            		String playerName = player.getName();
		        String messageK;
			String messageP;
            		String messageF;
		// Used when no branch below picks a key, so the config must hold a list under this exact
		// key.
		String causeKey = "? (UNKNOWN)"; //key of the death cause message
	
            if (player.getLastDamageCause()!=null) {
           		EntityDamageEvent lastDamage = player.getLastDamageCause();
           		EntityDamageEvent.DamageCause cause = lastDamage.getCause();
			// Damage from an entity carries the damager, which decides between player and mob
			// messages; other damage is sorted by cause alone in the last else branch of this
			// block.
			if(lastDamage instanceof EntityDamageByEntityEvent) {

			EntityDamageByEntityEvent entityDamageEvent = (EntityDamageByEntityEvent) lastDamage;
			Entity damager = entityDamageEvent.getDamager();

		       if (damager instanceof Player)
		 		{
			           
				    ItemStack item = ((Player) damager).getItemInHand();
				    // Material name of the held item, e.g. DIAMOND_SWORD, or "AIR" when there is
				    // no item stack.
				    String materialName = (item != null) ? item.getType().toString() : "AIR";

		 		    // Only melee picks a key here; for any other cause the fallback key remains.
		 		    if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK)//melee
		      		    {
						if(materialName=="AIR")
				     		{
							causeKey = "PVPNoItem";
						}
								else {
									causeKey = "PVPWeapon";
								}
						
		            		}
					// DIAMOND_SWORD becomes "diamond sword".
					String materialNameFormatted = materialName.toLowerCase().replaceAll("_", " ");
						Player killer = player.getKiller();
		                		// getKiller can be null even when the damager is a player, who
		                		// is named then.
		                		String killerName = (killer!=null ? killer : (Player) damager).getName();
   						String message = getRandomMessage(causeKey);
						String weaponName=null;
						// wname# gets the item's custom display name when it has one, otherwise
						// the formatted material name.
						if (message.contains("wname#")) {
						    
							ItemMeta meta = item.getItemMeta();
						    if(meta!=null && meta.hasDisplayName()&& meta.getDisplayName()!=null){
						    	weaponName=meta.getDisplayName();

						    
							// replace takes the display name as plain text, "$" and "\" included.
							message = message.replace("wname#", weaponName);
						    } 
						    else {
						    	String itemname = item.getType().toString().toLowerCase().replaceAll("_", " ");
						    message = message.replaceAll("wname#", itemname);
						    }
					}
						if(message.contains("wmat#")||weaponName==null) {
							// wmat# gets the formatted material name.
							message = message.replaceAll("wmat#", materialNameFormatted);
						
							message = message.replaceAll("wmat#", materialNameFormatted);
						}
			
						// Killer first, then victim, then "&" to "§". Example: "&c%1PN slew %0PN"
						// with killer A and victim B becomes "§cA slew B".
						messageF = message.replaceAll("%1PN", killerName);
						messageP = messageF.replaceAll("%0PN", playerName);
						messageF = messageP.replaceAll("&", "§");
						e.setDeathMessage(messageF);
					
						// Returning here skips the shared code at the end, which fills %1PN only
						// for the catch-all environmental cause.
						return;

		 		}
		 		else
		 		{ //src is not player
		 			// These tests are not chained with else, so the last match wins; in Bukkit
		 			// MagmaCube extends Slime, CaveSpider extends Spider and PigZombie extends
		 			// Zombie, and as each subtype is tested after its parent it ends with its own
		 			// key. An unlisted mob keeps the fallback key.
		 			if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) { //melee

				            // Wither and normal skeletons get separate keys; any other skeleton
				            // type keeps the fallback key.
				            if(damager.getType() == EntityType.SKELETON)
				            {//skeleton
				                Skeleton skeleton = (Skeleton) damager;
								if(skeleton.getSkeletonType().equals(Skeleton.SkeletonType.WITHER)){
									causeKey = "WitherSkeleton";
								
								}
				                if(skeleton.getSkeletonType().equals(Skeleton.SkeletonType.NORMAL)){
									causeKey = "SkeletonMelee";
								
								}
								
				            }
				            if (damager instanceof Enderman) {
					            causeKey = "Enderman";
				            }
				            if (damager instanceof Wolf) {
					            causeKey = "Wolf";
				            }
				            if (damager instanceof Slime) {
					            causeKey = "Slime";
				            }
				            if (damager instanceof MagmaCube) {
					            causeKey = "MagmaCube";
				            }
				            if (damager instanceof Zombie) {
					            causeKey = "Zombie";
				            }
				            if (damager instanceof Spider) {
					            causeKey = "Spider";
				            }
				            if (damager instanceof CaveSpider) {
					            causeKey = "CaveSpider";
				            }
				            if (damager instanceof PigZombie) {
					            causeKey = "PigZombie";
				            }
				            if (damager instanceof IronGolem) {
					            causeKey = "IronGolem";
				            }
				            if (damager instanceof Silverfish) {
					            causeKey = "Silverfish";
				            }
				            if (damager instanceof Giant) {
				            	causeKey = "Giant";
				            }
		 				
 		      			}
                
            				else if(cause == EntityDamageEvent.DamageCause.PROJECTILE)   
		            {  //projectile
		                // The cast relies on PROJECTILE damage coming from a projectile entity.
		                Projectile projectile = (Projectile) damager;
		            
						
		                
		                
		                // A player shooter gets both names filled in and returns early; only
		                // arrows set BowOnPVP, so other projectiles from a player keep the
		                // fallback key.
		                if (projectile.getShooter() instanceof Player) { //a player is the shooter
		                	if (projectile instanceof Arrow) {
		                	causeKey = "BowOnPVP";}
						
		                	Player killer = player.getKiller();
		                	// As in the melee path, the shooter stands in when getKiller is null.
		                	String killerName = (killer!=null ? killer : (Player) projectile.getShooter()).getName();
		                
				       		String message = getRandomMessage(causeKey);
		                	messageK = message.replaceAll("%1PN", killerName);
				       		messageP = messageK.replaceAll("%0PN", playerName);
				       		messageF = messageP.replaceAll("&", "§");
				       		e.setDeathMessage(messageF);
		            			return;
		                } else { //other projectile source
		                	// Arrows from anything but a skeleton, such as a dispenser, use
		                	// DispensArrow; fireballs are told apart by shooter and otherwise use
		                	// DispenserFireball.
		                	if (projectile instanceof Arrow) {
		                		if (projectile.getShooter() instanceof Skeleton) {
		                			causeKey = "Skeleton";
		                		}
		                		else {
		                			causeKey = "DispensArrow";
		                		}
		                	}
		                	else if (projectile instanceof Fireball) {
		                		if (projectile.getShooter() instanceof Ghast) {
		                			causeKey = "Ghast";
		                		}
		                		else if (projectile.getShooter() instanceof Blaze) {
		                			causeKey = "Blaze";
		                		}
		                		else if (projectile.getShooter() instanceof Wither) {
		                			causeKey = "Wither";
		                		}
		                		else causeKey = "DispenserFireball";
		                	}
		                }
		            }
	            
		            else if(cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) { //creeper or TNT
		                // Both explosion causes are sorted by damager type; any other exploding
		                // entity keeps the fallback key.
		                if (damager instanceof Creeper) {
		                	causeKey = "Creeper";
		                }
		                if (damager instanceof TNTPrimed) {
		                	causeKey = "TNT";
		                	
		                }
		            }
               	  	}
	      			
	    		}
			else {
				// Causes without an entity damager map one to one onto config keys, and every
				// listed cause leaves the flag false.
				if (cause == EntityDamageEvent.DamageCause.LIGHTNING) {
					causeKey = "Lightning";
					containsKillerName=false;
					
				}
				else if (cause == EntityDamageEvent.DamageCause.DROWNING) {
					causeKey = "Drowning";
					containsKillerName=false;
					
				}
				else if (cause == EntityDamageEvent.DamageCause.STARVATION) {
					causeKey = "Starvation";
					containsKillerName=false;
				}
				else if (cause == EntityDamageEvent.DamageCause.POISON) {
					causeKey = "Poison";
					containsKillerName=false;
					
				}
				else if (cause == EntityDamageEvent.DamageCause.SUFFOCATION) {
					causeKey	 = "Suffocation";
					containsKillerName=false;
				}
				else if (cause == EntityDamageEvent.DamageCause.VOID) {
					causeKey = "Void";
					containsKillerName=false;
					
				}
				else if (cause == EntityDamageEvent.DamageCause.FALL) {
					causeKey = "Fall";
					containsKillerName=false;
					
				}
				else if(cause == EntityDamageEvent.DamageCause.SUICIDE) {
					causeKey = "Suicide";
					containsKillerName=false;
					
				}
				else if(cause == EntityDamageEvent.DamageCause.FIRE) {
					causeKey = "Fire1";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.FIRE_TICK) {
					causeKey = "Fire2";
					containsKillerName=false;
					
				}
				else if(cause == EntityDamageEvent.DamageCause.LAVA) {
					causeKey = "Lava";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.CONTACT) {
					// CONTACT damage, such as from a cactus, uses the Cactus key.
					causeKey = "Cactus";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.WITHER) {
					causeKey = "WitherEffect";
					containsKillerName=false;
				
				}
				else if(cause == EntityDamageEvent.DamageCause.FALLING_BLOCK) {
					causeKey = "Anvil";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.MAGIC) {
					// MAGIC damage, such as an instant-damage potion, uses this key.
					causeKey = "PotionofHarming";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.CUSTOM) {
					causeKey = "Unknown";
					containsKillerName=false;
				}
				else if(cause == EntityDamageEvent.DamageCause.MELTING) {
					causeKey = "Snowman";
					containsKillerName=false;
				}
				else {
					// Every cause not listed above ends here and is the only path that substitutes
					// %1PN, when getKiller is not null.
					causeKey = "Command";
					containsKillerName=true;
				}
			}
				
				// Reached by the mob, projectile, explosion and environmental paths; the player
				// melee and player projectile paths have already returned.
				String message = getRandomMessage(causeKey);
				Player killer = player.getKiller();
				
				// Only %0PN is replaced here unless the flag was set and there is a killer; a
				// leftover %1PN stays as literal text.
				messageP = message.replaceAll("%0PN", playerName);
				messageF = messageP.replaceAll("&", "§");
				
				// The killer name goes in after the colour conversion, so an "&" in it stays as
				// typed.
				if(containsKillerName==true && killer!=null) {
					String killerName = killer.getName();
					messageK=messageF.replaceAll("%1PN", killerName);
					e.setDeathMessage(messageK);
				}
				else {
					e.setDeathMessage(messageF);
				}
				
				return;
       		}
         	else {
			// With no recorded damage cause, the fallback key is used and only the victim name is
			// filled in.
			String message = getRandomMessage(causeKey);
			messageP = message.replaceAll("%0PN", playerName);
			messageF = messageP.replaceAll("&", "§");
				e.setDeathMessage(messageF);
		return;  
		}
	}
}
