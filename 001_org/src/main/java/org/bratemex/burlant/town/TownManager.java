/*
 * Manages towns for a Bukkit plugin. Towns live in the registry's id-keyed map, while name, ally
 * and enemy links live only in this object's three maps. Lookups scan the registry's towns in map
 * order and return the first match or null. Changes to towns and membership end with
 * registry.save() and, once setMapListener has been called, a minimap refresh; link changes are
 * not saved here. removeTown cascades through ports, plots, the registry and every link map, and
 * then refreshes the minimap.
 */
package org.bratemex.burlant.town;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.TownConfig;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.port.PortManager;

public final class TownManager {
    /**
     * Owns the id-keyed town map that every lookup and createTown read; each town or member change
     * ends with its save().
     */
    private final TownDataManager registry;

    /**
     * Supplies the TownConfig; createTown copies its default rank into each new town.
     */
    private final ConfigManager settingsSource;

    /**
     * Maps a name to town ids. Keys are matched case-sensitively by Map.get, and one name can link
     * to several towns.
     */
    private final Map<String, Set<Integer>> townIdsByName;

    // Keyed by the target town's id; holds the ids of the towns linked to it.
    private final Map<Integer, Set<Integer>> alliesByTown;

    // Keyed by the target town's id; holds the ids of the towns linked to it.
    private final Map<Integer, Set<Integer>> enemiesByTown;

    /**
     * Null until setMapListener is called; every refresh is skipped while it is null.
     */
    private MinimapManager mapListener;

    /**
     * All three link maps start empty for each new instance.
     */
    public TownManager(TownDataManager registry, ConfigManager settingsSource) {
        Intrinsics.checkNotNullParameter(registry, "");
        Intrinsics.checkNotNullParameter(settingsSource, "");
        this.registry = registry;
        this.settingsSource = settingsSource;
        this.townIdsByName = new LinkedHashMap<>();
        this.alliesByTown = new LinkedHashMap<>();
        this.enemiesByTown = new LinkedHashMap<>();
    }

    public final void setMapListener(MinimapManager listener) {
        Intrinsics.checkNotNullParameter(listener, "");
        this.mapListener = listener;
    }

    /**
     * Direct key lookup in the registry map; returns null when no town is stored under that id.
     */
    public final Town getTownById(int id) {
        return this.registry.getTowns().get(id);
    }

    public final TownConfig getSettings() {
        return this.settingsSource.getTownConfig();
    }

    /**
     * True if any town's territory set contains id; false when there are no towns.
     */
    public final boolean hasTerritory(int id) {
        Iterable iterable;
        if (!((iterable = getAllTowns()) instanceof Collection) || !((Collection)iterable).isEmpty()) {
            for (Object element : iterable) {
                if (((Town)element).getTerritories().contains(id))
                    return true;
            }
        }
        return false;
    }

    public final void save() {
        this.registry.save();
    }

    /**
     * Returns a list copy, so callers can iterate it while towns are added or removed.
     */
    public final List<Town> getAllTowns() {
        return kotlin.collections.CollectionsKt.toList(this.registry.getTowns().values());
    }

    public final Town createTown(String name, String capitalName) {
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(capitalName, "");
        Integer integer;
        // The new id is one above the highest key, or 1 when the map is empty: keys {1, 4} give 5.
        // Freed ids below the maximum are never reused, but removing the highest town lets its id
        // come back.
        int newId = ((integer = kotlin.collections.CollectionsKt.maxOrNull(this.registry.getTowns().keySet())) != null) ? integer.intValue() : 0;
        ++newId;
        Town town;
        // Every field but id, name and leader keeps its Kotlin default.
        (town = new Town()).setId(newId);
        town.setName(name);
        town.setLeader(capitalName);
        // The rank string is copied now, so later config changes leave existing towns unchanged.
        town.setDefaultRank(this.settingsSource.getTownConfig().getDefaultRank());
        // The town is registered and saved before it is returned.
        this.registry.getTowns().put(newId, town);
        this.registry.save();
        return town;
    }

    public final void removeTown(Town town) {
        Intrinsics.checkNotNullParameter(town, "");
        // A town not registered under its id is ignored: nothing is removed, saved or refreshed.
        if (this.registry.getTowns().containsKey(town.getId())) {
            // Territories are copied before removal so that the refresh loop below still has them.
            List territories = kotlin.collections.CollectionsKt.toList(town.getTerritories());
            PortManager portManager = BurlanT.InstanceHolder.getInstance().getPortManager();
            // Ports are removed through PortManager by the town's id before the town leaves the
            // registry.
            for (Port port : portManager.getPortsByTown(town.getId())) {
                portManager.removePort(port);
            }
            // Plots go too, so a town that later takes this id gets none of them.
            PlotManager plotManager = BurlanT.InstanceHolder.getInstance().getPlotManager();
            for (Plot plot : plotManager.getPlotsByTown(town.getId())) {
                plotManager.deletePlot(plot);
            }
            this.registry.getTowns().remove(town.getId());
            // The town is dropped both as a key here and, in the loops below, from every other
            // town's sets, so no link outlives it.
            this.alliesByTown.remove(town.getId());
            this.enemiesByTown.remove(town.getId());
            for (Set<Integer> ids : this.alliesByTown.values())
                ids.remove(town.getId());
            for (Set<Integer> ids : this.enemiesByTown.values())
                ids.remove(town.getId());
            for (Set<Integer> ids : this.townIdsByName.values())
                ids.remove(town.getId());
            // A single save covers all the registry changes above.
            this.registry.save();
            // refreshAll runs once per former territory, and not at all if the town held none or
            // no listener is set.
            for (Object territoryItem : territories) {
                ((Number)territoryItem).intValue();
                MinimapManager minimapManager = this.mapListener;
                if (minimapManager != null) {
                    minimapManager.refreshAll();
                }
            }
        }
    }

    /**
     * Matches against getAllMembers case-insensitively; the first town in registry order wins, and
     * null is returned if none matches. A town with an empty member collection is skipped without
     * iterating.
     */
    public final Town getTownByMember(String name) {
        Intrinsics.checkNotNullParameter(name, "");
        Iterator iterator = this.registry.getTowns().values().iterator();
        while (true) {
            Object result;
            if (iterator.hasNext()) {
                Object townItem;
                int matched;
                found: {
                    noMatch: {
                        Iterable allMembers;
                        if (!((allMembers = ((Town)(townItem = iterator.next())).getAllMembers()) instanceof Collection) || !((Collection)allMembers).isEmpty()) {
                            Iterator memberIterator = allMembers.iterator();
                            do {
                                if (!memberIterator.hasNext())
                                    break noMatch;
                            } while (!kotlin.text.StringsKt.equals((String)memberIterator.next(), name, true));
                            // matched becomes 1 only when the inner loop stopped on an equal name;
                            // running out of members breaks to noMatch, which sets it to 0.
                            matched = 1;
                            break found;
                        }
                    }
                    matched = 0;
                }
                if (matched == 0)
                    continue;
                result = townItem;
            } else {
                result = null;
            }
            return (Town)result;
        }
    }

    /**
     * Returns the first town whose territory set holds id, or null; it returns the town itself,
     * where hasTerritory only gives a boolean.
     */
    public final Town getTownByTerritory(int id) {
        Iterator iterator = this.registry.getTowns().values().iterator();
        while (true) {
            Object result;
            if (iterator.hasNext()) {
                Object townItem;
                if (!((Town)(townItem = iterator.next())).getTerritories().contains(id))
                    continue;
                result = townItem;
            } else {
                result = null;
            }
            return (Town)result;
        }
    }

    /**
     * Only online players resolve; an offline uuid yields null even when that player's name is a
     * member.
     */
    public final Town getTownByPlayer(UUID uuid) {
        Intrinsics.checkNotNullParameter(uuid, "");
        Player player = Bukkit.getPlayer(uuid);
        if (player == null)
            return null;
        String name = player.getName();
        Intrinsics.checkNotNullExpressionValue(name, "");
        return getTownByMember(name);
    }

    /**
     * Case-insensitive, first in registry order: "oak" finds a town named "OAK".
     */
    public final Town getTownByName(String name) {
        Intrinsics.checkNotNullParameter(name, "");
        Iterator iterator = this.registry.getTowns().values().iterator();
        while (true) {
            Object result;
            if (iterator.hasNext()) {
                Object townItem;
                if (!kotlin.text.StringsKt.equals(((Town)(townItem = iterator.next())).getName(), name, true))
                    continue;
                result = townItem;
            } else {
                result = null;
            }
            return (Town)result;
        }
    }

    /**
     * Checks getCapturedTerritories, a separate set from the getTerritories set that
     * getTownByTerritory checks.
     */
    public final Town getTownByCapturedTerritory(int id) {
        Iterator iterator = this.registry.getTowns().values().iterator();
        while (true) {
            Object result;
            if (iterator.hasNext()) {
                Object townItem;
                if (!((Town)(townItem = iterator.next())).getCapturedTerritories().contains(id))
                    continue;
                result = townItem;
            } else {
                result = null;
            }
            return (Town)result;
        }
    }

    /**
     * Scans the values by getId instead of using the key lookup in getTownById, at the cost of one
     * pass over all towns.
     */
    public final Town findTownById(int id) {
        Iterator iterator = this.registry.getTowns().values().iterator();
        while (true) {
            Object result;
            if (iterator.hasNext()) {
                Object townItem;
                if ((((Town)(townItem = iterator.next())).getId() == id ? 1 : 0) == 0)
                    continue;
                result = townItem;
            } else {
                result = null;
            }
            return (Town)result;
        }
    }

    /**
     * Adds by name without assigning the default rank, unlike addPlayer; the minimap refresh
     * happens only when that exact name is online.
     */
    public final void addMember(String name, Town town) {
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(town, "");
        town.getMembers().add(name);
        this.registry.save();
        Player playerExact = Bukkit.getPlayerExact(name);
        if (playerExact != null) {
            MinimapManager minimapManager = this.mapListener;
            if (minimapManager != null) {
                minimapManager.refreshMap(playerExact);
            }
        }
    }

    public final void addPlayer(Player player, Town town) {
        Intrinsics.checkNotNullParameter(player, "");
        Intrinsics.checkNotNullParameter(town, "");
        Set members = town.getMembers();
        String name = player.getName();
        Intrinsics.checkNotNullExpressionValue(name, "");
        members.add(name);
        // Locale.ROOT keeps the comparison independent of the server locale. For example, a
        // default rank of "Member" lowercases to "member" and stores nothing, while "Recruit"
        // stores name -> "Recruit" in playerCustomRanks.
        String defaultRank = town.getDefaultRank().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(defaultRank, "");
        if (!Intrinsics.areEqual(defaultRank, "member")) {
            Map playerCustomRanks = town.getPlayerCustomRanks();
            String playerName = player.getName();
            Intrinsics.checkNotNullExpressionValue(playerName, "");
            playerCustomRanks.put(playerName, town.getDefaultRank());
        }
        this.registry.save();
        MinimapManager minimapManager = this.mapListener;
        if (minimapManager != null) {
            minimapManager.refreshMap(player);
        }
    }

    /**
     * Clears officer status, membership and custom rank, then saves once, so the player leaves
     * with no rank left behind.
     */
    public final void removePlayer(Player player, Town town) {
        Intrinsics.checkNotNullParameter(player, "");
        Intrinsics.checkNotNullParameter(town, "");
        town.getOfficers().remove(player.getName());
        town.getMembers().remove(player.getName());
        town.getPlayerCustomRanks().remove(player.getName());
        this.registry.save();
        MinimapManager minimapManager = this.mapListener;
        if (minimapManager != null) {
            minimapManager.refreshMap(player);
        }
    }

    /**
     * Same cleanup as removePlayer but by name; offline names are still removed, and only the
     * refresh is skipped.
     */
    public final void removeMember(String name, Town town) {
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(town, "");
        town.getOfficers().remove(name);
        town.getMembers().remove(name);
        town.getPlayerCustomRanks().remove(name);
        this.registry.save();
        Player playerExact = Bukkit.getPlayerExact(name);
        if (playerExact != null) {
            MinimapManager minimapManager = this.mapListener;
            if (minimapManager != null) {
                minimapManager.refreshMap(playerExact);
            }
        }
    }

    public final void linkNameToTown(String name, Town town) {
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(town, "");
        Map idsByName = this.townIdsByName;
        // computeIfAbsent creates an empty set on a name's first use; adding an id that is already
        // present changes nothing. Links are not saved.
        NameSetFactory nameSetFactory = NameSetFactory.INSTANCE;
        ((Set)idsByName.computeIfAbsent(name, key -> newNameSet(nameSetFactory, key))).add(town.getId());
    }

    /**
     * Ids whose town no longer exists are skipped, so the list can be shorter than the set; an
     * unknown name gives an empty list.
     */
    public final List<Town> getTownsForName(String name) {
        Intrinsics.checkNotNullParameter(name, "");
        Set ids = this.townIdsByName.get(name);
        if (ids == null)
            return kotlin.collections.CollectionsKt.emptyList();
        Collection towns = new ArrayList();
        for (Object element : ids) {
            Town town = getTownById(((Number)element).intValue());
            if (town != null)
                towns.add(town);
        }
        return (List)towns;
    }

    /**
     * False when the name has no links at all.
     */
    public final boolean hasNameLink(String name, Town town) {
        Intrinsics.checkNotNullParameter(name, "");
        Intrinsics.checkNotNullParameter(town, "");
        Set set = this.townIdsByName.get(name);
        if (set != null)
            return set.contains(town.getId());
        return false;
    }

    /**
     * Removes all of the name's town links at once.
     */
    public final void unlinkName(String name) {
        Intrinsics.checkNotNullParameter(name, "");
        this.townIdsByName.remove(name);
    }

    public final void addAlly(Town town, Town ally) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(ally, "");
        Map allies = this.alliesByTown;
        // Stored under ally's id. With town id 1 and ally id 2, addAlly(A, B) gives 2 -> {1}, so
        // isAlly(B, A) is true while isAlly(A, B) stays false until addAlly(B, A) is called. Not
        // saved.
        AllyIdSetFactory allyIdSetFactory = AllyIdSetFactory.INSTANCE;
        ((Set)allies.computeIfAbsent(ally.getId(), key -> newAllySet(allyIdSetFactory, key))).add(town.getId());
    }

    public final boolean isAlly(Town town, Town ally) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(ally, "");
        // Reads the set under town's id, so it answers for links written as addAlly(ally, town).
        Set set = this.alliesByTown.get(town.getId());
        if (set != null)
            return set.contains(ally.getId());
        return false;
    }

    public final void removeAlly(Town town, Town ally) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(ally, "");
        // Looks under ally's id, the same key addAlly used, so removeAlly(A, B) undoes addAlly(A,
        // B); absent links are ignored.
        Set set = this.alliesByTown.get(ally.getId());
        if (set != null) {
            set.remove(town.getId());
            return;
        }
    }

    public final void addEnemy(Town town, Town enemy) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(enemy, "");
        Map enemies = this.enemiesByTown;
        // Same layout as allies: addEnemy(A, B) stores A's id under B's id, and isEnemy(B, A)
        // reads it back. Not saved.
        EnemyIdSetFactory enemyIdSetFactory = EnemyIdSetFactory.INSTANCE;
        ((Set)enemies.computeIfAbsent(enemy.getId(), key -> newEnemySet(enemyIdSetFactory, key))).add(town.getId());
    }

    public final boolean isEnemy(Town town, Town enemy) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(enemy, "");
        // Reads the set under town's id, so it answers for links written as addEnemy(enemy, town).
        Set set = this.enemiesByTown.get(town.getId());
        if (set != null)
            return set.contains(enemy.getId());
        return false;
    }

    public final void removeEnemy(Town town, Town enemy) {
        Intrinsics.checkNotNullParameter(town, "");
        Intrinsics.checkNotNullParameter(enemy, "");
        // Looks under enemy's id, the same key addEnemy used, so removeEnemy(A, B) undoes
        // addEnemy(A, B).
        Set set = this.enemiesByTown.get(enemy.getId());
        if (set != null) {
            set.remove(town.getId());
            return;
        }
    }

    /**
     * Adapts a Function1 to computeIfAbsent. NameSetFactory, the factory passed here, null-checks
     * the key and returns a fresh empty LinkedHashSet, ignoring the key's value.
     */
    private static final Set newNameSet(kotlin.jvm.functions.Function1 factory, Object key) {
        Intrinsics.checkNotNullParameter(factory, "");
        return (Set)factory.invoke(key);
    }

    /**
     * The same adapter, given AllyIdSetFactory for ally-id sets.
     */
    private static final Set newAllySet(kotlin.jvm.functions.Function1 factory, Object key) {
        Intrinsics.checkNotNullParameter(factory, "");
        return (Set)factory.invoke(key);
    }

    /**
     * The same adapter, given EnemyIdSetFactory for enemy-id sets.
     */
    private static final Set newEnemySet(kotlin.jvm.functions.Function1 factory, Object key) {
        Intrinsics.checkNotNullParameter(factory, "");
        return (Set)factory.invoke(key);
    }
}
