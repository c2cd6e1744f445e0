// Stand-in of the server API for this project.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Declares only a few of Bukkit's Player methods.
 */
public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();
    void setDisplayName(String name);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void sendActionBar(String message);
    void kickPlayer(String message);
}
