// Stand-in of the server API for this project.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Set<Objective> getObjectives();
    Set<String> getEntries();
    void resetScores(String entry);
    void clearSlot(DisplaySlot slot);
}
