// Stand-in for the Bukkit API type of this name: only the members that the plugin and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML configuration; a key it lacks is looked up in its defaults. */
public class FileConfiguration {
	private final Map<?, ?> values;
	private final FileConfiguration defaults;

	/** Reads the YAML from the stream, or holds no values when the stream is null. */
	public FileConfiguration(InputStream yaml, FileConfiguration defaults) {
		Object loaded = yaml == null ? null : new Yaml().load(yaml);
		this.values = loaded instanceof Map ? (Map<?, ?>) loaded : Collections.emptyMap();
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	/** Nothing is ever saved back by the stand-in, so there are no defaults to copy into a file. */
	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}

	private Object get(String path) {
		// Only top-level keys are found; Bukkit also follows a dotted path into sections.
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** The list under the path, empty when there is none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
