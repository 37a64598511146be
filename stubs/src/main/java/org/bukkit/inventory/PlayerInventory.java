// Stand-in for the Bukkit API (not the real interface): only the member the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory {

	ItemStack getItemInHand();
}
