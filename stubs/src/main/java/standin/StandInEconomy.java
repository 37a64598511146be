// Stand-in for an economy plugin behind Vault: balances kept in memory while the server runs.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class StandInEconomy implements Economy {

	/** A player with no entry has no money. */
	public final Map<OfflinePlayer, Double> balances = new HashMap<>();

	/** Refuses, and takes nothing, when the amount is larger than the balance. */
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = balances.getOrDefault(player, 0.0);
		if (amount > balance) {
			return new EconomyResponse(false);
		}
		balances.put(player, balance - amount);
		return new EconomyResponse(true);
	}
}
