// Stand-in for the Bukkit API (not the real enum): air and a few item kinds to hold.
package org.bukkit;

public enum Material {
	AIR, DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_CHESTPLATE, BOW, FISHING_ROD
}
