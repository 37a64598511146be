// Stand-in for the Bukkit API (not the real interface): only the members the plugin calls.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	FileConfiguration getConfig();

	void reloadConfig();

	Server getServer();
}
