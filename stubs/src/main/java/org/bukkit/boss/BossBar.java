// Stand-in of the server API for this project.
package org.bukkit.boss;

import java.util.List;
import org.bukkit.entity.Player;

/**
 * Covers a small part of Bukkit's BossBar interface.
 */
public interface BossBar {
    String getTitle();
    void setTitle(String title);
    double getProgress();
    void setProgress(double progress);
    BarColor getColor();
    void setColor(BarColor color);
    BarStyle getStyle();
    void setStyle(BarStyle style);
    void addPlayer(Player player);
    void removePlayer(Player player);
    void removeAll();
    List<Player> getPlayers();
    boolean isVisible();
    void setVisible(boolean visible);
}
