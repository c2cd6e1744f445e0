// Stand-in of the server API for this project.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public PlaceholderExpansion() { }

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public String getName() { return getIdentifier(); }
    public String getRequiredPlugin() { return null; }
    public boolean persist() { return false; }
    public boolean canRegister() { return true; }

    /** Default: hands online players to {@link #onPlaceholderRequest(Player, String)}. */
    public String onRequest(OfflinePlayer player, String params) {
        Player p = player == null ? null : player.getPlayer();
        return onPlaceholderRequest(p, params);
    }

    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** Records the expansion with the placeholder registry; false when it cannot register or the id is taken. */
    public boolean register() {
        if (!canRegister()) return false;
        return PlaceholderAPI.registerExpansion(this);
    }

    public boolean unregister() { return PlaceholderAPI.unregisterExpansion(this); }

    public boolean isRegistered() { return PlaceholderAPI.getExpansion(getIdentifier()) == this; }
}
