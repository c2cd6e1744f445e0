package org.bratemex.burlant.placeholder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bratemex.burlant.PluginTestSupport;
import org.junit.jupiter.api.Test;

/**
 * The "burlant" PlaceholderAPI expansion registered at enable: the relational colours, the nation
 * values and the player power (the town values are in town/TownTasksTest). Alice leads Alpha
 * (territory 1, capital of Empire), Bob leads Beta (territory 2, member of Empire), Carol leads
 * Gamma (territory 3, capital of Republic, an enemy of Empire), Dave has no town.
 */
class PlaceholderTest extends PluginTestSupport {
    private static final String GREEN = "\u00a7a", BLUE = "\u00a79", RED = "\u00a7c", YELLOW = "\u00a7e", GRAY = "\u00a77";

    @Test
    void relationalNationAndPlayerPlaceholders() {
        start();
        createTown("Alice", "Alpha", 8.5);
        createTown("Bob", "Beta", 40.5);
        createTown("Carol", "Gamma", 72.5);
        server.join("Dave");
        run("Alice", "/nation create Empire");
        run("Alice", "/nation invite Beta");
        run("Bob", "/nation invite accept Empire");
        run("Carol", "/nation create Republic");
        run("console", "/badmin nation relation Empire Republic enemy");
        run("console", "/badmin town relation Alpha Gamma ally");

        // Relational: how Alice sees the others' towns and nations.
        assertEquals(GREEN + "Alpha", server.placeholder("Alice", "Alice", "%rel_burlant_town_colored%"));
        assertEquals(YELLOW + "Beta", server.placeholder("Alice", "Bob", "%rel_burlant_town_colored%"));
        assertEquals(BLUE + "Gamma", server.placeholder("Alice", "Carol", "%rel_burlant_town_colored%"));
        assertEquals(GRAY + "No Town", server.placeholder("Alice", "Dave", "%rel_burlant_town_colored%"));
        assertEquals(YELLOW + "Alpha", server.placeholder("Dave", "Alice", "%rel_burlant_town_colored%"));
        assertEquals(GREEN + "Empire", server.placeholder("Alice", "Bob", "%rel_burlant_nation_colored%"));
        assertEquals(RED + "Republic", server.placeholder("Bob", "Carol", "%rel_burlant_nation_colored%"));
        assertEquals(GRAY + "No Nation", server.placeholder("Alice", "Dave", "%rel_burlant_nation_colored%"));
        assertEquals(YELLOW + "Empire", server.placeholder("Dave", "Bob", "%rel_burlant_nation_colored%"));

        // Nation values for a member town's player, and the fallbacks for a player without a town.
        assertEquals("Empire", server.placeholder("Bob", "%burlant_nation_name%"));
        assertEquals("Alpha", server.placeholder("Bob", "%burlant_nation_capital%"));
        assertEquals("2", server.placeholder("Bob", "%burlant_nation_towns_count%"));
        assertEquals("\u221e", server.placeholder("Bob", "%burlant_nation_towns_max%"));
        assertEquals("0", server.placeholder("Bob", "%burlant_nation_allies_count%"));
        assertEquals("1", server.placeholder("Bob", "%burlant_nation_enemies_count%"));
        assertEquals("No Nation", server.placeholder("Dave", "%burlant_nation_name%"));
        assertEquals("No Nation", server.placeholder("Dave", "%burlant_nation_capital%"));
        assertEquals("0", server.placeholder("Dave", "%burlant_nation_towns_max%"));

        // Player power: power.player.initial.
        assertEquals("5.00", server.placeholder("Dave", "%burlant_player_power%"));
    }

    private void createTown(String player, String town, double x) {
        server.join(player);
        server.move(player, x, 64, 8.5);
        run(player, "/town create " + town);
    }
}
