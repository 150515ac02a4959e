// Stand-in for the Bukkit API (not the real one): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * A missing name, version or main reads as the text null here; Bukkit rejects such a description.
 */
public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		yaml = new Yaml().load(in);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public Set<String> getCommands() {
		Object commands = yaml.get("commands");
		return commands instanceof Map ? ((Map<String, ?>) commands).keySet() : Collections.<String>emptySet();
	}
}
