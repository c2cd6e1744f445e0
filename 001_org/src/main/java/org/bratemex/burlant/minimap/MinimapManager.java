/*
 * Draws a 15 by 15 grid of chunks centred on a player onto a sidebar scoreboard, marking each cell
 * by who holds the chunk's territory relative to the player's town: own, ally, enemy, neutral,
 * captor, warzone or nobody. Three maps hold the per-player state: open map names, a UUID-keyed
 * flag that carries an open map across a quit and rejoin, and a name-keyed memory of the shade
 * index chosen for each territory. toggleMap, prepareMap and restoreOnJoin create that state
 * before calling renderMap. refreshMap and refreshAll redraw only players marked open, and
 * recolorMap first wipes the shade memory so shades are chosen again.
 */
package org.bratemex.burlant.minimap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.war.WarzoneManager;

public final class MinimapManager {
    private final TownManager townDirectory;
    private final TerritoryIndex territoryRegistry;
    private final WarzoneManager claimIndex;
    /**
     * Player names whose map is open; membership is the gate checked by hasMapOpen, refreshMap,
     * recolorMap and both loops over all players.
     */
    private final Set<String> openMapPlayers;
    /**
     * Keyed by UUID, and only ever given the value true, so an absent entry and false mean the
     * same to restoreOnJoin's getOrDefault.
     */
    private final Map<UUID, Boolean> mapVisibility;
    private final ScoreboardManager scoreboardManager;
    /**
     * Player name to (territory id to index into the shade list that was in use), so a territory
     * keeps the same shade across redraws until the inner map is cleared or replaced.
     */
    private final Map<String, Map<Integer, Integer>> assignedShades;
    /**
     * Palettes built in the static block: each *Shades list has four entries and each *Solids list
     * has two.
     */
    private static final List<String> ownShades;
    private static final List<String> ownSolids;
    private static final List<String> allyShades;
    private static final List<String> allySolids;
    private static final List<String> enemyShades;
    private static final List<String> enemySolids;
    private static final List<String> neutralShades;
    private static final List<String> neutralSolids;
    private static final List<String> unclaimedShades;

    public MinimapManager(TownManager townDirectory, TerritoryIndex territoryRegistry, WarzoneManager claimIndex) {
        Intrinsics.checkNotNullParameter(townDirectory, "");
        Intrinsics.checkNotNullParameter(territoryRegistry, "");
        Intrinsics.checkNotNullParameter(claimIndex, "");
        this.townDirectory = townDirectory;
        this.territoryRegistry = territoryRegistry;
        this.claimIndex = claimIndex;
        this.openMapPlayers = new HashSet();
        this.mapVisibility = new HashMap();
        ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
        Intrinsics.checkNotNullExpressionValue((Object)scoreboardManager, "");
        this.scoreboardManager = scoreboardManager;
        this.assignedShades = new HashMap();
    }

    /**
     * Picks an entry from list for territory and remembers its index for this player. A remembered
     * index is reused if it fits this list. Otherwise the eight chunks around every chunk of the
     * territory are checked, the indexes already given to other neighbouring territories are
     * collected, and the lowest unused index is chosen. Neighbours not yet shaded add nothing, so
     * the outcome depends on the order in which cells are drawn.
     */
    private final String pickShade(Player player, Territory territory, List<String> list) {
        Map shadeMaps = this.assignedShades;
        String name = player.getName();
        Function1 factory = MapFactory.INSTANCE;
        // Creates the player's map through MapFactory if none exists, for example when getShade is
        // called for a player who never opened the map.
        Object assigned = shadeMaps.computeIfAbsent(name, key -> invokeFactory(factory, key));
        Intrinsics.checkNotNullExpressionValue(assigned, "");
        Map shades = (Map)assigned;
        Integer stored = (Integer)shades.get(territory.getId());
        if (stored != null) {
            int storedIndex = stored.intValue();
            // A stored index can be out of range when the territory was first shaded from a
            // four-entry list and is now drawn from a two-entry solids list: stored 3 with size 2
            // falls back to id % 2, and the stored 3 is left unchanged.
            return storedIndex >= 0 && storedIndex <= CollectionsKt.getLastIndex(list) ? list.get(storedIndex)
                    : list.get(territory.getId() % list.size());
        }
        // Collect the shades already given to other territories bordering this one
        Set usedByNeighbours = new LinkedHashSet();
        for (String chunk : territory.getChunks()) {
            // Chunk keys are "x,z" text; parts that are not integers are dropped, and only keys
            // that yield exactly two numbers are used below.
            Iterable parts = StringsKt.split(chunk, new String[]{","}, false, 0);
            Collection coordinates = new ArrayList();
            for (Object part : parts) {
                Integer value = StringsKt.toIntOrNull((String)part);
                if (value != null) {
                    coordinates.add(value);
                }
            }
            List coordinateList = (List)coordinates;
            if (coordinateList.size() == 2) {
                int chunkX = ((Number)coordinateList.get(0)).intValue();
                int chunkZ = ((Number)coordinateList.get(1)).intValue();
                for (int dx = -1; dx < 2; dx++) {
                    for (int dz = -1; dz < 2; dz++) {
                        if (dx != 0 || dz != 0) {
                            // Same "x,z" format as the registry keys; the int sum is taken before
                            // the string join, so chunk (3,-2) with dx -1 and dz 1 gives "2,-1".
                            String neighbourKey = chunkX + dx + "," + (chunkZ + dz);
                            Territory neighbour = this.territoryRegistry.getTerritoryByChunk(neighbourKey);
                            // Other chunks of the same territory are skipped so that a territory
                            // never blocks its own shade.
                            if (neighbour != null && neighbour.getId() != territory.getId()) {
                                Integer neighbourShade = (Integer)shades.get(neighbour.getId());
                                if (neighbourShade != null) {
                                    usedByNeighbours.add(neighbourShade.intValue());
                                }
                            }
                        }
                    }
                }
            }
        }
        // First shade index not used by a neighbour, else fall back to the territory id
        Iterator iterator = RangesKt.until(0, list.size()).iterator();
        Object free;
        while (true) {
            if (!iterator.hasNext()) {
                free = null;
                break;
            }
            Object candidate = iterator.next();
            if (!usedByNeighbours.contains(Integer.valueOf(((Number)candidate).intValue()))) {
                free = candidate;
                break;
            }
        }
        Integer freeIndex = (Integer)free;
        // Example: a four-entry list with neighbours using {0,1} gives 2; if all of 0 to 3 are
        // used, territory id 10 falls back to 10 % 4 = 2.
        int index = freeIndex != null ? freeIndex.intValue() : territory.getId() % list.size();
        // Storing the choice makes later calls, and neighbours checked later, see this index until
        // the map is cleared.
        shades.put(territory.getId(), index);
        return list.get(index);
    }

    /**
     * Builds a new scoreboard on every call and shows it only once all 15 rows are written. Any
     * exception sends the player an error message and prints the stack trace; the player's
     * scoreboard is then left unchanged.
     */
    private final void renderMap(Player player) {
        try {
            int x = player.getLocation().getChunk().getX();
            int z = player.getLocation().getChunk().getZ();
            Scoreboard scoreboard = this.scoreboardManager.getNewScoreboard();
            Intrinsics.checkNotNullExpressionValue((Object)scoreboard, "");
            // The scoreboard is new on each call, so registering the same objective name never
            // collides with an earlier render.
            Objective objective = scoreboard.registerNewObjective("territoryMap", "dummy", ChatColor.GOLD + "Territory Map");
            Intrinsics.checkNotNullExpressionValue((Object)objective, "");
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            // Distinct color-code prefixes keep every row a separate score entry
            String[] rowPrefixes = new String[15];
            for (int index = 0; index < 15; ++index) {
                // Each prefix joins the color codes at positions index and index+1 of
                // ChatColor.values(), wrapping with the modulo; row 0 gets values[0] followed by
                // values[1].
                rowPrefixes[index] = ChatColor.values()[index % ChatColor.values().length].toString() + ChatColor.values()[(index + 1) % ChatColor.values().length];
            }
            // Rows -7 to 7 are z offsets and columns -7 to 7 are x offsets from the player's
            // chunk, so the player sits at the centre cell.
            for (int row = -7; row < 8; row++) {
                StringBuilder line = new StringBuilder();
                for (int column = -7; column < 8; column++) {
                    String chunkKey = x + column + "," + (z + row);
                    UUID uniqueId = player.getUniqueId();
                    Intrinsics.checkNotNullExpressionValue((Object)uniqueId, "");
                    // town is null when the player has no town; every relation test below then
                    // comes out false, so other owners show as neutral.
                    Town town = this.townDirectory.getTownByPlayer(uniqueId);
                    Territory territory = this.territoryRegistry.getTerritoryByChunk(chunkKey);
                    String cell;
                    // The centre cell marks the player's own position, showing one symbol when the
                    // chunk's territory has been captured by any town and another in every other
                    // case, whoever owns it.
                    if (column == 0 && row == 0) {
                        cell = territory != null && this.townDirectory.getTownByCapturedTerritory(territory.getId()) != null
                                ? ChatColor.WHITE + "\u256c" : ChatColor.WHITE + "\u253c";
                    } else if (territory != null) {
                        Town owner = this.townDirectory.getTownByTerritory(territory.getId());
                        boolean inWarzone = this.claimIndex.getWarzone(territory.getId()) != null;
                        // The warzone drawing applies only when the owner's id differs from the
                        // player's town id; with no owner and no town both sides are null, so such
                        // a chunk falls through to the branches below.
                        if (inWarzone && !Intrinsics.areEqual(owner != null ? Integer.valueOf(owner.getId()) : null,
                                town != null ? Integer.valueOf(town.getId()) : null)) {
                            // In a warzone the core chunk is blue for an allied owner, yellow for
                            // any other owner and red when there is no owner.
                            if (Intrinsics.areEqual(chunkKey, territory.getCoreChunk())) {
                                if (owner != null) {
                                    Set allies;
                                    boolean allied = town != null && (allies = town.getAllies()) != null
                                            && allies.contains(Integer.valueOf(owner.getId()));
                                    cell = (allied ? ChatColor.BLUE : ChatColor.YELLOW) + "\u255e";
                                } else {
                                    cell = ChatColor.RED + "\u255e";
                                }
                            } else {
                                // The rest of a warzone territory always uses the enemy shades,
                                // whatever the relation.
                                cell = this.pickShade(player, territory, enemyShades);
                            }
                        } else {
                            // A captured territory is coloured by the captor's relation to the
                            // player, not the owner's; the core chunk and the other chunks get
                            // different symbols.
                            Town captor = this.townDirectory.getTownByCapturedTerritory(territory.getId());
                            if (captor != null) {
                                boolean own = town != null && town.getId() == captor.getId();
                                Set allies;
                                boolean allied = town != null && (allies = town.getAllies()) != null
                                        && allies.contains(Integer.valueOf(captor.getId()));
                                Set enemies;
                                boolean enemy = town != null && (enemies = town.getEnemies()) != null
                                        && enemies.contains(Integer.valueOf(captor.getId()));
                                // Enemy is tested first, so a captor that is in the enemy set
                                // shows red even if it is also the player's own town or an ally.
                                cell = (enemy ? ChatColor.RED
                                        : own ? ChatColor.GREEN : allied ? ChatColor.BLUE : ChatColor.YELLOW)
                                        + (Intrinsics.areEqual(chunkKey, territory.getCoreChunk()) ? "\u255e" : "\u255f");
                            } else if (owner != null) {
                                // Owned and not captured: the core chunk gets a single symbol
                                // coloured green for own town, blue for ally, red for enemy and
                                // yellow otherwise.
                                if (Intrinsics.areEqual(chunkKey, territory.getCoreChunk())) {
                                    ChatColor color;
                                    if (town != null && town.getId() == owner.getId()) {
                                        color = ChatColor.GREEN;
                                    } else {
                                        Set allies;
                                        boolean allied = town != null && (allies = town.getAllies()) != null
                                                && allies.contains(Integer.valueOf(owner.getId()));
                                        if (allied) {
                                            color = ChatColor.BLUE;
                                        } else {
                                            Set enemies;
                                            boolean enemy = town != null && (enemies = town.getEnemies()) != null
                                                    && enemies.contains(Integer.valueOf(owner.getId()));
                                            color = enemy ? ChatColor.RED : ChatColor.YELLOW;
                                        }
                                    }
                                    cell = color + "\u256b";
                                } else {
                                    // Whether this territory is one of the owner's core
                                    // territories selects a two-entry solid palette over a
                                    // four-entry shaded one.
                                    boolean coreTerritory = owner.getCoreTerritories().contains(territory.getId());
                                    List<String> shades;
                                    if (town != null && town.getId() == owner.getId()) {
                                        shades = coreTerritory ? ownSolids : ownShades;
                                    } else {
                                        Set allies;
                                        boolean allied = town != null && (allies = town.getAllies()) != null
                                                && allies.contains(Integer.valueOf(owner.getId()));
                                        if (allied) {
                                            shades = coreTerritory ? allySolids : allyShades;
                                        } else {
                                            Set enemies;
                                            boolean enemy = town != null && (enemies = town.getEnemies()) != null
                                                    && enemies.contains(Integer.valueOf(owner.getId()));
                                            shades = enemy ? coreTerritory ? enemySolids : enemyShades
                                                    : coreTerritory ? neutralSolids : neutralShades;
                                        }
                                    }
                                    cell = this.pickShade(player, territory, shades);
                                }
                            } else {
                                // Territory with no owner: its core chunk is a gray symbol and its
                                // other chunks use the gray shades.
                                cell = Intrinsics.areEqual(chunkKey, territory.getCoreChunk()) ? ChatColor.GRAY + "\u256b"
                                        : this.pickShade(player, territory, unclaimedShades);
                            }
                        }
                    } else {
                        // A chunk with no territory is drawn as a black full block.
                        cell = ChatColor.BLACK + "\u2588";
                    }
                    line.append(cell);
                }
                // Row -7 gets score 14 and row 7 gets score 0, so with the sidebar showing higher
                // scores first the row with the lowest z is at the top.
                objective.getScore(rowPrefixes[row + 7] + line).setScore(7 - row);
            }
            player.setScoreboard(scoreboard);
        }
        catch (Exception exception) {
            Messages.GuideMessenger.sendError(player, "Minimap", "An error occurred while displaying the map.");
            exception.printStackTrace();
        }
    }

    /**
     * Closing replaces the player's scoreboard with an empty new one and drops all three entries
     * for the player. Opening records the player in both the open set and the visibility map,
     * starts an empty shade map so shades are assigned afresh, then renders.
     */
    public final void toggleMap(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (this.openMapPlayers.contains(player.getName())) {
            player.setScoreboard(this.scoreboardManager.getNewScoreboard());
            this.openMapPlayers.remove(player.getName());
            this.mapVisibility.remove(player.getUniqueId());
            this.assignedShades.remove(player.getName());
            Messages.GuideMessenger.sendInfo(player, "Minimap", "Map closed.");
        } else {
            Set set = this.openMapPlayers;
            String name = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)name, "");
            set.add(name);
            Map map = this.mapVisibility;
            UUID uniqueId = player.getUniqueId();
            Intrinsics.checkNotNullExpressionValue((Object)uniqueId, "");
            map.put(uniqueId, true);
            map = this.assignedShades;
            String shadeKey = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)shadeKey, "");
            Map shades = new HashMap();
            map.put(shadeKey, shades);
            this.renderMap(player);
            Messages.GuideMessenger.sendInfo(player, "Minimap", "Map opened.");
        }
    }

    /**
     * Acts only when the player has no shade map yet. It marks the map open and renders, then puts
     * back the scoreboard the player had before, so the map is not shown until a later refresh
     * redraws it. mapVisibility is not touched.
     */
    public final void prepareMap(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (!this.assignedShades.containsKey(player.getName())) {
            Map map = this.assignedShades;
            String name = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)name, "");
            Map shades = new HashMap();
            map.put(name, shades);
            Set set = this.openMapPlayers;
            name = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)name, "");
            set.add(name);
            Scoreboard scoreboard = player.getScoreboard();
            Intrinsics.checkNotNullExpressionValue((Object)scoreboard, "");
            this.renderMap(player);
            // Restores the scoreboard saved before renderMap replaced it.
            player.setScoreboard(scoreboard);
        }
    }

    /**
     * Drops only the open flag; the shade map and visibility entry stay, and the last drawn
     * scoreboard stays on screen but is no longer updated.
     */
    public final void removeViewer(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (this.openMapPlayers.contains(player.getName())) {
            this.openMapPlayers.remove(player.getName());
        }
    }

    /**
     * Public route to pickShade; the chosen index is remembered in the player's shade map just as
     * for the drawn map.
     */
    public final String getShade(Player player, Territory territory, List<String> list) {
        Intrinsics.checkNotNullParameter(player, "");
        Intrinsics.checkNotNullParameter(territory, "");
        Intrinsics.checkNotNullParameter(list, "");
        return this.pickShade(player, territory, list);
    }

    /**
     * Redraws with the stored shade indexes kept, so shades stay stable while the player moves.
     */
    public final void refreshMap(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (this.openMapPlayers.contains(player.getName())) {
            this.renderMap(player);
        }
    }

    /**
     * Clears the stored indexes before redrawing so every territory's shade is picked again from
     * its current neighbours.
     */
    public final void recolorMap(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (this.openMapPlayers.contains(player.getName())) {
            Map map = this.assignedShades.get(player.getName());
            if (map != null) {
                map.clear();
            }
            this.renderMap(player);
        }
    }

    /**
     * Reopens the map only when the player left with it open; the shade map is replaced with an
     * empty one before rendering. The visibility flag stays true until toggleMap closes the map or
     * saveOnQuit sees it closed.
     */
    public final void restoreOnJoin(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        Map map = this.mapVisibility;
        UUID uniqueId = player.getUniqueId();
        Intrinsics.checkNotNullExpressionValue((Object)uniqueId, "");
        if (((Boolean)map.getOrDefault(uniqueId, false)).booleanValue()) {
            Set set = this.openMapPlayers;
            String name = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)name, "");
            set.add(name);
            map = this.assignedShades;
            String shadeKey = player.getName();
            Intrinsics.checkNotNullExpressionValue((Object)shadeKey, "");
            Map shades = new HashMap();
            map.put(shadeKey, shades);
            this.renderMap(player);
        }
    }

    /**
     * Records whether the map was open at quit time, then always drops the name from the open set;
     * the name's shade map is kept until it is replaced or cleared.
     */
    public final void saveOnQuit(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        if (this.openMapPlayers.contains(player.getName())) {
            Map map = this.mapVisibility;
            UUID uniqueId = player.getUniqueId();
            Intrinsics.checkNotNullExpressionValue((Object)uniqueId, "");
            map.put(uniqueId, true);
        } else {
            this.mapVisibility.remove(player.getUniqueId());
        }
        this.openMapPlayers.remove(player.getName());
    }

    /**
     * Names are resolved with Bukkit.getPlayer; names with no online player are skipped but stay
     * in the open set.
     */
    public final void recolorAll() {
        Iterator iterator = this.openMapPlayers.iterator();
        while (iterator.hasNext()) {
            String name = (String)iterator.next();
            Player player = Bukkit.getPlayer(name);
            if (player == null) continue;
            if (!player.isOnline()) continue;
            this.recolorMap(player);
        }
    }

    public final boolean hasMapOpen(Player player) {
        Intrinsics.checkNotNullParameter(player, "");
        return this.openMapPlayers.contains(player.getName());
    }

    /**
     * Leaves mapVisibility untouched, so players remembered as having the map open get it back
     * through restoreOnJoin on their next join.
     */
    public final void clear() {
        this.openMapPlayers.clear();
        this.assignedShades.clear();
    }

    /**
     * Same loop as recolorAll, but keeps each player's stored shades.
     */
    public final void refreshAll() {
        Iterator iterator = this.openMapPlayers.iterator();
        while (iterator.hasNext()) {
            String name = (String)iterator.next();
            Player player = Bukkit.getPlayer(name);
            if (player == null) continue;
            if (!player.isOnline()) continue;
            this.renderMap(player);
        }
    }

    /**
     * Adapter that lets computeIfAbsent call the Function1 factory and cast its result to a Map.
     */
    private static final Map invokeFactory(Function1 factory, Object key) {
        Intrinsics.checkNotNullParameter(factory, "");
        return (Map)factory.invoke(key);
    }

    static {
        new Companion((byte)0);
        // Shade palettes pair a bright and a dark color with medium shade then dark shade blocks;
        // solid palettes use the full block in both colors.
        String[] stringArray = new String[4];
        stringArray[0] = ChatColor.GREEN + "\u2592";
        stringArray[1] = ChatColor.DARK_GREEN + "\u2592";
        stringArray[2] = ChatColor.GREEN + "\u2593";
        stringArray[3] = ChatColor.DARK_GREEN + "\u2593";
        ownShades = CollectionsKt.listOf(stringArray);
        stringArray = new String[2];
        stringArray[0] = ChatColor.GREEN + "\u2588";
        stringArray[1] = ChatColor.DARK_GREEN + "\u2588";
        ownSolids = CollectionsKt.listOf(stringArray);
        stringArray = new String[4];
        stringArray[0] = ChatColor.BLUE + "\u2592";
        stringArray[1] = ChatColor.DARK_BLUE + "\u2592";
        stringArray[2] = ChatColor.BLUE + "\u2593";
        stringArray[3] = ChatColor.DARK_BLUE + "\u2593";
        allyShades = CollectionsKt.listOf(stringArray);
        stringArray = new String[2];
        stringArray[0] = ChatColor.BLUE + "\u2588";
        stringArray[1] = ChatColor.DARK_BLUE + "\u2588";
        allySolids = CollectionsKt.listOf(stringArray);
        stringArray = new String[4];
        stringArray[0] = ChatColor.RED + "\u2592";
        stringArray[1] = ChatColor.DARK_RED + "\u2592";
        stringArray[2] = ChatColor.RED + "\u2593";
        stringArray[3] = ChatColor.DARK_RED + "\u2593";
        enemyShades = CollectionsKt.listOf(stringArray);
        stringArray = new String[2];
        stringArray[0] = ChatColor.RED + "\u2588";
        stringArray[1] = ChatColor.DARK_RED + "\u2588";
        enemySolids = CollectionsKt.listOf(stringArray);
        stringArray = new String[4];
        stringArray[0] = ChatColor.YELLOW + "\u2592";
        stringArray[1] = ChatColor.GOLD + "\u2592";
        stringArray[2] = ChatColor.YELLOW + "\u2593";
        stringArray[3] = ChatColor.GOLD + "\u2593";
        neutralShades = CollectionsKt.listOf(stringArray);
        stringArray = new String[2];
        stringArray[0] = ChatColor.YELLOW + "\u2588";
        stringArray[1] = ChatColor.GOLD + "\u2588";
        neutralSolids = CollectionsKt.listOf(stringArray);
        stringArray = new String[4];
        stringArray[0] = ChatColor.GRAY + "\u2592";
        stringArray[1] = ChatColor.DARK_GRAY + "\u2592";
        stringArray[2] = ChatColor.GRAY + "\u2593";
        stringArray[3] = ChatColor.DARK_GRAY + "\u2593";
        unclaimedShades = CollectionsKt.listOf(stringArray);
    }

    /**
     * Holds no state; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }
}
