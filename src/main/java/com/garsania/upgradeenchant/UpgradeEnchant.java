/*
 * Handles the upgradeenchant player command, which raises by one the level of an enchantment
 * already on the item in the player's hand. onCommand checks that the sender is a player, holds
 * the general use permission and gave a single argument naming one of 24 enchantments, and that
 * the player holds that enchantment's own permission. It then hands off to upgradeEnchant, which
 * charges either Vault money or experience levels from per-enchantment config sections and calls
 * upgrade to write the new level and send two messages. Every message is read from the plugin
 * config, has its placeholders filled and the prefix inserted, and then has its & color codes
 * translated.
 */
package com.garsania.upgradeenchant;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class UpgradeEnchant implements CommandExecutor {

	/**
	 * Fields for the command being handled: onCommand sets player, and upgradeEnchant sets
	 * itemInHand and enchantmentLevel. The upgrade and message helpers read these fields instead
	 * of taking parameters, so they only make sense after those steps in the same call.
	 */
	Player player;
	ItemStack itemInHand;
	int enchantmentLevel;

	/**
	 * Bukkit enchantment constants under the names players type; the matching branch in onCommand
	 * passes each one to upgradeEnchant.
	 */
	Enchantment protection = Enchantment.PROTECTION_ENVIRONMENTAL,
	fireProtection = Enchantment.PROTECTION_FIRE,
	featherFalling = Enchantment.PROTECTION_FALL,
	blastProtection = Enchantment.PROTECTION_EXPLOSIONS,
	projectileProtection = Enchantment.PROTECTION_PROJECTILE,
	respiration = Enchantment.OXYGEN,
	aquaAffinity = Enchantment.WATER_WORKER,
	thorns = Enchantment.THORNS,
	sharpness = Enchantment.DAMAGE_ALL,
	smite = Enchantment.DAMAGE_UNDEAD,
	baneOfArthropods = Enchantment.DAMAGE_ARTHROPODS,
	knockback = Enchantment.KNOCKBACK,
	fireAspect = Enchantment.FIRE_ASPECT,
	looting = Enchantment.LOOT_BONUS_MOBS,
	efficiency = Enchantment.DIG_SPEED,
	silkTouch = Enchantment.SILK_TOUCH,
	unbreaking = Enchantment.DURABILITY,
	fortune = Enchantment.LOOT_BONUS_BLOCKS,
	power = Enchantment.ARROW_DAMAGE,
	punch = Enchantment.ARROW_KNOCKBACK,
	flame = Enchantment.ARROW_FIRE,
	infinity = Enchantment.ARROW_INFINITE,
	luckOfTheSea = Enchantment.LUCK,
	lure = Enchantment.LURE;

	String base = "upgradeenchant.";
	
	/**
	 * mPath starts every message key, so mPath + "Syntax" reads Messages.Syntax. Each other string
	 * is a permission node, for example sPerm is upgradeenchant.sharpness. cPerm,
	 * upgradeenchant.use, is checked before any enchantment permission.
	 */
	String mPath = "Messages.",
	pPerm = base + "protection",
	fPerm = base + "fireprotection",
	ffPerm = base + "featherfalling",
	bPerm = base + "blastprotection",
	ppPerm = base + "projectileprotection",
	rPerm = base + "respiration",
	aPerm = base + "aquaaffinity",
	tPerm = base + "thorns",
	sPerm = base + "sharpness",
	smPerm = base + "smite",
	baPerm = base + "baneofarthropods",
	kPerm = base + "knockback",
	fiPerm = base + "fireaspect",
	lPerm = base + "looting",
	ePerm = base + "efficiency",
	siPerm = base + "silktouch",
	uPerm = base + "unbreaking",
	foPerm = base + "fortune",
	poPerm = base + "power",
	puPerm = base + "punch",
	flPerm = base + "flame",
	iPerm = base + "infinity",
	luPerm = base + "luckofthesea",
	lurPerm = base + "lure",
	cPerm = base + "use";
	
	/**
	 * Returns true only when an upgrade was attempted. Every rejection sends its own message and
	 * returns false, and Bukkit answers false by also showing the command's usage text. The
	 * arguments to upgradeEnchant are the enchantment, the name shown in messages and the config
	 * section holding its costs.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Any other command name routed here returns false without a message.
		if (cmd.getName().equalsIgnoreCase("upgradeenchant")) {
			if (sender instanceof Player) {
				// Stored in the field so that upgradeEnchant and the message helpers can reach the
				// player.
				player = (Player) sender;
				if (player.hasPermission(cPerm)) {
					// Exactly one argument is accepted; no arguments or several arguments get the
					// Syntax message.
					if (args.length == 1) {
						// Names match without regard to case, and prot is the only short alias.
						if (args[0].equalsIgnoreCase("protection") || args[0].equalsIgnoreCase("prot")) {
							if (player.hasPermission(pPerm)) {
								upgradeEnchant(protection, "Protection", "Protection");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("fireprotection")) {
							if (player.hasPermission(fPerm)) {
								upgradeEnchant(fireProtection, "Fire Protection", "FireProtection");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("featherfalling")) {
							if (player.hasPermission(ffPerm)) {
								upgradeEnchant(featherFalling, "Feather Falling", "FeatherFalling");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("blastprotection")) {
							if (player.hasPermission(bPerm)) {
								upgradeEnchant(blastProtection, "Blast Protection", "BlastProtection");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("projectileprotection")) {
							if (player.hasPermission(ppPerm)) {
								upgradeEnchant(projectileProtection, "Projectile Protection", "ProjectileProtection");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("respiration")) {
							if (player.hasPermission(rPerm)) {
								upgradeEnchant(respiration, "Respiration", "Respiration");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("aquaaffinity")) {
							if (player.hasPermission(aPerm)) {
								upgradeEnchant(aquaAffinity, "Aqua Affinity", "AquaAffinity");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("thorns")) {
							if (player.hasPermission(tPerm)) {
								upgradeEnchant(thorns, "Thorns", "Thorns");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("sharpness")) {
							if (player.hasPermission(sPerm)) {
								upgradeEnchant(sharpness, "Sharpness", "Sharpness");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("smite")) {
							if (player.hasPermission(smPerm)) {
								upgradeEnchant(smite, "Smite", "Smite");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("baneofarthropods")) {
							if (player.hasPermission(baPerm)) {
								upgradeEnchant(baneOfArthropods, "Bane of Arthropods", "BaneOfArthropods");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("knockback")) {
							if (player.hasPermission(kPerm)) {
								upgradeEnchant(knockback, "Knockback", "Knockback");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("fireaspect")) {
							if (player.hasPermission(fiPerm)) {
								upgradeEnchant(fireAspect, "Fire Aspect", "FireAspect");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("looting")) {
							if (player.hasPermission(lPerm)) {
								upgradeEnchant(looting, "Looting", "Looting");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("efficiency")) {
							if (player.hasPermission(ePerm)) {
								upgradeEnchant(efficiency, "Efficiency", "Efficiency");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("silktouch")) {
							if (player.hasPermission(siPerm)) {
								upgradeEnchant(silkTouch, "Silk Touch", "SilkTouch");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("unbreaking")) {
							if (player.hasPermission(uPerm)) {
								upgradeEnchant(unbreaking, "Unbreaking", "Unbreaking");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("fortune")) {
							if (player.hasPermission(foPerm)) {
								upgradeEnchant(fortune, "Fortune", "Fortune");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("power")) {
							if (player.hasPermission(poPerm)) {
								upgradeEnchant(power, "Power", "Power");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("punch")) {
							if (player.hasPermission(puPerm)) {
								upgradeEnchant(punch, "Punch", "Punch");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("flame")) {
							if (player.hasPermission(flPerm)) {
								upgradeEnchant(flame, "Flame", "Flame");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("infinity")) {
							if (player.hasPermission(iPerm)) {
								upgradeEnchant(infinity, "Infinity", "Infinity");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("luckofthesea")) {
							if (player.hasPermission(luPerm)) {
								upgradeEnchant(luckOfTheSea, "Luck of the Sea", "LuckOfTheSea");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else if (args[0].equalsIgnoreCase("lure")) {
							if (player.hasPermission(lurPerm)) {
								upgradeEnchant(lure, "Lure", "Lure");
								return true;
							} else {
								noPermissionEnchant();
								return false;
							}
						} else {
							// An unknown name is echoed back through the (enchant_name)
							// placeholder.
							player.sendMessage(color(getPrefix(getString(mPath + "NotEnchantment").replace("(enchant_name)", args[0]))));
							return false;
						}
					} else {
						player.sendMessage(color(getPrefix(getString(mPath + "Syntax"))));
						return false;
					}
				} else {
					player.sendMessage(color(getPrefix(getString(mPath + "NoPermissionCmd"))));
					return false;
				}
			} else {
				// The console and other non-player senders have no item in hand, so they only get
				// the Console message.
				sender.sendMessage(color(getPrefix(getString(mPath + "Console"))));
				return false;
			}
		} else return false;
	}

	/**
	 * pathName is this enchantment's top-level config section, read as pathName.Money and
	 * pathName.Experience. enchantName only appears in messages.
	 */
	private void upgradeEnchant(Enchantment enchant, String enchantName, String pathName) {
		// An empty hand, whether null or air, is refused before any enchantment lookup.
		if (player.getInventory().getItemInHand() == null || player.getInventory().getItemInHand().getType() == Material.AIR ) {
			player.sendMessage(color(getPrefix(getString(mPath + "NoItem"))));
		} else {
			itemInHand = player.getInventory().getItemInHand();
			// Only an enchantment already on the item is raised; this command never adds a new
			// one.
			if (itemInHand.containsEnchantment(enchant)) {
				enchantmentLevel = itemInHand.getEnchantmentLevel(enchant);
				// The max is checked before anything is charged, so a player at the max keeps the
				// money or levels. With a max of 5, level 4 goes to 5, and level 5 gets the
				// UpgradeMax message.
				if (enchantmentLevel + 1 > getInt("Settings.MaxEnchantment")) {
					player.sendMessage(upgradeFail("max", ""));
				} else if (vaultExists() && isMoneyEnabled()) {
					// Money is used only when the Vault plugin is loaded and Vault.UseMoney is
					// true; otherwise the experience branch runs. The withdrawal comes first, and
					// upgrade runs only if the economy reports success.
					EconomyResponse response = Main.econ.withdrawPlayer(player, getInt(pathName + ".Money"));
					if (response.transactionSuccess()) {
						upgrade(enchant, "money", enchantName, pathName);
					} else {
						player.sendMessage(upgradeFail("money", pathName));
					}
				} else {
					// The experience cost is counted in whole levels, not points. With a cost of
					// 5, a player at level 12 passes and is left at level 7. A player at level 4
					// gets UpgradeFail, and nothing changes.
					if (player.getLevel() >= getInt(pathName + ".Experience")) {
						player.setLevel(player.getLevel() - getInt(pathName + ".Experience"));
						upgrade(enchant, "experience", enchantName, pathName);
					} else {
						player.sendMessage(upgradeFail("experience", pathName));
					}
				}
			} else {
				player.sendMessage(color(getPrefix(getString(mPath + "NoEnchantment").replace("(enchant_name)", enchantName))));
			}
		}
	}

	/**
	 * Runs after upgrade has incremented enchantmentLevel, so the field holds the new level and
	 * the old level is one less. New levels 2 to 10 are shown as Roman numerals. Level 11 shows X
	 * to 11, and higher levels fall to the last branch with plain numbers, for example 13 gives 12
	 * to 13.
	 */
	private String upgradeMessage(String enchantName) {
		if (enchantmentLevel == 2) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "I").replace("(enchant_new_level)", "II")));
		} else if (enchantmentLevel == 3) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "II").replace("(enchant_new_level)", "III")));
		} else if (enchantmentLevel == 4) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "III").replace("(enchant_new_level)", "IV")));
		} else if (enchantmentLevel == 5) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "IV").replace("(enchant_new_level)", "V")));
		} else if (enchantmentLevel == 6) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "V").replace("(enchant_new_level)", "VI")));
		} else if (enchantmentLevel == 7) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "VI").replace("(enchant_new_level)", "VII")));
		} else if (enchantmentLevel == 8) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "VII").replace("(enchant_new_level)", "VIII")));
		} else if (enchantmentLevel == 9) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "VIII").replace("(enchant_new_level)", "IX")));
		} else if (enchantmentLevel == 10) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "IX").replace("(enchant_new_level)", "X")));
		} else if (enchantmentLevel == 11) {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", "X").replace("(enchant_new_level)", String.valueOf(enchantmentLevel))));
		} else {
			return color(getPrefix(getString(mPath + "Upgrade").replace("(enchant_name)", enchantName).
					replace("(enchant_old_level)", String.valueOf(enchantmentLevel-1)).replace("(enchant_new_level)", String.valueOf(enchantmentLevel))));
		}
	}

	/**
	 * The cost argument picks the form. "money" puts a dollar sign before the Money amount, for
	 * example $250, and deletes the literal text " &a(currency)", so the placeholder disappears
	 * only if the template contains exactly that token. Any other value fills in the Experience
	 * amount and replaces (currency) with experience levels.
	 */
	private String upgradeCostMessage(String cost, String pathName) {
		if (cost.equalsIgnoreCase("money")) {
			return color(getPrefix(getString(mPath + "UpgradeCost").replace("(cost)", "$" + getInt(pathName + ".Money")).
					replace(" &a(currency)", "")));
		} else {
			return color(getPrefix(getString(mPath + "UpgradeCost").replace("(cost)", String.valueOf(getInt(pathName + ".Experience"))).
					replace("(currency)", "experience levels")));
		}
	}

	/**
	 * Turns & color codes into Minecraft's section-sign codes. It runs last in every message
	 * chain, so codes from the template and from the inserted prefix are both converted.
	 */
	static String color(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}   
	/**
	 * Reads from the plugin's loaded config. Callers chain replace onto the result, so every
	 * message key they use has to be present.
	 */
	static String getString(String path) {
		return getPlugin().getConfig().getString(path);
	}

	/**
	 * Inserts Messages.Prefix where the template has (prefix), followed by &r so that the prefix's
	 * colors and styles reset before the rest of the message.
	 */
	static String getPrefix(String message) {
		return message.replace("(prefix)", getString("Messages.Prefix") + "&r");
	}

	private static Plugin getPlugin() {
		return Main.plugin;
	}

	/**
	 * Bukkit's getInt returns 0 for a missing key. An absent cost therefore makes that upgrade
	 * free, and an absent Settings.MaxEnchantment turns every upgrade into the max message,
	 * because level + 1 always exceeds 0.
	 */
	private int getInt(String path) {
		return getPlugin().getConfig().getInt(path);
	}

	/**
	 * Only checks that a plugin registered under the name Vault is loaded.
	 */
	private boolean vaultExists() {
		if (getPlugin().getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		return true;
	}

	private boolean isMoneyEnabled() {
		if (getPlugin().getConfig().getBoolean("Vault.UseMoney")) {
			return true;
		}
		return false;
	}

	/**
	 * Runs once the player has paid; upgradeEnchant has already checked that the new level is at
	 * most Settings.MaxEnchantment. addUnsafeEnchantment lets the level go past the normal game
	 * limit up to that setting.
	 */
	private void upgrade(Enchantment enchant, String currency, String enchantName, String pathName) {
		// Writes one above the level read in upgradeEnchant, replacing the existing entry. The
		// field is incremented afterwards so that upgradeMessage sees the new level.
		itemInHand.addUnsafeEnchantment(enchant, enchantmentLevel + 1);
		enchantmentLevel++;
		// The cost line is sent first, then the line showing the old and new level.
		player.sendMessage(upgradeCostMessage(currency, pathName));
		player.sendMessage(upgradeMessage(enchantName));
	}

	private void noPermissionEnchant() {
		player.sendMessage(color(getPrefix(getString(mPath + "NoPermissionEnchant"))));
	}

	/**
	 * The cost argument gives three outcomes. "max" uses UpgradeMax with (level) set to the
	 * configured maximum and ignores pathName, so the caller passes an empty string. "money" and
	 * any other text mirror upgradeCostMessage on the UpgradeFail template, except that the money
	 * form strips " &c(currency)" rather than the &a token.
	 */
	private String upgradeFail(String cost, String pathName) {
		if (cost.equalsIgnoreCase("money")) {
			return color(getPrefix(getString(mPath + "UpgradeFail").replace("(cost)", "$" + getInt(pathName + ".Money")).
					replace(" &c(currency)", "")));
		} else if (cost.equalsIgnoreCase("max")) {
			return color(getPrefix(getString(mPath + "UpgradeMax").replace("(level)", String.valueOf(getInt("Settings.MaxEnchantment")))));
		} else {
			return color(getPrefix(getString(mPath + "UpgradeFail").replace("(cost)", String.valueOf(getInt(pathName + ".Experience"))).
					replace("(currency)", "experience levels")));
		}
	}
}
