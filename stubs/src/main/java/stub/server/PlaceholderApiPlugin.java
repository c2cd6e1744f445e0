// Stand-in of the server API for this project.
package stub.server;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

/** Stands for PlaceholderAPI being installed, so expansions get registered (see me.clip.placeholderapi.PlaceholderAPI). */
final class PlaceholderApiPlugin implements Plugin {
    private final StubServer server;
    private final PluginDescriptionFile description = new PluginDescriptionFile("PlaceholderAPI", "2.11.6-stub", "stub.PlaceholderAPI");
    private final Logger logger;
    private final FileConfiguration config = new YamlConfiguration();
    boolean enabled;

    PlaceholderApiPlugin(StubServer server) {
        this.server = server;
        this.logger = new PluginLogger("PlaceholderAPI", server.getLogger());
    }

    @Override public File getDataFolder() { return new File(server.getPluginsFolder(), "PlaceholderAPI"); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public FileConfiguration getConfig() { return config; }
    /**
     * Resources, saving and reloading do nothing here, and the config is an empty in-memory one
     * never read from the data folder, unlike a JavaPlugin, which reads its jar and config.yml.
     */
    @Override public InputStream getResource(String filename) { return null; }
    @Override public void saveConfig() { }
    @Override public void saveDefaultConfig() { }
    @Override public void saveResource(String resourcePath, boolean replace) { }
    @Override public void reloadConfig() { }
    @Override public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }
    @Override public Logger getLogger() { return logger; }
    @Override public String getName() { return "PlaceholderAPI"; }
}
