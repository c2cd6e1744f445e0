// Stand-in of the server API for this project.
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/** Scoreboard manager with a main board; boards hold objectives with display slots and per-entry scores. */
public class StubScoreboards implements ScoreboardManager {
    private final Board main = new Board();

    @Override public Scoreboard getMainScoreboard() { return main; }
    @Override public Scoreboard getNewScoreboard() { return new Board(); }

    /** Sidebar lines: display name, then "entry: score" from highest to lowest score (empty if none). */
    public static List<String> sidebar(Scoreboard board) {
        List<String> out = new ArrayList<>();
        Objective o = board.getObjective(DisplaySlot.SIDEBAR);
        if (o == null) return out;
        out.add(Receiver.plain(o.getDisplayName()));
        List<Sc> scores = new ArrayList<>(((Obj) o).scores.values());
        scores.removeIf(s -> !s.set);
        scores.sort(Comparator.comparingInt((Sc s) -> -s.value).thenComparing(s -> s.entry));
        for (Sc s : scores) out.add(Receiver.plain(s.entry) + ": " + s.value);
        return out;
    }

    static final class Board implements Scoreboard {
        final Map<String, Obj> objectives = new LinkedHashMap<>();
        final Map<DisplaySlot, Obj> slots = new EnumMap<>(DisplaySlot.class);

        @Override
        public synchronized Objective registerNewObjective(String name, String criteria, String displayName) {
            // CraftBukkit rejects a null name, criteria or display name with
            // IllegalArgumentException. This stub makes no such checks.
            if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            Obj o = new Obj(this, name, criteria, displayName);
            objectives.put(name, o);
            return o;
        }

        @Override public synchronized Objective getObjective(String name) { return objectives.get(name); }
        @Override public synchronized Objective getObjective(DisplaySlot slot) { return slots.get(slot); }
        @Override public synchronized Set<Objective> getObjectives() { return new LinkedHashSet<>(objectives.values()); }

        @Override
        public synchronized Set<String> getEntries() {
            Set<String> out = new LinkedHashSet<>();
            for (Obj o : objectives.values()) for (Sc s : o.scores.values()) if (s.set) out.add(s.entry);
            return out;
        }

        @Override public synchronized void resetScores(String entry) { for (Obj o : objectives.values()) o.scores.remove(entry); }
        @Override public synchronized void clearSlot(DisplaySlot slot) { slots.remove(slot); }
    }

    static final class Obj implements Objective {
        final Board board;
        final String name, criteria;
        String displayName;
        final Map<String, Sc> scores = new LinkedHashMap<>();
        boolean registered = true;

        Obj(Board board, String name, String criteria, String displayName) {
            this.board = board;
            this.name = name;
            this.criteria = criteria;
            this.displayName = displayName;
        }

        @Override public String getName() { return name; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String d) { this.displayName = d; }
        @Override public String getCriteria() { return criteria; }

        @Override
        public Score getScore(String entry) {
            synchronized (board) { return scores.computeIfAbsent(entry, e -> new Sc(this, e)); }
        }

        @Override
        public DisplaySlot getDisplaySlot() {
            synchronized (board) {
                for (Map.Entry<DisplaySlot, Obj> e : board.slots.entrySet()) if (e.getValue() == this) return e.getKey();
                return null;
            }
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            synchronized (board) {
                board.slots.values().removeIf(o -> o == this);
                if (slot != null) board.slots.put(slot, this);
            }
        }

        @Override public Scoreboard getScoreboard() { return board; }

        /**
         * CraftBukkit's objective methods throw IllegalStateException once the objective is
         * unregistered. Here every method keeps working after unregister.
         */
        @Override
        public void unregister() {
            synchronized (board) {
                board.objectives.remove(name);
                board.slots.values().removeIf(o -> o == this);
                registered = false;
            }
        }
    }

    static final class Sc implements Score {
        final Obj objective;
        final String entry;
        int value;
        boolean set;

        Sc(Obj objective, String entry) {
            this.objective = objective;
            this.entry = entry;
        }

        @Override public String getEntry() { return entry; }
        @Override public Objective getObjective() { return objective; }
        @Override public int getScore() { return value; }

        @Override
        public void setScore(int score) {
            synchronized (objective.board) {
                objective.scores.put(entry, this);
                value = score;
                set = true;
            }
        }

        @Override public boolean isScoreSet() { return set; }
        @Override public Scoreboard getScoreboard() { return objective.board; }
    }
}
