package com.garsania.upgradeenchant;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles the upgradeenchantreload command. It reads config.yml from disk again, so an edit made
 * while the server runs takes effect in the next upgradeenchant command.
 */
public class UpgradeEnchantReload implements CommandExecutor {

	/**
	 * "Messages." is joined with a key to give a dotted path such as "Messages.Reload".
	 */
	String mPath = "Messages.",
	rPerm = "upgradeenchant.reload";

	/**
	 * Messages get the prefix and color codes through UpgradeEnchant's helpers, after the reload so
	 * the Reload message is read from the new configuration.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("upgradeenchantreload")) {
			if (sender.hasPermission(rPerm)) {
				Main.plugin.reloadConfig();
				sender.sendMessage(UpgradeEnchant.color(UpgradeEnchant.getPrefix(UpgradeEnchant.getString(mPath + "Reload"))));
				return true;
			} else {
				sender.sendMessage(UpgradeEnchant.color(UpgradeEnchant.getPrefix(UpgradeEnchant.getString(mPath + "NoPermissionCmd"))));
				// Returning false makes the server also send this command's usage text.
				return false;
			}
		} else return false;
	}
}
