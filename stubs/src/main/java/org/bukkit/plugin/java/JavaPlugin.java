// Stand-in for the Bukkit API (not the real class): only the members the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private Map<String, PluginCommand> commands;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	/**
	 * Called by the stand-in server once it has created the plugin, before onEnable. The
	 * configuration lives in plugins/<name>/config.yml.
	 */
	public final void init(Server server, String name, Map<String, PluginCommand> commands) {
		this.server = server;
		this.commands = commands;
		configFile = new File(new File("plugins", name), "config.yml");
		logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/** Reads config.yml on the first call, then returns the same configuration until reloadConfig. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Replaces the configuration with a new one read from config.yml, without the old defaults. */
	public void reloadConfig() {
		// No defaults from the jar's config.yml here, unlike Bukkit.
		config = new FileConfiguration();
		try {
			config.load(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			// Bukkit logs this failure instead of throwing.
			throw new UncheckedIOException(e);
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}
}
