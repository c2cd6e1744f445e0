/*
 * Covers claiming, unclaiming and annexing territory, the town spawn and its teleport countdown,
 * the emerald upkeep bank, the income inventory, /territory lookups, and the chat and sidebar
 * maps. Each test starts the server, founds Alpha in territory 1 and moves players with
 * server.move to pick the territory a command acts on. It then checks the reply text and the Town
 * state. writeConfig is called before start() to change a config line first. The last test starts
 * the server itself to check the world file written on a first start.
 */
package org.bratemex.burlant.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import stub.server.StubServer;

/**
 * The /town territory, spawn, bank, map and /territory jobs through the stand-in server. The test
 * map (PluginTestSupport) has territory 1 at blocks 0..31/0..31, 2 east of it, 3 east of 2 and 4
 * south of 1; costs 10, 20, 30, 10.
 */
class TownTerritoryTest extends PluginTestSupport {

    /**
     * Fetched on each call so it reads the instance set up by the current test's start().
     */
    private TownManager towns() {
        return BurlanT.Companion.getInstance().getTownManager();
    }

    /** Alice founds Alpha in territory 1 and puts 5 emeralds into its upkeep bank. */
    private Town alphaWithBank() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        server.give("Alice", Material.EMERALD, 5);
        // Five emeralds give the upkeep bank 5.0, which pays the item cost of claims.
        run("Alice", "/town deposit 5");
        return towns().getTownByName("Alpha");
    }

    @Test
    void claimNeighbourPaysItemsAndUnclaimAddsPenalty() {
        Town town = alphaWithBank();
        // Territory 2 costs 20 power; Alpha has 10 (town) + 5 (Alice).
        server.move("Alice", 40.5, 64, 8.5);
        // Territory 2 needs 20 power but Alpha has 15, so the claim is refused.
        assertTrue(run("Alice", "/town claim").contains("does not have enough power"));
        // Territory 4 (cost 10) touches territory 1.
        server.move("Alice", 8.5, 64, 40.5);
        String claimed = run("Alice", "/town claim");
        assertTrue(claimed.contains("Territory claimed successfully."), claimed);
        assertTrue(claimed.contains("This claim has cost your town 1 EMERALD"), claimed);
        assertEquals(Set.of(1, 4), town.getTerritories());
        // The claim took 1 emerald: 5.0 - 1 = 4.0.
        assertEquals(4.0, town.getUpkeepBank(), 1e-9);
        assertTrue(run("Alice", "/town claim").contains("This territory is already claimed."));

        // The port is made directly through the port manager inside territory 4 (x 8.5, z 40.5),
        // so unclaiming that territory must delete it.
        BurlanT.Companion.getInstance().getPortManager().createPort("Dock", town, new Location(server.defaultWorld(), 8.5, 63, 40.5));
        String unclaimed = run("Alice", "/town unclaim");
        assertTrue(unclaimed.contains("Territory unclaimed successfully."), unclaimed);
        assertTrue(unclaimed.contains("Port 'Dock' was in the unclaimed territory and has been deleted."), unclaimed);
        assertTrue(BurlanT.Companion.getInstance().getPortManager().getTownPorts(town.getId()).isEmpty());
        // The penalty equals territory 4's cost of 10 and is stored on the town as 10.0.
        assertTrue(unclaimed.contains("power penalty of 10.00"), unclaimed);
        assertEquals(Set.of(1), town.getTerritories());
        assertEquals(10.0, town.getUnclaimPenalty(), 1e-9);
        server.move("Alice", 8.5, 64, 8.5);
        // Territory 1 is Alpha's core, so it cannot be unclaimed.
        assertTrue(run("Alice", "/town unclaim").contains("You cannot unclaim a core territory of your town."));
    }

    @Test
    void refusedClaimCostsNoItems() throws Exception {
        // Done before alphaWithBank so the start() inside it loads the changed config. With power
        // not required for claims, adjacency is the only check left to refuse.
        writeConfig("require-power-for-claim: true", "require-power-for-claim: false");
        Town town = alphaWithBank();
        // Territory 3 does not touch territory 1.
        server.move("Alice", 72.5, 64, 8.5);
        assertTrue(run("Alice", "/town claim").contains("You can only claim territories adjacent to your existing claims."));
        // The bank still holds 5.0: a refused claim takes no emeralds.
        assertEquals(5.0, town.getUpkeepBank(), 1e-9);
    }

    @Test
    void townsAreFoundedClaimedAndSpawnedInTheOverworldOnly() {
        start();
        server.join("Alice");
        // This move overload takes a world name. Founding in the nether is refused and no town is
        // created.
        server.move("Alice", "world_nether", 8.5, 64, 8.5);
        assertTrue(run("Alice", "/town create Alpha").contains("You cannot create a town in this world."));
        assertNull(towns().getTownByName("Alpha"));
        server.move("Alice", "world", 8.5, 64, 8.5);
        run("Alice", "/town create Alpha");
        // These are territory 4's coordinates but in the nether, so both claim and setspawn are
        // refused and Alpha keeps only territory 1.
        server.move("Alice", "world_nether", 8.5, 64, 40.5);
        assertTrue(run("Alice", "/town claim").contains("You cannot claim territory in this world."));
        assertTrue(run("Alice", "/town setspawn").contains("You cannot set your town's spawn in this world."));
        assertEquals(Set.of(1), towns().getTownByName("Alpha").getTerritories());
        // The spawn set when Alpha was founded stays in "world".
        assertEquals("world", towns().getTownByName("Alpha").getSpawn().getWorldName());
    }

    @Test
    void annexTakesOccupiedTerritoryFromEnemy() {
        start();
        server.join("Alice");
        server.join("Bob");
        server.join("Carol");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        server.move("Carol", 40.5, 64, 8.5);
        run("Carol", "/town create Beta");
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        server.move("Alice", 40.5, 64, 8.5);
        // Without a recorded capture there is nothing to annex.
        assertTrue(run("Alice", "/town annex").contains("Your town is not occupying this territory."));

        // A war flag would record the capture; here it is set directly.
        alpha.getCapturedTerritories().add(2);
        // A capture alone is not enough; the towns must also be at war.
        assertTrue(run("Alice", "/town annex").contains("only annex this territory while your town is at war"));
        run("Alice", "/town relation Beta enemy");
        String out = run("Alice", "/town annex");
        assertTrue(out.contains("You have successfully annexed the territory from 'Beta'."), out);
        assertTrue(alpha.getTerritories().contains(2));
        assertFalse(beta.getTerritories().contains(2));
        // Annexing moves territory 2 to Alpha and clears the capture record.
        assertFalse(alpha.getCapturedTerritories().contains(2));
        // power penalty: cost 20 x 1.5
        assertEquals(30.0, alpha.getUnclaimPenalty(), 1e-9);
    }

    @Test
    void setSpawnThenSpawnAndHomeTeleportAfterCountdown() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        server.move("Alice", 40.5, 64, 8.5);
        // x 40.5 is territory 2, not one of Alpha's territories.
        assertTrue(run("Alice", "/town setspawn").contains("only set the town spawn inside one of your town's territories"));
        server.move("Alice", 20.5, 70, 20.5);
        assertTrue(run("Alice", "/town setspawn").contains("Town spawn point has been set to your current location."));

        server.move("Alice", 40.5, 64, 8.5);
        run("Alice", "/town spawn");
        // The countdown shows a boss bar until it ends.
        assertFalse(server.bossBars("Alice").isEmpty(), "countdown boss bar");
        // 5 seconds is 100 ticks; the extra 5 ticks make sure the countdown has ended.
        server.tick(5 * 20 + 5);
        Player alice = server.player("Alice");
        assertEquals(20.5, alice.getLocation().getX(), 1e-9);
        assertEquals(70.0, alice.getLocation().getY(), 1e-9);
        assertTrue(joined(server.received("Alice")).contains("You have been teleported to the town spawn."));

        // Moving during the countdown cancels it.
        server.move("Alice", 40.5, 64, 8.5);
        run("Alice", "/town home");
        // After 10 ticks the countdown is running, so the move below falls inside it.
        server.tick(10);
        server.move("Alice", 44.5, 64, 8.5);
        server.tick(5 * 20 + 5);
        // Alice stays where she moved, at x 44.5, because the cancelled teleport never happens.
        assertEquals(44.5, alice.getLocation().getX(), 1e-9);
        assertTrue(joined(server.received("Alice")).contains("Teleportation canceled because you moved."));
    }

    @Test
    void spawnWithoutCountdownTeleportsAtOnce() throws Exception {
        // With 0 seconds the teleport happens within the command itself, and no error text may
        // appear in its reply.
        writeConfig("spawn-teleport-seconds: 5", "spawn-teleport-seconds: 0");
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        server.move("Alice", 20.5, 70, 20.5);
        run("Alice", "/town setspawn");
        server.move("Alice", 40.5, 64, 8.5);
        String out = run("Alice", "/town spawn");
        assertTrue(out.contains("You have been teleported to the town spawn."), out);
        assertFalse(out.contains("An internal error occurred"), out);
        assertEquals(20.5, server.player("Alice").getLocation().getX(), 1e-9);
    }

    @Test
    void depositAndWithdrawMoveItemsThroughUpkeepBank() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        Town town = towns().getTownByName("Alpha");
        // Alice holds nothing yet, so the deposit is refused.
        assertTrue(run("Alice", "/town deposit 3").contains("You must be holding EMERALD to deposit."));
        server.give("Alice", Material.EMERALD, 10);
        // 11 is more than the 10 emeralds she holds.
        assertTrue(run("Alice", "/town deposit 11").contains("You do not have enough EMERALD"));
        assertTrue(run("Alice", "/town deposit x").contains("Please enter a valid positive number."));
        String deposited = run("Alice", "/town deposit 6");
        assertTrue(deposited.contains("Successfully deposited 6 EMERALD into the town bank."), deposited);
        assertEquals(6.0, town.getUpkeepBank(), 1e-9);
        // The held stack shrinks from 10 to 10 - 6 = 4.
        assertEquals(4, server.player("Alice").getInventory().getItemInMainHand().getAmount());

        // A withdrawal is capped by the bank's 6.0.
        assertTrue(run("Alice", "/town withdraw 7").contains("The town bank only has 6.0 items to withdraw."));
        // /t reaches the same town command.
        String withdrew = run("Alice", "/t withdraw 2");
        assertTrue(withdrew.contains("Successfully withdrew 2 EMERALD from the town bank."), withdrew);
        assertEquals(4.0, town.getUpkeepBank(), 1e-9);
        // The 4 still held plus the 2 withdrawn make 6.
        assertTrue(server.player("Alice").getInventory().containsAtLeast(new ItemStack(Material.EMERALD), 6));
    }

    @Test
    void incomeOpensTownBankAndClosingWritesItBack() {
        start();
        server.join("Alice");
        server.join("Bob");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        Town town = towns().getTownByName("Alpha");
        // Bank contents map a slot index to a serialized item. Items are placed in slots 0 and 5.
        town.getBankContents().put(0, new ItemStack(Material.IRON_INGOT, 3).serialize());
        town.getBankContents().put(5, new ItemStack(Material.GOLD_INGOT, 2).serialize());

        // Bob is a member without income access.
        assertTrue(run("Bob", "/town income").contains("You do not have permission to access the town income."));
        run("Alice", "/town income");
        Player alice = server.player("Alice");
        assertEquals("Town Bank: Alpha", alice.getOpenInventory().getTitle());
        assertEquals(Material.IRON_INGOT, alice.getOpenInventory().getTopInventory().getItem(0).getType());
        // Alice takes the gold out and closes the view.
        alice.getOpenInventory().getTopInventory().setItem(5, null);
        alice.closeInventory();
        // Closing the view writes it back to the bank. Slot 5 was emptied, so only key 0 remains.
        assertEquals(Set.of(0), town.getBankContents().keySet());

        // The bank reopens from the saved contents.
        run("Alice", "/town income");
        // Reopening rebuilds the view from the saved map: the 3 iron in slot 0, and nothing in
        // slot 5.
        assertEquals(3, alice.getOpenInventory().getTopInventory().getItem(0).getAmount());
        assertNull(alice.getOpenInventory().getTopInventory().getItem(5));
    }

    @Test
    void territoryInfoByIdOrLocation() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        // The console has no position, so it passes a territory id.
        String byId = run("console", "/territory 1");
        assertTrue(byId.contains("ID: 1"), byId);
        assertTrue(byId.contains("Owner: Alpha"), byId);
        assertTrue(byId.contains("Type: Core"), byId);
        assertTrue(byId.contains("Cost: 10.0"), byId);
        assertTrue(byId.contains("Resources: iron"), byId);
        assertTrue(byId.contains("Neighbors: 2, 4"), byId);

        // x 72.5 lies in territory 3, which nobody owns.
        server.move("Alice", 72.5, 64, 8.5);
        String here = run("Alice", "/territory");
        assertTrue(here.contains("ID: 3"), here);
        assertTrue(here.contains("Owner: Unclaimed"), here);
        // Without an id, the console gets an error because it has no location to fall back on.
        assertTrue(run("console", "/territory").contains("You must specify a territory ID."));
        assertTrue(run("console", "/territory x").contains("Invalid territory ID."));
        assertTrue(run("console", "/territory 99").contains("Territory not found."));
        // Block 500.5, 500.5 lies outside every mapped territory.
        server.move("Alice", 500.5, 64, 500.5);
        assertTrue(run("Alice", "/territory").contains("You are not standing in a known territory."));
        // Tab completion offers every territory id, in order.
        assertEquals(List.of("1", "2", "3", "4"), server.tab("console", "/territory "));
    }

    @Test
    void chatMapAndSidebarMinimapFollowThePlayer() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        String map = run("Alice", "/town map");
        assertTrue(map.contains("Your Town"), map);
        assertTrue(map.contains("\u253c"), map);
        // The chat map leaves no sidebar behind.
        assertFalse(BurlanT.Companion.getInstance().getMinimapManager().hasMapOpen(server.player("Alice")));

        assertTrue(run("Alice", "/town minimap").contains("Map opened."));
        List<String> before = server.sidebar("Alice");
        assertEquals("Territory Map", before.get(0));
        // The sidebar holds the title plus 15 more lines.
        assertEquals(16, before.size());
        server.move("Alice", 72.5, 64, 8.5);
        // Two ticks let the map's periodic update redraw after the move.
        server.tick(2);
        List<String> after = server.sidebar("Alice");
        assertNotEquals(before, after);
        // The player's own cell stays in the middle of the middle row.
        String middle = after.stream().filter(l -> l.endsWith(": 7")).findFirst().orElseThrow();
        assertEquals('\u253c', middle.charAt(7), middle);

        // The open map survives a relog.
        server.quit("Alice");
        server.join("Alice");
        server.tick(2);
        // After rejoining, the sidebar shows the map again without another /town minimap.
        assertEquals("Territory Map", server.sidebar("Alice").get(0));
        // A teleport redraws it too.
        List<String> beforeTeleport = server.sidebar("Alice");
        server.player("Alice").teleport(new Location(server.defaultWorld(), 200.5, 64, 200.5));
        // One tick is enough for the teleport to redraw the map.
        server.tick(1);
        assertNotEquals(beforeTeleport, server.sidebar("Alice"));
        assertTrue(run("Alice", "/town minimap").contains("Map closed."));
        assertNotNull(server.sidebar("Alice"));
    }

    @Test
    void firstStartWritesAnEmptyWorldFile() throws Exception {
        // Finds the compiled plugin classes through their code source so the server can be started
        // on them directly.
        File classes = new File(BurlanT.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Started directly rather than through start(). The world.json written here has an empty
        // territory list, so no territory id exists.
        server = StubServer.start(classes, serverDir.toFile(), false);
        String world = Files.readString(dataFile("world.json"));
        assertTrue(world.contains("\"territories\": []"), world);
        assertTrue(run("console", "/territory 1").contains("Territory not found."));
        // The written file reads back on the next start.
        restart();
        assertTrue(run("console", "/territory 1").contains("Territory not found."));
    }
}
