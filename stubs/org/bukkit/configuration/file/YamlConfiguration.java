// Stand-in for the Paper API: a configuration loaded from a YAML file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or empty file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
            if (data != null) config.root = data;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return config;
    }
}
