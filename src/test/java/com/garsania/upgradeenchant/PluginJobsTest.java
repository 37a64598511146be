/*
 * Drives the plugin end to end: each test starts a StandInServer over the compiled classes, types
 * console lines into it in order, and then checks the messages collected in out and the config.yml
 * left on disk. Enabling reads and writes that file and disabling saves it again, so every test
 * begins with the file removed. Commands typed before the permission, experience, money or
 * held-item lines they need are refused, so the order of lines is part of each case.
 */
package com.garsania.upgradeenchant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/** Each job through the stand-in server, which loads the plugin from target/classes. */
class PluginJobsTest {

	/**
	 * Relative to the working directory; it is the path JavaPlugin.init builds for a plugin named
	 * UpgradeEnchant, so the tests and the plugin share one file.
	 */
	static final Path CONFIG = Path.of("plugins/UpgradeEnchant/config.yml");
	/**
	 * Both permission nodes plus a diamond sword with DAMAGE_ALL at level 1, the setup the upgrade
	 * cases need before any command.
	 */
	static final String[] SHARPNESS = {"perm upgradeenchant.use", "perm upgradeenchant.sharpness", "hold DIAMOND_SWORD DAMAGE_ALL 1"};
	/**
	 * What PluginCommand.execute adds after an executor returns false, with <command> replaced by
	 * the typed label.
	 */
	static final String USAGE = "to player: /upgradeenchant <enchantment_name>";

	/**
	 * Every message from player and console, in order; JUnit makes a new instance per test, so it
	 * starts empty each time.
	 */
	final List<String> out = new ArrayList<>();

	@BeforeEach
	void removeConfig() throws IOException {
		// Without this, values written by an earlier test, such as MaxEnchantment 7, would leak
		// into the next one.
		Files.deleteIfExists(CONFIG);
	}

	StandInServer start(boolean vault, String... lines) throws Exception {
		// The constructor already enables the plugin, so config.yml exists before the first line
		// is typed.
		StandInServer server = new StandInServer(new File("classes"), vault, out::add);
		for (String line : lines) {
			server.type(line);
		}
		return server;
	}

	/** The permissions and a sword with Sharpness I, then the lines. */
	static String[] sharpness(String... lines) {
		// Setup lines come first; sharpness("xp 30", "/upgradeenchant sharpness") yields those
		// five lines in that order.
		return Stream.concat(Stream.of(SHARPNESS), Stream.of(lines)).toArray(String[]::new);
	}

	/** The messages sent so far, without color codes. */
	List<String> said() {
		// Drops the section sign and the character after it, so "§8[§bUpgradeEnchant§8]§r §aYou"
		// becomes "[UpgradeEnchant] You".
		return out.stream().map(message -> message.replaceAll("\u00a7.", "")).toList();
	}

	Map<String, Map<String, Object>> config() throws IOException {
		try (Reader reader = Files.newBufferedReader(CONFIG)) {
			// Reads the file as it is on disk, with each top-level key a nested section.
			return new Yaml().load(reader);
		}
	}

	// Enabling and disabling

	@Test
	void enablingWithoutVaultWritesEveryDefault() throws Exception {
		// stop calls onDisable, so the file is checked after both enabling and disabling.
		start(false).stop();
		Map<String, Map<String, Object>> config = config();
		assertEquals(Map.of("Enabled", false, "UseMoney", false), config.get("Vault"));
		assertEquals(Map.of("MaxEnchantment", 999), config.get("Settings"));
		// Vault, Settings, Messages and the 24 enchantments
		assertEquals(27, config.size());
		// The Messages section keeps its 13 entries.
		assertEquals(13, config.get("Messages").size());
		assertEquals(Map.of("Money", 5000, "Experience", 15), config.get("LuckOfTheSea"));
	}

	@Test
	void enablingWithVaultUsesMoneyAndKeepsValuesAlreadySet() throws Exception {
		// The folder must exist because this file is written before the plugin runs.
		Files.createDirectories(CONFIG.getParent());
		Files.writeString(CONFIG, "Settings:\n  MaxEnchantment: 7\n");
		// With Vault loaded, UseMoney is written as true, while the MaxEnchantment value of 7
		// already in the file is kept.
		start(true).stop();
		Map<String, Map<String, Object>> config = config();
		assertEquals(true, config.get("Vault").get("UseMoney"));
		assertEquals(7, config.get("Settings").get("MaxEnchantment"));
		assertEquals(27, config.size());
	}

	@Test
	void disablingSavesTheConfigurationWithEditsMadeOnDisk() throws Exception {
		StandInServer server = start(false);
		// The edit falls between enabling and disabling; the assertion needs it to survive the
		// save done on disable.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("MaxEnchantment: 999", "MaxEnchantment: 7"));
		server.stop();
		assertEquals(7, config().get("Settings").get("MaxEnchantment"));
		assertEquals(27, config().size());
	}

	// /upgradeenchant

	@Test
	void upgradePaidInLevels() throws Exception {
		// No Vault, so levels pay: 30 minus the cost of 15 leaves 15, and Sharpness goes from 1 to
		// 2.
		StandInServer server = start(false, sharpness("xp 30", "/upgradeenchant sharpness"));
		assertEquals(15, server.player.level);
		assertEquals(2, server.player.hand.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
		// Checks the raw colored text, which said() would strip.
		assertTrue(out.get(0).startsWith("to player: \u00a78[\u00a7bUpgradeEnchant\u00a78]\u00a7r \u00a7aYou"));
		assertEquals(List.of("to player: [UpgradeEnchant] You have been charged 15 experience levels.",
				"to player: [UpgradeEnchant] Enchantment Sharpness I has been upgraded to Sharpness II."), said());
	}

	@Test
	void upgradePaidInMoneyUntilTheMoneyRunsOut() throws Exception {
		// 6000 pays the first 5000 and leaves 1000; StandInEconomy refuses the second 5000 and
		// takes nothing, so the level stays 2.
		StandInServer server = start(true, sharpness("money 6000", "/upgradeenchant sharpness", "/upgradeenchant sharpness"));
		assertEquals(1000.0, server.economy.balances.get(server.player));
		assertEquals(2, server.player.hand.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
		assertEquals(List.of("to player: [UpgradeEnchant] You have been charged $5000.",
				"to player: [UpgradeEnchant] Enchantment Sharpness I has been upgraded to Sharpness II.",
				"to player: [UpgradeEnchant] Error: You do not have $5000."), said());
	}

	@Test
	void atTheMaxNothingIsCharged() throws Exception {
		// This hold replaces the sword from SHARPNESS with one at 999, the default MaxEnchantment.
		StandInServer server = start(true, sharpness("money 6000", "xp 30", "hold DIAMOND_SWORD DAMAGE_ALL 999", "/upgradeenchant sharpness"));
		assertEquals(6000.0, server.economy.balances.get(server.player));
		assertEquals(30, server.player.level);
		assertEquals(999, server.player.hand.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
		assertEquals(List.of("to player: [UpgradeEnchant] Error: You have reached the max enchantment of 999."), said());
	}

	@Test
	void protAliasInAnyCaseAndLevelsPastX() throws Exception {
		// Exactly 15 levels, the cost, and PROT typed in upper case.
		StandInServer server = start(false, "xp 15", "perm upgradeenchant.use", "perm upgradeenchant.protection",
				"hold DIAMOND_CHESTPLATE PROTECTION_ENVIRONMENTAL 10", "/upgradeenchant PROT");
		assertEquals(11, server.player.hand.getEnchantmentLevel(Enchantment.PROTECTION_ENVIRONMENTAL));
		// Index 1, because the charge message comes first.
		assertEquals("to player: [UpgradeEnchant] Enchantment Protection X has been upgraded to Protection 11.", said().get(1));
	}

	@Test
	void eachRefusalSendsItsMessage() throws Exception {
		// The first line runs as the console, which has every permission but is not a player; each
		// later step adds one requirement. USAGE appears only where the executor returned false.
		start(false, "upgradeenchant sharpness", "/upgradeenchant sharpness", "perm upgradeenchant.use",
				"/upgradeenchant", "/upgradeenchant sharp", "/upgradeenchant sharpness", "perm upgradeenchant.sharpness",
				"/upgradeenchant sharpness", "hold DIAMOND_SWORD DAMAGE_UNDEAD 1", "/upgradeenchant sharpness",
				"hold DIAMOND_SWORD DAMAGE_ALL 1", "/upgradeenchant sharpness");
		assertEquals(List.of("to console: [UpgradeEnchant] Error: You must a player to use this command.",
				"to console: /upgradeenchant <enchantment_name>",
				"to player: [UpgradeEnchant] Error: You do not have permission to use this command.", USAGE,
				"to player: [UpgradeEnchant] Error: Invalid syntax. Usage: /upgradeenchant <enchantment_name>", USAGE,
				"to player: [UpgradeEnchant] Error: Enchantment sharp is not an enchantment.", USAGE,
				"to player: [UpgradeEnchant] Error: You do not have permission to use this enchantment.", USAGE,
				"to player: [UpgradeEnchant] Error: You are not holding an item.",
				"to player: [UpgradeEnchant] Error: Enchantment Sharpness is not on this item.",
				"to player: [UpgradeEnchant] Error: You do not have 15 experience levels."), said());
	}

	// /upgradeenchantreload

	@Test
	void reloadNeedsPermissionAndReadsEditsMadeOnDisk() throws Exception {
		// The player lacks upgradeenchant.reload, so this first reload is refused.
		StandInServer server = start(true, sharpness("xp 30", "/upgradeenchantreload"));
		// Turns money off and lowers the max on disk, after enabling.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("MaxEnchantment: 999", "MaxEnchantment: 2")
				.replace("UseMoney: true", "UseMoney: false"));
		// Runs as the console, which has every permission.
		server.type("upgradeenchantreload");
		server.type("/upgradeenchant sharpness");
		server.type("/upgradeenchant sharpness");
		// No money was ever set, so the upgrade could succeed only through levels: 30 minus 15,
		// with the second upgrade refused at the new max of 2.
		assertEquals(15, server.player.level);
		assertEquals(List.of("to player: [UpgradeEnchant] Error: You do not have permission to use this command.",
				"to console: [UpgradeEnchant] Configuration reloaded.",
				"to player: [UpgradeEnchant] You have been charged 15 experience levels.",
				"to player: [UpgradeEnchant] Enchantment Sharpness I has been upgraded to Sharpness II.",
				"to player: [UpgradeEnchant] Error: You have reached the max enchantment of 2."), said());
	}
}
