/*
 * Keeps configured ore blocks out of the area around online players by replacing them with a
 * substitute block. The constructor reads the config once, turning block names into a set of
 * materials and choosing the replacement, with stone as the fallback. startTracking schedules one
 * repeating OreDeletionTask per player and stores it in a concurrent map. Each run scans a cube
 * around its player. stopTracking, called on quit or by the task itself when the player is
 * offline, removes the task from the map and cancels it.
 */
package org.bratemex.burlant.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.OreDeletionConfig;

public final class OreDeletionManager {

    private final BurlanT plugin;
    private final OreDeletionConfig config;
    private final Set<Material> ores;
    private final Material replacement;
    /**
     * One repeating task per player; the key check in startTracking stops a second one from being
     * scheduled.
     */
    private final ConcurrentHashMap<Player, BukkitRunnable> tasks = new ConcurrentHashMap<>();

    public static final class OreDeletionTask extends BukkitRunnable {

        private Player player;
        private OreDeletionManager manager;

        OreDeletionTask(Player player, OreDeletionManager manager) {
            this.player = player;
            this.manager = manager;
        }

        /**
         * Once the player is offline, the task removes itself from the map and cancels itself.
         */
        public final void run() {
            if (!this.player.isOnline()) {
                this.manager.stopTracking(this.player);
            } else {
                replaceOres(this.manager, this.player);
            }
        }
    }

    // Replaces tracked ores in a cube of the configured radius around the player, clamped to the world height
    public static final void replaceOres(OreDeletionManager manager, Player player) {
        // Players that are not valid, such as dead ones, are skipped for this run.
        if (player.isValid()) {
            Location location = player.getLocation();
            int radius = manager.config.getRadius();
            World world = location.getWorld();
            int minX = location.getBlockX() - radius;
            // With a radius of 8 at y -60 in a world whose minimum height is -64, minY becomes -64
            // instead of -68.
            int minY = kotlin.ranges.RangesKt.coerceAtLeast(location.getBlockY() - radius, world.getMinHeight());
            int minZ = location.getBlockZ() - radius;
            int maxX = location.getBlockX() + radius;
            // getMaxHeight is exclusive, hence the -1.
            int maxY = kotlin.ranges.RangesKt.coerceAtMost(location.getBlockY() + radius, world.getMaxHeight() - 1);
            int maxZ = location.getBlockZ() + radius;
            // Each run visits (2r+1)^3 blocks, which is 4913 for a radius of 8.
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        Block block = world.getBlockAt(x, y, z);
                        // Blocks tagged "player_placed" are kept unless the config allows removing
                        // player-placed blocks.
                        if (manager.ores.contains(block.getType()) && (manager.config.getRemovePlayerPlaced() || !block.hasMetadata("player_placed"))) {
                            // The false argument skips the physics update for the replaced block.
                            block.setType(manager.replacement, false);
                        }
                    }
                }
            }
        }
    }

    public OreDeletionManager(BurlanT plugin) {
        this.plugin = plugin;
        this.config = this.plugin.getConfigManager().getOreDeletionConfig();
        Collection materials = new ArrayList();
        for (Object blockName : (Iterable) this.config.getBlocksToReplace()) {
            // Names must match Material constants exactly, and unknown names are dropped without
            // notice.
            Material material = Material.getMaterial((String) blockName);
            if (material != null) {
                materials.add(material);
            }
        }
        this.ores = kotlin.collections.CollectionsKt.toSet((Iterable) (List) materials);
        Material replacementMaterial = Material.getMaterial(this.config.getReplacementBlock());
        this.replacement = replacementMaterial == null ? Material.STONE : replacementMaterial;
    }

    public final void startTracking(Player player) {
        // Nothing happens while the feature is disabled or if the player already has a task.
        if (!this.config.getEnabled() || this.tasks.containsKey(player)) {
            return;
        }
        OreDeletionTask oreDeletionTask = new OreDeletionTask(player, this);
        // The task runs at once and then repeats every checkIntervalTicks.
        oreDeletionTask.runTaskTimer(this.plugin, 0L, this.config.getCheckIntervalTicks());
        this.tasks.put(player, oreDeletionTask);
    }

    public final void stopTracking(Player player) {
        // For a player who isn't tracked this does nothing.
        BukkitRunnable task = this.tasks.remove(player);
        if (task != null) {
            task.cancel();
        }
    }

    public final boolean isTrackedOre(Material material) {
        // Returns false for every material while the feature is disabled.
        return this.config.getEnabled() && this.ores.contains(material);
    }
}
