// Stand-in for the Bukkit API (not the real interface): only the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, OfflinePlayer {

	PlayerInventory getInventory();

	/** Experience levels, not experience points. */
	int getLevel();

	void setLevel(int level);
}
