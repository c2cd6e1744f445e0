package org.bratemex.burlant.world;

import java.util.List;
import java.util.Locale;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.config.ConfigManager;
import org.bratemex.burlant.config.ProtectionFlags;
import org.bratemex.burlant.config.WarConfig;
import org.bratemex.burlant.messaging.Messages;
import org.bratemex.burlant.port.PortManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Plot;
import org.bratemex.burlant.town.PlotManager;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.town.TownPermission;
import org.bratemex.burlant.war.WarManager;

/**
 * Decides who may build, break, open containers, interact and fight in claimed land. Wilderness
 * (a chunk in no territory, or in a territory no town owns) is open to everyone. Placed blocks are
 * marked "player_placed" for ore deletion and mining rewards, and allowed breaks go on to the
 * mining rewards.
 */
public final class WorldProtectionListener implements Listener {

    private static final String PLAYER_PLACED = "player_placed";
    private static final String TITLE = "Protection";

    private final BurlanT plugin;
    private final TownManager townManager;
    private final TerritoryIndex territoryIndex;
    private final ConfigManager configManager;
    private final PlotManager plotManager;
    private final BlockBreakHandler miningManager;
    private final GlitchDetector blockGlitchManager;
    private final OreDeletionManager oreDeletionManager;
    private final PortManager portManager;

    /**
     * What a player tries to do, with the town permission, the key of Town.permissions and the key
     * of Plot.permissions that allow it.
     */
    private enum Access {
        PLACE(TownPermission.PLACE, "place", "build", "place blocks"),
        BREAK(TownPermission.BREAK, "break", "build", "break blocks"),
        CHEST(TownPermission.CHEST, "chest", "chest", "open containers"),
        INTERACT(TownPermission.INTERACT, "interact", "interact", "use that");

        private final TownPermission permission;
        private final String townKey;
        private final String plotKey;
        private final String verb;

        Access(TownPermission permission, String townKey, String plotKey, String verb) {
            this.permission = permission;
            this.townKey = townKey;
            this.plotKey = plotKey;
            this.verb = verb;
        }

        /**
         * The occupied-territory flag of war.occupied-territory-permissions that covers this
         * access: build for placing and breaking.
         */
        boolean allowedBy(ProtectionFlags flags) {
            return switch (this) {
                case PLACE, BREAK -> flags.getBuild();
                case CHEST -> flags.getChest();
                case INTERACT -> flags.getInteract();
            };
        }
    }

    public WorldProtectionListener(BurlanT plugin, TownManager townManager, TerritoryIndex territoryIndex, ConfigManager configManager, PlotManager plotManager, BlockBreakHandler miningManager, GlitchDetector blockGlitchManager, OreDeletionManager oreDeletionManager, PortManager portManager) {
        this.plugin = plugin;
        this.townManager = townManager;
        this.territoryIndex = territoryIndex;
        this.configManager = configManager;
        this.plotManager = plotManager;
        this.miningManager = miningManager;
        this.blockGlitchManager = blockGlitchManager;
        this.oreDeletionManager = oreDeletionManager;
        this.portManager = portManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlock();
        // The war code sees every placement first: a fence placed by an enemy becomes a flag. It
        // cancels what it refuses, and a flag it raises puts white wool on top of the fence.
        Block above = block.getRelative(0, 1, 0);
        Material aboveBefore = above.getType();
        WarManager warManager = this.plugin.getWarManager();
        warManager.onBlockPlace(event);
        if (event.isCancelled() || (aboveBefore != Material.WHITE_WOOL && above.getType() == Material.WHITE_WOOL)) {
            return;
        }
        Player player = event.getPlayer();
        String denial = denial(player, block.getLocation(), Access.PLACE);
        if (denial != null) {
            event.setCancelled(true);
            Messages.INSTANCE.sendError(player, TITLE, denial);
            // Failed placing while looking down is how players glitch upwards through claims.
            this.blockGlitchManager.checkBlockGlitch(player, block.getLocation());
        }
    }

    /**
     * Marks every block that really got placed, so ore deletion and mining rewards can tell it
     * from a natural one.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlaced(BlockPlaceEvent event) {
        event.getBlock().setMetadata(PLAYER_PLACED, new FixedMetadataValue(this.plugin, true));
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // The war code sees every break first: breaking a flag's fence or wool is a defence, which
        // it handles and cancels itself.
        WarManager warManager = this.plugin.getWarManager();
        warManager.onBlockBreak(event);
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        Block block = event.getBlock();
        // Port structures are protected from everyone; they go only with the port.
        if (this.portManager.isPortBlock(block)) {
            event.setCancelled(true);
            Messages.INSTANCE.sendError(player, TITLE, "This block is part of a port and can't be broken.");
            return;
        }
        String denial = denial(player, block.getLocation(), Access.BREAK);
        if (denial != null) {
            event.setCancelled(true);
            Messages.INSTANCE.sendError(player, TITLE, denial);
        }
    }

    /**
     * Breaks that went through may turn into a mining reward.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBroken(BlockBreakEvent event) {
        this.miningManager.onBlockBreak(event.getBlock(), event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_BLOCK && action != Action.PHYSICAL) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null) {
            return;
        }
        Access access;
        if (isContainer(block.getType())) {
            access = Access.CHEST;
        } else if (isInteractable(block.getType())) {
            access = Access.INTERACT;
        } else if (action == Action.RIGHT_CLICK_BLOCK && event.getItem() != null && event.getItem().getType().name().matches(".+_(AXE|HOE|SHOVEL)")) {
            // An axe strips a log, a hoe tills soil and a shovel makes a path: each changes the block.
            access = Access.BREAK;
        } else {
            return;
        }
        Player player = event.getPlayer();
        String denial = denial(player, block.getLocation(), access);
        if (denial != null) {
            event.setCancelled(true);
            // Stepping on a plate or farmland fires again every tick, so it is refused silently.
            if (action != Action.PHYSICAL) {
                Messages.INSTANCE.sendError(player, TITLE, denial);
            }
        }
    }

    /**
     * PvP in a town's territory follows the town's pvp setting, unless town.force-pvp is "on" or
     * "off". The victim's position decides.
     */
    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }
        Entity damager = event.getDamager();
        Player attacker = null;
        if (damager instanceof Player player) {
            attacker = player;
        } else if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            attacker = shooter;
        }
        if (attacker == null) {
            return;
        }
        Town town = townAt(victim.getLocation());
        if (town == null) {
            return;
        }
        String forcePvp = this.configManager.getTownConfig().getPvp().getForcePvp().toLowerCase(Locale.ROOT);
        boolean pvp = switch (forcePvp) {
            case "on" -> true;
            case "off" -> false;
            default -> town.getPvp();
        };
        if (!pvp) {
            event.setCancelled(true);
            Messages.INSTANCE.sendError(attacker, "PvP", "PvP is disabled in " + town.getName() + "'s territory.");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        spareClaimedBlocks(event.blockList());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        spareClaimedBlocks(event.blockList());
    }

    /**
     * With war.restrictExplosions, explosions destroy no block in a town's territory, unless war
     * is on, the town is at war (it has an enemy) and war.onlyAllowExplosionsDuringWar lets them
     * through while it lasts.
     */
    private void spareClaimedBlocks(List<Block> blocks) {
        WarConfig warConfig = this.configManager.getWarConfig();
        if (!warConfig.getRestrictExplosions()) {
            return;
        }
        boolean duringWar = warConfig.getOnlyAllowExplosionsDuringWar() && warConfig.getEnabled();
        blocks.removeIf(block -> {
            Town town = townAt(block.getLocation());
            return town != null && (!duringWar || town.getEnemies().isEmpty());
        });
    }

    private static String chunkKey(Location location) {
        // Territories and plots are looked up by a "chunkX,chunkZ" key, such as "3,-7".
        Chunk chunk = location.getChunk();
        return chunk.getX() + "," + chunk.getZ();
    }

    /**
     * The town owning the territory at the location; null in the wilderness.
     */
    private Town townAt(Location location) {
        Territory territory = this.territoryIndex.getTerritoryByChunk(chunkKey(location));
        return territory == null ? null : this.townManager.getTownByTerritory(territory.getId());
    }

    /**
     * Null when the player may do it here, otherwise the message telling why not.
     * Order: protection off or wilderness allows; a plot of the owner town decides alone (its
     * owner, the town leader and its holders); in occupied territory the occupier's members get
     * the attacker flags and the owner's members are held to the defender flags; then the town's
     * rank permissions and the outsiders it allowed with /town permissions.
     */
    private String denial(Player player, Location location, Access access) {
        if (!this.configManager.getTownConfig().getProtection().getEnabled()) {
            return null;
        }
        String chunkKey = chunkKey(location);
        Territory territory = this.territoryIndex.getTerritoryByChunk(chunkKey);
        if (territory == null) {
            return null;
        }
        Town owner = this.townManager.getTownByTerritory(territory.getId());
        if (owner == null) {
            return null;
        }
        String name = player.getName();
        Town playerTown = this.townManager.getTownByMember(name);
        Plot plot = this.plotManager.getPlotByChunk(chunkKey);
        if (plot != null && plot.getTownId() == owner.getId()) {
            return this.plotManager.hasPermission(plot, name, access.plotKey) ? null : "You can't " + access.verb + " on the plot " + plot.getName() + ".";
        }
        Town occupier = this.townManager.getTownByCapturedTerritory(territory.getId());
        if (occupier != null && occupier.getId() != owner.getId() && playerTown != null) {
            WarConfig warConfig = this.configManager.getWarConfig();
            if (playerTown.getId() == occupier.getId()) {
                if (access.allowedBy(warConfig.getAttackerPermissions())) {
                    return null;
                }
            } else if (playerTown.getId() == owner.getId() && !access.allowedBy(warConfig.getDefenderPermissions())) {
                return "You can't " + access.verb + " while " + occupier.getName() + " occupies this territory.";
            }
        }
        if (owner.hasPermission(name, access.permission) || owner.hasTownPermission(name, access.townKey)) {
            return null;
        }
        return "You can't " + access.verb + " in " + owner.getName() + "'s territory.";
    }

    private static boolean isContainer(Material type) {
        String name = type.name();
        return (name.endsWith("CHEST") && !name.equals("ENDER_CHEST"))
                || name.endsWith("SHULKER_BOX")
                || name.equals("BARREL")
                || name.endsWith("FURNACE")
                || name.equals("SMOKER")
                || name.equals("HOPPER")
                || name.equals("DISPENSER")
                || name.equals("DROPPER")
                || name.equals("BREWING_STAND")
                || name.equals("CHISELED_BOOKSHELF")
                || name.equals("DECORATED_POT");
    }

    /**
     * Blocks whose use changes the world or its redstone: doors, gates, switches, plates,
     * redstone parts and the like. Crafting-style blocks and ender chests stay free to use.
     */
    private static boolean isInteractable(Material type) {
        String name = type.name();
        return name.endsWith("DOOR")
                || name.endsWith("FENCE_GATE")
                || name.endsWith("BUTTON")
                || name.equals("LEVER")
                || name.endsWith("PRESSURE_PLATE")
                || name.equals("TRIPWIRE")
                || name.equals("FARMLAND")
                || name.equals("REPEATER")
                || name.equals("COMPARATOR")
                || name.equals("DAYLIGHT_DETECTOR")
                || name.equals("NOTE_BLOCK")
                || name.equals("JUKEBOX")
                || name.equals("BELL")
                || name.equals("BEACON")
                || name.endsWith("ANVIL")
                || name.endsWith("_BED")
                || name.endsWith("CAKE")
                || name.endsWith("CAULDRON")
                || name.equals("COMPOSTER")
                || name.equals("LECTERN")
                || name.endsWith("CAMPFIRE")
                || name.equals("RESPAWN_ANCHOR")
                || name.equals("FLOWER_POT")
                || name.startsWith("POTTED_")
                || name.endsWith("SIGN");
    }
}
