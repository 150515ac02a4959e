// Stand-in for the Bukkit API (not the real one): a flat YAML configuration read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keys here are flat: a path is looked up as one top-level key, whereas Bukkit splits a path at
 * dots into nested sections.
 */
public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	/** Reads the file when there is one, and the defaults when given. */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				values.putAll(read(in));
			}
		}
		if (defaults != null) {
			this.defaults.putAll(read(defaults));
		}
	}

	private static Map<String, Object> read(InputStream in) {
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		Map<String, Object> map = new Yaml().load(reader);
		return map == null ? new LinkedHashMap<String, Object>() : map;
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, every default whose key is missing is copied in. */
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				values.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
		return this;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = values.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public void set(String path, Object value) {
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, writer);
		}
	}
}
