// Stand-in of the server API for this project.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private String description = "";
    private String usageMessage;
    private String permission;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public String getName() { return name; }
    public String getLabel() { return name; }
    public String getDescription() { return description; }
    public Command setDescription(String d) { this.description = d == null ? "" : d; return this; }
    public String getUsage() { return usageMessage; }
    public Command setUsage(String u) { this.usageMessage = u == null ? "" : u; return this; }
    public String getPermission() { return permission; }
    public void setPermission(String p) { this.permission = p; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> a) { this.aliases = new ArrayList<>(a); return this; }

    public boolean testPermissionSilent(CommandSender target) {
        // One permission here; Bukkit splits the string on ';' and accepts any part.
        return permission == null || permission.isEmpty() || target.hasPermission(permission);
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Suggests nothing, unlike Bukkit's default, which lists matching player names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return new ArrayList<>(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "(" + name + ")"; }
}
