/*
 * Turns each player death into a chat message taken from the plugin config. The death handler
 * inspects the last damage event and picks a config key from the kind of damager or the damage
 * cause. It then asks getRandomMessage for one line under that key and fills its placeholders:
 * player# with the victim, pkiller# with the killing player, and wname# and wmat# with the held
 * item. It also turns & into the section sign used for colour codes, and the result replaces the
 * server's death message. When no rule matches, the key "? (UNKNOWN)" is looked up instead.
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
     * Owning plugin, set by the constructor; its config supplies every message list this listener
     * reads.
     */
    Main plugin;

    public Listing(Main instance) {
        plugin = instance;
    }

    /**
     * A new instance is assigned on each getRandomMessage call, so it carries no state from one
     * death to the next.
     */
    private Random random;

    // Picks a random message from the config list stored under the given key.
    public String getRandomMessage(String key) {
        random = new Random();
        List<String> messages = plugin.getConfig().getStringList(key);
        // nextInt(size) gives an index from 0 to size-1; for example, three messages give index 0,
        // 1 or 2. A key missing from the config yields an empty list, and nextInt(0) throws
        // IllegalArgumentException, so every key the handler can choose needs at least one entry.
        int index = random.nextInt(messages.size());
        return messages.get(index);
    }

    /**
     * HIGH priority runs after LOW and NORMAL listeners, so this message replaces theirs, while
     * HIGHEST and MONITOR listeners run later and still see it.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeathEvent(PlayerDeathEvent e) {

        Player player = e.getEntity();
        String playerName = player.getName();
        // Fallback key kept when no branch below assigns another one; the config needs a list
        // under this exact key.
        String newMess = "? (UNKNOWN)";

        // With no recorded last damage cause, the final else branch looks up only the fallback
        // key.
        if (player.getLastDamageCause() != null) {
            EntityDamageEvent damageCause = player.getLastDamageCause();
            EntityDamageEvent.DamageCause cause = damageCause.getCause();
            if (damageCause instanceof EntityDamageByEntityEvent) {
                EntityDamageByEntityEvent lastDmg = (EntityDamageByEntityEvent) damageCause;
                Entity damager = lastDmg.getDamager();
                // A player damager takes the PvP path, which sets the death message itself and
                // returns early, so the shared lookup after the branches is reached only by other
                // damagers and causes.
                if (damager instanceof Player) {
                    ItemStack weapon = ((Player) damager).getItemInHand();
                    // A null stack is treated like an empty hand, so the material name becomes
                    // AIR.
                    String weaponMat = (weapon != null ? weapon.getType().toString() : "AIR");
                    // Only melee hits switch the key; any other cause with a player damager keeps
                    // the fallback key but still has its placeholders filled below.
                    if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                        if (weaponMat == "AIR") {
                            newMess = "PVPNoItem";
                        } else {
                            newMess = "PVPWeapon";
                        }
                    }
                    // Example: DIAMOND_SWORD becomes "diamond sword" for the wmat# placeholder.
                    String formattedName = weaponMat.toLowerCase().replaceAll("_", " ");
                    Player killer = player.getKiller();
                    // getKiller can return null; the player who dealt the last damage is named then.
                    String killerName = (killer != null ? killer : (Player) damager).getName();
                    String message = getRandomMessage(newMess);
                    String itemName = null;
                    // wname# is replaced only when the held item has meta with a display name;
                    // otherwise itemName stays null and the token remains in the text.
                    if (message.contains("wname#")) {
                        ItemMeta meta = weapon.getItemMeta();
                        if (meta != null && meta.getDisplayName() != null) {
                            itemName = meta.getDisplayName();
                            message = message.replace("wname#", itemName);
                        }
                    }
                    // Material substitution runs when the line contains wmat# or when no display
                    // name was found for wname#.
                    if (message.contains("wmat#") || itemName == null) {
                        message = message.replaceAll("wmat#", formattedName);
                        message = message.replaceAll("wmat#", formattedName);
                    }
                    // replaceAll treats the replacement as a regex replacement, so a '$' or '\' in
                    // a player's name can throw or change the text.
                    message = message.replaceAll("pkiller#", killerName);
                    message = message.replaceAll("player#", playerName);
                    // Turning & into the section sign lets colour codes such as &c written in the
                    // config show as colours in chat.
                    message = message.replaceAll("&", "\u00a7");
                    e.setDeathMessage(message);
                    return;
                } else {
                    if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                        // The entity type is checked before the cast, so the Skeleton cast matches
                        // the damager; a skeleton of any other variant keeps the fallback key
                        // unless a later check matches.
                        if (damager.getType() == EntityType.SKELETON) {
                            Skeleton s = (Skeleton) damager;
                            if (s.getSkeletonType().equals(Skeleton.SkeletonType.WITHER)) {
                                newMess = "WitherSkeleton";
                            }
                            if (s.getSkeletonType().equals(Skeleton.SkeletonType.NORMAL)) {
                                newMess = "SkeletonMelee";
                            }
                        }
                        // These checks are not else-if, so the last matching type wins: a cave
                        // spider, a magma cube and a pig zombie are checked after their parent
                        // types Spider, Slime and Zombie.
                        if (damager instanceof Enderman) {
                            newMess = "Enderman";
                        }
                        if (damager instanceof Wolf) {
                            newMess = "Wolf";
                        }
                        if (damager instanceof Slime) {
                            newMess = "Slime";
                        }
                        if (damager instanceof MagmaCube) {
                            newMess = "MagmaCube";
                        }
                        if (damager instanceof Zombie) {
                            newMess = "Zombie";
                        }
                        if (damager instanceof Spider) {
                            newMess = "Spider";
                        }
                        if (damager instanceof CaveSpider) {
                            newMess = "CaveSpider";
                        }
                        if (damager instanceof PigZombie) {
                            newMess = "PigZombie";
                        }
                        if (damager instanceof IronGolem) {
                            newMess = "IronGolem";
                        }
                        if (damager instanceof Silverfish) {
                            newMess = "Silverfish";
                        }
                        if (damager instanceof Giant) {
                            newMess = "Giant";
                        }
                    } else if (cause == EntityDamageEvent.DamageCause.PROJECTILE) {
                        // The PROJECTILE cause is taken to mean the damager is the projectile
                        // itself, so its shooter decides the key.
                        Projectile proj = ((Projectile) damager);
                        // Player-shot projectiles return early with only pkiller#, player# and &
                        // filled; a non-arrow projectile from a player keeps the fallback key.
                        if (proj.getShooter() instanceof Player) {
                            if (proj instanceof Arrow) {
                                newMess = "BowOnPVP";
                            }
                            Player killer = player.getKiller();
                            String killerName = (killer != null ? killer : (Player) proj.getShooter()).getName();
                            String message = getRandomMessage(newMess);
                            message = message.replaceAll("pkiller#", killerName);
                            message = message.replaceAll("player#", playerName);
                            message = message.replaceAll("&", "\u00a7");
                            e.setDeathMessage(message);
                            return;
                        } else {
                            if (proj instanceof Arrow) {
                                // Any arrow not shot by a skeleton, including one with no shooter,
                                // uses the dispenser arrow key.
                                if (proj.getShooter() instanceof Skeleton) {
                                    newMess = "Skeleton";
                                } else {
                                    newMess = "DispensArrow";
                                }
                            } else if (proj instanceof Fireball) {
                                if (proj.getShooter() instanceof Ghast) {
                                    newMess = "Ghast";
                                } else if (proj.getShooter() instanceof Blaze) {
                                    newMess = "Blaze";
                                } else if (proj.getShooter() instanceof Wither) {
                                    newMess = "Wither";
                                } else {
                                    newMess = "DispenserFireball";
                                }
                            }
                        }
                    } else if (cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION
                            || cause == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
                        // Explosions caused by anything other than a creeper or primed TNT keep
                        // the fallback key.
                        if (damager instanceof Creeper) {
                            newMess = "Creeper";
                        }
                        if (damager instanceof TNTPrimed) {
                            newMess = "TNT";
                        }
                    }
                }
            } else {
                // Each cause maps to one key, and a cause without a check here keeps the fallback
                // key; for example, CONTACT selects the Cactus list and MELTING the Snowman list.
                if (cause == EntityDamageEvent.DamageCause.LIGHTNING) {
                    newMess = "Lightning";
                }
                if (cause == EntityDamageEvent.DamageCause.DROWNING) {
                    newMess = "Drowning";
                }
                if (cause == EntityDamageEvent.DamageCause.STARVATION) {
                    newMess = "Starvation";
                }
                if (cause == EntityDamageEvent.DamageCause.POISON) {
                    newMess = "Poison";
                }
                if (cause == EntityDamageEvent.DamageCause.SUFFOCATION) {
                    newMess = "Suffocation";
                }
                if (cause == EntityDamageEvent.DamageCause.VOID) {
                    newMess = "Void";
                }
                if (cause == EntityDamageEvent.DamageCause.FALL) {
                    newMess = "Fall";
                }
                if (cause == EntityDamageEvent.DamageCause.SUICIDE) {
                    newMess = "Suicide";
                }
                if (cause == EntityDamageEvent.DamageCause.FIRE) {
                    newMess = "Fire1";
                }
                if (cause == EntityDamageEvent.DamageCause.FIRE_TICK) {
                    newMess = "Fire2";
                }
                if (cause == EntityDamageEvent.DamageCause.LAVA) {
                    newMess = "Lava";
                }
                if (cause == EntityDamageEvent.DamageCause.CONTACT) {
                    newMess = "Cactus";
                }
                if (cause == EntityDamageEvent.DamageCause.WITHER) {
                    newMess = "WitherEffect";
                }
                if (cause == EntityDamageEvent.DamageCause.FALLING_BLOCK) {
                    newMess = "Anvil";
                }
                if (cause == EntityDamageEvent.DamageCause.MAGIC) {
                    newMess = "PotionofHarming";
                }
                if (cause == EntityDamageEvent.DamageCause.CUSTOM) {
                    newMess = "Unknown";
                }
                if (cause == EntityDamageEvent.DamageCause.MELTING) {
                    newMess = "Snowman";
                }
            }
            // Shared lookup for non-player damagers and environmental causes: only player# and &
            // are replaced, so pkiller#, wname# or wmat# in these lists would show literally.
            String message = getRandomMessage(newMess);
            message = message.replaceAll("player#", playerName);
            message = message.replaceAll("&", "\u00a7");
            e.setDeathMessage(message);
        } else {
            // Same lookup as above, but always with the fallback key, because no damage cause was
            // recorded.
            String message = getRandomMessage(newMess);
            message = message.replaceAll("player#", playerName);
            message = message.replaceAll("&", "\u00a7");
            e.setDeathMessage(message);
        }
    }
}
