/*
 * Checks that breaking a configured source block rolls ore drops and that the timed ore-deletion
 * pass turns configured ores back into stone. Both features leave blocks a player placed alone.
 * Each test swaps bundled config values through startWith before start, so the settings are in
 * effect from startup. Drops are counted from the world's list of dropped items.
 */
package org.bratemex.burlant.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

import stub.server.StubWorld;

/**
 * Mining rewards and ore deletion, with player-placed blocks told apart. The bundled
 * config.yml is written to the data folder with the mining and ore-deletion sections filled in.
 */
class MiningAndOreDeletionTest extends PluginTestSupport {

    /**
     * Set by startWith only after start, since the default world exists only then.
     */
    private StubWorld world;

    private void startWith(String... replacements) {
        try {
            // Wraps the IOException so that test methods need no throws clause.
            writeConfig(replacements);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        start();
        world = server.defaultWorld();
    }

    private long drops(Material type) {
        // Counts every dropped item of the type across all breaks so far, so the assertions are
        // cumulative.
        return world.getDrops().stream().filter(item -> ((Item) item).getItemStack().getType() == type).count();
    }

    @Test
    void minedSourceBlocksDropOresButPlacedOnesDoNot() {
        startWith("source-blocks: []", "source-blocks: [STONE]",
                "  ore: {}", "  ore: {DIAMOND: 1.0}");
        server.join("bob");

        // Natural stone in the wilderness: the drop replaces the block.
        server.breakBlock("bob", 200, 60, 200);
        assertEquals(1, drops(Material.DIAMOND));

        server.place("bob", Material.STONE, 200, 64, 200);
        server.breakBlock("bob", 200, 64, 200);
        // The count stays at one, because stone bob placed at y 64 rolls nothing.
        assertEquals(1, drops(Material.DIAMOND));
    }

    @Test
    void miningInTheWildernessCanBeSwitchedOff() {
        startWith("source-blocks: []", "source-blocks: [STONE]",
                "  ore: {}", "  ore: {DIAMOND: 1.0}",
                "allowMiningInWilderness: true", "allowMiningInWilderness: false");
        server.join("bob");
        server.breakBlock("bob", 200, 60, 200);
        assertEquals(0, drops(Material.DIAMOND));

        // Inside bob's own town the roll still happens.
        run("bob", "/town create Alpha");
        // Block 5, 60, 5 lies in Alpha, founded where bob stands.
        server.breakBlock("bob", 5, 60, 5);
        assertEquals(1, drops(Material.DIAMOND));
    }

    @Test
    void reloadWithOreDeletionOffStopsReplacing() throws IOException {
        startWith("ore-deletion:\n  enabled: false", "ore-deletion:\n  enabled: true",
                "blocks-to-replace: []", "blocks-to-replace: [DIAMOND_ORE]");
        server.join("bob");
        // writeConfig starts again from the bundled file. It keeps the ore list but drops the
        // "enabled: true" swap, so the reload switches deletion off.
        writeConfig("blocks-to-replace: []", "blocks-to-replace: [DIAMOND_ORE]");
        run("console", "/badmin reload config");
        world.getBlockAt(2, 62, 2).setType(Material.DIAMOND_ORE);

        // 20 ticks is one second, which is enough for a deletion pass in the test that follows.
        server.tick(20);

        assertEquals(Material.DIAMOND_ORE, server.blockAt(null, 2, 62, 2));
    }

    @Test
    void oreDeletionReplacesNaturalOresAndKeepsPlacedOnes() {
        startWith("ore-deletion:\n  enabled: false", "ore-deletion:\n  enabled: true",
                "blocks-to-replace: []", "blocks-to-replace: [DIAMOND_ORE]",
                "remove-player-placed: true", "remove-player-placed: false");
        server.join("bob");
        world.getBlockAt(2, 62, 2).setType(Material.DIAMOND_ORE);
        server.place("bob", Material.DIAMOND_ORE, 2, 64, 2);

        server.tick(20);

        // Natural ore becomes stone. The placed ore remains, since remove-player-placed is false.
        assertEquals(Material.STONE, server.blockAt(null, 2, 62, 2));
        assertEquals(Material.DIAMOND_ORE, server.blockAt(null, 2, 64, 2));
    }
}
