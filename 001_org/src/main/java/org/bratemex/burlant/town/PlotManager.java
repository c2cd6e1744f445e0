package org.bratemex.burlant.town;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;

/**
 * Plot lookups and edits over the plots PlotDataManager holds. Chunks are "x,z" keys; permission
 * holders are "player:<name>", "town:<id>" and "nation:<id>" under the keys build, chest and
 * interact.
 */
public final class PlotManager {
    private final PlotDataManager dataManager;

    public PlotManager(PlotDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Stores a new plot owned by the player, with the next free id, and saves.
     */
    public Plot createPlot(String name, Player owner, Town town, Set<String> chunks) {
        Map<Integer, Plot> plots = this.dataManager.getPlots();
        int newId = plots.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        Plot plot = new Plot(newId, name, owner.getName(), town.getId(), new LinkedHashSet<>(chunks), new LinkedHashMap<>());
        plots.put(newId, plot);
        this.dataManager.save();
        return plot;
    }

    public Plot getPlotByChunk(String chunk) {
        for (Plot plot : this.dataManager.getPlots().values()) {
            if (plot.getChunks().contains(chunk)) {
                return plot;
            }
        }
        return null;
    }

    /**
     * Name match ignores case and is limited to the town's own plots.
     */
    public Plot getPlotByName(String name, int townId) {
        for (Plot plot : this.dataManager.getPlots().values()) {
            if (plot.getTownId() == townId && plot.getName().equalsIgnoreCase(name)) {
                return plot;
            }
        }
        return null;
    }

    public List<Plot> getPlotsByTown(int townId) {
        List<Plot> result = new ArrayList<>();
        for (Plot plot : this.dataManager.getPlots().values()) {
            if (plot.getTownId() == townId) {
                result.add(plot);
            }
        }
        return result;
    }

    public void deletePlot(Plot plot) {
        this.dataManager.getPlots().remove(plot.getId());
        this.dataManager.save();
    }

    public void save() {
        this.dataManager.save();
    }

    /**
     * True for the plot owner, the leader of the plot's town, and every holder of the key: the
     * player by name, the player's town by id, or that town's nation by id.
     */
    public boolean hasPermission(Plot plot, String playerName, String key) {
        if (plot.getOwner().equalsIgnoreCase(playerName)) {
            return true;
        }
        BurlanT plugin = BurlanT.InstanceHolder.getInstance();
        TownManager townManager = plugin.getTownManager();
        Town plotTown = townManager.findTownById(plot.getTownId());
        if (plotTown != null && plotTown.getLeader().equalsIgnoreCase(playerName)) {
            return true;
        }
        Set<String> holders = plot.getPermissions().getOrDefault(key, Collections.emptySet());
        if (holders.contains("player:" + playerName)) {
            return true;
        }
        Town playerTown = townManager.getTownByMember(playerName);
        if (playerTown == null) {
            return false;
        }
        if (holders.contains("town:" + playerTown.getId())) {
            return true;
        }
        Nation nation = plugin.getNationManager().getNationByTown(playerTown);
        return nation != null && holders.contains("nation:" + nation.getId());
    }
}
