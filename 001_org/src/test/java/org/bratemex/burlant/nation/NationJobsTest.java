/*
 * Exercises nations end to end by sending /nation and /badmin nation commands as players and as
 * the console, then checking both the replies and the Nation objects held by NationManager. Most
 * tests begin with startWithTowns, which gives Alice, Bob and Carol a town each at x 8.5, 40.5 and
 * 72.5, and many then call empireWithBeta so that Alpha is capital and Beta a member. The nations,
 * town and nation helpers look objects up on every call and fail the test when a name is missing,
 * which matters after renames and restarts. Config variants are written before start, and the last
 * test restarts the plugin to read nations.json back.
 */
package org.bratemex.burlant.nation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bratemex.burlant.completion.Nation;
import org.bratemex.burlant.completion.NationManager;
import org.bratemex.burlant.completion.NationPermission;
import org.bratemex.burlant.town.Town;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The /nation and /badmin nation jobs and nations.json through the stand-in server with the plugin
 * enabled. Alice leads Alpha (territory 1), Bob Beta (territory 2), Carol Gamma (territory 3).
 */
class NationJobsTest extends PluginTestSupport {
    /**
     * Read from the plugin instance on every call instead of kept in a field, so each lookup uses
     * the manager the instance holds at that moment.
     */
    private NationManager nations() {
        return BurlanT.Companion.getInstance().getNationManager();
    }

    private Town town(String name) {
        Town town = BurlanT.Companion.getInstance().getTownManager().getTownByName(name);
        // A missing town fails the test here with its name instead of returning null, so callers
        // can call getId directly.
        assertNotNull(town, "no town " + name);
        return town;
    }

    private Nation nation(String name) {
        // Lookup is by name, so after a rename only the new name resolves.
        Nation nation = nations().getNationByName(name);
        assertNotNull(nation, "no nation " + name);
        return nation;
    }

    /** Starts the server with the three towns. */
    private void startWithTowns() {
        start();
        createTown("Alice", "Alpha", 8.5, 8.5);
        createTown("Bob", "Beta", 40.5, 8.5);
        createTown("Carol", "Gamma", 72.5, 8.5);
    }

    private void createTown(String player, String townName, double x, double z) {
        server.join(player);
        // Moving first sets where the player stands when /town create runs, giving each town its
        // own spot.
        server.move(player, x, 64, z);
        String out = run(player, "/town create " + townName);
        // The command output is the failure message, so a refused create shows its reason.
        assertNotNull(BurlanT.Companion.getInstance().getTownManager().getTownByName(townName), out);
    }

    /** Alice's Empire with Beta as a member town. */
    private Nation empireWithBeta() {
        // Every step checks its reply, so a failure points at the step that broke rather than at a
        // later assertion.
        String out = run("Alice", "/nation create Empire");
        assertTrue(out.contains("Nation 'Empire' has been created"), out);
        out = run("Alice", "/nation invite Beta");
        assertTrue(out.contains("Invitation sent to 'Beta'."), out);
        // Bob leads Beta, so his accept brings the whole town into the nation; the Nation returned
        // is looked up again by name.
        out = run("Bob", "/nation invite accept Empire");
        assertTrue(out.contains("Your town has joined the nation of"), out);
        return nation("Empire");
    }

    @Test
    void createInviteJoinLeaveKickAndDelete() {
        startWithTowns();
        Nation empire = empireWithBeta();
        // The town whose leader created the nation becomes its capital.
        assertEquals(town("Alpha").getId(), empire.getCapitalTownId());
        assertTrue(empire.getAllMemberTowns().contains(town("Beta").getId()));
        assertEquals(empire, nations().getNationByTown(town("Beta")));
        // Joining must also drop Beta's pending invites.
        assertTrue(nations().getInvites(town("Beta")).isEmpty(), "invites cleared on join");

        String out = run("Bob", "/nation info");
        assertTrue(out.contains("Empire") && out.contains("Alpha") && out.contains("Beta"), out);
        out = run("console", "/nation list");
        // Members: 2 counts the capital together with Beta.
        assertTrue(out.contains("Empire") && out.contains("Members: 2"), out);
        out = run("Carol", "/nation help");
        assertTrue(out.contains("/nation create <name>"), out);

        // The capital cannot leave; a member can.
        out = run("Alice", "/nation leave");
        assertTrue(out.contains("The capital town cannot leave"), out);
        out = run("Bob", "/nation leave");
        assertTrue(out.contains("Your town has left the nation of Empire."), out);
        assertNull(nations().getNationByTown(town("Beta")));

        // Without an invite Bob cannot join; invited again he can, and Alice kicks him.
        out = run("Bob", "/nation invite accept Empire");
        // Beta's invite was used up on the first join, so accepting is refused until a new invite
        // is sent.
        assertTrue(out.contains("has not been invited"), out);
        run("Alice", "/nation invite Beta");
        run("Bob", "/nation invite accept Empire");
        assertEquals(empire, nations().getNationByTown(town("Beta")));
        out = run("Alice", "/nation kick Beta");
        // Kicking, unlike leaving, is done by the capital's leader and likewise ends Beta's
        // membership.
        assertTrue(out.contains("'Beta' has been kicked from the nation."), out);
        assertNull(nations().getNationByTown(town("Beta")));

        out = run("Bob", "/nation delete");
        // After the kick Bob's town belongs to no nation, so delete only reports that.
        assertTrue(out.contains("Your town is not part of a nation."), out);
        out = run("Alice", "/nation delete");
        assertTrue(out.contains("Nation 'Empire' has been disbanded."), out);
        assertNull(nations().getNationByName("Empire"));
        // Empire was the only nation, so the list is empty once it is disbanded.
        assertTrue(nations().getAllNations().isEmpty());
    }

    @Test
    void tabCompletionOffersTheSubcommandsTheTownMayUse() {
        startWithTowns();
        empireWithBeta();
        // Completions depend on the sender's place: Alice, leading the capital, sees the
        // management subcommands, Bob, leading a member town, is not offered delete, and Carol,
        // outside any nation, is offered create.
        assertTrue(server.tab("Alice", "/nation ")
                .containsAll(List.of("delete", "invite", "kick", "rank", "relation", "tax")));
        assertFalse(server.tab("Bob", "/nation ").contains("delete"));
        assertTrue(server.tab("Carol", "/nation ").contains("create"));
        assertTrue(server.tab("Alice", "/nation tax ").contains("townrate"));
        // Console completion for the admin rename lists existing nation names.
        assertTrue(server.tab("console", "/badmin nation rename ").contains("Empire"));
    }

    @Test
    void configLimitsMembersColoursOfficerKicksAndEnemies() throws IOException {
        // The replaced text reproduces the bundled nation block, comment line and indentation
        // included; the new values turn on colour inheritance, cap members at 3 and turn off
        // leader colour changes, officers kicking officers and enemy declarations.
        writeConfig("inherit-color-from-capital: false\n  # -1 means no limit.\n  maximum-members: -1\n"
                        + "  leader-can-change-color: true\n  officers-can-kick-officers: false\n  can-declare-enemies: true",
                "inherit-color-from-capital: true\n  maximum-members: 3\n"
                        + "  leader-can-change-color: false\n  officers-can-kick-officers: false\n  can-declare-enemies: false");
        startWithTowns();
        // Delta is a fourth town, at z 40.5, needed to go past the three-member cap.
        createTown("Dave", "Delta", 8.5, 40.5);
        Nation empire = empireWithBeta();
        // With inheritance on, the nation takes its capital's colour.
        assertEquals(town("Alpha").getColor(), empire.getColor());
        String out = run("Alice", "/nation color #445566");
        assertTrue(out.contains("prevents nation leaders from changing nation colors"), out);

        run("Alice", "/nation invite Gamma");
        run("Carol", "/nation invite accept Empire");
        out = run("Alice", "/nation invite Delta");
        // Alpha, Beta and Gamma already fill the cap of 3, so inviting Delta is refused.
        assertTrue(out.contains("The nation is full"), out);
        run("Alice", "/nation rank assign Beta Officer");
        run("Alice", "/nation rank assign Gamma Officer");
        out = run("Bob", "/nation kick Gamma");
        // Beta and Gamma are both officers now, so Bob's kick is refused and Gamma stays a member,
        // as the next line checks.
        assertTrue(out.contains("Officers cannot kick other officers"), out);
        assertEquals(empire, nations().getNationByTown(town("Gamma")));

        // Dave founds a second nation only so that there is a target for the enemy declaration.
        run("Dave", "/nation create Republic");
        out = run("Alice", "/nation relation Republic enemy");
        assertTrue(out.contains("Nations cannot declare enemies on this server."), out);
        // The refused declaration must leave the enemy set untouched, not just print the message.
        assertTrue(empire.getEnemies().isEmpty());
    }

    @Test
    void renameColorAndCapitalTransfer() {
        startWithTowns();
        empireWithBeta();
        String out = run("Bob", "/nation rename Realm");
        // Bob leads a member town, not the capital, so he lacks the rename right.
        assertTrue(out.contains("You do not have permission to rename the nation."), out);
        out = run("Alice", "/nation rename Realm");
        assertTrue(out.contains("Nation 'Empire' has been renamed to 'Realm'."), out);
        out = run("Alice", "/nation color #1a2b3c");
        assertTrue(out.contains("Nation color has been changed to"), out);
        // Looked up under the new name; the colour is stored as typed.
        assertEquals("#1a2b3c", nation("Realm").getColor());
        out = run("Alice", "/nation leader Beta");
        assertTrue(out.contains("The capital of the nation has been transferred to Beta."), out);
        Nation realm = nation("Realm");
        // The transfer moves the capital to Beta.
        assertEquals(town("Beta").getId(), realm.getCapitalTownId());
        // The old capital stays a member town.
        assertEquals(realm, nations().getNationByTown(town("Alpha")));
    }

    @Test
    void ranksAreCreatedGrantedAssignedAndDeleted() {
        startWithTowns();
        Nation empire = empireWithBeta();
        Town beta = town("Beta");

        String out = run("Alice", "/nation rank create Officer");
        // Officer is a built-in rank, so it cannot be created as a custom rank.
        assertTrue(out.contains("That is a reserved rank name."), out);
        out = run("Alice", "/nation rank create Diplomat");
        assertTrue(out.contains("Custom nation rank 'Diplomat' created."), out);
        out = run("Alice", "/nation rank permission Diplomat manage_relations allow");
        assertTrue(out.contains("allowed for rank 'Diplomat'"), out);
        out = run("Alice", "/nation rank assign Beta Diplomat");
        assertTrue(out.contains("Assigned 'Beta' to custom rank 'Diplomat'."), out);
        // The allowed permission reaches Beta through its custom rank, while a permission not
        // granted stays denied.
        assertTrue(empire.hasPermission(beta, NationPermission.MANAGE_RELATIONS));
        assertFalse(empire.hasPermission(beta, NationPermission.RENAME));
        out = run("Alice", "/nation rank property Diplomat canAssign true");
        assertTrue(out.contains("set to 'true'"), out);
        // Ranks made with /nation rank create are keyed by the name as typed, whereas the admin
        // path below stores the key lower-cased.
        assertTrue(empire.getCustomRanks().get("Diplomat").getCanAssign());
        out = run("Alice", "/nation rank color Diplomat #00ff00");
        assertTrue(out.contains("Color for rank 'Diplomat' set to '#00ff00'."), out);
        out = run("Bob", "/nation info");
        // The info listing shows each rank as name, town count and towns.
        assertTrue(out.contains("Diplomat (1): Beta"), out);

        out = run("Alice", "/nation rank assign Beta Officer");
        assertTrue(out.contains("Assigned 'Beta' to rank 'Officer'."), out);
        // Assigning the built-in Officer rank puts Beta into the officers set, which grants
        // INVITE.
        assertTrue(empire.getOfficers().contains(beta.getId()));
        assertTrue(empire.hasPermission(beta, NationPermission.INVITE));
        out = run("Alice", "/nation rank unassign Beta");
        // Unassigning returns Beta to the plain Member rank and removes it from the officers.
        assertTrue(out.contains("is now a 'Member'"), out);
        assertFalse(empire.getOfficers().contains(beta.getId()));

        // Beta takes the custom rank again so that the delete below must also clear a live
        // assignment.
        run("Alice", "/nation rank assign Beta Diplomat");
        out = run("Alice", "/nation rank delete Diplomat");
        assertTrue(out.contains("Custom rank 'Diplomat' deleted."), out);
        assertTrue(empire.getCustomRanks().isEmpty());
        // Deleting the rank removes both its definition and every town's assignment to it.
        assertTrue(empire.getTownCustomRanks().isEmpty());
    }

    @Test
    void allianceAndPeaceRequestsAreAcceptedByTheOtherSide() {
        // Two separate nations with one capital each; Beta stays outside both.
        startWithTowns();
        run("Alice", "/nation create Empire");
        run("Carol", "/nation create Republic");
        Nation empire = nation("Empire");
        Nation republic = nation("Republic");
        Town alpha = town("Alpha");
        Town gamma = town("Gamma");

        // Empire asks, Republic accepts.
        String out = run("Alice", "/nation relation Republic ally");
        assertTrue(out.contains("You have sent an alliance request to Republic."), out);
        // A request alone changes nothing; the alliance forms only when the other side sends the
        // same relation.
        assertFalse(empire.getAllies().contains(republic.getId()));
        out = run("Carol", "/nation relation Empire ally");
        assertTrue(out.contains("You have accepted the alliance with Empire."), out);
        assertTrue(empire.getAllies().contains(republic.getId()));
        assertTrue(republic.getAllies().contains(empire.getId()));
        // nation.relations.affect-town-alliances: the member towns become allies too.
        assertTrue(alpha.getAllies().contains(gamma.getId()));
        assertTrue(gamma.getAllies().contains(alpha.getId()));

        // Breaking the alliance is one-sided; then war.
        out = run("Carol", "/nation relation Empire neutral");
        // Going neutral from an alliance needs no consent and takes effect at once.
        assertTrue(out.contains("You have broken your alliance with Empire."), out);
        assertFalse(empire.getAllies().contains(republic.getId()));
        out = run("Alice", "/nation relation Republic enemy");
        assertTrue(out.contains("You have declared war on Republic."), out);
        // A declaration of war is mutual and immediate, and it also makes the member towns
        // enemies.
        assertTrue(empire.getEnemies().contains(republic.getId()));
        assertTrue(republic.getEnemies().contains(empire.getId()));
        assertTrue(gamma.getEnemies().contains(alpha.getId()));

        // Republic asks for peace, Empire accepts.
        out = run("Carol", "/nation relation Empire neutral");
        assertTrue(out.contains("You have sent a peace request to Empire."), out);
        // A peace request leaves the war in place until Empire answers with neutral.
        assertTrue(empire.getEnemies().contains(republic.getId()));
        out = run("Alice", "/nation relation Republic neutral");
        assertTrue(out.contains("You have accepted the peace treaty with Republic."), out);
        assertTrue(empire.getEnemies().isEmpty() && republic.getEnemies().isEmpty());
        // Peace also clears the town-level enmity that the war created.
        assertTrue(alpha.getEnemies().isEmpty() && gamma.getEnemies().isEmpty());
        out = run("Alice", "/nation relation Republic neutral");
        // Neutral sent while already neutral is only reported and starts no new request.
        assertTrue(out.contains("You are already neutral with Republic."), out);
    }

    @Test
    void taxesAreSetAndCollectedAndAFailingTownIsKicked() throws IOException {
        // Turns on nation taxes and income tax in the config before start.
        writeConfig("  taxes:\n    enabled: false\n    income-tax-enabled: false",
                "  taxes:\n    enabled: true\n    income-tax-enabled: true");
        startWithTowns();
        Nation empire = empireWithBeta();
        Town beta = town("Beta");

        // Taxes must also be switched on for the nation itself.
        assertTrue(run("Alice", "/nation tax on").contains("Nation taxes have been enabled."));
        String out = run("Alice", "/nation tax rate 5");
        assertTrue(out.contains("Nation tax rate set to 5.0."), out);
        out = run("Alice", "/nation tax townrate Beta 7");
        assertTrue(out.contains("Tax rate for 'Beta' set to 7.0."), out);
        out = run("Alice", "/nation tax townincomerate Beta 20");
        assertTrue(out.contains("Income tax rate for 'Beta' set to 20.0%."), out);
        // The per-town income rate is stored as a percentage.
        assertEquals(20.0, empire.getSeparateTownIncomeTaxes().get(beta.getId()), 1e-9);
        out = run("Alice", "/nation tax rate NaN");
        // NaN is refused as a tax rate.
        assertTrue(out.contains("Invalid tax rate."), out);
        out = run("Alice", "/nation tax incomerate 101");
        // Income rates are percentages, so 101 is out of range.
        assertTrue(out.contains("between 0 and 100"), out);
        out = run("Alice", "/nation tax incomerate 15");
        assertTrue(out.contains("Nation income tax rate set to 15.0%."), out);
        assertEquals(15.0, empire.getIncomeTaxRate(), 1e-9);
        // Setting the nation-wide income rate clears the per-town income overrides, so Beta's 20%
        // is gone; Beta's flat rate of 7 stays, as the collection below shows.
        assertTrue(empire.getSeparateTownIncomeTaxes().isEmpty(), "per-town income rates cleared");
        out = run("Alice", "/nation tax failure kick");
        // With failure set to kick, a town that cannot pay leaves the nation.
        assertTrue(out.contains("set to 'kick'"), out);
        out = run("Bob", "/nation tax rate 1");
        assertTrue(out.contains("Only the nation leader can manage taxes."), out);
        // A plain member of the capital town is no leader either.
        server.join("Dave");
        run("Alice", "/town invite Dave");
        run("Dave", "/town invite accept Alpha");
        out = run("Dave", "/nation tax rate 1");
        // Belonging to the capital town is not enough; only its leader manages taxes.
        assertTrue(out.contains("Only the nation leader can manage taxes."), out);

        // Beta gets 10 so one collection at its own rate of 7 succeeds: 10 - 7 leaves 3, and the
        // nation bank grows by 7.
        beta.setUpkeepBank(10.0);
        double before = empire.getUpkeepBank();
        out = run("console", "/badmin nation tax trigger");
        assertTrue(out.contains("Nation tax collection has been manually triggered."), out);
        assertEquals(3.0, beta.getUpkeepBank(), 1e-9);
        assertEquals(before + 7.0, empire.getUpkeepBank(), 1e-9);

        // Beta cannot pay 7 any more and is kicked.
        run("console", "/badmin nation tax trigger");
        // The failed payment takes nothing, so Beta keeps 3, and the kick drops the town's
        // separate tax entry as well.
        assertEquals(3.0, beta.getUpkeepBank(), 1e-9);
        assertNull(nations().getNationByTown(beta));
        assertFalse(empire.getSeparateTownTaxes().containsKey(beta.getId()));
    }

    @Test
    void depositAndWithdrawUpkeepItems() {
        startWithTowns();
        Nation empire = empireWithBeta();
        // Bob holds 20 emeralds, so depositing 15 succeeds and a further 10 fails with only 5
        // left.
        server.give("Bob", Material.EMERALD, 20);
        String out = run("Bob", "/nation deposit 15");
        assertTrue(out.contains("You have deposited 15 emeralds into the nation bank."), out);
        // One emerald adds one to the bank, emerald being the default upkeep item.
        assertEquals(15.0, empire.getUpkeepBank(), 1e-9);
        out = run("Bob", "/nation deposit 10");
        assertTrue(out.contains("You do not have enough emeralds."), out);

        out = run("Bob", "/nation withdraw 5");
        // Bob leads a member town, not the capital, so he cannot withdraw.
        assertTrue(out.contains("Only the leader of the capital town can withdraw"), out);
        server.join("Dave");
        run("Alice", "/town invite Dave");
        run("Dave", "/town invite accept Alpha");
        out = run("Dave", "/nation withdraw 5");
        // Dave belongs to the capital town but does not lead it, so he is refused too.
        assertTrue(out.contains("Only the leader of the capital town can withdraw"), out);
        out = run("Alice", "/nation withdraw 50");
        // 50 exceeds the 15 in the bank.
        assertTrue(out.contains("The nation bank does not have enough funds."), out);
        out = run("Alice", "/nation withdraw 5");
        assertTrue(out.contains("You have withdrawn 5 emeralds from the nation bank."), out);
        // 15 deposited minus 5 withdrawn leaves 10.
        assertEquals(10.0, empire.getUpkeepBank(), 1e-9);
        // Emeralds are summed over every slot so the check sees exactly the 5 withdrawn, however
        // they are stacked.
        int emeralds = 0;
        for (ItemStack item : server.onlinePlayer("Alice").getInventory().getContents()) {
            if (item != null && item.getType() == Material.EMERALD) {
                emeralds += item.getAmount();
            }
        }
        assertEquals(5, emeralds);

        // With no room left the withdrawn emeralds drop at Alice's feet.
        server.give("Alice", Material.EMERALD, 59);
        server.give("Alice", Material.DIRT, 35 * 64);
        run("Alice", "/nation withdraw 3");
        assertTrue(server.defaultWorld().getDrops().stream().anyMatch(item -> item.getItemStack().getType() == Material.EMERALD && item.getItemStack().getAmount() == 3));
    }

    @Test
    void adminNationCommands() {
        startWithTowns();
        // The admin form names the capital town instead of using the sender's town.
        String out = run("console", "/badmin nation create Empire Alpha");
        assertTrue(out.contains("Nation 'Empire' with capital 'Alpha' created successfully."), out);
        run("console", "/badmin nation create Republic Gamma");
        out = run("console", "/badmin nation member add Beta Empire");
        assertTrue(out.contains("Forcibly added town 'Beta' to nation 'Empire'."), out);
        Nation empire = nation("Empire");
        assertEquals(empire, nations().getNationByTown(town("Beta")));

        // The admin can move the capital to a member town.
        out = run("console", "/badmin nation leader Empire Beta");
        assertTrue(out.contains("Set capital of nation 'Empire' to 'Beta'."), out);
        assertEquals(town("Beta").getId(), empire.getCapitalTownId());
        out = run("console", "/badmin nation color Empire #ABCDEF");
        assertTrue(out.contains("to #ABCDEF."), out);
        assertEquals("#ABCDEF", empire.getColor());
        out = run("console", "/badmin nation rename Empire Realm");
        assertTrue(out.contains("Renamed nation 'Empire' to 'Realm'."), out);

        out = run("console", "/badmin nation relation Realm Republic enemy");
        // Admin relation changes apply on both sides at once, with no request to accept.
        assertTrue(out.contains("to ENEMY."), out);
        assertTrue(nation("Republic").getEnemies().contains(empire.getId()));
        run("console", "/badmin nation relation Realm Republic neutral");
        // Setting neutral through the admin path ends the war at once as well.
        assertTrue(empire.getEnemies().isEmpty());

        out = run("console", "/badmin nation tax toggle Realm on");
        assertTrue(out.contains("have been set to 'on'"), out);
        assertTrue(empire.getTaxesEnabled());
        run("console", "/badmin nation tax set Realm 2.5");
        run("console", "/badmin nation tax setincome Realm 10");
        // settown and settownincome name only the town; the nation is the one Alpha belongs to.
        run("console", "/badmin nation tax settown Alpha 4");
        run("console", "/badmin nation tax settownincome Alpha 20");
        assertEquals(2.5, empire.getTaxRate(), 1e-9);
        assertEquals(10.0, empire.getIncomeTaxRate(), 1e-9);
        assertEquals(4.0, empire.getSeparateTownTaxes().get(town("Alpha").getId()), 1e-9);
        assertEquals(20.0, empire.getSeparateTownIncomeTaxes().get(town("Alpha").getId()), 1e-9);

        out = run("console", "/badmin nation rank create Realm Guard");
        assertTrue(out.contains("Created rank 'Guard'"), out);
        run("console", "/badmin nation rank permission Realm Guard invite allow");
        run("console", "/badmin nation rank property Realm Guard canAssign true");
        run("console", "/badmin nation rank color Realm Guard #010203");
        out = run("console", "/badmin nation rank assign Alpha Realm Guard");
        assertTrue(out.contains("Assigned town 'Alpha' to rank 'Guard'"), out);
        // The admin-created rank is keyed lower-cased, guard, unlike ranks created with /nation
        // rank create.
        assertTrue(empire.getCustomRanks().get("guard").getPermissions().contains(NationPermission.INVITE));
        assertEquals("#010203", empire.getCustomRanks().get("guard").getColor());
        run("console", "/badmin nation rank unassign Alpha Realm");
        assertTrue(empire.getTownCustomRanks().isEmpty());
        run("console", "/badmin nation rank delete Realm Guard");
        assertTrue(empire.getCustomRanks().isEmpty());

        out = run("console", "/badmin nation member remove Beta");
        // Beta is now the capital and cannot be removed; Alpha, the original capital, can.
        assertTrue(out.contains("You cannot remove the capital town"), out);
        out = run("console", "/badmin nation member remove Alpha");
        assertTrue(out.contains("Forcibly removed town 'Alpha' from nation 'Realm'."), out);
        assertNull(nations().getNationByTown(town("Alpha")));
        // Removal also drops Alpha's separate tax rate set earlier.
        assertFalse(empire.getSeparateTownTaxes().containsKey(town("Alpha").getId()));

        out = run("console", "/badmin nation delete Realm");
        assertTrue(out.contains("Nation 'Realm' has been deleted."), out);
        assertNull(nations().getNationByName("Realm"));
    }

    @Test
    void adminCapitalOutsideTheNationStaysAMemberWhenTheCapitalMovesOn() {
        // Alpha founds Empire alone, so Beta is outside it when it is made capital.
        startWithTowns();
        run("console", "/badmin nation create Empire Alpha");
        run("console", "/badmin nation leader Empire Beta");
        run("console", "/badmin nation leader Empire Alpha");
        // Making Beta capital brought it into the nation, and moving the capital back to Alpha
        // keeps Beta as a member.
        assertEquals(nation("Empire"), nations().getNationByTown(town("Beta")));
    }

    @Test
    void adminRankAssignGivesTheRankRights() {
        startWithTowns();
        empireWithBeta();
        run("console", "/badmin nation rank create Empire Herald");
        run("console", "/badmin nation rank permission Empire Herald invite allow");
        run("console", "/badmin nation rank assign Beta Empire Herald");
        // Herald grants INVITE, so Bob can invite although his town is not an officer.
        String out = run("Bob", "/nation invite Gamma");
        assertTrue(out.contains("Invitation sent to 'Gamma'."), out);
        out = run("Bob", "/nation info");
        // The admin path stored the rank key lower-cased, so info shows herald.
        assertTrue(out.contains("herald (1): Beta"), out);
    }

    @Test
    void nationsJsonIsWrittenAndReadBackAcrossRestart() throws Exception {
        startWithTowns();
        empireWithBeta();
        run("Carol", "/nation create Republic");
        // The state built here covers a member town, a custom rank with a permission, its
        // assignment, an alliance and a per-town tax, so each can be checked after the restart.
        run("Alice", "/nation rank create Guard");
        run("Alice", "/nation rank permission Guard kick allow");
        run("Alice", "/nation rank assign Beta Guard");
        run("console", "/badmin nation relation Empire Republic ally");
        run("console", "/badmin nation tax settown Beta 3");
        // The id is taken before the restart so later lookups are compared against the same
        // number.
        int betaId = town("Beta").getId();

        restart();
        String json = Files.readString(dataFile("nations.json"));
        assertTrue(json.startsWith("{"), json);
        assertTrue(json.contains("\"name\": \"Empire\""), json);
        // Permissions appear in the file under their enum names.
        assertTrue(json.contains("\"KICK\""), json);
        Nation empire = nation("Empire");
        Nation republic = nation("Republic");
        assertTrue(empire.getAllMemberTowns().contains(betaId));
        assertEquals("Guard", empire.getTownCustomRanks().get(betaId));
        assertTrue(empire.getCustomRanks().get("Guard").getPermissions().contains(NationPermission.KICK));
        assertTrue(empire.getAllies().contains(republic.getId()));
        assertEquals(3.0, empire.getSeparateTownTaxes().get(betaId), 1e-9);
        String out = run("console", "/nation info Empire");
        // The alliance survives the restart and info lists the ally by name.
        assertTrue(out.contains("Allies (1): Republic"), out);
    }
}
