/*
 * Decides whether breaking a configured source block gives a random drop from the global ore
 * table. Checks run in order: the feature must be enabled, the block type must be listed and the
 * player-placed guard must pass. The territory rules then use the town, capture and nation
 * managers to look up the block's chunk. When every check passes, it rolls each ore entry in turn.
 * The first entry that succeeds clears the block and drops its item stack.
 */
package org.bratemex.burlant.world;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.config.MiningConfig;
import org.bratemex.burlant.territory.Territory;
import org.bratemex.burlant.territory.TerritoryIndex;
import org.bratemex.burlant.town.Town;
import org.bratemex.burlant.town.TownManager;

public final class BlockBreakHandler {

    private final BurlanT plugin;

    public BlockBreakHandler(BurlanT plugin) {
        this.plugin = plugin;
    }

    /**
     * Any guard that fails returns with the block and world unchanged.
     */
    public final void onBlockBreak(Block block, Player player) {
        MiningConfig miningConfig = this.plugin.getConfigManager().getMiningConfig();
        if (miningConfig.getEnabled()) {
            if (miningConfig.getSourceBlocks().contains(block.getType().name())) {
                // With the exploit guard on, blocks tagged with "player_placed" metadata give no
                // drop; with it off, the tag is ignored.
                if (!miningConfig.getPreventPlayerPlacedExploit() || !block.hasMetadata("player_placed")) {
                    TownManager townManager = this.plugin.getTownManager();
                    TerritoryIndex territoryManager = this.plugin.getTerritoryManager();
                    NationManager nationManager = this.plugin.getNationManager();
                    // Territories are indexed by a "chunkX,chunkZ" key, so a block in chunk (3,
                    // -2) looks up "3,-2".
                    Territory territoryByChunk = territoryManager.getTerritoryByChunk(block.getLocation().getChunk().getX() + "," + block.getLocation().getChunk().getZ());
                    // On unclaimed land, mining goes ahead only if wilderness mining is allowed.
                    if (territoryByChunk == null) {
                        if (!miningConfig.getAllowMiningInWilderness()) {
                            return;
                        }
                    } else {
                        Town townByTerritory = townManager.getTownByTerritory(territoryByChunk.getId());
                        Town townByCapturedTerritory = townManager.getTownByCapturedTerritory(territoryByChunk.getId());
                        Town townByMember = townManager.getTownByMember(player.getName());
                        // A captured territory refuses every player, owner or not, unless mining
                        // in captured territory is allowed.
                        if (!(townByCapturedTerritory == null || miningConfig.getAllowMiningInCaptured())) {
                            return;
                        }
                        // The remaining checks apply only when both the owning town and the
                        // player's town exist and are different; a player with no town, or a
                        // territory with no owner, skips them.
                        if (!(townByTerritory == null || townByMember == null || townByTerritory.getId() == townByMember.getId())) {
                            Nation territoryNation = nationManager.getNationByTown(townByTerritory);
                            Nation memberNation = nationManager.getNationByTown(townByMember);
                            // If the nations differ or either town has none, the player is refused
                            // only when their town lists the owner as an ally and ally mining is
                            // off.
                            if (territoryNation == null || memberNation == null || territoryNation.getId() != memberNation.getId()) {
                                if (townByMember.getAllies().contains(townByTerritory.getId()) && !miningConfig.getAllowMiningInAllyTowns()) {
                                    return;
                                }
                            } else if (!miningConfig.getAllowMiningInNationTowns()) {
                                return;
                            }
                        }
                    }
                    Map drops = this.plugin.getConfigManager().getGlobalResources().getOre();
                    ThreadLocalRandom current = ThreadLocalRandom.current();
                    // Each entry is either a chance or a [chance, min, max] list; the first successful roll wins
                    for (Map.Entry entry : (Set<Map.Entry>) drops.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        Material material = Material.matchMaterial(key);
                        if (material != null) {
                            double chance;
                            int minAmount;
                            int maxAmount;
                            if (value instanceof List) {
                                List values = (List) value;
                                // A list entry needs exactly three numbers; anything else is
                                // skipped rather than failing the break.
                                if (values.size() != 3 || !(values.get(0) instanceof Number)
                                        || !(values.get(1) instanceof Number) || !(values.get(2) instanceof Number)) {
                                    continue;
                                }
                                chance = ((Number) values.get(0)).doubleValue();
                                minAmount = ((Number) values.get(1)).intValue();
                                maxAmount = ((Number) values.get(2)).intValue();
                            } else {
                                if (!(value instanceof Number)) {
                                    continue;
                                }
                                chance = ((Number) value).doubleValue();
                                minAmount = 1;
                                maxAmount = 1;
                            }
                            // The chance is compared with a uniform roll in [0, 1), so 0.25 hits
                            // about one break in four and 1.0 or more always hits.
                            if (current.nextDouble() < chance) {
                                // Both bounds are inclusive, so [0.25, 2, 4] drops 2, 3 or 4; when
                                // they differ, min must be below max for nextInt.
                                int amount = minAmount == maxAmount ? minAmount : current.nextInt(minAmount, maxAmount + 1);
                                // The block is cleared and the stack dropped only for a positive
                                // amount, but any successful roll ends the loop, so later entries
                                // get no roll.
                                if (amount > 0) {
                                    block.setType(Material.AIR);
                                    block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(material, amount));
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
