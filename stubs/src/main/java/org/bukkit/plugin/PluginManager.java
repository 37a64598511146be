// Stand-in for the Bukkit API (not the real interface): only the member the plugin calls.
package org.bukkit.plugin;

public interface PluginManager {

	/** The loaded plugin of that name, or null. */
	Plugin getPlugin(String name);
}
