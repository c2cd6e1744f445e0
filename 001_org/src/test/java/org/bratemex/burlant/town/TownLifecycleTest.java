/*
 * Runs the player-facing /town commands end to end: players join, issue commands through run, and
 * each test checks the reply text against the Town objects that TownManager returns. alphaWithBob
 * builds the common case of a leader and one invited member. Later tests build on the Town it
 * returns, whose fields change in place as commands run. The last tests check tab completion by
 * membership and permission, and save through restart() to compare the files with what is read
 * back.
 */
package org.bratemex.burlant.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.port.PortManager;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/**
 * The /town life-cycle jobs (create, delete, invite and accept, leave, kick, leader, info, list,
 * rename, colour, help) through the stand-in server with the plugin enabled, and towns.json /
 * plots.json read back across a restart.
 */
class TownLifecycleTest extends PluginTestSupport {

    private TownManager towns() {
        return BurlanT.Companion.getInstance().getTownManager();
    }

    /** Alice founds Alpha in territory 1; Bob joins it through an invite. */
    private Town alphaWithBob() {
        start();
        server.join("Alice");
        server.join("Bob");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        // The returned Town is the live object, so later commands on Alpha show up on it without a
        // new lookup.
        return towns().getTownByName("Alpha");
    }

    @Test
    void helpOnNoOrUnknownSubcommand() {
        start();
        server.join("Alice");
        String none = run("Alice", "/town");
        assertTrue(none.contains("Town Commands"), none);
        assertTrue(none.contains("/town create <name>"), none);
        assertTrue(none.contains("/town pvp <on|off>"), none);
        // An unknown subcommand falls back to the same help page.
        String unknown = run("Alice", "/town frobnicate");
        assertTrue(unknown.contains("Town Commands"), unknown);
    }

    @Test
    void createClaimsCurrentTerritoryAsCoreAndSetsSpawn() {
        start();
        server.join("Alice");
        String out = run("Alice", "/town create Alpha");
        assertTrue(out.contains("Town 'Alpha' created successfully!"), out);
        Town town = towns().getTownByName("Alpha");
        assertNotNull(town);
        assertEquals("Alice", town.getLeader());
        // Territory 1, where Alice stands, becomes both a claimed and a core territory.
        assertEquals(Set.of(1), town.getTerritories());
        assertEquals(Set.of(1), town.getCoreTerritories());
        assertNotNull(town.getSpawn());
        assertEquals("Member", town.getDefaultRank());

        assertTrue(run("Alice", "/town create Beta").contains("You are already in a town."));
        server.join("Bob");
        // Lower-case alpha clashes with Alpha, so town names compare regardless of case.
        assertTrue(run("Bob", "/town create alpha").contains("already exists"));
        // Bob stands in Alpha's territory, so Beta has nowhere free to claim.
        assertTrue(run("Bob", "/town create Beta").contains("already claimed"));
        assertTrue(run("Bob", "/town create").contains("Usage: /town create <name>"));
        // The console is no player, so it cannot found a town.
        assertTrue(run("console", "/town create Gamma").contains("Only players can create towns."));
    }

    @Test
    void deleteRemovesTownAndStartsCreationCooldown() {
        Town town = alphaWithBob();
        PortManager ports = BurlanT.Companion.getInstance().getPortManager();
        // The port is added through PortManager directly, so the delete below can be seen removing
        // the town's ports.
        ports.createPort("Dock", town, new Location(server.defaultWorld(), 8.5, 63, 8.5));
        assertTrue(run("Bob", "/town delete").contains("You must be the leader of the town to delete it."));
        String out = run("Alice", "/town delete");
        assertTrue(out.contains("Town 'Alpha' has been deleted."), out);
        assertNull(towns().getTownByName("Alpha"));
        // The territory is released along with the town.
        assertFalse(towns().hasTerritory(1));
        assertTrue(ports.getTownPorts(town.getId()).isEmpty());
        // Deleting the town starts Alice's creation cooldown, so she cannot found another one at
        // once.
        assertTrue(run("Alice", "/town create Again").contains("You must wait"));
    }

    @Test
    void inviteAndAcceptJoinsWithDefaultRank() {
        start();
        server.join("Alice");
        server.join("Bob");
        run("Alice", "/town create Alpha");
        // Accepting without an invite is refused.
        assertTrue(run("Bob", "/town invite accept Alpha").contains("You have not been invited to Alpha."));
        String sent = run("Alice", "/town invite Bob");
        assertTrue(sent.contains("Invitation sent to Bob."), sent);
        // The invite message Bob receives names the short /t alias together with the town.
        assertTrue(joined(server.received("Bob")).contains("/t invite accept Alpha"));
        String joinedReply = run("Bob", "/town invite accept Alpha");
        assertTrue(joinedReply.contains("You have joined Alpha!"), joinedReply);
        Town town = towns().getTownByName("Alpha");
        assertTrue(town.getMembers().contains("Bob"));
        // A new member gets the town's default rank, Member.
        assertEquals("Member", town.getRankName("Bob"));
        assertFalse(towns().hasNameLink("Bob", town));
        assertTrue(run("Alice", "/town invite Bob").contains("Bob is already in a town."));
    }

    @Test
    void aNewTownGetsNoInviteOrPlotOfTheRemovedTownWhoseIdItTakes() {
        start();
        server.join("Alice");
        server.join("Carol");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Carol");
        run("Alice", "/town plot create territory Home");
        run("Alice", "/town delete");
        server.join("Dave");
        run("Dave", "/town create Delta");
        // Delta takes id 1, freed by Alpha's removal, and the checks below show that nothing of
        // Alpha carries over to that id.
        assertEquals(1, towns().getTownByName("Delta").getId());
        // Carol's invite was to Alpha and does not pass to Delta.
        assertTrue(run("Carol", "/town invite accept Delta").contains("You have not been invited to Delta."));
        // Alpha's plot went with it: Alice has no rights in Delta, and Dave may make a plot there.
        assertFalse(server.place("Alice", org.bukkit.Material.STONE, 5, 64, 5));
        assertTrue(run("Dave", "/town plot create chunk Garden").contains("Plot 'Garden' created successfully."));
    }

    @Test
    void leaveKickAndLeaderTransfer() {
        Town town = alphaWithBob();
        // A leader must hand over leadership before leaving.
        assertTrue(run("Alice", "/town leave").contains("You cannot leave the town as the leader."));
        String left = run("Bob", "/town leave");
        assertTrue(left.contains("You have left the town 'Alpha'."), left);
        // After leaving, Bob belongs to no town.
        assertNull(towns().getTownByMember("Bob"));

        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        // A plain member lacks the kick permission, even against the leader.
        assertTrue(run("Bob", "/town kick Alice").contains("You do not have permission to kick members."));
        assertTrue(run("Alice", "/town kick Alice").contains("You cannot kick yourself."));
        String kicked = run("Alice", "/town kick Bob");
        assertTrue(kicked.contains("You have kicked 'Bob' from the town."), kicked);
        assertFalse(town.getMembers().contains("Bob"));

        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        assertTrue(run("Bob", "/town leader Bob").contains("Only the town leader can use this command."));
        String transferred = run("Alice", "/town leader Bob");
        assertTrue(transferred.contains("You have transferred leadership to 'Bob'."), transferred);
        assertEquals("Bob", town.getLeader());
        // The old leader becomes Officer and the new one Leader.
        assertEquals("Officer", town.getRankName("Alice"));
        assertEquals("Leader", town.getRankName("Bob"));
    }

    @Test
    void infoAndList() {
        alphaWithBob();
        String info = run("Alice", "/town info");
        assertTrue(info.contains("Name: Alpha"), info);
        assertTrue(info.contains("Leader: Alice"), info);
        assertTrue(info.contains("Bob"), info);
        String byName = run("console", "/town info alpha");
        assertTrue(byName.contains("Name: Alpha"), byName);
        // The console given no name still gets the Town Info header.
        assertTrue(run("console", "/town info").contains("Town Info"));
        assertTrue(run("console", "/town info Nowhere").contains("Town 'Nowhere' not found."));

        String list = run("console", "/town list");
        assertTrue(list.contains("Alpha"), list);
        // With one town, page 5 does not exist.
        assertTrue(run("console", "/town list 5").contains("Invalid page number"));
    }

    @Test
    void renameAndColor() {
        Town town = alphaWithBob();
        assertTrue(run("Bob", "/town rename Beta").contains("You do not have permission to rename the town."));
        String renamed = run("Alice", "/town rename Beta");
        assertTrue(renamed.contains("Town 'Alpha' has been renamed to 'Beta'."), renamed);
        assertEquals("Beta", town.getName());
        // Renaming keeps the id, and the name lookup follows the new name.
        assertEquals(town.getId(), towns().getTownByName("Beta").getId());

        // A colour word such as red is refused; only hex codes are stored.
        assertTrue(run("Alice", "/town color red").contains("Invalid hex color code."));
        run("Alice", "/town color #12ab34");
        assertEquals("#12ab34", town.getColor());
    }

    @Test
    void tabCompletionFollowsMembershipAndPermissions() {
        start();
        server.join("Alice");
        server.join("Bob");
        // Bob, who is in no town, sees only the subcommands for players without a town, in this
        // order.
        assertEquals(List.of("create", "list", "info", "map", "minimap"), server.tab("Bob", "/town "));
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        // A pending invite adds the invite entry for Bob.
        assertTrue(server.tab("Bob", "/town ").contains("invite"));
        // accept offers only the towns that invited Bob.
        assertEquals(List.of("Alpha"), server.tab("Bob", "/town invite accept "));
        run("Bob", "/town invite accept Alpha");
        // As a plain member Bob gets the member list, without leader entries such as delete or
        // claim.
        assertEquals(List.of("info", "leave", "list", "map", "minimap", "spawn", "home", "deposit"), server.tab("Bob", "/town "));
        // Kick completion offers the members other than the sender.
        assertEquals(List.of("Bob"), server.tab("Alice", "/town kick "));
        List<String> leader = server.tab("Alice", "/town ");
        assertTrue(leader.containsAll(List.of("delete", "claim", "plot", "pvp", "rank")), leader.toString());
        assertEquals(List.of("on", "off"), server.tab("Alice", "/town pvp "));
        // The /badmin town completer offers unclaimed territories and lower-case permissions.
        assertEquals(List.of("2", "3", "4"), server.tab("console", "/badmin town claim Alpha "));
        run("Alice", "/town rank create Guard");
        // Permission names are offered in lower case, for example manage_port_pricing.
        assertTrue(server.tab("console", "/badmin town rank permission Alpha Guard ").contains("manage_port_pricing"));
    }

    @Test
    void townsAndPlotsAreWrittenAndReadBackAcrossRestart() throws Exception {
        alphaWithBob();
        run("Alice", "/town rank create Guard");
        run("Alice", "/town rank permission Guard invite allow");
        run("Alice", "/town plot create chunk Home Base");
        restart();

        String townsJson = Files.readString(dataFile("towns.json"));
        // towns.json is keyed by the town id as a string and indented by two spaces.
        assertTrue(townsJson.trim().startsWith("{\n  \"1\": {"), townsJson);
        assertTrue(townsJson.contains("\"worldName\": \"world\""), townsJson);
        assertTrue(townsJson.contains("\"INVITE\""), townsJson);
        String plotsJson = Files.readString(dataFile("plots.json"));
        assertTrue(plotsJson.contains("\"name\": \"Home Base\""), plotsJson);
        // The chunk plot sits at chunk 0,0, where Alice stands.
        assertTrue(plotsJson.contains("\"0,0\""), plotsJson);

        Town town = towns().getTownByName("Alpha");
        assertNotNull(town, townsJson);
        assertEquals("Alice", town.getLeader());
        assertTrue(town.getMembers().contains("Bob"));
        assertEquals(Set.of(1), town.getCoreTerritories());
        assertNotNull(town.getSpawn());
        // The custom rank's permission survives the round trip as the INVITE value.
        assertTrue(town.getCustomRanks().get("Guard").getPermissions().contains(TownPermission.INVITE));
        Plot plot = BurlanT.Companion.getInstance().getPlotManager().getPlotByChunk("0,0");
        assertNotNull(plot, plotsJson);
        assertEquals("Home Base", plot.getName());
        assertEquals(town.getId(), plot.getTownId());

        // A second restart writes the same files again.
        restart();
        // Identical files after a second restart show that loading and then saving changes
        // nothing.
        assertEquals(townsJson, Files.readString(dataFile("towns.json")));
        assertEquals(plotsJson, Files.readString(dataFile("plots.json")));
    }
}
