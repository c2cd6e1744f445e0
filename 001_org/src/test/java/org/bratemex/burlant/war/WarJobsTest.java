/*
 * Runs the war features end to end through the test server. An admin switches war on, and players
 * raise fence flags on enemy land. Ticks then run each countdown down until the territory is
 * recorded as captured, and annexing or capturing a core moves territories between towns. Each
 * test first calls enemyTowns to found the towns and declare enmity, then enables war, because
 * flags are refused while war is off. capture places a fence and ticks past a full flag. The
 * warzone test covers the create, add and list commands, a restart that reads the zones back, and
 * a half-length flag.
 */
package org.bratemex.burlant.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.town.Town;
import org.junit.jupiter.api.Test;

/**
 * /badmin war, the flag war and /badmin warzone through the stand-in server. Alpha (alice) is
 * founded in territory 1, Beta (bob) in territory 2 and also holds territory 3 (chunks 4..5,0..1:
 * blocks 64..95, 0..31), which is not its core.
 */
class WarJobsTest extends PluginTestSupport {

    /**
     * Two-town setup with Alpha and Beta only, and no Delta.
     */
    private void enemyTowns() {
        enemyTowns(false);
    }

    /** With delta, Delta (dave) is founded in territory 4 and is Beta's enemy too. */
    private void enemyTowns(boolean delta) {
        // start must come first, because joining, moving and running commands all need the running
        // server.
        start();
        if (delta) {
            server.join("dave");
            // dave founds Delta at block x 10, z 40, which is territory 4. It is the same block
            // where bob later flags Delta's core.
            server.move("dave", 10.5, 64, 40.5);
            assertTrue(run("dave", "/town create Delta").contains("created"));
        }
        server.join("alice");
        server.join("bob");
        assertTrue(run("alice", "/town create Alpha").contains("created"));
        // bob moves to block x 45, z 10 so that Beta's core is territory 2, not alice's territory
        // 1 at the join point.
        server.move("bob", 45.5, 64, 10.5);
        assertTrue(run("bob", "/town create Beta").contains("created"));
        // Gives Beta its second, non-core territory 3, which the tests flag at block 70, 10.
        run("console", "/badmin town claim Beta 3");
        assertTrue(town("Beta").getTerritories().contains(3));
        // Only Alpha declares the relation, and the reply reports it as a war on Beta.
        assertTrue(run("alice", "/town relation Beta enemy").contains("declared war on Beta"));
        if (delta) {
            // Makes bob's town hostile to Delta, so that bob can flag Delta's core in the
            // core-annex test.
            run("bob", "/town relation Delta enemy");
        }
    }

    private static Town town(String name) {
        return BurlanT.Companion.getInstance().getTownManager().getTownByName(name);
    }

    @Test
    void flagCountsDownOnTicksAndCapturesThenAnnex() throws IOException {
        enemyTowns();
        // War is off: a fence is protected land like any other block.
        server.move("alice", 70.5, 64, 10.5);
        assertFalse(server.place("alice", Material.OAK_FENCE, 70, 64, 10));

        // Tab completion after "war " offers exactly on and off, in that order.
        assertEquals(java.util.List.of("on", "off"), server.tab("console", "/badmin war "));
        assertTrue(run("console", "/badmin war on").contains("Wars have been enabled."));
        // The toggle is written back to config.yml as a nested war block.
        assertTrue(Files.readString(dataFile("config.yml")).contains("war:\n  enabled: true"));
        assertTrue(server.place("alice", Material.OAK_FENCE, 70, 64, 10));
        // A raised flag builds above the fence: wool one block up and a torch two blocks up.
        assertEquals(Material.WHITE_WOOL, server.blockAt(null, 70, 65, 10));
        assertEquals(Material.TORCH, server.blockAt(null, 70, 66, 10));
        // bob is told as Beta's member, and he is still standing in Beta's territory at this
        // point.
        assertTrue(joined(server.received("bob")).contains("A war flag has been placed by alice"));

        // The countdown: one second per 20 ticks, the boss bar shown to players near the flag.
        server.move("bob", 10.5, 64, 150.5);
        // 201 ticks is just past ten seconds, so the countdown is running but not finished. bob
        // was moved to z 150, far from the flag, so only alice sees a boss bar.
        server.tick(20 * 10 + 1);
        assertEquals(1, server.bossBars("alice").size());
        assertTrue(server.bossBars("alice").get(0).getTitle().contains("s remaining"));
        assertTrue(server.bossBars("bob").isEmpty(), "bob is more than 50 blocks away");
        assertFalse(town("Alpha").getCapturedTerritories().contains(3));

        // The further 6000 ticks take the flag past its end. The territory is then listed as
        // captured by Alpha, not owned, and the bar is removed.
        server.tick(20 * 300);
        assertTrue(town("Alpha").getCapturedTerritories().contains(3));
        assertTrue(server.bossBars("alice").isEmpty());
        assertTrue(joined(server.received("alice")).contains("has captured territory #3 from Beta"));

        // The occupier annexes it while the towns are enemies: refused for lack of power, then
        // allowed once war.annex.costsPower is switched off.
        assertTrue(run("alice", "/town annex").contains("does not have enough power"));
        java.nio.file.Path config = dataFile("config.yml");
        // String replace switches every "costsPower: true" in the file, and nothing changes until
        // the reload command that follows.
        Files.writeString(config, Files.readString(config).replace("costsPower: true", "costsPower: false"));
        run("console", "/badmin reload config");
        // With the power cost off, annexing moves territory 3 out of Beta's owned set and into
        // Alpha's.
        assertTrue(run("alice", "/town annex").contains("successfully annexed the territory from 'Beta'"));
        assertTrue(town("Alpha").getTerritories().contains(3));
        assertFalse(town("Beta").getTerritories().contains(3));
    }

    /** Moves the player to block x, z, raises a flag there and lets it run out. */
    private void capture(String player, int x, int z) {
        // Stands the player at the block centre, so the fence goes where they stand.
        server.move(player, x + 0.5, 64, z + 0.5);
        assertTrue(server.place(player, Material.OAK_FENCE, x, 64, z));
        // 6020 ticks is 301 seconds, enough for a full-length flag to finish, as in the first
        // test.
        server.tick(20 * 301);
    }

    @Test
    void coreFlagNeedsEveryOtherTerritoryOccupiedByThePlacer() {
        enemyTowns();
        run("console", "/badmin war on");
        server.move("alice", 40.5, 64, 10.5);
        // Block 40, 10 is Beta's core, territory 2. While Beta still holds territory 3 unoccupied,
        // a flag there is refused with a message.
        assertFalse(server.place("alice", Material.OAK_FENCE, 40, 64, 10));
        assertTrue(joined(server.received("alice")).contains("capture all of a town's other territories"));
        capture("alice", 70, 10);
        // capture left alice at 70, 10, so she walks back to the core before trying again.
        server.move("alice", 40.5, 64, 10.5);
        assertTrue(server.place("alice", Material.OAK_FENCE, 40, 64, 10));
    }

    @Test
    void capturingTheCoreTransfersTheOccupiedTerritories() {
        enemyTowns();
        run("console", "/badmin war on");
        capture("alice", 70, 10);
        // With the bundled action transfer_on_capture, taking the core moves both the core and the
        // occupied territory 3 into Alpha's owned territories. This empties Alpha's captured list
        // and leaves Beta with nothing.
        capture("alice", 40, 10);
        assertTrue(town("Alpha").getTerritories().containsAll(java.util.List.of(2, 3)));
        assertTrue(town("Alpha").getCapturedTerritories().isEmpty());
        assertTrue(town("Beta").getTerritories().isEmpty());
    }

    @Test
    void coreAnnexTakesOnlyTheLosersOwnOccupiedTerritories() throws IOException {
        // Each pair swaps a bundled value: core captures then need an annex, and annexing costs no
        // power.
        writeConfig("action: transfer_on_capture", "action: require_annex", "costsPower: true", "costsPower: false");
        enemyTowns(true);
        // Beta occupies Delta's core; Alpha occupies Beta's 3, then Beta's core.
        run("console", "/badmin war on");
        // Delta has only its core, so bob can flag it straight away. Beta now occupies territory
        // 4.
        capture("bob", 10, 40);
        capture("alice", 70, 10);
        capture("alice", 40, 10);
        // Annexing the core takes Beta's own territories 2 and 3, but not territory 4, which Beta
        // only occupied. Delta keeps territory 4.
        assertTrue(run("alice", "/town annex").contains("You have annexed the core!"));
        assertTrue(town("Alpha").getTerritories().containsAll(java.util.List.of(2, 3)));
        assertFalse(town("Alpha").getTerritories().contains(4));
        assertTrue(town("Alpha").getCapturedTerritories().isEmpty());
        assertTrue(town("Beta").getTerritories().isEmpty());
        assertTrue(town("Delta").getTerritories().contains(4));
    }

    @Test
    void breakingTheFlagDefendsAndWarOffStopsFlags() {
        enemyTowns();
        run("console", "/badmin war on");
        server.move("alice", 70.5, 64, 10.5);
        assertTrue(server.place("alice", Material.OAK_FENCE, 70, 64, 10));
        // One flag per territory.
        assertFalse(server.place("alice", Material.OAK_FENCE, 72, 64, 12));
        // 101 ticks is about five seconds, well short of a capture, with one bar shown.
        server.tick(20 * 5 + 1);
        assertEquals(1, server.bossBars("alice").size());

        // bob stands beside the flag to break its fence.
        server.move("bob", 71.5, 64, 11.5);
        // The war code cancels the break itself and clears the fence, wool and torch.
        server.breakBlock("bob", 70, 64, 10);
        assertEquals(Material.AIR, server.blockAt(null, 70, 64, 10));
        assertEquals(Material.AIR, server.blockAt(null, 70, 65, 10));
        assertEquals(Material.AIR, server.blockAt(null, 70, 66, 10));
        // Breaking the fence counts as a defence, and the attacker's side is told.
        assertTrue(joined(server.received("alice")).contains("Beta successfully defended territory #3"));
        assertTrue(server.bossBars("alice").isEmpty());
        // Even 400 seconds later, the broken flag captures nothing.
        server.tick(20 * 400);
        assertFalse(town("Alpha").getCapturedTerritories().contains(3));

        // Switching war off ends running flags and no new flag can be raised.
        assertTrue(server.place("alice", Material.OAK_FENCE, 75, 64, 15));
        assertTrue(run("console", "/badmin war off").contains("Wars have been disabled."));
        assertTrue(server.bossBars("alice").isEmpty());
        server.tick(20 * 400);
        assertFalse(town("Alpha").getCapturedTerritories().contains(3));
        // Block 80, 20 is still inside territory 3 (blocks 64..95, 0..31), yet the fence is
        // refused once war is off.
        assertFalse(server.place("alice", Material.OAK_FENCE, 80, 64, 20));
    }

    @Test
    void warzonesCreatedListedRemovedReadBackAndCaptured() throws IOException {
        enemyTowns();
        assertEquals(java.util.List.of("create", "delete", "add", "remove", "list"), server.tab("console", "/badmin warzone "));
        assertTrue(run("console", "/badmin warzone create Wasteland").contains("Warzone 'Wasteland' created."));
        // Warzone names clash regardless of case.
        assertTrue(run("console", "/badmin warzone create wasteland").contains("already exists"));
        // Territory 2 is Beta's and 99 does not exist, while 4 is free because this setup has no
        // Delta.
        assertTrue(run("console", "/badmin warzone add Wasteland 2").contains("already claimed"));
        assertTrue(run("console", "/badmin warzone add Wasteland 99").contains("not found"));
        assertTrue(run("console", "/badmin warzone add Wasteland 4").contains("Territory 4 added"));
        assertTrue(run("console", "/badmin warzone create Ruins").contains("created"));
        String list = run("console", "/badmin warzone list");
        assertTrue(list.contains("- Wasteland (1 territories)"), list);
        assertTrue(list.contains("- Ruins (0 territories)"), list);
        assertTrue(run("console", "/badmin warzone delete Ruins").contains("deleted"));
        // Warzones are saved to warzone.json, where the deletion of Ruins has already taken
        // effect.
        assertTrue(Files.readString(dataFile("warzone.json")).contains("\"Wasteland\""));

        // The restart reads the zones back from disk. Players are gone afterwards, so alice joins
        // again.
        restart();
        server.join("alice");
        list = run("console", "/badmin warzone list");
        assertTrue(list.contains("- Wasteland (1 territories)"), list);
        assertFalse(list.contains("Ruins"), list);

        // Any town may take an unowned warzone territory; the flag runs half the time (multiplier 0.5).
        run("console", "/badmin war on");
        server.move("alice", 10.5, 64, 40.5);
        assertTrue(server.place("alice", Material.OAK_FENCE, 10, 64, 40));
        // 3021 ticks is about 151 seconds, just past half the 301 seconds that capture waits. The
        // territory lands directly in Alpha's owned set.
        server.tick(20 * 150 + 21);
        assertTrue(town("Alpha").getTerritories().contains(4));

        assertTrue(run("console", "/badmin warzone remove Wasteland 4").contains("Territory 4 removed"));
        // Removing the same territory a second time is reported, not ignored.
        assertTrue(run("console", "/badmin warzone remove Wasteland 4").contains("is not in warzone"));
        assertTrue(run("console", "/badmin warzone list").contains("- Wasteland (0 territories)"));
    }
}
