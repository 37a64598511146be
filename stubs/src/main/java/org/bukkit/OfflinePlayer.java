// Stand-in for the Bukkit API (not the real interface): a player that an economy account belongs to.
package org.bukkit;

public interface OfflinePlayer {
}
