// Stand-in of the server API for this project.
package org.bukkit.scoreboard;

public interface Score {
    String getEntry();
    Objective getObjective();
    int getScore();
    void setScore(int score);
    boolean isScoreSet();
    Scoreboard getScoreboard();
}
