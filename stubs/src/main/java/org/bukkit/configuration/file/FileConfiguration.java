// Stand-in for the Bukkit API (not the real class): a YAML configuration read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Values and defaults are kept under dotted paths such as "Messages.Prefix"; in the file each part
 * of a path is a nested section. A value wins over the default of the same path.
 */
public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfigurationOptions options() {
		return options;
	}

	/** null when neither a value nor a default is set. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** 0 when the value is missing or not a number. */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	/** false when the value is missing or not a boolean. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	/** Adds the values in the file; a missing file adds none. */
	public void load(File file) throws IOException {
		// A missing file is skipped here; Bukkit's load throws FileNotFoundException.
		if (file.exists()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				read("", new Yaml().load(reader));
			}
		}
	}

	private void read(String path, Object value) {
		if (value instanceof Map<?, ?> section) {
			for (Map.Entry<?, ?> entry : section.entrySet()) {
				read(path.isEmpty() ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue());
			}
		} else if (!path.isEmpty()) {
			// A key with no value stores null and hides its default; Bukkit drops such a key, so
			// the default shows.
			values.put(path, value);
		}
	}

	/** Writes the values, and the defaults they lack while copyDefaults is on, creating the folder. */
	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException {
		Map<String, Object> all = new LinkedHashMap<>();
		if (options.copyDefaults) {
			all.putAll(defaults);
		}
		all.putAll(values);
		Map<String, Object> root = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : all.entrySet()) {
			String[] keys = entry.getKey().split("\\.");
			Map<String, Object> section = root;
			for (int i = 0; i < keys.length - 1; i++) {
				section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
			}
			section.put(keys[keys.length - 1], entry.getValue());
		}
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(dumperOptions).dump(root, writer);
		}
	}
}
