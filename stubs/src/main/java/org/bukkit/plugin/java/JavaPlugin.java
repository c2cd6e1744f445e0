// Stand-in of the server API for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

/**
 * Base of a plugin's main class. The loader calls {@link #setNextContext} right before constructing the plugin, so
 * getServer/getDescription/getDataFolder/getLogger work from the constructor on. Without a context (plain
 * {@code new}), the plugin.yml of the class's loader, {@code Bukkit.getServer()} and {@code plugins/<name>} are used.
 */
public abstract class JavaPlugin implements Plugin {

    /** What the loader knows about the next plugin instance. */
    public static final class Context {
        final Server server;
        final PluginDescriptionFile description;
        final File dataFolder;
        final ClassLoader classLoader;
        final Logger serverLogger;

        public Context(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader,
                       Logger serverLogger) {
            this.server = server;
            this.description = description;
            this.dataFolder = dataFolder;
            this.classLoader = classLoader;
            this.serverLogger = serverLogger;
        }
    }

    private static final ThreadLocal<Context> NEXT = new ThreadLocal<>();

    /** Used by the stand-in's loader before it instantiates a plugin class. */
    public static void setNextContext(Context context) {
        if (context == null) NEXT.remove(); else NEXT.set(context);
    }

    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File configFile;
    private final ClassLoader classLoader;
    private final Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public JavaPlugin() {
        Context c = NEXT.get();
        NEXT.remove();
        // The library's constructor throws IllegalStateException when the class was not loaded by
        // its plugin class loader; this stub builds a fallback context instead.
        if (c == null) c = fallbackContext(getClass());
        this.server = c.server;
        this.description = c.description;
        this.dataFolder = c.dataFolder;
        this.classLoader = c.classLoader != null ? c.classLoader : getClass().getClassLoader();
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = new PluginLogger(description.getName(),
                c.serverLogger != null ? c.serverLogger : server != null ? server.getLogger() : null);
    }

    private static Context fallbackContext(Class<?> cls) {
        PluginDescriptionFile d;
        try (InputStream in = cls.getClassLoader().getResourceAsStream("plugin.yml")) {
            d = in != null ? new PluginDescriptionFile(in)
                    : new PluginDescriptionFile(cls.getSimpleName(), "unknown", cls.getName());
        } catch (IOException | InvalidDescriptionException e) {
            d = new PluginDescriptionFile(cls.getSimpleName(), "unknown", cls.getName());
        }
        Server s = Bukkit.getServer();
        return new Context(s, d, new File("plugins", d.getName()), cls.getClassLoader(), null);
    }

    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Server getServer() { return server; }
    @Override public Logger getLogger() { return logger; }
    @Override public final String getName() { return description.getName(); }
    @Override public final boolean isEnabled() { return enabled; }
    protected final ClassLoader getClassLoader() { return classLoader; }

    /** Called by the server: true runs onEnable, false runs onDisable. */
    public final void setEnabled(boolean enabled) {
        // The library declares setEnabled protected, while here it is public.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override
    public void reloadConfig() {
        YamlConfiguration c = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            try (InputStreamReader r = new InputStreamReader(defaults, StandardCharsets.UTF_8)) {
                c.setDefaults(YamlConfiguration.loadConfiguration(r));
            } catch (IOException ignored) {
            }
        }
        config = c;
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty())
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null)
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
        File out = new File(dataFolder, resourcePath);
        try (InputStream i = in) {
            out.getParentFile().mkdirs();
            if (!out.exists() || replace) Files.copy(i, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.log(Level.WARNING, "Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try {
            URL url = classLoader.getResource(filename);
            if (url == null) return null;
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The plugin.yml command of this plugin with that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        if (server == null) return null;
        PluginCommand c = server.getPluginCommand(name.toLowerCase(java.util.Locale.ROOT));
        // The library also tries the plugin-prefixed name when the plain name belongs to another
        // plugin; this stub tries it only when no command has the plain name, so a plain-name
        // clash gives null.
        if (c == null) c = server.getPluginCommand(description.getName().toLowerCase(java.util.Locale.ROOT) + ":" + name.toLowerCase(java.util.Locale.ROOT));
        return c != null && c.getPlugin() == this ? c : null;
    }

    @Override
    public String toString() { return description.getFullName(); }
}
