// Stand-in for Vault's API (not the real interface): only the member the plugin calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
