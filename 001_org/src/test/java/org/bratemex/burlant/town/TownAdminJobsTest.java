/*
 * Runs the /badmin town subcommands from the console through the admin helper and checks both the
 * reply text and the Town objects TownManager returns. Towns are created by admin command with a
 * named leader and a core territory, so most tests need no joined player. A Town fetched once is
 * read again after later commands, which shows that commands change it in place. The income tests
 * read and rewrite server.json between a stop and a start. The last test grants permission nodes
 * to show which subcommands a player may use and complete.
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
import org.junit.jupiter.api.Test;

/**
 * The /badmin town jobs, typed at the console, through the stand-in server.
 */
class TownAdminJobsTest extends PluginTestSupport {

    private TownManager towns() {
        return BurlanT.Companion.getInstance().getTownManager();
    }

    /**
     * Every line is sent as the console with /badmin town put in front, so no player permissions
     * apply.
     */
    private String admin(String line) {
        return run("console", "/badmin town " + line);
    }

    @Test
    void createClaimUnclaimAndDelete() {
        start();
        // A territory ID that is not a number is rejected before any town is made.
        assertTrue(admin("create Alpha Alice x").contains("Invalid Territory ID 'x'."));
        String created = admin("create Alpha Alice 1");
        assertTrue(created.contains("Town 'Alpha' created with leader 'Alice'."), created);
        Town alpha = towns().getTownByName("Alpha");
        assertNotNull(alpha);
        assertEquals("Alice", alpha.getLeader());
        // The territory given at creation becomes the town's only core territory.
        assertEquals(Set.of(1), alpha.getCoreTerritories());
        // Territory 2 is free, so this refusal comes from the name clash alone.
        assertTrue(admin("create Alpha Bob 2").contains("A town with the name 'Alpha' already exists."));
        // Beta is a new name, so the refusal comes from territory 1 already belonging to Alpha.
        assertTrue(admin("create Beta Bob 1").contains("Territory '1' is already claimed."));

        // A claim of several IDs carries on past failures: 2 and 3 succeed, 1 is already Alpha's
        // and 99 fails, and all are reported in one reply.
        String claimed = admin("claim Alpha 2 3 1 99");
        assertTrue(claimed.contains("Claimed territories: 2, 3."), claimed);
        assertTrue(claimed.contains("Failed to claim territory 1"), claimed);
        assertTrue(claimed.contains("Failed to claim territory 99"), claimed);
        // The set is 1, 2 and 3, so the failed IDs added nothing.
        assertEquals(Set.of(1, 2, 3), alpha.getTerritories());

        // Territory 1, Alpha's core, is refused while 3 is released, leaving 1 and 2.
        String unclaimed = admin("unclaim Alpha 3 1");
        assertTrue(unclaimed.contains("Unclaimed territories: 3."), unclaimed);
        assertTrue(unclaimed.contains("Failed to unclaim territory 1"), unclaimed);
        assertEquals(Set.of(1, 2), alpha.getTerritories());

        assertTrue(admin("delete Nowhere").contains("Town 'Nowhere' not found."));
        // Lower-case alpha finds the town, and the reply uses its stored name.
        assertTrue(admin("delete alpha").contains("Town 'Alpha' has been deleted."));
        assertNull(towns().getTownByName("Alpha"));
        // Deleting the town frees its territories, including the non-core 2.
        assertFalse(towns().hasTerritory(2));
    }

    @Test
    void memberAddRemoveKickAndLeader() {
        start();
        // Only Bob joins the server; Carl and Dana are added by name without ever joining.
        server.join("Bob");
        admin("create Alpha Alice 1");
        Town alpha = towns().getTownByName("Alpha");
        assertTrue(admin("member add Bob Alpha").contains("Added 'Bob' to town 'Alpha'."));
        assertTrue(alpha.getMembers().contains("Bob"));
        assertTrue(admin("member add Bob Alpha").contains("Player 'Bob' is already in a town."));
        // An admin cannot remove the leader either.
        assertTrue(admin("member remove Alice Alpha").contains("You cannot remove the leader of a town."));
        assertTrue(admin("member remove Bob Alpha").contains("Removed 'Bob' from town 'Alpha'."));
        assertFalse(alpha.getMembers().contains("Bob"));

        admin("member add Carl Alpha");
        assertTrue(admin("kick Alpha Alice").contains("You cannot kick the leader of a town."));
        // Lower-case carl resolves to the stored Carl, and the kick clears him from getAllMembers
        // as well.
        assertTrue(admin("kick Alpha carl").contains("Kicked 'Carl' from town 'Alpha'."));
        assertFalse(alpha.getAllMembers().contains("Carl"));

        admin("member add Dana Alpha");
        // Zed was never added, so leadership cannot pass to him.
        assertTrue(admin("leader Alpha Zed").contains("'Zed' is not a member of 'Alpha'."));
        assertTrue(admin("leader Alpha Dana").contains("Leadership of 'Alpha' has been transferred to 'Dana'."));
        assertEquals("Dana", alpha.getLeader());
    }

    @Test
    void renameColorAndRelation() {
        start();
        admin("create Alpha Alice 1");
        admin("create Beta Bob 2");
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // Renaming onto an existing name is refused, so Alpha keeps its name until the next
        // command.
        assertTrue(admin("rename Alpha Beta").contains("A town with the name 'Beta' already exists."));
        assertTrue(admin("rename Alpha Gamma").contains("Town 'Alpha' has been renamed to 'Gamma'."));
        assertEquals("Gamma", alpha.getName());
        // Colours must be hex codes: a colour word is refused, while #00ff00 is stored as typed.
        assertTrue(admin("color Gamma blue").contains("Invalid hex color code."));
        assertTrue(admin("color Gamma #00ff00").contains("Town 'Gamma' color has been changed to #00ff00."));
        assertEquals("#00ff00", alpha.getColor());

        // Each relation change is written to both towns, as the two-sided checks show.
        assertTrue(admin("relation Gamma Beta ally").contains("'Gamma' and 'Beta' are now allies."));
        assertTrue(alpha.getAllies().contains(beta.getId()) && beta.getAllies().contains(alpha.getId()));
        // Setting enemy drops the alliance, so the two relations are not held together.
        assertTrue(admin("relation Gamma Beta enemy").contains("are now enemies."));
        assertTrue(alpha.getEnemies().contains(beta.getId()) && beta.getEnemies().contains(alpha.getId()));
        assertFalse(alpha.getAllies().contains(beta.getId()));
        assertTrue(admin("relation Gamma Beta neutral").contains("are now neutral."));
        // Neutral clears the enemy entries on both sides.
        assertTrue(alpha.getEnemies().isEmpty() && beta.getEnemies().isEmpty());
        assertTrue(admin("relation Gamma Gamma ally").contains("A town cannot have a relation with itself."));
    }

    @Test
    void incomeTriggerResetAndView() {
        start();
        admin("create Alpha Alice 1");
        Town alpha = towns().getTownByName("Alpha");
        // The trigger pays income at once, without waiting for the timer.
        assertTrue(admin("income trigger").contains("Town income payout has been manually triggered."));
        // Territory 1 has the iron resource: 2 IRON_INGOT per payout, into the bank's first slot.
        assertEquals(2.0, ((Number) alpha.getBankContents().get(0).get("amount")).doubleValue(), 1e-9);
        assertTrue(admin("income reset").contains("The town income timer has been reset."));
        String view = admin("income view");
        // 59 or 60: the shown minutes round down once any moment has passed since the reset.
        assertTrue(view.contains("Next income payout in 59 minutes") || view.contains("Next income payout in 60 minutes"), view);
    }

    @Test
    void incomeResetStartsAFullIntervalFromNow() throws Exception {
        start();
        // Stopping writes server.json, so the next-payout time can be edited while the plugin is
        // down.
        server.stop();
        // Ten minutes from now in milliseconds: 10 × 60,000 = 600,000.
        long soon = System.currentTimeMillis() + 10 * 60_000L;
        // The pattern swaps whatever timestamp was saved for the new one.
        Files.writeString(dataFile("server.json"), Files.readString(dataFile("server.json")).replaceAll("\"nextIncomeExecution\": \\d+", "\"nextIncomeExecution\": " + soon));
        start();
        // About 10 minutes remain, shown as 9 because the count rounds down.
        assertTrue(admin("income view").contains("Next income payout in 9 minutes"));
        admin("income reset");
        String view = admin("income view");
        // Reset ignores the nearer stored time and starts a whole new interval from now.
        assertTrue(view.contains("Next income payout in 59 minutes") || view.contains("Next income payout in 60 minutes"), view);
    }

    @Test
    void rankSubcommands() {
        start();
        admin("create Alpha Alice 1");
        admin("member add Bob Alpha");
        Town alpha = towns().getTownByName("Alpha");
        assertTrue(admin("rank create Nowhere Guard").contains("Town 'Nowhere' not found."));
        // Member is a built-in rank name, so no custom rank may take it.
        assertTrue(admin("rank create Alpha Member").contains("That is a reserved rank name."));
        assertTrue(admin("rank create Alpha Guard").contains("Custom rank 'Guard' created in 'Alpha'."));
        assertTrue(admin("rank assign Alpha Bob Guard").contains("Assigned 'Bob' to custom rank 'Guard' in 'Alpha'."));
        assertEquals("Guard", alpha.getPlayerCustomRanks().get("Bob"));
        assertTrue(admin("rank permission Alpha Guard claim_territory allow").contains("Permission 'claim_territory' allowed"));
        // hasPermission follows the rank's permissions at once, so allow and then deny flip Bob's
        // claim right.
        assertTrue(alpha.hasPermission("Bob", TownPermission.CLAIM_TERRITORY));
        assertTrue(admin("rank permission Alpha Guard nope allow").contains("Unknown permission: nope"));
        assertTrue(admin("rank permission Alpha Guard claim_territory deny").contains("denied"));
        assertFalse(alpha.hasPermission("Bob", TownPermission.CLAIM_TERRITORY));
        // A property without a value prints the usage instead of changing anything.
        assertTrue(admin("rank property Alpha Guard canAssign").contains("Usage: /badmin town rank property"));
        assertTrue(admin("rank property Alpha Guard canAssign true").contains("set to 'true'"));
        // The text true is parsed into the boolean canAssign.
        assertTrue(alpha.getCustomRanks().get("Guard").getCanAssign());
        assertTrue(admin("rank color Alpha Guard #abcdef").contains("Color for rank 'Guard' in 'Alpha' set to '#abcdef'."));
        assertEquals("#abcdef", alpha.getCustomRanks().get("Guard").getColor());
        assertTrue(admin("rank unassign Alpha Bob").contains("Unassigned custom rank from 'Bob' in 'Alpha'."));
        assertNull(alpha.getPlayerCustomRanks().get("Bob"));
        // A name typed in another case stands for the member's stored name.
        admin("rank assign Alpha bob Guard");
        // bob is stored under Bob, the member's own spelling, and BOB below unassigns that same
        // entry.
        assertEquals("Guard", alpha.getPlayerCustomRanks().get("Bob"));
        admin("rank unassign Alpha BOB");
        assertTrue(alpha.getPlayerCustomRanks().isEmpty());
        // Officer is a built-in rank: the reply drops the word custom, and Bob goes into the
        // officer list.
        assertTrue(admin("rank assign Alpha Bob Officer").contains("Assigned 'Bob' to rank 'Officer' in 'Alpha'."));
        assertTrue(alpha.getOfficers().contains("Bob"));
        assertTrue(admin("rank delete Alpha Guard").contains("Custom rank 'Guard' deleted from 'Alpha'."));
        assertFalse(alpha.getCustomRanks().containsKey("Guard"));
    }

    @Test
    void deletingTheDefaultRankResetsTheDefaultToMember() {
        start();
        server.join("Alice");
        admin("create Alpha Alice 1");
        admin("rank create Alpha Guard");
        // Alice is Alpha's leader from the admin create and sets the default rank through the
        // player command.
        run("Alice", "/town rank default Guard");
        Town alpha = towns().getTownByName("Alpha");
        assertEquals("Guard", alpha.getDefaultRank());
        admin("rank delete Alpha Guard");
        // Deleting the rank that the default names puts the default back to Member.
        assertEquals("Member", alpha.getDefaultRank());
    }

    @Test
    void helpAndPermissionCheck() {
        start();
        server.join("Alice");
        String help = run("console", "/badmin town");
        // The console with no subcommand gets the help page.
        assertTrue(help.contains("BurlanT Admin Town Commands"), help);
        assertTrue(help.contains("/badmin town create <name> <leader> [territoryId]"), help);
        // Alice holds no admin nodes yet, and the checks look for the absence of a town rather
        // than for a particular message.
        String denied = run("Alice", "/badmin town create Alpha Alice 1");
        assertFalse(denied.contains("created"), denied);
        assertNull(towns().getTownByName("Alpha"));

        // burlant.admin.town.<sub> opens a subcommand and its completion; the rank actions are
        // filtered by burlant.admin.town.rank.<action>.
        for (String node : List.of("town", "town.create", "town.rank", "town.rank.assign")) {
            server.permission("Alice", "burlant.admin." + node, true);
        }
        // Completion lists only the subcommands whose nodes Alice holds, in this order.
        assertEquals(List.of("create", "rank"), server.tab("Alice", "/badmin town "));
        assertEquals(List.of("assign"), server.tab("Alice", "/badmin town rank "));
        assertTrue(run("Alice", "/badmin town create Alpha Alice 1").contains("created"));
        // delete needs its own node, which Alice lacks, so the town survives.
        assertTrue(run("Alice", "/badmin town delete Alpha").contains("You do not have permission to use this command."));
        assertNotNull(towns().getTownByName("Alpha"));
    }
}
