// Stand-in of the server API for this project.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions d = new DumperOptions();
        d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        d.setIndent(2);
        d.setWidth(4096);
        LoaderOptions l = new LoaderOptions();
        l.setMaxAliasesForCollections(Integer.MAX_VALUE);
        l.setCodePointLimit(Integer.MAX_VALUE);
        // SafeConstructor builds only plain maps, lists and scalars, so serialized objects stay
        // maps; Bukkit turns them back into ConfigurationSerializable objects.
        return new Yaml(new SafeConstructor(l), new Representer(d), d, l);
    }

    @Override
    public String saveToString() {
        Map<String, Object> m = toMap();
        // Only the values are written here, with no header; Bukkit writes the configured header.
        return m.isEmpty() ? "" : yaml().dump(m);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object o;
        try {
            o = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (o == null) return;
        if (!(o instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        fill((Map<?, ?>) o);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return c;
    }
}
