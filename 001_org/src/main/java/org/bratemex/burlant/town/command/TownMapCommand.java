/*
 * Renders a 17 by 17 chunk map of territories around a player into chat, after a header and the
 * player's compass facing, with a legend line at the end of each row. showMap reads the player's
 * chunk and town. For each cell it looks up the territory by an "x,z" chunk key in TerritoryIndex.
 * It then picks a coloured symbol from ownership, captured status, active claims in WarzoneManager
 * and the player's town relations. The MinimapManager is fetched lazily from the plugin singleton;
 * if the player had no map open, showMap prepares one for the render and removes the viewer
 * afterwards.
 */
package org.bratemex.burlant.town.command;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.minimap.MinimapManager;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;
import org.bratemex.burlant.war.WarzoneManager;

public final class TownMapCommand {
    private final TownManager townManager;
    /**
     * Resolves a chunk key of the form "x,z" to the territory covering that chunk, or to null for
     * chunks outside every territory.
     */
    private final TerritoryIndex chunkManager;
    /**
     * Used only to detect active claims: a non-null getClaim for a territory id marks that
     * territory as being claimed.
     */
    private final WarzoneManager claimManager;

    /**
     * Resolved on the first getValue instead of in the constructor, so this command can be built
     * before the plugin singleton's minimap manager exists. Kotlin's default lazy mode runs the
     * provider once, even when first accessed concurrently.
     */
    private final Lazy<MinimapManager> minimapLazy;

    public TownMapCommand(TownManager townManager, TerritoryIndex chunkManager, WarzoneManager claimManager) {
        this.townManager = townManager;
        this.chunkManager = chunkManager;
        this.claimManager = claimManager;

        this.minimapLazy = LazyKt.lazy(MinimapManagerProvider.INSTANCE);
    }

    /**
     * Every use in showMap goes through here, so the first map request triggers the singleton
     * lookup.
     */
    private MinimapManager getMinimapManager() {
        return (MinimapManager) this.minimapLazy.getValue();
    }

    // Instantiated once during class initialisation.
    static {
        new ConstructorMarker((byte) 0);
    }

    /**
     * Palettes for non-core territories, one per relation. Each holds four entries that mix a
     * bright and a dark colour with two fill densities, and getShade receives the whole list to
     * choose the symbol for a chunk.
     */
    private static final List<String> ownTownShades = CollectionsKt.listOf(
        ChatColor.GREEN + "\u2592", ChatColor.DARK_GREEN + "\u2592", ChatColor.GREEN + "\u2593", ChatColor.DARK_GREEN + "\u2593"
    );
    /**
     * Solid-block palettes, each with a bright and a dark variant. They replace the shade lists
     * when the territory is one of its owning town's core territories.
     */
    private static final List<String> ownTownBlocks = CollectionsKt.listOf(ChatColor.GREEN + "\u2588", ChatColor.DARK_GREEN + "\u2588");
    private static final List<String> allyShades = CollectionsKt.listOf(
        ChatColor.BLUE + "\u2592", ChatColor.DARK_BLUE + "\u2592", ChatColor.BLUE + "\u2593", ChatColor.DARK_BLUE + "\u2593"
    );
    private static final List<String> allyBlocks = CollectionsKt.listOf(ChatColor.BLUE + "\u2588", ChatColor.DARK_BLUE + "\u2588");
    private static final List<String> enemyShades = CollectionsKt.listOf(
        ChatColor.RED + "\u2592", ChatColor.DARK_RED + "\u2592", ChatColor.RED + "\u2593", ChatColor.DARK_RED + "\u2593"
    );
    private static final List<String> enemyBlocks = CollectionsKt.listOf(ChatColor.RED + "\u2588", ChatColor.DARK_RED + "\u2588");
    private static final List<String> neutralShades = CollectionsKt.listOf(
        ChatColor.YELLOW + "\u2592", ChatColor.GOLD + "\u2592", ChatColor.YELLOW + "\u2593", ChatColor.GOLD + "\u2593"
    );
    private static final List<String> neutralBlocks = CollectionsKt.listOf(ChatColor.YELLOW + "\u2588", ChatColor.GOLD + "\u2588");
    /**
     * Unclaimed has shades only, because territories with no owning town never reach the
     * core-territory choice.
     */
    private static final List<String> unclaimedShades = CollectionsKt.listOf(
        ChatColor.GRAY + "\u2592", ChatColor.DARK_GRAY + "\u2592", ChatColor.GRAY + "\u2593", ChatColor.DARK_GRAY + "\u2593"
    );

    /**
     * Printed beside the map rows: row dz gets entry dz+8, so the 17 rows use entries 0 to 16. The
     * N-up compass matches the rows, which run from the smallest z (north in Minecraft) at the top
     * to the largest at the bottom.
     */
    private static final String[] legendLines = new String[]{
        "",
        "       " + ChatColor.GOLD + "N",
        "     " + ChatColor.GOLD + "W + E",
        "       " + ChatColor.GOLD + "S",
        "",
        "  " + ChatColor.GRAY + "\u2592" + ChatColor.DARK_GRAY + "\u2592 " + ChatColor.GRAY + "- Unclaimed",
        "  " + ChatColor.GREEN + "\u2592" + ChatColor.DARK_GREEN + "\u2592 - Your Town",
        "  " + ChatColor.YELLOW + "\u2592" + ChatColor.GOLD + "\u2592 - Neutral",
        "  " + ChatColor.BLUE + "\u2592" + ChatColor.DARK_BLUE + "\u2592 - Ally",
        "  " + ChatColor.RED + "\u2592" + ChatColor.DARK_RED + "\u2592 - Enemy",
        "",
        "  " + ChatColor.WHITE + "\u253c - Your position",
        "  " + ChatColor.WHITE + "\u256b - Core chunk",
        "  " + ChatColor.WHITE + "\u255e,\u255f - Captured",
        "",
        "", "", ""
    };

    /**
     * Carries no state; the byte constructor only delegates to the private one.
     */
    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }

    /**
     * Zero-argument function handed to LazyKt.lazy. One shared instance is enough because invoke
     * reads the manager from the plugin singleton at call time.
     */
    static final class MinimapManagerProvider extends Lambda<MinimapManager> implements Function0<MinimapManager> {
        public static final MinimapManagerProvider INSTANCE = new MinimapManagerProvider();

        MinimapManagerProvider() {
            super(0);
        }

        @Override
        public final MinimapManager invoke() {
            return BurlanT.Companion.getInstance().getMinimapManager();
        }
    }

    /**
     * Only players can view the map; any other sender gets an error. For a player, the render goes
     * out as separate chat messages: the header, the facing line, then one message per grid row.
     */
    public final void showMap(CommandSender sender) {
        if (!(sender instanceof Player)) {
            org.bratemex.burlant.messaging.Messages.GuideMessenger.error(sender, "Map", "This command can only be used by a player.");
        } else {
            // Remembered so that whatever prepareMap sets up is undone with removeViewer at the
            // end, without closing a map the player already had open.
            boolean wasMapped = this.getMinimapManager().hasMapOpen((Player) sender);
            if (!wasMapped) this.getMinimapManager().prepareMap((Player) sender);

            Player player = (Player) sender;
            try {
                int myChunkX = player.getLocation().getChunk().getX();
                int myChunkZ = player.getLocation().getChunk().getZ();
                // Null for a player in no town. Every relation check below is then false, so owned
                // land shows as neutral yellow.
                Town playerTown = this.townManager.getTownByPlayer(player.getUniqueId());

                // ---------------- Compass / Facing Indicator ----------------
                String direction;
                Location location = player.getLocation();
                // Bukkit yaw is about -180..180, with 0 facing south, 90 west, 180 north and 270
                // east. Adding 360 and taking the remainder moves it into 0..360, and each
                // direction covers a 45-degree band around its heading. For example, yaw -100
                // becomes 260, which is below 292.5 and reads East.
                float yaw = (location.getYaw() + (float) 360) % (float) 360;
                // Both ends of the circle map to South: below 22.5 here, and from 337.5 up in the
                // final else.
                if (!((double) yaw < 22.5D)) {
                    if ((double) yaw < 67.5D) {
                        direction = "Southwest";
                    } else if ((double) yaw < 112.5D) {
                        direction = "West";
                    } else if ((double) yaw < 157.5D) {
                        direction = "Northwest";
                    } else if ((double) yaw < 202.5D) {
                        direction = "North";
                    } else if ((double) yaw < 247.5D) {
                        direction = "Northeast";
                    } else if ((double) yaw < 292.5D) {
                        direction = "East";
                    } else if ((double) yaw < 337.5D) {
                        direction = "Southeast";
                    } else {
                        direction = "South";
                    }
                } else {
                    direction = "South";
                }

                player.sendMessage(
                    Component.text("=== ", NamedTextColor.GOLD)
                            .append(Component.text("Territory Map ", NamedTextColor.YELLOW))
                            .append(Component.text("===", NamedTextColor.GOLD))
                );
                player.sendMessage(Component.text("You are facing: ", NamedTextColor.GRAY)
                        .append(Component.text(direction, NamedTextColor.WHITE)));

                // ---------------- Grid Rendering ----------------
                byte radius = 8; // 17x17 grid

                // dz and dx each run from -8 to 8, giving 17 rows of 17 cells. Rows go from lower
                // to higher z, and cells from lower to higher x.
                for (int dz = -radius; dz < radius + 1; ++dz) {
                    StringBuilder rowBuilder = new StringBuilder();

                    for (int dx = -radius; dx < radius + 1; ++dx) {
                        int targetX = myChunkX + dx;
                        int targetZ = myChunkZ + dz;
                        // The key format "x,z" must match what TerritoryIndex and getCoreChunk
                        // use. For example, chunk (-3, 12) gives "-3,12", and that same string is
                        // compared against the territory's core chunk below.
                        String chunkKey = targetX + "," + targetZ;
                        Territory territoryAtChunk = this.chunkManager.getTerritoryByChunk(chunkKey);

                        String cellSymbol;
                        // The player's own cell overrides all territory colouring. It shows a
                        // distinct white marker when the chunk's territory has been captured by
                        // some town, and the legend's position cross otherwise.
                        if (dx == (byte) 0 && dz == (byte) 0) {
                            if (territoryAtChunk != null && this.townManager.getTownByCapturedTerritory(territoryAtChunk.getId()) != null) {
                                cellSymbol = ChatColor.WHITE + "\u256c";
                            } else {
                                cellSymbol = ChatColor.WHITE + "\u253c";
                            }
                        } else if (territoryAtChunk != null) {
                            Town territoryTown = this.townManager.getTownByTerritory(territoryAtChunk.getId());
                            // Any claim record counts, whoever made it. The owner comparison that
                            // follows uses ids that are null when there is no town: an unowned
                            // territory seen by a townless player compares equal and skips the
                            // claim view. Owner 5 against player town 3 differs, so that territory
                            // shows claim colours.
                            boolean beingClaimed = this.claimManager.getClaim(territoryAtChunk.getId()) != null;

                            // An active claim takes precedence over any captured status
                            if (beingClaimed && !Intrinsics.areEqual(territoryTown != null ? territoryTown.getId() : null, playerTown != null ? playerTown.getId() : null)) {
                                // Claimed by someone other than the player's town - show claim colors
                                if (Intrinsics.areEqual((Object) chunkKey, (Object) territoryAtChunk.getCoreChunk())) {
                                    // Core chunk marker: ally = blue, other town = yellow, no owner = red
                                    if (territoryTown != null) {
                                        // Ally status is looked up in the player's ally ids using
                                        // the owner's id. A player with no town or no ally set
                                        // sees yellow.
                                        boolean isAlly = playerTown != null && playerTown.getAllies() != null && playerTown.getAllies().contains(Integer.valueOf(territoryTown.getId()));
                                        ChatColor casaColor = isAlly ? ChatColor.BLUE : ChatColor.YELLOW;
                                        cellSymbol = casaColor + "\u255e";
                                    } else {
                                        cellSymbol = ChatColor.RED + "\u255e";
                                    }
                                } else {
                                    // Non-core chunks of a contested territory always use the red
                                    // shade palette, whatever the owner's relation to the player.
                                    cellSymbol = this.getMinimapManager().getShade(player, territoryAtChunk, enemyShades);
                                }
                            } else {
                                // Territory captured by a town
                                Town capturedTown = this.townManager.getTownByCapturedTerritory(territoryAtChunk.getId());
                                // Captured status is checked before ownership, so a captured
                                // territory shows the capturing town's colours, not the owner's.
                                if (capturedTown != null) {
                                    boolean isSameTown = playerTown != null && playerTown.getId() == capturedTown.getId();
                                    boolean isAlly = playerTown != null && playerTown.getAllies() != null && playerTown.getAllies().contains(capturedTown.getId());
                                    boolean isEnemy = playerTown != null && playerTown.getEnemies() != null && playerTown.getEnemies().contains(capturedTown.getId());
                                    // Enemy beats same town, which beats ally; anything else,
                                    // including a player with no town, is yellow.
                                    ChatColor casaColor = isEnemy ? ChatColor.RED : (isSameTown ? ChatColor.GREEN : (isAlly ? ChatColor.BLUE : ChatColor.YELLOW));
                                    if (Intrinsics.areEqual((Object) chunkKey, (Object) territoryAtChunk.getCoreChunk())) {
                                        // The core chunk and the other chunks of a captured
                                        // territory get the two different captured glyphs listed
                                        // in the legend.
                                        cellSymbol = casaColor + "\u255e";
                                    } else {
                                        cellSymbol = casaColor + "\u255f";
                                    }
                                } else if (territoryTown != null) {
                                    if (Intrinsics.areEqual((Object) chunkKey, (Object) territoryAtChunk.getCoreChunk())) {
                                        ChatColor casaColor;
                                        // Here own town is checked first, then ally, then enemy,
                                        // with neutral yellow last. The captured branch instead
                                        // puts enemy first.
                                        boolean isSameTown = playerTown != null && playerTown.getId() == territoryTown.getId();
                                        if (isSameTown) {
                                            casaColor = ChatColor.GREEN;
                                        } else if (playerTown != null && playerTown.getAllies() != null && playerTown.getAllies().contains(territoryTown.getId())) {
                                            casaColor = ChatColor.BLUE;
                                        } else {
                                            boolean isEnemy = playerTown != null && playerTown.getEnemies() != null && playerTown.getEnemies().contains(territoryTown.getId());
                                            casaColor = isEnemy ? ChatColor.RED : ChatColor.YELLOW;
                                        }
                                        cellSymbol = casaColor + "\u256b";
                                    } else {
                                        // isCore means the territory is one of the owner's core
                                        // territories, not that this chunk is the core chunk,
                                        // which was handled above. It selects solid blocks over
                                        // shades.
                                        boolean isCore = territoryTown.getCoreTerritories().contains(territoryAtChunk.getId());
                                        boolean isOwnTown = playerTown != null && playerTown.getId() == territoryTown.getId();
                                        boolean isAlly = playerTown != null && playerTown.getAllies() != null && playerTown.getAllies().contains(territoryTown.getId());
                                        boolean isEnemy = playerTown != null && playerTown.getEnemies() != null && playerTown.getEnemies().contains(territoryTown.getId());

                                        List<String> blocks;
                                        // Own town takes precedence, then ally, then enemy. A town
                                        // listed as both ally and enemy therefore renders as ally
                                        // here.
                                        if (isOwnTown) {
                                            blocks = isCore ? ownTownBlocks : ownTownShades;
                                        } else {
                                            if (isAlly) {
                                                blocks = isCore ? allyBlocks : allyShades;
                                            } else if (isEnemy) {
                                                blocks = isCore ? enemyBlocks : enemyShades;
                                            } else {
                                                blocks = isCore ? neutralBlocks : neutralShades;
                                            }
                                        }
                                        cellSymbol = this.getMinimapManager().getShade(player, territoryAtChunk, blocks);
                                    }
                                } else if (Intrinsics.areEqual((Object) chunkKey, (Object) territoryAtChunk.getCoreChunk())) {
                                    // Show core marker for unassigned wild territories
                                    cellSymbol = ChatColor.GRAY + "\u256b";
                                } else {
                                    // A territory that is unowned, uncaptured and not contested by
                                    // another town uses the grey palette; its core chunk got the
                                    // grey core marker instead.
                                    cellSymbol = this.getMinimapManager().getShade(player, territoryAtChunk, unclaimedShades);
                                }
                            }
                        } else {
                            // Chunks outside every territory are solid black blocks.
                            cellSymbol = ChatColor.BLACK.toString() + "\u2588";
                        }

                        rowBuilder.append(cellSymbol);
                    }

                    // Maps the row to its legend entry. With 17 rows and 18 legend entries every
                    // row gets a line, so the guard only matters if the radius grows.
                    int legendIndex = dz + radius;
                    if (legendIndex < legendLines.length) {
                        rowBuilder.append("  " + legendLines[legendIndex]);
                    }

                    // Each row, cells plus legend text, goes out as its own chat message built
                    // from the concatenated string.
                    player.sendMessage((Component) Component.text(rowBuilder.toString()));
                }
            } catch (Exception exception) {
                // Any Exception during lookups or rendering stops the remaining rows. Rows already
                // sent stay in chat, the player gets an error, and the stack trace goes to
                // standard error.
                org.bratemex.burlant.messaging.Messages.GuideMessenger.error(player, "Map", "An error occurred while displaying the map.");

                exception.printStackTrace();
            }
            // Runs after the try/catch, so the viewer prepared for this render is removed even
            // when rendering failed with an Exception.
            if (!wasMapped) {
                this.getMinimapManager().removeViewer((Player) sender);
            }
        }
    }
}
