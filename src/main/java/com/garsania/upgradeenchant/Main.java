/*
 * Bukkit plugin entry point that, on enable, hooks into a Vault economy if one is registered,
 * registers the two command executors, and writes a default config.yml. The config holds
 * per-enchantment money and experience costs, a level cap and message templates. setupEconomy runs
 * before the defaults are added, so both Vault flags default to whether a provider was found. The
 * static plugin and econ fields expose the instance and the economy to other classes; plugin is
 * cleared on disable.
 */
package com.garsania.upgradeenchant;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	/**
	 * Main plugin for UpgradeEnchant
	 */
	
	public static Plugin plugin = null;
	FileConfiguration config = null;
	public static Economy econ = null;
	/**
	 * Becomes true only when setupEconomy obtains a registered Economy provider; its only use is
	 * as the default for both Vault keys.
	 */
	private boolean vault = false;
	
	public void onEnable(){
		plugin = this;
		
		setupEconomy();
		
		// Commands
		getCommand("upgradeenchant").setExecutor(new UpgradeEnchant());
		getCommand("upgradeenchantreload").setExecutor(new UpgradeEnchantReload());
		
		//Configuration
		config = getConfig();
		
		// addDefault only fills keys missing from the file, so on later starts an existing
		// Vault.Enabled keeps the owner's value even if Vault was removed.
		config.addDefault("Vault.Enabled", vault);
		config.addDefault("Vault.UseMoney", vault);
		config.addDefault("Settings.MaxEnchantment", 999);
		
		// Each name becomes a top-level section, e.g. Protection.Money 5000 and
		// Protection.Experience 15.
		addEnchant("Protection");
		addEnchant("FireProtection");
		addEnchant("FeatherFalling");
		addEnchant("BlastProtection");
		addEnchant("ProjectileProtection");
		addEnchant("Respiration");
		addEnchant("AquaAffinity");
		addEnchant("Thorns");
		addEnchant("Sharpness");
		addEnchant("Smite");
		addEnchant("BaneOfArthropods");
		addEnchant("Knockback");
		addEnchant("FireAspect");
		addEnchant("Looting");
		addEnchant("Efficiency");
		addEnchant("SilkTouch");
		addEnchant("Unbreaking");
		addEnchant("Fortune");
		addEnchant("Power");
		addEnchant("Punch");
		addEnchant("Flame");
		addEnchant("Infinity");
		addEnchant("LuckOfTheSea");
		addEnchant("Lure");
		
		config.addDefault("Messages.Prefix", "&8[&bUpgradeEnchant&8]");
		config.addDefault("Messages.Upgrade", "(prefix) &aEnchantment &b(enchant_name) (enchant_old_level) &ahas been upgraded to &b(enchant_name) (enchant_new_level)&a.");
		config.addDefault("Messages.UpgradeCost", "(prefix) &aYou have been charged &b(cost) &a(currency)&a.");
		config.addDefault("Messages.Reload", "(prefix) &aConfiguration reloaded.");
		config.addDefault("Messages.NoPermissionCmd", "(prefix) &4Error: &cYou do not have permission to use this command.");
		config.addDefault("Messages.NoPermissionEnchant", "(prefix) &4Error: &cYou do not have permission to use this enchantment.");
		config.addDefault("Messages.UpgradeFail", "(prefix) &4Error: &cYou do not have &7(cost) &c(currency)&c.");
		config.addDefault("Messages.UpgradeMax", "(prefix) &4Error: &cYou have reached the max enchantment of &7(level)&c.");
		config.addDefault("Messages.NoEnchantment", "(prefix) &4Error: &cEnchantment &7(enchant_name) &cis not on this item.");
		config.addDefault("Messages.NoItem", "(prefix) &4Error: &cYou are not holding an item.");
		config.addDefault("Messages.Syntax", "(prefix) &4Error: &cInvalid syntax. Usage: /upgradeenchant <enchantment_name>");
		config.addDefault("Messages.NotEnchantment", "(prefix) &4Error: &cEnchantment &7(enchant_name) &cis not an enchantment.");
		config.addDefault("Messages.Console", "(prefix) &4Error: &cYou must a player to use this command.");
		
		// copyDefaults copies absent default keys into the loaded config, and the save below
		// writes them, so config.yml lists every key after first start.
		config.options().copyDefaults(true);
		saveConfig();
		
		getLogger().info("Successfully enabled.");
	}
	
	public void onDisable(){
		// Reads config.yml again first, so edits made to the file while running are saved, not lost.
		reloadConfig();
		saveConfig();
		getLogger().info("Successfully disabled.");
		// Other classes reading Main.plugin after disable get null.
		plugin = null;
	}
	
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
    		getLogger().warning("Vault was not found! Players will now be charged with experience levels instead of in-game money when using UpgradeEnchant.");
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        // Vault is installed but no economy plugin registered a provider: econ stays null, vault
        // stays false, and nothing is logged.
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        vault = true;
        getLogger().info("Hooked into Vault.");
        // onEnable ignores this result; the outcome is carried only by econ and vault.
        return econ != null;
    }
	
	/**
	 * Uses the config field, so it must run only after onEnable assigns it, or addDefault is
	 * called on null.
	 */
	private void addEnchant(String path){
		config.addDefault(path + ".Money", 5000);
		config.addDefault(path + ".Experience", 15);
	}
}
