// Stand-in of the server API for this project.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Logger that prefixes "[PluginName] " and hands records to the server's logger. */
public class PluginLogger extends Logger {
    private final String prefix;

    public PluginLogger(Plugin context) { this(context.getDescription().getName(), null); }

    public PluginLogger(String pluginName, Logger parent) {
        super(pluginName, null);
        this.prefix = "[" + pluginName + "] ";
        setParent(parent != null ? parent : Logger.getLogger(""));
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord record) {
        record.setMessage(prefix + record.getMessage());
        super.log(record);
    }
}
