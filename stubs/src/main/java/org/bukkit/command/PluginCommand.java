// Stand-in of the server API for this project.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Permission check, executor call; false from the executor prints the usage (each "<command>" replaced). */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips Bukkit's plugin-enabled check and passes executor exceptions through unwrapped
        // rather than as CommandException.
        if (!testPermissionSilent(sender)) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        CommandExecutor ex = executor;
        if (ex == null && owner instanceof CommandExecutor) ex = (CommandExecutor) owner;
        if (ex == null) return false;
        boolean ok = ex.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Only the first completer found is asked; Bukkit also asks the executor when the set
        // completer returns null.
        TabCompleter tc = completer;
        if (tc == null && executor instanceof TabCompleter) tc = (TabCompleter) executor;
        if (tc == null && owner instanceof TabCompleter) tc = (TabCompleter) owner;
        List<String> r = tc == null ? null : tc.onTabComplete(sender, this, alias, args);
        if (r != null) return r;
        // No completer or null: online player names matching the last argument.
        List<String> names = new ArrayList<>();
        for (org.bukkit.entity.Player p : org.bukkit.Bukkit.getOnlinePlayers()) names.add(p.getName());
        String last = args.length == 0 ? "" : args[args.length - 1];
        return org.bukkit.util.StringUtil.copyPartialMatches(last, names, new ArrayList<>());
    }
}
