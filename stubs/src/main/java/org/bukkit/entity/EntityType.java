// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit.entity;

public enum EntityType {
	ARROW(Arrow.class), BLAZE(Blaze.class), CAVE_SPIDER(CaveSpider.class), CREEPER(Creeper.class),
	ENDERMAN(Enderman.class), FIREBALL(Fireball.class), GHAST(Ghast.class), GIANT(Giant.class),
	IRON_GOLEM(IronGolem.class), MAGMA_CUBE(MagmaCube.class), PIG_ZOMBIE(PigZombie.class), PLAYER(Player.class),
	PRIMED_TNT(TNTPrimed.class), SILVERFISH(Silverfish.class), SKELETON(Skeleton.class), SLIME(Slime.class),
	SPIDER(Spider.class), WITHER(Wither.class), WOLF(Wolf.class), ZOMBIE(Zombie.class);

	private final Class<? extends Entity> entityClass;

	EntityType(Class<? extends Entity> entityClass) {
		this.entityClass = entityClass;
	}

	public Class<? extends Entity> getEntityClass() {
		return entityClass;
	}
}
