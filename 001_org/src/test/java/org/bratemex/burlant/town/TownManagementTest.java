/*
 * Drives the town management commands end to end and checks both the chat reply and the Town and
 * Plot state the plugin holds. Each test first calls twoTowns, which starts the server, joins
 * three players and sets up two towns. It then issues commands with run(), which returns the text
 * sent back. towns() and plots() read the managers from the plugin instance on every call.
 * Positions passed to server.move choose the territory and chunk a command acts on: x 8.5 lies in
 * territory 1 and x 40.5 in territory 2.
 */
package org.bratemex.burlant.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * The /town relation, permissions, rank, plot and pvp jobs through the stand-in server.
 */
class TownManagementTest extends PluginTestSupport {

    /**
     * Fetched on each call rather than kept in a field, so it always reads the instance that is
     * current when the test body runs.
     */
    private TownManager towns() {
        return BurlanT.Companion.getInstance().getTownManager();
    }

    /**
     * Same lookup as towns(), here for the plot manager that owns the Plot objects and their chunk
     * index.
     */
    private PlotManager plots() {
        return BurlanT.Companion.getInstance().getPlotManager();
    }

    /** Alice leads Alpha (territory 1) with member Bob; Carol leads Beta (territory 2). */
    private void twoTowns() {
        // start() comes first because the joins and commands below need a running server.
        start();
        server.join("Alice");
        server.join("Bob");
        server.join("Carol");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        // Bob only becomes a member once he accepts, naming the town that invited him.
        run("Bob", "/town invite accept Alpha");
        // Carol moves to x 40.5, z 8.5 before founding Beta, so Beta is placed in territory 2
        // instead of territory 1, which Alpha already holds.
        server.move("Carol", 40.5, 64, 8.5);
        run("Carol", "/town create Beta");
    }

    @Test
    void allianceIsRequestedThenAcceptedAndBrokenAgain() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // Bob is a plain member, so this reaches the relation permission check; Alice's own-town
        // check on the next line is a separate refusal.
        assertTrue(run("Bob", "/town relation Beta ally").contains("You do not have permission to manage relations."));
        assertTrue(run("Alice", "/town relation Alpha ally").contains("You cannot manage relations with your own town."));
        String sent = run("Alice", "/town relation Beta ally");
        assertTrue(sent.contains("You have sent an alliance request to Beta."), sent);
        assertTrue(joined(server.received("Carol")).contains("Alpha has sent you an alliance request."));
        // A first ally command only sends a request. The allies sets stay unchanged until Beta
        // answers.
        assertFalse(alpha.getAllies().contains(beta.getId()));
        // Carol sending ally back to Alpha counts as acceptance. Afterwards each town lists the
        // other's id, so the alliance is stored on both sides.
        String accepted = run("Carol", "/town relation Alpha ally");
        assertTrue(accepted.contains("You have accepted the alliance with Alpha."), accepted);
        assertTrue(alpha.getAllies().contains(beta.getId()));
        assertTrue(beta.getAllies().contains(alpha.getId()));

        // From an alliance, one side asking for neutral breaks it at once. Peace after a war,
        // below, needs both sides.
        String broken = run("Alice", "/town relation Beta neutral");
        assertTrue(broken.contains("You have broken your alliance with Beta."), broken);
        assertFalse(alpha.getAllies().contains(beta.getId()));
        assertFalse(beta.getAllies().contains(alpha.getId()));
        assertTrue(run("Alice", "/town relation Beta neutral").contains("You are already neutral with Beta."));
    }

    @Test
    void enemyIsOneSidedAndPeaceNeedsBothSides() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // War needs no answer: one command puts each town into the other's enemies set, so Carol's
        // own enemy command is reported as already done.
        String declared = run("Alice", "/town relation Beta enemy");
        assertTrue(declared.contains("You have declared war on Beta."), declared);
        assertTrue(joined(server.received("Carol")).contains("Alpha has declared war on your town!"));
        assertTrue(alpha.getEnemies().contains(beta.getId()));
        assertTrue(beta.getEnemies().contains(alpha.getId()));
        assertTrue(run("Carol", "/town relation Alpha enemy").contains("You are already enemies with Alpha."));

        // Leaving a war is only a request. After Alice asks for neutral, Alpha still lists Beta as
        // an enemy until Carol asks for neutral too.
        assertTrue(run("Alice", "/town relation Beta neutral").contains("You have sent a peace request to Beta."));
        assertTrue(alpha.getEnemies().contains(beta.getId()));
        String peace = run("Carol", "/town relation Alpha neutral");
        assertTrue(peace.contains("You have accepted the peace treaty with Alpha."), peace);
        assertFalse(alpha.getEnemies().contains(beta.getId()));
        assertFalse(beta.getEnemies().contains(alpha.getId()));
    }

    @Test
    void warHoldsMembershipAndLeadershipInPlace() {
        twoTowns();
        server.join("Dan");
        // Dan is invited before war is declared, so the invite exists and only the war can block
        // his accept.
        run("Alice", "/town invite Dan");
        run("Alice", "/town relation Beta enemy");
        Town alpha = towns().getTownByName("Alpha");
        // The war.can*DuringWar switches are all false in the default config.
        assertTrue(run("Dan", "/town invite accept Alpha").contains("You cannot join a town that is at war."));
        assertTrue(run("Bob", "/town leave").contains("You cannot leave your town while it is at war."));
        assertTrue(run("Alice", "/town leader Bob").contains("You cannot transfer leadership while your town is at war."));
        assertTrue(run("Alice", "/town delete").contains("You cannot delete your town while it is at war."));
        // Dan moves to x 8.5, z 40.5, territory 4 south of territory 1, which nobody has claimed,
        // so the refusal is the war rule's message.
        server.move("Dan", 8.5, 64, 40.5);
        assertTrue(run("Dan", "/town create Delta").contains("You cannot create a new town while there is a war in progress."));
        // None of the refused commands changed anything: Alpha still has exactly Alice and Bob,
        // Alice still leads, and there are still 2 towns.
        assertEquals(Set.of("Alice", "Bob"), Set.copyOf(alpha.getAllMembers()));
        assertEquals("Alice", alpha.getLeader());
        assertEquals(2, towns().getAllTowns().size());
    }

    @Test
    void permissionsGrantListAndRevoke() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // Dave never joins the server. Grants go by name and are stored as the entry
        // "player:Dave".
        assertTrue(run("Bob", "/town permissions grant place player Dave").contains("You do not have permission to manage permissions."));
        // fly is not a permission name, so the command names it as invalid.
        assertTrue(run("Alice", "/town permissions grant fly player Dave").contains("Invalid permission(s): fly."));
        assertTrue(run("Alice", "/town permissions grant place town Nowhere").contains("Town 'Nowhere' not found."));
        // A comma list grants each named permission in one command, adding the same entry under
        // both "place" and "chest".
        assertTrue(run("Alice", "/town permissions grant place,chest player Dave").contains("Granted permissions to 'Dave'."));
        // A town grantee is stored by id as "town:<id>", not by name, as the next assertions show.
        run("Alice", "/town permissions grant break town Beta");
        assertEquals(Set.of("player:Dave"), alpha.getPermissions().get("place"));
        assertEquals(Set.of("player:Dave"), alpha.getPermissions().get("chest"));
        assertEquals(Set.of("town:" + beta.getId()), alpha.getPermissions().get("break"));
        // hasTownPermission matches Carol through Beta's entry: Beta holds break, while place was
        // granted only to Dave.
        assertTrue(alpha.hasTownPermission("Carol", "break"));
        assertFalse(alpha.hasTownPermission("Carol", "place"));

        // Arguments after list are accepted. The output still covers every permission of the town,
        // including break for Beta.
        String list = run("Alice", "/town permissions list place player Dave");
        assertTrue(list.contains("Permissions for your town:"), list);
        assertTrue(list.contains("- place: player:Dave"), list);
        assertTrue(list.contains("- break: town:" + beta.getId()), list);

        assertTrue(run("Alice", "/town permissions revoke place,chest player Dave").contains("Revoked permissions from 'Dave'."));
        // Revoking leaves an empty set under each key, so get() returns an empty set here, not
        // null.
        assertTrue(alpha.getPermissions().get("place").isEmpty());
        assertTrue(alpha.getPermissions().get("chest").isEmpty());
    }

    @Test
    void permissionsListNeedsNoFurtherArguments() {
        twoTowns();
        run("Alice", "/town permissions grant place player Dave");
        String list = run("Alice", "/town permissions list");
        assertTrue(list.contains("- place: player:Dave"), list);
    }

    @Test
    void rankCreateAssignPermissionPropertyColorDefaultUnassignDelete() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        assertTrue(run("Alice", "/town rank create Officer").contains("reserved"));
        assertTrue(run("Alice", "/town rank create Guard").contains("Custom rank 'Guard' created."));
        assertNotNull(alpha.getCustomRanks().get("Guard"));
        assertTrue(run("Alice", "/town rank create Guard").contains("already exists"));

        assertTrue(run("Alice", "/town rank assign Bob Guard").contains("Assigned 'Bob' to custom rank 'Guard'."));
        assertEquals("Guard", alpha.getPlayerCustomRanks().get("Bob"));
        // A custom rank replaces the member defaults: no PLACE until the rank allows it.
        assertFalse(alpha.hasPermission("Bob", TownPermission.PLACE));
        assertTrue(run("Alice", "/town rank permission Guard place allow").contains("Permission 'place' allowed for rank 'Guard'."));
        assertTrue(alpha.hasPermission("Bob", TownPermission.PLACE));
        assertTrue(run("Alice", "/town rank permission Guard manage_ranks allow").contains("allowed"));
        assertTrue(run("Alice", "/town rank permission Guard fly allow").contains("Unknown permission: fly"));
        // deny withdraws the place allowance granted three lines earlier, and hasPermission
        // follows it at once.
        assertTrue(run("Alice", "/town rank permission Guard place deny").contains("Permission 'place' denied for rank 'Guard'."));
        assertFalse(alpha.hasPermission("Bob", TownPermission.PLACE));

        // The property value "true" is stored on the rank as a boolean, which getCanAssign
        // returns.
        assertTrue(run("Alice", "/town rank property Guard canAssign true").contains("Property 'canAssign' for rank 'Guard' set to 'true'."));
        assertTrue(alpha.getCustomRanks().get("Guard").getCanAssign());
        assertTrue(run("Alice", "/town rank color Guard #ff0000").contains("Color for rank 'Guard' set to '#ff0000'."));
        assertEquals("#ff0000", alpha.getCustomRanks().get("Guard").getColor());
        assertTrue(run("Alice", "/town rank default Guard").contains("Default rank for new members has been set to 'Guard'."));
        assertEquals("Guard", alpha.getDefaultRank());

        // Bob's Guard rank gives him MANAGE_RANKS, but not the right to strip it from himself.
        assertTrue(run("Bob", "/town rank unassign Bob").contains("cannot"));
        assertTrue(run("Alice", "/town rank unassign Bob").contains("'Bob' has been unassigned and moved to the Member rank."));
        assertNull(alpha.getPlayerCustomRanks().get("Bob"));

        // Officer is assigned with the plain-rank wording, not the custom-rank wording, and
        // getRankName reports it by name.
        assertTrue(run("Alice", "/town rank assign Bob Officer").contains("Assigned 'Bob' to rank 'Officer'."));
        assertEquals("Officer", alpha.getRankName("Bob"));
        // Deleting the rank that is also the default does not leave a dangling default; it falls
        // back to Member.
        assertTrue(run("Alice", "/town rank delete Guard").contains("Custom rank 'Guard' deleted."));
        assertFalse(alpha.getCustomRanks().containsKey("Guard"));
        assertEquals("Member", alpha.getDefaultRank());
    }

    @Test
    void plotCreateResizeGrantAndDelete() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // Bob lacks plot management, so this is refused before the plot type or the player's
        // position is checked.
        assertTrue(run("Bob", "/town plot create chunk Farm").contains("You do not have permission to manage plots."));
        // /town plot with no subcommand prints the plot help.
        assertTrue(run("Alice", "/town plot").contains("Town Plot Commands"));
        server.move("Alice", 40.5, 64, 8.5);
        // At x 40.5 Alice stands in territory 2, which belongs to Beta, so creation is refused.
        assertTrue(run("Alice", "/town plot create chunk Farm").contains("You must be standing in your town's territory"));
        server.move("Alice", 8.5, 64, 8.5);
        // The words after the type make up the name, so "Old Farm" keeps its space.
        assertTrue(run("Alice", "/town plot create chunk Old Farm").contains("Plot 'Old Farm' created successfully."));
        // The lookup ignores case: "old farm" finds the plot created as "Old Farm".
        Plot plot = plots().getPlotByName("old farm", alpha.getId());
        assertNotNull(plot);
        assertEquals("Alice", plot.getOwner());
        // Chunks are stored as "x,z" chunk keys. Block 8.5, 8.5 falls in chunk 0,0 because a chunk
        // is 16 blocks wide.
        assertEquals(Set.of("0,0"), plot.getChunks());
        // A territory plot would cover chunk 0,0, which Old Farm already holds, so it is refused.
        assertTrue(run("Alice", "/town plot create territory Other").contains("A plot already exists in this area"));
        server.move("Alice", 24.5, 64, 8.5);
        // At x 24.5 Alice is in chunk 1,0, which is free, so this refusal comes from the name
        // check, and that check ignores case.
        assertTrue(run("Alice", "/town plot create chunk old farm").contains("Your town already has a plot named 'old farm'."));
        server.move("Alice", 8.5, 64, 8.5);

        // No plot named Farm exists yet, only Old Farm.
        assertTrue(run("Alice", "/town plot size Farm extend territory").contains("not found"));
        // A name with spaces is found by size and permissions too.
        assertTrue(run("Alice", "/town plot size Old Farm extend territory").contains("Plot extended successfully."));
        // Extending to the territory adds all of territory 1. Blocks 0..31 on each axis are chunks
        // 0..1, so 2 x 2 = 4 chunks.
        assertEquals(4, plot.getChunks().size());
        assertTrue(run("Alice", "/town plot permissions Old Farm grant build player Carol").contains("Granted 'build' to 'Carol'"));
        assertTrue(plots().hasPermission(plot, "Carol", "build"));
        // Old Farm is deleted and Farm is made at chunk 0,0, so the next extend can be checked
        // against the exact chunk set.
        run("Alice", "/town plot delete Old Farm");
        run("Alice", "/town plot create chunk Farm");
        plot = plots().getPlotByName("Farm", alpha.getId());
        assertTrue(run("Alice", "/town plot size Farm extend territory").contains("Plot extended successfully."));
        assertEquals(Set.of("0,0", "0,1", "1,0", "1,1"), plot.getChunks());
        // Shrinking by the whole territory would remove all four chunks and leave zero, which is
        // refused.
        assertTrue(run("Alice", "/town plot size Farm shrink territory").contains("a plot must have at least one chunk"));

        String granted = run("Alice", "/town plot permissions Farm grant build town Beta");
        assertTrue(granted.contains("Granted 'build' to 'Beta' for this plot."), granted);
        assertEquals(Set.of("town:" + beta.getId()), plot.getPermissions().get("build"));
        // Carol gets build through Beta's town entry. chest was never granted, so it stays false.
        assertTrue(plots().hasPermission(plot, "Carol", "build"));
        assertFalse(plots().hasPermission(plot, "Carol", "chest"));
        run("Alice", "/town plot permissions Farm revoke build town Beta");
        assertFalse(plots().hasPermission(plot, "Carol", "build"));

        assertTrue(run("Alice", "/town plot delete Farm").contains("Plot 'Farm' has been deleted."));
        // Deleting the plot also frees its chunk, so chunk 0,0 no longer maps to a plot.
        assertNull(plots().getPlotByChunk("0,0"));
        assertTrue(plots().getPlotsByTown(alpha.getId()).isEmpty());
    }

    @Test
    void plotSizeByChunkUsesTheChunkThePlayerStandsIn() {
        twoTowns();
        run("Alice", "/town plot create chunk Farm");
        Plot plot = plots().getPlotByName("Farm", towns().getTownByName("Alpha").getId());
        // x 24.5 is chunk 1,0, still inside territory 1, so chunk mode adds just that chunk to
        // Farm.
        server.move("Alice", 24.5, 64, 8.5);
        assertTrue(run("Alice", "/town plot size Farm extend chunk").contains("Plot extended successfully."));
        assertEquals(Set.of("0,0", "1,0"), plot.getChunks());
        // Shrinking by chunk removes the chunk Alice stands in, 1,0, leaving only 0,0.
        assertTrue(run("Alice", "/town plot size Farm shrink chunk").contains("Plot shrunk successfully."));
        assertEquals(Set.of("0,0"), plot.getChunks());
        // x 40.5 is chunk 2,0 in territory 2, outside Alpha, so extending there is refused.
        server.move("Alice", 40.5, 64, 8.5);
        assertTrue(run("Alice", "/town plot size Farm extend chunk").contains("only manage plots within your town's territory"));
    }

    @Test
    void pvpToggleWithCooldown() {
        twoTowns();
        Town alpha = towns().getTownByName("Alpha");
        assertTrue(run("Bob", "/town pvp off").contains("You do not have permission to change the PvP status."));
        assertTrue(run("Alice", "/town pvp maybe").contains("Usage: /town pvp <on|off>"));
        // PvP is on in a new town, so turning it on is reported as already enabled.
        assertTrue(run("Alice", "/town pvp on").contains("PvP is already enabled in your town."));
        String off = run("Alice", "/town pvp off");
        assertTrue(off.contains("PvP has been disabled in your town."), off);
        assertFalse(alpha.getPvp());
        // Members are told of the change.
        assertTrue(joined(server.received("Bob")).contains("Alice has disabled PvP in your town."));
        // Switching straight back is refused by the cooldown that started with the change.
        assertTrue(run("Alice", "/town pvp on").contains("You must wait"));
    }
}
