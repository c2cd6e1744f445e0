/*
 * Exercises protection of claimed land. Strangers are refused placing, breaking, opening
 * containers and using tools, and are told why, while members, plot holders, granted outsiders and
 * occupiers may build. It also covers per-town and forced PvP, explosions filtered by claim and
 * war state, marking of placed blocks, and port structures that nobody may break. The last tests
 * cover enemy fences handed to the war code, and the punishment for repeated failed placing. Most
 * tests begin with aliceFoundsAlpha, which founds Alpha at the join point.
 */
package org.bratemex.burlant.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.messaging.SerializableLocation;
import org.bratemex.burlant.port.Port;
import org.bratemex.burlant.town.Town;
import org.junit.jupiter.api.Test;

import stub.server.StubPlayer;
import stub.server.StubWorld;

/**
 * Claimed-land protection: alice founds Alpha on territory 1 (chunks 0..1, 0..1, where
 * players join); the wilderness starts at chunk 6.
 */
class WorldProtectionListenerTest extends PluginTestSupport {

    /**
     * Set by aliceFoundsAlpha, or directly in placedBlocksAreMarked.
     */
    private StubWorld world;

    private void aliceFoundsAlpha() {
        start();
        world = server.defaultWorld();
        server.join("alice");
        run("alice", "/town create Alpha");
        // Guards the setup, so that later failures are not caused by town creation.
        assertNotNull(BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha"));
    }

    private String told(String player) {
        return joined(server.received(player));
    }

    @Test
    void strangerCannotPlaceBreakOrOpenAChestAndIsTold() {
        aliceFoundsAlpha();
        server.join("bob");
        // The chest is set on the world directly, so only opening it is tested.
        world.getBlockAt(6, 64, 6).setType(Material.CHEST);

        assertFalse(server.place("bob", Material.STONE, 5, 64, 5));
        assertEquals(Material.AIR, server.blockAt(null, 5, 64, 5));
        assertTrue(told("bob").contains("can't place blocks in Alpha"), told("bob"));
        // y 60 is existing stone under the claim, which bob may not break.
        assertFalse(server.breakBlock("bob", 5, 60, 5));
        assertEquals(Material.STONE, server.blockAt(null, 5, 60, 5));
        assertTrue(told("bob").contains("can't break blocks in Alpha"), told("bob"));
        assertFalse(server.interact("bob", 6, 64, 6));
        assertTrue(told("bob").contains("can't open containers in Alpha"), told("bob"));
        // An axe in hand would strip a log.
        world.getBlockAt(7, 64, 7).setType(Material.OAK_LOG);
        server.give("bob", Material.WOODEN_AXE, 1);
        // Using the axe on the log is refused as well.
        assertFalse(server.interact("bob", 7, 64, 7));

        // The wilderness stays open.
        assertTrue(server.place("bob", Material.STONE, 200, 64, 200));
    }

    @Test
    void memberCanBuild() {
        aliceFoundsAlpha();
        server.join("carol");
        // Before the invite, carol is refused like any stranger.
        assertFalse(server.place("carol", Material.STONE, 5, 64, 5));
        run("alice", "/town invite carol");
        run("carol", "/town invite accept Alpha");
        world.getBlockAt(6, 64, 6).setType(Material.CHEST);

        assertTrue(server.place("carol", Material.STONE, 5, 64, 5));
        assertTrue(server.breakBlock("carol", 5, 60, 5));
        assertTrue(server.interact("carol", 6, 64, 6));
        // The founder also builds on her own land.
        assertTrue(server.place("alice", Material.STONE, 7, 64, 7));
    }

    @Test
    void plotHolderCanBuildOnThePlotOnly() {
        aliceFoundsAlpha();
        server.join("bob");
        // alice stands in chunk 0,0: the plot is that chunk.
        run("alice", "/town plot create chunk Market");
        run("alice", "/town plot permissions Market grant build player bob");

        // bob may build and break inside the plot.
        assertTrue(server.place("bob", Material.STONE, 5, 64, 5));
        assertTrue(server.breakBlock("bob", 5, 60, 5));
        // Chunk 1,0 is Alpha's land outside the plot.
        assertFalse(server.place("bob", Material.STONE, 20, 64, 5));
    }

    @Test
    void outsiderAllowedByTheTownCanBuild() {
        aliceFoundsAlpha();
        server.join("bob");
        assertFalse(server.place("bob", Material.STONE, 5, 64, 5));

        // One grant gives both place and break to a single player.
        run("alice", "/town permissions grant place,break player bob");

        assertTrue(server.place("bob", Material.STONE, 5, 64, 5));
        assertTrue(server.breakBlock("bob", 5, 60, 5));
    }

    @Test
    void pvpFollowsTheTownSetting() {
        aliceFoundsAlpha();
        server.join("bob");
        // PvP starts on in a new town.
        assertTrue(server.damage("bob", "alice"));

        run("alice", "/town pvp off");

        assertFalse(server.damage("bob", "alice"));
        assertTrue(told("bob").contains("PvP is disabled in Alpha"), told("bob"));
        // Outside the town PvP is on.
        server.move("alice", 200.5, 64, 200.5);
        assertTrue(server.damage("bob", "alice"));
    }

    @Test
    void bundledForcePvpWrittenAsOffIsApplied() throws IOException {
        // Takes the bundled force-pvp line as written and changes none to off. orElseThrow fails
        // the test if the line is missing.
        String line = bundledConfig().lines().filter(l -> l.startsWith("  force-pvp:")).findFirst().orElseThrow();
        writeConfig(line, line.replace("none", "off"));
        aliceFoundsAlpha();
        server.join("bob");
        assertFalse(server.damage("bob", "alice"));
        // Once PvP is forced, the town's own setting is refused.
        assertTrue(run("alice", "/town pvp on").contains("forcefully set to 'off'"));
    }

    @Test
    void occupierBuildsInTheTerritoryItHolds() {
        aliceFoundsAlpha();
        server.join("carol");
        // Territory 2 (chunks 2..3, 0..1) for Beta.
        server.move("carol", 40.5, 64, 8.5);
        run("carol", "/town create Beta");
        // Before any occupation, alice may not build in Beta's territory 2.
        assertFalse(server.place("alice", Material.STONE, 40, 64, 5));

        // A war flag would record the capture; occupied-territory-permissions.attacker.build is true.
        BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha").getCapturedTerritories().add(2);

        // Recording the capture on Alpha is enough to let alice build there.
        assertTrue(server.place("alice", Material.STONE, 40, 64, 5));
    }

    @Test
    void explosionsSpareClaimedLandUntilWar() {
        aliceFoundsAlpha();
        StubPlayer alice = server.player("alice");
        // A mutable list, because the listener removes blocks from it: one block is claimed and
        // one is in the wilderness.
        List<Block> blocks = new ArrayList<>(List.of(world.getBlockAt(5, 60, 5), world.getBlockAt(200, 60, 200)));
        server.getPluginManager().callEvent(new EntityExplodeEvent(alice, alice.getLocation(), blocks, 1f));
        // Only the wilderness block survives.
        assertEquals(1, blocks.size());
        assertEquals(200, blocks.get(0).getX());

        // onlyAllowExplosionsDuringWar: with war on they go through once Alpha is at war.
        run("console", "/badmin war on");
        blocks.add(world.getBlockAt(5, 60, 5));
        // War being on is not enough while Alpha has no enemy.
        server.getPluginManager().callEvent(new EntityExplodeEvent(alice, alice.getLocation(), blocks, 1f));
        assertEquals(1, blocks.size());
        server.join("carol");
        server.move("carol", 40.5, 64, 8.5);
        run("carol", "/town create Beta");
        run("alice", "/town relation Beta enemy");
        blocks.add(world.getBlockAt(5, 60, 5));
        server.getPluginManager().callEvent(new EntityExplodeEvent(alice, alice.getLocation(), blocks, 1f));
        // Once Alpha is at war with Beta, the claimed block is kept in the list.
        assertEquals(2, blocks.size());
    }

    @Test
    void placedBlocksAreMarked() {
        start();
        world = server.defaultWorld();
        server.join("bob");

        assertTrue(server.place("bob", Material.DIAMOND_ORE, 200, 64, 200));
        // Only the placed block carries the player_placed mark, not the natural block below it.
        assertTrue(world.getBlockAt(200, 64, 200).hasMetadata("player_placed"));
        assertFalse(world.getBlockAt(200, 60, 200).hasMetadata("player_placed"));
        // A refused placement leaves no mark.
        server.join("alice");
        run("alice", "/town create Alpha");
        assertFalse(server.place("bob", Material.DIAMOND_ORE, 5, 64, 5));
        // A refused placement leaves no mark.
        assertFalse(world.getBlockAt(5, 64, 5).hasMetadata("player_placed"));
    }

    @Test
    void portBlocksAreProtected() {
        aliceFoundsAlpha();
        Town alpha = BurlanT.Companion.getInstance().getTownManager().getTownByName("Alpha");
        Port port = BurlanT.Companion.getInstance().getPortManager().createPort("Dock", alpha, new Location(world, 8.5, 63, 8.5));
        // The first structure block of the new port, taken from its saved coordinates.
        SerializableLocation part = port.getStructureBlocks().get(0);
        int x = (int) part.getX();
        int y = (int) part.getY();
        int z = (int) part.getZ();
        // Records the type, so the block can be shown unchanged after the break attempt.
        Material type = server.blockAt(null, x, y, z);

        // Even the town's leader can't break it.
        assertFalse(server.breakBlock("alice", x, y, z));
        assertEquals(type, server.blockAt(null, x, y, z));
        assertTrue(told("alice").contains("part of a port"), told("alice"));
    }

    @Test
    void enemyFenceReachesTheWarCodeAndBecomesAFlag() {
        aliceFoundsAlpha();
        StubPlayer dave = server.join("dave");
        // Territory 2 (chunks 2..3, 0..1) for Beta.
        server.move("dave", 40.5, 64, 8.5);
        run("dave", "/town create Beta");
        // Without war an enemy's fence is an ordinary refused block.
        assertFalse(server.place("dave", Material.OAK_FENCE, 10, 64, 10));

        run("dave", "/town relation Alpha enemy");
        run("console", "/badmin war on");

        // On failure, the assertion message shows what dave was told.
        assertTrue(server.place("dave", Material.OAK_FENCE, 10, 64, 10), joined(dave.getReceived()));
        assertEquals(Material.WHITE_WOOL, server.blockAt(null, 10, 65, 10));
    }

    @Test
    void repeatedFailedPlacingWhileLookingDownIsPunished() {
        aliceFoundsAlpha();
        StubPlayer bob = server.join("bob");
        // failures-per-punishment is 5; each attempt a little higher, in the column below bob.
        for (int i = 0; i < 5; i++) {
            // y rises half a block each time, and pitch 90 has bob looking straight down at the
            // block below him.
            double y = 64 + i * 0.5;
            bob.teleport(new Location(world, 5.5, y, 5.5, 0f, 90f));
            assertFalse(server.place("bob", Material.DIRT, 5, (int) y, 5));
        }
        // One tick lets the punishment run.
        server.tick(1);

        // The punishment text arrives in bob's notes, not in his chat messages.
        assertTrue(String.join("\n", bob.getNotes()).contains("Stop trying to glitch!"), String.join("\n", bob.getNotes()));
    }
}
