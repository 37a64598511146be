// Stand-in for a Minecraft server (not a real one): it loads one plugin jar and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Usage: java -jar bukkit-vault-1.0.jar PLUGIN_JAR [--vault]. With --vault a plugin named Vault is
 * loaded first and the stand-in economy is registered for Economy. Console lines:
 * "/command args" runs a command as the one online player, "command args" as the console, which
 * has every permission; "perm NODE", "xp LEVELS", "money AMOUNT" and
 * "hold MATERIAL [ENCHANTMENT LEVEL]" set the player's state; "stop" or the end of input disables
 * the plugin.
 */
public class StandInServer implements Server, PluginManager, ServicesManager {

	public final StandInEconomy economy = new StandInEconomy();
	public final OnlinePlayer player = new OnlinePlayer();
	private final Consumer<String> out;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.accept("to console: " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	/** Loads the plugin from its jar (or classes folder) as described by its plugin.yml, and enables it. */
	@SuppressWarnings("unchecked")
	public StandInServer(File pluginJar, boolean vault, Consumer<String> out) throws Exception {
		this.out = out;
		if (vault) {
			plugins.put("Vault", new JavaPlugin() {
			});
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> commandsYml = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : commandsYml.entrySet()) {
			Object usage = Objects.requireNonNullElse(entry.getValue(), Map.of()).getOrDefault("usage", "");
			commands.put(entry.getKey(), new PluginCommand(entry.getKey(), usage.toString()));
		}
		String name = description.get("name").toString();
		plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
		plugin.init(this, name, commands);
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
		StandInServer server = new StandInServer(new File(args[0]), Arrays.asList(args).contains("--vault"), System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.type(line);
		}
		server.stop();
	}

	/** Handles one console line; a line it cannot read is reported, not fatal. */
	public void type(String line) {
		// Splits on any run of whitespace; Bukkit splits commands on single spaces, so doubled
		// spaces give empty arguments there.
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].equals("perm")) {
				player.permissions.add(words[1]);
			} else if (words[0].equals("xp")) {
				player.level = Integer.parseInt(words[1]);
			} else if (words[0].equals("money")) {
				economy.balances.put(player, Double.parseDouble(words[1]));
			} else if (words[0].equals("hold")) {
				player.hand = new ItemStack(Material.valueOf(words[1]));
				if (words.length > 3) {
					player.hand.addUnsafeEnchantment(Enchantment.valueOf(words[2]), Integer.parseInt(words[3]));
				}
			} else if (words[0].startsWith("/")) {
				dispatch(player, words[0].substring(1), words);
			} else if (!words[0].isEmpty()) {
				dispatch(console, words[0], words);
			}
		} catch (RuntimeException e) {
			out.accept("error: " + e);
		}
	}

	private void dispatch(CommandSender sender, String label, String[] words) {
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Only Economy is served, and only while Vault is loaded. */
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		if (service == Economy.class && plugins.containsKey("Vault")) {
			return new RegisteredServiceProvider<>(service.cast(economy));
		}
		return null;
	}

	/** The one online player; starts with no permissions, level 0 and an empty hand. */
	public class OnlinePlayer implements Player {

		public final Set<String> permissions = new HashSet<>();
		public int level;
		public ItemStack hand = new ItemStack(Material.AIR);

		public void sendMessage(String message) {
			out.accept("to player: " + message);
		}

		public boolean hasPermission(String name) {
			// Only nodes added with "perm" count; Bukkit would also grant nodes whose plugin.yml
			// default is true.
			return permissions.contains(name);
		}

		public PlayerInventory getInventory() {
			return () -> hand;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}
}
