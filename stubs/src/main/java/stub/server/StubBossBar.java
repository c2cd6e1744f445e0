// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** In-memory boss bar: title, progress (0..1, else IllegalArgumentException), players. */
public class StubBossBar implements BossBar {
    private String title;
    private double progress = 1.0;
    private BarColor color;
    private BarStyle style;
    private boolean visible = true;
    private final Set<Player> players = new LinkedHashSet<>();

    StubBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override public String getTitle() { return title; }
    @Override public void setTitle(String title) { this.title = title; }
    @Override public double getProgress() { return progress; }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    @Override public BarColor getColor() { return color; }
    @Override public void setColor(BarColor color) { this.color = color; }
    @Override public BarStyle getStyle() { return style; }
    @Override public void setStyle(BarStyle style) { this.style = style; }
    /**
     * Players are only recorded here; unlike the server, nothing is sent to their clients, so
     * title, progress, color, style and visibility changes reach no one.
     */
    @Override public synchronized void addPlayer(Player player) { players.add(player); }
    @Override public synchronized void removePlayer(Player player) { players.remove(player); }
    @Override public synchronized void removeAll() { players.clear(); }
    @Override public synchronized List<Player> getPlayers() { return new ArrayList<>(players); }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public String toString() { return Receiver.plain(title) + " [" + Math.round(progress * 100) + "%]"; }
}
