// Stand-in for the Bukkit API (not the real class): only the member the plugin calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	boolean copyDefaults;

	/** While on, saving writes every default that the configuration has no value for. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
