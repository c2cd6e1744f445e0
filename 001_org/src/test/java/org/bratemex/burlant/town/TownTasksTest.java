/*
 * Advances the scheduler by one task interval with server.tick and checks what the hourly town
 * tasks did to bank contents, the upkeep bank, the unclaim penalty and player messages. A final
 * test reads the town placeholders. Most tests start the server, found Alpha in territory 1 and,
 * where upkeep must be paid, deposit emeralds before ticking. The expected numbers follow from the
 * default config and the test map's territory costs and resources.
 */
package org.bratemex.burlant.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bratemex.burlant.BurlanT;
import org.bratemex.burlant.PluginTestSupport;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The town tasks (income, upkeep, unclaim-penalty heal, power-deficit reminder) on scheduler ticks
 * and the town placeholders (the relational ones are in placeholder/PlaceholderTest), through the
 * stand-in server.
 */
class TownTasksTest extends PluginTestSupport {
    /** One task interval (60 minutes in the default config) in ticks, plus a little. */
    private static final long HOUR = 60L * 60 * 20 + 20;

    /**
     * Fetched on each call so it reads the instance set up by the current test's start().
     */
    private TownManager towns() {
        return BurlanT.Companion.getInstance().getTownManager();
    }

    @Test
    void incomeAndUpkeepRunOnTheHour() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        server.give("Alice", Material.EMERALD, 5);
        // The deposit funds the upkeep bank so the hour's upkeep can be paid; without it the town
        // falls into ruin, as the next test shows.
        run("Alice", "/town deposit 5");
        Town alpha = towns().getTownByName("Alpha");
        server.tick(HOUR);
        // Income: territory 1 has the iron resource (2 IRON_INGOT per interval).
        assertEquals(2.0, ((Number) alpha.getBankContents().get(0).get("amount")).doubleValue(), 1e-9);
        assertEquals("IRON_INGOT", alpha.getBankContents().get(0).get("type"));
        String told = joined(server.received("Alice"));
        assertTrue(told.contains("Your town has received its income."), told);
        // Upkeep: cost 10 x 0.1 from the bank.
        assertEquals(4.0, alpha.getUpkeepBank(), 1e-9);
        assertTrue(told.contains("Your town has paid its upkeep of 1.00"), told);
    }

    @Test
    void unpaidUpkeepRuinsTheTown() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        // Nothing was deposited, so the bank cannot pay upkeep. After one interval the town is
        // gone and the console reports the ruin.
        server.tick(HOUR);
        assertNull(towns().getTownByName("Alpha"));
        assertTrue(joined(server.received("console")).contains("fallen into ruin"));
    }

    @Test
    void powerDeficitReminderWarnsTheLeader() {
        start();
        server.join("Alice");
        run("Alice", "/town create Alpha");
        server.give("Alice", Material.EMERALD, 20);
        run("Alice", "/town deposit 20");
        // Used power 20 + 30 against 15 total.
        run("console", "/badmin town claim Alpha 2 3");
        server.tick(HOUR);
        String told = joined(server.received("Alice"));
        assertTrue(told.contains("Your town is in a power deficit!"), told);
        // The income of that hour was halved (income-penalty-percentage 50): 4 IRON_INGOT became 2.
        assertTrue(told.contains("Your town's income was reduced by 50.0% due to low power!"), told);
        assertEquals(2.0, ((Number) towns().getTownByName("Alpha").getBankContents().get(0).get("amount")).doubleValue(), 1e-9);
    }

    @Test
    void captorTakesTheWarTaxShareOfAnOccupiedTerritory() {
        start();
        // The admin command founds Alpha for Alice in territory 1 and Beta for Bob in territory 2,
        // with neither player joining.
        run("console", "/badmin town create Alpha Alice 1");
        run("console", "/badmin town create Beta Bob 2");
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // A war flag would record the capture; here it is set directly.
        alpha.getCapturedTerritories().add(2);
        // Runs the income task at once instead of waiting a full interval.
        run("console", "/badmin town income trigger");
        // Territory 2 yields 2 IRON_INGOT and 1 GOLD_INGOT; war-tax-rate 0.5 goes to Alpha.
        assertEquals(new ItemStack(Material.IRON_INGOT, 1), ItemStack.deserialize(beta.getBankContents().get(0)));
        assertEquals(0.5, beta.getResourceIncome().get("GOLD_INGOT"), 1e-9);
        assertEquals(1.0, alpha.getResourceIncome().get("IRON_INGOT"), 1e-9);
        assertEquals(0.5, alpha.getResourceIncome().get("GOLD_INGOT"), 1e-9);
    }

    @Test
    void townPlaceholders() {
        start();
        server.join("Alice");
        server.join("Bob");
        server.join("Carol");
        run("Alice", "/town create Alpha");
        run("Alice", "/town invite Bob");
        run("Bob", "/town invite accept Alpha");
        server.move("Carol", 40.5, 64, 8.5);
        run("Carol", "/town create Beta");
        // This declaration is why enemies_count reads 1 below.
        run("Alice", "/town relation Beta enemy");

        assertEquals("Alpha", server.placeholder("Bob", "burlant_town_name"));
        assertEquals("Alice", server.placeholder("Bob", "burlant_town_leader"));
        assertEquals("2", server.placeholder("Bob", "burlant_town_members_total"));
        assertEquals("2", server.placeholder("Bob", "burlant_town_members_online"));
        assertEquals("20", server.placeholder("Bob", "burlant_town_members_max"));
        assertEquals("1", server.placeholder("Bob", "burlant_town_territories_count"));
        assertEquals("0", server.placeholder("Bob", "burlant_town_allies_count"));
        assertEquals("1", server.placeholder("Bob", "burlant_town_enemies_count"));
        // Power total 20: 10 for the town plus 5 for each of the two members. The core territory
        // adds no used power, so available equals total.
        assertEquals("20.00", server.placeholder("Bob", "burlant_town_power_total"));
        assertEquals("0.00", server.placeholder("Bob", "burlant_town_power_used"));
        assertEquals("20.00", server.placeholder("Bob", "burlant_town_power_available"));
        server.join("Dave");
        // A player without a town gets "No Town" for the name placeholder.
        assertEquals("No Town", server.placeholder("Dave", "burlant_town_name"));
    }

    @Test
    void unclaimPenaltyHealsOnlyWhileAMemberIsOnline() {
        start();
        server.join("Alice");
        server.join("Carol");
        run("Alice", "/town create Alpha");
        server.move("Carol", 40.5, 64, 8.5);
        run("Carol", "/town create Beta");
        for (String leader : new String[] {"Alice", "Carol"}) {
            server.give(leader, Material.EMERALD, 5);
            run(leader, "/town deposit 5");
        }
        Town alpha = towns().getTownByName("Alpha");
        Town beta = towns().getTownByName("Beta");
        // Both towns start from the same penalty, so the only difference between them is who is
        // online.
        alpha.setUnclaimPenalty(7.0);
        beta.setUnclaimPenalty(7.0);
        // With Carol gone, Beta has no member online.
        server.quit("Carol");
        // heal-amount-per-interval 5 every 60 minutes, down to 0; Beta has nobody online.
        server.tick(HOUR);
        // 7 minus 5 leaves 2 after the first interval. Beta keeps its 7.0.
        assertEquals(2.0, alpha.getUnclaimPenalty(), 1e-9);
        assertEquals(7.0, beta.getUnclaimPenalty(), 1e-9);
        server.tick(HOUR);
        // The second interval would give 2 - 5 = -3; the penalty stops at 0 instead.
        assertEquals(0.0, alpha.getUnclaimPenalty(), 1e-9);
    }
}
