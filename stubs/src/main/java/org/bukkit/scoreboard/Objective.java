// Stand-in of the server API for this project.
package org.bukkit.scoreboard;

public interface Objective {
    String getName();
    String getDisplayName();
    void setDisplayName(String displayName);
    String getCriteria();
    Score getScore(String entry);
    DisplaySlot getDisplaySlot();
    void setDisplaySlot(DisplaySlot slot);
    Scoreboard getScoreboard();
    void unregister();
}
