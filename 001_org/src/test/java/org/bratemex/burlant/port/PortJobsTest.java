/*
 * Exercises the player and admin port commands. twoTownsWithPorts builds the shared setup of two
 * towns, each with one port placed on water at y 62. Each test then moves players with
 * server.move, issues commands with run, and checks replies, placed blocks, boss bars and the
 * ports.json and towns.json files. Warps count down on the scheduler, so the timing tests advance
 * server.tick and read the messages a player received. The pricing test counts a player's diamonds
 * with the diamonds helper.
 */
package org.bratemex.burlant.port;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.inventory.ItemStack;
import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * The /ports and /badmin port jobs through the stand-in server. Alpha (alice) owns territory 1 with
 * its port "Old Dock" at 5 62 5; Beta (bob) owns territory 2 with "Harbor" at 45 62 10. Ports need
 * water at sea level (62) inside the town's territory.
 */
class PortJobsTest extends PluginTestSupport {

    /**
     * Places water at y 62, the height ports are built from, in the default world.
     */
    private void water(int x, int z) {
        server.defaultWorld().setType(x, 62, z, Material.WATER);
    }

    /**
     * Bob moves to 45.5, 10.5 before founding Beta so his town claims other territory than Alpha;
     * each leader then stands in freshly placed water to create a port.
     */
    private void twoTownsWithPorts() {
        start();
        server.join("alice");
        server.join("bob");
        assertTrue(run("alice", "/town create Alpha").contains("created"));
        server.move("bob", 45.5, 64, 10.5);
        assertTrue(run("bob", "/town create Beta").contains("created"));
        water(5, 5);
        server.move("alice", 5.5, 62, 5.5);
        assertTrue(run("alice", "/ports create Old Dock").contains("Port 'Old Dock' has been created"));
        water(45, 10);
        server.move("bob", 45.5, 62, 10.5);
        assertTrue(run("bob", "/ports create Harbor").contains("Port 'Harbor' has been created"));
    }

    /**
     * Sums the amounts over every diamond stack, because Inventory.all maps slots to stacks and a
     * count can be spread over several stacks.
     */
    private int diamonds(String player) {
        int count = 0;
        for (ItemStack stack : server.onlinePlayer(player).getInventory().all(Material.DIAMOND).values()) {
            count += stack.getAmount();
        }
        return count;
    }

    /**
     * Wraps IOException in an unchecked exception, so tests without a throws clause can read files
     * inside expressions.
     */
    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void createStructureRulesDeleteAndReadBack() {
        twoTownsWithPorts();
        // The structure: main blocks from start-y 62, the beacon on top of the 5 blocks.
        assertEquals(Material.BEDROCK, server.blockAt(null, 5, 62, 5));
        assertEquals(Material.BEDROCK, server.blockAt(null, 5, 65, 5));
        assertEquals(Material.BEACON, server.blockAt(null, 5, 66, 5));

        server.move("alice", 10.5, 62, 20.5);
        // No water was placed at 10, 20, so creation fails on the water check.
        assertTrue(run("alice", "/ports create Dry").contains("must be standing in water"));
        water(8, 8);
        server.move("alice", 8.5, 62, 8.5);
        // 8, 8 lies a few blocks from Old Dock at 5, 5 and is rejected by the spacing rule.
        assertTrue(run("alice", "/ports create Near").contains("too close to another port"));
        water(100, 100);
        server.move("alice", 100.5, 62, 100.5);
        // 100, 100 has water but lies outside Alpha's territory.
        assertTrue(run("alice", "/ports create Far").contains("inside your town's territory"));
        water(25, 28);
        server.move("alice", 25.5, 62, 28.5);
        // The name match ignores case: old dock hits the stored Old Dock, and the reply uses the
        // stored spelling.
        assertTrue(run("alice", "/ports create old dock").contains("already has a port named 'Old Dock'"));
        // Names are looked up among the sender's own town's ports only.
        assertTrue(run("bob", "/ports delete Old Dock").contains("not found in your town"));

        // Across a restart the ports come back from ports.json.
        assertTrue(read(dataFile("ports.json")).contains("\"name\": \"Old Dock\""));
        restart();
        server.join("alice");
        // After the restart, completion comes from the reloaded ports: Alice's own port for
        // delete, and Beta's port for a warp to Beta.
        assertTrue(server.tab("alice", "/ports delete ").contains("Old Dock"));
        assertTrue(server.tab("alice", "/ports warp Beta ").contains("Harbor"));

        assertTrue(run("alice", "/ports delete old dock").contains("Port 'Old Dock' has been deleted"));
        // Deleting removes the structure, so the beacon position turns back to air.
        assertEquals(Material.AIR, server.blockAt(null, 5, 66, 5));
        // ports.json is rewritten at once and keeps Harbor but not Old Dock.
        assertFalse(read(dataFile("ports.json")).contains("Old Dock"));
        assertTrue(read(dataFile("ports.json")).contains("Harbor"));
        // Without a name, the port the sender stands in.
        server.join("bob");
        // Bob stands on Harbor's water, so the delete without a name can find the port by his
        // position.
        server.move("bob", 45.5, 62, 10.5);
        assertTrue(run("bob", "/ports delete").contains("Port 'Harbor' has been deleted"));
    }

    @Test
    void permissionAndWarpOnTheTimer() {
        twoTownsWithPorts();
        // Alice starts at 6.5, 4.5, next to Old Dock at 5, 5.
        server.move("alice", 6.5, 62, 4.5);
        // Neutral towns may not use ports by default.
        assertTrue(run("alice", "/ports warp Beta Harbor").contains("do not have permission to warp to this town's ports"));
        // Bob cannot set permissions on his own town, and the completer likewise offers only other
        // towns, here just Alpha.
        assertTrue(run("bob", "/ports permission Beta allow").contains("cannot set port permissions for your own town"));
        assertEquals(java.util.List.of("Alpha"), server.tab("bob", "/ports permission "));
        assertTrue(run("bob", "/ports permission Alpha allow").contains("Town 'Alpha' is now allowed to use your ports."));
        // The allow is stored in towns.json under allowedPortUsers.
        assertTrue(read(dataFile("towns.json")).contains("allowedPortUsers"));

        // Warp, then walk out of the port: cancelled.
        run("alice", "/ports warp Beta Harbor");
        // After 41 ticks the countdown bar must already be shown.
        server.tick(41);
        assertEquals(1, server.bossBars("alice").size());
        assertTrue(server.bossBars("alice").get(0).getTitle().startsWith("Warping in"));
        // 25.5, 25.5 is far from the start point, so the next scheduler check cancels the warp and
        // removes the bar.
        server.move("alice", 25.5, 64, 25.5);
        server.tick(20);
        assertTrue(joined(server.received("alice")).contains("Warp canceled because you moved."));
        assertTrue(server.bossBars("alice").isEmpty());

        // Warp again and wait out ports.warp-timer-seconds (30) on scheduler ticks.
        server.move("alice", 6.5, 62, 4.5);
        run("alice", "/ports warp Beta Harbor");
        // 20 × 28 = 560 ticks is 28 seconds, short of the 30 second timer, so the bar is still
        // counting and Alice's x is still 6.5.
        server.tick(20 * 28);
        BossBar bar = server.bossBars("alice").get(0);
        assertTrue(bar.getTitle().startsWith("Warping in "), bar.getTitle());
        assertEquals(6.5, server.onlinePlayer("alice").getLocation().getX());
        // Three more seconds bring the total to 31, past the timer.
        server.tick(20 * 3);
        assertTrue(joined(server.received("alice")).contains("You have arrived at your destination."));
        Location at = server.onlinePlayer("alice").getLocation();
        double dx = at.getX() - 45.5;
        double dz = at.getZ() - 10.5;
        // The landing must lie within 11 blocks of Harbor at 45.5, 10.5, checked as dx² + dz² ≤
        // 121.
        assertTrue(dx * dx + dz * dz <= 11 * 11, "landed near Harbor: " + at);
        assertTrue(server.bossBars("alice").isEmpty());

        // A deny wins over everything.
        assertTrue(run("bob", "/ports permission Alpha deny").contains("now denied"));
        server.move("alice", 6.5, 62, 4.5);
        assertTrue(run("alice", "/ports warp Beta Harbor").contains("do not have permission to warp to this town's ports"));
    }

    @Test
    void warpWithoutATimerArrivesAtOnceAndCanBeTakenAgain() throws IOException {
        // The timer goes from 30 to 0, so the reply to the warp command itself reports arrival.
        writeConfig("warp-timer-seconds: 30", "warp-timer-seconds: 0");
        twoTownsWithPorts();
        run("bob", "/ports permission Alpha allow");
        // Two rounds, each moving Alice back beside Old Dock, show that a finished instant warp
        // leaves nothing behind that blocks the next one.
        for (int i = 0; i < 2; i++) {
            server.move("alice", 6.5, 62, 4.5);
            String out = run("alice", "/ports warp Beta Harbor");
            assertTrue(out.contains("You have arrived at your destination."), out);
        }
    }

    @Test
    void pricedWarpIsQuotedConfirmedAndPaid() throws IOException {
        twoTownsWithPorts();
        Path config = dataFile("config.yml");
        // Pricing is switched on by editing config.yml in place and reloading it from the console.
        Files.writeString(config, read(config).replace("pricing-enabled: false", "pricing-enabled: true"));
        server.op("alice", true);
        run("console", "/badmin reload config");

        assertTrue(run("bob", "/ports permission Alpha allow").contains("allowed"));
        assertTrue(server.tab("bob", "/ports price neutral diamond_").contains("DIAMOND_BLOCK"));
        // The typed name diamond is accepted and stored in towns.json as the material name
        // DIAMOND.
        assertTrue(run("bob", "/ports price neutral diamond 3").contains("set to 3 DIAMOND"));
        assertTrue(run("bob", "/ports price neutral nothing 3").contains("Invalid item name"));
        assertTrue(read(dataFile("towns.json")).contains("\"item\": \"DIAMOND\""));

        server.move("alice", 6.5, 62, 4.5);
        // Without any diamonds the warp is refused before a quote is given.
        assertTrue(run("alice", "/ports warp Beta Harbor").contains("You need 3 diamond"));
        server.give("alice", Material.DIAMOND, 5);
        // With 5 diamonds the warp is quoted and waits for /ports confirm instead of starting.
        assertTrue(run("alice", "/ports warp Beta Harbor").contains("will cost 3 diamond. Type /ports confirm"));
        run("alice", "/ports confirm");
        // 20 × 31 + 5 = 625 ticks covers the 30 second timer with some margin.
        server.tick(20 * 31 + 5);
        assertTrue(joined(server.received("alice")).contains("You have arrived at your destination."));
        // The payment took 3 of the 5 diamonds, leaving 2.
        assertEquals(2, diamonds("alice"));
        // The paid warp used up the confirmation.
        assertTrue(run("alice", "/ports confirm").contains("no pending warp confirmation"));

        // Clearing the price makes the warp free again: it starts at once, without a quote.
        assertTrue(run("bob", "/ports price neutral clear").contains("Cleared"));
        assertTrue(run("alice", "/ports permission Beta allow").contains("allowed"));
        server.move("bob", 44.5, 62, 11.5);
        // An empty reply shows that the free warp starts silently, with no quote to confirm; Bob
        // at 44.5, 11.5 stands beside Harbor.
        assertTrue(run("bob", "/ports warp Alpha Old Dock").isEmpty());
        server.tick(20 * 31 + 5);
        assertTrue(joined(server.received("bob")).contains("You have arrived at your destination."));
    }

    @Test
    void adminPortCommands() {
        twoTownsWithPorts();
        server.op("alice", true);
        water(60, 30);
        server.move("alice", 60.5, 62, 30.5);
        assertTrue(run("alice", "/badmin port create Beta Dock Two").contains("Port 'Dock Two' has been created for Beta."));
        // The console has no location to put a port at, so admin port creation needs a player.
        assertTrue(run("console", "/badmin port create Beta X").contains("must be run by a player"));
        assertTrue(run("console", "/badmin port price Beta ally emerald 2").contains("set to 2 EMERALD"));
        assertTrue(read(dataFile("towns.json")).contains("\"item\": \"EMERALD\""));
        assertTrue(run("console", "/badmin port permission Beta Alpha allow").contains("is now allowed"));
        server.move("alice", 0.5, 64, 0.5);
        // Port names in admin commands match regardless of case, and tp puts Alice at the port's x
        // 60.5.
        assertTrue(run("alice", "/badmin port tp Beta dock two").contains("Teleported"));
        assertEquals(60.5, server.onlinePlayer("alice").getLocation().getX());
        // Completion filters Beta's ports by the typed prefix Do.
        assertTrue(server.tab("console", "/badmin port delete Beta Do").contains("Dock Two"));
        assertTrue(run("console", "/badmin port delete Beta Dock Two").contains("has been deleted"));
        assertFalse(read(dataFile("ports.json")).contains("Dock Two"));
    }
}
